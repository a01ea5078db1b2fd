/*
 * Shows one comment as a card in a full-screen, dimmed dialog at a given screen point. The
 * constructor inflates the card, fills it from a CommentTreeView through initComment, and then
 * places it in a RelativeLayout by margins. The card is shifted up by the height of its tip image,
 * so the tip rather than the card's top edge lines up with y. Touching the dialog closes it one
 * second later, and back closes it at once.
 */
package com.landeza.baoxiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.model.view.CommentTreeView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.DateFormatUtils;
import com.orhanobut.logger.Logger;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.Date;

public class GuideCommentItemDialog extends Dialog {
	SimpleDraweeView avator;
	TextView nickName;
	TextView age;
	TextView time;
	EmojiconTextView content;
	TextView goodNumber;
	ImageView goodPicture;
	public GuideCommentItemDialog(Context context, int theme) {
		super(context, theme);
		
	}
	

	public GuideCommentItemDialog(FragmentActivity context,int x,int y,CommentTreeView commentTreeView) {
		super(context,R.style.Theme_Transparent);
		View view=LayoutInflater.from(getContext()).inflate(R.layout.guide_comment_item, null);
		initComment(view, commentTreeView);
		
		ImageView commentItemTips=(ImageView) view.findViewById(R.id.comment_item_tips);
		// Measuring with 0,0 (an UNSPECIFIED spec) gives the image its natural height before
		// anything is laid out; without it getMeasuredHeight returns 0.
		commentItemTips.measure(0, 0);
		int tipsHeight=commentItemTips.getMeasuredHeight();
		
		RelativeLayout layout=new RelativeLayout(context);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin=x;
		// For example, y=500 with a 60px tip gives a top margin of 440.
		lp.topMargin=y-tipsHeight;
		Logger.d("xy %s",tipsHeight+",x:"+x+",y:"+y+",topMargin:"+lp.topMargin);
		layout.addView(view, lp);
		setContentView(layout);
		// The window is stretched to fill the screen so that the margins count from the window's
		// top-left corner, and everything behind it is dimmed to 0.8.
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.width=WindowManager.LayoutParams.FILL_PARENT;
		params.height=WindowManager.LayoutParams.FILL_PARENT;
		params.dimAmount=0.8f;
		getWindow().setAttributes(params);
	}
	private void initComment(View view,CommentTreeView treeView) {
		avator = (SimpleDraweeView) view.findViewById(R.id.id_comment_user_headImg);
		nickName = (TextView) view.findViewById(R.id.id_comment_user_name);
		age = (TextView) view.findViewById(R.id.id_comment_user_age);
		time = (TextView) view.findViewById(R.id.id_comment_user_time);
		content = (EmojiconTextView) view.findViewById(R.id.id_comment_content);
		goodNumber = (TextView) view.findViewById(R.id.id_comment_zan_count);
		goodPicture = (ImageView) view.findViewById(R.id.id_comment_img_zan);
		// With at least one child node, only the first child is quoted after the comment's own
		// text as a reply.
		if (treeView.getNode()!=null&&treeView.getNode().size()>0) {
			CommentTreeView treeViewChild=treeView.getNode().get(0);
				String name=treeViewChild.getUserView().getNickName();
				String nodeContent=treeViewChild.getContent();
				// Names of 12 or more characters are cut to their first 12 plus "...". A
				// 15-character name shows 12 characters, and an 11-character name is shown whole.
				if (name.length()>=12) {
					content.setText(treeView.getContent()+" //回复@"+name.substring(0, 12)+"...:"+nodeContent);
				} else {
					content.setText(treeView.getContent()+" //回复@"+name+":"+nodeContent);
				}
		} else {
			content.setText(treeView.getContent());
		}
		goodNumber.setText(treeView.getSupportCount());
		time.setText(DateFormatUtils.fromToday(treeView.getCreateTime()));
		UserView userView=treeView.getUserView();
		if (userView!=null) {
			if (!TextUtils.isEmpty(userView.getHeadImg())) {
				avator.setImageURI(Uri.parse(userView.getHeadImg()));
			}
			if (!TextUtils.isEmpty(userView.getNickName())) {
				nickName.setText(treeView.getUserView().getNickName());
			}
		}
		// The value "1" selects the pressed like icon, and any other value selects the normal one.
		if (treeView.getBisSupport().equals("1")) {
			goodPicture.setImageResource(R.drawable.comment_updown);
		} else {
			goodPicture.setImageResource(R.drawable.comment_upnor);
		}
		
		
		if (userView!=null) {
			// The birthday string must parse as a long, or Long.valueOf throws. The age is the
			// year gap that AbDateUtil works out between now and that value.
			int offectYears = AbDateUtil.getOffectYears(new Date().getTime(),
					Long.valueOf(userView.getBirthday()));
			age.setText(offectYears + "");
			Resources res = this.getContext().getResources();
			// A sex value of 2 selects the nv background and icon, and any other number selects
			// the nan ones. A non-numeric value makes Integer.valueOf throw.
			if (Integer.valueOf(userView.getSex()) == 2) {
				age.setBackgroundDrawable(res.getDrawable(R.drawable.nv_bg));
				age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nv, 0, 0, 0);
			} else {
				age.setBackgroundDrawable(res.getDrawable(R.drawable.nan_bg));
				age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nan, 0, 0, 0);
			}
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Close the guide shortly after any touch
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Dismisses first, then lets the Dialog's default back handling run.
		dismiss();
		super.onBackPressed();
	}

}
