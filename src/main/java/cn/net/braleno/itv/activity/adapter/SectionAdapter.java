package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.domain.Channel;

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

    protected Context context;

    protected SectionAdapter( Context context )
    {
        this.context = context;
    }

    /**
     * A plain caption row; a recycled header is only given the new caption.
     */
    protected View getHeaderView( String caption, View convertView )
    {
        TextView header = (TextView) convertView;
        if (header == null)
        {
            header = new TextView(context);
            header.setPadding(12, 6, 12, 6);
            header.setBackgroundColor(Color.DKGRAY);
            header.setTextColor(Color.WHITE);
        }
        header.setText(caption);
        return header;
    }

    /**
     * Whether the rows of a section can be clicked or dragged; none can unless a subclass says so.
     */
    public boolean isSectionEnabled( int section )
    {
        return false;
    }

    public Section[] getSections()
    {
        return sections.toArray(new Section[sections.size()]);
    }

    /**
     * The section a list position falls in. A position on the next section's header, or one past
     * the last row, counts as the end of this section, so that a row dropped there is appended.
     */
    public int getSectionForPosition( int position )
    {
        int i = position;
        for (int s = 0; s < sections.size(); s++)
        {
            int count = sections.get(s).adapter.getCount();
            if (i <= count + 1)
                return s;
            i = i - count - 1;
        }
        return sections.size() - 1;
    }

    /**
     * The index within its section of a list position: -1 for the header, count for the end (see
     * getSectionForPosition).
     */
    public int getPositionInSectionForPosition( int position )
    {
        int i = position;
        for (int s = 0; s < sections.size() - 1; s++)
        {
            int count = sections.get(s).adapter.getCount();
            if (i <= count + 1)
                break;
            i = i - count - 1;
        }
        return i - 1;
    }

    public void removeChannel( int section, int position )
    {
        ((ChannelListAdapter) sections.get(section).adapter).remove(position);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the index in the section; the header index -1 inserts first.
     */
    public void addChannel( Channel channel, int section, int position )
    {
        ((ChannelListAdapter) sections.get(section).adapter).add(Math.max(position, 0), channel);
        notifyDataSetChanged();
    }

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
        // Header rows cannot be clicked, nor rows of a section that is not enabled.
        return (getItemViewType(position) != headerViewType) && isSectionEnabled(getSectionForPosition(position));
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
