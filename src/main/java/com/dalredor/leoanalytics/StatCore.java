/*
 * Keeps the whole SDK state in static fields set up by init. init builds the device info, session
 * id, config and event collector, posts StartupTask, creates the dispatcher and push manager, and
 * starts a fixed-rate report timer. Other methods route data from there: simple and custom events
 * go to the collector, counters go to the dispatcher, and core events are sent either on a new
 * thread or inline. Most accessors and routes assume init has run. The initialized flag stops init
 * from rebuilding anything after one full success.
 */
package com.dalredor.leoanalytics;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalredor.leoanalytics.model.CoreEvent;
import com.dalredor.leoanalytics.model.CustomEvent;
import com.dalredor.leoanalytics.model.DeviceInfo;
import com.dalredor.leoanalytics.model.EventRecord;
import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.remote.config.RemoteConfig;
import com.dalredor.leoanalytics.engine.CoreEventTask;
import com.dalredor.leoanalytics.engine.DataDispatcher;
import com.dalredor.leoanalytics.engine.EventCollector;
import com.dalredor.leoanalytics.engine.ReportTimerTask;
import com.dalredor.leoanalytics.util.DateUtil;
import com.dalredor.leoanalytics.push.IPushUIHelper;
import com.dalredor.leoanalytics.push.PushManager;
import com.dalredor.leoanalytics.update.IUIHelper;
import com.dalredor.leoanalytics.update.UpdateManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class StatCore {

	/**
	 * Replaced on every init call, even a repeated one. RemoteConfig and UpdateManager are built
	 * from whatever value it holds when they are first requested.
	 */
	private static Context context = null;
	private static String sessionId = null;
	/**
	 * Holds the DateUtil.today() value of the last start event sent. 0 means none has been sent
	 * yet in this process.
	 */
	private static int lastDauDay = 0;
	private static DeviceInfo deviceInfo = null;
	private static RemoteConfig remoteConfig = null;
	static StatConfig config = null;
	private static Timer timer = null ;
	private static TimerTask timerTask = null;
	/**
	 * Guards against scheduling timerTask twice, because java.util.Timer throws
	 * IllegalStateException when a task is scheduled again.
	 */
	private static boolean timerStarted = false;
	/**
	 * Set only at the end of init's try block. An exception leaves it false, so the next init runs
	 * every step again.
	 */
	private static boolean initialized = false;
	private static UpdateManager updateManager = null;
	private static EventCollector eventCollector = null;
	private static DataDispatcher dispatcher = null;
	private static PushManager pushManager = null;
	private static RequestFinishedReporter requestReporter = null;
	private static int debugLevel = Log.DEBUG;

	final static String logTag = StatCore.class.getSimpleName();

	static void setDebugLevel(int lvl) {
		Log.e(logTag, "set debug Level to " + lvl);
		debugLevel = lvl;
	}

	/**
	 * The event is dropped without notice until init has created the dispatcher.
	 */
	public static void recordEvent(int type, int value) {
		if (dispatcher != null) {
			dispatcher.record(type, value);
		}
	}

	/**
	 * Has no null check, so the collector must already exist from init.
	 */
	public static void addSimpleEvent(int type, String msg) {
		eventCollector.collect(new EventRecord(type, msg));
	}

	/**
	 * Any exception, including one from building the CustomEvent or from a collector not yet
	 * created, is logged and swallowed here.
	 */
	public static void addCustomEvent(int type, String key, String value) {
		try {
			CustomEvent event = new CustomEvent(type, key, value);
			eventCollector.collect(new EventRecord(event.getType(), event.getContent()));
		} catch (Exception ex) {
			StatConfig.logError(logTag, "exception in addCustomEvent");
			ex.printStackTrace();
		}
	}

	/***
	 * 初始化分析SDK
	 * 
	 * @param ctx
	 *            上下文
	 * @param userNumber
	 *            用户号码
	 * @param channel
	 *            渠道
	 */
	public static void init(final Context ctx, final String userNumber, final String channel) {
		StatConfig.logError(logTag, "isInitialized=" + initialized);
		// Assigned before the guard, so a second init swaps in the new Context while all other
		// state stays as the first call left it.
		context = ctx;
		if (!initialized) {
			try {
				StatConfig.logDebug("RUNNING-TIME", "start: "+ System.currentTimeMillis());
				long startTime = System.currentTimeMillis();
				
				deviceInfo = new DeviceInfo(userNumber, channel, context);
				long deviceInfoTime = System.currentTimeMillis();
				
				// session id: UUID of the UTC timestamp (seconds.millis) plus the timezone offset
				Calendar cal = Calendar.getInstance();
				// getTimeInMillis is already epoch time, and the default zone's raw offset
				// (without DST) is subtracted from it.
				long millis = cal.getTimeInMillis() - TimeZone.getDefault().getRawOffset();
				StringBuilder datetime = new StringBuilder().append(millis+"");
				// Inserts a dot before the last three digits, so 1700000000123 becomes
				// "1700000000.123". This needs at least three digits.
				String millisString = datetime.subSequence(0, datetime.length()-3)+"."+datetime.subSequence(datetime.length()-3, datetime.length());
				// Integer division keeps whole hours only. A +5:30 zone gives 19800000/1000/60/60
				// = 5, so the minutes are dropped.
				int tz = cal.getTimeZone().getRawOffset()/1000/60/60;
				// The test is strictly greater than zero, so offset 0 gives "-00:00", -8 gives
				// "-08:00" and 10 gives "+10:00".
				String uuid_time_zone = tz>0?"+":"-";
				uuid_time_zone += Math.abs(tz)>9?Math.abs(tz):("0"+Math.abs(tz));
				uuid_time_zone += ":00";
				String uuid_date = new StringBuilder().append(millisString).append("T").append(uuid_time_zone).toString();
				// A name-based (MD5) UUID, so the same string always yields the same id. With the
				// hyphens removed it is 32 hex characters.
				UUID uuid = UUID.nameUUIDFromBytes(uuid_date.getBytes());
				sessionId = uuid.toString().replace("-", "");
				long sessionTime = System.currentTimeMillis();

				config = new StatConfig(context);
				long configTime = System.currentTimeMillis();

				eventCollector = new EventCollector();
				long collectorTime = System.currentTimeMillis();

				// new Handler() binds to the calling thread's Looper and throws on a thread
				// without one. In that case init stops here with initialized still false.
				Handler handler = new Handler();
				handler.postDelayed(new StartupTask(), 100L);
				long startupTime = System.currentTimeMillis();

				dispatcher = new DataDispatcher();
				long dispatcherTime = System.currentTimeMillis();
				
				pushManager = new PushManager(context);
				long pushManagerTime = System.currentTimeMillis();

				if (timer == null) {
					timer = new Timer();
				}

				if (timerTask == null) {
					timerTask = new ReportTimerTask();
				}

				if (!timerStarted) {
					timerStarted = true;
					// The first report runs after 5 s. The config interval is multiplied by 1000
					// to give the period in ms, so 60 gives 60000.
					timer.scheduleAtFixedRate(timerTask, 5000L, config.getReportInterval() * 1000);
				}
				long endTime = System.currentTimeMillis();
				StatConfig.logDebug("RUNNING-TIME", "create DI -> " + (deviceInfoTime-startTime)
						+ "\n create session -> " + (sessionTime - deviceInfoTime) 
						+ "\n create config -> " + (configTime - sessionTime)
						+ "\n create collector -> " + (collectorTime - configTime)
						+ "\n check config -> " + (startupTime - collectorTime)
						+ "\n create patch manager -> " + (dispatcherTime - startupTime)
						+ "\n create push manager -> " + (pushManagerTime - dispatcherTime)
						+ "\n start timer -> " + (endTime - pushManagerTime)
						+ "");
				StatConfig.logDebug("RUNNING-TIME", "end: " + endTime+";  total[ms]="+(endTime-startTime));
				initialized = true;
			} catch (Exception e) {
				Log.e(logTag, "exception in initTracker()");
				e.printStackTrace();
			}
		}
	}

	protected static void setRequestFinishedReporter(RequestFinishedReporter reporter) {
		requestReporter = reporter;
	}

	/**
	 * pushManager comes from init. The helper is set before polling starts so that polling can use
	 * it.
	 */
	public static void startPushEngine(IPushUIHelper helper) {
		pushManager.setUIHelper(helper);
		pushManager.startPolling();
	}

	/**
	 * Exceptions are logged and swallowed. If a later step fails, updateManager stays assigned but
	 * only partly set up.
	 */
	public static void initUpdateEngine(IUIHelper helper, boolean autoCheck) {
		try {
			updateManager = UpdateManager.getInstance(context);
			updateManager.bindUI(helper);
			updateManager.setAutoCheck(autoCheck);
			updateManager.startEngine();
		} catch (Exception e) {
			StatConfig.logError(logTag, "exception in initUpdateEngine()");
			e.printStackTrace();
		}
	}

	public static void notifyRequestFinished(String path) {
		if (requestReporter != null) {
			requestReporter.reportRequestFinished(path);
		}
	}

	/**
	 * When isSynchronous is true, a new thread runs CoreEventTask for each event. Otherwise send()
	 * runs on the caller's thread. Failures, including a null config before init, are logged and
	 * swallowed.
	 */
	public static void processCoreEvent(String key, String value) {
		try {
			CoreEvent coreEvent = new CoreEvent(key, value);
			if (config.isSynchronous()) {
				new Thread(new CoreEventTask(coreEvent)).start();
				StatConfig.logDebug(logTag, "core event = " + coreEvent.getDescription());
			} else {
				coreEvent.send();
			}
		} catch (Exception e) {
			StatConfig.logError(logTag, "exception in processCoreEvent");
			e.printStackTrace();
		}
	}

	public static boolean isUpdateAvailable() {
		// Needs initUpdateEngine to have run; updateManager is null before that.
		return updateManager.isUpdateAvailable();
	}

	/**
	 * Sends one application-start event per day value. 0 means never sent, a larger today() sends
	 * again, and the same day is skipped. StartupTask calls this after a first init.
	 */
	public static void sendDau() {
		if (lastDauDay == 0 || lastDauDay < DateUtil.today()) {
			lastDauDay = DateUtil.today();
			StatConfig.logDebug(logTag, "sendDAU: lastday="+lastDauDay+"; today="+DateUtil.today());
			processCoreEvent("application-start", "login");
		}
	}

	public static DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public static StatConfig getConfig() {
		return config;
	}

	public static Context getContext() {
		return context;
	}

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * Created lazily from the current context without synchronization, so it needs init to have
	 * set the context.
	 */
	public static RemoteConfig getRemoteConfig() {
		if (StatCore.remoteConfig == null) {
			StatCore.remoteConfig = RemoteConfig.getInstance(StatCore.context);
		}

		return StatCore.remoteConfig;
	}

	/**
	 * Does nothing until initUpdateEngine has set updateManager. Exceptions are logged without a
	 * stack trace.
	 */
	public static void checkUpdate() {
		try {
			if (updateManager != null)
				updateManager.checkUpdate(true);
		} catch (Exception e) {
			StatConfig.logError(logTag, "exception in checkUpdate()");
		}
	}

	public static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Reads the remote config, while init's timer uses StatConfig.getReportInterval.
	 */
	public static int getReportInterval() {
		return getRemoteConfig().getReportInterval();
	}

	/**
	 * Returns false until initUpdateEngine has assigned updateManager.
	 */
	protected static boolean isForceUpdate() {
		return updateManager != null ? updateManager.checkForceUpdate() : false;
	}

	/**
	 * dispatcher is null before init.
	 */
	public static void flushEvents() {
		dispatcher.flush();
	}

	/**
	 * processCoreEvent already catches its own exceptions, and the exit event carries the same
	 * "login" value as the start event.
	 */
	protected static void endSession() {
		try {
			processCoreEvent("application-exit", "login");
		} catch (Exception e) {
			StatConfig.logError(logTag, "exception in endSession");
			e.printStackTrace();
		}
	}

}
