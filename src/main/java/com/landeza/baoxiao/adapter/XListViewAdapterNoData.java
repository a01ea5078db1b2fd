/*
 * Single-row adapter for an empty list: its one row shows a placeholder image and can't be
 * selected.
 */
package com.landeza.baoxiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landeza.baoxiao.R;

/**
 * 列表没有数据时的适配器：只有一行，显示 setImageRes 设置的提示图。
 */
public class XListViewAdapterNoData extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Both itemLayout and imageRes must be set before the list draws; 0 is not a valid layout.
	 */
	private int itemLayout;
	private int imageRes;

	public XListViewAdapterNoData(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 行的布局，其中的提示图 id 为 R.id.no_data_image
	 */
	public void setItemLayout(int layoutid) {
		this.itemLayout = layoutid;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	@Override
	public int getCount() {
		// Always one row, whatever the data, so the empty state is itself a list item.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing data, so the only position has no item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled, so taps on the placeholder are not treated as item clicks.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.no_data_image)).setImageResource(imageRes);
		return convertView;
	}
}
