package com.leo.browser.video;

/**
 * FullScreenPlayerController can change its state as below:<br>
 * <br>
 * uninit -> inited -> bound<br>
 * bound -> inited<br>
 * <br>
 * The initial state is uninit<br>
 * <br>
 * uninit state:<br>
 * nothing<br>
 * <br>
 * inited state:<br>
 * 1. a full screen container created<br>
 * <br>
 * bound state:<br>
 * 1. full screen container bound to a video player core<br>
 * <br>
 */
public enum FullScreenBindState {
    /**
     * uninit is never re-entered once left; bound can only step back to inited.
     */
    uninit, inited, bound
}
