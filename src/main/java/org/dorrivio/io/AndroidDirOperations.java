/*
 * Measures and empties directory trees by recursing through File.listFiles. calculateSize adds up
 * file lengths, convertSize turns a byte count into text with a unit, and deleteFolderContent
 * clears a folder, or removes only files older than a given age.
 */
package org.dorrivio.io;

import java.io.File;

public class AndroidDirOperations {

	/**
	 * A path that is not a directory returns 0, not its own length.
	 */
	public static long calculateSize(String folderName){
		long size=0L;
		File rootFolder = new File(folderName);
		// A directory that cannot be listed (null) counts as empty.
		File[] files = rootFolder.listFiles();
		if(rootFolder.isDirectory() && files!=null){
			for (File newFile: files){
				if(newFile.isDirectory())
					size += calculateSize(newFile.getPath());
				else
					size += newFile.length();
			}
		}
		return size;
	}
	
	/**
	 * Divides by 1024 while the value is above 1024, so 1536 gives "1.50" with sizeNames[1], and
	 * exactly 1024 stays "1024.00" with sizeNames[0]; sizeNames needs an entry for every step
	 * reached, and the decimal separator follows the default locale.
	 */
	public static String convertSize(long rawSize, String[] sizeNames){
		double tmpSize = rawSize;
		int valuePointer = 0;
		while(tmpSize>1024.0){
			tmpSize /= 1024.0;
			valuePointer++;
		}
		return String.format("%1$.2f %2$s", tmpSize, sizeNames[valuePointer]);
	}

	public static void deleteFolderContent(String folderName){
		deleteFolderContent(folderName, 0, -1);
	}
	
	public static void deleteFolderContent(String folderName, int ifOlder){
		deleteFolderContent(folderName, 0, ifOlder);
	}
	
	/**
	 * Level 0 is the starting folder, which is never removed. With ifOlder -1 every file and
	 * subfolder is deleted. Otherwise only files last modified more than ifOlder milliseconds ago
	 * are deleted, and all folders are kept.
	 */
	private static void deleteFolderContent(String folderName, int level, int ifOlder){
		File rootFolder = new File(folderName);
		if(rootFolder.canWrite() && rootFolder.isDirectory()){
			File[] files = rootFolder.listFiles();
			if(files!=null)
				for (File newFile: files)
					deleteFolderContent(newFile.getPath(), level+1, ifOlder);
			// Runs after the children are handled, because File.delete removes only an empty
			// directory.
			if(level > 0 && ifOlder==-1)
				rootFolder.delete();
		} else
		if(rootFolder.canWrite() && !rootFolder.isDirectory()){
			if(ifOlder==-1)
				rootFolder.delete();
			else
				if(rootFolder.lastModified() < (System.currentTimeMillis()-ifOlder))
					rootFolder.delete();
		}
	}
	
}
