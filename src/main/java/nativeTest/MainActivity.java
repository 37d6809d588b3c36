/*
 * Test screen that wires four buttons to a GcmManager created in onCreate and disposed in
 * onDestroy. Clicks register or unregister through the manager, or log its registration id or its
 * task list. The lookups and the three callback-style methods only log, and only when
 * ExConsts.DEBUGGING is true.
 */
package nativeTest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dravevel.gcm.R;
import com.dravevel.gcm.handler.GcmManager;

public class MainActivity extends Activity implements View.OnClickListener
{
	private GcmManager _gcmManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Button btnRegisterBtn   = (Button)findViewById(R.id.btnRegister);
		Button btnUnregisterBtn = (Button)findViewById(R.id.btnUnregister);
		Button btnGetRegIdBtn   = (Button)findViewById(R.id.btnGetRegId);
		Button btnTasksBtn      = (Button)findViewById(R.id.btnTasks);
		
		btnRegisterBtn.setOnClickListener(this);
		btnUnregisterBtn.setOnClickListener(this);
		btnGetRegIdBtn.setOnClickListener(this);
		btnTasksBtn.setOnClickListener(this);
		
		// The manager gets the application context and this activity. It must exist before any
		// click, because onClick calls it directly.
		_gcmManager = new GcmManager(getApplicationContext(), "YOUR_GCM_SENDER_ID", this, null);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		// Buttons are told apart by view id, and a click from any other view does nothing.
		if (id == R.id.btnRegister) _gcmManager.register();
		else if (id == R.id.btnUnregister) _gcmManager.unregister();
		else if (id == R.id.btnGetRegId)
		{
			if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "getRegId = " + _gcmManager.getRegId());
		}
		else if (id == R.id.btnTasks)
		{
			if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "tasks = " + _gcmManager.getAllTasks());
		}
	}
	
	public void onRegIdReceived(String regId)
	{
		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "$regId = " + regId);
	}
	
	public void onError(String msg)
	{
		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "$msg = " + msg);
	}
	
	/**
	 * Called when the app has been unregistered.
	 */
	public void onUnregistered()
	{
		if (ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "onUnregistered() ");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Disposes of the manager created in onCreate, since it is not used after this point.
		_gcmManager.dispose();
	}
}
