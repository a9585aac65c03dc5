/*
 * Menu screen whose four buttons open the news list, the ads screen, a message chat and the skill
 * chooser. initViews sets the layout and title, then registers this activity as the click listener
 * for all four buttons. onClick dispatches on the view id.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gardatra.mobile9yin.R;

/**
 * 更多: 资讯、活动、消息、武学一览
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because Android rejects window features once content is
		// set, and initViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.more_layout);
		super.initViews();
		getTitleText().setText(getString(R.string.more_title));

		findViewById(R.id.more_news_btn).setOnClickListener(this);
		findViewById(R.id.more_ads_btn).setOnClickListener(this);
		findViewById(R.id.more_message_btn).setOnClickListener(this);
		findViewById(R.id.more_skill_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_news_btn:
			startActivity(new Intent(this, ZiXunActivity.class));
			break;
		case R.id.more_ads_btn:
			startActivity(new Intent(this, AdsActivity.class));
			break;
		case R.id.more_message_btn:
			MessageActivity.actionChat(this, getString(R.string.more_message));
			break;
		case R.id.more_skill_btn:
			startActivity(new Intent(this, ChooseSkillActivity.class));
			break;
		default:
			// Any id not handled here goes to the base class's onClick.
			super.onClick(v);
			break;
		}
	}
}
