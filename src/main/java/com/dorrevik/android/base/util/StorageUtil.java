/*
 * Returns the platform's primary external storage directory as a File.
 */
package com.dorrevik.android.base.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
	/**
	 * @return 外部存储的根目录
	 */
	public static File getRootDir() {
		return Environment.getExternalStorageDirectory();
	}
}
