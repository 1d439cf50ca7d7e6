package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Category;

/**
 * Reports a category change together with a limitedPeriod value.
 */
public interface ChannelChangeListener {
	void notifyChange(Category category, int limitedPeriod);
}
