/*
 * Parses each push payload as JSON. For the "msg" kind it posts an auto-cancelling notification
 * whose tap sends a PendingIntent back to the service's class. handleClick turns such an intent
 * into an activity start. Both methods catch and log every exception, so a malformed payload or a
 * bad click target never reaches the caller.
 */
package com.leo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.leo.push.util.Logger;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Turns push messages into notifications and handles their clicks. A push message is JSON:
 * "a" the notification id, "b" its title, "c" its text, "d" what a click does ("3" opens the
 * app, "4" starts the intent URI in "e"), "z" the kind ("msg"; other kinds are not shown).
 */
final class NotificationHelper {

    private static final String TAG = "PushNotification";

    private static final String TYPE_OPEN_APP  = "3";
    private static final String TYPE_INTENT    = "4";

    private PushService service;
    private Context context;

    NotificationHelper(PushService service, Context context) {
        this.service = service;
        this.context = context;
    }

    final void handleMessage(MqttMessage message) {
        try {
            // The payload bytes are decoded with the platform default charset.
            JSONObject obj = new JSONObject(new String(message.getPayload()));
            // optString yields "" for a missing "z", so a payload without a kind is ignored too.
            if (!"msg".equals(obj.optString("z"))) {
                Logger.debug(TAG, "not a message, ignored: " + obj.optString("z"));
                return;
            }
            // A missing or non-numeric "a" throws into the catch, so no notification is posted.
            // The value is trimmed first, so " 12 " parses to 12.
            int id = Integer.parseInt(obj.getString("a").trim());
            String title = obj.optString("b");

            // The click comes back to PushService as ACTION_CLICK with "d" and "e".
            Intent intent = new Intent(PushService.ACTION_CLICK);
            // The intent targets the service's runtime class, so a subclass of PushService
            // receives the click.
            intent.setClass(context, service.getClass());
            intent.putExtra("d", obj.optString("d"));
            intent.putExtra("e", obj.optString("e"));
            // The id doubles as the request code, so each notification id gets its own
            // PendingIntent. With flags 0, a repeated id reuses the existing PendingIntent along
            // with the extras it was first given.
            PendingIntent pI = PendingIntent.getService(context, id, intent, 0);

            Notification n = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(obj.optString("c"))
                    .setContentIntent(pI)
                    .setAutoCancel(true)
                    .getNotification();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already shown replaces that notification.
            nm.notify(id, n);
        } catch (Exception e) {
            Logger.error(TAG, "bad push message: " + e);
        }
    }

    final void handleClick(Intent intent) {
        String type = intent.getStringExtra("d");
        Logger.debug(TAG, "click, d = " + type);
        try {
            Intent target = null;
            if (TYPE_OPEN_APP.equals(type)) {
                // This is null when the package has no launcher activity; in that case nothing
                // starts.
                target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            } else if (TYPE_INTENT.equals(type)) {
                // A malformed URI throws URISyntaxException, which the catch below logs.
                target = Intent.parseUri(intent.getStringExtra("e"), 0);
            }
            // Any "d" other than "3" or "4", including an empty one, leaves target null, so the
            // click does nothing.
            if (target != null) {
                // The flag is needed because this context is not an Activity; starting an activity
                // from such a context without it throws.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(target);
            }
        } catch (Exception e) {
            Logger.error(TAG, "click err: " + e);
        }
    }

    // Drops the service and context; the helper is not used afterwards.
    final void release() {
        // Later calls to handleMessage or handleClick fail inside their try blocks and are only
        // logged.
        service = null;
        context = null;
    }
}
