/*
 * Shows a bitmap in an ImageView from an in-memory map when it has one. Otherwise it downloads and
 * decodes the bitmap on a new thread and posts the result back to the activity's UI thread.
 */
package Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Fetches images off the UI thread and keeps each one for the next call with the same url. The
 * image is set only while the view's tag is still that url, since list rows are recycled.
 */
public class ImageLoader {

	/**
	 * Keyed by url and written only inside the UI-thread runnable, so an entry appears once a
	 * fetch completes.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap fetched = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							cache.put(url, fetched);
							// A recycled row may show another url by now; in that case the bitmap
							// is only cached, not set.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(fetched);
							}
						}
					});
				} catch (Exception e) {
					Log.d("image", "image not loaded = " + url);
				}
			}
		}).start();
	}
}
