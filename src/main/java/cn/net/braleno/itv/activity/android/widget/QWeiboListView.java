/*
 * Searches microblog posts by a movie name and lists them in a pull-to-refresh list, showing a
 * loading bar, an error view or the results. firstLoad, a pull and a show-more click all go
 * through search, which records the page and starts a FetchWeiboTask. The answer comes back to
 * notifyChangeList, which uses loadingPage to tell a first load or refresh (page 1) from a
 * show-more. resultAdapter stays null until a first page with posts arrives, so firstLoad searches
 * only while no results exist.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.WeiboLoginActivity;
import cn.net.braleno.itv.activity.adapter.QWeiboAdapter;
import cn.net.braleno.itv.callback.DataChangeListener;
import cn.net.braleno.itv.callback.ViewDestroyListener;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.task.FetchWeiboTask;
import cn.net.braleno.itv.utils.ImageLoader;

import com.mime.qweibo.Data;

/**
 * 【文件名】QWeiboListView 【功能说明】影片详细页的微博评论：以影片名搜索腾讯微博，同QWeiboSearchActivity
 */
public class QWeiboListView extends FrameLayout implements View.OnClickListener, ViewDestroyListener,
        DataChangeListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnShowMoreListener {
    private Context context;
    private String keyword;
    /** 图片缓存，属于页面，不在这里关闭 */
    private ImageLoader imageLoader;
    private View loadingBar, errorView;
    private TextView errorTips;
    private PullToRefreshListView resultList;
    private QWeiboAdapter resultAdapter;
    private FetchWeiboTask searchTask;
    private String token, tokenSecret;
    /**
     * True once a token pair is found in the store or the caller sets it. While false, firstLoad
     * shows the bind prompt, and a click on it opens the binding page instead of searching.
     */
    private boolean bindAccount = false;
    /**
     * Set by firstLoad and cleared when an answer arrives or on reset, so a second firstLoad
     * during a search starts nothing.
     */
    private boolean loading = false;
    /** 正在加载的页：首次加载和下拉刷新为1 */
    private int loadingPage = 1;
    /** 显示更多时加载的页 */
    private int page = 1;

    public QWeiboListView(Context context, String movieName, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        this.keyword = movieName;
        this.imageLoader = imageLoader;
        LayoutInflater.from(context).inflate(R.layout.qweibo_list_view, this, true);
        loadingBar = findViewById(R.id.loadingbar);
        errorView = findViewById(R.id.loaderror);
        errorTips = (TextView) findViewById(R.id.loaderror_tips);
        resultList = (PullToRefreshListView) findViewById(R.id.pull_listview);
        resultList.setShowMoreButtonText(R.string.get_20_more);
        resultList.setOnShowMoreListener(this);
        errorView.setOnClickListener(this);
        // Element 0 is the token and element 1 the secret; a null result leaves the view unbound.
        String[] tokens = new OAuthDao(context.getApplicationContext()).loadToken("qq");
        if (tokens != null) {
            token = tokens[0];
            tokenSecret = tokens[1];
            bindAccount = true;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setBindAccount(boolean bindAccount) {
        this.bindAccount = bindAccount;
    }

    /**
     * 选中微博页时调用：未绑定时提示绑定；已有结果或正在加载时不再加载
     */
    public void firstLoad() {
        if (!bindAccount) {
            loadingBar.setVisibility(View.GONE);
            errorTips.setText(R.string.error_unbindqq);
            errorView.setVisibility(View.VISIBLE);
        } else if (!loading && resultAdapter == null) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            search(1);
        }
    }

    /**
     * 换成另一部影片（相关影片）：取消加载，清空结果，之后以新的影片名搜索
     */
    public void reset(String movieName) {
        // Cancelling the search and dropping the adapter leaves resultAdapter null, so the next
        // firstLoad searches for the new name.
        destroyView();
        keyword = movieName;
        loading = false;
        resultList.setAdapter(null);
    }

    /** 重新加载第一页 */
    public void reload() {
        firstLoad();
    }

    private void search(int page) {
        // Recorded before the task starts, so that notifyChangeList knows which kind of load the
        // answer belongs to.
        loadingPage = page;
        searchTask = new FetchWeiboTask(this, keyword, token, tokenSecret, page);
        searchTask.execute();
    }

    // 点击错误提示：未绑定时打开腾讯微博的绑定页（结果回到MovieDetailTabsActivity），否则重试
    @Override
    public void onClick(View v) {
        // The context must be an Activity for this cast; 10000 is the request code the result
        // returns with.
        if (!bindAccount) {
            ((Activity) context).startActivityForResult(
                    new Intent(context, WeiboLoginActivity.class).putExtra("weibo_type", 0), 10000);
        } else {
            firstLoad();
        }
    }

    @Override
    public void onRefresh() {
        search(1);
    }

    @Override
    public void onShowMore() {
        search(page);
    }

    @Override
    public void notifyChangeList(Data data, int from) {
        // A nonzero from marks a failed fetch: a failed show-more restores the footer, a failed
        // refresh keeps the old posts, and a failed first load shows the network error.
        loading = false;
        loadingBar.setVisibility(View.GONE);
        if (from != 0) {
            if (loadingPage > 1) {
                resultList.onShowMoreError(R.string.get_20_more);
            } else if (resultAdapter != null) {
                resultList.onRefreshError();
            } else {
                errorTips.setText(R.string.error_nonet);
                errorView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (loadingPage > 1) {
            resultAdapter.addStatuses(data.getStatuses());
            resultList.onShowMoreComplete(R.string.get_20_more);
        } else {
            if (data.getStatuses().isEmpty()) {
                errorTips.setText(R.string.error_nodata);
                errorView.setVisibility(View.VISIBLE);
            } else {
                resultAdapter = new QWeiboAdapter(context, data.getStatuses(), imageLoader);
                resultList.setAdapter(resultAdapter);
                // The pull listener is set only here, so pulling stays off until a first page with
                // posts has been shown.
                resultList.setOnRefreshListener(this);
                // 重新加上上次到最后一页时移除的“显示更多”
                resultList.setOnShowMoreListener(this);
            }
            // Also runs on an empty first page, stamping the update time and closing the header.
            resultList.onRefreshComplete();
        }
        if (data.isLastPage()) {
            resultList.removeShowMoreView();
        }
        // The next show-more asks for the page after the one just loaded: after page 2 it asks for
        // 3, and a refresh brings it back to 2.
        page = loadingPage + 1;
    }

    @Override
    public void destroyView() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (resultAdapter != null) {
            resultAdapter.clear();
            resultAdapter = null;
        }
    }
}
