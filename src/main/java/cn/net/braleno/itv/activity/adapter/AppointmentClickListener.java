/*
 * Handles a tap on a programme row's booking button. It finds the TvProgram from the button's
 * position tag, books or cancels it through the adapter's AppointmentDao, updates its status,
 * shows a toast and then redraws the list.
 */
package cn.net.braleno.itv.activity.adapter;

import android.view.View;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.TvProgram;
import cn.net.braleno.itv.utils.DateUtils;
import cn.net.braleno.itv.utils.ToastUtils;

/**
 * 逻辑：
 * 1、点击预约，如果没超过限制数量且节目未开始，就设置预约，TvProgram.status为2
 * 2、点击取消，根据节目是否已开始设置TvProgram.status为1或0
 *
 */
final class AppointmentClickListener implements View.OnClickListener {

	final ChannelProgramAdapter adapter;

	AppointmentClickListener(ChannelProgramAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// The tag is the row position that ChannelProgramAdapter.getView sets on the button each
		// time it binds the row.
		int position = (Integer) view.getTag();
		TvProgram program = adapter.getProgram(position);
		switch (program.status) {
		case 1:
			// At most 20 appointments are allowed, counted by count.
			if (adapter.appointmentService.count() < 20) {
				// time is the delay from now until 10 minutes before the start. A program starting
				// 30 minutes from now gives 1,200,000 ms. One starting in 5 minutes gives a
				// negative value and is refused.
				long time = DateUtils.parse(program.playTime.trim()).getTime() - System.currentTimeMillis()
						- (10 * 60 * 1000L);
				if (time > 0L) {
					adapter.appointmentService.addAppointment(program, time);
					program.status = 2;
					ToastUtils.showToastText(
							adapter.context,
							String.format(adapter.context.getText(R.string.appointment_alert_string).toString(), program.name), Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(adapter.context, R.string.appointment_alert_noshow);
				}
			} else {
				ToastUtils.showToast(adapter.context, R.string.appointment_count_outofbound);
			}
			break;
		case 2:
			adapter.appointmentService.cancelAlarm(program);
			// 设置预约按钮的显示状态
			long time = DateUtils.parse(program.playTime.trim()).getTime() - System.currentTimeMillis() - (10 * 60 * 1000);
			// A program still more than 10 minutes away can be booked again (1). Otherwise its
			// button is hidden (0).
			if (time > 0L) {
				program.status = 1;
			} else {
				program.status = 0;
			}
			ToastUtils.showToast(adapter.context, R.string.appointment_cancel_alert_string);
			break;
		default:
			break;
		}
		// Redraw so that every button shows its program's new status.
		adapter.notifyDataSetChanged();
	}
}
