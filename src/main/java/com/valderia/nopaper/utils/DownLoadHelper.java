package com.valderia.nopaper.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded issue packages.
 */
public class DownLoadHelper {

	/**
	 * Unzips the package into the folder, given relative to FileUtils.getRootPath(). The package
	 * holds the issue's own folder. Returns false when it can't be read.
	 */
	public static boolean unZipFile(String zipFullPath, String relFolder) {
		String target = FileUtils.getRootPath() + relFolder;
		try {
			ZipFile zip = new ZipFile(zipFullPath);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File file = new File(target, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					FileUtils.writeFile(zip.getInputStream(entry), file);
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
