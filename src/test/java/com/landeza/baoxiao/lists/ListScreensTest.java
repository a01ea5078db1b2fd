/*
 * Drives the older article list screens under Robolectric: the index, the find page, lists by hot,
 * type or tag, and search. Each test opens real activities through `open`, then polls with
 * `AppTestSupport.waitFor` until the network answers from the server returned by
 * `AppTestSupport.server()` reach the list. Later tests redirect requests by setting the
 * `baoxiao.api.url` system property to a failing or refusing path, then call
 * `AppTestSupport.server()` again before checking a page against the server. Because screens read
 * and write a shared cache, a second open of a screen can show rows at once without waiting.
 */
package com.landeza.baoxiao.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXArticleListViewActivity;
import com.landeza.baoxiao.activity.BXArticleSearchListActivity;
import com.landeza.baoxiao.activity.BXMainFindActivity;
import com.landeza.baoxiao.activity.BXMainIndexActivity;
import com.landeza.baoxiao.activity.BaseActivity;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.service.UpdateService;
import com.landeza.baoxiao.widget.XListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The older list screens: index, find, list by kind and search, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() {
        // Called before every test so each one starts against the server; tests that redirect the
        // API address also call it again in their `finally` blocks or before their next load.
        AppTestSupport.server();
    }

    /**
     * Extras are read as key/value pairs. An odd count throws `ArrayIndexOutOfBoundsException` at
     * `extras[i + 1]`, and every value is put as a String.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // `setup()` runs create, start and resume, so any load the screen starts as it opens is
        // already under way when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static XListView list(Activity activity) {
        // The index screen keeps its list under its own id, while the list, search and find
        // screens share one id.
        return (XListView) activity.findViewById(activity instanceof BXMainIndexActivity
                ? R.id.id_action_main_index_list : R.id.id_action_article_list);
    }

    private static ListAdapter rows(XListView list) {
        // `XListView` wraps its rows in a `HeaderViewListAdapter` for the header and footer, so
        // this unwraps it. It returns null while no page has been set.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int count(XListView list) {
        // Counts only article rows: header and footer are excluded, and a screen with no adapter
        // yet counts 0.
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    private static String title(XListView list, int position) {
        // Builds a fresh row view rather than reading one on screen, so it works without a layout
        // pass.
        return ((TextView) rows(list).getView(position, null, list).findViewById(R.id.id_main_index_list_item_title)).getText().toString();
    }

    /** Pulls the list down far enough to refresh and waits for the first page. */
    private static void pull(XListView list, int expected) {
        // A drag from y=10 to y=500 (490 pixels) is treated as past the refresh threshold on
        // release; the timestamps are all 0, as only positions matter here.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
        // Settling first lets the refresh request start before polling; otherwise a page already
        // showing `expected` rows would pass at once.
        AppTestSupport.settle(1000);
        AppTestSupport.waitFor(expected + " rows", () -> count(list) == expected);
    }

    /** Taps a row and checks that it opens the detail page with its article. */
    private static void opensDetail(Activity activity, XListView list, int position) {
        // The title is read before the click so it can be compared with the article carried in the
        // started intent.
        String title = title(list, position);
        rows(list).getView(position, null, list).performClick();
        // `getNextStartedActivity` removes the intent it returns, so each call sees only
        // activities started since the previous one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, ((ArticleView) next.getSerializableExtra("article")).getTitle());
    }

    private static Intent tap(Activity activity, View view, String title) {
        // Every tile or tag on the find page is expected to pass its label as `titleTextStr`; the
        // intent is returned for further checks.
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, next.getStringExtra("titleTextStr"));
        return next;
    }

    @Test
    public void indexRegistersPushRefreshesLoadsMoreShowsTheCachedPageAndOpensARow() {
        // The index loads its first page and registers for push on open; `isFirstEntryMain`
        // turning false marks the registration as done.
        BXMainIndexActivity index = open(BXMainIndexActivity.class);
        XListView list = list(index);
        AppTestSupport.waitFor("push registration", () -> !SettingsManager.isFirstEntryMain());
        AppTestSupport.waitFor("the first page on open", () -> count(list) == 20);
        // No update dialog is expected here because the version property is not set in this test.
        assertNull(ShadowDialog.getLatestDialog());
        // A row shows its author's picture.
        org.junit.Assert.assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) rows(list).getView(0, null, list)
                .findViewById(R.id.id_main_index_list_item_headImg)).getController());

        // A refresh still showing 20 rows shows the first page replaces the list rather than
        // adding to it.
        pull(list, 20);
        list.getmFooterView().performClick();
        // The second page adds 2 rows, giving 20 + 2 = 22.
        AppTestSupport.waitFor("the second page", () -> count(list) == 22);

        // No wait follows: the new screen must show 20 rows straight away, from the cache that the
        // first screen filled.
        BXMainIndexActivity again = open(BXMainIndexActivity.class);
        assertEquals(20, count(list(again)));
        assertEquals(title(list, 0), title(list(again), 0));
        opensDetail(again, list(again), 1);
    }

    @Test
    public void indexOffersANewVersionOnceIn12Hours() {
        // With this property set, the index is expected to offer an update. The property is
        // cleared in `finally` so later tests get no dialog.
        System.setProperty("api.version", "231");
        try {
            open(BXMainIndexActivity.class);
            AppTestSupport.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("是否更新版本2.3.0到最新版本2.3.1", shadowOf(dialog).getMessage().toString());
            // Accepting starts `UpdateService` with the download URL, checked below through the
            // application's started-service queue.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.settle(50);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            assertTrue(service.getStringExtra("url").endsWith("media/baoxiao.apk"));

            // After a reset, a second open within the 12-hour window must settle for a full second
            // without showing any dialog.
            ShadowDialog.reset();
            open(BXMainIndexActivity.class);
            AppTestSupport.settle(1000);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("api.version");
        }
    }

    @Test
    public void findShowsTypesAndTagsFromServerThenCacheAndOpensListsAndSearch() {
        BXMainFindActivity find = open(BXMainFindActivity.class);
        TextView pets = (TextView) find.findViewById(R.id.id_main_find_type_2);
        // Type tiles are filled from the server's type list, so the test waits for the second
        // tile's label.
        AppTestSupport.waitFor("type tiles", () -> "萌宠".equals(pets.getText().toString()));
        LinearLayout tags = (LinearLayout) find.findViewById(R.id.id_main_find_tag_layout);
        AppTestSupport.waitFor("tag rows", () -> tags.getChildCount() == 3);
        // Tiles with a type from the server are visible and the rest are hidden; this answer fills
        // the fifth tile but not the sixth.
        assertEquals(View.VISIBLE, find.findViewById(R.id.id_main_find_typeLayout_5).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.id_main_find_typeLayout_6).getVisibility());
        assertEquals(Color.parseColor("#FF9800"),
                ((ColorDrawable) find.findViewById(R.id.id_main_find_typeLayout_2).getBackground()).getColor());

        // A type tile passes its id and its background colour as a hex string, so the list screen
        // can colour its title bar to match.
        Intent type = tap(find, pets, "萌宠");
        assertEquals(BXArticleListViewActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("2", type.getStringExtra("typeId"));
        assertEquals("#FF9800", type.getStringExtra("titleColor"));
        // The fifth tile is expected to pass white as its title colour.
        assertEquals("#ffffff", tap(find, find.findViewById(R.id.id_main_find_type_5), "其他").getStringExtra("titleColor"));
        // Tag rows are built at run time, each holding a view with the same id, so the second row
        // is found through its child.
        assertEquals("3", tap(find, tags.getChildAt(1).findViewById(R.id.id_main_find_tag), "神回复").getStringExtra("tagId"));
        // These click handlers are called with a null view, so they must not use their argument.
        find.onClickHot(null);
        assertEquals("1", shadowOf(find).getNextStartedActivity().getStringExtra("bisHot"));
        find.onClickUp(null);
        assertEquals("上升最快", shadowOf(find).getNextStartedActivity().getStringExtra("titleTextStr"));

        TextView search = (TextView) find.findViewById(R.id.id_main_find_search);
        // Whitespace-only input starts nothing, while " 猫 " below is trimmed to "猫" and the box is
        // cleared after the search starts.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(shadowOf(find).getNextStartedActivity());
        search.setText(" 猫 ");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(BXArticleSearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("猫", next.getStringExtra("searchKey"));
        assertEquals("", search.getText().toString());

        // a second visit draws both lists from the cache as it opens, with no loading dialog
        ShadowDialog.reset();
        // The loading dialog being absent shows both the types and the tags came from the cache
        // rather than from a request.
        BXMainFindActivity again = open(BXMainFindActivity.class);
        assertEquals("萌宠", ((TextView) again.findViewById(R.id.id_main_find_type_2)).getText().toString());
        assertEquals(3, ((LinearLayout) again.findViewById(R.id.id_main_find_tag_layout)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void listShowsItsKindUnderItsTitleRefreshesLoadsMoreAndOpensARow() {
        BXArticleListViewActivity hot = open(BXArticleListViewActivity.class, "bisHot", "1", "titleTextStr", "最热门");
        assertEquals("最热门", ((TextView) hot.findViewById(R.id.id_main_find_typeList_title_text)).getText().toString());
        XListView list = list(hot);
        AppTestSupport.waitFor("the first page on open", () -> count(list) == 20);
        pull(list, 20);
        // After a refresh, the first row of the hot list is a known article from the server's
        // data.
        assertEquals("当你对猫说不", title(list, 0));
        list.getmFooterView().performClick();
        AppTestSupport.waitFor("the second page", () -> count(list) == 22);
        // Row 21 is the last one, from the second page, so the detail page must also open rows
        // added by a load-more.
        opensDetail(hot, list, 21);

        BXArticleListViewActivity pets = open(BXArticleListViewActivity.class, "typeId", "2", "titleTextStr", "萌宠", "titleColor", "#FF9800");
        // The colour passed as `titleColor` is parsed and set as the title bar's background.
        assertEquals(Color.parseColor("#FF9800"),
                ((ColorDrawable) pets.findViewById(R.id.id_main_find_typeList_title).getBackground()).getColor());
        // The type and tag lists are shorter than one page (8 and 4 rows), so they are checked by
        // count alone.
        AppTestSupport.waitFor("pets", () -> count(list(pets)) == 8);
        BXArticleListViewActivity replies = open(BXArticleListViewActivity.class, "tagId", "3", "titleTextStr", "神回复");
        AppTestSupport.waitFor("replies", () -> count(list(replies)) == 4);
        assertEquals("神回复合集：问路篇", title(list(replies), 0));
    }

    @Test
    public void searchShowsResultsSearchesAgainOnDoneLoadsMoreAndShowsNoArticle() {
        // The screen copies `searchKey` into its own search box and searches at once.
        BXArticleSearchListActivity search = open(BXArticleSearchListActivity.class, "searchKey", "猫");
        XListView list = list(search);
        AppTestSupport.waitFor("results", () -> count(list) == 4);
        TextView box = (TextView) search.findViewById(R.id.id_main_find_search);
        assertEquals("猫", box.getText().toString());
        opensDetail(search, list, 0);

        // A new search from the box replaces the earlier results: 4 rows for "猫" become 13 for the
        // trimmed "的".
        box.setText(" 的 ");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.waitFor("new results", () -> count(list) == 13);
        // The 13 results fit one page, so loading more gives a toast and leaves the count
        // unchanged.
        list.startLoadMore();
        AppTestSupport.waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, count(list));

        box.setText("没有这种文章");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A search with no results swaps in `XListViewAdapterNoData` rather than leaving the list
        // without an adapter.
        AppTestSupport.waitFor("no article", () -> rows(list) instanceof XListViewAdapterNoData);
    }

    @Test
    public void aServerErrorIsToastedAndLeavesTheListEmpty() {
        // Points every request at a path the server does not serve, so the pull gets an error and
        // no rows arrive (expected count 0).
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + "gone/");
        try {
            BXArticleListViewActivity hot = open(BXArticleListViewActivity.class, "bisHot", "1");
            pull(list(hot), 0);
            AppTestSupport.waitFor("error", () -> "无此接口".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowToast.showedToast(hot.getString(R.string.error_server)));
            // A failed first load sets no adapter at all, unlike an empty answer, which shows the
            // no-data adapter.
            assertNull(list(hot).getAdapter());
        } finally {
            AppTestSupport.server();
        }
    }

    /** A list that needs a sign-in: the stand-in server refuses it in a 200 answer with code 902. */
    private static final String REFUSED = "user/like/myLikeList.html?from=";

    private static void answerFrom(String path) {
        // Requests are expected to follow this property, so one call moves every later request on
        // any open screen.
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + path);
    }

    /** A load-more that fails (404) and one that is refused (902), then one against the server again. */
    private static void loadMoreAfterErrors(Runnable loadMore) {
        // Each pair holds a path and the toast expected for it: first a 404, then a code-902
        // refusal.
        for (String[] error : new String[][] {{"gone/", "无此接口"}, {REFUSED, "请先登录"}}) {
            answerFrom(error[0]);
            loadMore.run();
            AppTestSupport.waitFor(error[1], () -> error[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The last load-more expects a real page, so this call must point requests back at the
        // server.
        AppTestSupport.server();
        loadMore.run();
    }

    @Test
    public void aFailedOrRefusedPageLeavesLoadMoreOpen() {
        BXArticleListViewActivity hot = open(BXArticleListViewActivity.class, "bisHot", "1");
        AppTestSupport.waitFor("the first page", () -> count(list(hot)) == 20);
        // After two failed load-mores the footer still works, so a failure must not leave
        // load-more stuck as in progress.
        loadMoreAfterErrors(() -> list(hot).getmFooterView().performClick());
        AppTestSupport.waitFor("the second page", () -> count(list(hot)) == 22);

        BXMainIndexActivity index = open(BXMainIndexActivity.class);
        AppTestSupport.waitFor("the first page", () -> count(list(index)) == 20);
        loadMoreAfterErrors(() -> list(index).getmFooterView().performClick());
        AppTestSupport.waitFor("the second page", () -> count(list(index)) == 22);

        BXArticleSearchListActivity search = open(BXArticleSearchListActivity.class, "searchKey", "的");
        AppTestSupport.waitFor("results", () -> count(list(search)) == 13);
        // Search has no second page, so the final load-more ends in the no-more toast, which also
        // shows load-more was re-enabled.
        loadMoreAfterErrors(list(search)::startLoadMore);
        AppTestSupport.waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLoadMoreAnsweredAfterANewSearchLeavesTheList() {
        BXArticleSearchListActivity search = open(BXArticleSearchListActivity.class, "searchKey", "的");
        XListView list = list(search);
        AppTestSupport.waitFor("results", () -> count(list) == 13);
        list.startLoadMore();
        // Advances the main looper by 500 ms so the load-more's request is under way before the
        // search term changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the new search fails, so only the earlier load-more's answer (an empty page 1) could change the list
        answerFrom("gone/");
        TextView box = (TextView) search.findViewById(R.id.id_main_find_search);
        box.setText("猫");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.waitFor("the failed search", () -> "无此接口".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.settle(1000);
        // The count staying at 13 after settling shows the stale load-more answer was dropped and
        // did not replace the results.
        assertEquals(13, count(list));
    }

    @Test
    public void findClosesItsDialogWhenBothListsAreRefused() {
        // Both of the find page's requests, types and tags, get the code-902 answer, each giving
        // one toast.
        answerFrom(REFUSED);
        open(BXMainFindActivity.class);
        AppTestSupport.waitFor("both refusals", () -> ShadowToast.shownToastCount() == 2);
        // The loading dialog must close after the second answer even though neither one brought
        // data.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answersWithoutADataListLeaveTheScreensEmpty() throws IOException {
        // Every path gets a successful answer with null data, to check that screens do not fail on
        // a missing list.
        HttpServer noData = AppTestSupport.answerEveryPathWith("{\"code\":\"0\",\"result\":\"true\",\"message\":\"成功\",\"data\":null}");
        try {
            open(BXMainFindActivity.class);
            // The cache is keyed by request URL, and an entry under each key shows that both
            // answers were handled and stored.
            AppTestSupport.waitFor("both answers", () -> BaseActivity.getACache().getAsObject(RequestURL.getArticleTypeListUrl()) != null
                    && BaseActivity.getACache().getAsObject(RequestURL.getArticleTagListUrl()) != null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            BXArticleListViewActivity hot = open(BXArticleListViewActivity.class, "bisHot", "1");
            BXArticleSearchListActivity search = open(BXArticleSearchListActivity.class, "searchKey", "猫");
            // Both lists are expected to show the no-data adapter rather than stay without one.
            AppTestSupport.waitFor("empty lists", () -> rows(list(hot)) instanceof XListViewAdapterNoData
                    && rows(list(search)) instanceof XListViewAdapterNoData);
        } finally {
            // Stopped with no delay in `finally` so the temporary server does not outlive the
            // test.
            noData.stop(0);
        }
    }
}
