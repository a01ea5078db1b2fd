/*
 * Hosts the personal screen, which shows either a login panel or the current user's profile panel
 * depending on whether the application holds a user view. Sina, QQ and Weixin SSO objects are
 * created on the first click of their buttons. When a login finishes, their callbacks refresh the
 * panels. For a new user, the callback sends the third-party profile to a registration screen
 * started for a result. onActivityResult passes results to the Sina and QQ handlers and switches
 * panels after registration. onResume re-reads the user, and a poll started in onCreate closes the
 * screen once a user appears.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.mine.FavouriteActivity;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.qq.QQSSOImpl;
import com.landeza.baoxiao.sso.qq.itf.IQQCallBack;
import com.landeza.baoxiao.sso.qq.itf.IQQSSO;
import com.landeza.baoxiao.sso.qq.model.QQUser;
import com.landeza.baoxiao.sso.sina.SinaSSOImpl;
import com.landeza.baoxiao.sso.sina.itf.ISinaCallBack;
import com.landeza.baoxiao.sso.sina.itf.ISinaSSO;
import com.landeza.baoxiao.sso.weixin.WeixinSSOImpl;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinCallBack;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinSSO;
import com.landeza.baoxiao.sso.weixin.model.WeixinUser;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.widget.Topbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.zr.library.StatusBarManager;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 登录注册 首页
 * 
 */
