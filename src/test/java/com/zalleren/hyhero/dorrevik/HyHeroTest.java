/*
 * Checks that building HyHero through setup() leaves SdkManager initialised with platform code
 * 102, a Dorrevik instance created, and the activity recorded as SdkManagerBase's current
 * activity.
 */
package com.zalleren.hyhero.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import base.com.zalleren.hyhero.sdk.SdkManagerBase;

import com.zalleren.hyhero.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HyHeroTest {
	@Test
	public void startLeavesSdkReady() {
		HyHero activity = Robolectric.buildActivity(HyHero.class).setup().get();

		assertTrue(SdkManager.isSdkInt());
		assertEquals(102, SdkManager.getSdkPlatformCode());
		assertNotNull(SdkManager.getDorrevikInstance());
		assertSame(activity, SdkManagerBase.getCurrentActivity());
	}
}
