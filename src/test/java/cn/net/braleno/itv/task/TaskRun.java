package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Runs a task as the app does: execute, wait for the background work, then let the main looper deliver. */
final class TaskRun {
	static void run(AsyncTask task) throws Exception {
		task.execute();
		task.get(20, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
	}
}
