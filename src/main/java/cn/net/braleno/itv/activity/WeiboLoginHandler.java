package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Carries the login workers' results to the UI thread: 0 loads the authorise page in activity.url,
 * 1 (a token was stored) ends the screen with RESULT_OK, -1 ends it after a failure toast.
 */
final class WeiboLoginHandler extends Handler {
	final WeiboLoginActivity activity;

	WeiboLoginHandler(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.webView.loadUrl(activity.url);
			break;
		case 1:
			Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case -1:
			Toast.makeText(activity, "绑定失败,请稍后重试", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		default:
			break;
		}
	}

}
