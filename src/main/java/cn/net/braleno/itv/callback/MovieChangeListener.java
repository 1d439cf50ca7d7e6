/*
 * Listener notified with a MovieDetail object and an integer result code.
 */
package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.MovieDetail;

public interface MovieChangeListener {
	void notifyChange(MovieDetail movieDetail, int resultCode);
}
