// Stand-in for Google's GCM client (Google Play services, not served; its push service can't be had
// here): only what this project calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
	/** The scope of a token that lets its sender push GCM messages. */
	public static final String INSTANCE_ID_SCOPE = "GCM";

	public static GoogleCloudMessaging getInstance(Context context)
	{
		// Each call gives a new object in this stub, while Play services hands back one shared
		// instance.
		return new GoogleCloudMessaging();
	}

	/**
	 * The kind of a RECEIVE broadcast: its "message_type" extra, "gcm" (a plain message) when it
	 * has none, and null for any other intent.
	 */
	public String getMessageType(Intent intent)
	{
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
