/*
 * Takes HttpFetcher's result and always ends by calling startMqtt, whether or not the fetch
 * succeeded.
 */
package com.leo.push;

import com.leo.push.util.Logger;

/**
 * Takes what the push-stat server answered: a non-empty answer becomes the broker's address,
 * otherwise the address from the settings stays; then MQTT starts.
 */
final class ServerUrlHandler {

    private static final String TAG = "ServerUrlHandler";

    private final PushService service;

    ServerUrlHandler(PushService service) {
        this.service = service;
    }

    // result is null when the fetch failed.
    final void handle(String result) {
        if (result != null && result.trim().length() > 0) {
            service.brokerUrl = result.trim();
        }
        Logger.debug(TAG, "server url = " + service.brokerUrl);
        service.startMqtt();
    }
}
