/*
 * A two-way outcome callback in which only onFailure carries text, a message for display.
 */
package com.leo.common.callback;

/**
 * Result of a request to add an item: success, or failure with a message to show.
 */
public interface ItemInfo {

    public void onSuccess();

    public void onFailure(String message);
}
