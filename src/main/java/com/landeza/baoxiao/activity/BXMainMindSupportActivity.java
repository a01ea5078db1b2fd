/*
 * Shows one of two paged lists in a pull-to-refresh XListView, chosen by supportType: mode 0 holds
 * SupportView rows and mode 1 holds CommentView rows. A refresh or load-more posts requestPage
 * after 500 ms. It builds a GET URL from the mode and pageNum with a page size of 20 and passes it
 * to the inherited httpRequest under a tag. getResponseHandler maps that tag back to a handler
 * that parses the JSON, caches it under the URL and merges it into supportMeItems or mySupportItems. onLoad
 * then closes the list's indicators, clears isLoad and advances pageNum, while a failed request
 * replays the cached body for the same URL when one exists.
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
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterMindMySupport;
import com.landeza.baoxiao.adapter.XListViewAdapterMindSupportMe;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.CommentViewListResponseJson;
import com.landeza.baoxiao.model.responseJson.SupportViewListResponseJson;
import com.landeza.baoxiao.model.view.CommentView;
import com.landeza.baoxiao.model.view.SupportView;
import com.landeza.baoxiao.util.AbDateUtil;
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
 * Listens to its own XListView for refresh, load-more and scroll events; the two lists, pageNum
 * and isLoad are shared with the anonymous response handlers built in getResponseHandler.
 */
