/*
 * Shows one weekly newspaper issue as a swipeable gallery of pages. The pages are fetched by
 * FetchPartTask, which reports back through onResult. Page images arrive one at a time through
 * notifyChangeImage, which puts them into the neighbouring gallery items and keeps the current
 * page's bitmap for saving. The loading and noImages flags decide whether share and download may
 * proceed, and downloadState with currentBitmap decides whether a save is possible. The collected
 * state is reread from CollectDao on every resume and after each add or delete; dispatchTouchEvent
 * passes mostly horizontal drags to the gallery, and the D-pad pages or scrolls.
 */
package cn.net.braleno.itv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.PageGalleryAdapter;
import cn.net.braleno.itv.activity.android.widget.PageGalleryItem;
import cn.net.braleno.itv.activity.android.widget.StandardGallery;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.callback.SectionListCallback;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.domain.NewspaperPart;
import cn.net.braleno.itv.domain.WeeklyNewspaper;
import cn.net.braleno.itv.task.FetchPartTask;
import cn.net.braleno.itv.utils.BitmapUtils;
import cn.net.braleno.itv.utils.GalleryImageLoader;
import cn.net.braleno.itv.utils.StorageUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.util.List;

/**
 * 新闻期刊详情界面，可滑动查看每期内容，并提供分享、收藏、图片保存功能
 */
