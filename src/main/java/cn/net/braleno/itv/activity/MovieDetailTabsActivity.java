/*
 * Shows one movie, passed as the "movie" parcelable extra, in a ViewPager of tab fragments.
 * Buttons go back, open the weibo post screen, share the introduction, and add or remove the movie
 * from the collection. Collection state lives in CollectDao under "t_collect_movie".
 * refreshCollectState reads it on every resume and after each toggle. The weibo fragment loads
 * when its tab at position 1 is selected, and again after an OAuth result with request code 10000
 * supplies a token. Choosing home in the menu sets the application's ready flag and finishes, and
 * onResume finishes whenever that flag is set, so screens behind close too as they resume.
 */
package cn.net.braleno.itv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.MovieDetailPagerAdapter;
import cn.net.braleno.itv.activity.base.BaseFragmentActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.utils.ImageLoader;
import cn.net.braleno.itv.utils.ToastUtils;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

public class MovieDetailTabsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener  {
	
    MovieDetailPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private ImageLoader imageLoader;
	Movie movie;
	private  Button backButton,weiboButton,shareButton,collectButton;
	
	private boolean fromCollection,collected;
	private CollectDao collectStore;
	
	/**
	 * Reads the stored state instead of flipping the flag, so collected and the button background
	 * always match the database, even after another screen changed it.
	 */
	final void refreshCollectState(){
		collected=collectStore.exists(movie.id, "t_collect_movie");
		if(collected){
			collectButton.setBackgroundResource(R.drawable.collect_cancel_selector);
		}else{
			collectButton.setBackgroundResource(R.drawable.collect_button_selector);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 10000 with RESULT_OK is handled. loadToken("qq") yields the token in token[0]
		// and the secret in token[1]. A null result leaves the weibo fragment untouched.
		if(requestCode==10000){
			if(resultCode==RESULT_OK){
				OAuthDao store=new OAuthDao(getApplicationContext());
				String[] token=store.loadToken("qq");
				if(token!=null){
					pagerAdapter.weiboView.setToken(token[0]);
					pagerAdapter.weiboView.setTokenSecret(token[1]);
					pagerAdapter.weiboView.setBindAccount(true);
					pagerAdapter.weiboView.firstLoad();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.post_weibo:
			startActivity(new Intent(this, QWeibo4PostActivity.class).putExtra("keyword", movie.name));
			break;
		case R.id.share:	
			// Sharing needs the introduction fragment to have finished loading and to hold
			// content. Each unmet condition shows its own toast and stops before the dialog.
			if(pagerAdapter.detailView.isLoading){
				ToastUtils.showToastText(getApplicationContext(), "正在获取内容,请稍候...", Toast.LENGTH_SHORT);
				break;
			}
	
			if(pagerAdapter.detailView.movieIntroduction==null){
				ToastUtils.showToastText(getApplicationContext(), "暂无内容可以分享",Toast.LENGTH_SHORT);
				break;
			}
			MovieShareDialogListener shareListener=new MovieShareDialogListener(this);
			new AlertDialog.Builder(this).setTitle("分享").setItems(R.array.share_list,shareListener).setNegativeButton("取消", new MovieDialogCancelListener(this)).show();
			break;
		case R.id.collect:
			// After each delete or add, refreshCollectState re-reads the database and the toast
			// follows that state. A write that left the row unchanged is therefore reported as a
			// failure, and so is any exception.
			if(collected){
				try{
					collectStore.deleteById(movie.id, "t_collect_movie");
					refreshCollectState();
					if(collected){
						ToastUtils.showToast(getApplicationContext(), R.string.fail_cancel_collect);
					}else{
						ToastUtils.showToast(getApplicationContext(), R.string.success_cancel_collect);
					}
				}catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(getApplicationContext(), R.string.fail_cancel_collect);
				}
			}else{
				try{
					collectStore.addMovie(movie);
					refreshCollectState();
					if(collected){
						ToastUtils.showToast(getApplicationContext(), R.string.success_collect);
					}else{
						ToastUtils.showToast(getApplicationContext(), R.string.fail_collect);
					}
				}catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(getApplicationContext(), R.string.fail_collect);
				}
			}
			
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_detail_tabs);
		
		movie=getIntent().getParcelableExtra("movie");
		if(movie==null||movie.id<0){
			finish();
		}
		collectStore=new CollectDao(getApplicationContext());
		// When "flag" is true, onCreateOptionsMenu leaves out the collection item.
		fromCollection=getIntent().getBooleanExtra("flag",false);
		
		imageLoader=new ImageLoader();
		pagerAdapter=new MovieDetailPagerAdapter(getSupportFragmentManager(),this,movie,new MovieDetailLoadListener(this),imageLoader);
		
		((TextView)findViewById(R.id.title)).setText(R.string.title_movie_detail);
		
		backButton=(Button)findViewById(R.id.goback);
		weiboButton=(Button)findViewById(R.id.post_weibo);
		shareButton=(Button)findViewById(R.id.share);
		collectButton=(Button)findViewById(R.id.collect);
		
		viewPager=(ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		
		pageIndicator=(TabPageIndicator)findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
	
		backButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		pageIndicator.setOnPageChangeListener(this);
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(!fromCollection){
			menu.add(0, 1, 0, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect);
		}
		menu.add(0, 2, 0, "设置").setIcon(R.drawable.ic_menu_setting);
		menu.add(0, 0, 0, "首页").setIcon(R.drawable.ic_menu_home);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Shuts down the image loader that was handed to the pager adapter, then releases the
		// adapter.
		imageLoader.shutdown();
		pagerAdapter.releaseViews();
		movie=null;
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId())
		{
		// The menu ids are 0 for home, 1 for collection and 2 for settings, matching
		// onCreateOptionsMenu.
		case 0:
			((ITVApplication) getApplication()).setReady(true);
			finish();
			break;
		case 1:
			Intent intent=new Intent(this,CollectTabsActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case 2:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	int currentPage=0;

	@Override
	public void onPageSelected(int position) {
		// Position 1 is the weibo tab, and firstLoad is called each time that tab is selected.
		currentPage=position;
		switch (currentPage) {
		case 1:
			pagerAdapter.weiboView.firstLoad();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		if(((ITVApplication) getApplication()).isReady()){
			finish();
		}
		// Refreshing on resume picks up collection changes made while this screen was in the
		// background.
		refreshCollectState();
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved.
	}

}
