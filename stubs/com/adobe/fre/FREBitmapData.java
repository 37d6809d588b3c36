// Stand-in for the Adobe AIR runtime's FREBitmapData (a host program, not served): 32-bit pixels
// whose size and bits can be read only between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final byte[] _bits;
	private boolean _acquired;

	private FREBitmapData(int width, int height, byte[] bits)
	{
		super(bits);
		_width = width;
		_height = height;
		_bits = bits;
	}

	/** Every pixel starts as the four bytes of fillColor. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor)
			throws FREASErrorException, FREWrongThreadException
	{
		if (width <= 0 || height <= 0)
			throw new FREASErrorException("ArgumentError: " + width + " x " + height);
		byte[] bits = new byte[width * height * 4];
		for (int i = 0; i < bits.length; i++)
			bits[i] = fillColor[i % 4];
		return new FREBitmapData(width, height, bits);
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException
	{
		_acquired = true;
	}

	public void release() throws FREInvalidObjectException, FREWrongThreadException
	{
		_acquired = false;
	}

	private void checkAcquired()
	{
		if (!_acquired)
			throw new IllegalStateException("bitmap data is not acquired");
	}

	public int getWidth() throws FREInvalidObjectException, FREWrongThreadException
	{
		checkAcquired();
		return _width;
	}

	public int getHeight() throws FREInvalidObjectException, FREWrongThreadException
	{
		checkAcquired();
		return _height;
	}

	/** A view of the pixels from their start. */
	public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException
	{
		checkAcquired();
		return ByteBuffer.wrap(_bits);
	}
}
