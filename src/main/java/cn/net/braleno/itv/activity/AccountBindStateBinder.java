package cn.net.braleno.itv.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import cn.net.braleno.itv.R;

/**
 * Binds an account row's button to its oauth_type: the text tells whether a token is stored, the
 * tag holds the type for WeiboBindClickListener. Other views get SimpleAdapter's own binding.
 */
final class AccountBindStateBinder implements SimpleAdapter.ViewBinder {

	final WeiboAccountSettingActivity activity;

	AccountBindStateBinder(WeiboAccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view.getId() != R.id.bind_button) {
			return false;
		}
		Button button = (Button) view;
		button.setText(activity.accountStore.hasToken((String) data) ? "解除绑定" : "绑定");
		button.setTag(data);
		button.setOnClickListener(activity.bindClickListener);
		return true;
	}

}
