/*
 * Holds the icon, title, date and check box views of one WeeklyNewspaperDeleteAdapter row, with
 * owner set to that adapter.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class WeeklyNewspaperDeleteViewHolder
{
	/** 图标 */
	ImageView  icon;
	/** 内容标题 */
    TextView   title;
	/** 日期 */
    TextView   time;
	/** 选择 */
    CheckBox   checkBox;
    
    
    final WeeklyNewspaperDeleteAdapter owner;
    
    WeeklyNewspaperDeleteViewHolder( WeeklyNewspaperDeleteAdapter adapter )
    {
    	owner = adapter;
    }
}
