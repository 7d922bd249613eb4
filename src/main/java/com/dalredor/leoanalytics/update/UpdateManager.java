/*
 * A singleton facade over the update flow. Public calls made on the main thread either act
 * directly while the machine is in defaultState or queue a numbered state message; CheckTask and
 * the downloader report back from their own threads the same way, through sendStateMessage. The
 * static helpers are the hooks that states and tasks call to start checks, download, notify the UI
 * through uiHandler and install. latestInfo, shared across threads, is loaded from storage at
 * construction and replaced by each successful check.
 */
package com.dalredor.leoanalytics.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalredor.leoanalytics.StatCore;
import com.dalredor.leoanalytics.common.UpdateInfo;
import com.dalredor.leoanalytics.engine.DataDispatcher;
import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.StateMachine;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * The self-update engine: checks the server for a newer version, downloads it (resuming an
 * earlier part) and hands it to the installer, as a state machine on the main thread.
 *
 * State messages: 1 check (arg1 1 = user check), 2 newer version for a silent download, 5 no
 * newer version, 6 newer version not to be shown now, 7 check failed, 8 progress (arg1 done, arg2
 * size), 9 stop, 10 download, 11 download cancelled, 12 download done, 13 download failed, 14
 * the market takes over, 15 no check needed, 16 newer version shown to the user.
 */
public class UpdateManager extends StateMachine implements Handler.Callback {

	final static String TAG = UpdateManager.class.getSimpleName();

	public static final String PATH = "/update";
	// 发布类型
	static final int TYPE_FORCE = 1;
	/**
	 * Market releases are never downloaded here; startDownload opens their download URL as a view
	 * intent instead.
	 */
	static final int TYPE_MARKET = 2;

	/**
	 * Created lazily, under the class lock.
	 */
	private static UpdateManager instance = null;

	Context context;
	ConnectivityManager connectivityManager;
	UpdateStorage storage;
	FileDownloader downloader;
	IUIHelper listener = null;
	/**
	 * Newest known release, possibly null until a check or stored info supplies one;
	 * startDownload, getApkPath, getReleaseType and getSize read it directly, so they expect a
	 * release to be known.
	 */
	UpdateInfo latestInfo;
	/**
	 * Records whether the current check was started by the user; set in startCheck.
	 */
	boolean userChecking = false;
	/**
	 * Set by CheckTask when an automatic check finds no network; NetworkCheckTask clears it.
	 */
	boolean autoCheckPending = false;
	private boolean autoCheck = false;
	/**
	 * Gates the progress calls to the UI; changed through setUpdateVisible.
	 */
	private boolean updateVisible = false;
	private NetworkReceiver networkReceiver = null;
	/**
	 * Separate from the machine's own handler: it carries UI messages to handleMessage, with an
	 * UpdateInfo as obj.
	 */
	private Handler uiHandler;

	UpdateState defaultState;
	UpdateState checkState;
	UpdateState afterCheckState;
	UpdateState backgroundUpdateState;
	UpdateState downloadingState;
	UpdateState pendingState;

