/*
 * Lists guild members from the shared DataHolder and opens a conversation with the member the user
 * taps. The adapter is built directly on DataHolder's guild member list, and onItemClick indexes
 * that same list. Row position and member therefore match only while that list is not changed
 * without the adapter being refreshed. Tapping yourself or an offline member shows a toast instead
 * of opening a chat.
 */
package com.gardatra.mobile9yin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.utils.DataHolder;

import java.util.List;

public class GroupListActivity extends BaseActivity implements
		OnItemClickListener {

	private NYApp app;

	private ListView groupMemberListView;

	private GroupListAdapter adapter;

	private DataHolder dataHolder;

	/**
	 * Each row shows the member's display name, a phone icon for mobile members and gray text for
	 * members who are offline.
	 */
	class GroupListAdapter extends ArrayAdapter<MemberInfo> {

		public GroupListAdapter(Context context, int textViewResourceId,
				List<MemberInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberInfo memberInfo = getItem(position);
			// Rows are recycled, so the icon visibility and the text color are both set on every
			// call; leaving out either branch would keep the previous member's state on a reused
			// row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.group_list_item_layout, null);
			}
			TextView displayText = (TextView) convertView
					.findViewById(R.id.display_text);
			ImageView mobile = (ImageView) convertView.findViewById(R.id.mobile);
			mobile.setImageResource(R.drawable.mobile_logo);
			if (memberInfo.isMobile()) {
				mobile.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the icon takes up no space in rows for members
				// who are not on mobile.
				mobile.setVisibility(View.GONE);
			}
			// offline members are shown in gray
			if (memberInfo.isOnline()) {
				displayText.setTextColor(Color.BLACK);
			} else {
				displayText.setTextColor(Color.GRAY);
			}
			displayText.setText(memberInfo.getDisplayName());
			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app = (NYApp) getApplication();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.group_list_layout);
		super.initViews();

		dataHolder = DataHolder.getInstance();

		getTitleText().setText(getString(R.string.group_member_list));
		// INVISIBLE hides the button but keeps its space in the title bar.
		getRightButton().setVisibility(View.INVISIBLE);

		groupMemberListView = (ListView) findViewById(R.id.group_member_list_view);
		adapter = new GroupListAdapter(GroupListActivity.this, 0,
				dataHolder.getGuildMemberList());
		groupMemberListView.setAdapter(adapter);
		groupMemberListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		MemberInfo member = dataHolder.getGuildMemberList().get(index);
		if (member != null) {
			// The signed-in player is recognised when the display name equals the account's role
			// name.
			if (member.getDisplayName()
					.equals(app.getUserManager().getAccount().getRoleName())) {
				showToast(getString(R.string.not_send_self));
			} else if (!member.isOnline()) {
				Toast.makeText(app, R.string.msg_target_offline,
						Toast.LENGTH_SHORT).show();
			} else {
				member.save();
				Intent intent = new Intent(GroupListActivity.this,
						ConversationActivity.class);
				// Only the member's id and online flag go in the extras; save runs just before the
				// id is read.
				intent.putExtra("member_info_id", member.getId());
				intent.putExtra("isOnline", member.isOnline());
				startActivity(intent);
				// Finishing takes this list off the back stack, so pressing back from the
				// conversation does not return here.
				finish();
			}
		}
	}

}
