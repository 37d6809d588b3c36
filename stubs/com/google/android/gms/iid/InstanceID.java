// Stand-in for Google's InstanceID client (Google Play services, not served; its token service
// can't be had here): a random token for each sender and scope, kept on the device until deleted.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID
{
	private final SharedPreferences _tokens;

	private InstanceID(Context context)
	{
		_tokens = context.getSharedPreferences("com.google.android.gms.iid.tokens", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context)
	{
		// Each call gives a new object in this stub, while Play services keeps one shared default
		// instance.
		return new InstanceID(context);
	}

	private static String key(String authorizedEntity, String scope) throws IOException
	{
		if (authorizedEntity == null || authorizedEntity.isEmpty())
			throw new IOException("MISSING_SENDER");
		return authorizedEntity + "/" + scope;
	}

	/** The sender's token for the scope, made on the first call and answered until deleteToken. */
	public String getToken(String authorizedEntity, String scope) throws IOException
	{
		String key = key(authorizedEntity, scope);
		String token = _tokens.getString(key, null);
		if (token == null)
		{
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			_tokens.edit().putString(key, token).commit();
		}
		return token;
	}

	public void deleteToken(String authorizedEntity, String scope) throws IOException
	{
		_tokens.edit().remove(key(authorizedEntity, scope)).commit();
	}
}
