/*
 * Builds a skill-choice screen with a horizontal head list and a vertical mid list. Both lists are
 * fed the same six fixed strings. Umeng's MobclickAgent is told when the screen resumes and
 * pauses, so analytics can track the session.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.HeadSkillAdapter;
import com.gardatra.mobile9yin.app.adapter.MidSkillAdapter;
import com.gardatra.mobile9yin.domain.ViewType;
import com.gardatra.mobile9yin.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private HorizontalListView headListView = null;
	private ListView midListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_skill_sub);
		List<String> data = new ArrayList<String>();
		data.add("ttt1");
		data.add("ttt2");
		data.add("ttt3");
		data.add("ttt4");
		data.add("ttt5");
		data.add("ttt6");
		headListView = (HorizontalListView) findViewById(R.id.headlistView);
		// The head adapter also takes the view type VIEW_TAOLU_1 and is handed the same data list
		// as the mid adapter.
		HeadSkillAdapter hAdapter = new HeadSkillAdapter(ViewType.VIEW_TAOLU_1, data,this);
		headListView.setAdapter(hAdapter);
		midListView = (ListView)findViewById(R.id.midlistView);
		MidSkillAdapter mAdapter = new MidSkillAdapter(data,this);
		// Only the mid list reports item clicks to this activity.
		midListView.setOnItemClickListener(this);
		midListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so each visible period is reported as a start and an
		// end.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	public void refreshTitle(String title) {

	}
}
