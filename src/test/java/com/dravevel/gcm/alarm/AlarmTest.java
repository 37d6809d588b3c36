/*
 * Follows GCM pushes through to alarms: a push's JSON becomes a stored task plus an AlarmManager
 * alarm at its time, cancelTask removes both, due alarms run their type's action and delete their
 * row, a waking alarm holds a wake lock and starts WakeActivity, and a boot broadcast schedules
 * stored rows again. Pushes and calls go through AirHost, and the results are read from
 * Robolectric's shadow AlarmManager, PowerManager and NotificationManager.
 */
package com.dravevel.gcm.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.dravevel.gcm.alarm.db.DB;
import com.dravevel.gcm.alarm.db.Task;

import example.AirHost;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** Pushes become alarms that are stored, fire, are cancelled and come back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest
{
	/**
	 * A trigger time that stays ahead of the test's clock, so its alarm is scheduled but never
	 * fires on waitFor(0).
	 */
	private static final long LATER = 4102444800000L;
	
	private final Application app = RuntimeEnvironment.getApplication();
	private final AirHost host = new AirHost();
	
	/**
	 * Builds a push body: type names the alarm class, time is the trigger in ms, and values lists
	 * setter calls by name with their params, here setMessage(message) and toWakeUp(wake).
	 */
	private static JSONObject task(String type, long time, String message, boolean wake) throws Exception
	{
		return new JSONObject().put("type", type).put("time", time).put("values", new JSONArray()
				.put(new JSONObject().put("name", "setMessage").put("params", new JSONArray().put(message)))
				.put(new JSONObject().put("name", "toWakeUp").put("params", new JSONArray().put(wake))));
	}
	
	private JSONArray tasks() throws Exception
	{
		// getTasks answers a JSON array of objects, each with the row's id and, under task, the
		// stored push.
		return new JSONArray(String.valueOf(host.call("getTasks", null)));
	}
	
	private List<ShadowAlarmManager.ScheduledAlarm> alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
	
	@Test
	public void pushIsStoredAndScheduledUntilCancelled() throws Exception
	{
		host.call("init", "1234567890");
		JSONObject task = task("Alarm_ShowToast", LATER, "hi", false);
		host.push(task);
		assertEquals("onMessage", host.events().get(0)[0]);
		
		JSONArray tasks = tasks();
		assertEquals(1, tasks.length());
		// The stored task is the push JSON unchanged, and the alarm's trigger time is its time
		// field.
		assertEquals(task.toString(), tasks.getJSONObject(0).getJSONObject("task").toString());
		assertEquals(LATER, alarms().get(0).getTriggerAtMs());
		
		// The id read from getTasks is what cancelTask takes; it removes both the row and the
		// alarm.
		host.call("cancelTask", String.valueOf(tasks.getJSONObject(0).getInt("id")));
		assertEquals(0, tasks().length());
		assertTrue(alarms().isEmpty());
	}
	
	@Test
	public void malformedPushIsDroppedAndReleasesItsWakeLock() throws Exception
	{
		host.call("init", "1234567890");
		// time given as a string and values as broken JSON: the push is dropped with no event and
		// no stored task, and the wake lock taken for it is still released.
		host.push(new JSONObject().put("type", "Alarm_ShowToast").put("time", "1").put("values", "[oops"));
		assertTrue(host.events().isEmpty());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, tasks().length());
	}
	
	@Test
	public void unknownTypeIsNotStored() throws Exception
	{
		Manager manager = new Manager(app);
		// An unknown type makes set return -1 and stores nothing.
		assertEquals(-1, manager.set(task("Alarm_Sound", 1, "x", false).toString()));
		assertTrue(manager.getAllTasks().isEmpty());
		manager.dispose();
	}
	
	@Test
	public void dueAlarmsShowTheirMessageAndDeleteTheirRow() throws Exception
	{
		host.call("init", "1234567890");
		// Four pushes become tasks 1 to 4 in push order; the first three are due at 1, 2 and 3 ms
		// and fire on waitFor(0), and only the toast and the notification with id 2 show anything.
		host.push(task("Alarm_ShowToast", 1, "toast", false));
		host.push(task("Alarm_Notification", 2, "note", false));
		host.push(task("Alarm_SimpleDispatch", 3, "plain", false));
		host.push(task("Alarm_SimpleDispatch", LATER, "later", false));
		
		assertEquals(Arrays.asList("toast: toast", "notification 2: note"), host.waitFor(0));
		JSONArray left = tasks();
		assertEquals(1, left.length());
		// Only task 4 remains, so each fired alarm deleted its own row.
		assertEquals(4, left.getJSONObject(0).getInt("id"));
		
		// The notification id is task 2's id, so cancelling 2 leaves no notification.
		host.call("cancelNotification", "2");
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}
	
	@Test
	public void wakingAlarmTurnsTheScreenOn() throws Exception
	{
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// The screen is reported off, so the waking alarm has to turn it on.
		shadowOf(power).setIsInteractive(false);
		host.push(task("Alarm_SimpleDispatch", 1, "wake", true));
		
		host.waitFor(0);
		// The alarm held the wake lock once and has released it by now.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());
		
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WakeActivity.class.getName(), started.getComponent().getClassName());
		// WakeActivity is built from the intent the alarm started; it is still open right after
		// setup and is finishing only after the sleep and a looper idle, so it closes itself after
		// a delay.
		WakeActivity activity = Robolectric.buildActivity(WakeActivity.class, started).setup().get();
		assertFalse(activity.isFinishing());
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void bootSchedulesStoredTasksAgain() throws Exception
	{
		// Seeds the database directly: one valid notification task at LATER, then one row of an
		// unknown type.
		DB db = new DB(app);
		db.open();
		db.createTask(task("Alarm_Notification", LATER, "back", false).toString(), "" + LATER);
		db.createTask("{\"type\":\"Alarm_Sound\"}", "5");
		
		// The boot broadcast schedules the valid row at its stored time and deletes the
		// unknown-type row, leaving only id 1.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		
		assertEquals(1, alarms().size());
		assertEquals(LATER, alarms().get(0).getTriggerAtMs());
		List<Task> left = db.getAllTasks();
		assertEquals(1, left.size());
		assertEquals(1L, left.get(0).getId());
		db.close();
	}
}
