/*
 * Hands the AIR host one function, AirCommand, under FUNCTION_NAME. The map is built on the first
 * getFunctions call and reused, so every AS3 call reaches the same AirCommand until dispose drops
 * it; the next getFunctions then builds a new one.
 */
package com.dravevel.gcm;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The context MyExtension creates; every AS3 call goes through its one function, an AirCommand.
 */
public class MyContext extends FREContext
{
	// ===========================================================================
	//	Variables
	// ---------------------------------------------------------------------------
	public static final String FUNCTION_NAME = "AirCommand";
	
	private Map<String, FREFunction> _functions;
	
	// ===========================================================================
	//	Override Methods
	// ---------------------------------------------------------------------------
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		if (_functions == null)
		{
			_functions = new HashMap<String, FREFunction>();
			_functions.put(FUNCTION_NAME, new AirCommand());
		}
		return _functions;
	}
	
	@Override
	public void dispose()
	{
		_functions = null;
	}
}
