/*
 * Shows one movie's detail page: a header with title, director, stars, online time, an expandable
 * intro, a cover and a play button, above a list of related movies. loadData starts a
 * FetchTelItemTask whose result returns through notifyChange. On success, initData fills the
 * header and list and calls downloadImage. That method reads the cover from the disk cache or
 * starts a BitmapLoadTask that answers through notifyChangeImage. Picking a related movie fetches
 * its detail through the same callback, after which it becomes the current movie and the
 * MovieCallback is told. destroyView cancels both tasks and recycles the cover.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.task.BitmapLoadTask;
import cn.net.braleno.itv.task.FetchTelItemTask;
import cn.net.braleno.itv.activity.VideoPlayerActivity;
import cn.net.braleno.itv.activity.adapter.MovieDetailAdapter;
import cn.net.braleno.itv.activity.MovieCallback;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.MovieDetail;
import cn.net.braleno.itv.callback.ViewDestroyListener;
import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.callback.MovieChangeListener;
import cn.net.braleno.itv.utils.ImageLoader;
import cn.net.braleno.itv.utils.ToastUtils;

/**
 * 【文件名】MovieDetailView.java 【功能说明】影视点播分类详细界面
 * 
 */
public class MovieDetailView extends RelativeLayout implements
        View.OnClickListener, ExpandableListView.OnChildClickListener, ViewDestroyListener,
        ImageChangeListener, MovieChangeListener {
    /** 默认状态 */
    private static final int DOWNLOADING = 0;
    /** 显示本地图片成功 */
    private static final int DOWNIMAGE_SUCCESS = -10;
    /** 显示本地图片失败 */
    private static final int DOWNIMAGE_ERROR = -100;
    /** 上下文 */
    private Context context;
    /** 布局加载器 */
    private LayoutInflater layoutInflater;
    /** 可扩展ListView */
    private ExpandableListView expandableListView;
    /** ListView 适配器 */
    private MovieDetailAdapter adapter;

    /** 正在加载提示条 */
    private View loadingbar;
    /** 加载进度条 */
    private ProgressBar imageLoadingBar;
    /** 加载失败提示 */
    private View loaderrorView;
    /** 加载失败文字 */
    private TextView loaderrorText;

    /** 详细介绍View */
    private View detailView;
    /** 名称 */
    private TextView itemText;
    /** 图片 */
    private ImageView itemImage;
    /** 导演 */
    private TextView itemDirector;
    /** 主演 */
    private TextView itemStar;
    /** 热映时间 */
    private TextView itemOnlineTime;
    /** 节目介绍 */
    private TextView itemIntro;
    /** 播放按钮 */
    private ImageView videoplayBtn;

    /**
     * The movie whose detail is shown; loadData and reloadData fetch by its movieId, and a
     * successful related fetch replaces it with relateMovie.
     */
    private Movie movie;
    /**
     * Set when a related movie is clicked and never cleared, so after the first pick every
     * successful fetch also makes it the current movie and calls the listener.
     */
    private Movie relateMovie;

    /**
     * Detail of the shown movie, set in notifyChange; initData, downloadImage and the play and
     * open/close clicks all read it.
     */
    public MovieDetail movieIntroduction;
    /** 下载影视图片 */
    private BitmapLoadTask downImageTask;

    /**
     * Whether the full intro is shown; it matters only while the open/close button is visible.
     */
    private boolean isOpen = false;
    /** 图片缓存 */
    private ImageLoader imageLoader;

    /**
     * Shortened intro that is put back when the intro is collapsed.
     */
    private String newIntro;

    /**
     * Told through onMovieLoaded each time a related movie's detail arrives.
     */
    private MovieCallback listener;

    private ImageButton openClose;

    /**
     * True from the start of loadData or reloadData until notifyChange runs.
     */
    public boolean isLoading = false;
    /** 下载影片详细信息 */
    private FetchTelItemTask downMovieDetailTask;
    /** 是否正在加载相关影片 */
    private boolean isLoadingRelate = false;
    /**
     * Cover currently shown; it is recycled before another is loaded and in destroyView.
     */
    public Bitmap headImage;

    /**
     * 创建影片详细介绍实例
     * 
     * @param context 上下文
     */
    public MovieDetailView(Context context) {
        // This constructor sets no movie, so initialize starts no fetch, and loadData needs a
        // movie before it can run.
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * 创建影片详细介绍实例
     * 
     * @param context 上下文
     * @param movie 影片
     * @param listener 影片节目观察者
     * @param imageLoader 图片缓存类
     */
    public MovieDetailView(Context context, Movie movie,
            MovieCallback listener, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        // Fields are assigned before initialize, because initialize starts the fetch when movie is
        // set and the result path uses the listener and imageLoader.
        this.movie = movie;
        this.imageLoader = imageLoader;
        this.listener = listener;
        initialize();
    }

    // 加载图片
    private void downloadImage() {
        // A previous cover still downloading is cancelled, so its late result cannot replace this
        // one.
        if (downImageTask != null) {
            downImageTask.cancel(true);
            imageLoadingBar.setVisibility(View.GONE);
        }
        // The old cover is recycled and dropped, so the cache check below starts from null.
        if (headImage != null && !headImage.isRecycled()) {
            headImage.recycle();
            headImage = null;
        }
        // The tag records the image state for onClick: DOWNLOADING while pending,
        // DOWNIMAGE_SUCCESS once shown, DOWNIMAGE_ERROR after a failed download.
        itemImage.setTag(DOWNLOADING);
        String url = "http://itv.example/source/upload/item_pic/" + movieIntroduction.picName;
        // The same key serves the disk lookup and the download task.
        CacheKey cacheKey = new CacheKey(url, 0);
        if (ImageCache.existsOnDisk(cacheKey)) {
            headImage = ImageCache.loadFromDisk(cacheKey);
        }
        // A disk hit is shown at once; otherwise the image is cleared, the progress bar shown, and
        // the task reports back through notifyChangeImage.
        if (headImage != null) {
            itemImage.setTag(DOWNIMAGE_SUCCESS);
            itemImage.setImageBitmap(headImage);
        } else {
            itemImage.setImageDrawable(null);
            imageLoadingBar.setVisibility(View.VISIBLE);
            downImageTask = new BitmapLoadTask(this, cacheKey);
            downImageTask.execute();
        }
    }

    // 构造详细界面
    private void generatorDetailView() {
        // The header is inflated without a parent; initData attaches it to the list as a header
        // view.
        detailView = layoutInflater.inflate(R.layout.movie_detailpage,
                null);
        detailView.setPadding(0, 0, 0, 15);
        itemText = (TextView) detailView.findViewById(R.id.item_text);
        itemImage = (ImageView) detailView.findViewById(R.id.item_image);
        itemDirector = (TextView) detailView
                .findViewById(R.id.item_director);
        itemStar = (TextView) detailView.findViewById(R.id.item_star);
        itemOnlineTime = (TextView) detailView
                .findViewById(R.id.item_online_time);
        imageLoadingBar = (ProgressBar) detailView
                .findViewById(R.id.loadingbar2);
        videoplayBtn = (ImageView) detailView
                .findViewById(R.id.video_playbtn);
        itemIntro = (TextView) detailView.findViewById(R.id.item_intro);
        openClose = (ImageButton) detailView
                .findViewById(R.id.open_close);
        itemImage.setOnClickListener(this);
        openClose.setOnClickListener(this);
        videoplayBtn.setOnClickListener(this);
        // The error view belongs to the outer layout but gets its listener here, so a tap on it
        // retries loadData.
        loaderrorView.setOnClickListener(this);
    }

    // 初始化业务数据
    private void initData() {
        // initData runs again for every related movie loaded, so the header is added only the
        // first time.
        if (expandableListView.getHeaderViewsCount() == 0) {
            expandableListView.addHeaderView(detailView, null, false);
        }

        // One group, titled by the string resource, whose children are the related movies; the row
        // stays null when there are none.
        Movie[][] film = new Movie[1][];
        String[] filmTitle = new String[] { context.getText(
                R.string.movie_detail_group_title_1).toString() };
        if (movieIntroduction.relatedMovies != null
                && !movieIntroduction.relatedMovies.isEmpty()) {
            film[0] = movieIntroduction.relatedMovies
                    .toArray(new Movie[movieIntroduction.relatedMovies
                            .size()]);
        }

        // The adapter is built once and later only given new movies; it is then reattached and its
        // single group expanded.
        if (adapter == null) {
            adapter = new MovieDetailAdapter(context, filmTitle, film,
                    imageLoader);
        } else {
            adapter.setMovies(film);
        }
        expandableListView.setAdapter(adapter);
        expandableListView.expandGroup(0);

        itemText.setText(movieIntroduction.title);

        itemDirector.setText(movieIntroduction.director);

        itemStar.setText(movieIntroduction.star);

        itemOnlineTime.setText(movieIntroduction.onlineTime);

        // Intros over 63 characters are cut to their first 56 plus "...": a 100-character intro
        // shows 59 characters until the open/close button expands it.
        if (movieIntroduction.intro != null
                && movieIntroduction.intro.length() > 63) {
            newIntro = new StringBuilder(
                    movieIntroduction.intro.substring(0, 56))
                    .append("...").toString();
            itemIntro.setText(newIntro);
            openClose.setOnClickListener(this);
            // A related movie with a short intro hid the button and may have left it open.
            openClose.setVisibility(View.VISIBLE);
            openClose.setBackgroundResource(R.drawable.btn_open);
            // Every new long intro starts collapsed.
            isOpen = false;
        } else {
            openClose.setVisibility(View.GONE);
            itemIntro.setText(movieIntroduction.intro);
        }
        expandableListView.setVisibility(View.VISIBLE);
        // The cover loads only after movieIntroduction is set, since its URL is built from
        // picName.
        downloadImage();
    }

    /*
     * (non-Javadoc)
     * @see cn.net.braleno.itv.callback.ViewDestroyListener#destroyView()
     */
    @Override
    public void destroyView() {
        // Both pending tasks are cancelled before the fields their results use are nulled, and the
        // cover bitmap is recycled.
        if (downImageTask != null) {
            downImageTask.cancel(true);
        }
        if (downMovieDetailTask != null) {
            downMovieDetailTask.cancel(true);
        }
        if (headImage != null && !headImage.isRecycled()) {
            headImage.recycle();
            headImage = null;
        }
        detailView = null;
        movieIntroduction = null;
        movie = null;
        expandableListView = null;
        adapter = null;
    }

    // 初始化界面
    private void initialize() {
        // context must already be set; both constructors set it before initialize runs.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The outer layout holds the loading bar, the error view and the list; the header is built
        // separately by generatorDetailView.
        layoutInflater.inflate(R.layout.movie_detail, this, true);
        loadingbar = findViewById(R.id.loadingbar);
        loaderrorView = findViewById(R.id.loaderror);
        loaderrorText = (TextView) findViewById(R.id.loaderror_tips);
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        expandableListView.setOnChildClickListener(this);
        generatorDetailView();
        // Starts the detail fetch as soon as the view is built; a view built without a movie
        // has nothing to fetch.
        if (movie != null) {
            loadData();
        }
    }

    /**
     * 加载影片详细数据
     */
    public void loadData() {
        // Shows the loading bar, hides any error view and fetches the current movie's detail;
        // notifyChange later clears isLoading and hides the bar.
        isLoading = true;
        loadingbar.setVisibility(View.VISIBLE);
        loaderrorView.setVisibility(View.GONE);
        downMovieDetailTask = new FetchTelItemTask(this, movie.movieId);
        downMovieDetailTask.execute();
    }

    /**
     * 加载相关联的影片详细数据
     */
    public void loadRelateData() {
        // Only one related fetch runs at a time; a click while one is pending just shows a wait
        // toast, and every branch of notifyChange resets the flag.
        if (!isLoadingRelate) {
            loadingbar.setVisibility(View.VISIBLE);
            isLoadingRelate = true;
            // The same task field is reused, so destroyView cancels whichever fetch started last.
            downMovieDetailTask = new FetchTelItemTask(this,
                    relateMovie.movieId);
            downMovieDetailTask.execute();
        } else {
            ToastUtils.showToastText(context, "正在获取内容,请稍候...",
                    Toast.LENGTH_SHORT);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see cn.net.braleno.itv.callback.MovieChangeListener#notifyChange(cn.net.
     * braleno.itv.domain.MovieDetail, int)
     */
    @Override
    public void notifyChange(MovieDetail movieIntro, int returnCode) {
        // The bar is hidden and isLoading cleared whatever the result.
        loadingbar.setVisibility(View.GONE);
        isLoading = false;
        switch (returnCode) {
        // Code 0 is success: the new detail replaces the old one, a picked related movie becomes
        // current and is reported, and initData redraws the page.
        case 0:
            isLoadingRelate = false;
            this.movieIntroduction = movieIntro;
            if (relateMovie != null) {
                movie = relateMovie;
                listener.onMovieLoaded(movie);
            }
            initData();
            break;
        // Code 98 shows the no-data message in the error view.
        case 98:
            isLoadingRelate = false;
            loaderrorText.setText(R.string.error_nodata);
            loaderrorView.setVisibility(View.VISIBLE);
            break;
        // Any other code shows a network error: during a related fetch only a toast appears and
        // the current page stays; otherwise the error view offers a retry.
        default:
            if (isLoadingRelate) {
                ToastUtils
                        .showToastText(context, "影片加载失败,请稍候...", Toast.LENGTH_SHORT);
            } else {
                loaderrorText.setText(R.string.error_nonet);
                loaderrorView.setVisibility(View.VISIBLE);
                
            }
            isLoadingRelate = false;
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.net.braleno.itv.callback.ImageChangeListener#notifyChangeImage(int,
     * android.graphics.Bitmap, int)
     */
    @Override
    public void notifyChangeImage(int index, Bitmap bitmap, int resultCode) {
        // Code 0 shows and keeps the bitmap; 500 shows the error image and tags it so a tap
        // retries; any other code only hides the progress bar.
        imageLoadingBar.setVisibility(View.GONE);
        switch (resultCode) {
        case 0:
            headImage = bitmap;
            itemImage.setImageBitmap(headImage);
            itemImage.setTag(DOWNIMAGE_SUCCESS);
            break;
        case 500:
            itemImage.setImageResource(R.drawable.load_error2);
            itemImage.setTag(DOWNIMAGE_ERROR);
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListView.OnChildClickListener#onChildClick(
     * android .widget.ExpandableListView, android.view.View, int, int, long)
     */
    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v,
            final int groupPosition, final int childPosition, final long id) {
        // The picked child becomes relateMovie before loadRelateData reads its movieId; returning
        // false leaves the list's default click handling in place.
        relateMovie = adapter.getMovie(groupPosition, childPosition);
        loadRelateData();
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loaderror:
            loadData();
            break;
        case R.id.item_image:
            // The cover is downloaded again only after a failed download, judged by the tag that
            // downloadImage and notifyChangeImage set.
            if ((Integer) itemImage.getTag() == DOWNIMAGE_ERROR) {
                downloadImage();
            }
            break;
        case R.id.video_playbtn:
            // Hands the media URL and the title to VideoPlayerActivity under the extras media_url
            // and videoTitle.
            context.startActivity(new Intent(context,
                    VideoPlayerActivity.class).putExtra("media_url",
                    movieIntroduction.mediaUrl).putExtra("videoTitle",
                    movieIntroduction.title));
            break;
        case R.id.open_close:
            // Toggles between the full intro and newIntro, and swaps the button background to
            // match.
            if (!isOpen) {
                itemIntro.setText(movieIntroduction.intro);
                openClose.setBackgroundResource(R.drawable.btn_close);
                isOpen = true;
            } else {
                itemIntro.setText(newIntro);
                openClose.setBackgroundResource(R.drawable.btn_open);
                isOpen = false;
            }
            break;
        }

    }

    /**
     * Does the same as loadData: fetches the current movie's detail again with the loading bar
     * shown.
     */
    public void reloadData() {
        isLoading = true;
        loadingbar.setVisibility(View.VISIBLE);
        loaderrorView.setVisibility(View.GONE);
        downMovieDetailTask = new FetchTelItemTask(this, movie.movieId);
        downMovieDetailTask.execute();
    }
    
}
