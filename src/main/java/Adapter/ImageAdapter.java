/*
 * Supplies a list or grid with framed, fixed-height image cells, one for each entry of the list
 * passed to the constructor. Each cell's picture address is built from Global.pre_link and the
 * same position in Global.current_photo_thumbnail, then handed with the view to an ImageLoader
 * created from the activity.
 */
package Adapter;

import Parsing.Global;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarefen.finder.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {


	private Context mContext;
	private ArrayList<String> mThumbIds = new ArrayList<String>();
	ImageLoader imageLoader;
	private static LayoutInflater inflater = null;
	private Activity mActivity;

	public ImageAdapter(Context c, ArrayList<String> pic,Activity activ) {
		imageLoader=new ImageLoader(activ);
		mContext = c;
			mThumbIds = pic;
			mActivity=activ;
		 inflater = (LayoutInflater) activ
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mThumbIds.size();
	}

	/**
	 * Returns null and id 0 for every position, so rows cannot be mapped back to data through
	 * these two methods.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, 110));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(5, 5, 5, 5);
			imageView.setBackgroundResource(R.drawable.frame_photo);
		} else {
			imageView = (ImageView) convertView;
		}
		
		// The row count comes from the constructor's list, but this line indexes
		// Global.current_photo_thumbnail, so that list must hold at least as many entries.
		String thumbnail_link= Global.pre_link+ Global.current_photo_thumbnail.get(position);
		Log.d("thumbnail_link", ""+thumbnail_link);
	    imageView.setTag(thumbnail_link);
	    imageLoader.DisplayImage(thumbnail_link, mActivity, imageView);

		return imageView;
	}

	public static class ViewHolder {
		public ImageView img_thumbnail;
	}


}
