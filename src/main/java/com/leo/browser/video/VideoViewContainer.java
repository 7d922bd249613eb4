package com.leo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cool1.coolbrowser.R;

/**
 * Black overlay over the activity's window that hosts the page's video view, with the control view
 * stacked above it.
 */
class VideoViewContainer extends FrameLayout {

    private FrameLayout mEmbeddedVideoView;
    private FrameLayout mEmbeddedVideoViewContainer;
    private FrameLayout mControlViewContainer;

    private Activity mActivity;

    private VideoOriginFullScreenControlView mControlView;

    public VideoViewContainer(Context context) {
        super(context);
        mEmbeddedVideoViewContainer = null;
        mControlViewContainer = null;
        // -1 is MATCH_PARENT in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // -16777216 is 0xFF000000, opaque black.
        setBackgroundColor(-16777216);
        // 4 is INVISIBLE; the overlay stays hidden until show().
        setVisibility(4);
        mActivity = (Activity) context;
        // The constructor attaches the overlay to the window, so each instance adds one more view
        // to the activity.
        getRootViewOfActivity().addView(this);
        bringToFront();
        mEmbeddedVideoViewContainer = new FrameLayout(getActivity());
        mControlViewContainer = new FrameLayout(getActivity());
        addView(mEmbeddedVideoViewContainer, new ViewGroup.LayoutParams(-1, -1));
        addView(mControlViewContainer, new ViewGroup.LayoutParams(-1, -1));
        mControlView = (VideoOriginFullScreenControlView) LayoutInflater.from(getActivity()).inflate(R.layout.video_origin_fullscreen_control_view, null);
        mControlViewContainer.addView(mControlView, new ViewGroup.LayoutParams(-1, -1));
    }

    private ViewGroup getRootViewOfActivity() {
        // Walks two parents up from android.R.id.content, so the overlay sits above the content
        // frame.
        return (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getParent().getParent();
    }

    private Window getActivityWindow() {
        return getActivity().getWindow();
    }

    private Activity getActivity() {
        return mActivity;
    }

    public void hide() {
        mEmbeddedVideoViewContainer.removeView(mEmbeddedVideoView);
        // 1 is SCREEN_ORIENTATION_PORTRAIT.
        getActivity().setRequestedOrientation(1);
        mEmbeddedVideoView = null;
        mControlView.setEmbbedVideoView(null);
        WindowManager.LayoutParams attrs = getActivityWindow().getAttributes();
        // x ^ -1 equals ~x, so this clears only FLAG_FULLSCREEN.
        attrs.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN ^ -1;
        attrs.flags &= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ^ -1;
        getActivityWindow().setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= 14) {
            getActivityWindow().getDecorView().setSystemUiVisibility(0);
        }
        setVisibility(4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Consumes every touch so nothing reaches the page underneath.
        return true;
    }

    public void show(FrameLayout view) {
        mEmbeddedVideoView = view;
        View child = mEmbeddedVideoView.getFocusedChild();
        // Keeps the video surface from drawing over the control overlay.
        if (child != null && SurfaceView.class.isInstance(child)) {
            ((SurfaceView) child).setZOrderOnTop(false);
        }
        // 6 is SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        getActivity().setRequestedOrientation(6);
        mEmbeddedVideoViewContainer.addView(mEmbeddedVideoView, new ViewGroup.LayoutParams(-1, -1));
        setVisibility(0);
        WindowManager.LayoutParams attrs = getActivityWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivityWindow().setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= 14) {
            // 1 is SYSTEM_UI_FLAG_LOW_PROFILE.
            getActivityWindow().getDecorView().setSystemUiVisibility(1);
        }
        mControlView.setEmbbedVideoView(mEmbeddedVideoView);
        mControlViewContainer.bringChildToFront(mControlView);
    }
}
