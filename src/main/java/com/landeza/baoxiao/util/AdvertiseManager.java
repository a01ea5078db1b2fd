/*
 * Overlays a splash ad on the activity's content view and opens the main tab activity when the ad
 * closes or fails to load. showAdvertise creates the ad, wires the callback, then loads it.
 */
package com.landeza.baoxiao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.norrira.library.api.NorriraSplash;

/**
 * 开屏广告：在启动页里加载 NorriraSplash，广告关闭或加载失败后进入主界面
 */
public class AdvertiseManager {

	/** 启动多少次之后开始显示开屏广告 */
	private static final int AD_SHOW_CONDITION = 3;
	// Placeholder for the app's Norrira splash ad unit.
	private static final String SPLASH_AD_UNIT_ID = "YOUR_NORRIRA_SPLASH_AD_UNIT_ID";

	private Activity activity;

	public AdvertiseManager(Activity activity) {
		this.activity = activity;
	}

	public static int getAdShowCondition(Context context) {
		return AD_SHOW_CONDITION;
	}

	public void showAdvertise() {
		// android.R.id.content is the activity's root content frame, so the ad covers the whole
		// layout.
		NorriraSplash splash = new NorriraSplash(activity,
				(ViewGroup) activity.findViewById(android.R.id.content));
		splash.setAdUnitID(SPLASH_AD_UNIT_ID);
		splash.setCallback(new NorriraSplash.Callback() {
			@Override
			public void splashLoadComplete(NorriraSplash splash, int errorCode) {
				// errorCode 0 means the ad loaded. Any other code skips the ad and goes straight
				// to the main tab.
				if (errorCode == 0) {
					splash.show();
				} else {
					openMainTab();
				}
			}

			@Override
			public void splashDidSelected(NorriraSplash splash) {
			}

			@Override
			public void splashDidClosed(NorriraSplash splash) {
				openMainTab();
			}
		});
		// load() comes last so that the callback is in place before any result can arrive.
		splash.load();
	}

	private void openMainTab() {
		activity.startActivity(new Intent(activity, BXMainTabActivity.class));
	}
}
