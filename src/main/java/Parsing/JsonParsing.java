/*
 * Fetches JSON from server links, copies the records of its "rest" array into static lists and
 * fields on Global, and then tells the requesting screen by sending a Message with what = 1 to
 * that screen's myViewUpdateHandler. Each instance is tied to one screen by its constructor, and
 * every fetch method reports only through one screen field, though two methods pick between two
 * screens using a static flag. Every method reads the response line by line, treats each line as a
 * complete JSON document, and blocks until the stream ends. Results other than data are reported
 * through Global.json_return: "false" for a line equal to {"rest":null}, and "error" for an HTML
 * page or any exception. The Global values for a line are written before that line's message is
 * sent.
 */
package Parsing;

import android.os.Message;
import android.util.Log;

import com.brarefen.finder.DialogSearch;
import com.brarefen.finder.DialogSearchFilter;
import com.brarefen.finder.MainScreenViewController;
import com.brarefen.finder.MapController;
import com.brarefen.finder.OffersScreenViewController;
import com.brarefen.finder.RegistrationFormViewController;
import com.brarefen.finder.ResturantDetailViewController;
import com.brarefen.finder.SearchDetailViewController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no results of its own: every value goes to static members of Global, so two instances
 * running at the same time write into the same lists.
 */
public class JsonParsing {
	/**
	 * Only the field matching the constructor that was used is set, and the others stay null, so
	 * an instance may only run the methods that report to that screen.
	 */
	DialogSearch dialog_context;
	SearchDetailViewController main_search;
	MapController _mapActivity;
	ResturantDetailViewController _rest;
	RegistrationFormViewController _registration;
	MainScreenViewController _main_controller;
	DialogSearchFilter search_filter;
	OffersScreenViewController _offers;
	
	/**
	 * Pairings: search_filter serves get_search_filter, _offers and _main_controller serve
	 * get_offers, dialog_context and main_search serve the two search methods, _mapActivity serves
	 * get_map_details, _rest serves the four restaurant methods, _registration serves
	 * get_register_data and _main_controller serves get_login_data.
	 */
	public JsonParsing(DialogSearchFilter con){
		search_filter = con;
	}
	
	public JsonParsing(OffersScreenViewController con){
		_offers = con;
	}
	
	public JsonParsing(DialogSearch con){
		dialog_context = con;
	}
	
	public JsonParsing(SearchDetailViewController con){
		main_search = con;
	}

	public JsonParsing(MapController con) {
		_mapActivity = con;
	}
	
	public JsonParsing(ResturantDetailViewController con){
		_rest = con;
	}
	
	public JsonParsing(RegistrationFormViewController con){
		_registration = con;
	}
	
	public JsonParsing (MainScreenViewController con){
		_main_controller = con;
	}
	
