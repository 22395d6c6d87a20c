/*
 * Shows a map of places held in Global lists as red pins, plus the user's position as a blue pin,
 * with a search box that opens DialogSearch. On resume it either redraws from data already in
 * Global, when isReload is "from detail", or checks connectivity and starts a background
 * JsonParsing request built from the user's coordinates behind a cancelable progress dialog.
 * myViewUpdateHandler, on message 1, dismisses that dialog and rebuilds the overlays from
 * Global.map_* and the user coordinates. The static internet_chck flag keeps the last connectivity
 * result and decides what the search button does.
 */
package com.brarefen.finder;

import Parsing.Global;
import Parsing.JsonParsing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class MapController extends MapActivity  {

    private MapView mapView;

    int count=0;
    Context _con=null;
    JsonParsing my_parser;

    List<Overlay> mapOverlays = null;
    /**
     * Reassigned for every overlay built, so it holds whichever pin image, red or blue, was loaded
     * last.
     */
    public static Drawable drawable =null;
    CustomItemizedOverlay itemizedOverlay = null;
    OverlayItem overlayitem;

    EditText txt_search;
    Button btn_search;
    RelativeLayout main;
    /**
     * Only the value "from detail" (in any case) changes onResume; it is reset to empty after the
     * redraw, so the next resume fetches again.
     */
    public static String isReload="";
    public static String get_current_location_temp="";
    Runnable runnable;
    com.google.android.maps.MapController mapController;

    public static Context mContext;
    /**
     * Static, so the last check is shared by every instance; "on" lets the search button open
     * DialogSearch at once, and anything else makes it run the connectivity check instead.
     */
    static String internet_chck="";

    // Back key presses are swallowed on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press and its first auto-repeat are both consumed; repeats with a count of 2
        // or more fall through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 1) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map);

    // Static handle to the most recently created instance, readable from other classes.
    mContext=this;

     txt_search=(EditText)findViewById(R.id.txt_search);
    btn_search=(Button)findViewById(R.id.btn_search);
    main=(RelativeLayout)findViewById(R.id.relativeLayout1);

    txt_search.setBackgroundColor(Color.TRANSPARENT);
    btn_search.setBackgroundColor(Color.TRANSPARENT);

    btn_search.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Only a previous successful check lets the search run; offline, the tap re-runs
    			// CheckInternetConnectivity, which on success starts a new map fetch rather than
    			// the search.
    			if(internet_chck.equalsIgnoreCase("on")){
    			Log.d("clicked", "clicked");
    			//to perform search 
    			Global.ClassName="main simple search";
    			// The query reaches DialogSearch through Global together with the ClassName tag,
    			// not through intent extras.
    			Global.search_text=txt_search.getText().toString();
    			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    			Intent in=new Intent();
    			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				in.setClass(MapController.this,DialogSearch.class);
				startActivity(in);
    			}else{
    				CheckInternetConnectivity();	
    			}
    		}
    		});
    		
    mapView = (MapView) findViewById(R.id.map_view);
    mapView.setBuiltInZoomControls(true);
    mapView.setEnabled(true);
        
  }

  @Override
  protected void onResume() {
  	super.onResume();

  	// With no login stored, the fifth tab (index 4) of the shared tab host is disabled on every
  	// resume; nothing here enables it again.
  	if(MainScreenViewController.login.equalsIgnoreCase("")) {
        TabBarViewController.tabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);

    }
  	_con=this;
  	Global.clearSearchFilter();
  	Global.hideSoftKeyboard(this, main);
  	
  	// Coming back from a detail screen redraws the pins from the lists already held in Global,
  	// with no network request.
  	if (isReload.equalsIgnoreCase("from detail")){
  		// the pins are drawn anew, so the old ones go first
  		mapView.getOverlays().clear();
	  	// Each place gets its own overlay holding one item; map_latitude, map_longitude, map_name
	  	// and map_description are read at the same index as map_id, so they must be at least as
	  	// long.
	  	for(int a=0; a<Global.map_id.size(); a++){
            mapOverlays  = mapView.getOverlays();
            drawable = getResources().getDrawable(R.drawable.pin);
            itemizedOverlay = new CustomItemizedOverlay (drawable,getApplicationContext(),MapController.this);
            // Degrees become integer microdegrees: "12.5" times 1E6 gives 12500000. A non-numeric
            // string makes Float.parseFloat throw.
            GeoPoint point  = new GeoPoint((int)(Float.parseFloat(Global.map_latitude.get(a)) * 1E6f),(int)(Float.parseFloat(Global.map_longitude.get(a)) * 1E6f));
            // The snippet packs description and id with a "|" separator, for example "Open
            // late|42".
            OverlayItem overlayitem = new OverlayItem(point,""+Global.map_name.get(a),Global.map_description.get(a)+"|"+Global.map_id.get(a));
            itemizedOverlay.addOverlay(overlayitem);
            mapOverlays.add(itemizedOverlay);
            mapController = mapView.getController();
            // Every pin animates the map, but only the last animation and the user pin added below
            // decide the final view.
            mapController.animateTo(point);
            
        }
	  	
	  	// The user's position is added last as a blue pin, then centred at zoom 18.
	  	mapOverlays = mapView.getOverlays();
        drawable = getResources().getDrawable(R.drawable.pin_blue);
        itemizedOverlay = new CustomItemizedOverlay (drawable,getApplicationContext(),MapController.this);
        GeoPoint point  = new GeoPoint((int)(Float.parseFloat(Global.user_latitude) * 1E6f),(int)(Float.parseFloat(Global.user_longitude) * 1E6f));
        OverlayItem overlayitem = new OverlayItem(point,"current location","");
        itemizedOverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedOverlay);
        mapController = mapView.getController();
        mapController.animateTo(point);
        mapController.setZoom(18);
        mapView.invalidate();
	  	isReload="";
	  	
  	}else{
  		// Any other resume fetches fresh data, or reports that there is no connection.
  		CheckInternetConnectivity();
  	}
  }
  
  @Override
  protected boolean isRouteDisplayed() {
  	return false;
  }

