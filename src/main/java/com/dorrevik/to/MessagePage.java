/*
 * One page of messages. The list starts empty, not null.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分页.
 */
public class MessagePage {
	public List<Message2> messages = new ArrayList<Message2>();
}
