// Stand-in for the Adobe AIR runtime's class of this name (a host program, not served): only what
// this project uses.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
	public FRETypeMismatchException(String message)
	{
		super(message);
	}
}
