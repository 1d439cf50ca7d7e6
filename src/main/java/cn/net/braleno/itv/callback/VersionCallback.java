/*
 * Receives a Version object together with an integer result code.
 */
package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Version;

public interface VersionCallback {
	void onResult(Version version, int resultCode);
}
