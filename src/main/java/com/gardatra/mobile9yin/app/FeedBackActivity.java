/*
 * Shows the signed-in player's feedback entries together with the manager replies to each one.
 * Each time the screen resumes, requestAllFeeds posts the account's role id, server id and client
 * token to the feedback endpoint while a progress dialog is shown. On success, analyzeResult
 * parses the JSON into FeedBackModel items and puts them in place of the contents of
 * feedBackItems, the list the adapter was built on. onHome opens AddFeedBackActivity, and coming
 * back from it resumes this screen, which starts a fresh fetch.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.FeedBackAdapter;
import com.gardatra.mobile9yin.domain.FeedBackModel;
import com.gardatra.mobile9yin.domain.ManagerReply;
import com.gardatra.mobile9yin.utils.HttpUtil;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	public final String TAG = "FeedBackActivity";

	private NYApp app;

	private ListView feedBackList;

	/**
	 * The adapter uses this list as its backing data, so it is changed in place and never
	 * reassigned; the adapter only sees changes after notifyDataSetChanged.
	 */
	private List<FeedBackModel> feedBackItems = new ArrayList<FeedBackModel>();

	private FeedBackAdapter feedBackAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes ahead of
		// everything that could reach initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app = (NYApp) getApplication();
		feedBackAdapter = new FeedBackAdapter(this, 0, feedBackItems);
		// feedBackList is assigned only in initViews, so that must have run by this point or this
		// call fails on null.
		feedBackList.setAdapter(feedBackAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume rather than once in onCreate, so the list is refreshed after
		// returning from AddFeedBackActivity.
		requestAllFeeds();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.feed_back);
		super.initViews();
		getRightButton().setBackgroundResource(R.drawable.showfeed);
		feedBackList = (ListView) findViewById(R.id.feed_back_list);
		getTitleText().setText(getString(R.string.feed_back_title));
	}

	private void requestAllFeeds() {
		String roleId = app.getUserManager().getAccount().getRoleId();
		String serverId = app.getUserManager().getAccount().getServerId();
		String client = app.getUserManager().getClientToken();

		// Form-style body, for example role_id=12&server_id=3&client=abc; the values are joined
		// exactly as they come from the account.
		String params = "role_id=" + roleId + "&server_id=" + serverId
				+ "&client=" + client;
		String url = NYApp.URL + getString(R.string.find_feed_back);

		// This dialog is closed in each of the two callbacks below, on success before parsing and
		// on failure before the toast.
		showProgressDialog(getString(R.string.please_wait));
		HttpUtil.post(url, params, new HttpUtil.HttpCallbackListener() {

			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "result is " + result);
				closeProgressDialog();
				analyzeResult(result);
			}

			@Override
			public void onFailure(String errorMsg, Throwable tr) {
				closeProgressDialog();
				// A network failure leaves the list that is currently shown untouched and only
				// shows a toast.
				showToast(getString(R.string.fetch_feedback_failed));
			}
		});
	}

	private void analyzeResult(String result) {
		JSONObject jsonObject;
		// Built apart and swapped in only when the whole response parses, so a failed parse keeps
		// the list shown.
		List<FeedBackModel> items = new ArrayList<FeedBackModel>();
		try {
			jsonObject = new JSONObject(result);
			// getJSONArray and getString throw on any missing key, including "answers"; one bad
			// entry ends the whole parse, and the failure is shown as a fetch failure.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject feedbackObject = jsonArray.getJSONObject(i);
				String userName = feedbackObject.getString("userName");
				String roleName = feedbackObject.getString("roleName");
				String feedNo = feedbackObject.getString("feedNo");
				String content = feedbackObject.getString("content");
				String serverName = feedbackObject.getString("serverName");
				String addTime = feedbackObject.getString("addTime");

				FeedBackModel feedBackModel = new FeedBackModel();
				feedBackModel.setUserName(userName);
				feedBackModel.setRoleName(roleName);
				feedBackModel.setFeedNo(feedNo);
				feedBackModel.setContent(content);
				feedBackModel.setServerName(serverName);
				feedBackModel.setAddTime(addTime);

				// manager replies attached to this feedback entry
				JSONArray replyArray = feedbackObject.getJSONArray("answers");
				for (int j = 0; j < replyArray.length(); j++) {
					JSONObject replyModel = replyArray.getJSONObject(j);
					String reContent = replyModel.getString("reContent");
					String createDate = replyModel.getString("createDate");
					ManagerReply reply = new ManagerReply();
					reply.setReContent(reContent);
					reply.setCreateDate(createDate);
					feedBackModel.getReplies().add(reply);
				}
				items.add(feedBackModel);
			}
			// Each fetch replaces the list instead of appending to it; notified once, after every
			// entry and its replies are built.
			feedBackItems.clear();
			feedBackItems.addAll(items);
			feedBackAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// The raw response is logged first, so the payload that broke the parse can be read
			// alongside the exception.
			LogUtil.e(TAG, "feed back result is " + result);
			LogUtil.e(TAG, e.getMessage(), e);
			showToast(getString(R.string.fetch_feedback_failed));
		}
	}

	@Override
	protected void onHome() {
		// This opens the screen for writing new feedback; when the user comes back, onResume
		// fetches the list again.
		Intent intent = new Intent(FeedBackActivity.this,
				AddFeedBackActivity.class);
		startActivity(intent);
	}

}
