/*
 * Wraps an Android MediaPlayer for a page video element, turning player events into element
 * events, element attributes and PlayerCallback notifications. bind attaches the completion, info,
 * seek and error listeners; load and prepare each install a different prepared listener and call
 * prepareAsync with a 60-second timeout. The state field goes from LOADING to PAUSED when
 * preparation finishes, between PAUSED and PLAYING through play and pause, and to ERROR on
 * failure, while release returns it to LOADING. One Handler, bound to the Looper of the thread
 * that builds this object, runs both the once-a-second ProgressTask and the prepare timeout.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

/*******************************************************************************
 * 网页视频元素使用的 MediaPlayer 封装
 ******************************************************************************/
public final class HtmlVideoPlayer {

    // 播放监听器
    PlayerCallback listener;

    // 播放的资源
    String url;

    // 播放进程
    MediaPlayer player;

    // 对应的网页视频元素，用于触发事件和设置属性
    VideoElement host;

    // 播放准备，主动触发的超时
    Runnable timeoutTask = new PrepareTimeoutTask(this);

    // 每秒更新一次播放进度
    Runnable progressTask = new ProgressTask(this);

    // 播放错误监听器
    ErrorListener errorListener = new ErrorListener(this);

    // 播放器状态
    PlayerState state = PlayerState.LOADING;

    /**
     * Set by beginBuffering and cleared by endBuffering; read from outside only through
     * isBuffering.
     */
    private boolean buffering = false;

    // 播放进度
    int position = 0;

    // 播放上一个进度
    int lastPosition = 0;

    // 事件回调触发器
    Handler handler = new Handler();

    /**
     * Optional receiver of the video's width and height once preparation finishes; while null,
     * sizes are not reported.
     */
    private VideoSizeListener sizeListener;

    final void notifySizeChanged(int width, int height) {
        if (this.sizeListener != null) {
            this.sizeListener.onSizeChanged(width, height);
        }
    }

    /**
     * Stores the target as lastPosition so ProgressTask ends buffering only after playback moves
     * past it: seeking to 5000, a tick reading 5000 keeps buffering on, and a tick reading 6000
     * calls endBuffering.
     */
    final void seekTo(int pos) {
        this.lastPosition = pos;
        this.player.seekTo(pos);
        this.beginBuffering();
    }

    final void notifyProgress(int position) {
        if (this.listener != null) {
            this.listener.onUpdateProgress(this, position);
        }
    }

