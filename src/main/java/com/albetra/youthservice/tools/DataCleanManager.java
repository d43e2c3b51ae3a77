/*
 * Empties the app cache directory or a given directory through one recursive helper; the starting
 * directory itself is kept.
 */
package com.albetra.youthservice.tools;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除应用内部缓存（/data/data/包名/cache）
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/**
	 * 清除自定义目录下的文件，目录本身保留
	 *
	 * @param dirPath 目录
	 */
	public static void cleanCustomCache(String dirPath) {
		deleteFilesIn(new File(dirPath));
	}

	private static void deleteFilesIn(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first so the directory is empty when deleted below; failed deletes
				// are ignored.
				deleteFilesIn(file);
			}
			file.delete();
		}
	}
}
