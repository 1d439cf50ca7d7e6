/*
 * Shows a gallery of iTV news items with a row of indicator dots, a link to the full list and a
 * collapsible help menu. onCreate first fills the gallery from items cached by ItvDynamicDao, then
 * starts a NewsListTask, and onResult swaps in the fresh list. The dots are rebuilt every time the
 * adapter is replaced, so the dot array and the gallery have the same length, which onItemSelected
 * relies on when it indexes dotViews by position. The help menu's open or closed state is saved
 * through ItvInfoStore and restored on the next start.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.NewsImageAdapter;
import cn.net.braleno.itv.activity.android.widget.StandardGallery;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.ProgramListCallback;
import cn.net.braleno.itv.db.appointment.ItvDynamicDao;
import cn.net.braleno.itv.domain.ItvDynamic;
import cn.net.braleno.itv.task.NewsListTask;
import cn.net.braleno.itv.utils.ItvInfoStore;

import java.util.List;

/**
 * iTV动态
 */
public class ItvDynamicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ProgramListCallback {
	private ItvDynamicDao dynamicStore;
	private StandardGallery imageGallery;
	private NewsImageAdapter dynamicAdapter;
	private TextView subjectTitle;
	private LinearLayout dotContainer;
	/**
	 * One dot per gallery item, recreated by showDots; onItemSelected indexes it by gallery
	 * position.
	 */
	private ImageView[] dotViews;
	private LinearLayout moreDynamicLayout;
	private LinearLayout helpLayout;
	private ImageView helpArrow;
	private LinearLayout helpSubLayout;
	private LinearLayout help0Layout;
	private LinearLayout help1Layout;
	private LinearLayout help2Layout;
	private LinearLayout help3Layout;
	private LinearLayout help4Layout;
	private NewsListTask loadTask;
	/**
	 * Replaced in onCreate, before the task starts, by the newest cached creation time as text.
	 */
	private String latestCreateTime = "0";
	private ItvInfoStore settings;

	@Override
	public final void onResult(List dynamics, int resultCode) {
		switch (resultCode) {
		case 0:
			if (dynamics != null && !dynamics.isEmpty()) {
				showDots(dynamics.size());
				// The old adapter is released before it is replaced, and the dots are already
				// rebuilt so their count matches the new adapter before selection events arrive.
				if (dynamicAdapter != null) {
					dynamicAdapter.release();
				}
				this.dynamicAdapter = new NewsImageAdapter(ItvDynamicActivity.this, dynamics);
				this.imageGallery.setAdapter(this.dynamicAdapter);
			}
			break;
		}
	}

