/*
 * Uploads the stored feedback rows to the feedback server and deletes each row the server accepts.
 * Rows are posted one at a time, in cursor order, as a URL-encoded form. The first non-200 status,
 * non-zero result code or exception ends the pass. A failed pass re-queues this same task on
 * FeedbackSender's single-thread executor, using FeedbackSender.retryCount as the attempt counter,
 * and the database is closed only when the chain ends.
 */
package com.leo.browser.setting;

import android.database.Cursor;

import com.leo.browser.database.BrowserDatabase;
import com.dalredor.leoanalytics.LeoStat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class FeedbackRetryTask implements Runnable {
    final FeedbackSender feedback;

    FeedbackRetryTask(FeedbackSender feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void run() {
        // Starts as true, so a null cursor or an empty table counts as success and ends the chain.
        boolean trySuccess = true;
        // Counts this attempt; scheduleRetry sets the counter to 0, so the first pass makes it 1.
        feedback.retryCount++;
        BrowserDatabase instance = BrowserDatabase.getInstance();
        Cursor cursor = instance.query("feedback", null, null, null, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                int colId = cursor.getColumnIndexOrThrow("_id");
                int colContent = cursor.getColumnIndexOrThrow("content");
                int colEmail = cursor.getColumnIndexOrThrow("email");
                int colDate = cursor.getColumnIndexOrThrow("submit_date");

                trySuccess = true;
                // A single request object is reused for every row; only its form entity and device
                // header change per row.
                HttpPost post = new HttpPost(AppPrefs.getInstance().getFeedbackUrl());
                do {
                    long dbId = cursor.getLong(colId);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("content", cursor
                            .getString(colContent)));
                    params.add(new BasicNameValuePair("email", cursor
                            .getString(colEmail)));
                    params.add(new BasicNameValuePair("submit_date", cursor
                            .getString(colDate)));
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    post.setHeader("device", LeoStat.getEncodedDeviceInfo());

                    HttpResponse response = new DefaultHttpClient()
                            .execute(post);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(response
                                .getEntity());
                        int resultCode = new JSONObject(result).getInt("code");
                        // A row is deleted by its _id only after the server returns code 0, so
                        // rejected rows stay stored for the next pass.
                        if (resultCode == 0) {
                            BrowserDatabase.getInstance().delete("feedback",
                                    "_id=" + dbId, null);
                        } else {
                            trySuccess = false;
                        }
                    } else {
                        trySuccess = false;
                    }
                } while (trySuccess && cursor.moveToNext());
            } catch (Exception e) {
                trySuccess = false;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (trySuccess) {
            // Marks the sender as idle so that a later scheduleRetry can start a new chain.
            feedback.retryCount = -1;
        } else if (feedback.retryCount < 3) {
            feedback.executor.execute(feedback.retryTask);
            // Returning here skips the close, so the database stays open for the queued attempt.
            return;
        }
        instance.close();
    }
}
