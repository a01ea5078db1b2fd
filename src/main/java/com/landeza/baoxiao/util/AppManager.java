/*
 * Keeps one shared stack of activities. addActivity pushes an activity; finishActivity removes it
 * and finishes it.
 */
package com.landeza.baoxiao.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移出栈并结束该 Activity */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// An activity that is already finishing is not finished a second time.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
