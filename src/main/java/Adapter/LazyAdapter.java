/*
 * Feeds a list with rows whose layout and content depend on the active screen. Global.ClassName,
 * and for the restaurant detail screen also ResturantDetailViewController.btn_id, select one of
 * six row kinds. The list passed in only fixes the row count; text and image paths come from
 * Global's lists at the row's position, so those lists must hold at least getCount() entries.
 * getView builds a row only when no recycled view is given, stores its subviews in a ViewHolder
 * tag, and then fills them on every call, sending image rows through the shared ImageLoader.
 */
package Adapter;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarefen.finder.R;
import com.brarefen.finder.ResturantDetailViewController;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity a, ArrayList<String> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Both methods return the position itself, boxed to an Integer in getItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;

		// A new row is inflated for the current mode; if Global.ClassName and btn_id match none of
		// the branches below, vi stays null and vi.setTag throws a NullPointerException.
		if (convertView == null) {
			holder = new ViewHolder();
			if (Global.ClassName.equalsIgnoreCase("adv search")) {
			vi = inflater.inflate(R.layout.search_list_items, null);
			holder.main_layout=(RelativeLayout)vi.findViewById(R.id.relativeLayout1);
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_list_name);
			holder.txt_cuisin = (TextView) vi.findViewById(R.id.txt_link_cusine);
			holder.txt_price = (TextView) vi.findViewById(R.id.txt_list_price);
			holder.txt_sector = (TextView) vi.findViewById(R.id.txt_list_sector);
			}
		
			if (Global.ClassName.equalsIgnoreCase("main simple search")) {
				vi = inflater.inflate(R.layout.dialog1_list_items, null);
				holder.txt_simple_search = (TextView) vi.findViewById(R.id.txt_dialog_item1);	
			}
			if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("3")) {
				vi = inflater.inflate(R.layout.current_deal_list_items, null);
				holder.txt_current_deal_date = (TextView) vi.findViewById(R.id.txt_current_deal_date);	
				holder.txt_current_deal_text = (TextView) vi.findViewById(R.id.txt_current_deal_text);	
			}
			if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("5")) {
				vi = inflater.inflate(R.layout.current_photo_list_items, null);
				holder.img_current_thumbnail = (ImageView) vi.findViewById(R.id.img_photo_thumbnail);
			}
			if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("4")) {
				vi = inflater.inflate(R.layout.current_reviews_list_items, null);
				holder.img_review_stars = (ImageView) vi.findViewById(R.id.img_current_review_star);	
				holder.txt_review_heading = (TextView) vi.findViewById(R.id.txt_list_review_heading);
				holder.txt_review_text = (TextView) vi.findViewById(R.id.txt_current_review_text);	
			}
			if (Global.ClassName.equalsIgnoreCase("offers list")) {
				vi = inflater.inflate(R.layout.offers_list_items, null);
				holder.main_offer_layout = (RelativeLayout) vi.findViewById(R.id.relativeLayout1);	
				holder.txt_offers_heading = (TextView) vi.findViewById(R.id.txt_offers_heading);
				holder.txt_offers_description = (TextView) vi.findViewById(R.id.txt_offers_description);	
				holder.img_offfers_image = (ImageView) vi.findViewById(R.id.img_offers_image);	
			}
			vi.setTag(holder);
		}

		else {
			// A recycled row's holder only has the fields of the mode it was inflated in, so the
			// mode must not change while its views are still being reused, or the fill steps below
			// reach null fields.
			holder = (ViewHolder) vi.getTag();

		}
		if (Global.ClassName.equalsIgnoreCase("adv search")) {
		holder.txt_name.setText(Global.search_detail_name.get(position));
		holder.txt_cuisin.setText(Global.search_detail_cousine.get(position));
		holder.txt_price.setText(Global.search_detail_price.get(position));
		holder.txt_sector.setText(Global.search_detail_sector.get(position));
		
		    // Alternates backgrounds by row: positions 0, 2 and 4 get cell_1, and positions 1, 3
		    // and 5 get cell_2.
		    if (position%2==0) {
				holder.main_layout.setBackgroundResource(R.drawable.cell_1);
			}
			
			else
			{
				holder.main_layout.setBackgroundResource(R.drawable.cell_2);
			}	
			
		}
		if (Global.ClassName.equalsIgnoreCase("main simple search")) {
			holder.txt_simple_search.setText(Global.search_name.get(position));
				
		}
		if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("3")) {
			holder.txt_current_deal_text.setText(Global.current_deal_text.get(position));	
			holder.txt_current_deal_date.setText(Global.current_deal_date.get(position));
		}
		if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("5")) {
			
				// The image address is Global.pre_link followed directly by the stored path, and
				// the tag records the address this view was last bound to.
				String thumbnail_link= Global.pre_link+ Global.current_photo_thumbnail.get(position);
				Log.d("thumbnail_link", ""+thumbnail_link);
			    holder.img_current_thumbnail.setTag(thumbnail_link);
			    imageLoader.DisplayImage(thumbnail_link, activity, holder.img_current_thumbnail);
		}
		if (Global.ClassName.equalsIgnoreCase("current detail")&& ResturantDetailViewController.btn_id.equalsIgnoreCase("4")) {
			String img_id=Global.current_review_stars.get(position);	
			// Ratings are stored as strings from 1 to 5 and shifted to a zero-based index into
			// Global.star_array; for example "3" gives 2 and the red_3 drawable. A non-numeric
			// string throws NumberFormatException, and a value outside 1 to 5 throws
			// ArrayIndexOutOfBoundsException.
			int id=Integer.parseInt(img_id)-1;
			Log.d("image id",""+img_id +" , "+id);
			holder.img_review_stars.setBackgroundResource(Global.star_array[id]);
			holder.txt_review_heading.setText(Global.current_review_user.get(position));	
			holder.txt_review_text.setText(Global.current_review_text.get(position));
		}
		if (Global.ClassName.equalsIgnoreCase("offers list")) {
			holder.txt_offers_heading.setText(Global.offers_name.get(position));	
			holder.txt_offers_description.setText(Global.offers_text.get(position));
			
			String thumbnail_link= Global.pre_link+ Global.offers_url.get(position);
			Log.d("thumbnail_link", ""+thumbnail_link);
		    holder.img_offfers_image.setTag(thumbnail_link);
		    imageLoader.DisplayImage(thumbnail_link, activity, holder.img_offfers_image);
		    // Every offer row gets the same cell_offer background, with no alternation by
		    // position.
		    holder.main_offer_layout.setBackgroundResource(R.drawable.cell_offer);
		}
		
		
		return vi;
	}

	/**
	 * One holder type serves all modes; only the fields for the mode in effect at inflation are
	 * set, and the others stay null.
	 */
	public static class ViewHolder {

		public TextView txt_name, txt_cuisin,txt_price,txt_sector,txt_simple_search,txt_current_deal_text,txt_current_deal_date,txt_offers_heading,txt_offers_description,txt_review_heading,txt_review_text;
		public ImageView img_current_thumbnail,img_offfers_image,img_review_stars;
		public RelativeLayout main_layout, main_offer_layout;
		public int count = 0;
	}
}
