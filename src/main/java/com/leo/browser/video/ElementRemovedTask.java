/*
 * A Runnable that keeps an int given at construction and, when run, calls removeElement on the
 * owning HtmlVideoController with it.
 */
package com.leo.browser.video;

/**
 * Holds the argument so removeElement can be posted and run later.
 */
final class ElementRemovedTask implements Runnable {

    final HtmlVideoController owner;
    final int value;

    ElementRemovedTask(HtmlVideoController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.removeElement(value);
    }
}
