/*
 * Drives image loading end to end under Robolectric. A local HTTP server on a free port counts its
 * requests and serves blank square PNGs whose side is read from the path. Tests pass URLs or file
 * paths to UrlUtils.loadImage with ImageViews sized by their layout params, then run the main
 * looper until the view shows a bitmap. The tests check caching in memory and on disk, sampling
 * down to the view's size, the fallback for missing images, and EXIF rotation in history rows.
 */
package com.leo.imageloader;

import static com.leo.browser.framework.MainScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.bookmarkHistory.BookmarkHistoryActivity;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The loader as the app starts it (HostApplication, the real LeoApplication's config), through
 * UrlUtils.loadImage and the history page's rows with HistoryFragment's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ImageLoaderTest {
	private HttpServer server;
	/**
	 * Counts every request the server gets, so a test can show that later loads made no network
	 * call.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, and url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			// For "/icon32.png", substring(5, length - 4) gives "32", so the server sends a 32×32
			// PNG; any other path gets an empty body.
			byte[] body = path.startsWith("/icon") ? png(Integer.parseInt(path.substring(5, path.length() - 4))) : new byte[0];
			// An empty body is answered 404 with length -1, meaning no body, which is how the
			// tests get a missing image.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static byte[] png(int size) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private ImageView view(int size) {
		ImageView view = new ImageView(app);
		// The layout params are the size the loader decodes toward; tests use 48, 40 and 30.
		view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		return view;
	}

	/** Runs the main looper until the view shows a loaded bitmap (not from a resource). */
	private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
		await(() -> resId(view) == -1);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The resource the view's drawable came from: 0 for none, -1 for a drawable not from one. */
	private static int resId(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable == null ? 0 : Shadows.shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void httpIconComesFromMemoryThenFromTheDiskCacheThatKeepsToItsSize() throws Exception {
		// A file the cache last used long ago fills the app's 100 MB: the first download pushes it out.
		File dir = new File(app.getCacheDir(), "images");
		File old = new File(dir, "old");
		dir.mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
			file.setLength(100 * 1024 * 1024);
		}
		// Modified time 0 puts the old file before the new download in last-used order.
		old.setLastModified(0);
		ImageView view = view(48);
		UrlUtils.loadImage(url("/icon32.png"), view, R.drawable.tablist_icon);
		Bitmap bitmap = awaitBitmap(view);
		// The image is 32 wide in a 48 view: it is not scaled up.
		assertEquals(32, bitmap.getWidth());
		assertFalse(old.exists());

		ImageView second = view(48);
		UrlUtils.loadImage(url("/icon32.png"), second, R.drawable.tablist_icon);
		// Set at once, before any loader thread or main looper task ran.
		assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
		// Another size is not in memory; the downloaded file serves it.
		ImageView smaller = view(30);
		// This overload passes no fail image.
		UrlUtils.loadImage(url("/icon32.png"), smaller);
		assertEquals(32, awaitBitmap(smaller).getWidth());
		// One request served three loads: the second from memory, the third from the file on disk.
		assertEquals(1, requests.get());
	}

	@Test
	public void fileUriAndLocalPathReachTheViewSampledDownToItsSize() throws Exception {
		File file = new File(app.getFilesDir(), "icon.png");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(png(400));
		}
		ImageView byUri = view(40);
		UrlUtils.loadImage("file://" + file.getPath(), byUri);
		// 400 / 8 = 50: the largest power of two that keeps the image at least the view's size.
		assertEquals(50, awaitBitmap(byUri).getWidth());
		ImageView byPath = view(30);
		UrlUtils.loadImage(file.getPath(), byPath);
		// For a 30 view, 400 / 8 = 50 is still at least 30 but 400 / 16 = 25 is not, so the factor
		// stays 8.
		assertEquals(50, awaitBitmap(byPath).getWidth());
	}

	@Test
	public void missingImagesShowTheFailImageOrHideTheView() throws Exception {
		ImageView missingFile = view(48);
		UrlUtils.loadImage("file:///no/such/icon.png", missingFile, R.drawable.tablist_icon);
		// A local file that does not exist shows the fail image given as the third argument.
		await(() -> resId(missingFile) == R.drawable.tablist_icon);

		ImageView notFound = view(48);
		UrlUtils.loadImage(url("/missing.png"), notFound);
		// Without a fail image, the server's 404 leaves the view GONE instead.
		await(() -> notFound.getVisibility() == View.GONE);
	}

	@Test
	public void historyRowsTurnAJpegUprightByItsExif() throws Exception {
		File file = new File(app.getFilesDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		// ORIENTATION_ROTATE_90 asks for a quarter turn, so the shown bitmap of the 40×20 JPEG
		// should be 20 wide and 40 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		MainScreen.resetSingletons();
		HistoryStore.getInstance().insertHistoryItem(new HistoryEntry("Photo", "file://" + file.getPath()));
		BookmarkHistoryActivity activity = Robolectric.buildActivity(BookmarkHistoryActivity.class,
				new Intent().putExtra("tag", 1)).setup().get();
		// Waits until the history list has laid out a row holding the icon view.
		await(() -> activity.findViewById(R.id.url_icon) != null);
		Bitmap bitmap = awaitBitmap((ImageView) activity.findViewById(R.id.url_icon));
		assertEquals(20, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
	}
}
