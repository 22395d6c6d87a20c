/*
 * A dialog-styled activity that runs a text search and lists the matches. On each onResume, unless
 * it is returning from a chosen result, it checks the network. It then starts a thread that calls
 * JsonParsing.get_search_detail with Global.search_text and shows a cancellable progress dialog.
 * On message 1, myViewUpdateHandler closes that dialog and fills the list from Global.search_name.
 * Picking a row with a non-empty id stores the id and name in Global, sets open_option and brings
 * TabBarViewController to the front.
 */
package com.brarefen.finder;

import Adapter.LazyAdapter;

import Parsing.Global;
import Parsing.JsonParsing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DialogSearch extends Activity  implements AdapterView.OnItemClickListener
{
	RelativeLayout	main_layout		= null;
	Button			btn_close		= null;
	Button			btn_clear		= null;
	TextView		txt_title		= null;
	Context  _con = null;
	ProgressDialog	cancelDialog			= null;
	/**
	 * This is reset to empty each time the handler receives the completion message.
	 */
	public static String return_to_dialog_controller = "";
	
	LazyAdapter adapter;
	ListView my_list;
	
	JsonParsing my_parser;
	Thread thread;
	Runnable runnable;
	static String internet_chck = "";
	/**
	 * Set to "from dialog" when a result is picked, so the next onResume skips the fetch once and
	 * clears the flag.
	 */
	public static String open_option = "";
	
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event)   
	    {    
		 // swallow the back key
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 )    
		 { 
			 return true;
		 }
		 // Only the first back event is consumed. Repeated events from a held key fall through to
		 // super.
		 return super.onKeyDown(keyCode, event);
	    }
	 
	 
	 
	 public void CheckInternetConnectivity() 
		{
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			// The fetch needs an active network that is both available and connected. Otherwise
			// only a toast is shown, and no request or progress dialog is started.
			if (conMgr.getActiveNetworkInfo() != null	&& conMgr.getActiveNetworkInfo().isAvailable()&& conMgr.getActiveNetworkInfo().isConnected()) {
				Log.v("msg", "Internet Connection Present");
				
				internet_chck = "on";
				
				
			// The request runs off the UI thread. The progress dialog created below stays up until
			// the handler dismisses it or the user cancels.
			runnable = new Runnable() 
			   {
				   public void run() 
				    {
				    	 my_parser = new JsonParsing(DialogSearch.this);
						 my_parser.get_search_detail(Global.search_text);
				    }
			   };
			   thread =  new Thread(null, runnable, "thread");
			   thread.start();
			   createCancelProgressDialog("Por favor espere...", "Obteniendo información", Global.Cancel_dialog_buton_text);
				
			} else {
				Log.v("msg", "Internet Connection Not Present");
				internet_chck = "off";
				Toast.makeText(getApplicationContext(), "No internet connection...", Toast.LENGTH_LONG).show();
			}

		}
	
	 @Override
		protected void onResume() 
		{
			super.onResume();
			
			// When there is no login, the tab at index 4 of the shared tab host is disabled on
			// every resume.
			if(MainScreenViewController.login.equalsIgnoreCase("")){
				TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);
			}
			
			_con = this;
			Global.clearSearchFilter();
			
			Global.hideSoftKeyboard(this, main_layout);
			
			setTitle(" ");
			
			// After onItemClick sets "from dialog", resuming skips one fetch and clears the flag,
			// so the following resume fetches again.
			if(open_option.equalsIgnoreCase("from dialog")){
					open_option = "";
			}else {
				CheckInternetConnectivity();
			}
		
	   }
	 	
	 private void createCancelProgressDialog(String title, String message,String buttontext) {

  		cancelDialog = new ProgressDialog(this);
  		cancelDialog.setTitle(title);
  		cancelDialog.setMessage(message);
  		cancelDialog.setIcon(R.drawable.icon);
  		// The cancel button toggles the soft keyboard, closes the progress dialog and finishes
  		// this activity.
  		cancelDialog.setButton(buttontext, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
						}
						

							cancelDialog.dismiss();
							cancelDialog.hide();
							finish();

					 }
				 });

  		cancelDialog.show();
	  }
	
	 public Handler				myViewUpdateHandler					= new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				// Only what == 1 is handled, as completion of the request; any other value is
				// ignored.
				switch (msg.what) 
				{
					case 1: {
						Log.d("response ", "response finish request");
						cancelDialog.dismiss();
						cancelDialog.hide();
						return_to_dialog_controller = "";
						try 
						{		
						
							
							// There are three outcomes. On "error", the flag is cleared, the
							// activity closes and a toast appears. An empty Global.search_name
							// shows a toast and leaves the list as it was. Otherwise a LazyAdapter
							// over Global.search_name replaces the list contents.
							if (Global.json_return.equalsIgnoreCase("error"))
							{
								Global.json_return = "";
								finish();
								Toast.makeText(_con, "servidor da Down",Toast.LENGTH_SHORT).show();
							}
							else if(Global.search_name.size() == 0)
							{
								
								Toast.makeText(getApplicationContext(), "No match fount...",Toast.LENGTH_SHORT).show();
							}
							else
							{
								
								adapter = new LazyAdapter(DialogSearch.this, Global.search_name);
								my_list.setAdapter(adapter);
							}
							Global.hideSoftKeyboard(DialogSearch.this, main_layout);
						}
						
						catch(Exception ex)
						{}
				
							super.handleMessage(msg);
						} 
					break;
						
						
				
				
				}
			}
		};
	 
	 
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog1);
		
		// A transparent window background lets the previous screen show around the dialog layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		txt_title 			= (TextView) findViewById(R.id.txt_search_dialog_title);
		txt_title.setText("Search for : " + Global.search_text);
		
		
		btn_clear 			= (Button) findViewById(R.id.btn_dialog_filter_clear);
		btn_clear.setVisibility(View.GONE);
		
	
		my_list =(ListView)findViewById(R.id.list_dialog);
	
		
		btn_close 			= (Button) findViewById(R.id.btn_close);
		main_layout			= (RelativeLayout) findViewById(R.id.relativeLayout1);
		
		btn_close.setText("Cerrar");
		
		
		
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) {
				finish();
			}
		});
	
		
		
		// adapter is still null here, so the list starts empty until the handler installs one.
		my_list.setAdapter(adapter);
		my_list.setOnItemClickListener(this);
		my_list.setCacheColorHint(Color.TRANSPARENT);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// position indexes Global.search_name and Global.search_id in parallel, so both lists must
		// match in order and length.
		Log.d("clicked row name", "name = " + Global.search_name.get(position));

		if( Global.search_id.get(position).equalsIgnoreCase("")) 
		   	{
		 		   Toast.makeText(this,"No search id",Toast.LENGTH_SHORT).show();
		 	   }
		 	   else
		 	   {
		 		  
		 		 // Closes any activity this one started with request code 1 before leaving for the
		 		 // tab bar.
		 		 finishActivity(1); 
		 		 open_option = "from dialog";
		 		 
		 		 Global.selected_resturant_id = Global.search_id.get(position);
		 		 Global.selected_resturant_name = Global.search_name.get(position);
				
			 	final Intent in = new Intent();
		 		// If TabBarViewController is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes
		 		// the activities above it, this dialog included, before showing it.
		 		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				in.setClass(this,TabBarViewController.class);
				startActivity(in);
		 	   }  
	
	}
}
