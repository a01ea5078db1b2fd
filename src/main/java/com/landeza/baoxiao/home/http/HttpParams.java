/*
 * Builds the request parameters for the app's HTTP calls as RequestParams objects.
 * getBasicRequestParams creates a fresh object with the device code, source type, version number
 * and, when the user has a non-empty token, that token. Every other builder starts from it,
 * directly or through another builder, and adds its own keys. Several builders reuse one another,
 * so getArticleFavouriteParams matches getArticleUpParams, and getArticleHotestParams and
 * getMyFavouriteParams match getArticleNewestParams. Paged requests send REQUEST_PAGE_SIZE, which
 * is 20, as the page size.
 */
package com.landeza.baoxiao.home.http;

import android.text.TextUtils;

import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.Constants;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.model.view.UserView;
import com.loopj.android.http.RequestParams;

/**
 * 处理公共请求参数封装
 *
 */
public class HttpParams {

	/**
	 * These values are sent under mediaType by getArticleTypeParams; PICTURE backs the picture
	 * list and MP4 backs the video list.
	 */
	public static interface MediaType {
		int ALL = 0;
		int PICTURE = 1;
		int MP4 = 2;
	}

    /**
     * Client platforms; getSourceType always reports ANDROID, which is 1.
     */
    public interface SourceType{
        int WEB = 0;
        int ANDROID = 1;
        int IOS = 2;
    }


	/**
	 * 设备编号
	 */
	public static final String KEY_DEVICE_CODE = "deviceCode";
    /**
     * 来源类型  web 端， ios端， android端
     */
    public static final String KEY_SOURCE_TYPE = "sourceType";
    /**
     * 版本号
     */
    public static final String KEY_VERSION_NUM = "versionNo";
	/**
	 * 获取设备来源
	 */
	public static int getSourceType(){
		return SourceType.ANDROID;
	}
    /**
     * 用户token
     */
    public static final String KEY_TOKEN = "token";
	/*************************************** 基础请求结构 *****************************************/

	public static RequestParams getBasicRequestParams() {
		RequestParams params = new RequestParams();
		// Device code and version code are read from the application context on each call.
		params.put(KEY_DEVICE_CODE, DeviceUtils.getImei(BXApplication.getInstance()));
        params.put(KEY_SOURCE_TYPE, getSourceType());
        params.put(KEY_VERSION_NUM, DeviceUtils.getVersionCode(BXApplication.getInstance()));
        // /防止token为空
        UserView userview = BXApplication.getInstance().getUserView();
        // The token key is left out entirely when there is no user or the token is empty, rather
        // than sent blank. Such requests then carry only the three device keys.
        if (userview != null && !TextUtils.isEmpty(userview.getToken())) {
            params.put(KEY_TOKEN, userview.getToken());
        }

		return params;
	}
	/*************************************** 请求参数 *****************************************/

	/**
	 * 文章id
	 */
	public static final String KEY_ARTICLE_ID = "articleId";
	/**
	 * 点赞参数
	 */
	public static RequestParams getArticleUpParams(String articleId) {
		RequestParams params = getBasicRequestParams();
		// Adds the article id to the basic keys; the favourite and comment parameters are built on
		// top of this.
		params.put(KEY_ARTICLE_ID, articleId);
		return params;
	}


	/**
	 * 收藏参数
	 */
	public static RequestParams getArticleFavouriteParams(String articleId) {
		return getArticleUpParams(articleId);
	}

	/**
	 * 评论参数
	 * @param articleId
	 * @return
	 */
	/**
	 * 评论ID
	 */
	public static final String KEY_PARENT_ID = "parentId";
	public static final String KEY_CONTENT = "content";
	public static RequestParams getArticleCommentParams(String articleId,String parentId,
														String content){
		RequestParams params = getArticleUpParams(articleId);
		// A reply sends parentId, while a top-level comment with a null or empty parentId omits
		// the key. Content is added without any check.
		if(!TextUtils.isEmpty(parentId)){
			params.put(KEY_PARENT_ID,parentId);
		}
		params.put(KEY_CONTENT,content);
		return params;
	}


	/**
	 * 是否推荐 0不推荐 1推荐
	 */
	public static final String KEY_IS_RECOMMEND = "bisRecommend";
	/**
	 *	 第几页
	 */
	public static final String KEY_PAGE_NUM = "pageNum";
	/**
	 *  每页大小
	 */
	public static final String KEY_PAGE_SIZE = "pageSize";
	/**
	 * 推荐文章，默认第一页
	 */

	public static RequestParams getArticleRecommendParams(int pageNum) {
		RequestParams params = getBasicRequestParams();
		// Fixed at 1 to ask only for recommended articles. pageNum is passed through unchecked,
		// for example page 2 with a page size of 20.
		params.put(KEY_IS_RECOMMEND, 1);
		params.put(KEY_PAGE_NUM, pageNum);
		params.put(KEY_PAGE_SIZE, Constants.REQUEST_PAGE_SIZE);
		return params;
	}

