/*
 * A single callback with no arguments; it carries no result, only the fact that loading has
 * finished.
 */
package com.leo.common.callback;

/**
 * Told once the loading it waits for has finished.
 */
public interface LoadingListener {

    public void onLoadSuccess();
}
