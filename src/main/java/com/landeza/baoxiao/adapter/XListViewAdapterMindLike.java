/*
 * Feeds rows for articles the user has collected to a list view. getView reuses row views through
 * a ViewCache tag. It fills each row with a fixed "collected by you" label, the author's head
 * image and nickname, and the article title. Clicking a row starts the article detail screen with
 * the article id, read from the list at click time; the head image's click calls
 * startUserSpaceActivity.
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
import com.landeza.baoxiao.activity.BXMainMindLikeActivity;
import com.landeza.baoxiao.model.view.ArticleView;

import java.util.List;

public class XListViewAdapterMindLike extends BaseAdapter {

	private List<ArticleView> list;
	/**
	 * Row layout id. It starts at 0, which names no layout, so setItemLayout must come before the
	 * first getView.
	 */
	private int itemLayout;
	private LayoutInflater inflater;
	private TextView textView = null; // 蒙版的view
	private BXMainMindLikeActivity context;
	private FrameLayout layout = null;

	public XListViewAdapterMindLike(Context context, List<ArticleView> list) {
		super();
		// Any Context other than that activity makes this cast throw ClassCastException.
		this.context = (BXMainMindLikeActivity) context;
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
		// The id equals the position, so it shifts when earlier items change.
		return position;
	}

	/**
	 * 每条数据的布局样式
	 */
	public void setItemLayout(int layoutid) {
		this.itemLayout = layoutid;
	}

	/**
	 * Caches one row's child views; articleTitleView is found under the row's comment id and holds
	 * the article title instead.
	 */
	private final class ViewCache {
		public SimpleDraweeView headImgView;
		public TextView titleView;
		public TextView contentView;
		public TextView articleTitleView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView headImgView;
		TextView titleView;
		TextView contentView;
		TextView articleTitleView;
		if (convertView == null) {
			// Only a new row is inflated and searched; a recycled one reuses its cached views.
			convertView = inflater.inflate(itemLayout, null);

			headImgView = (SimpleDraweeView) convertView
					.findViewById(R.id.id_main_mind_list_item_headImg);
			titleView = (TextView) convertView
					.findViewById(R.id.id_main_mind_list_item_title);
			contentView = (TextView) convertView
					.findViewById(R.id.id_main_mind_list_item_content);
			articleTitleView = (TextView) convertView
					.findViewById(R.id.id_main_mind_list_item_comment);

			final ViewCache cache = new ViewCache();

			cache.headImgView = headImgView;
			cache.titleView = titleView;
			cache.contentView = contentView;
			cache.articleTitleView = articleTitleView;

			convertView.setTag(cache);
		} else {
			// The tag is cast back to ViewCache, so recycled rows must come from this adapter.
			final ViewCache cache = (ViewCache) convertView.getTag();
			headImgView = cache.headImgView;
			titleView = cache.titleView;
			contentView = cache.contentView;
			articleTitleView = cache.articleTitleView;
		}

		// 填充数据
		final int mPosition = position;
		ArticleView articleView = this.list.get(position);

		// The same fixed text goes on every row; only the author and title differ between rows.
		contentView.setText("被你收藏了"  );

			// With no author, the image and name are cleared, so a recycled row does not keep
			// what it showed before.
			if(articleView.getUserView()!=null)
			{
				headImgView.setImageURI(Uri.parse( articleView.getUserView().getHeadImg() ));
				titleView.setText( articleView.getUserView().getNickName());
			}
			else
			{
				headImgView.setImageURI(null);
				titleView.setText("");
			}
			// Set on every bind. A null title shows as empty text, since TextView treats null as
			// empty, so no old title survives reuse.
			articleTitleView.setText( articleView.getTitle());

		/**
		 * 跳转到 详情页面 的事件
		 * 
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			// The position is copied into the listener, and a new listener is set on each bind, so
			// a reused row opens the article it now shows.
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
		headImgView.setOnClickListener(new View.OnClickListener() {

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
		ArticleView articleView = this.list.get(currPosition);
		Intent intent = new Intent(this.context, BXArticleDetailActivity.class);
		// Only the article's id is sent, under the same "articleId" key the comment adapters use.
		intent.putExtra("articleId", articleView.getId());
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
	 * Returns the live list, not a copy.
	 */
	public List<ArticleView> getList() {
		return list;
	}

}
