/*
 * Listener notified with a Data object and an accompanying array length.
 */
package cn.net.braleno.itv.callback;

import com.mime.qweibo.Data;

public interface DataChangeListener {
	void notifyChangeList(Data data, int arrayLength);
}
