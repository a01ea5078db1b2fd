/*
 * Shows a paged list of articles matching a search keyword. A search starts from the `searchKey`
 * Intent extra or from the IME Done action in the search box. Each request builds its URL from
 * `searchKey` and `pageNum` in `getHttpUrl`, goes out through the base class's `httpRequest` and
 * `executeHttpRequest`, and comes back to the handler from `getResponseHandler`, which parses the
 * JSON, caches it under the URL and merges it into `items`. `pageNum` and `isLoad` are shared by
 * every path: page 0 replaces the list, `onLoad` advances the page after a non-empty result, and
 * `isLoad` keeps load-more requests from stacking.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterArticleSearch;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.widget.ClearEditText;
import com.landeza.baoxiao.widget.Topbar;
import com.landeza.baoxiao.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BXArticleSearchListActivity extends AsyncHttpBaseActivity implements
        XListView.IXListViewListener, AbsListView.OnScrollListener {
    private static final String LOG_TAG = "BXArticleListViewActivity";
    private XListView mListView;
    private Handler mHandler;

    private ImageView no_data_loading;
    /**
     * Zero-based page index sent with every request. While it is 0 the next response replaces the
     * list. It only moves forward in `onLoad`, after a page that returned at least one article.
     */
    private int pageNum = 0;
    /**
     * Both this and `mCount` are set in `onScroll` with the same offset of 2, so only their
     * equality matters.
     */
    private int mLastItemIndex;// 当前ListView中最后一个Item的索引
    private int mCount;// 当前ListView中Item总数
    /**
     * Results from all pages so far, in server order. The same list instance is handed to the
     * search adapter, so `notifyDataSetChanged` is enough for appended pages to appear.
     */
    private ArrayList<ArticleView> items = new ArrayList<ArticleView>();

    XListViewAdapterArticleSearch mAdapterNew;
    private ClearEditText searchView;
    private TextView noArticleKeyView;
    private LinearLayout noArticleLayout;
    /**
     * Used only when no `searchKey` extra arrives; in that case the box shows this text but no
     * request is sent until the user presses Done.
     */
    private String searchKey = "爆笑";
    /**
     * Starts true, so neither scroll-triggered nor pull load-more can fire before the first
     * response or failure arrives, which clears it. `onLoadMore` sets it again while a page is
     * pending.
     */
    private boolean isLoad = true;
    /**
     * Counts the refreshes and new searches, which start again from page 0. Each handler keeps
     * the count of its request, so a page asked for before the latest of them is dropped.
     */
    private int searchCount = 0;
    private BXArticleSearchListActivity mcontext;
    private int firstArticleId = 0;

    Topbar topbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_article_list_search);
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.getTitle().setText("搜索结果");
        topbar.getLeftView().setText(R.string.go_back);
        topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (XListView) findViewById(R.id.id_action_article_list);
        no_data_loading = (ImageView) findViewById(R.id.id_no_data_loading);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mHandler = new Handler();
        // The first request is sent only when the caller supplied a keyword; otherwise the list
        // stays empty.
        if (getIntent().getStringExtra("searchKey") != null) {
            searchKey = getIntent().getStringExtra("searchKey");
            this.showLoadingDialog();// 显示加载框
            this.httpRequest(this.getHttpUrl(), null);
        }

        searchView = (ClearEditText) findViewById(R.id.id_main_find_search);
        searchView.setText(searchKey);
        // 获取焦点
        searchView.requestFocus();

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with non-blank trimmed text starts a new search. Resetting
                // `pageNum` to 0 makes the response replace the current list. Returning false
                // leaves the editor's default handling in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (v.getText() != null
                                && !v.getText().toString().trim().equals("")) {
                            searchKey = v.getText().toString().trim();
                            pageNum = 0;
                            searchCount++;
                            showLoadingDialog();// 显示加载框
                            httpRequest(getHttpUrl(), null);

                        }
                        break;
                }
                return false;
            }
        });
        noArticleKeyView = (TextView) findViewById(R.id.id_action_noarticle_searchKey);
        noArticleLayout = (LinearLayout) findViewById(R.id.id_action_noarticle_Layout);
        noArticleLayout.setVisibility(View.GONE);


    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: 20 rows plus 2 extra positions give a `totalItemCount` of 22. With first
        // visible 15 and 7 visible, `mLastItemIndex` is 15+7-2 = 20 and `mCount` is 22-2 = 20, so
        // they are equal exactly when the final position is on screen.
        this.mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
        this.mCount = totalItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts by itself only when scrolling has stopped at the bottom, the footer
        // hint passes `isViewCovered`, the footer content has a non-zero height, and no load is
        // pending.
        if (mLastItemIndex == mCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (BaseActivity.isViewCovered(mListView.getmFooterView().getmHintView())) {
                if (mListView.getmFooterView().getmContentView().getLayoutParams().height != 0) {
                    if (!isLoad) {
                        this.mListView.startLoadMore();
                    }
                }

            }
        }
    }

    private String getHttpUrl() {
        // The page size "20" must match the threshold in `onLoad`, which decides whether another
        // page can exist.
        return RequestURL.getArticleListSearchUrl(searchKey, String.valueOf(pageNum), Constants.xListPageSize);
    }

    /**
     * Runs after each page is merged. It ends both footer animations and clears `isLoad`. Example:
     * a full page of 20 keeps pull-load enabled and moves `pageNum` from 0 to 1. A page of 7
     * disables pull-load. A page of 0 when `pageNum` > 0 shows the "no more" toast and leaves
     * `pageNum` unchanged.
     */
    private void onLoad(int size) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoad = false;
        if (pageNum == 0) {
            mListView.setRefreshTime(AbDateUtil
                    .getCurrentDate(AbDateUtil.dateFormatYMDHMS));
        }
        if (size <= 0 && pageNum > 0)
            showToast("没有更多了");
        if (size < Integer.valueOf(Constants.xListPageSize)) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }

        if (size > 0) {
            pageNum++;
        }


    }

    @Override
    public void onRefresh() {
        // After 500 ms, re-requests page 0, so the response rebuilds the list; `isLoad` is neither
        // checked nor changed here.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                pageNum = 0;
                searchCount++;
                httpRequest(getHttpUrl(), null);
            }
        }, Constants.refreshLoadMoreTime);
    }

    @Override
    public void onLoadMore() {
        // A load-more fetches `pageNum` as it is; the page number was already advanced by the
        // previous `onLoad`.
        if (!isLoad) {
            isLoad = true;
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    httpRequest(getHttpUrl(), null);
                }
            }, Constants.refreshLoadMoreTime);
        } else {
            // A load is already pending, so only the footer's loading state is closed.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start/page-end and resume/pause calls are paired across `onResume` and
        // `onPause` for Umeng page statistics.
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
    public ResponseHandlerInterface getResponseHandler(String tag) {
        final int search = searchCount;
        return new BaseJsonHttpResponseHandler<ArticleViewListResponseJson>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleViewListResponseJson response) {
                if (search != searchCount) {
                    return;
                }
                dismissLoadingDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                isLoad = false;
                // A code other than "0", or a result other than "true", only shows the server
                // message; the footers are stopped and `isLoad` cleared above all the same.
                if (!(response.getCode().equals("0"))) {
                    showToast(response.getMessage());
                    return;
                }
                if (response.getResult().equals("true")) {
                    debugHeaders(LOG_TAG, headers);
                    debugStatusCode(LOG_TAG, statusCode);
                    if (response != null) {
                        debugResponse(LOG_TAG, rawJsonResponse);
                    }
                    // The cache key is computed before `dealResponseData` runs `onLoad`, so
                    // `pageNum` still names the page that was just fetched.
                    String url = getHttpUrl();
                    getACache().put(url, response);
                    dealResponseData(response);
                } else {
                    showToast(response.getMessage());
                }
            }

            // Merges one page into `items` and picks the adapter. Page 0 clears the list first,
            // and an empty page 0 switches to a no-data adapter. A later page only notifies the
            // existing adapter, which relies on `mAdapterNew` having been created by an earlier
            // page 0.
            private void dealResponseData(ArticleViewListResponseJson response) {
                // An answer without a data list counts as an empty page.
                List<ArticleView> articleList = response.getData() != null ? response.getData() : new ArrayList<ArticleView>();

                if (pageNum == 0) {
                    items.clear();
                }
                for (ArticleView articleView : articleList) {
                    items.add(articleView);
                }
                if (pageNum == 0 && articleList.size() <= 0) {
                    try {
                        // Pauses for one second before the no-data image is shown.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    XListViewAdapterNoData mAdapterNoData = new XListViewAdapterNoData(
                            mcontext);
                    mAdapterNoData.setItemLayout(R.layout.no_data);
                    mAdapterNoData.setImageRes(R.drawable.no_data_search);
                    mListView.setAdapter(mAdapterNoData);
                } else if (pageNum == 0) {
                    noArticleLayout.setVisibility(View.GONE);
                    mAdapterNew = new XListViewAdapterArticleSearch(
                            mcontext, items);
                    mAdapterNew.setItemLayout(R.layout.activity_sub_article_list_item);
                    mListView.setAdapter(mAdapterNew);
                } else {
                    mAdapterNew.notifyDataSetChanged();
                }
                // Must come after the branches above, because they test `pageNum` for the page
                // just fetched and `onLoad` may increment it.
                onLoad(articleList.size());
                dismissLoadingDialog();
                no_data_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, ArticleViewListResponseJson errorResponse) {
                dismissLoadingDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                isLoad = false;

                // A status of 0 means no HTTP response arrived, so only the no-network message is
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
                    // The error body is read as a `PubResponseJson` so the server's own message
                    // can be shown. If it cannot be parsed, the loading dialog is just closed.
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        JsonParser jp;
                        JsonFactory f = new JsonFactory();
                        jp = f.createParser(rawJsonData);
                        Iterator<PubResponseJson> it = mapper
                                .readValues(jp, PubResponseJson.class);
                        PubResponseJson pubJson = it.next();
                        showToast(pubJson.getMessage());
                    } catch (Exception e) {
                        dismissLoadingDialog();
                    }
                    dismissLoadingDialog();

                }
            }

            @Override
            protected ArticleViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                ObjectMapper mapper = new ObjectMapper();
                JsonParser jp;
                JsonFactory f = new JsonFactory();
                jp = f.createParser(rawJsonData);
                Iterator<ArticleViewListResponseJson> it = mapper.readValues(jp, ArticleViewListResponseJson.class);
                return it.next();
            }

        };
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
    public RequestHandle executeHttpRequest(AsyncHttpClient asyncHttpClient, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
        // A plain GET: the search parameters are already in the URL, so the entity is not sent.
        return asyncHttpClient.get(this, URL, headers, null, responseHandler);
    }
}