	/**
	 * Fills Global.search_name and Global.search_id as parallel lists, so index i of each
	 * describes the same record, and reports only to dialog_context.
	 */
	public void get_search_detail(String SearchText) {
		try {
			// The lists are replaced before any network work, so a failed request leaves them
			// empty instead of holding the previous search.
			Global.search_name = new ArrayList<String>();
			Global.search_id = new ArrayList<String>();
			// URLEncoder already turns spaces into '+' and escapes '&', so "thai food & bar"
			// becomes "thai+food+%26+bar"; the replace below only changes spaces in
			// Global.search_detail_link itself.
			String json_final = Global.search_detail_link+URLEncoder.encode(SearchText, "UTF-8");
			Log.d("get search link" , ""+json_final);
			json_final = json_final.replace(' ', '+');
			URL url = new URL(json_final);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			// Each line sends its own message, and the lists are not reset between lines, so
			// records from several lines accumulate.
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				Log.d("line" , ""+json);
				// This is an exact, case-insensitive match on the whole line. A line such as
				// {"rest": null} with a space falls through to parsing, where getJSONArray throws
				// on the null value and the catch reports "error".
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Message msg = new Message();
					msg.what=1;
					dialog_context.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					// the server answered with an HTML page instead of JSON
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					dialog_context.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					// Malformed JSON, a missing "rest" array, or a record without "name" or "id"
					// throws JSONException into the catch. Names already added before the throw
					// stay in the list.
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {

						Global.search_name.add(menuitemArray.getJSONObject(i).getString("name").toString());
						Global.search_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Log.d("Name" , menuitemArray.getJSONObject(i).getString("name").toString());
						Log.d("ID" , menuitemArray.getJSONObject(i).getString("id").toString());
					}
					// The success branch leaves Global.json_return as an earlier call left it. The
					// screen can tell this outcome apart only through the lists and that field,
					// because what is always 1.
					Message msg = new Message();
					msg.what=1;
					dialog_context.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// no answer could be read: the screen is told, as for the server's error page
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			dialog_context.myViewUpdateHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Fetches one page of full results into eight parallel Global.search_detail_* lists plus the
	 * paging totals. It reports to dialog_context when DialogSearch.return_to_dialog_controller
	 * equals "dialog" ignoring case, and to main_search otherwise, so that flag must match the
	 * screen this instance was built with.
	 */
	public void get_search_activity(String SearchText,int pageNumber,String filter) {
		try {
			
			// Declared outside the read loop, so it counts the records from every line of the
			// response and later becomes Global.total_search.
			int count = 0 ;
			Global.search_detail_id = new ArrayList<String>();
			Global.search_detail_address = new ArrayList<String>();
			Global.search_detail_cousine = new ArrayList<String>();
			Global.search_detail_latitude = new ArrayList<String>();
			Global.search_detail_longitude = new ArrayList<String>();
			Global.search_detail_name = new ArrayList<String>();
			Global.search_detail_price = new ArrayList<String>();
			Global.search_detail_sector = new ArrayList<String>();
			// filter is appended without encoding and needs its own leading '&'. With "pizza",
			// page 2 and "&sector=3" the link ends "pizza&page=2&sector=3"; without the '&' it
			// merges into the page as "2sector=3".
			String json_final = Global.search_detail_link+URLEncoder.encode(SearchText, "UTF-8")+"&page="+pageNumber+filter;
			Log.d("get search link" , ""+json_final.replace(' ', '+'));
			// Spaces left in the link or in filter become '+', so "&sector=new town" is sent as
			// "&sector=new+town".
			json_final = json_final.replace(' ', '+');
			URL url = new URL(json_final);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				// This is a substring test on the raw line. "total_records":0, matches a zero
				// count followed by another key, but "total_records":10, does not. A zero written
				// with a space after the colon, or as the last key, also does not match and goes
				// on to parsing.
				if (json.contains("total_records\":0,")) {
					Global.json_return = "false";
					// Lists and all four totals are cleared again here because earlier lines of
					// the same response may already have filled them.
					Global.search_detail_id = new ArrayList<String>();
					Global.search_detail_address = new ArrayList<String>();
					Global.search_detail_cousine = new ArrayList<String>();
					Global.search_detail_latitude = new ArrayList<String>();
					Global.search_detail_longitude = new ArrayList<String>();
					Global.search_detail_name = new ArrayList<String>();
					Global.search_detail_price = new ArrayList<String>();
					Global.search_detail_sector = new ArrayList<String>();
					Global.total_search = 0;
					Global.search_total_pages = 0;
					Global.search_records_pages = 0 ;
					Global.search_total_records = 0;
					if(DialogSearch.return_to_dialog_controller.equalsIgnoreCase("dialog")){
						Message msg = new Message();
						msg.what=1;
						dialog_context.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						main_search.myViewUpdateHandler.sendMessage(msg);
					}
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					if(DialogSearch.return_to_dialog_controller.equalsIgnoreCase("dialog")){
						Message msg = new Message();
						msg.what=1;
						dialog_context.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						main_search.myViewUpdateHandler.sendMessage(msg);
					}
				}
				else {
					// The paging values are read as strings and converted with Integer.parseInt,
					// so a non-numeric value throws NumberFormatException and ends in the catch as
					// "error".
					JSONObject jo = new JSONObject(json);
					String total_pages = jo.getString("total_pages");
					Global.search_total_pages = Integer.parseInt(total_pages);
					String records_per_page = jo.getString("records_page");
					Global.search_records_pages = Integer.parseInt(records_per_page);
					String total_records = jo.getString("total_records");
					Global.search_total_records = Integer.parseInt(total_records);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					// The eight adds per record run in a fixed order. A missing key throws partway
					// through a record, so the lists filled before it hold one more entry than the
					// lists after it.
					for (int i = 0; i < menuitemArray.length(); i++) {

						Global.search_detail_address.add(menuitemArray.getJSONObject(i).getString("address").toString());
						Global.search_detail_cousine.add(menuitemArray.getJSONObject(i).getString("cuisine").toString());
						Global.search_detail_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Global.search_detail_latitude.add(menuitemArray.getJSONObject(i).getString("latitude").toString());
						Global.search_detail_longitude.add(menuitemArray.getJSONObject(i).getString("longitude").toString());
						Global.search_detail_name.add(menuitemArray.getJSONObject(i).getString("name").toString());
						Global.search_detail_price.add(menuitemArray.getJSONObject(i).getString("price").toString());
						Global.search_detail_sector.add(menuitemArray.getJSONObject(i).getString("sector").toString());
						count++ ;
					}
					Log.d("count" , ""+count);
					// This counts the records read from this response, while
					// Global.search_total_records is the server's overall figure. For example,
					// page 2 of 45 records at 20 per page gives 20 here and 45 there.
					Global.total_search = count;
					if(DialogSearch.return_to_dialog_controller.equalsIgnoreCase("dialog")){
						Message msg = new Message();
						msg.what=1;
						dialog_context.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						main_search.myViewUpdateHandler.sendMessage(msg);
					}
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The same Message object goes to whichever screen the flag selects, exactly as in the
			// branches above.
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			if(DialogSearch.return_to_dialog_controller.equalsIgnoreCase("dialog")){
				dialog_context.myViewUpdateHandler.sendMessage(msg);
			}
			else{
				main_search.myViewUpdateHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Loads map points from a ready-made link into nine parallel Global.map_* lists and reports to
	 * _mapActivity. Unlike the search methods it neither encodes the link nor replaces spaces, so
	 * link must already be a valid URL.
	 */
	public void get_map_details(String link) {
		try {
			// Cleared before connecting, so after a failed request the map lists are empty rather
			// than stale.
			Global.map_address = new ArrayList<String>();
			Global.map_cuisine = new ArrayList<String>();
			Global.map_description = new ArrayList<String>();
			Global.map_distance = new ArrayList<String>();
			Global.map_id = new ArrayList<String>();
			Global.map_latitude = new ArrayList<String>();
			Global.map_longitude = new ArrayList<String>();
			Global.map_name = new ArrayList<String>();
			Global.map_sector = new ArrayList<String>();
			 
			Log.d("link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Message msg = new Message();
					msg.what = 1;
					_mapActivity.myViewUpdateHandler.sendMessage(msg);
				} else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what = 1;
					_mapActivity.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						// Each record needs all nine keys, "distance" included. The first missing
						// key throws, and the lists already appended for that record keep their
						// extra entry.
						Global.map_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Global.map_address.add(menuitemArray.getJSONObject(i).getString("address").toString());
						Global.map_cuisine.add(menuitemArray.getJSONObject(i).getString("cuisine").toString());
						Global.map_description.add(menuitemArray.getJSONObject(i).getString("description").toString());
						Global.map_latitude.add(menuitemArray.getJSONObject(i).getString("latitude").toString());
						Global.map_longitude.add(menuitemArray.getJSONObject(i).getString("longitude").toString());
						Global.map_name.add(menuitemArray.getJSONObject(i).getString("name").toString());
						Global.map_sector.add(menuitemArray.getJSONObject(i).getString("sector").toString());
						Global.map_distance.add(menuitemArray.getJSONObject(i).getString("distance").toString());
						Log.d("ID" , menuitemArray.getJSONObject(i).getString("id").toString());
					}
					Message msg = new Message();
					msg.what = 1;
					_mapActivity.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_mapActivity.myViewUpdateHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Fills eleven parallel Global.resturant_detail_* lists and reports to _rest. It also marks
	 * Global.resturant_detail_cache as "load" when records or an explicit null result arrive.
	 */
	public void get_resturant_detail(String link) {
		try {
			Global.resturant_detail_address = new ArrayList<String>();
			Global.resturant_detail_cuisine = new ArrayList<String>();
			Global.resturant_detail_description = new ArrayList<String>();
			Global.resturant_detail_id = new ArrayList<String>();
			Global.resturant_detail_latitude = new ArrayList<String>();
			Global.resturant_detail_longitude = new ArrayList<String>();
			Global.resturant_detail_name = new ArrayList<String>();
			Global.resturant_detail_phone = new ArrayList<String>();
			Global.resturant_detail_price = new ArrayList<String>();
			Global.resturant_detail_sector = new ArrayList<String>();
			Global.resturant_detail_url = new ArrayList<String>();
			Log.d("get link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					// The cache flag is set even for a null result, so an empty answer counts as
					// loaded. Only the HTML page and exceptions leave the flag as it was.
					Global.resturant_detail_cache = "load";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.resturant_detail_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Global.resturant_detail_address.add(menuitemArray.getJSONObject(i).getString("address").toString());
						Global.resturant_detail_description.add(menuitemArray.getJSONObject(i).getString("description").toString());
						Global.resturant_detail_latitude.add(menuitemArray.getJSONObject(i).getString("latitude").toString());
						Global.resturant_detail_longitude.add(menuitemArray.getJSONObject(i).getString("longitude").toString());
						Global.resturant_detail_name.add(menuitemArray.getJSONObject(i).getString("name").toString());
						Global.resturant_detail_phone.add(menuitemArray.getJSONObject(i).getString("phone").toString());
						Global.resturant_detail_price.add(menuitemArray.getJSONObject(i).getString("price").toString());
						Global.resturant_detail_sector.add(menuitemArray.getJSONObject(i).getString("sector").toString());
						Global.resturant_detail_url.add(menuitemArray.getJSONObject(i).getString("url").toString());
						Global.resturant_detail_cuisine.add(menuitemArray.getJSONObject(i).getString("cuisine").toString());
						Log.d("id" , "id = "+menuitemArray.getJSONObject(i).getString("id").toString());
						// Because this is set inside the loop, an empty "rest" array sends the
						// message without marking the cache.
						Global.resturant_detail_cache = "load";
					}
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_rest.myViewUpdateHandler.sendMessage(msg);
		}
	}

	/**
	 * Follows the pattern of get_resturant_detail for deal texts and dates, with its own flag
	 * Global.current_deal_cache. All four restaurant methods report to _rest with what = 1 and
	 * share Global.json_return, so the screen cannot tell from these alone which request failed.
	 */
	public void get_current_resturant_deals(String link) {
		try {
			Global.current_deal_date = new ArrayList<String>();
			Global.current_deal_text = new ArrayList<String>();
			Log.d("get link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Global.current_deal_cache = "load";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.current_deal_text.add(menuitemArray.getJSONObject(i).getString("text").toString());
						Global.current_deal_date.add(menuitemArray.getJSONObject(i).getString("date").toString());
						Log.d("date" , "date = "+menuitemArray.getJSONObject(i).getString("date").toString());
						Global.current_deal_cache = "load";
					}
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_rest.myViewUpdateHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Collects image and thumbnail addresses as parallel lists for _rest.
	 * Global.current_photo_cache is marked under the same rules as the deal cache.
	 */
	public void get_current_resturant_photo(String link) {
		try {
			Global.current_photo_image = new ArrayList<String>();
			Global.current_photo_thumbnail = new ArrayList<String>();
			Log.d("get link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Global.current_photo_cache = "load";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.current_photo_image.add(menuitemArray.getJSONObject(i).getString("image").toString());
						Global.current_photo_thumbnail.add(menuitemArray.getJSONObject(i).getString("thumbnail").toString());
						Log.d("thumbnail" , "thumbnail = "+menuitemArray.getJSONObject(i).getString("thumbnail").toString());
						Global.current_photo_cache = "load";
					}
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_rest.myViewUpdateHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads four parallel review lists (stars, text, url, user) for _rest.
	 * Global.current_review_cache is marked as in the other restaurant methods.
	 */
	public void get_current_resturant_review(String link) {
		try {
			Global.current_review_stars = new ArrayList<String>();
			Global.current_review_text = new ArrayList<String>();
			Global.current_review_url = new ArrayList<String>();
			Global.current_review_user = new ArrayList<String>();
			Log.d("get link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Global.current_review_cache = "load";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.current_review_stars.add(menuitemArray.getJSONObject(i).getString("stars").toString());
						Global.current_review_text.add(menuitemArray.getJSONObject(i).getString("text").toString());
						Global.current_review_url.add(menuitemArray.getJSONObject(i).getString("url").toString());
						Global.current_review_user.add(menuitemArray.getJSONObject(i).getString("user").toString());
						Log.d("stars" , "stars = "+menuitemArray.getJSONObject(i).getString("stars").toString());
						Global.current_review_cache = "load";
					}
					Message msg = new Message();
					msg.what=1;
					_rest.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_rest.myViewUpdateHandler.sendMessage(msg);
		}
	}

	/**
	 * Uses no lists: each array element overwrites Global.registration_valid and
	 * Global.registration_message. With two elements the second one's values remain, and with an
	 * empty array the values from an earlier call stay.
	 */
	public void get_register_data(String link) {
		try {
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line return" , ""+json);
				// Unlike the list methods, nothing is reset before the request, so after "false"
				// or "error" the registration fields still hold their previous values.
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Message msg = new Message();
					msg.what=1;
					_registration.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_registration.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.registration_valid=menuitemArray.getJSONObject(i).getString("valid").toString();
						Global.registration_message=menuitemArray.getJSONObject(i).getString("message").toString();
						Log.d("valid" , menuitemArray.getJSONObject(i).getString("valid").toString());
					}
					Message msg = new Message();
					msg.what=1;
					_registration.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_registration.myViewUpdateHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Handled like get_register_data: each element overwrites seven scalar Global.login_detail_*
	 * fields, so the last element wins, and _main_controller is notified.
	 */
	public void get_login_data(String link) {
		try {
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line return" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Message msg = new Message();
					msg.what=1;
					_main_controller.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					_main_controller.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						// A missing key throws after the fields before it were already
						// overwritten, leaving a mix of new and old login values.
						Global.login_detail_email=menuitemArray.getJSONObject(i).getString("email").toString();
						Global.login_detail_id=menuitemArray.getJSONObject(i).getString("id").toString();
						Global.login_detail_last_name=menuitemArray.getJSONObject(i).getString("last_name").toString();
						Global.login_detail_name=menuitemArray.getJSONObject(i).getString("name").toString();
						Global.login_detail_url=menuitemArray.getJSONObject(i).getString("url").toString();
						Global.login_detail_username=menuitemArray.getJSONObject(i).getString("username").toString();
						Global.login_detail_valid=menuitemArray.getJSONObject(i).getString("valid").toString();
						Log.d("valid" , menuitemArray.getJSONObject(i).getString("valid").toString());
						
					}
					Message msg = new Message();
					msg.what=1;
					_main_controller.myViewUpdateHandler.sendMessage(msg);
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			_main_controller.myViewUpdateHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Loads five parallel Global.offers_* lists. The report goes to _main_controller when
	 * MainScreenViewController.GetOffers equals "offers for main" ignoring case, and to _offers
	 * otherwise, so that flag must name the screen this instance was built for.
	 */
	public void get_offers(String link){
		try {
			Global.offers_date = new ArrayList<String>();
			Global.offers_id = new ArrayList<String>();
			Global.offers_name = new ArrayList<String>();
			Global.offers_text = new ArrayList<String>();
			Global.offers_url = new ArrayList<String>();
			Log.d("get search link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line return" , ""+json);
				// Unlike the restaurant methods, a null result here does not set
				// Global.offers_cache; only parsed records do.
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					if(MainScreenViewController.GetOffers.equalsIgnoreCase("offers for main")){
						Message msg = new Message();
						msg.what=1;
						_main_controller.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						_offers.myViewUpdateHandler.sendMessage(msg);
					}
					
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					if(MainScreenViewController.GetOffers.equalsIgnoreCase("offers for main")){
						Message msg = new Message();
						msg.what=1;
						_main_controller.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						_offers.myViewUpdateHandler.sendMessage(msg);
					}
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.offers_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Global.offers_date.add(menuitemArray.getJSONObject(i).getString("date").toString());
						Global.offers_name.add(menuitemArray.getJSONObject(i).getString("name").toString());
						Global.offers_text.add(menuitemArray.getJSONObject(i).getString("text").toString());
						Global.offers_url.add(menuitemArray.getJSONObject(i).getString("url").toString());
						Log.d("id" , menuitemArray.getJSONObject(i).getString("id").toString());
						// Set once per record, so an empty array sends the message and leaves the
						// cache flag untouched.
						Global.offers_cache="load";
					}
					if(MainScreenViewController.GetOffers.equalsIgnoreCase("offers for main")){
						Message msg = new Message();
						msg.what=1;
						_main_controller.myViewUpdateHandler.sendMessage(msg);
					}
					else{
						Message msg = new Message();
						msg.what=1;
						_offers.myViewUpdateHandler.sendMessage(msg);
					}
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			if(MainScreenViewController.GetOffers.equalsIgnoreCase("offers for main")){
				_main_controller.myViewUpdateHandler.sendMessage(msg);
			}
			else{
				_offers.myViewUpdateHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Sends the search text as a form-typed POST with no body. It returns the whole response body
	 * only for status 200, and returns null for any other status, a protocol error or an I/O
	 * error.
	 */
	public String test(String text){
		 try{
		 // Encoding already turns spaces into '+', so the replace below finds none in the encoded
		 // text; "a b" is sent as "a+b".
		 String new_link = "http://www.dining-guide.example/restaurant/autocompletejson2/q/"+URLEncoder.encode(text, "UTF-8");
		 HttpClient client = new DefaultHttpClient();
		 // The HttpPost constructor throws IllegalArgumentException for a link it cannot parse,
		 // and neither catch below handles that exception.
		 HttpPost post = new HttpPost(new_link.replace(' ', '+'));
		 post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		 // Blocks until the server answers; nothing on this path sends a message to any screen.
		 HttpResponse res = client.execute(post);    
		 if(res.getStatusLine().getStatusCode()==200){
			 String responseContent = EntityUtils.toString(res.getEntity());
			 return responseContent;
		 }


		 } catch (ClientProtocolException e) {
		 e.printStackTrace();
		 } catch (IOException e) {
		 e.printStackTrace();
		 }
		 return null;
	}
	
	/**
	 * Loads filter choices as parallel Global.filter_id and Global.filter_description lists and
	 * reports to search_filter. A null result, an HTML page or an exception is handled as in the
	 * other methods.
	 */
	public void get_search_filter(String link) {
		try {
			Global.filter_id = new ArrayList<String>();
			Global.filter_description = new ArrayList<String>();
			Log.d("get search link" , ""+link);
			URL url = new URL(link);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(	connection.getInputStream()));
			String json = null;
			while ((json = in.readLine()) != null) {
				Log.d("line" , ""+json);
				if (json.equalsIgnoreCase("{\"rest\":null}")) {
					Global.json_return = "false";
					Message msg = new Message();
					msg.what=1;
					search_filter.myViewUpdateHandler.sendMessage(msg);
				} 
				else if (json.contains("<script>if(window.document)")) {
					Global.json_return = "error";
					Message msg = new Message();
					msg.what=1;
					search_filter.myViewUpdateHandler.sendMessage(msg);
				}
				else {
					JSONObject jo = new JSONObject(json);
					JSONArray menuitemArray = jo.getJSONArray("rest");
					for (int i = 0; i < menuitemArray.length(); i++) {
						Global.filter_id.add(menuitemArray.getJSONObject(i).getString("id").toString());
						Global.filter_description.add(menuitemArray.getJSONObject(i).getString("description").toString());
						Log.d("ID" , menuitemArray.getJSONObject(i).getString("id").toString());
					}
					Message msg = new Message();
					msg.what=1;
					search_filter.myViewUpdateHandler.sendMessage(msg); 
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Global.json_return = "error";
			Message msg = new Message();
			msg.what=1;
			search_filter.myViewUpdateHandler.sendMessage(msg);
		}
	}

}
