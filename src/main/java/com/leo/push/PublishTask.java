/*
 * Publishes an already built MqttMessage on the executor, using the package name as the topic. QoS
 * and retain come from the message itself.
 */
package com.leo.push;

import com.leo.push.util.Logger;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Runs on the service's executor: publishes the message to the broker on the topic
 * &lt;packageName&gt;.
 */
final class PublishTask implements Runnable {

    private static final String TAG = "PublishTask";

    private final PushService service;
    private final MqttMessage message;

    PublishTask(PushService service, MqttMessage message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            // If the client is null or not connected, the exception is caught and logged, and the
            // message is dropped without a retry.
            service.mqttClient.publish(PushService.packageName, message);
            Logger.debug(TAG, "published to " + PushService.packageName);
        } catch (Exception e) {
            Logger.debug(TAG, "publish err: " + e);
        }
    }
}
