package com.leo.browser.video;

/**
 * Holds the argument so dispatchElementEvent can be posted and run later.
 */
final class PlayerPausedCallback implements Runnable {

    final HtmlVideoController owner;
    final int value;

    PlayerPausedCallback(HtmlVideoController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.dispatchElementEvent(value);
    }
}
