/*
 * Caches one programme row's time, title and booking-button views so a recycled row can be bound
 * without further lookups.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ChannelProgramHolder {

	TextView playtimeView;

	TextView titleView;

	Button appointmentButton;

}
