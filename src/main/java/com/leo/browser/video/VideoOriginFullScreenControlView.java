/*
 * Touch overlay for full-screen video. It carries the same volume and brightness percent helpers
 * and counted center notice as VideoFullScreenControlView, but as a plain RelativeLayout with its
 * own Handler for the delayed hide. Touches go to an OriginTouchListener built with this view.
 * onFinishInflate finds the center notice and installs that listener, so the notice methods need
 * inflation first. setEmbeddedVideoView only stores the given view.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;

public class VideoOriginFullScreenControlView extends RelativeLayout {

    /**
     * Milliseconds before a notice shown by showCenterNotifyViewOnce is hidden.
     */
    private static final int kCenterNotifyShowOnceTime = 1000;
    /**
     * Number of shows not yet matched by hideCenterNotifyView; the notice hides only when this
     * returns to zero.
     */
    private int mCenterNotifyShowCount = 0;
    /**
     * Created in each constructor on the constructing thread's looper; it posts the delayed hide
     * tasks.
     */
    private Handler mHandler ;
    private VideoCenterNotifyView mCenterNotifyView;

    private OriginTouchListener mTouchListener = new OriginTouchListener(this);
    ViewGroup mEmbeddedVideoView = null;

    /**
     * Music-stream percent, truncated: 7 of 15 gives 46. Returns 0 without the audio service or a
     * positive max.
     */
    final int getVolPercent() {
        AudioManager audio = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (vol >= 0 && volMax > 0) {
                return (int) (((float) vol / volMax) * 100);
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
            // Truncates back to an index: 46 percent of 15 is 6.9, which is set as 6, with no
            // system volume UI.
            int vol = (int) ((percent / 100.0F) * volMax);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }
    }

    /**
     * Converts the system setting (0–255) to a percent; it falls back to 130 when the setting is
     * missing, which gives 50.
     */
    final int getBrightnessPercent() {
        int brightness = 130;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return (int) ((brightness / 255F) * 100);
    }

    final void setBrightnessPercent(int percent) {
        // Overrides only this window's brightness, as a 0.0–1.0 fraction; the context must be an
        // Activity.
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.screenBrightness = (float) percent / 100;
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    final void updateBrightnessCenterNotify(int brightnessPercent) {
        mCenterNotifyView.setText(String.format("%d %%", brightnessPercent));
    }

    final void updateVolCenterNotify(int volPercent) {
        mCenterNotifyView.setText(String.format("%d %%", volPercent));
        // Silent icon at 0 percent, normal volume icon otherwise.
        if (volPercent > 0) {
            mCenterNotifyView.setImageResource(R.drawable.vod_player_center_vol);
        } else {
            mCenterNotifyView.setImageResource(R.drawable.vod_player_center_vol_silence);
        }
    }



    /**
     * Each call must be matched by one hideCenterNotifyView.
     */
    final void showCenterNotifyView(int imgRsrc, String msg1, String msg2) {
        mCenterNotifyView.setVisibility(View.VISIBLE);
        mCenterNotifyView.setImageResource(imgRsrc);
        mCenterNotifyView.setText(msg1);
        mCenterNotifyView.setSubText(msg2);
        mCenterNotifyShowCount++;
    }

    class HideOriginCenterNotifyTask implements Runnable {
        @Override
        public void run() {
            hideCenterNotifyView();
        }
    }

    private void showCenterNotifyViewOnce(int imgRsrc, String msg1, String msg2) {
        showCenterNotifyView(imgRsrc, msg1, msg2);
        // Posts its own matching hide after kCenterNotifyShowOnceTime.
        mHandler.postDelayed(new HideOriginCenterNotifyTask(), kCenterNotifyShowOnceTime);
    }



    /**
     * Example: after the first timer, two overlapping notices leave a count of 1, so the view
     * stays until the second timer.
     */
    final void hideCenterNotifyView() {
        if (mCenterNotifyShowCount > 0) {
            mCenterNotifyShowCount--;
        }

        if (mCenterNotifyShowCount <= 0) {
            mCenterNotifyShowCount = 0;
            mCenterNotifyView.setVisibility(View.GONE);
        }
    }

    public VideoOriginFullScreenControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler();
    }

    public VideoOriginFullScreenControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public VideoOriginFullScreenControlView(Context context) {
        super(context);
        mHandler = new Handler();
    }

    @Override
    protected void onFinishInflate() {
        mCenterNotifyView = (VideoCenterNotifyView) findViewById(R.id.vod_player_center_notify);
        // All touches on this overlay are routed to mTouchListener.
        setOnTouchListener(mTouchListener);
    }

    public void setEmbeddedVideoView(ViewGroup embeddedVideoView) {
        mEmbeddedVideoView = embeddedVideoView;
    }
}
