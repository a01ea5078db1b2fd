/*
 * Binds article types to coloured text rows; tapping a row opens the article list for that type
 * with its name and colour.
 */
package com.landeza.baoxiao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleListViewActivity;
import com.landeza.baoxiao.model.view.model.ArticleTypeModel;

import java.util.List;

/**
 * 发现：类型列表，每行用类型的颜色；点击打开该类型的文章列表
 */
public class DiscoveryAdapter extends BaseDataAdapter<ArticleTypeModel> {

	public DiscoveryAdapter(Activity context, List<ArticleTypeModel> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when there is one; the item layout's root must be a TextView or
		// the cast fails.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_discovery_type, parent, false));
		final ArticleTypeModel model = getItem(position);
		// 颜色为空时用默认底色，标题色同 BXMainFindActivity 用白色
		boolean hasColor = model.getColor() != null && !model.getColor().trim().equals("");
		// A null or blank colour gives the red_light background and passes white on as the title
		// colour; a value such as "#3399ff" is used for both.
		final String color = hasColor ? model.getColor() : "#ffffff";
		if (hasColor) {
			// Color.parseColor throws IllegalArgumentException for a value it can't parse.
			view.setBackgroundColor(Color.parseColor(color));
		} else {
			view.setBackgroundResource(R.color.red_light);
		}
		view.setText(model.getName());
		// A new listener is set on every bind, so a recycled row opens the model it shows now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BXArticleListViewActivity.class);
				Bundle bundle = new Bundle();
				// The extras are typeId, titleTextStr and titleColor, all sent as strings.
				bundle.putString("typeId", String.valueOf(model.getId()));
				bundle.putString("titleTextStr", model.getName());
				bundle.putString("titleColor", color);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
