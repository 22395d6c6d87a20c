/*
 * Keeps the back stack as a list of Robolectric controllers, which launch and the app's own
 * started intents fill and settle advances. Each settle round idles the main looper and hands
 * every started activity intent to start. It also pops a finishing top and resumes the one
 * beneath, and it repeats until a round changes nothing and no worker thread is alive. top and
 * screen need a launch first. startServer is static and works apart from any Host instance.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android host's part for the app under Robolectric, and no more: it starts each
 * activity the app asks for (one task, CLEAR_TOP honoured), drops the ones that finish and
 * resumes the one under them, gives the device's network location, and lets the app's worker
 * threads and main-thread messages run to the end.
 */
public class Host {

	/**
	 * The bottom entry comes first, and top() reads the last one.
	 */
	public final List<ActivityController<? extends Activity>> task = new ArrayList<>();
	/** Intents for other apps, such as the dialer. */
	public final List<Intent> external = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Launches the app as Android launches a launcher activity, and lets it run. */
	public Activity launch(Class<? extends Activity> launcher) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, launcher));
		settle();
		return top();
	}

	public Activity top() {
		// Throws on an empty task, as it is before launch.
		return task.get(task.size() - 1).get();
	}

	/** The screen the user sees: the top activity, or inside a tab bar its tab's current screen. */
	public Activity screen() {
		Activity shown = top();
		// Descends through nested groups, for example from the tab bar to a tab group to its
		// screen, and stops at a group with no current child.
		while (shown instanceof ActivityGroup && ((ActivityGroup) shown).getCurrentActivity() != null) {
			shown = ((ActivityGroup) shown).getCurrentActivity();
		}
		return shown;
	}

	public void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		settle();
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Runs the main looper, starting and finishing activities, until the app's threads are done. */
	public void settle() {
		// After thirty seconds the loop gives up and ends in an AssertionError.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// sampled before idling, so that what a thread posts as it ends is run in this round
			boolean working = workersAlive();
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next;
			// Drains every intent the app started during the idle, in order.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				changed = true;
			}
			// Only the top is checked. A finish counts as a change, so another round follows, and
			// several finishing screens go one per round.
			if (!task.isEmpty() && top().isFinishing()) {
				task.remove(task.size() - 1).pause().stop().destroy();
				if (!task.isEmpty()) {
					// The screen underneath goes through restart and resume, as a returning
					// activity does.
					task.get(task.size() - 1).restart().resume();
				}
				changed = true;
			}
			// The loop ends only when the round changed nothing and no worker was alive.
			if (!changed && !working) {
				return;
			}
			// When it is waiting only on workers, it sleeps 20 ms to let them post. After a
			// change, the next round starts at once.
			if (!changed) {
				sleep(20);
			}
		}
		throw new AssertionError("the app did not settle in 30 s");
	}

	private void start(Intent intent) {
		// An intent without a component, such as one for the dialer, is recorded and not started.
		if (intent.getComponent() == null) {
			external.add(intent);
			return;
		}
		Class<? extends Activity> screen;
		try {
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		int index = -1;
		// Keeps the index of the last, highest instance of the class.
		for (int i = 0; i < task.size(); i++) {
			if (task.get(i).get().getClass() == screen) {
				index = i;
			}
		}
		// The current top is paused and stopped even when CLEAR_TOP then destroys it.
		if (!task.isEmpty()) {
			task.get(task.size() - 1).pause().stop();
		}
		// With CLEAR_TOP and a match, that instance and everything above it are destroyed. For
		// [Splash, TabBar, Form] with TabBar at index 1, only [Splash] is left under a new TabBar.
		// Without the flag, a new instance goes on top.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && index >= 0) {
			while (task.size() > index) {
				task.remove(task.size() - 1).destroy();
			}
		}
		// setup takes the new activity through create, start and resume.
		task.add(Robolectric.buildActivity(screen, intent).setup());
	}

	/** The app's own worker threads: its fetches are named "thread", the others keep Java's default name. */
	private static boolean workersAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			if (thread.isAlive() && (name.equals("thread") || name.startsWith("Thread-"))) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the stub server (stubs/server) on the proxy port unless one already answers there. */
	public static void startServer() throws Exception {
		// Fails with a NumberFormatException when the property is unset.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		if (answers(port)) {
			return;
		}
		Process server = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port))
				.redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(new File("target/stub-server.log"))
				.start();
		// The server process is destroyed when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 100 × 100 ms, which is 10 s, and returns quietly if the server never
		// answers.
		for (int i = 0; i < 100 && !answers(port); i++) {
			sleep(100);
		}
	}

	private static boolean answers(int port) {
		// A successful TCP connect on loopback counts as answering.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
