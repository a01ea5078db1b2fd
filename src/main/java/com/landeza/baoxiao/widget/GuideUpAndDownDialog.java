/*
 * Walks the user through three tips in one full-screen, dimmed dialog, showing them one at a time:
 * up/down, then share, then comment. The constructor measures the views, shows step 0 and
 * positions the layout by margins, so that the up view and its tip image sit above the point y.
 * initLayout and onTouchEvent share nextStep. Each finger lift shows the step that nextStep names,
 * and once all three have been shown the next lift closes the dialog.
 */
package com.landeza.baoxiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landeza.baoxiao.R;
import com.orhanobut.logger.Logger;

public class GuideUpAndDownDialog extends Dialog {
	TextView up;
	TextView down;
	TextView comment;
	TextView share;
	ImageView commentTips;
	ImageView upAndDownTips;
	ImageView shareTips;
	int index=0;
	/**
	 * Starts at 0 and becomes 3 once the last step is shown.
	 */
	int nextStep=0;
	public GuideUpAndDownDialog(Context context, int theme) {
		super(context, theme);
		
	}

	public GuideUpAndDownDialog(FragmentActivity context,int x,int y) {
		super(context,R.style.Theme_Transparent);
		View view=LayoutInflater.from(getContext()).inflate(R.layout.guide_up_down, null);

		 up=(TextView) view.findViewById(R.id.up);
		 down=(TextView) view.findViewById(R.id.down);
		 comment=(TextView) view.findViewById(R.id.comment);
		 share=(TextView) view.findViewById(R.id.share);
		 commentTips=(ImageView) view.findViewById(R.id.comment_tips);
		 upAndDownTips=(ImageView) view.findViewById(R.id.action_tips);
		 shareTips=(ImageView) view.findViewById(R.id.share_tips);
		 
		 // Unspecified measure passes give the natural heights before layout; without them the
		 // heights read below would be 0.
		 view.measure(0, 0);
		 up.measure(0, 0);
		 comment.measure(0, 0);
		 upAndDownTips.measure(0, 0);
		 // Shows step 0 and leaves nextStep at 1, so the first touch moves on to the next step.
		 initLayout(nextStep);
		 int guideHeight=view.getMeasuredHeight();
		 int upHeight=up.getMeasuredHeight();
		 int actionHeight=upAndDownTips.getMeasuredHeight();
		 
		RelativeLayout layout=new RelativeLayout(context);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin=x;
		// The layout is raised by the tip and up heights. For example, y=800 with a 100px tip and
		// a 50px up view gives a top margin of 650.
		lp.topMargin=y-actionHeight-upHeight;
		Logger.d("xy %s",guideHeight+","+upHeight+",x:"+x+",y:"+y+",topMargin:"+lp.topMargin);
		layout.addView(view, lp);
		setContentView(layout);
		// The window fills the screen so that the margins count from its top-left corner, and the
		// content behind it is dimmed to 0.8.
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.width=WindowManager.LayoutParams.FILL_PARENT;
		params.height=WindowManager.LayoutParams.FILL_PARENT;
		params.dimAmount=0.8f;
		getWindow().setAttributes(params);

	}
	
	// Shows the guide step for step and advances to the next step
	private void initLayout(int step) {
		
		// INVISIBLE rather than GONE keeps each hidden view's space in the layout, so the visible
		// tip stays where it was measured.
		switch (step) {
		case 0:
			 up.setVisibility(View.VISIBLE);
			 down.setVisibility(View.VISIBLE);
			 upAndDownTips.setVisibility(View.VISIBLE);
			 
			 commentTips.setVisibility(View.INVISIBLE);
			 comment.setVisibility(View.INVISIBLE);
			 
			 shareTips.setVisibility(View.INVISIBLE);
			 share.setVisibility(View.INVISIBLE);
			 break;
		case 1:
			 up.setVisibility(View.INVISIBLE);
			 down.setVisibility(View.INVISIBLE);
			 upAndDownTips.setVisibility(View.INVISIBLE);
			 
			 commentTips.setVisibility(View.INVISIBLE);
			 comment.setVisibility(View.INVISIBLE);
			 
			 shareTips.setVisibility(View.VISIBLE);
			 share.setVisibility(View.VISIBLE);
			break;
		case 2:
			 up.setVisibility(View.INVISIBLE);
			 down.setVisibility(View.INVISIBLE);
			 upAndDownTips.setVisibility(View.INVISIBLE);
			 
			 commentTips.setVisibility(View.VISIBLE);
			 comment.setVisibility(View.VISIBLE);
			 
			 shareTips.setVisibility(View.INVISIBLE);
			 share.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		// nextStep always holds the next step to show; initLayout is called with values 0 to 2 only,
		// because onTouchEvent dismisses once nextStep passes 2.
		nextStep++;
	
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so a tap advances one step rather than two for its down and up
		// events.
		if (event.getAction()==MotionEvent.ACTION_UP) {
			// The first lift shows step 1 and the second shows step 2. The third lift finds
			// nextStep at 3 and dismisses.
			if (nextStep>2) {
				dismiss();
			} else {
				initLayout(nextStep);
			}
		
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Dismisses first, then lets the Dialog's default back handling run.
		dismiss();
		super.onBackPressed();
	}

}
