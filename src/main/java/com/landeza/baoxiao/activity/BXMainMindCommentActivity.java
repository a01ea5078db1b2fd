/*
 * Shows two paged comment lists in one XListView, "comments on me" and "my comments", switched by
 * two tab views that set commentType and start a refresh. Refresh and load-more both go through
 * requestPage after a 500 ms Handler delay, and they share pageNum as the next page to fetch. The
 * request tag picks one of two response handlers in getResponseHandler. Each handler caches the
 * parsed page under its URL, fills its own backing list and adapter, and then calls onLoad to
 * advance pageNum and settle the footer. isLoad gates load-more so that only one page request runs
 * at a time, and on failure the handler falls back to the cached copy of the same URL.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterMindCommentMe;
import com.landeza.baoxiao.adapter.XListViewAdapterMindMyComment;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.CommentViewListResponseJson;
import com.landeza.baoxiao.model.view.CommentView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.widget.Topbar;
import com.landeza.baoxiao.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 评论
 */
public class BXMainMindCommentActivity extends AsyncHttpBaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener {
    private static final String LOG_TAG = "BXMainMindCommentActivity";
    /**
     * Holds this activity so the anonymous response handlers can pass it as the Context when they
     * build adapters.
     */
    private BXMainMindCommentActivity    mcontext;
    private Topbar                       topbar;
    private TextView                     commentMeView;                 /** 评论我的 **/
    private TextView                     myCommentView;                 /** 我的评论 **/
    /**
     * Zero-based index of the next page to request. onRefresh resets it to 0, and onLoad advances
     * it only when a page actually returned rows.
     */
    private int                          pageNum          = 0;          /** 当前页面的页码 **/
    private Handler                      mHandler;
    private ImageView                    no_data_loading;/**没有数据 的默认图片**/
    /** 评论列表 **/
    private XListView                mListView;
    XListViewAdapterMindMyComment mAdapterMy;
    XListViewAdapterMindCommentMe mAdapterMe;
    /**
     * Index of the last visible row, set in onScroll. Like mCount it is offset by 2, so
     * onScrollStateChanged can compare the two directly.
     */
    private int                          mLastItemIndex;
    private int                          mCount;
    /**
     * Backing list for the comment-me adapter. Each tab keeps its own list, so switching tabs
     * never mixes their rows.
     */
    private ArrayList<CommentView>       commentMeItems         = new ArrayList<CommentView>();
    private ArrayList<CommentView>       myCommentItems         = new ArrayList<CommentView>();
    /**
     * Starts true, so the scroll-triggered load-more stays blocked until the first page has
     * been answered and the handler clears it.
     */
    private boolean                      isLoad        = true;           /** 是否加载 **/
    /** 评论类型(0:评论我的;1:我的评论)*/
    private int                          commentType = 0;
    private int firstArticleId = 0; /**第一页id**/
    private int firstArticleId1 = 0; /**第一页id**/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_main_mind_comment);
        topbar = (Topbar) this.findViewById(R.id.topbar);
        topbar.getTitle().setText("评论");
        topbar.getLeftView().setText(R.string.go_back);
        topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        commentMeView = (TextView) findViewById(R.id.id_action_mind_comment_commentMe);
        myCommentView = (TextView) findViewById(R.id.id_action_mind_comment_myComment);
        mListView = (XListView) findViewById(R.id.id_action_mind_comment_list);
        no_data_loading = (ImageView) findViewById(R.id.id_no_data_loading);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        // Must be created before the click on the next line, because that click leads to
        // onRefresh, which posts to this handler.
        mHandler = new Handler();
        // Starts on the comment-me tab by firing that view's click handler, so the first load
        // follows the same path as a tap on the tab.
        commentMeView.performClick();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both values drop 2 rows, so they are equal exactly when the last visible row is the last
        // row. For example, first 10, visible 5 and total 15 give 13 and 13.
        mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
        mCount = totalItemCount - 2;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mLastItemIndex == mCount && scrollState == SCROLL_STATE_IDLE) {
            // Loads more only when the list is idle at the bottom, the footer hint is on screen,
            // the footer content has nonzero height and no request is in flight.
            if (isViewCovered(mListView.getmFooterView().getmHintView()) && mListView.getmFooterView().getmContentView().getLayoutParams().height != 0 && !isLoad)
                mListView.startLoadMore();
        }
    }

    /** 评论我的 **/
    public void onClickCommentMe(View view) {
        // Resets the page state and the list through onRefresh, so the new tab always starts again
        // from page 0.
        if (commentType != 0)
            commentType = 0;
        // Swaps the selected and unselected shapes and colours between the two tabs, so the chosen
        // tab looks highlighted.
        commentMeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mind_top_btn_shape_selector));
        myCommentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mind_top_btn_shape_noselector));
        commentMeView.setTextColor(getResources().getColor(R.color.white));
        myCommentView.setTextColor(getResources().getColor(R.color.red));
        // The loading dialog shown here is dismissed by the response handlers, either after the
        // data is processed or after a failure.
        showLoadingDialog();
        onRefresh();
    }

    /** 我的评论 **/
    public void onClickMyComment(View view) {
        if (commentType != 1)
            commentType = 1;
        myCommentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mind_top_btn_shape_selector));
        commentMeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mind_top_btn_shape_noselector));
        myCommentView.setTextColor(getResources().getColor(R.color.white));
        commentMeView.setTextColor(getResources().getColor(R.color.red));
        showLoadingDialog();
        onRefresh();
    }

    private String getHttpUrl() {
        // Builds the URL from the current pageNum with a fixed page size of "20". The handlers
        // call it again when a reply arrives, so the cache key comes from the pageNum at that
        // moment.
        return commentType == 0 ? RequestURL.getCommentMeListUrl(String.valueOf(pageNum), Constants.xListPageSize) : RequestURL.getMyCommentListUrl(String.valueOf(pageNum), Constants.xListPageSize);
    }

    /**
     * Called after every processed page with the number of rows it returned. It ends both footer
     * animations and clears isLoad so that another load-more may start.
     */
    private void onLoad(int size) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoad = false;
        // The "last refreshed" time is updated only for a first-page load, never when more pages
        // are appended.
        if (pageNum == 0)
            mListView.setRefreshTime(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS));
        if (size <= 0 && pageNum > 0)
            showToast("没有更多了");
        // A page shorter than the page size of 20 is taken as the last one, so pull-to-load is
        // turned off. For example, 20 rows keep it on and move pageNum from 0 to 1, while 7 rows
        // turn it off.
        if (size < Integer.valueOf(Constants.xListPageSize))
            mListView.setPullLoadEnable(false);
        else
            mListView.setPullLoadEnable(true);
        // An empty page leaves pageNum where it is, so the next load-more asks for the same page
        // again.
        if (size > 0)
            pageNum++;
    }

    @Override
    public void onRefresh() {
        // The reset to page 0 happens inside the delayed runnable, so pageNum still holds its old
        // value during the 500 ms wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 0;
                requestPage();
            }
        }, Constants.refreshLoadMoreTime);
    }

    private void requestPage() {
        // The tag strings must match the check in getResponseHandler. Any tag other than the
        // comment-me one gets the my-comment handler.
        if (commentType == 0 ) {
            httpRequest(getHttpUrl(), "TAG_REQ_MIND_COMMENTME");
        } else {
            httpRequest(getHttpUrl(), "TAG_REQ_MIND_MYCOMMENT");
        }
    }

    @Override
    public void onLoadMore() {
        // Sets isLoad before the delayed request is posted, so repeated pulls within the delay
        // only stop the footer and do not queue duplicate requests.
        if (!isLoad) {
            isLoad = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPage();
                }
            }, Constants.refreshLoadMoreTime);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    protected void onResume() {
        super.onResume();
        // The analytics page start and resume calls here are paired with the end and pause calls
        // in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
        // Always issues a GET with the given headers. The entity argument is not sent, and the
        // request parameters are passed as null.
        return client.get(this, URL, headers, null, responseHandler);
    }

    @Override
    public ResponseHandlerInterface getResponseHandler(String tag) {
        if ("TAG_REQ_MIND_COMMENTME".equals(tag)) {
            return new BaseJsonHttpResponseHandler<CommentViewListResponseJson>() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentViewListResponseJson response) {
                    // A page of the tab left behind is dropped.
                    if (commentType != 0) return;
                    // A reply counts as usable only when code is "0" and result is "true". Any
                    // other code shows the server message.
                    if (!response.getCode().equals("0")) { /** 错误异常提示 **/
                        showToast(response.getMessage());
                    } else {
                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }
                            String url = getHttpUrl();
                            // Caches the parsed page under its URL, so onFailure can show the last
                            // good copy of the same page later.
                            getACache().put(url, response);
                            dealResponseData(response);
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                    // A refused page ends the loading too, as onLoad does for a page taken.
                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                }

                // Page 0 replaces the list contents and later pages append to them. An empty first
                // page swaps in the no-data adapter after a one-second pause, the first page with
                // data builds a fresh adapter, and later pages only notify the adapter that
                // already exists.
                private void dealResponseData(CommentViewListResponseJson response) {
                    List<CommentView> viewList = response.getData();
                    if (pageNum == 0)
                        commentMeItems.clear();
                    for (CommentView item: viewList)
                        commentMeItems.add(item);
                    // The check uses this page's size, not the total count, so an empty page past
                    // page 0 still goes through notify and onLoad, which shows the "no more"
                    // toast.
                    if (pageNum == 0 && viewList.size() <= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext);
                        noDataAdapter.setItemLayout(R.layout.no_data);
                        noDataAdapter.setImageRes(R.drawable.no_commentme_mind);
                        mListView.setAdapter(noDataAdapter);
                    } else if (pageNum == 0) {
                        mAdapterMe = new XListViewAdapterMindCommentMe(mcontext, commentMeItems);
                        mAdapterMe.setItemLayout(R.layout.activity_sub_mindsupport_list_item);
                        mListView.setAdapter(mAdapterMe);

                    } else if (mAdapterMe != null) {
                        // A later page can come before any first page of this tab built the
                        // adapter, when a load-more fires right after switching tabs.
                        mAdapterMe.notifyDataSetChanged();
                    }
                    // Called with this page's size, so onLoad can decide the footer state and
                    // whether to advance pageNum.
                    onLoad(viewList.size());
                    dismissLoadingDialog();
                    no_data_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentViewListResponseJson errorResponse) {
                    if (commentType != 0) return;
                    String url = getHttpUrl();
                    // On failure it shows the cached copy of the URL for the current pageNum, if
                    // one exists, and then still reports the error.
                    if (getACache().getAsObject(url) != null) {
                        CommentViewListResponseJson response = (CommentViewListResponseJson) getACache().getAsObject(url);
                        dealResponseData(response);
                    }
                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                    // A status of 0 means no HTTP reply arrived, so a network message is shown
                    // instead of a server error.
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400)
                            showToast(getString(R.string.error_server));
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null) {
                            debugResponse(LOG_TAG, rawJsonData);
                        }
                        // Tries to read the error body as the shared response shape so the
                        // server's own message can be shown. A parse failure only dismisses the
                        // dialog.
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            MappingIterator<PubResponseJson> messages;
                            messages = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
                            PubResponseJson pubJson = messages.next();
                            showToast(pubJson.getMessage());
                        } catch (Exception ex) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected CommentViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    MappingIterator<CommentViewListResponseJson> messages;
                    // Reads the body as a stream of JSON values and returns the first one as the
                    // page response.
                    messages = mapper.readValues(new JsonFactory().createParser(rawJsonData), CommentViewListResponseJson.class);
                    return messages.next();
                }
            };
        } else {
            // This mirrors the comment-me handler but uses myCommentItems, mAdapterMy and the
            // my-comment empty image.
            return new BaseJsonHttpResponseHandler<CommentViewListResponseJson>() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentViewListResponseJson response) {
                    if (commentType != 1) return;
                    if (!response.getCode().equals("0")) { /** 错误异常提示 **/
                        showToast(response.getMessage());
                    } else {
                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }
                            String url = getHttpUrl();
                            getACache().put(url, response);
                            dealResponseData(response);
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                    // A refused page ends the loading too, as onLoad does for a page taken.
                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                }

                private void dealResponseData(CommentViewListResponseJson response) {
                    List<CommentView> viewList = response.getData();
                    // Copies firstArticleId1 into a local at the start of each call.
                    int idFlag = firstArticleId1;
                    if (pageNum == 0)
                        myCommentItems.clear();
                    for (CommentView item : viewList)
                        myCommentItems.add(item);
                    // As in the other handler, an empty first page shows the no-data adapter, here
                    // with the my-comment empty image.
                    if (pageNum == 0 && viewList.size() <= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext);
                        noDataAdapter.setItemLayout(R.layout.no_data);
                        noDataAdapter.setImageRes(R.drawable.no_mycomment_mind);
                        mListView.setAdapter(noDataAdapter);
                    } else if (pageNum == 0) {
                        mAdapterMy = new XListViewAdapterMindMyComment(mcontext, myCommentItems);
                        mAdapterMy.setItemLayout(R.layout.activity_sub_mindsupport_list_item);
                        mListView.setAdapter(mAdapterMy);
                    } else {
                        // Notifies only when an adapter exists, since a later page can arrive
                        // before any first page of this tab built one.
                        if (mAdapterMy != null) {
                            mAdapterMy.notifyDataSetChanged();
                        }
                    }
                    onLoad(viewList.size());
                    dismissLoadingDialog();
                    no_data_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentViewListResponseJson errorResponse) {
                    if (commentType != 1) return;
                    String url = getHttpUrl();
                    // Like the comment-me handler, it falls back to the cached response for the
                    // current URL before showing the error.
                    if (getACache().getAsObject(url) != null) {
                        CommentViewListResponseJson response = (CommentViewListResponseJson) getACache().getAsObject(url);
                        dealResponseData(response);
                    }
                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400)
                            showToast(getString(R.string.error_server));
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null) {
                            debugResponse(LOG_TAG, rawJsonData);
                        }
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            MappingIterator<PubResponseJson> messages;
                            messages = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
                            PubResponseJson pubJson = messages.next();
                            showToast(pubJson.getMessage());
                        } catch (Exception ex) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected CommentViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    MappingIterator<CommentViewListResponseJson> messages;
                    messages = mapper.readValues(new JsonFactory().createParser(rawJsonData), CommentViewListResponseJson.class);
                    return messages.next();
                }
            };
        }
    }
}
