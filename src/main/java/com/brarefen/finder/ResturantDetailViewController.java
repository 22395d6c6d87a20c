/*
 * Shows one restaurant's details in a map-capable screen with five tabs: general info in a
 * WebView, a map pin, deals and reviews in a list, and photos in a grid, all keyed by the selected
 * id held in Global. Each tab button switches which view is visible, records itself in the static
 * btn_id, and then either renders at once from the Global lists when its cache flag equals "load"
 * or starts a background JsonParsing fetch behind a cancelable progress dialog. Case 1 of
 * myViewUpdateHandler closes that dialog and calls the loader that matches btn_id, so btn_id must
 * be set before a fetch starts. onResume resets the cache flags unless
 * FullImageViewController.reload_tag is "no", checks connectivity, and fetches the general detail
 * whenever a connection is present.
 */
package com.brarefen.finder;

import Adapter.ImageAdapter;
import Adapter.LazyAdapter;

import Parsing.Global;
import Parsing.JsonParsing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Extends MapActivity so the MapView in the layout can run; that base class requires the
 * isRouteDisplayed override further down.
 */
public class ResturantDetailViewController extends MapActivity 
{
	/**
	 * Static tab marker shared by every instance: "1" general, "2" location, "3" deals, "4"
	 * reviews, "5" photos. The handler, onDestroy and the empty-data branches of the loaders read
	 * it to decide which view to fill or detach.
	 */
	public static String btn_id = "1";
	Runnable runnable;
	JsonParsing my_parser;
	private MapView my_map;	
	MapController mapController;
	/**
	 * Set to "on" or "off" only by CheckInternetConnectivity. The search button launches a search
	 * only while it is "on".
	 */
	static String internet_chck = "";
	Button btn_general,btn_location,btn_deals,btn_reviews,btn_photos,btn_close,btn_search;
	
	WebView my_web ;
	EditText txt_search;
	Context _con;
	TextView txt_heading;
	TextView txt_error;
	/**
	 * Taken from the map in loadMap; each loadMap call appends one more DetailItemizedOverlay to
	 * this list.
	 */
	List<Overlay> mapOverlays = null;
	
	DetailItemizedOverlay itemizedOverlay = null;
	public static Drawable drawable = null;
	LazyAdapter adapter;
	RelativeLayout main;
	ImageAdapter my_image_adapter;
	GridView my_image_grid;
	ListView my_list;
	
