/*
 * Checks the best players screen reached from the main menu. With players registered on the
 * server, the first page covers all games and the next and previous buttons move through per-game
 * pages, each ranked by score. With no players, the subtitle shows an error and the next button is
 * hidden. The page helper reads the subtitle and the adapter rows into plain strings.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.BestPlayersActivity;
import org.welletra.net.items.BestPlayersItem;

@RunWith(RobolectricTestRunner.class)
public class BestPlayersTest extends OnlineBase {

	/** The subtitle and the shown page as "name score" rows. */
	private static List<String> page(Activity best) {
		// The subtitle comes first, so each expected list begins with the page's game name.
		List<String> rows = new ArrayList<>();
		rows.add(text(best, R.id.dialog_best_players_txt_subtitle));
		ListAdapter adapter = ((ListView) best.findViewById(R.id.listview_best_players)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			BestPlayersItem item = (BestPlayersItem) adapter.getItem(i);
			rows.add(item.getName() + " " + item.getScore());
		}
		return rows;
	}

	@Test
	public void pagesPerGameAndForAllGamesOrderedByScore() throws Exception {
		player("bob", "0,2", "300,200");
		player("cid", "0", "550");
		player("ann", "0,2", "400,300");
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.main_item_best_players).performClick();
		Activity best = open(BestPlayersActivity.class);
		String[] games = best.getResources().getStringArray(R.array.array_names_games);

		// All games together: ann 400 + 300 = 700, cid 550, bob 300 + 200 = 500, listed from
		// highest to lowest.
		assertEquals(List.of(best.getString(R.string.str_game_all), "ann 700", "cid 550", "bob 500"), page(best));
		best.findViewById(R.id.dialog_best_players_btn_next).performClick();
		// Game 0 alone reorders the players: cid 550, ann 400, bob 300.
		assertEquals(List.of(games[0], "cid 550", "ann 400", "bob 300"), page(best));
		best.findViewById(R.id.dialog_best_players_btn_next).performClick();
		// After game 0 comes game 2; game 1 has no scores and is not shown between them. Cid has
		// no game-2 score and does not appear.
		assertEquals(List.of(games[2], "ann 300", "bob 200"), page(best));
		best.findViewById(R.id.dialog_best_players_btn_previous).performClick();
		// Previous returns to the game-0 page; only the subtitle is checked.
		assertEquals(games[0], page(best).get(0));
	}

	@Test
	public void withoutPlayersShowsItsMessage() throws Exception {
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.main_item_best_players).performClick();
		Activity best = open(BestPlayersActivity.class);
		// With no players, the subtitle itself carries the error message.
		assertEquals(best.getString(R.string.error_msg_no_players), text(best, R.id.dialog_best_players_txt_subtitle));
		assertEquals(View.INVISIBLE, best.findViewById(R.id.dialog_best_players_btn_next).getVisibility());
	}
}
