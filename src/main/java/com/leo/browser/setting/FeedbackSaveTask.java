/*
 * Stores one feedback entry in the local feedback table on the sender's executor, stamping it with
 * the current epoch milliseconds as text, and starts an upload chain only after a successful
 * insert.
 */
package com.leo.browser.setting;

import android.content.ContentValues;

import com.leo.browser.database.BrowserDatabase;

final class FeedbackSaveTask implements Runnable {
    final FeedbackSender feedback;
    final String email;
    final String content;

    FeedbackSaveTask(FeedbackSender feedback, String email, String content) {
        this.feedback = feedback;
        this.email = email;
        this.content = content;
    }

    @Override
    public final void run() {
        boolean trySave = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("email", email);
            cv.put("content", content);
            cv.put("submit_date", "" + System.currentTimeMillis());
            // insert returns -1 on failure; in that case retryCount keeps the 3 that submit set,
            // and no upload is scheduled.
            if (BrowserDatabase.getInstance().insert("feedback", "_id", cv) > -1) {
                // Reset to -1 first because scheduleRetry starts a chain only when the count is
                // negative.
                feedback.retryCount = -1;
                trySave = true;
            } else {
                trySave = false;
            }
        } catch (Exception e) {
        } finally {
            if (trySave) {
                feedback.scheduleRetry();
            }
        }
    }
}
