package com.valderia.nopaper.utils;

/**
 * Holds the images loaded for a grid.
 */
public class AsyncImageLoader {

	private final ImageCache1 mImageCache = new ImageCache1();

	public void destory() {
		mImageCache.destroy();
	}
}
