/*
 * Builds the poster overlay that covers an embedded video before playback: a black full-size image
 * view for the poster with a centered play icon above it, inside one RelativeLayout. Touches on
 * the container go through a VideoTouchDetector to PreviewTouchListener, so a tap starts playback.
 * loadPreview fetches the poster through the shared ImageLoader into the background view.
 */
package com.leo.browser.video;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.imageloader.DisplayOptions;
import com.leo.imageloader.DisplayOptionsBuilder;
import com.leo.imageloader.ImageLoader;

final class PreviewView {
    private DisplayOptions displayOptions;
    private ImageView background;
    private ImageView playIcon;
    final VideoElementController controller;
    RelativeLayout container;

    public PreviewView( VideoElementController controller) {
        this.controller = controller;
        this.container = new RelativeLayout(controller.element.getController().getContext());
        this.background = new ImageView(this.container.getContext());
        // The black fill shows until a poster loads and stays visible if no poster is ever
        // supplied.
        this.background.setBackgroundResource(android.R.color.black);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.background.setLayoutParams(p);
        this.container.addView(this.background);
        this.playIcon = new ImageView(this.container.getContext());
        this.playIcon.setImageResource(R.drawable.vod_preview_play);
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.playIcon.setLayoutParams(p);
        // The icon is added after the background, so it is drawn above the poster.
        this.container.addView(this.playIcon);
        VideoTouchDetector touchDetector = new VideoTouchDetector();
        touchDetector.setGestureListener(new PreviewTouchListener(this, (byte) 0));
        this.container.setOnTouchListener(touchDetector);
        // The view is reset before each load, so an old poster does not linger while a new one
        // loads. Results are cached in memory and on disk. RGB_565 stores two bytes per pixel,
        // half of ARGB_8888, and keeps no alpha.
        displayOptions = new DisplayOptionsBuilder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public final View getView() {
        return this.container;
    }

    public final void loadPreview(String url) {
        // Each call replaces the current poster; the same display options apply to every load.
        ImageLoader.getInstance().displayImage(url, background, displayOptions);
    }
}
