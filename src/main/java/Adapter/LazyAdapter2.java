/*
 * Adapts a list of strings to rows of dialog1_list_items, reusing each row's TextView through a
 * ViewHolder kept in the view's tag.
 */
package Adapter;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarefen.finder.R;

import java.util.ArrayList;

/**
 * The filter dialog's list: one row per entry of data (Global.filter_id), showing
 * Global.filter_description at the same position.
 */
public class LazyAdapter2 extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;

	public LazyAdapter2(Activity a, ArrayList<String> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The row count comes from data while the text comes from Global.filter_description, so
		// that list needs at least as many entries as data.
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the string at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Only a fresh row is inflated and tagged; a recycled row already carries its holder.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.dialog1_list_items, null);
			holder = new ViewHolder();
			holder.txt_filter_item = (TextView) vi.findViewById(R.id.txt_dialog_item1);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.txt_filter_item.setText(Global.filter_description.get(position));
		return vi;
	}

	public static class ViewHolder {
		public TextView txt_filter_item;
	}
}
