/*
 * Exercises JniManager's local notices, the screen wake lock and its network check. Notices are
 * scheduled as AlarmManager alarms whose PendingIntent action names the notice; Robolectric's
 * ShadowAlarmManager lists them, and alarmFor finds one by action. Firing an alarm's PendingIntent
 * and idling the main looper shows the notification the game posts.
 */
package com.zalleren.hyhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import base.com.zalleren.hyhero.sdkname.HHBaseActivity;

import com.zalleren.hyhero.dorrevik.HyHero;
import com.zalleren.hyhero.dorrevik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private HyHero activity;
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(HyHero.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Returns the first scheduled alarm whose saved intent has this action, or null when none
	 * does.
	 */
	private ScheduledAlarm alarmFor(String action) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Moves cal by days and sets the time of day, returning epoch seconds. The millisecond field
	 * is not reset, so it keeps the current instant's milliseconds; dividing by 1000 drops them,
	 * which is why the alarm times are compared in seconds too.
	 */
	private static long seconds(Calendar cal, int days, int hour, int minute, int second) {
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return cal.getTimeInMillis() / 1000;
	}

	@Test
	public void alarmsAreSetDailyAndCancelled() {
		// 23:59:59 is still ahead today, so this alarm fires today; 0:00:00 has already passed, so
		// the next one is expected tomorrow (days = 1 below).
		JniManager.addOneNotice(NoticeManager.FULL_PHYS_TIPS, 23, 59, 59);
		JniManager.addOneNotice(NoticeManager.LOTTERY_48H_TIPS, 0, 0, 0);
		// The time is in Unix seconds; the alarm expects it in milliseconds, 2000000000 × 1000 =
		// 2000000000000.
		JniManager.addOneNoticeByUnixTime(NoticeManager.ACTION_STR_ONE, 2000000000);
		NoticeManager.addOneDayTips();
		NoticeManager.addOneWeekTips();

		ScheduledAlarm ahead = alarmFor(NoticeManager.FULL_PHYS_TIPS);
		// Notices repeat daily and wake the device.
		assertEquals(AlarmManager.RTC_WAKEUP, ahead.type);
		assertEquals(AlarmManager.INTERVAL_DAY, ahead.interval);
		assertEquals(seconds(Calendar.getInstance(), 0, 23, 59, 59), ahead.triggerAtTime / 1000);
		assertEquals(seconds(Calendar.getInstance(), 1, 0, 0, 0), alarmFor(NoticeManager.LOTTERY_48H_TIPS).triggerAtTime / 1000);
		assertEquals(2000000000000L, alarmFor(NoticeManager.ACTION_STR_ONE).triggerAtTime);
		long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		// The one-day notice is set relative to now, so it is allowed up to a minute of drift.
		assertTrue(Math.abs(alarmFor(NoticeManager.ONE_DAY_TIPS).triggerAtTime - inADay) < 60000);
		// The one-week notice falls at 20:00 seven days from today.
		assertEquals(seconds(Calendar.getInstance(), 7, 20, 0, 0), alarmFor(NoticeManager.ONE_WEEK_TIPS).triggerAtTime / 1000);
		assertEquals(5, alarms.getScheduledAlarms().size());

		// Cancelling by action removes only that alarm and leaves the other four.
		JniManager.cancelOneNotice(NoticeManager.FULL_PHYS_TIPS);

		assertEquals(null, alarmFor(NoticeManager.FULL_PHYS_TIPS));
		assertEquals(4, alarms.getScheduledAlarms().size());
	}

	@Test
	public void firedAlarmPostsANotificationThatOpensTheGame() throws Exception {
		JniManager.addOneNotice(NoticeManager.FULL_PHYS_TIPS, 12, 0, 0);

		// Sends the PendingIntent as if the alarm fired; idling the looper lets the receiver post
		// its notification.
		alarmFor(NoticeManager.FULL_PHYS_TIPS).operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals(activity.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已经回满了, 快来战斗吧!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens the HyHero activity.
		assertEquals(HyHero.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void screenWakeLockFollowsSetScreenUnlock() {
		// setScreenUnlock(1) acquires the wake lock and 0 releases it; two 1s followed by one 0
		// leave it free, so repeated 1s do not stack holds that need one release each.
		JniManager.setScreenUnlock(0);
		assertFalse(HHBaseActivity.wakeLock.isHeld());

		JniManager.setScreenUnlock(1);
		assertTrue(HHBaseActivity.wakeLock.isHeld());

		JniManager.setScreenUnlock(1);
		JniManager.setScreenUnlock(0);
		assertFalse(HHBaseActivity.wakeLock.isHeld());
	}

	@Test
	public void networkStateTellsWifiMobileOrNone() {
		// State 1 means Wi-Fi is connected, even while mobile is also connected; 2 means only
		// mobile; 0 means neither.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(1, JniManager.getNetWorkState());

		setNetwork(cm, ConnectivityManager.TYPE_WIFI, false);
		assertEquals(2, JniManager.getNetWorkState());

		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(0, JniManager.getNetWorkState());
	}

	/**
	 * Registers a NetworkInfo for one network type whose detailed and coarse states agree,
	 * connected or disconnected.
	 */
	private static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(type, info);
	}
}
