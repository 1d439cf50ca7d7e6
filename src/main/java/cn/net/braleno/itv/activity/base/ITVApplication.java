/*
 * At process start, records screen size, density and the internal cache directory in static
 * fields, then schedules PushService's fetch with the application context. Static getters expose
 * those values anywhere, so they read zero or null until onCreate has run. It also holds the
 * SQLiteDatabase that BaseDao stores and reuses, and a ready flag with plain set and get.
 */
package cn.net.braleno.itv.activity.base;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.net.braleno.itv.service.PushService;

public class ITVApplication extends Application{

	private static int densityDpi;//手机屏幕的像素密度
	
	private SQLiteDatabase database;
	
	private boolean ready = false;
	
	private static int screenHeight;//屏幕高度
	private static int screenWidth;//屏幕宽度
	
	private static String cachePath;
	
	
	public static int getDensity() {
		return densityDpi;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}



	public static String getCachePath() {
		return cachePath;
	}

	public final void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final boolean isReady() {
		return ready;
	}

	public final SQLiteDatabase getDatabase() {
		return database;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		densityDpi = dm.densityDpi;
		
		// ImageCache's static setup reads this path, so that class must not load before this line
		// runs.
		cachePath = getCacheDir().getAbsolutePath();
		
		PushService.scheduleFetch(getApplicationContext());
	}
}
