/*
 * Plays the AIR host for the extension under Robolectric: script feeds each line of the file to
 * run, which hands it to call, push, waitFor, tapOk or tap and then drains the context's status
 * events. call starts the extension on first use, so _context and _function exist only after an
 * AS3 call; until then run prints no events. Every step ends in settle, so the work the app queued
 * is done before run reads results and events. _waited, _toasts and _notifications carry counts
 * across lines, so waitFor reports only what is new.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.gcm.MyContext;
import com.dravevel.gcm.MyExtension;
import com.dravevel.gcm.handler.GcmMessageHandler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nativeTest.ExConsts;
import nativeTest.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example, run under Robolectric: it plays the AIR runtime's part for the extension
 * (MyExtension.initialize, createContext, the context's one function) and the rest of the world's
 * (Google's push service, time passing, a user's taps). It runs the lines of the file named by
 * -Dscript, printing what each gives:
 * <pre>
 * COMMAND [ARG]   an AS3 call: ARG an int for cancelTask and cancelNotification, a boolean for
 *                 preventDefault, else a String; prints the result and the status events
 * push JSON       a GCM push, each key of the object one string extra
 * wait MS         device time passes: due alarms fire; prints the toasts and notifications
 * ok              taps OK on the dialog that shows
 * tap ID          taps a button of the native test screen (nativeTest.MainActivity); prints its log
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost
{
	private final Application _app = RuntimeEnvironment.getApplication();
	private MyExtension _extension;
	private FREContext _context;
	private FREFunction _function;
	/**
	 * Sum of every waitFor so far; an alarm counts as due when its trigger time is at most the
	 * current clock plus this sum.
	 */
	private long _waited;
	/**
	 * Toast count at the last check, so only a toast shown after it is reported.
	 */
	private int _toasts;
	/**
	 * Ids already reported; a notification still active on a later wait is not printed again, nor
	 * is a new one that reuses a reported id.
	 */
	private final Set<Integer> _notifications = new HashSet<Integer>();
	/**
	 * The native test screen, built on the first tap and reused by later taps.
	 */
	private MainActivity _screen;
	
	@Test
	public void script() throws Exception
	{
		// Needs -Dscript; without it System.getProperty gives null and Paths.get throws.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script"))))
		{
			if (line.isBlank()) continue;
			System.out.println("> " + line.trim());
			// run gets the trimmed line, so leading spaces never change which command is chosen.
			for (String out : run(line.trim()))
				System.out.println(out);
		}
	}
	
	/** Loads the extension as AIR does, in an activity of the app. */
	public FREContext start()
	{
		_extension = new MyExtension();
		_extension.initialize();
		_context = _extension.createContext("");
		// An Activity driven through setup is handed to the context before the function is
		// fetched, standing in for the AIR app's activity.
		_context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		_function = _context.getFunctions().get(MyContext.FUNCTION_NAME);
		return _context;
	}
	
	/** AIR unloads the extension. */
	public void stop()
	{
		// _context and _function are kept, so a call after stop does not start the extension
		// again.
		_extension.dispose();
	}
	
	public List<String> run(String line) throws Exception
	{
		// Splits at the first space only, so a push's JSON keeps its own spaces; "cancelTask 3"
		// gives {cancelTask, 3}, and "ok" gives a null arg.
		String[] words = line.split(" ", 2);
		String arg = words.length > 1 ? words[1] : null;
		List<String> out = new ArrayList<String>();
		
		switch (words[0])
		{
			case "push":	push(new JSONObject(arg)); break;
			// A wait without a number throws NumberFormatException from Long.parseLong.
			case "wait":	out.addAll(waitFor(Long.parseLong(arg))); break;
			case "ok":		tapOk(); break;
			case "tap":		out.addAll(tap(arg)); break;
			// Any other first word goes to the extension as an AS3 command name.
			default:		out.add("result: " + call(words[0], arg));
		}
		// Read after every kind of line, so a push or wait also shows the events it causes.
		for (String[] event : events())
			out.add("event " + event[0] + ": " + event[1]);
		return out;
	}
	
	/** One AS3 call through the context's function, and what the app then does on its own. */
	public FREObject call(String command, String arg) throws Exception
	{
		// The first AS3 call loads the extension; later ones reuse it, even after stop.
		if (_function == null) start();
		
		FREObject[] args = { FREObject.newObject(command) };
		if (arg != null)
		{
			FREObject value;
			// A non-number after cancelTask or cancelNotification throws NumberFormatException
			// here, before the extension is called; Boolean.parseBoolean gives false for anything
			// but "true" in any case.
			if (command.equals("cancelTask") || command.equals("cancelNotification"))
				value = FREObject.newObject(Integer.parseInt(arg));
			else if (command.equals("preventDefault"))
				value = FREObject.newObject(Boolean.parseBoolean(arg));
			else
				value = FREObject.newObject(arg);
			args = new FREObject[] { args[0], value };
		}
		FREObject result = _function.call(_context, args);
		// Runs whatever the call queued on AsyncTask or the main looper before the result is
		// handed back.
		settle();
		return result;
	}
	
	/** The status events dispatched since the last look. */
	public List<String[]> events()
	{
		// Empty until the first call starts the extension; after that it takes and clears the
		// context's queue, so each event is seen once.
		return _context == null ? new ArrayList<String[]>() : _context.takeStatusEvents();
	}
	
	/** Delivers a GCM message as Google Play services would, and runs the service it starts. */
	public void push(JSONObject message) throws Exception
	{
		// Scoped to this app's package, so only its own receiver for the RECEIVE action gets the
		// broadcast.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(_app.getPackageName());
		for (Iterator<String> keys = message.keys(); keys.hasNext();)
		{
			String key = keys.next();
			// Every value is sent as its JSON text: a nested array or object becomes a compact
			// JSON string, and the number 3 becomes "3".
			intent.putExtra(key, message.get(key).toString());
		}
		_app.sendBroadcast(intent);
		// The receiver's service start is only recorded by Robolectric, so the loop below builds
		// and runs each recorded service itself.
		settle();
		
		for (Intent started; (started = shadowOf(_app).getNextStartedService()) != null;)
		{
			ServiceController<GcmMessageHandler> service = Robolectric.buildService(GcmMessageHandler.class, started);
			service.create().startCommand(0, 1);
			// IntentService works on its own thread and stops itself when done.
			for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++)
				Thread.sleep(10);
			// Reached once the service stops itself, or after 1000 polls of 10 ms (about ten
			// seconds), whichever comes first.
			service.destroy();
		}
		// Runs any AsyncTask or main-thread work the handler left behind.
		settle();
	}
	
	/** Lets device time pass, firing the alarms that come due; answers what shows. */
	public List<String> waitFor(long ms)
	{
		_waited += ms;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		
		ShadowAlarmManager alarms = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> out = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			// Due means at or before the clock plus all time waited; an alarm at 1 ms fires on
			// wait 0, while one at LATER stays.
			if (alarm.getTriggerAtMs() > System.currentTimeMillis() + _waited) continue;
			alarms.fireAlarm(alarm);
			settle();
			// one alarm at a time, as a toast is read only while it is the latest
			if (ShadowToast.shownToastCount() > _toasts)
				out.add("toast: " + ShadowToast.getTextOfLatestToast());
			// Stored even when no toast showed, so the next alarm compares against the current
			// count.
			_toasts = ShadowToast.shownToastCount();
			// Scanned after each alarm, so a notification's line follows the toast of the same
			// alarm.
			for (StatusBarNotification shown : nm.getActiveNotifications())
			{
				// The text comes from the android.text extra, which
				// Notification.Builder.setContentText fills.
				if (_notifications.add(shown.getId()))
					out.add("notification " + shown.getId() + ": " + shown.getNotification().extras.getCharSequence("android.text"));
			}
		}
		return out;
	}
	
	/**
	 * Throws if no dialog has shown or the latest one is not an AlertDialog; settle then runs what
	 * the OK handler started.
	 */
	public void tapOk()
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}
	
	/** Taps a button of the native test screen, started with logging on; answers what it logs. */
	public List<String> tap(String id)
	{
		if (_screen == null)
		{
			// Set before the screen is built, so the screen's code sees logging on from the start;
			// the static flag stays on for the rest of the run.
			ExConsts.DEBUGGING = true;
			_screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		// Log count before the tap; only entries after it are returned, so 3 earlier entries and 1
		// new one give just the new one.
		int logged = ShadowLog.getLogsForTag(ExConsts.TAG).size();
		// id is a resource name such as btnRegister, looked up in the app's own package; an
		// unknown name gives 0, findViewById finds no view, and performClick throws.
		_screen.findViewById(_app.getResources().getIdentifier(id, "id", _app.getPackageName())).performClick();
		settle();
		
		List<String> out = new ArrayList<String>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ExConsts.TAG);
		for (int i = logged; i < logs.size(); i++)
			out.add("log: " + logs.get(i).msg);
		return out;
	}
	
	/** Waits for the app's AsyncTasks, then runs what they posted to the main thread. */
	private void settle()
	{
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs one task at a time, so when this marker runs, every AsyncTask
		// queued before it through execute's default executor has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try
		{
			// Gives up after ten seconds without failing and idles the looper anyway.
			done.await(10, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt flag for the caller and still idles the looper.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
