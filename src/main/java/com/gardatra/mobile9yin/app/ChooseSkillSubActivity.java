/*
 * Hosts NeiXiuListInfoFragment in the neixiu_frame container and answers that fragment's
 * change-skill callback. initViews sets the layout, then shows the list fragment. When NYApp.DEBUG
 * is set, onCreate calls showListInfoFragment as well. showQieHuanFragment reads the "parentView"
 * extra and, for value 1, opens NeiXiuActivity and closes this screen.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;

public class ChooseSkillSubActivity extends BaseFragmentActivity implements
		NeiXiuQieHuanFragment.OnClickChangeSkillCallBack {

	public ActionBar ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate and any content view, since window features can only be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		if (NYApp.DEBUG) {
			showListInfoFragment();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.choose_skill_sub_01);
		super.initViews();
		showListInfoFragment();

	}

	public void showQieHuanFragment() {

		// Defaults to 0 when the extra is absent, which matches no case, so nothing happens.
		int viewTag = this.getIntent().getIntExtra("parentView", 0);
		switch (viewTag) {
		case 1:

			Intent intent = new Intent(this, NeiXiuActivity.class);
			
			this.startActivity(intent);
			// Finishing removes this screen, so back from NeiXiuActivity does not return here.
			this.finish();
			break;
		}
	}

	@Override
	public void showListInfoFragment() {

		Fragment neiXiuListInfoFragment = new NeiXiuListInfoFragment();
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		// replace removes whatever fragments are already in neixiu_frame, so repeated calls leave
		// only the newest list fragment there.
		fragmentTransaction.replace(R.id.neixiu_frame, neiXiuListInfoFragment);

		fragmentTransaction.commit();
	}
}
