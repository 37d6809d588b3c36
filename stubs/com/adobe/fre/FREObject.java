// Stand-in for the Adobe AIR runtime's FREObject (a host program, not served): it holds one typed
// value, and reading it as another type throws FRETypeMismatchException.
package com.adobe.fre;

public class FREObject
{
	private final Object _value;

	protected FREObject(Object value)
	{
		_value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException
	{
		if (!type.isInstance(_value))
			throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + _value);
		return type.cast(_value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return as(String.class);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return as(Integer.class);
	}

	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return as(Double.class);
	}

	/** What AS3's String() gives for the value, as the host shows it. */
	@Override
	public String toString()
	{
		return String.valueOf(_value);
	}

	public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return as(Boolean.class);
	}
}
