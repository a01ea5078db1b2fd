/*
 * Opens a MediaPlayer only when both a path and a surface exist, so setVideoPath and
 * surfaceCreated each call openVideo, which first drops any previous player. startWhenPrepared
 * holds the caller's last start or pause, and onPrepared applies it after forwarding to the
 * outside prepared listener. Listeners are stored so each new player gets them again. Queries
 * return defaults until prepared.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView 加 MediaPlayer 的简单播放器（用法同 VideoView）：setVideoPath 后 start()，
 * 画面准备好之前调用的 start() 在准备完成后执行。画面销毁时释放播放器，再出现时重新打开。
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private String videoPath;
	private boolean prepared;
	/**
	 * Set by start, cleared by pause and by setVideoPath, so a new video waits for an explicit
	 * start.
	 */
	private boolean startWhenPrepared;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private MediaPlayer.OnInfoListener onInfoListener;

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(l);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// Not pushed to the player: the view stays the player's prepared listener and forwards
		// from onPrepared.
		onPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
		if (mediaPlayer != null) {
			mediaPlayer.setOnSeekCompleteListener(l);
		}
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
		if (mediaPlayer != null) {
			mediaPlayer.setOnInfoListener(l);
		}
	}

	public void setVideoPath(String path) {
		videoPath = path;
		startWhenPrepared = false;
		openVideo();
	}

	private void openVideo() {
		release();
		// Without a surface yet, opening waits for surfaceCreated.
		if (videoPath == null || surfaceHolder == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		mediaPlayer.setOnInfoListener(onInfoListener);
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// On a bad path the player is dropped, leaving the view unprepared with no player.
			release();
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public void start() {
		startWhenPrepared = true;
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		// -1 before preparation, while getCurrentPosition gives 0 then.
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(mp);
		}
		if (startWhenPrepared) {
			mp.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// When the surface returns after surfaceDestroyed, the video reopens from the start and
		// plays only if startWhenPrepared is still set.
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		release();
	}
}
