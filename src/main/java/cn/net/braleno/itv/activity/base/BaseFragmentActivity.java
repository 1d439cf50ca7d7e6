/*
 * Gives FragmentActivity subclasses the same MobclickAgent pause and resume reporting as the plain
 * activity base, calling super first each time.
 */
package cn.net.braleno.itv.activity.base;

import android.support.v4.app.FragmentActivity;

import com.mobclick.android.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity{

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
