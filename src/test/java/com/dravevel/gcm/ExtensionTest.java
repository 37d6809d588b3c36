/*
 * Each test drives an AirHost as AIR would, calling AirCommand with a command and an optional
 * argument, then reading the status events those calls dispatched. onlyEvent insists that exactly
 * one event is pending and returns its level text. The tests pin down init keeping its first
 * manager, register and unregister round trips, preventDefault turning off task storage, the demo
 * dialog gating getTasks, and a disposed extension ignoring pushes.
 */
package com.dravevel.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.adobe.fre.FREContext;

import example.AirHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** AS3 calls through MyExtension, MyContext and AirCommand, as AIR joins them. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest
{
	/**
	 * A plain dispatch task with no setter calls, timed to stay in the future for the whole test.
	 */
	private static final String PUSH = "{\"type\":\"Alarm_SimpleDispatch\",\"time\":4102444800000,\"values\":[]}";
	
	private final AirHost host = new AirHost();
	
	private String call(String command, String arg) throws Exception
	{
		// A null result becomes "null", which registersAndUnregisters compares against after
		// unregister.
		return String.valueOf(host.call(command, arg));
	}
	
	private String onlyEvent(String code)
	{
		List<String[]> events = host.events();
		// Taking the events clears them, so each onlyEvent sees only what the calls since the
		// previous one dispatched.
		assertEquals(1, events.size());
		assertEquals(code, events.get(0)[0]);
		return events.get(0)[1];
	}
	
	@Test
	public void answersSupportAndOsVersion() throws Exception
	{
		assertTrue(Conversions.AS3toJavaBoolean(host.call("isSupported", null)));
		assertEquals(Integer.valueOf(Build.VERSION.SDK_INT), Conversions.AS3toJavaInteger(host.call("getOSVersion", null)));
	}
	
	@Test
	public void initKeepsTheFirstManagerUntilDispose() throws Exception
	{
		// The empty id goes to the first init; the second init with 1234567890 is ignored while
		// that manager lives, so register fails with an onError whose level starts with "Error :".
		call("init", "");
		call("init", "1234567890");
		call("register", null);
		assertTrue(onlyEvent("onError").startsWith("Error :"));
		
		// After dispose a new init takes effect, so register succeeds and dispatches the same id
		// that getRegId returns.
		call("dispose", null);
		call("init", "1234567890");
		call("register", null);
		assertEquals(call("getRegId", null), onlyEvent("onRegIdReceived"));
	}
	
	@Test
	public void registersAndUnregisters() throws Exception
	{
		call("init", "1234567890");
		call("register", null);
		String token = onlyEvent("onRegIdReceived");
		assertTrue(token.length() > 20);
		assertEquals(token, call("getRegId", null));
		
		call("unregister", null);
		// Unregistering dispatches an empty level and clears the stored id, so getRegId then
		// returns null.
		assertEquals("", onlyEvent("onUnregistered"));
		assertEquals("null", call("getRegId", null));
	}
	
	@Test
	public void preventDefaultOnlyDispatchesPushes() throws Exception
	{
		call("init", "1234567890");
		// With preventDefault true the push is only dispatched as onMessage, with the push JSON as
		// its level, and no task is stored; with false the same push is also stored.
		call("preventDefault", "true");
		host.push(new JSONObject(PUSH));
		assertEquals(new JSONObject(PUSH).toString(), onlyEvent("onMessage"));
		assertEquals("[]", call("getTasks", null));
		
		call("preventDefault", "false");
		host.push(new JSONObject(PUSH));
		onlyEvent("onMessage");
		assertEquals(1, new org.json.JSONArray(call("getTasks", null)).length());
	}
	
	@Test
	public void demoNoticeBlocksTasksUntilOk() throws Exception
	{
		call("init", "1234567890");
		// isTestVersion shows a dialog; until OK is tapped, getTasks answers with the demo notice
		// instead of the task list.
		call("isTestVersion", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(call("getTasks", null).startsWith("you are using a demo version"));
		
		host.tapOk();
		assertEquals("[]", call("getTasks", null));
	}
	
	@Test
	public void disposedExtensionGetsNoMessages() throws Exception
	{
		FREContext context = host.start();
		// stop disposes the extension, which clears MyExtension.AS3_CONTEXT; a later push then
		// reaches no context, and the old context queues nothing.
		host.stop();
		assertNull(MyExtension.AS3_CONTEXT);
		
		host.push(new JSONObject(PUSH));
		assertTrue(context.takeStatusEvents().isEmpty());
	}
}
