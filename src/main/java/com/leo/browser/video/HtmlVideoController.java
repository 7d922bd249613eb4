/*
 * Connects HTML video elements in a WebView page to native controls. The injected page script
 * reports element events through the @JavascriptInterface methods, which hop to the UI thread. The
 * package-private element methods then look up the VideoElement by index in the
 * VideoElementManager and forward each change, while callJs sends commands back to the page as
 * javascript: URLs. attach must run before any method that touches the webview, element manager or
 * inline full-screen player, and detach clears the webview and player again. A static
 * FullScreenPlayerController, created by init and dropped by release, is shared by every instance.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;

import com.leo.browser.detector.DetectorManager;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

public class HtmlVideoController {

    /**
     * Shared by all instances; null until init and after release, and each static helper below
     * treats null as nothing to do.
     */
    private static FullScreenPlayerController controller;
    /**
     * Asset script with its javascript: prefix, filled on first need and then reused by every
     * instance, since it is static and only checked for null.
     */
    private static String cachedScript = null;
    /**
     * Created in attach; elements are looked up in it by the index the page assigned.
     */
    VideoElementManager elementManager;
    private LeoWebview webview;
    /**
     * Built lazily by getHelper.
     */
    private FullScreenManager helper;
    /**
     * Handles the page's own full-screen custom view; created in attach and set to null in detach.
     */
    private VideoOriginFullScreenPlayer fullScreenPlayer;

    static {
        controller = null;
    }

    /**
     * Clears the full-screen player's static activity and container before dropping the shared
     * controller, so the next full-screen entry builds a new container on whatever activity init
     * supplies.
     */
    public static void release() {
        VideoOriginFullScreenPlayer.reset();
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    public static void initialize() {
    }

    /**
     * Must run before full-screen use: it creates the shared controller and gives
     * VideoOriginFullScreenPlayer the activity its overlay container is built on.
     */
    public static void init(Activity activity) {
        controller = new FullScreenPlayerController(activity);
        VideoOriginFullScreenPlayer.setActivity(activity);
    }

    /**
     * Returns false when no controller exists, leaving the key to the caller's normal handling.
     */
    public static boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (controller != null) {
            return controller.dispatchKeyEvent(keyCode, event);
        }
        return false;
    }

    /**
     * Asks the shared controller to refit its layout to the webview after a scroll; does nothing
     * before init.
     */
    public static void onScrollChanged() {
        if (controller != null) {
            controller.fitLayoutToWebView();
        }
    }

    public static FullScreenPlayerController getController() {
        return controller;
    }

    /**
     * A duplicate index is only logged: a new element is still created for it.
     */
    void insertElement(int index) {
        if (elementManager.getElement(index) != null) {
            Logger.warn("HtmlVideo", "insert video element with exist index " + index);
        }
        VideoElement element = elementManager.createElement(index);
        // constructed only for its side effects on the element
        new VideoElementController(element);
    }

    /**
     * Unknown indices are ignored here and in the lookups below; setBounds turns the position and
     * size into a rectangle and rescales it by the webview zoom.
     */
    void layoutElement(int index, int left, int top, int width, int height) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.setBounds(left, top, width, height);
        }
    }

    void setElementPoster(int index, String poster) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.setPoster(poster);
        }
    }

    void initElementControl(int index) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.onInitControl();
        }
    }

    void setElementSrc(int index, String src) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.setSrc(src);
        }
    }

    void loadElement(int index) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.onLoad();
        }
    }

    /**
     * Passes this controller as the event source, so VideoElement.onElementPlay leaves the
     * manager's current element unchanged and only notifies its listener.
     */
    void playElement(int index) {
        VideoElement element = elementManager.getElement(index);
        if (element != null) {
            element.onElementPlay(this);
        }
    }

    void removeElement(int index) {
        elementManager.removeElement(elementManager.getElement(index));
    }

    /**
     * Prefers the script held by DetectorManager, prefixed on each call; otherwise uses the
     * bundled asset, read line by line into the static cache with CRLF after each line so any line
     * comment in the script ends at its own line instead of swallowing the rest of the URL.
     */
    private final String loadScript() {
        String jsString;
        if (DetectorManager.getInstance().getVideoScript() != null) {
            jsString = "javascript:" + DetectorManager.getInstance().getVideoScript();
        } else {
            if (cachedScript == null) {
                cachedScript = "javascript:";
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(webview.getContext().getAssets().open("VideoPlayerHelper/youtube.js")));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        cachedScript = cachedScript + line;
                        cachedScript = cachedScript + "\r\n";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed whether or not reading succeeded; a failed close is
                    // only printed.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            jsString = cachedScript;
        }
        return jsString;
    }

    /**
     * Called by the page script so its messages reach the app log under the HtmlVideo tag.
     */
    @JavascriptInterface
    public void JSLog(String message) {
        Logger.info("HtmlVideo", message);
    }

    /**
     * Hands the page's own full-screen request, a custom view and its WebChromeClient callback, to
     * the inline player.
     */
    public final void enterFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        fullScreenPlayer.enterFullScreen(view, callback);
    }

    /**
     * Binds the webview and creates the element manager and an inline player that starts in
     * embedded mode, which the player needs before it can enter full screen.
     */
    public final void attach(LeoWebview owner) {
        webview = owner;
        elementManager = new VideoElementManager(this);
        fullScreenPlayer = new VideoOriginFullScreenPlayer();
        fullScreenPlayer.setEmbedded();
    }

    /**
     * Order matters: the bridge object is registered as LeoHtmlVideoPlayer, then the helper script
     * is loaded, and only after that is VideoPlayerHelper.initInPage invoked with the given
     * argument.
     */
    public final void initInPage(String initVideoElementRes) {
        Logger.info("HtmlVideo", "init int url : " + initVideoElementRes);
        webview.addJavascriptInterface(this, "LeoHtmlVideoPlayer");
        webview.loadUrl(loadScript());
        callJs("initInPage", initVideoElementRes);
    }

    /**
     * Builds a javascript: URL calling VideoPlayerHelper.function with comma-separated arguments:
     * strings become escaped quoted literals and anything else uses toString(), so a null argument
     * throws. For example callJs("fireEvent", 2, "ended") loads
     * javascript:VideoPlayerHelper.fireEvent(2,"ended"); and no arguments give an empty call.
     */
    public final void callJs(String function, Object... args) {
        String params = "";
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (String.class.isInstance(args[i])) {
                    params = new StringBuilder(String.valueOf(params)).append(toJsStringLiteral(args[i].toString())).toString();
                } else {
                    params = new StringBuilder(String.valueOf(params)).append(args[i].toString()).toString();
                }
                // No comma after the last argument.
                if (i != args.length - 1) {
                    params = new StringBuilder(String.valueOf(params)).append(",").toString();
                }
            }
        }
        String cmd = new StringBuilder(String.valueOf(("javascript:VideoPlayerHelper." + function + "("))).append(params).toString();
        cmd = new StringBuilder(String.valueOf(cmd)).append(");").toString();
        webview.loadUrl(cmd);
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == ':' || c == '/' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * After a zoom change every element recomputes its scaled bounds from the bounds the page last
     * reported.
     */
    public final void onScaleChanged() {
        Iterator it = elementManager.getElements().iterator();
        while (it.hasNext()) {
            ((VideoElement) it.next()).updateBounds();
        }
    }

    /**
     * Elements hear the pause first; then every player still registered as full screen is returned
     * to embedded mode, including players of other controllers, since that registry is static.
     */
    public final void onPause() {
        Iterator it = elementManager.getElements().iterator();
        while (it.hasNext()) {
            ((VideoElement) it.next()).onPause();
        }
        VideoOriginFullScreenPlayer.restoreAll();
    }

    public final void onResume() {
        Iterator it = elementManager.getElements().iterator();
        while (it.hasNext()) {
            ((VideoElement) it.next()).onResume();
        }
    }

    /**
     * Returns true only when the shared controller is absent or its onBackPressed returns true,
     * and the inline player was not in full screen. If the controller returns false, the inline
     * player is not consulted. If the inline player was in full screen, this press takes it back
     * to embedded and false is returned.
     */
    public final boolean onBackPressed() {
        boolean isPlayerActivated = true;
        if (controller == null || controller.onBackPressed()) {
            isPlayerActivated = false;
        }
        return !isPlayerActivated && fullScreenPlayer.handleBackPress();
    }

    public final void exitFullScreen() {
        fullScreenPlayer.exitFullScreen();
    }

    /**
     * Afterwards, methods that use the webview or the inline player cannot run until attach is
     * called again.
     */
    public final void detach() {
        VideoOriginFullScreenPlayer.detach();
        fullScreenPlayer = null;
        webview = null;
    }

    /**
     * Notifies the page script first, then releases every tracked element through the manager.
     */
    public final void onPageLoaded() {
        callJs("onPageFinish", new Object[0]);
        elementManager.releaseAll();
    }

    public final LeoWebview getWebview() {
        return webview;
    }

    public final Context getContext() {
        return webview.getContext();
    }

    /**
     * Created on first use and reused afterwards by this controller.
     */
    public final FullScreenManager getHelper() {
        if (helper == null) {
            helper = new FullScreenManager(this);
        }
        return helper;
    }

    /**
     * Bridge calls arrive off the UI thread, so this handler and those below wrap their arguments
     * in a task and post it through the webview's context, which must therefore be an Activity or
     * the cast throws.
     */
    @JavascriptInterface
    public void onJSVideoElementInitControl(int index) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementInitControlTask(this, index));
    }

    @JavascriptInterface
    public void onJSVideoElementInserted(int index) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementInsertedTask(this, index));
    }

    @JavascriptInterface
    public void onJSVideoElementLayout(int index, int left, int top, int right, int bottom) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementLayoutTask(this, index, left, top, right, bottom));
    }

    @JavascriptInterface
    public void onJSVideoElementLoad(int index) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementLoadTask(this, index));
    }

    @JavascriptInterface
    public void onJSVideoElementPlay(int index) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementPlayTask(this, index));
    }

    @JavascriptInterface
    public void onJSVideoElementPreview(int index, String url) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementPreviewTask(this, index, url));
    }

    @JavascriptInterface
    public void onJSVideoElementRemoved(int index) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementRemovedTask(this, index));
    }

    @JavascriptInterface
    public void onJSVideoElementSrc(int index, String url) {
        ((Activity) webview.getContext()).runOnUiThread(new ElementSrcTask(this, index, url));
    }
}
