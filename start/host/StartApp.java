/*
 * Runs as a JUnit test so Robolectric can host the app. It starts the stub server first, then
 * launches the app, gives the device a location and settles. Only then does it lay out the top
 * activity's window, walk its texts and draw the same view into a PNG.
 */
package host;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarefen.finder.SplashViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: SplashViewController launched as Android launches a launcher activity, with
 * the device's network location, carried on to the tab bar against the stub server. Prints the
 * texts on screen and writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Host host = new Host();
		System.out.println("launched " + host.launch(SplashViewController.class).getClass().getSimpleName()
				+ " over " + host.task.get(0).get().getClass().getSimpleName());
		host.locate(-33.4372, -70.6506);
		host.settle();
		Activity shown = host.top();
		System.out.println("on screen: " + shown.getClass().getSimpleName() + " > " + host.screen().getClass().getSimpleName());
		View decor = shown.getWindow().getDecorView();
		// Measured and laid out at exactly 480 × 800, so the text walk and the bitmap see the same
		// sizes.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		printTexts(decor, true);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Under NATIVE graphics mode this draw paints real pixels into the bitmap.
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void printTexts(View view, boolean enabled) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Disabled passes down the tree: a text inside a disabled group prints "(disabled)" even
		// if the text itself is enabled.
		enabled = enabled && view.isEnabled();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText shows its hint in brackets, for example "[Email]", or "[null]"
			// when it has no hint. Other TextViews print their text, and empty ones are skipped.
			String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
					: "[" + text.getHint() + "]";
			if (!shown.isEmpty()) {
				System.out.println("  " + shown + (enabled ? "" : " (disabled)"));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), enabled);
			}
		}
	}
}
