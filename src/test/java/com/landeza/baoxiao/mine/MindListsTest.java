/*
 * Exercises the three mine list screens (comments, supports, likes) built on XListView against the
 * local server. MineData creates users, comments, supports and likes over HTTP, and signIn puts
 * one user into BXApplication. Each test then builds a screen and polls until the list shows the
 * expected rows. The tests cover the first page, pull to refresh, load more through the footer,
 * the no-data row, and opening a row into article detail. They also cover failed pages, 902
 * answers, and answers that arrive after the user has switched tabs.
 */
package com.landeza.baoxiao.mine;

import static com.landeza.baoxiao.mine.MineData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BaseActivity;
import com.landeza.baoxiao.activity.BXMainMindCommentActivity;
import com.landeza.baoxiao.activity.BXMainMindLikeActivity;
import com.landeza.baoxiao.activity.BXMainMindSupportActivity;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.responseJson.CommentViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The mine lists: comments and supports (two tabs each) and likes; refresh, load more, no-data row, open one. */
@RunWith(RobolectricTestRunner.class)
public class MindListsTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Clears the application user so every screen starts signed out unless a test calls
        // signIn.
        BXApplication.getInstance().setUserView(null);
    }

    private static XListView list(Activity activity, int id) {
        return (XListView) activity.findViewById(id);
    }

    /** Clicks the row and returns the articleId extra of the detail page it opens. */
    private static String open(Activity activity, XListView list, int position) {
        // row builds the row through the adapter's getView, so the click runs the listener the
        // adapter attaches, even though the row is not on screen.
        row(list, position).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("articleId");
    }

    @Test
    public void commentsShowRepliesToMeAndMyCommentsWithRefreshLoadMoreAndOpen() throws Exception {
        UserView me = newUser("me"), other = newUser("other");
        // Nineteen top-level comments by me, then a twentieth (c19) that other replies to. Because
        // comment returns the newest comment's id, the reply's parent is c19.
        for (int i = 0; i < 19; i++) {
            comment(me, 0, "c" + i);
        }
        comment(other, Integer.parseInt(comment(me, 0, "c19")), "re1");
        signIn(me);
        Activity activity = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_comment_list);

        waitRows(list, 1);
        // The comments-to-me tab opens first and holds only other's reply: nickname, reply text
        // and the comment it answers.
        assertEquals("other|回复你：re1|c19", texts(list, 0));
        // Rows open the detail of article 22, the article MineData comments on.
        assertEquals("22", open(activity, list, 0));

        activity.findViewById(R.id.id_action_mind_comment_myComment).performClick();
        // My comments holds exactly one full page of 20, because other's reply is not mine.
        waitRows(list, 20);
        assertEquals("me|我回复：c19|狗狗学坐下", texts(list, 0));
        comment(me, 0, "c20");
        pull(list);
        // Page one reloads after the pull, so the newer c20 takes the top row while the count
        // stays at a page of 20.
        AppTestSupport.waitFor("refreshed", () -> texts(list, 0).equals("me|我回复：c20|狗狗学坐下"));
        list.getmFooterView().performClick();
        // Twenty-one comments now exist, newest first: page one holds c20 to c1, so load more
        // appends page two with only c0 at index 20.
        waitRows(list, 21);
        assertEquals("me|我回复：c0|狗狗学坐下", texts(list, 20));
        assertEquals("22", open(activity, list, 20));
    }

    @Test
    public void supportsShowSupportsOnMeAndMySupportsWithRefreshAndOpen() throws Exception {
        UserView me = newUser("me"), fan = newUser("fan"), fan2 = newUser("fan2");
        String mine = comment(me, 0, "like");
        call("comment/support.html?commentId=" + mine + "&token=" + fan.getToken());
        // me also supports their own comment, so the self-support must be left out of supports on
        // me but listed under my supports.
        call("comment/support.html?commentId=" + mine + "&token=" + me.getToken());
        signIn(me);
        Activity activity = Robolectric.buildActivity(BXMainMindSupportActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_support_list);

        waitRows(list, 1);
        assertEquals("fan|赞了你的评论|like", texts(list, 0));
        call("comment/support.html?commentId=" + mine + "&token=" + fan2.getToken());
        // fan2's support comes after the first load, so it shows only after the refresh, on top as
        // the newest. That pushes fan to index 1.
        pull(list);
        waitRows(list, 2);
        assertEquals("fan2|赞了你的评论|like", texts(list, 0));
        assertEquals("22", open(activity, list, 1));

        activity.findViewById(R.id.id_action_mind_support_mySupport).performClick();
        // The wait checks the count and the first row's name together, so the two rows still shown
        // from the previous tab cannot satisfy it.
        AppTestSupport.waitFor("my supports", () -> rows(list).getCount() == 1 && texts(list, 0).startsWith("me|"));
        assertEquals("me|被我赞了|like", texts(list, 0));
        assertEquals("22", open(activity, list, 0));
    }

    @Test
    public void likesShowMyFavouritesWithRefreshLoadMoreAndOpen() throws Exception {
        UserView me = signIn(newUser("me"));
        // Twenty likes fill exactly one page, so the latest, article 20, is listed first.
        for (int id = 1; id <= 20; id++) {
            call("user/like/save.html?articleId=" + id + "&token=" + me.getToken());
        }
        Activity activity = Robolectric.buildActivity(BXMainMindLikeActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_like_list);

        waitRows(list, 20);
        assertEquals("20", ((ArticleView) rows(list).getItem(0)).getId());
        call("user/like/save.html?articleId=21&token=" + me.getToken());
        pull(list);
        // After article 21 is liked and the list refreshed, page one runs from 21 down to 2, and
        // article 1 moves to page two, which load more appends at index 20.
        AppTestSupport.waitFor("refreshed", () -> "21".equals(((ArticleView) rows(list).getItem(0)).getId()));
        list.getmFooterView().performClick();
        waitRows(list, 21);
        assertEquals("1", ((ArticleView) rows(list).getItem(20)).getId());

        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // Likes open the detail with the whole ArticleView as a serializable extra, not an
        // articleId string.
        assertEquals("21", ((ArticleView) next.getSerializableExtra("article")).getId());
    }

    /** Clicks the footer (load more) and waits for the toast of its answer. */
    private static void more(XListView list, String toast) {
        // Counting toasts before the click lets the wait ignore an older toast with the same text,
        // such as an earlier sign-in prompt.
        int shown = ShadowToast.shownToastCount();
        list.getmFooterView().performClick();
        AppTestSupport.waitFor(toast, () -> ShadowToast.shownToastCount() > shown && toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the list with no such path (a failed page), then asks again with a token the server dropped (code 902). */
    private static XListView refusedThenSignedIn(Class<? extends Activity> type, int id, UserView me) throws Exception {
        // Resetting the toasts keeps the failure wait from matching a toast left by an earlier
        // screen.
        ShadowToast.reset();
        // This base URL points the first page request at a path the server lacks, so the page
        // fails.
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + "none/");
        XListView list = list(Robolectric.buildActivity(type).setup().get(), id);
        AppTestSupport.waitFor("failed", () -> "无此接口".equals(ShadowToast.getTextOfLatestToast()));
        // After this call the following requests reach real paths again, as the rows loaded at the
        // end show.
        AppTestSupport.server();
        UserView gone = signIn(newUser("gone"));
        // The user is signed in and then logged out on the server, so load more sends a dropped
        // token and must get the sign-in prompt.
        call("userLogin/logout.html?token=" + gone.getToken());
        more(list, "请先登录");
        signIn(me);
        // With a valid user, load more is tried again; the caller waits for the row, which shows
        // neither failure left the list stuck loading.
        list.getmFooterView().performClick();
        return list;
    }

    @Test
    public void aFailedOrRefusedPageLeavesNothingLoading() throws Exception {
        UserView me = newUser("me"), fan = newUser("fan");
        // me gets one like, and one comment that fan supports, so each list has exactly one row
        // once a valid request goes through.
        call("user/like/save.html?articleId=1&token=" + me.getToken());
        call("comment/support.html?commentId=" + comment(me, 0, "like") + "&token=" + fan.getToken());
        waitRows(refusedThenSignedIn(BXMainMindLikeActivity.class, R.id.id_action_mind_like_list, me), 1);
        waitRows(refusedThenSignedIn(BXMainMindSupportActivity.class, R.id.id_action_mind_support_list, me), 1);

        ShadowToast.reset();
        signIn(newUser("gone"));
        call("userLogin/logout.html?token=" + BXApplication.getInstance().getUserView().getToken());
        Activity comments = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        // Opening the comments screen with a dropped token must show the sign-in prompt and close
        // its loading dialog.
        AppTestSupport.waitFor("902", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // The other tab's request hits the same 902, and its loading dialog must close too.
        comments.findViewById(R.id.id_action_mind_comment_myComment).performClick();
        AppTestSupport.waitFor("902", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        signIn(me);
        XListView list = list(comments, R.id.id_action_mind_comment_list);
        // With a valid user, the footer loads my comments into the list that both refused requests
        // left empty.
        list.getmFooterView().performClick();
        waitRows(list, 1);
        assertEquals("me|我回复：like|狗狗学坐下", texts(list, 0));
    }

    /**
     * Opens the screen, sends the first page's request, switches to the other tab and sends its request, the server
     * holding both, then returns the first row the list shows once both answers are in.
     */
    private static String firstRowAfterSwitchingWhileTheFirstPageIsOnTheWay(Class<? extends Activity> screen,
            int otherTab, int listId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Both idles run inside the block, so the first tab's request and the switched tab's
        // request are both sent before the server can answer either.
        synchronized (AppTestSupport.server()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activity.findViewById(otherTab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        XListView list = list(activity, listId);
        waitRows(list, 1);
        // The extra settle gives a late answer for the abandoned tab time to overwrite the list,
        // which would change the row returned.
        AppTestSupport.settle(300);
        return texts(list, 0);
    }

    @Test
    public void aPageOfTheTabLeftIsNotShownOrKeptForTheOther() throws Exception {
        UserView me = newUser("me"), other = newUser("other");
        String mine = comment(me, 0, "mine");
        comment(other, Integer.parseInt(mine), "re");
        call("comment/support.html?commentId=" + mine + "&token=" + other.getToken());
        call("comment/support.html?commentId=" + mine + "&token=" + me.getToken());
        signIn(me);

        assertEquals("me|我回复：mine|狗狗学坐下", firstRowAfterSwitchingWhileTheFirstPageIsOnTheWay(
                BXMainMindCommentActivity.class, R.id.id_action_mind_comment_myComment, R.id.id_action_mind_comment_list));
        // The cache entry under the abandoned tab's URL stays empty, so the discarded page is not
        // kept either.
        assertNull(BaseActivity.getACache().getAsObject(RequestURL.getMyCommentListUrl("1", "20")));

        assertEquals("me|被我赞了|mine", firstRowAfterSwitchingWhileTheFirstPageIsOnTheWay(
                BXMainMindSupportActivity.class, R.id.id_action_mind_support_mySupport, R.id.id_action_mind_support_list));
        // The kept tab's answer is cached under its own URL, while the abandoned tab's key stays
        // empty.
        assertTrue(BaseActivity.getACache().getAsObject(RequestURL.getMySupportListUrl("0", "20")) instanceof CommentViewListResponseJson);
        assertNull(BaseActivity.getACache().getAsObject(RequestURL.getMySupportListUrl("1", "20")));
    }

    @Test
    public void loadMoreOnCommentsToMeRightAfterTheSwitchHasNoRowsYet() throws Exception {
        UserView me = signIn(newUser("me"));
        // Twenty comments by me and none to me: the first tab gets the no-data adapter, while my
        // comments fills one full page.
        for (int i = 0; i < 20; i++) {
            comment(me, 0, "c" + i);
        }
        Activity activity = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_comment_list);
        AppTestSupport.waitFor("no-data row", () -> list.getAdapter() != null && rows(list) instanceof XListViewAdapterNoData);
        activity.findViewById(R.id.id_action_mind_comment_myComment).performClick();
        waitRows(list, 20);

        // load more, then back to comments to me before the refresh starts: page 1 of that tab comes first
        list.getmFooterView().performClick();
        // 100 ms lets the load-more request go out before the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.id_action_mind_comment_commentMe).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Polls with manual looper idles for up to ten seconds until the no-more toast appears; a
        // timeout shows up as the mismatch in the assertion after the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!"没有更多了".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsAskSignedOutUsersToSignInShowTheNoDataRowAndSayWhenNoMore() throws Exception {
        Activity comments = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        // Signed out, the comments screen gets a 902, shows the sign-in prompt and never sets an
        // adapter.
        AppTestSupport.waitFor("902 message", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, list(comments, R.id.id_action_mind_comment_list).getAdapter());

        UserView nobody = signIn(newUser("nobody"));
        Activity supports = Robolectric.buildActivity(BXMainMindSupportActivity.class).setup().get();
        XListView list = list(supports, R.id.id_action_mind_support_list);
        // A fresh user has no supports, so the list gets the no-data adapter. Its row shows the
        // no_supportme_mind image, and the footer content has height 0, so load more is not
        // offered.
        AppTestSupport.waitFor("no-data row", () -> list.getAdapter() != null && rows(list) instanceof XListViewAdapterNoData);
        assertEquals(R.drawable.no_supportme_mind, shadowOf(((ImageView) row(list, 0).findViewById(R.id.no_data_image)).getDrawable()).getCreatedFromResId());
        assertTrue(list.getmFooterView().getmContentView().getLayoutParams().height == 0);

        // a full page leaves "more" on; an empty next page says so and keeps the rows
        for (int id = 1; id <= 20; id++) {
            call("user/like/save.html?articleId=" + id + "&token=" + nobody.getToken());
        }
        XListView likes = list(Robolectric.buildActivity(BXMainMindLikeActivity.class).setup().get(), R.id.id_action_mind_like_list);
        // Exactly 20 likes make a full page, so more stays on. The next page is empty, which gives
        // the no-more toast, keeps the 20 rows and collapses the footer.
        waitRows(likes, 20);
        likes.getmFooterView().performClick();
        AppTestSupport.waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows(likes).getCount());
        assertTrue(likes.getmFooterView().getmContentView().getLayoutParams().height == 0);
    }
}