public class WeeklyNewspaperDetailActivity extends BaseActivity implements
	View.OnClickListener, ImageChangeListener, SectionListCallback {

    /**
     * Stays true until onResult receives a non-empty list, and is set back to true when the list
     * is empty.
     */
    private boolean noImages = true;//默认无图
    private Button goBackButton;
    private View errorView;
    private TextView errorTips;
    private View loadingBar;
    private FetchPartTask loadTask; //加载新闻期刊详情的异步任务
    /**
     * True from onCreate, and again after a retry, until onResult arrives. While it is set,
     * touches go straight to super and share and download only show a wait toast.
     */
    private boolean loading = true; //是否正在加载数据
    /**
     * Start point of the current gesture, recorded on ACTION_DOWN and used to judge the direction
     * of later moves.
     */
    private float downX;//用于记录touch事件发生时的位置值
    private float downY;//用于记录touch事件发生时的位置值
    private Button collectButton;//收藏按钮
    private Button shareButton;//分享按钮
    /**
     * Changed only by refreshCollectState, which rereads the store.
     */
    private boolean collected;//是否存在收藏记录
    private Button downloadButton;//下载图片按钮
    PageGalleryAdapter pageAdapter;
    private StandardGallery gallery;
    private CollectDao collectStore;
    WeeklyNewspaper newspaper;//当前新闻期刊
    /**
     * When true, the menu omits the favourites entry.
     */
    private boolean fromCollection; //是否来自收藏

    /**
     * 刷新收藏按钮的显示状态
     */
    private void refreshCollectState() {
	// Looks up this id in the weekly-newspaper collection table and picks the button
	// background to match.
	collected = collectStore.exists(newspaper.id,
		"t_collect_weeklynewspaper");
	if (collected) {
	    collectButton.setBackgroundResource(R.drawable.collect_cancel_selector);
	} else {
	    collectButton.setBackgroundResource(R.drawable.collect_button_selector);
	}
    }

    @Override
    public final void onResult(List sections, int resultCode) {
	// Cleared on every outcome, so touch routing and the buttons unlock even after an error.
	loading = false;
	loadingBar.setVisibility(View.GONE);
	switch (resultCode) {
	case 0:
	    if (sections == null || sections.isEmpty()) {
		errorTips.setText(R.string.error_nodata);
		errorView.setVisibility(View.VISIBLE);
		noImages = true;
	    } else {
		noImages = false;
		// Upper bound used by D-pad right navigation.
		pageCount = sections.size();
		// Each successful result builds a new adapter that replaces any earlier one.
		pageAdapter = new PageGalleryAdapter(this, sections);
		gallery.setAdapter(pageAdapter);
	    }
	    break;
	default:
	    // A failed load leaves noImages as it was; clicking the error view retries.
	    errorTips.setText(R.string.error_nonet);
	    errorView.setVisibility(View.VISIBLE);
	    break;
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	// Every event still reaches super, so child views receive it; the gallery gets a copy in
	// addition.
	boolean consume = false;
	if (!loading) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		downX = event.getX();
		downY = event.getY();
	    }

	    if (event.getAction() == MotionEvent.ACTION_MOVE) {
		float deltaX = event.getX() - downX;
		float deltaY = event.getY() - downY;

		//纵向与横向滑动距离之比小于0.75时，才认为是在切换图片
		if (Math.abs(deltaY / deltaX) < 0.75f) {
		    gallery.onTouchEvent(event);
		}
		consume = super.dispatchTouchEvent(event);
	    } else {
		// Down, up and cancel always reach the gallery, so it sees the whole gesture even when
		// some moves were withheld.
		gallery.onTouchEvent(event);
		consume = super.dispatchTouchEvent(event);
	    }
	} else {
	    consume = super.dispatchTouchEvent(event);
	}
	return consume;
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	switch (id) {
	case R.id.goback:
	    finish();
	    break;
	case R.id.loaderror: //加载错误重新加载内容
	    // A new task instance is needed because an AsyncTask can execute only once.
	    loading = true;
	    loadingBar.setVisibility(View.VISIBLE);
	    errorView.setVisibility(View.GONE);
	    loadTask = new FetchPartTask(this, newspaper.id);
	    loadTask.execute();
	    break;
	case R.id.share: //分享功能
	    if (loading) {
		ToastUtils.showToastText(getApplicationContext(), "正在获取内容,请稍候...",
			Toast.LENGTH_SHORT);
	    } else {
		if (noImages) {
		    ToastUtils.showToastText(getApplicationContext(), "暂无图片可以分享",
			    Toast.LENGTH_SHORT);
		} else {
		    new AlertDialog.Builder(this)
			    .setTitle("分享")
			    .setItems(R.array.share_list,
				    new ShareDialogClickListener(this))
			    .setNegativeButton("取消", new CancelDialogClickListener(this))
			    .show();
		}
	    }
	    break;
	case R.id.collect: //收藏功能                             
	    // Success is judged by rereading the store after the change rather than by a return value.
	    // For example, if the record still exists after deleteById, the cancel-failed toast is
	    // shown.
	    if (collected) {
		try {
		    collectStore.deleteById(newspaper.id,
			    "t_collect_weeklynewspaper");
		    refreshCollectState();
		    if (collected) {
			ToastUtils.showToastText(getApplicationContext(),
				getResources().getString(
					R.string.fail_cancel_collect),
				Toast.LENGTH_SHORT);
		    } else {
			ToastUtils.showToastText(getApplicationContext(),
				getResources().getString(
					R.string.success_cancel_collect),
				Toast.LENGTH_SHORT);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    ToastUtils.showToastText(getApplicationContext(),
			    getResources().getString(
				    R.string.fail_cancel_collect),
			    Toast.LENGTH_SHORT);
		}
	    } else {
		try {
		    collectStore.addWeeklyNewspaper(newspaper);
		    refreshCollectState();
		    if (collected) {
			ToastUtils.showToastText(getApplicationContext(),
				getResources()
					.getString(R.string.success_collect),
				Toast.LENGTH_SHORT);
		    } else {
			ToastUtils.showToastText(getApplicationContext(),
				getResources().getString(R.string.fail_collect),
				Toast.LENGTH_SHORT);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    ToastUtils.showToastText(getApplicationContext(),
			    getResources().getString(R.string.fail_collect),
			    Toast.LENGTH_SHORT);
		}
	    }
	    break;
	case R.id.image_download: //下载配图功能
	    if (loading) {
		ToastUtils.showToastText(getApplicationContext(),
			"正在获取内容,请稍候...", Toast.LENGTH_SHORT);
	    } else {
		if (noImages) {
		    ToastUtils.showToastText(getApplicationContext(),
			    "暂无图片可以下载", Toast.LENGTH_SHORT);
		} else {
		    // STATE_NONE means the current page's image has not arrived yet, and STATE_FAIL means
		    // it came back empty.
		    switch (downloadState) {
		    case STATE_NONE:
			ToastUtils.showToastText(getApplicationContext(),
				"正在加载图片,请稍候再试...", Toast.LENGTH_SHORT);
			break;
		    case STATE_FAIL:
			ToastUtils.showToastText(getApplicationContext(),
				"下载的图片不存在", Toast.LENGTH_SHORT);
			break;
		    case STATE_OK:
			if (currentBitmap != null) {
			    // saveJpg writes currentBitmap as JPEG and adds ".jpg" to any other name, so the
			    // name takes that extension and the toast shows the file written.
			    String fileName = StorageUtils.generateFileName("jpg");
			    if (BitmapUtils.saveJpg(fileName,
				    currentBitmap)) {
				ToastUtils.showToastText(
					getApplicationContext(),
					"成功下载到"
						+ BitmapUtils.downloadDir
						+ fileName,
					Toast.LENGTH_LONG);
			    } else {
				ToastUtils.showToastText(
					getApplicationContext(),
					"下载图片失败", Toast.LENGTH_SHORT);
			    }
			} else {
			    ToastUtils.showToastText(getApplicationContext(),
				    "下载图片失败", Toast.LENGTH_SHORT);
			}
			break;
		    }
		}
	    }
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.weeklynewspaper_detail);

	// A missing issue or a negative id finishes the activity.
	newspaper = getIntent().getParcelableExtra("weeklyNewspaper");
	if (newspaper == null || newspaper.id < 0) {
	    finish();
	    return;
	}
	imageLoader = new GalleryImageLoader(this, (byte) 0);
	// Decides in onCreateOptionsMenu whether the favourites entry is offered.
	fromCollection = getIntent().getBooleanExtra("flag", false);
	collectStore = new CollectDao(getApplicationContext());

	TextView title = (TextView) findViewById(R.id.title);
	title.setText(R.string.title_weeklynewspaper_detail);

	goBackButton = (Button) findViewById(R.id.goback);
	errorView = findViewById(R.id.loaderror);
	errorTips = (TextView) findViewById(R.id.loaderror_tips);
	gallery = (StandardGallery) findViewById(R.id.galleryview);
	loadingBar = findViewById(R.id.loadingbar);
	downloadButton = (Button) findViewById(R.id.image_download);
	collectButton = (Button) findViewById(R.id.collect);
	shareButton = (Button) findViewById(R.id.share);

	goBackButton.setOnClickListener(this);
	errorView.setOnClickListener(this);
	gallery.setOnItemSelectedListener(new PageItemSelectedListener(this));
	downloadButton.setOnClickListener(this);
	collectButton.setOnClickListener(this);
	shareButton.setOnClickListener(this);

	// Starts the first load; onResult later clears loading.
	loadTask = new FetchPartTask(this, newspaper.id);
	loadTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	if (!fromCollection) {
	    // The item ids 1, 2 and 0 match the cases in onOptionsItemSelected.
	    menu.add(0, 1, 0, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect); // 我的收藏夹
	}
	menu.add(0, 2, 0, "设置").setIcon(R.drawable.ic_menu_setting); // setting
	menu.add(0, 0, 0, "首页").setIcon(R.drawable.ic_menu_home); // 返回首页
	return true;
    }

    @Override
    protected void onDestroy() {
	// Stops the pending page load and the image loader, and clears the adapter caches if any pages
	// were loaded. An activity closed in onCreate for want of an issue started neither.
	if (loadTask != null) {
	    loadTask.cancel(true);
	}
	if (imageLoader != null) {
	    imageLoader.shutdown();
	}
	if (pageAdapter != null) {
	    pageAdapter.clearCaches();
	}
	super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	// 点击键盘
	switch (keyCode) {
	case KeyEvent.KEYCODE_DPAD_LEFT:
	    // Left and right move one page at a time, bounded by 0 and pageCount - 1.
	    int position = gallery.getSelectedItemPosition();
	    if (position > 0) {
		gallery.setSelection(position - 1);
	    }
	    break;
	case KeyEvent.KEYCODE_DPAD_RIGHT:
	    position = gallery.getSelectedItemPosition();
	    if (position < (pageCount - 1)) {
		gallery.setSelection(position + 1);
	    }
	    break;
	case KeyEvent.KEYCODE_DPAD_DOWN:
	    PageGalleryItem item = (PageGalleryItem)gallery.getSelectedItem();
	    if(item != null) {
		// Scrolls the current page's text by 25 pixels per key release.
		item.scrollview.scrollBy(0, 25);
	    }
	    break;
	case KeyEvent.KEYCODE_DPAD_UP:
	    item = (PageGalleryItem)gallery.getSelectedItem();
	    if(item != null) {
		item.scrollview.scrollBy(0, -25);
	    }
	    break;
	}
	return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case 0:
	    ITVApplication app = (ITVApplication) getApplication();
	    // The ready flag makes onResume of any instance of this activity finish it at once.
	    app.setReady(true);
	    finish();
	    break;
	case 1:
	    Intent intent = new Intent(this, CollectTabsActivity.class);
	    // The favourites screen receives flag 1 as an int extra.
	    intent.putExtra("flag", 1);
	    startActivity(intent);
	    break;
	case 2:
	    startActivity(new Intent(this, SettingsActivity.class));
	    break;
	}
	return true;
    }

    @Override
    protected void onResume() {
	ITVApplication app = (ITVApplication) getApplication();
	if (app.isReady()) {
	    finish();
	}
	// Rereading on every resume shows changes made on other screens, such as removing this issue
	// from the favourites.
	refreshCollectState();
	super.onResume();
    }

    @Override
    public void notifyChangeImage(int index, Bitmap bitmap,
	    int busiType) {
	//只记录当前视图对应的图片对象，在需要时使用
	int currentIndex = gallery.getSelectedItemPosition();
	if (bitmap != null) {
	    if (index == currentIndex || index == currentIndex - 1
		    || index == currentIndex + 1) {
		pageAdapter.getGalleryItem(index).setImage(bitmap);
	    }

	    if (index == currentIndex) {
		this.downloadState = STATE_OK;
		currentBitmap = bitmap;
	    }

	} else {
	    if (index == currentIndex) {
		this.downloadState = STATE_FAIL;
	    }
	}
    }

    GalleryImageLoader imageLoader;

    /**
     * The part shown on the current page, set by PageItemSelectedListener.
     */
    NewspaperPart imageInfo; //当前图片信息
    int pageCount; //当前新闻期刊页数
    /**
     * Download states checked in onClick: 0 means not yet loaded, -1 means the image is missing,
     * and 1 means currentBitmap can be saved.
     */
    private static final int STATE_NONE = 0; //初始状态下不可下载
    private static final int STATE_FAIL = -1; //下载的图片实际不存在
    private static final int STATE_OK = 1; //可以下载
    /**
     * Starts at STATE_NONE; here only notifyChangeImage changes it.
     */
    int downloadState = STATE_NONE;
    Bitmap currentBitmap; //当前图片对象
}
