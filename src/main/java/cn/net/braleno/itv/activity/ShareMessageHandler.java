package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the result of a share on the UI thread: 1 shared, 2 failed, 3 spam, 4 the same as last
 * time, 5 the stored token no longer works.
 */
final class ShareMessageHandler extends Handler {
	final Weibo4ShareActivity activity;

	ShareMessageHandler(Weibo4ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.progressDialog.cancel();
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 2:
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			activity.shareButton.setEnabled(true);
			break;
		case 3:
			Toast.makeText(activity, "分享失败,包含垃圾信息", Toast.LENGTH_SHORT).show();
			activity.shareButton.setEnabled(true);
			break;
		case 4:
			Toast.makeText(activity, "分享的内容与上次重复", Toast.LENGTH_SHORT).show();
			activity.shareButton.setEnabled(true);
			break;
		case 5:
			Toast.makeText(activity, "分享失败，请重新绑定账号", Toast.LENGTH_SHORT).show();
			activity.shareButton.setEnabled(true);
			// The token is dropped and the account screen opens; request code 2 reloads the binding
			// when it closes.
			activity.accountStore.deleteByType(WeiboLoginActivity.OAUTH_TYPES[activity.shareType]);
			activity.startActivityForResult(new Intent(activity, WeiboAccountSettingActivity.class), 2);
			break;
		default:
			break;
		}
	}

}
