/*
 * Starts the main tab activity, with or without one extra, and checks where it leads. One test
 * clicks each radio button in turn. It checks the current tab's content intent and that only the
 * clicked button is red. The other test checks that an articleId extra, or a push payload under
 * xg_custom_content, starts the matching screen. The comment push opens its screen only after
 * StartTest.signIn has stored a user on the application, so the order of launches in that test
 * matters.
 */
package com.landeza.baoxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXMainConfigActivity;
import com.landeza.baoxiao.activity.BXMainMindActivity;
import com.landeza.baoxiao.activity.BXMainMindCommentActivity;
import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.landeza.baoxiao.discovery.DiscoveryActivity;
import com.landeza.baoxiao.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The main tabs: the radio buttons switch and restyle the tabs; an articleId or a push click opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    @Before
    public void setUp() {
        // The server helper runs before any activity in these tests is built.
        AppTestSupport.server();
    }

    private static BXMainTabActivity open(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BXMainTabActivity.class);
        // A null key leaves the intent bare; otherwise the single extra is in place before setup()
        // runs onCreate. putExtra returns the same intent.
        return Robolectric.buildActivity(BXMainTabActivity.class, key == null ? intent : intent.putExtra(key, value)).setup().get();
    }

    @Test
    public void radioButtonsSwitchAndRestyleTheTabs() {
        BXMainTabActivity tabs = open(null, null);
        TabHost host = tabs.getTabHost();
        // A_TAB is the tab shown before any button is clicked.
        assertEquals("A_TAB", host.getCurrentTabTag());
        // Buttons and screens are paired by index: clicking buttons[i] must make screens[i] the
        // current tab's content.
        int[] buttons = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0};
        Class<?>[] screens = {DiscoveryActivity.class, BXMainMindActivity.class, BXMainConfigActivity.class, HomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            // The tab's content intent is read through the shadow of the host's current TabSpec.
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
            assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
            for (int button : buttons) {
                // All four buttons are checked after every click, so a button still red from the
                // previous click fails the test.
                assertEquals(tabs.getResources().getColor(button == buttons[i] ? R.color.red : R.color.gray),
                        ((RadioButton) tabs.findViewById(button)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void articleIdAndPushClicksOpenTheirScreens() throws Exception {
        // A plain articleId extra is passed through unchanged to the detail screen.
        Intent next = shadowOf(open("articleId", "3")).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("articleId"));

        // The push payload is JSON; type ARTICLE takes the article id from inside it, here 5.
        next = shadowOf(open("xg_custom_content", "{\"type\":\"ARTICLE\",\"articleId\":\"5\"}")).getNextStartedActivity();
        assertEquals(BXArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("articleId"));

        // a comment push opens the comment list only for a signed-in user
        assertNull(shadowOf(open("xg_custom_content", "{\"type\":\"COMMENT\"}")).getNextStartedActivity());
        // After this, the application holds a user, so the same COMMENT payload now opens the
        // comment list.
        StartTest.signIn();
        next = shadowOf(open("xg_custom_content", "{\"type\":\"COMMENT\"}")).getNextStartedActivity();
        assertEquals(BXMainMindCommentActivity.class.getName(), next.getComponent().getClassName());
    }
}
