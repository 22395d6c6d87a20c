/*
 * Runs the sign-up screen. onCreate binds the form fields and wires the search, gender, back and
 * register buttons. onResume rechecks connectivity and resets shared state. The register handler
 * checks the form, builds a path-style request URL and starts a background thread that calls
 * JsonParsing.get_register_data, then shows a progress dialog. myViewUpdateHandler later reads the
 * outcome from Global fields and either returns to TabBarViewController or shows the server
 * message. Connectivity, login state and the entered credentials pass through static fields that
 * other screens read and write.
 */
package com.brarefen.finder;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Most views are looked up in onCreate, so the listeners and helper methods below assume onCreate
 * has run first.
 */
public class RegistrationFormViewController extends Activity {
	EditText txt_email;
	EditText txt_name;
	EditText txt_last_name;
	Button btn_male;
	Button btn_female;
	/**
	 * Stays empty until a gender button is pressed; the male button sets "1" and the female button
	 * sets "0", and an empty value blocks registration.
	 */
	String gender = "";
	Context _con = null;
	EditText txt_user_name;
	EditText txt_password;
	EditText txt_confirm_pass;
	RelativeLayout main;
	Button btn_search;
	Button btn_back;
	EditText txt_search;
	ProgressDialog cancelDialog = null;
	Button btn_register;
	JsonParsing my_parser;
	Thread reg_thread;
	Runnable my_runnable;
	/**
	 * Set to "login" only after a successful registration and cleared on every onResume, so it
	 * marks only the registration that just finished.
	 */
	public static String LoginWhenRegistrationComplete = "";
	Runnable runnable;
	String return_str = "";
	/**
	 * UserName and Password are copied from the form at the start of every register click, before
	 * validation, so a rejected attempt still overwrites them.
	 */
	public static String UserName = "";
	public static String Password = "";
	static String internet_chck = "";// if on internet connection is available
										// and off: not available

