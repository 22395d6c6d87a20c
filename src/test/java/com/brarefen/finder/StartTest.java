/*
 * Checks the app's start through the Host: the splash leads to the tab bar on its home tab, no
 * network keeps the splash up with a toast, and Back from a screen pushed inside a tab returns to
 * the one under it.
 */
package com.brarefen.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import Parsing.Global;

import host.Host;

import org.junit.Test;

import tabhost.activity.TabGroupActivity;

public class StartTest extends AppTest {

	@Test
	public void splashOpensTabBarOnHomeWithSettingsDisabled() {
		assertTrue(host.top() instanceof TabBarViewController);
		assertEquals(5, TabBarViewController.tabHost.getTabWidget().getTabCount());
		assertEquals(0, TabBarViewController.tabHost.getCurrentTab());
		MainScreenViewController home = screen(MainScreenViewController.class);
		assertTrue(home.getParent() instanceof TabGroupActivity);
		assertTrue(home.findViewById(R.id.btn_login).isShown());
		// Index 4 is the last of the five tabs, and it starts disabled.
		assertFalse(TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).isEnabled());
		assertEquals("-33.4372", Global.user_latitude);
		// The link is the map link followed by the latitude, "/lng/" and the longitude.
		assertEquals(Global.map_link + "-33.4372/lng/-70.6506", Global.user_location_link);
	}

	@Test
	public void offlineSplashStaysWithToast() {
		ConnectivityManager connectivity = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network set, a fresh Host on the same application launches the splash
		// again, and the splash must stay on top.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		host = new Host();
		assertTrue(host.launch(SplashViewController.class) instanceof SplashViewController);
		assertEquals("Esta aplicación requiere una conexión a internet...", toast());
	}

	@Test
	public void backFromPushedScreenShowsTheOneUnder() {
		MainScreenViewController home = screen(MainScreenViewController.class);
		click(home, R.id.btn_register);
		RegistrationFormViewController form = screen(RegistrationFormViewController.class);
		// A shared parent shows the form was opened inside the home screen's tab group, not as a
		// new activity in the task.
		assertSame(home.getParent(), form.getParent());
		click(form, R.id.btn_back);
		assertSame(home, host.screen());
		assertTrue(form.isDestroyed());
	}
}
