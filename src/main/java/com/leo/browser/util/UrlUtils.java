package com.leo.browser.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.leo.imageloader.DisplayOptionsBuilder;
import com.leo.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers for URLs, files and storage, the screen, the network and small UI actions.
 */
public final class UrlUtils {
	/**
	 * A letter, then letters, digits, +, . or -, then a colon; DOTALL lets the rest span line
	 * breaks. localhost:8080 also matches, which is why formatUrl checks ADDRESS too.
	 */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*", Pattern.DOTALL);
	/** A host name with a dot (or localhost, or an IPv4 address) and an optional port. */
	private static final String HOST =
			"^(localhost|(\\d{1,3}\\.){3}\\d{1,3}|([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,})(:\\d{1,5})?";
	private static final Pattern DOMAIN = Pattern.compile(HOST + "$");
	/** A host as above, then an optional path, query or fragment. */
	private static final Pattern ADDRESS = Pattern.compile(HOST + "([/?#]\\S*)?$");
	private static final String ILLEGAL_FILE_CHARS = "[\\\\/:*?\"<>|\\r\\n\\t]";

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** Trims the text a user typed or a page handed over. */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	/** Adds http:// to a URL that has no scheme, so that the web view can load it. */
	public static String formatUrl(String url) {
		String s = normalize(url);
		if (s.length() == 0 || SCHEME.matcher(s).matches() && !ADDRESS.matcher(s).matches()) {
			return s;
		}
		return "http://" + s;
	}

	/** A bare host name such as www.example.com or 10.0.0.1:8080, without a scheme or a path. */
	public static boolean isDomain(String text) {
		return text != null && DOMAIN.matcher(text.trim()).matches();
	}

	/** A URL with a scheme (http, https, file, ...) and no spaces, or a bare host name. */
	public static boolean isUrl(String text) {
		if (isEmpty(text)) {
			return false;
		}
		String s = text.trim();
		// Only a literal space is checked here, after the trim.
		if (s.indexOf(' ') >= 0) {
			return false;
		}
		return ADDRESS.matcher(s).matches() || SCHEME.matcher(s).matches() && s.indexOf("://") > 0
				|| s.startsWith("about:") || s.startsWith("javascript:");
	}

	/** The search words of a typed text: trimmed, with runs of white space made one space. */
	public static String extractKeyword(String text) {
		// Example: "  a \n  b " becomes "a b".
		return normalize(text).replaceAll("\\s+", " ");
	}

	/**
	 * The URL of a page's icon: for a web page its site's scheme://host[:port]/favicon.ico, for
	 * another URL (file:, ftp:) the URL itself; null when it is no URL.
	 */
	public static URL toUrl(String pageUrl) {
		if (isEmpty(pageUrl)) {
			return null;
		}
		try {
			// formatUrl runs first, so a bare host such as example.com/page is parsed as http.
			URL url = new URL(formatUrl(pageUrl));
			String protocol = url.getProtocol();
			if (!"http".equals(protocol) && !"https".equals(protocol)) {
				// Non-web URLs are returned whole, path included.
				return url;
			}
			return new URL(protocol, url.getHost(), url.getPort(), "/favicon.ico");
		} catch (MalformedURLException e) {
			// Any text java.net.URL rejects, such as an unknown scheme, ends up here as null.
			return null;
		}
	}

	/** A name that a file system takes: no path separators or reserved characters. */
	public static String sanitizeFileName(String name) {
		String s = normalize(name).replaceAll(ILLEGAL_FILE_CHARS, "_");
		// Example: a/b:c.txt becomes a_b_c.txt; blank input becomes download.
		return s.length() == 0 ? "download" : s;
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The public download folder, with a trailing separator; made when missing. */
	public static String getDownloadDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The result of mkdirs is not checked; the path comes back either way.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** The app's data folder on the SD card, with a trailing separator; made when missing. */
	public static String getDataDir() {
		File dir = new File(getSdCardPath(), "LeoBrowser" + File.separator + "data");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** Free bytes (start) and total bytes (end) of the SD card. */
	public static ProgressRange getStorageInfo() {
		ProgressRange range = new ProgressRange();
		try {
			// StatFs throws IllegalArgumentException when it cannot read the path.
			StatFs stat = new StatFs(getSdCardPath());
			range.start = stat.getAvailableBytes();
			range.end = stat.getTotalBytes();
		} catch (IllegalArgumentException e) {
			// No card: both stay 0.
		}
		return range;
	}

	/** The whole file as UTF-8 text, or "" when it cannot be read. */
	public static String readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Chunks of 8 KB are collected as raw bytes and decoded only at the end, so a
			// multi-byte character split between chunks stays whole.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because File.delete fails on a non-empty folder; listFiles
				// gives null for a plain file, which ends the recursion. Failures are not
				// reported.
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** A byte count as B, KB, MB or GB with the given number of decimals. */
	public static String formatFileSize(long bytes, int decimals) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = 0;
		// 1536 with 1 decimal gives 1.5KB; values past TB stay in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			// Plain bytes ignore decimals, e.g. 500 gives 500B; a negative count also lands here.
			return bytes + units[0];
		}
		// Locale.US keeps a dot as the decimal mark in every locale.
		return String.format(Locale.US, "%." + decimals + "f", value) + units[unit];
	}

	public static int dpToPx(float dp) {
		// Uses the system display metrics, so no Context is needed. The +0.5 rounds to the nearest
		// pixel: 10.3 dp at density 2 is 20.6 + 0.5, truncated to 21.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// Looks up the framework's own dimension by name; returns 0 when the platform has none.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/** Midnight at the start of today, in milliseconds. */
	public static long getTodayStartMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void shareText(String text, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A chooser with no title, so the user picks the target app each time.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/** Opens a downloaded file with the app that handles its type. */
	public static void openFile(Context context, String path) {
		File file = new File(path);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets a non-Activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			// With no app for the type, the toast shows just the file name.
			showToast(context, file.getName());
		}
	}

	public static void loadImage(String uri, ImageView imageView) {
		loadImage(uri, imageView, 0);
	}

	/** Shows the image at uri; on failure the view shows failResId, or is hidden when it is 0. */
	public static void loadImage(String uri, ImageView imageView, int failResId) {
		// Each image is cached both in memory and on disk.
		ImageLoader.getInstance().displayImage(uri, imageView,
				new DisplayOptionsBuilder().cacheInMemory(true).cacheOnDisc(true).build(),
				new ImageFallbackLoader(failResId, imageView));
	}
}
