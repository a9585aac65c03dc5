package com.gardatra.mobile9yin.test;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;

/**
 * Test the data holder.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHolderTest extends TestCase {

	/**
	 * Test the adding process to Friend Conversation List, both in the memory
	 * and the database
	 */
	@Test
	public void testAddFriendCon() {
		// The singleton's friend list must start empty; the size check expects exactly the one
		// item added here. Other tests in this process may have filled it.
		DataHolder dataHolder = DataHolder.getInstance();
		dataHolder.getFriendConList().clear();
		MemberInfo memberInfo = Utils.getMemberInfo(NYApp.getContext().getString(R.string.chutonger), "1", 1);
		// The passport must be set before adding, because addFriendCon filters its database lookup
		// by passport.
		memberInfo.setPassport("9yintest");
		memberInfo.setServerId("1");
		dataHolder.addFriendCon(memberInfo);

		/* Test for the memory list */
		List<Map<String, MemberInfo>> list = dataHolder.getFriendConList();
		assertEquals(1, list.size());
		Map<String, MemberInfo> itemMap = list.get(0);
		MemberInfo childInfo = itemMap.get("child");
		// A zero id would mean the item was neither saved nor matched to a stored row.
		assertFalse(childInfo.getId() == 0);

		/* Test for the database query */
		SQLiteDatabase db = Connector.getDatabase();
		Cursor cursor = db.query(MemberInfo.TABLE_NAME, null, 
				"displayname = ? and type = ? and passport = ?", 
				new String[] {NYApp.getContext().getString(R.string.chutonger), String.valueOf(1), "9yintest"}, 
				null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		int column = cursor.getColumnIndex("id");
		int memberInfoId = cursor.getInt(column);
		// The in-memory item and the database row must carry the same id.
		assertEquals(childInfo.getId(), memberInfoId);
	}

	/** The lookups of addGuildCon, addFriendCon and addBuddyCon close their cursors. */
	@Test
	public void testAddConClosesItsCursor() throws Exception {
		List<Cursor> cursors = new ArrayList<Cursor>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Connector.getDatabase().getPath(), (d, driver, table, query) -> {
			Cursor c = new SQLiteCursor(driver, table, query);
			cursors.add(c);
			return c;
		}, SQLiteDatabase.OPEN_READWRITE);
		DataHolder dataHolder = DataHolder.getInstance();
		Field field = DataHolder.class.getDeclaredField("db");
		field.setAccessible(true);
		Object old = field.get(dataHolder);
		field.set(dataHolder, db);
		MemberInfo[] members = {Utils.getMemberInfo("g", "", 0), Utils.getMemberInfo("f", "0", 1), Utils.getMemberInfo("b", "0", 2)};
		for (MemberInfo m : members) {
			m.setPassport("9yintest");
			m.setServerId("1");
		}
		try {
			dataHolder.addGuildCon(members[0]);
			dataHolder.addFriendCon(members[1]);
			dataHolder.addBuddyCon(members[2]);
		} finally {
			field.set(dataHolder, old);
		}
		assertEquals(3, cursors.size());
		for (Cursor c : cursors) {
			assertTrue(c.isClosed());
		}
	}
}
