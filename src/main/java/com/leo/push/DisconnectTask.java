/*
 * Runs stopMqtt as a Runnable on the service's executor, instead of on the thread that tears the
 * service down.
 */
package com.leo.push;

/**
 * Runs on the service's executor when the service is destroyed: stops MQTT.
 */
final class DisconnectTask implements Runnable {

    private final PushService service;

    DisconnectTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.stopMqtt();
    }
}
