/*
 * Reports every pause and resume to MobclickAgent for activities that extend it, each call made
 * after the superclass lifecycle method.
 */
package cn.net.braleno.itv.activity.base;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

public class BaseActivity extends Activity{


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
