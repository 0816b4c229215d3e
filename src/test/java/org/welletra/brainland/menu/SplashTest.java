/*
 * Checks on Robolectric that the launch screen consumes a back press without closing or moving on,
 * and later starts MainActivity by itself and finishes. The app is launched through its launch
 * intent via Host, and Host.waitFor polls until the delayed start appears.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welletra.brainland.Host;
import org.welletra.brainland.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashSwallowsBackThenOpensMainMenu() throws Exception {
		Host.startProcess();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The intent comes from the package manager, so the activity under test is whichever one
		// the manifest marks as the launcher.
		Activity splash = Host.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).get();

		// True means the key-down was consumed; the matching key-up follows so that a whole back
		// press is delivered.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());
		// Nothing has been started yet, so the move to the menu happens later, which is why the
		// next step polls.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// A one-element array lets the lambda keep the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
