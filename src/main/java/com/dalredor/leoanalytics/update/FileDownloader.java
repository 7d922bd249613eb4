/*
 * Owns one resumable download. startDownload prepares the target file and hands the work to a
 * DownloadThread, which updates this object's completedSize and state while it runs. cancel flags
 * that thread to stop. A static helper fetches language-specific text over HTTP for UpdateStorage.
 */
package com.dalredor.leoanalytics.update;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.util.DateUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

// 新版本文件下载
public class FileDownloader {
	
	final static String TAG = FileDownloader.class.getSimpleName();

	UpdateManager manager = null;
	UpdateStorage storage = null;
	
	// 记录已下载的文件长度  
	int completedSize = 0;
	/**
	 * Volatile because cancel writes it on the caller's thread while DownloadThread polls it.
	 */
	volatile DownloadState state;
	
	public FileDownloader(UpdateManager manager, UpdateStorage storage) {
		
		this.manager = manager;
		this.storage = storage;
		this.state = DownloadState.STATE_INIT;
		
	}
	
	/**
	 * Appends "/" and the default locale's language code to urlBase, then runs a GET with 5 s
	 * timeouts. Any failure, including a malformed urlBase, yields an empty string.
	 */
	public static String requestContent(String urlBase) {
		
		String urlString = urlBase + "/" + Locale.getDefault().getLanguage();
		String response = "";
		StatConfig.logDebug(TAG, "request content from: " + urlString);
		HttpURLConnection conn = null;
		
        try {
        	
        	URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);//请求超时为5s 
        	conn.setReadTimeout(5 * 1000);// 读取超时 5s 
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			InputStream inputStream = conn.getInputStream();
			response = DateUtil.readStream(inputStream);
			
        } catch(Exception ex) {
        	
        	response = "";
        	
        } finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
        
        return response;
		
	}
	
	public final int getCompletedSize() {
		return completedSize;
	}
	
	/** 下载文件
	 * 
	 * url：下载地址  
	 * filepath：本地文件名  
	 * filesize: 文件大小 
	 * completedSize: 已下载大小 
	 * 返回0表示成功，非 0 表示失败
	 * 
	 */
	public final int startDownload(final String url, final String filepath, final int filesize, final int completedSize) {
		
		StatConfig.logDebug(TAG, "url=" + url + "; filepath=" + filepath +"; filesize=" + filesize + ";  completedSize=" + completedSize);
		
		//filepath不存在时创建文件；filepath存在是以续传方式完成下载
		this.completedSize = completedSize;
		// The file is preallocated to filesize, so its length then equals filesize and
		// UpdateStorage.checkDownloadedSize keeps the saved offset.
		try{
			File targetFile = new File(filepath);
			if (!targetFile.getParentFile().exists())
			{
				StatConfig.logDebug(TAG, "mkdir -> " + targetFile.getParentFile().getAbsolutePath());
				targetFile.getParentFile().mkdirs();
			}
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			RandomAccessFile fileout = new RandomAccessFile(targetFile, "rwd");  
			fileout.setLength(filesize);  
			fileout.close();  
		}catch(Exception e)
		{
			// A setup failure returns before state changes, so no thread starts.
			return -1; 
		}
		
		// Set before the thread starts, so the thread sees DOWNLOADING unless cancel runs first.
		state = DownloadState.STATE_DOWNLOADING;
		new DownloadThread(this, filesize, url, filepath).start();
		return 0;
	}
	
	public final void cancel() {
		state = DownloadState.STATE_CANCEL;
	}
	
}
