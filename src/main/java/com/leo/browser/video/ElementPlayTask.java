/*
 * A Runnable that keeps a HtmlVideoController and an int, and on each run calls playElement with
 * that int.
 */
package com.leo.browser.video;

/**
 * Holds the argument so playElement can be posted and run later.
 */
final class ElementPlayTask implements Runnable {

    final HtmlVideoController owner;
    final int value;

    ElementPlayTask(HtmlVideoController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.playElement(value);
    }
}
