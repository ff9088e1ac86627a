/*
 * Shows the recharge help string in a padded TextView inside a Dialog of the given theme. Touching
 * outside the dialog closes it.
 */
package com.dorrevik.recharge.web;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 充值帮助.
 */
final class HelpDialog extends Dialog {
	HelpDialog(Context context, int theme) {
		super(context, theme);
		TextView textView = new TextView(context);
		textView.setPadding(40, 40, 40, 40);
		textView.setText(R.string.dcn_recharge_help_text);
		setContentView(textView);
		setCanceledOnTouchOutside(true);
	}
}
