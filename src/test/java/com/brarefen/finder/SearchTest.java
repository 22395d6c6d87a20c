/*
 * Covers the search tab: paged advanced search, the filter dialogs and their summary, and the
 * restaurant detail with its web page, map, deals, reviews and photos. It also covers the
 * full-size photo. The helpers search from tab 1, read a freshly built row, and read which
 * drawable resource a background came from.
 */
package com.brarefen.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import Parsing.Global;

import com.google.android.maps.MapView;

import org.junit.Test;

public class SearchTest extends AppTest {

	SearchDetailViewController search(String text) {
		tab(1);
		SearchDetailViewController search = screen(SearchDetailViewController.class);
		type(search, R.id.txt_search, text);
		click(search, R.id.btn_search);
		return search;
	}

	static String row(ListView list, int position, int id) {
		// Builds a new row view for the position with no recycled view, then reads one TextView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static int background(View view) {
		// Robolectric records the resource id a drawable was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	ResturantDetailViewController open(String name) {
		SearchDetailViewController search = search(name);
		ListView list = search.findViewById(R.id.list_search_detail);
		// Opens the first result and lets the host settle on the detail.
		list.performItemClick(null, 0, 0);
		host.settle();
		return screen(ResturantDetailViewController.class);
	}

	@Test
	public void advancedSearchListsResultsWithOneButtonAPage() {
		SearchDetailViewController search = search("");
		ListView list = search.findViewById(R.id.list_search_detail);
		LinearLayout pages = search.findViewById(R.id.linear_page);
		// An empty search shows five rows on page 1 and three page buttons.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(3, pages.getChildCount());
		assertEquals("El Rincón Chileno", row(list, 0, R.id.txt_list_name));
		assertEquals("Chilena", row(list, 0, R.id.txt_link_cusine));
		assertEquals("9000", row(list, 0, R.id.txt_list_price));
		assertEquals("Santiago Centro", row(list, 0, R.id.txt_list_sector));
		// Rows alternate backgrounds: cell_1 at row 0 and cell_2 at row 1.
		assertEquals(R.drawable.cell_1, background(list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout1)));
		assertEquals(R.drawable.cell_2, background(list.getAdapter().getView(1, null, list).findViewById(R.id.relativeLayout1)));

		type(search, R.id.txt_search, "zzz"); // typed, not searched
		// Page 3 holds two rows and the typed zzz is ignored, so paging reuses the last search,
		// not the field.
		pages.getChildAt(2).performClick();
		host.settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Empanadas Doña Rosa", row(list, 1, R.id.txt_list_name));

