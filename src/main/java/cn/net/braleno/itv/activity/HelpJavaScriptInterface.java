/*
 * Bridge object that the help page's script reaches as "help"; getBody returns the title of the
 * fetched help record held by the activity.
 */
package cn.net.braleno.itv.activity;

import java.io.Serializable;

class HelpJavaScriptInterface implements Serializable {
	private static final long serialVersionUID = -3058235198899098472L;

	final ItvHelpActivity activity;
	
	HelpJavaScriptInterface(ItvHelpActivity activity) {
		this.activity = activity;
	}

	public String getBody() {
		return activity.helpInfo.title;
	}
}
