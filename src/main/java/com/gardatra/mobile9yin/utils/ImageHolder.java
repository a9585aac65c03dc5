/*
 * Process-wide singleton holding an LRU cache of bitmaps keyed by file path, with both the
 * capacity and each entry's size counted in kilobytes.
 */
package com.gardatra.mobile9yin.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进程内的图片内存缓存, 以文件路径为键
 */
public class ImageHolder {

	private static ImageHolder instance;

	private LruCache<String, Bitmap> memoryCache;

	private ImageHolder() {
		// 使用最大可用内存的 1/8, 以 KB 计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same kilobyte unit as the capacity, or eviction would trigger at
				// the wrong total.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageHolder getInstance() {
		if (instance == null) {
			instance = new ImageHolder();
		}
		return instance;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.get(key);
	}

	/**
	 * 下载或解码失败时 bitmap 为 null, 不缓存
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	public void clearImageCache() {
		memoryCache.evictAll();
	}
}
