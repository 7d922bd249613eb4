/*
 * Does a blocking GET with 10-second connect and read timeouts and reads a 200 body fully as
 * UTF-8. The handler is called exactly once, with null on any other status or any exception.
 */
package com.leo.push;

import com.leo.push.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL on the calling thread and hands the body of a 200 reply to the handler, or null when
 * the fetch fails.
 */
final class HttpFetcher {

    private static final String TAG = "HttpFetcher";

    static void fetch(ServerUrlHandler handler, String url) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts are in milliseconds. Without them a silent server could block the
            // executor thread with no time limit.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                // Copies 1 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // Decoding only after the whole body is buffered keeps multi-byte UTF-8 characters
                // intact even when they are split across chunks.
                result = out.toString("UTF-8");
            } else {
                Logger.debug(TAG, "fetch " + url + " state = " + conn.getResponseCode());
            }
        } catch (Exception e) {
            Logger.debug(TAG, "fetch " + url + " err: " + e);
        } finally {
            // disconnect runs on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The call is outside the try, so an exception thrown by the handler is neither caught nor
        // logged here.
        handler.handle(result);
    }
}