	private void createCancelProgressDialog(String title, String message,
			String buttonText) {
		// The dialog is built on the parent activity rather than this one, so this screen has to
		// be hosted inside another activity when register is pressed.
		cancelDialog = new ProgressDialog(this.getParent());
		cancelDialog.setTitle(title);
		cancelDialog.setMessage(message);
		cancelDialog.setIcon(R.drawable.icon);
		// The button only closes the dialog; the registration thread already started keeps
		// running.
		cancelDialog.setButton(buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The user clicked the cancel button.
						cancelDialog.dismiss();
						cancelDialog.hide();
					}
				});
		cancelDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no login stored, the fifth tab (index 4) is disabled whenever this screen comes to
		// the front.
		if (MainScreenViewController.login.equalsIgnoreCase("")) {
			TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);
		}

		_con = this;

		Global.clearSearchFilter();
		LoginWhenRegistrationComplete = "";
		Global.hideSoftKeyboard(RegistrationFormViewController.this, main);
		CheckInternetConnectivity();
		// "ceate user" is matched as spelled and cleared here, so the flag counts for one visit
		// only.
		if (SettingsViewController.NoLogin.equalsIgnoreCase("ceate user")) {
			SettingsViewController.NoLogin = "";
		}
	}

	public void TransparentBackground() {
		txt_user_name.setBackgroundColor(Color.TRANSPARENT);
		txt_password.setBackgroundColor(Color.TRANSPARENT);
		txt_confirm_pass.setBackgroundColor(Color.TRANSPARENT);
		txt_email.setBackgroundColor(Color.TRANSPARENT);
		txt_name.setBackgroundColor(Color.TRANSPARENT);
		txt_last_name.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Stores the result in the static internet_chck, which both buttons read. Because onResume
	 * calls this, the value can be stale by click time. A click while it reads "off" runs only
	 * this recheck, so the user has to click again after reconnecting.
	 */
	public void CheckInternetConnectivity() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			Log.v("msg", "Internet Connection Present");
			internet_chck = "on";
		} else {
			Log.v("msg", "Internet Connection Not Present");
			internet_chck = "off";
			Toast.makeText(getApplicationContext(),
					"No internet connection...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		txt_search = (EditText) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		txt_search.setBackgroundColor(Color.TRANSPARENT);
		btn_search.setBackgroundColor(Color.TRANSPARENT);
		btn_register = (Button) findViewById(R.id.btn_reg_new_user);
		txt_user_name = (EditText) findViewById(R.id.txt_user_name);
		txt_password = (EditText) findViewById(R.id.txt_password);
		txt_confirm_pass = (EditText) findViewById(R.id.editText1);
		main = (RelativeLayout) findViewById(R.id.relativeLayout1);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_last_name = (EditText) findViewById(R.id.txt_last_name);
		btn_male = (Button) findViewById(R.id.button1);
		btn_female = (Button) findViewById(R.id.btn_registration_male);
		btn_back = (Button) findViewById(R.id.btn_back);
		TransparentBackground();
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_female.setBackgroundResource(R.drawable.chek_out);
				btn_male.setBackgroundResource(R.drawable.chek_in);
				gender = "1";
			}
		});
		btn_female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_male.setBackgroundResource(R.drawable.chek_out);
				btn_female.setBackgroundResource(R.drawable.chek_in);
				gender = "0";
			}
		});
		btn_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes the query to DialogSearch through Global.ClassName and
				// Global.search_text, not through the intent.
				if (internet_chck.equalsIgnoreCase("on")) {
					Log.d("clicked", "clicked");
					Global.ClassName = "main simple search";
					Global.search_text = txt_search.getText().toString();

					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					Intent in = new Intent();
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.setClass(RegistrationFormViewController.this,
							DialogSearch.class);
					startActivity(in);
				} else {
					CheckInternetConnectivity();
				}

			}

		});
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (internet_chck.equalsIgnoreCase("on")) {
					String pass1 = txt_password.getText().toString();
					String pass2 = txt_confirm_pass.getText().toString();
					UserName = txt_user_name.getText().toString();
					Password = txt_password.getText().toString();
					// Only the first failing check shows a message, in this order: user name,
					// password, confirmation, match, email present, email shape, last name, first
					// name, gender. Emptiness uses equalsIgnoreCase(""), so a field of spaces
					// counts as filled. The password match uses equals, so "Abc" and "abc" do not
					// match.
					if (txt_user_name.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar un nombre de usuario", Toast.LENGTH_SHORT)
								.show();
					} else if (txt_password.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar una contraseña", Toast.LENGTH_SHORT).show();
					} else if (txt_confirm_pass.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar una contraseña", Toast.LENGTH_SHORT).show();
					} else if (!pass1.equals(pass2)) {
						Toast.makeText(getApplicationContext(),
								"Las contraseñas no coinciden.", Toast.LENGTH_SHORT).show();
					} else if (txt_email.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar tu correo electrónico", Toast.LENGTH_SHORT)
								.show();
					} else if (!txt_email.getText().toString().contains("@")
							|| !txt_email.getText().toString().contains(".")) {
						// The shape check only needs an '@' and a '.' somewhere in the text:
						// "ab@cd" fails for lacking a dot, while "a.b@c" passes.
						Toast.makeText(getParent(),
								"introducir emial", Toast.LENGTH_SHORT).show();
					} else if (txt_last_name.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar tu apellido", Toast.LENGTH_SHORT).show();
					} else if (txt_name.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"debes ingresar tu nombre", Toast.LENGTH_SHORT).show();
					} else if (gender.toString().equalsIgnoreCase("")) {
						Toast.makeText(getParent(),
								"Debes seleccionar tu sexo.", Toast.LENGTH_SHORT).show();
					} else {

						// user input is encoded so it stays inside its path segment
						final String RegisterLink = "http://www.dining-finder.example/restaurant/registerjson"
								+ "/username/"
								+ Uri.encode(txt_user_name.getText().toString())
								+ "/email/"
								+ Uri.encode(txt_email.getText().toString())
								+ "/password/"
								+ Uri.encode(txt_password.getText().toString())
								+ "/sex/'"
								+ gender
								+ "'"
								+ "/name/"
								+ Uri.encode(txt_name.getText().toString())
								+ "/last_name/"
								+ Uri.encode(txt_last_name.getText().toString());
						// A new parser is made for each attempt, and the request runs on a plain
						// thread so the network call stays off the UI thread.
						my_parser = new JsonParsing(RegistrationFormViewController.this);
						runnable = new Runnable() {
							public void run() {
								my_parser.get_register_data(RegisterLink);
							}
						};

						Thread thread = new Thread(null, runnable, "thread");
						thread.start();
						// The dialog is shown after the thread starts. The handler was created on
						// the main thread, so it cannot run until this click returns, and
						// cancelDialog is therefore set before any reply is handled.
						createCancelProgressDialog("Por favor espere...",
								"Obteniendo información",
								Global.Cancel_dialog_buton_text);

					}
				} else {
					CheckInternetConnectivity();
				}
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so its messages run there. It acts
	 * only on what == 1, and it expects Global.json_return, registration_valid and
	 * registration_message to be filled before that message arrives.
	 */
	public Handler myViewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Log.d("response ", "response finish request");

				super.handleMessage(msg);
				// dismiss and hide both run, so the progress dialog closes before any result toast
				// appears.
				cancelDialog.dismiss();
				cancelDialog.hide();
				try {
					// A json_return of "error" means the request itself failed. It is reset to ""
					// so the next attempt does not see the old failure.
					if (Global.json_return.equalsIgnoreCase("error")) {
						Global.json_return = "";
						Toast.makeText(_con, "servidor da Down", Toast.LENGTH_SHORT).show();
					} else {
						Log.d("valid", Global.registration_valid);
						Log.d("message", Global.registration_message);
						// Only a registration_valid of "1" takes the success path; any other value
						// shows the server message and keeps the form for another try.
						if (Global.registration_valid.equalsIgnoreCase("1")) {

							Toast.makeText(getParent(),
									Global.registration_message,
									Toast.LENGTH_SHORT).show();
							// Set before TabBarViewController starts, so that screen can see the
							// registration just succeeded. FLAG_ACTIVITY_CLEAR_TOP returns to an
							// existing instance instead of stacking a new one.
							LoginWhenRegistrationComplete = "login";
							Intent in = new Intent();
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.setClass(getParent(), TabBarViewController.class);
							startActivity(in);
						} else {
							Toast.makeText(getParent(),
									Global.registration_message,
									Toast.LENGTH_SHORT).show();
						}
					}

					// Runs on both success and server rejection, but not after the "error" branch.
					Global.hideSoftKeyboard(RegistrationFormViewController.this,
							main);
				} catch (Exception e) {

				}
			}
			}
		}
	};
}
