/*
 * Base receiver for scheduled alarms. setAlarm stores a task row, writes the task id and the wake
 * flag into intent extras, and registers an RTC_WAKEUP alarm whose PendingIntent request code is
 * the task id. When the alarm fires, onReceive reads the extras back, may take a partial wake lock
 * and launch WakeActivity, then calls doYourTask, which releases the lock and deletes the row.
 * Subclasses override setAlarmProperties, taskDescription and doYourTask. setDB must be called
 * before setAlarm or cancelAlarm.
 */
package com.dravevel.gcm.alarm.alarmTypes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.dravevel.gcm.alarm.WakeActivity;
import com.dravevel.gcm.alarm.db.DB;

import nativeTest.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alarm extends BroadcastReceiver
{
	protected DB		_db;
	/**
	 * Serves as both the database row id and the PendingIntent request code, and is narrowed to
	 * int for the request code.
	 */
	protected long		_taskId;
	
	protected boolean _tryToWakeUpDevice = false;
	/**
	 * Acquired only in onReceive when waking is requested, and released in doYourTask.
	 */
	protected PowerManager.WakeLock _wakeLock;
	
	@Override
	public void onReceive(Context context_, Intent intent_) 
	{	
		getExtras(intent_);
		
		if (_tryToWakeUpDevice)
		{
			PowerManager pm = (PowerManager) context_.getSystemService(Context.POWER_SERVICE);
			
			_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			_wakeLock.acquire();
			
			// The activity is started only when the screen is off. FLAG_ACTIVITY_NEW_TASK is
			// required because a receiver's context is not an activity.
			if (!pm.isScreenOn())
			{
				Intent i = new Intent(context_, WakeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context_.startActivity(i);
			}
		}
		
		doYourTask(context_, intent_);
	}
	
	/**
	 * This overload always inserts a new row and schedules it with the current wake flag.
	 */
	public int setAlarm(Context context_, Long time_)
	{       
		_taskId = _db.createTask(taskDescription(time_), "" + time_).getId();
		
        Intent i = new Intent(context_, this.getClass());
        setExtras(i);
        
        // FLAG_UPDATE_CURRENT with the same class and request code replaces the extras of an
        // existing PendingIntent, so scheduling a task id again overwrites the alarm instead of
        // adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context_, (int) _taskId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager am = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time_, pi);
        return (int) _taskId;
    }
	
	public int setAlarm(Context context_, Long time_, Long taskId_, JSONArray taskJson_)
	{       
		if (ExConsts.DEBUGGING)
		{
			Log.i(ExConsts.TAG, this.getClass().getName());
		}
		
        Intent i = new Intent(context_, this.getClass());
        
        // Runs before setExtras, so any fields a subclass sets from the values array are written
        // into the intent.
        setAlarmProperties(taskJson_);
        
        // A negative id, as Manager passes with -1, means a new task. The reboot path passes the
        // stored id.
        if (taskId_ < 0)
        {
        	_taskId = _db.createTask(taskDescription(time_), "" + time_).getId();
        }
        else
        {
        	_taskId = taskId_;
        }
        
        setExtras(i);
        
        PendingIntent pi = PendingIntent.getBroadcast(context_, (int) _taskId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager am = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time_, pi);
        return (int) _taskId;
    }
	
	public void cancelAlarm(Context context_, int taskID_)
    {
		if (ExConsts.DEBUGGING)
		{
			Log.i(ExConsts.TAG, this.getClass().getName());
		}
		
		Intent intent = new Intent(context_, this.getClass()); // the same as up
        // Intent matching ignores extras, so the same class and request code find the
        // PendingIntent that setAlarm registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context_, taskID_, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManager = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);
        
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
        
        _db.deleteTaskByID(taskID_);
    }
	
	public void toWakeUp(boolean value_)
	{
		_tryToWakeUpDevice = value_;
	}
	
	/**
	 * Builds {"name":"toWakeUp","params":[true]} when waking is on, and returns null if building
	 * the JSON throws.
	 */
	protected JSONObject toWakeUp_json()
	{
		JSONObject actionObj = null;
		
		try
		{			
			JSONArray params = new JSONArray();
			params.put(_tryToWakeUpDevice);
			
			actionObj = new JSONObject();
			actionObj.put("name", "toWakeUp");
			actionObj.put("params", params);
		}
		catch (JSONException e)
		{
			
		}
		
		return actionObj;
	}
	
	protected void getExtras(Intent intent_)
	{
		// Bundle getters return false and 0 when the keys are absent.
		toWakeUp(intent_.getExtras().getBoolean("_tryToWakeUpDevice"));
		_taskId = intent_.getExtras().getLong("_taskId");
	}
	
	protected void setExtras(Intent intent_)
	{
		intent_.putExtra("_taskId", _taskId);
		intent_.putExtra("_tryToWakeUpDevice", _tryToWakeUpDevice);
	}
	
	public void setDB(DB db_)
	{
		_db = db_;
	}
	
	/**
	 * A receiver object created for a broadcast has no database set, so one is opened here. The
	 * row is then deleted because the alarm is one-shot.
	 */
	protected void doYourTask(Context context_, Intent intent_)
    {
		if (_wakeLock != null)
		{
			_wakeLock.release();
		}
		
		if (_db == null)
		{
			_db = new DB(context_);
			_db.open();
		}
		
		_db.deleteTaskByID(_taskId);
		_db.close();
    }
	
	protected void setAlarmProperties(JSONArray toWakeUp_)
	{
		
	}
	
	/**
	 * The base class returns an empty description, which is stored as the task text.
	 */
	protected String taskDescription(Long time_)
	{
		return "";
	}
}
