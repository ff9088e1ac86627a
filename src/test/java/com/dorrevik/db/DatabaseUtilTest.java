/*
 * Exercises DatabaseUtil against Robolectric's SQLite. Each test signs in as user 1001 through
 * Util, because message, unread and timestamp data are expected per signed-in MID. Each test then
 * releases the singleton and signs out. Tests cover account save, order, update, delete and
 * migration from an older external database; guest rows; message paging, re-saving and read flags;
 * and per-user unread counts and timestamps.
 */
package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevik.android.base.util.StorageUtil;
import com.dorrevik.to.Message2;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {
	private DatabaseUtil db;

	@Before
	public void signIn() {
		signInAs(1001);
		// Fetched after signing in. release() in @After lets the next test get a new instance.
		db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void release() {
		DatabaseUtil.release();
		// Clears the static signed-in user so it does not carry into the next test.
		Util.setUserTO(null);
	}

	private static void signInAs(long mid) {
		UserInfo user = new UserInfo();
		user.mid = mid;
		user.isLoggedIn = true;
		Util.setUserTO(user);
	}

	/**
	 * Each text field carries the mid, so a read-back shows which row a value came from.
	 */
	private static UserInfo user(long mid, long loginTime) {
		UserInfo u = new UserInfo();
		u.mid = mid;
		u.token = "t-" + mid;
		u.userName = "user" + mid;
		u.nickName = "nick" + mid;
		u.loginTime = loginTime;
		u.isFast = true;
		u.loginStr = "login" + mid;
		u.encryptedStr = "enc" + mid;
		return u;
	}

	private static List<Long> mids(List<UserInfo> users) {
		List<Long> mids = new ArrayList<Long>();
		for (UserInfo u : users) {
			mids.add(u.mid);
		}
		return mids;
	}

	private static List<Long> ids(List<Message2> messages) {
		List<Long> ids = new ArrayList<Long>();
		for (Message2 m : messages) {
			ids.add(m.msgId);
		}
		return ids;
	}

	@Test
	public void accountsAreSavedListedUpdatedDeletedAndMigrated() {
		assertTrue(db.saveUserIfAbsent(user(1001, 1000L)));
		// Saving an existing MID again returns false and adds nothing.
		assertFalse(db.saveUserIfAbsent(user(1001, 1000L)));
		assertTrue(db.saveUserIfAbsent(user(1002, 2000L)));

		List<UserInfo> users = DatabaseUtil.getUsers();
		// Users are listed by latest login first: 2000 comes before 1000.
		assertEquals("[1002, 1001]", mids(users).toString());
		UserInfo read = users.get(1);
		assertEquals("t-1001", read.token);
		assertEquals("user1001", read.userName);
		assertEquals("nick1001", read.nickName);
		assertEquals(1000L, read.loginTime);
		assertTrue(read.isFast);
		assertEquals("login1001", read.loginStr);
		assertEquals("enc1001", read.encryptedStr);

		ContentValues values = new ContentValues();
		values.put("LAST_LOGIN_TIME", 3000L);
		// Raising 1001's login time to 3000 moves it ahead of 1002.
		db.updateUserTable(values, "MID=?", new String[] { "1001" });
		assertEquals("[1001, 1002]", mids(DatabaseUtil.getUsers()).toString());

		// deleteUserById returns the number of rows removed, here 1.
		assertEquals(1, db.deleteUserById(1002));
		assertEquals("[1001]", mids(DatabaseUtil.getUsers()).toString());

		// Builds an older SDK3.0 user database on external storage, which has a PASSWORD column
		// and no ENCRYPTED_STR column.
		File oldDir = new File(StorageUtil.getRootDir(), "dorrevik/SDK3.0");
		oldDir.mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(oldDir, "user.db.dorrevik"), null);
		old.execSQL("create table user (MID Long primary key, TOKEN varchar(100), USERNAME varchar(100), NICKNAME varchar(100),"
				+ " PASSWORD varchar(100), LAST_LOGIN_TIME Long, IS_FAST integer, LOGIN_STR varchar(200))");
		old.execSQL("insert into user values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 3003, "t-3003", "old", "oldnick", "secret", 500, 0, "s" });

		db.migrateOldUsers();
		// User 4004 is added only after the first migration. The expected list leaves it out, so
		// the second call copies nothing new.
		old.execSQL("insert into user values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 4004, "t-4004", "late", "latenick", "secret", 400, 0, "s" });
		db.migrateOldUsers();
		old.close();

		users = DatabaseUtil.getUsers();
		// 3003's login time of 500 sorts it after 1001's 3000.
		assertEquals("[1001, 3003]", mids(users).toString());
		assertEquals("oldnick", users.get(1).nickName);
		// Tokens stay in the app's own storage, out of other apps' reach.
		assertFalse(new File(StorageUtil.getRootDir(), "dorrevik/SDK3.1/user.db.dorrevik").exists());
		// The current user database is expected under the app's files directory, in SDK3.1.
		SQLiteDatabase current = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"dorrevik/SDK3.1/user.db.dorrevik").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = current.rawQuery("select PASSWORD from user where MID = ?", new String[] { "3003" });
		assertTrue(cursor.moveToFirst());
		// The old password is not carried over; the migrated row's PASSWORD is null.
		assertNull(cursor.getString(0));
		cursor.close();
		current.close();

		// removeUser takes a MID, and the row disappears from the listing.
		db.removeUser(3003);
		assertEquals("[1001]", mids(DatabaseUtil.getUsers()).toString());
	}

	@Test
	public void guestsAreSavedOnceAndUpdated() {
		UserInfo guest = new UserInfo();
		guest.mid = 77;
		guest.userName = "guest77";
		guest.loginTimes = 1;
		assertTrue(db.saveGuest(guest));
		// saveGuest inserts only when the member id is new and returns false otherwise.
		assertFalse(db.saveGuest(guest));

		guest.userName = "renamed";
		guest.loginTimes = 5;
		// Updates the guest row by member id; the login count then reads back as 5.
		db.updateGuestUser(guest);

		assertEquals("5", db.getLoginTimes("77"));
		// An unknown guest id gives the string "-1", not null.
		assertEquals("-1", db.getLoginTimes("78"));
	}

	private static Message2 message(long id, long mid, boolean read, String date) {
		Message2 m = new Message2();
		m.msgId = id;
		m.mid = mid;
		m.isRead = read;
		m.content = "content" + id;
		m.createdDate = date;
		return m;
	}

	@Test
	public void messagesArePagedPerUserAndMarkedRead() {
		// Message 4 belongs to user 2002 and must not appear while 1001 is signed in.
		db.saveMessage(message(1, 1001, false, "2026-12-01"));
		db.saveMessage(message(2, 1001, false, "2026-12-02"));
		db.saveMessage(message(3, 1001, true, "2026-12-03"));
		db.saveMessage(message(4, 2002, false, "2026-12-04"));
		// Re-saving id 1 with new content and a new date is expected to keep content1 but take the
		// new date.
		Message2 again = message(1, 1001, false, "2026-12-10");
		again.content = "changed";
		db.saveMessage(again);

		// Pages run in descending message id even though message 1 now has the latest date. Page 0
		// of size 2 holds ids 3 and 2, and page 1 holds only id 1.
		assertEquals("[3, 2]", ids(db.getMessagePage(0, 2, null).messages).toString());
		List<Message2> last = db.getMessagePage(1, 2, null).messages;
		assertEquals("[1]", ids(last).toString());
		assertEquals("content1", last.get(0).content);
		assertEquals("2026-12-10", last.get(0).createdDate);

		// With a date passed, only membership of 1001's three messages is checked, not their
		// order.
		List<Long> dated = ids(db.getMessagePage(0, 10, "2026-12-01").messages);
		assertEquals(3, dated.size());
		assertTrue(dated.containsAll(Arrays.asList(1L, 2L, 3L)));

		// Messages 1 and 2 are unread for 1001, while 3 was saved read and 4 belongs to 2002.
		assertEquals(2, db.getUnreadMsgs().size());
		// Marking id 1 read leaves only message 2 unread.
		db.updateMsgRead(message(1, 1001, true, null));
		assertEquals("[2]", ids(db.getUnreadMsgs()).toString());
	}

	@Test
	public void unreadCountAndTimestampAreKeptPerUser() {
		// Before anything is stored, both getters return the string "-1".
		assertEquals("-1", db.getUnreadCount());
		assertEquals("-1", db.getTimestamp());

		assertTrue(db.setUnreadCount(5));
		// A second set replaces the first for the same user and still returns true.
		assertTrue(db.setUnreadCount(7));
		assertTrue(db.setTimestamp("1700000000"));
		assertEquals("7", db.getUnreadCount());
		assertEquals("1700000000", db.getTimestamp());

		// After switching to user 2002, 1001's values are hidden, which shows they are kept per
		// MID.
		signInAs(2002);
		assertEquals("-1", db.getUnreadCount());
		assertEquals("-1", db.getTimestamp());
	}
}
