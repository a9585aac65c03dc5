/*
 * Keeps the app's member and conversation lists in memory as one lazily created instance and syncs
 * them with the SQLite database that LitePal's Connector opens. The add*Con methods first find or
 * insert the member's row, so the in-memory object carries its row id, then merge it into the
 * matching conversation list. Friend and buddy updates also keep the shared online and mobile name
 * lists and their per-list online counts. queryRecentCon rebuilds the recent list from the
 * database and derives each entry's status from those name lists and the guild member list, so
 * those lists need to be filled before it is called.
 */
package com.gardatra.mobile9yin.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatra.mobile9yin.domain.MemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.tablemanager.Connector;

/**
 * 
 * This class holds all the data during the application running and serves as a
 * data manager between memory and database. Currently which is a singleton.
 * 
 */
public class DataHolder {

	/**
	 * Opened once, when the singleton is constructed; every query in this class goes through this
	 * handle.
	 */
	private SQLiteDatabase db = Connector.getDatabase();

	/**
	 * Display names counted as online but not mobile, shared by friend and buddy updates and read
	 * by queryRecentCon.
	 */
	private List<String> onlineMemberList;
	/**
	 * Display names counted as mobile; queryRecentCon checks this list before the online list.
	 */
	private List<String> mobileMemberList;
	/**
	 * Guild members that queryRecentCon scans when a name is in neither name list.
	 */
	private List<MemberInfo> guildMemberList;
	
	/**
	 * Each entry in these conversation lists is a map that holds one MemberInfo under the key
	 * "child", the key the add methods read back.
	 */
	private List<Map<String, MemberInfo>> recentConList;
	private List<Map<String, MemberInfo>> guildConList;
	private List<Map<String, MemberInfo>> friendConList;
	private List<Map<String, MemberInfo>> buddyConList;

	/** Online and mobile count for group list */
	private int recentOnlineCount;
	/**
	 * Counts adjusted by the friend and buddy add methods and reset by the clear methods.
	 */
	private int guildOnlineCount;
	private int friendOnlineCount;
	private int buddyOnlineCount;

	/** instance is for the single instance mode. */
	private static DataHolder mHolder;

	private DataHolder() {
	}

	/**
	 * The second null check runs under the class lock, so threads that both passed the first check
	 * do not each construct an instance.
	 */
	public static DataHolder getInstance() {
		if (mHolder == null) {
			synchronized (DataHolder.class) {
				if (mHolder == null) {
					mHolder = new DataHolder();
				}
			}
		}
		return mHolder;
	}

	/**
	 * Each list getter creates its list on first use and then returns that same instance, so it
	 * never returns null and callers change the shared list directly.
	 */
	public List<String> getOnlineMemberList() {
		if (onlineMemberList == null) {
			onlineMemberList = new ArrayList<String>();
		}
		return onlineMemberList;
	}

	public List<String> getMobileMemberList() {
		if (mobileMemberList == null) {
			mobileMemberList = new ArrayList<String>();
		}
		return mobileMemberList;
	}

	public List<MemberInfo> getGuildMemberList() {
		if (guildMemberList == null) {
			guildMemberList = new ArrayList<MemberInfo>();
		}
		return guildMemberList;
	}

	public List<Map<String, MemberInfo>> getRecentConList() {
		if (recentConList == null) {
			recentConList = new ArrayList<Map<String, MemberInfo>>();
		}
		return recentConList;
	}

	public List<Map<String, MemberInfo>> getGuildConList() {
		if (guildConList == null) {
			guildConList = new ArrayList<Map<String, MemberInfo>>();
		}
		return guildConList;
	}

	public List<Map<String, MemberInfo>> getFriendConList() {
		if (friendConList == null) {
			friendConList = new ArrayList<Map<String, MemberInfo>>();
		}
		return friendConList;
	}
	
	public List<Map<String, MemberInfo>> getBuddyConList() {
		if (buddyConList == null) {
			buddyConList = new ArrayList<Map<String, MemberInfo>>();
		}
		return buddyConList;
	}

