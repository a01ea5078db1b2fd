/*
 * Feeds comment rows to a list view on the comment screen, each under a fixed "replied to you"
 * label. getView reuses row views through a ViewCache tag. It shows the comment text, the replying
 * user's head image and nickname, and the parent comment's text. Clicking a row starts the article
 * detail screen with the comment's target id, read from the list at click time; clicking the head
 * image calls startUserSpaceActivity.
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
import com.landeza.baoxiao.activity.BXMainMindCommentActivity;
import com.landeza.baoxiao.model.view.CommentView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

public class XListViewAdapterMindCommentMe extends BaseAdapter {

	private List<CommentView> list;
	/**
	 * Row layout id. It starts at 0, which names no layout, so setItemLayout must be called before
	 * the first getView.
	 */
	private int itemLayout;
	private LayoutInflater inflater;
	private TextView textView = null; // 蒙版的view
	private BXMainMindCommentActivity context;
	private FrameLayout layout = null;

	public XListViewAdapterMindCommentMe(Context context,
			List<CommentView> list) {
		super();
		// Any Context other than that activity makes this cast throw ClassCastException.
		this.context = (BXMainMindCommentActivity) context;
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
		// The id is the position itself, so it moves when earlier items are added or removed.
		return position;
	}

	/**
	 * 每条数据的布局样式
	 */
	public void setItemLayout(int layoutid) {
		this.itemLayout = layoutid;
	}

	/**
	 * Caches one row's child views. Two of the text fields are EmojiconTextView, so the row layout
	 * must use that type under those ids or the casts in getView fail.
	 */
	private final class ViewCache {
		public SimpleDraweeView headImgView;
		public TextView titleView;
		public EmojiconTextView contentView;
		public EmojiconTextView commentView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleDraweeView headImgView;
		TextView titleView;
		EmojiconTextView contentView;
		EmojiconTextView commentView;
		if (convertView == null) {
			// Only a new row is inflated and searched; a recycled one reuses the views found for
			// it the first time.
			convertView = inflater.inflate(itemLayout, null);

			headImgView = (SimpleDraweeView) convertView
					.findViewById(R.id.id_main_mind_list_item_headImg);
			titleView = (TextView) convertView
					.findViewById(R.id.id_main_mind_list_item_title);
			contentView = (EmojiconTextView) convertView
					.findViewById(R.id.id_main_mind_list_item_content);
			commentView = (EmojiconTextView) convertView
					.findViewById(R.id.id_main_mind_list_item_comment);

			final ViewCache cache = new ViewCache();

			cache.headImgView = headImgView;
			cache.titleView = titleView;
			cache.contentView = contentView;
			cache.commentView = commentView;

			convertView.setTag(cache);
		} else {
			// The tag is cast back to ViewCache, so recycled rows must come from this adapter.
			final ViewCache cache = (ViewCache) convertView.getTag();
			headImgView = cache.headImgView;
			titleView = cache.titleView;
			contentView = cache.contentView;
			commentView = cache.commentView;
		}

		// 填充数据
		final int mPosition = position;
		CommentView comment = this.list.get(position);

		// The prefix is added on every row. A null content would show as the word null after it,
		// because string concatenation turns null into that text.
		contentView.setText("回复你：" + comment.getContent());

			// With no user attached, or no parent comment, the views are cleared, so a recycled row
			// does not show the previous row's user or text.
			if(comment.getUserView()!=null)
			{
				headImgView.setImageURI(Uri.parse( comment.getUserView().getHeadImg() ));
				titleView.setText( comment.getUserView().getNickName());
			}
			else
			{
				headImgView.setImageURI(null);
				titleView.setText("");
			}
			if(comment.getParentView()!=null)
				 commentView.setText(comment.getParentView().getContent());
			else
				 commentView.setText("");

		/**
		 * 跳转到 详情页面 的事件
		 * 
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			// The position is copied into the listener, and a fresh listener is set on each bind,
			// so a reused row opens the comment it now shows.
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
		CommentView comment = this.list.get(currPosition);
		Intent intent = new Intent(this.context, BXArticleDetailActivity.class);
		// Only the comment's target id is sent, under "articleId", rather than a whole article
		// object as on the main index screen.
		intent.putExtra("articleId", comment.getTargetId());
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
	 * see.
	 */
	public List<CommentView> getList() {
		return list;
	}

}
