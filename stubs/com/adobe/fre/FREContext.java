// Stand-in for the Adobe AIR runtime's FREContext (a host program, not served): the host gives it
// its activity, and reads the status events dispatched to it, in order.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private Activity _activity;
	private final List<String[]> _statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return _activity;
	}

	/** The host's part: the activity the extension runs in. */
	public void setActivity(Activity activity)
	{
		_activity = activity;
	}

	/** Queues a status event for AS3: {code, level}. */
	public void dispatchStatusEventAsync(String code, String level)
	{
		synchronized (_statusEvents)
		{
			// Only queued here until the host calls takeStatusEvents; the AIR runtime instead
			// delivers it to ActionScript as a StatusEvent on the ExtensionContext.
			_statusEvents.add(new String[] { code, level });
		}
	}

	/** The host's part: the events dispatched since the last call, oldest first. */
	public List<String[]> takeStatusEvents()
	{
		synchronized (_statusEvents)
		{
			List<String[]> events = new ArrayList<String[]>(_statusEvents);
			_statusEvents.clear();
			return events;
		}
	}
}
