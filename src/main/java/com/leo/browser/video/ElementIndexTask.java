package com.leo.browser.video;

final class ElementIndexTask implements Runnable {
    final HtmlVideoController owner;
    final int index;

    ElementIndexTask( HtmlVideoController owner,  int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.insertElement(this.index);
    }
}
