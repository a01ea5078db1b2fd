/*
 * Base fragment that inflates getLayoutResId and runs the subclass steps in a fixed order. It also
 * owns a loading dialog built on first use.
 */
package com.landeza.baoxiao.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：onCreateView 依次加载布局、findViews、setListener、initViews、getData
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Order matters: views are found before listeners go on them, and data loads last so the
        // views are ready to show it.
        findViews(view);
        setListener();
        initViews();
        getData();
        return view;
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化控件
     */
    protected abstract void findViews(View view);

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void getData();

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // getActivity() must be non-null here, so call this only while the fragment is
            // attached.
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
