/*
 * Concrete inline player overlay with a bottom bar holding play/pause, a seek bar and time labels,
 * plus a full-screen button, a centre play button, an error panel with a refresh button, and a
 * loading circle. It finds these views in onFinishInflate and hands them to VideoControlView
 * through the getters, and the base class drives them from player callbacks. Screen lock is turned
 * off, so the base class never touches a lock button here.
 */
package com.leo.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.sdk.StatsReporter;

public class VideoElementControlView extends VideoControlView {

	private TextView mElapsedTime;
	VideoElementController mPlayer;

	private ViewGroup mErrorView;
	private ImageView mRefreshBtn;

	private ImageView mPlayButton;

	private View mBottomBarView;
	private PlayPauseButtonUpdater mStartPauseBtn;
	private ImageView mFullScreenBtn;
	private SeekBar mVideoProgressSeekBar;
	private TextView mTotalTime;
	private VideoNotifyLoadingCircle mVodNotifyLoadingCircle;

	private VideoElementGestureHandler mProxyTouchListener;

	public VideoElementControlView(Context context) {
		super(context);
	}

	public VideoElementControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoElementControlView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	final void tryEnterFullscreen() {
		// Full screen is skipped only when a player is attached and in ERROR; with no player
		// attached it still switches. mPlayer must already be set through setPlayer, because it is
		// dereferenced without a check.
		if (getVideoControl() == null
				|| !(getVideoControl().getState() == PlayerState.ERROR)) {
			StatsReporter.report(getContext(),
					1, "video_player", "fullscreen");
			mPlayer.changeScreenMode(ScreenMode.fullScreen, null);
		}
	}

	protected VideoNotifyLoadingCircle getBufferingView() {
		return mVodNotifyLoadingCircle;
	}

	@Override
	protected View getCenterPlayButton() {
		return mPlayButton;
	}

	protected TextView getElapsedTimeView() {
		return mElapsedTime;
	}

	protected View getErrorView() {
		return mErrorView;
	}

	protected SeekBar getProgressSeekBar() {
		return mVideoProgressSeekBar;
	}

	protected ControlBarTapGesture getProxyTouchListener() {
		return mProxyTouchListener;
	}

	protected PlayPauseButtonUpdater getStartPauseBtn() {
		return mStartPauseBtn;
	}
	
	protected TextView getTotalTimeView() {
		return mTotalTime;
	}

	public void hideControlBar() {
		// The visibility check makes the hide animation run only on a real change; INVISIBLE keeps
		// the bar's layout space, so nearby views do not shift.
		if (mBottomBarView.getVisibility() == View.VISIBLE) {
			mBottomBarView.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.vod_notify_hide));
			mBottomBarView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected boolean isControlBarVisible() {
		return mBottomBarView.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isLockScreenEnabled() {
		// Returning false keeps isLocked false and makes the base class skip getLockUnlockBtn,
		// which stays null here.
		return false;
	}

	@Override
	public void onFinishInflate() {
		mFullScreenBtn = (ImageView) this.findViewById(R.id.btn_full_screen);
		mFullScreenBtn.setOnClickListener(new FullscreenClickListener(this));

		mPlayButton = (ImageView) this.findViewById(R.id.vod_player_btn);
		mPlayButton.setOnClickListener(new PlayClickListener(this));

		mErrorView = (ViewGroup) this.findViewById(R.id.vod_player_error_view);
		mRefreshBtn = (ImageView) this.findViewById(R.id.vod_player_refresh_btn);
		mRefreshBtn.setOnClickListener(new ReloadClickListener(this));

		mBottomBarView = this.findViewById(R.id.vod_player_bottom_bar);
		// Because the bar starts visible, the base class's first showControlBar finds it already
		// shown and plays no show animation.
		mBottomBarView.setVisibility(View.VISIBLE);

		// The updater wraps the main image button; the base class reaches that button through
		// getButton.
		mStartPauseBtn = new PlayPauseButtonUpdater(this,
				(ImageButton) this.findViewById(R.id.vod_player_btn_main));
		mVideoProgressSeekBar = (SeekBar) this.findViewById(R.id.vod_player_video_seekbar);
		mElapsedTime = (TextView) this.findViewById(R.id.vod_player_tv_time_elapsed);
		mTotalTime = (TextView) this.findViewById(R.id.vod_player_tv_time_total);
		mVodNotifyLoadingCircle = (VideoNotifyLoadingCircle) this.findViewById(R.id.vod_player_loading_circle);

		mProxyTouchListener = new VideoElementGestureHandler(this, (byte) 0);

		// Called after every view is found, because the base onFinishInflate calls showControlBar,
		// which reads mBottomBarView.
		super.onFinishInflate();

	}

	/**
	 * Supplies the controller that tryEnterFullscreen uses for screen mode changes.
	 */
	public void setPlayer(VideoElementController player) {
		mPlayer = player;
	}

	protected void showControlBar() {
		// Mirrors hideControlBar: it animates and shows the bar only when the bar is not already
		// visible.
		if (mBottomBarView.getVisibility() != View.VISIBLE) {
			mBottomBarView.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.vod_notify_show));
			mBottomBarView.setVisibility(View.VISIBLE);
		}

	}
}
