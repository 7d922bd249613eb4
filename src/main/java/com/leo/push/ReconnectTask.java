/*
 * Wraps reconnectIfNecessary in a Runnable so that connectivity and connection-loss events can
 * queue it on the executor.
 */
package com.leo.push;

/**
 * Runs on the service's executor: reconnects if the connection is gone.
 */
final class ReconnectTask implements Runnable {

    private final PushService service;

    ReconnectTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.reconnectIfNecessary();
    }
}
