/*
 * Tests the home feed and the screens that reuse HomeFragment under Robolectric against the test
 * server from AppTestSupport.server(): tab loading, paging and pull-to-refresh, offline caching,
 * the update offer, row votes and plays, the cross and favourites lists, and the share dialog.
 * Each test builds an activity, then uses loaded() to wait until a fragment's adapter exists and
 * its request has finished, and row() to scroll an article into view before tapping its buttons.
 * refresh() fakes a downward drag on the list so tests can check that state set by taps comes back
 * from the server. Helpers sign a user in and post form data straight to the server, storing the
 * user on the application singleton as the app does.
 */
package com.landeza.baoxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXLoginRegistActivity;
import com.landeza.baoxiao.adapter.HomeAdapter;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.discovery.CrossActivity;
import com.landeza.baoxiao.mine.FavouriteActivity;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.service.UpdateService;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.widget.FloatingDialog;
import com.landeza.baoxiao.widget.Topbar;
import com.landeza.baoxiao.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/** Issue 6 jobs 1-4 and 6: the home feed, its rows, time-cross, favourites and the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void online() {
        // Every test gets a fresh server session before any activity starts.
        AppTestSupport.server();
        // A device has an ANDROID_ID (the app's deviceCode); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "home-test");
    }

    @After
    public void reset() {
        // The version override is removed after each test, so later tests see the server's default
        // version.
        System.clearProperty("api.version");
    }

    @Test
    public void feedTabsLoadTheirListsRefreshLoadMoreAndBackTwiceLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first dialog shown on opening home is the floating dialog.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof FloatingDialog);
        String[] titles = {"精选", "图片", "视频", "最新", "最热"};
        // Each tab's first page holds a different number of articles on the test server, checked
        // in tab order.
        int[] sizes = {9, 16, 6, 20, 20};
        for (int tab = 0; tab < 5; tab++) {
            assertEquals(titles[tab], home.homePagers.getAdapter().getPageTitle(tab));
            home.homePagers.setCurrentItem(tab);
            assertEquals(sizes[tab], loaded(home.fragments.get(tab)).articleAdapter.getCount());
        }
        assertTrue(home.fragments.get(2).articleAdapter.getItem(0).isVideo());
        assertEquals("当你对猫说不", home.fragments.get(4).articleAdapter.getItem(0).getTitle());

        HomeFragment newest = home.fragments.get(3);
        newest.homeList.getmFooterView().performClick();
        // The newest tab's second page adds two articles to the first twenty.
        AppTestSupport.waitFor("page 2", () -> newest.articleAdapter.getCount() == 22 && !newest.isLoading());
        refresh(newest);
        // A pull-to-refresh replaces the list with the first page only, so the count drops back to
        // twenty.
        assertEquals(20, newest.articleAdapter.getCount());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps home open; a second press finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineOpenShowsTheCachedFirstPageOrTheEmptyViewWhoseTapReloads() {
        // A first successful load fills the choice tab's cache.
        loaded(Robolectric.buildActivity(HomeActivity.class).setup().get().fragments.get(0));
        // Points the app's API at an unreachable address, so the next home's requests fail.
        System.setProperty("baoxiao.api.url", "http://127.0.0.1:1/");
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment cached = offline.fragments.get(0);
        AppTestSupport.waitFor("failed refresh", () -> !cached.isLoading() && !cached.isRefreshing());
        // Even though the refresh failed, the cached first page of nine articles is shown.
        assertEquals(9, cached.articleAdapter.getCount());
        assertEquals(View.VISIBLE, cached.homeList.getVisibility());

        offline.homePagers.setCurrentItem(1);
        HomeFragment pictures = offline.fragments.get(1);
        // The pictures tab has no cache, so the empty view appears together with the no-network
        // toast.
        AppTestSupport.waitFor("empty view", () -> pictures.emptyView.getVisibility() == View.VISIBLE && !pictures.isLoading());
        assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The server is set up again before the tap, and the reload through the empty view is then
        // expected to succeed.
        AppTestSupport.server();
        pictures.emptyView.performClick();
        assertEquals(16, loaded(pictures).articleAdapter.getCount());
        assertEquals(View.GONE, pictures.emptyView.getVisibility());
    }

    @Test
    public void homeOffersANewerVersionOnceAndItsOkStartsTheUpdateService() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.settle(500);
        assertNull(updateDialog());
        // Reporting a newer version number makes the next home offer an update.
        System.setProperty("api.version", "231");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor("update dialog", () -> updateDialog() != null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(50);
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The update service receives the package URL built from the server's base address.
        assertEquals(AppTestSupport.server().baseUrl() + "media/baoxiao.apk", service.getStringExtra("url"));
        // The shown-dialog record is cleared, so the last check sees only dialogs of the third
        // home, which must not offer the update again.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.settle(500);
        assertNull(updateDialog());
    }

    @Test
    public void rowsVoteOnceLikeTheHotCommentCountPlaysAndOpenTheDetail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment choice = loaded(home.fragments.get(0));
        View first = row(choice, 0);
        first.findViewById(R.id.up).performClick();
        // The first choice row is expected to read 46 up votes after the tap.
        assertEquals("顶:46", text(first, R.id.article_up));
        // A second vote on a voted row is refused with a toast and leaves the down count
        // unchanged.
        first.findViewById(R.id.down).performClick();
        assertEquals("您已顶过", ShadowToast.getTextOfLatestToast());
        assertEquals("砸:3", text(first, R.id.article_down));
        row(choice, 1).findViewById(R.id.down).performClick();
        assertEquals("砸:2", text(row(choice, 1), R.id.article_down));

        View video = row(choice, 2);
        int clicks = choice.articleAdapter.getItem(2).getClickNum();
        // Only the video row at position 2 shows the ad container.
        assertEquals(View.VISIBLE, video.findViewById(R.id.adContainer).getVisibility());
        assertEquals(View.GONE, row(choice, 0).findViewById(R.id.adContainer).getVisibility());
        video.findViewById(R.id.comment_up).performClick();
        // Tapping the hot comment's support count raises it to 3.
        assertEquals("3", text(video, R.id.comment_up));
        home.homePagers.setCurrentItem(2);
        HomeFragment videos = loaded(home.fragments.get(2));
        // Registers a one-second media info for the first video's URL, so the player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos.articleAdapter.getItem(0).getItemView().getGifPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(videos, 0).findViewById(R.id.videoview).performClick();
        AppTestSupport.settle(1000);

        home.homePagers.setCurrentItem(0);
        row(choice, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((ArticleView) detail.getSerializableExtra("article")).getId());
        // A plain row tap opens the detail with the article but no action extra, while the comment
        // button adds action 1.
        assertTrue(!detail.hasExtra("action"));
        row(choice, 1).findViewById(R.id.comment).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("action", -1));

        // After a refresh from the server, the earlier votes, comment support, support flag and
        // one more click are expected to persist.
        refresh(choice);
        assertEquals("顶:46", text(row(choice, 0), R.id.article_up));
        assertEquals("砸:2", text(row(choice, 1), R.id.article_down));
        assertEquals("3", text(row(choice, 2), R.id.comment_up));
        assertEquals("1", choice.articleAdapter.getItem(2).getCommentHotList().get(0).getBisSupport());
        assertEquals(clicks + 1, choice.articleAdapter.getItem(2).getClickNum());
    }

    /** Natively decoded pictures, as the row lets a GIF load only once its still picture is shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifRowLoadsOnTapAndOnceCachedTheTapOpensTheDetail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment choice = loaded(home.fragments.get(0));
        // Taps the still picture every 100 ms for up to ten seconds; the first taps load the gif
        // and, once it is cached, a tap opens the detail.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(home).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; AppTestSupport.settle(100)) {
            row(choice, 0).findViewById(R.id.static_article_drawee).performClick();
        }
        assertEquals("1", ((ArticleView) shadowOf(home).getNextStartedActivity().getSerializableExtra("article")).getId());
    }

    @Test
    public void crossShowsOneEarlierDayWithItsTipAndCrossesAgain() {
        CrossActivity cross = Robolectric.buildActivity(CrossActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrossActivity.class).putExtra("position", 9)).setup().get();
        HomeFragment list = loaded(hosted(cross));
        AppTestSupport.settle(300);
        Set<String> ids = new HashSet<>(), days = new HashSet<>();
        for (ArticleView article : list.articleAdapter.getData()) {
            ids.add(article.getId());
            days.add(AbDateUtil.getStringByFormat(Long.valueOf(article.getPublicTime()), AbDateUtil.dateFormatYMD));
        }
        // The set sizes show that all articles are distinct and all come from one day other than
        // today.
        assertEquals(list.articleAdapter.getCount(), ids.size());
        assertEquals(1, days.size());
        assertNotEquals(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMD), days.iterator().next());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The tip popup names that day.
        assertEquals("随机穿越到" + days.iterator().next(), ((TextView) tip.getContentView()).getText().toString());

        list.homeList.getmFooterView().performClick();
        AppTestSupport.waitFor("empty next page", () -> !list.isLoading());
        // The next page is empty, so the count stays unchanged.
        assertEquals(ids.size(), list.articleAdapter.getCount());

        ((Topbar) ((ViewGroup) cross.findViewById(R.id.container_top)).getChildAt(0)).getRightView().performClick();
        // Crossing again from the topbar shows a new tip popup.
        AppTestSupport.waitFor("new tip", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != tip);
        assertNotSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void recreatedCrossKeepsOneListOnly() {
        ActivityController<CrossActivity> controller = Robolectric.buildActivity(CrossActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrossActivity.class).putExtra("position", 9)).setup();
        loaded(hosted(controller.get()));
        // After recreation the fragment manager must hold exactly one HomeFragment, not one
        // restored and one newly added.
        controller.recreate();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    /** HomeAdapter's up button moves the row's player to the screen's content, a second row's too. */
    @Test
    public void homeAdapterUpButtonMovesEachRowsPlayerToTheContent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment choice = loaded(home.fragments.get(0));
        // Swaps in a HomeAdapter over the same articles, so the up buttons run through its
        // handlers.
        choice.homeList.setAdapter(new HomeAdapter(home, choice.articleAdapter.getData(), choice.homeList));
        row(choice, 0).findViewById(R.id.up).performClick();
        View second = row(choice, 1).findViewById(R.id.videoview);
        row(choice, 1).findViewById(R.id.up).performClick();
        // The second row's player, taken before the tap, ends up as a child of the activity's
        // content view.
        assertSame(home.findViewById(android.R.id.content), second.getParent());
    }

    @Test
    public void favouritesListTheSignedInUsersArticles() throws Exception {
        UserView user = signIn();
        // Likes article 4 for the user straight on the server, so it is in the favourites list.
        post("user/like/save.html", "token=" + user.getToken() + "&articleId=4");
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouriteActivity.class).putExtra("position", 8)).setup().get();
        HomeFragment list = loaded(hosted(favourites));
        assertEquals("神回复合集：问路篇", list.articleAdapter.getItem(0).getTitle());
    }

    /** Natively decoded pictures, as the start command runs: the WeChat favourite share reads the picture's file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDialogSharesCopiesFavouritesDownloadsAndReportsEveryTap() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment choice = loaded(home.fragments.get(0));
        ArticleView article = choice.articleAdapter.getItem(0);

        tap(choice, R.id.share_copy);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(article.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        tap(choice, R.id.favourite);
        // A favourite tap while signed out opens the login screen instead.
        assertEquals(BXLoginRegistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        signIn();
        tap(choice, R.id.favourite);
        AppTestSupport.waitFor("favourite toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        File shareImage = new File(Environment.getExternalStorageDirectory(), "share.gif");
        row(choice, 0).findViewById(R.id.share).performClick();
        // Opening the share dialog from the row writes the share picture to external storage.
        AppTestSupport.waitFor("share picture", shareImage::exists);
        AppTestSupport.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wechat_favourite).performClick();
        // The wechat favourite share must find that picture, so its error toast must not appear.
        assertNotEquals("无法获取图片，请稍后再试", ShadowToast.getTextOfLatestToast());
        tap(choice, R.id.wechat);

        tap(choice, R.id.download);
        tap(choice, R.id.cancel); // closes the dialog and reports nothing
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "-爆笑姐夫视频图片");
        // The download saves exactly one gif into the named folder on external storage.
        AppTestSupport.waitFor("saved gif", () -> folder.list() != null && folder.list().length == 1);
        assertTrue(folder.list()[0].endsWith(".gif"));
        AppTestSupport.waitFor("saved toast", () -> ShadowToast.getTextOfLatestToast().startsWith("成功保存至SD卡下"));

        AppTestSupport.settle(500);
        refresh(choice);
        // Six reporting taps were made: copy, both favourite taps, both wechat buttons and
        // download; cancel reports nothing, so the share count grows by six.
        assertEquals("分享:" + (Integer.valueOf(article.getShareNum()) + 6), text(row(choice, 0), R.id.article_share));
    }

    /** Opens the share dialog of the first row and taps one of its buttons. */
    private static void tap(HomeFragment choice, int button) {
        row(choice, 0).findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Every button in the dialog, cancel included, is expected to close it.
        assertTrue(!dialog.isShowing());
    }

    /** The version dialog (the lists' loading dialogs are ProgressDialogs, also AlertDialogs). */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog of exactly AlertDialog class matches, so ProgressDialog subclasses are
            // skipped; the first match is returned, or null when none is shown.
            if (dialog.getClass() == AlertDialog.class) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static HomeFragment loaded(HomeFragment fragment) {
        // A fragment counts as loaded once its adapter exists and no request is running.
        AppTestSupport.waitFor("list", () -> fragment.articleAdapter != null && !fragment.isLoading());
        return fragment;
    }

    private static HomeFragment hosted(FragmentActivity activity) {
        // CrossActivity and FavouriteActivity host their HomeFragment in R.id.container.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list's view of one article, scrolled into sight. */
    private static View row(HomeFragment fragment, int position) {
        XListView list = fragment.homeList;
        // List positions include the header views, so the header count is added; for example with
        // one header, article 2 is list position 3.
        list.setSelection(position + list.getHeaderViewsCount());
        AppTestSupport.settle(50);
        // Children are numbered from the first visible position, so with position 3 first visible,
        // article 2 is child 0.
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the list down past its header, as a finger does, and waits for the refreshed list. */
    private static void refresh(HomeFragment fragment) {
        XListView list = fragment.homeList;
        // Selecting position 1 and then scrolling up by a full list height brings the list back to
        // its very top, where a drag can pull the header.
        list.setSelection(1);
        AppTestSupport.settle(50);
        list.scrollListBy(-list.getHeight());
        AppTestSupport.settle(50);
        long t = SystemClock.uptimeMillis();
        // Down, a 400-pixel move and up act as a finger pulling past the header, which starts the
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
        // The refresh must have started at the moment of release, before waiting for it to end.
        assertTrue(fragment.isRefreshing());
        AppTestSupport.waitFor("refresh", () -> !fragment.isLoading() && !fragment.isRefreshing());
    }

    /** Signs the seed's phone user in through the server and keeps the session as the app does. */
    private static UserView signIn() throws Exception {
        UserView user = new ObjectMapper().readValue(post("userLogin/smsLogin.html", "phone=13800000001&smsPasswd=123456"),
                UserViewResponseJson.class).getData();
        BXApplication.getInstance().setUserView(user);
        return user;
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        // The request body is closed before the reply is read, so the POST is complete when the
        // response is requested.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(org.apache.commons.io.IOUtils.toByteArray(connection.getInputStream()), StandardCharsets.UTF_8);
    }
}
