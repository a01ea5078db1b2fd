package com.landeza.baoxiao.mine;

import static com.landeza.baoxiao.mine.MineData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXMainMindCommentActivity;
import com.landeza.baoxiao.activity.BXMainMindLikeActivity;
import com.landeza.baoxiao.activity.BXMainMindSupportActivity;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine lists: comments and supports (two tabs each) and likes; refresh, load more, no-data row, open one. */
@RunWith(RobolectricTestRunner.class)
public class MindListsTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        BXApplication.getInstance().setUserView(null);
    }

    private static XListView list(Activity activity, int id) {
        return (XListView) activity.findViewById(id);
    }

    /** Clicks the row and returns the articleId extra of the detail page it opens. */
    private static String open(Activity activity, XListView list, int position) {
        row(list, position).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("articleId");
    }

    @Test
    public void commentsShowRepliesToMeAndMyCommentsWithRefreshLoadMoreAndOpen() throws Exception {
        UserView me = newUser("me"), other = newUser("other");
        for (int i = 0; i < 19; i++) {
            comment(me, 0, "c" + i);
        }
        comment(other, Integer.parseInt(comment(me, 0, "c19")), "re1");
        signIn(me);
        Activity activity = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_comment_list);

        waitRows(list, 1);
        assertEquals("other|回复你：re1|c19", texts(list, 0));
        assertEquals("22", open(activity, list, 0));

        activity.findViewById(R.id.id_action_mind_comment_myComment).performClick();
        waitRows(list, 20);
        assertEquals("me|我回复：c19|狗狗学坐下", texts(list, 0));
        comment(me, 0, "c20");
        pull(list);
        AppTestSupport.waitFor("refreshed", () -> texts(list, 0).equals("me|我回复：c20|狗狗学坐下"));
        list.getmFooterView().performClick();
        waitRows(list, 21);
        assertEquals("me|我回复：c0|狗狗学坐下", texts(list, 20));
        assertEquals("22", open(activity, list, 20));
    }

    @Test
    public void supportsShowSupportsOnMeAndMySupportsWithRefreshAndOpen() throws Exception {
        UserView me = newUser("me"), fan = newUser("fan"), fan2 = newUser("fan2");
        String mine = comment(me, 0, "like");
        call("comment/support.html?commentId=" + mine + "&token=" + fan.getToken());
        call("comment/support.html?commentId=" + mine + "&token=" + me.getToken());
        signIn(me);
        Activity activity = Robolectric.buildActivity(BXMainMindSupportActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_support_list);

        waitRows(list, 1);
        assertEquals("fan|赞了你的评论|like", texts(list, 0));
        call("comment/support.html?commentId=" + mine + "&token=" + fan2.getToken());
        pull(list);
        waitRows(list, 2);
        assertEquals("fan2|赞了你的评论|like", texts(list, 0));
        assertEquals("22", open(activity, list, 1));

        activity.findViewById(R.id.id_action_mind_support_mySupport).performClick();
        AppTestSupport.waitFor("my supports", () -> rows(list).getCount() == 1 && texts(list, 0).startsWith("me|"));
        assertEquals("me|被我赞了|like", texts(list, 0));
        assertEquals("22", open(activity, list, 0));
    }

    @Test
    public void likesShowMyFavouritesWithRefreshLoadMoreAndOpen() throws Exception {
        UserView me = signIn(newUser("me"));
        for (int id = 1; id <= 20; id++) {
            call("user/like/save.html?articleId=" + id + "&token=" + me.getToken());
        }
        Activity activity = Robolectric.buildActivity(BXMainMindLikeActivity.class).setup().get();
        XListView list = list(activity, R.id.id_action_mind_like_list);

        waitRows(list, 20);
        assertEquals("20", ((ArticleView) rows(list).getItem(0)).getId());
        call("user/like/save.html?articleId=21&token=" + me.getToken());
        pull(list);
        AppTestSupport.waitFor("refreshed", () -> "21".equals(((ArticleView) rows(list).getItem(0)).getId()));
        list.getmFooterView().performClick();
        waitRows(list, 21);
        assertEquals("1", ((ArticleView) rows(list).getItem(20)).getId());

        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", ((ArticleView) next.getSerializableExtra("article")).getId());
    }

    @Test
    public void listsAskSignedOutUsersToSignInShowTheNoDataRowAndSayWhenNoMore() throws Exception {
        Activity comments = Robolectric.buildActivity(BXMainMindCommentActivity.class).setup().get();
        AppTestSupport.waitFor("902 message", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, list(comments, R.id.id_action_mind_comment_list).getAdapter());

        UserView nobody = signIn(newUser("nobody"));
        Activity supports = Robolectric.buildActivity(BXMainMindSupportActivity.class).setup().get();
        XListView list = list(supports, R.id.id_action_mind_support_list);
        AppTestSupport.waitFor("no-data row", () -> list.getAdapter() != null && rows(list) instanceof XListViewAdapterNoData);
        assertEquals(R.drawable.no_supportme_mind, shadowOf(((ImageView) row(list, 0).findViewById(R.id.no_data_image)).getDrawable()).getCreatedFromResId());
        assertTrue(list.getmFooterView().getmContentView().getLayoutParams().height == 0);

        // a full page leaves "more" on; an empty next page says so and keeps the rows
        for (int id = 1; id <= 20; id++) {
            call("user/like/save.html?articleId=" + id + "&token=" + nobody.getToken());
        }
        XListView likes = list(Robolectric.buildActivity(BXMainMindLikeActivity.class).setup().get(), R.id.id_action_mind_like_list);
        waitRows(likes, 20);
        likes.getmFooterView().performClick();
        AppTestSupport.waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows(likes).getCount());
        assertTrue(likes.getmFooterView().getmContentView().getLayoutParams().height == 0);
    }
}
