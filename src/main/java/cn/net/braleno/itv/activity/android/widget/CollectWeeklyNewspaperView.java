/*
 * Shows the favourite weekly newspapers read from CollectDao in a grid and opens
 * WeeklyNewspaperDetailActivity for the tapped one. The constructor does the first read, and
 * updateData rereads and passes the result to the same WeeklyNewspaperListAdapter. The public list
 * field refers to the newest read.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.WeeklyNewspaperDetailActivity;
import cn.net.braleno.itv.activity.adapter.WeeklyNewspaperListAdapter;
import cn.net.braleno.itv.callback.ViewDestroyListener;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.utils.GridImageLoader;

import java.util.List;

/**
 * 【文件名】CollectWeeklyNewspaperView.java
 * 【功能说明】收藏页的周报页: 收藏的周报网格, 点击进入周报详情
 */
public class CollectWeeklyNewspaperView extends RelativeLayout implements
		AdapterView.OnItemClickListener, ViewDestroyListener {

	/** 上下文 */
	private Context context;
	/** 收藏的周报, 最近收藏的在前 */
	public List list;
	/** 收藏数据访问 */
	private CollectDao collectStore;
	/** 周报适配器 */
	private WeeklyNewspaperListAdapter adapter;

	public CollectWeeklyNewspaperView(Context context, GridImageLoader imageLoader) {
		super(context);
		this.context = context;
		// Using the application context keeps the DAO from holding the activity.
		collectStore = new CollectDao(context.getApplicationContext());
		list = collectStore.queryCollectNewspapers();
		// The layout is inflated into this view, so the grid and empty text are its children and
		// findViewById finds them.
		LayoutInflater.from(context).inflate(R.layout.collect_grid, this, true);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setEmptyView(findViewById(R.id.empty_text));
		adapter = new WeeklyNewspaperListAdapter(context, list, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/** 重新读取收藏, 删除或新增收藏后调用 */
	public void updateData() {
		list = collectStore.queryCollectNewspapers();
		// Without this call the adapter would keep the old list object and the grid would not
		// change.
		adapter.setNewspapers(list);
	}

	/** The detail screen is told it comes from the favourites ("flag"). */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the adapter's newspapers, which match list after each update.
		context.startActivity(new Intent(context, WeeklyNewspaperDetailActivity.class)
				.putExtra("weeklyNewspaper", adapter.getWeeklyNewspaper(position)).putExtra("flag", true));
	}

	/** Nothing runs in the background here; the activity shuts the image loader down. */
	@Override
	public void destroyView() {
	}
}
