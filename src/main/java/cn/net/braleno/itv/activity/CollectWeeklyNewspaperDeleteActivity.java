/*
 * Shows the saved weekly papers in a grid so the user can select and delete them. onCreate creates
 * a CollectDao and a GridImageLoader and gives both to the WeeklyNewspaperDeleteAdapter that backs
 * the grid, so the adapter works on the same store the activity holds. The back, select-all,
 * delete and cancel controls all share one click listener. onDestroy shuts down the image loader
 * before the activity goes away.
 */
package cn.net.braleno.itv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.WeeklyNewspaperDeleteAdapter;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.utils.GridImageLoader;

/**
 * 周报删除
 */
public class CollectWeeklyNewspaperDeleteActivity extends BaseActivity
{
	private CollectDao store;

	private Button backButton;
	private GridView newspaperGrid;

	private GridImageLoader imageLoader;
	WeeklyNewspaperDeleteAdapter adapter;

	CheckBox selectAllBox;
	private Button deleteButton;
	private Button cancelButton;

	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_weeklynewspaper_delete);

		// Built before any view exists; onCreate attaches this one instance to all four controls
		// once they are found.
		clickListener = new CollectNewspaperDeleteClickListener(this, (byte) 0);
		
		imageLoader=new GridImageLoader();
		store = new CollectDao(this.getApplicationContext());
		adapter = new WeeklyNewspaperDeleteAdapter(this, store, imageLoader);

		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.title_collect_delete);

		backButton = (Button) this.findViewById(R.id.goback);
		newspaperGrid = (GridView) findViewById(R.id.gridview);
		newspaperGrid.setAdapter(adapter);

		selectAllBox = (CheckBox) findViewById(R.id.select_all_checkbox);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		backButton.setOnClickListener(clickListener);
		selectAllBox.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

	}

	@Override
	protected void onDestroy()
	{
		imageLoader.shutdown();
		super.onDestroy();
	}
}
