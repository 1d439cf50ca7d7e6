/*
 * Shows microblog search results for a keyword in a pull-to-refresh list. The keyword is the first
 * word of the "query" extra with a trailing number stripped. Three listeners match three kinds of
 * fetch: first search, pull refresh and show-more. Each fetch is a FetchWeiboTask kept in
 * searchTask, so onDestroy can cancel the latest one. Without a saved "qq" token the error view
 * asks the user to bind; tapping it opens WeiboLoginActivity for request 10000, whose OK result
 * reloads the tokens and searches. The post button opens QWeibo4PostActivity with the keyword as
 * its topic.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.QWeiboAdapter;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnRefreshListener;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnShowMoreListener;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.task.FetchWeiboTask;
import cn.net.braleno.itv.utils.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 腾讯微博搜索
 */
public class QWeiboSearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnShowMoreListener {
    private Button backButton, postButton;
    View loadingBar, errorView;
    TextView errorTips;
    ImageLoader imageLoader;

    PullToRefreshListView resultList;
    QWeiboAdapter resultAdapter;

    private OAuthDao accountStore;
    private boolean bound = false;
    private FetchWeiboTask searchTask;
    private QWeiboSearchFirstLoadListener searchLoadListener;
    private QWeiboSearchPullRefreshListener refreshLoadListener;
    private QWeiboSearchShowMoreListener moreLoadListener;

    private String token, tokenSecret, query, keyword;
    /**
     * Page number passed to show-more fetches; this class only reads it, and it starts at 1.
     */
    int page = 1;
    
    boolean loading = false;

    /**
     * The loading flag prevents overlapping first-page searches. QWeiboSearchFirstLoadListener
     * resets it when the search ends.
     */
    private void search() {
        if (!loading) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // A first search always fetches page 1 and reports to searchLoadListener.
            searchTask = new FetchWeiboTask(searchLoadListener, keyword, token, tokenSecret, 1);
            searchTask.execute();
        }
    }

    // 加载完成后显示发微博按钮
    void showDoneButton() {
        postButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10000 is the binding screen. If tokens are still missing after it returns OK,
        // nothing changes and the error view stays.
        if ((requestCode == 10000)
                && (resultCode == RESULT_OK)) {
            // 从绑定微博页返回，重新刷新列表数据
            String[] tokens = accountStore.loadToken("qq");
            if (tokens != null) {
                this.token = tokens[0];
                this.tokenSecret = tokens[1];
                this.bound = true;
                search();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The error view also acts as the action button: it opens binding when unbound and retries
        // the search when bound.
        case R.id.loaderror:
            if (!bound) {
                // 跳转到绑定页面
                startActivityForResult(
                        new Intent(QWeiboSearchActivity.this, WeiboLoginActivity.class).putExtra("weibo_type", 0),
                        10000);
            } else {
                search();
            }
            break;
        case R.id.post_weibo:
            startActivity(new Intent(QWeiboSearchActivity.this, QWeibo4PostActivity.class).putExtra("keyword", keyword));
            break;
        case R.id.goback:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulltorefresh_qweibo_list);
        accountStore = new OAuthDao(QWeiboSearchActivity.this.getApplicationContext());
        query = this.getIntent().getStringExtra("query");
        // Only the text before the first space is searched; for example "Drama 2" becomes "Drama".
        keyword = query.split(" ")[0];
        // 过滤关键字
        Pattern patternNumber = Pattern.compile("\\d+$|\\d*-\\d+$");
        Matcher matcherNumber = patternNumber.matcher(keyword);
        if (matcherNumber.find()) {
            keyword = matcherNumber.replaceAll("");
        }
        backButton = (Button) findViewById(R.id.goback);
        errorView = this.findViewById(R.id.loaderror);
        errorTips = (TextView) findViewById(R.id.loaderror_tips);
        ((TextView) findViewById(R.id.title)).setText(query);
        resultList = (PullToRefreshListView) findViewById(R.id.pull_listview);
        resultList.setShowMoreButtonText(R.string.get_20_more);
        resultList.setOnShowMoreListener(this);
        loadingBar = this.findViewById(R.id.loadingbar);
        postButton = (Button) findViewById(R.id.post_weibo);
        // 搜索刷新
        searchLoadListener = new QWeiboSearchFirstLoadListener(QWeiboSearchActivity.this, (byte) 0);
        // 显示更多
        moreLoadListener = new QWeiboSearchShowMoreListener(QWeiboSearchActivity.this, (byte) 0);
        // 下拉刷新
        refreshLoadListener = new QWeiboSearchPullRefreshListener(QWeiboSearchActivity.this, (byte) 0);

        // Listener
        backButton.setOnClickListener(QWeiboSearchActivity.this);
        errorView.setOnClickListener(QWeiboSearchActivity.this);
        postButton.setOnClickListener(QWeiboSearchActivity.this);
        imageLoader = new ImageLoader();

        // Same token check as in the binding result: a saved pair marks the activity as bound and
        // starts the first search.
        String[] tokens = accountStore.loadToken("qq");
        if (tokens != null) {
            this.token = tokens[0];
            this.tokenSecret = tokens[1];
            bound = true;
            search();
        } else {
            // When unbound, the loading bar is hidden and the error view shows the unbound message
            // instead of results.
            loadingBar.setVisibility(View.GONE);
            errorTips.setText(R.string.error_unbindqq);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (searchTask != null) {
            // Only the task most recently stored in searchTask is cancelled; earlier tasks it
            // replaced are no longer referenced here.
            searchTask.cancel(true);
        }
        imageLoader.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull refresh always refetches page 1 and does not consult the loading flag.
        searchTask = new FetchWeiboTask(refreshLoadListener, keyword, token, tokenSecret, 1);
        searchTask.execute();
    }

    @Override
    public void onShowMore() {
        // Show-more fetches whatever page currently holds.
        searchTask = new FetchWeiboTask(moreLoadListener, keyword, token, tokenSecret, page);
        searchTask.execute();
    }

}
