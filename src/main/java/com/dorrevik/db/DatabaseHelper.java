/*
 * On first open, creates the SDK's SQLite database with four tables: messages keyed by message id,
 * guests keyed by member id, and per-user unread counts and message timestamps keyed by MID.
 */
package com.dorrevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK的本地数据库: 消息、游客、未读数、消息时间戳.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dorrevik_sdk.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATED_DATE keeps the date as text, and DATE_TIMES_TAMP keeps a numeric time. IS_READ
		// stores the flag as an integer.
		db.execSQL("create table msg (MSG_ID Long primary key, CONTENT text, CREATED_AVATAR varchar(200),"
				+ " CREATED_BY_INFO varchar(200), CREATED_DATE varchar(50), DATE_TIMES_TAMP Long, MID Long, IS_READ integer);");
		db.execSQL("create table guest (memberId Long primary key, userName varchar(100), loginTimes integer);");
		db.execSQL("create table unread (MID Long primary key, UNREAD integer);");
		db.execSQL("create table timestamp (MID Long primary key, TIMESTAMP varchar(50));");
	}

	/**
	 * With DB_VERSION at 1 this does nothing, so raising the version leaves existing tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
