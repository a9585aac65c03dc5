/*
 * Binds FeedBackModel items to rows showing the feedback number, add time, player line and
 * content, followed by one inflated sub-row per manager reply. The reply area is rebuilt on each
 * bind, so its sub-rows always match the item currently shown.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.FeedBackModel;
import com.gardatra.mobile9yin.domain.ManagerReply;

import java.util.List;

public class FeedBackAdapter extends ArrayAdapter<FeedBackModel> {

	public FeedBackAdapter(Context context, int resource,
			List<FeedBackModel> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackModel feedbackModel = getItem(position);
		List<ManagerReply> managerReplies = feedbackModel.getReplies();
		View view;
		if(convertView == null){
			view = LayoutInflater.from(getContext()).inflate(R.layout.feed_back_item, null, false);
		} else {
			view = convertView;
		}
		LinearLayout managerReplyLayout = (LinearLayout) view.findViewById(R.id.manager_reply_layout);
		TextView feedNo = (TextView) view.findViewById(R.id.feed_no);
		TextView addTime = (TextView) view.findViewById(R.id.add_time);
		TextView playerInfo = (TextView) view.findViewById(R.id.player_info);
		TextView content = (TextView) view.findViewById(R.id.content);
		
		feedNo.setText(feedbackModel.getFeedNo());
		addTime.setText(feedbackModel.getAddTime());
		// The player line reads role(user)-server; for example, role A, user b and server S1 give
		// "A(b)-S1".
		String player = feedbackModel.getRoleName() + "(" + feedbackModel.getUserName() + ")-" + feedbackModel.getServerName();
		playerInfo.setText(player);
		content.setText(feedbackModel.getContent());
		
		// Cleared first because a recycled row still holds the previous item's reply views;
		// without this, replies from earlier items would pile up.
		managerReplyLayout.removeAllViews();
		for (ManagerReply reply : managerReplies) {
			View replyView = LayoutInflater.from(getContext()).inflate(R.layout.manager_reply_item, null);
			TextView replyDate = (TextView) replyView.findViewById(R.id.manager_reply_date);
			TextView labManagerReply = (TextView) replyView.findViewById(R.id.reply_content);
			labManagerReply.setText(reply.getReContent());
			// The manager_reply_date string resource is a format pattern, and the reply's create
			// date fills its argument.
			replyDate.setText(String.format(getContext().getResources().getString(R.string.manager_reply_date), reply.getCreateDate()));
			managerReplyLayout.addView(replyView);
		}
		
		return view;
	}

}
