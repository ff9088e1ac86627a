/*
 * Turns a broadcast whose action is one of the known reminder actions into a status-bar
 * notification. getTip maps the action to its text. onReceive builds a notification titled with
 * the app's label that opens the package's launch activity when tapped and clears itself.
 */
package base.com.zalleren.hyhero.sdkname;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.com.zalleren.hyhero.NoticeManagerBase;

import com.zalleren.hyhero.Ext2BaseHelper;

/**
 * 收到定时通知的广播后, 发出一条点击即打开游戏的通知.
 */
public class SendReceiverBase extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String tip = getTip(action);
		// Any action that getTip does not recognize is ignored, so no notification is posted.
		if (tip == null) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(Ext2BaseHelper.getRIcon())
				.setContentTitle(title)
				.setContentText(tip)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The action's hash is the notification id, so a repeat of the same action replaces its
		// earlier notification instead of adding another.
		nm.notify(action.hashCode(), notification);
	}

	/**
	 * ACTION_STR_ONE and ACTION_STR_TWO share one text. Null marks an action that is not a
	 * reminder.
	 */
	private static String getTip(String action) {
		if (NoticeManagerBase.ACTION_STR_ONE.equals(action) || NoticeManagerBase.ACTION_STR_TWO.equals(action)) {
			return "活动开始了, 快来参加吧!";
		} else if (NoticeManagerBase.FULL_PHYS_TIPS.equals(action)) {
			return "体力已经回满了, 快来战斗吧!";
		} else if (NoticeManagerBase.LOTTERY_48H_TIPS.equals(action)) {
			return "可以免费抽奖了, 快来试试手气!";
		} else if (NoticeManagerBase.ONE_DAY_TIPS.equals(action)) {
			return "一天没见了, 英雄们在等你回来!";
		} else if (NoticeManagerBase.ONE_WEEK_TIPS.equals(action)) {
			return "好久不见, 快回来看看吧!";
		}
		return null;
	}
}
