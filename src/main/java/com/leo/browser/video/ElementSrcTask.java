/*
 * A Runnable that captures an int and a String and, on each run, forwards both in that order to
 * setElementSrc on the owning HtmlVideoController.
 */
package com.leo.browser.video;

/**
 * Holds both arguments so setElementSrc can be posted and run later.
 */
final class ElementSrcTask implements Runnable {

    final HtmlVideoController owner;
    final int value;
    final String text;

    ElementSrcTask(HtmlVideoController owner, int value, String text) {
        this.owner = owner;
        this.value = value;
        this.text = text;
    }

    @Override
    public void run() {
        owner.setElementSrc(value, text);
    }
}
