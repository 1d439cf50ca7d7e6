package cn.net.braleno.itv.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, with a header row before each section.
 */
public abstract class SectionAdapter extends BaseAdapter
{
    /**
     * Type 0 is reserved for headers; child types are shifted up past it and past the earlier
     * sections' types.
     */
    private static int       headerViewType    = 0;

    private List<Section>    sections          = new ArrayList<Section>();

    protected abstract View getHeaderView( String caption, View convertView );

    
    public final void addSection( String caption, Adapter adapter )
    {
        sections.add(new Section(this, caption, adapter));
    }

    
    public int getCount()
    {
        int count = 0;
        for (Section section : sections)
        {
            // Adds one for the header row of each section.
            count = count + section.adapter.getCount() + 1;
        }
        return count;
    }

    public Object getItem( int i )
    {
        for (Section section : sections)
        {
            // Position 0 within a section is its header; the Section itself is returned as the
            // item.
            if (i == 0)
                return section;
            int size = section.adapter.getCount() + 1;
            if (i < size)
                return section.adapter.getItem(i - 1);
            i = i - size;
        }
        
        return null;
    }

    
    public long getItemId( int i )
    {
        return i;
    }

    public int getViewTypeCount()
    {
        // One type for headers plus every child's type count; it must stay fixed once the list is
        // shown.
        int count = 1;
        for (Section section : sections)
        {
            count = count + section.adapter.getViewTypeCount();
        }
        return count;
    }

    
    public boolean isEnabled( int position )
    {
        // Header rows cannot be clicked.
        return (getItemViewType(position) != headerViewType);
    }

    
    public int getItemViewType( int i )
    {
        int type = headerViewType + 1;
        for( Section section : sections)
        {
            if (i == 0)
                return headerViewType;
            
            int size = section.adapter.getCount() + 1;
            if (i < size)
                return type + section.adapter.getItemViewType(i - 1);

            i = i - size;
            // Shifts types past this section. Example: with a header at 0 and section A having 2
            // types, A uses 1-2 and section B starts at 3.
            type = type + section.adapter.getViewTypeCount();
        }
        
        // Returned only for a position past the end.
        return -1;
    }

    public View getView( int i, View convertView, ViewGroup parent )
    {
        for (Section section : sections)
        {
            if (i == 0)
            {
                // A recycled convertView may come from any row of the same type, so headers get
                // header views only.
                return getHeaderView(section.title, convertView);
            }
            
            int size = section.adapter.getCount() + 1;
            if (i < size)
                return section.adapter.getView(i - 1, convertView, parent);

            i = i - size;
        }
        
        return null;
    }
}
