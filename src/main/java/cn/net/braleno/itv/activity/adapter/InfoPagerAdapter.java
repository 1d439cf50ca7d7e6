/*
 * Supplies the two pages of a program's info pager, a basic info view and a cost list view, each
 * wrapped in an ItvInfoFragment, along with their captions for the title indicator.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.net.braleno.itv.activity.android.widget.ItvCostlistView;
import cn.net.braleno.itv.activity.android.widget.ItvInfoFragment;
import cn.net.braleno.itv.activity.android.widget.ItvInfoView;
import cn.net.braleno.itv.domain.ProgramInfo;

import com.viewpagerindicator.TitleProvider;

/**
 * Two-page fragment adapter; getItem(int) builds the page and getCount() gives the page count.
 */
public final class InfoPagerAdapter extends FragmentPagerAdapter implements TitleProvider
{
	/**
	 * Each public field holds the view built by the latest getItem call for its page and is
	 * replaced whenever that page is built again.
	 */
	public ItvCostlistView costListView;
	public ItvInfoView infoView;
	private static final String[] titles = new String[] { "iTV基本信息", "iTV消费清单" };
	private ProgramInfo itvInfo;
	private Context context;
	
	public InfoPagerAdapter(FragmentManager fm, Context context, ProgramInfo itvInfo)
	{
		super(fm);
		this.context = context;
		this.itvInfo = itvInfo;
	}

	@Override
	public Fragment getItem(int index) 
	{
		Fragment fragment = null;
		
		// Indexes other than 0 and 1 return null.
		switch(index)
		{
			case 0:
				infoView = new ItvInfoView(context, itvInfo);
				fragment = ItvInfoFragment.newInstance(infoView);
				break;
				
			case 1:
				costListView = new ItvCostlistView(context, itvInfo);
				fragment = ItvInfoFragment.newInstance(costListView);
				break;
				
			default:
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return titles.length;
	}

	@Override
	public String getTitle(int position) 
	{
		// The caption order matches the page indexes used in getItem.
		return titles[position];
	}

}
