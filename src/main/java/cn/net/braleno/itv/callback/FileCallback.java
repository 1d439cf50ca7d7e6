/*
 * Receives a File object together with an integer result code.
 */
package cn.net.braleno.itv.callback;

import java.io.File;

public interface FileCallback {
	void onResult(File file, int resultCode);
}
