/*
 * Handles one incoming push intent at a time on a worker thread. It rebuilds the type, time and
 * values extras into one JSON string and sends it to the AS3 context when one exists. Unless
 * preventDefault stops it, the string is then scheduled as a task through Manager.set. Each of the
 * three exits calls completeWakefulIntent to release the wake lock held for the intent. The
 * Manager is created on the first intent and disposed in onDestroy.
 */
package com.dravevel.gcm.handler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dravevel.gcm.MyExtension;
import com.dravevel.gcm.alarm.Manager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import nativeTest.ExConsts;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GcmMessageHandler extends IntentService
{
	private Handler handler;
	private Manager _manager;

	public GcmMessageHandler ()
	{
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		handler = new Handler();
	}
	
	@Override
	protected void onHandleIntent(Intent $intent) 
	{
		final Bundle extras = $intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		gcm.getMessageType($intent);
		
		String gcmStr;
		try
		{
			// time and values arrive as JSON text in string extras. Parsing makes them nest as
			// real values: time="5000" and values="[...]" give
			// {"type":...,"time":5000,"values":[...]}.
			JSONObject gcmObj = new JSONObject();
			gcmObj.put("type", extras.getString("type"));
			gcmObj.put("time", parseJsonValue(extras.getString("time")));
			gcmObj.put("values", parseJsonValue(extras.getString("values")));
			gcmStr = gcmObj.toString();
		} catch (JSONException e)
		{
			// A missing or malformed field drops the whole message, but the wake lock is still
			// released before returning.
			if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "Error = " + e.getMessage());
			GcmBroadcastReceiver.completeWakefulIntent($intent);
			return;
		}

		SharedPreferences prefs = this.getSharedPreferences(ExConsts.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// False when the key was never written.
		boolean preventDefault = prefs.getBoolean(ExConsts.KEY_PREVENT_DEFAULT, false);

        if (_manager == null) _manager = new Manager(this);

        // The event is dispatched asynchronously. Scheduling is skipped only when a context exists
        // and preventDefault is true.
        if (MyExtension.AS3_CONTEXT != null)
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onMessage", gcmStr);
			if (preventDefault)
			{
				GcmBroadcastReceiver.completeWakefulIntent($intent);
				return;
			}
		}

		// -1 remains when set throws, so the log shows the failure.
		int taskId = -1; // -1 : invalid id 

		try 
		{
			taskId = _manager.set(gcmStr);
		} catch (JSONException e) 
		{
			if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "Error = " + e.getMessage());
		}

		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "taskId = " + taskId);

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent($intent);
	}
	
	/**
	 * Accepts exactly one JSON value: "123" gives a number and "[1,2]" a JSONArray, while "1 x"
	 * throws. nextClean returns 0 only at the end of the input.
	 */
	private static Object parseJsonValue(String $json) throws JSONException
	{
		if ($json == null) throw new JSONException("Missing value");
		JSONTokener tokener = new JSONTokener($json);
		Object value = tokener.nextValue();
		if (tokener.nextClean() != 0) throw tokener.syntaxError("Unexpected trailing content");
		return value;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "service onDestroy");	
		// Null when no intent was handled before the service stopped.
		if (_manager != null)
		{
			_manager.dispose();
			_manager = null;
		}
	}
}
