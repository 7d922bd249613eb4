/*
 * A Runnable that, each time it runs, calls initElementControl on the given HtmlVideoController
 * with the int it captured at construction.
 */
package com.leo.browser.video;

/**
 * Holds the argument so initElementControl can be posted and run later.
 */
final class ElementInitControlTask implements Runnable {

    final HtmlVideoController owner;
    final int value;

    ElementInitControlTask(HtmlVideoController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.initElementControl(value);
    }
}
