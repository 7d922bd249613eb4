/*
 * A Runnable that captures an int and a String and, when run, passes both unchanged to
 * setElementPoster on the owning HtmlVideoController; the text is not checked here.
 */
package com.leo.browser.video;

/**
 * Holds both arguments so setElementPoster can be posted and run later.
 */
final class ElementPreviewTask implements Runnable {

    final HtmlVideoController owner;
    final int value;
    final String text;

    ElementPreviewTask(HtmlVideoController owner, int value, String text) {
        this.owner = owner;
        this.value = value;
        this.text = text;
    }

    @Override
    public void run() {
        owner.setElementPoster(value, text);
    }
}
