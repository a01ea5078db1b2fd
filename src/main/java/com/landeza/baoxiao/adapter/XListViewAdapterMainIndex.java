/*
 * Feeds article rows to a list view on the main index screen. getView inflates the layout set
 * through setItemLayout and keeps the row's child views in a ViewCache stored as the row tag. It
 * then fills the title, the author's nickname and head image, the main picture and three counters
 * from the ArticleView at that position. Clicking a row reads the list again at that index and
 * starts the article detail screen with the whole ArticleView as an extra.
 */
package com.landeza.baoxiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.activity.BXMainIndexActivity;
import com.landeza.baoxiao.model.view.ArticleView;

import java.util.List;

public class XListViewAdapterMainIndex extends BaseAdapter {

	private List<ArticleView> list;
	/**
	 * Layout resource inflated for each new row. It starts at 0, which names no layout, so
	 * setItemLayout must run before the list view asks for its first row.
	 */
	private int itemLayout;
	private LayoutInflater inflater;
	private TextView textView = null; // 蒙版的view
	private BXMainIndexActivity context;
	private FrameLayout layout = null;

	public XListViewAdapterMainIndex(Context context, List<ArticleView> list) {
		super();
		// Only that activity type may be passed in; any other Context makes this cast throw
		// ClassCastException.
		this.context = (BXMainIndexActivity) context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever items are inserted or removed ahead
		// of it.
		return position;
	}

	/**
	 * 每条数据的布局样式
	 */
	public void setItemLayout(int layoutid) {
		this.itemLayout = layoutid;
	}

	/**
	 * Holds the child views found in one inflated row, so binding a recycled row skips every
	 * findViewById lookup.
	 */
	private final class ViewCache {
		public TextView titleView;
		public TextView userNameView;
		public SimpleDraweeView mainImg;
		public SimpleDraweeView userHead;
		public TextView commentCountView;
		public TextView likeCountView;
		public TextView shareCountView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleView;
		TextView userNameView;
		SimpleDraweeView mainImg;
		SimpleDraweeView userHead;
		TextView commentCountView;
		TextView likeCountView;
		TextView shareCountView;
		if (convertView == null) {
			// Only a new row is inflated and searched; a recycled row reuses the views found for
			// it the first time.
			convertView = inflater.inflate(itemLayout, null);

			titleView = (TextView) convertView
					.findViewById(R.id.id_main_index_list_item_title);
			userNameView = (TextView) convertView
					.findViewById(R.id.id_main_index_list_item_userName);
			mainImg = (SimpleDraweeView) convertView
					.findViewById(R.id.id_main_index_list_item_mainImg);
			userHead = (SimpleDraweeView) convertView
					.findViewById(R.id.id_main_index_list_item_headImg);
			commentCountView = (TextView) convertView
					.findViewById(R.id.id_main_index_list_item_commentCount);
			likeCountView = (TextView) convertView
					.findViewById(R.id.id_main_index_list_item_likeCount);
			shareCountView = (TextView) convertView
					.findViewById(R.id.id_main_index_list_item_shareCount);
			final ViewCache cache = new ViewCache();

			cache.titleView = titleView;
			cache.userNameView = userNameView;
			cache.mainImg = mainImg;
			cache.userHead = userHead;
			cache.commentCountView = commentCountView;
			cache.likeCountView = likeCountView;
			cache.shareCountView = shareCountView;
			convertView.setTag(cache);
		} else {
			// The tag is cast back to ViewCache, so a recycled row must have been built by this
			// adapter.
			final ViewCache cache = (ViewCache) convertView.getTag();
			titleView = cache.titleView;
			userNameView = cache.userNameView;
			mainImg = cache.mainImg;
			userHead = cache.userHead;
			commentCountView = cache.commentCountView;
			likeCountView = cache.likeCountView;
			shareCountView = cache.shareCountView;
		}

		// 填充数据
		final int mPosition = position;
		ArticleView articleView = this.list.get(position);

		titleView.setText(articleView.getTitle());
		// Each article in this list must carry a user view, since its nickname and head image are
		// read from it directly.
		userNameView.setText(articleView.getUserView().getNickName());

		// Each counter shows weight plus real count after one space. The inner parentheses keep
		// the sum numeric, so a weight of 5 and a count of 12 show " 17" and not " 512".
		commentCountView.setText(" "
				+ (Integer.valueOf(articleView.getCommentWeight())
						+ Integer.valueOf(articleView.getCommentNum())));
		likeCountView
				.setText(" "
						+ (Integer.valueOf(articleView.getLikeWeight()) + Integer
								.valueOf(articleView.getLikeNum())));
		shareCountView.setText(" "
				+ (Integer.valueOf(articleView.getShareWeight())
						+ Integer.valueOf(articleView.getShareNum())));
		mainImg.setImageURI(Uri.parse((articleView.getMainPicPath() )));
		userHead.setImageURI(Uri.parse(articleView.getUserView().getHeadImg()));

		/**
		 * 跳转到 详情页面 的事件
		 * 
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			// The position is copied into the listener because the row view gets reused. A new
			// listener is set on every bind, so a recycled row opens the item it now shows.
			int currPosition = mPosition;

			@Override
			public void onClick(View v) {
				startDetailActivity(currPosition);
			}
		});

		/***
		 * 点击头像 的事件
		 * 
		 */
		userHead.setOnClickListener(new View.OnClickListener() {

			int currPosition = mPosition;

			@Override
			public void onClick(View v) {
				startUserSpaceActivity(currPosition);
			}
		});

		return convertView;
	}

	/**
	 * 启动 文章的详情页面
	 */
	private void startDetailActivity(int currPosition) {
		// The list is read at click time, so after setList the same index points into the new
		// list.
		ArticleView articleView = list.get(currPosition);
		Intent intent = new Intent(this.context, BXArticleDetailActivity.class);
		// The whole ArticleView is sent under "article", so its type must fit one of Intent's
		// putExtra overloads, such as Serializable or Parcelable.
		intent.putExtra("article", articleView);
		this.context.startActivity(intent);
	}

	/**
	 * 用户中心空间
	 */
	private void startUserSpaceActivity(int currPosition) {
	}

	private void showMask() {
		if (this.textView == null) {
			this.textView = new TextView(this.context);
			this.textView.setGravity(Gravity.CENTER);
			this.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.textView.setBackgroundColor(Color.parseColor("#7F000000"));
		}
		this.layout = (FrameLayout) this.context.findViewById(R.id.layout);
		try {
			this.layout.addView(this.textView);
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the live list, not a copy, so changes made through it are what getCount and getView
	 * read.
	 */
	public List<ArticleView> getList() {
		return list;
	}

	/**
	 * Replaces the list without telling the list view; the caller has to call notifyDataSetChanged
	 * for the rows to change.
	 */
	public void setList(List<ArticleView> list) {
		this.list = list;
	}

}
