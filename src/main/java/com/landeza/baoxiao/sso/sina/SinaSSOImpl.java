/*
 * Runs a Weibo login through the SDK's SsoHandler and reports the outcome to a registered
 * ISinaCallBack. The constructor builds the auth objects, registeExcute starts authorization, and
 * the hosting Activity must pass onActivityResult into callBack so the SDK can complete it. On a
 * valid token, AuthListener caches uid, token and expiry in ACache, then branches on bUseMMSSO.
 * When true, it asks the app server whether the uid is already bound, and either reports a login
 * or fetches the Weibo profile for registration. When false, it fetches the profile directly.
 * registeCallBack must run before authorization, because every listener calls callBack without a
 * null check.
 */
package com.landeza.baoxiao.sso.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.http.AsyncHttpInterface;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.sina.itf.ISinaCallBack;
import com.landeza.baoxiao.sso.sina.itf.ISinaSSO;
import com.landeza.baoxiao.util.ACache;
import com.landeza.baoxiao.util.ApkUtils;
import com.landeza.baoxiao.util.XGManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SinaSSOImpl implements AsyncHttpInterface, ISinaSSO {

	public static final String response_flag_success = "true";
	private Activity mcontext;

	/**
	 * Chooses what happens after a valid token: true asks the app server first, false goes
	 * straight to the Weibo profile fetch.
	 */
	private boolean bUseMMSSO = false;

	/**
	 * Receives every outcome and stays null until registeCallBack is called.
	 */
	private ISinaCallBack callBack;
	/**
	 * Holds the handle of each request started by httpRequest; null handles are never added.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	/**
	 * Static, so all instances share one client, and setAsyncHttpClient replaces it for every
	 * instance.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private static final String domain = com.landeza.baoxiao.http.RequestURL.getBaseUrl();
	/**
	 * The Weibo uid is appended as thirdId, so uid "123" gives a URL ending in thirdId=123.
	 */
	private static String HttpUserLoginUrl = domain
			+ "userLogin/thirdLogin.html?sourceId=0&thirdType=3&thirdId=";

	/**
	 * Both constructors overwrite APP_KEY, REDIRECT_URL and SCOPE, so these initial values never
	 * reach initSinaParam.
	 */
	private String APP_KEY = "YOUR_WEIBO_APP_KEY";// 开发者中心的 App Key
	private String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"; // 您的网页地址
	private String SCOPE = // 应用申请高级权限
	"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/** 微博授权认证实例 */
	private WeiboAuth mAuthInfo;
	/**
	 * Built in initSinaParam and used both to start authorization and to finish it in callBack.
	 */
	private SsoHandler mSsoHandler;

	/** 当前授权得到的 Token */
	private Oauth2AccessToken mAccessToken;

	/** 用户信息接口 */
	private UsersAPI mUsersAPI;

	private static final String LOG_TAG = "SinaSSO";
	/**
	 * The key for the token in ACache; the uid and expiry keys below are written together with it
	 * in AuthListener.onComplete.
	 */
	private static final String SSO_SINA_KEY_ACCESS_TOKEN = "sso_sina_key_token";
	private static final String SSO_SINA_KEY_UID = "sso_sina_key_uid";
	private static final String SSO_SINA_KEY_EXPIRES_IN = "sso_sina_key_expires_in";

	private boolean httpRequestSuccess = false;

	public ACache mCache;

	/**
	 * Delegates with the same scope list that the SCOPE field starts with.
	 */
	public SinaSSOImpl(Activity context, String APP_KEY, String REDIRECT_URL) {
		this(context, APP_KEY, REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
	}

	public SinaSSOImpl(Activity context, String APP_KEY, String REDIRECT_URL,
			String SCOPE) {
		this.mcontext = context;
		this.APP_KEY = APP_KEY;
		this.REDIRECT_URL = REDIRECT_URL;
		// The fields must be assigned before initSinaParam, because the WeiboAuth instance is
		// built from them.
		this.SCOPE = SCOPE;

		initSinaParam();
	}

	@Override
	public void registeExcute() {
		// Any exception is only logged, so in that case the registered callback is never called.
		try {
			mSsoHandler.authorize(new AuthListener());
		} catch (Exception e) {
			Log.i("sina", e.toString());
		}
	}

	/**
	 * Without this call from the Activity's onActivityResult, an SSO authorization never reaches
	 * AuthListener.
	 */
	@Override
	public void callBack(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initSinaParam() {
		// 创建微博实例
		mAuthInfo = new WeiboAuth(mcontext, APP_KEY, REDIRECT_URL, SCOPE);
		// SSO 授权, 仅客户端
		mSsoHandler = new SsoHandler(mcontext, mAuthInfo);

		// This cache receives the token data once authorization succeeds.
		mCache = ACache.get(mcontext);
	}

	@Override
	public void registeCallBack(ISinaCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle requestHandle) {
		if (requestHandle != null) {
			requestHandles.add(requestHandle);
		}
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {
		asyncHttpClient = client;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	/**
	 * Always an empty array, so requests carry no extra headers.
	 */
	@Override
	public Header[] getRequestHeaders() {
		List<Header> headers = new ArrayList<Header>();
		return headers.toArray(new Header[headers.size()]);
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	/**
	 * Logs each header as "name : value" and does nothing for a null array.
	 */
	protected final void debugHeaders(String TAG, Header[] headers) {
		if (headers != null) {
			Log.d(TAG, "Return Headers:");
			StringBuilder builder = new StringBuilder();
			for (Header h : headers) {
				String _h = String.format(Locale.US, "%s : %s", h.getName(),
						h.getValue());
				Log.d(TAG, _h);
				builder.append(_h);
				builder.append("\n");
			}
		}
	}

	/**
	 * Returns the full stack trace as text, or null for a null throwable.
	 */
	protected static String throwableToString(Throwable t) {
		if (t == null)
			return null;

		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	protected final void debugThrowable(String TAG, Throwable t) {
		if (t != null) {
			Log.e(TAG, "AsyncHttpClient returned error", t);
		}
	}

	protected final void debugResponse(String TAG, String response) {
		if (response != null) {
			Log.d(TAG, "Response data:");
			Log.d(TAG, response);
		}
	}

	protected final void debugStatusCode(String TAG, int statusCode) {
		String msg = String.format(Locale.US, "Return Status Code: %d",
				statusCode);
		Log.d(TAG, msg);
	}

	/**
	 * Builds the request from the getters below, sends it through executeHttpRequest and keeps the
	 * returned handle.
	 */
	public void httpRequest(String URL, String tag) {
		addRequestHandle(executeHttpRequest(getAsyncHttpClient(), URL,
				getRequestHeaders(), getRequestEntity(),
				getResponseHandler(tag), tag));
	}

	@Override
	public ResponseHandlerInterface getResponseHandler(final String tag) {
		return new BaseJsonHttpResponseHandler<UserViewResponseJson>() {

			@Override
			protected UserViewResponseJson parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				// Reads only the first JSON value of the body as a UserViewResponseJson.
				ObjectMapper objectMapper = new ObjectMapper();
				JsonParser jp = new JsonFactory().createParser(rawJsonData);
				UserViewResponseJson loginResponseJson = objectMapper
						.readValues(jp, UserViewResponseJson.class).next();

				return loginResponseJson;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, UserViewResponseJson response) {
				// Success needs both code "0" and result "true"; either check failing shows the
				// server's message in a toast.
				if (!response.getCode().equals("0")) {
					// Request response failure.
					Toast.makeText(mcontext, response.getMessage(),
							Toast.LENGTH_LONG).show();
				} else {
					if (response.getResult().equals("true")) {
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						// 响应中带有用户 token，不输出原始响应内容

						if (response.getData().getToken().equals("")) {
							// 登录成功进入注册页面
							getUserInfo();
						} else {
							// Stores the user globally and registers the user id with XGManager
							// before the token model is built and reported.
							BXApplication.getInstance().setUserView(
									response.getData());
							// 注册信鸽云推送
							XGManager.registerAccountForXG(mcontext, response
									.getData().getId());
							UserTokenModel model = new UserTokenModel();
							model.setToken(response.getData().getToken());
							// The id must be a decimal string, so "42" becomes 42; anything else
							// makes Integer.valueOf throw NumberFormatException.
							model.setUserId(Integer.valueOf(response.getData()
									.getId()));
							callBack.onSinaSuccessLogin(mAccessToken, model);
						}

					} else {
						// Request response failure.
						Toast.makeText(mcontext, response.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					UserViewResponseJson errorResponse) {
				// Status 0 is treated as no network: only a toast is shown, and nothing is logged
				// or parsed.
				if (statusCode == 0) {
					Toast.makeText(mcontext, mcontext.getString(R.string.no_network),Toast.LENGTH_LONG).show();
				} else {
					// A status of 400 or more shows a server-error toast, and the code below still
					// tries to show the body's own message as well.
					if (statusCode >= 400) {
						Toast.makeText(mcontext,
								mcontext.getString(R.string.error_server),
								Toast.LENGTH_LONG).show();
					}
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugThrowable(LOG_TAG, throwable);
					// The raw body is logged only when it could be parsed into errorResponse.
					if (errorResponse != null) {
						debugResponse(LOG_TAG, rawJsonData);
					}

					// 默认的错误消息
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						JsonParser jp = new JsonFactory()
								.createParser(rawJsonData);
						PubResponseJson pubJson = objectMapper.readValues(jp,
								PubResponseJson.class).next();

						Toast.makeText(mcontext, pubJson.getMessage(),
								Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
	}

	////////// 用户相关接口： 用户信息
	private void getUserInfo() {
		// 该操作读取用户数据，必须在获取到了Token之后才可以使用
		mUsersAPI = new UsersAPI(mAccessToken);
		// Needs mAccessToken from a completed authorization; uid "1234567890" parses to
		// 1234567890L, and a non-numeric uid throws NumberFormatException.
		long uid = Long.parseLong(mAccessToken.getUid());
		// The request is asynchronous, and its result arrives in mListener.
		mUsersAPI.show(uid, mListener);
	}

	private RequestListener mListener = new RequestListener() {
		// An empty response is ignored and fires no callback; a response that User.parse cannot
		// turn into a user is passed raw to onSinaFailed.
		@Override
		public void onComplete(String response) {
			// 调用 User#parse 将JSON串解析成User对象
			if (!TextUtils.isEmpty(response)) {

				LogUtil.i(LOG_TAG, response);
				User user = User.parse(response);
				if (user != null) {
					callBack.onSinaSuccessRegist(mAccessToken, user);
				} else {
					callBack.onSinaFailed(response);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			callBack.onSinaException(e);
		}
	};

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 onActivityResult 中调用 {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	 * 当授权成功后，将 access_token、expires_in、uid 等信息保存到缓存中。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session is cached and carried on; otherwise the failure path below
			// builds a message.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到缓存
				mCache.put(SSO_SINA_KEY_UID, mAccessToken.getUid());
				mCache.put(SSO_SINA_KEY_ACCESS_TOKEN, mAccessToken.getToken());
				// The expiry is stored as the token's expiry time, which is what getExpiresTime
				// returns.
				mCache.put(SSO_SINA_KEY_EXPIRES_IN,
						mAccessToken.getExpiresTime());

				if (bUseMMSSO) {

					Toast.makeText(mcontext, "授权成功,正在跳转...", Toast.LENGTH_LONG)
							.show();

					// 跳转到baoxiao服务端进行请求，查看当前授权是否已经登录注册
					String uri = HttpUserLoginUrl + mAccessToken.getUid();
					// A null tag is passed, so requests started here carry no tag.
					httpRequest(uri, null);
				} else {
					// 远程调用内部是开启了异步线程进行请求
					getUserInfo();
				}
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				// Appends the returned code to the message when there is one, for example
				// "...\nObtained the code: 21338".
				String message = mcontext.getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				callBack.onSinaFailed(message);
			}
		}

		@Override
		public void onCancel() {
			callBack.onSinaCancel();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			callBack.onSinaException(e);
		}
	}

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public int getActivityTitle() {
		return 0;
	}

	/**
	 * Always sends a GET with no params, and ignores both the entity and the tag.
	 */
	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client,
			String URL, Header[] header, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag) {
		return client.get(mcontext, URL, header, null, responseHandler);
	}

	public boolean isbUseMMSSO() {
		return bUseMMSSO;
	}

	/**
	 * Must be set before authorization completes, because AuthListener reads it at that moment.
	 */
	@Override
	public void setbUseMMSSO(boolean bUseMMSSO) {
		this.bUseMMSSO = bUseMMSSO;
	}

	@Override
	public boolean isSupportSSOLogin() {
		// True only when the package com.sina.weibo is installed, as checked by
		// ApkUtils.checkApkExist.
		return ApkUtils.checkApkExist(mcontext, "com.sina.weibo");
	}

}
