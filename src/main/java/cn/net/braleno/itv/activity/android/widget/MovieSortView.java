/*
 * Lists the movie categories passed in and, when one is tapped, opens QWeiboSearchActivity with
 * that category's title as the "query" extra. The list shows the empty-text view whenever the
 * adapter has no rows. destroyView cancels the download task if one is set and drops the list and
 * adapter references.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.task.FetchTopTask;
import cn.net.braleno.itv.activity.QWeiboSearchActivity;
import cn.net.braleno.itv.activity.adapter.MovieSortAdapter;
import cn.net.braleno.itv.domain.MovieSort;
import cn.net.braleno.itv.callback.ViewDestroyListener;

import java.util.ArrayList;

/**
 * 【文件名】MovieSortView.java
 * 【功能说明】影片分类界面
 *
 */
public class MovieSortView extends RelativeLayout implements
AdapterView.OnItemClickListener,  ViewDestroyListener {

	/** 上下文 */
	private Context context;
    /** 影片分类列表 */
    private ListView sortListView;
    /** 影片分类适配器 */
    private MovieSortAdapter adapter;
    /** 列表空数据时显示的视图 */
    private View emptyView;
    /** 影片分类集合 */
    private ArrayList movieSorts;
    /** 影片分类下载任务 */
    private FetchTopTask downMovieSortTask;

	/**
	 * The categories are stored before initialize, which hands them to the adapter.
	 */
	public MovieSortView(Context context,ArrayList movieSorts) {
		super(context);
		this.context = context;
		this.movieSorts = movieSorts;
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.movie_sort, this, true);
		emptyView = findViewById(R.id.empty_text);
		sortListView = (ListView) findViewById(R.id.listview);	
		// With the empty view registered, the list swaps to the empty text by itself when the
		// adapter has no rows.
		sortListView.setEmptyView(emptyView);
		adapter = new MovieSortAdapter(context,movieSorts);
		sortListView.setAdapter(adapter);
		// This view handles its own row taps through onItemClick.
		sortListView.setOnItemClickListener(this);
	}


	/*
	 * (non-Javadoc)
	 * @see cn.net.braleno.itv.callback.ViewDestroyListener#destroyView()
	 */
	@Override
	public void destroyView() {
		// The task is cancelled only when one has been assigned.
		if (downMovieSortTask != null) {
			downMovieSortTask.cancel(true);
		}
		sortListView = null;
	    adapter = null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// The category is looked up in the adapter by the tapped row's position.
		MovieSort sort = adapter.getMovieSort(position);
		Intent intent = new Intent(context,QWeiboSearchActivity.class);
		intent.putExtra("query", sort.title);
		context.startActivity(intent);
	}
		
   
}
