/*
 * Turns the screen on and dismisses the keyguard, then closes itself about 500 ms later. Alarm
 * starts it when a wake-up alarm fires while the screen is off.
 */
package com.dravevel.gcm.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class WakeActivity extends Activity 
{
	private Activity _activity;
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState_) 
	{
		super.onCreate(savedInstanceState_);
		
		Window window = getWindow();
		// The window flags are added in onCreate so they apply as soon as the activity appears
		// over the lock screen.
		window.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		_activity = this;
		
		// This Handler is created on the UI thread, so work posted to it, including finish, runs
		// there.
		handler = new Handler();
		
		// The delay runs on a separate thread so the UI thread is never blocked while the screen
		// turns on.
		Thread thr = new Thread(new WakeTask());
		thr.start();
	}
	
	class WakeTask implements Runnable
	{
		public void run()
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				// After an interruption the stack trace is printed and the activity is still
				// finished.
				e.printStackTrace();
			}
			
			handler.post(new Runnable()
			{
                public void run()
                {
                	_activity.finish();
                }
            });
		}
	}
}
