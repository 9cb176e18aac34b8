/*
 * Writes strings and bitmaps to files, either at the given path or under the external storage
 * root. The two-argument writeString always uses the given path as is.
 */
package org.dorrivio.io;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class AndroidFileWriter {
	
	public static void writeString(String fileName, String writeToFile) throws IOException {
		writeString(fileName, writeToFile, false);
	}
	
	public static void createFileIfNotExists(String fileName) throws IOException {
		File newFile = new File(fileName);
	    if(!newFile.exists())
	    	newFile.createNewFile();
	}

	/**
	 * FileWriter truncates the file, so any earlier content is replaced. With writeToSDCard,
	 * fileName is taken as relative to the external storage root, and an IOException is thrown if
	 * that root is not writable.
	 */
	public static void writeString(String fileName, String writeToFile, boolean writeToSDCard) throws IOException {
	    File newFile;
	    if(writeToSDCard){
	    	File sdcardRoot = Environment.getExternalStorageDirectory();	    	
	    	if(sdcardRoot.canWrite())		
	    		newFile = new File(sdcardRoot, fileName);
	    	else
	    		throw new IOException("Greška, nema prava za pisanje na SD karticu.");
	    } else
	    	newFile = new File(fileName);
	    FileWriter newFileWriter   = new FileWriter(newFile);
	    BufferedWriter buffWriter = new BufferedWriter(newFileWriter);
	    try {
	    	buffWriter.write(writeToFile);
	    } finally {
	    	// Closing flushes the BufferedWriter; without the close, buffered text would never
	    	// reach the file.
	    	buffWriter.close();
	    }
	}
	
	/**
	 * Creates any missing parent directories first and then always encodes JPEG at quality 100,
	 * whatever the file's extension, so any alpha channel is lost.
	 */
	public static void writeBitmap(String fileName, Bitmap thisBitmap) throws IOException{
		File file = new File(fileName);
		//CHECK PATH
		if(file.getParentFile()!=null && !file.getParentFile().exists()) file.getParentFile().mkdirs();
		//SAVE FILE
		FileOutputStream fos = new FileOutputStream(file);
		try {
			thisBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    fos.flush();
		} finally {
		    fos.close();
		}
	}
	
}
