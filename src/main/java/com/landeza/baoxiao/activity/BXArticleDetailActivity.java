/*
 * Shows one article with its header, its rows of text, images and video, and its hot and newest
 * comment lists, plus an emoji comment composer and an overlay that animates comments across the
 * page. Each network call in this class is named by a tag string: executeHttpRequest builds the
 * GET or POST for that tag, and getResponseHandler returns the handler that updates views and the
 * shared lists. onCreate requests the article detail and the first comment page together; comment
 * paging runs on pageNum, isLoad and isNeedLoad, which onLoad updates after each comment response.
 * commentItems is shared by the newest-comments adapter, the overlay task and the comment-support
 * handler, so all three see the same entries. Successful detail and comment responses are cached
 * under their request URL and read back when a later request for the same URL fails.
 */
package com.landeza.baoxiao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.DetailPageAdapter;
import com.landeza.baoxiao.adapter.XListViewAdapterComment;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleDetailViewResponseJson;
import com.landeza.baoxiao.model.responseJson.CommentHotViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleDetailView;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.CommentHotNewView;
import com.landeza.baoxiao.model.view.CommentTreeView;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.BitmapUtils;
import com.landeza.baoxiao.util.DensityUtil;
import com.landeza.baoxiao.widget.ArticleListView;
import com.landeza.baoxiao.widget.GuideCommentDialog;
import com.landeza.baoxiao.widget.GuideCommentItemDialog;
import com.landeza.baoxiao.widget.ShareDialog;
import com.landeza.baoxiao.widget.Topbar;
import com.landeza.baoxiao.widget.XListView;
import com.landeza.baoxiao.widget.XListViewComment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zr.library.StatusBarManager;

import de.greenrobot.event.EventBus;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 详情页：视频、图片支持
 */
