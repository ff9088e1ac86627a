/*
 * A Dialog holding a single padded TextView whose text setLoadingText replaces. It starts with no
 * text and the default dialog theme.
 */
package com.dorrevik.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 显示一行提示文字的等待对话框.
 */
public class LoadingDialog extends Dialog {
	private final TextView textView;

	public LoadingDialog(Context context) {
		super(context);
		textView = new TextView(context);
		textView.setPadding(40, 40, 40, 40);
		setContentView(textView);
	}

	public void setLoadingText(String text) {
		textView.setText(text);
	}
}
