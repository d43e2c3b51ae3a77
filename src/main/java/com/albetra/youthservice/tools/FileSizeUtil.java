package com.albetra.youthservice.tools;

import java.io.File;

/**
 * 文件或目录大小
 */
public class FileSizeUtil {

	/** 大小单位：KB */
	private static final int SIZETYPE_KB = 2;
	/** 大小单位：MB */
	private static final int SIZETYPE_MB = 3;
	/** 大小单位：GB */
	private static final int SIZETYPE_GB = 4;

	/**
	 * 目录下一个文件（或子目录）的大小
	 *
	 * @param dirPath 所在目录
	 * @param fileName 文件名
	 * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
	 * @return 大小，不存在时为0
	 */
	public static double getFileOrFilesSize(String dirPath, String fileName, int sizeType) {
		long size = getSize(new File(dirPath, fileName));
		switch (sizeType) {
			case SIZETYPE_KB:
				return size / 1024.0;
			case SIZETYPE_MB:
				return size / (1024.0 * 1024);
			case SIZETYPE_GB:
				return size / (1024.0 * 1024 * 1024);
			default:
				return size;
		}
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length();
	}
}
