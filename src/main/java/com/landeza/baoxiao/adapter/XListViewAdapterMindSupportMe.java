/*
 * Binds support records into list rows: avatar and nickname of the user, a fixed "liked your
 * comment" line and the comment text. Tapping a row opens the article detail for the comment's
 * target.
 */
package com.landeza.baoxiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.model.view.SupportView;

import java.util.List;

/**
 * List adapter for supports other users gave to the current user's comments.
 */
public class XListViewAdapterMindSupportMe extends BaseAdapter {

	private List<SupportView> list;
	/**
	 * Must be set through setItemLayout before the first getView; the default 0 is not a layout
	 * id.
	 */
	private int itemLayout;
	private LayoutInflater inflater;
	private Context context;

	public XListViewAdapterMindSupportMe(Context context, List<SupportView> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	/**
	 * 每条数据的布局样式
	 */
	public void setItemLayout(int layoutid) {
		this.itemLayout = layoutid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with a null parent, so the layout params of the root in the XML are not
		// applied.
		if (convertView == null)
			convertView = inflater.inflate(itemLayout, null);
		SimpleDraweeView headImgView = (SimpleDraweeView) convertView.findViewById(R.id.id_main_mind_list_item_headImg);
		TextView titleView = (TextView) convertView.findViewById(R.id.id_main_mind_list_item_title);
		TextView commentView = (TextView) convertView.findViewById(R.id.id_main_mind_list_item_comment);
		final SupportView support = this.list.get(position);

		// 填充数据：谁赞了我的哪条评论
		((TextView) convertView.findViewById(R.id.id_main_mind_list_item_content)).setText("赞了你的评论");
		// The avatar and name are set only when a user is present; otherwise those views keep what
		// they held.
		if (support.getUserView() != null) {
			headImgView.setImageURI(Uri.parse(support.getUserView().getHeadImg()));
			titleView.setText(support.getUserView().getNickName());
		}
		// A missing comment shows empty text.
		commentView.setText(support.getCommentView() != null ? support.getCommentView().getContent() : "");

		/** 跳转到 详情页面 的事件 **/
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no comment there is no target id, so the tap does nothing.
				if (support.getCommentView() == null)
					return;
				Intent intent = new Intent(context, BXArticleDetailActivity.class);
				// The articleId extra is the comment's target id.
				intent.putExtra("articleId", support.getCommentView().getTargetId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
