/*
 * Holds one in-site message, with fields matching the msg table's columns. mid is the owning user.
 */
package com.dorrevik.to;

/**
 * 站内消息.
 */
public class Message2 {
	public long msgId;
	public String content;
	public String createdAvatar;
	public String createdByInfo;
	public String createdDate;
	public long dateTimestamp;
	public boolean isRead;
	public long mid;
}
