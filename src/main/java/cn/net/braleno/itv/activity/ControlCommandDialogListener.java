/*
 * Dialog button handler that stores the arguments of one control command. When clicked, it cancels
 * the dialog and passes message, items, command and keepOpen unchanged to the static
 * ItvControlActivity.executeControlCommand.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

import cn.net.braleno.itv.enums.ControllerCMD;

final class ControlCommandDialogListener implements DialogInterface.OnClickListener {
	private final String message;
	private final String[] items;
	private final ControllerCMD command;
	private final boolean keepOpen;
	final ItvControlActivity activity;

	ControlCommandDialogListener(ItvControlActivity activity, String message, String[] items,
			ControllerCMD command, boolean keepOpen) {
		this.activity = activity;
		this.message = message;
		this.items = items;
		this.command = command;
		this.keepOpen = keepOpen;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is cancelled first, so any cancel listener on it runs before the command
		// starts.
		dialog.cancel();
		ItvControlActivity.executeControlCommand(activity, message, items, command, keepOpen);
	}
}
