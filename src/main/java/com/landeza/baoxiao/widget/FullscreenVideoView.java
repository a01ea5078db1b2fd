/*
 * Plays one video path through a MediaPlayer that renders onto a centered TextureView, which
 * onMeasure sizes from ratio. setVideoPath stores the path and, with autoplay on, opens the
 * player; start opens on demand, and onPrepared sets prepared and calls start again, so playback
 * begins once preparation ends. The TextureView callbacks create and destroy the Surface and hand
 * it to whatever player exists, so player and surface may arrive in either order. Each state
 * change ends in updateControls. Fullscreen needs setActivity first.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 视频播放视图：MediaPlayer 画到居中的 TextureView 上（按视频宽高比缩放）。
 * MediaPlayer 在开始播放时才创建，release() 后回到未播放状态。
 * 全屏是把本视图移到 Activity 的内容区铺满，再切回原来的父布局；全屏时返回键退出全屏。
 */
public abstract class FullscreenVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public interface IOnStartListener {
		void onStarted();
	}

	protected MediaPlayer mediaPlayer;
	/**
	 * Set only by onPrepared and cleared by release; start and pause touch the player only when it
	 * is true, since MediaPlayer calls made while still preparing are invalid.
	 */
	protected boolean prepared;
	protected boolean completed;
	protected float ratio; // 视频宽/高
	private final TextureView textureView;
	private Surface surface;
	private Activity activity;
	private String videoPath;
	private boolean shouldAutoplay;
	private boolean fullscreen;
	private ViewGroup normalParent;
	private ViewGroup.LayoutParams normalParams;
	private int normalIndex;
	private IOnStartListener onStartListener;

	public FullscreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(textureView, params);
	}

	/** 按播放状态更新控件 */
	protected abstract void updateControls();

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setShouldAutoplay(boolean shouldAutoplay) {
		this.shouldAutoplay = shouldAutoplay;
	}

	public void setOnStartListener(IOnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	/** 有打开的播放器（正在准备、播放、暂停或播完）时才有东西可停 */
	public boolean canStop() {
		return mediaPlayer != null;
	}

	/**
	 * 设置视频地址；地址不变且播放器已打开时保持播放（列表行重新绑定不打断播放）。
	 * 自动播放时马上打开。
	 */
	protected void setVideoPath(String path) throws IOException {
		// A rebind with the same path and an open player leaves playback untouched; otherwise the
		// old player is dropped before the path changes.
		if (mediaPlayer != null && path.equals(videoPath)) {
			return;
		}
		release();
		videoPath = path;
		if (shouldAutoplay) {
			open();
		}
	}

	private void open() throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// Without an available TextureView the player starts surfaceless and
		// onSurfaceTextureAvailable attaches the surface later.
		if (surface != null) {
			mediaPlayer.setSurface(surface);
		}
		try {
			mediaPlayer.setDataSource(videoPath);
		} catch (IOException e) {
			// A bad path goes back to the unopened state before rethrowing, so prepareAsync is
			// never reached without a data source.
			release();
			throw e;
		}
		mediaPlayer.prepareAsync();
		// Runs after prepareAsync so subclasses see a player that exists but is not prepared yet.
		updateControls();
	}

	/** 未打开时打开并在准备好后播放；已准备好时继续播放或重播 */
	public void start() {
		if (mediaPlayer == null) {
			try {
				open();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		if (prepared) {
			mediaPlayer.start();
			// Starting after onCompletion clears completed; MediaPlayer replays from the beginning
			// when started after completion.
			completed = false;
			if (onStartListener != null) {
				onStartListener.onStarted();
			}
			updateControls();
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			updateControls();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		completed = false;
		updateControls();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		updateControls();
	}

	protected void toggleFullscreen() {
		// activity must already be set through setActivity.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (fullscreen) {
			content.removeView(this);
			normalParent.addView(this, normalIndex, normalParams);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// Parent, params and index are saved before removeView, because a view can have only
			// one parent and must be detached before content.addView.
			normalParent = (ViewGroup) getParent();
			normalParams = getLayoutParams();
			normalIndex = normalParent.indexOfChild(this);
			normalParent.removeView(this);
			content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		fullscreen = !fullscreen;
		// Focus lets onKeyDown receive the back key while fullscreen.
		setFocusableInTouchMode(fullscreen);
		if (fullscreen) {
			requestFocus();
		}
		updateControls();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fullscreen && keyCode == KeyEvent.KEYCODE_BACK) {
			toggleFullscreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Fits the TextureView in the box while keeping the ratio: a 1080x600 box with ratio 16/9
		// gives min(1080, 1066) = 1066 wide by 600 high; a 720x1280 box gives 720 by 405. The
		// params change before super.onMeasure so children are measured with them.
		if (ratio > 0 && height > 0) {
			LayoutParams params = (LayoutParams) textureView.getLayoutParams();
			params.width = Math.min(width, (int) (height * ratio));
			params.height = (int) (params.width / ratio);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		surface.release();
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
