/*
 * Binds article tags to text rows; tapping a row opens the article list for that tag, titled with
 * its name.
 */
package com.landeza.baoxiao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleListViewActivity;
import com.landeza.baoxiao.model.view.model.ArticleTagModel;

import java.util.List;

/**
 * 发现：标签列表；点击打开该标签的文章列表
 */
public class TagAdapter extends BaseDataAdapter<ArticleTagModel> {

	public TagAdapter(Activity context, List<ArticleTagModel> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; the root of item_discovery_tag must be a TextView or the cast
		// fails.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_discovery_tag, parent, false));
		final ArticleTagModel model = getItem(position);
		view.setText(model.getName());
		// The listener is rebound each time, so a recycled row points at the tag it shows now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BXArticleListViewActivity.class);
				Bundle bundle = new Bundle();
				// Only tagId and the title are sent; unlike the type list there is no titleColor.
				bundle.putString("tagId", String.valueOf(model.getId()));
				bundle.putString("titleTextStr", model.getName());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