/**************************************************************************************************************************/

  ProgressDialog cancelDialog=null;
  /**
   * Runs on the thread that created it, so the overlays can be changed here; messages other than 1
   * go straight to the base handler.
   */
  public  Handler myViewUpdateHandler = new Handler(){
		 public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
				{
				   // cancelDialog must already exist; CheckInternetConnectivity creates it right
				   // after starting the worker thread.
				   cancelDialog.dismiss();							
					cancelDialog.hide();
			 try
					{
				 // Old overlays are cleared for both outcomes, so a failed request leaves only the
				 // user pin.
				 mapView.getOverlays().clear();
				 
				// A json_return of "error" marks a failed request; any other value is treated as a
				// result with the map_* lists filled.
				if(!Global.json_return.equalsIgnoreCase("error")){
					
			               for(int a=0; a<Global.map_id.size(); a++){
			                  mapOverlays  = mapView.getOverlays();
			                  drawable = getResources().getDrawable(R.drawable.pin);
			                  itemizedOverlay = new CustomItemizedOverlay (drawable,getApplicationContext(),MapController.this);
			                  GeoPoint point  = new GeoPoint((int)(Float.parseFloat(Global.map_latitude.get(a)) * 1E6f),(int)(Float.parseFloat(Global.map_longitude.get(a)) * 1E6f));
			                  OverlayItem overlayitem = new OverlayItem(point,""+Global.map_name.get(a),Global.map_description.get(a)+"|"+Global.map_id.get(a));
			                  itemizedOverlay.addOverlay(overlayitem);
			                  mapOverlays.add(itemizedOverlay);
			                  mapController = mapView.getController();
			                  mapController.animateTo(point);
			                  
			              }
			               
			               	mapOverlays = mapView.getOverlays();
			                drawable = getResources().getDrawable(R.drawable.pin_blue);
			                itemizedOverlay = new CustomItemizedOverlay (drawable,getApplicationContext(),MapController.this);
			                GeoPoint point  = new GeoPoint((int)(Float.parseFloat(Global.user_latitude) * 1E6f),(int)(Float.parseFloat(Global.user_longitude) * 1E6f));
			                OverlayItem overlayitem = new OverlayItem(point,"current location","");
			                itemizedOverlay.addOverlay(overlayitem);
			                mapOverlays.add(itemizedOverlay);
			                mapController = mapView.getController();
			                mapController.animateTo(point);
			                mapController.setZoom(18);
			                mapView.invalidate();
			                Log.d("total locations",""+Global.map_id.size());
			                
				}else{
					
					// Cleared so that the error is shown once and the next response is judged on
					// its own.
					Global.json_return="";
					Toast.makeText(_con, "servidor da Down", Toast.LENGTH_SHORT).show();
					
					mapOverlays = mapView.getOverlays();
	                drawable = getResources().getDrawable(R.drawable.pin_blue);
	                itemizedOverlay = new CustomItemizedOverlay (drawable,getApplicationContext(),MapController.this);
	                GeoPoint point  = new GeoPoint((int)(Float.parseFloat(Global.user_latitude) * 1E6f),(int)(Float.parseFloat(Global.user_longitude) * 1E6f));
	                OverlayItem overlayitem = new OverlayItem(point,"current location","");
	                itemizedOverlay.addOverlay(overlayitem);
	                mapOverlays.add(itemizedOverlay);
	                mapController = mapView.getController();
	                mapController.animateTo(point);
	                mapController.setZoom(18);
	                mapView.invalidate();
				}
				
				Global.hideSoftKeyboard(MapController.this, main);
				
				
	                      
			} catch (Exception e) {
			}

				}

				}
			super.handleMessage(msg);
			
		}
	};
	

		
