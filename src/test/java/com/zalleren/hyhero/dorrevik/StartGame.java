/*
 * Prints whether SdkManager reports the SDK initialised, its platform code and whether a Dorrevik
 * instance exists once HyHero has resumed, then shuts the activity down and prints again; nothing
 * is asserted, so it passes whatever it prints.
 */
package com.zalleren.hyhero.dorrevik;

import com.zalleren.hyhero.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 游戏的启动器: 以Robolectric为宿主, 让HyHero走过create, start, resume, pause, destroy.
 * 不是测试(surefire默认不收它): mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		// The explicit steps skip the postCreate and visible calls that setup() would add, and
		// keep the controller for the shutdown calls below.
		ActivityController<HyHero> controller = Robolectric.buildActivity(HyHero.class).create().start().resume();
		System.out.println("HyHero started: SDK initialised=" + SdkManager.isSdkInt()
				+ ", platform code=" + SdkManager.getSdkPlatformCode()
				+ ", Dorrevik SDK " + (SdkManager.getDorrevikInstance() != null ? "created" : "missing"));
		controller.pause().stop().destroy();
		System.out.println("HyHero paused and destroyed");
	}
}
