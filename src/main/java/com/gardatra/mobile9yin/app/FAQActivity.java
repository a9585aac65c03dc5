/*
 * Shows question-and-answer items fetched over HTTP: onCreate attaches an FAQAdapter over items
 * and starts the request, and analyzeResult refills items from the JSON reply's "list" array of
 * asked and answer fields.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.FAQAdapter;
import com.gardatra.mobile9yin.domain.FAQModel;
import com.gardatra.mobile9yin.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends BaseActivity {

	public final String TAG = "FAQActivity";
	private ListView faqList;
	private FAQAdapter faqAdapter;
	private List<FAQModel> items = new ArrayList<FAQModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		faqAdapter = new FAQAdapter(this, 0, items);
		// faqList is assigned in initViews, so it must have run by this point.
		faqList.setAdapter(faqAdapter);
		requestAllFAQs();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.faq);
		super.initViews();
		getTitleText().setText(getString(R.string.faq_title));
		
		faqList = (ListView) findViewById(R.id.faq_list);
	}
	
	private void requestAllFAQs() {
		// The FAQ path is a string resource appended to the app's base URL; a failed request only
		// shows a toast.
		String url = NYApp.URL + getString(R.string.faq);
		HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {
			
			@Override
			public void onSuccess(String result) {
				analyzeResult(result);
			}

			@Override
			public void onFailure(String errorMsg, Throwable tr) {
				showToast(getString(R.string.fetch_faq_failed));
			}
		});
	}

	private void analyzeResult(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			// Items are cleared only once the "list" array is found, so a reply without it keeps
			// the old items; a bad entry midway leaves only the entries before it.
			items.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String asked = object.getString("asked");
				String answer = object.getString("answer");
				FAQModel faqModel = new FAQModel();
				faqModel.setAsked(asked);
				faqModel.setAnswer(answer);
				items.add(faqModel);
			}
			faqAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.faq_question));
		}
	}
	
	@Override
	protected void onHome() {
		super.onHome();
		// Home also closes this screen.
		finish();
	}
}
