/*
 * Runs the main screen: a login form with a remember toggle, a search box, and a flipper of offer
 * cards that replaces the form once logged in. Login and offer requests run on background threads
 * through JsonParsing, and myViewUpdateHandler reads the outcome back from Global fields when it
 * gets message 1. The handler then closes the progress dialog and decides whether to show offers,
 * save the credentials or report a bad login. Saved state lives in two private files: a
 * pipe-delimited detail record that ParsingCacheData turns back into fields, and a status file
 * holding "login" or "logout". onResume reruns auto login and the connectivity check each time the
 * screen comes back.
 */
package com.brarefen.finder;

import Adapter.ImageLoader;

import Parsing.Global;
import Parsing.JsonParsing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import tabhost.activity.TabGroupActivity;

public class MainScreenViewController extends Activity {

	/**
	 * ParsingCacheData fills these from the saved detail record; the login button also sets
	 * username, which LoadOffers then uses in its greeting.
	 */
	String fname, lname, email, url, id, username, pass;
	Button btn_search, btn_register, btn_remember, btn_login;
	Button btn_offer_next, btn_offer_pre;
	/**
	 * CurrentOffer is the index of the shown flipper child and is kept across LoadOffers rebuilds;
	 * NextOffer and PreOffer only move in step with it and are only logged.
	 */
	int CurrentOffer = 0, PreOffer = -1, NextOffer = 1, temp_pre_offer = 0;

	ViewFlipper offers_view;

	/**
	 * Static, so shared by every instance. While login is empty, onResume disables tab 4.
	 */
	public static String GetOffers = "", login = "";
	static LayoutInflater inflater = null;
	View vi;
	/**
	 * internet_chck is "on" or "off" and gates the search, register and login buttons; show_offers
	 * set to "show" makes the handler call LoadOffers on the next response.
	 */
	static String internet_chck = "", show_offers = "";
	EditText txt_search, txt_username, txt_password;
	TextView txt_offer_heading, txt_offer_description, txt_login_text;
	RelativeLayout main, offers_layout;
	LinearLayout main_layout, main_bg;
	JsonParsing my_parser;
	public ImageLoader imageLoader;
	ImageView img_offers;
	/**
	 * Each createCancelProgressDialog call replaces this, so the handler always dismisses the most
	 * recently shown dialog.
	 */
	ProgressDialog cancelDialog = null;
	/**
	 * 1 means remember is checked. Being static, the value survives a new instance of the
	 * activity, but onResume and every handler response overwrite it.
	 */
	static int check_box = 0;
	Runnable runnable;

