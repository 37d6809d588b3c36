/*
 * Redirects the incoming GCM intent, extras intact, to GcmMessageHandler and starts that service
 * under a wake lock, which stays held until the service reports completion.
 */
package com.dravevel.gcm.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM RECEIVE broadcast and hands it to GcmMessageHandler, holding a wake lock until
 * the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context $context, Intent $intent)
	{
		startWakefulService($context, $intent.setClass($context, GcmMessageHandler.class));
	}
}
