/*
 * Binds Conversation messages to chat rows. Each row shows its message in a left or right bubble
 * chosen by its type. It shows a time line when enough time has passed since the item before it,
 * and a sender name when the activity reports a group chat. Child views are found once per
 * inflated row and kept in a ViewHolder stored as the view's tag.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ConversationActivity;
import com.gardatra.mobile9yin.domain.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
	
	/**
	 * Set from the constructor's context, so the adapter can only be built with a
	 * ConversationActivity; any other context throws ClassCastException.
	 */
	ConversationActivity activity;

	public ConversationAdapter(Context context, int resource,
			List<Conversation> objects) {
		super(context, resource, objects);
		activity = (ConversationActivity) context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Conversation conversation = getItem(position);
		Conversation lastConversation = null;
		// The first row has no previous item, so lastConversation stays null and showTimeLine
		// returns true for it.
		if (position >= 1) {
			lastConversation = getItem(position - 1);
		}
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_layout_item, null);
			viewHolder = new ViewHolder();
			viewHolder.timeLineLayout = (LinearLayout) view.findViewById(R.id.time_line_layout);
			viewHolder.messageLeftLayout = (RelativeLayout) view.findViewById(R.id.message_left_layout);
			viewHolder.messageRightLayout = (RelativeLayout) view.findViewById(R.id.message_right_layout);
			viewHolder.showTime = (TextView) view.findViewById(R.id.show_time);
			viewHolder.sender = (TextView) view.findViewById(R.id.sender);
			viewHolder.messageLeft = (TextView) view.findViewById(R.id.message_left);
			viewHolder.messageRight = (TextView) view.findViewById(R.id.message_right);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Type 1 uses the left bubble and type 0 the right; each branch hides the other layout
		// because a recycled row may still be showing it.
		if (conversation.getType() == 1) {
			viewHolder.messageLeftLayout.setVisibility(View.VISIBLE);
			viewHolder.messageRightLayout.setVisibility(View.GONE);
			viewHolder.messageLeft.setText(conversation.getMessage());
		} else if (conversation.getType() == 0) {
			viewHolder.messageLeftLayout.setVisibility(View.GONE);
			viewHolder.messageRightLayout.setVisibility(View.VISIBLE);
			viewHolder.messageRight.setText(conversation.getMessage());
		}

		if (showTimeLine(lastConversation, conversation.getSendTime())) {
			viewHolder.timeLineLayout.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String timeText = sdf.format(new Date(conversation.getSendTime()));
			viewHolder.showTime.setText(timeText);
		} else {
			viewHolder.timeLineLayout.setVisibility(View.GONE);
		}

		// Checked each time a row is bound, so the sender label follows the activity's current
		// group-chat state.
		if (activity.isGroupChat()) {
			viewHolder.sender.setVisibility(View.VISIBLE);
			viewHolder.sender.setText(conversation.getSender());
		} else {
			viewHolder.sender.setVisibility(View.GONE);
		}
		return view;
	}

	// Shows the time line unless the previous message was sent within the last three minutes
	private boolean showTimeLine(Conversation lastConversation, long sentTime) {
		boolean needShowTimeLine = true;
		if (lastConversation != null) {
			long lastSentTime = lastConversation.getSendTime();
			// Example: a previous send time of 1,000,000 ms and a current one of 1,180,000 ms
			// differ by exactly 180,000, so the line is hidden; 1,180,001 shows it. A previous
			// time of 0, or a current time earlier than the previous one, also hides it.
			if (lastSentTime == 0 || sentTime - lastSentTime <= 3*60*1000) {
				needShowTimeLine = false;
			}
		}
		return needShowTimeLine;
	}

	/**
	 * Holds a row's child views; filled when the row is inflated and read back from the view tag
	 * on reuse.
	 */
	class ViewHolder {

		LinearLayout timeLineLayout;

		RelativeLayout messageLeftLayout;

		RelativeLayout messageRightLayout;

		TextView showTime;

		TextView sender;

		TextView messageLeft;

		TextView messageRight;
	}
}
