/*
 * Static entry point for the host app, where each method forwards straight to a StatCore method
 * and StatCore holds all the state. Behaviour and preconditions are therefore those of the
 * StatCore method called. Anything that reads the config, device info or push manager needs init
 * to have completed first.
 */
package com.dalredor.leoanalytics;

import android.content.Context;

import com.dalredor.leoanalytics.push.IPushUIHelper;
import com.dalredor.leoanalytics.update.IUIHelper;

public class LeoStat {

	//4 level of debug
	public static final int P1 = 1;
	public static final int P2 = 2;
	public static final int P3 = 3;
	public static final int P4 = 4;
	
	public static boolean checkForceUpdate() {
		return StatCore.isForceUpdate();
	}

	public static void checkUpdate() {
		StatCore.checkUpdate();
	}

	/**
	 * Stored unchanged in StatCore and read back by getDebugLevel, with no check that the value is
	 * one of P1 to P4.
	 */
	public static void setDebugLevel(int lvl) {
		StatCore.setDebugLevel(lvl);
	}

	public static void addEvent(int type, String key, String value) {
		StatCore.addCustomEvent(type, key, value);
	}

	/**
	 * StatCore hands the path of each finished request to this reporter through
	 * notifyRequestFinished. A later call replaces the earlier reporter, and null turns reporting
	 * off.
	 */
	public static void registerRequestFailedReporter(RequestFinishedReporter reporter) {
		StatCore.setRequestFinishedReporter(reporter);
	}

	/**
	 * Reads the StatConfig built during init, so before init this hits a null config.
	 */
	public static String getBestServerDomain() {
		return StatCore.getConfig().getBestServerDomain();
	}

	/**
	 * 获取经加密的设备信息
	 */
	public static String getEncodedDeviceInfo() {
		return StatCore.getDeviceInfo().getEncodedDeviceInfo();
	}

	/**
	 * 初始化推送sdk引擎
	 */
	public static void initPushEngine(IPushUIHelper helper) {
		StatCore.startPushEngine(helper);
	}
	
	/**
	 * 初始化更新sdk引擎
	 * @param autoCheck 是否自动检查更新
	 */
	public static void initUpdateEngine(IUIHelper helper, boolean autoCheck) {
		StatCore.initUpdateEngine(helper, autoCheck);
	}

	public static boolean isUpdateAvailable() {
		return StatCore.isUpdateAvailable();
	}

	public static void addCoreEvent(String key, String value) {
		StatCore.processCoreEvent(key, value);
	}

	public static void endSession() {
		StatCore.endSession();
	}

	/***
	 * 初始化SDK参数。必须首先调用此方法。
	 * 
	 * @param context
	 *            当前 对象
	 * @param userid
	 *            用户号码
	 * @param channel
	 *            渠道
	 */
	public static void init(Context context, String userid, String channel) {
		StatCore.init(context, userid, channel);
	}

}