		type(search, R.id.txt_search, "Sushi & Bar"); // no such name
		click(search, R.id.btn_search);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, pages.getChildCount());
		// No match empties the list and puts a single message view in the page bar.
		assertEquals("No match found...", ((TextView) pages.getChildAt(0)).getText().toString());
	}

	@Test
	public void filtersNarrowTheSearchAndShowInTheSummary() {
		tab(1);
		SearchDetailViewController search = screen(SearchDetailViewController.class);
		// With nothing picked, the summary shows each filter's name.
		assertEquals("Ciudad - Comuna - Especialidad - Precio", text(search, R.id.txt_filter_records));
		// Each pair is a filter button and the row picked in its dialog.
		int[][] picks = { { R.id.btn_search_especialidad, 2 }, { R.id.btn_search_precio, 2 } };
		for (int[] pick : picks) {
			click(search, pick[0]);
			DialogSearchFilter dialog = (DialogSearchFilter) host.top();
			ListView options = dialog.findViewById(R.id.list_dialog);
			options.performItemClick(null, pick[1], 0);
			host.settle();
		}
		// Row 2 of each dialog gives value 3 in its query fragment.
		assertEquals("&cuisine=3", Global.filter_data_3);
		assertEquals("&price=3", Global.filter_data_4);
		assertEquals("Ciudad - Comuna - Japonesa - Más de $20.000", text(search, R.id.txt_filter_records));
		// Both filters apply, leaving one result.
		click(search, R.id.btn_search);
		ListView list = search.findViewById(R.id.list_search_detail);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Osaka Nikkei", row(list, 0, R.id.txt_list_name));

		click(search, R.id.btn_search_ciudad);
		DialogSearchFilter dialog = (DialogSearchFilter) host.top();
		assertEquals("Ciudad", text(dialog, R.id.txt_search_dialog_title));
		assertEquals("Valparaíso", row(dialog.findViewById(R.id.list_dialog), 1, R.id.txt_dialog_item1));
		// Close dismisses the dialog without picking.
		click(dialog, R.id.btn_close);
		click(search, R.id.btn_search_precio);
		// Clear empties the price fragment and restores Precio in the summary, and the cuisine
		// filter alone gives two results.
		click(host.top(), R.id.btn_dialog_filter_clear);
		assertEquals("", Global.filter_data_4);
		assertEquals("Ciudad - Comuna - Japonesa - Precio", text(search, R.id.txt_filter_records));
		click(search, R.id.btn_search);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void detailTabsShowTheRestaurantAndCloseBackToResults() {
		ResturantDetailViewController detail = open("Sushi");
		assertEquals("Sushi Kaze", text(detail, R.id.txt_rest_detail_heading));
		WebView web = detail.findViewById(R.id.web_resturant_detail);
		// The last data loaded into the WebView is percent-escaped for loadData, so ?, %, # and '
		// appear as %3f, %25, %23 and %27.
		String html = shadowOf(web).getLastLoadData().data;
		assertTrue(html, html.startsWith("<%3fxml"));
		assertTrue(html, html.contains("Sushi y nikkei: 20%25 menos los martes %23kaze<html>"));
		assertTrue(html, html.contains("<a href=%27tel:+56223451003%27>+56223451003</a>"));
		assertTrue(html, html.contains("Av. Providencia 1422") && html.contains("Japonesa") && html.contains("$18000"));
		// The page's client turns a tel: link into an ACTION_DIAL intent, which the host records
		// in external.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+56223451003");
		host.settle();
		Intent dial = host.external.get(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+56223451003", dial.getDataString());

		click(detail, R.id.btn_location);
		MapView map = detail.findViewById(R.id.map_view);
		assertEquals(View.VISIBLE, map.getVisibility());
		// The location button shows the map with one overlay.
		assertEquals(1, map.getOverlays().size());

		ListView list = detail.findViewById(R.id.list_detail_general);
		// Deals and reviews both refill list_detail_general.
		click(detail, R.id.btn_deals);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2x1 en rolls de salmón", row(list, 0, R.id.txt_current_deal_text));
		assertEquals("2026-12-20", row(list, 0, R.id.txt_current_deal_date));
		click(detail, R.id.btn_reviews);
		assertEquals("ana", row(list, 0, R.id.txt_list_review_heading));
		// The first two reviews show their stars as the drawables red_5 and red_3.
		assertEquals(R.drawable.red_5, background(list.getAdapter().getView(0, null, list).findViewById(R.id.img_current_review_star)));
		assertEquals(R.drawable.red_3, background(list.getAdapter().getView(1, null, list).findViewById(R.id.img_current_review_star)));
		click(detail, R.id.btn_photos);
		assertEquals(3, ((GridView) detail.findViewById(R.id.gridView1)).getAdapter().getCount());

		click(detail, R.id.btn_detail_close);
		// Closing returns to the search screen with its text and results kept.
		SearchDetailViewController search = screen(SearchDetailViewController.class);
		assertEquals("Sushi", text(search, R.id.txt_search));
		assertEquals("Sushi Kaze", row(search.findViewById(R.id.list_search_detail), 0, R.id.txt_list_name));
	}

	@Test
	public void restaurantWithoutDealsReviewsOrPhotosSaysSo() {
		ResturantDetailViewController detail = open("Verde");
		// Each tab button with no data shows its message in txt_rest_detail_error and makes it
		// visible.
		String[][] tabs = { { "btn_deals", "No hay ofertas" }, { "btn_reviews", "No hay comentarios" }, { "btn_photos", "No hay fotos" } };
		for (String[] tab : tabs) {
			click(detail, detail.getResources().getIdentifier(tab[0], "id", detail.getPackageName()));
			assertEquals(tab[1], text(detail, R.id.txt_rest_detail_error));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_rest_detail_error).getVisibility());
		}
	}

	@Test
	public void photoOpensFullImageAndBackKeepsTheDetail() {
		ResturantDetailViewController detail = open("Sushi");
		click(detail, R.id.btn_photos);
		GridView grid = detail.findViewById(R.id.gridView1);
		grid.performItemClick(null, 1, 0);
		host.settle();
		FullImageViewController full = (FullImageViewController) host.top();
		// Grid position 1 of restaurant 3 maps to photo 3-2 under pre_link.
		assertEquals(Global.pre_link + "/images/photos/3-2.png", FullImageViewController.img_link);
		ImageView image = full.findViewById(R.id.imageView1);
		assertNotNull(image.getDrawable());
		// The image was fetched and decoded; the served photo is 240 pixels wide.
		assertEquals(240, image.getDrawable().getIntrinsicWidth());

		// Back finishes the full image and returns to the same detail instance, which keeps its
		// grid, while current_photo_cache reads load.
		full.onBackPressed();
		host.settle();
		assertSame(detail, host.screen());
		assertEquals("load", Global.current_photo_cache);
		assertEquals(3, grid.getAdapter().getCount());
	}
}
