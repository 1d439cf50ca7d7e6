/*
 * Shows billing records in a list, one row per element of a raw list, each cast to BillItem.
 * getView inflates a row only when none is offered for reuse and keeps its five text views in a
 * CostItemHolder stored as the view's tag. A reused row gets its holder back from that tag and is
 * then filled with the record at the requested position.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.BillItem;

import java.util.List;

public final class CostListAdapter extends BaseAdapter
{
	/** 界面组件 */
    private LayoutInflater inflater;
    
    /** 消费记录列表 */
    private List           items;

    
    public CostListAdapter( Context context, List list )
    {
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    
    private BillItem getCostItem( int position )
    {
        // Throws ClassCastException if the element at that position is not a BillItem.
        return (BillItem) items.get(position);
    }

    
    /**
     * A null list reads as empty, so the list shows no rows instead of failing.
     */
    public final int getCount(){ return (items == null ? 0 : items.size()); }

    
    public final Object getItem( int position )
    {
        return getCostItem(position);
    }

    
    public final long getItemId( int position )
    {
        return position;
    }

    
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        byte           b = 0;
        CostItemHolder holder;
        BillItem       bill  = getCostItem(position);
        View           view  = convertView;
        
        if (view == null)
        {
            holder = new CostItemHolder(this, b);
            // With no parent given, the layout attributes on the row's root element are not
            // applied.
            view = inflater.inflate(R.layout.itv_costlist_item, null);
            holder.title = (TextView) view.findViewById(R.id.item_text);
            holder.rawDuration = (TextView) view.findViewById(R.id.item_raw_duration);
            holder.beginTime = (TextView) view.findViewById(R.id.item_begion_time);
            holder.usedTime = (TextView) view.findViewById(R.id.item_used_time);
            holder.fee = (TextView) view.findViewById(R.id.item_fee);
            // The tag keeps the holder with the view, so a recycled row skips the findViewById
            // lookups.
            view.setTag(holder);
        }
        else
        {
            holder = (CostItemHolder) view.getTag();
        }

        // The remark is added in parentheses only when it is non-null and non-empty: name A with
        // remark B shows A(B), and with an empty remark just A. A null name shows as the text
        // null.
        holder.title.setText(String.valueOf(bill.programName)
                                        + ((bill.remark != null) && !"".equals(bill.remark) ? "(" + bill.remark + ")" : ""));
        holder.rawDuration.setText(String.valueOf(bill.rawDuration) + "(秒)");
        holder.beginTime.setText(bill.beginTime);
        holder.usedTime.setText(String.valueOf(bill.usedTime) + "(秒)");
        holder.fee.setText(bill.fee);
        return view;
    }
}
