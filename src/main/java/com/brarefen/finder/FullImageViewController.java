/*
 * Shows one image full screen, loaded from the static img_link, which is set before launch. On
 * every onResume it checks the network. If connected, it loads the image on a background thread
 * with DrawableManager and sets it on the UI thread; without a connection it only shows a toast.
 * reload_tag is set to "no" after each resume.
 */
package com.brarefen.finder;

import Adapter.DrawableManager;
import Adapter.ImageLoader;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FullImageViewController extends Activity
{

	RelativeLayout main_layout;
	public static String img_link = "";
	ImageLoader img_loader = null;
	ImageView img;
	public static String reload_tag = "";
	DrawableManager draw_manager;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press goes to onBackPressed and is reported as handled. Repeated events
		// from a held key reach super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			onBackPressed();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When there is no login, the tab at index 4 of the shared tab host is disabled.
		if (MainScreenViewController.login.equalsIgnoreCase("")) {
			TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);
		}

		Global.hideSoftKeyboard(this, main_layout);

		// The image is fetched again on every resume, not only the first.
		CheckInternetConnectivity();

		reload_tag = "no";

	}

	public void CheckInternetConnectivity() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			Log.v("msg", "Internet Connection Present");
			// fetchDrawable runs on its own thread and the image is set on the UI thread. If it
			// throws, the ImageView keeps its previous content and the error is printed.
			new Thread(new Runnable() {
				public void run() {
					try {
						draw_manager = new DrawableManager();
						final Drawable image = draw_manager.fetchDrawable(img_link);
						runOnUiThread(new Runnable() {
							public void run() {
								img.setImageDrawable(image);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();

		} else {
			Log.v("msg", "Internet Connection Not Present");

			Toast.makeText(getApplicationContext(),
					"No internet connection...", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		main_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// img is looked up here, before onResume runs, because the loader thread sets its
		// drawable.
		img = (ImageView) findViewById(R.id.imageView1);

		Log.d("img_link", "" + img_link);
	}

}
