/*
 * Lists stored program appointments. On creation it loads all records through the DAO and hands
 * both the DAO and the list to the adapter. A placeholder view shows when the list is empty. While
 * the activity lives, it listens for the program-appointment-received broadcast, registered in
 * onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package cn.net.braleno.itv.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.TvProgramAdapter;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.AppointmentDao;

import java.util.ArrayList;

/**
 * 显示节目预约列表的Activity
 */
public class AppointmentListActivity extends BaseActivity implements View.OnClickListener
{
	ArrayList         appointments;
	private ListView  listView;
	AppointmentDao    store;
	TvProgramAdapter  adapter;
	private Button    goBackButton;
	private AppointmentReceiver receiver;
	private View emptyView;
	
	@Override
	public void onClick(View v) {
		// Only the back button gets this listener, so any click here closes the screen.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_program_appointment_list);
		
		//创建广播接收器
		receiver = new AppointmentReceiver(this, (byte) 0);
		
		//初始化数据库访问对象
		store = new AppointmentDao(getApplicationContext());
		appointments = store.listAll();
		
		goBackButton   = (Button)findViewById(R.id.goback);
		TextView title = (TextView)findViewById(R.id.title);
		
		title.setText(R.string.title_appointment_list);
		
		listView = (ListView) findViewById(R.id.listview);
		
		// The adapter receives the same DAO instance this activity opened, not a separate one.
		adapter = new TvProgramAdapter(this, store, appointments);
		listView.setAdapter(adapter);

		emptyView = findViewById(R.id.empty_text);
		// The ListView hides itself and shows this view whenever the adapter reports no rows.
		listView.setEmptyView(emptyView);
		
		goBackButton.setOnClickListener(this);
		
		//注册广播接收器
		registerReceiver(receiver, new IntentFilter("itv.receiver.action.PROGRAM_APPOINTMENT_RECEIVED"));
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws, so this relies on onCreate
		// having reached the registration.
		unregisterReceiver(receiver);
		store = null;
		super.onDestroy();
	}
}
