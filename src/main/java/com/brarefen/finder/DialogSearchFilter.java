/*
 * A dialog-styled activity for picking one value of a search filter. DialogTitle, set before
 * launch, names the filter and selects which Global.filter_data_N and filter_data_desc_N pair a
 * choice fills. On every onResume it checks the network and fetches options in a background thread
 * with JsonParsing.get_search_filter on Global.search_filter_link, showing a cancellable progress
 * dialog. On message 1, myViewUpdateHandler closes that dialog and lists Global.filter_id.
 * Choosing a row writes a query fragment and its label, and the clear button resets that pair;
 * both then finish the activity.
 */
package com.brarefen.finder;

import Adapter.LazyAdapter2;

import Parsing.Global;
import Parsing.JsonParsing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class DialogSearchFilter extends Activity  implements AdapterView.OnItemClickListener
{
	RelativeLayout	main_layout		= null;
	Button			btn_close		= null;
	Button			btn_clear		= null;
	TextView		txt_title		= null;
	/**
	 * Compared, ignoring case, against Ciudad, Comuna, Especialidad and Precio. Any other title
	 * makes both the clear button and row taps store nothing.
	 */
	public static String DialogTitle = "";
	Context  _con = null;
	ProgressDialog	cancelDialog			= null;
	
	LazyAdapter2 adapter;
	ListView my_list;
	
	JsonParsing my_parser;
	Thread thread;
	Runnable runnable;
	static String internet_chck = "";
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

			// Without an active, available and connected network, only a toast is shown: no
			// request runs and the list stays as it was.
			if (conMgr.getActiveNetworkInfo() != null	&& conMgr.getActiveNetworkInfo().isAvailable()&& conMgr.getActiveNetworkInfo().isConnected()) {
				Log.v("msg", "Internet Connection Present");
				
				internet_chck = "on";
				
				
			// The request runs off the UI thread. The progress dialog created below stays up until
			// the handler dismisses it or the user cancels.
			runnable = new Runnable() 
			   {
				   public void run() 
				    {
				    	 my_parser = new JsonParsing(DialogSearchFilter.this);
						 my_parser.get_search_filter(Global.search_filter_link);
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
			
			if(MainScreenViewController.login.equalsIgnoreCase("")){
				TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);
			}
			
			_con = this;
			
			Global.hideSoftKeyboard(this, main_layout);
			
			// Every resume fetches again; there is no open_option check here.
			CheckInternetConnectivity();
    	 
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
				// Only what == 1, the completion message, is handled.
				switch (msg.what) 
				{
					case 1: {
						Log.d("response ", "response finish request");
						cancelDialog.dismiss();
						cancelDialog.hide();
						
						try 
						{
						
							
							// On "error", the flag is cleared and the activity closes. Any other
							// result, even an empty one, replaces the list with a LazyAdapter2
							// over Global.filter_id.
							if (Global.json_return.equalsIgnoreCase("error"))
							{
								Global.json_return = "";
								finish();
								Toast.makeText(_con, "servidor da Down",Toast.LENGTH_SHORT).show();
							}
							else
							{
								
								adapter = new LazyAdapter2(DialogSearchFilter.this, Global.filter_id);
								my_list.setAdapter(adapter);
							}
							Global.hideSoftKeyboard(DialogSearchFilter.this, main_layout);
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
		
		setTitle(" ");
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		txt_title 			= (TextView) findViewById(R.id.txt_search_dialog_title);
		txt_title.setText(DialogTitle);
		
	
		my_list =(ListView)findViewById(R.id.list_dialog);
	
		
		btn_close 			= (Button) findViewById(R.id.btn_close);
		main_layout			= (RelativeLayout) findViewById(R.id.relativeLayout1);
		
		btn_clear 			= (Button) findViewById(R.id.btn_dialog_filter_clear);
		btn_clear.setVisibility(View.VISIBLE);
		
		btn_close.setText("Cerrar");
		
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) {
				finish();
			}
		});
	
		
		
		// adapter is null until the handler sets one, so the list starts empty.
		my_list.setAdapter(adapter);
		my_list.setOnItemClickListener(this);
		my_list.setCacheColorHint(Color.TRANSPARENT);
		
		// Clearing resets the chosen filter to an empty fragment and restores its name as the
		// label. For example, "Comuna" sets filter_data_2 to "" and filter_data_desc_2 to
		// "Comuna".
		btn_clear.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) {
				
				try
				{
				
				if(DialogTitle.equalsIgnoreCase("Ciudad")){
					Global.filter_data_1 = "";
					Global.filter_data_desc_1 = "Ciudad";
				}
				
				if(DialogTitle.equalsIgnoreCase("Comuna")){
					Global.filter_data_2 = "";
					Global.filter_data_desc_2 = "Comuna";
				}
				
				if(DialogTitle.equalsIgnoreCase("Especialidad")){
					Global.filter_data_3 = "";
					Global.filter_data_desc_3 = "Especialidad";
				}
				
				if(DialogTitle.equalsIgnoreCase("Precio")){
					Global.filter_data_4 = "";
					Global.filter_data_desc_4 = "Precio";
				}
				
				finish();
				}catch(Exception ex){}
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		
		
		
		// position indexes Global.filter_id and Global.filter_description together, so both lists
		// need the same order and length.
		Log.d("id", "id = " + Global.filter_id.get(position));  
		Log.d("description", "description = " + Global.filter_description.get(position));
		
		String ID = Global.filter_id.get(position);
		String Name = Global.filter_description.get(position);
		
		// An empty id only shows a toast. The activity still finishes below without changing any
		// filter.
		if( ID.equalsIgnoreCase("")) 
	   	{
	 		   Toast.makeText(this,"No search filter id",Toast.LENGTH_SHORT).show();
	 	   }
	 	   else
	 	   {
			
			// Each fragment is a query parameter carrying the row id. For example, title "Ciudad"
			// with id "7" gives filter_data_1 = "&city=7", and the row's description becomes the
			// label.
			if(DialogTitle.equalsIgnoreCase("Ciudad")){
				Global.filter_data_1 = "&city="+ID;
				Global.filter_data_desc_1 = Name;
			}
			
			if(DialogTitle.equalsIgnoreCase("Comuna")){
				Global.filter_data_2 = "&sector="+ID;
				Global.filter_data_desc_2 = Name;
			}
			
			if(DialogTitle.equalsIgnoreCase("Especialidad")){
				Global.filter_data_3 = "&cuisine="+ID;
				Global.filter_data_desc_3 = Name;
			}
			
			if(DialogTitle.equalsIgnoreCase("Precio")){
				Global.filter_data_4 = "&price="+ID;
				Global.filter_data_desc_4 = Name;
			}
	 	   }  
		
		// This runs whether or not a filter was stored, so any row tap closes the dialog.
		finish();

	
	}
}
