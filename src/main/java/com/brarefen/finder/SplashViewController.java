/*
 * Shows the splash screen and moves on to the tab bar once a network is present. Each resume
 * clears the search filter and the login caches and runs the connectivity check. When the check
 * finds a connection, it starts a thread that waits three seconds and then opens
 * TabBarViewController; without one, the app shows a toast and stays on the splash. Each resume
 * also registers a network-provider location listener that writes the user's coordinates and a map
 * link into Global.
 */
package com.brarefen.finder;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SplashViewController extends Activity {
	
	Runnable runnable;
	/**
	 * "on" or "off", set by CheckInternetConnectivity on each resume.
	 */
	static String internet_connectivity="";	
	RelativeLayout main_layout;
	
	@Override
    protected void onResume() {
    	
    super.onResume();
    
    Global.clearSearchFilter();
        
    CheckInternetConnectivity();
    
    // Clears the login flag and both caches, so login state is rebuilt after the splash.
    MainScreenViewController.login="";
    Global.offers_cache = "";
	Global.login_cache = "";
    
    Global.hideSoftKeyboard(SplashViewController.this, main_layout);
    
    get_user_location ();
    

    
	} // END ON RESUME
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
       
        
        main_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        
        
    } // END ON CREATE
    
    public void CheckInternetConnectivity(){
   	 
      	
  		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
  		if ( conMgr.getActiveNetworkInfo() != null
  		     && conMgr.getActiveNetworkInfo().isAvailable()
  		     && conMgr.getActiveNetworkInfo().isConnected() ) {
  			
  			  Log.v("msg", "Internet Connection Present");
  			  internet_connectivity="on";
  			  // The jump to the tabs is started only from the connected branch, so offline the
  			  // splash stays up.
  			  autoGo();
  			
  		} else {
  			
  			Log.v("msg", "Internet Connection Not Present");
  			internet_connectivity="off";
  			
  			Toast.makeText(getApplicationContext(),"Esta aplicación requiere una conexión a internet...",Toast.LENGTH_LONG).show();
  			
  			  
  		  }
  		  
  		  
  		}
    public void get_user_location () {

 	
  	   
  	    
 			Log.d("inside get gps","inside get gps");
 			
 		     // Each call registers a new listener.
 		     LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

 		       LocationListener locationListener = new LocationListener() {
 		           public void onLocationChanged(Location location) {
 		             
 		        	   Log.d("inside gps","inside gps");
 		        	  
 		        	   Global.user_longitude = location.getLongitude()+"";
 		        	   Global.user_latitude = location.getLatitude()+"";
 		        	// The link is map_link + latitude + "/lng/" + longitude. For example, latitude
 		        	// -33.4 and longitude -70.6 give map_link + "-33.4/lng/-70.6".
 		        	Global.user_location_link = Global.map_link+Global.user_latitude+"/lng/"+Global.user_longitude;
 		       		
 		       		Log.d("update link", ""+Global.user_location_link);
 		        	  
 		           }

 		           public void onStatusChanged(String provider, int status, Bundle extras) {}

 		           public void onProviderEnabled(String provider) {}

 		           public void onProviderDisabled(String provider) {
 		             
 		        	   Toast.makeText(getApplicationContext(),"GPS is disabled...",Toast.LENGTH_LONG).show();	   
 		           }
 		       };

 		      // A minimum time of 0 and a minimum distance of 0 ask for every update the provider
 		      // produces. The call needs location permission.
 		      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
     
	} // END GPS
    
    public void autoGo() {
    	
    	// The three-second wait runs on its own thread so the UI stays responsive. If the thread
    	// is interrupted, the trace is printed and no navigation happens.
    	final Runnable run = new Runnable() {
    		
            public void run() {
            	
            	try {
					Thread.sleep(3000);
					
					Log.d("here", "here");
					
					Intent in=new Intent();
					// With FLAG_ACTIVITY_CLEAR_TOP, an existing TabBarViewController in the task
					// is reused and the activities above it are closed.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.setClass(SplashViewController.this, TabBarViewController.class);
					startActivity(in);
					
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
            	
            	 
            } 
            };
            
            new Thread(run).start();
   }
      
}
