/*
 * Checks the other-games list. It is loaded from the server, excludes this game, and opens the
 * Play Store page of a tapped row. The list is cached in prefs, so it still shows with the server
 * stopped and no network. With neither a network nor a cache, the menu button shows the internet
 * error and nothing is stored.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.OtherGamesActivity;
import org.welletra.net.items.OtherGamesItem;

@RunWith(RobolectricTestRunner.class)
public class OtherGamesTest extends OnlineBase {

	/**
	 * Clearing the active network info makes the app see no connection.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Reads the names in adapter order, which is the order the rows are shown.
	 */
	private static List<String> names(Activity games) {
		ListView list = games.findViewById(R.id.dialog_other_game_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((OtherGamesItem) list.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void listFromServerIsCachedForOfflineAndRowsOpenTheMarket() throws Exception {
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.btn_main_other_game).performClick();
		Activity games = open(OtherGamesActivity.class);
		// The server's list without this game.
		assertEquals(List.of("Word Hunt", "Number Maze", "Color Lines"), names(games));
		ListView list = games.findViewById(R.id.dialog_other_game_listview);
		// Taps row 1, which the list above names as "Number Maze". The view is built through the
		// adapter so the click has a row to report.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent market = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The row opens a view intent on the store page built from that game's package id.
		assertEquals("https://play.google.com/store/apps/details?id=org.example.numbermaze", market.getDataString());

		// The list must already be cached in prefs, because the next step relies on it with no
		// server.
		assertTrue(Host.prefs().getString("other_games", "").contains("Number Maze"));
		server.stop();
		offline();
		menu.findViewById(R.id.btn_main_other_game).performClick();
		// Same names as before, now coming only from the cached copy.
		assertEquals(List.of("Word Hunt", "Number Maze", "Color Lines"), names(open(OtherGamesActivity.class)));
	}

	@Test
	public void offlineWithoutCacheShowsTheInternetError() throws Exception {
		Activity menu = Host.mainMenu().get();
		offline();
		assertEquals(menu.getString(R.string.error_msg_internet_error), toastAfterClick(menu, R.id.btn_main_other_game));
		// A failed load leaves the shared other-games string empty, so no empty cache is written.
		assertEquals("", MainActivity.getSharedSystem().getOther_games());
	}
}
