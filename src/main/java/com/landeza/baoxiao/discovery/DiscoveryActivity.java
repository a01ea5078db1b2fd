/*
 * Discovery tab screen: getFragment supplies a new DiscoveryFragment, a plain top bar titled
 * main_menu_2 is added in code, and resume and pause are reported to Umeng analytics.
 */
package com.landeza.baoxiao.discovery;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.home.FragmentContainerActivity;
import com.landeza.baoxiao.widget.Topbar;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现 tab: hosts a DiscoveryFragment under a top bar built in code, as CrossActivity hosts HomeFragment.
 */
public class DiscoveryActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // container_top must already be in the content view once super.onCreate returns.
        Topbar topbar = new Topbar(this);
        topbar.getTitle().setText(R.string.main_menu_2);
        ((LinearLayout) findViewById(R.id.container_top)).addView(topbar);
    }

    @Override
    protected DiscoveryFragment getFragment() {
        // Returns a new fragment on every call; no instance is kept here.
        return new DiscoveryFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng timing calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
