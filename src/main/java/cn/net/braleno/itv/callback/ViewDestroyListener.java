/*
 * Listener with a single no-argument callback for tearing down a view.
 */
package cn.net.braleno.itv.callback;

public interface ViewDestroyListener {
	void destroyView();
}
