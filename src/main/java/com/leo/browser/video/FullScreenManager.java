/*
 * Switches video players that live inside the WebView between their position in the page and a
 * full-screen layout. addPlayer places each player's container as an absolutely positioned child
 * of the WebView at its element's bounds. enterFullScreen remembers the chosen player and its
 * layout params, then forces landscape and full-screen window flags, hides the browser's address
 * bar and toolbar, and hides every other player. exitFullScreen undoes these steps and restores
 * the saved params later through RestoreLayoutTask, so it must only follow enterFullScreen. While
 * a player is full screen, savedLayoutParams is non-null.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.util.Logger;

import java.util.ArrayList;

/**
 * Manage <code>VideoElementController</code>(embedded & fullScreen) switch.<br>
 * <br>
 */
public final class FullScreenManager {

    /**
     * Supplies the WebView; its context is cast to Activity and LeoBrowserActivity, so it must be
     * the browser activity.
     */
    private HtmlVideoController host;
    /**
     * Package-private so RestoreLayoutTask can read it; set in enterFullScreen and cleared in
     * exitFullScreen.
     */
    ViewGroup.LayoutParams savedLayoutParams;
    /**
     * Full-screen player, or null while every player is embedded; RestoreLayoutTask reads it as it
     * is constructed.
     */
    VideoElementController player;
    /**
     * Every added player, in the order it was added; used to hide or show all players except the
     * full-screen one.
     */
    private ArrayList players = new ArrayList();

    public FullScreenManager(HtmlVideoController hc) {
        this.host = hc;
    }

    private Activity getActivity() {
        return (Activity) host.getWebview().getContext();
    }

    /**
     * Copies the element's page rectangle into absolute params, e.g. bounds (10,20)-(330,200) give
     * a 320x180 view at x 10, y 20.
     */
    public static void applyVideoBounds(VideoElementController controller) {
        View playerView = controller.getEmbedContainer();
        Rect r = controller.getElement().getBounds();
        playerView.setLayoutParams(new AbsoluteLayout.LayoutParams(r.width(), r.height(), r.left, r.top));
    }

    public final void enterFullScreen(VideoElementController mPlayer) {
        player = mPlayer;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivity().getWindow().setAttributes(attrs);

        // Low-profile system UI only exists from API 14, so older devices keep the normal bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        WebView webView = host.getWebview();
        RelativeLayout mPlayerView = player.getEmbedContainer();

        // cache layout params for last state restoring.
        savedLayoutParams = mPlayerView.getLayoutParams();
        // MATCH_PARENT size at the WebView's scroll offsets covers the visible part of the page;
        // scrolled down 1200 px, the container's top is 1200, not 0.
        mPlayerView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, webView.getScrollX(), webView.getScrollY()));
        mPlayerView.setBackgroundColor(Color.BLACK);
        // Raises the container above the WebView's other children so nothing is drawn over the
        // video.
        mPlayerView.bringToFront();

        hideSystemUI(host.getWebview().getContext());

        // Hides every other registered player so only the full-screen one stays on screen.
        for (Object element : players) {
            VideoElementController p = (VideoElementController) element;
            if (p != player) {
                p.getEmbedContainer().setVisibility(View.GONE);
            }
        }

        // disable WebView gesture detector
        host.getWebview().hideDetector();
    }

    /**
     * add a new player to this fullscreen manager
     */
    public final void addPlayer(VideoElementController controller) {
        applyVideoBounds(controller);
        host.getWebview().addView(controller.getEmbedContainer());

        players.add(controller);

        // A player added while another is full screen starts hidden; exitFullScreen makes it
        // visible again.
        if (savedLayoutParams != null) {
            controller.getEmbedContainer().setVisibility(View.GONE);
        }
    }

    public final void removePlayer(VideoElementController controller) {
        // Only warns; the container is still removed, and the player field keeps its reference.
        if (player == controller) {
            Logger.warn("HtmlVideo", "remove full screened player directly from screen container");
        }

        players.remove(controller);

        RelativeLayout playerView = controller.getEmbedContainer();
        host.getWebview().removeView(playerView);
    }

    public final void exitFullScreen() {
        WebView webView = host.getWebview();
        showSystemUI(webView.getContext());
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivity().getWindow().setAttributes(attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // RestoreLayoutTask reads player and savedLayoutParams in its constructor, so it must be
        // built before the next two lines clear them; it runs 100 ms later on the container's
        // handler.
        player.getEmbedContainer().postDelayed(new RestoreLayoutTask(this), 100);
        this.savedLayoutParams = null;
        player = null;

        // re-enable WebView gesture detector
        host.getWebview().showDetector();

        // player was cleared above, so this shows every registered player again.
        for (Object element : players) {
            VideoElementController p = (VideoElementController) element;
            if (p != player) {
                p.getEmbedContainer().setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideSystemUI(Context context) {
        ((LeoBrowserActivity) context).getAddressBar().setVisibility(View.GONE);
        ((LeoBrowserActivity) context).getToolbarView().setVisibility(View.GONE);
    }

    private void showSystemUI(Context context) {
        ((LeoBrowserActivity) context).getAddressBar().setVisibility(View.VISIBLE);
        ((LeoBrowserActivity) context).getToolbarView().setVisibility(View.VISIBLE);
    }

    /**
     * Needs a full-screen player; moves the container back over the visible area, e.g. after the
     * WebView's scroll offsets changed.
     */
    public final void fitLayoutToWebView() {
        RelativeLayout mPlayerView = player.getEmbedContainer();
        WebView view = host.getWebview();
        mPlayerView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, view.getScrollX(), view.getScrollY()));
    }
}
