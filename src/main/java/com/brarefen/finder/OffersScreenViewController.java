/*
 * Lists offers fetched in the background and lets the user search them or open one. Each resume
 * tags Global.ClassName as "offers list", checks connectivity and, when online, starts a thread
 * running JsonParsing.get_offers behind a cancelable progress dialog. myViewUpdateHandler, on
 * message 1, closes the dialog and, depending on ClassName, either opens DialogSearch for search
 * results or fills the list with a LazyAdapter over Global.offers_id. Tapping a row stores the
 * chosen offer's id and name in Global and opens TabBarViewController.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class OffersScreenViewController extends Activity implements AdapterView.OnItemClickListener{

	ListView my_list;
	LazyAdapter adpater;
	JsonParsing my_parser;
	Runnable my_runnable;
	EditText txt_search;
	Button btn_search;
	RelativeLayout main;
	/**
	 * Static flag shared by every instance; "on" lets the search button open DialogSearch at once,
	 * and any other value makes it check the connection again.
	 */
	static String internet_connectivity="";
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no login stored, the fifth tab (index 4) is disabled on every resume.
		if(MainScreenViewController.login.equalsIgnoreCase("")) {
	        TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);

	    }
		_con=this;
		Global.clearSearchFilter();
		
		Global.hideSoftKeyboard(this, main);
		// The handler reads this tag to choose building the list over handling search results.
		Global.ClassName="offers list";
    	MainScreenViewController.GetOffers="";
    	CheckInternetConnectivity();
	}
	
	public void CheckInternetConnectivity(){
		ConnectivityManager connectivityManager = 
		             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		   
		   if(( activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected())){
			   Log.v("msg", "Internet Connection Present");
		       
			   internet_connectivity="on";
			   
			   runnable = new Runnable() {
	 					
				
	 					@Override
	 					public void run() {
	 						// Unlike on the map screen, the parser is created on the worker
	 						// thread.
	 						my_parser	=  new JsonParsing(OffersScreenViewController.this);
	 						my_parser.get_offers("http://www.dining-offers.example/anuncios/dealindex"); 		
	 						
	 					}
	 				};
	 				
	 				Thread thread =  new Thread(null, runnable, "thread");
	 		        thread.start();
	 		      // The dialog is created right after the thread starts, and the handler dismisses
	 		      // it, so it must exist by the time message 1 is handled.
	 		      createCancelProgressDialog("Por favor espere...", "Obteniendo información", Global.Cancel_dialog_buton_text);
	 		    
		   }else{
			   Log.v("msg", "Internet Connection Not Present");
		       
		       internet_connectivity="off";
		       Toast.makeText(getApplicationContext(), "No internet connection...", Toast.LENGTH_LONG).show();
		   }
		}
	
	Context _con=null;
	ProgressDialog cancelDialog=null;
	Runnable runnable;
	
	
	/**
	 * Only message 1 is handled, and only in that case is the base handler called.
	 */
	public  Handler myViewUpdateHandler = new Handler()
	{
		 public void handleMessage(Message msg)
		 {
				switch (msg.what)
				{
					case 1:
					{
						 Log.d("response ", "response finish request");

						   cancelDialog.dismiss();
						   cancelDialog.hide();
						try
						{
							// An "error" response is reported once and cleared; the list keeps
							// whatever adapter it already had.
							if(Global.json_return.equalsIgnoreCase("error")){
								Global.json_return="";
								Toast.makeText(_con, "servidor da Down", Toast.LENGTH_SHORT).show();
							}else{
								
								// The two ClassName checks are independent; a tag matching neither
								// changes nothing except closing the dialog and hiding the
								// keyboard.
								if (Global.ClassName.equalsIgnoreCase("offer search")){
									
									// An empty search_name list counts as no match.
									if(Global.search_name.size()==0){
										 Toast.makeText(OffersScreenViewController.this.getApplicationContext(), "No match fount...", Toast.LENGTH_SHORT).show();
									}else{
										Intent in=new Intent();
										in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										in.setClass(OffersScreenViewController.this,DialogSearch.class);
										startActivity(in);	
									}
									
								}
								
								if(Global.ClassName.equalsIgnoreCase("offers list")){
									// An empty offers_id list keeps the previous adapter, so old
									// rows stay visible.
									if(Global.offers_id.size()!=0){
								        adpater	=  new LazyAdapter(OffersScreenViewController.this,
								        		Global.offers_id);
								        my_list.setAdapter(adpater);	
									}	
								}
							}
							
							Global.hideSoftKeyboard(OffersScreenViewController.this, main);
					 		
						}catch (Exception e) {
						}

						super.handleMessage(msg);
					}
				}
		 }
	};
	
	private void createCancelProgressDialog(String title,String message,String cancel_text){
		
		// Built on this activity itself, unlike the map screen, which uses its parent.
		cancelDialog=new ProgressDialog(this);
		cancelDialog.setTitle(title);
		cancelDialog.setMessage(message);
		cancelDialog.setIcon(R.drawable.icon);
		cancelDialog.setButton(cancel_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancelDialog.dismiss();							
					cancelDialog.hide();
						}
					});
			cancelDialog.show();

					
				}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers);

		txt_search=(EditText)findViewById(R.id.txt_search);
		btn_search=(Button)findViewById(R.id.btn_search);
		my_list=(ListView)findViewById(R.id.list_offers);
		my_list.setCacheColorHint(Color.TRANSPARENT);
		my_list.setOnItemClickListener(this);
		main=(RelativeLayout)findViewById(R.id.relativeLayout1);

		txt_search.setBackgroundColor(Color.TRANSPARENT);
		btn_search.setBackgroundColor(Color.TRANSPARENT);

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only a previous successful check lets the search run; offline, the tap re-runs
				// the check, which on success starts a new offers fetch rather than the search.
				if(internet_connectivity.equalsIgnoreCase("on")){
				Log.d("clicked", "clicked");
				//to perform search 
				Global.ClassName="main simple search";
				Global.search_text=txt_search.getText().toString();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Intent in=new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				in.setClass(OffersScreenViewController.this,DialogSearch.class);
				startActivity(in);
				}else{
					CheckInternetConnectivity();	
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		try{
			
			Log.d("click", "click");
			// position indexes offers_id and offers_name in parallel, so both lists must line up
			// with the adapter's rows.
			String id_rest=Global.offers_id.get(position);
			Log.d("id", "id = "+id_rest);
			// An offer with an empty id cannot be opened and only shows a toast.
			if(id_rest.equalsIgnoreCase("")){
				Toast.makeText(OffersScreenViewController.this, "No offer id", Toast.LENGTH_SHORT).show();
			}else{
				// These Global values record where the user came from and which offer was chosen,
				// for the screens that follow.
				DialogSearch.open_option="from dialog";
				
				Global.on_back_from_detail="offers";
				Global.selected_resturant_id = Global.offers_id.get(position);
				Global.selected_resturant_name = Global.offers_name.get(position);

				Intent in=new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.setClass(OffersScreenViewController.this, TabBarViewController.class);
				startActivity(in);
			}	
		}catch (Exception e) {
		}
	}
}
