/*
 * Shows news dynamics in a list, each row giving a title and a background chosen by the item's
 * type string. The list passed to the constructor is kept, not copied, and addItems appends to
 * that same list and refreshes the view. getView builds each row once with a DynamicItemHolder
 * stored as its tag and refills recycled rows. The time text is cleared for the known types, and
 * only the type with a start-stop range may show a time.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.ItvDynamic;

import java.util.List;

/**
 * <b>类描述：</b>网络动态列表适配器
 */
public final class DynamicListAdapter extends BaseAdapter
{
    /** 上下文对象 */
    private Context context;

    /** 网络动态列表 */
    private List<ItvDynamic> items;

    
    /**
     * <b>描述：</b>构造方法
     */
    public DynamicListAdapter( Context context, List<ItvDynamic> itvDynamics )
    {
        this.context = context;
        items = itvDynamics;
    }

    
    /**
     * <b>描述：</b>获取网络动态实体
     */
    public final ItvDynamic getDynamic( int position )
    {
        return items.get(position);
    }
    
    /**
     * 添加表项
     * @param list
     */
    public final void addItems( List<ItvDynamic> list )
    {
    	// A null or empty list changes nothing and triggers no refresh.
    	if( list != null && !list.isEmpty() )
    	{
    		items.addAll(list);
    		// notifyDataSetChanged makes the list ask getCount again and redraw, so the appended
    		// rows appear.
    		notifyDataSetChanged();
    	}
    }

    
    @Override
    public final int getCount()
    {
        // A null list counts as empty.
        return ((items == null) ? 0 : items.size());
    }

    
    @Override
    public final Object getItem( int position )
    {
        return getDynamic(position);
    }

    
    @Override
    public final long getItemId( int position )
    {
        return position;
    }

    
    @Override
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        byte             b = 0;
        DynamicItemHolder holder;
        ItvDynamic        dynamic = getDynamic(position);
        View             view = convertView;

        if (view == null)
        {
        	view  = View.inflate(context, R.layout.itv_dynamic_list_item, null);
        	holder= new DynamicItemHolder(this, b);
            holder.title = (TextView) view.findViewById(R.id.item_text);
            holder.publicTime = (TextView) view.findViewById(R.id.item_public_time);
            // Later calls that receive this view as convertView read the holder back from the tag.
            view.setTag(holder);
        }
        else
        {
            holder = (DynamicItemHolder) view.getTag();
        }

        holder.title.setText(dynamic.title);
        // Each type is compared by calling equals on the constant, so an item with a null type
        // matches no branch and does not throw.
        if ("公告".equals(dynamic.type))
        {
            view.setBackgroundResource(R.drawable.bg_notice_selector);            
            holder.publicTime.setText("");
        }
        else if ("软文".equals(dynamic.type))
        {
            view.setBackgroundResource(R.drawable.bg_softfile_selector);
            holder.publicTime.setText("");
        }
        else if ("活动".equals(dynamic.type))
        {
            view.setBackgroundResource(R.drawable.bg_activity_selector);
            // The time is set only when both start and end are non-blank; otherwise it is cleared,
            // as a recycled row may hold the text of an earlier row.
            holder.publicTime.setText("");
            // Blank means null or whitespace only, so a start time made of spaces leaves the time
            // text empty.
            if ((dynamic.startTime != null) && (dynamic.startTime.trim().length() > 0))
                if ((dynamic.stopTime != null) && (dynamic.stopTime.trim().length() > 0))
                    holder.publicTime.setText("活动时间：" + dynamic.startTime + "-" + dynamic.stopTime);
        }
        else if ("预告".equals(dynamic.type))
        {
            view.setBackgroundResource(R.drawable.bg_advance_notice_selector);
            holder.publicTime.setText("");
        }
        else if ("看点".equals(dynamic.type))
        {
            view.setBackgroundResource(R.drawable.bg_focus_selector);
            holder.publicTime.setText("");
        }

        return view;
    }
}
