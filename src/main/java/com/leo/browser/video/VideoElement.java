/*
 * Keeps native state for one HTML video element on the page, identified by the index the page
 * assigned. Geometry from the page is stored raw and also scaled by the webview zoom. State
 * changes go to one optional listener, and play, playing, pause and error events whose source is
 * not an HtmlVideoController also update the VideoElementManager's bookkeeping. setAttribute and
 * fireEvent send commands back to the page through the controller's callJs.
 */
package com.leo.browser.video;

import android.graphics.Rect;

import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.util.Logger;

public final class VideoElement {

    private VideoElementListener listener;
    private String src;
    private String poster;
    private String pageTitle;
    private VideoElementManager manager;
    private int index;
    private Rect bounds;
    private Rect scaledBounds;
    private String userAgent;
    private String pageUrl;

    /**
     * Takes the webview's user agent, URL and title once at creation, so later page changes do not
     * reach them; the controller must be attached with a webview.
     */
    public VideoElement(VideoElementManager owner, int elementIndex) {
        pageTitle = "";
        manager = owner;
        index = elementIndex;
        bounds = new Rect();
        scaledBounds = new Rect();
        LeoWebview webview = manager.getOwner().getWebview();
        userAgent = webview.getSettings().getUserAgentString();
        pageUrl = webview.getUrl();
        pageTitle = webview.getTitle();
    }

    public final HtmlVideoController getController() {
        return manager.getOwner();
    }

    /**
     * Takes width and height, not right and bottom: setBounds(10, 20, 100, 50) stores Rect(10, 20,
     * 110, 70) and then rescales it.
     */
    public final void setBounds(int l, int t, int w, int h) {
        bounds = new Rect(l, t, l + w, t + h);
        updateBounds();
    }

    public final void setListener(VideoElementListener listener) {
        this.listener = listener;
    }

    /**
     * When the source is an HtmlVideoController, as in HtmlVideoController.playElement, only the
     * listener hears the event; any other source also makes this the manager's current element.
     */
    public final void onElementPlay(Object src) {
        if (!HtmlVideoController.class.isInstance(src)) {
            manager.setCurrentElement(this);
        }
        if (listener != null) {
            listener.onElementPlay(src);
        }
    }

    public final void setPoster(String poster) {
        this.poster = poster;
        if (listener != null) {
            listener.onPosterChanged(poster);
        }
    }

    /**
     * Sends index, name and value to the page; a String value is quoted and escaped by callJs,
     * other values go through toString().
     */
    public final void setAttribute(String attr, Object value) {
        manager.getOwner().callJs("setAttribute", Integer.valueOf(index), attr, value);
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Same source rule as onElementPlay, with activateElement as the manager step.
     */
    public final void onElementPlaying(Object src) {
        if (!HtmlVideoController.class.isInstance(src)) {
            manager.activateElement(this);
        }
        if (listener != null) {
            listener.onElementPlaying(src);
        }
    }

    public final void setSrc(String src) {
        this.src = src;
        if (listener != null) {
            listener.onSrcChanged(src);
        }
    }

    public final String getSrc() {
        return src;
    }

    /**
     * With a source other than the controller, the manager is told this element was released.
     */
    public final void onElementPause(Object src) {
        if (!HtmlVideoController.class.isInstance(src)) {
            manager.onElementReleased(this);
        }
        if (listener != null) {
            listener.onElementPause(src);
        }
    }

    public final void fireEvent(String event) {
        manager.getOwner().callJs("fireEvent", Integer.valueOf(index), event);
    }

    /**
     * Returns the zoom-scaled rectangle, the same object that each updateBounds rewrites in place.
     */
    public final Rect getBounds() {
        return scaledBounds;
    }

    /**
     * With a source other than the controller, the manager treats this element as detached.
     */
    public final void onElementError(Object src) {
        if (!HtmlVideoController.class.isInstance(src)) {
            manager.onElementDetached(this);
        }
        if (listener != null) {
            listener.onElementError(src);
        }
    }

    public final String getTitle() {
        return pageTitle;
    }

    public final void onInserted() {
    }

    public final void onInitControl() {
    }

    public final void onLoad() {
        if (listener != null) {
            listener.onLoad();
        }
    }

    public final void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public final void onResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    /**
     * Scales position and size separately by the one zoom factor, truncating each: bounds (10, 20,
     * 110, 70) at scale 1.5 give left 15, top 30, right 15 + 150 = 165 and bottom 30 + 75 = 105.
     * The listener receives the shared scaledBounds object.
     */
    public final void updateBounds() {
        float xScale = manager.getOwner().getWebview().getScale();
        scaledBounds.left = (int) (bounds.left * xScale);
        scaledBounds.top = (int) (bounds.top * xScale);
        scaledBounds.right = scaledBounds.left + ((int) (bounds.width() * xScale));
        scaledBounds.bottom = scaledBounds.top + ((int) (bounds.height() * xScale));
        if (listener != null) {
            listener.onBoundsChanged(scaledBounds);
        }
    }

    public final void onRemoved() {
        Logger.info("HtmlVideo", "video element with index " + index + " removed ");
        if (listener != null) {
            listener.onRemoved();
        }
    }
}
