/*
 * Shows the saved movies in a grid so the user can pick and delete them. onCreate builds one
 * CollectDao and one GridImageLoader and hands both to the MovieDeleteAdapter behind the grid, so
 * the adapter reads and deletes through the same store the activity holds. One click listener
 * serves the back, select-all, delete and cancel controls. onDestroy shuts the image loader down
 * and drops the store.
 */
package cn.net.braleno.itv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.MovieDeleteAdapter;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.utils.GridImageLoader;

/**
 * 删除收藏列表页
 */
public class CollectMovieDeleteActivity extends BaseActivity
{
	private CollectDao store;

	private Button backButton;
	private Button cancelButton;

	private GridImageLoader imageLoader;
	private GridView movieGrid;
	MovieDeleteAdapter adapter;

	CheckBox selectAllBox;
	private Button deleteButton;

	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_movie_delete);

		// Created before any view is looked up; the same instance is attached to all four controls
		// at the end of onCreate.
		clickListener = new CollectMovieDeleteClickListener(this, (byte) 0);

		imageLoader=new GridImageLoader();
		store = new CollectDao(this.getApplicationContext());
		adapter = new MovieDeleteAdapter(this, store,imageLoader);

		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.title_collect_delete);

		backButton = (Button) this.findViewById(R.id.goback);
		movieGrid = (GridView) findViewById(R.id.gridview);
		movieGrid.setAdapter(adapter);

		selectAllBox = (CheckBox) findViewById(R.id.select_all_checkbox);
		deleteButton = (Button)findViewById(R.id.btn_delete);
		cancelButton = (Button)findViewById(R.id.btn_cancel);

		backButton.setOnClickListener(clickListener);
		selectAllBox.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	@Override
	protected void onDestroy() {
		imageLoader.shutdown();
		store = null;
		super.onDestroy();
	}

}
