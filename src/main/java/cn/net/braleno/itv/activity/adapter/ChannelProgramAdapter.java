/*
 * Shows one channel's programme list, one row per TvProgram with its play time, name and, when
 * enabled, a booking button. Booking state lives in each TvProgram.status: 0 hides the button, 1
 * offers booking and 2 offers cancelling. The constructor and updatePrograms set these values from
 * the current time and the channel's stored appointments. getView draws them, and one shared
 * AppointmentClickListener changes them on click and then calls notifyDataSetChanged.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.db.appointment.AppointmentDao;
import cn.net.braleno.itv.domain.TvProgram;
import cn.net.braleno.itv.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TV节目表BaseAdapter
 *
 */
public final class ChannelProgramAdapter extends BaseAdapter {

	/**
	 * Used to get the inflater, and also read by AppointmentClickListener to build its toasts.
	 */
	Context context;

	private LayoutInflater inflater;

	/**
	 * Package-visible so AppointmentClickListener can count, add and cancel appointments through
	 * it.
	 */
	AppointmentDao appointmentService;

	/**
	 * Raw list of TvProgram. Its elements' status fields are changed in place by this adapter and
	 * its listener.
	 */
	private List programs;

	private boolean showAppointment;

	/**
	 * Index of the first program that starts after the threshold time. It is Integer.MAX_VALUE
	 * when none does, so no row is marked bookable.
	 */
	private int startIndex;

	private AppointmentClickListener clickListener;

	/**
	 * When showAppointment is true, programs must hold at least one item, because its first
	 * element supplies the channel id for the appointment query. This loop does not reset status
	 * to 0 first, so rows before startIndex keep the status they arrived with.
	 */
	public ChannelProgramAdapter(Context context, AppointmentDao appointmentService, List programs, boolean showAppointment) {
		this.context = context;
		this.appointmentService = appointmentService;
		this.programs = programs;
		this.showAppointment = showAppointment;
		this.clickListener = new AppointmentClickListener(this);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 查询对应的预约信息
		if (this.showAppointment) {
			// 获取起始时间
			startIndex = indexOfTimeAfter(getThresholdTime());
			// 查询预约表
			ArrayList appointments = this.appointmentService.listByChannel(((TvProgram) programs.get(0)).channel.id);
			// 节目表循环
			for (int i = 0; i < programs.size(); i++) {
				TvProgram tvProgram = (TvProgram) programs.get(i);
				// 如果循环在起始时间的下标位置以上，就设置按钮状态
				if (i >= this.startIndex)
					tvProgram.status = 1;
				// 预约表循环和节目表循环比较
				for (TvProgram appoint : (ArrayList<TvProgram>) appointments) {
					// A program equal to any stored appointment is marked 2, which overrides the 1
					// set just above.
					if (appoint.equals(tvProgram)) {
						tvProgram.status = 2;
					}
				}
			}
		}
	}

	/**
	 * 根据当前时间得到数据source中的开始项.
	 */
	private int indexOfTimeAfter(String time) {
		// Rows with a null playTime are skipped. Times are compared as text, which orders them
		// correctly only when playTime has the same zero-padded HH:mm form as the threshold.
		// Example: threshold "20:10" with play times 19:00, 20:00 and 20:30 returns 2. Threshold
		// "24:00" matches no time and returns Integer.MAX_VALUE.
		int index = Integer.MAX_VALUE;
		for (int i = 0; i < programs.size(); i++) {
			TvProgram item = (TvProgram) programs.get(i);
			if (item.playTime != null && time.compareTo(item.playTime.trim()) < 0) {
				index = i;
				if (index <= 0) {
					index = 0;
				}
				break;
			}
		}
		return index;
	}

	private static String getThresholdTime() {
		// The threshold is now plus 10 minutes. A program can be booked only if it starts later
		// than that, matching the 10-minute lead time in AppointmentClickListener. It is read in
		// Beijing time, as DateUtils.parse reads the programme times there.
		long date = System.currentTimeMillis() + 10 * 60 * 1000L;
		// Past midnight it would read "00:0x" and offer every programme of the day; "24:00" offers none.
		return DateUtils.format("dd", date).equals(DateUtils.formatNow("dd")) ? DateUtils.format("HH:mm", date) : "24:00";
	}

	public TvProgram getProgram(int position) {
		return (TvProgram) programs.get(position);
	}

	/**
	 * 更新适配器的数据
	 *
	 * @param showAppointment
	 *            是否显示预约的信息
	 */
	public void updatePrograms(List programs, boolean showAppointment) {
		// Works like the constructor, but first resets every status to 0 so no booking state
		// carries over from an earlier list, then calls notifyDataSetChanged to redraw. The list
		// must again be non-empty when showAppointment is true.
		this.showAppointment = showAppointment;
		this.programs = programs;
		// 查询对应的预约信息
		if (this.showAppointment) {
			// 获取起始时间
			startIndex = indexOfTimeAfter(getThresholdTime());
			// 查询预约表
			ArrayList appointments = this.appointmentService.listByChannel(((TvProgram) this.programs.get(0)).channel.id);
			// 节目表循环
			for (int i = 0; i < this.programs.size(); i++) {
				TvProgram tvProgram = (TvProgram) this.programs.get(i);
				// 默认设置状态
				tvProgram.status = 0;
				// 如果循环在起始时间的下标位置以上，就设置按钮状态
				if (i >= this.startIndex)
					tvProgram.status = 1;
				// 预约表循环和节目表循环比较
				for (TvProgram appoint : (ArrayList<TvProgram>) appointments) {
					if (appoint.equals(tvProgram)) {
						tvProgram.status = 2;
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return programs == null ? 0 : programs.size();
	}

	@Override
	public Object getItem(int position) {
		return getProgram(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TvProgram program = getProgram(position);

		ChannelProgramHolder holder;
		// Rows are recycled: a new row is inflated only when none is passed in, and its views are
		// cached in a ChannelProgramHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ChannelProgramHolder();
			convertView = inflater.inflate(R.layout.channel_list_item, null);
			holder.playtimeView = (TextView) convertView.findViewById(R.id.item_playtime);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
			holder.appointmentButton = (Button) convertView.findViewById(R.id.item_button);
			convertView.setTag(holder);
		} else {
			holder = (ChannelProgramHolder) convertView.getTag();
		}

		holder.playtimeView.setText(program.playTime);
		holder.titleView.setText(program.name);

		// 动态设置预约按钮的文字与显示与否
		if (showAppointment) {
			// The row position is stored on the button at every bind, because a recycled button
			// may still carry an older row's position. A status other than 0, 1 or 2 leaves the
			// button as the recycled row last set it.
			switch (program.status) {
			case 0:
				holder.appointmentButton.setVisibility(View.GONE);
				break;
			case 1:
				holder.appointmentButton.setText("预约");
				holder.appointmentButton.setVisibility(View.VISIBLE);
				holder.appointmentButton.setTag(position);
				holder.appointmentButton.setOnClickListener(clickListener);
				break;
			case 2:
				holder.appointmentButton.setText("取消预约");
				holder.appointmentButton.setVisibility(View.VISIBLE);
				holder.appointmentButton.setTag(position);
				holder.appointmentButton.setOnClickListener(clickListener);
				break;
			default:
				break;
			}
		} else {
			// Without appointment display, the button is hidden on every row.
			holder.appointmentButton.setVisibility(View.GONE);
		}
		return convertView;
	}

}
