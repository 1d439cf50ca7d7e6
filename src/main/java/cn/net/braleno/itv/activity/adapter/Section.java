/*
 * Pairs a caption with the child adapter whose rows follow that caption's header row in
 * SectionAdapter.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.Adapter;

public final class Section
{
	final SectionAdapter owner;

	String  title;

	/** Section适配器 */
	public Adapter adapter;
	
	
	Section( SectionAdapter sectionAdapter, String caption, Adapter childAdapter )
	{
		owner = sectionAdapter;
		title = caption;
		adapter = childAdapter ;
	}
}
