/*
 * Registers Robolectric shadows. The empty ones over TabHost, TabSpec, ActivityGroup and
 * TabActivity displace Robolectric's own shadows, so the framework code runs. ChildActivity, which
 * the group shadows inherit, changes getParent and finish for every activity.
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tab bar under Robolectric, listed in robolectric.properties: the real
 * TabActivity, ActivityGroup, LocalActivityManager and TabHost run in place of Robolectric's
 * fakes, a child screen's getParent() is its group, and a child that finishes tells its group.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected Activity getParent() {
			// Reads the framework's private mParent field, which is set for an activity hosted by
			// a group and null for a top-level one.
			return ReflectionHelpers.getField(activity, "mParent");
		}

		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				// The group's finishFromChild decides what a child's finish does. A top-level
				// activity finishes as usual, and Host.settle then sees that through isFinishing.
				parent.finishFromChild(activity);
			} else {
				super.finish();
			}
		}
	}

	@Implements(ActivityGroup.class)
	public static class PlainActivityGroup extends ChildActivity {
	}

	@Implements(TabActivity.class)
	public static class PlainTabActivity extends PlainActivityGroup {
	}

	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class SdkSandboxFlags {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}
}
