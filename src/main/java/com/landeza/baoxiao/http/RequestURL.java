/*
 * Builds full URLs for the older API. Each endpoint method names a path and its parameters, and
 * url() appends them to the base address as a query string, together with the signed-in user's
 * token and the device code. Paged lists go through page(), which adds pageNum and pageSize. Each
 * call builds a new URL, so only a token present at call time is included.
 */
package com.landeza.baoxiao.http;

import android.text.TextUtils;

import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.model.view.UserView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 旧接口的完整地址（GET 不带参数，页码、token 等都放在地址里）
 */
public class RequestURL {

	/** 接口根地址，以 '/' 结尾；运行时可用 -Dbaoxiao.api.url 指定 */
	public static String getBaseUrl() {
		// With no property set, the default address is used.
		return System.getProperty("baoxiao.api.url", "http://api.app.example/app2/api/");
	}

	/**
	 * 根地址 + path + 成对的参数名和值（值为 null 的略去），再加登录用户的 token 和 deviceCode
	 */
	private static String url(String path, String... pairs) {
		RequestParams params = new RequestParams();
		// Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		UserView user = BXApplication.getInstance().getUserView();
		// The token is added only for a user with a non-empty token; otherwise the query carries
		// deviceCode and the call's own parameters.
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			params.put("token", user.getToken());
		}
		params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
		// false leaves the base-plus-path part unencoded. For id "5", "article/detail.html"
		// becomes that path, then '?', then id=5, token and deviceCode joined by '&', in no fixed
		// order.
		return AsyncHttpClient.getUrlWithQueryString(false, getBaseUrl() + path, params);
	}

	private static String page(String path, String pageNum, String pageSize) {
		// For pageNum "2" and pageSize "10" the query gets pageNum=2 and pageSize=10.
		return url(path, "pageNum", pageNum, "pageSize", pageSize);
	}

	/** 文章详情 */
	public static String getArticleDetailUrl(String id) {
		return url("article/detail.html", "id", id);
	}

	/** 最新评论 */
	public static String getCommentNewUrl(String articleId, String pageNum, String pageSize) {
		return url("comment/list.html", "articleId", articleId, "pageNum", pageNum, "pageSize", pageSize);
	}

	/** 发表评论（POST） */
	public static String getCommentSaveUrl() {
		// For POST endpoints the URL carries only token and deviceCode.
		return url("comment/save.html");
	}

	/** 文章点赞（POST） */
	public static String getArticleDetailLikeUrl() {
		return url("article/like.html");
	}

	/** 评论点赞 */
	public static String getArticleDetailCommentSupportUrl(int commentId) {
		return url("comment/support.html", "commentId", String.valueOf(commentId));
	}

	/** 最热 */
	public static String getArticleListHotUrl(String pageNum, String pageSize) {
		return page("article/hotList.html", pageNum, pageSize);
	}

	/** 最赞 */
	public static String getArticleListUpUrl(String pageNum, String pageSize) {
		return page("article/upList.html", pageNum, pageSize);
	}

	/** 按分类/标签的文章列表 */
	public static String getArticleListUrl(String typeId, String tagId, String pageNum, String pageSize) {
		// typeId or tagId can be null and is then left out, so one method serves both type and tag
		// lists.
		return url("article/list.html", "typeId", typeId, "tagId", tagId, "pageNum", pageNum, "pageSize", pageSize);
	}

	/** 搜索 */
	public static String getArticleListSearchUrl(String key, String pageNum, String pageSize) {
		// The key is URL-encoded along with the other parameters, so spaces and Chinese text fit
		// in the query.
		return url("article/search.html", "key", key, "pageNum", pageNum, "pageSize", pageSize);
	}

	/** 我喜欢的 */
	public static String getMyLikeListUrl(String pageNum, String pageSize) {
		return page("user/like/myLikeList.html", pageNum, pageSize);
	}

	/** 分类 */
	public static String getArticleTypeListUrl() {
		return url("article/type/list.html");
	}

	/** 标签 */
	public static String getArticleTagListUrl() {
		return url("article/tag/list.html");
	}

	/** 短信验证码 */
	public static String getSmsCodeUrl(String phone) {
		return url("userLogin/smsCode.html", "phone", phone);
	}

	/** 手机号登录（POST） */
	public static String getSmsLoginUrl() {
		return url("userLogin/smsLogin.html");
	}

	/** 设置密码，password 为 MD5 */
	public static String getSetPasswordUrl(String password) {
		// The value is placed in the query exactly as given.
		return url("user/setPassword.html", "password", password);
	}

	/** 注册（POST multipart） */
	public static String getRegistUrl() {
		return url("userLogin/regist.html");
	}

	/** 修改用户信息（POST） */
	public static String getUpdateUserInfoUrl() {
		return url("user/updateInfo.html");
	}

	/** 修改头像（POST multipart） */
	public static String getUpdateHeadImgUrl() {
		return url("user/updateHeadImg.html");
	}

	/** 退出登录 */
	public static String getLogoutUrl() {
		return url("userLogin/logout.html");
	}

	/** 评论我的 */
	public static String getCommentMeListUrl(String pageNum, String pageSize) {
		return page("comment/commentMeList.html", pageNum, pageSize);
	}

	/** 我的评论 */
	public static String getMyCommentListUrl(String pageNum, String pageSize) {
		return page("comment/myCommentList.html", pageNum, pageSize);
	}

	/** 赞我的 */
	public static String getSupportMeListUrl(String pageNum, String pageSize) {
		return page("support/supportMeList.html", pageNum, pageSize);
	}

	/** 我赞的 */
	public static String getMySupportListUrl(String pageNum, String pageSize) {
		return page("support/mySupportList.html", pageNum, pageSize);
	}

	/** 意见反馈（POST） */
	public static String getSuggestSaveUrl() {
		return url("suggest/save.html");
	}

	/** 版本检查 */
	public static String getAndroidVersionUrl() {
		return url("version/android.html");
	}

	/** 推送注册 */
	public static String getPushMsgRegisUrl() {
		return url("push/regist.html");
	}
}
