package com.landeza.baoxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.activity.BXGuideActivity;
import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.landeza.baoxiao.activity.BXStartActivity;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.utils.SettingUtils;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.util.AdvertiseManager;
import com.norrira.library.api.NorriraSplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/** The launcher: guide on the first launch, later launches counted under show_ad, then the ad splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs the seed's phone user in through the server's login answer, as the login screen stores it. */
    static void signIn() throws Exception {
        URL url = new URL(AppTestSupport.server().baseUrl() + "userLogin/smsLogin.html?phone=13800000001&smsPasswd=123456");
        BXApplication.getInstance().setUserView(new ObjectMapper().readValue(url.openStream(), UserViewResponseJson.class).getData());
    }

    /** Launches the splash and returns what it opens once its timer (and the ad, if any) has run. */
    private static String launch() {
        BXStartActivity splash = Robolectric.buildActivity(BXStartActivity.class).setup().get();
        AppTestSupport.waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        String next = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        AppTestSupport.settle(1500);
        assertNull("one screen only", shadowOf(splash).getNextStartedActivity());
        return next;
    }

    @Test
    public void aSettingsAnswerWithNoDataStillSetsTheCommentPush() throws Exception {
        SettingsManager.setFirstLaunch(false);
        signIn();
        SettingsManager.setReceiveCommentMessage(false);
        HttpServer noData = AppTestSupport.answerEveryPathWith("{\"code\":\"0\",\"result\":\"true\",\"message\":\"成功\",\"data\":null}");
        try {
            assertEquals(BXMainTabActivity.class.getName(), launch());
            AppTestSupport.waitFor("getExtend", SettingsManager::receiveCommentMessage);
        } finally {
            noData.stop(0);
        }
    }

    @Test
    public void firstLaunchOpensTheGuide() {
        assertEquals(BXGuideActivity.class.getName(), launch());
    }

    @Test
    public void laterLaunchesCountShowAdThenTheAdSplashFallsBackToTheTabs() throws Exception {
        SettingsManager.setFirstLaunch(false);
        int condition = AdvertiseManager.getAdShowCondition(app);
        SettingUtils.setEditor(app, "show_ad", condition - 1);
        signIn();
        SettingsManager.setReceiveCommentMessage(false);

        assertEquals(BXMainTabActivity.class.getName(), launch());
        assertEquals(condition, (int) SettingUtils.getSharedPreferences(app, "show_ad", 0));
        // the signed-in user's comment-push setting is read from the server (the seed user receives them)
        AppTestSupport.waitFor("getExtend", SettingsManager::receiveCommentMessage);

        // at the condition the ad splash loads; the stand-in SDK delivers no ad, so it falls back to the tabs
        assertEquals(BXMainTabActivity.class.getName(), launch());
        assertEquals(condition, (int) SettingUtils.getSharedPreferences(app, "show_ad", 0));
    }

    @Test
    public void splashFullScreenOnAThemeWithoutActionBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(android.R.style.Theme_NoTitleBar);
        NorriraSplash.makeSplashFullScreen(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
