/*
 * Converts values both ways between runtime FREObjects and Java strings, numbers, booleans, string
 * or integer lists, and Android bitmaps. Each helper catches the runtime's exceptions instead of
 * throwing them. On failure it returns null, false for booleans, or the part of a list read so
 * far. The bitmap helpers copy raw pixel buffers while the FREBitmapData is locked between acquire
 * and release.
 */
package com.dravevel.gcm;

import android.graphics.Bitmap;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Conversions
{
	// ===========================================================================
	//	Methods
	// ---------------------------------------------------------------------------
	public static FREObject JavatoAS3String (String value)
	{
		// Returned as null when newObject throws FREWrongThreadException, which it does when
		// called off the runtime's thread.
		FREObject object = null;

		try
		{
			object 		= FREObject.newObject(value);
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return 	object;
	}

	public static FREObject JavatoAS3Boolean (Boolean value)
	{
		FREObject object = null;

		try
		{
			// Unboxing a null Boolean throws NullPointerException, which this method does not
			// catch.
			object 		= FREObject.newObject(value.booleanValue());
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return 	object;
	}

	public static FREObject JavatoAS3Integer (int value)
	{
		FREObject object = null;

		try
		{
			object 		= 	FREObject.newObject(value);
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return 	object;
	}

	public static FREObject JavatoAS3Double (double value)
	{
		FREObject object = null;

		try
		{
			object 		= FREObject.newObject(value);
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return 	object;
	}

	public static FREArray JavatoAS3Array_type_String (ArrayList<String> value)
	{
		FREArray arr = null;
		// The size is read outside the try, so a null list throws here instead of returning null.
		int lng = value.size();

		try
		{
			// The array is sized first, so setObjectAt fills indexes 0 to lng-1.
			arr = FREArray.newArray(lng);

			FREObject currStr;
			for (int i = 0; i < lng; i++)
			{
				currStr = FREObject.newObject( value.get(i) );

				// A failed store leaves that slot unset and the loop continues, while a failed
				// newObject ends the loop and returns the part of the array filled so far.
				try
				{
					arr.setObjectAt(i, currStr);
				}
				catch (FREInvalidObjectException e)
				{
					
				}
				catch (FRETypeMismatchException e)
				{
					
				}
			}
		}
		catch (IllegalStateException e)
		{
			
		}
		catch (FREASErrorException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return arr;
	}

	public static String AS3toJavaString (FREObject freObject)
	{
		String msg = null;

		try
		{
			msg 			= 	freObject.getAsString();
		}
		catch (IllegalStateException e)
		{
			
		}
		catch (FRETypeMismatchException e)
		{
			
		}
		catch (FREInvalidObjectException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return msg;
	}

	public static Integer AS3toJavaInteger (FREObject freObject)
	{
		Integer value = null;

		try
		{
			// The int is boxed so failure can be reported as null.
			value 			= 	freObject.getAsInt();
		}
		catch (IllegalStateException e)
		{
			
		}
		catch (FRETypeMismatchException e)
		{
			
		}
		catch (FREInvalidObjectException e)
		{
		
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return value;
	}

	public static Double AS3toJavaDouble (FREObject freObject)
	{
		Double value = null;

		try
		{
			value 			= 	freObject.getAsDouble();
		}
		catch (IllegalStateException e)
		{
			
		}
		catch (FRETypeMismatchException e)
		{
			
		}
		catch (FREInvalidObjectException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return value;
	}

	public static Boolean AS3toJavaBoolean (FREObject freObject)
	{
		// Starts as false, not null, so any failure reads as false.
		Boolean result = false;

		try
		{
			result 			= freObject.getAsBool();
		}
		catch (IllegalStateException e)
		{
			
		}
		catch (FRETypeMismatchException e)
		{
			
		}
		catch (FREInvalidObjectException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return result;
	}

	public static ArrayList<String> AS3toJavaArray_type_String (FREObject freObject)
	{
		// The cast throws ClassCastException, which is not caught, if the object is not an array.
		FREArray array = (FREArray) freObject;
		ArrayList<String> arr = new ArrayList<String>();
		FREObject 		obj;
		String 			str;

		try
		{
			// Elements that fail to convert are added as null, keeping indexes aligned; a failed
			// getObjectAt stops the loop and returns the elements read so far.
			for (int i = 0; i < array.getLength(); i++)
			{
				obj 				= 	array.getObjectAt(i);
				str 				= 	AS3toJavaString(obj);

				arr.add(str);
			}
		}
		catch (FREInvalidObjectException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return arr;
	}
	
	public static ArrayList<Integer> AS3toJavaArray_type_Integer (FREObject freObject)
	{
		FREArray array = (FREArray) freObject;
		ArrayList<Integer> arr = new ArrayList<Integer>();
		FREObject 		obj;
		Integer 			value;

		try
		{
			for (int i = 0; i < array.getLength(); i++)
			{
				obj 				= 	array.getObjectAt(i);
				value 				= 	AS3toJavaInteger(obj);

				arr.add(value);
			}
		}
		catch (FREInvalidObjectException e)
		{
			
		}
		catch (FREWrongThreadException e)
		{
			
		}

		return arr;
	}
	
	public static FREBitmapData javaToAs3Bitmap (Bitmap bitmap)
	{
		FREBitmapData freBitmapData = null;
		
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			Byte[] fillColor = new Byte[4];
			fillColor[0] = (byte) 15;
			fillColor[1] = (byte) 15;
			fillColor[2] = (byte) 15;
			fillColor[3] = (byte) 15;
			
			freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), true, fillColor);
			// Locks the bitmap so that getBits returns a usable buffer until release.
			freBitmapData.acquire();
			
			bitmap.copyPixelsToBuffer(freBitmapData.getBits());
			
			freBitmapData.release();

		}
		catch (Exception e)
		{
			
		}

		// All exceptions are swallowed; the result is null only if newBitmapData itself failed.
		return freBitmapData;
	}

	public static Bitmap AS3toJavaBitmap (FREObject freObject)
	{	
		Bitmap result = null;
		
		try
		{	
			FREBitmapData inputValue = (FREBitmapData) freObject;
			
			// Width and height are read under a first lock, which is released, and the data is
			// locked again to read the pixel bits.
			inputValue.acquire();
			int srcWidth = inputValue.getWidth();
			int srcHeight = inputValue.getHeight();
			inputValue.release();

			inputValue.acquire();
			ByteBuffer inPixels = inputValue.getBits();

			// ARGB_8888 takes 4 bytes per pixel, so the buffer must hold at least width*height*4
			// bytes, for example 400 for a 10x10 image. copyPixelsFromBuffer throws if it holds
			// fewer, and the last catch handles that.
			result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
			result.copyPixelsFromBuffer(inPixels);
			inputValue.release();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (FREInvalidObjectException e)
		{
			e.printStackTrace();
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			
		}
		
		return result;
	}
}
