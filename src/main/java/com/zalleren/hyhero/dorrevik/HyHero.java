/*
 * Game activity that initializes the SDK in onCreate and afterwards passes resume, pause and
 * destroy to the Dorrevik instance held by SdkManager. The order matters, and Android runs
 * onCreate before onResume, so the instance exists by then. Key dispatch and configuration changes
 * are overridden but only call the base class.
 */
package com.zalleren.hyhero.dorrevik;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import base.com.zalleren.hyhero.sdkname.HHBaseActivity;

import com.zalleren.hyhero.sdk.SdkManager;

/**
 * Game activity that forwards its lifecycle events to the Dorrevik instance.
 */
public class HyHero extends HHBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the Dorrevik instance that onResume, onPause and onDestroy later use.
        SdkManager.initSDK();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
           return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Assumes initSDK has already run. Otherwise getDorrevikInstance returns null.
        SdkManager.getDorrevikInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getDorrevikInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the base activity finishes its teardown first.
        SdkManager.getDorrevikInstance().destroy();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
