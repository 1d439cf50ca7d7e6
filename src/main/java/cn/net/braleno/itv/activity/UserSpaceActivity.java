/*
 * Shows a grid of six entries, each a map with a drawable under "item_image" and a label under
 * "item_text", bound to the item layout by SimpleAdapter. Tapping an entry opens the screen that
 * goes with its position.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSpaceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_space);
		((TextView) findViewById(R.id.title)).setText(R.string.title_user_space);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		// The order of the entries added below fixes their grid positions, 0 to 5, which
		// onItemClick's cases depend on; reordering the list means reordering the cases.
		ArrayList data = new ArrayList();
		HashMap settingsEntry = new HashMap();
		settingsEntry.put("item_image", R.drawable.user_space_sys_set_selector);
		settingsEntry.put("item_text", "系统设置");
		data.add(settingsEntry);
		HashMap remoteEntry = new HashMap();
		remoteEntry.put("item_image", R.drawable.user_space_itv_controller_selector);
		remoteEntry.put("item_text", "iTV遥控器");
		data.add(remoteEntry);
		HashMap collectEntry = new HashMap();
		collectEntry.put("item_image", R.drawable.user_space_mycollect_selector);
		collectEntry.put("item_text", "我的收藏夹");
		data.add(collectEntry);
		HashMap weiboAccountEntry = new HashMap();
		weiboAccountEntry.put("item_image", R.drawable.user_space_weibo_accountset_selector);
		weiboAccountEntry.put("item_text", "微博账号设置");
		data.add(weiboAccountEntry);
		HashMap aboutEntry = new HashMap();
		aboutEntry.put("item_image", R.drawable.user_space_about_selector);
		aboutEntry.put("item_text", "关于我们");
		data.add(aboutEntry);
		HashMap feedbackEntry = new HashMap();
		feedbackEntry.put("item_image", R.drawable.user_space_feedback_selector);
		feedbackEntry.put("item_text", "意见反馈");
		data.add(feedbackEntry);

		// Each key in from fills the view with the same index in to: the image into item_image and
		// the label into item_text.
		String[] from = { "item_image", "item_text" };
		int[] to = { R.id.item_image, R.id.item_text };
		SimpleAdapter adapter = new SimpleAdapter(this,
				data, R.layout.user_space_item, from, to);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the index into the data list built in onCreate; any position outside 0
		// to 5 does nothing.
		switch (position) {
		// 跳转到系统设置
		case 0:
			startActivity(new Intent(UserSpaceActivity.this,
					SettingsActivity.class));
			break;
			// 跳转到iTV遥控器
		case 1:
			startActivity(new Intent(UserSpaceActivity.this,
					ItvControlActivity.class));
			break;
			// 跳转到我的收藏
		case 2:
			startActivity(new Intent(UserSpaceActivity.this,
					CollectTabsActivity.class));
			break;
			// 跳转到微博账号设置
		case 3:
			startActivity(new Intent(UserSpaceActivity.this,
					WeiboAccountSettingActivity.class));
			break;
			// 跳转到关于我们
		case 4:
			startActivity(new Intent(UserSpaceActivity.this,
					AboutActivity.class));
			break;
			// 跳转到意见反馈
		case 5:
			startActivity(new Intent(UserSpaceActivity.this,
					FeedbackActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so any inherited onKeyDown
		// handling is skipped and the key is reported as not handled.
		return false;
	}

}
