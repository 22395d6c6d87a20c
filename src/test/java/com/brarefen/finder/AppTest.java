/*
 * Gives each test a freshly started app. The test server starts once per class, and before every
 * test the static fields the app carries between screens are cleared, the splash is launched
 * through a Host and a location is set. The helpers act on a screen and let the host settle after
 * clicks and tab switches, but typing does not settle.
 */
package com.brarefen.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import Parsing.Global;

import host.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Launches the app from its splash against the stub server, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	Host host;

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void launch() {
		// the statics a new process starts with
		DialogSearch.open_option = "";
		SettingsViewController.NoLogin = "";
		SettingsViewController.internet_chck = "";
		RegistrationFormViewController.LoginWhenRegistrationComplete = "";
		MapController.isReload = "";
		FullImageViewController.reload_tag = "";
		Global.json_return = "";
		host = new Host();
		host.launch(SplashViewController.class);
		host.locate(-33.4372, -70.6506);
	}

	<T extends Activity> T screen(Class<T> type) {
		// Class.cast throws ClassCastException when the current screen is another type, so the
		// test fails at this spot.
		return type.cast(host.screen());
	}

	void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		host.settle();
	}

	void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void tab(int index) {
		TabBarViewController.tabHost.setCurrentTab(index);
		host.settle();
	}
}
