/*
 * Caches the title and button views of one expandable-list child row for reuse.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ChildHolder {

	TextView titleView;

	Button button;

}
