/*
 * Covers the map, offers and settings tabs. It checks map pins around the set location and their
 * detail, and the offers list opening a restaurant in the search tab. It also checks settings
 * before login, after login, after a relaunch and after logout.
 */
package com.brarefen.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import Parsing.Global;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MapOffersSettingsTest extends AppTest {

	/**
	 * Reads the title of item 0 of each overlay, in overlay order; every overlay is cast to
	 * CustomItemizedOverlay.
	 */
	static List<String> pins(MapView map) {
		List<String> titles = new ArrayList<>();
		for (Overlay overlay : map.getOverlays()) {
			titles.add(((CustomItemizedOverlay) overlay).createItem(0).getTitle());
		}
		return titles;
	}

	@Test
	public void mapPinsNearTheUserOpenTheirDetail() {
		tab(2);
		MapController map = screen(MapController.class);
		MapView view = map.findViewById(R.id.map_view);
		// Four restaurants near the set location come first, and the user's own pin comes last, at
		// index 4.
		assertEquals(List.of("El Rincón Chileno", "Sabor Limeño", "Empanadas Doña Rosa", "La Caleta", "current location"), pins(view));

		CustomItemizedOverlay user = (CustomItemizedOverlay) view.getOverlays().get(4);
		Dialog fetching = ShadowDialog.getLatestDialog();
		// Tapping the user's pin is handled but opens no dialog, since the latest dialog is still
		// the fetching one.
		assertTrue(user.onTap(0));
		assertSame(fetching, ShadowDialog.getLatestDialog());
		((CustomItemizedOverlay) view.getOverlays().get(3)).onTap(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A restaurant pin opens a dialog titled with its name and showing its description.
		assertEquals("La Caleta", shadowOf(dialog).getTitle());
		assertEquals("Pescados y mariscos del día.", ((TextView) dialog.findViewById(R.id.txt_dialog_description)).getText().toString());
		dialog.findViewById(R.id.img_dialog_detail).performClick();
		host.settle();
		ResturantDetailViewController detail = screen(ResturantDetailViewController.class);
		// The dialog's image opens the detail for id 5.
		assertEquals("5", Global.selected_resturant_id);
		assertEquals("La Caleta", text(detail, R.id.txt_rest_detail_heading));

		// Kept to show that the map was not fetched again on return.
		Object fetchDialog = map.cancelDialog;
		click(detail, R.id.btn_detail_close);
		assertSame(map, host.screen());
		assertSame(fetchDialog, map.cancelDialog);
		// isReload stays empty and the same pins remain, so closing the detail did not reload the
		// map.
		assertEquals("", MapController.isReload);
		assertEquals(List.of("El Rincón Chileno", "Sabor Limeño", "Empanadas Doña Rosa", "La Caleta", "current location"),
				pins(view));

		// Moving away and showing the map again refetches it; no restaurant is near any more, so
		// only the user's pin remains.
		host.locate(-33.0472, -71.6127);
		tab(0);
		tab(2);
		assertEquals(List.of("current location"), pins(view));
	}

	@Test
	public void offersListOpensTheRestaurantInTheSearchTab() {
		tab(3);
		OffersScreenViewController offers = screen(OffersScreenViewController.class);
		ListView list = offers.findViewById(R.id.list_offers);
		// Three offers; getView builds row 2 apart from the list to read its heading.
		assertEquals(3, list.getAdapter().getCount());
		TextView heading = list.getAdapter().getView(2, null, list).findViewById(R.id.txt_offers_heading);
		assertEquals("Pasta Nostra", heading.getText().toString());
		// Row 1 opens La Caleta through the tab bar on the search tab, index 1.
		list.performItemClick(null, 1, 0);
		host.settle();
		assertEquals(1, TabBarViewController.tabHost.getCurrentTab());
		assertEquals("La Caleta", text(screen(ResturantDetailViewController.class), R.id.txt_rest_detail_heading));
	}

	@Test
	public void settingsShowLoginAndLogoutReturnsHome() throws Exception {
		tab(4); // logged out, nothing saved yet
		// Settings while logged out shows the registration form instead.
		assertTrue(host.screen() instanceof RegistrationFormViewController);
		click(host.screen(), R.id.btn_back);
		MainScreenViewController home = screen(MainScreenViewController.class);
		type(home, R.id.txt_email, "ana");
		type(home, R.id.txt_pass, "clave123");
		click(home, R.id.btn_login);
		tab(4);
		SettingsViewController settings = screen(SettingsViewController.class);
		assertEquals("ana@correo.example", text(settings, R.id.txt_email));
		type(settings, R.id.txt_search, "caleta");
		click(settings, R.id.btn_search); // the first tap since the start
		// Searching from settings opens the search dialog with one match.
		ListView rows = host.top().findViewById(R.id.list_dialog);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("La Caleta", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_dialog_item1)).getText().toString());

		host = new Host(); // a new start logs in again from the saved detail
		host.launch(SplashViewController.class);
		home = screen(MainScreenViewController.class);
		tab(4);
		settings = screen(SettingsViewController.class);
		// The settings fields are filled from the saved detail.
		assertEquals("ana", text(settings, R.id.txt_user_id));
		assertEquals("Ana", text(settings, R.id.txt_first_name));
		assertEquals("ana@correo.example", text(settings, R.id.txt_email));
		assertEquals("/images/users/ana.png", text(settings, R.id.txt_url));

		click(settings, R.id.btn_logout);
		// Logout writes logout as the status, clears the static login and returns to home on tab
		// 0, showing the login form and disabling settings.
		assertEquals("logout", HomeTest.read(settings, "resturant finder login status"));
		assertEquals("", MainScreenViewController.login);
		assertEquals(0, TabBarViewController.tabHost.getCurrentTab());
		assertTrue(home.findViewById(R.id.txt_email).isShown());
		assertTrue(!TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).isEnabled());

		tab(4);
		// Settings opens the registration form again while tab 0 stays current.
		assertTrue(host.screen() instanceof RegistrationFormViewController);
		assertEquals(0, TabBarViewController.tabHost.getCurrentTab());
		assertEquals("", SettingsViewController.NoLogin);
		// Logout leaves the saved detail file in place.
		assertTrue(new File(settings.getFilesDir(), "resturant finder login detail").exists());
	}
}
