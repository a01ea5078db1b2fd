/*
 * Shows an about screen: a top bar whose back button closes it, and the app's version name read at
 * runtime.
 */
package com.landeza.baoxiao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.util.Utils;
import com.landeza.baoxiao.widget.Topbar;

/**
 * 关于我们：应用名称和版本
 */
public class BXAboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		Topbar topbar = (Topbar) findViewById(R.id.topbar);
		topbar.getTitle().setText("关于我们");
		// The left view is turned into a back button: the go_back text, an arrow drawn on its
		// left, and a click that finishes the screen.
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_version)).setText("版本 " + Utils.getVersionName(this));
	}
}
