/*
 * Keeps a list of map markers as an ItemizedOverlay and shows a pop-up when one is tapped. Each
 * marker's snippet is split at '|' into a description and an id. Unless the marker's title is
 * "current location", a Dialog shows the title and description. Tapping the dialog's image stores
 * the id in Global and opens ResturantDetailViewController as a child of the tab group activity
 * that owns the MapController. addOverlay appends markers and repopulates the overlay.
 */
package com.brarefen.finder;

import Parsing.Global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import tabhost.activity.TabGroupActivity;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> 
{
	MapController	mc 				= new MapController();
	
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	/**
	 * Only the three-argument constructor sets this. onTap uses its parent activity as the dialog
	 * context and to start the detail screen.
	 */
	MapController _acc;
	/**
	 * These values are kept between taps, so a snippet without '|' leaves the previous description
	 * and id in place.
	 */
	String description = "";
	String id = "";
	
	public CustomItemizedOverlay(Drawable defaultMarker) 
	{
		super(boundCenterBottom(defaultMarker));
	}

	public CustomItemizedOverlay(Drawable defaultMarker, Context context,MapController acc) 
	{
		this(defaultMarker);
		this._acc = acc;
	}


	@Override
	protected OverlayItem createItem(int i) 
	{
		return mapOverlays.get(i);
	}

	@Override
	
	public int size() 
	{
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int i) 
	{
		OverlayItem item = mapOverlays.get(i);
		Log.d("title", ""+item.getSnippet());
		// snippet holds "description|id"
		for(int a  = 0; a<item.getSnippet().toCharArray().length; a++){
	    	if(item.getSnippet().toCharArray()[a]=='|'){
	    		description = item.getSnippet().substring(0,a);
	    		id = item.getSnippet().substring(a+1,item.getSnippet().toCharArray().length);
	    	} 
	    }
		
		Log.d("id", ""+id);
		
		// A tap on the current-location marker shows nothing but still returns true, so the tap
		// counts as handled.
		if(!item.getTitle().equalsIgnoreCase("current location")){
		 final Dialog dialog = new Dialog(_acc.getParent());
	     dialog.setContentView(R.layout.map_on_tap_layout);
	     dialog.setTitle(""+item.getTitle());
	     Global.selected_resturant_name = item.getTitle();
	     dialog.setCancelable(true);
	     
	     TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_description);
	        text.setText(""+description);
	        
	        
	        ImageView img = (ImageView) dialog.findViewById(R.id.img_dialog_detail);
	        img.setOnClickListener(new View.OnClickListener()  
		      {  
		       public void onClick(View v)  
		       {  
		    	   Global.selected_resturant_id = id;
			    	   // An empty id leaves the dialog open and shows a toast instead of
			    	   // navigating.
			    	   if(id.equalsIgnoreCase(""))
					 	   {
					 		   Toast.makeText(_acc,"No offer id",Toast.LENGTH_SHORT).show();
					 	   }else
					 	   {
					 		  dialog.cancel();
					 		  
					 		// These globals and MapController.isReload are set before the child
					 		// activity starts, so they are in place when the detail screen opens.
					 		Global.get_close_location = "map";
					 		MapController.isReload = "from detail";
							Global.on_back_from_detail = "map";
			 				final Intent listintent = new Intent(_acc.getParent(), ResturantDetailViewController.class);
							((TabGroupActivity) _acc.getParent()).startChildActivity("MapPin", listintent);
					 	   }  
		       }  
		      });
	        
	        Button button = (Button) dialog.findViewById(R.id.btn_map_dialog_close);
	        button.setText("Cerrar");
	        button.setOnClickListener(new View.OnClickListener()  
		      {  
		       public void onClick(View v)  
		       {  
		   dialog.cancel();  
		       }  
		      });
	        
	       
	        dialog.show();
		}
		
		return true;
	}
	
	public void addOverlay(OverlayItem overlay) 
	{
	    mapOverlays.add(overlay);
	    // populate() makes the overlay re-read size() and createItem(i), so a marker added without
	    // it would not be drawn.
	    populate();
	}

}
