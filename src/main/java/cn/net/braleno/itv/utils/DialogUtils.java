/*
 * Each public method creates a new CustomDialog, fills in the title and message, attaches button
 * handlers through DialogDismissListener or DialogClickListener and shows it at once. The
 * overloads differ in listener type, title source and button texts, and several entry points only
 * forward to another overload.
 */
package cn.net.braleno.itv.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.dialog.CustomDialog;

/**
 * 对话框工具类：在CustomDialog上显示提示、确认和升级对话框。主题1只有确定按钮，主题2有确定和取消；
 * 按钮点击时先关闭对话框，再执行传入的监听器。
 */
public final class DialogUtils {

	/**
	 * 提示对话框，确定只关闭对话框
	 */
	public static void showDialog(Context context, String title, String message) {
		// The cast picks the View.OnClickListener overload, since a bare null would match both
		// listener types.
		showDialog(context, title, message, (View.OnClickListener) null);
	}

	public static void showDialog(Context context, String title, int messageId) {
		showDialog(context, title, context.getString(messageId));
	}

	/**
	 * 提示对话框，点击确定关闭对话框后执行listener
	 */
	public static void showDialog(Context context, String title, String message, View.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context, 1);
		dialog.setTitleText(title).setMessageText(message);
		// With no listener the OK button gets a dismiss-only handler, so the dialog still closes.
		dialog.setOkButton("确定", listener == null ? new DialogDismissListener(dialog) : new DialogClickListener(dialog, listener));
		dialog.show();
	}

	/**
	 * Error and tip dialogs are the same plain OK dialog; only the name used at the call site
	 * differs.
	 */
	public static void showErrorDialog(Context context, String title, String message) {
		showDialog(context, title, message);
	}

	public static void showTipDialog(Context context, String title, String message) {
		showDialog(context, title, message);
	}

	/**
	 * 确认对话框（确定/取消），确定时以BUTTON_POSITIVE调用listener
	 */
	public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		// Fills in the default button texts for the confirm overload below.
		showDialog(context, title, message, listener, "确定", "取消");
	}

	public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		showDialog(context, title, message, listener);
	}

	public static void showDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener,
			String okText, String cancelText) {
		final CustomDialog dialog = new CustomDialog(context, 2);
		dialog.setTitleText(title).setMessageText(message);
		// The DialogInterface listener is adapted to a View click: on OK it receives this dialog
		// and BUTTON_POSITIVE, so listener must be non-null whenever OK is pressed.
		dialog.setOkButton(okText, new DialogClickListener(dialog, new View.OnClickListener() {
			public void onClick(View view) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		}));
		// Cancel only dismisses, so the listener is never called with BUTTON_NEGATIVE.
		dialog.setCancelButton(cancelText, new DialogDismissListener(dialog));
		dialog.show();
	}

	/**
	 * 确认对话框，确定按钮文字为okText，取消只关闭对话框
	 */
	public static void showConfirmDialog(Context context, String title, String message, View.OnClickListener listener, String okText) {
		CustomDialog dialog = new CustomDialog(context, 2);
		dialog.setTitleText(title);
		// This overload and the next differ only in whether the title is text or a resource id;
		// showConfirm does the rest.
		showConfirm(dialog, message, listener, okText);
	}

	public static void showConfirmDialog(Context context, int titleId, String message, View.OnClickListener listener, String okText) {
		CustomDialog dialog = new CustomDialog(context, 2);
		dialog.setTitleResource(titleId);
		showConfirm(dialog, message, listener, okText);
	}

	private static void showConfirm(CustomDialog dialog, String message, View.OnClickListener listener, String okText) {
		dialog.setMessageText(message);
		dialog.setOkButton(okText, new DialogClickListener(dialog, listener));
		dialog.setCancelButton("取消", new DialogDismissListener(dialog));
		dialog.show();
	}

	/**
	 * 检查更新后已是最新版本
	 */
	public static void showNoUpdateDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context, 1);
		// The message comes from setLatestVersionMessage rather than from a caller string.
		dialog.setTitleResource(R.string.dialog_update_title).setLatestVersionMessage();
		dialog.setOkButton("确定", new DialogDismissListener(dialog));
		dialog.show();
	}

	/**
	 * 升级对话框：强制升级时cancelable为false，返回键不能关闭
	 */
	public static void showDialog(Context context, boolean cancelable, String message, View.OnClickListener okListener, String okText,
			View.OnClickListener cancelListener, String cancelText) {
		CustomDialog dialog = new CustomDialog(context, 2);
		dialog.setCancelable(cancelable);
		dialog.setTitleResource(R.string.dialog_update_title).setMessageText(message);
		dialog.setOkButton(okText, new DialogClickListener(dialog, okListener));
		// Unlike the other confirm dialogs, cancel here runs cancelListener, so both buttons can
		// act on the update choice.
		dialog.setCancelButton(cancelText, new DialogClickListener(dialog, cancelListener));
		dialog.show();
	}
}
