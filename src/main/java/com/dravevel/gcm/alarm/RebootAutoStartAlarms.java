/*
 * Schedules every stored alarm again once the device finishes booting, since AlarmManager forgets
 * its alarms on reboot. Each database row is parsed, mapped to an Alarm subclass by its "type" and
 * scheduled again under its existing id and stored time. Rows with an unknown type are deleted.
 * Rows whose JSON fails to parse are skipped and kept. The database is opened only for the length
 * of one pass.
 */
package com.dravevel.gcm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravevel.gcm.alarm.alarmTypes.Alarm;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_Notification;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_ShowToast;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_SimpleDispatch;
import com.dravevel.gcm.alarm.db.DB;
import com.dravevel.gcm.alarm.db.Task;

import java.util.List;

import nativeTest.ExConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class RebootAutoStartAlarms extends BroadcastReceiver 
{
	private DB _db;
	
	@Override
	public void onReceive(Context context_, Intent intent_) 
	{
        // Other broadcast actions are ignored, so the reschedule runs only after boot.
        if (intent_.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
        {
        	initDB(context_);
        }
    }
	
	private void initDB(Context context_)
	{   
		_db = new DB(context_);
		_db.open();
        
		List<Task> values = _db.getAllTasks();
		int lng = values.size();
		
		for (int i = 0; i < lng; i++)
		{
			// A parse failure on one task is swallowed here so that the remaining tasks are still
			// rescheduled.
			try
			{
				toAnalyzeTask(values.get(i), context_);
			}
			catch (JSONException e)
			{

			}
		}
        
		_db.close();
	}
    
    private void toAnalyzeTask(Task task_, Context context_) throws JSONException
    {
    	if (ExConsts.DEBUGGING)
		{
    		Log.i(ExConsts.TAG, "id = " + task_.getId() + " task = " + task_.getTask() + " time = " + task_.getTime());
		}
    	
    	Alarm alarm = null;
    	JSONObject jsonObj = new JSONObject(task_.getTask());
    	
    	if (jsonObj.getString("type").equals("Alarm_Notification")) 
    		alarm = new Alarm_Notification();
		else if (jsonObj.getString("type").equals("Alarm_ShowToast")) 
			alarm = new Alarm_ShowToast();
		else if (jsonObj.getString("type").equals("Alarm_SimpleDispatch")) 
			alarm = new Alarm_SimpleDispatch();
    	
    	if (alarm == null) 
    	{
    		// Deleting a row whose type matches no alarm class keeps it from being retried on
    		// every later boot.
    		_db.deleteTaskByID(task_.getId());
    	}
    	else
    	{
    		alarm.setDB(_db);
    		// Passing the stored id reuses the existing row instead of creating a duplicate, and
    		// keeps the same PendingIntent request code. The time was saved as the decimal string
    		// of the epoch milliseconds, so parseLong turns it back into the original value.
    		alarm.setAlarm(context_, Long.parseLong(task_.getTime()), task_.getId(), jsonObj.getJSONArray("values"));
    	}
    }
}
