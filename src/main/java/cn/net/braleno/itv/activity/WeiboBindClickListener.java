package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

/**
 * The bind button of an account row (its tag is the oauth_type): unbinding deletes the stored
 * token, binding opens the login screen for that network with request code 10000. Either way the
 * screen's result tells its caller that the bindings may have changed.
 */
final class WeiboBindClickListener implements View.OnClickListener {

	final WeiboAccountSettingActivity activity;

	WeiboBindClickListener(WeiboAccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String type = (String) v.getTag();
		activity.setResult(Activity.RESULT_OK);
		if (activity.accountStore.hasToken(type)) {
			activity.accountStore.deleteByType(type);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.startActivityForResult(new Intent(activity, WeiboLoginActivity.class).putExtra("weibo_type",
					Arrays.asList(WeiboLoginActivity.OAUTH_TYPES).indexOf(type)), 10000);
		}
	}

}
