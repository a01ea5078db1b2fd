/*
 * Checks the guide activity: it has four pages, and taps on the pages shown first neither leave
 * the guide nor clear the first-launch flag. After a jump to the last page, a tap clears the flag,
 * starts the main tabs and finishes the guide. tapShownPages idles the main looper so the pager
 * lays out its children, then clicks each child that is currently attached.
 */
package com.landeza.baoxiao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXGuideActivity;
import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.landeza.baoxiao.home.Configs.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The guide: four pages; a tap on the last one ends it, keeps the first-launch flag and opens the tabs. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void theLastPageEndsTheGuideAndOpensTheTabs() {
        BXGuideActivity guide = Robolectric.buildActivity(BXGuideActivity.class).setup().get();
        // the permissions are asked for; not granted here, the guide says so and goes on
        assertEquals("拒绝授权将无法使用应用功能。", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        tapShownPages(pager);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(SettingsManager.isFirstLaunch());

        // Without smooth scrolling, the last page becomes current at once. The pager still keeps a
        // neighbouring page attached, so the loop also clicks a page that, as shown above, does
        // nothing.
        pager.setCurrentItem(3, false);
        tapShownPages(pager);
        assertFalse(SettingsManager.isFirstLaunch());
        assertEquals(BXMainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static void tapShownPages(ViewPager pager) {
        // Runs pending layout and posted work so the pager's child views exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
    }
}
