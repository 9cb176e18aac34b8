/*
 * Looks up resources by id and reshapes them into ints, lists or arrays. The integer helpers parse
 * string resources rather than reading integer resources.
 */
package org.dorrivio.io;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

public class AndroidResourceManager {
	
	public static int getInteger(Context context, int resourceInteger) {
		// Reads a string resource and parses it. A non-numeric value throws NumberFormatException.
		return Integer.valueOf(context.getResources().getString(resourceInteger));
	}
	
	public static String getArrayElement(Context context, int resourceArray, int elementNumber) {
		// An elementNumber outside the array throws ArrayIndexOutOfBoundsException; 0 is the first
		// item.
		return context.getResources().getStringArray(resourceArray)[elementNumber];
	}
	
	public static String getString(Context context, int resourceString) {
		return context.getResources().getString(resourceString);
	}
	
	public static int getArrayElementInteger(Context context, int resourceArray, int elementNumber) {
		// Works like getInteger for one array item, so an item "30" gives 30. The same parse and
		// index failures apply.
		return Integer.valueOf(context.getResources().getStringArray(resourceArray)[elementNumber]);
	}
	
	public static List<String> getArrayListString(Context context, int resourceArray) {
		// Arrays.asList returns a fixed-size list, so add and remove throw.
		return Arrays.asList(context.getResources().getStringArray(resourceArray));
	}

	public static String[] getArrayString(Context context, int resourceArray) {
		return context.getResources().getStringArray(resourceArray);
	}
	
	public static int getColor(Context context, int resourceColor) {
		return context.getResources().getColor(resourceColor);
	}
	
	public static Drawable getDrawable(Context context, int resourceDrawable) {
		return context.getResources().getDrawable(resourceDrawable);
	}

}
