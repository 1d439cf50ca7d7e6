/*
 * Holds the five text views of one billing row, so CostListAdapter can refill a recycled row from
 * its tag; owner is that adapter.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.TextView;

final class CostItemHolder
{
	/** 影片名称 */
	TextView        title;
	/** 节目原始时长 */
	TextView        rawDuration;
	/** 开始日期 */
	TextView        beginTime;
	/** 停留时长 */
	TextView        usedTime;
	/** 当前消费 */
	TextView        fee;

	final CostListAdapter owner;
	
	
	private CostItemHolder( CostListAdapter adapter )
	{
		owner = adapter;
	}
	
	
	CostItemHolder( CostListAdapter adapter, byte b )
	{
		this(adapter);
	}
}
