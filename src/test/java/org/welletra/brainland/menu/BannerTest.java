/*
 * In free mode with a network, the main menu shows its ads view with one child. After the active
 * network is removed, the next pause and resume must set that view to GONE.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.welletra.brainland.R;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void freeModeBannerShowsOnlineAndHidesOffline() throws Exception {
		ActivityController<? extends Activity> menu = Menu.start(1);
		ViewGroup ads = menu.get().findViewById(R.id.adsView);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(1, ads.getChildCount());

		ConnectivityManager cm = (ConnectivityManager) menu.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how the shadow reports no connection; the view changes
		// only after the resume that follows.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.pause().resume();
		assertEquals(View.GONE, ads.getVisibility());
	}
}
