/*
 * Callbacks the host implements; each one receives the tapped PushView.
 */
package com.leo.push;

/**
 * Told when the user taps a PushView: onCancel for its close icon, onClick for the rest of it.
 */
public interface PushViewListener {

    void onCancel(PushView view);

    void onClick(PushView view);
}
