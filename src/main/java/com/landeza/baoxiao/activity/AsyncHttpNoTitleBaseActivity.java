/*
 * Same base screen with the window title bar removed.
 */
package com.landeza.baoxiao.activity;

import android.os.Bundle;
import android.view.Window;

/**
 * 无标题栏的 AsyncHttpBaseActivity
 */
public abstract class AsyncHttpNoTitleBaseActivity extends AsyncHttpBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature must be requested before super.onCreate and before any content is set;
		// later, the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
