// Stand-in for the Adobe AIR runtime's FREExtension (a host program, not served): the entry point
// that the host loads, initializes, asks for a context and disposes.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