	//KEY DOWN OVERRIDDEN METHOD
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consumes the first BACK press (repeat count 0), so the hardware key does not finish this
		// screen; repeated BACK events and all other keys go to the default handling. The close
		// button calls onBackPressed directly, which does not pass through here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {return true;}else{ return super.onKeyDown(keyCode, event);}
	}
	@Override
	protected void onResume(){
		super.onResume();
	
		// When MainScreenViewController.login is empty, the tab at index 4 of the shared tab host
		// is disabled each time this screen resumes.
		if(MainScreenViewController.login.equalsIgnoreCase(""))
		{
			
			TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);
		}
		
		// Marks this screen as the current one in Global and clears any search filter before data
		// is reloaded.
		Global.ClassName="current detail";
		Global.clearSearchFilter();
		// Unless FullImageViewController.reload_tag equals "no", all four cache flags are cleared,
		// so every tab fetches again on its next click. With "no", returning from a full image
		// keeps the loaded data and the tabs render straight from the Global lists.
		if(!FullImageViewController.reload_tag.equalsIgnoreCase("no"))
		{
			//--------------RESET CACHE FLAGS-------------
			Global.resturant_detail_cache ="";
			Global.current_deal_cache = "";
			Global.current_review_cache = "";
			Global.current_photo_cache = "";
			
		}
		// Hides the keyboard against the root layout, because resuming can leave it open from the
		// search field.
		Global.hideSoftKeyboard(this, main);
		
		// A value of "from dialog" is only consumed here by resetting it; it has no other effect
		// on this screen.
		if(DialogSearch.open_option.equalsIgnoreCase("from dialog"))
		{
			DialogSearch.open_option = "";
		}
		
	
		//---******CHECK INTERNET CONNECTION ************
		  CheckInternetConnectivity();
		
	}
	/**
	 * Fetches the general detail only when there is an active network that is both available and
	 * connected. Any other state, including having no active network at all, sets internet_chck to
	 * "off" and shows a toast, and starts no fetch.
	 */
	public void CheckInternetConnectivity()
	{
		 ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        
	        // getActiveNetworkInfo returns null when no network is active, so that case gets its
	        // own off branch.
	        if (manager.getActiveNetworkInfo() != null) {

	            if (manager.getActiveNetworkInfo().isAvailable()
	                    && manager.getActiveNetworkInfo().isConnected()) {
	                Log.v("msg", "Internet Connection Present");
	                internet_chck = "on";
	                // A new parser is built for each fetch with this activity, so the fetch works
	                // on the current screen.
	                my_parser = new JsonParsing(ResturantDetailViewController.this);
	                
	    			runnable = new Runnable()
		 			{       
			 		   @Override 
			 		   public void run() 
			 		   {
			 			   // The restaurant id is appended to the base detail link; the trailing +
			 			   // "" forces the whole expression to a String.
			 			   String link =  Global.detail_resturant_link + Global.selected_resturant_id + "";
			 			   my_parser.get_resturant_detail(link);
			 		   } 
		 		    };	
		 		    // The request runs on a plain background thread so the UI thread stays free;
		 		    // its result is shown later through myViewUpdateHandler, not here.
		 		    Thread thread =  new Thread(null, runnable, "thread");
		 		    thread.start();
		 		   	
		 		   // The dialog is shown right after the thread starts and stays up until case 1
		 		   // of the handler or its own button dismisses it.
		 		   createCancelProgressDialog("Por favor espere...",
  						"Obteniendo información", Global.Cancel_dialog_buton_text);
		 		  	
		 		    
	            } else {
	                Log.v("msg", "Internet Connection Not Present");
	                internet_chck = "off";
	                Toast.makeText(getApplicationContext(), "No internet connection...", Toast.LENGTH_LONG).show();
	                
	            }
	        } else {
	        	 Log.v("msg", "Internet Connection Not Present");
	        	 internet_chck = "off";
	 	        Toast.makeText(getApplicationContext(), "No internet connection...", Toast.LENGTH_LONG).show();
	        }
	}
	//ON CREATE
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resturant_detail);
       
        
        _con = this;
        
        txt_search = (EditText)findViewById(R.id.txt_search);
        txt_search.setBackgroundColor(Color.TRANSPARENT);
        
        my_image_grid = (GridView)findViewById(R.id.gridView1);
        
        btn_general = (Button)findViewById(R.id.btn_general);
        btn_location = (Button)findViewById(R.id.btn_location);
        btn_deals = (Button)findViewById(R.id.btn_deals);
        btn_reviews = (Button)findViewById(R.id.btn_reviews);
        btn_photos = (Button)findViewById(R.id.btn_photos);
        
        btn_search = (Button)findViewById(R.id.btn_search);
        btn_search.setBackgroundColor(Color.TRANSPARENT);

        
        txt_heading = (TextView)findViewById(R.id.txt_rest_detail_heading);
        txt_heading.setText("");
        
        txt_error = (TextView)findViewById(R.id.txt_rest_detail_error);
        // INVISIBLE rather than GONE keeps the error text's space in the layout, so the other
        // views do not shift when it is shown.
        txt_error.setVisibility(View.INVISIBLE);

        main = (RelativeLayout)findViewById(R.id.relativeLayout1);
        
        my_web = (WebView)findViewById(R.id.web_resturant_detail);
        my_web.setBackgroundColor(Color.TRANSPARENT);
        // On creation only the WebView is visible and the general button is highlighted, which
        // matches btn_id being reset to "1" below.
        my_web.setVisibility(View.VISIBLE);
        
        btn_general.setBackgroundResource(R.drawable.general_btn_hover);
        
        
			// These listeners run only after onCreate has returned, so my_list and my_map, which
			// are assigned further down, are already set when a click arrives.
			btn_general.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try 
					{
						Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
						
						btn_id = "1";
						btn_general.setBackgroundResource(R.drawable.general_btn_hover);
				        btn_location.setBackgroundResource(R.drawable.btn_location);
				        btn_deals.setBackgroundResource(R.drawable.btn_deal);
				        btn_reviews.setBackgroundResource(R.drawable.btn_reviews);
				        btn_photos.setBackgroundResource(R.drawable.btn_photo);
				        
				        // Exactly one of the list, WebView, map and grid is made visible for each
				        // tab; the general tab shows the WebView.
				        my_list.setVisibility(View.GONE);
	        		 	my_web.setVisibility(View.VISIBLE);
	        		 	my_map.setVisibility(View.GONE);
	        		 	my_image_grid.setVisibility(View.GONE);
	        		 	
	        		 	txt_error.setVisibility(View.INVISIBLE);
	        		 	
	        		 	// "load" means the general detail lists are already filled, so the page is
	        		 	// rebuilt without a network call; otherwise the detail is fetched and
	        		 	// LoadGenral runs from the handler because btn_id is now "1".
	        		 	if(Global.resturant_detail_cache.equalsIgnoreCase("load"))
	        		 	{
	        		 		LoadGenral();
	        		 	}
	        		 	else
	        		 	{
	        		 		my_parser = new JsonParsing(ResturantDetailViewController.this);
	        				
	        				runnable = new Runnable()
	         	  			{       
	           			 		   @Override 
	           			 		   public void run() 
	           			 		   {
	           			 			   String link =  Global.detail_resturant_link + Global.selected_resturant_id + "";
	           			 			   my_parser.get_resturant_detail(link);
	           			 		   } 
	           		 		    };	
	           		 		    Thread thread =  new Thread(null, runnable, "thread");
	           		 		    thread.start();
	           		 		   	
	           		 		   createCancelProgressDialog("Por favor espere...",
   	        						"Obteniendo información", Global.Cancel_dialog_buton_text);
	        		 	}
		        		
					} 
					catch (Exception e) {
					}
				}
			});
			
			// The location tab never fetches; it pins the first latitude and longitude already
			// stored by an earlier general fetch.
			btn_location.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try
					{
					Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
					txt_error.setVisibility(View.INVISIBLE);
					btn_id = "2";
					btn_general.setBackgroundResource(R.drawable.btn_genral);
			        btn_location.setBackgroundResource(R.drawable.location_btn_hover);
			        btn_deals.setBackgroundResource(R.drawable.btn_deal);
			        btn_reviews.setBackgroundResource(R.drawable.btn_reviews);
			        btn_photos.setBackgroundResource(R.drawable.btn_photo);
			         
			        my_list.setVisibility(View.GONE);
        		 	my_web.setVisibility(View.GONE);
        		 	my_map.setVisibility(View.VISIBLE);
        		 	my_image_grid.setVisibility(View.GONE);
					
        		 	// If the coordinate lists are empty or hold text that is not a number, loadMap
        		 	// throws and the catch below swallows it, leaving the map visible with no pin.
        		 	loadMap();
        		 	
        		 	
					
					}
					catch (Exception e) {
					}
					
				}
			});
			
			
			// btn_id becomes "3" before the fetch starts, so the handler's case 1 routes the
			// result to LoadDeals.
			btn_deals.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
					Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
					txt_error.setVisibility(View.INVISIBLE);
					btn_id = "3";
					btn_general.setBackgroundResource(R.drawable.btn_genral);
			        btn_location.setBackgroundResource(R.drawable.btn_location);
			        btn_deals.setBackgroundResource(R.drawable.deals_btn_hover);
			        btn_reviews.setBackgroundResource(R.drawable.btn_reviews);
			        btn_photos.setBackgroundResource(R.drawable.btn_photo);
			         
			        my_list.setVisibility(View.VISIBLE);
        		 	my_web.setVisibility(View.GONE);
        		 	my_map.setVisibility(View.GONE);
        		 	my_image_grid.setVisibility(View.GONE);
					
        		 	if(Global.current_deal_cache.equalsIgnoreCase("load"))
	       		 	{
        		 		LoadDeals();
	       		 	}
	       		 	else
	       		 	{
		        		my_parser = new JsonParsing(ResturantDetailViewController.this);
	   				
	   					runnable = new Runnable()
	    	  			{       
	      			 		   @Override 
	      			 		   public void run() 
	      			 		   {
	      			 			   // The deals link is built by appending the selected restaurant
	      			 			   // id to a fixed path.
	      			 			   String link =  "http://www.dining-guide.example/restaurant/dealsdetailsjson/id/" + Global.selected_resturant_id;
	      			 			   my_parser.get_current_resturant_deals(link);
	      			 		   } 
	      		 		    };	
	      		 		    Thread thread =  new Thread(null, runnable, "thread");
	      		 		    thread.start();
	      		 		   	
	      		 		   createCancelProgressDialog("Por favor espere...",
 	        						"Obteniendo información", Global.Cancel_dialog_buton_text);
	       		 	}
		        		
					}
					catch (Exception e) {
					}
				}
			});
			
			// Same flow as the deals tab, keyed on the review cache flag; btn_id "4" routes the
			// fetch result to LoadReviews.
			btn_reviews.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try
					{
					Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
					txt_error.setVisibility(View.INVISIBLE);
					btn_id = "4";
					btn_general.setBackgroundResource(R.drawable.btn_genral);
			        btn_location.setBackgroundResource(R.drawable.btn_location);
			        btn_deals.setBackgroundResource(R.drawable.btn_deal);
			        btn_reviews.setBackgroundResource(R.drawable.reviews_btn_hover);
			        btn_photos.setBackgroundResource(R.drawable.btn_photo);
			         
			        my_list.setVisibility(View.VISIBLE);
        		 	my_web.setVisibility(View.GONE);
        		 	my_map.setVisibility(View.GONE);
        		 	my_image_grid.setVisibility(View.GONE);
					
        		 	if(Global.current_review_cache.equalsIgnoreCase("load"))
	       		 	{
        		 		LoadReviews();
	       		 	}
	       		 	else
	       		 	{
		        		my_parser = new JsonParsing(ResturantDetailViewController.this);
	   				
	   					runnable = new Runnable()
	    	  			{       
	      			 		   @Override 
	      			 		   public void run() 
	      			 		   {
	      			 			   String link =  "http://www.dining-guide.example/restaurant/commentsdetailsjson/id/" + Global.selected_resturant_id;
	      			 			   my_parser.get_current_resturant_review(link);
	      			 		   } 
	      		 		    };	
	      		 		    Thread thread =  new Thread(null, runnable, "thread");
	      		 		    thread.start();
	      		 		   	
	      		 		   createCancelProgressDialog("Por favor espere...",
	        						"Obteniendo información", Global.Cancel_dialog_buton_text);
	       		 	}
		        		
					}
					catch (Exception e) {
					}
				}
			});
			
			// Photos tab: shows the grid, hides the keyboard after the views switch, and either
			// renders the cached thumbnails or fetches them, with btn_id "5" routing the result to
			// LoadPhotos.
			btn_photos.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try
					{
					
					txt_error.setVisibility(View.INVISIBLE);
					btn_id = "5";
					btn_general.setBackgroundResource(R.drawable.btn_genral);
			        btn_location.setBackgroundResource(R.drawable.btn_location);
			        btn_deals.setBackgroundResource(R.drawable.btn_deal);
			        btn_reviews.setBackgroundResource(R.drawable.btn_reviews);
			        btn_photos.setBackgroundResource(R.drawable.photos_btn_hover);
			         
			        my_list.setVisibility(View.GONE);
        		 	my_web.setVisibility(View.GONE);
        		 	my_map.setVisibility(View.GONE);
        		 	my_image_grid.setVisibility(View.VISIBLE);
        		 	
        		 	Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
        		 	
        		 	
        		 
        		 	
					if(Global.current_photo_cache.equalsIgnoreCase("load"))
       		 		{
						
	        		 	LoadPhotos();
	       		 	}
	       		 	else
	       		 	{
	       		 	my_parser = new JsonParsing(ResturantDetailViewController.this);
  				
  					runnable = new Runnable()
   	  			{       
     			 		   @Override 
     			 		   public void run() 
     			 		   {
     			 			   String link =  "http://www.dining-guide.example/restaurant/imagesdetailsjson/id/" + Global.selected_resturant_id;
     			 			   my_parser.get_current_resturant_photo(link);
     			 		   } 
     		 		    };	
     		 		    Thread thread =  new Thread(null, runnable, "thread");
     		 		    thread.start();
     		 		   	
     		 		   createCancelProgressDialog("Por favor espere...",
    						"Obteniendo información", Global.Cancel_dialog_buton_text);
	       		 	}
		        		
					}
					catch (Exception e) {
					}
					
				}
			});
			
			// btn_id is static and keeps whatever tab an earlier instance left, so it is reset to
			// match the general tab highlighted above.
			btn_id = "1";
			
			// Copies the search text into Global and opens DialogSearch, but only after a
			// connectivity check has set internet_chck to "on".
			btn_search.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try 
					{
						
						if(internet_chck.equalsIgnoreCase("on"))
				         {
							Log.d("clicked", "clicked");
							
							Global.ClassName = "main simple search";
							Global.search_text = txt_search.getText().toString();
							
				         	// Forces the soft keyboard hidden for this window before the search
				         	// screen opens.
				         	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				         	
				         	Intent in = new Intent();
			         		// CLEAR_TOP makes an existing DialogSearch in the task come to the
			         		// front, closing the activities above it, rather than stacking a
			         		// second copy.
			         		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			         		in.setClass(ResturantDetailViewController.this, DialogSearch.class );
			         		startActivity(in);
			         		
				         }
				         else
				         {
				        	 // When offline, the check runs again; if a connection is now present,
				        	 // that check also starts a general-detail fetch and shows its dialog,
				        	 // and the user must tap search again to search.
				        	 CheckInternetConnectivity();
				         }
					} 
					catch (Exception e) {
					}
				}
			});
        
        
	       
	       
       //SETTING LISTVIEW
       my_list = (ListView) findViewById(R.id.list_detail_general);
       // A transparent cache color hint stops the list from drawing a solid color behind its rows
       // while scrolling over the screen background.
       my_list.setCacheColorHint(Color.TRANSPARENT);
       
       my_map = (MapView) findViewById(R.id.map_view);
       
       my_list.setVisibility(View.GONE);
       my_map.setVisibility(View.GONE);
       
       
       btn_close = (Button)findViewById(R.id.btn_detail_close);
       // Closing clears all four cache flags so the next restaurant opened fetches fresh data
       // rather than showing this one's lists.
       btn_close.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
			try
			{
				Global.current_photo_cache = "";
				Global.current_review_cache = "";
				Global.current_deal_cache = "";
				Global.resturant_detail_cache = "";
				
				// Called directly, so it is not blocked by the BACK handling in onKeyDown.
				onBackPressed();
			}
			catch (Exception e) {
			}
			
		}
	});
      
    }
    @Override
    protected boolean isRouteDisplayed() 
    {
        // No route is drawn on the map, which this MapActivity override reports.
        return false;
    }
    
    @Override
	public void onDestroy()
	{
		try
		{
        	// Detaches the adapter of whichever list or grid the active tab filled, so the view
        	// drops its reference to the adapter before the activity goes.
        	if(btn_id.equalsIgnoreCase("3"))
			 {
        		my_list.setAdapter(null);
			 }
                 if(btn_id.equalsIgnoreCase("4"))
            	 {
                	 	my_list.setAdapter(null);
                } 	

            	 if(btn_id.equalsIgnoreCase("5"))
            	 {
            		 my_image_grid.setAdapter(null);
            	 }	   
            	
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}
    /**
     * Pins the restaurant on the map using index 0 of the Global latitude and longitude lists,
     * then centers and zooms on it.
     */
    public void loadMap()
    {
    	mapOverlays = my_map.getOverlays();
   		drawable = this.getResources().getDrawable(R.drawable.pin_blue);
   		itemizedOverlay = new DetailItemizedOverlay(drawable, getApplicationContext(),this);
   		
   		// GeoPoint takes integer microdegrees, so each parsed degree value is multiplied by one
   		// million: a latitude of "12.5" becomes 12500000. Float parsing can round values with many
   		// decimal digits slightly.
   		GeoPoint point = new GeoPoint(
   										(int)(Float.parseFloat(Global.resturant_detail_latitude.get(0)) * 1E6F),
   										(int)(Float.parseFloat(Global.resturant_detail_longitude.get(0)) * 1E6F));
   		
   		OverlayItem overlayitem = new OverlayItem(point,
   									"current location",
   									"");
   		
   	
   		// Each call adds a new overlay to the map's list and never removes the old one, so tapping
   		// the location tab again stacks another pin layer.
   		itemizedOverlay.addOverlay(overlayitem);
   		mapOverlays.add(itemizedOverlay);
   		mapController = my_map.getController();
   		mapController.animateTo(point);
   		// Zoom level 18 is a close street-level view around the pin.
   		mapController.setZoom(18); 
   		
   		my_map.invalidate();
    }
    
  //----*****************CREATE CANCEL PROGRESS DIALOG*******************------
	ProgressDialog cancelDialog = null;
	/**
	 * Builds the progress dialog on the parent activity's context, so it attaches to the hosting
	 * window. It is stored in the shared cancelDialog field, which the handler later dismisses.
	 */
	private void createCancelProgressDialog(String title, String message,String Button_text)
	{
		cancelDialog = new ProgressDialog(this.getParent());
		cancelDialog.setTitle(title);
		cancelDialog.setMessage(message);
		cancelDialog.setIcon(R.drawable.icon);
		// The button toggles the soft keyboard and closes the dialog, but the background thread
		// keeps running, so a later case 1 still renders the result.
		cancelDialog.setButton(Button_text, new DialogInterface.OnClickListener() {
	        
			public void onClick(DialogInterface dialog, int which) {
				
				InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
		           imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				 }
			
				cancelDialog.dismiss();
				cancelDialog.hide();
			}
		});
		cancelDialog.show();
	}
    
    
  //-----------HANDLER--------------------------------------------
	public Handler myViewUpdateHandler = new Handler()
	  {
	 		 public void handleMessage(Message msg)
	 		 {
	 			 switch (msg.what)
	 			 {
	 				 // Only what == 1 is handled: close the dialog, then either report a server
	 				 // error or render the tab named by btn_id; any other message is ignored.
	 				 case 1:
	 					 					Log.d("response ", "response finish request");
	 					 					cancelDialog.dismiss();
	 					 					cancelDialog.hide();
	 					 	
	 					 	try 
	 					 	{
										 // "error" in json_return is cleared so it is not reported
										 // again by the next message; any other value counts as
										 // success.
										 if(Global.json_return.equalsIgnoreCase("error"))
										{
											Global.json_return = "";
											Toast.makeText(_con, "servidor da Down", Toast.LENGTH_SHORT).show();
										}
							else
							{
								 txt_heading.setText(Global.selected_resturant_name);
									try 
									{
										 // There is no branch for "2", because the location tab
										 // renders on click from data already stored.
										 if(btn_id.equalsIgnoreCase("1"))
											{
												LoadGenral();
											}
											if(btn_id.equalsIgnoreCase("3"))
									 		{
												LoadDeals();
									 		}
											if(btn_id.equalsIgnoreCase("5"))
									 		{
												LoadPhotos();
									 		}
											if(btn_id.equalsIgnoreCase("4"))
									 		{
												LoadReviews();
									 		}
											
									} 
									catch (Exception e) 
									{
									}
								
							}
	 					 	
	 					 		Global.hideSoftKeyboard(ResturantDetailViewController.this, main);
	 					 		
	 					 	} catch (Exception e) {
	 					 	}
	 			 
	 					 	super.handleMessage(msg);
	 					 
	 					 	break;
	 			 }
	 		 }
	  };
	  
	  
	//***********LOADER OF PHOTOS GRIDVIEW ***********************************
			public void LoadPhotos()
			{
				// An empty thumbnail list detaches the adapter of the active view and shows the
				// error text instead of an empty grid.
				if(Global.current_photo_thumbnail.size()==0)
				{
					if(btn_id.equalsIgnoreCase("3"))
					 {
						my_list.setAdapter(null);
					 }
		             if(btn_id.equalsIgnoreCase("4"))
		        	 {
		            	 	my_list.setAdapter(null);
		            } 	
	
		        	 if(btn_id.equalsIgnoreCase("5"))
		        	 {
		        		 my_image_grid.setAdapter(null);
		        	 }	   
		        	
					txt_error.setVisibility(View.VISIBLE);
					txt_error.setText("No hay fotos");
					
				}
				else
				{
					// Thumbnails feed the grid; the parent activity is passed along with this
					// screen's context.
					my_image_grid.setAdapter(new ImageAdapter(_con,Global.current_photo_thumbnail, getParent()));
					my_image_grid.setOnItemClickListener(new OnItemClickListener() 
			           {
			  			 @Override
			  			 public void onItemClick(AdapterView<?> parent, View v,final int position, long id) 
			  			  { 
			  
			  				
			  				// The tapped position indexes current_photo_image, so that list must
			  				// stay in the same order and length as the thumbnails shown in the
			  				// grid.
			  				FullImageViewController.img_link = Global.pre_link + Global.current_photo_image.get(position);
			  				
			  			  		
			  			  		Intent in = new Intent();
			  			  		
			  			  		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  			  		in.setClass(getParent(), FullImageViewController.class);
			  			  		
			  			  		startActivity(in);
			  			  }
			  		 });
				}
				
			}
			
			//***********LAYZ LOADER OF REVIEWS LISTVIEW ***********************************
			public void LoadReviews()
			{
				// Reviews count as empty when current_review_stars has no entries; the list is
				// then detached and the error text shown.
				if(Global.current_review_stars.size()==0)
				{
					if(btn_id.equalsIgnoreCase("3"))
					 {
						my_list.setAdapter(null);
					 }
		             if(btn_id.equalsIgnoreCase("4"))
		        	 {
		            	 	my_list.setAdapter(null);
		            } 	
	
		        	 if(btn_id.equalsIgnoreCase("5"))
		        	 {
		        		 my_image_grid.setAdapter(null);
		        	 }	   
		        	
					txt_error.setVisibility(View.VISIBLE);
					txt_error.setText("No hay comentarios");
					
				}
				else
				{
					 // LazyAdapter gets the star list as its data, so the row count follows that
					 // list's size.
					 adapter=new LazyAdapter(getParent(), Global.current_review_stars);
			         my_list.setAdapter(adapter);
				}
			}
			
			//***********LAYZ LOADER OF DEALS LISTVIEW ***********************************
			public void LoadDeals()
			{
				// Deals are judged empty by current_deal_date alone; the same detach-and-message
				// path runs as for reviews.
				if(Global.current_deal_date.size()==0)
				{
					if(btn_id.equalsIgnoreCase("3"))
					 {
						my_list.setAdapter(null);
					 }
		             if(btn_id.equalsIgnoreCase("4"))
		        	 {
		            	 	my_list.setAdapter(null);
		            } 	
	
		        	 if(btn_id.equalsIgnoreCase("5"))
		        	 {
		        		 my_image_grid.setAdapter(null);
		        	 }	   
		        	
					txt_error.setVisibility(View.VISIBLE);
					txt_error.setText("No hay ofertas");
					
				}
				else
				{
					 // The deal rows are driven by the date list, so their count equals its size.
					 adapter=new LazyAdapter(getParent(), Global.current_deal_date);
			         my_list.setAdapter(adapter);
				}
			}
			
			
			//----------SETTING WEVIEW --------------------------
			public void LoadGenral()
			{
				//HTML INFORMATION
						 String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
						 
						 my_web.setWebViewClient(new InternalWebViewClient());
						        			   
						String meta = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\"/>";
			        	
						// The page is built from index 0 of each detail list; an empty list throws
						// IndexOutOfBoundsException, which the caller's catch swallows, leaving
						// the WebView unchanged. The phone appears as a tel: link that
						// InternalWebViewClient turns into a dialer intent.
						String loading_data = Global.resturant_detail_description.get(0) + "<html><body></br></br></br><b>Teléfono : </b><a href='tel:" + Global.resturant_detail_phone.get(0) +"'>" + Global.resturant_detail_phone.get(0) +"</a><b></br></br>Dirección : </b>" + Global.resturant_detail_address.get(0) + "<b></br></br>Especialidad : </b>" + Global.resturant_detail_cuisine.get(0) +"<b></br></br>Precio promedio : </b>$" + Global.resturant_detail_price.get(0)   +  "</body></html>";
			        	
								String html = header +  meta + loading_data ;

								Log.d("html", "" + html);
							
								
							//-------------REPLACE SPECIAL KEY CHARACTERLIKE '#','?','%'----------
							StringBuffer replacedBuf = new StringBuffer(html.length());
							for (char c: html.toCharArray()) {
									 switch (c) {
										case '#': 
											replacedBuf.append("%23");
										 break;
										case '?': 
											 replacedBuf.append("%3f");
										 break;
										case '\'': 
											 replacedBuf.append("%27");
										 break;
										 case '%': 
											 replacedBuf.append("%25");
										 break;
									default:
										 replacedBuf.append(c);
									}
				}
						// The encoding is set both on the settings and on the load call, so the
						// accented labels display correctly.
						my_web.getSettings().setDefaultTextEncodingName("utf-8");
		                my_web.loadData(replacedBuf.toString(), "text/html", "UTF-8");
						
				        
				        // Runs after the page has loaded, so an empty URL list throws only after
				        // the content is already on screen.
				        Log.d("url", Global.resturant_detail_url.get(0));
			}
			/**
			 * Routes every link tapped in the detail page: tel: links open the dialer, and any
			 * other link is dropped.
			 */
			private class InternalWebViewClient extends WebViewClient {

		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		               
		        	Log.d("tel number", ""+ url);
		        	

		        	try {
							//open tel
							if(url.indexOf("tel:") > -1){
								Log.d("inside if","inside if");
			
							    // ACTION_DIAL opens the dialer with the number filled in; the user
							    // still has to place the call.
							    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			
							}
							else{
								Log.d("inside else", "inside else");
				
							}
					} catch (Exception e) {
		
					}
					// Returning true for every URL means the WebView never navigates by itself, so
					// non-tel links do nothing.
					return true;
			
			}
			}
			  /**
			   * Shows JavaScript alerts as a native dialog that the user cannot cancel; the only
			   * way out is OK, which confirms the JsResult so the page's script can continue.
			   */
			  public class MyWebChromeClient extends WebChromeClient{
			    	
			    	  @Override
			          public boolean onJsAlert(WebView view, String url, String message, final 
			            JsResult jsResult)
			          {
			              new AlertDialog.Builder(view.getContext())
			              .setMessage(message)
			              .setPositiveButton(android.R.string.ok,
			                     new AlertDialog.OnClickListener()
			                     {
			                        public void onClick(DialogInterface dialog, int which)
			                        {jsResult.confirm();}
			                     })
			              .setCancelable(false)
			              .create()
			              .show();
			              
			              // Returning true tells the WebView that the alert has been handled, so
			              // it shows no dialog of its own.
			              return true;
			          };
			    }
}
