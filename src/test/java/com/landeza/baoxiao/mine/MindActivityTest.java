/*
 * Drives the mine tab (BXMainMindActivity) under Robolectric against the local test server. The
 * first test signs in through an installed client package, checks the profile fields and where
 * each profile row leads, then logs out. The second test covers a missing client, a user who
 * signed in elsewhere, and log outs that fail or get an error code. The signed-in user lives in
 * BXApplication, which setUp clears, so each test starts on the login panel.
 */
package com.landeza.baoxiao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXMainMindActivity;
import com.landeza.baoxiao.activity.BXMainMindCommentActivity;
import com.landeza.baoxiao.activity.BXMainMindSupportActivity;
import com.landeza.baoxiao.activity.BXMindUserInfoActivity;
import com.landeza.baoxiao.app.BXApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** The mine tab: the login panel signed out; avatar, nickname, age and sex badge, links and log out signed in. */
@RunWith(RobolectricTestRunner.class)
public class MindActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        // The signed-in user is held by the application singleton, so it is cleared here;
        // otherwise a user left by an earlier test would open the tab signed in.
        BXApplication.getInstance().setUserView(null);
    }

    @After
    public void tearDown() {
        // The openid property set by the first test is removed so no later test reads it.
        System.clearProperty("stub.qq.openid");
        AppTestSupport.server();
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly, returning null when
     * none matches. The loop condition re-checks instanceof ViewGroup, so a plain view ends the
     * search with null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean signedInShown(Activity mind) {
        // Signed in means the profile panel is VISIBLE and the login panel is GONE; an INVISIBLE
        // login panel does not count.
        return mind.findViewById(R.id.id_mind_main).getVisibility() == View.VISIBLE
                && mind.findViewById(R.id.id_mind_login).getVisibility() == View.GONE;
    }

    private static String age(int year, int month, int day) {
        // The expected age in whole years up to today is computed at run time, so the assertions
        // keep passing as time goes on. One day before the birthday, the count is still one lower.
        return String.valueOf(Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears());
    }

    private static int badge(Activity mind) {
        // Returns the resource id that the age view's background was inflated from, which tells
        // the two sex badges apart.
        return shadowOf(mind.findViewById(R.id.id_mind_user_age).getBackground()).getCreatedFromResId();
    }

    /** Clicks the view and returns the screen it opens. */
    private static Intent click(Activity mind, int id) {
        mind.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only the screen
        // started by this click, or null if the click started nothing.
        return shadowOf(mind).getNextStartedActivity();
    }

    private static void logOut(Activity mind) {
        // Taps log out, then the positive button of the confirmation, which must be the newest
        // dialog at that moment.
        mind.findViewById(R.id.id_config_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void panelSignsInThenProfileLinksAndLogOutBackToThePanel() throws Exception {
        // setup() runs create, start and resume, so the tab has already laid itself out signed
        // out.
        Activity mind = Robolectric.buildActivity(BXMainMindActivity.class).setup().get();
        assertEquals(View.GONE, mind.findViewById(R.id.id_mind_main).getVisibility());

        // QQ stand-in for the seeded QQ account (female, born 1998-07-07)
        System.setProperty("stub.qq.openid", "QQOPENID0001");
        // Registering a package under this name makes the app treat the client as installed;
        // without it, the button only shows an install hint, as the second test shows for the
        // other button.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        button(mind.findViewById(R.id.id_mind_login), "QQ登录").performClick();
        // Sign-in completes asynchronously, so the test polls until the profile panel replaces the
        // login panel instead of asserting at once.
        AppTestSupport.waitFor("signed in", () -> signedInShown(mind));
        assertEquals("QQ萌妹", ((TextView) mind.findViewById(R.id.id_mind_user_nickName)).getText().toString());
        assertEquals(age(1998, 7, 7), ((TextView) mind.findViewById(R.id.id_mind_user_age)).getText().toString());
        // This account gets nv_bg; the second test checks nan_bg for the other account.
        assertEquals(R.drawable.nv_bg, badge(mind));

        assertEquals(BXMindUserInfoActivity.class.getName(), click(mind, R.id.id_mind_headImg_layout).getComponent().getClassName());
        assertEquals(BXMainMindSupportActivity.class.getName(), click(mind, R.id.id_mind_support_layout).getComponent().getClassName());
        assertEquals(BXMainMindCommentActivity.class.getName(), click(mind, R.id.id_mind_comment_layout).getComponent().getClassName());
        Intent likes = click(mind, R.id.id_mind_like_layout);
        assertEquals(FavouriteActivity.class.getName(), likes.getComponent().getClassName());
        // The 0 default of getIntExtra makes a missing position extra fail this check against 8.
        assertEquals(8, likes.getIntExtra("position", 0));

        // The token is read before logging out because the user is cleared afterwards. It is
        // needed to ask the server whether the session still works.
        String token = BXApplication.getInstance().getUserView().getToken();
        logOut(mind);
        AppTestSupport.waitFor("signed out", () -> mind.findViewById(R.id.id_mind_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mind.findViewById(R.id.id_mind_main).getVisibility());
        assertNull(BXApplication.getInstance().getUserView());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // A token-protected list called with the old token answers 902, showing the server ended
        // the session and not only the app.
        assertEquals("902", MineData.call("comment/myCommentList.html?token=" + token).get("code").asText());
    }

    @Test
    public void missingClientOnlyHintsAndAFailedLogOutKeepsTheUser() throws Exception {
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<BXMainMindActivity> controller = Robolectric.buildActivity(BXMainMindActivity.class).setup();
        Activity mind = controller.get();
        // No client package is installed in this test, so this button only shows the install hint.
        button(mind.findViewById(R.id.id_mind_login), "微信登录").performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // a phone user (male, born 1990-05-01) signed in elsewhere shows on return to the tab
        MineData.signIn(MineData.user("userLogin/smsLogin.html?phone=13800000001&smsPasswd=123456"));
        // Setting the user on BXApplication does not redraw the tab by itself; the pause and
        // resume make the tab show the user.
        controller.pause().resume();
        assertEquals(age(1990, 5, 1), ((TextView) mind.findViewById(R.id.id_mind_user_age)).getText().toString());
        assertEquals(R.drawable.nan_bg, badge(mind));

        // With a base URL under a path the server lacks, the logout request fails with the
        // server's no-such-interface message.
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + "none/");
        logOut(mind);
        AppTestSupport.waitFor("server error", () -> "无此接口".equals(ShadowToast.getTextOfLatestToast()));
        // A failed logout must leave the user in BXApplication and keep the signed-in layout.
        assertNotNull(BXApplication.getInstance().getUserView());
        assertEquals(true, signedInShown(mind));

        // an answer with an error code (904, the detail of no article) also keeps the user and closes the loading dialog
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + "article/detail.html?path=");
        logOut(mind);
        AppTestSupport.waitFor("error code", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown for the logout must be dismissed on an error code as well, not
        // only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, signedInShown(mind));
    }
}
