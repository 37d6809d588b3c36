package com.dravevel.gcm.alarm.alarmTypes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores and restores a message just as Alarm_ShowToast does, but on firing it adds nothing to the
 * base task. The message is only carried in the extras and the stored JSON.
 */
public class Alarm_SimpleDispatch extends Alarm
{
	protected String _msg;

	/**
	 * saves the values for user's defined message
	 * 
	 * @param $intent
	 * 		the main user's task for this alarm
	 */
	protected void setExtras (Intent $intent)
	{
		// The "_msg" key must match the one read back in getExtras.
		$intent.putExtra("_msg", _msg);
		super.setExtras($intent);
	}
	
	/**
	 * retrieves the values for user's defined message
	 * 
	 * @param $intent
	 * 		the main user's task for this alarm
	 */
	protected void getExtras (Intent $intent)
	{
		Bundle mBundle = $intent.getExtras();
		this.setMessage(mBundle.getString("_msg"));
		super.getExtras($intent);
	}
	
	/**
	 * creates a string for database configuration
	 * 
	 * @param $time
	 * 		its time in millisecond from NOW
	 * 
	 * @return its database configuration
	 */
	protected String taskDescription (Long $time)
	{
		JSONObject jsonObj = null;		
		
		try
		{	
			JSONArray jsonArrValues = new JSONArray();
			// The message entry comes before the wake-up entry, and setAlarmProperties replays
			// them in this order.
			jsonArrValues.put(this.setMessage_json());
			jsonArrValues.put(super.toWakeUp_json());

			jsonObj = new JSONObject();
			jsonObj.put("type", this.getClass().getSimpleName());
			jsonObj.put("time", $time);
			jsonObj.put("values", jsonArrValues);

		} catch (JSONException e) { }
		
		return jsonObj.toString();
	}
	
	protected void setAlarmProperties (JSONArray $taskJson)
	{
		int lng = $taskJson.length();

		// Entries are applied in array order. An entry without "name" or "params" is skipped, and
		// the rest still run.
		for(int i=0; i<lng; i++)
		{
            try
            {
                JSONObject currObj = $taskJson.getJSONObject(i);

                String currMethodName = currObj.getString("name");
                JSONArray currParams = currObj.getJSONArray("params");

                this.callMethodDynamically(currMethodName, currParams);
            } catch (JSONException e) { }
   		}
	}
	
	/**
	 * calls the desired method based on user's task
	 * 
	 * @param $methodName
	 * 		the name of the method
	 * 
	 * @param $params
	 * 		the parameters of the method
	 */
	private void callMethodDynamically (String $methodName, JSONArray $params) throws JSONException
	{
		// Names must match the "name" values written into the stored JSON. The first param must be
		// a String for setMessage and a Boolean for toWakeUp, and other names are ignored.
		if ($methodName.equals("setMessage")) this.setMessage((String) $params.get(0));
		else if ($methodName.equals("toWakeUp")) this.toWakeUp((Boolean) $params.get(0));
	}
	
	/**
	 * create a json string for setMessage to be used in database
	 * 
	 * @return a json string for setMessage to be used in database
	 */
	private JSONObject setMessage_json ()
	{
		JSONObject obj = null;
		
		try
		{
			JSONArray arr = new JSONArray();
			arr.put(this._msg);

			obj = new JSONObject();
			obj.put("name", "setMessage");
			obj.put("params", arr);			
		} catch (JSONException e) { }
		
		return obj;
	}

	/**
	 * Set the user's defined message
	 * 
	 * @param $msg
	 * 		the message string
	 */
	public void setMessage (String $msg) { this._msg = $msg; }
	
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
		// Firing only runs the base task.
		super.doYourTask($context, $intent);
	}
}
