package com.valderia.nopaper.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the NoPaper folder on external storage.
 */
public class FileUtils {

	/**
	 * The external storage root, ending in "/".
	 */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/**
	 * Creates the file, with its missing parent folders.
	 */
	public static File createFile(String fullPath) throws IOException {
		File file = new File(fullPath);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * True for an existing file or folder.
	 */
	public static boolean isFileExist(String fullPath) {
		return new File(fullPath).exists();
	}

	public static void deleteFile(String fullPath) {
		new File(fullPath).delete();
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDir(String dir) {
		File folder = new File(dir);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		folder.delete();
	}

	/**
	 * Writes the stream to the file, with its missing parent folders, and closes the stream.
	 */
	public static void writeFile(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
