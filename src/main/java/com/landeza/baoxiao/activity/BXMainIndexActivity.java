/*
 * Shows a paged list of articles with pull-to-refresh and load-more, and also runs a startup
 * version check and a one-time push registration. On creation it fills the list from the cached
 * first page, then schedules a network request for page 0. Each request carries a tag, and
 * getResponseHandler picks the matching JSON handler; a null or unknown tag gets the article-list
 * handler. The fields pageNum, items and isLoad tie paging together: onRefresh resets pageNum,
 * dealResponseData clears or appends items, onLoad advances pageNum and clears isLoad, and isLoad
 * blocks overlapping load-more requests. The back key uses a static flag on BXMainTabActivity to
 * require a second press to exit.
 */
package com.landeza.baoxiao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterMainIndex;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.responseJson.VersionViewResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.service.UpdateService;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.Utils;
import com.landeza.baoxiao.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Acts as the XListView listener for refresh and load-more, and as its scroll listener so that
 * coming to rest at the bottom of the list can start load-more without a pull.
 */
public class BXMainIndexActivity extends AsyncHttpNoTitleBaseActivity
        implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    private static final String LOG_TAG = "BXMainIndexActivity";
    /**
     * Keeps this activity as a Context for anonymous inner classes and list adapters.
     */
    private BXMainIndexActivity mcontext;
    private XListView mListView;

    /**
     * Created in onCreate on the UI thread, so the delayed refresh and load-more runnables also
     * run on the UI thread.
     */
    private Handler mHandler;

    private ImageView no_data_loading;
    /**
     * Zero-based index of the next page to request. onRefresh resets it to 0, and onLoad
     * increments it only after a non-empty page.
     */
    private int pageNum = 0;
    /**
     * One list instance is handed to the page-0 adapter, so appending later pages and calling
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<ArticleView> items = new ArrayList<ArticleView>();
    /**
     * Starts true so load-more stays blocked until the first response (success or failure) sets it
     * to false.
     */
    private boolean isLoad = true;

    /**
     * Stops a second update dialog from opening while one is showing; the dialog's buttons reset
     * it.
     */
    private boolean bisShowDlg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;

        setContentView(R.layout.activity_main_index_list);

        mListView = (XListView) findViewById(R.id.id_action_main_index_list);
        no_data_loading = (ImageView) findViewById(R.id.id_no_data_loading);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mHandler = new Handler();

        // Runs before onRefresh so cached articles appear at once while the network request waits
        // for its delay.
        initDefaultData();
        onRefresh(); // 打开时加载第一页

        httpRequest(RequestURL.getAndroidVersionUrl(), "TAG_REQ_MAIN_VERSION");

        // The flag is cleared only when the push handler gets result "true", so registration is
        // retried on each launch until it succeeds.
        if (SettingsManager.isFirstEntryMain()) {
            httpRequest(RequestURL.getPushMsgRegisUrl(), "TAG_REQ_MAIN_PUSHMSG");
        }
    }

    private void initDefaultData() {
        // Uses "0","0" and pageNum, which is still 0 here, to rebuild the exact key the article
        // success handler writes for the first page.
        String url = RequestURL.getArticleListUrl("0", "0", String.valueOf(pageNum), Constants.xListPageSize);
        if (getACache().getAsObject(url) != null) {
            ArticleViewListResponseJson response = (ArticleViewListResponseJson) getACache().getAsObject(url);
            dealResponseData(response);
        }
    }

    private int mLastItemIndex;// 当前ListView中最后一项的索引
    private int mCount;// 当前ListView中的item总数

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both values are shifted by the same 2, so they are equal exactly when firstVisibleItem +
        // visibleItemCount == totalItemCount. For example, first 8, visible 12, total 20 gives 18
        // and 18, meaning the end is in view.
        mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
        mCount = totalItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped at the end, isViewCovered returns true for
        // the footer hint, the footer content has non-zero height, and no load is running.
        if (mLastItemIndex == mCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (isViewCovered(mListView.getmFooterView().getmHintView()) == true
                    && mListView.getmFooterView().getmContentView().getLayoutParams().height != 0 && !isLoad)
                mListView.startLoadMore();
        }
    }

    /**
     * size is the number of articles in the page just handled, not the total shown.
     */
    private void onLoad(int size) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoad = false;
        // The refresh time is updated only for a first-page result, before pageNum is incremented
        // below.
        if (pageNum == 0)
            mListView.setRefreshTime(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS));
        if (size <= 0 && pageNum > 0)
            showToast("没有更多了");
        // xListPageSize is a String, so it is parsed here. With a page size of 20, getting 7 turns
        // pull-to-load off because this was the last page, while getting 20 leaves it on.
        if (size < Integer.valueOf(Constants.xListPageSize)) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        // An empty page leaves pageNum unchanged, so the next load-more asks for the same page
        // again.
        if (size > 0)
            pageNum++;
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset inside the runnable, so it happens right before the request rather than
                // when the pull begins.
                pageNum = 0;
                // Null tag sends the reply to the article-list handler.
                httpRequest(RequestURL.getArticleListUrl(null, null, String.valueOf(pageNum), Constants.xListPageSize), null);
            }
        }, Constants.refreshLoadMoreTime);
    }

    @Override
    public void onLoadMore() {
        // If a load is already running, only the footer spinner is stopped and no second request
        // is sent.
        if (!isLoad) {
            isLoad = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    httpRequest(RequestURL.getArticleListUrl(null, null, String.valueOf(pageNum), Constants.xListPageSize), null);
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
        // Clears the shared exit flag on every resume, so the first back press after returning
        // never exits right away.
        BXMainTabActivity.isExit = false;
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true consumes the back key, so the default back handling does not run.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press sets the flag and shows a toast. A daemon Timer clears the flag after
            // exitTime, and only a second press before then calls finish().
            if (!BXMainTabActivity.isExit) {
                BXMainTabActivity.isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // 利用定时器控制快速点击退出
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        BXMainTabActivity.isExit = false;
                    }
                }, BXMainTabActivity.exitTime);
            } else {
                finish();
                BXMainTabActivity.isExit = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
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
     * Created only when page 0 has data. Later pages call notifyDataSetChanged on it.
     */
    XListViewAdapterMainIndex mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    public ResponseHandlerInterface getResponseHandler(String tag) {
        if ("TAG_REQ_MAIN_VERSION".equals(tag)) {
            return new BaseJsonHttpResponseHandler<VersionViewResponseJson>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionViewResponseJson response) {
                    // Acts only when code is "0" and result is "true". Any other code just
                    // dismisses the loading dialog.
                    if (response.getCode().equals("0")) {
                        if (response.getResult().equals("true")) {
                            int currentVersion = Utils.getVersionCode(getApplicationContext());
                            int latestVersion = response.getData().getVersion();
                            int forceVersion = response.getData().getForceVersion();

                            // Compares version codes as ints; the update prompt appears only when
                            // the server's version is newer than the installed one.
                            if (latestVersion > currentVersion) {

                                // A separate cache marker per latest version blocks repeat
                                // optional prompts. A forced version newer than the installed one
                                // skips the marker check.
                                String versionKey = "bisShowVersionUpdate_" + latestVersion;
                                // Example: installed 10, latest 12. With force 11 the forced
                                // dialog shows even if the marker exists. With force 9 the
                                // optional dialog shows only when no marker is cached.
                                if (getACache().getAsString(versionKey) == null || forceVersion > currentVersion) {
                                    String url = response.getData().getUrl();

                                    // 有新版本
                                    if (forceVersion > currentVersion) {
                                        // 强制更新
                                        showDlg(url, 1, response.getData().getVersionName());
                                    } else {
                                        showDlg(url, 0, response.getData().getVersionName());
                                    }

                                    // 12小时内不再提示
                                    getACache().put(versionKey,"0", 43200);
                                    dismissLoadingDialog();
                                }
                            }
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionViewResponseJson errorResponse) {
                    // Every branch just dismisses the loading dialog; a failed version check shows
                    // nothing to the user.
                    dismissLoadingDialog();
                    if (statusCode == 0) {
                        dismissLoadingDialog();
                    } else if (statusCode >= 400) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected VersionViewResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // readValues(...).next() returns the first JSON value in the raw body as the
                    // target type.
                    ObjectMapper mapper = new ObjectMapper();
                    JsonParser jp = new JsonFactory().createParser(rawJsonData);
                    return mapper.readValues(jp, VersionViewResponseJson.class).next();
                }
            };
        } else if ("TAG_REQ_MAIN_PUSHMSG".equals(tag)) {
            return new BaseJsonHttpResponseHandler<PubResponseJson>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                    // result "true" marks first entry as done. Any other result shows the server's
                    // message and leaves the flag set.
                    if (response.getResult().equals("true")) {
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        if (response != null)
                            debugResponse(LOG_TAG, rawJsonResponse);
                        SettingsManager.setFirstEntryMain(false);
                    } else {
                        showToast(response.getMessage());
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                    dismissLoadingDialog();
                    // Status 0 is shown as no network. Other codes show a server-error toast only
                    // from 400 up, then try to read the body as PubResponseJson to show its
                    // message. If that parse throws, the dialog is just dismissed.
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400)
                            showToast(getString(R.string.error_server));

                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null)
                            debugResponse(LOG_TAG, rawJsonData);
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            JsonParser jp = new JsonFactory().createParser(rawJsonData);
                            PubResponseJson pubJson = mapper.readValues(jp, PubResponseJson.class).next();
                            showToast(pubJson.getMessage());
                        } catch (Exception e) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    JsonParser jp = new JsonFactory().createParser(rawJsonData);
                    return mapper.readValues(jp, PubResponseJson.class).next();
                }
            };
        } else {
            return new BaseJsonHttpResponseHandler<ArticleViewListResponseJson>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleViewListResponseJson response) {
                    // 任何应答都结束刷新或加载更多，并放开下一次加载更多
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoad = false;
                    // The loading dialog is dismissed only on the code "0" path. A non-zero code
                    // shows the message instead.
                    if (response.getCode().equals("0")) {
                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null)
                                debugResponse(LOG_TAG, rawJsonResponse);
                            // The key is built before dealResponseData, because its onLoad call
                            // increments pageNum. Each page is cached under its own page number,
                            // and initDefaultData reads back only page 0.
                            String url = RequestURL.getArticleListUrl("0", "0", String.valueOf(pageNum), Constants.xListPageSize);
                            getACache().put(url, response);
                            dealResponseData(response);
                        } else {
                            showToast(response.getMessage());
                        }
                        dismissLoadingDialog();
                    } else {
                        showToast(response.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleViewListResponseJson errorResponse) {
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
                        if (errorResponse != null)
                            debugResponse(LOG_TAG, rawJsonData);
                        // Tries to parse the body for a server message only when a body exists; if
                        // the parse fails, the dialog is dismissed and no message is shown.
                        if (rawJsonData != null) {
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                JsonParser jp = new JsonFactory().createParser(rawJsonData);
                                PubResponseJson pubJson = mapper.readValues(jp, PubResponseJson.class).next();
                                showToast(pubJson.getMessage());
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                dismissLoadingDialog();
                            }
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected ArticleViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    JsonParser jp = new JsonFactory().createParser(rawJsonData);
                    return mapper.readValues(jp, ArticleViewListResponseJson.class).next();
                }
            };
        }
    }

    /**
     * pageNum still holds the page being handled here; onLoad at the end moves it on.
     */
    private void dealResponseData(ArticleViewListResponseJson response) {
        // 应答没有数据列表时当作空页
        List<ArticleView> articleList = response.getData() != null ? response.getData() : new ArrayList<ArticleView>();
        // A first-page result replaces everything shown before, including rows loaded from the
        // cache at startup.
        if (pageNum == 0) {
            items.clear();
        }
        for (ArticleView articleView : articleList) {
            items.add(articleView);
        }

        // An empty first page waits one second, then shows a no-data adapter with an image instead
        // of the article adapter.
        if (pageNum == 0 && articleList.size() <= 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(mcontext);
            noDataAdapter.setItemLayout(R.layout.no_data);
            noDataAdapter.setImageRes(R.drawable.no_data_search);
            mListView.setAdapter(noDataAdapter);
        } else if (pageNum == 0) {
            mAdapter = new XListViewAdapterMainIndex(mcontext, items);
            mAdapter.setItemLayout(R.layout.activity_sub_article_list_item);
            mListView.setAdapter(mAdapter);
        } else {
            // Later pages are already appended to items above, so the existing adapter only needs
            // to redraw.
            mAdapter.notifyDataSetChanged();
        }
        // Runs after the adapter update and is given this page's size, which decides whether
        // pull-to-load stays on and whether pageNum advances.
        onLoad(articleList.size());
        dismissLoadingDialog();
        // Hides the loading image after the first result is handled, whether it came from the
        // cache or the network.
        no_data_loading.setVisibility(View.GONE);
    }

    @Override
    public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity,
                                            ResponseHandlerInterface responseHandler, String tag) {
        // Every tagged request is sent as a GET with the given headers; entity is not sent and
        // request params are null.
        return client.get(this, URL, headers, null, responseHandler);
    }

    /**
     * bisForce 1 means a forced update: the text changes, and cancelling closes the activity.
     */
    private void showDlg(String apkUrl, final int bisForce, String versionName) {
        if(!bisShowDlg) {

            bisShowDlg = true;

            final String URL = apkUrl;
            String nowName = Utils.getVersionName(mcontext);
            String alertText;

            if (bisForce == 1) {
                alertText = "检测到重大更新版本" + versionName + "，请点击确定下载！";
            } else {
                alertText = "是否更新版本" + nowName + "到最新版本" + versionName;
            }

            // The key listener swallows back and search, and setCancelable(false) blocks closing
            // by touch, so only the two buttons close the dialog.
            new AlertDialog.Builder(this)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    }).setTitle("版本更新")
                    .setMessage(alertText)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Gives UpdateService the download URL in the "url" extra and
                                    // re-enables the dialog guard.
                                    Intent intent = new Intent(getApplicationContext(), UpdateService.class);
                                    intent.putExtra("url", URL);
                                    startService(intent);
                                    bisShowDlg = false;
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bisShowDlg = false;
                                    // For a forced update, choosing cancel finishes this activity
                                    // instead of just closing the dialog.
                                    if (bisForce == 1) {
                                        finish();
                                    }
                                }
                            }).setCancelable(false).show();
        }
    }
}
