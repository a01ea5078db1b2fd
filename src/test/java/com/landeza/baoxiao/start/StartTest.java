package com.landeza.baoxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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
    public void firstLaunchOpensTheGuide() {
        assertEquals(BXGuideActivity.class.getName(), launch());
    }

    @Test
    public void laterLaunchesCountShowAdThenTheAdSplashFallsBackToTheTabs() throws Exception {
        SettingsManager.setFirstLaunch(false);
        int condition = AdvertiseManager.getAdShowCondition(app);
        SettingUtils.setEditor(app, "show_ad", condition - 1);
        signIn();
        SettingsManager.setKeyReceiverCommnetMessage(false);

        assertEquals(BXMainTabActivity.class.getName(), launch());
        assertEquals(condition, (int) SettingUtils.getSharedPreferences(app, "show_ad", 0));
        // the signed-in user's comment-push setting is read from the server (the seed user receives them)
        AppTestSupport.waitFor("getExtend", SettingsManager::receiveCommnetMessage);

        // at the condition the ad splash loads; the stand-in SDK delivers no ad, so it falls back to the tabs
        assertEquals(BXMainTabActivity.class.getName(), launch());
        assertEquals(condition, (int) SettingUtils.getSharedPreferences(app, "show_ad", 0));
    }
}
