/*
 * Keeps the markers shown on a ResturantDetailViewController map as an ItemizedOverlay. addOverlay
 * appends a marker and calls populate so the overlay re-reads size() and createItem(i).
 */
package com.brarefen.finder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class DetailItemizedOverlay extends ItemizedOverlay<OverlayItem> 
{
	ResturantDetailViewController	mc 				= new ResturantDetailViewController();
	
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	ResturantDetailViewController _acc;
	String description = "";
	String id = "";
	
	public DetailItemizedOverlay(Drawable defaultMarker) 
	{
		super(boundCenterBottom(defaultMarker));
	}

	public DetailItemizedOverlay(Drawable defaultMarker, Context context,ResturantDetailViewController acc) 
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
		return true;
	}
	
	public void addOverlay(OverlayItem overlay) 
	{
	    mapOverlays.add(overlay);
	    populate();
	}

}
