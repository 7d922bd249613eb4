/*
 * Downloads one url to path on a DownloadThread. Meanwhile ProgressTicker runs each second on the
 * Handler's thread to count elapsed seconds, sample bytes for speed, retry stalls and report to
 * the listener. Resume data lives beside the target in two files: path plus .leodl holds the
 * bytes, and path plus .leodl.cfg holds a JSON progress record with a CRC of the last block.
 * start, pause, cancel and ticker retries all go through abortTransfer, which stops the ticker and
 * the thread before the state changes.
 */
package com.leo.browser.download;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class FileDownloader {

	static final String TAG = FileDownloader.class.getSimpleName();
	DownloadState state = DownloadState.NONE;
	String url = "";
	String path = "";
	String referer = "";

	long downloaded = 0;
	long fileSize = 0;
	/**
	 * Seconds spent downloading; ProgressTicker adds one per run.
	 */
	long elapsed = 0;

	long crc = 0;
	String userAgent = "";

	DownloadThread thread = null;

	HttpClient httpClient = null;
	HttpGet httpGet = null;

	FileDownloadListener listener = null;

	int retries = 0;
	long lastBytes = 0;
	Handler handler = new Handler();

	private Runnable progressRunnable = new ProgressTicker(this);
	/**
	 * Byte counts ProgressTicker samples once per second, skipping 0. It keeps at most 30, and
	 * getSpeed reads the newest.
	 */
	ArrayList speedSamples = new ArrayList();

	public FileDownloader(String url, String path) {
		httpClient = new DefaultHttpClient();
		this.url = url;
		this.path = path;
	}

	public static FileDownloader create(String url, String path, String name) {
		File file = new File(path, name);
		return new FileDownloader(url, file.getAbsolutePath());
	}

	/**
	 * Restores progress only when all of these hold: both files exist, the cfg is at most 0x8000
	 * bytes and names the same url, and the CRC over the crcsize bytes ending at the downloaded
	 * offset matches. Any failure, bad JSON included, resets the counters and deletes both files,
	 * so the next transfer starts from zero.
	 */
	static void loadProgress(FileDownloader task) {
		File file = new File(task.path + ".leodl.cfg");
		File file2 = new File(task.path + ".leodl");

		RandomAccessFile raf = null, raf2 = null;
		try {
			if (file.exists() && file2.exists()) {
				raf = new RandomAccessFile(file, "r");

				long size = raf.length();
				if (size > 0x8000L) {
					throw new IOException("cfg file size error");
				}
				byte[] buf = new byte[(int) size];
				raf.read(buf);

				JSONObject json = new JSONObject(EncodingUtils.getString(buf,
						"UTF-8"));
				JSONObject info = json.getJSONObject("taskinfo");
				String url = info.getString("url");
				if (!task.url.equals(url)) {
					throw new IOException("url error");
				}

				task.downloaded = info.getLong("downloaded");
				task.fileSize = info.getLong("filesize");
				task.elapsed = info.getLong("elapsed");
				task.crc = info.getLong("crc");
				int crcSize = info.getInt("crcsize");

				raf2 = new RandomAccessFile(file2, "r");
				if (raf2.length() < task.downloaded) {
					throw new IOException("file size < downloaded");
				}

				// Example: downloaded 200000 with crcsize 65536 checks bytes 134464 through
				// 199999.
				raf2.seek(task.downloaded - crcSize);
				buf = new byte[crcSize];
				raf2.read(buf);

				CRC32 checksum = new CRC32();
				checksum.update(buf);
				if (task.crc != checksum.getValue()) {
					throw new IOException("crc error");
				}
			}
		} catch (Exception e) {

			task.resetProgress();
			task.deleteFiles();
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf2 != null) {
				try {
					raf2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void saveProgress(FileDownloader task) {
		File file = new File(task.path + ".leodl.cfg");
		FileOutputStream fos = null;
		try {
			JSONObject json = new JSONObject();
			JSONObject task_info = new JSONObject();
			task_info.put("url", task.url);
			task_info.put("downloaded", task.downloaded);
			task_info.put("filesize", task.fileSize);
			task_info.put("elapsed", task.elapsed);
			task_info.put("crc", task.crc);
			// The CRC block size is written as 65536, and loadProgress reads it back rather than
			// assuming it.
			task_info.put("crcsize", 65536);
			json.put("taskinfo", task_info);

			fos = new FileOutputStream(file);
			fos.write(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing unless a request is open. Removing the ticker first keeps it from acting on a
	 * half-stopped transfer. join waits for the thread to end before httpGet is cleared, and a
	 * null httpGet is what lets start run again.
	 */
	final void abortTransfer() {
		if (httpGet != null) {
			handler.removeCallbacks(progressRunnable);

			try {
				httpGet.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}

			thread.interrupt();

			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			httpGet = null;
		}
	}

	final void deleteFiles() {
		File file = new File(path + ".leodl.cfg");
		File file2 = new File(path + ".leodl");

		file.delete();

		file2.delete();
	}

	final void resetProgress() {
		lastBytes = 0;
		downloaded = 0;
		fileSize = 0;
		elapsed = 0;
		crc = 0;

		speedSamples.clear();
	}

	public final DownloadState getState() {
		return state;
	}

	public final void setListener(FileDownloadListener listener) {
		this.listener = listener;
	}

	public final void setReferer(String referer) {
		this.referer = referer;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public final String getReferer() {
		return referer;
	}

	public final String getPath() {
		return path;
	}

	public final long getDownloaded() {
		return downloaded;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final long getElapsed() {
		return elapsed;
	}

	/**
	 * Averages over the newest samples: fewer than 2 give 0, up to 5 use all of them, and more use
	 * the last five. Example: samples 100, 300, 600 give (600-100)/3 = 166. A newest value below
	 * the compared one gives 0.
	 */
	public final long getSpeed() {
		long i;
		if (speedSamples.size() < 2) {
			i = 0;
		} else if (speedSamples.size() <= 5) {
			long head = ((Long) speedSamples.get(speedSamples.size() - 1))
					.longValue();
			long tail = ((Long) speedSamples.get(0)).longValue();

			i = tail > head ? 0 : (head - tail) / speedSamples.size();
		} else {
			long head = ((Long) speedSamples.get(speedSamples.size() - 1))
					.longValue();
			long tail = ((Long) speedSamples.get(speedSamples.size() - 5))
					.longValue();

			i = tail > head ? 0 : (head - tail) / 5;
		}
		return i;
	}

	/**
	 * Ignored while a request is open. Counters and samples are reset, then the thread starts and
	 * the ticker is posted with no delay.
	 */
	public final void start() {
		if (httpGet != null) {
			return;
		}

		resetProgress();
		state = DownloadState.DOWNLOADING;
		httpGet = new HttpGet(url);
		thread = new DownloadThread(this, (byte) 0);

		thread.start();
		handler.postDelayed(progressRunnable, 0);
	}

	public final void pause() {
		abortTransfer();
		state = DownloadState.STOPPED;
		retries = 0;
	}

	public final void cancel() {
		abortTransfer();
		state = DownloadState.NONE;
		deleteFiles();
	}
}
