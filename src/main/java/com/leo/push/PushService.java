/*
 * Keeps one MQTT connection to a push broker alive inside an Android service and hands every
 * incoming message to NotificationHelper. onCreate loads settings, builds the connect options and
 * queues a StartupTask on a single-thread executor; connecting, reconnecting, publishing and
 * disconnecting are all run as tasks on that one thread. A failed connect arms an AlarmManager
 * alarm that delivers ACTION_RECONNECT back to onStartCommand, with a delay that grows fourfold
 * per retry. The started flag records that the connection is wanted, not that it is up, so
 * reconnectIfNecessary and the alarm path keep retrying until stopMqtt clears it.
 */
package com.leo.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.leo.push.util.Logger;
import com.leo.push.util.NetworkUtils;

import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.logging.AndroidLogger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PushService extends Service implements MessageHandler {

    private static final String TAG                      = "PushService";

    private static final String MQTT_HOST                = "tcp://203.0.113.10:1883";
    private static final String STAT_HOST                = "http://api.pushstat.example";
    /**
     * Used in milliseconds as the client's time-to-wait and divided by 1000 to give a 15 second
     * MQTT keep-alive interval.
     */
    private static final int KEEP_ALIVE  = 15 * 1000;

    private static final String ACTION_RECONNECT         = "com.leo.push.reconnect";
    static final String ACTION_CLICK             = "com.leo.push.click";
    private static final String ACTION_DEBUG             = "com.leo.push.debug";

    protected static final String SAVE_CLIENT_ID         = "push_client_id";
    // Settings: the broker's address (MQTT_HOST by default) and the push-stat server (STAT_HOST).
    public static final String SAVE_BROKER_URL           = "push_broker_url";
    public static final String SAVE_STAT_URL             = "push_stat_url";

    /**
     * Set in onCreate from LogConfig or from the saved "MarketId" preference, so it may be null
     * when neither holds a value.
     */
    private static String marketId                       = "";
    static String packageName                            = "";

    /**
     * Static and assigned only in onCreate; fetchServerUrl and connectMqtt read it, so they must
     * not run before the service is created.
     */
    private static SharedPreferences prefs;

    /**
     * Backoff for the next reconnect alarm: reset to 60 s on a good connect and multiplied by 4 on
     * each ACTION_RECONNECT while below one hour.
     */
    private long reconnectDelay                          = 60 * 1000;

    MqttClient mqttClient  = null;
    private MqttConnectOptions connectOptions;

    String brokerUrl                  = MQTT_HOST;
    boolean started                                      = false;
    ExecutorService executor                             = null;
    private MqttCallback mqttCallback        = new MqttEventCallback(PushService.this);
    private BroadcastReceiver connectivityReceiver       = new ConnectivityReceiver(
                                                                 PushService.this);

    NotificationHelper notificationHelper = null;

    /**
     * Errors from disconnect are ignored, and the field is always nulled, so the next connectMqtt
     * builds a fresh client instead of reusing a broken one.
     */
    final void disconnectClient() {
        if(mqttClient != null) {
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
            }
            mqttClient= null;
        }
    }

    // Asks the stat server for the push server URL; the result goes to ServerUrlHandler.
    static void fetchServerUrl(PushService service, String segment) {
        // The stat base comes from SAVE_STAT_URL, falling back to STAT_HOST, and the segment is
        // placed between it and the fixed path.
        String url = String.format("%s/%s/pushserverurl", prefs.getString(SAVE_STAT_URL, STAT_HOST), segment);
        Logger.debug(TAG, "fetching from: " + url);
        HttpFetcher.fetch(new ServerUrlHandler(service), url);
    }

    private void publishMessage(MqttMessage message) {
        // Publishing goes through the single-thread executor, so it runs off the caller's thread
        // and strictly after any connect or reconnect task queued earlier.
        executor.execute(new PublishTask(PushService.this, message));
    }

    final synchronized void startMqtt() {

        // First of all, we don't want this to be run more than once.

        Logger.debug(TAG, "startMQT, host=" + brokerUrl);

        // A second start is ignored while the connection is still wanted; stopMqtt must clear the
        // flag before a new start can connect.
        if (started) {
            Logger.debug(TAG, "startMQTT err mStarted == true");
            return;
        }

        connectMqtt();
    }

    final synchronized void stopMqtt() {

            /*
             * Disconnect the Paho client.
             */

            Logger.debug(TAG, "stopMQTT");

            if (!started) {
                Logger.debug(TAG, "stopMQTT err mStarted == false");
                return;
            }

            started = false;

            // The pending retry alarm is cancelled before disconnecting, so a stopped service is
            // not brought back by an old ACTION_RECONNECT.
            cancelReconnect();

            disconnectClient();
    }

    private synchronized void connectMqtt() {
        Logger.debug(TAG, "connecting");

        // A client is built only when none exists; disconnectClient nulls it after a failure, so
        // each retry starts from a new client.
        if (mqttClient == null) {
            Logger.debug(TAG, "initMqtt");
            try {
                String clientId = prefs.getString(SAVE_CLIENT_ID, null);
                if(clientId == null) {
                    Random random = new Random();
                    // The ID is packageName, then a random 0 to 999, then the current millis, kept
                    // to its last 23 characters, the client-ID limit of MQTT 3.1. For example a
                    // 15-character package, "42" and 13 digits of millis give 30 characters, and
                    // the first 7 are cut. It is saved, so the same ID is reused on later runs.
                    clientId = packageName
                            + random.nextInt(1000)
                            + System.currentTimeMillis();
                    int len = clientId.length();
                    if(len > 23) {
                        clientId = clientId.substring(len - 23);
                    }
                    prefs.edit().putString(SAVE_CLIENT_ID, clientId).commit();
                }
                Logger.debug(TAG, "trying connect to: " + brokerUrl + "; CID = " + clientId);
                mqttClient = new MqttClient(this.brokerUrl, clientId, new MemoryPersistence());
                mqttClient.setCallback(mqttCallback);
                mqttClient.setTimeToWait(KEEP_ALIVE);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "initMqtt err. ");
            }
        }


        try {

            Logger.debug(TAG, "MQTT_HOST:" + brokerUrl);
            Logger.debug(TAG, "REQUEST_TOPIC:" + packageName);
            mqttClient.connect(this.connectOptions);
            // The topic is the app's own package name, subscribed at QoS 1.
            mqttClient.subscribe(packageName, 1);
            // A successful connect resets the backoff and drops any retry alarm still pending.
            reconnectDelay = 60 * 1000;
            cancelReconnect();

            if(mqttClient != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("a", packageName);
                    obj.put("b", android.provider.Settings.Secure.getString(this.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID)); // device id
                    obj.put("c", Build.VERSION.RELEASE); //os version
                    obj.put("d", marketId); // market id
                    obj.put("e", Build.VERSION.RELEASE); //os version
                    obj.put("f", Locale.getDefault().getLanguage()); // lang
                    obj.put("g", TimeZone.getDefault().getID()); //timezone id
                    obj.put("subject", "deviceinfo");
                    // Device details are sent as JSON through the executor right after
                    // subscribing. A failure here is only printed and does not undo the
                    // connection.
                    publishMessage(new MqttMessage(obj.toString().getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.debug(TAG, "connected");
        } catch (Exception e) {
            Logger.debug(TAG, "MqttException: " + (e.getMessage() != null ? e.getMessage() : "NULL"));
            // On any failure the client is dropped and a retry alarm is armed reconnectDelay from
            // now.
            disconnectClient();
            scheduleReconnect();
        }

        // Set even when the connect failed, which keeps reconnectIfNecessary and the alarm path
        // retrying.
        started = true;
    }

    private void scheduleReconnect() {
        
        Logger.debug(TAG, "scheduleReconnect");

        long nextRetryTime = System.currentTimeMillis() + reconnectDelay;

        Intent intent = new Intent();
        intent.setClass(this, PushService.class);
        intent.setAction(ACTION_RECONNECT);
        // Request code 0 with the same class and action gives an equal PendingIntent in
        // cancelReconnect, which is what lets that method cancel this alarm.
        PendingIntent pI = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and a new set replaces any earlier
        // alarm for the same PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextRetryTime, pI);
    }

    private void cancelReconnect() {

        Logger.debug(TAG, "cancelReconnect");

        Intent intent = new Intent();
        intent.setClass(this, PushService.class);
        intent.setAction(ACTION_RECONNECT);
        PendingIntent pI = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pI);
    }

    
    final synchronized void reconnectIfNecessary() {
        
        Logger.debug(TAG, "reconnectIfNecessary");

        // A client that exists but lost its connection is discarded first, so the next check sees
        // null and rebuilds.
        if (mqttClient != null && !mqttClient.isConnected()) {
            disconnectClient();
        }
        // A reconnect is made only while the connection is still wanted; after stopMqtt this does
        // nothing.
        if (started && mqttClient == null) {
            Logger.debug(TAG, "Reconnecting...");
            connectMqtt();
        }
    }

    @Override
    public final void onMessage(MqttMessage message) {
        notificationHelper.handleMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come first, since the market ID lookup below and every later connect read the
        // static prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if(LogConfig.marketId != null && LogConfig.marketId.trim().length() > 0) {
            prefs.edit().putString("MarketId", LogConfig.marketId).commit();
            marketId = LogConfig.marketId;
        } else {
            marketId = prefs.getString("MarketId", null);
        }

        packageName = getApplicationContext().getPackageName();
        brokerUrl = prefs.getString(SAVE_BROKER_URL, MQTT_HOST);
        LoggerFactory.setLogger(AndroidLogger.class.getName());

        Logger.debug(TAG, "onCreate");
        executor = Executors.newSingleThreadExecutor();
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        notificationHelper = new NotificationHelper(this, getApplicationContext());

        // The options are built before StartupTask is queued because connectMqtt passes them
        // straight to connect. A clean session means the subscription is made again after each
        // connect.
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setKeepAliveInterval(KEEP_ALIVE / 1000);
        connectOptions.setConnectionTimeout(20);

        executor.execute(new StartupTask(PushService.this));
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        unregisterReceiver(connectivityReceiver);
        // The disconnect is queued before shutdown, and shutdown still lets queued tasks finish,
        // so the client is disconnected on the executor thread.
        executor.execute(new DisconnectTask(PushService.this));
        if (notificationHelper != null) {
            notificationHelper.release();
            notificationHelper = null;
        }

        executor.shutdown();
        executor = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(TAG, "action=" + action + "; startId = " + startId);

            if(ACTION_RECONNECT.equals(action)) {
                // Growth example: 60 s becomes 240 s, then 960 s, then 3840 s. That last value is
                // over an hour, so the delay stops growing there.
                if(reconnectDelay < AlarmManager.INTERVAL_HOUR) {
                    reconnectDelay *= 4;
                }
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // With no network the alarm is only re-armed at the longer delay, and no
                    // connect is tried.
                    executor.execute(new ReconnectTask(PushService.this));
                } else {
                    scheduleReconnect();
                }
            } else if(ACTION_CLICK.equals(action)) {
                if(notificationHelper != null) {
                    notificationHelper.handleClick(intent);
                }
            } else if(ACTION_DEBUG.equals(action)) {
                // Taking the millis modulo Integer.MAX_VALUE keeps the ID a non-negative int. The
                // three messages below use id, id + 1 and id + 2, so each gets its own ID.
                int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                String json = "{\"a\": \"" + id + "\",\"b\":\"app raise up \",\"c\": \"raise up app ! \", \"d\":\"3\", \"e\": \"null\"," +
                        "\"f\": \"2\",\"z\": \"msg\"}";
                MqttMessage message = new MqttMessage(json.getBytes());
                notificationHelper.handleMessage(message);

                json = "{\"a\": \"" + (id + 1) + "\",\"b\":\"LockSettingActivity \",\"c\": \"LockSettingActivity++++++ \", \"d\":\"4\", " +
                        "\"e\": \"#Intent;component=com.leo.appmaster/.applocker.LockSettingActivity;end\",\"f\": \"2\",\"z\": \"msg\"}";
                message = new MqttMessage(json.getBytes());
                notificationHelper.handleMessage(message);

                json = "{\"a\": \"" + (id + 2) + "\",\"b\":\"SplashActivity \",\"c\": \"SplashActivity!!!! \", \"d\":\"4\", " +
                        "\"e\": \"#Intent;component=com.leo.appmaster/.home.SplashActivity;end\",\"f\": \"2\",\"z\": \"msg\"}";
                message = new MqttMessage(json.getBytes());
                notificationHelper.handleMessage(message);
            }
        }
        // Sticky restarts can deliver a null intent, which the check above ignores.
        return START_STICKY;
    }
}
