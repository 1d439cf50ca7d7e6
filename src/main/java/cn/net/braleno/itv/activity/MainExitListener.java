/*
 * Exit button handler that clears the storage cache and requests a garbage collection before
 * finishing the main activity.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.utils.StorageUtils;

final class MainExitListener implements View.OnClickListener {

	final MainActivity activity;

	MainExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		StorageUtils.clearCache();
		System.gc();
		activity.finish();
	}

}
