/*
 * When its alarm fires, runs Alarm_SimpleDispatch's task first and then posts a notification
 * titled with the app's label and showing _msg. The notification id is the task id, so the id AS3
 * passes to cancelNotification is the task's id.
 */
package com.dravevel.gcm.alarm.alarmTypes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Carries its message as Alarm_SimpleDispatch does and, when it fires, shows it as a notification
 * whose id is the task id.
 */
public class Alarm_Notification extends Alarm_SimpleDispatch
{
	/**
	 * removes the notification shown for a task
	 * 
	 * @param $id
	 * 		the notification id, which is the task id
	 * 
	 * @param $context
	 * 		application context
	 */
	public static void cancelNotification (int $id, Context $context)
	{
		NotificationManager nm = (NotificationManager) $context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id that has no notification showing does nothing.
		nm.cancel($id);
	}
	
	/**
	 * this method will called right after the alarm time is arrived, 
	 * in this method we implement user's main task to do 
	 * 
	 * @param $context
	 * 		application context
	 * 
	 * @param $intent
	 * 		the main user's task for this alarm
	 */
	protected void doYourTask (Context $context, Intent $intent)
	{
		// The base task runs before the notification is shown.
		super.doYourTask($context, $intent);
		
		// Auto-cancel removes the notification once the user taps it.
		Notification notification = new Notification.Builder($context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle($context.getApplicationInfo().loadLabel($context.getPackageManager()))
				.setContentText(this._msg)
				.setAutoCancel(true)
				.build();
		
		NotificationManager nm = (NotificationManager) $context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The long task id is cast to int, the same int id cancelNotification takes; task 2
		// becomes notification 2.
		nm.notify((int) _taskId, notification);
	}
}
