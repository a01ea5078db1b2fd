/*
 * Base activity that fixes the order of setup for every screen built on it. onCreate registers the
 * activity with AppManager and starts a NetworkReceiver for connectivity changes. It then calls
 * the subclass hooks in a set order: setContentView, ButterKnife binding, findViews, setListener
 * and updateUI. onDestroy undoes the registration and the receiver. The other lifecycle callbacks
 * only log, and clicks are funnelled into onViewClick.
 */
package com.landeza.baoxiao.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.landeza.baoxiao.receiver.NetworkReceiver;
import com.landeza.baoxiao.util.AppManager;
import com.landeza.baoxiao.util.DebugLog;

/**
 * Activity基类,通过模板设计模式定义Activity的各个初始化阶段执行时间
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the runtime subclass's simple name, so it is null until onCreate runs.
     */
    protected String TAG;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; each instance pairs
     * exactly one register with one unregister.
     */
    NetworkReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

        DebugLog.i("onCreate()");

        // Paired with finishActivity in onDestroy, so AppManager holds this activity only between
        // creation and destruction.
        AppManager.getInstance().addActivity(this);

        receiver = new NetworkReceiver();
        registerReceiver();

        // The order matters: ButterKnife.bind looks views up in the inflated layout, so it must
        // follow setContentView. The later hooks run after binding, so @Bind fields are already
        // set when they use them.
        setContentView();
        ButterKnife.bind(this);
        findViews();
        setListener();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i("onDestroy()");
        AppManager.getInstance().finishActivity(this);

        // Runs after AppManager.finishActivity, and only the receiver registered in onCreate is
        // passed here.
        unregisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i("onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i("onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.i("onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.i("onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.i("onRestart()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.i("onNewIntent()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.i("onSaveInstanceState()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.i("onRestoreInstanceState()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenOrientation = newConfig.orientation;
        // Other orientation values, such as undefined, match no case and log nothing.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                DebugLog.i("screenOrientation:portait");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                DebugLog.i("screenOrientation:landscape");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so no options menu opens; all other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Lets a subclass pass this activity as the listener for any view and handle every click
        // in onViewClick.
        onViewClick(v);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    public void setNoTitle() {
        // requestWindowFeature only works before content is added, so callers must invoke this
        // before setting the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setScreenLandScape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置布局
     */
    protected abstract void setContentView();

    /**
     * 初始化控件
     */
    protected abstract void findViews();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 更新ui
     */
    protected abstract void updateUI();

    /**
     * @param v
     * @Description 处理点击事件的回调方法
     */
    protected abstract void onViewClick(View v);

    /**
     * The unchecked cast is resolved at the caller's assignment, so a wrong target type throws
     * ClassCastException there, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
