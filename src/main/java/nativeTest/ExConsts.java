/*
 * Shared constants for the GCM test app: storage names, preference keys, the log tag, and a debug
 * flag.
 */
package nativeTest;

public class ExConsts
{
	public static final String DATABASE_NAME					= "com.example.air.extensions.gcm.db";
	public static       String SHARED_PREFERENCES				= "com.example.air.extensions.gcm";
	public static       String KEY_REGID						= "regId";
	public static       String KEY_PREVENT_DEFAULT				= "preventDefault";
	
	public static       String TAG								= "GCM";
	/**
	 * When false, every log call in MainActivity is skipped.
	 */
	public static       boolean DEBUGGING						= false;
}
