// Stand-in for the Adobe AIR runtime's FREFunction (a host program, not served): what the host
// calls for an AS3 call.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call(FREContext context, FREObject[] args);
}
