/*
 * Keeps the VideoElements of one HtmlVideoController in insertion order and tracks which one is
 * current. createElement appends an element and notifies it of insertion, while removeElement and
 * releaseAll notify removal. Making another element current first sends the previous one
 * onElementPause with the owner as source, the value type ElementEventListener acts on. The
 * released and detached hooks clear the current element when it is the one reported.
 */
package com.leo.browser.video;

import com.leo.browser.util.Logger;
import java.util.ArrayList;
import java.util.Iterator;

public final class VideoElementManager {
    private ArrayList elements;
    private VideoElement currentElement;
    private HtmlVideoController owner;

    public VideoElementManager(HtmlVideoController owner) {
        this.elements = new ArrayList();
        this.currentElement = null;
        this.owner = owner;
    }

    public final HtmlVideoController getOwner() {
        return this.owner;
    }

    /**
     * Linear search by index; when several elements share an index the first inserted wins, and
     * null is returned when none matches.
     */
    public final VideoElement getElement(int index) {
        Iterator iterator = this.elements.iterator();

        VideoElement element;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            element = (VideoElement) iterator.next();
        } while (element.getIndex() != index);

        return element;
    }

    /**
     * Re-selecting the current element does nothing. A null argument pauses the current element
     * and leaves none current.
     */
    public final void setCurrentElement(VideoElement element) {
        if (this.currentElement != element) {
            if (this.currentElement != null) {
                this.currentElement.onElementPause(this.owner);
            }

            this.currentElement = element;
        }

    }

    /**
     * Indexes are not checked for duplicates, so a repeated index adds a second element that
     * getElement never returns.
     */
    public final VideoElement createElement(int index) {
        Logger.info("HtmlVideo", "insert video element with index " + index);
        VideoElement element = new VideoElement(this, index);
        this.elements.add(element);
        element.onInserted();
        return element;
    }

    /**
     * Every element is told it was removed before the list is emptied, so elements still see this
     * manager's list during their callbacks.
     */
    public final void releaseAll() {
        Iterator iterator = this.elements.iterator();

        while (iterator.hasNext()) {
            VideoElement element = (VideoElement) iterator.next();
            element.onRemoved();
        }

        this.elements.clear();
    }

    /**
     * Behaves the same as setCurrentElement: the previous element is paused only when a different
     * element becomes current.
     */
    public final void activateElement(VideoElement element) {
        if (this.currentElement != element) {
            if (this.currentElement != null) {
                this.currentElement.onElementPause(this.owner);
            }

            this.currentElement = element;
        }

    }

    /**
     * Returns the live list rather than a copy; callers in this package can change what the
     * manager holds.
     */
    final ArrayList getElements() {
        return this.elements;
    }

    /**
     * Clears the current element only when the released element is the current one; other elements
     * leave it unchanged.
     */
    public final void onElementReleased(VideoElement element) {
        if (this.currentElement == element) {
            this.currentElement = null;
        }

    }

    public final void onElementDetached(VideoElement element) {
        if (this.currentElement == element) {
            this.currentElement = null;
        }

    }

    /**
     * Removing an element that is not in the list changes nothing there, but a non-null element is
     * still notified of removal; null is accepted.
     */
    public final void removeElement(VideoElement element) {
        this.elements.remove(element);
        if (element != null) {
            element.onRemoved();
        }

    }
}
