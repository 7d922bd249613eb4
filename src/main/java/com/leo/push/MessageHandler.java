/*
 * A single callback that is handed broker messages one call at a time.
 */
package com.leo.push;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Receives each message that arrives from the broker.
 */
public interface MessageHandler {

    void onMessage(MqttMessage message);
}
