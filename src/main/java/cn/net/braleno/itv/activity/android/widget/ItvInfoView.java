/*
 * Shows a ProgramInfo's fields in six text views and offers a cancel button. The constructor sets
 * the context, the ItvInfoStore and the info before initialize inflates the layout and fills the
 * views, so itvInfo must be non-null by then. destroyView drops the info and the store. The click
 * handler rebuilds the store if needed, clears the global cached item and the stored info, and
 * then finishes the hosting activity.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.callback.ViewDestroyListener;
import cn.net.braleno.itv.utils.GlobalState;
import cn.net.braleno.itv.utils.ItvInfoStore;

/** 
 * 【文件名】ItvInfoView.java 
 * 【功能说明】ITV 账号信息界面
 *
 */
public class ItvInfoView extends RelativeLayout implements 
				View.OnClickListener,  ViewDestroyListener{
	/* 初始化库相关 */
	private Context context;
	private ItvInfoStore settings;
	
	/* 界面相关 */
	private TextView itvAccountText;
	private TextView itvPwdText;
	private TextView accessAccountText;
	private TextView accessPwdText; 
	private TextView addrDetailText; 
	private TextView relationDesc;
	private Button btnCancelLogin;
	private ProgramInfo itvInfo;
	
	
	public ItvInfoView(Context context,ProgramInfo itvInfo) {
		super(context);
		this.context = context;
		// The store is created here and used again only in onClick.
		settings = new ItvInfoStore(context);
		this.itvInfo = itvInfo;
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.itv_info_page, this, true);

		itvAccountText = (TextView) findViewById(R.id.itv_account_text);
		itvPwdText = (TextView) findViewById(R.id.itv_pwd_text);
		accessAccountText = (TextView) findViewById(R.id.access_account_text);
		accessPwdText = (TextView) findViewById(R.id.access_pwd_text);
		addrDetailText = (TextView) findViewById(R.id.addr_detail_text);
		relationDesc = (TextView) findViewById(R.id.relation_desc_text);
		
		// Fills the views from name, startTime, endTime, imgUrl, type and content, in that order;
		// a null itvInfo throws here.
		itvAccountText.setText(itvInfo.name);
		itvPwdText.setText(itvInfo.startTime);
		accessAccountText.setText(itvInfo.endTime);
		accessPwdText.setText(itvInfo.imgUrl);
		addrDetailText.setText(itvInfo.type);
		relationDesc.setText(itvInfo.content);
		
		btnCancelLogin = (Button) findViewById(R.id.btn_cancel_login);
		btnCancelLogin.setOnClickListener(this);

	}
	
	@Override
	public void destroyView() {
		// Only references are dropped; the views keep the text they already show.
		itvInfo = null;
		settings = null;	
	}
	
	
	@Override
	public void onClick(View v) {
		    // The global cache is cleared first, then the stored info, and the activity is
		    // finished last; the cast requires context to be an Activity.
		    GlobalState.cachedItem = null;
		    // destroyView nulls settings, and the fragment can show this view again afterwards.
		    if (settings == null)
		    	settings = new ItvInfoStore(context);
		    settings.clearItvInfo();
			((Activity)context).finish();	
		
	}	
		
   
}
