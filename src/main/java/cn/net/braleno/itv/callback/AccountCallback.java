/*
 * Receives a parsed ProgramInfo together with an integer result code.
 */
package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.ProgramInfo;

public interface AccountCallback {
	void onResult(ProgramInfo programInfo, int resultCode);
}
