/*
 * Checks the Conversions helpers by round trips through the stubbed FREObject, whose getters throw
 * on a read of the wrong type, so a null or false result shows Conversions turned that mismatch
 * into a plain value. Arrays convert element by element, keeping their length, and bitmaps keep
 * their size and every pixel.
 */
package com.dravevel.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Java and AS3 values both ways; a value of another type gives null, or false. */
@RunWith(RobolectricTestRunner.class)
public class ConversionsTest
{
	@Test
	public void convertsPlainValuesBothWays() throws Exception
	{
		assertEquals("hi", Conversions.AS3toJavaString(Conversions.JavatoAS3String("hi")));
		assertTrue(Conversions.AS3toJavaBoolean(Conversions.JavatoAS3Boolean(true)));
		// -7 and 2.5 check that the sign and the fraction both survive.
		assertEquals(Integer.valueOf(-7), Conversions.AS3toJavaInteger(Conversions.JavatoAS3Integer(-7)));
		assertEquals(Double.valueOf(2.5), Conversions.AS3toJavaDouble(Conversions.JavatoAS3Double(2.5)));
		
		FREObject text = FREObject.newObject("x");
		assertNull(Conversions.AS3toJavaString(FREObject.newObject(1)));
		assertFalse(Conversions.AS3toJavaBoolean(text));
		assertNull(Conversions.AS3toJavaInteger(text));
		assertNull(Conversions.AS3toJavaDouble(text));
	}
	
	@Test
	public void convertsArraysWithNullForOtherTypes() throws Exception
	{
		ArrayList<String> words = new ArrayList<String>(Arrays.asList("a", "b"));
		assertEquals(words, Conversions.AS3toJavaArray_type_String(Conversions.JavatoAS3Array_type_String(words)));
		
		// Two slots holding an int and a String; each typed reader keeps both slots and puts null
		// where the element has the other type: the Integer reader gives [4, null], the String
		// reader [null, "x"].
		FREArray mixed = FREArray.newArray(2);
		mixed.setObjectAt(0, FREObject.newObject(4));
		mixed.setObjectAt(1, FREObject.newObject("x"));
		assertEquals(Arrays.asList(4, null), Conversions.AS3toJavaArray_type_Integer(mixed));
		assertEquals(Arrays.asList(null, "x"), Conversions.AS3toJavaArray_type_String(mixed));
	}
	
	@Test
	public void convertsBitmapsBothWays() throws Exception
	{
		// A 3 x 2 bitmap with red and blue at opposite corners, so a flip of the rows or a swap of
		// the red and blue channels would change the compared pixels.
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.RED);
		bitmap.setPixel(2, 1, Color.BLUE);
		
		Bitmap back = Conversions.AS3toJavaBitmap(Conversions.javaToAs3Bitmap(bitmap));
		assertEquals(3, back.getWidth());
		assertEquals(2, back.getHeight());
		// getPixels with stride 3 fills the 6 ints row by row, so index 0 is pixel (0,0) and index
		// 5 is pixel (2,1).
		int[] pixels = new int[6], backPixels = new int[6];
		bitmap.getPixels(pixels, 0, 3, 0, 0, 3, 2);
		back.getPixels(backPixels, 0, 3, 0, 0, 3, 2);
		assertArrayEquals(pixels, backPixels);
		
		assertNull(Conversions.AS3toJavaBitmap(FREObject.newObject("x")));
		assertNull(Conversions.javaToAs3Bitmap(null));
	}
}
