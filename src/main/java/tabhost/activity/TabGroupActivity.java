/*
 * Keeps the ids of started child screens in start order and shows the newest one's window as its
 * content. When a child finishes, it drops back to the previous id.
 */
package tabhost.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * Holds one tab's stack of screens. The first screen is the class named by the SCREEN extra of
 * the intent the tab bar gives this group; each screen's getParent() is this group, and a
 * screen that finishes brings back the one under it.
 */
public class TabGroupActivity extends ActivityGroup {

	public static final String SCREEN = "screen";
	/**
	 * The top of the stack is the last element, and an id appears at most once.
	 */
	private ArrayList<String> mIdList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String screen = getIntent().getStringExtra(SCREEN);
		startChildActivity(screen, new Intent().setClassName(this, screen));
	}

	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.remove(Id);
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		// Only the first screen is left, so the whole group closes instead.
		if (index < 1) {
			finish();
			return;
		}
		// With ids [A, B], index is 1: B is destroyed and A is shown again.
		manager.destroyActivity(mIdList.remove(index), true);
		String lastId = mIdList.get(index - 1);
		// without CLEAR_TOP the screen under is brought back as it was, not made anew
		Intent lastIntent = new Intent(manager.getActivity(lastId).getIntent()).setFlags(0);
		Window window = manager.startActivity(lastId, lastIntent);
		setContentView(window.getDecorView());
	}
}
