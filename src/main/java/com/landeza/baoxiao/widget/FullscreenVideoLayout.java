/*
 * Stacks a cover, a play button, a spinner, play info, a fullscreen toggle and a replay/share row
 * over the inherited video view. updateControls derives all their visibility from the inherited
 * mediaPlayer, prepared and completed state. A single click handler pauses, starts, toggles
 * fullscreen or asks the listener to share. setVideoPath must run before setStaticArticleDrawee,
 * which reads the stored cover URL.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;

import java.io.IOException;

/**
 * 列表里的视频条目：未播放时显示封面、播放按钮和播放信息（次数、时长），
 * 准备时显示转圈，播放时点画面暂停，播完显示重播和分享，播放中可切换全屏。
 */
public class FullscreenVideoLayout extends FullscreenVideoView implements View.OnClickListener {

	public interface IShareVideoListener {
		void onShareVideo();
	}

	private final SimpleDraweeView cover;
	private final ImageView playButton;
	private final TextView playInfo;
	private final ProgressBar loading;
	private final LinearLayout completeLayout;
	private final TextView replay;
	private final TextView share;
	private final TextView fullscreenButton;
	private String coverUrl;
	private IShareVideoListener shareVideoListener;

	public FullscreenVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		cover = new SimpleDraweeView(context);
		// Added first, so the cover draws beneath every later overlay.
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.selctor_play);
		addView(playButton, rule(CENTER_IN_PARENT));
		loading = new ProgressBar(context);
		addView(loading, rule(CENTER_IN_PARENT));
		playInfo = text(context, padding);
		addView(playInfo, rule(ALIGN_PARENT_BOTTOM));
		fullscreenButton = text(context, padding);
		// Bottom plus right rules put the toggle in the bottom-right corner, while playInfo stays
		// bottom-left.
		LayoutParams lp = rule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(fullscreenButton, lp);
		completeLayout = new LinearLayout(context);
		replay = text(context, padding);
		replay.setText("重播");
		completeLayout.addView(replay);
		share = text(context, padding);
		share.setText("分享");
		completeLayout.addView(share);
		addView(completeLayout, rule(CENTER_IN_PARENT));
		// The view itself is registered too, so a tap on bare video reaches onClick with v ==
		// this.
		for (View view : new View[] { this, cover, playButton, replay, share, fullscreenButton }) {
			view.setOnClickListener(this);
		}
		updateControls();
	}

	private static TextView text(Context context, int padding) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setShadowLayer(2, 1, 1, Color.BLACK);
		return view;
	}

	private static LayoutParams rule(int verb) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(verb);
		return lp;
	}

	/**
	 * @param video 视频地址
	 * @param cover 封面图地址
	 * @param w 视频宽
	 * @param h 视频高
	 */
	public void setVideoPath(String video, String cover, String w, String h) throws IOException {
		coverUrl = cover;
		// Non-numeric w or h throws NumberFormatException, and h of "0" gives an infinite ratio.
		// Example: "640" and "360" give about 1.78.
		ratio = Float.parseFloat(w) / Float.parseFloat(h);
		setVideoPath(video);
	}

	public void setPlayInfo(int clickNum, String playTime) {
		playInfo.setText(clickNum + " 次播放  " + playTime);
	}

	/** 显示封面图 */
	public void setStaticArticleDrawee() {
		cover.setImageURI(Uri.parse(coverUrl));
	}

	public void setIShareVideoListener(IShareVideoListener shareVideoListener) {
		this.shareVideoListener = shareVideoListener;
	}

	@Override
	protected void updateControls() {
		boolean opened = mediaPlayer != null;
		// && short-circuits, so isPlaying is called only once prepared is true.
		boolean paused = prepared && !completed && !mediaPlayer.isPlaying();
		// Example: while playing, only the fullscreen toggle shows. After completion, the cover
		// and the replay/share row show and the toggle hides.
		cover.setVisibility(!prepared || completed ? VISIBLE : GONE);
		playButton.setVisibility(!opened || paused ? VISIBLE : GONE);
		playInfo.setVisibility(opened ? GONE : VISIBLE);
		loading.setVisibility(opened && !prepared ? VISIBLE : GONE);
		completeLayout.setVisibility(completed ? VISIBLE : GONE);
		fullscreenButton.setVisibility(prepared && !completed ? VISIBLE : GONE);
		fullscreenButton.setText(isFullscreen() ? "退出全屏" : "全屏");
	}

	@Override
	public void onClick(View v) {
		// Share and fullscreen are checked first. A tap on the video pauses only while it is
		// playing. Every other click, including the cover, play button, replay, or a tap while
		// paused, calls start.
		if (v == share) {
			if (shareVideoListener != null) {
				shareVideoListener.onShareVideo();
			}
		} else if (v == fullscreenButton) {
			toggleFullscreen();
		} else if (v == this && prepared && mediaPlayer.isPlaying()) {
			pause();
		} else {
			start();
		}
	}
}
