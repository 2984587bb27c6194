package com.valderia.nopaper.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps already decoded, by file path. It stays usable after destroy.
 */
public class ImageCache1 {

	private final HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String path) {
		return mBitmaps.get(path);
	}

	public synchronized void put(String path, Bitmap bitmap) {
		mBitmaps.put(path, bitmap);
	}

	/**
	 * 释放图片资源
	 */
	public synchronized void destroy() {
		mBitmaps.clear();
	}
}
