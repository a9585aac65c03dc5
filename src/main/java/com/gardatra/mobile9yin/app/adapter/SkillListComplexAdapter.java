/*
 * Lists generated Skill rows with name, level and a progress bar. The adapter is also the refresh
 * callback and the click listener for each row's training button. refList builds the list both at
 * construction and when the callback fires, and getView stores each row's Skill as its tag.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NeiXiuListInfoFragment;
import com.gardatra.mobile9yin.domain.ProgressVar;
import com.gardatra.mobile9yin.domain.Skill;
import com.gardatra.mobile9yin.domain.UpdateTime;
import com.gardatra.mobile9yin.utils.ContextManager;

import java.util.ArrayList;
import java.util.List;

public class SkillListComplexAdapter extends BaseAdapter implements NeiXiuListInfoFragment.OnRefListCB, View.OnClickListener{

	/**
	 * Replaced by refList rather than cleared, and is non-null from the constructor onward.
	 */
	private List<Skill> skills;
	private int curHome;
	
	public SkillListComplexAdapter(int home) {
		curHome=home;
		refList(home);
	}
	
	@Override
	public int getCount() {
		return skills.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView==null ){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_list_complex_item, null, true);
		}
		Skill skill=skills.get(position);
		
		TextView tvSkillName=(TextView) convertView.findViewById(R.id.txt_skill_name);
		TextView tvSkillLevel=(TextView) convertView.findViewById(R.id.txt_skill_level);
		ProgressBar pgSkill=(ProgressBar) convertView.findViewById(R.id.pg_skill);
		tvSkillName.setText(skill.getId());
		tvSkillLevel.setText(skill.getLevel()+"");
		// The bar's maximum and position come from the skill's progress values; for home 3 they
		// are 100 and 15.
		pgSkill.setMax(skill.getPgVar().getTotalVar());
		pgSkill.setProgress(skill.getPgVar().getCurVar());
		convertView.setTag(skill);
		((Button)convertView.findViewById(R.id.btn_xiulian)).setOnClickListener(this);
		return convertView;
	}


	// Fills the list with 20 placeholder skills built from the given home value
	@Override
	public void refList(int home) {
		skills=new ArrayList<Skill>();
		for (int i = 1; i <= 20; i++) {
			int time=home;
			// Each entry is built from home, not the loop index. For example, home 3 gives
			// UpdateTime(3, 13, 13), ProgressVar(100, 15), level 3 and the jineng string followed
			// by 3.
			skills.add(new Skill(new UpdateTime(time, time+10, time+10), new ProgressVar(100,time*5), ContextManager.getContext().getString(R.string.jineng)+time,time));
		}
		// This method does not call notifyDataSetChanged itself.
		curHome=home;
	}

	@Override
	public void onClick(View v) {
		
	}

}
