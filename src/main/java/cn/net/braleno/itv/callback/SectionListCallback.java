/*
 * Receives a list of section infos of any type with a result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface SectionListCallback {
	void onResult(List<?> sectionInfos, int resultCode);
}
