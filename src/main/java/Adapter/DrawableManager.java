/*
 * Opens the url's stream, builds a Drawable from it, and closes the stream in finally even when
 * decoding throws.
 */
package Adapter;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DrawableManager {

	public Drawable fetchDrawable(String urlString) throws IOException {
		InputStream in = new URL(urlString).openStream();
		try {
			return Drawable.createFromStream(in, "src");
		} finally {
			in.close();
		}
	}
}
