/*
 * Shows the about screen: it sets the title, binds the back button to a close listener built with
 * this activity, and fills the version label from the installed package's version name.
 */
package cn.net.braleno.itv.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;

/**
 * 关于信息Activity
 */
public class AboutActivity extends BaseActivity {
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Button backButton = (Button) findViewById(R.id.goback);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_more_help4);

        backButton.setOnClickListener(new AboutCloseListener(this));

        versionView = (TextView) findViewById(R.id.versionnum);
        try {
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            // Flag 0 requests basic package info only, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // With a versionName of 1.2 the label reads V1.2; if the package lookup throws, the
            // label keeps whatever text the layout gave it.
            versionView.setText("V" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
