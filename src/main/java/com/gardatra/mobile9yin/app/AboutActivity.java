/*
 * Screen that shows a title and the installed version name, read from the package manager when the
 * views are built.
 */
package com.gardatra.mobile9yin.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;

public class AboutActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate, because that call runs initViews, which sets the
		// content view, and window features cannot be requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.about);
		super.initViews();
		
		getTitleText().setText(getString(R.string.about));
		TextView versionText = (TextView) findViewById(R.id.version_text);
		// The version name is put into the string resource's format placeholder.
		versionText.setText(String.format(getString(R.string.about_version), getVersion()));
	}

	private String getVersion() {
		// If the package lookup fails, the empty string stays and the version shows as blank.
		String version = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		}
	 	catch (PackageManager.NameNotFoundException e) {
	 		e.printStackTrace();
	    }
		return version;
	}
}
