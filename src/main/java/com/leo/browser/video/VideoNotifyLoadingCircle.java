/*
 * Buffering indicator with a text hint. show and hide do nothing when the view is already in the
 * target state, so repeated calls don't restart the animation. The hint TextView is found in
 * onFinishInflate, so setProHintStr works only after inflation.
 */
package com.leo.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public class VideoNotifyLoadingCircle extends LinearLayout {
    public static final String TAG = VideoNotifyLoadingCircle.class.getSimpleName();

    private TextView mProHint;

    public VideoNotifyLoadingCircle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public VideoNotifyLoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoNotifyLoadingCircle(Context context) {
        super(context);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setProHintStr(String hint) {
        mProHint.setText(hint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProHint = (TextView) findViewById(R.id.unified_loading_view_text);
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            // The view turns GONE before the hide animation starts.
            setVisibility(View.GONE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
        }
    }
}
