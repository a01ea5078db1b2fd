/*
 * Base for list adapters backed by a List the caller passes in; subclasses supply only getView.
 */
package com.landeza.baoxiao.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以 List 为数据的 Adapter 基类
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	/**
	 * Held by reference, so the caller's list and this adapter share the same elements.
	 */
	protected List<T> datas;

	public BaseDataAdapter(Activity context, List<T> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	public List<T> getData() {
		return datas;
	}

	public void clearData() {
		// Clears the shared list itself, so the caller's list is emptied too, and then redraws.
		datas.clear();
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		datas.addAll(data);
		notifyDataSetChanged();
	}
}
