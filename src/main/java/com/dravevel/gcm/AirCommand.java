/*
 * Takes every call from the ActionScript side as a command name in args[0], looks it up in the
 * commands enum, and forwards it to a GcmManager, converting arguments and results through
 * Conversions. The manager is built by init and cleared by dispose, so init has to run before
 * register, unregister, getRegId, getTasks, cancelTask or cancelNotification, which all use
 * _gcmManager directly. The manager is given this instance, and the three callback methods pass
 * its results on as status events through the context held by MyExtension. The two dialog flags
 * are shared between isTestVersion and getTasks.
 */
package com.dravevel.gcm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.gcm.handler.GcmManager;

import nativeTest.ExConsts;

public class AirCommand implements FREFunction
{
	// ===========================================================================
	//	Variables
	// ---------------------------------------------------------------------------
	private GcmManager _gcmManager;
	
	/**
	 * Opened by the first preventDefault and reused by later ones.
	 */
	private SharedPreferences _prefs;
	
	/**
	 * Set once the demo dialog has been shown; isDialogClicked is set when its OK button is
	 * pressed.
	 */
	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;
	
	/**
	 * Constant names must match the AS3 command strings exactly, because valueOf throws
	 * IllegalArgumentException for any other name, including a different case such as "Register".
	 */
	private enum commands
	{
		isTestVersion,
		
		init,
		dispose,
		
		isSupported,
		
		register,
		unregister,
		getRegId,
		
		getTasks,
		cancelTask,
		cancelNotification,
		
		preventDefault,
		
		getOSVersion,
	}
	
	// ===========================================================================
	//	Methods
	// ---------------------------------------------------------------------------
	private void showTestVersionDialog(FREContext context)
	{
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
        dialogBuilder.setTitle("GCM ANE DEMO");
        dialogBuilder.setMessage("You are using a demo version of this extension. www.demo-vendor.example");
        // Not cancelable, so the dialog only closes through OK, the one path that sets
        // isDialogClicked.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
           @Override
           public void onClick(DialogInterface dialog, int id)
           {
               dialog.dismiss();
               isDialogClicked = true;
           }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();
        
        isDialogCalled = true;
	}
	
	// ===========================================================================
	//	Override Methods
	// ---------------------------------------------------------------------------
	@Override
    public FREObject call(FREContext context, FREObject[] args)
    {			
		// command that came from AS3
		String command = Conversions.AS3toJavaString(args[0]);
		FREObject result = null;
		
		if (ExConsts.DEBUGGING)	Log.i(ExConsts.TAG, "command = " + command);
		
		// A null command, for example when args[0] could not be read as a string, makes valueOf
		// throw NullPointerException.
		switch(commands.valueOf(command))
		{	
			case isTestVersion:
				// shows the demo dialog; getTasks is blocked until it is dismissed
				showTestVersionDialog(context);
			break;
			
			case isSupported:
				result = Conversions.JavatoAS3Boolean( true );
			break;
			
			case init:
				// A repeated init keeps the existing manager and ignores the new args[1].
				if(_gcmManager == null)
					_gcmManager = new GcmManager(context.getActivity().getApplicationContext(), Conversions.AS3toJavaString(args[1]), null, this);
			break;
			
			case dispose:
				_gcmManager.dispose();
				// Clearing the field lets a later init build a fresh manager.
				_gcmManager = null;
			break;
			
			case register:
				_gcmManager.register();
			break;
			
			case unregister:
				_gcmManager.unregister();
			break;
			
			case getRegId:
				result = Conversions.JavatoAS3String(_gcmManager.getRegId());
			break;
			
			case getTasks:
				// Shown but not yet clicked returns the notice; for example, after isTestVersion
				// and before OK, getTasks never reaches the manager, and after OK it does.
				if (isDialogCalled && !isDialogClicked)
					result = Conversions.JavatoAS3String( "you are using a demo version of this extension from www.demo-vendor.example! contact us if you think this is not the case!" );
				else
					result = Conversions.JavatoAS3String(_gcmManager.getAllTasks());
			break;
			
			case cancelTask:
				_gcmManager.cancelTask(Conversions.AS3toJavaInteger(args[1]));
			break;
			
			case cancelNotification:
				_gcmManager.cancelNotification(Conversions.AS3toJavaInteger(args[1]));
			break;
			
			case preventDefault:
				// MODE_MULTI_PROCESS makes Android reload the file when another process has
				// changed it.
				if(_prefs == null)
					_prefs = context.getActivity().getSharedPreferences(ExConsts.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
				// apply saves in the background without waiting for the disk write.
				_prefs.edit().putBoolean(ExConsts.KEY_PREVENT_DEFAULT, Conversions.AS3toJavaBoolean( args[1] )).apply();
			break;
			
			case getOSVersion:
				result = Conversions.JavatoAS3Integer( Build.VERSION.SDK_INT );
			break;
		}	
		// Stays null for commands that return nothing, such as register or preventDefault.
		return  result;		
    }
	
	/**
	 * callbacks
	 */	
	public void onRegIdReceived(String regId)
	{
		// Sends an asynchronous status event whose code is the callback name and whose level is
		// the payload.
		if (ExConsts.DEBUGGING)	Log.i(ExConsts.TAG, "$regId = " + regId);
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRegIdReceived", regId);
	}
	
	public void onError(String msg)
	{
		if (ExConsts.DEBUGGING)	Log.i(ExConsts.TAG, "$msg = " + msg);
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onError", msg);
	}
	
	public void onUnregistered()
	{
		if (ExConsts.DEBUGGING)	Log.i(ExConsts.TAG, "onUnregistered() ");
		// Level is empty because nothing comes with this event.
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onUnregistered", "");
	}
}
