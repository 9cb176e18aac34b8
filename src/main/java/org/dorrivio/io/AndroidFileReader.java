/*
 * Reads a whole text file into a String, with or without "\n" after each line, and decodes image
 * files into Bitmaps. All four public readString overloads pass either a File or a path to the
 * private readString.
 */
package org.dorrivio.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AndroidFileReader {

	public static String readString(File newFile) throws IOException{
		return readString(newFile, null, false);
	}
	
	public static String readString(String fileName) throws IOException{
		return readString(null, fileName, false);
	}
	
	public static String readStringWithNewLine(File newFile) throws IOException{
		return readString(newFile, null, true);
	}
	
	public static String readStringWithNewLine(String fileName) throws IOException{
		return readString(null, fileName, true);
	}
	
	
	/**
	 * Returns null when the file is not found. readLine drops line breaks, so without
	 * appendNewLine "a\nb" reads as "ab"; with it, every line gets a "\n", the last one too.
	 */
	private static String readString(File newFile, String fileName, boolean appendNewLine) throws IOException{
		StringBuilder strBuild     = new StringBuilder();
		BufferedReader buf         = null;		
		String tmpLine, s          = null;
		try{
			if(newFile!=null)
				buf = new BufferedReader(new FileReader(newFile));
			else if(fileName!=null)
				buf = new BufferedReader(new FileReader(new File(fileName)));
			while((tmpLine = buf.readLine()) != null){
				strBuild.append(tmpLine);
				if(appendNewLine)
					strBuild.append("\n");
			}			
			// The finally block closes the reader again; closing a BufferedReader that is already
			// closed has no effect.
			buf.close();
		} catch(FileNotFoundException e){
			return s;
		} finally {
			if(buf!=null)
				buf.close();
		}
		s =  strBuild.toString();
    	return s;	 
	}
	
	/**
	 * Returns null when the file does not exist; BitmapFactory.decodeFile also returns null for
	 * data it cannot decode.
	 */
	public static Bitmap readBitmap(String fileName){
		File file           = new File(fileName); 
		Bitmap returnBitmap = null;
		if(file.exists())
			returnBitmap = BitmapFactory.decodeFile(fileName);
		return returnBitmap;
	}
	
}
