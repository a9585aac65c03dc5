/*
 * Shows one BaseFaculty: the skill name through Utils.readStr, the level as a Chinese numeral, the
 * input and maximum faculty, the remaining time and a progress bar. The host activity must
 * implement OnClickChangeSkillCallBack, because the change button casts getActivity to it.
 * setFaculty may arrive before or after the view exists; the value is stored and drawn once
 * onActivityCreated runs, or at once if the view already exists.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.BaseFaculty;
import com.gardatra.mobile9yin.utils.Utils;

/**
 * 描述：当前内修的武学, 切换按钮交给宿主 Activity 打开武学列表
 */
public class NeiXiuQieHuanFragment extends Fragment {

	/**
	 * The host activity must implement this, or the change button's click fails with a
	 * ClassCastException.
	 */
	public interface OnClickChangeSkillCallBack {
		void showListInfoFragment();
	}

	private BaseFaculty faculty;// 当前内修武学, null 表示没有

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.neixiu_qiehuan_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Button changeBtn = (Button) getView().findViewById(R.id.neixiu_change_btn);
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnClickChangeSkillCallBack) getActivity()).showListInfoFragment();
			}
		});
		// Draws whatever setFaculty stored before the view existed, or the empty state if nothing
		// was stored.
		showFaculty();
	}

	/**
	 * 视图未建立时只保存, 建立后显示
	 */
	public void setFaculty(BaseFaculty faculty) {
		this.faculty = faculty;
		// Before onCreateView, getView is null and showFaculty would fail, so the value is only
		// stored.
		if (getView() != null) {
			showFaculty();
		}
	}

	private void showFaculty() {
		View view = getView();
		TextView name = (TextView) view.findViewById(R.id.neixiu_skill_name);
		TextView level = (TextView) view.findViewById(R.id.neixiu_skill_level);
		TextView points = (TextView) view.findViewById(R.id.neixiu_faculty);
		TextView time = (TextView) view.findViewById(R.id.neixiu_expect_time);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.neixiu_progress);
		// The empty state shows 0 of 0 faculty and an empty bar on a 0..100 scale.
		if (faculty == null) {
			name.setText(getString(R.string.not_learnd_wuxue));
			level.setText("");
			points.setText(getString(R.string.neixiu_faculty, "0", "0"));
			time.setText("");
			progress.setMax(100);
			progress.setProgress(0);
			return;
		}
		NYApp app = (NYApp) getActivity().getApplication();
		name.setText(app.utils.readStr(faculty.skillId));
		level.setText(Utils.getChinaNum(faculty.level.intValue()));
		points.setText(getString(R.string.neixiu_faculty, faculty.inputFaculty.toString(), faculty.maxFaculty.toString()));
		time.setText(getString(R.string.neixiu_expect_time, Utils.secToString(faculty.expectTime).toString()));
		// The bar's scale is the maximum faculty. For example, an input of 300 with a maximum of
		// 1200 fills a quarter of it.
		progress.setMax(faculty.maxFaculty.intValue());
		progress.setProgress(faculty.inputFaculty.intValue());
	}
}
