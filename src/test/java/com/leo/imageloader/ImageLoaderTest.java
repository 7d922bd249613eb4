package com.leo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The loader as LeoApplication configures it, through UrlUtils.loadImage (util/ImageFallbackLoader)
 * and the bookmark/history rows' displayImage call with their options. LeoApplication and the rows
 * don't compile yet, so the test configures the loader as onCreate does and builds the rows' options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {
	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		init(100 * 1024 * 1024);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.startsWith("/icon") ? png(Integer.parseInt(path.substring(5, path.length() - 4))) : new byte[0];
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

	/** As LeoApplication.onCreate does, with the given disk cache size. */
	private void init(int diskCacheSize) {
		LoaderConfig config = new LoaderConfigBuilder(app).threadPoolSize(3).threadPriority(3)
				.memoryCacheSizePercentage(12).diskCacheSize(diskCacheSize).useDefaults().build();
		ImageLoader.getInstance().init(config);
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
		view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		return view;
	}

	/** Runs the main looper until the view shows a loaded bitmap (not from a resource). */
	private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
		awaitResource(view, -1);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Runs the main looper until the view shows the resource; -1: a drawable not from one. */
	private static void awaitResource(ImageView view, int resId) throws InterruptedException {
		for (int i = 0; i < 500 && resId(view) != resId; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(resId, resId(view));
	}

	/** The resource the view's drawable came from: 0 for none, -1 for a drawable not from one. */
	private static int resId(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable == null ? 0 : Shadows.shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void httpIconReachesTheViewAndASecondDisplayComesFromMemory() throws Exception {
		ImageView view = view(48);
		UrlUtils.loadImage(url("/icon32.png"), view, R.drawable.tablist_icon);
		Bitmap bitmap = awaitBitmap(view);
		assertEquals(32, bitmap.getWidth());
		assertEquals(1, requests.get());

		ImageView second = view(48);
		UrlUtils.loadImage(url("/icon32.png"), second, R.drawable.tablist_icon);
		// Set at once, before any loader thread or main looper task ran.
		assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertEquals(1, requests.get());
	}

	@Test
	public void fileUriAndLocalPathReachTheView() throws Exception {
		File file = new File(app.getFilesDir(), "icon.png");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(png(20));
		}
		ImageView byUri = view(48);
		UrlUtils.loadImage("file://" + file.getPath(), byUri);
		assertEquals(20, awaitBitmap(byUri).getWidth());
		ImageView byPath = view(30);
		UrlUtils.loadImage(file.getPath(), byPath);
		assertEquals(20, awaitBitmap(byPath).getWidth());
	}

	@Test
	public void missingImagesShowTheFailImageOrHideTheView() throws Exception {
		ImageView missingFile = view(48);
		UrlUtils.loadImage("file:///no/such/icon.png", missingFile, R.drawable.tablist_icon);
		awaitResource(missingFile, R.drawable.tablist_icon);

		ImageView notFound = view(48);
		UrlUtils.loadImage(url("/missing.png"), notFound);
		for (int i = 0; i < 500 && notFound.getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, notFound.getVisibility());
	}

	@Test
	public void bookmarkRowOptionsShowLoadingEmptyAndFailImages() throws Exception {
		// As BookmarkFragment builds them (BookmarkAdapter's rows call displayImage with them).
		DisplayOptions options = new DisplayOptionsBuilder().showImageOnLoading(R.drawable.tablist_icon).showImageForEmptyUri(R.drawable.error_icon).showImageOnFail(R.drawable.search_icon).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageView view = view(48);
		ImageLoader.getInstance().displayImage(url("/missing.ico"), view, options);
		assertEquals(R.drawable.tablist_icon, resId(view));
		awaitResource(view, R.drawable.search_icon);
		ImageLoader.getInstance().displayImage("", view, options);
		assertEquals(R.drawable.error_icon, resId(view));
	}

	@Test
	public void historyRowOptionsTurnAJpegUprightByItsExif() throws Exception {
		File file = new File(app.getFilesDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// As HistoryFragment builds them.
		DisplayOptions options = new DisplayOptionsBuilder().showImageOnLoading(R.drawable.tablist_icon).showImageForEmptyUri(R.drawable.tablist_icon).showImageOnFail(R.drawable.tablist_icon).cacheInMemory(true).cacheOnDisc(true).considerExif(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageView view = view(48);
		ImageLoader.getInstance().displayImage("file://" + file.getPath(), view, options);
		Bitmap bitmap = awaitBitmap(view);
		assertEquals(20, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
	}

	@Test
	public void imagesAreSampledDownToTheViewSize() throws Exception {
		ImageView view = view(40);
		UrlUtils.loadImage(url("/icon400.png"), view);
		// 400 / 8 = 50: the largest power of two that keeps the image at least the view's size.
		assertEquals(50, awaitBitmap(view).getWidth());
	}

	@Test
	public void diskCacheOutlivesTheMemoryCacheAndKeepsItsSize() throws Exception {
		ImageView first = view(48);
		UrlUtils.loadImage(url("/icon32.png"), first);
		awaitBitmap(first);
		File dir = new File(app.getCacheDir(), "images");
		assertEquals(1, dir.listFiles().length);
		// Started again with room for one icon: the memory cache is new, the file serves the icon.
		init((int) dir.listFiles()[0].length() * 2 - 1);
		ImageView again = view(48);
		UrlUtils.loadImage(url("/icon32.png"), again);
		assertEquals(32, awaitBitmap(again).getWidth());
		assertEquals(1, requests.get());
		// Another icon pushes the least recently used one out.
		ImageView other = view(48);
		UrlUtils.loadImage(url("/icon33.png"), other);
		awaitBitmap(other);
		assertEquals(1, dir.listFiles().length);
		init(100 * 1024 * 1024);
		ImageView third = view(48);
		UrlUtils.loadImage(url("/icon32.png"), third);
		awaitBitmap(third);
		assertEquals(3, requests.get());
	}
}
