/*
 * Shows movie categories in a GalleryFlow, first from the local MovieCategoryDao cache and then
 * from a CategoryListTask that reports back through onResult. onCreate fills the gallery from the
 * cache when it has rows, and it always starts a network load. onResult swaps in fresh data. On
 * failure it keeps whatever is already shown and reveals the error view only if nothing is.
 * Tapping the error view repeats the load, and tapping a category opens MovieListActivity with
 * that category's id and name.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.GalleryAdapter;
import cn.net.braleno.itv.activity.android.widget.GalleryFlow;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.ItemListCallback;
import cn.net.braleno.itv.db.appointment.ImageDao;
import cn.net.braleno.itv.db.appointment.MovieCategoryDao;
import cn.net.braleno.itv.domain.ChannelKey;
import cn.net.braleno.itv.task.CategoryListTask;

import java.util.List;

public class MovieCategoryActivity extends BaseActivity implements
		ItemListCallback, View.OnClickListener, AdapterView.OnItemClickListener {
	private GalleryFlow galleryView;
	private GalleryAdapter adapter;
	private View loadingBar;
	private View errorView;
	private CategoryListTask loadTask;
	private MovieCategoryDao categoryCache;
	private ImageDao imageStore;

	/**
	 * The result codes are handled as follows. -1 only hides the loading bar. 0 replaces the
	 * adapter with the new list, releasing the old adapter first. 98 drops the adapter and empties
	 * the gallery, then falls through to the error check. Any other code shows the error view only
	 * when no adapter exists, so cached categories stay on screen after a failed refresh.
	 */
	@Override
	public final void onResult(List data, int resultCode) {
		
		loadingBar.setVisibility(View.GONE);
		
		switch (resultCode) {
		case -1:
			break;
		case 0:
			if (adapter != null) {
				adapter.release();
			}
			adapter = new GalleryAdapter(this, data,imageStore);
			galleryView.setAdapter(adapter);
			// Picks a start position near the middle of the int range that is a multiple of the
			// real count. For example, with 5 categories 1073741823 % 5 = 3, giving 1073741820.
			// An empty list (the server's categories all gone) has no position to pick.
			if (adapter.getRealCount() > 0)
				galleryView.setSelection((Integer.MAX_VALUE / 2)
						- ((Integer.MAX_VALUE / 2) % adapter.getRealCount()));
			break;
		case 98:
			if (adapter != null) {
				adapter.release();
				adapter = null;
			}
			galleryView.setAdapter(null);
			// falls through
		default:
			if (adapter == null) {
				errorView.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		loadingBar.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadTask = new CategoryListTask(this,categoryCache);
		loadTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_gallery);
		
		((TextView)findViewById(R.id.title)).setText(R.string.title_category);
		categoryCache=new MovieCategoryDao(getApplicationContext());
		imageStore=new ImageDao(getApplicationContext());
		galleryView=(GalleryFlow)findViewById(R.id.galleryview);
		loadingBar=findViewById(R.id.loadingbar);
		errorView=findViewById(R.id.loaderror);
		galleryView.setOnItemClickListener(this);
		errorView.setOnClickListener(this);
		
		// The cache is read before the first network load so saved categories appear at once, and
		// the loading bar shows only when nothing was cached.
		List cache=categoryCache.queryCategories();
		if(!cache.isEmpty()){
			adapter=new GalleryAdapter(this,cache,new ImageDao(getApplicationContext()));
			galleryView.setAdapter(adapter);
			galleryView.setSelection((Integer.MAX_VALUE / 2)
					- ((Integer.MAX_VALUE / 2) % adapter.getRealCount()));
		}
		
		if(adapter==null){
			loadingBar.setVisibility(View.VISIBLE);
		}else{
			loadingBar.setVisibility(View.GONE);
		}
		loadTask = new CategoryListTask(this,categoryCache);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		if(loadTask!=null)loadTask.cancel(true);
		if(adapter!=null){
			adapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		ChannelKey key=adapter.getItemAt(position);
		// "cid" and "cname" are the extras MovieListActivity reads, and that screen closes itself
		// when "cid" is missing.
		startActivity(new Intent(this,MovieListActivity.class).putExtra("cid", key.id).putExtra("cname", key.name));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses are not handled here.
		return false;
	}
	
	@Override
	protected void onResume() {
		if(adapter!=null)adapter.retryLoad();
		super.onResume();
	}
	
	

}
