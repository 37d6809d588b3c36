/*
 * Creates, schedules and cancels alarms from JSON task descriptions, using one database connection
 * that is opened in the constructor and shared with every Alarm it builds. set reads the "type",
 * "values" and "time" fields, picks the matching Alarm subclass by exact name, gives it the
 * database and lets it create and schedule the task. cancel reads the stored task text by id and
 * rebuilds the same subclass to cancel it. Call dispose when finished so the connection is closed.
 */
package com.dravevel.gcm.alarm;

import android.content.Context;
import android.util.Log;

import com.dravevel.gcm.alarm.alarmTypes.Alarm;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_Notification;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_ShowToast;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_SimpleDispatch;
import com.dravevel.gcm.alarm.db.DB;
import com.dravevel.gcm.alarm.db.Task;

import java.util.List;

import nativeTest.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager
{
	private Context		_context;
	private DB			_db;
		
	/**
	 * The database is opened here and stays open until dispose, so every Manager holds a live
	 * connection.
	 */
	public Manager(Context context_)
	{
		_context = context_;
		_db = new DB(_context);
		_db.open();
	}
	
	public void dispose()
	{
		if (_db != null)
		{
			_db.close();
		}
	}
		
	/**
	 * Expects input such as {"type":"Alarm_ShowToast","time":<epoch ms>,"values":[...]} and
	 * returns the new task id, or -1 for an unrecognised type; "values" and "time" are read first,
	 * so if either is missing a JSONException is thrown even for unknown types.
	 */
	public int set(String taskStr_) throws JSONException
	{
		JSONObject jsonObj = new JSONObject(taskStr_);
		Alarm alarm = null;
		
		String type = jsonObj.getString("type");
		
		if (type.equals("Alarm_Notification")) 
			alarm = new Alarm_Notification();
		else if (type.equals("Alarm_ShowToast")) 
			alarm = new Alarm_ShowToast();
		else if (type.equals("Alarm_SimpleDispatch")) 
			alarm = new Alarm_SimpleDispatch();
		
		JSONArray values = jsonObj.getJSONArray("values");
		Long time = jsonObj.getLong("time");
		
		if(alarm == null) 
		{
			return -1;
		}
		
		alarm.setDB(_db);
		// A task id of -1 tells setAlarm to insert a new database row and use that row's id.
		return alarm.setAlarm(_context, time, (long) -1, values);
	}
	
	public void cancel(int taskId_) throws JSONException
	{
		if (ExConsts.DEBUGGING)
		{
			Log.i(ExConsts.TAG, "");
		}
		
		// The stored task text is parsed as JSON and its "type" selects the subclass, which
		// matters because cancelAlarm matches the scheduled PendingIntent by that class and the
		// task id.
		JSONObject jsonObj = new JSONObject(_db.getTaskByID(Long.valueOf(taskId_)).getTask());
		String type = jsonObj.getString("type");
		
		Alarm alarm = null;
		
		if (type.equals("Alarm_Notification")) 
			alarm = new Alarm_Notification();
		else if (type.equals("Alarm_ShowToast")) 
			alarm = new Alarm_ShowToast();
		else if (type.equals("Alarm_SimpleDispatch")) 
			alarm = new Alarm_SimpleDispatch();
		
		alarm.setDB(_db);
		alarm.cancelAlarm(_context, taskId_);
	}
	
	public List<Task> getAllTasks()
	{
		return _db.getAllTasks();
	}
	
}
