/*
 * Static helpers, called from the game side, that schedule daily repeating broadcast alarms,
 * switch the screen wake lock and report connectivity, using HHBaseActivity's static instance, am,
 * wakeLock and conMan. An alarm is keyed only by its action string, so adding one replaces any
 * earlier alarm for that action, and cancelOneNotice removes it. When am is null, nothing is
 * scheduled or cancelled.
 */
package base.com.zalleren.hyhero;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import base.com.zalleren.hyhero.sdkname.HHBaseActivity;

import java.util.Calendar;

public class JniManagerBase
{
	//添加通知
	public static void addOneNotice(String action_name,int hour,int minute,int second ) 
	{
		Intent intent = new Intent(action_name);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with an Intent that carries only an action makes this PendingIntent match
		// any earlier one for the same action, so the cancel below drops the previous alarm.
		PendingIntent sendIntent = PendingIntent.getBroadcast(HHBaseActivity.instance,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		if( HHBaseActivity.am != null )
			HHBaseActivity.am.cancel(sendIntent);
		
		Calendar targer_cal = Calendar.getInstance();
		targer_cal.set(Calendar.HOUR_OF_DAY,hour);
		targer_cal.set(Calendar.MINUTE,  minute);
		targer_cal.set(Calendar.SECOND,  second);

		Calendar cur_cal = Calendar.getInstance();
		
		long target_time = 0 ;
		// compareTo gives -1 when the requested time today has already passed; e.g. at 21:30 a
		// request for 20:00:00 moves to tomorrow 20:00, while one for 22:00 stays today.
		if( targer_cal.compareTo( cur_cal ) == -1 )
		{//时间已经过去了
			targer_cal.add(Calendar.DATE, 1);
			target_time = targer_cal.getTime().getTime();
			Log.e("时间过去了", Long.toString( target_time ) );
		}
		else 
		{
			target_time = targer_cal.getTime().getTime();
			Log.e("时间还没有过去~~~", Long.toString( target_time ) );
		}
		
		
        if( HHBaseActivity.am != null )
            HHBaseActivity.am.setRepeating(AlarmManager.RTC_WAKEUP, target_time, AlarmManager.INTERVAL_DAY, sendIntent);// 每天重复
	}
	
	//取消通知
	public static void cancelOneNotice(String action_name )
	{
		Intent intent = new Intent(action_name);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent sendIntent = PendingIntent.getBroadcast(HHBaseActivity.instance,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		if( HHBaseActivity.am != null )
			HHBaseActivity.am.cancel(sendIntent);
	}
	

	//添加通知
    public static void addOneNoticeByUnixTime(String action_name,int target_unix_time )
    {
        Intent intent = new Intent(action_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent sendIntent = PendingIntent.getBroadcast(HHBaseActivity.instance,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        if( HHBaseActivity.am != null )
            HHBaseActivity.am.cancel(sendIntent);

        // Seconds become milliseconds through a long multiplier, so a value like 2,000,000,000
        // does not overflow int; the time is used as given, even if it is already past.
        long target_time = target_unix_time*1000L;


        if( HHBaseActivity.am != null )
            HHBaseActivity.am.setRepeating(AlarmManager.RTC_WAKEUP, target_time, AlarmManager.INTERVAL_DAY, sendIntent);// 每天重复
    }
	
	
	public static void setScreenUnlock( int isUnlock )
	{	
		// Any value other than 1 turns the wake lock off.
		if( isUnlock == 1 )
		{
			HHBaseActivity.is_screen_unlock = true;
		}
		else 
		{
			HHBaseActivity.is_screen_unlock = false;
		}
		
		if( HHBaseActivity.is_screen_unlock )
		{//启动常亮
			Log.e("用户希望屏幕常亮","int=1");
			HHBaseActivity.wakeLock.acquire();
		}
		else 
		{//关闭常亮
			Log.e("用户不是很希望屏幕常亮","int=0");
			HHBaseActivity.wakeLock.release();
		}
	}

	// 1:wifi 2:移动网络 0:无网络; 无法获取网络信息时返回1
	public static int getNetWorkState()
	{
		// Returns 1 (wifi) when conMan or either network entry is unavailable; wifi is checked
		// first, so with both connected the result is 1.
		int state = 1;
		if( HHBaseActivity.conMan == null )
		{
			return state;
		}
		if( HHBaseActivity.conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || HHBaseActivity.conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null )
		{
			return state;
		}
		NetworkInfo.State mobile = HHBaseActivity.conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = HHBaseActivity.conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if( wifi == NetworkInfo.State.CONNECTED)
		{
			state = 1;
		}
		else if( mobile == NetworkInfo.State.CONNECTED)
		{
			state = 2;
		}
		else
		{
			state = 0;
		}
		return state;
	}

}
