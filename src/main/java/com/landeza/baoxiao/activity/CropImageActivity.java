/*
 * Screen with no UI. It reads the image named by the "path" extra, cuts out its centred square,
 * writes that as a JPEG in the cache folder, returns the new path and finishes at once.
 */
package com.landeza.baoxiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.landeza.baoxiao.util.AbImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：把 "path" 的图片从中间裁成正方形，存成新文件，以 "path" 返回；读不出图片时取消
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = AbImageUtil.originalImg(new File(getIntent().getStringExtra("path")));
		// If the image can't be read, no result is set, so the caller gets RESULT_CANCELED.
		if (bitmap != null) {
			// The side is the shorter edge: for 400x300 it is 300 and the offsets are (50, 0), so
			// 50 columns are cut from each side.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			// The millisecond timestamp gives each crop its own file name.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
