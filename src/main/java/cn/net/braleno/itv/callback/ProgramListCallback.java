/*
 * Receives a list of program infos of any type with a result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface ProgramListCallback {
	void onResult(List<?> programInfos, int resultCode);
}
