/*
 * Holds one release as the server's update answer describes it. All five fields are set once in
 * the constructor and only read afterwards, and being Serializable lets the whole object be stored
 * and reloaded between runs.
 */
package com.dalredor.leoanalytics.common;

import java.io.Serializable;

/**
 * A newer version as the update check describes it. Kept on disk between runs (UpdateStorage).
 */
public class UpdateInfo implements Serializable {

	/**
	 * Stored objects are read back against this value, so changing the field set while keeping it
	 * affects objects saved earlier.
	 */
	private static final long serialVersionUID = 1L;

	// 版本号
	private String version;
	// 发布类型：0 普通，1 强制，2 经由应用市场
	private int type;
	// 更新说明的地址，按语言取
	private String contentText;
	// 安装包下载地址（类型 2 时为市场地址）
	private String downloadUrl;
	// 安装包大小
	private int size;

	/**
	 * The values come straight from the server's JSON in UpdateManager.requestUpdateInfo, and none
	 * of them is checked here.
	 */
	public UpdateInfo(String version, int type, String contentText, String downloadUrl, int size) {
		this.version = version;
		this.type = type;
		this.contentText = contentText;
		this.downloadUrl = downloadUrl;
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public int getType() {
		return type;
	}

	public String getContentText() {
		return contentText;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getSize() {
		return size;
	}
}
