/*
 * Builds a cost-query panel inside this RelativeLayout, with a ViewFlipper that switches between a
 * search page and a detail page. A month spinner lists the current month and the five before it.
 * Picking a month fills the begin and end day spinners. The OK button checks the chosen range and
 * starts a CostQueryTask, which reports back through notifyChange. On success the flipper moves to
 * the detail page listing the returned items, and the search button flips back; while a query
 * runs, submit is disabled and the loading bar is shown.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.CostListAdapter;
import cn.net.braleno.itv.callback.CostQueryListener;
import cn.net.braleno.itv.callback.ViewDestroyListener;
import cn.net.braleno.itv.domain.Category;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.task.CostQueryTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ItvInfoStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ItvCostlistView extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ViewDestroyListener,
		CostQueryListener {

	private Context context;
	private ProgramInfo itvInfo;
	private Button submit;
	private Button search;
	private ViewFlipper flipper;
	private Spinner spinner;
	private Spinner spinnerBeginDate;
	private Spinner spinnerEndDate;
	private TextView acctNameText;
	private TextView totalFeeText;
	private TextView detailNumText;
	private ListView listview;
	private View loadingbar;
	private CostQueryTask task;
	/**
	 * Month labels in newest-first order; onItemSelected reads it by spinner position, so its
	 * order must match the spinner adapter.
	 */
	private ArrayList monthsSpinnerData;
	/**
	 * Result of the last successful query; showDetailView reads its fields.
	 */
	private Category itvCostList;

	private Animation slideFootIn;
	private Animation slideFootOut;
	private ArrayAdapter adapter;
	private ArrayAdapter adapterBeginDate;
	private ArrayAdapter adapterEndDate;
	private String beginDateText;
	private String endDateText;
	/**
	 * Selected month as six digits, year then month (e.g. "202403"); it is set only in
	 * onItemSelected, so it stays null until a month is selected.
	 */
	private String queryMonthText;
	
	public ItvCostlistView(Context context, ProgramInfo itvInfo) {
		super(context);
		this.context = context;
		this.itvInfo = itvInfo;
		initialize();
	}

	private void findViews() {
		submit = (Button) findViewById(R.id.btn_ok);
		search = (Button) findViewById(R.id.btn_search);
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		spinner = (Spinner) findViewById(R.id.query_month);
		spinnerBeginDate = (Spinner) findViewById(R.id.begin_date);
		spinnerEndDate = (Spinner) findViewById(R.id.end_date);
		acctNameText = (TextView) findViewById(R.id.acct_name_text);
		totalFeeText = (TextView) findViewById(R.id.total_fee_text);
		detailNumText = (TextView) findViewById(R.id.detail_num_text);
		listview = (ListView) findViewById(R.id.listview);
		loadingbar = findViewById(R.id.loadingbar);
		// Hidden at start; onClick shows it only while a query runs, and notifyChange hides it
		// again.
		loadingbar.setVisibility(View.GONE);

		slideFootIn = AnimationUtils.loadAnimation(context,
				R.anim.slide_foot_in);
		slideFootOut = AnimationUtils.loadAnimation(context,
				R.anim.slide_foot_out);
	}

	private void initParams() {
		monthsSpinnerData = new ArrayList();

		// 获取系统日期
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
		String currentYearString = new StringBuilder(currentYear).append("年")
				.toString();

		String lastYear = String.valueOf(calendar.get(Calendar.YEAR) - 1);
		String lastYearString = new StringBuilder(lastYear).append("年")
				.toString();

		// 构建查询组件数据
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		// Before June the six months cross into last year. For March the current year gives 03, 02
		// and 01.
		if (currentMonth < 6) {
			for (int j = currentMonth; j > 0; j--)
				monthsSpinnerData.add(new StringBuilder(currentYearString)
						.append(pad(j)).append("月").toString());
			// The loop continues with last year's months: for March, j takes 12, 11 and 10 and
			// stops at 9, which makes six entries in all.
			for (int j = 12; j > currentMonth + 6; j--)
				monthsSpinnerData.add(new StringBuilder(lastYearString)
						.append(pad(j)).append("月").toString());
		} else {
			// From June on, all six months fall in the current year; currentMonth drops after each
			// use, so August gives 08 down to 03.
			for (int j = 0; j < 6; j++)
				monthsSpinnerData.add(new StringBuilder(currentYearString)
						.append(pad(currentMonth--)).append("月").toString());
		}

		// 填充查询组件
		adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, monthsSpinnerData);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.itv_costlist, this, true);

		findViews();
		
		submit.setOnClickListener(this);
		search.setOnClickListener(this);

		// This must run after findViews, because it sets the adapter on the spinner that findViews
		// looks up.
		initParams();
	}

	/**
	 * Pads single digits to two characters (7 becomes "07", 12 stays "12"), so the labels give
	 * fixed-width digits for substring and parseInt.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/* 消费详细列表 */
	private void showDetailView(boolean initFlag) {
		// The Category fields are used as the detail labels: imgUrl is shown as the account name,
		// name as the total fee and id as the record count.
		acctNameText.setText(itvCostList.imgUrl);
		totalFeeText.setText("总消费:" + itvCostList.name + "元");
		detailNumText.setText("记录数:" + itvCostList.id + "条");

		ListAdapter adapter = new CostListAdapter(context, itvCostList.items);
		listview.setAdapter(adapter);

		// The in and out animations are set only when initFlag is true.
		if (initFlag) {
			flipper.setInAnimation(slideFootIn);
			flipper.setOutAnimation(slideFootOut);
		}

		flipper.showNext();
	}

	/* 查询面板 */
	private void showSearchView() {
		flipper.setInAnimation(slideFootIn);
		flipper.setOutAnimation(slideFootOut);
		flipper.showPrevious();
	}

	/**
	 * 视图销毁时释放业务信息
	 */
	@Override
	public void destroyView() {
		itvInfo = null;
	}

	/**
	 * 业务详细信息查询回调函数
	 */
	@Override
	public void notifyChange(Category costList, int resultCode) {
		// Submit and the loading bar are reset before the switch, so every result code re-enables
		// querying; codes not listed show no dialog.
		submit.setEnabled(true);
		loadingbar.setVisibility(View.GONE);
		
		switch (resultCode) {
		// 查询成功
		case 0: {
			itvCostList = costList;
			showDetailView(true);
			break;
		}

		// 业务账号或密码错误
		case -10: {
			DialogUtils.showErrorDialog(context, "出错了", "iTV业务账号或密码错误");
			break;
		}

		// 系统错误
		case -20: {
			DialogUtils.showErrorDialog(context, "出错了", "系统错误，请稍候重试");
			break;
		}

		// 网络连接错误
		case 99: {
			DialogUtils.showErrorDialog(context, "出错了", "网络连接错误");
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交查询
		case R.id.btn_ok: {
			// Day labels such as "07日" lose their suffix here, giving "07" for both the numeric
			// check and the query.
			beginDateText = ((String) adapterBeginDate.getItem(spinnerBeginDate
					.getSelectedItemPosition()));
			beginDateText = beginDateText.replace("日", "");

			endDateText = ((String) adapterEndDate.getItem(spinnerEndDate
					.getSelectedItemPosition()));
			endDateText = endDateText.replace("日", "");

			if (TextUtils.isEmpty(queryMonthText)) {
				DialogUtils.showTipDialog(context, "提示", "请输入查询月份");
			} else if (Integer.parseInt(endDateText) < Integer
					.parseInt(beginDateText)) {
				DialogUtils.showTipDialog(context, "提示", "结束日期不能小于开始日期");
			} else {
				submit.setEnabled(false);
				loadingbar.setVisibility(View.VISIBLE);
				
				// The task gets this view as its listener. It also gets the info's name in upper
				// case, its trimmed startTime, the selected month, the day range and the server
				// from ItvInfoStore.
				task = new CostQueryTask(this,
						itvInfo.name.toUpperCase(), itvInfo.startTime.trim(),
						queryMonthText, beginDateText, endDateText, new ItvInfoStore(context).getCostQueryServer());
				task.execute();
			}
			break;
		}

		// 重新查询
		case R.id.btn_search: {
			showSearchView();
			break;
		}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		ArrayList beginDateList = new ArrayList();
		ArrayList endDateList = new ArrayList();

		// 保存查询的月份(月份格式:"201201")
		queryMonthText = ((String) (monthsSpinnerData.get(pos))).replace("年", "").replace("月", "");

		// The first four digits are the year and the next two the month, matching the "yyyyMM"
		// string built above.
		String yearStr = queryMonthText.substring(0, 4);
		int month = Integer.parseInt(queryMonthText.substring(4, 6));// 选择月份

		// 获取当前月份,计算开始和结束日期数组
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int today = calendar.get(Calendar.DATE);

		// 获取选择月份的总天数
		calendar.set(Calendar.YEAR, Integer.parseInt(yearStr));
		// The 1-based month, used as Calendar's 0-based field, points at the next month; day 1
		// minus one day gives the selected month's last day. For February 2024 this is the 29th,
		// and December rolls into January and back to the 31st.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.DATE, -1);

		// 如果是当前月份，则日期天数按系统日期计算;否则,就是该月最后一天
		int count = 0;
		// Only the month number is compared, which is enough because the six-month list never
		// holds last year's copy of the current month; that month offers days only up to today.
		if (month == currentMonth) {
			count = today;
		} else {
			count = calendar.get(Calendar.DATE);
		}

		String dateString;
		for (int i = 1; i <= count; i++) {
			dateString = new StringBuilder(String.valueOf(pad(i))).append("日")
					.toString();
			beginDateList.add(dateString);
			endDateList.add(dateString);
		}

		// 填充起始日期和结束日期spinner
		adapterBeginDate = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, beginDateList);
		adapterBeginDate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBeginDate.setAdapter(adapterBeginDate);

		adapterEndDate = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, endDateList);
		adapterEndDate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEndDate.setAdapter(adapterEndDate);
		// The end spinner starts on the last available day, so with the begin default the range
		// covers the whole month.
		spinnerEndDate.setSelection(adapterEndDate.getCount() - 1);

		adapterEndDate.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
