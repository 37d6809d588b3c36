/*
 * Connects one caller to push-messaging registration and to the alarm task store. The constructor
 * opens the shared preferences and a Manager. register and unregister run on a background
 * AsyncTask that stores or removes the token under KEY_REGID, then reports the outcome on the UI
 * thread. A non-null MainActivity gets the callbacks; otherwise the AirCommand does. dispose
 * releases the Manager and clears the field, so task calls must come before it.
 */
package com.dravevel.gcm.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dravevel.gcm.AirCommand;
import com.dravevel.gcm.alarm.Manager;
import com.dravevel.gcm.alarm.alarmTypes.Alarm_Notification;
import com.dravevel.gcm.alarm.db.Task;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.List;

import nativeTest.ExConsts;
import nativeTest.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmManager
{
	private Context _context;
	private SharedPreferences _prefs;
	private MainActivity _callerNative;
	private AirCommand _callerExtension;
	private GoogleCloudMessaging _gcm;
	private String _senderId;
	private Manager _manager;
	
	public GcmManager (Context $context, String $senderId, MainActivity $callerNative, AirCommand $callerEx) 
	{
		_context = $context;
		_callerNative = $callerNative;
		_callerExtension = $callerEx;
		_senderId = $senderId;
				
		// GcmMessageHandler opens the same preferences file with the same flags, so values written
		// in one process can be read in the other.
		_prefs = _context.getSharedPreferences(ExConsts.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

		if (_gcm == null) 
		{
			_gcm = GoogleCloudMessaging.getInstance(_context);
		}
		
		if (_manager == null) _manager = new Manager(_context);
	}
	
	public String getRegId ()
	{
		// Null until a register succeeds, and null again after a successful unregister removes the
		// key.
		return _prefs.getString(ExConsts.KEY_REGID, null);
	}
	
	public void register ()
	{
		this.registration("toRegister");
	}

	public void unregister ()
	{
		this.registration("toUnregister");
	}
	
	public void dispose ()
	{
		if (_manager != null) { _manager.dispose(); _manager = null; }
	}

	public String getAllTasks ()
	{
		// Each Task's task string is parsed as a JSON object. A row whose text fails to parse is
		// skipped without notice, so the result can be shorter than lng.
		List<Task> values = _manager.getAllTasks();
		
		int lng = values.size();	
		JSONArray jsonArrValues = new JSONArray();

		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "-------------------- length = " + lng);
		
		for(int i=0; i<lng; i++)
		{
            try
            {
                // The task is nested as an object rather than a quoted string, giving entries such
                // as {"id":3,"task":{"type":...}}.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", values.get(i).getId());
                jsonObj.put("task",  new JSONObject(values.get(i).getTask()));
                jsonArrValues.put(jsonObj);
            } catch (JSONException e) { }
		}
        
        if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "-------------------- ");
        
        return jsonArrValues.toString();
	}
	
	/**
	 * Returns false only when Manager.cancel throws JSONException, after printing its stack trace.
	 * Any other exception reaches the caller.
	 */
	public boolean cancelTask (int $taskId)
	{
		boolean b = true;
		
		try 
		{
			_manager.cancel($taskId);
		} catch (JSONException e)
		{
			e.printStackTrace();
			b = false;
		}

		return b;
	}
	
	public void cancelNotification (int $id)
	{
		Alarm_Notification.cancelNotification($id, _context);
	}
	
	/**
	 * Token calls block on network I/O, so they run in doInBackground. The returned string encodes
	 * the outcome that onPostExecute decodes, and $task selects the branch.
	 */
	private void registration (String $task)
	{
	    new AsyncTask<String, Void, String>()
	    {
	    	@Override
	        protected void onPreExecute()
	        {
	        	super.onPreExecute();
	        }
	    	
	        @Override
	        protected String doInBackground(String... params)
	        {       	
	            // Three outcomes: a token after a register, an empty string after an unregister,
	            // or text starting with "Error :" after an IOException.
	            String msg = "";
	            
	            if (params[0].equals("toRegister"))
	            {	            	
	                try
	                {
	                	InstanceID instanceID = InstanceID.getInstance(_context);
	                	String token = instanceID.getToken(_senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
	                	msg = token;
	                	
	                	// The token is cached so getRegId can return it without a network call.
	                	// apply writes asynchronously.
	                	_prefs.edit().putString(ExConsts.KEY_REGID, msg).apply();	                	
	                }
	                catch (IOException ex) 
	                {
	                    msg = "Error :" + ex.getMessage();
	                }	                
	            } 
	            else if (params[0].equals("toUnregister"))
	            {
	                try
	                {
	                	InstanceID instanceID = InstanceID.getInstance(_context);
	                	instanceID.deleteToken(_senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
	                	
	                	// Removing the key makes getRegId return null afterwards.
	                	_prefs.edit().remove(ExConsts.KEY_REGID).apply();
	                }
	                catch (IOException ex) 
	                {
	                    msg = "Error :" + ex.getMessage();
	                }	                
	            }
	            
	            
	            return msg;
	        }
	        
	        @Override
	        protected void onProgressUpdate(Void... values) 
	        {
	        	super.onProgressUpdate(values);
	        }
	        
	        @Override
	        protected void onPostExecute(String msg)
	        {
                // The prefix test comes before the length test, so "Error :timeout" goes to
                // onError, "abc123" to onRegIdReceived and "" to onUnregistered.
                if (msg.indexOf("Error :") == 0)
                {
                	// _callerNative takes precedence. _callerExtension is used without a null
                	// check, so at least one of the two must be non-null.
                	if (_callerNative != null) _callerNative.onError(msg);
            		else _callerExtension.onError(msg);
                } 
	        	else if (msg.length() > 0)
	            {
	            	if (_callerNative != null) _callerNative.onRegIdReceived(msg);
            		else _callerExtension.onRegIdReceived(msg);
	            }
	            else
	            {
	            	if (_callerNative != null) _callerNative.onUnregistered();
            		else _callerExtension.onUnregistered();
	            }
	        }
	    }.execute(new String[] { $task });
	}
}
