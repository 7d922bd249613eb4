/*
 * Runs on the MQTT client's callback thread. It passes messages straight to the service, but moves
 * reconnect work off that thread onto the executor.
 */
package com.leo.push;

import com.leo.push.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The MQTT client's callback: a message that arrives goes to PushService.onMessage, a lost
 * connection queues a reconnect on the service's executor.
 */
final class MqttEventCallback implements MqttCallback {

    private static final String TAG = "MqttEventCallback";

    private final PushService service;

    MqttEventCallback(PushService service) {
        this.service = service;
    }

    @Override
    public final void connectionLost(Throwable cause) {
        Logger.debug(TAG, "connectionLost: " + cause);
        // Queuing the reconnect instead of calling it here keeps the connect attempt on the
        // executor rather than on the client's own thread.
        service.executor.execute(new ReconnectTask(service));
    }

    @Override
    public final void messageArrived(String topic, MqttMessage message) {
        Logger.debug(TAG, "messageArrived on " + topic);
        service.onMessage(message);
    }

    /**
     * Publish acknowledgements are ignored; PublishTask only logs whether publish threw.
     */
    @Override
    public final void deliveryComplete(IMqttDeliveryToken token) {
    }
}
