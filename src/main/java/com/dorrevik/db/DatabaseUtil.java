package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrevik.android.base.util.StorageUtil;
import com.dorrevik.to.Message2;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

    private static DatabaseUtil instance;
    public static final String userTable = "user";
    public static final String dbFileName = "user.db.dorrevik";

    public static final String sdk30Dir = "/dorrevik/SDK3.0/";
    public static final String sdk31Dir = "/dorrevik/SDK3.1/";

    protected static String loginCache;

    private static SQLiteDatabase userDb = null;
    private static SQLiteDatabase oldUserDb = null;

    static {
        System.loadLibrary("dcn_encypt");
    }

    private static final String TAG = DatabaseUtil.class.getSimpleName();
    public static String cachedInfo = null;
    private static Context context = null;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase msgDb;

    private DatabaseUtil(Context context) {
        dbHelper = new DatabaseHelper(context);
        msgDb = dbHelper.getWritableDatabase();
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseUtil(context);
            DatabaseUtil.context = context;
            openUserDb();
        }
        return instance;
    }
    
    /**
     * 释放所有的数据库资源。
     * */
    public static void release() {
        if(null != instance) {
            DatabaseUtil su = instance;
            instance = null;

            if(null != su.dbHelper) {
                su.dbHelper.close();
                su.dbHelper = null;
            }

            if(null != userDb) {
                userDb.close();
                userDb = null;
            }

            if(null != oldUserDb) {
                oldUserDb.close();
                oldUserDb = null;
            }
        }
    }

    /**
     * 打开用户数据库, 如果没有数据库文件, 会创建新的. 数据库存放在应用自己的目录中, 其他应用读不到登录凭据.
     * */
    private static void openUserDb() {
        try {
            File dir = new File(context.getFilesDir().getAbsolutePath() + sdk31Dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, dbFileName);
            if (!file.exists()) {
                userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
                createUserTableWithFullColumn(userDb);
            } else {
                userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            }

        } catch (Exception e) {}
    }

    /**
     * 关闭所有数据库
     * */
    private void closeDatabases() {
        instance = null;

        if (null != this.dbHelper) {
            this.dbHelper.close();
            this.dbHelper = null;
        }

        if (null != userDb) {
            userDb.close();
            userDb = null;
        }

        if (null != oldUserDb) {
            oldUserDb.close();
            oldUserDb = null;
        }
    }

    /**
     * 打开旧版本用户数据库.
     * */
    private static void openOldUserDb() {
        try {

            File dir = new File(StorageUtil.getRootDir().getAbsolutePath() + sdk30Dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, dbFileName);
            if (file.exists()) {
                oldUserDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            }

        } catch (Exception e) {}
    }

    /**
     * 将用户表中所有密码设为固定值.
     * */
    private static void resetPasswords(SQLiteDatabase db) {
        db.execSQL("update user set PASSWORD = 654321");
    }

    /**
     * 创建用户表, 不包含password字段.
     * */
    private static void createUserTable(SQLiteDatabase db) {
        db.execSQL(new StringBuilder()
                .append("create table user ( ")
                .append("MID Long primary key,")
                .append("TOKEN varchar(100),")
                .append("USERNAME varchar(100),")
                .append("NICKNAME varchar(100),")
                .append("LAST_LOGIN_TIME Long,")
                .append("IS_FAST integer,")
                .append("LOGIN_STR varchar(200));")
                .toString());
    }

    /**
     * 创建用户表, 包含所有字段
     * */
    private static void createUserTableWithFullColumn(SQLiteDatabase db) {
        db.execSQL(new StringBuilder()
                .append("create table user ( ")
                .append("MID Long primary key,")
                .append("TOKEN varchar(100),")
                .append("USERNAME varchar(100),")
                .append("NICKNAME varchar(100),")
                .append("LAST_LOGIN_TIME Long,")
                .append("IS_FAST integer,")
                .append("LOGIN_STR varchar(200),")
                .append("ENCRYPTED_STR varchar(400),")
                .append("PASSWORD varchar(100));")
                .toString());
    }

    /** 保存登录用户信息*/
    public final boolean saveUserIfAbsent(UserInfo u) {
        if (u != null) {

            String selection = "MID=?";
            String[] selectionArgs = new String[] { Long.toString(u.mid) };

            boolean isExisted = false;
            Cursor cursor = null;

            try {
                // 判断USER表中是否存在相应数据.
                cursor = queryUserFiltered(new String[] { "MID" },
                        selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExisted = true;
                }
            } catch (Exception e) {
                this.deleteUserById(u.mid);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (!isExisted) {
                ContentValues values = new ContentValues();
                values.put("MID", u.mid);
                values.put("TOKEN", u.token);
                values.put("USERNAME", u.userName);
                values.put("NICKNAME", u.nickName);
                values.put("LAST_LOGIN_TIME", u.loginTime);
                values.put("IS_FAST", u.isFast ? 1 : 0);
                values.put("LOGIN_STR", u.loginStr);
                values.put("ENCRYPTED_STR", u.encryptedStr);

                long res = this.insertUser(values);

                return res > 0;
            }
        }

        return false;
    }

    /**只保存游客信息*/

    public final boolean saveGuest(UserInfo userTO) {
        if (userTO != null) {

            String selection = "memberId=?";
            String[] selectionArgs = new String[] { Long.toString(userTO.mid) };

            boolean isExisted = false;
            Cursor cursor = null;

            try {
                // 判断GUEST表中是否存在相应数据.
                cursor = this.queryGuestFiltered(new String[] { "memberId" },
                        selection, selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    isExisted = true;
                }
            } catch (Exception e) {                
                this.deleteGuestByMemberId(userTO.mid);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (!isExisted) {
                ContentValues values = new ContentValues();
                values.put("memberId", userTO.mid);
                values.put("userName", userTO.userName);                
                values.put("loginTimes", userTO.loginTimes);

                long res = this.insertGuest(values);
                
                return res > 0;
            }
        }

        return false;
    }

    /**
     * userTable的插入方法.
     * 出错时返回0.
     * */
    private long insertUser(ContentValues values) {
        long result = 0;
        if (null != this.dbHelper) {
            try {
                result = userDb.insert(userTable, null, values);
            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * guestTable的插入方法.
     * 出错时返回0.
     * */
    private long insertGuest(ContentValues values) {
        long result = 0;
        if (null != this.dbHelper) {
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                result = db.insert("guest", null, values);
            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * msgTable的插入方法.
     * 出错时返回0.
     * */
    private long insertMsg(ContentValues values) {
        long result = 0;
        if (null != this.dbHelper) {
            try {
                msgDb.beginTransaction();
                result = msgDb.insert("msg", null, values);
                msgDb.setTransactionSuccessful();
                msgDb.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * msgTable的更新方法.
     * @return
     * 始终返回0.
     */
    private int updateMsg(ContentValues values, String whereClause, String[] whereArgs) {
        if (null != this.dbHelper) {
            try {
                msgDb.beginTransaction();
                msgDb.update("msg", values, whereClause, whereArgs);
                msgDb.setTransactionSuccessful();
                msgDb.endTransaction();
            } catch (Exception e) {}
        }
        return 0;
    }

    /**
     * userTable的更新方法.
     * @return
     * 始终返回0.
     */
    public final int updateUserTable(ContentValues values, String whereClause,
            String[] whereArgs) {
        if (null != this.dbHelper) {
            try {
                userDb.update(userTable, values, whereClause, whereArgs);
            } catch (Exception e) {}
        }
        return 0;
    }

    /**
     * guestTable的更新方法.
     * @return
     * 始终返回0.
     * */
    private int updateGuestRows(ContentValues values, String whereClause,
            String[] whereArgs) {
        if (null != this.dbHelper) {
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                db.update("guest", values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private boolean migrateOldUser(UserInfo u) {
        if (u != null) {

            String selection = "MID=?";
            String[] selectionArgs = new String[] { Long.toString(u.mid) };

            boolean isExisted = false;
            Cursor cursor = null;

            try {
                // 判断USER表中是否存在相应数据.
                cursor = queryUserFiltered(new String[] { "MID" },
                        selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExisted = true;
                }
            } catch (Exception e) {                
                this.deleteUserById(u.mid);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (!isExisted) {
                ContentValues values = new ContentValues();
                values.put("MID", u.mid);
                values.put("TOKEN", u.token);
                values.put("USERNAME", u.userName);
                values.put("NICKNAME", u.nickName);
                values.put("LAST_LOGIN_TIME", u.loginTime);
                values.put("IS_FAST", u.isFast ? 1 : 0);
                values.put("LOGIN_STR", u.loginStr);
                values.put("ENCRYPTED_STR", u.encryptedStr);
                long res = this.insertUser(values);

                return res > 0;
            }
        }

        return false;
    }

    private void updateUser(UserInfo u) {

        if (u != null) {
            if (!this.saveUserIfAbsent(u)) {
                String whereClause = "MID=?";
                String[] whereArgs = new String[] { Long.toString(u.mid) };

                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(u.token)) {
                    values.put("TOKEN", u.token);
                }
                if (!TextUtils.isEmpty(u.userName)) {
                    values.put("USERNAME", u.userName);
                }
                if (!TextUtils.isEmpty(u.nickName)) {
                    values.put("NICKNAME", u.nickName);
                }
                if (u.loginTime > 0) {
                    values.put("LAST_LOGIN_TIME", u.loginTime);
                }
                if (null != u.loginStr) {
                    values.put("LOGIN_STR", u.loginStr);
                }

                if (!TextUtils.isEmpty(u.encryptedStr)) {
                    values.put("ENCRYPTED_STR", u.encryptedStr);
                }

                this.updateUserTable(values, whereClause, whereArgs);
            }
        }
    }

    private int updateUserRecord(UserInfo u) {
        String whereClause = "MID=?";
        String[] whereArgs = new String[] { Long.toString(u.mid) };

        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(u.token)) {
            values.put("TOKEN", u.token);
        }
        if (!TextUtils.isEmpty(u.userName)) {
            values.put("USERNAME", u.userName);
        }
        if (!TextUtils.isEmpty(u.nickName)) {
            values.put("NICKNAME", u.nickName);
        }
        if (u.loginTime > 0) {
            values.put("LAST_LOGIN_TIME", u.loginTime);
        }
        if (null != u.loginStr) {
            values.put("LOGIN_STR", u.loginStr);
        }
        if (!TextUtils.isEmpty(u.encryptedStr)) {
            values.put("ENCRYPTED_STR", u.encryptedStr);
        }
        return this.updateUserTable(values, whereClause, whereArgs);
    }

    public final int updateGuestUser(UserInfo userTO) {
            String whereClause = "memberId=?";
            String[] whereArgs = new String[] { Long.toString(userTO.mid) };

            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(userTO.userName)) {
                values.put("userName", userTO.userName);
            }           
            values.put("loginTimes", userTO.loginTimes);            
            return this.updateGuestRows(values, whereClause, whereArgs);
         
    }

    private void saveOrUpdateGuest(UserInfo userTO) {
        if (userTO != null) {
            if (!this.saveGuest(userTO)) {
                this.updateGuestUser(userTO);
            }
        }
    }

    public final void removeUser(long mid) {
        String whereClause = "MID=?";
        String[] whereArgs = new String[] { Long.toString(mid) };

        this.deleteUser(whereClause, whereArgs);

    }

    /**
     * userTable的删除方法.
     * */
    private int deleteUser(String whereClause, String[] whereArgs) {
        if (null != this.dbHelper) {
            try {
                return userDb.delete(userTable, whereClause, whereArgs);
            } catch (Exception e) {}
        }
        return 0;
    }

    /**
     * guestTable的删除方法.
     * 返回影响到的条数.
     */
    private int deleteGuest(String whereClause, String[] whereArgs) {
        if (null != this.dbHelper) {
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                return db.delete("guest", whereClause, whereArgs);
            } catch (Exception e) {}
        }
        return 0;
    }

    /**
     * 根据用户ID删除用户.
     */
    public final int deleteUserById(long mid) {

        try {
            String whereClause = "MID=?";
            String[] whereArgs = new String[] { Long.toString(mid) };

            return this.deleteUser(whereClause, whereArgs);
        } catch (Exception e) {}

        return 0;
    }

    private int deleteGuestByMemberId(long memberId) {

        try {
            String whereClause = "memberId=?";
            String[] whereArgs = new String[] { Long.toString(memberId) };

            return this.deleteGuest(whereClause, whereArgs);
        } catch (Exception e) {}

        return 0;
    }

    /**
     * userTable的查询方法.
     * @return
     * 查询结果.
     * */
    private static Cursor queryUserFiltered(String[] colums, String selection,
            String[] selectionArgs, String order) {
        Cursor cursor = null;
        if (null != userDb) {
            try {
                cursor = userDb.query(userTable, colums, selection,
                        selectionArgs, null, null, order);
            } catch (Exception e) {}
        }
        return cursor;
    }

    /**
     * guestTable的查询方法.
     * @return
     * 查询结果.
     * */
    private Cursor queryGuestFiltered(String[] colums, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        if (null == this.dbHelper) {

        } else {
            try {
                SQLiteDatabase db = this.dbHelper.getReadableDatabase();
                cursor = db.query("guest", colums, selection, selectionArgs,
                        null, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * 旧userTable的查询方法..
     * @return
     * 查询结果.
     * */
    private static Cursor queryOldUser(String[] colums, String order) {
        Cursor cursor = null;
        if (null != oldUserDb) {
            try {
                cursor = oldUserDb.query(userTable, colums, null, null, null,
                        null, order);
            } catch (Exception e) {}
        }
        return cursor;
    }

    private static boolean columnExists(SQLiteDatabase db, String table,
            String column) {
        Cursor cursor = null;
        boolean exists = false;

        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                exists = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return exists;
    }

    private static void dropUserTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + userTable);
    }

    /**
     * 将字符串写入到文件中
     * 
     */
    private static void writeUserFile(String fileName, String dataStr)
            throws IOException {
        if (!TextUtils.isEmpty(dataStr)) {
            File dir = getUserInfoDir();
            File fileSave = new File(dir, fileName);

            FileOutputStream outStream = new FileOutputStream(fileSave);
            // 将byte数组写入文件
            Util.alert(context, fileName + " write--> " + dataStr);
            byte[] dataInfo = dataStr.getBytes();
            outStream.write(dataInfo);
            outStream.close();
        }

    }

    /**
     * 读取文件fileName的内容.
     * @param fileName 文件名,包含路径
     */

    private static String readFile(String fileName) {
        String res = "";

        File file = new File(fileName);
        if (!file.isDirectory()) {
            try {
                InputStream stream = new FileInputStream(file);
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(streamReader);
                String thisLine = reader.readLine();

                while (thisLine != null) {
                    res += thisLine + "\n";
                    thisLine = reader.readLine();
                }
                stream.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        return res;
    }

    
    /**
     * 从文件中读出字符串
     * 
     */
    private static String readUserFile(String filename) {
        try {
            File dir = getUserInfoDir();
            File preferencesFile = new File(dir, filename);
            String dataStr = readFile(preferencesFile.getAbsolutePath());
            Util.alert(context, dataStr);
            return dataStr;
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * 读取登录参数.
     */
    public static native String getLoginParams(Context c, String fileName,
            String key, String defaultValue);

    public static native String Z2V0RGV2aWNlSW5mbw(Context paramContext);

    // 获取文件夹
    private static File getUserInfoDir() {
        File sdcardDir = StorageUtil.getRootDir();
        String path = sdcardDir.getAbsolutePath();
        File dir = new File(path + sdk31Dir + "userInfo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * userTable的查询方法.
     * @return
     * 放查询结果.
     * */
    public static List<UserInfo> getUsers() {
        List<UserInfo> newList = new ArrayList<UserInfo>();
        Cursor cursor = null;
        UserInfo to;
        try {
            cursor = queryUserFiltered(UserColumns.getColumns(), null, null,
                    "LAST_LOGIN_TIME desc");

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    to = new UserInfo();

                    to.mid = cursor.getLong(cursor.getColumnIndex("MID"));
                    to.token = cursor.getString(cursor
                            .getColumnIndex("TOKEN"));
                    to.userName = cursor.getString(cursor
                            .getColumnIndex("USERNAME"));
                    to.nickName = cursor.getString(cursor
                            .getColumnIndex("NICKNAME"));
                    to.loginTime = cursor.getLong(cursor
                            .getColumnIndex("LAST_LOGIN_TIME"));
                    to.isFast = cursor
                            .getInt(cursor.getColumnIndex("IS_FAST")) == 1;
                    to.loginStr = cursor.getString(cursor
                            .getColumnIndex("LOGIN_STR"));
                    to.encryptedStr = cursor.getString(cursor
                            .getColumnIndex("ENCRYPTED_STR"));

                    newList.add(to);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return newList;
    }

    /**
     *  旧包中的用户表中所有用户的查询.
     * @return
     * 返回查询结果.
     * */
    private static UserInfo[] getOldUsers() {
        Cursor cursor = null;
        UserInfo to;
        UserInfo[] dataArray = new UserInfo[] {};
        try {
            cursor = queryOldUser(new String[] { "MID",
                    "TOKEN", "USERNAME", "NICKNAME",
                    "PASSWORD", "LAST_LOGIN_TIME",
                    "IS_FAST", "LOGIN_STR" }, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                dataArray = new UserInfo[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    to = new UserInfo();

                    to.mid = cursor.getLong(cursor.getColumnIndex("MID"));
                    to.token = cursor.getString(cursor
                            .getColumnIndex("TOKEN"));
                    to.userName = cursor.getString(cursor
                            .getColumnIndex("USERNAME"));
                    to.nickName = cursor.getString(cursor
                            .getColumnIndex("NICKNAME"));
                    to.password = "";
                    to.loginTime = cursor.getLong(cursor
                            .getColumnIndex("LAST_LOGIN_TIME"));
                    to.isFast = cursor
                            .getInt(cursor.getColumnIndex("IS_FAST")) == 1;
                    to.loginStr = cursor.getString(cursor
                            .getColumnIndex("LOGIN_STR"));
                    to.encryptedStr = "";

                    dataArray[index] = to;
                    index++;
                    cursor.moveToNext();

                }
            }
        } catch (Exception e) {
            dataArray = new UserInfo[0];
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return dataArray;
    }

    /**
     * unreadTable的插入或者更新方法.
     * @param unreadCounts
     * 未读消息的数目
     * @return
     * 若成功返回true, 失败返回false
     * */
    public final boolean setUnreadCount(int unreadCounts) {
        Cursor cursor = null;
        String memberId = String.valueOf(Util.getUserTO(context).mid);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query("unread", null, "mid=?",
                    new String[] { memberId }, null, null, null);
            long res = -1;

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("MID", memberId);
                    values.put("UNREAD", unreadCounts);

                    res = db.insert("unread", null, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("UNREAD", unreadCounts);

                    res = db.update("unread", values, "mid = " + memberId, null);
                }

                if (res == -1) {
                    return false;
                }

                return true;
            }

            return false;

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 获取当前用户未读消息的数目
     * @return
     * 未读消息数目, 没有记录时返回"-1", 出错时返回null
     * */
    public final synchronized String getUnreadCount() {
        Cursor cursor = null;
        String memberId = String.valueOf(Util.getUserTO(context).mid);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("unread", null, "mid=?",
                    new String[] { memberId }, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String unreadCount = cursor.getString(cursor
                            .getColumnIndex("UNREAD"));
                    if (!TextUtils.isEmpty(unreadCount)) {
                        return unreadCount;
                    }
                }
            }

            return "-1";

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * timestampTable的插入或更新方法.
     * @param timestamp
     * 时间戳
     * @return
     * 若成功返回true, 失败返回false
     * */
    public final boolean setTimestamp(String timestamp) {
        Cursor cursor = null;
        String memberId = String.valueOf(Util.getUserTO(context).mid);

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query("timestamp", null, "mid=?",
                    new String[] { memberId }, null, null, null);
            long res = -1;

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("MID", memberId);
                    values.put("TIMESTAMP", timestamp);

                    res = db.insert("timestamp", null, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("TIMESTAMP", timestamp);

                    res = db.update("timestamp", values, "mid = " + memberId,
                            null);
                }

                if (res == -1) {
                    return false;
                }

                return true;
            }

            return false;

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * timestampTable的查询方法.
     * @return
     * 消息的时间戳, 没有记录时返回"-1", 出错时返回null
     * */
    public final synchronized String getTimestamp() {
        Cursor cursor = null;
        String memberId = String.valueOf(Util.getUserTO(context).mid);

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("timestamp", null, "mid=?",
                    new String[] { memberId }, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String timestamp = cursor.getString(cursor
                            .getColumnIndex("TIMESTAMP"));
                    if (!TextUtils.isEmpty(timestamp)) {
                        return timestamp;
                    }
                }
            }

            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * guestTable的查询方法.
     * @param memberId
     * 用户ID
     * @return
     * 登录次数, 没有记录时返回"-1", 出错时返回null
     * */
    public final synchronized String getLoginTimes(String memberId) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("guest", null, "memberId=?",
                    new String[] { memberId }, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String timestamp = cursor.getString(cursor
                            .getColumnIndex("loginTimes"));
                    if (!TextUtils.isEmpty(timestamp)) {
                        return timestamp;
                    }
                }
            }

            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * msgTable的查询方法.
     * @param pageNo
     * 当前页码数
     * @param pageSize
     * 页面大小
     * @param date
     * 时间戳
     * @return
     * 消息分页类
     * */
    @SuppressWarnings("static-access")
    public final MessagePage getMessagePage(int pageNo, int pageSize, String date) {
        MessagePage messagePage = new MessagePage();
        String sql = null;

        if (!TextUtils.isEmpty(date)) {
            sql = "select * from msg where mid=" + Util.getUserTO(context).mid
                    + " Limit " + String.valueOf(pageSize) + " Offset "
                    + String.valueOf(pageNo * pageSize);
        } else {
            sql = "select * from msg where mid=" + Util.getUserTO(context).mid
                    + " order by MSG_ID desc Limit "
                    + String.valueOf(pageSize) + " Offset "
                    + String.valueOf(pageNo * pageSize);
        }

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);

        try {
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        Message2 to = new Message2();

                        to.msgId = cursor.getLong(cursor
                                .getColumnIndex("MSG_ID"));
                        to.content = cursor.getString(cursor
                                .getColumnIndex("CONTENT"));
                        to.createdAvatar = cursor.getString(cursor
                                .getColumnIndex("CREATED_AVATAR"));
                        to.createdByInfo = cursor.getString(cursor
                                .getColumnIndex("CREATED_BY_INFO"));
                        to.createdDate = cursor.getString(cursor
                                .getColumnIndex("CREATED_DATE"));
                        to.dateTimestamp = cursor.getLong(cursor
                                .getColumnIndex("DATE_TIMES_TAMP"));
                        to.isRead = cursor.getInt(cursor
                                .getColumnIndex("IS_READ")) == 1;

                        messagePage.messages.add(to);

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return messagePage;
    }

    /**
     * 查询所有未读消息.
     * @return
     * 消息集合.
     * */
    public final ArrayList<Message2> getUnreadMsgs() {
        Cursor cursor = null;
        ArrayList<Message2> dataArray = new ArrayList<Message2>();

        cursor = msgDb.query("msg", null, "IS_READ = ? and MID = ?",
                new String[] { "0", String.valueOf(Util.getUserTO(context).mid) }, null, null, null);

        try {
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        Message2 to = new Message2();

                        to.msgId = cursor.getLong(cursor
                                .getColumnIndex("MSG_ID"));
                        to.content = cursor.getString(cursor
                                .getColumnIndex("CONTENT"));
                        to.createdAvatar = cursor.getString(cursor
                                .getColumnIndex("CREATED_AVATAR"));
                        to.createdByInfo = cursor.getString(cursor
                                .getColumnIndex("CREATED_BY_INFO"));
                        to.createdDate = cursor.getString(cursor
                                .getColumnIndex("CREATED_DATE"));
                        to.dateTimestamp = cursor.getLong(cursor
                                .getColumnIndex("DATE_TIMES_TAMP"));
                        to.isRead = cursor.getInt(cursor
                                .getColumnIndex("IS_READ")) == 1;

                        dataArray.add(to);

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return dataArray;
    }

    public final void saveMessage(Message2 messageTO) {
        if (messageTO != null) {
            if (msgExists(messageTO)) {
                this.updateMsgCreatedDate(messageTO);
            } else {
                ContentValues values = new ContentValues();
                values.put("MSG_ID", messageTO.msgId);
                values.put("CONTENT", messageTO.content);
                values.put("CREATED_AVATAR", messageTO.createdAvatar);
                values.put("CREATED_BY_INFO", messageTO.createdByInfo);
                values.put("CREATED_DATE", messageTO.createdDate);
                values.put("DATE_TIMES_TAMP", messageTO.dateTimestamp);
                values.put("MID", messageTO.mid);
                if (messageTO.isRead) {
                    values.put("IS_READ", 1);
                } else {
                    values.put("IS_READ", 0);
                }

                insertMsg(values);
            }
        }
    }

    private boolean saveMsg(Message2 messageTO) {
        if (messageTO != null) {
            if (!msgExists(messageTO)) {
                ContentValues values = new ContentValues();
                values.put("MSG_ID", messageTO.msgId);
                values.put("CONTENT", messageTO.content);
                values.put("CREATED_AVATAR", messageTO.createdAvatar);
                values.put("CREATED_BY_INFO", messageTO.createdByInfo);
                values.put("CREATED_DATE", messageTO.createdDate);
                values.put("DATE_TIMES_TAMP", messageTO.dateTimestamp);
                values.put("MID", messageTO.mid);
                if (messageTO.isRead) {
                    values.put("IS_READ", 1);
                } else {
                    values.put("IS_READ", 0);
                }

                if (insertMsg(values) > 0) {
                    return true;
                }
            } else {
                this.updateMsgCreatedDate(messageTO);
                return true;
            }
        }

        return false;
    }

    private boolean msgExists(Message2 messageTO) {
        if (messageTO == null) {
            return false;
        }
        Cursor cursor = null;
        try {

            cursor = msgDb.query("msg", null, "MSG_ID = ?",
                    new String[] { String.valueOf(messageTO.msgId) },
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    private int updateMsgCreatedDate(Message2 messageTO) {
        String whereClause = "MSG_ID=?";
        String[] whereArgs = new String[] { Long.toString(messageTO.msgId) };

        ContentValues values = new ContentValues();
        values.put("CREATED_DATE", messageTO.createdDate);

        return this.updateMsg(values, whereClause, whereArgs);
    }

    public final int updateMsgRead(Message2 messageTO) {
        String whereClause = "MSG_ID=?";
        String[] whereArgs = new String[] { Long.toString(messageTO.msgId) };

        ContentValues values = new ContentValues();
        values.put("IS_READ", messageTO.isRead);

        return this.updateMsg(values, whereClause, whereArgs);
    }

    private void markAllMsgRead() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        db.execSQL("update msg set is_read=1 where is_read=0");
    }

    @SuppressWarnings("static-access")
    public final void migrateOldUsers() {
        final String sKey = "copyOldUsersCount";
        SharedPreferences preferences = context.getSharedPreferences(sKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int copyCount = preferences.getInt(sKey, 0);
        if(copyCount<=0){
            openOldUserDb();
            UserInfo[] olds = this.getOldUsers();
            int count = olds.length;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    this.migrateOldUser(olds[i]);
                }
            }

            editor = preferences.edit();
            copyCount++;
            editor.putInt(sKey, copyCount);
            editor.commit();
        }
    }
}
