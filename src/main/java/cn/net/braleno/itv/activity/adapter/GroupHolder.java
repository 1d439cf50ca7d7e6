/*
 * Caches an expandable-list group row's title and arrow views for reuse by SettingListAdapter.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupHolder {

	TextView titleView;

	ImageView arrowImage;

}
