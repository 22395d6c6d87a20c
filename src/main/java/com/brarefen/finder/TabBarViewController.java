/*
 * Builds the app's tab bar, where each tab hosts a TabGroupActivity that an extra tells which
 * screen class to start. The host is kept in a static field that other screens use to switch tabs.
 */
package com.brarefen.finder;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import tabhost.activity.TabGroupActivity;

/**
 * The five tabs, in the order other screens index them: 0 home, 1 search, 2 map, 3 offers,
 * 4 settings. Each tab's screens live inside a TabGroupActivity.
 */
public class TabBarViewController extends TabActivity {

	/**
	 * Set in onCreate and read elsewhere, for example by tests that call setCurrentTab.
	 */
	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();

		addTab("home", "Inicio", R.drawable.icon_home, MainScreenViewController.class);
		addTab("search", "Buscar", R.drawable.icon_search, SearchDetailViewController.class);
		addTab("map", "Mapa", R.drawable.icon_maps, MapController.class);
		addTab("offers", "Ofertas", R.drawable.icon_deals, OffersScreenViewController.class);
		addTab("settings", "Ajustes", R.drawable.icon_settings, SettingsViewController.class);

		// DialogSearch and the offers list set "from dialog" before starting the tab bar; the
		// search tab then opens the chosen restaurant's detail.
		if (DialogSearch.open_option.equalsIgnoreCase("from dialog")) {
			tabHost.setCurrentTab(1);
		}
	}

	/**
	 * Passes the class name rather than the class, since the extra is a string that the group
	 * turns back into an intent.
	 */
	private void addTab(String tag, String label, int icon, Class<?> screen) {
		Intent intent = new Intent(this, TabGroupActivity.class);
		intent.putExtra(TabGroupActivity.SCREEN, screen.getName());
		tabHost.addTab(tabHost.newTabSpec(tag)
				.setIndicator(label, getResources().getDrawable(icon))
				.setContent(intent));
	}
}
