/*
 * Captures an index so that a later run calls insertElement on the given HtmlVideoController with
 * that same index.
 */
package com.leo.browser.video;

final class ElementInsertedTask implements Runnable {
    final HtmlVideoController owner;
    final int index;

    ElementInsertedTask( HtmlVideoController owner,  int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.insertElement(this.index);
    }
}
