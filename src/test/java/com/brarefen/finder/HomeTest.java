/*
 * Drives the home screen end to end: plain search, login with and without remember, the offers
 * flipper and the registration checks. It also checks how every fetching screen reports a broken
 * server or a missing network. Saved login files are read back from the app's files directory, and
 * a second Host launch acts as the next start of the app.
 */
package com.brarefen.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tabhost.activity.TabGroupActivity;

public class HomeTest extends AppTest {

	/**
	 * Types both fields without settling, then the click settles, so the result is in place when
	 * this returns.
	 */
	MainScreenViewController login(String user, String password) {
		MainScreenViewController home = screen(MainScreenViewController.class);
		type(home, R.id.txt_email, user);
		type(home, R.id.txt_pass, password);
		click(home, R.id.btn_login);
		return home;
	}

	static String read(Context context, String name) throws Exception {
		// Reads a whole file from the app's files directory as UTF-8.
		return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void simpleSearchListsNamesAndOpensDetail() {
		MainScreenViewController home = screen(MainScreenViewController.class);
		type(home, R.id.txt_search, "Sushi & Bar"); // no such name
		click(home, R.id.btn_search);
		// The top screen after the failed search is finished, so home takes the next search.
		assertEquals("No match fount...", toast());
		host.top().finish();
		host.settle();

		type(home, R.id.txt_search, "Sushi");
		click(home, R.id.btn_search);
		DialogSearch dialog = (DialogSearch) host.top();
		ListView list = dialog.findViewById(R.id.list_dialog);
		// Exactly one restaurant matches, giving one row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sushi Kaze", ((TextView) row.findViewById(R.id.txt_dialog_item1)).getText().toString());
		// Picking the row starts the tab bar on the search tab, index 1, which opens the
		// restaurant's detail.
		list.performItemClick(row, 0, 0);
		host.settle();
		assertEquals(1, TabBarViewController.tabHost.getCurrentTab());
		ResturantDetailViewController detail = screen(ResturantDetailViewController.class);
		assertEquals("Sushi Kaze", text(detail, R.id.txt_rest_detail_heading));
		assertEquals("3", Parsing.Global.resturant_detail_id.get(0));
	}

	@Test
	public void rememberedLoginShowsOffersAndLogsInAgainOnNextStart() throws Exception {
		MainScreenViewController home = screen(MainScreenViewController.class);
		// The remember box starts ticked, which the check_box_hover drawable shows.
		assertEquals(R.drawable.check_box_hover, SearchTest.background(home.findViewById(R.id.check_remember)));
		login("ana", "clave123");
		assertEquals("Hola ana, qué gusto verte nuevamente!", text(home, R.id.txt_login_name));
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.viewFlipper1)).getChildCount());
		assertFalse(home.findViewById(R.id.txt_email).isShown());
		// Settings, tab 4, is enabled after this remembered login.
		assertTrue(TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).isEnabled());
		// The saved detail is the user's fields joined by '|' with a trailing '|'.
		assertEquals("1|Ana|Pérez|ana|/images/users/ana.png|ana@correo.example|clave123|",
				read(home, "resturant finder login detail"));
		assertEquals("login", read(home, "resturant finder login status"));

		// A new Host relaunching the splash acts as the next start and logs in from the saved
		// files without typing.
		host = new Host();
		host.launch(SplashViewController.class);
		home = screen(MainScreenViewController.class);
		assertEquals("Hola ana, qué gusto verte nuevamente!", text(home, R.id.txt_login_name));
		assertTrue(home.findViewById(R.id.layout_main_offers).isShown());
	}

	@Test
	public void loginWithoutRememberAndWrongPassword() throws Exception {
		MainScreenViewController home = login("ana", "mala");
		// A wrong password shows the toast and leaves the login form up.
		assertEquals("Usuario o password incorrectos.", toast());
		assertTrue(home.findViewById(R.id.btn_login).isShown());
		// After the failed attempt, the box shows the plain check_box drawable.
		assertEquals(R.drawable.check_box, SearchTest.background(home.findViewById(R.id.check_remember)));

		login("luis", "secreto#1"); // remember shows unticked, so it is off
		assertEquals("Login sucessfull...", toast());
		assertEquals("Hola luis, qué gusto verte nuevamente!", text(home, R.id.txt_login_name));
		// Without remember, the settings tab stays disabled and no detail file is written.
		assertFalse(TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).isEnabled());
		assertFalse(new File(home.getFilesDir(), "resturant finder login detail").exists());

		// Cleared so that the null check below sees only toasts from the relaunch.
		ShadowToast.reset();
		host = new Host(); // the status says login, but no detail was saved to log in with
		host.launch(SplashViewController.class);
		// No toast and a visible login button mean the relaunch did not log in.
		assertNull(toast());
		assertTrue(screen(MainScreenViewController.class).findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void offersFlipperStepsAndOpensDetailInHomeTab() {
		MainScreenViewController home = login("ana", "clave123");
		ViewFlipper offers = home.findViewById(R.id.viewFlipper1);
		View next = home.findViewById(R.id.btn_main_offers_next), back = home.findViewById(R.id.btn_main_offers_back);
		// The flipper starts on child 0, where back is disabled.
		assertFalse(back.isEnabled());
		click(home, R.id.btn_main_offers_next);
		click(home, R.id.btn_main_offers_next);
		assertEquals(2, offers.getDisplayedChild());
		// Two clicks of next reach child 2 of 3, and after one more click next is disabled, so the
		// following back lands on child 1.
		click(home, R.id.btn_main_offers_next);
		assertFalse(next.isEnabled());
		click(home, R.id.btn_main_offers_back);
		assertEquals("La Caleta", ((TextView) offers.getCurrentView().findViewById(R.id.txt_offers_heading)).getText().toString());
		click(home, R.id.btn_main_offers_back);
		assertEquals("Sushi Kaze", ((TextView) offers.getCurrentView().findViewById(R.id.txt_offers_heading)).getText().toString());
		// From child 0, one next gives child 1, La Caleta, and re-enables next.
		click(home, R.id.btn_main_offers_next);
		assertEquals(1, offers.getDisplayedChild());
		assertTrue(next.isEnabled());
		assertEquals("La Caleta", ((TextView) offers.getCurrentView().findViewById(R.id.txt_offers_heading)).getText().toString());

		// Tapping the shown offer opens its detail inside the home tab, tab 0.
		offers.getCurrentView().performClick();
		host.settle();
		assertEquals(0, TabBarViewController.tabHost.getCurrentTab());
		ResturantDetailViewController detail = screen(ResturantDetailViewController.class);
		assertEquals("La Caleta", text(detail, R.id.txt_rest_detail_heading));
		click(detail, R.id.btn_detail_close);
		// Closing the detail returns to the same home screen, with the flipper still on child 1
		// and not rebuilt.
		assertEquals(home, host.screen());
		assertEquals(3, offers.getChildCount());
		assertEquals(1, offers.getDisplayedChild());
	}

	@Test
	public void registrationChecksFieldsThenLogsTheNewUserIn() {
		click(screen(MainScreenViewController.class), R.id.btn_register);
		RegistrationFormViewController form = screen(RegistrationFormViewController.class);
		// Each step fills one field, written as id:value, then submits, and the toast names the
		// first check still failing. The checks run in this order: user name, password, its
		// confirmation editText1, email, email format, last name, first name, sex. The password
		// message holds until editText1 is filled too, and a differing editText1 gives the
		// mismatch toast.
		String[][] steps = {
				{ "", "debes ingresar un nombre de usuario" },
				{ "txt_user_name:pedro", "debes ingresar una contraseña" },
				{ "txt_password:abc#1", "debes ingresar una contraseña" },
				{ "editText1:abc#2", "Las contraseñas no coinciden." },
				{ "editText1:abc#1", "debes ingresar tu correo electrónico" },
				{ "txt_email:pedro", "introducir emial" },
				{ "txt_email:pedro@correo.example", "debes ingresar tu apellido" },
				{ "txt_last_name:Rojas", "debes ingresar tu nombre" },
				{ "txt_name:Pedro", "Debes seleccionar tu sexo." } };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				String[] field = step[0].split(":");
				// getIdentifier turns the field's id name into its R.id value at run time.
				type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
			}
			click(form, R.id.btn_reg_new_user);
			// step[0] is the failure message, so a failing step names the field it typed.
			assertEquals(step[0], step[1], toast());
		}

		type(form, R.id.txt_user_name, "ana");
		click(form, R.id.button1);
		click(form, R.id.btn_reg_new_user);
		// With every other field valid, a taken user name is refused and the form stays on screen.
		assertEquals("El usuario ana ya existe.", toast());
		assertEquals(form, host.screen());

		String user = "pedro" + System.nanoTime(); // new to a server that outlives one run
		type(form, R.id.txt_user_name, user);
		click(form, R.id.btn_reg_new_user);
		assertEquals("Registro exitoso, bienvenido Pedro.", toast());
		// Success logs the new user in and returns to home with the greeting.
		MainScreenViewController home = screen(MainScreenViewController.class);
		assertEquals("Hola " + user + ", qué gusto verte nuevamente!", text(home, R.id.txt_login_name));
	}

	void assertServerDown(Runnable action) {
		// Reset first, so a toast left from an earlier step cannot pass the check.
		ShadowToast.reset();
		action.run();
		host.settle();
		assertEquals("servidor da Down", toast());
	}

	@Test
	public void serverHtmlAnswerIsToldOnEveryScreenThatFetches() throws Exception {
		everyFetchSaysServerDown(exchange -> {
			// A 200 response whose body is an HTML page, not the data the app expects.
			byte[] page = "<html><script>if(window.document) location.reload();</script></html>\n".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
	}

	@Test
	public void serverErrorIsToldOnEveryScreenThatFetches() throws Exception {
		everyFetchSaysServerDown(exchange -> {
			// A length of -1 tells HttpServer the response has no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
	}

	void everyFetchSaysServerDown(HttpHandler answer) throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", answer);
		down.start();
		// Pointing http.proxyPort at this server routes the app's fetches to it, so every fetch
		// gets the bad answer; the old value is restored in finally.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		try {
			MainScreenViewController home = screen(MainScreenViewController.class);
			assertServerDown(() -> login("ana", "clave123"));
			assertTrue(home.findViewById(R.id.btn_login).isShown());
			assertServerDown(() -> click(home, R.id.btn_search));
			// The failed search still leaves the tab bar on top.
			assertTrue(host.top() instanceof TabBarViewController);
			// Starts the detail directly in the home tab's group, so its fetch runs.
			assertServerDown(() -> ((TabGroupActivity) home.getParent()).startChildActivity("MapPin",
					new Intent(home.getParent(), ResturantDetailViewController.class)));
			click(host.screen(), R.id.btn_detail_close);
			click(home, R.id.btn_register);
			RegistrationFormViewController form = screen(RegistrationFormViewController.class);
			for (String[] field : new String[][] { { "txt_user_name", "rosa" }, { "txt_password", "x" }, { "editText1", "x" },
					{ "txt_email", "rosa@correo.example" }, { "txt_name", "Rosa" }, { "txt_last_name", "Vera" } }) {
				type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
			}
			// All fields and the sex are set, so registering gets as far as the server.
			click(form, R.id.btn_registration_male);
			assertServerDown(() -> click(form, R.id.btn_reg_new_user));
			tab(1);
			SearchDetailViewController search = screen(SearchDetailViewController.class);
			assertServerDown(() -> click(search, R.id.btn_search));
			assertServerDown(() -> click(search, R.id.btn_search_ciudad));
			// Showing the map and offers tabs makes each one fetch.
			assertServerDown(() -> tab(2));
			assertServerDown(() -> tab(3));
		} finally {
			System.setProperty("http.proxyPort", port);
			down.stop(0);
		}
	}

	@Test
	public void noNetworkIsToldInsteadOfFetching() {
		MainScreenViewController home = screen(MainScreenViewController.class);
		// A null active network makes the app report no connection.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(home, R.id.txt_search, "Sushi");
		click(home, R.id.btn_search);
		assertEquals("No internet connection...", toast());
		// The dialog gets no adapter, so nothing was fetched.
		assertNull(((ListView) host.top().findViewById(R.id.list_dialog)).getAdapter());
	}
}
