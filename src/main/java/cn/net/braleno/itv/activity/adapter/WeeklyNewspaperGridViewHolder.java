/*
 * Holds the views of both slots in one grid row; the unsuffixed fields belong to the left slot and
 * the "2" fields to the right.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WeeklyNewspaperGridViewHolder {

	final WeeklyNewspaperGridAdapter adapter;
    ImageView image;
    TextView title;
    TextView publishTime;
    
    ImageView image2;
    TextView title2;
    TextView publishTime2;

    WeeklyNewspaperGridViewHolder(final WeeklyNewspaperGridAdapter adapter) {
        this.adapter = adapter;
    }
}
