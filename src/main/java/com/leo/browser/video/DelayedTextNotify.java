package com.leo.browser.video;

/**
 * Holds both arguments so setElementSrc can be posted and run later.
 */
final class DelayedTextNotify implements Runnable {

    final HtmlVideoController owner;
    final int value;
    final String text;

    DelayedTextNotify(HtmlVideoController owner, int value, String text) {
        this.owner = owner;
        this.value = value;
        this.text = text;
    }

    @Override
    public void run() {
        owner.setElementSrc(value, text);
    }
}
