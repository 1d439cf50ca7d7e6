/*
 * Gives TabActivity subclasses the same MobclickAgent reporting on pause and resume, each made
 * after the superclass lifecycle call.
 */
package cn.net.braleno.itv.activity.base;

import android.app.TabActivity;

import com.mobclick.android.MobclickAgent;

public class BaseTabActivity extends TabActivity{

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
