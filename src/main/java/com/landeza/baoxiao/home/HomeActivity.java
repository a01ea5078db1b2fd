/*
 * Main screen with a top bar, a tab strip and a pager of five HomeFragment pages. Nearly all setup
 * happens in updateUI, the last hook BaseActivity runs in onCreate. It wires the top bar's right
 * button to CrossActivity, builds the pager, checks for updates and shows a one-time navigation
 * tip. Resume and pause are reported to MobclickAgent, activity results are routed to a Umeng SSO
 * handler, and the back key needs a double press to exit, using a flag kept on BXMainTabActivity.
 */
package com.landeza.baoxiao.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.landeza.baoxiao.discovery.CrossActivity;
import com.landeza.baoxiao.home.Configs.Constants;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.util.UpdateManager;
import com.landeza.baoxiao.widget.FloatingDialog;
import com.landeza.baoxiao.widget.Topbar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {

    /**
     * Filled by HomeActivity$$ViewBinder during BaseActivity.onCreate, before updateUI reads it.
     */
    @Bind(R.id.home_tabs)
    PagerSlidingTabStrip homeTabs;

    @Bind(R.id.home_pagers)
    ViewPager homePagers;

    @Bind(R.id.topbar)
    Topbar topbar;

    /**
     * Five separate instances of the same fragment class, one per tab.
     */
    HomeFragment choiceFragment, pictureFragment, videoFragment, newestFragment, hotestFragment;

    ArrayList<HomeFragment> fragments;

    protected void setContentView() {
        // Called before the layout is set, because a window feature cannot be requested after
        // content exists.
        setNoTitle();
        setContentView(R.layout.activity_home);
    }

    protected void findViews() {
    }

    protected void setListener() {
    }

    protected void updateUI() {
        // Looks up the same id the binder already assigned to this field.
        topbar = findView(R.id.topbar);
        topbar.getTitle().setText(R.string.app_name);
        topbar.getRightView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.chuanyue, 0, 0, 0);
        topbar.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, CrossActivity.class);
                Bundle bundle = new Bundle();
                // The destination reads the page type from the "position" extra.
                bundle.putInt("position", Constants.TYPE_CROSS);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The list order is the order in which the fragments reach the adapter.
        fragments = new ArrayList<HomeFragment>();
        choiceFragment = new HomeFragment();
        pictureFragment = new HomeFragment();
        videoFragment = new HomeFragment();
        newestFragment = new HomeFragment();
        hotestFragment = new HomeFragment();
        fragments.add(choiceFragment);
        fragments.add(pictureFragment);
        fragments.add(videoFragment);
        fragments.add(newestFragment);
        fragments.add(hotestFragment);

        homePagers.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
        // The strip builds its tabs from the pager's adapter, so the adapter must be set first.
        homeTabs.setViewPager(homePagers);
        // A limit of 5 on each side covers all five pages, so none is destroyed when the user
        // swipes away.
        homePagers.setOffscreenPageLimit(5);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        homeTabs.setTextSize((int) getResources().getDimension(R.dimen.font_normal));

        UpdateManager.update(this);

        // One-time tip: on the first run the flag is false, so it is set true and the dialog
        // shows; later launches skip it.
        if (!SettingsManager.isShowNaviTips()) {
            SettingsManager.setShowNaviTips(true);
            new FloatingDialog(this).show();
        }
    }

    protected void onViewClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code; null means the result is not
        // a Umeng sign-in, and it is ignored.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            // Exit needs two back presses. The first sets the shared flag, and a daemon Timer
            // clears it after exitTime ms. A second press within that window finishes the
            // activity.
            if (!BXMainTabActivity.isExit) {
                BXMainTabActivity.isExit = true;
                Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // 利用Timer延迟重置退出状态
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        BXMainTabActivity.isExit = false;
                    }
                }, BXMainTabActivity.exitTime);
            } else {
                // On the second press within the window the activity finishes, Fresco's memory
                // caches are cleared, and the flag is reset so the next instance again needs two
                // presses.
                finish();
                Fresco.getImagePipeline().clearMemoryCaches();
                BXMainTabActivity.isExit = false;
            }
        } else {
            // Non-back keys go to BaseActivity, which also swallows the menu key.
            return super.onKeyDown(keyCode, event);
        }
        // Both back-key branches consume the event, so the default back handling never also
        // finishes the activity.
        return true;
    }
}
