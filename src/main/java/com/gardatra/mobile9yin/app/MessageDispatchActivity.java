/*
 * Acts as an invisible relay that opens a conversation with a member. onCreate reads the member id
 * extra and closes conversation screens already at the top of the stack tracked by
 * ActivityManagers. It then starts ConversationActivity with the same id and an online flag taken
 * from the recent contacts, and finishes itself in every case. A missing extra yields -1, which
 * skips everything except the finish.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.utils.ActivityManagers;
import com.gardatra.mobile9yin.utils.DataHolder;

import java.util.List;
import java.util.Map;

public class MessageDispatchActivity extends Activity
{

	private final String MEMBER_INFO_ID = "member_info_id";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int memberId = getIntent().getIntExtra(MEMBER_INFO_ID, -1);
		if (memberId >= 0)
		{
			Activity topActivity = ActivityManagers.getTopActivity();
			if (topActivity instanceof ConversationActivity)
			{
				topActivity.finish();
			} else if (topActivity instanceof GroupListActivity)
			{
				List<Activity> activityList = ActivityManagers.getActivities();
				int size = activityList.size();
				if (size >= 2)
				{
					Activity groupListActivity = activityList.get(size - 1);
					Activity conversationActivity = activityList.get(size - 2);
					groupListActivity.finish();
					conversationActivity.finish();
				}
			}
			actionChat(this, memberId);
		}
		finish();
	}

	private void actionChat(Activity activity, int memberId)
	{
		Intent intent = new Intent(activity, ConversationActivity.class);
		intent.putExtra(MEMBER_INFO_ID, memberId);
		// The online flag as the recent contacts hold it, the way ChatRoomActivity passes it.
		for (Map<String, MemberInfo> map : DataHolder.getInstance().getRecentConList())
		{
			// Each recent-contact map's "child" member is matched by id; if several match, the
			// last one's flag wins, and with no match no isOnline extra is added.
			if (map.get("child").getId() == memberId)
			{
				intent.putExtra("isOnline", map.get("child").isOnline());
			}
		}
		startActivity(intent);
	}

}