public class BXLoginRegistActivity extends AsyncHttpBaseActivity implements
		ISinaCallBack, IQQCallBack, IWeixinCallBack {

	private static final String LOG_TAG = "BXLoginRegistActivity";

	/**
	 * The activity itself, used as the context for the SSO objects and the intents it starts.
	 */
	private BXLoginRegistActivity mcontext;

	/**
	 * Null until the first onClickSina and reused after that; onActivityResult checks for null
	 * before passing results on.
	 */
	private ISinaSSO sinaSSO;

	private IQQSSO qqSSO;

	private IWeixinSSO weixinSSO;

	private Topbar topbar;

	private LinearLayout loginLayout;

	private LinearLayout mainLayout;

	/**
	 * The user read by the last initData call; null means the login panel is showing.
	 */
	private UserView userView;// 用户信息

	private TextView ageView;

	private TextView nickNameView;

	private SimpleDraweeView headImgView;
	private LinearLayout headImgLayout;
	private RelativeLayout supportLayout;
	private RelativeLayout commentLayout;
	private RelativeLayout likeLayout;
	/**
	 * Created on the thread that builds the activity, so the poll runs there; onDestroy clears it.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.activity_login_regist);
		StatusBarManager.getsInstance().setColor(this, Color.RED);
		initViewParam();
		initData();
		// When the screen opens without a logged-in user, polls every 2000 ms until one appears, then
		// closes this screen; it re-posts itself while no user is set, until onDestroy removes it.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (BXApplication.getInstance().getUserView() != null) {
					finish();
				} else {
					handler.postDelayed(this, 2000);// 2秒
				}
			}
		};
		// The poll starts only when no user exists at creation, so a screen opened while logged in
		// never closes itself.
		if (userView == null) {
			handler.postDelayed(runnable, 2000);
		}
	}

	private void initData() {
		// Called from onCreate, from onResume and after each successful login, so the panels
		// reflect a login made on another screen.
		userView = BXApplication.getInstance().getUserView();
		if(userView!=null){
		loginLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		headImgView.setImageURI(Uri.parse(userView.getHeadImg()));
		nickNameView.setText(userView.getNickName());
		// Passes the current time in milliseconds and the birthday, converted with Long.valueOf,
		// to AbDateUtil.getOffectYears; the result is shown as the age.
		int age=AbDateUtil.getOffectYears(new Date().getTime(), Long.valueOf(userView.getBirthday()));
		ageView.setText(String.valueOf(age));
		// Sex "2" selects the female badge; any other value gets the male badge.
		if(userView.getSex().equals("2")){//女
			ageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv));
		}else{
			ageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nan));
		}
		}else{
			loginLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds both panels and wires the back button and four profile entries, each of which starts
	 * its own screen. Clicks on the profile entries work only while the main panel is visible.
	 */
	private void initViewParam() {
		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.getTitle().setText(R.string.bxgif_register);
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BXLoginRegistActivity.this.finish();
			}
		});
		
		loginLayout = (LinearLayout) findViewById(R.id.id_mind_login);
		mainLayout = (LinearLayout) findViewById(R.id.id_mind_main);
		headImgView=(SimpleDraweeView)findViewById(R.id.id_mind_user_headImg);
		nickNameView=(TextView)findViewById(R.id.id_mind_user_nickName);
		ageView=(TextView)findViewById(R.id.id_mind_user_age);
		headImgLayout=(LinearLayout)findViewById(R.id.id_mind_headImg_layout);
		supportLayout=(RelativeLayout)findViewById(R.id.id_mind_support_layout);
		commentLayout=(RelativeLayout)findViewById(R.id.id_mind_comment_layout);
		likeLayout=(RelativeLayout)findViewById(R.id.id_mind_like_layout);
		headImgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BXLoginRegistActivity.this, BXMindUserInfoActivity.class);
				startActivity(intent);
				
			}
		});
		
		supportLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BXLoginRegistActivity.this, BXMainMindSupportActivity.class);
				startActivity(intent);
			}
		});
		
		commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BXLoginRegistActivity.this, BXMainMindCommentActivity.class);
				startActivity(intent);
				
			}
		});
		
		likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BXLoginRegistActivity.this, FavouriteActivity.class);
				Bundle bundle=new Bundle();
				// The favourites screen receives a fixed "position" extra of 8.
				bundle.putInt("position", 8);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		
		
	}

	/**
	 * 微博注册登录回调
	 */
	private void initSinaParam() {
		// The null guard stops repeat clicks from creating a second instance or registering this
		// activity as a callback twice. registeCallBack(this) sends results to the onSina*
		// methods.
		if (sinaSSO == null) {
			sinaSSO = new SinaSSOImpl(mcontext, "YOUR_SINA_APP_KEY",
					"https://api.weibo.com/oauth2/default.html");
			sinaSSO.setbUseMMSSO(true);
			sinaSSO.registeCallBack(this);
		}
	}

	/**
	 * qq注册登录回调
	 */
	private void initQQParam() {
		if (qqSSO == null) {
			qqSSO = new QQSSOImpl(mcontext, "YOUR_QQ_APP_ID");
			qqSSO.setbUseMMSSO(true);
			qqSSO.registeCallBack(this);
		}
	}

	/**
	 * 微信注册登录回调
	 */
	private void initWeixinParam() {
		if (weixinSSO == null) {
			weixinSSO = new WeixinSSOImpl(mcontext, "YOUR_WEIXIN_APP_ID");
			weixinSSO.setbUseMMSSO(true);
			weixinSSO.registeCallBack(this);
		}

	}

	/**
	 * Public with a single View parameter, the form Android needs for handlers named in a layout's
	 * onClick attribute. Without SSO support only a toast appears; there is no fallback login.
	 */
	public void onClickSina(View view) {
		initSinaParam();
		if (sinaSSO.isSupportSSOLogin()) {
			sinaSSO.registeExcute();
		} else {
			showToast("请安装新浪微博客户端");
		}
	}

	public void onClickQQ(View view) {
		initQQParam();
		if (qqSSO.isSupportSSOLogin()) {
			qqSSO.registeExcute();
		} else {
			showToast("请安装qq客户端");
		}
	}

	public void onClickWeixin(View view) {
		initWeixinParam();
		if (weixinSSO.isSupportSSOLogin()) {
			weixinSSO.registeExcute();
		} else {
			showToast("请安装微信客户端");
		}
	}

	/**
	 * Opens registration directly, with no third-party authorization.
	 */
	public void onbxGif(View view) {
		Intent intent = new Intent(mcontext, BXGifRegisterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Clears the static exit flag each time this screen comes back to the foreground. It then
		// refreshes the panels before the analytics page tracking starts.
		BXMainTabActivity.isExit = false;
		initData();
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The null token removes every pending callback and message, including the self-reposting
		// poll, so the poll cannot call finish after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to whichever of the Sina and QQ handlers exist, whatever the
		// request code; the Weixin handler is not given results here.
		if (sinaSSO != null) {
			sinaSSO.callBack(requestCode, resultCode, data);
		}
		if (qqSSO != null) {
			qqSSO.callBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// Only switches the panel visibility; the profile fields are filled by initData in
		// onResume, which Android calls after onActivityResult. The loading dialog shown by the
		// registration callbacks is dismissed whatever the outcome.
		case Constants.ResultCode.MindRegist:
			if (BXApplication.getInstance().getUserView() != null) {
				loginLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
			dismissLoadingDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {

		return null;
	}

	@Override
	public String getDefaultURL() {

		return null;
	}

	@Override
	public int getActivityTitle() {

		return 0;
	}

	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client,
			String URL, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag) {

		return null;
	}

	@Override
	public void onSinaSuccessRegist(Oauth2AccessToken mAccessToken, User user) {
		// New Sina users go to registration with thirdTypeStatic "3" plus the uid, token and
		// profile fields. The loading dialog stays up until the result comes back.
		showLoadingDialog();
		Intent intent = new Intent(BXLoginRegistActivity.this,
				BXMindRegistActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("thirdTypeStatic", "3");
		bundle.putString("thirdIdStatic", mAccessToken.getUid());
		bundle.putString("thirdTokenStatic", mAccessToken.getToken());
		bundle.putString("nickNameStatic", user.screen_name);
		bundle.putString("headImgStatic", user.avatar_large);
		bundle.putString("sexStatic", user.gender);
		bundle.putString("descStatic", user.description);
		intent.putExtras(bundle);
		startActivityForResult(intent, Constants.ResultCode.MindRegist);
	}

	@Override
	public void onSinaSuccessLogin(Oauth2AccessToken mAccessToken,
			UserTokenModel data) {
		// A returning user is already set on the application, so re-reading it is enough to switch
		// to the profile panel.
		initData();
		showToast("登录成功");

	}

	@Override
	public void onSinaFailed(String message) {
		// Failure, cancel and exception outcomes only show a toast and leave the login panel as it
		// was.
		showToast("授权失败:" + message);
	}

	@Override
	public void onSinaCancel() {
		showToast("取消授权");
	}

	@Override
	public void onSinaException(WeiboException e) {
		showToast("授权异常:" + e.getMessage());
	}

	@Override
	public void onQQCancel() {
		showToast("取消授权");

	}

	@Override
	public void onQQFailed(String reason) {
		showToast("授权失败:" + reason);
	}

	@Override
	public void onQQSuccessRegist(String openID, String accessToken,
			String expires, QQUser qqUser) {
		showLoadingDialog();
		Intent intent = new Intent(BXLoginRegistActivity.this,
				BXMindRegistActivity.class);
		Bundle bundle = new Bundle();
		// QQ registration uses thirdTypeStatic "2" and takes the larger avatar URL and the profile
		// message as description.
		bundle.putString("thirdTypeStatic", "2");
		bundle.putString("thirdIdStatic", openID);
		bundle.putString("thirdTokenStatic", accessToken);
		bundle.putString("nickNameStatic", qqUser.getNickname());
		bundle.putString("headImgStatic", qqUser.getFigureurl_2());
		bundle.putString("sexStatic", qqUser.getGender());
		bundle.putString("descStatic", qqUser.getMsg());
		intent.putExtras(bundle);
		startActivityForResult(intent, Constants.ResultCode.MindRegist);
	}

	@Override
	public void onQQSuccessLogin(String openID, String accessToken,
			String expires, UserTokenModel userTokenModel) {
		// Same refresh as the Sina login path.
		initData();
		showToast("登录成功");

	}

	@Override
	public void onQQException(UiError e) {
		showToast("授权异常:" + e.errorMessage);

	}

	@Override
	public void onWeixinCancel() {
		showToast("取消授权");

	}

	@Override
	public void onWeixinException(BaseResp e) {
		showToast("授权异常:" + e.errStr);

	}

	@Override
	public void onWeixinFailed(String reason) {
		showToast("授权异常:" + reason);

	}

	@Override
	public void onWeixinSuccessRegist(String openID, String accessToken,
			String expires, WeixinUser weixinUser) {
		showLoadingDialog();
		Intent intent = new Intent(BXLoginRegistActivity.this,
				BXMindRegistActivity.class);
		Bundle bundle = new Bundle();
		// Weixin registration uses thirdTypeStatic "1" and, unlike Sina and QQ, sends no
		// descStatic extra.
		bundle.putString("thirdTypeStatic", "1");
		bundle.putString("thirdIdStatic", openID);
		bundle.putString("thirdTokenStatic", accessToken);
		bundle.putString("nickNameStatic", weixinUser.getNickname());
		bundle.putString("headImgStatic", weixinUser.getHeadimgurl());
		bundle.putString("sexStatic", weixinUser.getSex());
		intent.putExtras(bundle);
		startActivityForResult(intent, Constants.ResultCode.MindRegist);

	}

	@Override
	public void onWeixinSuccessLogin(String openID, String accessToken,
			String expires, UserTokenModel userTokenModel) {
		// Same refresh as the other login paths.
		initData();
		showToast("登录成功");

	}

}
