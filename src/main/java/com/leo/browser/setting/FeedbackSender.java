/*
 * Singleton that owns one single-thread executor, so save and upload tasks run one after another
 * in submission order. retryCount is -1 when idle, 3 while a submitted save is still pending, and
 * 0 to 3 during an upload chain.
 */
package com.leo.browser.setting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FeedbackSender {
    private static FeedbackSender instance;

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    int retryCount = -1;
    Runnable retryTask = new FeedbackRetryTask(this);

    public static synchronized FeedbackSender getInstance() {
        if (instance == null) {
            instance = new FeedbackSender();
        }
        return instance;
    }

    private FeedbackSender() {
    }

    public final void submit(String email, String content) {
        // Setting 3 stops scheduleRetry from starting a chain until the save task has run and
        // reset the count.
        retryCount = 3;
        executor.execute(new FeedbackSaveTask(this, email, content));
    }

    public final void scheduleRetry() {
        // A non-negative count means a save or an upload chain is already under way, so the call
        // does nothing.
        if (retryCount < 0) {
            retryCount = 0;
            executor.execute(retryTask);
        }
    }
}
