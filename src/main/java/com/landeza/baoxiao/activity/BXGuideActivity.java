/*
 * Shows a full-screen guide pager of four pages and, at startup, asks for storage, camera and
 * phone-state permissions through a permission-check helper. onCreate sends the permission request
 * before it builds the pages. The pager then gets its adapter, which receives the list of page
 * views. Of the two listener callbacks, only the denial one does anything: it shows a short toast.
 */
package com.landeza.baoxiao.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.annotation.PermissionDenied;
import com.example.captain_miao.grantap.annotation.PermissionGranted;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BXGuideActivity extends Activity {
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;

	String[] sdcardPermission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	String[] readPhonePermission = { Manifest.permission.READ_PHONE_STATE };
	String[] cameraPermission = { Manifest.permission.CAMERA };

	private List<View> views;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for the whole guide. The flag is set before the content view is
		// attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);
		requestPermissions();
		// The pager shows the views in this list in the order they are added. Each entry is
		// inflated separately from item_guide because one View cannot sit in two pager slots.
		views = new ArrayList<View>();
		// Inflating with a null root means the layout_* attributes of item_guide's root have no
		// effect until the adapter adds the view to a parent.
		View guide1 = LayoutInflater.from(this).inflate(R.layout.item_guide,
				null);
		View guide2 = LayoutInflater.from(this).inflate(R.layout.item_guide,
				null);
		View guide3 = LayoutInflater.from(this).inflate(R.layout.item_guide,
				null);
		View guide4 = LayoutInflater.from(this).inflate(R.layout.item_guide,
				null);
		views.add(guide1);
		views.add(guide2);
		views.add(guide3);
		views.add(guide4);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(BXGuideActivity.this, views);
		vp.setAdapter(vpAdapter);
	}

	@PermissionGranted
	public void permissionGranted() {

	}

	@PermissionDenied
	public void permissionDenied() {

	}

	/**
	 * The first and only entry of each permission array is passed, so all three permissions go out
	 * in one request. The confirm text, the denied message pointing to the app's permission
	 * settings, the settings button and the cancel label are all set before check() starts the
	 * request.
	 */
	private void requestPermissions() {
		CheckPermission
				.from(BXGuideActivity.this)
				.setPermissions(sdcardPermission[0], cameraPermission[0],readPhonePermission[0])
				.setRationaleConfirmText("申请权限")
				.setDeniedMsg(
						"在 设置->应用->爆笑姐夫->权限 中开启存储空间和相册拍照等权限，以正常使用应用功能。拒绝授权将无法正常使用。")
				.setGotoSettingButton(true).setDeniedCloseButtonText("取消")
				.setPermissionListener(new PermissionListener() {
					@Override
					public void permissionGranted() {
					}

					@Override
					public void permissionDenied() {
						// Shown only when the helper reports a denial.
						Toast.makeText(BXGuideActivity.this,
								"拒绝授权将无法使用应用功能。", Toast.LENGTH_SHORT).show();
					}
				}).check();
	}

}
