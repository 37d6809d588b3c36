// Stand-in for the Adobe AIR runtime's FREArray (a host program, not served): an AS3 Array of
// FREObjects.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private final FREObject[] _items;

	private FREArray(FREObject[] items)
	{
		super(items);
		_items = items;
	}

	public static FREArray newArray(int numElements) throws FREASErrorException, FREWrongThreadException
	{
		if (numElements < 0)
			throw new FREASErrorException("RangeError: " + numElements);
		return new FREArray(new FREObject[numElements]);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException
	{
		return _items.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException
	{
		return _items[(int) index];
	}

	public void setObjectAt(long index, FREObject value)
			throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
	{
		_items[(int) index] = value;
	}
}
