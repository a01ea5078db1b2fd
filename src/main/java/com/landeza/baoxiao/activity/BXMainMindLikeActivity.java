/*
 * Shows a list of articles fetched from the list URL 20 per page, with pull-to-refresh and
 * load-more on an XListView. A refresh resets pageNum to 0 before requesting, while load-more and
 * reaching the bottom of the list go through onLoadMore, which the isLoad flag guards. The
 * response handler parses the JSON with Jackson, caches the response under its URL, fills the
 * shared items list and picks an adapter. onLoad then settles the paging state: it clears isLoad,
 * enables or disables load-more and moves pageNum forward only after a non-empty page.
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

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterArticle;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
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

public class BXMainMindLikeActivity extends AsyncHttpBaseActivity implements
		XListView.IXListViewListener, AbsListView.OnScrollListener {

	private static final String LOG_TAG = "BXMainMindLikeActivity";
	XListViewAdapterArticle<BXMainMindLikeActivity> mAdapter; // 文章列表
	private BXMainMindLikeActivity mcontext;
	private int pageNum = 0;// 页码
	private Handler mHandler; // 定时器
	private int mLastItemIndex;// 获取ListView的当前可视最后一项索引
	private int mCount; // ListView总项数
	private XListView mListView;
	private ArrayList<ArticleView> items = new ArrayList<ArticleView>();// 下拉刷新ListView元素
	/**
	 * Starts true, so load-more requests are refused until the first response has passed through
	 * onLoad.
	 */
	private boolean isLoad = true; // 判断加载的状态 true:加载中 false:加载完成
	private int firstArticleId = 0;
	private ImageView no_data_loading;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;

		setContentView(R.layout.activity_main_mind_like);
		mListView = (XListView) findViewById(R.id.id_action_mind_like_list);
		no_data_loading = (ImageView) findViewById(R.id.id_no_data_loading);
		// 设置可以下拉刷新
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mHandler = new Handler();
		onRefresh(); // 打开时加载第一页
	}

	// 滑动监听
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The same offset of 2 is taken off both values, so equality still marks the last item;
		// with first 10, visible 8 and total 18, both become 16.
		mLastItemIndex = firstVisibleItem + visibleItemCount - 2; // 获取ListView的当前可视最后一项位置（加或者减的参数取决于ListView中一项的数目）
		mCount = totalItemCount - 2; // ListView总项数
	}

	// 监听滑动状态改变
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only when the list is idle at the last item, the footer hint is covered,
		// the footer content is showing and no load is already running.
		if ((mLastItemIndex == mCount)
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& BaseActivity.isViewCovered(mListView.getmFooterView()
						.getmHintView())
				&& mListView.getmFooterView().getmContentView()
						.getLayoutParams().height != 0 && !isLoad) {
			// 滚动到底部
			mListView.startLoadMore();
		}
	}

	// 获取URL Path
	private String getHttpUrl() {
		// pageNum is read when the URL is built, so the page requested always matches the current
		// counter.
		return RequestURL.getMyLikeListUrl(new String(pageNum + ""),
				Constants.xListPageSize);
	}

	// 底部刷新完成后处理
	private void onLoad(int size) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoad = false;// 完成
		// 设置上次刷新时间，以便下次显示
		if (pageNum == 0)
			mListView.setRefreshTime(AbDateUtil
					.getCurrentDate(AbDateUtil.dateFormatYMDHMS));

		// 如果加载不到数据就提示用户没有更多了
		if (size <= 0 && pageNum > 0) {
			showToast("没有更多了");
		}

		// A short page means the server has no more items; 13 items turn load-more off, while a
		// full 20 keep it on.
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

	// 下拉刷新
	public void onRefresh() {
		// pageNum is reset inside the delayed task, so the request always asks for page 0 after
		// the 500 ms delay.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 发送请求
				pageNum = 0;
				requestPage();
			}
		}, Constants.refreshLoadMoreTime);
	}

	// 发送请求
	private void requestPage() {
		httpRequest(getHttpUrl(), null);
	}

	// 上拉加载更多
	public void onLoadMore() {
		// Setting isLoad before posting makes repeated triggers within the delay do nothing except
		// stop the footer animation.
		if (!this.isLoad) {
			this.isLoad = true;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// 发送请求
					requestPage();
				}
			}, Constants.refreshLoadMoreTime);
		} else {
			mListView.stopLoadMore();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// 页面恢复时调用
	@Override
	protected void onResume() {
		super.onResume(); // 恢复
		// Reports this screen to the analytics service by class name; it is paired with onPageEnd
		// in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);

	}

	// 页面停止时执行
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public ResponseHandlerInterface getResponseHandler(final String tag) {
		return new BaseJsonHttpResponseHandler<ArticleViewListResponseJson>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse,
					ArticleViewListResponseJson response) {

				// A code other than "0" is shown as a message, and the result must also equal
				// "true" before the data is used.
				if (!response.getCode().equals("0")) {
					showToast(response.getMessage());
				} else {
					if (response.getResult().equals("true")) { // 成功
						// 常规检测
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null)
							debugResponse(LOG_TAG, rawJsonResponse);
						// 写入缓存
						String url = getHttpUrl();
						// The cache key is built before onLoad increments pageNum, so it is the
						// URL this response came from.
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

			// 成功时解析数据
			private void dealResponseData(ArticleViewListResponseJson response) {

				List<ArticleView> viewList = response.getData();

				int my_firstArticleId = firstArticleId;
				// Page 0 replaces the list, and later pages append to it.
				if (pageNum == 0) {
					// 清空旧数据
					items.clear();
				}

				for (ArticleView view : viewList) {
					items.add(view);
				}
				// 消息显示加载
				if (pageNum == 0 && viewList.size() <= 0) {
					// An empty first page blocks the callback thread for one second and then swaps
					// in a no-data adapter with its own image.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 如果没有任何数据，显示提示信息
					XListViewAdapterNoData noDataAdapter = new XListViewAdapterNoData(
							mcontext);
					noDataAdapter.setItemLayout(R.layout.no_data);
					noDataAdapter.setImageRes(R.drawable.no_like_mind);
					mListView.setAdapter(noDataAdapter);

				} else if (pageNum == 0) {
					// A new adapter is built over the shared items list only for page 0; later
					// pages reuse it and just notify it of the added rows.
					mAdapter = new XListViewAdapterArticle<BXMainMindLikeActivity>(mcontext, items);
					mAdapter.setItemLayout(R.layout.activity_sub_article_list_item);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

				onLoad(viewList.size());
				dismissLoadingDialog();
				no_data_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					ArticleViewListResponseJson errorResponse) {

				dismissLoadingDialog();

				mListView.stopRefresh();
				mListView.stopLoadMore();
				isLoad = false;
				// A status of 0 means no HTTP response arrived, so a no-network message is shown
				// instead of the server's.
				if (statusCode == 0) {
					showToast(getString(R.string.no_network));
				} else {
					if (statusCode >= 400) {
						showToast(getString(R.string.error_server));
					}
					// 常规检测
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugThrowable(LOG_TAG, throwable);
					if (errorResponse != null)
						debugResponse(LOG_TAG, rawJsonData);

					// Tries to read the error body as the common response shape and show its
					// message; if parsing fails, the dialog is dismissed and nothing more is
					// shown.
					try {
						ObjectMapper mapper = new ObjectMapper();
						JsonFactory f = new JsonFactory();
						JsonParser jp = f.createParser(rawJsonData);
						PubResponseJson resp = mapper.readValues(jp,
								PubResponseJson.class).next();
						showToast(resp.getMessage());
					} catch (Exception e) {
						dismissLoadingDialog();
					}
					dismissLoadingDialog();
				}
			}

			@Override
			protected ArticleViewListResponseJson parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				// Turns the raw body into the list response type by taking the first value that
				// Jackson reads; a parse error is thrown to the handler.
				ObjectMapper mapper = new ObjectMapper();
				JsonFactory f = new JsonFactory();
				JsonParser jp = f.createParser(rawJsonData);
				return mapper.readValues(jp,
						ArticleViewListResponseJson.class).next();

			}

		};
	}

	@Override
	public String getDefaultURL() {
		// No default URL is given; each request builds its own URL through getHttpUrl.
		return null;
	}

	@Override
	public int getActivityTitle() {
		return 0;
	}

	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client,
			String requestUrl, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag) {
		// Sends a GET request for the given URL and headers with no request params; the entity
		// argument is not used.
		return client.get(BXMainMindLikeActivity.this, requestUrl, headers,
				null, responseHandler);
	}

}
