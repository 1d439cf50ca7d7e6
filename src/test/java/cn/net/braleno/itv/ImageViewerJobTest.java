/*
 * Robolectric tests of ImageViewerActivity, each started through view with a single intent extra,
 * "image-url" or "image-path". The first test loads a picture by address, checks that it landed in
 * the disk cache, then rotates, zooms and saves it, reading the saved path back out of the toast.
 * The second test writes a tall PNG into the app cache to reach the web view, then names a file
 * that does not exist.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.net.braleno.itv.activity.ImageViewerActivity;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The image viewer: a picture by address (downloaded and kept) or by file, zoom and rotate, save; a too large one in the web view. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobTest {
	static Activity view(String key, String value) throws Exception {
		// The activity is built from an explicit Intent carrying the one extra, then
		// StartApp.settle lets its loading finish before the test looks at it.
		Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra(key, value)).setup().get();
		StartApp.settle(viewer, 1000, 10000);
		return viewer;
	}

	@Test
	public void aPictureByAddressIsKeptTurnedZoomedAndSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://media.example/source/upload/news/euro_cup.png";
		Activity viewer = view("image-url", url);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivll).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.webview).getVisibility());
		// The CacheKey must be built exactly as the viewer builds it, or diskPath points at a
		// different file.
		assertTrue(new File(ImageCache.diskPath(new CacheKey(url, 3))).length() > 0);
		ImageView image = viewer.findViewById(R.id.ivImageViewer);
		// Each snapshot is a copy, so every comparison sees the matrix as it stood at that step.
		Matrix before = new Matrix(image.getImageMatrix());
		viewer.findViewById(R.id.ivRotateRight).performClick();
		Matrix turned = new Matrix(image.getImageMatrix());
		assertNotEquals(before, turned);
		viewer.findViewById(R.id.ivZoomIn).performClick();
		assertNotEquals(turned, image.getImageMatrix());
		viewer.findViewById(R.id.refresh).performClick();
		// The toast reads as the prefix followed by the path, so removing the prefix leaves the
		// saved file's path.
		String saved = ShadowToast.getTextOfLatestToast().replace("成功下载到", "");
		assertTrue(saved, new File(saved).length() > 0);
	}

	@Test
	public void aTallPictureByPathGoesToTheWebViewAndAMissingFileCannotBeShown() throws Exception {
		File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
		try (FileOutputStream out = new FileOutputStream(tall)) {
			// The bitmap is 100 wide and 400 high, tall enough that the viewer hands it to the web
			// view instead of the ImageView.
			Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity viewer = view("image-path", tall.getPath());
		assertEquals(View.GONE, viewer.findViewById(R.id.ivll).getVisibility());
		assertTrue(shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("src=\"file://" + tall.getPath() + "\""));

		// Appending ".gone" names a file that does not exist, so the viewer toasts and finishes.
		viewer = view("image-path", tall.getPath() + ".gone");
		assertEquals("无法查看", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}
}
