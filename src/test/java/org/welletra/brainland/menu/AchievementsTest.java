/*
 * With the resident counter set to 4, starting the main menu counts a fifth open. That shows one
 * toast with the name and enabled icon of achievement 6, and resuming the menu adds no second
 * toast. The achievements list then shows 13 rows: row 6 as earned, with its description, and row
 * 8 as unearned, with its task text and disabled image.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.AchievementsActivity;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	/**
	 * Renders the adapter row at position type, so row positions must match the indexes of the
	 * achievements arrays.
	 */
	private static void assertRow(ListView list, int type, String progress, String text, int picture) {
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(type, null, list);
		String[] names = list.getResources().getStringArray(R.array.achievements_name);
		assertEquals(names[type], Host.text(row, R.id.listitem_sample_title));
		assertEquals(progress, Host.text(row, R.id.listitem_sample_value));
		assertEquals(text, Host.text(row, R.id.listitem_sample_description));
		assertEquals(picture, Host.resId(((ImageView) row.findViewById(R.id.listitem_sample_image)).getDrawable()));
	}

	@Test
	public void fifthOpenEarnsResidentOnceAndTheListShowsIt() throws Exception {
		// The counter is one short of five, so this start is the one that earns it.
		Host.prefs().edit().putInt("achievements_resident", 4).commit();
		ActivityController<? extends Activity> menu = Menu.start(1);
		String[] names = menu.get().getResources().getStringArray(R.array.achievements_name);
		assertEquals(names[6], Host.lastToast());
		ImageView icon = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon);
		assertEquals(R.drawable.achieve_7_enable, Host.resId(icon.getDrawable()));

		// Pausing and resuming must not show the same toast again.
		int toasts = ShadowToast.shownToastCount();
		menu.pause().resume();
		assertEquals(toasts, ShadowToast.shownToastCount());

		menu.get().findViewById(R.id.main_achievements).performClick();
		ListView list = Host.next(menu.get(), AchievementsActivity.class).findViewById(R.id.dialog_achieve_listview);
		assertEquals(13, list.getAdapter().getCount());
		String[] tasks = list.getResources().getStringArray(R.array.achievements_task);
		String[] descriptions = list.getResources().getStringArray(R.array.achievements_description);
		assertRow(list, 6, " (5/5)", descriptions[6], R.drawable.achieve_7_enable);
		// An unearned achievement shows its task text, its progress out of 2500 and the disabled
		// picture.
		assertRow(list, 8, " (0/2500)", tasks[8], R.drawable.achieve_9_disable);
	}
}
