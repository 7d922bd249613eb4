/*
 * Runs once a download task has been added. It reports a download_begin stat and then, if the
 * activity has an animation layer, flies a copy of the download icon from the clicked button
 * toward the lower right of the screen. The icon shrinks to half size on the way and then fades
 * out. DownloadClickListener creates this callback with the clicked view as anchor, and
 * FlyAnimationListener clears and hides the layer when the animation set ends.
 */
package com.leo.browser.detector;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.core.callback.DownloadCallback;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.UrlUtils;

final class DownloadAnimationCallback implements DownloadCallback {

    final DownloadClickListener clickListener;
    final View anchorView;
    
	DownloadAnimationCallback(DownloadClickListener clickListener, View view) {
		this.clickListener = clickListener;
		anchorView = view;
	}
	
	@Override
	public final void onAdded() {
		StatsReporter.report(clickListener.adapter.activity, 1, "sniff", "download_begin");
        // Without an animation layer, only the stat is reported and no animation runs.
        if (clickListener.adapter.activity.animationLayer != null) {
            clickListener.adapter.activity.animationLayer.setVisibility(View.VISIBLE);
            
            final int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int startX = location[0];
            // getLocationOnScreen includes the status bar, so its height is taken off y before the
            // value is used as a top margin inside the layer.
            int startY = location[1] - UrlUtils.getStatusBarHeight(clickListener.adapter.activity);
            // endX and endY are translation distances from the start point, not positions. For
            // example, screen width 1080, startX 900 and anchor width 80 give endX 1080 - 900 -
            // 120 = 60, so the icon stops at x 960, one and a half widths from the right edge.
            int endX = UrlUtils.getScreenWidth(clickListener.adapter.activity) - startX - (anchorView.getWidth() * 3 / 2);
            // The raw screen y is used here, while the margin already excludes the status bar, so
            // the final top is screenHeight - statusBar - 1.5 × height: near the bottom whichever
            // row was clicked.
            int endY = UrlUtils.getScreenHeight(clickListener.adapter.activity) - location[1] - (anchorView.getHeight() * 3 / 2);

            RelativeLayout.LayoutParams animaLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins place the new view over the clicked button, and the translations then
            // move it from there.
            animaLp.setMargins(startX , startY, 0, 0);
            final ImageView animaView = new ImageView(clickListener.adapter.activity);
            animaView.setImageResource(R.drawable.detector_download_button_normal);
            animaView.setLayoutParams(animaLp);

            clickListener.adapter.activity.animationLayer.addView(animaView);

            // Scale and move run together for 500 ms with deceleration; scaling uses the view's
            // default centre pivot, so the icon shrinks while flying.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animaView, "scaleX", 1.0f, 0.5f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animaView, "scaleY", 1.0f, 0.5f);
            ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(animaView, "translationX", endX);
            ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(animaView, "translationY", endY);

            AnimatorSet jumpAnimatorSet = new AnimatorSet();
            jumpAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, moveXAnimator, moveYAnimator);
            jumpAnimatorSet.setDuration(500);
            jumpAnimatorSet.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(animaView, "alpha", 1.0f, 0.0f);
            fadeAnimator.setDuration(200);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet animaSet = new AnimatorSet();
            // The 200 ms fade starts only after the whole jump set ends, so the icon vanishes at
            // its destination.
            animaSet.play(fadeAnimator).after(jumpAnimatorSet);
            animaSet.start();
            // FlyAnimationListener removes the icon and hides the layer once the combined set
            // ends.
            animaSet.addListener(new FlyAnimationListener(this));
        }
	}
}
