/*
 * Holds process-wide static state shared by the screens and adapters: string lists of parsed
 * results for each view, service address prefixes, login, registration and filter fields, cached
 * response strings, and the mode string ClassName that LazyAdapter switches on. The lists start
 * null and must be assigned before an adapter reads them, while the scalar fields start empty or
 * zero. Two helpers hide the soft keyboard and reset the search filter to its defaults.
 */
package Parsing;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brarefen.finder.FullImageViewController;
import com.brarefen.finder.R;

import java.util.ArrayList;

public class Global{
	/**
	 * Every list below starts null; entries at the same index within one group describe the same
	 * item, which is how LazyAdapter reads them.
	 */
	public static ArrayList<String> search_name;
	public static ArrayList<String> search_id;
	public static ArrayList<String> resturant_detail_name;
	public static ArrayList<String> resturant_detail_id;
	public static ArrayList<String> resturant_detail_description;
	public static ArrayList<String> resturant_detail_address;
	public static ArrayList<String> resturant_detail_latitude;
	public static ArrayList<String> resturant_detail_longitude;
	public static ArrayList<String> resturant_detail_phone;
	public static ArrayList<String> resturant_detail_cuisine;
	public static ArrayList<String> resturant_detail_sector;
	public static ArrayList<String> resturant_detail_url;
	public static ArrayList<String> resturant_detail_price;
	
	public static ArrayList<String> map_id;
	public static ArrayList<String> map_name;
	public static ArrayList<String> map_address;
	public static ArrayList<String> map_description;
	public static ArrayList<String> map_latitude;
	public static ArrayList<String> map_longitude;
	public static ArrayList<String> map_cuisine;
	public static ArrayList<String> map_sector;
	public static ArrayList<String> map_distance;
	
	/**
	 * Read by LazyAdapter in "adv search" mode, which takes name, cousine, price and sector at one
	 * shared position.
	 */
	public static ArrayList<String> search_detail_id;
	public static ArrayList<String> search_detail_name;
	public static ArrayList<String> search_detail_address;
	public static ArrayList<String> search_detail_latitude;
	public static ArrayList<String> search_detail_longitude;
	public static ArrayList<String> search_detail_cousine;
	public static ArrayList<String> search_detail_sector;
	public static ArrayList<String> search_detail_price;
	public static ArrayList<String> current_deal_date;
	public static ArrayList<String> current_deal_text;
	/**
	 * Holds paths that both adapters append directly to pre_link to form image addresses.
	 */
	public static ArrayList<String> current_photo_thumbnail;
	public static ArrayList<String> current_photo_image;
	/**
	 * Star ratings as numeric strings from 1 to 5; LazyAdapter subtracts one from each to index
	 * star_array.
	 */
	public static ArrayList<String> current_review_stars;
	public static ArrayList<String> current_review_text;
	public static ArrayList<String> current_review_url;
	public static ArrayList<String> current_review_user;
	public static ArrayList<String> offers_name;
	public static ArrayList<String> offers_date;
	public static ArrayList<String> offers_id;
	public static ArrayList<String> offers_text;
	public static ArrayList<String> offers_url;
	public static ArrayList<String> filter_id;
	public static ArrayList<String> filter_description;
	
	public static String user_latitude = "";
	public static String user_location_link = "";
	public static String user_longitude = "";
	public static String Cancel_dialog_buton_text = "Cancelar";
	public static String get_close_location = "";
	/**
	 * Compared case-insensitively by LazyAdapter against "adv search", "main simple search",
	 * "current detail" and "offers list"; any other value leaves a new row without a layout.
	 */
	public static String ClassName = "";
	public static String search_url = "http://www.dining-listings.example/restaurant/autocompletejson2/q/";
	/**
	 * JsonParsing URL-encodes the search term and appends it after "search=".
	 */
	public static String search_detail_link = "http://www.dining-listings.example/restaurant/searchjson?search=";
	public static String json_return = "";
	public static String map_link = "http://www.dining-listings.example/restaurant/gpsjson/lat/";
	public static String selected_resturant_id = "";
	public static String selected_resturant_name = "";
	public static String search_text = "";
	public static String detail_resturant_link = "http://www.dining-listings.example/restaurant/detailsjson/id/";
	/**
	 * Host prefix placed before the relative image paths held in current_photo_thumbnail and
	 * offers_url.
	 */
	public static String pre_link = "http://www.dining-listings.example";
	public static String on_back_from_detail = "";
	public static int tabNumber = 0;
	public static int search_total_records= 0;
	public static int search_total_pages= 0;
	public static int search_records_pages= 0;
	public static ArrayList<TextView> search_page_no;
	public static String login_valid = "";
	public static String login_id = "";
	public static String login_username = "";
	public static String login_name = "";
	public static String login_last_name = "";
	public static String login_email = "";
	public static String login_url = "";
	public static String login_pass = "";
	
	public static String search_filter_link = "";
	public static String filter_data_1 = "";
	public static String filter_data_2 = "";
	public static String filter_data_3 = "";
	public static String filter_data_4 = "";
	
	/**
	 * Default labels; clearSearchFilter writes these same four strings back, so a change here must
	 * also be made there.
	 */
	public static String filter_data_desc_1 = "Ciudad";
	public static String filter_data_desc_2 = "Comuna";
	public static String filter_data_desc_3 = "Especialidad";
	public static String filter_data_desc_4 = "Precio";
	
	public static String login_detail_valid = "";
	public static String login_detail_id = "";
	public static String login_detail_username = "";
	public static String login_detail_name = "";
	public static String login_detail_last_name = "";
	public static String login_detail_email = "";
	public static String login_detail_url = "";
	
	public static int total_search= 0;
	public static String resturant_detail_cache ="";
	public static String current_deal_cache ="";
	public static String current_photo_cache ="";
	public static String current_review_cache ="";
	public static String registration_valid ="";
	public static String registration_message ="";
	public static String login_cache ="";	
	public static String offers_cache ="";	
	
	/**
	 * Five drawable ids at indexes 0 to 4, one for each star rating from 1 to 5.
	 */
	public static Integer[] star_array={R.drawable.red_1,R.drawable.red_2,R.drawable.red_3,R.drawable.red_4,R.drawable.red_5};
	
	/**
	 * Besides hiding the keyboard for the given view's window, sets
	 * FullImageViewController.reload_tag to "yes" on every call, so every caller also changes that
	 * flag.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {

		FullImageViewController.reload_tag="yes";

		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * Restores the four labels to their declared defaults and empties the four selected values;
	 * search_filter_link is left unchanged.
	 */
	public static void clearSearchFilter(){
		filter_data_desc_1 = "Ciudad";
		filter_data_desc_2 = "Comuna";
		filter_data_desc_3 = "Especialidad";
		filter_data_desc_4 = "Precio";
		filter_data_1="";
		filter_data_2="";
		filter_data_3="";
		filter_data_4="";
	}
	


}