	private UpdateManager(Context context) {
		// Uses the main looper, so every state message is handled on the main thread.
		super(Looper.getMainLooper());
		this.context = context;
		// May be null, which CheckTask treats as offline.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		storage = new UpdateStorage(context);
		downloader = new FileDownloader(this, storage);
		// Restores the last stored release, so isUpdateAvailable can answer before any check.
		latestInfo = UpdateStorage.loadUpdateInfo();
		uiHandler = new Handler(Looper.getMainLooper(), this);

		defaultState = new DefaultState(this);
		checkState = new CheckState(this);
		// after a check showed a newer version: waits for the user's answer (10 download, 9 not now)
		afterCheckState = new PendingState(this);
		backgroundUpdateState = new BackgroundUpdateState(this);
		downloadingState = new DownloadingState(this);
		pendingState = new PendingState(this);
		// defaultState is the root and the parent of every other state, so any message a state
		// leaves unhandled falls back to it.
		addState(defaultState, null);
		addState(checkState, defaultState);
		addState(afterCheckState, defaultState);
		addState(backgroundUpdateState, defaultState);
		addState(downloadingState, defaultState);
		addState(pendingState, defaultState);
		// Sets the initial state without calling its enter method.
		setInitialState(defaultState);
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds on to no Activity.
			instance = new UpdateManager(context.getApplicationContext());
		}
		return instance;
	}

	public final void bindUI(IUIHelper helper) {
		listener = helper;
	}

	public final void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	/** Registers the network receiver (once) and, with auto check on, checks in 3 s. Main thread. */
	public final void startEngine() {
		if (networkReceiver == null) {
			networkReceiver = new NetworkReceiver(this);
			context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		if (autoCheck) {
			// Waits 3000 ms after start; AutoCheckTask then runs on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new AutoCheckTask(this), 3000);
		}
	}

	/** Checks the server for a newer version. Main thread. */
	public final void checkUpdate(boolean userCheck) {
		// When idle the check starts at once; otherwise message 1, with arg1 1 for a user check,
		// lets the current state decide.
		if (getCurrentState() == defaultState) {
			startCheck(this, userCheck);
		} else {
			sendStateMessage(1, userCheck ? 1 : 0, 0);
		}
	}

	public final boolean isUpdateAvailable() {
		// Compares the known release with the installed one; e.g. 1.10.0 against 1.9.3 gives 1, so
		// the result is true.
		return latestInfo != null && compareVersion(latestInfo.getVersion(), getVersionName()) > 0;
	}

	public final boolean checkForceUpdate() {
		// A force release counts only while it is newer than the installed version.
		return isUpdateAvailable() && latestInfo.getType() == TYPE_FORCE;
	}

	/** What is new in the latest version, in the device's language. */
	public final String getContentText() {
		return storage.getLastContentText();
	}

	/** The user's answer to a newer version: download it (or open the market) now. Main thread. */
	public final void startDownload() {
		if (getCurrentState() == defaultState) {
			// Moves straight to downloadingState when idle; otherwise message 10 lets the current
			// state react.
			transitionTo(downloadingState);
		} else {
			sendStateMessage(10, 0, 0);
		}
		// Runs right away in both cases, while message 10 is only queued, so the current state
		// sees it after the download or market view has already started.
		if (latestInfo.getType() == TYPE_MARKET) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latestInfo.getDownloadUrl()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			sendStateMessage(14, 0, 0);
		} else {
			download();
		}
	}

	/** The user's answer: not now. Stops a running download; reminded again on another day. */
	public final void ignoreUpdate() {
		// Stored before the stop message, so storage already holds the refusal when a state
		// handles 9.
		storage.markIgnored();
		sendStateMessage(9, 0, 0);
	}

	// 下载 latestInfo 的安装包，从上次中断处续传
	private void download() {
		String path = getApkPath();
		int size = latestInfo.getSize();
		int completed = storage.checkDownloadedSize(path, size);
		// A file that is already complete, e.g. 5242880 of 5242880 bytes, skips the network and
		// reports done at once; otherwise the downloader resumes from completed, and a nonzero
		// return means it did not start.
		if (completed == size) {
			onDownloadDone(size, size);
		} else if (downloader.startDownload(latestInfo.getDownloadUrl(), path, size, completed) != 0) {
			onDownloadFailed();
		}
	}

	final String getApkPath() {
		// getExternalFilesDir returns null when shared storage is unavailable, so internal files
		// are used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// E.g. version 2.1.0 gives <dir>/update/update_2.1.0.apk; the name follows latestInfo, so
		// it changes when a newer release replaces it.
		return dir.getPath() + File.separator + "update" + File.separator + "update_" + latestInfo.getVersion() + ".apk";
	}

	final boolean isBackgroundUpdating() {
		return getCurrentState() == backgroundUpdateState;
	}

	final int getReleaseType() {
		return latestInfo.getType();
	}

	final int getSize() {
		return latestInfo.getSize();
	}

	// FileDownloader 的回调（下载线程）
	final void onProgress(int completed, int total) {
		// Only posts a message (arg1 bytes done, arg2 total), leaving all state work to the main
		// thread.
		sendStateMessage(8, completed, total);
	}

	final void onDownloadDone(int completed, int total) {
		sendStateMessage(12, completed, total);
	}

	final void onDownloadFailed() {
		sendStateMessage(13, 0, 0);
	}

	final void onCancelDownloadDone() {
		sendStateMessage(11, 0, 0);
	}

	static void startCheck(UpdateManager manager, boolean isUserCheck) {
		manager.userChecking = isUserCheck;
		manager.transitionTo(manager.checkState);
		// The transition happens on the caller's thread before the worker starts, so the machine
		// is already in checkState when the worker replies.
		new Thread(new CheckTask(manager, isUserCheck, false)).start();
	}

	static void checkInBackground(UpdateManager manager) {
		// Records the background check time first; the worker runs in background mode and sends no
		// state message.
		manager.storage.saveBackgroundCheckTime(System.currentTimeMillis());
		new Thread(new CheckTask(manager, false, true)).start();
	}

	// 询问服务器；无新版本时返回 null，没有回答时抛出异常
	static UpdateInfo requestUpdateInfo(UpdateManager manager) throws Exception {
		// A GET to /update?package=...&version=... with URL-encoded values; e.g. version 1.2 adds
		// &version=1.2.
		String response = DataDispatcher.request(PATH + "?package=" + URLEncoder.encode(manager.context.getPackageName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(manager.getVersionName(), "UTF-8"), null);
		if (response == null) {
			// Turning a failed request into an exception lets CheckTask tell "no answer" (message
			// 7) from "no update" (null).
			throw new IOException("no answer to the update check");
		}
		JSONObject json = new JSONObject(response);
		// An answer without version means there is no newer release; any other missing field makes
		// the getters below throw JSONException.
		if (!json.has("version")) {
			return null;
		}
		return new UpdateInfo(json.getString("version"), json.getInt("type"), json.getString("content"),
				json.getString("url"), json.getInt("size"));
	}

	static void onCheckNeedUpdate(UpdateManager manager) {
		// Starts or resumes the download of latestInfo.
		manager.download();
	}

	// 告诉用户：id 见 IUIHelper
	static void sendMessage(UpdateManager manager, int id) {
		// obj is latestInfo as it stands when the message is sent.
		manager.uiHandler.obtainMessage(id, manager.latestInfo).sendToTarget();
	}

	static void showUpdateInfo(UpdateManager manager, UpdateInfo info) {
		manager.uiHandler.obtainMessage(1, info).sendToTarget();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (listener != null) {
			// Each UI message is passed on as an id and an info; with no bound listener it is
			// dropped but still counts as handled.
			listener.onUpdate(msg.what, (UpdateInfo) msg.obj);
		}
		return true;
	}

	static void setUpdateVisible(UpdateManager manager, boolean visible) {
		manager.updateVisible = visible;
	}

	static void updateDownloadProgress(UpdateManager manager, int completed, int total) {
		// Progress reaches the UI only while the update is visible and a listener is bound.
		if (manager.updateVisible && manager.listener != null) {
			manager.listener.onProgress(completed, total);
		}
	}

	// 结束正在进行的下载；取消完成后回到默认状态
	static void cancelDownload(UpdateManager manager) {
		// Only asks the downloader to stop; the state change follows from its onCancelDownloadDone
		// callback (message 11).
		manager.downloader.cancel();
	}

	// 下载完成：交给系统安装
	static void onInstallReady(UpdateManager manager) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the same path that download() wrote to, so latestInfo must still be the release
		// that was downloaded.
		intent.setDataAndType(Uri.fromFile(new File(manager.getApkPath())), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.context.startActivity(intent);
	}

	static void sendUpdateEvent(UpdateManager manager, int event, int releaseType) {
		// Passes the release type to StatCore.recordEvent as the numeric value.
		StatCore.recordEvent(event, releaseType);
	}

	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			StatConfig.logError(TAG, "no package info");
			// An empty name compares as version 0, so any release with a positive part counts as
			// newer.
			return "";
		}
	}

	// 按点分的数字比较版本号
	static int compareVersion(String a, String b) {
		// Splits on literal dots and counts missing or non-numeric parts as 0, so 1.2 equals 1.2.0
		// and 1.2b equals 1.0. The result is the first nonzero difference, not just its sign; e.g.
		// 1.5 against 1.2 returns 3.
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			int diff = toNumber(partsA, i) - toNumber(partsB, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int toNumber(String[] parts, int i) {
		try {
			// trim allows spaces around a part, e.g. " 3" reads as 3.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
