/*
 * Pager for the guide screens: each page is a ready-made View. A tap on the last page marks first
 * launch as done, opens the main tab screen and closes the guide.
 */
package com.landeza.baoxiao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.landeza.baoxiao.activity.BXMainTabActivity;
import com.landeza.baoxiao.home.Configs.SettingsManager;

import java.util.List;

/**
 * 引导页：每页一个 View；点最后一页结束引导，记下已启动过，进入主界面
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(final Activity activity, List<View> views) {
		this.views = views;
		// Only the last page gets a click listener; an empty list throws IndexOutOfBoundsException
		// here.
		views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsManager.setFirstLaunch(false);
				activity.startActivity(new Intent(activity, BXMainTabActivity.class));
				activity.finish();
			}
		});
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is added each time, so destroyItem must have removed it before it
		// can be added again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
