// Stand-in for the Adobe AIR runtime's class of this name (a host program, not served): only what
// this project uses.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception
{
	public FREInvalidObjectException(String message)
	{
		super(message);
	}
}
