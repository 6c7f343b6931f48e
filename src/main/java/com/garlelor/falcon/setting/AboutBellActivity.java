/*
 * Shows the about screen: onCreate sets the layout, makes the toolbar back button finish the
 * activity and fills the version text from AppConfig.VERSION_NAME. onResume and onPause report the
 * page to MobclickAgent under the class's simple name.
 */
package com.garlelor.falcon.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.AppConfig;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;

/**
 * 关于贝尔: the app's name and version.
 */
public class AboutBellActivity extends BaseActivity {
	/**
	 * Page name for the analytics calls; using this one value in both onPageStart and onPageEnd
	 * means both calls name the same page.
	 */
	private final String tag = AboutBellActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_bell);

		TextView back = (TextView) findViewById(R.id.toolbar_back);
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		title.setText(R.string.about_bell);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView version = (TextView) findViewById(R.id.about_version);
		// The string resource is a format; the version name fills its placeholder.
		version.setText(getString(R.string.about_version, AppConfig.VERSION_NAME));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(tag);
	}
}
