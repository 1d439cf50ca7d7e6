/*
 * Handles the outcome message of a post sent from the post activity. The progress dialog is
 * cancelled first for every message. Code 1 shows success and finishes the activity, and codes 2
 * to 5 show a failure toast and re-enable the send button. Unknown codes only close the dialog.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class QWeiboPostHandler extends Handler{
	final QWeibo4PostActivity activity;

	QWeiboPostHandler(QWeibo4PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.progressDialog.cancel();
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "发送微博成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 2:
			Toast.makeText(activity, "发送微博失败", Toast.LENGTH_SHORT).show();
			activity.sendButton.setEnabled(true);
			break;
		case 3:
			Toast.makeText(activity, "发送微博失败,包含垃圾信息", Toast.LENGTH_SHORT).show();
			activity.sendButton.setEnabled(true);
			break;
		case 4:
			Toast.makeText(activity, "发送的内容与上次重复", Toast.LENGTH_SHORT).show();
			activity.sendButton.setEnabled(true);
			break;
		case 5:
			Toast.makeText(activity, "发送微博失败，请重新绑定账号", Toast.LENGTH_SHORT).show();
			activity.sendButton.setEnabled(true);
			// Code 5 also deletes the stored account of this type and opens the account settings
			// with request code 1, so the account can be bound again.
			activity.accountStore.deleteByType("qq");
			activity.startActivityForResult(new Intent(activity, WeiboAccountSettingActivity.class), 1);
			break;
		default:
			break;
		}
	}

}
