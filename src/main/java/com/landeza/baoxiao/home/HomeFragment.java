/*
 * Shows one paged list of article cards in an XListView, with the list type (`position`) choosing
 * the request URL, its parameters and whether a cached first page is shown at start. onRefresh and
 * onLoadMore set the isRefreshing/isLoading flags and call loadData. loadData posts the request,
 * and onResponseSuccess fills or extends the ArticleAdapter, advances pageNum and caches page 0.
 * onLoadingCompletion then clears the flags. Playing videos in cards are paused and released when
 * they scroll half out of view, when the page is hidden or paused, before each load, and on an
 * EventBus event. The fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.landeza.baoxiao.home;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.annotation.PermissionDenied;
import com.example.captain_miao.grantap.annotation.PermissionGranted;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.ArticleAdapter;
import com.landeza.baoxiao.adapter.ArticleAdapter.BaseViewHolder;
import com.landeza.baoxiao.adapter.ArticleAdapter.VideoViewHolder;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.discovery.CrossActivity;
import com.landeza.baoxiao.home.Configs.Constants;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.util.ACache;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.AbStrUtil;
import com.landeza.baoxiao.util.BitmapUtils;
import com.landeza.baoxiao.util.DebugLog;
import com.landeza.baoxiao.widget.CrossTips;
import com.landeza.baoxiao.widget.GuideUpAndDownDialog;
import com.landeza.baoxiao.widget.XListView;
import com.landeza.baoxiao.widget.XListViewFooter;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 * Filename:com.landeza.baoxiao.home.HomeFragment
 * Description:精选分类fragment
 * <p/>
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {

    //*************权限目前先放到一起
    String[] sdcardPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Each array holds one permission, and requestPermissions passes element 0 of each.
     */
    String[] readPhonePermission = new String[]{Manifest.permission.READ_PHONE_STATE};
    String[] cameraPermission = new String[]{Manifest.permission.CAMERA};

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list;
    }


    @Override
    protected void findViews(View view) {
        // These two views are shared with the scroll listener, the HTTP callbacks and
        // stopPlayingVideo, which mostly test homeList for null before use.
        homeList = (XListView) view.findViewById(R.id.home_list);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
    }

    @Override
    protected void setListener() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission check runs together with a direct refresh; if the granted
                // callback's own onRefresh arrives while this request still runs, the isRefreshing
                // guard drops it.
                requestPermissions();
                onRefresh();
            }
        });
        homeList.setPullRefreshEnable(true);
        homeList.setPullLoadEnable(true);
        homeList.setXListViewListener(this);

        // On each scroll step, a video in the first or last visible row is paused and released
        // once its vertical midpoint leaves the list's on-screen area; when scrolling stops, the
        // one-time gesture guide may be shown.
        homeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Reused buffers for getLocationOnScreen, so the frequent onScroll callbacks fill
            // existing arrays.
            int[] listLocation = new int[2];
            int[] firstChildLocation = new int[2];
            int[] lastChildLocation = new int[2];

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (homeList.getLastVisiblePosition() == homeList.getCount() - 1) {
                            Logger.d("onScroll %S", "bottom->");
                        }
                        if (homeList.getFirstVisiblePosition() == 0) {
                            Logger.d("onScroll %s", "top->sss");
                        }

                        //提示用户介绍手势
                        if (homeList.getFirstVisiblePosition() == 5 && !SettingsManager.isShowActionTips()) {
                            SettingsManager.setShowActionTips(true);
                            //显示用户操作动作
                            View mView = homeList.getChildAt(0);

                            int[] size = BitmapUtils.getScreenSize(getActivity());
                            // The dialog is shown only if the first child's bottom plus 200 pixels
                            // is less than size[1] from BitmapUtils.getScreenSize; it is placed at
                            // the screen location of that card's `up` view, and a holder or `up`
                            // view that is null shows nothing.
                            if (mView.getBottom() + 200 < size[1]) {
                                BaseViewHolder mViewHolder = (BaseViewHolder) mView.getTag();
                                if (mViewHolder != null) {
                                    if (mViewHolder.up != null) {
                                        mViewHolder.up.getLeft();
                                        mViewHolder.up.getTop();
                                        int[] location = new int[2];
                                        mViewHolder.up.getLocationOnScreen(location);//获取赞按钮到屏幕的距离
                                        new GuideUpAndDownDialog(getActivity(), location[0], location[1]).show();
                                    }
                                }
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                homeList.getLocationOnScreen(listLocation);

                View mView = homeList.getChildAt((0));
                if (mView != null) {
                    int headCount = homeList.getHeaderViewsCount();
                    // Adapter positions include header views, so subtracting the header count
                    // turns a position into a data index; an index below zero (a header) or past
                    // the data size (the footer) is skipped.
                    if (!(homeList.getFirstVisiblePosition() - headCount < 0 || firstVisibleItem - headCount >= articleAdapter.getData().size())) {
                        if (articleAdapter.getData().get(homeList.getFirstVisiblePosition() - headCount).isVideo()) {
                            VideoViewHolder mViewHolder = (VideoViewHolder) mView.getTag();
                            if (mViewHolder.videoview != null) {
                                mViewHolder.videoview.getLocationOnScreen(firstChildLocation);

                                int height = mViewHolder.videoview.getMeasuredHeight();
                                // Holds when the video's midpoint is above the list's top edge:
                                // list top 100, video top -50 and height 200 give 100 - 100 - 50 =
                                // -50 < 0, so the video stops; a fullscreen video, or one where
                                // canStop is false, keeps playing.
                                if ((height / 2) - listLocation[1] + firstChildLocation[1] < 0) {
                                    if (mViewHolder.videoview != null) {
                                        if (!mViewHolder.videoview.isFullscreen() && mViewHolder.videoview.canStop()) {
                                            mViewHolder.videoview.pause();
                                            mViewHolder.videoview.release();
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                //最后一行
                mView = homeList.getChildAt(homeList.getLastVisiblePosition() - firstVisibleItem);
                if (mView != null) {

                    int headCount = homeList.getHeaderViewsCount();
                    if (!(homeList.getLastVisiblePosition() - headCount < 0 ||
                            //数据也可能改变
                            homeList.getLastVisiblePosition() - headCount >= articleAdapter.getData().size())) {
                        if (articleAdapter.getData().get(homeList.getLastVisiblePosition() - headCount).isVideo()) {
                            VideoViewHolder mViewHolder = (VideoViewHolder) mView.getTag();
                            if (mViewHolder.videoview != null) {
                                mViewHolder.videoview.getLocationOnScreen(lastChildLocation);
                                int height = mViewHolder.videoview.getMeasuredHeight();
                                // The mirror test for the last row: the video's midpoint, measured
                                // from the list's top, lies below the list's measured height.
                                if ((height / 2) + lastChildLocation[1] - listLocation[1] > homeList.getMeasuredHeight()) {
                                    if (mViewHolder.videoview != null) {
                                        if (!mViewHolder.videoview.isFullscreen()
                                                && mViewHolder.videoview.canStop()) {
                                            mViewHolder.videoview.pause();
                                            mViewHolder.videoview.release();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {
        // Only the tag, channel, favourite and cross lists refresh here; other list types may
        // first show cached data from onViewCreated.
        if (position == Constants.TYPE_TAG || position == Constants.TYPE_CHANNEL || position == Constants.TYPE_FAVOURITE || position == Constants.TYPE_CROSS) {
            onRefresh();
        }
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * EventBus delivers these events on the main thread by this method's name; type 1 stops the
     * video at a data position and type 2 refreshes the cross list.
     */
    public void onEventMainThread(BXEvent event) {
        switch (event.getType()) {
            case 1:
                // Maps a data position to a child index: data position 3, one header and first
                // visible position 2 give child 3 + 1 - 2 = 2; a position off screen gives no
                // child, and nothing happens.
                View view = homeList.getChildAt(event.getPosition() + homeList.getHeaderViewsCount() - homeList.getFirstVisiblePosition());
                if (view != null) {
                    if (view.getTag() instanceof VideoViewHolder) {
                        VideoViewHolder mViewHolder = (VideoViewHolder) view.getTag();
                        if (mViewHolder.videoview != null) {
                            if (!mViewHolder.videoview.isFullscreen() && mViewHolder.videoview.canStop()) {
                                mViewHolder.videoview.pause();
                                mViewHolder.videoview.release();
                            }
                        }
                    }
                }
                break;
            case 2:
                if (position == Constants.TYPE_CROSS) {
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    //设置Type
    public void setType(int pos) {
        // The type set here is what getRequestUrl, getRequestParams and getCacheKey read.
        this.position = pos;
    }

    //获取Type
    public int getType() {
        return this.position;
    }


    //获取URL
    public String getRequestUrl(int position) {
        // Only the hottest, favourite and cross types change this; every other type, and any
        // unknown one, posts to the list URL.
        String url = "article/list.html";
        switch (position) {
            case Constants.TYPE_CHOICE:
                url = "article/list.html";
                break;
            case Constants.TYPE_PICTURE:
            case Constants.TYPE_VIDEO:
            case Constants.TYPE_NEWEST:
                url = "article/list.html";
                break;
            case Constants.TYPE_HOTEST:
                url = "article/hotList.html";
                break;
            case Constants.TYPE_CHANNEL:
                url = "article/list.html";
                break;
            case Constants.TYPE_TAG:
                url = "article/list.html";
                break;
            case Constants.TYPE_FAVOURITE:
                url = "user/like/myLikeList.html";
                break;
            case Constants.TYPE_CROSS:
                url = "article/timeCross.html";
                break;
            default:
                break;
        }
        return url;
    }

    //获取参数
    public RequestParams getRequestParams(int position, int pageNum) {
        // Channel and tag lists add the typeId or tagId read from the fragment arguments; an
        // unknown type falls back to the recommend parameters.
        RequestParams params;
        switch (position) {
            case Constants.TYPE_CHOICE:
                params = HttpParams.getArticleRecommendParams(pageNum);
                break;
            case Constants.TYPE_PICTURE:
                params = HttpParams.getArticlePicParams(pageNum);
                break;
            case Constants.TYPE_VIDEO:
                params = HttpParams.getArticleVideoParams(pageNum);
                break;
            case Constants.TYPE_NEWEST:
                params = HttpParams.getArticleNewestParams(pageNum);
                break;
            case Constants.TYPE_HOTEST:
                params = HttpParams.getArticleHotestParams(pageNum);
                break;
            case Constants.TYPE_CHANNEL:
                params = HttpParams.getArticleDiscoveryTypeParams(pageNum, typeId);
                break;
            case Constants.TYPE_TAG:
                params = HttpParams.getArticleDiscoveryTagParams(pageNum, tagId);
                break;
            case Constants.TYPE_FAVOURITE:
                params = HttpParams.getMyFavouriteParams(pageNum);
                break;
            case Constants.TYPE_CROSS:
                params = HttpParams.getCrossParams(pageNum);
                break;
            default:
                params = HttpParams.getArticleRecommendParams(pageNum);
                break;
        }
        return params;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys are read back in onCreate, so a recreated fragment keeps its list type and
        // the next page to request.
        savedInstanceState.putInt("position", position);
        savedInstanceState.putInt("pageNum", pageNum);

    }

    public String getCacheKey() {
        //remove pagenum
        String cacheKey = getRequestUrl(position) + "?" + getRequestParams(position, 0).toString();
        Logger.d("cache %s", cacheKey);
        return cacheKey;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Arguments come first and saved state is applied after, so a restored position and
        // pageNum override the argument values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("typeId")) {
                typeId = bundle.getInt("typeId");
            }
            if (bundle.containsKey("tagId")) {
                tagId = bundle.getInt("tagId");
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
        }
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt("position");
            pageNum = savedInstanceState.getInt("pageNum");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载缓存
        if (pageNum == 0 && position != Constants.TYPE_CHANNEL &&
                position != Constants.TYPE_TAG
                && position != Constants.TYPE_FAVOURITE && position != Constants.TYPE_CROSS) {
            ArticleViewListResponseJson responseJson = (ArticleViewListResponseJson) ACache.get(BXApplication.getInstance())
                    .getAsObject(getCacheKey());
            if (responseJson != null) {
                List<ArticleView> data = responseJson.getData();
                if (data != null && !data.isEmpty()) {
                    if (articleAdapter == null) {
                        articleAdapter = new ArticleAdapter(getActivity(), data, homeList);
                        homeList.setAdapter(articleAdapter);
                    }
                    // After a non-empty cached page, pageNum becomes 1, so a load more asks for
                    // page 1; a refresh sets it back to 0.
                    pageNum++;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A page becoming visible without an adapter starts a refresh.
            if (articleAdapter == null && (position != Constants.TYPE_CHANNEL ||
                    position != Constants.TYPE_TAG ||
                    position != Constants.TYPE_FAVOURITE
                    || position != Constants.TYPE_CROSS)) {
                onRefresh();
            }
        } else {
            // A page leaving view stops any playing video in its visible rows, as onPause does.
            if (null != homeList && null != articleAdapter) {
                if (null != articleAdapter.getData()) {
                    stopPlayingVideo();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayingVideo();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }

    private void stopPlayingVideo() {
        if (null != homeList && null != articleAdapter) {
            // Walks the visible children and stops each playing video card: first visible 1, last
            // 4 and one header give 4 children, and child 0 maps to data index 0.
            int firstPosition = homeList.getFirstVisiblePosition();
            int lastPosition = homeList.getLastVisiblePosition();
            int size = lastPosition - firstPosition + 1;
            int headCount = homeList.getHeaderViewsCount();
            Logger.d("position %s", "__>" + firstPosition + "," + lastPosition + "," + size + ",");
            for (int i = 0; i < size; i++) {

                View view = homeList.getChildAt(i);

                //卡片index
                int index = i + firstPosition - headCount;

                // Header and footer rows have no data index and are skipped, as are non-video
                // cards, so only video cards' tags are cast to VideoViewHolder.
                if (index < 0 || index >= articleAdapter.getData().size()) {
                    continue;
                }
                //普通卡片
                if (!articleAdapter.getData().get(index).isVideo()) {
                    continue;
                }

                VideoViewHolder mViewHolder = (VideoViewHolder) view.getTag();
                if (mViewHolder.videoview != null) {
                    if (!mViewHolder.videoview.isFullscreen() && mViewHolder.videoview.canStop()) {
                        mViewHolder.videoview.pause();
                        mViewHolder.videoview.release();
                    }
                }
            }
        }
    }

    private void loadData() {
        String url = getRequestUrl(position);
        // pageNum is read at call time: onRefresh sets it to 0 first, and onLoadMore uses the
        // value left by the last successful page.
        BXHttpAgent.post(
                url, getRequestParams(position, pageNum),
                new JsonResponseHandler<ArticleViewListResponseJson>(
                        ArticleViewListResponseJson.class) {


                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        DebugLog.d("onProgress:current:" + (bytesWritten / totalSize));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DebugLog.d("onFinish");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                        DebugLog.d("onRetry=" + retryNo);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        DebugLog.d("onStart");
                        // The loading dialog is shown on start and dismissed in onFinish.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          ArticleViewListResponseJson response) {
                        if (isAdded()) {
                            // The list is made visible again when it is showing nothing, for
                            // example after onFailure has replaced it with the empty view.
                            if ((articleAdapter == null || articleAdapter.getData().isEmpty()) && null != homeList) {
                                homeList.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }

                            onResponseSuccess(response);

                            // pageNum has already been increased by onResponseSuccess, so pageNum
                            // - 1 == 0 means the first page of the position 9 list; an empty page,
                            // or an answer without data, leaves pageNum as it was and gets no tip.
                            if (position == Constants.TYPE_CROSS && (pageNum - 1 == 0) && response.getData() != null && !response.getData().isEmpty()) {
                                if (crossTips == null) {
                                    crossTips = new CrossTips();
                                }
                                // The cross list is expected inside CrossActivity; the tip shows
                                // the first article's publicTime, parsed as a Long, formatted with
                                // AbDateUtil.dateFormatYMD.
                                crossTips.showPopWindow(getActivity(), ((CrossActivity) getActivity()).findViewById(R.id.container_top)
                                        , "随机穿越到" + AbDateUtil.getStringByFormat((Long.valueOf(response.getData().get(0).getPublicTime())),
                                                AbDateUtil.dateFormatYMD));
                            }

                        } else {
                            // A reply for a fragment that is not added is dropped, but the flags
                            // still reset so a later refresh is not ignored.
                            onLoadingCompletion();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          String rawJsonData,
                                          ArticleViewListResponseJson errorResponse) {
                        DebugLog.d("onFailure:" + statusCode + "response="
                                + rawJsonData);

                        // With no cards shown, the list is swapped for the empty view, whose click
                        // asks for permissions and retries.
                        if (articleAdapter == null || articleAdapter.getData().isEmpty()) {
                            homeList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // Status 0 shows the no-network toast and 400 or above the server-error
                        // toast; other codes are only logged, and toasts are skipped when the
                        // fragment is not added.
                        if (statusCode == 0) {
                            if (isAdded())
                                ToastUtils.showLongToast(getActivity(), getActivity().getResources().getString(R.string.no_network));
                        } else if (statusCode >= 400) {
                            if (isAdded())
                                ToastUtils.showLongToast(getActivity(), getActivity().getResources().getString(R.string.error_server));
                        }
                        // The flags are reset on failure too; otherwise the isRefreshing guard
                        // would drop every later pull-to-refresh.
                        onLoadingCompletion();
                    }
                });
    }

    private void onResponseSuccess(ArticleViewListResponseJson response) {
        if (response != null) {
            List<ArticleView> data = response.getData();
            if (data != null && !data.isEmpty()) {
                // The first non-empty page creates the adapter; afterwards a refresh clears the
                // old cards before adding the new ones, and a load more only appends.
                if (articleAdapter == null) {
                    articleAdapter = new ArticleAdapter(getActivity(), data, homeList);
                    homeList.setAdapter(articleAdapter);
                } else {
                    if (isRefreshing()) {
                        setRefreshing(false);
                        articleAdapter.clearData();
                    }
                    articleAdapter.addData(data);
                }
                // Only page 0 is cached, under the page-independent key, and this runs before the
                // increment, so a later page never replaces the cached first page.
                if (pageNum == 0) {
                    ACache.get(BXApplication.getInstance()).put(getCacheKey(), response);
                }
                // pageNum grows only on a non-empty page; an empty or missing data list sets the
                // footer to no-more and leaves pageNum as it was.
                pageNum++;
                homeList.getmFooterView().setState(XListViewFooter.STATE_NORMAL);
            } else {
                homeList.getmFooterView().setState(XListViewFooter.STATE_NOMORE);
            }
        }
        onLoadingCompletion();
    }


    @Override
    public void onRefresh() {
        DebugLog.d("onRefresh");
        // A refresh already running drops this call; otherwise any playing video is stopped and
        // page 0 is requested.
        if (isRefreshing()) {
            DebugLog.d("isRefreshing");
        } else {
            DebugLog.d("onRefreshing");
            stopPlayingVideo();
            setLoading(true);
            setRefreshing(true);
            pageNum = 0;
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing only while a load is running and no refresh is; otherwise any playing video
        // is stopped and page pageNum is requested.
        if (!isRefreshing() && isLoading()) {
        } else {
            stopPlayingVideo();
            setLoading(true);
            loadData();
        }
    }

    /**
     * 刷新完成重置一些标志位
     */
    public void onLoadingCompletion() {
        // Called after every response, including one for a fragment that is not added, so both
        // flags are always reset; the list's refresh and load-more indicators stop and the refresh
        // time is stamped.
        setRefreshing(false);
        setLoading(false);
        if (null != homeList) {
            homeList.stopRefresh();
            homeList.stopLoadMore();
            homeList.setRefreshTime(AbStrUtil.formatDate());
        }
    }

    /**
     * 权限管理里面注解的方法权限被授予后调用的方法，方法命名不限制
     */
    @PermissionGranted
    public void permissionGranted() {
        //权限授予
    }

    /**
     * 权限管理里面注解的方法权限被禁止后调用的方法，方法命名不限制
     */
    @PermissionDenied
    public void permissionDenied() {
        //权限拒绝
    }

    private void requestPermissions() {
        // Asks for storage, camera and phone-state permissions together; the list refreshes on
        // grant and a short toast shows on denial.
        CheckPermission.from(getActivity())
                .setPermissions(sdcardPermission[0], cameraPermission[0], readPhonePermission[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->爆笑姐夫->权限 中开启存储空间和相册拍照等权限，以正常使用应用功能。拒绝授权将无法正常使用。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        onRefresh();
                    }
                    @Override
                    public void permissionDenied() {
                        Toast.makeText(getActivity(), "拒绝授权将无法使用应用功能。", Toast.LENGTH_SHORT).show();
                    }
                })
                .check();
    }

    /**
     * The list type, used by getRequestUrl and getRequestParams and set by setType, the arguments
     * or saved state.
     */
    int position = 0;
    /**
     * Both flags are set by onRefresh or onLoadMore and cleared only by onLoadingCompletion;
     * onRefreshing is also cleared in onResponseSuccess before the old cards are removed.
     */
    private boolean isRefreshing;
    private boolean isLoading;
    /**
     * Index of the next page to request: 0 before any data, and one more after each non-empty
     * page.
     */
    int pageNum = 0;
    ArticleAdapter articleAdapter;
    XListView homeList;
    LinearLayout emptyView;
    boolean scrollFlag = false;
    int lastVisibleItemPosition = 0;// 标记上次滑动位置
    int mfirstVisibleItem = 0;
    int mvisibleItemCount = 0;
    int mtotalItemCount = 0;
    /**
     * Read from the arguments in onCreate and sent only by the channel and tag parameter builders.
     */
    int typeId = 0; //Fragment Args
    int tagId = 0;
    CrossTips crossTips;


}
