/*
 * Persists update bookkeeping. Most values live in the "update_configuration" shared preferences,
 * while the latest UpdateInfo is serialized to a file whose path the constructor stores in the
 * static cachePath. The stored keys cover the resume offset, the last check day and result, the
 * ignore counters, the latest version and type, and the content text. saveUpdateInfo rewrites only
 * when the version changes, and it then resets the counters that canRemind reads.
 */
package com.dalredor.leoanalytics.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.common.UpdateInfo;
import com.dalredor.leoanalytics.util.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdateStorage {

	private Context context;
	private static final String TAG = UpdateStorage.class.getSimpleName();
	
	/**
	 * Static and set by the constructor. Before any instance exists it is null, and loadUpdateInfo
	 * then fails inside its try and returns null.
	 */
	private static String cachePath;
	
	public UpdateStorage(Context context) {
		this.context = context;
		cachePath = context.getFilesDir().getPath() + File.separator + ".leosdk.update.latest_ump";
	}
	
	// 删除文件
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
	    if (file.exists()) {
	        file.delete();
	    }
	    return;
	}
	
	/**
	 * Each helper reopens the same private preferences and commits at once, so the value is stored
	 * when the call returns.
	 */
	private void saveString(String key, String value) {
		
		 	SharedPreferences setting = context.getSharedPreferences("update_configuration", 
														   Context.MODE_PRIVATE); 
			Editor editor = setting.edit();		
		 	editor.putString(key, value); 
			editor.commit();
		
	}
	
	private int getInt(String key) {

	 	SharedPreferences setting = context.getSharedPreferences("update_configuration", 
													   Context.MODE_PRIVATE); 
		
	 	// Missing keys read as 0, so a fresh install starts with no resume offset and an ignore
	 	// count of 0.
	 	return setting.getInt(key, 0);
		
	}
	
	private void putInt(String key, int value) {
		
		SharedPreferences setting = context.getSharedPreferences("update_configuration", 
												   Context.MODE_PRIVATE); 
		Editor editor = setting.edit();		
		editor.putInt(key, value); 
		editor.commit();
	}
	
	public static UpdateInfo loadUpdateInfo() {
		ObjectInputStream objectInput = null;
		FileInputStream fileInput = null;
		UpdateInfo info = null;
		try {
			File file = new File(cachePath);
			if (file.exists()) {
				fileInput = new FileInputStream(file.toString());
				objectInput = new ObjectInputStream(fileInput);
				
				info = (UpdateInfo)objectInput.readObject();
			}
			// Null when the file is absent; any read or cast failure also returns null.
			return info;

		}catch (Exception e) {
			StatConfig.logError(TAG, "Exception in UpdateMsgParser: restoring ump");
			return null;
		}finally {
			if (fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException e) {
					StatConfig.logError(TAG, "Exception in UpdateMsgParser: closing fileInputStream");
				}
			}
			if (objectInput != null) {
				try {
					objectInput.close();
				} catch (IOException e) {
					StatConfig.logError(TAG, "Exception in UpdateMsgParser: closing objectInputStream");
				}
			}
		}
	}
	
	private String getString(String key) {
		SharedPreferences setting = context.getSharedPreferences("update_configuration", Context.MODE_PRIVATE); 
		// A missing key reads as the string "null", not a null reference.
		return setting.getString(key, "null");
	}
	
	// 已下载文件的检查
	protected final int checkDownloadedSize(String filePath, int fileSize) {
		File file = new File(filePath);
		int completed = 0;
		
		// 文件不存在 或者大小已经超过fileSize，已下载大小清零
		if (file.exists() && file.length() <= fileSize) {
			completed = getInt("last_download_size");
		} else {
			putInt("last_download_size", 0);
		}
		return completed;
	}
	
	public final void markIgnored() {
		// Three ignores on separate days raise ignore_times to 3, after which canRemind stays
		// false until a new version resets it.
		putInt("last_ignore_day", DateUtil.today());
		putInt("ignore_times", getInt("ignore_times")+1);
	}
	
	protected final void saveCheckResult(int result) {
		putInt("last_check_result", result);
	}
	
	public final void saveBackgroundCheckTime(long t) {
		SharedPreferences setting = context.getSharedPreferences("update_configuration", 
				   Context.MODE_PRIVATE); 
		Editor editor = setting.edit();	
		// AutoCheckTask compares this value against System.currentTimeMillis() with a millisecond
		// threshold.
		editor.putLong("last_background_update_check_sec", t);
		editor.commit();
	}
	
	// 保存当前更新信息到preference
	public final void saveUpdateInfo(UpdateInfo info) {
		// 记录最近的 ump 到文件系统，用于重新加载
		if (info.getVersion().equals(getString("latest_version"))) {
			// do nothing
		} else {
			ObjectOutputStream objectOutput = null;
			File file = new File(cachePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			FileOutputStream fileOutput = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				fileOutput = new FileOutputStream(file.toString());
				objectOutput = new ObjectOutputStream(fileOutput);
				objectOutput.writeObject(info);
				
			}  catch (Exception e) {
				// not kept: the version stays unrecorded, so the next check writes it again
				StatConfig.logError(TAG, "Exception in saveUpdateInfo: writing ump");
				return;
			} finally {
				if (fileOutput != null) {
					try {
						fileOutput.close();
					} catch (IOException e) {
						StatConfig.logError(TAG, "IOException in saveUpdateInfo: closing fileOutputStream");
					}
				}
				if (objectOutput != null) {
					try {
						objectOutput.close();
					} catch (IOException e) {
						StatConfig.logError(TAG, "IOException in saveUpdateInfo: closing objectOutputStream");
					}
				}
			}
			
			// 以下跟版本相关
			// 根据 type 区分渠道
			putInt("latest_update_type", info.getType());
			// The equality check above compares against this key, so an unchanged version skips
			// both the file write and the counter reset.
			saveString("latest_version", info.getVersion());
			// A new version clears the ignore state, so canRemind allows reminders again.
			putInt("ignore_times", 0);
			putInt("last_ignore_day", 0);
			// Blocks on a network fetch; a failed fetch stores an empty string.
			saveString("last_content_text", FileDownloader.requestContent(info.getContentText()));
		} 
	}
	
	protected final String getLastContentText() {
		return getString("last_content_text");
	}
	
	protected final void saveDownloadSize(int size) {
		putInt("last_download_size", size);
	}
	
	public final boolean isCheckNeeded() {
		
		boolean isNeeded = true;
		int lastCheckDay = getInt("last_check_day");
		int nowDay = DateUtil.today();
		int lastCheckResult = getInt("last_check_result");
		
		StatConfig.logDebug(TAG, "lastcheckday=" + lastCheckDay +"; nowday=" + nowDay + "; lastCheckResult=" + lastCheckResult);
		
		// On the same day, a last result of -1 or 1 skips the check, while 0 (also the default)
		// checks again. A later day checks, and a stored day ahead of today also leaves the result
		// true.
		if (nowDay > lastCheckDay) {
			isNeeded = true;
		} else if (nowDay == lastCheckDay) {
			switch (lastCheckResult) {
			case -1:
				isNeeded = false;
				break;
			case 1:
				isNeeded = false;
				break;
			default:
				break;
			}
		}
		
		return isNeeded;
		
	}
	
	public final long getBackgroundCheckTime() {
		SharedPreferences setting = context.getSharedPreferences("update_configuration", 
																   Context.MODE_PRIVATE); 
		return setting.getLong("last_background_update_check_sec", 0);
	}
	
	public final boolean canRemind() {
		
		StatConfig.logDebug(TAG, "lastIgnoreDay=" + getInt("last_ignore_day") +
								 "; today=" + DateUtil.today() + 
								 "; ignoreCount=" + getInt("ignore_times"));
		
		// Both must hold: no ignore today and fewer than 3 ignores since the last new version.
		return (getInt("last_ignore_day") !=  DateUtil.today()) &&
			   (getInt("ignore_times") < 3);
	}
	
	protected final void markCheckedToday() {
		putInt("last_check_day", DateUtil.today());
	}
	
	public final int getLatestUpdateType() {
		return getInt("latest_update_type");
	}
	
	protected final String getLatestVersion() {
		return getString("latest_version");
	}
	

}
