/*
 * Provides a black overlay placed over the activity's content, holding a slot for the page's video
 * view and, above it, a control view inflated from a layout. show moves a video view into the
 * slot, requests sensor landscape, sets fullscreen and keep-screen-on window flags and low-profile
 * system UI; hide undoes these and requests portrait. The overlay starts invisible and consumes
 * every touch that reaches it.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        // The overlay stays hidden until show().
        setVisibility(View.INVISIBLE);
        mActivity = (Activity) context;
        // Added to the grandparent of android.R.id.content and brought to front, so it is laid
        // over the content view rather than inside it.
        getRootViewOfActivity().addView(this);
        bringToFront();
        mEmbeddedVideoViewContainer = new FrameLayout(getActivity());
        mControlViewContainer = new FrameLayout(getActivity());
        // Children are added in this order, so the control container draws above the video slot.
        addView(mEmbeddedVideoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mControlViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout's root must be a VideoOriginFullScreenControlView or the cast throws.
        mControlView = (VideoOriginFullScreenControlView) LayoutInflater.from(getActivity()).inflate(R.layout.video_origin_fullscreen_control_view, null);
        mControlViewContainer.addView(mControlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ViewGroup getRootViewOfActivity() {
        return (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getParent().getParent();
    }

    private Window getActivityWindow() {
        return getActivity().getWindow();
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Orientation is set to portrait, not to whatever it was before show.
     */
    public void hide() {
        mEmbeddedVideoViewContainer.removeView(mEmbeddedVideoView);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mEmbeddedVideoView = null;
        mControlView.setEmbeddedVideoView(null);
        WindowManager.LayoutParams attrs = getActivityWindow().getAttributes();
        // Clearing with AND-NOT leaves the other window flags unchanged.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivityWindow().setAttributes(attrs);
        // The system UI visibility flags need API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivityWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * Consuming every touch keeps taps on the overlay from reaching views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        return true;
    }

    public void show(FrameLayout view) {
        mEmbeddedVideoView = view;
        // A focused SurfaceView child is taken off the top Z order so the control view can draw
        // above it.
        View child = mEmbeddedVideoView.getFocusedChild();
        if (child != null && SurfaceView.class.isInstance(child)) {
            ((SurfaceView) child).setZOrderOnTop(false);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The view must not already have a parent, or addView throws.
        mEmbeddedVideoViewContainer.addView(mEmbeddedVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getActivityWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivityWindow().setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivityWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        mControlView.setEmbeddedVideoView(mEmbeddedVideoView);
        // Brought to front after the video is added so the controls stay above it.
        mControlViewContainer.bringChildToFront(mControlView);
    }
}