	/**
	 * Tries up to two logins: one right after registration, using the registration screen's
	 * credentials, and one from the saved detail record when the status file says "login". Any
	 * exception ends the method silently.
	 */
	public void AutoLoginAtInformationSaved() {
		try {
			Log.d("login msg", "login msg = "
					+ RegistrationFormViewController.LoginWhenRegistrationComplete);
			Log.d("login user", "login user = "
					+ RegistrationFormViewController.UserName);

			// The registration screen leaves this flag at "login"; LoadOffers clears it after
			// using it once for the greeting.
			if (RegistrationFormViewController.LoginWhenRegistrationComplete
					.equalsIgnoreCase("login")) {
				final String login_url = "http://www.restaurant-finder.example/restaurant/loginjson/user/"
						+ Uri.encode(RegistrationFormViewController.UserName)
						+ "/password/"
						+ Uri.encode(RegistrationFormViewController.Password);

				runnable = new Runnable() {
					public void run() {
						my_parser = new JsonParsing(MainScreenViewController.this);
						my_parser.get_login_data(login_url);
					}
				};

				Thread thread = new Thread(null, runnable, "thread");
				thread.start();

				createCancelProgressDialog("Por favor espere...",
						"Obteniendo información", Global.Cancel_dialog_buton_text);
				// Stored so the handler can write the password into the detail record if remember
				// is checked.
				Global.login_pass = RegistrationFormViewController.Password;
			}

			// ReadIds also parses the record through my_run, which sets username and pass for the
			// URL below; it returns null when the file does not exist.
			String LoginInformation = ReadIds(getParent(),
					"resturant finder login detail");
			Log.d("auto login", "auto login = " + (LoginInformation != null));
			String LoginStatus = ReadLoginStatus(getParent(),
					"resturant finder login status");
			Log.d("auto login status", "auto login status = " + LoginStatus);
			// If the status file is missing, ReadLoginStatus returns null, this call throws, and
			// the outer catch skips the rest of the method, including the logout layout.
			if (LoginStatus.equalsIgnoreCase("login") && LoginInformation != null) {
				final String login_url = "http://www.restaurant-finder.example/restaurant/loginjson/user/"
						+ Uri.encode(username) + "/password/" + Uri.encode(pass);

				// ParsingCacheData has just put pass into txt_password, so this equals the saved
				// password.
				Global.login_pass = txt_password.getText()
						.toString();
				runnable = new Runnable() {
					public void run() {
						my_parser = new JsonParsing(MainScreenViewController.this);
						my_parser.get_login_data(login_url);
					}
				};

				Thread thread = new Thread(null, runnable, "thread");
				thread.start();

				createCancelProgressDialog("Por favor espere...",
						"Obteniendo información", Global.Cancel_dialog_buton_text);
			}

			// Logout brings back the login form and hides the offers panel and greeting.
			if (LoginStatus.equalsIgnoreCase("logout")) {
				main_bg.setBackgroundResource(R.drawable.main_screen_bg);
				btn_register.setVisibility(View.VISIBLE);
				txt_username.setVisibility(View.VISIBLE);
				txt_password.setVisibility(View.VISIBLE);
				btn_login.setVisibility(View.VISIBLE);
				offers_layout.setVisibility(View.INVISIBLE);
				txt_login_text.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Set in onResume; the handler uses it as the context for the server-error toast.
	 */
	Context _con = null;

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs again every time the screen returns, so auto login and the offers check
		// repeat on each return.
		_con = this;
		
		MapController.get_current_location_temp = "";

		Global.clearSearchFilter();

		GetOffers = "offers for main";

		AutoLoginAtInformationSaved();

		// When settings carry this value, the registration form opens inside the tab group and the
		// connectivity check is skipped.
		if (SettingsViewController.NoLogin
				.equalsIgnoreCase("ceate user")) {
			Intent listintent = new Intent(getParent(),
					RegistrationFormViewController.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"RegistrationForm", listintent);
		} else {
			// Otherwise remember is forced on, so a login from this screen goes down the handler's
			// save path unless the user unticks it.
			check_box = 1;
			btn_remember.setBackgroundResource(R.drawable.check_box_hover);
			CheckInternetConnectivity();
		}
		// Tab 4 stays disabled until a remembered login succeeds and the handler enables it.
		if (login.equalsIgnoreCase("")) {
			TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4)
					.setEnabled(false);
		}

	}

	/**
	 * A network counts only when an active network exists and is both available and connected. On
	 * success the saved record is re-read, which may show cached offers.
	 */
	public void CheckInternetConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {

			Log.v("msg", "Internet Connection Present");
			internet_chck = "on";
			// The return value is ignored; the call is made for the parsing and offer-loading it
			// triggers through my_run.
			ReadIds(getParent(),
					"resturant finder login detail");

		} else {
			Log.v("msg", "Internet Connection Not Present");
			internet_chck = "off";
			Toast.makeText(this.getApplicationContext(),
					"No internet connection...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The parent is used as the dialog context because this activity runs as a child of a
	 * TabGroupActivity. The button only closes the dialog; the background thread keeps running.
	 */
	private void createCancelProgressDialog(String Cancel_dialog_id,
			String Cancel_dialog_text, String Cancel_dialog_buton_text) {
		cancelDialog = new ProgressDialog(getParent());
		cancelDialog.setTitle(Cancel_dialog_id);
		cancelDialog.setMessage(Cancel_dialog_text);
		cancelDialog.setIcon(R.drawable.icon);
		cancelDialog.setButton(Cancel_dialog_buton_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelDialog.dismiss();
						cancelDialog.hide();
					}
				});
		cancelDialog.show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		main = (RelativeLayout) findViewById(R.id.relativeLayout1);

		txt_search = (EditText) findViewById(R.id.txt_search);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_register = (Button) findViewById(R.id.btn_register);
		txt_username = (EditText) findViewById(R.id.txt_email);
		txt_password = (EditText) findViewById(R.id.txt_pass);
		btn_remember = (Button) findViewById(R.id.check_remember);
		btn_login = (Button) findViewById(R.id.btn_login);

		main_layout = (LinearLayout) findViewById(R.id.linearLayout2);

		// Main screen bg layout....
		main_bg = (LinearLayout) findViewById(R.id.layout_main_screen_bg);
		main_bg.setBackgroundResource(R.drawable.main_screen_bg);

		txt_search.setBackgroundColor(Color.TRANSPARENT);
		btn_search.setBackgroundColor(Color.TRANSPARENT);
		txt_password.setBackgroundColor(Color.TRANSPARENT);
		txt_username.setBackgroundColor(Color.TRANSPARENT);
		txt_login_text = (TextView) findViewById(R.id.txt_login_name);
		txt_login_text.setText("");

		// Remember starts unchecked; the listener below flips check_box between 0 and 1 along with
		// the drawable.
		btn_remember.setBackgroundResource(R.drawable.check_box);
		btn_remember.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_box == 0) {
					btn_remember
							.setBackgroundResource(R.drawable.check_box_hover);
					check_box = 1;
				} else if (check_box == 1) {
					btn_remember.setBackgroundResource(R.drawable.check_box);
					check_box = 0;
				}
				Log.d("remember clicked", "remember clicked");
				Log.d("check box value", "check box value = " + check_box);
			}

		});

		btn_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The query goes through Global.search_text to DialogSearch, and the soft keyboard
				// is kept hidden for the new window.
				if (internet_chck.equalsIgnoreCase("on")) {
					Log.d("clicked", "clicked");
					Global.ClassName = "main simple search";
					Global.search_text = txt_search.getText()
							.toString();
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					Intent in = new Intent();
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.setClass(MainScreenViewController.this,
							DialogSearch.class);
					startActivity(in);
				} else {
					CheckInternetConnectivity();
				}
			}
		});

		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("btn_click", "btn_click");
				if (internet_chck.equalsIgnoreCase("on")) {
					Intent listintent = new Intent(getParent(),
							RegistrationFormViewController.class);
					((TabGroupActivity) getParent()).startChildActivity(
							"RegistrationForm", listintent);
				} else {
					CheckInternetConnectivity();
				}
			}
		});

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btn_login.getWindowToken(), 0);

				// Kept for the "Hola" greeting LoadOffers shows after this login.
				username = txt_username.getText().toString();

				if (internet_chck.equalsIgnoreCase("on")) {
					// Each credential is URI-encoded so characters such as '/' or spaces cannot
					// break the path segments.
					final String login_url = "http://www.restaurant-finder.example/restaurant/loginjson/user/"
							+ Uri.encode(txt_username.getText().toString())
							+ "/password/"
							+ Uri.encode(txt_password.getText().toString());

					Global.login_pass = txt_password.getText()
							.toString();
					runnable = new Runnable() {
						public void run() {
							my_parser = new JsonParsing(
									MainScreenViewController.this);
							my_parser.get_login_data(login_url);
						}
					};

					Thread thread = new Thread(null, runnable, "thread");
					thread.start();

					createCancelProgressDialog("Por favor espere...",
							"Obteniendo información",
							Global.Cancel_dialog_buton_text);
				} else {
					CheckInternetConnectivity();
				}
			}

		});

		// Main screen offers view layouts......

		offers_layout = (RelativeLayout) findViewById(R.id.layout_main_offers);
		btn_offer_next = (Button) findViewById(R.id.btn_main_offers_next);
		btn_offer_pre = (Button) findViewById(R.id.btn_main_offers_back);
		// The flipper starts at index 0, so there is nothing to go back to.
		btn_offer_pre.setEnabled(false);

		offers_view = (ViewFlipper) findViewById(R.id.viewFlipper1);

		offers_layout.setVisibility(View.INVISIBLE);

		offers_view.setBackgroundColor(Color.TRANSPARENT);

		btn_offer_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				offers_view.setInAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.left_to_right));

				offers_view.setOutAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.right_to_left));

				// Example with 3 offers at index 2: CurrentOffer becomes 3, fails the check, next
				// is disabled and CurrentOffer is clamped back to 2. The upper bound is the live
				// child count, so it tracks the last rebuild.
				CurrentOffer = CurrentOffer + 1;

				if (CurrentOffer < offers_view.getChildCount()
						&& CurrentOffer > 0) {
					btn_offer_next.setEnabled(true);
					offers_view.setDisplayedChild(CurrentOffer);
					btn_offer_pre.setEnabled(true);
					NextOffer = NextOffer + 1;
					PreOffer = PreOffer + 1;
				} else {
					btn_offer_next.setEnabled(false);
					CurrentOffer = offers_view.getChildCount() - 1;
				}
				Log.d("CurrentOffer", "CurrentOffer = " + CurrentOffer);
				Log.d("NextOffer", "NextOffer = " + NextOffer);
				Log.d("PreOffer", "PreOffer = " + PreOffer);
			}

		});

		btn_offer_pre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				offers_view.setInAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.left_in));

				offers_view.setOutAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.left_out));

				// At index 0 the value becomes -1 and fails the check, so back is disabled and
				// CurrentOffer is restored from temp_pre_offer, the last index reached by going
				// back (0 at start).
				CurrentOffer = CurrentOffer - 1;

				if (CurrentOffer < offers_view.getChildCount()
						&& CurrentOffer >= 0) {
					btn_offer_next.setEnabled(true);
					offers_view.setDisplayedChild(CurrentOffer);
					btn_offer_pre.setEnabled(true);
					NextOffer = NextOffer - 1;
					PreOffer = PreOffer - 1;
					temp_pre_offer = CurrentOffer;
				} else {
					btn_offer_pre.setEnabled(false);
					CurrentOffer = temp_pre_offer;
				}
				Log.d("CurrentOffer", "CurrentOffer = " + CurrentOffer);
				Log.d("NextOffer", "NextOffer = " + NextOffer);
				Log.d("PreOffer", "PreOffer = " + PreOffer);
			}

		});

		// Kept static for LoadOffers, which inflates one card per offer.
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi = null;

		imageLoader = new ImageLoader(this);
	}

	/**
	 * Overwrites the detail file and then either shows cached offers or starts an offers download
	 * with show_offers set, so the handler shows them when the download finishes.
	 */
	public void WriteIDS(Context context, String filename, String data) {

		try {
			File f = new File(getFilesDir() + "/" + filename);
			Log.d("THis is file dir", "THis is file dir" + getFilesDir());
			// Opening the stream with append false creates or truncates the file, so the exists
			// check below normally passes.
			FileOutputStream fop = new FileOutputStream(f, false);

			if (f.exists()) {

				fop.write(data.toString().getBytes());
				fop.flush();
				fop.close();
				System.out.println("The data has been written");
				if (Global.offers_cache.equalsIgnoreCase("load")
						&& Global.login_cache.equalsIgnoreCase("login")) {
					LoadOffers();
				} else {
					show_offers = "show";
					GetOffers = "offers for main";

					runnable = new Runnable() {
						public void run() {
							my_parser = new JsonParsing(MainScreenViewController.this);
							my_parser.get_offers("http://www.restaurant-finder.example/anuncios/dealindex");
						}
					};

					Thread thread = new Thread(null, runnable, "thread");
					thread.start();

					createCancelProgressDialog("Por favor espere...",
							"Obteniendo información", Global.Cancel_dialog_buton_text);
					
					// Cleared so the handler's login branches do not fire again on the offers
					// response.
					Global.login_detail_valid = "";
				}
			} else {
				System.out.println("This file is not exist");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Decodes the file one character at a time with the default charset. It returns null only if
	 * the file is missing; on other read errors the partial content is still parsed and returned.
	 */
	public String ReadIds(Context context, String filename) {
		
		File f = new File(getFilesDir() + "/" + filename);
		StringBuffer strContent = new StringBuffer("");

		try {
			InputStreamReader fin = new InputStreamReader(new FileInputStream(f));
			int ch;
			while ((ch = fin.read()) != -1)
				strContent.append((char) ch);
			fin.close();
		} catch (FileNotFoundException e) {
			Log.d("File " + f.getAbsolutePath(),
					" could not be found on filesystem");
			return null;
		} catch (IOException e) {
			Log.d("Exception while reading the file",
					"Exception while reading the file" + e);
		}

		// Reading always parses too, so every call also refreshes the fields and the login form
		// and may show offers.
		my_run(strContent.toString());
		return strContent.toString();
	}

	/**
	 * Writes the status file the same way WriteIDS writes the detail file, but with no follow-up
	 * work.
	 */
	public void WriteLoginStatus(Context context, String filename, String data) {
		try {
			File f = new File(getFilesDir() + "/" + filename);
			Log.d("THis is file dir", "THis is file dir" + getFilesDir());
			FileOutputStream fop = new FileOutputStream(f, false);

			if (f.exists()) {

				fop.write(data.toString().getBytes());
				fop.flush();
				fop.close();
				System.out.println("The data has been written");
			} else {
				System.out.println("This file is not exist");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the file is missing, which callers must expect. Each byte is cast straight
	 * to a char, so only single-byte text such as "login" or "logout" reads back unchanged.
	 */
	public String ReadLoginStatus(Context context, String filename) {
		File f = new File(getFilesDir() + "/" + filename);
		StringBuffer strContent = new StringBuffer("");

		try {
			FileInputStream fin = new FileInputStream(f);
			int ch;
			while ((ch = fin.read()) != -1)
				strContent.append((char) ch);
			fin.close();
		} catch (FileNotFoundException e) {
			Log.d("File " + f.getAbsolutePath(),
					" could not be found on filesystem");
			return null;
		} catch (IOException e) {
			Log.d("Exception while reading the file",
					"Exception while reading the file" + e);
		}
		Log.d("This is xml", "This is xml" + strContent);

		return strContent.toString();
	}

	/**
	 * Parses the saved record, then shows offers at once if both caches say they are ready, with
	 * no network request.
	 */
	public void my_run(final String input) {
		GetOffers = "offers for main";
		ParsingCacheData(input);

		
		if (Global.offers_cache.equalsIgnoreCase("load")
				&& Global.login_cache.equalsIgnoreCase("login")) {
			LoadOffers();
		}

	}

	// Cached login detail: id|first name|last name|username|url|email|password|
	public void ParsingCacheData(String temp) {

		// Example "7|A|B|u|p.png|e|pw|": the first '|' gives id "7", each later '|' closes the
		// next field, and the seventh gives pass "pw". A field that contains '|' shifts every
		// later field; fields with no closing '|' keep their old values.
		int count = 0, next_start = 0, i;
		char[] arr = temp.toCharArray();

		for (i = 0; i < arr.length; i++) {
			if (arr[i] == '|') {
				if (count == 0) {
					id = temp.substring(0, i);
					Log.d("id", "" + id);
					next_start = i + 1;
				}
				if (count == 1) {
					fname = temp.substring(next_start, i);
					next_start = i + 1;
					Log.d("fname", "" + fname);
				}
				if (count == 2) {
					lname = temp.substring(next_start, i);
					next_start = i + 1;
					Log.d("lname", "" + lname);
				}
				if (count == 3) {
					username = temp.substring(next_start, i);
					next_start = i + 1;
					Log.d("username", "" + username);
				}
				if (count == 4) {
					url = temp.substring(next_start, i);
					next_start = i + 1;
					Log.d("url", "" + url);
				}
				if (count == 5) {
					email = temp.substring(next_start, i);
					next_start = i + 1;
					Log.d("email", "" + email);
				}

				// The password is read only if the record ends with a trailing '|', which the
				// handler's write_text always adds.
				if (count == 6) {
					pass = temp.substring(next_start, i);
				}

				Log.d("count", "count = " + count);
				count++;
			}
		}

		// For empty input the loop never runs, so the text boxes get whatever username and pass
		// already held.
		txt_username.setText(username);
		txt_password.setText(pass);

	}

	/**
	 * Marks the status file "login", swaps the form for the offers panel and rebuilds the flipper.
	 * The Global lists offers_id, offers_url, offers_name and offers_text are read at the same
	 * index, so they must have the same length.
	 */
	public void LoadOffers() {

		WriteLoginStatus(getApplicationContext(),
				"resturant finder login status", "login");

		show_offers = "";
		offers_layout.setVisibility(View.VISIBLE);
		txt_login_text.setVisibility(View.VISIBLE);
		main_bg.setBackgroundResource(R.drawable.new_img);
		btn_register.setVisibility(View.INVISIBLE);
		txt_username.setVisibility(View.INVISIBLE);
		txt_password.setVisibility(View.INVISIBLE);
		btn_remember.setVisibility(View.INVISIBLE);
		btn_login.setVisibility(View.INVISIBLE);

		// A login right after registration greets with the registration user name and clears the
		// flag, so later calls use username.
		if (RegistrationFormViewController.LoginWhenRegistrationComplete
				.equalsIgnoreCase("login")) {
			RegistrationFormViewController.LoginWhenRegistrationComplete = "";
			txt_login_text.setText("Hola "
					+ RegistrationFormViewController.UserName + ", qué gusto verte nuevamente!");
		} else {
			txt_login_text.setText("Hola " + username + ", qué gusto verte nuevamente!");
		}

		// Cleared first so repeated calls do not pile up duplicate cards.
		offers_view.removeAllViews();
		for (int i = 0; i < Global.offers_id.size(); i++) {

			vi = inflater.inflate(R.layout.offers_list_items_main, null);
			img_offers = (ImageView) vi
					.findViewById(R.id.img_offers_image);
			txt_offer_heading = (TextView) vi
					.findViewById(R.id.txt_offers_heading);
			txt_offer_description = (TextView) vi
					.findViewById(R.id.txt_offers_description);
			String thumbnail_link = Global.pre_link
					+ Global.offers_url.get(i);

			img_offers.setTag(thumbnail_link);
			imageLoader.DisplayImage(thumbnail_link, this, img_offers);

			txt_offer_heading.setText(Global.offers_name.get(i));
			txt_offer_description.setText(Global.offers_text.get(i));
			// The card is tagged with its offer name, and the click looks the id up by that name,
			// so when two offers share a name the first one's id is used.
			vi.setTag(Global.offers_name.get(i).toString());
			vi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("heading", "heading = " + v.getTag());
					String name = v.getTag().toString();
					int index = Global.offers_name.indexOf(v.getTag());
					String id = Global.offers_id.get(index);
					Log.d("id", "id = " + id);
					if (id.equalsIgnoreCase("")) {
						Toast.makeText(MainScreenViewController.this,
								"No offer id", Toast.LENGTH_SHORT).show();
					} else {

					
						Global.selected_resturant_id = id;
						Global.selected_resturant_name = name;
						DialogSearch.open_option = "from dialog";
						Global.on_back_from_detail = "main screen offers";
						Intent listintent = new Intent(getParent(),
								ResturantDetailViewController.class);
						((TabGroupActivity) getParent()).startChildActivity(
								"MapPin", listintent);
					}
				}

			});

			offers_view.addView(vi);

		}
		// CurrentOffer survives the rebuild, so the flipper returns to the card the user last
		// viewed.
		offers_view.setDisplayedChild(CurrentOffer);
		Log.d("offers count", "offers count = " + offers_view.getChildCount());
		// With a single offer both arrows are disabled; with zero offers the flipper is left
		// empty.
		if (Global.offers_id.size() == 1) {
			btn_offer_next.setEnabled(false);
			btn_offer_pre.setEnabled(false);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the views. Only what == 1 is handled.
	 */
	public Handler myViewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				Log.d("response ", "response finish request");
				cancelDialog.dismiss();
				cancelDialog.hide();

				try {
					
					// An "error" result only shows a toast and is reset; the form is not cleared
					// on this path.
					if (Global.json_return.equalsIgnoreCase("error")) {
						Global.json_return = "";
						Toast.makeText(MainScreenViewController.this._con,"servidor da Down",Toast.LENGTH_SHORT).show();
					} else {

						// Set by WriteIDS or by the branch below when they start an offers
						// download; this is that download's response.
						if (show_offers.equalsIgnoreCase("show")) {
							LoadOffers();
						}

						// A valid login without remember writes only the status file, not the
						// detail record, so the next auto login finds no record and does not run.
						if (Global.login_detail_valid.equalsIgnoreCase("1")
								&& check_box == 0) {

							Global.login_cache = "login";
							login = "login";
							Toast.makeText(getApplicationContext(),
									"Login sucessfull...", Toast.LENGTH_SHORT)
									.show();

							WriteLoginStatus(getApplicationContext(),
									"resturant finder login status", "login");

							if (Global.offers_cache.equalsIgnoreCase("load")
									&& Global.login_cache
											.equalsIgnoreCase("login")) {
								LoadOffers();

							} else {

								show_offers = "show";
								GetOffers = "offers for main";

								WriteLoginStatus(getApplicationContext(),
										"resturant finder login status", "login");

								runnable = new Runnable() {
									public void run() {
										my_parser = new JsonParsing(
												MainScreenViewController.this);
										my_parser
												.get_offers("http://www.restaurant-finder.example/anuncios/dealindex");
									}
								};

								Thread thread = new Thread(null, runnable,
										"thread");
								thread.start();

								createCancelProgressDialog("Por favor espere...",
										"Obteniendo información",
										"Cancela");

								// Cleared so the remember and failure checks below do not also
								// fire for this response.
								Global.login_detail_valid = "";

							}

						}

						// A remembered login enables tab 4 and saves the record; WriteIDS then
						// shows or downloads the offers.
						if (Global.login_detail_valid.equalsIgnoreCase("1")
								&& check_box == 1) {
							login = "login";
							Global.login_cache = "login";
							TabBarViewController.tabHost.getTabWidget()
									.getChildTabViewAt(4).setEnabled(true);

							// Field order matches what ParsingCacheData expects, including the
							// trailing '|' needed for the password.
							String write_text = Global.login_detail_id + "|"
									+ Global.login_detail_name + "|"
									+ Global.login_detail_last_name + "|"
									+ Global.login_detail_username + "|"
									+ Global.login_detail_url + "|"
									+ Global.login_detail_email + "|"
									+ Global.login_pass + "|";

							WriteIDS(
									getApplicationContext(),
									"resturant finder login detail",
									write_text);
							Global.login_detail_valid = "";
						}

						// "0" means the credentials were rejected.
						if (Global.login_detail_valid.equalsIgnoreCase("0")) {
							Toast.makeText(getApplicationContext(),
									"Usuario o password incorrectos.",
									Toast.LENGTH_SHORT).show();

						}

						// The form is emptied and remember reset to unchecked after every
						// non-error response, whatever the result.
						txt_password.setText("");
						txt_username.setText("");
						btn_remember.setBackgroundResource(R.drawable.check_box);
						check_box = 0;

					}
					Global.hideSoftKeyboard(
							MainScreenViewController.this, main_layout);
				} catch (Exception e) {
				}

				super.handleMessage(msg);
				break;

			}
		}
	};
}
