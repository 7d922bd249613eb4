/*
 * Full-screen video control overlay. It finds the bars, seek bars, loading circle and center
 * notice in the inflated layout and hands them to the VideoControlView base through the getter
 * overrides. It also reacts to hardware keys, battery and connectivity broadcasts, and player
 * status. Volume and brightness are handled as 0–100 percents, converted to and from the
 * AudioManager music stream and the window brightness. The center notice is reference-counted, so
 * overlapping timed notices don't hide each other early. initInActivity must precede
 * uninitInActivity, and setPlayer must be called before any button, slider drag or error return
 * reads mPlayer.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public class VideoFullScreenControlView extends VideoControlView {
    private static final String TAG = VideoFullScreenControlView.class.getSimpleName();
    /* 记录showCenterNotifyView 连续调用次数 */
    private int mCenterNotifyShowCount = 0;
    /* 控制控制栏的隐藏 / 显示 */
    private View mTopBarView;
    private View mLeftBarView;
    private View mBottomBarView;
    private View mRightBarView;

    /* 底部控制栏 */
    private PlayPauseButtonHandler mStartPauseBtn;
    private SeekBar mVideoProgressSeekBar;
    private TextView mElapsedTime;
    private TextView mTotalTime;

    /*缓冲中指示动画*/
    private VideoNotifyLoadingCircle mVodNotifyLoadingCircle;

    /*锁定按钮 */
    private ControlButtonHandler mLockUnlockBtn;

    /*触摸事件监听 (音量，亮度)*/
    private BrightnessVolumeGesture mProxyTouchListener;
    /**
     * Milliseconds that a notice from showCenterNotifyViewOnce stays up before its hide task runs.
     */
    private static final int kCenterNotifyShowOnceTime = 1000;

    /*通知样式的View*/
    private VideoCenterNotifyView mCenterNotifyView;

    /*音量，亮度控制栏*/
    //音量控制栏
    private VideoVerticalSeekBar mVolSeekBar;
    //音量模拟音量按键
    ImageView mVolIndicatorBtn;

    /*系统时间，电量显示*/
    private ProgressBar mPBPower;

    private BroadcastReceiver mBatteryReceiver;

    private TextView mTitleView;
    // 全屏显示的的系统时间
    TextView mSystemTimeView;
    private ImageButton mBackBtn;

    private NetworkTypeReceiver mNetworkTypeReceiver;

    private ImageView mNetworkTypeView;

    // 返回嵌入型窗口
    private ImageView mReturnEmbeddedBtn;

    FullScreenPlayerController mPlayer;

    /**
     * One instance serves both the volume slider and the volume indicator button; updateVolSeekBar
     * toggles its sync flag.
     */
    private VolumeControlListener mVolSeekBarListener = new VolumeControlListener();
    @Override
    protected ControlButtonHandler getLockUnlockBtn() {
        return mLockUnlockBtn;
    }

    @Override
    protected View getErrorView() {
        // This layout has no error view; on ERROR, onUpdateStatus returns to the embedded window
        // instead.
        return null;
    }

    @Override
    protected VideoNotifyLoadingCircle getBufferingView() {
        return mVodNotifyLoadingCircle;
    }

    @Override
    protected TextView getTotalTimeView() {
        return mTotalTime;
    }

    @Override
    protected View getCenterPlayButton() {
        return null;
    }

    @Override
    protected SeekBar getProgressSeekBar() {
        return mVideoProgressSeekBar;
    }

    @Override
    protected PlayPauseButtonHandler getStartPauseBtn() {
        return mStartPauseBtn;
    }

    @Override
    protected TextView getElapsedTimeView() {
        return mElapsedTime;
    }

    @Override
    protected ControlBarTapGesture getProxyTouchListener() {
        return mProxyTouchListener;
    }

    public VideoFullScreenControlView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public VideoFullScreenControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFullScreenControlView(Context context) {
        super(context);
    }
    
    /**
     * A new instance is posted for each timed notice, so each showCenterNotifyViewOnce gets one
     * matching hide.
     */
    class HideCenterNotifyTask implements Runnable{
        @Override
        public void run() {
            hideCenterNotifyView();
        }

    }
    
    class SystemTimeTask implements Runnable {

        @Override
        public void run() {
            // Formats the current time as hour and minute.
            String str = DateFormat.format("kk:mm", System.currentTimeMillis()).toString();
            mSystemTimeView.setText(str);
            // Reposts the shared mUpdateSystemTime every 1000 ms, so once onFinishInflate starts
            // it, the clock keeps ticking until the callback is removed from the view's queue.
            postDelayed(mUpdateSystemTime, 1000);
            
        }
    }

    /**
     * Run through post from onUpdateStatus, so the switch back to the page happens after the
     * current status update has returned.
     */
    class ErrorReturnTask implements Runnable {

        @Override
        public void run() {
            //如果是错误状态，则返回嵌入窗口的状态
            mPlayer.getElementController().enterEmbedded();
        }
    }

    @Override
    protected void hideUnlockBtn() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        mLeftBarView.setVisibility(View.INVISIBLE);
        
    }
    Runnable mUpdateSystemTime = new SystemTimeTask();
    
    /**
     * Lowers the show counter and hides the view only when the counter reaches zero. Example: two
     * notices shown 500 ms apart give a count of 2; the first timer drops it to 1 and the view
     * stays, and the second drops it to 0 and hides it. Calls made at zero are absorbed by the
     * clamp.
     */
    final void hideCenterNotifyView() {
        if(mCenterNotifyShowCount > 0) {
            mCenterNotifyShowCount--;
        }
        
        if(mCenterNotifyShowCount <= 0) {
            mCenterNotifyShowCount  = 0;
            mCenterNotifyView.setVisibility(View.GONE);
        }
    }
    class VolumeUpdateTask implements Runnable {
        @Override
        public void run() {
            // Runs 500 ms after setVideoControl to resync the slider with the current music-stream
            // volume.
            updateVolSeekBar(getVolPercent());
        }
    };
    
    /**
     * Truncates to a whole percent: volume 7 of max 15 gives 46. Returns 0 when the audio service
     * is missing or the max is not positive.
     */
    final int getVolPercent() {
        AudioManager audio = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if( vol >= 0 && volMax > 0) {
                return (int)(((float)vol / volMax) * 100);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    final void setVolByPercent(int percent) {
        AudioManager audio = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int volMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Converts back to a stream index by truncation: 46 percent of max 15 is 6.9, which is
            // set as 6. Flag 0 shows no system volume UI.
            int vol = (int)((percent / 100.0F) * volMax);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }
    }

    /**
     * Reads the system-wide brightness setting (0–255), not this window's override. If the setting
     * is missing, 130 is used, which gives 50; 255 gives 100.
     */
    final int getBrightnessPercent() {
        int brightness = 130;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return (int)((brightness / 255F) * 100);
    }

    final void setBrightnessPercent(int percent) {
        // Changes only this window's brightness, as a 0.0–1.0 fraction (60 becomes 0.6), and
        // leaves the system setting alone. The context must be an Activity or the cast throws.
        WindowManager.LayoutParams lp = ((Activity)getContext()).getWindow().getAttributes();
        lp.screenBrightness = (float)percent / 100;
        ((Activity)getContext()).getWindow().setAttributes(lp);
    }

    final void updateBrightnessCenterNotify(int brightnessPercent) {
        // Only the text changes here, unlike updateVolCenterNotify, which also switches the icon.
        mCenterNotifyView.setText(String.format("%d %%", brightnessPercent));
    }

    final void updateVolCenterNotify(int volPercent) {
        mCenterNotifyView.setText(String.format("%d %%", volPercent));
        // Zero percent switches to the silent icon.
        if(volPercent > 0) {
            mCenterNotifyView.setImageResource(R.drawable.vod_player_center_vol);
        } else {
            mCenterNotifyView.setImageResource(R.drawable.vod_player_center_vol_silence);
        }
    }

    private void setPowerByPercent(int percent) {
        if(mPBPower != null) {
            mPBPower.setProgress(percent);
        }
    }

    final void setNetworkType(int type) {
        if (mNetworkTypeView != null) {
            // Anything other than mobile or Wi-Fi shows the "none" icon, including the -1 that
            // getNetworkType returns when there is no active network.
            if (type == ConnectivityManager.TYPE_MOBILE) {
                mNetworkTypeView.setImageResource(R.drawable.network_type_mobile);
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                mNetworkTypeView.setImageResource(R.drawable.network_type_wifi);
            } else {
                mNetworkTypeView.setImageResource(R.drawable.network_type_none);
            }
        }
    }

    final int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network, so the method returns -1.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.getType();
        }
        return -1;
    }

    public void initInActivity(Context ctx) {
        /*注册电量广播接收器*/
        mBatteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
        // registering.
        ctx.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        mNetworkTypeReceiver = new NetworkTypeReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each connectivity change re-queries the active network instead of reading the
        // broadcast's extras.
        ctx.registerReceiver(mNetworkTypeReceiver, iFilter);
    }

    /**
     * Must follow initInActivity: it unregisters both receivers created there and clears the
     * fields.
     */
    public void uninitInActivity() {
        getContext().unregisterReceiver(mNetworkTypeReceiver);
        mNetworkTypeReceiver = null;

        getContext().unregisterReceiver(mBatteryReceiver);
        mBatteryReceiver = null;
    }

    public void onBatteryStateChanged(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
            int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
            // Guards the division: a missing scale extra reads as 0, and the intent is then
            // ignored.
            if (scale > 0) {
                int currPercent = (level * 100) / scale;
                //电量在0到20之间时显示20%，在70到90之间时显示70%
                int showPercent = 20;
                // Example: level 15 of 100 is shown as 20, and 80 is shown as 70. Values of
                // exactly 0, 20, 70 and 90 pass through unchanged.
                if (currPercent <= 0 || currPercent >= 20) {
                    showPercent = currPercent;
                }
                if (showPercent > 70 && showPercent < 90) {
                    showPercent = 70;
                }
                setPowerByPercent(showPercent);
            }
        }
    }

    /**
     * Each call raises the counter and needs one matching hideCenterNotifyView; the Once variant
     * posts that hide itself.
     */
    final void showCenterNotifyView(int imgRsrc, String msg1, String msg2) {
        mCenterNotifyView.setVisibility(View.VISIBLE);
        mCenterNotifyView.setImageResource(imgRsrc);
        mCenterNotifyView.setText(msg1);
        mCenterNotifyView.setSubText(msg2);
        mCenterNotifyShowCount++;
    }

    private void showCenterNotifyViewOnce(int imgRsrc, String msg1, String msg2) {
        showCenterNotifyView(imgRsrc, msg1, msg2);
        postDelayed(new HideCenterNotifyTask(), kCenterNotifyShowOnceTime);
    }

    @Override
    public boolean isControlBarVisible() {
        // Only the bottom bar decides visibility; onFinishInflate forces it visible, so this
        // starts true.
        return mBottomBarView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected boolean isLockScreenEnabled() {
        return true;
    }

    @Override
    public void onTouchWhenLocked() {
        // Shows the notice with empty strings, then fills in the localized lock texts; the 1000 ms
        // hide timer is already posted at that point.
        showCenterNotifyViewOnce(R.drawable.vod_player_toast_lock, "", "");
        mCenterNotifyView.setText(getContext().getString(R.string.vod_toast_play_lock));
        mCenterNotifyView.setSubText(getContext().getString(R.string.vod_toast_play_unlock_tips));
    }

    final void updateVolSeekBar(int percent) {
        // Sync is off while setting the progress, so onProgressChanged does not write the
        // truncated percent back to AudioManager.
        mVolSeekBarListener.disableVolumeSync();
        mVolSeekBar.setProgress(percent);
        mVolSeekBarListener.enableVolumeSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that aren't handled here return false so they can be handled elsewhere. The menu
        // key is always consumed, and while locked it also shows the lock notice.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                if (isLocked()) {
                    onTouchWhenLocked();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                showControlBarOnce();
                AudioManager audio = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audio != null) {
                    // Steps by one twelfth of the max and clamps to 0..max. Example: with max 15,
                    // cur 6 and volume up, cur becomes 7.25, which is 48 percent; setVolByPercent
                    // then sets index 7, and the slider shows 48.
                    float cur = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        cur -= max / 12;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                        cur += max / 12;
                    }
                    if (cur > max) {
                        cur = max;
                    }
                    if (cur < 0) {
                        cur = 0;
                    }
                    if( cur >= 0 && max > 0) {
                        int percent = (int)((cur / max) * 100);
                        setVolByPercent(percent);
                        updateVolSeekBar(percent);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onFinishInflate() {
        // Assigns every child view and listener, starts the clock loop and sets the network icon,
        // then calls super last so the base class runs after these fields are set.
        mReturnEmbeddedBtn = (ImageView) findViewById(R.id.btn_return_embeded);
        mReturnEmbeddedBtn.setOnClickListener(new FullScreenClickListener());

        mTopBarView = findViewById(R.id.vod_player_top_bar);
        mLeftBarView = findViewById(R.id.vod_player_left_bar);
        mBottomBarView = findViewById(R.id.vod_player_bottom_bar);
        mBottomBarView.setVisibility(VISIBLE);
        mRightBarView = findViewById(R.id.vod_player_right_bar);
        
        mStartPauseBtn = new PlayPauseButtonHandler(this, (ImageButton)findViewById(R.id.vod_player_btn_main));
        mVideoProgressSeekBar = (SeekBar) findViewById(R.id.vod_player_video_seekbar);
        mElapsedTime = (TextView) findViewById(R.id.vod_player_tv_time_elapsed);
        mTotalTime = (TextView) findViewById(R.id.vod_player_tv_time_total);
        mVodNotifyLoadingCircle = (VideoNotifyLoadingCircle) findViewById(R.id.vod_player_loading_circle);
        mLockUnlockBtn = new ControlButtonHandler(this, (ImageButton)findViewById(R.id.vod_player_btn_lock));
        
        mProxyTouchListener = new BrightnessVolumeGesture(this);
        
        mCenterNotifyView = (VideoCenterNotifyView) findViewById(R.id.vod_player_center_notify);
        mVolSeekBar = (VideoVerticalSeekBar)findViewById(R.id.vod_player_volume_seekbar);
        mVolSeekBar.setOnSeekBarChangeListener(mVolSeekBarListener);
        mVolIndicatorBtn = (ImageView) findViewById(R.id.vod_player_volume_indicator);
        mVolIndicatorBtn.setOnClickListener(mVolSeekBarListener);
        mPBPower = (ProgressBar) findViewById(R.id.vod_player_pb_power);
        mTitleView = (TextView) findViewById(R.id.vod_player_title);
        
        mSystemTimeView = (TextView) findViewById(R.id.vod_player_system_time);
        
        mBackBtn = (ImageButton) findViewById(R.id.vod_player_btn_back);
        mBackBtn.setOnClickListener(new ControlClickListener());

        postDelayed(mUpdateSystemTime, 1000);//显示时间
        //显示网络连接状态
        mNetworkTypeView = (ImageView) findViewById(R.id.vod_player_network_type);
        setNetworkType(getNetworkType());

        super.onFinishInflate();
    }

    @Override
    protected void showUnlockBtn() {
        mLeftBarView.setVisibility(View.VISIBLE);
    }
    
    /**
     * mVolumeSync lets updateVolSeekBar move the slider without changing the stream volume; user
     * drags with sync on write the volume through onProgressChanged.
     */
    private class VolumeControlListener implements SeekBar.OnSeekBarChangeListener, OnClickListener {
        private boolean mVolumeSync = true;
        private void enableVolumeSync() {
            mVolumeSync = true;
        }
        public void disableVolumeSync() {
            mVolumeSync = false;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if(mVolumeSync) {
                setVolByPercent(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging hides the bars and, if an element is bound, shows the guide;
            // onStopTrackingTouch reverses both.
            hideControlBar();
            if(canSwitchToFullScreen()) {
                mPlayer.showGuideToNormal();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            showControlBar();
            if(canSwitchToFullScreen()) {
                mPlayer.hideGuide();
            }
        }
        
        public void onClick(View v) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
              float cur = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
              float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
              // Toggles between mute and full: above half the max it mutes, otherwise it jumps to
              // max. Example: with max 15, a volume of 8 (above 7.5) mutes, and 7 goes to 15.
              if (cur > max / 2.0f) {
                  mVolIndicatorBtn.setImageResource(R.drawable.vod_player_volume_mute);
                  audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                  updateVolSeekBar(0);
              } else {
                  mVolIndicatorBtn.setImageResource(R.drawable.vod_player_volume);
                  audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) max, 0);
                  updateVolSeekBar(100);
              }
            }
        }
    }
    @Override
    public void setVideoControl(HtmlVideoPlayer player) {
        super.setVideoControl(player);
        //设置音量SeekBar
        updateVolSeekBar(getVolPercent());
        //延迟500毫秒再次同步音量SeekBar
        postDelayed(new VolumeUpdateTask(), 500);
        
        //显示标题
        if ( null != player && null != player.getHost()) {
            // With no player or host, the previous title stays.
            mTitleView.setText(player.getHost().getTitle());
        }
    }

    @Override
    public void showControlBar() {
        // Each bar animates only if it is not already visible, so repeated calls don't restart the
        // animation.
        if (mLeftBarView.getVisibility() != View.VISIBLE) {
            mLeftBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
            mLeftBarView.setVisibility(View.VISIBLE);
        }
        if (mTopBarView.getVisibility() != View.VISIBLE) {
            mTopBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
            mTopBarView.setVisibility(View.VISIBLE);
        }
        if (mBottomBarView.getVisibility() != View.VISIBLE) {
            mBottomBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
            mBottomBarView.setVisibility(View.VISIBLE);
        }
        if (mRightBarView.getVisibility() != View.VISIBLE) {
            mRightBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
            mRightBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideControlBar() {
        // The left bar stays up while locked; showUnlockBtn and hideUnlockBtn drive the same view.
        if (mLeftBarView.getVisibility() == View.VISIBLE && !isLocked()) {
            mLeftBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
            mLeftBarView.setVisibility(View.INVISIBLE);
        }
        if (mTopBarView.getVisibility() == View.VISIBLE) {
            mTopBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
            mTopBarView.setVisibility(View.INVISIBLE);
        }
        if (mBottomBarView.getVisibility() == View.VISIBLE) {
            mBottomBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
            mBottomBarView.setVisibility(View.INVISIBLE);
        }
        if (mRightBarView.getVisibility() == View.VISIBLE) {
            mRightBarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
            mRightBarView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onUpdateStatus(HtmlVideoPlayer player) {
        super.onUpdateStatus(player);
        // The full-screen view has no error UI, so an error hands control back to the embedded
        // window.
        if (player.getState() == PlayerState.ERROR) {
            post(new ErrorReturnTask());
        }
    }
    
    /**
     * Back button: ignored while locked, otherwise returns to the embedded window, the same as
     * FullScreenClickListener.
     */
    class ControlClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if(!isLocked()) {
                mPlayer.getElementController().enterEmbedded();
            }
        }
    }

    class FullScreenClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isLocked()) {
                //切换成嵌入型窗口
                mPlayer.getElementController().enterEmbedded();
            }
        }
    }
    
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryStateChanged(intent);
        }
        
    }

    private class NetworkTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = getNetworkType();
            setNetworkType(type);
        }

    }

    /**
     * Needed before any click, slider drag or error return, since each of these reads mPlayer.
     */
    public void setPlayer(FullScreenPlayerController player) {
        mPlayer = player;
    }

    /**
     * True while a video element is bound, so it could switch between full screen and the page.
     */
    final boolean canSwitchToFullScreen() {
        return mPlayer != null && mPlayer.getElementController() != null;
    }
}
