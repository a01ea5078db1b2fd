/*
 * Drives the article detail screen end to end under Robolectric against the test server that
 * AppTestSupport.server() provides before each test. Helpers post form requests straight to that
 * server to seed comments, sign a user in or read counters, then build BXArticleDetailActivity
 * with an article id or a whole article and poll with waitFor until the asynchronous replies have
 * reached the views. The text helpers walk the view tree and collect what is actually shown, so
 * assertions match what a user would see. Some checks reach private fields by reflection and count
 * dialogs through ShadowDialog, which keeps every dialog shown during the test.
 */
package com.landeza.baoxiao.detail;

import static com.landeza.baoxiao.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXLoginRegistActivity;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.widget.FullscreenVideoLayout;
import com.landeza.baoxiao.widget.GuideCommentDialog;
import com.landeza.baoxiao.widget.GuideCommentItemDialog;
import com.landeza.baoxiao.widget.Topbar;

import de.greenrobot.event.EventBus;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

import org.apache.commons.io.IOUtils;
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

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The article detail screen (issue 7) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * One mapper serves every test, both for reading typed responses and for reading raw JSON
     * trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Before
    public void setUp() {
        // Each test starts its own server session first, because the activity and the helpers
        // below both send their requests to RequestURL.getBaseUrl().
        AppTestSupport.server();
        // Bullet comments are on by default; their long animations fast-forward Robolectric's clock.
        SettingsManager.setBarrage(false);
    }

    /** POSTs form params to the stand-in server and returns the answer. */
    private static String call(String path, String form) throws IOException {
        // Uses the same base URL the app uses, so seeded data and the activity's own requests
        // reach the same server.
        HttpURLConnection c = (HttpURLConnection) new URL(RequestURL.getBaseUrl() + path).openConnection();
        // Enabling output turns the request into a POST whose body is the url-encoded form string.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the reply stream throws IOException when the server answers with an error
        // status, which fails the calling test.
        return IOUtils.toString(c.getInputStream(), "UTF-8");
    }

    /** Signs in the WeChat seed user through the server's third-party login and stores the session. */
    private static UserView signIn() throws IOException {
        // The login reply is read into a UserView whose token is sent with later comment requests.
        UserView user = JSON.readValue(call("userLogin/thirdLogin.html", "sourceId=0&thirdType=1&thirdId=WXOPENID0001"),
                UserViewResponseJson.class).getData();
        // Storing the user on the application singleton is what makes the activity's later like,
        // comment and send actions run as a signed-in user.
        BXApplication.getInstance().setUserView(user);
        return user;
    }

    private static ActivityController<BXArticleDetailActivity> open(Intent intent) {
        // setup() runs create, start and resume, but the article and comment requests finish
        // later, hence the wait below.
        ActivityController<BXArticleDetailActivity> c = Robolectric.buildActivity(BXArticleDetailActivity.class, intent).setup();
        BXArticleDetailActivity a = c.get();
        // The screen counts as ready once the title is filled and either the comment list has an
        // adapter or the no-comment view is visible, so articles without comments also return
        // here.
        waitFor("article and comments", () -> text(a, R.id.id_article_detail_title).length() > 0
                && (a.mListView.getAdapter() != null || a.findViewById(R.id.id_no_comment_detail).isShown()));
        return c;
    }

    private static BXArticleDetailActivity open(String articleId) {
        // Passes only the id, so the activity has to fetch the article itself.
        return open(intent().putExtra("articleId", articleId)).get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), BXArticleDetailActivity.class);
    }

    private static String text(BXArticleDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(BXArticleDetailActivity a, int id) {
        // Throws NumberFormatException if the counter view holds anything but digits, which fails
        // the test.
        return Integer.parseInt(text(a, id));
    }

    /** Visible texts under a view, one a line. */
    private static String texts(View view) {
        // isShown also checks every ancestor, so a hidden container hides all its texts.
        if (!view.isShown()) {
            return "";
        }
        // A TextView, and so any subclass such as a button or edit field, gives its own text and
        // is not descended into.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes a shown view that is neither a TextView
        // nor a ViewGroup give an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** The list row that shows the text. */
    private static View row(ListView list, String content) {
        // Only rows currently laid out are children of the list, so a row scrolled out of the
        // window is not found; the first row whose text contains the given string wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        // The message carries the list's whole visible text, to show what was there instead.
        throw new AssertionError("no row " + content + " in " + texts(list));
    }

    private static int rows(ListView list) {
        // The cast holds only while the list wraps its adapter for header or footer views; the
        // wrapped count leaves those out, so it counts data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void send(BXArticleDetailActivity a, String content) {
        // Sets the text the same way typing would and then goes through the send button's click
        // handler.
        a.getSendContent().setText(content);
        a.findViewById(R.id.id_article_detail_sendBtn).performClick();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is absent.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int shown(Class<? extends Dialog> type) {
        // Counts instances of the type and its subclasses among all dialogs shown since the
        // shadow's record was last cleared, including dialogs from earlier activities in the same
        // test.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bodyShowsFeedArticleItemsAndVotesOnLastItem() throws Exception {
        // Fetches the feed to get a full ArticleView and keeps the last one whose id is "4"; if
        // none matches, a null article is passed in the intent.
        ArticleView article = null;
        for (ArticleView v : JSON.readValue(call("article/list.html", "pageNum=0&pageSize=20"),
                ArticleViewListResponseJson.class).getData()) {
            article = v.getId().equals("4") ? v : article;
        }
        BXArticleDetailActivity a = Robolectric.buildActivity(BXArticleDetailActivity.class,
                intent().putExtra("article", article)).setup().get();
        assertEquals("神回复合集：问路篇", text(a, R.id.id_article_detail_title));
        assertEquals("段子手小王", text(a, R.id.id_article_detail_user_name));
        // The like counter shows the article's like weight added to its like number, for example a
        // weight of 40 and 5 likes show 45.
        assertEquals(Integer.parseInt(article.getLikeWeight()) + Integer.parseInt(article.getLikeNum()),
                count(a, R.id.id_article_detail_item_likeCount));
        ListView content = (ListView) a.findViewById(R.id.id_article_detail_content);
        // The body list is filled asynchronously; this article is expected to have three item
        // rows.
        waitFor("items", () -> content.getAdapter() != null && content.getChildCount() == 3);
        assertTrue(texts(content).contains("第一问"));
        // Only the last body item is expected to show the vote bar.
        assertFalse(content.getChildAt(0).findViewById(R.id.action_layout).isShown());
        View last = content.getChildAt(2);
        String up = ((TextView) last.findViewById(R.id.article_up)).getText().toString();
        last.findViewById(R.id.up).performClick();
        // The counter reads a two-character prefix and then the number, so substring(2) takes the
        // number; for example 12 becomes 13 after the up vote.
        assertEquals("顶:" + (Integer.parseInt(up.substring(2)) + 1), ((TextView) last.findViewById(R.id.article_up)).getText().toString());
        last.findViewById(R.id.down).performClick();
        // A second vote on the same item is refused with a toast instead of changing a counter.
        assertEquals("您已顶过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsShowHotNewestRepliesAndLoadMorePages() throws Exception {
        String token = signIn().getToken();
        // Twenty-one comments on article 22 make the first page hold twenty rows and leave one for
        // the second page.
        for (int i = 0; i < 21; i++) {
            call("comment/save.html", "token=" + token + "&articleId=22&parentId=0&content=page" + i);
        }
        BXArticleDetailActivity a = open("1");
        ListView hot = (ListView) a.findViewById(R.id.id_article_detail_commentHot_list);
        // Article 1 is seeded with hot comments, so the hot header and list are shown.
        assertTrue(a.findViewById(R.id.id_article_detail_comment_hot_text).isShown());
        assertTrue(texts(hot).contains("我家猫也这样"));
        // Waits for more than four rows, so replies further down the newest list have been laid
        // out.
        waitFor("rows", () -> a.mListView.getChildCount() > 4);
        assertTrue(texts(a.mListView).contains("同意楼上 //回复@爆笑小编:猫都是这样的"));

        BXArticleDetailActivity paged = open("22");
        assertEquals(20, rows(paged.mListView));
        // Tapping the footer requests the next page, which is appended to the list.
        paged.mListView.getmFooterView().performClick();
        waitFor("second page", () -> rows(paged.mListView) == 21);
        // The first comment seeded, page0, is expected among the rows once the second page has
        // been added.
        assertTrue(texts(paged.mListView).contains("page0"));
    }

    @Test
    public void signedInUserWritesCommentAndReply() throws Exception {
        signIn();
        BXArticleDetailActivity a = open("2");
        int comments = count(a, R.id.id_article_detail_item_commentCount);
        send(a, "写得好");
        waitFor("comment shown", () -> texts(a.mListView).contains("写得好"));
        // A comment sent from the screen is expected to raise the header's comment count by one.
        assertEquals(comments + 1, count(a, R.id.id_article_detail_item_commentCount));

        // Tapping a comment's text makes the next send a reply to it, which the hint then names.
        row(a.mListView, "太真实了").findViewById(R.id.id_comment_content).performClick();
        assertEquals("回复 微博路人甲", a.getSendContent().getHint().toString());
        send(a, "同感");
        waitFor("reply shown", () -> texts(a.mListView).contains("同感 //回复@微博路人甲:太真实了"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a reply is sent the parent id goes back to 0, so the next send is a top-level
        // comment again.
        assertEquals(0, a.getCommentParentId());
    }

    @Test
    public void signedOutIsSentToLoginAndEmptyTextIsRefused() throws Exception {
        BXArticleDetailActivity a = open("2");
        send(a, "hi");
        // getNextStartedActivity removes the intent it returns, so the like check below sees only
        // a start caused by the like tap.
        assertEquals(BXLoginRegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.id_article_detail_item_like_layout).performClick();
        assertEquals(BXLoginRegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        signIn();
        // Text made only of spaces counts as empty and is refused with a toast.
        send(a, "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionOneOpensTheKeyboardAndLastItemCommentToo() {
        // The action extra of 1 asks the screen to open with the comment box focused and the
        // keyboard up.
        ActivityController<BXArticleDetailActivity> c = open(intent().putExtra("articleId", "2").putExtra("action", 1));
        BXArticleDetailActivity a = c.get();
        // Gives the window focus before the keyboard is waited for.
        c.windowFocusChanged(true);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitFor("keyboard", () -> shadowOf(imm).isSoftInputVisible() && a.getSendContent().isFocused());
        // Opening with action 1 is expected to skip the first-time comment guide dialog.
        assertEquals(0, shown(GuideCommentDialog.class));

        // The keyboard is hidden first, so the wait below shows that the item's comment button
        // opens it again.
        imm.hideSoftInputFromWindow(a.getSendContent().getWindowToken(), 0);
        ListView content = (ListView) a.findViewById(R.id.id_article_detail_content);
        waitFor("item", () -> content.getChildCount() == 1);
        content.getChildAt(0).findViewById(R.id.comment).performClick();
        waitFor("keyboard again", () -> shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void emojiPanelInsertsAndDeletesEmoji() throws Exception {
        BXArticleDetailActivity a = open("2");
        View emoji = a.findViewById(R.id.id_article_detail_emoji);
        emoji.performClick();
        // The stand-in keyboard never opens under Robolectric: show the pending popup directly.
        EmojiconsPopup popup = (EmojiconsPopup) field(shadowOf(emoji).getOnClickListener(), "val$popup");
        popup.showAtBottom();
        // The popup's content keeps the delete button as child 0 and the emoji grid as child 1.
        GridView grid = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(1);
        // Each item click inserts that position's emoji into the send box, so two clicks give two
        // emoji.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", a.getSendContent().getText().toString());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        // The delete button removes the last inserted emoji whole, leaving only the first.
        assertEquals("\uD83D\uDE00", a.getSendContent().getText().toString());
    }

    private static int supports(BXArticleDetailActivity a, int list) {
        // Finds the row of the seeded comment in the given list and parses its support count.
        View row = row((ListView) a.findViewById(list), "哈哈哈哈哈");
        return Integer.parseInt(((TextView) row.findViewById(R.id.id_comment_zan_count)).getText().toString());
    }

    @Test
    public void likeAndCommentSupportToggleTheirCounts() throws Exception {
        signIn();
        BXArticleDetailActivity a = open("1");
        View like = a.findViewById(R.id.id_article_detail_item_like_layout);
        int likes = count(a, R.id.id_article_detail_item_likeCount);
        // A like is expected to raise the count by one, and a second tap to undo it, each with its
        // own toast.
        like.performClick();
        waitFor("liked", () -> count(a, R.id.id_article_detail_item_likeCount) == likes + 1);
        assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
        like.performClick();
        waitFor("like removed", () -> count(a, R.id.id_article_detail_item_likeCount) == likes);
        assertEquals("取消赞成功", ShadowToast.getTextOfLatestToast());

        int newList = R.id.id_article_detail_commentNew_list, hotList = R.id.id_article_detail_commentHot_list;
        // Waits until the seeded comment's row is laid out in the comment list.
        waitFor("rows", () -> texts(a.mListView).contains("哈哈哈哈哈"));
        int supports = supports(a, newList);
        row(a.mListView, "哈哈哈哈哈").findViewById(R.id.zan).performClick();
        // Supporting a comment is expected to update its count in both the newest and the hot
        // list, as the same comment appears in each.
        waitFor("supported in both lists", () -> supports(a, newList) == supports + 1 && supports(a, hotList) == supports + 1);
        row(a.mListView, "哈哈哈哈哈").findViewById(R.id.zan).performClick();
        waitFor("support removed", () -> supports(a, newList) == supports && supports(a, hotList) == supports);
    }

    @Test
    public void shareOpensShareDialogFromHeaderAndLastItem() {
        BXArticleDetailActivity a = open("9");
        a.findViewById(R.id.id_article_detail_item_share_layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Copying puts the article's detail URL, built from the server base and the id, on the
        // clipboard and closes the dialog.
        share.findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RequestURL.getBaseUrl() + "article/detail.html?id=9", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(share.isShowing());
        a.findViewById(R.id.id_article_detail_item_share_layout).performClick();
        // The dialog is opened again because copying closed the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());

        ListView content = (ListView) a.findViewById(R.id.id_article_detail_content);
        waitFor("item", () -> content.getChildCount() == 1);
        content.getChildAt(0).findViewById(R.id.share).performClick();
        // Sharing from the last body item opens a new dialog that also holds the share target
        // buttons.
        assertTrue(ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog().findViewById(R.id.weibo) != null);
    }

    @Test
    public void danmuRunsOverBodyAndStopsWhenScreenIsLeft() throws Exception {
        ActivityController<BXArticleDetailActivity> c = open(intent().putExtra("articleId", "9"));
        BXArticleDetailActivity a = c.get();
        ViewGroup danmu = (ViewGroup) a.findViewById(R.id.id_article_detail_layout_danmu);
        Topbar topbar = (Topbar) a.findViewById(R.id.topbar);
        // The right topbar button toggles bullet comments, which setUp turned off.
        topbar.getRightView().performClick();
        assertEquals("弹幕已开启", ShadowToast.getTextOfLatestToast());
        // Runs main-looper tasks one at a time, at most a thousand, instead of idling the looper,
        // so the long animations do not skip the whole clock ahead.
        for (int i = 0; i < 1000 && !texts(danmu).contains("看标题就知道"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Two bullet comment views are expected over the body once the seeded text has appeared.
        assertEquals(2, danmu.getChildCount());
        assertTrue(texts(danmu).contains("看标题就知道"));
        topbar.getRightView().performClick();
        assertEquals("弹幕已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(danmu.isShown());
        // Bullet comments are switched back on, so the teardown below is checked while they run.
        topbar.getRightView().performClick();

        topbar.getLeftView().performClick();
        // The left topbar button finishes the activity.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        Handler loop = (Handler) field(a, "doTanmuHandler");
        // After destroy, the handler that drives bullet comments must hold no pending run of its
        // task, so nothing keeps posting after the screen is left.
        assertFalse(loop.hasCallbacks((Runnable) field(a, "tanmuTask")));
    }

    @Test
    public void guideDialogsShowOnlyOnce() {
        open("3");
        // The first opening shows the comment guide dialog; the second opening adds none, so the
        // total stays one.
        assertEquals(1, shown(GuideCommentDialog.class));
        BXArticleDetailActivity a = open("3");
        assertEquals(1, shown(GuideCommentDialog.class));

        View scroll = a.findViewById(R.id.id_article_detail_scrollView);
        // Scrolling to the bottom and lifting a finger twice must still show the comment item
        // guide only once.
        for (int i = 0; i < 2; i++) {
            scroll.scrollTo(0, 100000);
            long now = SystemClock.uptimeMillis();
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            AppTestSupport.settle(100);
        }
        assertEquals(1, shown(GuideCommentItemDialog.class));
        // An idle scroll state on the comment list must not show the item guide again either.
        a.onScrollStateChanged(a.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, shown(GuideCommentItemDialog.class));
    }

    @Test
    public void videoPausesWhenScreenPausesOrEventAsks() {
        String video = RequestURL.getBaseUrl() + "media/v1.mp4";
        // Registers a fifteen-second duration with no preparation delay for the video's URL, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15000, 0));
        ActivityController<BXArticleDetailActivity> c = open(intent().putExtra("articleId", "3"));
        ListView content = (ListView) c.get().findViewById(R.id.id_article_detail_content);
        waitFor("item", () -> content.getChildCount() == 1);
        FullscreenVideoLayout player = (FullscreenVideoLayout) content.getChildAt(0).findViewById(R.id.videoview);
        player.performClick();
        // canStop is used as the sign that the player is playing.
        waitFor("playing", player::canStop);
        c.pause();
        // Pausing the activity is expected to stop the video.
        assertFalse(player.canStop());

        c.resume();
        player.performClick();
        waitFor("playing again", player::canStop);
        // An event posted on the default EventBus with these values is expected to pause the video
        // too.
        EventBus.getDefault().post(new BXEvent(0, 1));
        assertFalse(player.canStop());
    }

    private static int clicks(String articleId) {
        try {
            // Reads clickNum straight from the server's detail reply, to see the play count the
            // server stored.
            return JSON.readTree(call("article/detail.html", "id=" + articleId)).get("data").get("clickNum").asInt();
        } catch (IOException e) {
            // The checked IOException is turned into an AssertionError, so this helper can be
            // called inside waitFor's lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstPlayOfTheVideoIsCounted() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RequestURL.getBaseUrl() + "media/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        int before = clicks("7");
        ListView content = (ListView) open("7").findViewById(R.id.id_article_detail_content);
        waitFor("item", () -> content.getChildCount() == 1);
        content.getChildAt(0).findViewById(R.id.videoview).performClick();
        // The first play of the video is expected to raise the server's click count by exactly
        // one.
        waitFor("play counted", () -> clicks("7") == before + 1);
    }

    /** Natively decoded pictures, so the still picture shows; a gif load that fails lets a later tap try again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedGifLoadLetsALaterTapRetry() throws Exception {
        // Natively decoded graphics are needed for the still picture to show before a gif load is
        // allowed.
        ListView content = (ListView) open("1").findViewById(R.id.id_article_detail_content);
        waitFor("item", () -> content.getChildCount() == 1);
        ArticleItemModel item = (ArticleItemModel) content.getAdapter().getItem(0);
        // The item reports not downloaded while its still picture is shown.
        waitFor("still picture", () -> !item.isDownloaded());
        Field gif = ArticleItemModel.class.getDeclaredField("gifPath");
        gif.setAccessible(true);
        // The gif path is replaced by reflection with an address the load is expected to fail on.
        gif.set(item, "http://127.0.0.1:1/g1.gif");
        content.getChildAt(0).findViewById(R.id.media_type).performClick();
        // After the failed load the item must again report not downloaded, so a later tap starts a
        // fresh load instead of counting it as done.
        waitFor("failed load done", () -> !item.isDownloaded());
    }

    @Test
    public void unknownArticleShowsServerMessageAndNoCommentPanel() {
        // open() is not used, because its wait needs a non-empty title and this article does not
        // exist.
        BXArticleDetailActivity a = Robolectric.buildActivity(BXArticleDetailActivity.class,
                intent().putExtra("articleId", "999")).setup().get();
        waitFor("answers", () -> a.findViewById(R.id.id_no_comment_detail).isShown());
        // The server's error message is expected as a toast, and the newest comment panel stays
        // hidden.
        waitFor("message", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.id_article_detail_comment_new_layout).isShown());
    }
}
