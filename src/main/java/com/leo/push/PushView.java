/*
 * Shows push content in a WebView with JavaScript off and draws a cancel icon in the top-right
 * corner once setCancelButtonSize gives it a non-zero size. It handles every touch itself: a tap
 * that both starts and ends inside the icon reports onCancel, and any other release inside the
 * view reports onClick to the PushViewListener. isPageLoaded is cleared on each loadUrl and is
 * package-visible, so other classes in the package can set it.
 */
package com.leo.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Custom webview control for push content, with an optional cancel button
 *
 */
public class PushView extends WebView {

    private boolean mCancelable = true;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Refilled on every draw; it stays empty until the icon has been drawn once, so a cancel hit
     * cannot match before then.
     */
    private Rect mIconRect;
    private Paint mPaint;
    private Bitmap mCancelIcon;

    PushViewListener mListener;

    /**
     * The press-down point is kept so that a cancel needs both the press and the release inside
     * the icon.
     */
    private int mDownY;
    private int mDownX;

    boolean isPageLoaded = false;

    public PushView(Context context) {
        this(context, null);
    }

    public PushView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setPluginsEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);
        setWebViewClient(new PushWebViewClient(this));
        setWebChromeClient(new PushWebChromeClient(this));

        mIconRect = new Rect();
        mPaint = new Paint();
        // The icon is read from a class resource next to this class. If decoding gives null,
        // onDraw skips the icon.
        try (InputStream icon = PushView.class.getResourceAsStream("close_btn.png")) {
            mCancelIcon = BitmapFactory.decodeStream(icon);
        } catch (IOException e) {
        }
    }

    public boolean isPageLoaded() {
        return isPageLoaded;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // The flag is cleared after the load starts, so a new URL always begins as not loaded.
        isPageLoaded = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the size is 0, the default, or when the view is not cancelable.
        // The rect is recomputed from the current width, so it follows resizes.
        if (mCancelable && mCancelIcon != null && mIconWidth > 0 && mIconHeight > 0) {
            final int x = getWidth() - mIconWidth;
            final int y = 0;
            final int right = getWidth();
            final int bottom = mIconHeight;
            mIconRect.left = x;
            mIconRect.top = y;
            mIconRect.right = right;
            mIconRect.bottom = bottom;
            canvas.drawBitmap(mCancelIcon, null, mIconRect, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            break;
        }
        case MotionEvent.ACTION_UP: {
            if (mListener == null) {
                break;
            }

            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            // A cancel hit takes priority over a click and ends handling of this release.
            if (mCancelable && mIconRect.contains(x, y) && mIconRect.contains(mDownX, mDownY)) {
                mListener.onCancel(this);
                break;
            }

            // Coordinates on or beyond any edge count as outside, so a release exactly at x = 0 is
            // ignored.
            if (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight()) {
                // click event happened outside the area of webview
                break;
            }
            mListener.onClick(this);
            break;
        }
        }
        // Always returning true without calling super consumes every touch, so the WebView's own
        // scrolling and link taps never receive them.
        return true;
    }

    public void setCancelButtonSize(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
        invalidate();
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        invalidate();
    }

    public void setOnPushClickListener(PushViewListener l) {
        mListener = l;
    }

}
