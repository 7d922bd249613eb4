/*
 * A Runnable that stores a HtmlVideoController and five ints at construction, then forwards them
 * to layoutElement when run. The fields are final, so every run repeats exactly the same call.
 */
package com.leo.browser.video;

/**
 * Holds five ints so layoutElement can be posted. They are passed on in the order they were
 * given.
 */
final class ElementLayoutTask implements Runnable {

    final HtmlVideoController owner;
    final int value0;
    final int value1;
    final int value2;
    final int value3;
    final int value4;

    ElementLayoutTask(HtmlVideoController owner, int value0, int value1, int value2, int value3, int value4) {
        this.owner = owner;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public void run() {
        owner.layoutElement(value0, value1, value2, value3, value4);
    }
}
