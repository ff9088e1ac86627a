/*
 * A plain Dialog with the given theme; it adds no content or behavior of its own.
 */
package com.dorrevik.widget.floatmenu;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK的对话框: 悬浮菜单和充值页面都显示在其中.
 */
public class PayDialog extends Dialog {
	public PayDialog(Context context, int theme) {
		super(context, theme);
	}
}
