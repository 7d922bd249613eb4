/*
 * Queued at creation, so the blocking HTTP fetch and the MQTT start chained after it both run on
 * the executor rather than on the main thread.
 */
package com.leo.push;

/**
 * Runs on the service's executor when the service is created: asks the push-stat server for the
 * broker's address; its ServerUrlHandler then starts MQTT.
 */
final class StartupTask implements Runnable {

    private final PushService service;

    StartupTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        PushService.fetchServerUrl(service, PushService.packageName);
    }
}
