/*
 * Exposes the app icon's drawable resource id from this package's R class.
 */
package com.zalleren.hyhero;

import com.zalleren.hyhero.dorrevik.R;

public class Ext2BaseHelper {
	/**
	 * 返回图标资源ID
	 */
	public static int getRIcon() {
    	return R.drawable.icon;
    }
}
