/*
 * Static helpers: the app's own versionCode, a character-width count for strings, an Apache
 * HttpClient built with given timeouts and buffer size, and a check for a usable network. The
 * image loaders call createHttpClient once for each download.
 */
package cn.net.braleno.itv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class NetworkUtils {
	/**
	 * 获取versionCode
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int result = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取字符长度（中文2，英文1）
	 */
	public static int getByteLength(final String value) {
		int valueLength = 0;
		if (value == null || value.length() == 0) {
			return valueLength;
		}
		for (int k = 0; k < value.length(); k++) {
			int c = Character.codePointAt(value, k);
			// Code points 0 to 255 count 1, others 2; for example "a中" gives 1 + 2 = 3, and é
			// counts 1.
			if (c >= 0 && c <= 255) {
				valueLength += 1;
			} else {
				valueLength += 2;
			}
		}
		return valueLength;
	}

	/**
	 * 创建带超时和缓冲区设置的HttpClient
	 */
	public static HttpClient createHttpClient(int connectionTimeout,
			int socketTimeout, int bufferSize) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpConnectionParams.setSocketBufferSize(params, bufferSize);
		// Redirects are followed automatically.
		HttpClientParams.setRedirecting(params, true);
		return new DefaultHttpClient(params);
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(final Context context) {
		try{
			// Airplane mode is checked first and reports no network whatever the connectivity
			// state.
			boolean airPlaneMode = Settings.System.getInt(context.getContentResolver(),
		    		Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		    if (airPlaneMode) {
		        return false;
		    } else {
		    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    	if(cm == null){
		    		return false;
		    	}
		    	NetworkInfo ni = cm.getActiveNetworkInfo();
		    	
		    	// Requires an active network that reports isAvailable; no active network gives
		    	// false.
		    	return ni != null && ni.isAvailable();
		    }
	    }catch (Exception e){}
	    // Any exception from these lookups also gives false.
	    return false;
	}
}