public class BXMainMindSupportActivity extends AsyncHttpBaseActivity implements
        XListView.IXListViewListener, AbsListView.OnScrollListener {

    private static final String LOG_TAG = "BXMainMindSupportActivity";
    /**
     * Zero-based page to request next. onRefresh resets it to 0, and onLoad raises it only when a
     * page came back non-empty, so page 0 always means the list is being rebuilt.
     */
    private int pageNum = 0;
    private int mCount; // 总的数据条数
    private int mLastItemIndex; // 当前page页面最后一项的index
    /**
     * Rows for mode 0, cleared when page 0 arrives and held by the adapter built over it, so later
     * pages only need notifyDataSetChanged.
     */
    private ArrayList<SupportView> supportMeItems = new ArrayList<SupportView>();
    /**
     * Rows for mode 1, kept the same way as supportMeItems and untouched while mode 0 is shown.
     */
    private ArrayList<CommentView> mySupportItems = new ArrayList<CommentView>();
    private BXMainMindSupportActivity mcontext;
    private Handler mHandler;
    /**
     * True while a load-more is pending. It starts true, so neither onLoadMore nor the scroll
     * trigger sends a request before the first response is answered, which sets it false.
     */
    private boolean isLoad = true;
    private XListView mListView;
    XListViewAdapterMindSupportMe mAdapterMe;
    XListViewAdapterMindMySupport mAdapterMy;
    private TextView supportMeView;
    private TextView mySupportView;
    // 0表示项目支持情况 1表示我对项目的支持
    private int supportType = 0;

    private int firstArticleId = 0;
    private int firstArticleId1 = 0;
    private ImageView no_data_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_main_mind_support);
        // 项目支持情况
        supportMeView = (TextView) findViewById(R.id.id_action_mind_support_supportMe);
        mySupportView = (TextView) findViewById(R.id.id_action_mind_support_mySupport);

        mListView = (XListView) findViewById(R.id.id_action_mind_support_list);
        //当无网络或者数据为空时调用的图标
        no_data_loading=(ImageView)findViewById(R.id.id_no_data_loading);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        // Created on the thread running onCreate; onRefresh and onLoadMore post their requests
        // through it with a 500 ms delay.
        mHandler = new Handler();
        // 打开时加载默认的"赞我的"（onClickSupportMe 对已选中的类型不再请求）
        onRefresh();
    }


    /**
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
     * , int, int, int)
     */
    @Override
    public void onScroll(AbsListView v, int first, int visible, int total) {

        // Both values drop two rows so they compare on the same basis; e.g. first 12, visible 12,
        // total 24 gives 22 and 22, which onScrollStateChanged reads as resting at the end.
        mLastItemIndex = first + visible - 2;
        mCount = total - 2;
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
     * (android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView v, int state) {
        // Starts a load-more only when the last visible row is the last counted row, scrolling has
        // stopped, the footer hint view passes isViewCovered, the footer content has a non-zero
        // height and no load is pending.
        if (mLastItemIndex == mCount
                && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && isViewCovered(mListView.getmFooterView().getmHintView())
                && mListView.getmFooterView().getmContentView()
                .getLayoutParams().height != 0 && !isLoad) {
            mListView.startLoadMore();
        }

    }



    /**
     * Switches to mode 0 and reloads from page 0; it does nothing when mode 0 is already selected,
     * so repeated taps send no request.
     */
    public void onClickSupportMe(View v) {
        if (supportType != 0) {
            supportType = 0;

            supportMeView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.mind_top_btn_shape_selector));
            mySupportView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.mind_top_btn_shape_noselector));
            supportMeView
                    .setTextColor(getResources().getColor(R.color.white));
            mySupportView.setTextColor(getResources()
                    .getColor(R.color.red));
            // The handlers close this dialog once the response has been handled.
            showLoadingDialog();
            onRefresh();
        }
    }

    /**
     * Mirror of onClickSupportMe for mode 1, with the selected and unselected styles swapped.
     */
    public void onClickMySupport(View v) {
        if (supportType != 1) {
            supportType = 1;

            mySupportView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.mind_top_btn_shape_selector));
            supportMeView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.mind_top_btn_shape_noselector));
            mySupportView.setTextColor(getResources().getColor(
                    R.color.white));
            supportMeView.setTextColor(getResources().getColor(R.color.red));
            showLoadingDialog();
            onRefresh();
        }
    }

    /**
     * Builds the URL for the current mode and pageNum with a page size of 20, the same count
     * onLoad compares against. The handlers call it again to key the cache, so it must see the
     * same mode and pageNum the request used.
     */
    private String getHttpUrl() {
        String url = "";
        // 项目支持情况
        if (supportType == 0) {

            url = RequestURL.getSupportMeListUrl(String.valueOf(pageNum),
                    Constants.xListPageSize);

        } else {
            url = RequestURL.getMySupportListUrl(String.valueOf(pageNum),
                    Constants.xListPageSize);
        }
        return url;
    }

    /**
     * Called after a page is merged, with that page's row count. Example: 20 rows on page 0 keep
     * load-more on and move pageNum to 1; 7 rows on page 1 turn it off and move pageNum to 2; 0
     * rows on page 2 show the no-more toast, turn it off and leave pageNum at 2.
     */
    private void onLoad(int size) {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoad = false;
        // The refresh time is stamped only for a first page, that is, after a refresh.
        if (pageNum == 0) {
            mListView.setRefreshTime(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS));
        }
        // The no-more toast shows only for an empty page after the first; an empty first page is
        // shown by the no-data adapter instead.
        if (size <= 0 && pageNum > 0) {
            showToast("没有更多了");
        }

        // A page shorter than the 20 requested means nothing follows it, so pulling for more is
        // turned off.
        if (size < Integer.valueOf(Constants.xListPageSize)) {

            mListView.setPullLoadEnable(false);
        } else {

            mListView.setPullLoadEnable(true);
        }

        // An empty page leaves pageNum unchanged, so a later load asks for the same page again.
        if (size > 0) {
            pageNum++;
        }
    }

    @Override
    public void onRefresh() {
        // pageNum is reset inside the delayed runnable, so the counter changes only when the
        // request is actually sent.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 0;
                requestPage();

            }
        }, Constants.refreshLoadMoreTime);
    }

    private void requestPage() {
        String url = "";
        // The tag chosen here is what getResponseHandler uses to pick a handler, so it decides
        // whether the body is parsed as SupportView or CommentView data.
        if (supportType == 0) {

            url = getHttpUrl();
            httpRequest(url, "TAG_REQ_MIND_SUPPORTME");
        } else {

            url = getHttpUrl();
            httpRequest(url, "TAG_REQ_MIND_MYSUPPORT");
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoad) {
            // isLoad is set before posting, so another pull during the delay or the request only
            // stops the footer and sends no second request.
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
    protected void onResume() {
        super.onResume();
        // 友盟统计发送
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计发送
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public ResponseHandlerInterface getResponseHandler(String tag) {

        // Any tag other than TAG_REQ_MIND_SUPPORTME, including TAG_REQ_MIND_MYSUPPORT, gets the
        // CommentView handler.
        if ("TAG_REQ_MIND_SUPPORTME".equals(tag)) {
            return new BaseJsonHttpResponseHandler<SupportViewListResponseJson>() {

                // Merges one page into supportMeItems: page 0 replaces the contents and later pages append.
                // An empty first page swaps in the no-data adapter, a filled first page builds a
                // fresh adapter over supportMeItems, and later pages only notify the existing adapter.
                private void dealResponseData(SupportViewListResponseJson response) {
                    List<SupportView> viewList = response.getData();

                    if (pageNum == 0) {
                        supportMeItems.clear();
                    }

                    for (SupportView item : viewList) {
                        supportMeItems.add(item);
                    }

                    if (pageNum == 0 && viewList.size() <= 0) {
                        try {
                            // Blocks the calling thread for a second before the empty placeholder
                            // is shown.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext);

                        noDataAdapter.setItemLayout(R.layout.no_data);
                        noDataAdapter.setImageRes(R.drawable.no_supportme_mind);

                        mListView.setAdapter(noDataAdapter);

                    } else if (pageNum == 0) {
                        mAdapterMe = new XListViewAdapterMindSupportMe(mcontext, supportMeItems);
                        mAdapterMe.setItemLayout(R.layout.activity_sub_mindsupport_list_item);
                        mListView.setAdapter(mAdapterMe);
                    } else if (mAdapterMe != null) {
                        // A later page can come before any first page of this mode built the
                        // adapter, when a load-more fires right after switching modes.
                        mAdapterMe.notifyDataSetChanged();
                    }
                    // onLoad gets this page's size rather than the running total, so the
                    // short-page check applies to each page.
                    onLoad(viewList.size());
                    dismissLoadingDialog();
                    // Hides the placeholder image once any page has been handled, even an empty
                    // one.
                    no_data_loading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, SupportViewListResponseJson response) {
                    // A page of the mode left behind is dropped.
                    if (supportType != 0) return;

                    // Only code "0" with result "true" is cached and shown; any other outcome
                    // shows the server's message instead.
                    if (!response.getCode().equals("0")) {
                        showToast(response.getMessage());
                    } else {

                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }

                            String url = getHttpUrl();
                            // Cached under the request URL so onFailure can replay this page when
                            // the same page later cannot be fetched.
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

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData,
                                      SupportViewListResponseJson errorResponse) {
                    if (supportType != 0) return;

                    // Rebuilds the URL from the current mode and pageNum to look up a cached copy
                    // of the failed page; when one exists, the list is filled as if the request
                    // had succeeded.
                    String url = getHttpUrl();
                    if (getACache().getAsObject(url) != null) {
                        SupportViewListResponseJson response = (SupportViewListResponseJson) getACache()
                                .getAsObject(url);

                        dealResponseData(response);
                    }

                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                    // A status of 0 means no HTTP response arrived, so the no-network message is
                    // shown.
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

                        // Tries to read the error body as a PubResponseJson and show its message;
                        // a body that cannot be parsed only closes the dialog.
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            JsonParser parser = new JsonFactory()
                                    .createParser(rawJsonData);
                            PubResponseJson pub = objectMapper.readValues(
                                    parser, PubResponseJson.class).next();
                            showToast(pub.getMessage());
                        } catch (Exception e) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }

                }



                @Override
                protected SupportViewListResponseJson parseResponse(
                        String rawJsonData, boolean isFailure) throws Throwable {
                    // Reads the first JSON value of the body into the response type; the same
                    // parse serves success and failure bodies because isFailure is not checked.
                    ObjectMapper objectMapper = new ObjectMapper();
                    return objectMapper.readValues(
                            new JsonFactory().createParser(rawJsonData),
                            SupportViewListResponseJson.class).next();

                }
            };
        } else {
            return new BaseJsonHttpResponseHandler<CommentViewListResponseJson>() {

                // Works like the mode 0 version but fills mySupportItems and uses the my-support
                // adapter and empty-list image.
                private void dealResponseData(
                        CommentViewListResponseJson response) {
                    List<CommentView> viewList = response.getData();

                    if (pageNum == 0) {
                        mySupportItems.clear();
                    }

                    for (CommentView item : viewList) {
                        mySupportItems.add(item);
                    }

                    if (pageNum == 0 && viewList.size() <= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext);

                        noDataAdapter.setItemLayout(R.layout.no_data);
                        noDataAdapter.setImageRes(R.drawable.no_mysupport_mind);

                        mListView.setAdapter(noDataAdapter);

                    } else if (pageNum == 0) {

                        mAdapterMy = new XListViewAdapterMindMySupport(
                                mcontext, mySupportItems);
                        mAdapterMy.setItemLayout(R.layout.activity_sub_mindsupport_list_item);
                        mListView.setAdapter(mAdapterMy);
                    } else if (mAdapterMy != null) {
                        mAdapterMy.notifyDataSetChanged();
                    }
                    onLoad(viewList.size());
                    dismissLoadingDialog();
                    no_data_loading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, CommentViewListResponseJson response) {
                    // A page of the mode left behind is dropped.
                    if (supportType != 1) return;

                    // Follows the same rules as the mode 0 handler: only code "0" with result
                    // "true" is cached and merged.
                    if (!response.getCode().equals("0")) {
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
                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData,
                                      CommentViewListResponseJson errorResponse) {
                    if (supportType != 1) return;

                    // Replays the cached page for the same URL, as the mode 0 handler does.
                    String url = getHttpUrl();
                    if (getACache().getAsObject(url) != null) {
                        CommentViewListResponseJson response = (CommentViewListResponseJson) getACache()
                                .getAsObject(url);
                        dealResponseData(response);
                    }

                    dismissLoadingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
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
                            JsonParser parser = new JsonFactory()
                                    .createParser(rawJsonData);
                            PubResponseJson pub = objectMapper.readValues(
                                    parser, PubResponseJson.class).next();
                            showToast(pub.getMessage());
                        } catch (Exception e) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }

                }

                @Override
                protected CommentViewListResponseJson parseResponse(
                        String rawJsonData, boolean isFailure) throws Throwable {
                    // Same first-value parse as the mode 0 handler, into
                    // CommentViewListResponseJson.
                    ObjectMapper objectMapper = new ObjectMapper();
                    return objectMapper.readValues(
                            new JsonFactory().createParser(rawJsonData),
                            CommentViewListResponseJson.class).next();

                }
            };
        }

    }


    /**
     * getHttpUrl supplies the URL for every request here, and this returns none.
     */
    @Override
    public String getDefaultURL() {
        return null;
    }

    @Override
    public int getActivityTitle() {
        return 0;
    }

    /**
     * Every request is sent as a GET with the given headers and no parameters, and the entity
     * argument is ignored.
     */
    @Override
    public RequestHandle executeHttpRequest(AsyncHttpClient client,
                                            String actionURL, Header[] headers, HttpEntity entitiy,
                                            ResponseHandlerInterface responseHandler, String tag) {
        return client
                .get(this, actionURL, headers, null, responseHandler);
    }

}
