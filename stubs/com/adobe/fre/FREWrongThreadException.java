// Stand-in for the Adobe AIR runtime's class of this name (a host program, not served): only what
// this project uses.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
	public FREWrongThreadException(String message)
	{
		super(message);
	}
}