	/**
	 * Get the querying conversation list by the specified passport and serverId
	 * from Database.
	 * 
	 * @param passport
	 *            The given passport of the current user.
	 * @param serverId
	 *            The specified serverId
	 */
	public void queryRecentCon(String passport, String serverId) {
		// Cleared first so that the list holds only this query's rows, even when the query returns
		// none.
		getRecentConList().clear();
		// Fetches at most 20 rows for this passport and server, newest time first.
		Cursor cursor = db.query("recentconversation", null,
				"passport = ? and serverid = ?", new String[] { passport,
						serverId }, null, null, "time desc", "20");

		if (cursor.moveToFirst()) {
			do {
				String status = "";
				int column = cursor.getColumnIndex("memberinfoid");
				int memberInfoId = cursor.getInt(column);
				column = cursor.getColumnIndex("displayname");
				String displayName = cursor.getString(column);
				column = cursor.getColumnIndex("isgroup");
				int result = cursor.getInt(column);
				// An isgroup value of 1 marks a group conversation; any other value counts as a
				// one-to-one chat.
				boolean isGroupConversation = (result == 1);

				// Status comes from the first match: a name in the mobile list gets "200" and a
				// name in the online list gets "0"; otherwise the guild scan sets it, and it stays
				// "" when nothing matches.
				if (getMobileMemberList().contains(displayName)) {
					status = "200";
				} else if (getOnlineMemberList().contains(displayName)) {
					status = "0";
				} else {
					// A matching guild member sets "0" when it is online but not mobile, "200"
					// when it is online and mobile, and "-1" otherwise; in a group conversation
					// each non-matching member sets "-1".
					for (MemberInfo mInfo : getGuildMemberList()) {
						if (mInfo.getDisplayName().equals(displayName)) {
							if (!mInfo.isMobile() && mInfo.isOnline()) {
								status = "0";
							} else if (mInfo.isOnline() && mInfo.isMobile()) {
								status = "200";
							} else {
								status = "-1";
							}
						} else {
							if (isGroupConversation) {
								status = "-1";
							}
						}
					}

				}
				MemberInfo memberInfo = Utils.getMemberInfoIfExists(displayName,
						status, -1);
				// The row id and the passport argument overwrite whatever the Utils lookup filled
				// in.
				memberInfo.setId(memberInfoId);
				memberInfo.setPassport(passport);
				// A group conversation is always shown as online and not mobile, whatever status
				// was derived above.
				if (isGroupConversation) {
					memberInfo.setOnline(true);
					memberInfo.setMobile(false);
				}
				Map<String, MemberInfo> map = Utils.getChildItem(memberInfo);
				getRecentConList().add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void addGuildMember(MemberInfo memberInfo) {
		// Copies the new mobile and online flags onto every stored entry with the same display
		// name and type.
		for (MemberInfo m : getGuildMemberList()) {
			if (m.getDisplayName().equals(memberInfo.getDisplayName())
					&& m.getType() == memberInfo.getType()) {
				m.setMobile(memberInfo.isMobile());
				m.setOnline(memberInfo.isOnline());
			}
		}
		getGuildMemberList().add(memberInfo);
	}

	public void addGuildCon(MemberInfo memberInfo) {

		// Looks up the guild row (type 0) for this name, passport and server, so repeated calls
		// reuse one row.
		Cursor cursor = db.query(MemberInfo.TABLE_NAME, null,
				"displayname = ? and type = ? and passport = ? and serverid = ?", new String[] {
						memberInfo.getDisplayName(),
						String.valueOf(0),
						memberInfo.getPassport(),
						memberInfo.getServerId()}, null, null, null);

		// With no row, save() inserts one through LitePal; otherwise the existing row id is copied
		// in, so the object matches the database either way.
		if (!cursor.moveToFirst()) {
			memberInfo.save();
		} else {
			int column = cursor.getColumnIndex("id");
			int id = cursor.getInt(column);
			memberInfo.setId(id);
		}
		cursor.close();

		// Stops at the first entry with the same name and type, which leaves that entry unchanged
		// and adds nothing.
		for (Map<String, MemberInfo> map : getGuildConList()) {
			MemberInfo info = map.get("child");
			if (info.getDisplayName().equals(memberInfo.getDisplayName())
					&& info.getType() == memberInfo.getType()) {
				return;
			}
		}

		Map<String, MemberInfo> map = Utils.getChildItem(memberInfo);
		getGuildConList().add(map);
	}

	public void addFriendCon(MemberInfo memberInfo) {
		// Same row lookup as addGuildCon but with type 1, the friend type.
		Cursor cursor = db.query(MemberInfo.TABLE_NAME, null,
				"displayname = ? and type = ? and passport = ? and serverid = ?",
				new String[] {memberInfo.getDisplayName(),
								String.valueOf(1),
								memberInfo.getPassport(),
								memberInfo.getServerId()}, null, null, null);

		if (!cursor.moveToFirst()) {
			memberInfo.save();
		} else {
			int column = cursor.getColumnIndex("id");
			int id = cursor.getInt(column);
			memberInfo.setId(id);
		}
		cursor.close();

		for (Map<String, MemberInfo> map : getFriendConList()) {
			MemberInfo info = map.get("child");
			if (info.getDisplayName().equals(memberInfo.getDisplayName())
					&& info.getType() == memberInfo.getType()) {

				// Counts change only when the online flag flips. Example: a stored offline friend
				// "A" arrives online and mobile, so "A" joins the mobile list and the count goes
				// from 0 to 1; a later offline update removes "A" from the online list, or else
				// from the mobile list, and brings the count back to 0.
				if (info.isOnline() != memberInfo.isOnline()) {
					if (memberInfo.isMobile()) {
						getMobileMemberList().add(memberInfo.getDisplayName());
						friendOnlineCount++;
					} else if (memberInfo.isOnline()) {
						getOnlineMemberList().add(memberInfo.getDisplayName());
						friendOnlineCount++;
					} else {
						boolean result = getOnlineMemberList().remove(memberInfo.getDisplayName());
						if (!result) {
							getMobileMemberList().remove(memberInfo.getDisplayName());
						}
						friendOnlineCount--;
					}
				}

				// The stored entry takes the new flags and stays in the list; the passed object
				// itself is not added.
				info.setMobile(memberInfo.isMobile());
				info.setOnline(memberInfo.isOnline());
				return;
			}
		}
		
		// A new friend is counted once: mobile is checked first, so an online mobile member goes
		// only into the mobile list, and an offline one is listed but not counted.
		if (memberInfo.isMobile()) {
			getMobileMemberList().add(memberInfo.getDisplayName());
			friendOnlineCount++;
		} else if (memberInfo.isOnline()) {
			getOnlineMemberList().add(memberInfo.getDisplayName());
			friendOnlineCount++;
		}

		Map<String, MemberInfo> map = Utils.getChildItem(memberInfo);
		getFriendConList().add(map);
	}
	
	public void addBuddyCon(MemberInfo memberInfo) {
		// Mirrors addFriendCon with type 2 and buddyOnlineCount, and it writes to the same shared
		// online and mobile name lists.
		Cursor cursor = db.query(MemberInfo.TABLE_NAME, null,
				"displayname = ? and type = ? and passport = ? and serverid = ?",
				new String[] {memberInfo.getDisplayName(),
								String.valueOf(2),
								memberInfo.getPassport(),
								memberInfo.getServerId()}, null, null, null);

		if (!cursor.moveToFirst()) {
			memberInfo.save();
		} else {
			int column = cursor.getColumnIndex("id");
			int id = cursor.getInt(column);
			memberInfo.setId(id);
		}
		cursor.close();

		for (Map<String, MemberInfo> map : getBuddyConList()) {
			MemberInfo info = map.get("child");
			if (info.getDisplayName().equals(memberInfo.getDisplayName())
					&& info.getType() == memberInfo.getType()) {

				if (info.isOnline() != memberInfo.isOnline()) {
					if (memberInfo.isMobile()) {
						getMobileMemberList().add(memberInfo.getDisplayName());
						buddyOnlineCount++;
					} else if (memberInfo.isOnline()) {
						getOnlineMemberList().add(memberInfo.getDisplayName());
						buddyOnlineCount++;
					} else {
						boolean result = getOnlineMemberList().remove(memberInfo.getDisplayName());
						if (!result) {
							getMobileMemberList().remove(memberInfo.getDisplayName());
						}
						buddyOnlineCount--;
					}
				}

				info.setMobile(memberInfo.isMobile());
				info.setOnline(memberInfo.isOnline());
				return;
			}
		}
		
		if (memberInfo.isMobile()) {
			getMobileMemberList().add(memberInfo.getDisplayName());
			buddyOnlineCount++;
		} else if (memberInfo.isOnline()) {
			getOnlineMemberList().add(memberInfo.getDisplayName());
			buddyOnlineCount++;
		}

		Map<String, MemberInfo> map = Utils.getChildItem(memberInfo);
		getBuddyConList().add(map);
	}

	/** Empties the friend list and its count; its names leave the online and mobile lists. */
	public void clearFriendCon() {
		clearCon(getFriendConList());
		friendOnlineCount = 0;
	}

	/**
	 * Same as clearFriendCon, for the buddy list and its count.
	 */
	public void clearBuddyCon() {
		clearCon(getBuddyConList());
		buddyOnlineCount = 0;
	}

	private void clearCon(List<Map<String, MemberInfo>> conList) {
		for (Map<String, MemberInfo> map : conList) {
			// List.remove drops only the first matching occurrence of the name from each shared
			// list, per entry.
			getOnlineMemberList().remove(map.get("child").getDisplayName());
			getMobileMemberList().remove(map.get("child").getDisplayName());
		}
		conList.clear();
	}

	/**
	 * @return the recentOnlineCount
	 */
	public int getRecentOnlineCount() {
		return recentOnlineCount;
	}

	/**
	 * @return the guildOnlineCount
	 */
	public int getGuildOnlineCount() {
		return guildOnlineCount;
	}

	/**
	 * @return the friendOnlineCount
	 */
	public int getFriendOnlineCount() {
		// Raised and lowered by addFriendCon and set to zero by clearFriendCon.
		return friendOnlineCount;
	}

	/**
	 * @return the buddyOnlineCount
	 */
	public int getBuddyOnlineCount() {
		// Raised and lowered by addBuddyCon and set to zero by clearBuddyCon.
		return buddyOnlineCount;
	}

}
