/*
 * Schedules two fixed-action reminder alarms through HHBaseActivity.am, both repeating daily. One
 * first fires a day from now, and the other first fires at 20:00 seven days from now. As in
 * JniManagerBase, each alarm is keyed only by its action string, so re-adding one cancels the
 * earlier alarm first.
 */
package base.com.zalleren.hyhero;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import base.com.zalleren.hyhero.sdkname.HHBaseActivity;

import java.util.Calendar;

public class NoticeManagerBase
{
	public static final String ACTION_STR_ONE = "com.zalleren.hyhero.action_str_one";
	public static final String ACTION_STR_TWO = "com.zalleren.hyhero.action_str_two";
	
	public static final String FULL_PHYS_TIPS = "com.zalleren.hyhero.FULL_PHYS_TIPS";
	public static final String LOTTERY_48H_TIPS = "com.zalleren.hyhero.LOTTERY_48H_TIPS";
	
	public static final String ONE_DAY_TIPS = "com.zalleren.hyhero.ONE_DAY_TIPS";
	public static final String ONE_WEEK_TIPS = "com.zalleren.hyhero.ONE_WEEK_TIPS";
	
	public static void addOneDayTips()
	{
		Intent intent = new Intent(ONE_DAY_TIPS);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent sendIntent = PendingIntent.getBroadcast(HHBaseActivity.instance,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		if( HHBaseActivity.am != null )
			HHBaseActivity.am.cancel(sendIntent);

		//一天后提醒
		Calendar cur_cal = Calendar.getInstance();
		// Calendar.add rolls over months and years, e.g. the 31st becomes the 1st of the next
		// month, and keeps the current time of day.
		cur_cal.add(Calendar.DATE, 1);
		long target_time = cur_cal.getTime().getTime();
		if( HHBaseActivity.am != null )
			HHBaseActivity.am.setRepeating(AlarmManager.RTC_WAKEUP, target_time, AlarmManager.INTERVAL_DAY, sendIntent);// 每天重复
	}
	
	public static void addOneWeekTips()
	{
		Intent intent = new Intent(ONE_WEEK_TIPS);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent sendIntent = PendingIntent.getBroadcast(HHBaseActivity.instance,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		if( HHBaseActivity.am != null )
			HHBaseActivity.am.cancel(sendIntent);

		//七天后20点提醒
		Calendar cur_cal = Calendar.getInstance();
		// Days are added before the time is set; e.g. on a Monday at 22:00 the first alarm falls
		// on the next Monday at 20:00:00. The millisecond field keeps its current value.
		cur_cal.add(Calendar.DATE, 7 );
		cur_cal.set(Calendar.HOUR_OF_DAY,20);
		cur_cal.set(Calendar.MINUTE,  0);
		cur_cal.set(Calendar.SECOND,  0);
		long target_time = cur_cal.getTime().getTime();
		if( HHBaseActivity.am != null )
			HHBaseActivity.am.setRepeating(AlarmManager.RTC_WAKEUP, target_time, AlarmManager.INTERVAL_DAY, sendIntent);// 每天重复
	}
}
