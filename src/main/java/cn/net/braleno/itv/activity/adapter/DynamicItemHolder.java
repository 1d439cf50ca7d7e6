/*
 * Caches the title and time text views of one dynamic row, stored as the row's tag by
 * DynamicListAdapter.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.TextView;

final class DynamicItemHolder
{
	/** 动态标题 */
	TextView        title;
	/** 时间 */
	TextView        publicTime;

	final DynamicListAdapter owner;
	
	
	private DynamicItemHolder( DynamicListAdapter adapter )
	{
		owner = adapter;
	}
	
	
	DynamicItemHolder( DynamicListAdapter adapter, byte b )
	{
		this(adapter);
	}
}
