/*
 * Worker thread that fetches the rest of a partly downloaded file with an HTTP Range request and
 * writes it in place at the resume offset. It advances the owning FileDownloader's completedSize
 * and persists it through the owner's storage so a later run can resume. It reports progress,
 * cancellation, failure or completion to the owner's manager. Cancelling only sets the owner's
 * state, which this thread checks before connecting and after every buffer.
 */
package com.dalredor.leoanalytics.update;

import com.dalredor.leoanalytics.model.StatConfig;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载线程，负责下载来自 url 的文件到 filepath，文件长度 filesize
public final class DownloadThread extends Thread {
	
	private FileDownloader owner;
	
	private int fileSize;
	private String filePath;
	private String url;
	
	public DownloadThread(FileDownloader downloader, int filesize, String url, String filepath) {
		this.owner = downloader;
		this.fileSize = filesize;
		this.url = url;
		this.filePath = filepath;
	}
	
	@Override
	public final void run() {
		
		HttpURLConnection conn =null;
        RandomAccessFile fileout = null;
        InputStream inputStream = null;
		try {
			URL fileUrl = new URL(this.url);
			conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);//请求超时为5s 
        	conn.setReadTimeout(5 * 1000);// 读取超时 5s 
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			//设置获取文件的范围 bytes=completedSize-(fileSize-1)，末端包含在内
			conn.setRequestProperty("Range", "bytes="+owner.completedSize+"-"+ (fileSize-1));
			
			// Checked before getContentLength opens the connection, so a cancel issued right after
			// startDownload skips the network.
			if (owner.state==DownloadState.STATE_CANCEL) {
				owner.manager.onCancelDownloadDone();
				return;
			}
			
			owner.manager.onProgress(owner.completedSize, fileSize);
			
			int contentLength = conn.getContentLength();
			// The server must return exactly the missing range. For example, fileSize 1000 with
			// 400 completed requests bytes=400-999 and expects 600; any other length, including a
			// full 1000-byte response, goes to the catch block as a failure.
			if (contentLength != (fileSize - owner.completedSize)) {
				StatConfig.logDebug(FileDownloader.TAG, "filesize=" + contentLength + "; complete=" + owner.completedSize + "; total=" + fileSize);
				throw new Exception();
			}
			
			StatConfig.logDebug(FileDownloader.TAG, "[requesting file] bytes=" + owner.completedSize + "-" + (fileSize-1) + "; length from server=" + contentLength);
			
			//获取的数据流
			fileout = new RandomAccessFile(filePath,"rwd");
			fileout.seek(owner.completedSize);//设置下载文件的起点
			inputStream = conn.getInputStream();
			
			byte[] buf = new byte[4096];
			int len = -1;
			int count=0;
			// Counts reads, not bytes. For fileSize 8,192,000 this gives 8,192,000/4096/100 = 20,
			// so progress is saved every 20th read, about 1% when reads fill the buffer; files
			// under 409,600 bytes compute 0, which is raised to 1.
			int progressThreshold = fileSize/4096/100;  // 1%
			
			if (progressThreshold<=0) {
				progressThreshold = 1;
			}
			// 读取数据流
			while ((len=inputStream.read(buf)) != -1) {
				fileout.write(buf,0,len);
				
				// 加同步？
				owner.completedSize += len;
				// Cancel is checked after the buffer is written and counted, so the saved size
				// matches the bytes on disk.
				if (owner.state==DownloadState.STATE_CANCEL) {
					owner.manager.onCancelDownloadDone();
					break;
				}
				if (count++%progressThreshold==0){
					owner.storage.saveDownloadSize(owner.completedSize);
					owner.manager.onProgress(owner.completedSize, fileSize);
				}
				
				// 安全检查：下载长度大于 completed，表明给下载数据大过了文件长度
				if (owner.completedSize > fileSize) {
					owner.state = DownloadState.STATE_ERROR;
					owner.manager.onDownloadFailed();
					StatConfig.logError(FileDownloader.TAG,"[ERROR] server push too much data!");
					break;
				}
			}
			
			// 本次下载完成，无论是否异常，都保存已下载大小到preference中，供下次续传使用
			owner.storage.saveDownloadSize(owner.completedSize);
			
			if (owner.state==DownloadState.STATE_CANCEL) {
				return;
			} else if (owner.state==DownloadState.STATE_ERROR) {
				return;
			}
			
			StatConfig.logDebug(FileDownloader.TAG, "[quit loop]completeSize = " + owner.completedSize + "; total=" + fileSize);

			// A shortfall here means the stream ended early; the size already saved lets the next
			// attempt resume from that point.
			if(owner.completedSize!=fileSize)
			{
				owner.manager.onDownloadFailed();
			}
			else
			{
				owner.manager.onDownloadDone(fileSize, fileSize);
			}
        } catch (Exception e) {
        	owner.storage.saveDownloadSize(owner.completedSize);
        	owner.manager.onDownloadFailed();
        	StatConfig.logError(FileDownloader.TAG, "exception in downloading run()");
        }finally {
        	//对象的关闭
        	try {
				if (inputStream != null) 
				{
					inputStream.close();
				}
				if (fileout != null) 
				{
					fileout.close();
				}
				if (conn != null) 
				{
					conn.disconnect();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
