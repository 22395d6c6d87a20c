/*
 * Shows the saved user profile and offers logout and a simple search. On each resume it clears the
 * search filter and refreshes internet_chck. It then reads the "resturant finder login detail"
 * file and splits it on '|' into id, names, username, url and email. If
 * MainScreenViewController.login reads "login" the fields are shown; otherwise it opens
 * TabBarViewController and sets NoLogin. Logout writes "logout" to the login status file, clears
 * the login globals and switches to tab 0. Search passes the typed text through Global.search_text
 * to DialogSearch.
 */
package com.brarefen.finder;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SettingsViewController extends Activity {
	Button btn_search,btn_logout;
	EditText txt_search;
	
	/**
	 * Set by CheckInternetConnectivity() on each resume; the search opens only while this reads "on".
	 */
	static String internet_chck="";
	/**
	 * Filled by the parse in onResume. If the saved record has fewer fields, the missing ones keep
	 * their value from an earlier resume, or stay null.
	 */
	String id,username, fname, lname, url,email;
	/**
	 * Set to "ceate user" when onResume finds no login and sends the user back to
	 * TabBarViewController.
	 */
	public static String NoLogin="";	
	TextView txt_first_name,txt_user_id,txt_email,txt_url;
	
		
	RelativeLayout main;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        txt_user_id = (TextView) findViewById(R.id.txt_user_id);
        txt_first_name = (TextView) findViewById(R.id.txt_first_name);
        txt_url = (TextView) findViewById(R.id.txt_url);
        txt_email = (TextView) findViewById(R.id.txt_email);
        
        btn_logout = (Button) findViewById(R.id.btn_logout);
        
        // Failures while writing the logout status are swallowed.
        btn_logout.setOnClickListener(new View.OnClickListener() {
        	  public void onClick (View v) {
        		  
        		  try {
        			  WriteIDS(getApplicationContext(),"resturant finder login status","logout");
  				} catch (Exception e) {}
        		  
        	  }
          });
		
        
        main = (RelativeLayout)findViewById(R.id.relativeLayout1);
        
        btn_search = (Button)findViewById(R.id.btn_search); 
	    txt_search = (EditText) findViewById(R.id.txt_search);
	    
	  //background hided
        txt_search.setBackgroundColor(Color.TRANSPARENT);
	    btn_search.setBackgroundColor(Color.TRANSPARENT);
	    
	    btn_search.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick (View v) {
	    		  
	    		// The flag reflects the last resume or the last failed tap. When it is not "on",
	    		// the check runs again, so a later tap can go ahead once the network is back.
	    		if(internet_chck.equalsIgnoreCase("on")){	  
	    		  Log.d("clicked", "clicked");
	    		  Global.ClassName = "main simple search";
	    		  // DialogSearch receives the query through this static, not through the intent.
	    		  Global.search_text = txt_search.getText().toString();  
	    		  
	    		  // Hides the keyboard for this window before the dialog opens.
	    		  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	    		  
	    		  Intent in=new Intent();
	    		  in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		  in.setClass(SettingsViewController.this, DialogSearch.class);
	    		  startActivity(in);  
	    		  
	    		}else{
	    			
	    			CheckInternetConnectivity();
	    		}
	    		  
	    		  
	    	  }
	    	   
	    	});
	    
    }
    
    public void CheckInternetConnectivity(){
		 
     	
 		// The flag becomes "on" only when network info exists and is both available and connected.
 		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
 		if ( conMgr.getActiveNetworkInfo() != null
 		     && conMgr.getActiveNetworkInfo().isAvailable()
 		     && conMgr.getActiveNetworkInfo().isConnected() ) {
 			
 			  Log.v("msg", "Internet Connection Present");
 			  internet_chck="on";
 			
 		} else {
 			
 			Log.v("msg", "Internet Connection Not Present");
 			internet_chck="off";
 			
 			Toast.makeText(getApplicationContext(),"No internet connection...",Toast.LENGTH_LONG).show();
 			
 			  
 		  }
 		  
 		  
 		}
    @Override
    protected void onResume() {
    	
    super.onResume();   
      
    // Each return to this screen starts with an empty search filter.
    Global.clearSearchFilter();
    	 Global.hideSoftKeyboard(SettingsViewController.this, main);
    	 CheckInternetConnectivity();
	try {
		
    	//from here we are reading these information's and now we will show to user...
		String temp = ReadIds(this,"resturant finder login detail");
		// no saved login detail reads as an empty one, so the check below still runs
		if (temp == null) {
			temp = "";
		}
		
		Log.d("temp", temp);
		// count is the number of '|' seen so far, and next_start is the index just after the
		// previous one. For example, "7|a|b|c|d|e|" gives id "7", then "a", "b", "c", "d" and, at
		// the sixth '|' (index 11), email = substring(10, 11) = "e".
		int count=0,next_start = 0;
		char []data = temp.toCharArray();
		int len = data.length; 
		
		// fields are separated by '|': id|fname|lname|username|url|email|
		for ( int i = 0; i < len; i++ ) {
			

			
			if(data[i] == '|'){
				
				
				if (count == 0){
					
					 id = temp.substring(0, i);
					 
					 
					 Log.d("id", ""+id);
					 
					 next_start = i+1;
				}
				if (count == 1){
					
					
					fname = temp.substring(next_start, i);
					next_start = i+1;
					
					Log.d("fname", ""+fname);
				}
				if (count == 2){
					
					lname = temp.substring(next_start, i);
					next_start = i+1;
					
					Log.d("lname", ""+lname);
				}
				if (count == 3){
					
					
					username = temp.substring(next_start, i);
					next_start = i+1;
					
					Log.d("username", ""+username);
				}
				if (count == 4){
					
					
					url = temp.substring(next_start, i);
					next_start = i+1;
					
					Log.d("url", ""+url);
				}
				if (count == 5){
					
					
					// email is only set when a sixth '|' exists. Text after the last separator,
					// and any separators beyond the sixth, are ignored.
					email = temp.substring(next_start, i);
					
					Log.d("email", ""+email);
				}
				
				count++;
				
			}
			
		}
		
		

		 // The fields are shown only if another screen has set login to "login". Otherwise the
		 // user is sent back to the tab bar.
		 if(MainScreenViewController.login.equalsIgnoreCase("login")){
			 
			 txt_user_id.setText(username);
			 txt_first_name.setText(fname);
			 txt_email.setText(email);
		     txt_url.setText(url);
		     
		 }else{
		Intent in=new Intent();
   		 in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		 in.setClass(this, TabBarViewController.class);
   	     startActivity(in);
   	     
   	  NoLogin="ceate user";
		 }
	} catch (Exception e) {}   
    } // on resume end
    
    
    
    
    /**
     * Reads the file as characters in the charset WriteIDS wrote it in. A
     * missing file returns null with a toast. An IOException returns whatever was read before it.
     */
    public String ReadIds(Context context, String filename) {
    	// The path comes from this activity's getFilesDir(), not from the context argument.
    	File f =new File(getFilesDir() + "/"+filename);
    	
    	StringBuffer strContent = new StringBuffer("");
        
        try {
        	InputStreamReader fin = new InputStreamReader(new FileInputStream(f)); 	 
        	 
        	int ch; 
        	// Reads one character at a time until read returns -1 at end of stream.
        	while( (ch = fin.read()) != -1){
        		strContent.append((char)ch);
        	}
        	 
        	fin.close();
        }
        catch (FileNotFoundException e) {
        	Log.d("File "+f.getAbsolutePath()," could not be found on filesystem");
       
        	Toast.makeText(this,"No login information...",Toast.LENGTH_SHORT).show();
            return null;
        }
        catch (IOException ioe) {
        	Log.d("Exception while reading the file", "Exception while reading the file"+ioe);
        } 
        
        Log.d("This is xml", "This is xml"+strContent);
        
     
       // my_run only logs the text, so the return value is unaffected.
       my_run(strContent.toString()); 


        return strContent.toString();
         
	} 
   public void my_run (String input){
		
		Log.d("avaliable data", ""+input);
		
		}
   
	/**
	 * Overwrites the file with data encoded in the platform default charset. It then clears the
	 * login and cache globals and switches the tab host to tab 0. Any exception, including one
	 * from that tab switch, is swallowed.
	 */
	public void WriteIDS(Context context, String filename, String data)
	{
		try{
			File f = new File(getFilesDir() + "/"+filename);
			Log.d("THis is file dir", "THis is file dir"+getFilesDir());
		    // Opening with append set to false creates or truncates the file. So once this line
		    // succeeds, the exists check below is true.
		    FileOutputStream fop = new FileOutputStream(f,false); 
		    
		    if(f.exists()){
		    fop.write(data.toString().getBytes());
		    fop.flush();
		    fop.close();
		    System.out.println("The data has been written");
		    RegistrationFormViewController.LoginWhenRegistrationComplete="";
		    MainScreenViewController.login = "";
		    Global.offers_cache = "";
		    Global.login_cache = ""; 
		    TabBarViewController.tabHost.setCurrentTab(0);
		    }else{
		    	System.out.println("This file is not exist");   
		    }
			
		}catch(Exception m)
		{
	}	
		
	}
    
}
