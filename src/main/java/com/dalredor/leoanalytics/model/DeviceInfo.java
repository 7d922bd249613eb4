/*
 * Captures the user, channel and app identity at construction, while build and locale values are
 * read fresh on each toJson call. getEncodedDeviceInfo turns that JSON into a single-line Base64
 * string, which is the "device" field every request body carries.
 */
package com.dalredor.leoanalytics.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * What the server is told about the user, the app and the device.
 */
public class DeviceInfo {

	private String userNumber;
	private String channel;
	private String packageName;
	/**
	 * These defaults stay in place when the package lookup below throws.
	 */
	private String versionName = "";
	private int versionCode = 0;

	public DeviceInfo(String userNumber, String channel, Context context) {
		this.userNumber = userNumber;
		this.channel = channel;
		// Read outside the try because the lookup needs it; only the version lookup can fail.
		this.packageName = context.getPackageName();
		try {
			// Flag 0 asks for the basic PackageInfo with no extra sections.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception e) {
			StatConfig.logError("DeviceInfo", "no package info for " + packageName);
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("user", userNumber);
		json.put("channel", channel);
		json.put("package", packageName);
		json.put("version_name", versionName);
		json.put("version_code", versionCode);
		json.put("model", Build.MODEL);
		json.put("manufacturer", Build.MANUFACTURER);
		json.put("os_version", Build.VERSION.RELEASE);
		json.put("sdk", Build.VERSION.SDK_INT);
		// The locale is read at call time, so a language change while the app runs shows up in the
		// next request.
		json.put("language", Locale.getDefault().getLanguage());
		json.put("country", Locale.getDefault().getCountry());
		return json;
	}

	/**
	 * 设备信息：JSON 的 UTF-8 字节经 Base64（单行）编码
	 */
	public String getEncodedDeviceInfo() {
		try {
			// NO_WRAP keeps the string free of line breaks so it fits in one JSON value.
			return Base64.encodeToString(toJson().toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (JSONException e) {
			// On either failure an empty device string is sent instead of aborting the caller's
			// request.
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
