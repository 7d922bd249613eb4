/*
 * A Runnable that captures one int at construction and passes it to loadElement on the owning
 * HtmlVideoController whenever run is called.
 */
package com.leo.browser.video;

/**
 * Holds the argument so the loadElement call can be posted and run later.
 */
final class ElementLoadTask implements Runnable {

    final HtmlVideoController owner;
    final int value;

    ElementLoadTask(HtmlVideoController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.loadElement(value);
    }
}
