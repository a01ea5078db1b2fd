/*
 * Runs a four-tab main screen in which each of four radio buttons switches a TabHost to a child
 * activity and restyles the buttons so that only the selected one shows red text and its hover
 * icon. onCreate wires the buttons, fills the icon lists and then builds the tabs. An articleId
 * extra, whether in the launch intent or one passed to onNewIntent, opens an article detail screen
 * on top. In onResume a push click's JSON payload can open the article or comment screen, and
 * onResume and onPause report page start and end to the analytics agent.
 */
package com.landeza.baoxiao.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.discovery.DiscoveryActivity;
import com.landeza.baoxiao.home.HomeActivity;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.zr.library.StatusBarManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BXMainTabActivity extends TabActivity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Content for the four tabs, created in onCreate before setupIntent passes them to
     * buildTabSpec.
     */
    private Intent mHomeIntent;
    private Intent mDiscoveryIntent;
    private Intent mMindIntent;
    private Intent mConfigIntent;
    private TabHost mTabHost;

    /**
     * These three lists run in parallel: index i in each refers to the same tab, with indexes 0 to
     * 3 matching A_TAB to D_TAB.
     */
    List<RadioButton> menuList = new ArrayList();
    List<Integer> menuDrawList = new ArrayList();
    List<Integer> menuDrawHoverList = new ArrayList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maintabs);

        // Status Bar
        StatusBarManager.getsInstance().setColor(this, Color.RED);

        // These must exist before setupIntent runs, or the tabs would be built with null content.
        mHomeIntent = new Intent(this, HomeActivity.class);
        mDiscoveryIntent = new Intent(this, DiscoveryActivity.class);
        mMindIntent = new Intent(this, BXMainMindActivity.class);
        mConfigIntent = new Intent(this, BXMainConfigActivity.class);

        RadioButton menu_1 = (RadioButton) findViewById(R.id.radio_button0);
        menu_1.setOnCheckedChangeListener(this);
        RadioButton menu_2 = (RadioButton) findViewById(R.id.radio_button1);
        menu_2.setOnCheckedChangeListener(this);
        RadioButton menu_3 = (RadioButton) findViewById(R.id.radio_button2);
        menu_3.setOnCheckedChangeListener(this);
        RadioButton menu_4 = (RadioButton) findViewById(R.id.radio_button3);
        menu_4.setOnCheckedChangeListener(this);

        // The order of adding fixes the index that changeRadioStyle uses, so radio_button2 must be
        // at index 2.
        menuList.add(menu_1);
        menuList.add(menu_2);
        menuList.add(menu_3);
        menuList.add(menu_4);

        // initData must run before setupIntent, because setupIntent calls changeRadioStyle(0),
        // which reads both icon lists and would throw IndexOutOfBoundsException on empty ones.
        initData();

        setupIntent();


        // BXNotification
        if (getIntent().getStringExtra("articleId") != null) {
            // The id is stored in the shared cache, read back and handed to the detail screen,
            // then removed so the key does not stay in the cache.
            BaseActivity.getACache().put("notification_articleId", getIntent().getStringExtra("articleId"));
            String articleId = BaseActivity.getACache().getAsString("notification_articleId");
            Intent intent = new Intent(this, BXArticleDetailActivity.class);
            intent.putExtra("articleId", articleId);
            startActivity(intent);
            BaseActivity.getACache().remove("notification_articleId");
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        menuDrawList.add(R.drawable.menu_1);
        menuDrawList.add(R.drawable.menu_2);
        menuDrawList.add(R.drawable.menu_3);
        menuDrawList.add(R.drawable.menu_4);

        menuDrawHoverList.add(R.drawable.menu_1_hover);
        menuDrawHoverList.add(R.drawable.menu_2_hover);
        menuDrawHoverList.add(R.drawable.menu_3_hover);
        menuDrawHoverList.add(R.drawable.menu_4_hover);
    }


    /**
     * isExit and exitTime are public static and are not read in this class.
     */
    public static Boolean isExit = false;
    public static int exitTime = 3000;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // The result is non-null only when the activity was opened from a push notification.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);

        if (click != null) { // 判断是否来自信鸽的打开方式
            // 获取推送的内容
            Logger.d("TPush %s", click.toString());
            String customContent = click.getCustomContent();

            if (!TextUtils.isEmpty(customContent)) {
                Logger.d("TPush %s", customContent);

                JSONObject notification;
                try {
                    // The payload must be a JSON object with a "type" key; a missing key or bad
                    // JSON throws and only prints a stack trace, and any type other than COMMENT
                    // or ARTICLE is ignored.
                    notification = new JSONObject(customContent);
                    String type = notification.getString("type");
                    if (type.equals("COMMENT")) {
                        // The comment screen opens only when the application holds a user view;
                        // otherwise the click does nothing.
                        if (BXApplication.getInstance().getUserView() != null) {
                            Intent intent = new Intent(this, BXMainMindCommentActivity.class);
                            startActivity(intent);
                        }
                    } else if (type.equals("ARTICLE")) {
                        // An ARTICLE payload must also carry "articleId", or getString throws and
                        // no screen opens.
                        String articleId = notification.getString("articleId");
                        Intent intent1 = new Intent(this, BXArticleDetailActivity.class);
                        intent1.putExtra("articleId", articleId);
                        startActivity(intent1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Pairs with onActivityStarted in onResume, so each resume and pause is reported once to
        // the push library.
        XGPushManager.onActivityStoped(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the one that created the activity.
        setIntent(intent);

        // BXNotification
        if (intent.getStringExtra("articleId") != null) {
            BaseActivity.getACache().put("notification_articleId", intent.getStringExtra("articleId"));
            String articleId = BaseActivity.getACache().getAsString("notification_articleId");
            Intent intent1 = new Intent(this, BXArticleDetailActivity.class);
            intent1.putExtra("articleId", articleId);
            startActivity(intent1);
            BaseActivity.getACache().remove("notification_articleId");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked acts; calls made when a button is unchecked do
        // nothing, so each switch is handled once.
        if (isChecked) {
            // Any id not listed falls through without changing the tab or the styles.
            switch (buttonView.getId()) {
                case R.id.radio_button0:
                    mTabHost.setCurrentTabByTag("A_TAB");
                    changeRadioStyle(0);
                    break;
                case R.id.radio_button1:
                    mTabHost.setCurrentTabByTag("B_TAB");
                    changeRadioStyle(1);
                    break;
                case R.id.radio_button2:
                    mTabHost.setCurrentTabByTag("C_TAB");
                    changeRadioStyle(2);
                    break;
                case R.id.radio_button3:
                    mTabHost.setCurrentTabByTag("D_TAB");
                    changeRadioStyle(3);
                    break;
            }
        }
    }

    /**
     * 样式
     *
     * @param selectedPosition
     */
    @SuppressLint("NewApi")
    private void changeRadioStyle(int selectedPosition) {
        // selectedPosition must be within 0 to 3. For example, changeRadioStyle(1) turns buttons
        // 0, 2 and 3 gray with their normal icons, then makes button 1 red with menu_2_hover; each
        // icon goes in the top slot.
        for (int i = 0; i < menuList.size(); i++) {
            if (i != selectedPosition) {
                menuList.get(i).setTextColor(getResources().getColor(R.color.gray));
                Drawable drawable = getResources().getDrawable(menuDrawList.get(i));
                menuList.get(i).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        drawable,
                        null,
                        null
                );
            }
        }
        menuList.get(selectedPosition).setTextColor(getResources().getColor(R.color.red));
        Drawable drawable = getResources().getDrawable(menuDrawHoverList.get(selectedPosition));
        menuList.get(selectedPosition).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                drawable,
                null,
                null
        );

    }

    private void setupIntent() {
        // mTabHost is assigned here, before buildTabSpec reads it and before any onCheckedChanged
        // call uses it.
        this.mTabHost = getTabHost();
        TabHost localTabHost = this.mTabHost;

        localTabHost.addTab(buildTabSpec("A_TAB", R.string.main_menu_1, R.drawable.menu_1_hover, this.mHomeIntent));
        localTabHost.addTab(buildTabSpec("B_TAB", R.string.main_menu_2, R.drawable.menu_2_hover, this.mDiscoveryIntent));
        localTabHost.addTab(buildTabSpec("C_TAB", R.string.main_menu_3, R.drawable.menu_3_hover, this.mMindIntent));
        localTabHost.addTab(buildTabSpec("D_TAB", R.string.main_menu_4, R.drawable.menu_4_hover, this.mConfigIntent));
        // This selects the first tab and styles button 0 to match, but it does not change the
        // radio buttons' checked state.
        mTabHost.setCurrentTabByTag("A_TAB");
        changeRadioStyle(0);
    }

    /**
     * The tag must match the tags used in onCheckedChanged. The indicator shows the label string
     * with the hover icon, and the intent launches the tab's activity as its content.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
                getResources().getDrawable(resIcon)).setContent(content);
    }
}