    /**
     * Clears any queued timeout first so at most one is pending from here. If prepareAsync throws,
     * the error path runs at once with MEDIA_ERROR_TIMED_OUT and no timeout is posted; otherwise
     * PrepareTimeoutTask fires after 60000 ms unless a prepared listener removes it first.
     */
    private void prepareWithTimeout() {
        handler.removeCallbacks(this.timeoutTask);
        try {
            this.player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_TIMED_OUT, 0);
            return;
        }
        handler.postDelayed(this.timeoutTask, 60000);
    }

    /**
     * Needs host to be bound, because the Context comes from the host's controller.
     */
    private void setDataSource() throws IOException {
        this.player.setDataSource(host.getController().getContext(),
                Uri.parse(this.url));
    }

    final void notifyStatus() {
        if (this.listener != null) {
            this.listener.onUpdateStatus(this);
        }
    }

    final void beginBuffering() {
        this.buffering = true;
        if (this.listener != null) {
            this.listener.onBeginBuffering(this);
        }
    }

    final void endBuffering() {
        this.buffering = false;
        if (this.listener != null) {
            this.listener.onEndBuffering(this);
        }
    }

    public final VideoElement getHost() {
        return this.host;
    }

    /**
     * SeekBarListener calls this while the user drags; it only stores and echoes the position, and
     * the real seek happens later in seekIfPlaying or in play().
     */
    public final void setPosition(int pos) {
        // 更新播放进度客户端
        position = pos;
        notifyProgress(position);
    }

    /**
     * Detaches the prepared, completion, buffering-update and seek listeners from the previous
     * player first. If either argument is null, as in destroy, nothing new is attached and the
     * player and host fields keep their old values.
     */
    public final void bind(VideoElement host, MediaPlayer player) {

        if (this.player != null) {
            this.player.setOnPreparedListener(null);
            this.player.setOnCompletionListener(null);
            this.player.setOnBufferingUpdateListener(null);
            this.player.setOnSeekCompleteListener(null);
        }

        if (host != null && player != null) {

            this.player = player;
            this.host = host;

            // No prepared listener is set here; load, prepare and pause each choose which one to
            // install.
            this.player.setOnCompletionListener(new CompletionListener(this));
            this.player.setOnInfoListener(new InfoListener(this));
            this.player.setOnSeekCompleteListener(new SeekCompleteListener(this));
            this.player.setOnErrorListener(this.errorListener);
        }
    }

    public final void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public final void setSizeListener(VideoSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * Acts only when the URL really changes, null-safe on both sides: old null and new "a" is a
     * change, old "a" and new "a" does nothing. A player that had left LOADING is reset, its
     * positions zeroed and prepare() called; while still LOADING only the data source is set,
     * leaving preparation to load or prepare.
     */
    public final void setUrl(String url) {
        if ((this.url != null || url != null)
                && (this.url == null || !this.url.equals(url))) {
            this.url = url;
            boolean needPrepare = false;
            if (this.state != PlayerState.LOADING) {
                this.player.reset();
                this.position = 0;
                this.lastPosition = 0;
                this.state = PlayerState.LOADING;
                needPrepare = true;
            }
            if (this.url != null) {
                try {
                    this.setDataSource();
                    if (needPrepare) {
                        this.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final PlayerState getState() {
        return this.state;
    }

    /**
     * Seeks only during playback, then posts the ticker again at once because stopTicker removed
     * it when the drag began; while paused the dragged value stays in position and play() applies
     * it.
     */
    public final void seekIfPlaying(int progress) {
        if (this.player.isPlaying()) {
            seekTo(progress);
            handler.postDelayed(this.progressTask, 0);
        }
    }

    /**
     * Returns 0 while LOADING or ERROR, when no prepared media exists, and also when the player
     * throws.
     */
    public final int getVideoWidth() {
        if (!this.state.equals(PlayerState.LOADING)
                && !this.state.equals(PlayerState.ERROR)) {
            try {
                return this.player.getVideoWidth();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Same state guard and 0 fallback as getVideoWidth.
     */
    public final int getVideoHeight() {
        if (!this.state.equals(PlayerState.LOADING)
                && !this.state.equals(PlayerState.ERROR)) {
            try {
                return this.player.getVideoHeight();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public final boolean isBuffering() {
        return this.buffering;
    }

    /**
     * Pauses first so the element gets its pause event and the ticker is removed, then frees the
     * native player; state returns to LOADING, so play() is ignored until load() prepares a new
     * player.
     */
    public final void release() {
        if (this.player != null) {
            this.pause();
            this.player.reset();
            this.player.release();
        }
        this.player = null;
        this.state = PlayerState.LOADING;
    }

    /**
     * Creates a fresh MediaPlayer for the current host and, when a URL is set, prepares it through
     * SeekPreparedListener so it resumes paused at the saved position. Any exception is only
     * printed.
     */
    public final void load() {
        try {
            this.bind(this.host, new MediaPlayer());
            this.setDataSource();
            if (this.url != null) {
                this.beginBuffering();
                this.player.setOnPreparedListener(new SeekPreparedListener(this, this.position));
                this.prepareWithTimeout();
                this.host.fireEvent("loadstart");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both scheduled tasks before freeing the player so neither runs against the released
     * instance.
     */
    public final void destroy() {
        handler.removeCallbacks(this.progressTask);
        handler.removeCallbacks(this.timeoutTask);
        this.player.reset();
        this.player.release();
        this.bind(null, null);
    }

    /**
     * setUrl calls this after changing the source of an already prepared player;
     * PlayPreparedListener starts playback as soon as preparation finishes.
     */
    public final void prepare() {
        if (this.url != null) {
            this.host.onElementPlay(this);
            this.beginBuffering();
            this.player.setOnPreparedListener(new PlayPreparedListener(this));
            this.prepareWithTimeout();
            this.host.fireEvent("loadstart");
        }
    }

    /**
     * Called by SeekBarListener when a drag begins; the ticker is removed only if the player is
     * playing.
     */
    public final void stopTicker() {
        if (this.player.isPlaying()) {
            handler.removeCallbacks(this.progressTask);
        }
    }

    /**
     * Ignored while LOADING or already PLAYING. A pending position, e.g. 0 after completion or a
     * dragged value, is applied first; "play" fires only when coming from PAUSED, and the ticker
     * is posted with no delay so the first update is immediate.
     */
    public final void play() {
        if (this.state != PlayerState.PLAYING
                && this.state != PlayerState.LOADING) {
            if (this.position != this.player.getCurrentPosition()) {
                this.seekTo(this.position);
            }
            this.host.fireEvent("playing");
            if (this.state == PlayerState.PAUSED) {
                this.host.fireEvent("play");
            }
            this.player.start();
            this.host.onElementPlaying(this);
            this.state = PlayerState.PLAYING;
            handler.postDelayed(this.progressTask, 0);
            this.notifyStatus();
        }
    }

    public final void pause() {
        if (this.state.equals(PlayerState.LOADING)) {
            // Replaces whichever prepared listener is pending, so preparation ends in PAUSED
            // without starting playback.
            this.player.setOnPreparedListener(new PausePreparedListener(this));
        }
        if (this.player.isPlaying()) {
            this.player.pause();
            // The position captured here is what play() compares against to decide whether to seek
            // before resuming.
            this.position = this.player.getCurrentPosition();
            this.host.fireEvent("pause");
            this.state = PlayerState.PAUSED;
            this.host.onElementPause(this);
            this.endBuffering();
            this.notifyStatus();
        }

        // The ticker is removed in every case, even when the player was not playing.
        handler.removeCallbacks(this.progressTask);
    }

    /**
     * Same 0 fallback as getVideoWidth for LOADING, ERROR or a throwing player.
     */
    public final int getCurrentPosition() {
        if (this.state != PlayerState.LOADING
                && this.state != PlayerState.ERROR) {
            try {
                return this.player.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same 0 fallback as getVideoWidth; the value comes from the player in milliseconds.
     */
    public final int getDuration() {
        if (!this.state.equals(PlayerState.LOADING)
                && !this.state.equals(PlayerState.ERROR)) {
            try {
                return this.player.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public final MediaPlayer getPlayer() {
        return this.player;
    }
}
