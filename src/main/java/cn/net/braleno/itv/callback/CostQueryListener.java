package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Category;

/**
 * Reports the bill a cost query got (null when it got none) together with the query's status.
 */
public interface CostQueryListener {
	void notifyChange(Category bill, int status);
}