private void createCancelProgressDialog(String title,String message,String cancel_text){
		
	// The dialog is built on the activity returned by getParent(), not on this one.
	cancelDialog=new ProgressDialog(getParent());
	cancelDialog.setTitle(title);
	cancelDialog.setMessage(message);
	cancelDialog.setIcon(R.drawable.icon);
	// Cancel only closes the dialog; the worker thread keeps running, and a later message 1 still
	// redraws the map.
	cancelDialog.setButton(cancel_text, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
			cancelDialog.dismiss();							
			cancelDialog.hide();
				}
			});
	cancelDialog.show();

			
		}

	public void CheckInternetConnectivity(){
		ConnectivityManager connectivityManager = 
		             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		 

		   // A network counts only when info exists and it is both available and connected.
		   if(( activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected())){
			   Log.v("msg", "Internet Connection Present");
		       
			   internet_chck="on";
			   count=0;
			   
			   Log.d("update link", "update link = "+Global.user_location_link);
			   
			   // A new parser is made for each check and bound to this activity.
			   my_parser=new JsonParsing(MapController.this);
			   runnable = new Runnable() {
	 					
				
	 					@Override
	 					public void run() {
	 						// The URL is rebuilt on the worker thread from the current
	 						// coordinates; latitude "10" and longitude "20" give map_link followed
	 						// by "10/lng/20".
	 						Global.user_location_link=Global.map_link+Global.user_latitude+"/lng/"+Global.user_longitude;
	 						my_parser.get_map_details(Global.user_location_link);
	 					}
	 				};
	 				
	 				// The request runs off the UI thread; the handler later reads its results from
	 				// Global.
	 				Thread thread =  new Thread(null, runnable, "thread");
	 		        thread.start();
	 		        
	 		      createCancelProgressDialog("Por favor espere...", "Obteniendo información", Global.Cancel_dialog_buton_text);
	 		    
		   }else{
			   Log.v("msg", "Internet Connection Not Present");
		       
		       // Marking "off" leaves the map as it is and makes the next search tap check again.
		       internet_chck="off";
		       
		       Toast.makeText(getApplicationContext(), "No internet connection...", Toast.LENGTH_LONG).show();
		   }
		}
}
