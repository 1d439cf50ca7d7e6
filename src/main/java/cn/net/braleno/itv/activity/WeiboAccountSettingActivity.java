/*
 * Shows the six social account types as a list, each row built from a map that holds a drawable, a
 * label and a key string. SimpleAdapter pairs those three keys with the row's image, type text and
 * bind button, and AccountBindStateBinder is installed as its view binder. When a result with
 * request code 10000 comes back OK, the list is redrawn so its rows are bound again.
 */
package cn.net.braleno.itv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.OAuthDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboAccountSettingActivity extends BaseActivity {

	private Button backButton;
	private ListView accountList;
	SimpleAdapter adapter;
	OAuthDao accountStore;
	View.OnClickListener bindClickListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// notifyDataSetChanged makes the list rebind its rows through the view binder, so anything
		// the binder reads is shown fresh.
		if (requestCode == 10000 && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_account);
		Context context = getApplicationContext();
		accountStore = new OAuthDao(context);
		backButton = (Button) findViewById(R.id.goback);
		backButton.setOnClickListener(new AccountSettingCloseListener(this));
		((TextView) findViewById(R.id.title))
				.setText(R.string.title_more_personal_account);

		bindClickListener = new WeiboBindClickListener(this);
		accountList = (ListView) findViewById(R.id.weibo_account_list);
		// The key strings and their order match the token keys that the share screen uses for
		// share types 0 to 5.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("profile", R.drawable.qq);
		map.put("accountType", "\u817e\u8baf\u5fae\u535a");
		map.put("bindAccount", "qq");
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("profile", R.drawable.sina);
		map.put("accountType", "\u65b0\u6d6a\u5fae\u535a");
		map.put("bindAccount", "sina");
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("profile", R.drawable.netease);
		map.put("accountType", "\u7f51\u6613\u5fae\u535a");
		map.put("bindAccount", "netease");
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("profile", R.drawable.sohu);
		map.put("accountType", "\u641c\u72d0\u5fae\u535a");
		map.put("bindAccount", "sohu");
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("profile", R.drawable.renren);
		map.put("accountType", "\u4eba\u4eba\u7f51");
		map.put("bindAccount", "renren");
		data.add(map);
		map = new HashMap<String, Object>();
		map.put("profile", R.drawable.kaixin);
		map.put("accountType", "\u5f00\u5fc3\u7f51");
		map.put("bindAccount", "kaixin");
		data.add(map);
		// from and to pair by position: profile goes to the image, accountType to the type text
		// and bindAccount to the bind button.
		String from[] = { "profile", "accountType", "bindAccount" };
		int to[] = { R.id.weibo_account_img, R.id.weibo_account_type,
				R.id.bind_button };
		adapter = new SimpleAdapter(this, data, R.layout.weibo_account_list_item,
				from, to);
		// SimpleAdapter asks this binder first for each view of a row and uses its default binding
		// only when the binder declines.
		adapter.setViewBinder(new AccountBindStateBinder(this));
		accountList.setAdapter(adapter);
	}
}
