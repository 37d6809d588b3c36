package com.dravevel.gcm;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * AIR entry point. Each createContext replaces AS3_CONTEXT, so callbacks always reach the newest
 * context.
 */
public class MyExtension implements FREExtension
{
	// ===========================================================================
	//	Variables
	// ---------------------------------------------------------------------------
	public static FREContext AS3_CONTEXT;
	
	
	// ===========================================================================
	//	Override Methods
	// ---------------------------------------------------------------------------
	@Override
	public FREContext createContext (String extId)
	{
		// the string extId tells you which context, out of the set that you define in your extension.xml
		// has been requested
		
		AS3_CONTEXT = new MyContext();
		
		return AS3_CONTEXT;
	}

	@Override
	public void dispose ()
	{			
		// Requires an earlier createContext; afterwards AS3_CONTEXT stays null until a new context
		// is created.
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}
	
	@Override
	public void initialize()
	{
	}
}
