/*
 * Drives the restaurant search screen, which runs as a child activity inside a TabGroupActivity. A
 * tap on Search, or on a page button, saves the query text and the joined Global filter codes. It
 * then starts a worker thread that calls JsonParsing.get_search_activity and shows a cancellable
 * progress dialog. When myViewUpdateHandler receives message 1, it closes that dialog and either
 * shows a toast for an "error" result or calls update_list to rebuild the result list and page
 * buttons from Global.search_detail_name and Global.search_total_pages. Tapping a row stores the
 * restaurant in Global and pushes the detail screen; return_check set to "detail" makes the next
 * onResume redraw the earlier results.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import tabhost.activity.TabGroupActivity;

public class SearchDetailViewController extends Activity implements AdapterView.OnItemClickListener{

	EditText txt_search=null;
	Button btn_filter1=null,btn_filter2=null,btn_filter3=null,btn_filter4=null,btn_search=null,txt=null;   
	ProgressDialog cancelDialog = null;
	/**
	 * Text of the last submitted search. It is static, so it outlives this instance. onResume puts
	 * it back in the box after a detail visit, and paging always queries it.
	 */
	static String searchTextTop = "", searchTextBottom = "";
	  
	Runnable my_runnable,runnable; 
	EditText txt_adv_search; 
	JsonParsing my_parser;
	/**
	 * Set to "detail" just before a detail screen is pushed. onResume consumes it, resets it to ""
	 * and restores the list once.
	 */
	public static String return_check="";	
	/**
	 * The four Global.filter_data values joined with no separator. It is rebuilt before each
	 * request.
	 */
	String filter = "";	
	
	static String internet_connectivity="";	
	
    LinearLayout page_number;
    /**
     * Page number of the button last tapped, from 1 to Global.search_total_pages.
     */
    int page_number_press = 0;

	RelativeLayout main;
    
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * Only message 1 is handled; any other value is ignored.
	 */
	public Handler myViewUpdateHandler = new Handler()
	{			
		public void handleMessage(Message msg)
		{	      
			
		      switch (msg.what)
		      {
		       case 1: 
		    	   
		    	   Log.d("response ", "response finish request");
		    	    super.handleMessage(msg); 
		    	   	// This runs outside the try, so createCancelProgressDialog must already have
		    	   	// set cancelDialog. Otherwise the dismiss call throws.
		    	   	cancelDialog.dismiss();
			    	cancelDialog.hide();
		    	    
					try {
						
						// "error" in the shared result marks a failed request. It is cleared so
						// that a later message is not read as a failure again. Exceptions from
						// update_list are swallowed.
						if (Global.json_return.equalsIgnoreCase("error")){
							Global.json_return = "";
							Toast.makeText(_con, "servidor da Down", Toast.LENGTH_SHORT).show();
						}else{
							update_list();	
						}
						
					} catch (Exception e) {}

					Global.hideSoftKeyboard(SearchDetailViewController.this, main);
		           
		           break;
		       }
		   }
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		 Log.d("asdasd", "asdasda");
		
		 // search_detail_id must stay in the same order as
		 // search_detail_name, which the adapter in update_list is built from.
		 Global.selected_resturant_id = Global.search_detail_id.get(position);
		 Global.selected_resturant_name = Global.search_detail_name.get(position);
	
		Global.get_close_location = "search";
			
		return_check="detail";
		
		// The intent uses getParent() because this activity lives inside a tab group. The cast
		// needs the parent to be a TabGroupActivity, and the detail screen is pushed under the id
		// "SearchDetail" in the same tab.
		Intent listintent = new Intent( getParent(), ResturantDetailViewController.class); 
		((TabGroupActivity) getParent()).startChildActivity("SearchDetail", listintent);
		
	}
	protected static final View.OnClickListener NoOnClick = null;
	   /**
	    * Each call builds a new dialog owned by the parent activity and replaces the cancelDialog
	    * reference. The button only closes the dialog; it does not stop the worker thread started
	    * next to it.
	    */
	   private void createCancelProgressDialog(String progressTitle, String progressText, String buttonLabelText)
		{
			cancelDialog = new ProgressDialog(getParent());	
			cancelDialog.setTitle(progressTitle);  
			cancelDialog.setMessage(progressText);
			cancelDialog.setIcon(R.drawable.icon);
			cancelDialog.setButton(buttonLabelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 
					cancelDialog.dismiss();
					cancelDialog.hide();
				}
			});  
				 
			cancelDialog.show();
		    }
	Context _con=null;
	LazyAdapter adapter; 
	ListView my_list; 
    /**
     * Runs in this order: connectivity check, filter summary, page list reset, restore after a
     * detail visit, then a direct jump to the detail screen when DialogSearch.open_option is "from
     * dialog". Any exception in the last two steps is swallowed.
     */
    @Override
    protected void onResume() {
    	
    	
    super.onResume();
        
    Log.d("search resume", "search resume");
    
    // The handler's toast uses _con, so it only has a context once the activity has resumed.
    _con=this;
    
    Global.hideSoftKeyboard(SearchDetailViewController.this, main);
    
    MapController.get_current_location_temp = "";   
    
    Global.ClassName = "adv search";
    
    
    
    
    CheckInternetConnectivity();
         
    // Shows the four chosen filter descriptions, for example "A - B - C - D".
    txt_adv_search.setText(FilterTextBoxData());
    
    // Every resume starts with an empty Global.search_page_no list.
    Global.search_page_no = new ArrayList<>();
    
    try{
    	
    	if (return_check.equalsIgnoreCase("detail")){
    		
    		return_check="";
    		
			txt_search.setText(searchTextTop);
			
			// The Global result lists still hold the last response, so the list and page bar are
			// redrawn without a new request.
			update_list();
    	}
    	
    	if (DialogSearch.open_option.equalsIgnoreCase("from dialog")){
    		
    		Intent listintent = new Intent( getParent(), ResturantDetailViewController.class); 
    		((TabGroupActivity) getParent()).startChildActivity("SearchDetail", listintent);
 			
    	}
    	
    }catch(Exception r){}
    }
	
    @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  

	  this.setContentView(R.layout.search); 
	  

	  
	  txt_search = (EditText) findViewById(R.id.txt_search);
	  btn_search = (Button) findViewById(R.id.btn_search);
	  page_number = (LinearLayout) findViewById(R.id.linear_page);
	  
	  
		///background hided	
		txt_search.setBackgroundColor(Color.TRANSPARENT);
	   
		
      // Tapping the search box clears its text. searchTextTop keeps the last submitted query.
      txt_search.setOnClickListener(new View.OnClickListener() {
    	  public void onClick (View v) {
        	  
        	  txt_search.setText("");
        	  
        }
		});
		
		btn_search.setBackgroundColor(Color.TRANSPARENT);

      main = (RelativeLayout) findViewById(R.id.relativeLayout1);
      
      btn_search.setOnClickListener(new View.OnClickListener() {
    	  
    	  public void onClick (View v) {
    		  
    		  
    		  try {
    			  
    			  Global.ClassName = "adv search";
  				// The text is read on the UI thread before the worker starts. The worker only
  				// reads searchTextTop.
  				searchTextTop = txt_search.getText().toString();
  		    	
  		    	filter = Global.filter_data_1+Global.filter_data_2+Global.filter_data_3+Global.filter_data_4;
  		    	  my_parser = new JsonParsing(SearchDetailViewController.this);
  		    	  runnable = new Runnable() { 
  					     public void run() { 
  					       
  					    // A new search always asks for page 1. Later pages come from the buttons
  					    // that update_list adds.
  					    my_parser.get_search_activity(searchTextTop,1,filter);
  					      
  					      
  				           } 
  				          }; 

  				          // The request runs off the UI thread, and the dialog appears right after
  				          // the thread starts.
  				          Thread thread =  new Thread(null, runnable,"thread");  
  				          thread.start();
  				          
  				     
  				        
  							createCancelProgressDialog("Por favor espere...", "Obteniendo información", Global.Cancel_dialog_buton_text);

  				        
  			} catch (Exception e) {}
    		 
    	  } 
      });
      
  
      
      txt_adv_search = (EditText) findViewById(R.id.txt_filter_records);
      
     
      // Display only: its text comes solely from FilterTextBoxData on resume.
      txt_adv_search.setEnabled(false);
      
      
      my_list = (ListView) findViewById(R.id.list_search_detail);
      
  		txt_adv_search.setBackgroundColor(Color.TRANSPARENT);
  		 // A transparent cache colour hint lets the list background show while scrolling.
  		 my_list.setCacheColorHint(Color.TRANSPARENT);
  		 my_list.setOnItemClickListener(this);
      
      btn_filter1 = (Button) findViewById(R.id.btn_search_ciudad);
      btn_filter2 = (Button) findViewById(R.id.btn_search_comuna);
      btn_filter3 = (Button) findViewById(R.id.btn_search_especialidad);
      btn_filter4 = (Button) findViewById(R.id.btn_search_precio);
      
      
      
      // Each of the four filter buttons sets DialogSearchFilter.DialogTitle and
      // Global.search_filter_link before startActivity, because DialogSearchFilter reads those
      // statics. Only the title and the link differ between the buttons.
      btn_filter1.setOnClickListener(new View.OnClickListener() {
    	  
        	  public void onClick (View v) {
        		  
        		  DialogSearchFilter.DialogTitle = "Ciudad"; 
        		  
        		  Global.search_filter_link = "http://www.dining-guide.example/restaurant/cityjson";
        		  
        		  Intent in=new Intent();
          		  // With FLAG_ACTIVITY_CLEAR_TOP, if DialogSearchFilter is already in the task,
          		  // the activities above it are closed and that instance is reused.
          		  in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          		  in.setClass(SearchDetailViewController.this, DialogSearchFilter.class);
          		  startActivity(in);  
        		  
          	  
          }
  		});
      
      btn_filter2.setOnClickListener(new View.OnClickListener() {
    	  
    	  public void onClick (View v) {
    		  
    		  DialogSearchFilter.DialogTitle = "Comuna";
    		  
    		  Global.search_filter_link = "http://www.dining-guide.example/restaurant/sectorjson";
    		  
    		  Intent in=new Intent();
    		  in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		  in.setClass(SearchDetailViewController.this, DialogSearchFilter.class);
    		  startActivity(in);  
    		  
    	  }
      });
      
      btn_filter3.setOnClickListener(new View.OnClickListener() {
    	  
    	  public void onClick (View v) {
    		  
    		  DialogSearchFilter.DialogTitle = "Especialidad";
    		  
    		  Global.search_filter_link = "http://www.dining-guide.example/restaurant/cuisinejson";
    		  
    		  Intent in=new Intent();
    		  in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		  in.setClass(SearchDetailViewController.this, DialogSearchFilter.class);
    		  startActivity(in);  
    		  
    	  }
      });
      
      btn_filter4.setOnClickListener(new View.OnClickListener() {
    	  
    	  public void onClick (View v) {
    		  
    		  DialogSearchFilter.DialogTitle = "Precio";
    		  
    		  Global.search_filter_link = "http://www.dining-guide.example/restaurant/pricejson";
    		  
    		  Intent in=new Intent();
    		  in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		  in.setClass(SearchDetailViewController.this, DialogSearchFilter.class);
    		  startActivity(in);  
    		  
    	  }
      });
      
 }
    /**
     * Replaces the adapter with one built from Global.search_detail_name. It then rebuilds the
     * page bar and hides the keyboard. Row positions line up with Global.search_detail_id, which
     * onItemClick relies on.
     */
    public void update_list (){
	  
	   
	    adapter = new LazyAdapter(this,Global.search_detail_name); 
	  
		my_list.setAdapter(adapter);
		
		// Old buttons are removed so that repeated calls do not stack them. For example, 3 pages
		// give buttons " 1 ", " 2 " and " 3 " with tags 1, 2 and 3.
		if (page_number.getChildCount() >= 1){
			page_number.removeAllViews();
		}
		
		Log.d("total pages", ""+Global.search_total_pages);
		
		if (Global.search_total_pages >= 1){
		
		// one button per result page
		for(int i=1;i<=Global.search_total_pages;i++){
			
            // txt is reused, so after the loop it points only at the last button. Each listener
            // reads its page from the tapped view's tag instead.
            txt = new Button(getApplicationContext());
            txt.setText(" "+i+" " );
            txt.setTag(i);
            
            txt.setId(i);
            txt.setTextColor(Color.BLACK);
            txt.setHint(""+i);
            txt.setBackgroundColor(Color.TRANSPARENT);
            txt.setGravity(Gravity.CENTER);
            
            page_number.addView(txt);
            
            
            
    		txt.setOnClickListener(new View.OnClickListener() {
        	  
          	  public void onClick(View v) {
          		  
          		 Log.d("tag", ""+v.getTag());
          		 
          		// Each tap's worker reads its own copy of the page number.
          		page_number_press  = Integer.parseInt(v.getTag().toString());
          		final int page = page_number_press;
          		  
          		try { 
          			  

          			  Global.ClassName = "adv search";
					
					filter = Global.filter_data_1+Global.filter_data_2+Global.filter_data_3+Global.filter_data_4;
	    	    	  my_parser = new JsonParsing(SearchDetailViewController.this);
	    	    	  runnable = new Runnable() { 
						     public void run() { 
						       
						    // Paging queries the submitted search, searchTextTop, whatever the box
						    // holds now.
						    my_parser.get_search_activity(searchTextTop,page,filter);
						      
						      
					           } 
					          }; 

					          Thread thread =  new Thread(null, runnable,"thread");  
					          thread.start();
					          
					        // A page request follows the same path as a search: worker thread,
					        // dialog, then handler message 1.
					        createCancelProgressDialog("Por favor espere...", "Obteniendo información", Global.Cancel_dialog_buton_text);

					    
				} catch (Exception e) {}
					          
					          
          		  
          		 
          	  }
            }
          );
            
		}
		}else{
			
			// Reached when search_total_pages is 0 or less. A single label-style button with no
			// listener replaces the page bar.
			txt = new Button(getApplicationContext());
            txt.setText("No match found..." );
            
            txt.setTextColor(Color.BLACK);
            page_number.addView(txt);
            txt.setBackgroundColor(Color.TRANSPARENT);
            txt.setGravity(Gravity.CENTER);
			
		}
		
	     
	     // Uses the search button's window token to hide the keyboard.
	     InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(btn_search.getWindowToken(), 0);
		
	}
	
	    /**
	     * Sets internet_connectivity to "on" only when network info exists and reports both
	     * available and connected. Otherwise it sets "off" and shows a long toast.
	     */
	    public void CheckInternetConnectivity(){
		 
	     	
	 		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	 		if ( conMgr.getActiveNetworkInfo() != null
	 		     && conMgr.getActiveNetworkInfo().isAvailable()
	 		     && conMgr.getActiveNetworkInfo().isConnected() ) {
	 			
	 			  Log.v("msg", "Internet Connection Present");
	 			  internet_connectivity="on";
	 			
	 		} else {
	 			
	 			Log.v("msg", "Internet Connection Not Present");
	 			internet_connectivity="off";
	 			
	 			Toast.makeText(getApplicationContext(),"No internet connection...",Toast.LENGTH_LONG).show();
	 			
	 			  
	 		  }
	 		  
	 		  
	 		}
	    
	    /**
	     * Joins the four filter descriptions with " - ". Through string concatenation, a null
	     * description shows as the text "null".
	     */
	    public String FilterTextBoxData (){
	    	
	    	Log.d("filter 1", "filter 1 = "+Global.filter_data_desc_1);
	    	Log.d("filter 2", "filter 2 = "+Global.filter_data_desc_2);
	    	Log.d("filter 3", "filter 3 = "+Global.filter_data_desc_3);
	    	Log.d("filter 4", "filter 4 = "+Global.filter_data_desc_4);
	    	
	    	return (Global.filter_data_desc_1+" - "+Global.filter_data_desc_2+" - "+Global.filter_data_desc_3+" - "+Global.filter_data_desc_4);
	    	
	    }

}
