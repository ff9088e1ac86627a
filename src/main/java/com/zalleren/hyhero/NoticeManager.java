/*
 * Subclass of NoticeManagerBase that adds no members, so it behaves exactly like its base.
 */
package com.zalleren.hyhero;

import base.com.zalleren.hyhero.NoticeManagerBase;

public class NoticeManager extends NoticeManagerBase {

	
}