public class BXArticleDetailActivity extends AsyncHttpBaseActivity implements
		XListView.IXListViewListener, AbsListView.OnScrollListener {

	private static final String LOG_TAG = "BXArticleDetailActivity";
	/**
	 * Points at this activity so anonymous listeners, where this is the listener, can still pass
	 * the activity as a Context.
	 */
	private BXArticleDetailActivity mcontext;
	private ImageView commentSend;
	private ImageView commentEmoji;
    private Topbar topbar;
    private RelativeLayout no_comment_detail; // 评论详情无评论
    private LinearLayout detailLayout;
    /**
     * The width and height defaults only hold until onCreate overwrites them from the display.
     */
    DisplayMetrics dm = new DisplayMetrics();
    int screenWidth = 100;
    int screenHeight = 300;
    public XListViewComment mListView; // 最新评论
    private XListViewComment mListViewHot; // 热门评论
    private Handler mHandler;
 
    /**
     * Written by onScroll and compared in onScrollStateChanged to tell whether the newest-comments
     * list is scrolled to its last row.
     */
    private int mLastItemIndex,mCount;
    private LinearLayout commentHotLayout;
    private LinearLayout commentNewLayout;
    private TextView commentHotText;
    private TextView commentNewText;
    private ScrollView scrollView;
    private TextView title; // 标题
    private SimpleDraweeView headImg; // 用户头像,仅取作者一人
    private TextView userName; // 用户名称
    private TextView publicTime; // 发布时间
    private ArticleListView articleContent; // 文章的内容 图文混排
    private TextView commentCount; // 评论数
    private TextView likeCount; // 点赞数
    private TextView shareCount; // 分享数
    /**
     * Page index of the next comment request. It starts at 0, onLoad adds one after each non-empty
     * page, and refreshes set it back to 0. Because getCommentNewRequestUrl embeds it, it also
     * picks the cache key.
     */
    private int pageNum = 0;
    /**
     * executeHttpRequest posts this value as parentId. It goes back to 0 after a successful send
     * and when the comment-count row is tapped.
     */
    private int commentParentId = 0; //父ID：0代表直接回复文章的评论，其他为回复父评论的内容
    private EmojiconEditText sendContent;
    
    /**
     * mAdapterNew is built on this same list, so appending here and calling notifyDataSetChanged
     * updates the newest list. The overlay task reads it by index, and the support handler edits
     * its entries in place.
     */
    private ArrayList<CommentTreeView> commentItems = new ArrayList<CommentTreeView>();
    /**
     * Backing list of mAdapterHot. The first page replaces its contents, later pages append to it.
     */
    private ArrayList<CommentTreeView> itemsHot = new ArrayList<CommentTreeView>();
    XListViewAdapterComment mAdapterHot;
    XListViewAdapterComment mAdapterNew;
    /**
     * isLoad stays true while a comment request is in flight and starts true, so no load-more can
     * begin before the first page arrives. isNeedLoad turns false after an empty page, and
     * onLoadMore then refuses to load.
     */
    private boolean isLoad = true;
    private boolean isNeedLoad = true;
    
    private TextView zanCountView = null;
    private int supportCommentId = 0;
    
    /**
     * Position of the next overlay item within its batch. addDanmuData multiplies it by 2000 ms to
     * get the start offset, so items in one batch start two seconds apart.
     */
    private float danmuTime = 0;
    /**
     * Count of commentItems already handed to the overlay. The task only queues entries from this
     * index on.
     */
    private int danmuCurrentCount = 0;
    /**
     * Count of top-level overlay items whose animation has ended. When it equals
     * commentItems.size(), every queued comment has crossed the screen.
     */
    private int danmuShowCount = 0;
    
    /**
     * Whether the overlay is on. onClickMenuDanmu flips it and starts or stops tanmuTask to match.
     */
    private boolean bisShowDanmu = false;
    
    private ArticleView article;

    private LayoutInflater inflater;
    
    private RelativeLayout danmuLayout;
    
    /**
     * Static, so every instance overwrites it with the display density in onCreate.
     */
    private static float mDensity;
    
    private LinearLayout commentCountLayout;
    private LinearLayout likeCountLayout;
    private LinearLayout shareCountLayout;
    /**
     * Created on the first call to onClickMenuDanmu. Until then removeCallbacks gets null.
     */
    private Runnable tanmuTask;
    
    private ArrayList<Integer> tanmuYList = new ArrayList<Integer>();
    
    /**
     * Built during construction on the main thread, so these handlers post to the main looper.
     */
    private Handler doTanmuHandler = new Handler();
    private Handler doRefreshHandler = new Handler();
    /**
     * Set to 1 when the intent carries action 1. onWindowFocusChanged then opens the keyboard once
     * and clears it.
     */
    private int action;
    private List<LinearLayout> webViewLayoutList = new ArrayList<LinearLayout>();
    private MenuItem menuItemDanmu;
    DetailPageAdapter detailAdapter;
    private List<ArticleItemModel> articleItemList = new ArrayList<ArticleItemModel>();
    /**
     * Makes onClickMenuRefresh ignore further calls for five seconds after each refresh it
     * performs.
     */
    private boolean bisOnClickMenuRefresh = false;
    /**
     * Removal of finished overlay views is posted here, not done inside the animation callback, so
     * the parent does not change its children while that callback is still running.
     */
    private Handler removeHandler = new Handler(Looper.getMainLooper());
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
	
    /**
     * The layout must be set before initViewParam looks up views, and the article id must be set
     * before the request URLs are built. After that both first requests go out and the overlay is
     * restored from settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	EventBus.getDefault().register(this);
    	
    	this.mcontext = this;
    	this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_article_detail);
        StatusBarManager.getsInstance().setColor(this, Color.RED);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        BXArticleDetailActivity.mDensity = dm.density;
        screenWidth = dm.widthPixels;
        WindowManager wm = (WindowManager) this
    	.getSystemService(Context.WINDOW_SERVICE);
    	screenHeight = wm.getDefaultDisplay().getHeight();
        initViewParam();
        // An "article" extra fills the header at once from what the caller already has. The detail
        // response later overwrites it.
        if( getIntent().getSerializableExtra("article") != null ) {
        	article = (ArticleView)getIntent().getSerializableExtra("article");
        	initData();
        }else if(getIntent().getStringExtra("articleId") != null) {
        	article = new ArticleView();
        	article.setId(getIntent().getStringExtra("articleId"));
        }else {
        	article = new ArticleView();
        	article.setId("1");
        }
            
        if((article != null)&&(article.getItemView()!=null)){
        }
        
        // Both requests are sent before either returns. Each success handler dismisses the loading
        // dialog, so whichever answers first hides it.
        showLoadingDialog();
        super.httpRequest(getRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_MAIN");
        super.httpRequest(getCommentNewRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW");

    	// Passes false so the overlay starts silently, without the icon change and toast a user
    	// tap gets. initViewParam has already picked the icon from the same setting.
    	if (SettingsManager.isBarrageOn()) {
    		onClickMenuDanmu(false);
    	}
        if(getIntent().getIntExtra("action", -1) == 1) {
        	action = 1;
        }
        // The comment guide dialog is shown at most once per install, and never on the visit that
        // opened the page for commenting.
        if(action != 1 && !SettingsManager.isShowCommentTips()){
			SettingsManager.setShowCommentTips(true);
			new GuideCommentDialog(this).show();
		}
    }
    
    /**
     * Event type 1 stops the inline video at the event's position if that row is on screen. Other
     * types are ignored.
     */
    public void onEventMainThread(BXEvent event) {
		switch (event.getType()) {
		case 1:
			
			// Turns an adapter position into a child index. Example: position 3 with 1 header and
			// first visible position 2 gives child 2. A row scrolled off screen yields null and is
			// skipped.
			int vposition = event.getPosition() + articleContent.getHeaderViewsCount();
			View v = articleContent.getChildAt(vposition - articleContent.getFirstVisiblePosition());
			if (v != null) {
				DetailPageAdapter.VideoViewHolder holder = (DetailPageAdapter.VideoViewHolder) v.getTag();
				if (holder.videoview != null
						&& !holder.videoview.isFullscreen()
						&& holder.videoview.canStop()) {
					holder.videoview.pause();
					holder.videoview.release();
				}
			}
			break;
		
		default:
			break;
		}
	}
    
    /**
     * Window focus is needed before the keyboard can be shown. Clearing action means only the
     * first focus gain opens it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if(hasFocus && action == 1) {
    		action = 0;
    		forceShowKeyBoard();
    	}
    }
    
    /**
     * Waits 100 ms so the edit box can take focus before showSoftInput asks for the keyboard,
     * which needs a focused view.
     */
    public void forceShowKeyBoard() {
    	new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	sendContent.setFocusable(true);
           	 	sendContent.setFocusableInTouchMode(true);
           	 	sendContent.requestFocus();
           	 	sendContent.setHint("期待你的神评论...");
           	 	InputMethodManager inputManager = (InputMethodManager) sendContent
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
           	 	inputManager.showSoftInput(sendContent, 0);
            }
        }, 100);
    }
    
    /**
     * Passes the result to the social SSO handler registered for this request code, if any, so a
     * share login can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
    			.getSsoHandler(requestCode);
    	if (ssoHandler != null) {
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}

    }
    
    /**
     * Stops the overlay loop before back leaves the screen, so it does not keep reposting.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doTanmuHandler.removeCallbacks(tanmuTask);
		}
		return super.onKeyDown(keyCode, event);
	}
     
    
    /**
     * Sends nothing without a logged-in user and opens login instead. The text is not passed on:
     * executeHttpRequest reads sendContent again when it builds the POST.
     */
    public void onClickCommentSend(View view) {
    	//check if current is login
    	if(BXApplication.getInstance().getUserView() == null){
    		//go to login
    		Intent intent = new Intent(this,BXLoginRegistActivity.class);
    		startActivity(intent);
    	}else{
    		//load data
    	
    		String content = sendContent.getText().toString().trim();
    		if (TextUtils.isEmpty(content)) {
				ToastUtils.showShortToast(this, "请输入评论内容");
				return;
			}
        	showLoadingDialog();
    		super.httpRequest(RequestURL.getCommentSaveUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_SEND");
    	}
    }
    
    public String getArticleLikeRequestUrl() {
    	return RequestURL.getArticleDetailLikeUrl();
    }
    
    /**
     * Stores the comment id and the count view before the request, because the response handler
     * reads supportCommentId to find the rows to change. A second tap before the reply arrives
     * overwrites it.
     */
    public void executeCommentSupportRequest(int commentId,TextView zanCount) {
    	this.supportCommentId = commentId;
    	this.zanCountView = zanCount;
    	super.httpRequest(RequestURL.getArticleDetailCommentSupportUrl(commentId),"TAG_REQ_ARTICLE_DETAIL_COMMENT_SUPPORT");
    }
    
    /**
     * The detail cache key is this URL, so it changes only with the article id.
     */
    public String getRequestUrl() {
    	return RequestURL.getArticleDetailUrl(article.getId());
    }
    
    /**
     * Depends on pageNum at call time. Handlers call it before onLoad increments pageNum, so the
     * cache key matches the page that was requested.
     */
    public String getCommentNewRequestUrl() {
    	return RequestURL.getCommentNewUrl(article.getId(), String.valueOf(pageNum), Constants.xListPageSize);
    }
    
    /**
     * isClickAction is true for a user tap: it swaps the top-bar icon and shows a toast. The
     * restore from settings in onCreate passes false.
     */
    private void onClickMenuDanmu(boolean isClickAction) {
    	if(tanmuTask == null) {
			tanmuTask = new Runnable() {

				@Override
				public void run() {
					// New comments since the last batch are queued and danmuCurrentCount moves to
					// the list end. Example: 10 items with count 0 queues all 10 and sets the
					// count to 10. Later ticks wait while fewer than 10 have finished.
					if(commentItems.size() > danmuCurrentCount){
						ArrayList<CommentTreeView> danmuItems = new ArrayList<CommentTreeView>();
						for (int i = danmuCurrentCount; i < commentItems.size(); i++) {
							danmuItems.add(commentItems.get(i));
						}
						
						danmuTime = 0;
						addDanmuData(danmuItems, true);
						danmuCurrentCount = commentItems.size();
						
					}else if(danmuShowCount == commentItems.size()){
						// Every queued item has finished. Resetting the counters makes the next
						// tick replay commentItems from index 0, including any page onLoadMore
						// appends.
						initDanParam();
						danmuTime = 0;
						if (isNeedLoad) {
							onLoadMore();
						} else {
							doTanmuHandler.removeCallbacks(tanmuTask);
							return;
						}
					}
					Log.d(LOG_TAG,"---------doTanmuHandler.postDelayed");
					// Reposts itself every 2 seconds. Only removeCallbacks or the return above,
					// once every comment has shown and no page is left, ends the loop, so callers
					// must remove it when the overlay closes or the screen is left.
					doTanmuHandler.postDelayed(this, 2000);
				}
    		};
    	}
		// The first run is posted after 100 ms. After that the task reposts itself.
		if (!bisShowDanmu) {
			danmuLayout.setVisibility(View.VISIBLE);
			doTanmuHandler.postDelayed(tanmuTask, 100);
			if( isClickAction ) {
				topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan, 0, 0, 0);
				showToast("弹幕已开启");
			}
			bisShowDanmu = true;
		} else {
			danmuLayout.setVisibility(View.GONE);
			doTanmuHandler.removeCallbacks(tanmuTask);
			if( isClickAction ) {
				topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.danguanbi, 0, 0, 0);
				showToast("弹幕已关闭");
			}
			bisShowDanmu = false;
		}
	}
    
	/**
	 * Brings the counters back to match an empty overlay, so the task replays commentItems from
	 * the first entry.
	 */
	protected void initDanParam() {
		danmuCurrentCount = 0;
		danmuShowCount = 0;
		danmuTime = 0;
		danmuLayout.removeAllViews();
		tanmuYList.clear();
	}
    
    /**
     * Refetches the detail and the first comment page, scrolls back near the top after 300 ms, and
     * clears the overlay state. The flag, released after 5000 ms, drops taps that come sooner.
     */
    private void onClickMenuRefresh() {
		
    	if(!bisOnClickMenuRefresh) {
    		bisOnClickMenuRefresh = true;
    		pageNum = 0;
        
    		super.httpRequest(getRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_MAIN");
        	super.httpRequest(getCommentNewRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW");
        	// Delayed so the scroll happens after the refresh has started changing the content.
        	scrollView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, 1);
				}
			}, 300);
        		doTanmuHandler.removeCallbacks(tanmuTask);
        		initDanParam();
        	webViewLayoutList.clear();
        	articleItemList.clear();
        	doRefreshHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					bisOnClickMenuRefresh = false;
				}
			}, 5000);
    	}
		
	}
    
    /**
     * Looks up every view this class uses and wires its listeners. It must run before any request
     * handler touches these fields.
     */
    private void initViewParam() {
        topbar = (Topbar)findViewById(R.id.topbar);
    	topbar.getTitle().setText(R.string.title_detail);
        topbar.getLeftView().setText(R.string.go_back);
        topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right top-bar icon reflects the saved setting. onClickMenuDanmu swaps it on each
        // tap.
        if (SettingsManager.isBarrageOn()) {
        	topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan, 0, 0, 0);
		} else {
			topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.danguanbi, 0, 0, 0);
		}
        topbar.getRightView().setOnClickListener(new View.OnClickListener() {
        	
        	@Override
			public void onClick(View v) {
				onClickMenuDanmu(true);
			}
        });
        
        headImg = (SimpleDraweeView)findViewById(R.id.id_article_detail_user_headImg);
        title = (TextView)findViewById(R.id.id_article_detail_title);
        userName = (TextView)findViewById(R.id.id_article_detail_user_name);
        publicTime = (TextView)findViewById(R.id.id_article_detail_publictime);
        detailLayout = (LinearLayout)findViewById(R.id.id_article_detail_layout);
        articleContent = (ArticleListView)findViewById(R.id.id_article_detail_content);
        commentCount = (TextView)findViewById(R.id.id_article_detail_item_commentCount);
        likeCount = (TextView)findViewById(R.id.id_article_detail_item_likeCount);
        shareCount = (TextView)findViewById(R.id.id_article_detail_item_shareCount);
        sendContent = (EmojiconEditText)findViewById(R.id.id_article_detail_sendContent);
        
        no_comment_detail = (RelativeLayout) findViewById(R.id.id_no_comment_detail);
        commentHotText = (TextView) findViewById(R.id.id_article_detail_comment_hot_text);
        commentNewText = (TextView) findViewById(R.id.id_article_detail_comment_new_text);
        commentHotLayout = (LinearLayout) findViewById(R.id.id_article_detail_comment_hot_layout);
        commentNewLayout = (LinearLayout) findViewById(R.id.id_article_detail_comment_new_layout);
        mListView = (XListViewComment) findViewById(R.id.id_article_detail_commentNew_list);
        mListViewHot = (XListViewComment) findViewById(R.id.id_article_detail_commentHot_list);
        
        commentCountLayout = (LinearLayout) findViewById(R.id.id_article_detail_item_comment_layout);
        likeCountLayout = (LinearLayout) findViewById(R.id.id_article_detail_item_like_layout);
        shareCountLayout = (LinearLayout) findViewById(R.id.id_article_detail_item_share_layout);
        scrollView = (ScrollView) findViewById(R.id.id_article_detail_scrollView);
        danmuLayout = (RelativeLayout)findViewById(R.id.id_article_detail_layout_danmu);

        commentSend = (ImageView) findViewById(R.id.id_article_detail_sendBtn);
        commentEmoji = (ImageView) findViewById(R.id.id_article_detail_emoji); 
        
        // The newest list pages by pull-up only. This activity is its load-more listener and its
        // scroll listener, which drives the automatic load in onScrollStateChanged.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        
        // The hot list has no paging. Its data only comes with the first comment page.
        mListViewHot.setPullLoadEnable(false);
        mListViewHot.setPullRefreshEnable(false);
        mListViewHot.setXListViewListener(this);
        mHandler = new Handler();
        
        commentSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onClickCommentSend(view);
			}
		});
        
        // Tapping the comment count starts a comment on the article itself, not a reply, and
        // forces the keyboard open.
        commentCountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View layoutView) {
				commentParentId = 0;
				getSendContent().setHint("期待你的神评论...");
				 sendContent.requestFocus();
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.showSoftInput(sendContent, InputMethodManager.SHOW_FORCED);  
			}
		});
        
        // A like needs a logged-in user because executeHttpRequest posts the user's token.
        // Otherwise the login screen opens.
        likeCountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View layoutView) {
				if(BXApplication.getInstance().getUserView() == null){
		    		//go to login
		    		Intent intent = new Intent(mcontext,BXLoginRegistActivity.class);
		    		startActivity(intent);
		    	}else{
		        	//更改zan的值
		    		httpRequest(getArticleLikeRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_LIKE");
		    	}
			}
		});
        
        shareCountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View layoutView) {
				postShare();
			}
		});
        
        
        final View rootView = findViewById(R.id.traceroute_rootview);

        // 创建表情
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
        // The popup is anchored to the root view and sized to the soft keyboard, so it can sit
        // where the keyboard is.
        popup.setSizeForSoftKeyboard();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(commentEmoji, R.drawable.face);
                Logger.d("keybroad %s","onDismiss");            
                }
        });
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            	Logger.d("keybroad %s","onKeyboardOpen");
            }
 
            @Override
            public void onKeyboardClose() {
            	Logger.d("keybroad %s","onKeyboardClose");
                if (popup.isShowing()) popup.dismiss();
            }
        });

        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
            	Logger.d("keybroad %s","onEmojiconClicked"); 
                if (sendContent == null || emojicon == null) {
                    return;
                }
                // Inserts at the cursor, replacing any selection. min and max handle a selection
                // made backwards: start 5 and end 2 replace characters 2 to 5.
                int start = sendContent.getSelectionStart();
                int end = sendContent.getSelectionEnd();
                // A negative start means no cursor, so the emoji goes at the end.
                if (start < 0) {
                	sendContent.append(emojicon.getEmoji());
                } else {
                	sendContent.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
            	Logger.d("keybroad %s","onEmojiconBackspaceClicked"); 
                // Action 0 is a key-down of DEL. Dispatching it makes the edit box delete one
                // character as a hardware backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.KEYCODE_ENDCALL);
                sendContent.dispatchKeyEvent(event);
            }
        });
        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        commentEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Logger.d("keybroad %s",String.valueOf(BXArticleDetailActivity.this.getCurrentFocus()));
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {
                	Logger.d("keybroad %s","isShowing");  
                	//If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                    	Logger.d("keybroad %s","isKeyBoardOpen1");  
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(commentEmoji, R.drawable.jianpan);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                    	Logger.d("keybroad %s","notshowing"); 
                    	sendContent.setFocusableInTouchMode(true); 
                    	sendContent.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(sendContent, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(commentEmoji, R.drawable.jianpan);
                    }
                }

                //If popup is showing, simply dismiss it to show the underlying text keyboard
                else {
                	Logger.d("keybroad %s","click dimiss"); 
                    popup.dismiss();
                }
            }
        });
        
        /**
         * scrollview 停止滚动后，评论列表滚到可见时显示评论引导
         */
        scrollView.setOnTouchListener(new View.OnTouchListener() {
			// Tracks the last scroll position read. The message what-value below only marks this
			// listener's own messages.
			private int lastY = 0;
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					
					// Polls until the scroll position stops changing. Example: reads of 400 then
					// 420 post another check 1 ms later. Two equal reads of 420 mean scrolling has
					// stopped and call handleStop.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						}else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int eventAction = event.getAction();
				int i = (int) event.getRawY();
				switch (eventAction) {
				case MotionEvent.ACTION_UP:
					// Polling starts 5 ms after the finger lifts, since a fling keeps scrolling
					// after ACTION_UP.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					break;

				default:
					break;
				}

				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
			
			// Shows the per-comment guide once, when the second child of the newest list has
			// scrolled fully into view. measure(0, 0) gives its unconstrained height.
			private void handleStop(Object view) {
				if (mAdapterNew != null && mListView.getAdapter() != null && mListView.getAdapter().getCount() > 0) {
					View child = mListView.getChildAt(1);
					if (child != null) {
						child.measure(0, 0);
						int[] location = new int[2];
    					child.getLocationOnScreen(location);
    					
    					Logger.d("move %s", ("scrollchild" + scrollView.getChildAt(0).getMeasuredHeight() + "in-->" 
    							+ scrollView.getScrollY() + "," + location[1]+",ch:" + scrollView.getHeight()+","
    							+ child.getMeasuredHeight()));
    					// Compares the scroll offset with the child's screen bottom minus the
    					// viewport height. Example: top at 1500, height 200 and viewport 1000 need
    					// a scrollY of at least 700.
    					if(scrollView.getScrollY() >= location[1] + child.getMeasuredHeight() - scrollView.getHeight()) {
    						Logger.d("move %s", "show-->");
							if(!SettingsManager.isShowCommentItemTips()){
								Logger.d("move %s", "show into-->");
								SettingsManager.setShowCommentItemTips(true);
								new GuideCommentItemDialog(mcontext,0, location[1] - DensityUtil.dp2px(mcontext, 24), mAdapterNew.getItem(0)).show();
							}
    					}
					}
				}
			}

		});
    }
    

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }
    
    private void postShare() {
    	new ShareDialog(mcontext,article).show(); 
    }
    
    /**
     * Runs only when an "article" extra was passed. dealArticleItems later fills the same views
     * from the server.
     */
    private void initData() { 
    	//获取页面的初始化数据
    	headImg.setImageURI(Uri.parse(article.getUserView().getHeadImg()));
    	title.setText(article.getTitle());
    	userName.setText(article.getUserView().getNickName());
    	// The publish time is parsed as a long, so a non-numeric value throws.
    	publicTime.setText(AbDateUtil.getStringByFormat(Long.valueOf(article.getPublicTime()), AbDateUtil.dateFormatYMDChinese));
    	// Each shown count is weight plus real number, both parsed from strings. Example: weight
    	// "20" and count "3" show 23. A non-numeric string throws NumberFormatException.
    	commentCount.setText(String.valueOf(Integer.valueOf(article.getCommentWeight())+Integer.valueOf(article.getCommentNum())));
    	likeCount.setText(String.valueOf(Integer.valueOf(article.getLikeWeight())+Integer.valueOf(article.getLikeNum())));
    	shareCount.setText(String.valueOf(Integer.valueOf(article.getShareWeight())+Integer.valueOf(article.getShareNum())));
    }
    
    /**
     * Inflates one overlay view per comment and slides it from the right edge to one parent width
     * past the left edge over 12.5 s. topLevel decides whether its end counts toward
     * danmuShowCount.
     */
    private void addDanmuData(final List<CommentTreeView> commentList, final boolean topLevel) {

    		// Seeded from the clock on each call, so every batch gets fresh vertical positions.
    		Random random = new Random(System.currentTimeMillis());
    		for (final CommentTreeView comment : commentList) {
    			final View coverView = inflater.inflate(R.layout.activity_article_detail_danmu, null);
    			LinearLayout danmuView = (LinearLayout) coverView.findViewById(R.id.id_article_detail_danmuItem_layout);
    			
    			SimpleDraweeView danmuHeadImg = (SimpleDraweeView) coverView.findViewById(R.id.id_article_detail_danmu_headImg);
    			EmojiconTextView danmuText = (EmojiconTextView) coverView.findViewById(R.id.id_article_detail_danmu_content);
    			if(comment.getUserView() != null)
    				danmuHeadImg.setImageURI(Uri.parse(comment.getUserView().getHeadImg()));
    			
    			danmuText.setText(comment.getContent());
    			danmuView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(comment.getUserView() != null)
								showToast("回复" + comment.getUserView().getNickName());
						}
    				
    			});
    			danmuLayout.addView(coverView);
    			// nextInt(500) / 1000 gives a fraction from 0.000 to 0.499, so items only use the
    			// upper half of the overlay's height.
    			float y = random.nextInt(500)/1000.0f;

    			AnimationSet animationSet = new AnimationSet(true);
    			TranslateAnimation translateAnimation = new TranslateAnimation(
    					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
    					Animation.RELATIVE_TO_PARENT, y, Animation.RELATIVE_TO_PARENT, y );
    			translateAnimation.setDuration(12500);
    			animationSet.setFillAfter(false);
    			animationSet.setFillBefore(false);
    			animationSet.addAnimation(translateAnimation);
    			// Staggers each item by danmuTime × 2000 ms. Example: the third item of a batch
    			// (danmuTime 2) starts after 4000 ms.
    			animationSet.setStartOffset(  (long)(danmuTime * 2000) );
    			coverView.startAnimation(animationSet);
    			animationSet.setAnimationListener(new Animation.AnimationListener() {

    				@Override
    				public void onAnimationStart(Animation animation) {
    					coverView.setVisibility(View.VISIBLE);
    				}

    				@Override
    				public void onAnimationRepeat(Animation animation) {
    				}

    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// The view leaves the overlay only once its animation has ended, so the
    					// overlay does not keep growing over a long replay.
    					removeHandler.post(new Runnable() {
							
							@Override
							public void run() {
								 if(coverView.getParent()!=null) 
									((ViewGroup)coverView.getParent()).removeView(coverView);
							}
						});
    					// Only top-level items are counted, because the task compares this count
    					// with commentItems.size() to decide when to replay.
    					if( topLevel )
    						danmuShowCount++;
    				}
    			});

    			danmuTime++;
    		}
    	
    }
   
    /**
     * Stops the overlay loop and drops the EventBus registration, so neither keeps a reference to
     * this finished activity.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	doTanmuHandler.removeCallbacks(tanmuTask);
    	EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the first comment page after the shared delay.
     */
    @Override
    public void onRefresh() {
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNum = 0;
            	httpRequest(getCommentNewRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW");
            }
        }, Constants.refreshLoadMoreTime);
    }
    
    /**
     * isLoad is set at once, so repeated calls before the response do nothing. Besides the list
     * footer, the overlay task calls this when it runs out of comments.
     */
    @Override  
    public void onLoadMore() {  
    	// Blocked while a request is in flight or after an empty page. The footer spinner is then
    	// stopped so it does not spin forever.
    	if(isNeedLoad && !isLoad) {
    		isLoad = true;
    		new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
                	 httpRequest(getCommentNewRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW");
    			}
    		}, Constants.refreshLoadMoreTime);
    	}else{
    		mListView.stopLoadMore();
    	}
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both values are shifted by the same 2. The check in onScrollStateChanged therefore holds exactly when the
		// last visible row is the last row. Example: first 5, visible 6, total 11 gives 9 and 9.
		mLastItemIndex = firstVisibleItem + visibleItemCount - 2;  
        mCount = totalItemCount - 2;  
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		// Loads more automatically when the last row is visible and the list is idle, but only if
		// the footer hint is covered and the footer content has height. Otherwise the user pulls
		// as usual.
		if (mLastItemIndex == mCount ){  
            //加载更多功能的代码  
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				// A footer content height of 0 means the footer is collapsed, which onLoad causes
				// by disabling pull-load after a short page.
				if (isViewCovered(mListView.getmFooterView().getmHintView())&&
						mListView.getmFooterView().getmContentView().getLayoutParams().height != 0) {
					if(!isLoad){
						mListView.startLoadMore();
					}
		        }
			}
        }
		// Shows the per-comment guide once when the list rests with position 1 first. The flag is
		// set before the checks below, so the guide counts as shown even if no dialog opens.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getFirstVisiblePosition() == 1 && !SettingsManager.isShowCommentItemTips()) {
    		SettingsManager.setShowCommentItemTips(true);
    		// The row's bottom plus 200 px must be above the screen height, so the dialog has room
    		// under the row.
    		View firstRow = mListView.getChildAt(0);
    		if(firstRow != null) {
    			int[] size = BitmapUtils.getScreenSize(this);
    			if(firstRow.getBottom() + 200 < size[1]) {
    				int[] location = new int[2];
    				firstRow.getLocationOnScreen(location);
    				// The adapter index is the list position minus headers. Example: first visible
    				// 1 with one header gives item 0.
    				new GuideCommentItemDialog(this, location[0], location[1],mAdapterNew.getItem(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount())).show();
    			}
    		}
    	}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); 
		MobclickAgent.onResume(this);
	}
	/**
	 * Videos are stopped before analytics page tracking ends, so a paused screen does not keep
	 * playing.
	 */
	@Override
    public void onPause() {
        super.onPause();
        stopPlayingVideo();
        MobclickAgent.onPageEnd(getClass().getName()); 
        MobclickAgent.onPause(this);
    }
	
	/**
	 * Walks only the visible children and stops each video that is not fullscreen and can be
	 * stopped.
	 */
	private void stopPlayingVideo() {
		int firstPosition = articleContent.getFirstVisiblePosition();
		int lastPosition = articleContent.getLastVisiblePosition();
		int size = lastPosition - firstPosition + 1;
		int i = 0;
		int headCount = articleContent.getHeaderViewsCount();
		Logger.d("position %s",("__>" + firstPosition + "," + lastPosition+","+size+","));
		for(i = 0; i < size; i++) {
			View view = articleContent.getChildAt(i);
			// Maps a child to its data index. Example: first visible 3, one header, child 0 gives
			// index 2. Headers, footers and non-video rows are skipped, because only video rows
			// are cast to VideoViewHolder.
			int realPosition = firstPosition+i-headCount;
			if (realPosition < 0 || realPosition >= detailAdapter.getData().size() || !detailAdapter.getData().get(realPosition).isVideo()) {
				continue;
			}
			DetailPageAdapter.VideoViewHolder holder = (DetailPageAdapter.VideoViewHolder) view.getTag();
			if (holder.videoview != null
					&& !holder.videoview.isFullscreen()
					&& holder.videoview.canStop()) {
				holder.videoview.pause();
				holder.videoview.release();
			}
		}
	}
	
	/**
	 * Copies the server's fields onto article, so later sharing and liking see current values,
	 * then refreshes the header and builds the content list.
	 */
	private void dealArticleItems(ArticleDetailView articleDetail) throws MalformedURLException, IOException{
		article.setTitle(articleDetail.getTitle());
		article.setMainPicPath(articleDetail.getMainPicPath());
		article.setLikeNum(articleDetail.getLikeNum());
		article.setCommentNum(articleDetail.getCommentNum());
		article.setShareNum(articleDetail.getShareNum());
		article.setUrl(articleDetail.getUrl());
		article.setUserId(articleDetail.getUserId());
		article.setUserView(articleDetail.getUserView());
		//获取页面的初始化数据
    	headImg.setImageURI(Uri.parse(articleDetail.getUserView().getHeadImg()));
    	title.setText(articleDetail.getTitle());
    	userName.setText(articleDetail.getUserView().getNickName());
    	 //显示日期
        publicTime.setText(AbDateUtil.getStringByFormat(Long.valueOf(articleDetail.getPublicTime()), AbDateUtil.dateFormatYMDChinese));
    	commentCount.setText(String.valueOf(Integer.valueOf(articleDetail.getCommentWeight())+Integer.valueOf(articleDetail.getCommentNum())));
    	likeCount.setText(String.valueOf(Integer.valueOf(articleDetail.getLikeWeight())+Integer.valueOf(articleDetail.getLikeNum())));
    	shareCount.setText(String.valueOf(Integer.valueOf(articleDetail.getShareWeight())+Integer.valueOf(articleDetail.getShareNum())));
    	//show view
        List<ArticleItemModel> itemList = articleDetail.getItemViewList();
        // An empty or missing item list leaves the content area as it was.
        if(!(itemList == null || itemList.size() <=0 )) { 
        	article.setItemView(itemList.get(0));
        	// The adapter is built once. A later refresh that reaches this point keeps the first
        	// item list.
        	if( detailAdapter == null) {
        		detailAdapter = new DetailPageAdapter(BXArticleDetailActivity.this, itemList, articleDetail);
				articleContent.setAdapter(detailAdapter);
        	}
        }
	}

	/**
	 * Returns the handler for a request tag. Tags not listed here get null.
	 */
	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		if(tag.equals("TAG_REQ_ARTICLE_DETAIL_MAIN")){
			return new BaseJsonHttpResponseHandler<ArticleDetailViewResponseJson>() {
				@Override
				public void onSuccess(final int statusCode, final Header[] headers,final String rawJsonResponse,ArticleDetailViewResponseJson response) {
					dismissLoadingDialog();
					// A success needs code "0" and result "true". Any other combination only shows
					// the server message.
					if (!response.getCode().equals("0") ) {
						showToast(response.getMessage());
					}else{
						if (response.getResult().equals("true")) {
							debugHeaders(LOG_TAG, headers);
							debugStatusCode(LOG_TAG, statusCode);
							if (response != null) {
								debugResponse(LOG_TAG, rawJsonResponse);
							}
							// Caches the whole response under the detail URL so a later failed
							// request can rebuild the page from it.
							String url = getRequestUrl();
							getACache().put(url , response);
							ArticleDetailView articleDetail = response.getData();
							// A parse or view error while applying the detail is caught, so the
							// page keeps what it already shows.
							try{
								dealArticleItems(articleDetail);
							}catch (Exception e) {
								dismissLoadingDialog();
								e.printStackTrace();
						    }
							
						} else {
							showToast(response.getMessage());
						}
						dismissLoadingDialog();
					}
					
				}

				@Override
				public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final ArticleDetailViewResponseJson errorResponse) {
					dismissLoadingDialog();
					// On failure the cached detail for this URL is shown first, if there is one.
					// The toasts below still report the error.
					String url = getRequestUrl();
					if(getACache().getAsObject(url) != null){
						ArticleDetailViewResponseJson response = (ArticleDetailViewResponseJson) getACache().getAsObject(url);
						
						ArticleDetailView articleDetail = response.getData();
							try {
							dealArticleItems(articleDetail);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					// Status 0 means no response was received. Codes of 400 and up add a
					// server-error toast, and the body is then tried as a plain response to show
					// its message.
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						// A body that is not valid JSON is ignored here. Only the toasts above
						// remain.
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							dismissLoadingDialog();
							e.printStackTrace();
						}
						dismissLoadingDialog();
					}
				}

				// Reads the first JSON value from the body into the response type. Success and
				// failure bodies both pass through here.
				@Override
				protected ArticleDetailViewResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(new JsonFactory().createParser(rawJsonData),ArticleDetailViewResponseJson.class).next();
				}
			};
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_COMMENT_SEND")){
			return new BaseJsonHttpResponseHandler<PubResponseJson>() {

				@Override
				public void onSuccess(final int statusCode,final Header[] headers, final String rawJsonResponse,PubResponseJson response) {
					dismissLoadingDialog();
					if (!response.getCode().equals("0") ) {
						showToast(response.getMessage());
					}else{
						if (response.getResult().equals("true")) {
							debugHeaders(LOG_TAG, headers);
							debugStatusCode(LOG_TAG, statusCode);
							if (response != null) {
								debugResponse(LOG_TAG, rawJsonResponse);
							}
							// After a successful send the composer goes back to a new top-level
							// comment: keyboard hidden, text cleared, parent reset.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(sendContent.getWindowToken(), 0);
							sendContent.setText("");
							commentParentId = 0;
							sendContent.setHint("发表评论");
							showToast("评论成功");
							// Adds one to the number shown rather than reloading the count, so the
							// label may differ from the server until the next detail load.
							commentCount.setText(String.valueOf(Integer.parseInt(commentCount.getText().toString())+1));
							// Reloads the first page only when at most one page has loaded, so a
							// reader deep in the list keeps their position. The overlay is reset
							// to replay the new list.
							if (pageNum <= 1) {
								pageNum = 0;
								httpRequest(getCommentNewRequestUrl(),"TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW");
								initDanParam();
							}
						} 
						else {
							showToast(response.getMessage());
						}
						dismissLoadingDialog();
					}
				}

				@Override
				public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final String rawJsonData,final PubResponseJson errorResponse) {
					dismissLoadingDialog();
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							dismissLoadingDialog();
						}
						dismissLoadingDialog();
					}
				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
				}
			};
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_LIKE")){
			return new BaseJsonHttpResponseHandler<PubResponseJson>() {

				@Override
				public void onSuccess(final int statusCode,final Header[] headers, final String rawJsonResponse,PubResponseJson response) {
					// Only result is checked here, not code. Failure code 918 gets a fixed toast
					// and other failures show the server text.
					if (response.getResult().equals("true")) {
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
						// Data containing "取消" is treated as removing the like and anything else
						// as adding one. The stored count is kept at 0 or more, while the label
						// just subtracts or adds 1.
						if(response.getData().contains("取消")){
							if((Integer.parseInt(article.getLikeNum())-1)<=0){
								article.setLikeNum("0");
							}else{
								article.setLikeNum(String.valueOf(Integer.parseInt(article.getLikeNum())-1));
							}
							likeCount.setText(String.valueOf(Integer.parseInt(likeCount.getText().toString())-1));
							showToast("取消赞成功");
						}else{
							article.setLikeNum(String.valueOf(Integer.parseInt(article.getLikeNum())+1));
							likeCount.setText(String.valueOf(Integer.parseInt(likeCount.getText().toString())+1));
							showToast("赞成功");
						}
						
					} else {
						if(response.getCode().equals("918")){
							showToast("已赞");
						}else{
							showToast(response.getMessage());
						}
						
					}
					dismissLoadingDialog();
				}

				@Override
				public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final String rawJsonData,final PubResponseJson errorResponse) {
					dismissLoadingDialog();
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							dismissLoadingDialog();
						}
						dismissLoadingDialog();
					}
				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
				}
			};
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_COMMENT_SUPPORT")){
			return new BaseJsonHttpResponseHandler<PubResponseJson>() {

				@Override
				public void onSuccess(final int statusCode,final Header[] headers, final String rawJsonResponse,PubResponseJson response) {
					if (response.getResult().equals("true")) {
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
						// The same data check as for likes decides between -1 and +1. Both
						// adapters are then refreshed, because a comment can appear in the hot and
						// the newest lists.
						if(response.getData().contains("取消")){
							dealCommentOthers(-1);
							if (mAdapterHot != null) {
								mAdapterHot.notifyDataSetChanged();
							}
							
							if (mAdapterNew != null) {
								mAdapterNew.notifyDataSetChanged();
							}
							showToast("取消赞成功");
						}else{
							dealCommentOthers(1);
							if (mAdapterHot != null) {
								mAdapterHot.notifyDataSetChanged();
							}
							
							if (mAdapterNew != null) {
								mAdapterNew.notifyDataSetChanged();
							}
							showToast("赞成功");
						}
						
					} else {
						if(response.getCode().equals("918")){
							showToast("已赞");
						}else{
							showToast(response.getMessage());
						}
						
					}
					dismissLoadingDialog();
				}

				// Applies num to every entry whose id equals supportCommentId, in both lists.
				// Example: supportCount "7" and bisSupport "0" with +1 become "8" and "1".
				private void dealCommentOthers(int num) {
					for (CommentTreeView item : itemsHot) {
						// Ids are parsed from strings to compare, so a non-numeric id throws.
						if(supportCommentId == Integer.valueOf(item.getId()) ){
							item.setSupportCount(String.valueOf(Integer.valueOf(item.getSupportCount()) + num));
							item.setBisSupport(String.valueOf(Integer.valueOf(item.getBisSupport()) + num));
						}
					}
					
					for (CommentTreeView item : commentItems) {
						if(supportCommentId == Integer.valueOf(item.getId()) ){
							item.setSupportCount(String.valueOf(Integer.valueOf(item.getSupportCount()) + num));
							item.setBisSupport(String.valueOf(Integer.valueOf(item.getBisSupport()) + num));
						}
					}
				}

				@Override
				public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final String rawJsonData,final PubResponseJson errorResponse) {
					dismissLoadingDialog();
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							dismissLoadingDialog();
						}
						dismissLoadingDialog();
					}
				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(new JsonFactory().createParser(rawJsonData),PubResponseJson.class).next();
				}
			};
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_COMMENT_NEW")){
			return new BaseJsonHttpResponseHandler<CommentHotViewListResponseJson>() {

				@Override
				public void onSuccess(final int statusCode,final Header[] headers,final String rawJsonResponse,CommentHotViewListResponseJson response) {
					dismissLoadingDialog();
					if (!response.getCode().equals("0") ) {
						showToast(response.getMessage());
					}else{
						if (response.getResult().equals("true")) {
							debugHeaders(LOG_TAG, headers);
							debugStatusCode(LOG_TAG, statusCode);
							if (response != null) {
								debugResponse(LOG_TAG, rawJsonResponse);
							}
							// The URL is read before dealResponseData lets onLoad bump pageNum, so
							// the cache key names the page just received.
							String url = getCommentNewRequestUrl();
							getACache().put(url , response);
							dealResponseData(response);
						} 
						else {
							showToast(response.getMessage());
						}
						dismissLoadingDialog();
					}
					
				}

				// Fills the hot and newest sections, hides a section that is empty on the first
				// page, and ends with onLoad, which updates paging from the newest list's size
				// only.
				private void dealResponseData(final CommentHotViewListResponseJson response) {
					CommentHotNewView commentView = response.getData();
					List<CommentTreeView> commentHotList = commentView.getViewHotList();
					if(!(commentHotList == null || commentHotList.size() <=0 )) {
						dealCommentHot(commentHotList);
					}else if((commentHotList == null || commentHotList.size() <=0 )&&(pageNum ==0)){
						commentHotText.setVisibility(View.GONE);
						commentHotLayout.setVisibility(View.GONE);
					}
					
					List<CommentTreeView> commentList = commentView.getViewList();
					if(!(commentList == null || commentList.size() <=0 )) {
						dealCommentNew(commentList);
					}else if((commentList == null || commentList.size() <=0 )&&(pageNum ==0)){
						commentNewText.setVisibility(View.GONE);
						commentNewLayout.setVisibility(View.GONE);
					}
					// The no-comments view appears only on the first page when both lists are
					// empty. Later pages never bring it back.
					if((commentHotList != null && commentHotList.size() > 0 )
							|| (commentList != null && commentList.size() > 0) || (pageNum != 0)) {
						no_comment_detail.setVisibility(View.GONE);
					} else {
						no_comment_detail.setVisibility(View.VISIBLE);
					}
					// A missing list counts as 0 rows, which ends paging.
					onLoad(commentList == null ? 0 : commentList.size());
		           
		            dismissLoadingDialog();
				}

				private void dealCommentHot(List<CommentTreeView> commentHotList) {
					commentHotText.setVisibility(View.VISIBLE);
					commentHotLayout.setVisibility(View.VISIBLE);
		           // The first page replaces the list and builds a new adapter. Later pages append
		           // and only refresh the existing adapter.
		           if(pageNum == 0){
						itemsHot.clear();
		           }
					for (CommentTreeView view : commentHotList) {
						itemsHot.add(view);
					}
					 if(pageNum == 0 && commentHotList.size() <=0 ){
			            	XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext); 
			            	noDataAdapter.setItemLayout(R.layout.no_data);
		        	 		mListViewHot.setAdapter(noDataAdapter);
			         }else if(pageNum == 0){
			            	// The new adapter is built on itemsHot, so later appends show after
			            	// notifyDataSetChanged.
			            	mAdapterHot = new XListViewAdapterComment(mcontext, itemsHot,mListViewHot);  
			            	mAdapterHot.setItemLayout(R.layout.activity_sub_comment_list_item2);
		        	 		mListViewHot.setAdapter(mAdapterHot); 
			         }else{
			        	 mAdapterHot.notifyDataSetChanged();
			         }
				}
				
				private void dealCommentNew(List<CommentTreeView> commentList) {
					commentNewText.setVisibility(View.VISIBLE);
					commentNewLayout.setVisibility(View.VISIBLE);
		           if(pageNum == 0){
		        	   commentItems.clear();
		           }
					for (CommentTreeView view : commentList) {
						commentItems.add(view);
					}
					 if(pageNum == 0 && commentList.size() <=0 ){
			            	XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext); 
			            	noDataAdapter.setItemLayout(R.layout.no_data);
		        	 		mListView.setAdapter(noDataAdapter);
			         }else if(pageNum == 0){
			            	mAdapterNew = new XListViewAdapterComment(mcontext, commentItems,mListView);  
			            	mAdapterNew.setItemLayout(R.layout.activity_sub_comment_list_item);
		        	 		mListView.setAdapter(mAdapterNew); 
			         }else{
			        	 mAdapterNew.notifyDataSetChanged();
			         }
				}

				@Override
				public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final String rawJsonData,final CommentHotViewListResponseJson errorResponse) {
					// Uses the current pageNum, the same page that failed, so it finds only a
					// cached copy of that page. With a hit, onLoad runs as after a success.
					String url = getCommentNewRequestUrl();
					if(getACache().getAsObject(url) != null){
						CommentHotViewListResponseJson response = (CommentHotViewListResponseJson) getACache().getAsObject(url);
						dealResponseData(response);
					}
					// The spinners are stopped whether or not a cache hit was found. Without one,
					// onLoad does not run and isLoad keeps its in-flight value.
					dismissLoadingDialog();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListViewHot.stopRefresh();
					mListViewHot.stopLoadMore();
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper
									.readValues(
											new JsonFactory()
													.createParser(rawJsonData),
													PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
						}
					}
				}

				@Override
				protected CommentHotViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(new JsonFactory().createParser(rawJsonData),CommentHotViewListResponseJson.class).next();
				}
			};
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_SHARE_SUCCESS")){
			return new BaseJsonHttpResponseHandler<PubResponseJson>() {

				@Override
				public void onSuccess(final int statusCode,final Header[] headers, final String rawJsonResponse,PubResponseJson response) {
					// A successful share report only logs. The share count shown is not changed
					// here.
					if (response.getResult().equals("true")) {
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
					} else {
						showToast(response.getMessage());
					}
					dismissLoadingDialog();
				}

				@Override
				public void onFailure(final int statusCode,final Header[] headers,final Throwable throwable,final String rawJsonData,final PubResponseJson errorResponse) {
					dismissLoadingDialog();
					if (statusCode == 0) {
						showToast(getString(R.string.no_network));
					} else {
						if (statusCode >= 400) {
							showToast(getString(R.string.error_server));
						}
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						debugThrowable(LOG_TAG, throwable);
						if (errorResponse != null) {
							debugResponse(LOG_TAG, rawJsonData);
						}
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							PubResponseJson pubJson = objectMapper
									.readValues(
											new JsonFactory()
													.createParser(rawJsonData),
													PubResponseJson.class).next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							dismissLoadingDialog();
						}
						dismissLoadingDialog();
					}
				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper objectMapper = new ObjectMapper();
					return objectMapper.readValues(
							new JsonFactory().createParser(rawJsonData),
							PubResponseJson.class).next();
				}
			};
		}
		// Unknown tags get no handler.
		return null;
	}
	
	/**
	 * Runs after every applied comment page, from the network or from the cache, and sets paging
	 * state from the newest list's row count.
	 */
	private void onLoad(int size) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Clearing isLoad is what lets onLoadMore and the scroll trigger start the next page.
        isLoad = false;
        if(pageNum == 0){
	        mListView.setRefreshTime(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS));
        }
        // An empty page turns off further loading. Nothing shown here turns it back on.
        if( size <= 0 ) {
        	isNeedLoad = false;
        }
        
        if(size <= 0 && pageNum > 0 && danmuShowCount <commentItems.size()){
        }
        
        // Pull-load stays on only after a full page. Example with a page size of 10: 10 rows keep
        // it on, 7 rows turn it off.
        if(size < Integer.valueOf(Constants.xListPageSize)){
        	mListView.setPullLoadEnable(false);
        } else{
        	mListView.setPullLoadEnable(true);
        }
        // pageNum moves on only for non-empty pages, so an empty reply does not skip a page.
        if( size > 0 )
        	pageNum++;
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
	 * POST tags get form bodies built from current state. Every other tag is a plain GET with the
	 * given headers. The handle can be null.
	 */
	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client,final String URL, final Header[] headers,
			final HttpEntity entity,final ResponseHandlerInterface responseHandler,String tag) {
		RequestHandle handle = null;
		// The text is checked again when the request is built. If it is empty no request is sent
		// and the handle stays null.
		if(tag.equals("TAG_REQ_ARTICLE_DETAIL_COMMENT_SEND")){
			// The token read below assumes a logged-in user, which onClickCommentSend checks
			// before this request.
			if ((sendContent.getText() != null)&&(sendContent.getText().toString().trim().length()>0)&&(sendContent.getText().toString().trim()!="")) {
	    		String content = sendContent.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("sourceId", HttpParams.getSourceType());
				params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
				params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
				params.put("token", BXApplication.getInstance().getUserView().getToken());
				params.put("articleId", article.getId());
				// Reads commentParentId at send time, so the reply target is whatever was last set
				// before the tap.
				params.put("parentId", commentParentId);
				params.put("content", content);
				handle = client.post(this,URL,params, responseHandler);
	    	}
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_LIKE")){
			RequestParams params = new RequestParams();
			params.put("sourceId", HttpParams.getSourceType());
			params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
			params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
			params.put("token", BXApplication.getInstance().getUserView().getToken());
			params.put("articleId", article.getId());
			handle = client.post(this,URL,params, responseHandler);
		}else if(tag.equals("TAG_REQ_ARTICLE_DETAIL_SHARE_SUCCESS")){
			RequestParams params = new RequestParams();
			params.put("sourceId", HttpParams.getSourceType());
			params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
			params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
			params.put("token", BXApplication.getInstance().getUserView().getToken());
			params.put("articleId", article.getId());
			handle = client.post(this,URL,params, responseHandler);
		} else {
			// Detail, comment pages and comment support are all fetched by GET, with their
			// parameters in the URL.
			handle = client.get(this, URL, headers, null, responseHandler);
		}
		return handle;
	}

	public EmojiconEditText getSendContent() {
		return sendContent;
	}

	public void setSendContent(EmojiconEditText sendContent) {
		this.sendContent = sendContent;
	}

	public int getCommentParentId() {
		return commentParentId;
	}

	/**
	 * A non-zero value turns the next send into a reply, because executeHttpRequest posts it as
	 * parentId.
	 */
	public void setCommentParentId(int commentParentId) {
		this.commentParentId = commentParentId;
	}
    
}