	/**
	 * Clears old dots even when count is 0, in which case dotViews keeps its previous array.
	 */
	private void showDots(int count) {
		this.dotContainer.removeAllViews();
		if (count > 0) {
			this.dotViews = new ImageView[count];
			for (int i = 0; i < count; i++) {
				this.dotViews[i] = new ImageView(this);
				this.dotViews[i].setImageResource(R.drawable.ic_poster_indicate_dark);
				this.dotContainer.addView(this.dotViews[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_dynamic:
			this.startActivity(new Intent(this, ItvDynamicListActivity.class));
			break;
		case R.id.help:
			// Toggles the submenu and saves the new state, which onCreate reads back to decide
			// whether to start collapsed.
			if (this.helpSubLayout.getVisibility() == View.VISIBLE) {
				this.helpSubLayout.setVisibility(View.GONE);
				this.helpArrow.setImageResource(R.drawable.arrow_right);
				settings.saveExpandMore(false);
			} else {
				this.helpSubLayout.setVisibility(View.VISIBLE);
				this.helpArrow.setImageResource(R.drawable.arrow_person);
				settings.saveExpandMore(true);
			}
			break;
		case R.id.help_0:
			this.startActivity(new Intent(this, MovieSortTabsActivity.class));
			break;
		case R.id.help_1:
			// Each help entry opens ItvHelpActivity with a fixed integer extra under the key id;
			// what is shown depends on how that activity reads it.
			this.startActivity(new Intent(this, ItvHelpActivity.class).putExtra("id", 10));
			break;
		case R.id.help_2:
			this.startActivity(new Intent(this, ItvHelpActivity.class).putExtra("id", 3));
			break;
		case R.id.help_3:
			this.startActivity(new Intent(this, ItvHelpActivity.class).putExtra("id", 2));
			break;
		case R.id.help_4:
			this.startActivity(new Intent(this, ItvHelpActivity.class).putExtra("id", 5));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.itv_dynamic);
		this.dynamicStore = new ItvDynamicDao(ItvDynamicActivity.this.getApplicationContext());
		this.settings = new ItvInfoStore(ItvDynamicActivity.this.getApplicationContext());
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(R.string.title_itvdynamic);
		this.imageGallery = (StandardGallery) this.findViewById(R.id.imageGallery);
		this.subjectTitle = (TextView) this.findViewById(R.id.subjectTitle);
		this.dotContainer = (LinearLayout) this.findViewById(R.id.linearLayDotImageArray);
		this.moreDynamicLayout = (LinearLayout) this.findViewById(R.id.more_dynamic);
		this.helpLayout = (LinearLayout) this.findViewById(R.id.help);
		this.helpArrow = (ImageView) this.findViewById(R.id.help_arrow);
		this.helpSubLayout = (LinearLayout) this.findViewById(R.id.help_sub);
		this.help0Layout = (LinearLayout) this.findViewById(R.id.help_0);
		this.help1Layout = (LinearLayout) this.findViewById(R.id.help_1);
		this.help2Layout = (LinearLayout) this.findViewById(R.id.help_2);
		this.help3Layout = (LinearLayout) this.findViewById(R.id.help_3);
		this.help4Layout = (LinearLayout) this.findViewById(R.id.help_4);

		// The submenu starts as the layout defines it (open, with the open arrow) and is hidden,
		// with the closed arrow, only when the saved state says collapsed.
		if (!this.settings.isExpandMore()) {
			this.helpSubLayout.setVisibility(View.GONE);
			this.helpArrow.setImageResource(R.drawable.arrow_right);
		}
		this.moreDynamicLayout.setOnClickListener(this);
		this.helpLayout.setOnClickListener(this);
		this.help0Layout.setOnClickListener(this);
		this.help1Layout.setOnClickListener(this);
		this.help2Layout.setOnClickListener(this);
		this.help3Layout.setOnClickListener(this);
		this.help4Layout.setOnClickListener(this);
		imageGallery.setOnItemSelectedListener(this);
		imageGallery.setOnItemClickListener(this);
		// Cached items are shown at once so the screen isn't empty while the network load runs;
		// onResult later replaces them.
		List<ItvDynamic> dynamics = dynamicStore.loadAll();
		if (!dynamics.isEmpty()) {
			showDots(dynamics.size());
			dynamicAdapter = new NewsImageAdapter(this, dynamics);
			imageGallery.setAdapter(dynamicAdapter);
		}
		// getLatestCreateTime is turned into text and passed, together with the DAO itself, to the
		// task.
		this.latestCreateTime = String.valueOf(this.dynamicStore.getLatestCreateTime());
		this.loadTask = new NewsListTask(this, this.dynamicStore, this.latestCreateTime);
		this.loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.loadTask != null) {
			loadTask.cancel(true);
		}
		// The task is cancelled before the DAO reference is dropped, and the adapter is released
		// last.
		dynamicStore = null;
		if (dynamicAdapter != null) {
			dynamicAdapter.release();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Uses the adapter directly; a click can only come from an item, which exists only after
		// an adapter has been set.
		ItvDynamic dynamic = this.dynamicAdapter.getDynamic(position);
		Intent intent = new Intent(this, ItvDynamicDetailActivity.class).putExtra("itvdynamic", dynamic);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		ItvDynamic dynamic = this.dynamicAdapter.getDynamic(position);
		this.subjectTitle.setText(dynamic.title);
		// Darkens both neighbours and then lights the selected dot. With 4 items, selecting 0 darkens
		// dots 1 and 3, which covers a jump from the last item back to the first; with one item
		// that last dot is the selected one, so it is lit last.
		if (position > 0) {
			dotViews[position - 1].setImageResource(R.drawable.ic_poster_indicate_dark);
		}
		if (position < this.imageGallery.getCount() - 1) {
			this.dotViews[position + 1].setImageResource(R.drawable.ic_poster_indicate_dark);
		}
		if (position == 0) {
			this.dotViews[this.imageGallery.getCount() - 1].setImageResource(R.drawable.ic_poster_indicate_dark);
		}
		this.dotViews[position].setImageResource(R.drawable.ic_poster_indicate_light);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity takes no action on any
		// key, back included, and reports each key as unhandled.
		return false;
	}

	@Override
	protected void onResume() {
		// retryLoad runs on every return to the screen, before super.onResume.
		if (this.dynamicAdapter != null) {
			this.dynamicAdapter.retryLoad();
		}
		super.onResume();
	}
}
