/*
 * Shows the player's contacts as an expandable list of four groups (recent, guild, friends, close
 * friends), with a search panel that filters friends and close friends by display name. The group
 * headers sit in groupList and the rows in childrenList, which is filled from the DataHolder
 * singleton. Both lists are indexed by the same position. A receiver registered in onCreate
 * listens for the UPDATE_MEMBER_INFO broadcast and only asks the adapter to redraw. Tapping an
 * online member, from either the groups or the search results, goes through actionChat to open
 * ConversationActivity. An offline member gets a toast instead.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
	private RelativeLayout rootLayout;
	private LinearLayout searchListViewLayout;
	private EditText searchContent;
	private ListView searchListView;
	private SearchAdapter searchAdapter;
	/**
	 * Backing list of searchAdapter; it is cleared and refilled in place so the adapter always
	 * sees the current results.
	 */
	private List<MemberInfo> searchList = new ArrayList<MemberInfo>();
	private ExpandableListView chatRoomListView;
	private ChatRoomAdapter chatRoomAdapter;

	private final String TAG = ChatRoomActivity.class.getSimpleName();

	/**
	 * Group maps hold their title under "group"; groupList.get(i) is the header for
	 * childrenList.get(i), whose maps each hold one member under "child".
	 */
	private List<Map<String, String>> groupList;
	private List<List<Map<String, MemberInfo>>> childrenList;

	private Map<String, String> recentConGroup = new HashMap<String, String>();

	private Map<String, String> banghuiConGroup = new HashMap<String, String>();

	private Map<String, String> friendsGroup = new HashMap<String, String>();

	private Map<String, String> closeFriendsGroup = new HashMap<String, String>();

	private DataHolder dataHolder;

	/**
	 * Only broadcasts with exactly this action make the receiver redraw the list.
	 */
	private final String UPDATE_MEMBER_INFO = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";

	private ChatRoomReceiver chatRoomReceiver;

	private IntentFilter intentFilter;

	/**
	 * Key under which actionChat passes the chosen member's id to ConversationActivity.
	 */
	private final String MEMBER_INFO_ID = "member_info_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, and the layout is only
		// set later in initViews.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fetched first so that initValues, which reads its lists, finds it set.
		dataHolder = DataHolder.getInstance();
		super.onCreate(savedInstanceState);
		intentFilter = new IntentFilter(UPDATE_MEMBER_INFO);
		chatRoomReceiver = new ChatRoomReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(chatRoomReceiver, intentFilter);
	}

	@Override
	protected void initViews() {
		// The layout has to be in place before the findViewById calls below can find anything.
		setContentView(R.layout.chat_room_layout);
		super.initViews();
		getTitleText().setText(getString(R.string.chat_room_title));
		getRightButton().setVisibility(View.INVISIBLE);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		searchListViewLayout = (LinearLayout) findViewById(R.id.search_list_view_layout);
		searchContent = (EditText) findViewById(R.id.search_content);
		searchListView = (ListView) findViewById(R.id.search_list_view);

		chatRoomListView = (ExpandableListView) findViewById(R.id.chat_room_list_view);
		chatRoomListView.setGroupIndicator(getResources().getDrawable(
				R.drawable.expandable_group_icon));
		chatRoomListView.setOnChildClickListener(this);
		initValues();
	}

	private void initValues() {
		recentConGroup.put("group", getString(R.string.recent_conversation));
		banghuiConGroup.put("group", getString(R.string.banghui_conversaion));
		friendsGroup.put("group", getString(R.string.friends));
		closeFriendsGroup.put("group", getString(R.string.close_friends));

		groupList = new ArrayList<Map<String, String>>();
		// The order fixes each group's position: getGroupView shows counts only at positions 2 and
		// 3 (friends and close friends), and onChildClick indexes childrenList by the same
		// position.
		groupList.add(recentConGroup);
		groupList.add(banghuiConGroup);
		groupList.add(friendsGroup);
		groupList.add(closeFriendsGroup);

		childrenList = new ArrayList<List<Map<String, MemberInfo>>>();
		// Added in the same order as groupList so that index i matches in both lists.
		childrenList.add(dataHolder.getRecentConList());
		childrenList.add(dataHolder.getGuildConList());
		childrenList.add(dataHolder.getFriendConList());
		childrenList.add(dataHolder.getBuddyConList());

		chatRoomAdapter = new ChatRoomAdapter(this, groupList, childrenList);
		chatRoomListView.setAdapter(chatRoomAdapter);
		// Resource id 0 is harmless here because getView inflates its own row layout and never
		// uses it.
		searchAdapter = new SearchAdapter(this, 0, searchList);
		searchListView.setAdapter(searchAdapter);
		// Focusing the field opens the result panel; closeSearch and onBackPressed hide it again
		// and move focus to rootLayout, so a later tap fires this again.
		searchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.d(TAG, "focus on search " + hasFocus);
				if (hasFocus) {
					showSearchListView();
				}
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.d(TAG, "changed text is " + s);
				// Empty text runs no search and empties the results, so clearing the field (as
				// closeSearch does) leaves no old results behind.
				if (!TextUtils.isEmpty(s)) {
					doSearch(s.toString());
				} else {
					searchList.clear();
					searchAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Any touch that reaches the panel layout itself closes search; returning true consumes
		// it.
		searchListViewLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSearch();
				return true;
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// The index matches searchList because the adapter is backed by that very list.
				MemberInfo memberInfo = searchList.get(index);
				if (memberInfo.isOnline()) {
					actionChat(ChatRoomActivity.this, memberInfo);
				} else {
					showToast(getString(R.string.msg_target_offline));

				}
			}
		});
	}

	private void showSearchListView() {
		searchListViewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Case-sensitive substring match over friends, then close friends; recent and guild lists are
	 * not searched. For example "ab" matches "Cabin" but not "ABC". A member found in both lists
	 * is added twice. The results are then reordered with SortUtil before the redraw.
	 */
	private void doSearch(String content) {
		searchList.clear();
		for (Map<String, MemberInfo> map : dataHolder.getFriendConList()) {
			MemberInfo memberInfo = map.get("child");
			if (memberInfo.getDisplayName().contains(content)) {
				searchList.add(memberInfo);
			}
		}
		for (Map<String, MemberInfo> map : dataHolder.getBuddyConList()) {
			MemberInfo memberInfo = map.get("child");
			if (memberInfo.getDisplayName().contains(content)) {
				searchList.add(memberInfo);
			}
		}
		Collections.sort(searchList, new SortUtil());
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the keyboard and the panel, then clears the text. Clearing fires onTextChanged with
	 * empty text, which empties the results. Finally, focus moves away from the field so the next
	 * tap on it reopens the panel.
	 */
	private void closeSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
		searchListViewLayout.setVisibility(View.GONE);
		searchContent.setText("");
		rootLayout.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatRoomReceiver != null) {
			unregisterReceiver(chatRoomReceiver);
		}
	}

	class SearchAdapter extends ArrayAdapter<MemberInfo> {

		public SearchAdapter(Context context, int textViewResourceId,
				List<MemberInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberInfo memberInfo = getItem(position);
			// Rows are recycled, so only a missing view is inflated, and every field below is set
			// on each call to overwrite the previous member's icon and colour.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.chat_room_child_view, null);
			}
			TextView display = (TextView) convertView
					.findViewById(R.id.display);
			ImageView mobile = (ImageView) convertView
					.findViewById(R.id.mobile);
			display.setText(memberInfo.getDisplayName());
			if (memberInfo.isMobile()) {
				mobile.setVisibility(View.VISIBLE);
			} else {
				mobile.setVisibility(View.GONE);
			}
			// Online and offline members get different text colours.
			if (memberInfo.isOnline()) {
				display.setTextColor(Color.parseColor("#f2f1f0"));
			} else {
				display.setTextColor(Color.parseColor("#585351"));
			}
			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		// Closes the panel the same way as closeSearch but leaves the keyboard alone; only when
		// the panel is already hidden does back leave the screen.
		if (searchListViewLayout.getVisibility() == View.VISIBLE) {
			searchListViewLayout.setVisibility(View.GONE);
			searchContent.setText("");
			rootLayout.requestFocus();
		} else {
			finish();
		}
	}

	class ChatRoomAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private List<Map<String, String>> mGroupList;
		private List<List<Map<String, MemberInfo>>> mChildrenList;

		public ChatRoomAdapter(Context context,
				List<Map<String, String>> groupList,
				List<List<Map<String, MemberInfo>>> childrenList) {
			mContext = context;
			mGroupList = groupList;
			mChildrenList = childrenList;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the wrapper map, not the member; getChildView and onChildClick unwrap it
			// with the "child" key.
			return mChildrenList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The cast only holds because every child row is a Map<String, MemberInfo>, as built
			// in initValues.
			@SuppressWarnings("unchecked")
			MemberInfo memberInfo = ((Map<String, MemberInfo>) getChild(
					groupPosition, childPosition)).get("child");
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chat_room_child_view, null);
			}
			ImageView mobile = (ImageView) convertView
					.findViewById(R.id.mobile);
			TextView display = (TextView) convertView
					.findViewById(R.id.display);
			display.setText(memberInfo.getDisplayName());
			if (memberInfo.isMobile()) {
				mobile.setVisibility(View.VISIBLE);
			} else {
				mobile.setVisibility(View.GONE);
			}
			if (memberInfo.isOnline()) {
				display.setTextColor(Color.parseColor("#f2f1f0"));
			} else {
				display.setTextColor(Color.parseColor("#585351"));
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildrenList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String groupValue = mGroupList.get(groupPosition).get("group");
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chat_room_group_view, null);
			}
			TextView groupView = (TextView) convertView
					.findViewById(R.id.group_view);
			groupView.setText(groupValue);
			TextView memberCountView = (TextView) convertView
					.findViewById(R.id.member_count);
			// Hidden first because a recycled header may still show a count. Only friends and
			// close friends then show "online/total", e.g. 3 online of 10 friends gives "3/10".
			memberCountView.setVisibility(View.GONE);
			switch (groupPosition) {
			case 2:
				String friendConText = dataHolder.getFriendOnlineCount() + "/"
						+ dataHolder.getFriendConList().size();
				memberCountView.setVisibility(View.VISIBLE);
				memberCountView.setText(friendConText);
				break;
			case 3:
				String buddyConText = dataHolder.getBuddyOnlineCount() + "/"
						+ dataHolder.getBuddyConList().size();
				memberCountView.setVisibility(View.VISIBLE);
				memberCountView.setText(buddyConText);
				break;
			default:
				break;
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Same lookup as the adapter's getChild, using the shared childrenList.
		Map<String, MemberInfo> childInfo = childrenList.get(groupPosition)
				.get(childPosition);
		MemberInfo chatRoomChild = childInfo.get("child");
		LogUtil.d("TAG",
				"点击子项 " + chatRoomChild.getId() + "  isOnline ==="
						+ chatRoomChild.isOnline());
		if (chatRoomChild.isOnline()) {
			actionChat(this, chatRoomChild);
		} else {
			showToast(getString(R.string.msg_target_offline));
		}

		// Returning false reports the click as not consumed.
		return false;
	}

	private void actionChat(Activity activity, MemberInfo member) {
		LogUtil.d("TAG", "聊天页面跳转ID ==" + member.getId());
		Intent intent = new Intent(activity, ConversationActivity.class);
		// The online flag goes along under "isOnline" next to the id.
		intent.putExtra(MEMBER_INFO_ID, member.getId());
		intent.putExtra("isOnline", member.isOnline());
		startActivity(intent);
		// Also runs when the chat starts from the group list, so the keyboard is hidden and any
		// search text is cleared either way.
		closeSearch();
	}

	class ChatRoomReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "action is " + intent.getAction());
			if (UPDATE_MEMBER_INFO.equals(intent.getAction())) {
				// Guards against a broadcast that arrives before initValues has created the
				// adapter.
				if (chatRoomAdapter != null) {
					chatRoomAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
