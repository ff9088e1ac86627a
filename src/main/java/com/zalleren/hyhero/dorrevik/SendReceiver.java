/*
 * Broadcast receiver that hands every intent unchanged to SendReceiverBase.onReceive.
 */
package com.zalleren.hyhero.dorrevik;

import android.content.Context;
import android.content.Intent;

import base.com.zalleren.hyhero.sdkname.SendReceiverBase;

public class SendReceiver extends SendReceiverBase {
    @Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
