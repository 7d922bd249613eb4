/*
 * Runs one resumable HTTP download for a FileDownloader task on its own thread. It restores saved
 * progress into the task, requests only the missing tail, and checks status and length. It then
 * writes the body into a .leodl temp file in 64 KiB blocks, saving progress after each full block.
 * Once the byte count reaches fileSize, the temp file is renamed to task.path and the listener is
 * told.
 */
package com.leo.browser.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

final class DownloadThread extends Thread {
	final FileDownloader task;

	private DownloadThread(FileDownloader task) {
		this.task = task;
	}

	private synchronized void downloadFile() {
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		File configFile = new File(this.task.path + ".leodl.cfg");
		File tempFile = new File(this.task.path + ".leodl");
		try {
			FileDownloader.loadProgress(this.task);
			// Nonzero means an earlier run already wrote data, so only bytes from that offset on
			// are asked for.
			if (this.task.downloaded != 0L) {
				String range = this.task.downloaded + "-";
				this.task.httpGet.setHeader("Range", "bytes=" + range);
			}
			if (!TextUtils.isEmpty(this.task.userAgent)) {
				this.task.httpGet.setHeader("User-Agent", this.task.userAgent);
			}
			if (!TextUtils.isEmpty(this.task.referer)) {
				this.task.httpGet.setHeader("Referer", this.task.referer);
			}
			this.task.httpGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			this.task.httpGet.setHeader("Accept-Language","en-us,en;q=0.5");
			HttpResponse response = this.task.httpClient.execute(this.task.httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			// 416 means the saved offset lies past the server's content; deleteFiles is called
			// before failing.
			if (416 == responseCode) {
				this.task.deleteFiles();
				throw new IOException("SC_REQUESTED_RANGE_NOT_SATISFIABLE");
			}
			if (responseCode < 200 || responseCode > 207) {
				throw new IOException("response code:" + Integer.toString(responseCode));
			}
			Header firstHeader = response.getFirstHeader("Content-Length");
			if (firstHeader == null) {
				throw new IOException("cannot get Content-Length");
			}
			// Content-Length covers only the requested tail, so the saved offset is added back;
			// e.g. 34464 bytes left after 65536 gives 100000.
			long fileSize = Long.parseLong(firstHeader.getValue()) + this.task.downloaded;
			if (this.task.fileSize == 0L) {
				this.task.fileSize = fileSize;
			}
			if (fileSize < 1L || fileSize != this.task.fileSize) {
				this.task.deleteFiles();
				throw new IOException("Content-Length is wrong value");
			}
			inputStream = response.getEntity().getContent();
			byte[] buffer = new byte[65536];
			randomAccessFile = new RandomAccessFile(tempFile, "rwd");
			this.task.lastBytes = this.task.downloaded;
			int i = 0;
			int reads = 65536;
			while (true) {
				int read = inputStream.read(buffer, i, reads);
				if (read == -1) {
					break;
				}
				// An interrupt during the pause throws InterruptedException; one arriving after it
				// stops the loop here, leaving the partial block unwritten.
				Thread.sleep(10L);
				if (isInterrupted()) {
					break;
				}
				this.task.lastBytes += (long) read;
				i += read;
				// A full block is written at the committed offset before downloaded advances, so
				// downloaded never runs ahead of written data.
				if (i == 65536) {
					if (this.task.downloaded == 0L && this.task.listener != null) {
						this.task.listener.onProgress(task);
					}
					i = 0;
					CRC32 crc32 = new CRC32();
					crc32.update(buffer);
					this.task.crc = crc32.getValue();
					randomAccessFile.seek(this.task.downloaded);
					randomAccessFile.write(buffer);
					this.task.downloaded += 65536;
					FileDownloader.saveProgress(this.task);
				} else if (this.task.downloaded + i == this.task.fileSize) {
					randomAccessFile.seek(this.task.downloaded);
					randomAccessFile.write(buffer, 0, i);
					this.task.downloaded += (long) i;
					break;
				}
				reads = 65536 - i;
			}
			// Without both an exact byte count and a successful rename, the temp file and the
			// .leodl.cfg file remain.
			if (this.task.downloaded == this.task.fileSize && tempFile.renameTo(new File(this.task.path))) {
				this.task.listener.onFinished(this.task);
				configFile.delete();
			}
		} catch (IOException e) {
			// ProgressTicker restarts the transfer or gives it up.
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void run() {
		super.run();
		downloadFile();
	}

	DownloadThread(FileDownloader task, byte b) {
		this(task);
	}
}