	/**
	 * 最新文章
	 */
	public static RequestParams getArticleNewestParams(int pageNum) {
        RequestParams params = getBasicRequestParams();
        // Base for the hot, media type, discovery and favourite lists, each of which adds at most
        // one key to it.
        params.put(KEY_PAGE_NUM, pageNum);
        params.put(KEY_PAGE_SIZE, Constants.REQUEST_PAGE_SIZE);
        return params;
    }

	/**
	 * 最热文章请求参数
	 * @return
	 */
	public static RequestParams getArticleHotestParams(int pageNum){
		return getArticleNewestParams(pageNum);
	}

	/**
	 * 按媒体类型 请求
	 */
	public static final String KEY_MEDIA_TYPE = "mediaType";

	public static RequestParams getArticleTypeParams(int mediaType, int pageNum) {
		// Example: getArticlePicParams(3) gives the basic keys plus pageNum 3, pageSize 20 and
		// mediaType 1.
		RequestParams params = getArticleNewestParams(pageNum);
		params.put(KEY_MEDIA_TYPE, mediaType);
		return params;
	}

    /**
     * 美图分类
     * @param pageNum
     * @return
     */
	public static RequestParams getArticlePicParams(int pageNum) {
		return getArticleTypeParams(MediaType.PICTURE, pageNum);
	}

	/**
	 * 视频分类
	 */
	public static RequestParams getArticleVideoParams(int pageNum) {
		return getArticleTypeParams(MediaType.MP4, pageNum);
	}
	
	/**
	 * type: 0收藏，1点赞
	 */
	public static final String KEY_TYPE = "type";
	/**
	 * 保存分享页分享、点赞、收藏状态
	 */
	public static RequestParams getShareSaveParams(String articleId,
			int type) {
		RequestParams params = getBasicRequestParams();
		params.put(KEY_ARTICLE_ID, articleId);
		params.put(KEY_TYPE, type);
		return params;
	}
	
	/**
	 * 文章详情
	 */
	public static final String KEY_ID = "id";
	public static RequestParams getArticleDetailParams(String articleId) {
		RequestParams params = getBasicRequestParams();
		// The article id goes under id here, not under articleId as in the like, favourite and
		// click requests.
		params.put(KEY_ID, articleId);
		return params;
	}

	/**
	 * 标签请求参数
	 * @return
	 */
	public static RequestParams getArticleTagParams(){
		return getBasicRequestParams();
	}

	/**
	 * 分类请求参数
	 * @return
	 */
	public static RequestParams getArticleTypeParams(){
		// This overload takes no arguments and returns only the basic keys, unlike
		// getArticleTypeParams(int, int), which adds paging and mediaType.
		return getBasicRequestParams();
	}

	/**
	 * 发现 按分类
	 */
	public static final String KEY_TYPE_ID = "typeId";
	public static RequestParams getArticleDiscoveryTypeParams(int pageNum,int typeId){
		// Paging comes from getArticleNewestParams and the category id is added after it; the tag
		// variant below does the same with tagId.
		RequestParams params = getArticleNewestParams(pageNum);
		params.put(KEY_TYPE_ID,typeId);
		return params;
	}

	/**
	 * 发现 按标签
	 */
	public static final String KEY_TAG_ID = "tagId";
	public static RequestParams getArticleDiscoveryTagParams(int pageNum,int tagId){
		RequestParams params = getArticleNewestParams(pageNum);
		params.put(KEY_TAG_ID,tagId);
		return params;
	}

	/**
	 * 文章点击
	 * @param articleId
	 * @return
	 */
	public static RequestParams getArticleClickParams(String articleId){
		RequestParams params = getBasicRequestParams();
		params.put(KEY_ARTICLE_ID,articleId);
		return params;
	}

	/**
	 * 我的收藏
	 */
	public static RequestParams getMyFavouriteParams(int pageNum) {
		return getArticleNewestParams(pageNum);
	}

	/**
	 * 评论点赞
	 */
	public static final String KEY_COMMENT_ID="commentId";
	public static RequestParams getCommentUp(String commentId){
		RequestParams params = getBasicRequestParams();
		// Keyed by commentId instead of an article id.
		params.put(KEY_COMMENT_ID,commentId);
		return params;
	}

	/**
	 * 跳转最热界面的参数
	 */
	public static final String KEY_POSITION= "position";

	/**
	 * 跨立：
	 * @param pageNum
	 * @return
	 */
	public static RequestParams getCrossParams(int pageNum) {
		// Builds the same keys as getArticleNewestParams, but writes them out separately.
		RequestParams params = getBasicRequestParams();
		params.put(KEY_PAGE_NUM, pageNum);
		params.put(KEY_PAGE_SIZE, Constants.REQUEST_PAGE_SIZE);
		return params;
	}



	/**
	 * 评论消息推送开关
	 */
	public static final String KEY_COMMENT_MESSAGE_SWITCH = "bRefuseReplyMsg";
	public static RequestParams getSettingsParams(int isReceive){
		RequestParams params = getBasicRequestParams();
		// The int is put unchanged under bRefuseReplyMsg; the caller chooses which value means on
		// and which means off.
		params.put(KEY_COMMENT_MESSAGE_SWITCH,isReceive);
		return params;

	}

}
