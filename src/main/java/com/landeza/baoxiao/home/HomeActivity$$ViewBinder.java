/*
 * Fills HomeActivity's three @Bind fields from the given source by resource id, casting each view
 * to its field type. unbind clears them again. The description string names the field in the error
 * raised when a required view is missing.
 */
package com.landeza.baoxiao.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.widget.Topbar;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home_tabs, "field 'homeTabs'");
        target.homeTabs = finder.castView(view, R.id.home_tabs, "field 'homeTabs'");
        view = finder.findRequiredView(source, R.id.home_pagers, "field 'homePagers'");
        target.homePagers = finder.castView(view, R.id.home_pagers, "field 'homePagers'");
        view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
        target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    }

    /**
     * Nulling the fields releases the view references once the target no longer needs them.
     */
    @Override public void unbind(T target) {
        target.homeTabs = null;
        target.homePagers = null;
        target.topbar = null;
    }
}
