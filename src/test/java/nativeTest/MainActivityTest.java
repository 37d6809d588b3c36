/*
 * Taps the native test screen's buttons through AirHost and checks their log lines. Register logs
 * the token as "$regId = …", which getRegId must log back; after a push, the last line the tasks
 * button logs lists task 1 of type Alarm_ShowToast; unregister logs onUnregistered() and getRegId
 * then logs null.
 */
package nativeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.AirHost;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native test screen's buttons run their GcmManager jobs and log what comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final AirHost host = new AirHost();
	
	@Test
	public void buttonsLogTheirResults() throws Exception
	{
		String token = host.tap("btnRegister").get(0).replace("log: $regId = ", "");
		assertEquals(Arrays.asList("log: getRegId = " + token), host.tap("btnGetRegId"));
		
		host.push(new JSONObject("{\"type\":\"Alarm_ShowToast\",\"time\":4102444800000,\"values\":[]}"));
		List<String> logs = host.tap("btnTasks");
		assertTrue(logs.get(logs.size() - 1).matches("log: tasks = \\[\\{\"id\":1,\"task\":\\{\"type\":\"Alarm_ShowToast\".*"));
		
		assertEquals(Arrays.asList("log: onUnregistered() "), host.tap("btnUnregister"));
		assertEquals(Arrays.asList("log: getRegId = null"), host.tap("btnGetRegId"));
	}
}
