/*
 * Launches the app as the system would, through the splash, and checks that the main menu appears
 * with all seven entries shown and its version line visible.
 */
package org.welletra.brainland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherReachesMainMenu() throws Exception {
		Activity menu = Host.launchToMainMenu();

		assertTrue(menu instanceof MainActivity);
		// isShown is true only when the view and all its ancestors are visible.
		for (int id : new int[] {R.id.main_item_game, R.id.main_registration, R.id.main_achievements,
				R.id.main_item_best_players, R.id.main_sound, R.id.main_shop, R.id.btn_main_other_game})
			assertTrue(menu.findViewById(id).isShown());
		TextView version = menu.findViewById(R.id.main_menu_version);
		assertEquals(View.VISIBLE, version.getVisibility());
		// The expected text is built from the same resources, formatting the version string into
		// str_main_menu_version.
		assertEquals(menu.getString(R.string.str_main_menu_version, menu.getString(R.string.version)),
				version.getText().toString());
	}
}
