/*
 * Holds one user's login record. Its first eight fields follow UserColumns in order, and
 * loginTimes matches the guest table.
 */
package com.dorrevik.to;

/**
 * 用户信息.
 */
public class UserInfo {
	public long mid;
	public String token;
	public String userName;
	public String nickName;
	public long loginTime;
	public boolean isFast;
	public String loginStr;
	public String encryptedStr;
	public String password;
	public int loginTimes;
	public boolean isLoggedIn;
	public String forumUrl;
	public String prefectureUrl;
}
