/*
 * Handles connectivity broadcasts. When a connected network exists afterwards, it hands a
 * ReconnectTask to the service's executor, so the reconnect work runs off the receiver's main
 * thread.
 */
package com.leo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.leo.push.util.Logger;
import com.leo.push.util.NetworkUtils;

/**
 * On a network change that leaves a network up, queues a reconnect on the service's executor.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectivityReceiver";

    private final PushService service;

    ConnectivityReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean available = NetworkUtils.isNetworkAvailable(context);
        Logger.debug(TAG, "network changed, available = " + available);
        // Losing the network queues nothing here; MqttEventCallback.connectionLost queues its own
        // ReconnectTask for that case.
        if (available) {
            service.executor.execute(new ReconnectTask(service));
        }
    }
}
