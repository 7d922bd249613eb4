/*
 * Abstract player overlay that mirrors an HtmlVideoPlayer's state. It registers itself as the
 * player's callback and updates the seek bar, time labels, play/pause button, buffering circle,
 * error view and centre play button as status, duration and progress arrive. Subclasses supply the
 * concrete views through the abstract getters and decide how the control bar is shown and hidden.
 * setVideoControl attaches a player and pushes its current state into the views.
 */
package com.leo.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class VideoControlView extends RelativeLayout implements
		PlayerCallback {

	/**
	 * Milliseconds the bar stays visible after a touch ends, or after showControlBarOnce, before
	 * mHideBarRunnable hides it.
	 */
	private static final int kControlbarShowOnceTime = 3000;


	/**
	 * Created in onFinishInflate and installed as this view's own touch listener; it is null
	 * before inflation finishes.
	 */
	private VideoControlTouchListener mTouchListener;

	//锁屏状态值，为true是表示锁屏
	boolean mLocked = false;


	public VideoControlView(Context context) {
		super(context);
	}

	public VideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set only through setVideoControl; it is null until a player is attached.
	 */
	HtmlVideoPlayer mVideoControl;
	
	private Runnable mHideBarRunnable = new HideControlBarTask(this);

	/**
	 * Chosen by onUpdateDuration; formatTime uses it for both the total and the elapsed labels, so
	 * both show the same fields.
	 */
	private TimeFormat mTimeFormateType = TimeFormat.HMS;

	private void autoHideControlBar(boolean start) {
		// Cancels any pending hide first, so repeated calls never stack; when start is true, the
		// 3000 ms countdown restarts from now.
		removeCallbacks(mHideBarRunnable);
		if (start) {
			postDelayed(mHideBarRunnable, kControlbarShowOnceTime);
		}
	}

	/**
	 * format milliseconds as hh:mm:ss or mm:ss
	 */
	private String formatTime(int msec) {
		int seconds;
		StringBuilder hourStringBuilder, minuteStringBuilder, secondStringBuilder;
		String text = null;

		// Negative input skips the arithmetic and returns an all-zero string in the current
		// format.
		if (msec >= 0) {

			seconds = msec / 1000;

			int hours = seconds / 3600;
			// Trace for 3725000 ms: 3725 s gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, so HMS
			// prints 01:02:05 and MS prints 02:05, dropping the hours.
			int minutes = (seconds / 60) % 60;
			seconds = seconds % 60;

			hourStringBuilder = new StringBuilder();
			minuteStringBuilder = new StringBuilder();
			secondStringBuilder = new StringBuilder();

			// Each part below ten gets a leading zero; 100 hours or more prints with three digits.
			if (hours < 10)
				hourStringBuilder.append(0);
			if (minutes < 10)
				minuteStringBuilder.append(0);
			if (seconds < 10)
				secondStringBuilder.append(0);

			hourStringBuilder.append(hours);
			minuteStringBuilder.append(minutes);
			secondStringBuilder.append(seconds);
			
			if(mTimeFormateType == TimeFormat.HMS){
				text = String.format("%1$s:%2$s:%3$s",
						hourStringBuilder, minuteStringBuilder.toString(),
						secondStringBuilder.toString());
			} else if(mTimeFormateType == TimeFormat.MS){
				text = String.format("%1$s:%2$s",
						minuteStringBuilder.toString(),
						secondStringBuilder.toString());
			}
		} else {
			if(mTimeFormateType == TimeFormat.HMS){
				text = "00:00:00";
			} else if(mTimeFormateType == TimeFormat.MS){
				text = "00:00";
			}
		}

		return text;
	}

	protected abstract VideoNotifyLoadingCircle getBufferingView();

	protected abstract View getCenterPlayButton();

	protected abstract TextView getElapsedTimeView();

	protected abstract View getErrorView();

	/**
	 * Returns null by default. A subclass that returns true from isLockScreenEnabled must override
	 * this with a real button, because onUpdateStatus and setVideoControl call getButton on it
	 * whenever that flag is true.
	 */
	protected LockButton getLockUnlockBtn(){
		return null;
	}

	protected abstract SeekBar getProgressSeekBar();

	protected abstract ControlBarTapGesture getProxyTouchListener();

	protected abstract ImageButtonStateUpdater getStartPauseBtn();

	protected abstract TextView getTotalTimeView();

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Masking removes the pointer index bits, so extra-finger down and up actions fall to
		// default; only the first finger down cancels the hide, and only the last finger up
		// restarts it.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			autoHideControlBar(false);
			break;

		case MotionEvent.ACTION_UP:
			autoHideControlBar(true);
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	protected VideoControlTouchListener getTouchListener() {
		return mTouchListener;
	}

	protected HtmlVideoPlayer getVideoControl() {
		return mVideoControl;
	}

	protected abstract void hideControlBar();

	protected void hideUnlockBtn(){}

	/**
	 * 当前是否可见
	 */
	protected abstract boolean isControlBarVisible();

	/**
	 * 判断当前是否有可加锁的Button
	 */
	protected abstract boolean isLockScreenEnabled();

	/**
	 * 判断当前是否是锁屏状态
	 */
	protected boolean isLocked(){
		// A subclass without a lock button is never treated as locked, even when mLocked is true.
		return isLockScreenEnabled() && mLocked;
	}

	@Override
	public void onBeginBuffering(HtmlVideoPlayer control) {
		getBufferingView().show();
	}


	@Override
	public void onEndBuffering(HtmlVideoPlayer control) {
		getBufferingView().hide();
	}

	@Override
	public void onFinishInflate() {
		mTouchListener = new VideoControlTouchListener(this);
		setOnTouchListener(mTouchListener);
		// No player is attached at inflation, so the bar is shown; subclasses therefore call
		// super.onFinishInflate only after their bar views are found.
		showControlBarIfNoError();
		super.onFinishInflate();
	}

	public void onTouchWhenLocked(){

	}


	@Override
	public void onUpdateDuration(HtmlVideoPlayer control, int total) {

		// Durations under one hour, such as 3599999 ms (3599 s), switch to mm:ss; 3600000 ms and
		// above use hh:mm:ss.
		if(total / 1000 < 3600){
			mTimeFormateType = TimeFormat.MS;
		} else {
			mTimeFormateType = TimeFormat.HMS;
		}
		
		// Seek bar units are milliseconds, matching the positions that onUpdateProgress passes in.
		getProgressSeekBar().setMax(total);
		getTotalTimeView().setText(formatTime(total));
	}

	@Override
	public void onUpdateProgress(HtmlVideoPlayer control, int msec) {
		getProgressSeekBar().setProgress(msec);

		// The elapsed label is optional in subclasses; the seek bar above is not null-checked and
		// must exist.
		if (getElapsedTimeView() != null)
			getElapsedTimeView().setText(formatTime(msec));

	}

	@Override
	public void onUpdateStatus(HtmlVideoPlayer control) {
		PlayerState status = control.getState();
		// Any error view shown earlier is cleared on every status change and shown again only if
		// the new state is ERROR.
		if (getErrorView() != null
				&& getErrorView().getVisibility() == View.VISIBLE) {
			getErrorView().setVisibility(View.GONE);
		}

		// While loading, the button shows the pause icon but is disabled, and seeking is blocked
		// until another state arrives.
		if (status.equals(PlayerState.LOADING)) {
			getStartPauseBtn().getButton().setEnabled(false);
			getStartPauseBtn().showPauseIcon();
			getProgressSeekBar().setEnabled(false);

			//隐藏解锁按钮
			if(isLockScreenEnabled()) {
				getLockUnlockBtn().getButton().setVisibility(View.INVISIBLE);
			}

			if (getCenterPlayButton() != null)
				getCenterPlayButton().setVisibility(View.GONE);
		} else if (status.equals(PlayerState.ERROR)) {
			if (getErrorView() != null)
				getErrorView().setVisibility(View.VISIBLE);
			
			//隐藏中间播放按钮
			if (getCenterPlayButton() != null)
				getCenterPlayButton().setVisibility(View.GONE);

		} else {
			
			//显示解锁按钮
			if(isLockScreenEnabled()) {
				getLockUnlockBtn().getButton().setVisibility(View.VISIBLE);
			}
			
			// Every state other than LOADING and ERROR re-enables the controls; only PLAYING shows
			// the pause icon, and the others show the play icon and the centre play button.
			getStartPauseBtn().getButton().setEnabled(true);
			getProgressSeekBar().setEnabled(true);

			if (status.equals(PlayerState.PLAYING)) {
				getStartPauseBtn().showPauseIcon();
				// 播放中隐藏中间播放按钮
				if (getCenterPlayButton() != null)
					getCenterPlayButton().setVisibility(View.GONE);
			} else {
				getStartPauseBtn().showPlayIcon();

				if (getCenterPlayButton() != null)
					getCenterPlayButton().setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setVideoControl(HtmlVideoPlayer control) {
		// Detaches the old player first so that it stops sending callbacks to this view.
		if (mVideoControl != null) {
			mVideoControl.setListener(null);
		}

		mVideoControl = control;

		if (mVideoControl != null) {
			mVideoControl.setListener(this);

			getProgressSeekBar().setOnSeekBarChangeListener(
					new SeekBarListener(this));
			getStartPauseBtn().getButton().setOnClickListener(
					new PlayPauseClickListener(this, (byte) 0));

			// Pushes the new player's current state into the views at once. Duration is applied
			// before progress, so the seek bar maximum and the time format are already set when
			// the position arrives.
			onUpdateStatus(mVideoControl);

			onUpdateDuration(mVideoControl, mVideoControl.getDuration());
			onUpdateProgress(mVideoControl, mVideoControl.getCurrentPosition());
			
			// Reflects buffering that began before the player was attached; otherwise the circle
			// keeps its current visibility.
			if(mVideoControl.isBuffering()){
				onBeginBuffering(mVideoControl);
			}
		}

		// Runs even when control is null, and clears the lock so a newly attached player starts
		// unlocked.
		if(isLockScreenEnabled()){
			getLockUnlockBtn().getButton().setOnClickListener(new LockClickListener(this));
			mLocked = false;
		}

		showControlBarOnce();
	}

	protected abstract void showControlBar();

	protected void showControlBarIfNoError() {
		// With no player attached, the bar is shown; with a player, it is shown unless the player
		// is in ERROR.
		if (mVideoControl == null
				|| !mVideoControl.getState().equals(PlayerState.ERROR))
			showControlBar();
	}

	protected void showControlBarOnce() {
		showControlBarIfNoError();
		autoHideControlBar(true);
	}

	protected void showUnlockBtn(){}
}
