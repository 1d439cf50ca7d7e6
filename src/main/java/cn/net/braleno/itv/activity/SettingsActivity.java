/*
 * Shows a two-group expandable settings list, one Notice each for checking updates and clearing
 * the cache, and remembers which groups were open. The cache item starts with a placeholder title
 * while CacheSizeCalculator runs on its own thread, and the adapter receives the shared handler.
 * Expand and collapse events are recorded in expandState, written to ItvInfoStore in onDestroy and
 * read back in onCreate. A receiver for "android.receiver.settingsaction.CHECKUPDATE" is
 * registered in onCreate and unregistered in onDestroy.
 */
package cn.net.braleno.itv.activity;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.SettingListAdapter;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.domain.Notice;
import cn.net.braleno.itv.utils.ItvInfoStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {
    private ItvInfoStore infoStore;
    private Button backButton;
    private ExpandableListView listView;

    Notice[][] items;
    SettingListAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * Maps a group index to its last expanded state; it holds only groups that were expanded or
     * collapsed while this activity lived.
     */
    private HashMap expandState;
    private UpdateReceiver updateReceiver;

    Handler handler = new SettingsHandler(this);

    // 处理点击事件
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        infoStore = new ItvInfoStore(this.getApplicationContext());
        expandState = new HashMap();
        progressDialog = new ProgressDialog(this);

        backButton = (Button) findViewById(R.id.goback);
        backButton.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_more_settings);

        String[] groups = new String[2];
        groups[0] = getText(R.string.setting_version).toString();
        groups[1] = getText(R.string.setting_cache).toString();

        // The outer index of items matches the index into groups, and each group holds exactly one
        // item.
        items = new Notice[2][];

        items[0] = new Notice[1];
        Notice versionItem = new Notice();
        versionItem.id = 1;
        versionItem.title = getText(R.string.setting_check_update).toString();
        versionItem.content = "检测更新";
        items[0][0] = versionItem;

        items[1] = new Notice[1];
        Notice cacheItem = new Notice();
        cacheItem.id = 2;
        cacheItem.title = "正在计算缓存文件大小...";
        cacheItem.content = "清空缓存";
        items[1][0] = cacheItem;
        // 启动计算缓存文件大小操作线程
        new Thread(new CacheSizeCalculator(this)).start();

        listView = (ExpandableListView) findViewById(R.id.expandablelistview);
        adapter = new SettingListAdapter(this, handler, groups, items);
        listView.setAdapter(adapter);
        // 注册相关监听器
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        // 恢复保存的组展开状态
        for (int idx = 0; idx < groups.length; idx++) {
            if (infoStore.isExpandSettings(idx)) {
                listView.expandGroup(idx);
            }
        }
        // 注册相关广播接收器
        updateReceiver = new UpdateReceiver(this, (byte) 0);
        registerReceiver(updateReceiver, new IntentFilter(
                "android.receiver.settingsaction.CHECKUPDATE"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        // 在销毁的时候，记录所有组的展开状态
        if (!expandState.isEmpty()) {
            Set groupSet = expandState.keySet();
            Iterator iterator = groupSet.iterator();
            while (iterator.hasNext()) {
                Integer group = (Integer) iterator.next();
                infoStore.saveExpandSettings(
                        ((Boolean) expandState.get(group)).booleanValue(), group
                                .intValue());
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        this.expandState.put(groupPosition, false);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        this.expandState.put(groupPosition, true);
    }

}
