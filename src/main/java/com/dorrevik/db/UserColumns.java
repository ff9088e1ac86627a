/*
 * Lists the user table's column names in a fixed order and returns a new array on each call.
 */
package com.dorrevik.db;

/**
 * 用户表的字段.
 */
public class UserColumns {
	public static String[] getColumns() {
		return new String[] { "MID", "TOKEN", "USERNAME", "NICKNAME", "LAST_LOGIN_TIME", "IS_FAST", "LOGIN_STR", "ENCRYPTED_STR" };
	}
}
