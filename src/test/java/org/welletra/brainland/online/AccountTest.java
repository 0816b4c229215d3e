/*
 * Checks the account screen of a signed-in player against scores held by the server and a local
 * result row. Players are registered on the server first and the sign-in is stored in prefs before
 * the menu starts. The test then reads the per-game score and place rows, switches views, and
 * confirms the clear action through InformationDialog, which wipes local scores and signs the
 * player out.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.AccountItem;
import org.welletra.brainland.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends OnlineBase {

	/**
	 * Builds each row as the item's game followed by its score, for example the first game's name
	 * followed by ":400".
	 */
	private static List<String> rows(Activity account) {
		ListView list = account.findViewById(R.id.dialog_account_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AccountItem item = (AccountItem) list.getAdapter().getItem(i);
			rows.add(item.getGame() + item.getScore());
		}
		return rows;
	}

	@Test
	public void showsScoresAndPlacesAndClearWipesProgress() throws Exception {
		// Server scores for game 0: cid 500, ann 400, bob 300. For game 2: ann 300, bob 200.
		// Totals: ann 700, bob 500, cid 500.
		player("bob", "0,2", "300,200");
		player("cid", "0", "500");
		player("ann", "0,2", "400,300");
		signedIn("ann", "pwann");
		Activity menu = Host.mainMenu().get();
		ContentValues row = new ContentValues();
		row.put("type_game", 2);
		row.put("level", 1);
		row.put("count_answers", 5);
		row.put("use_tip", 0);
		row.put("time", 30);
		row.put("replay", 0);
		// A local result for game type 2 level 1. The assertion after it checks that the local
		// score for that game becomes 470.
		menu.getContentResolver().insert(UserTable.CONTENT_URI, row);
		assertEquals(470, Utils.getScore(2));

		menu.findViewById(R.id.main_registration).performClick();
		Activity account = open(AccountActivity.class);
		// The list gets its adapter only once the server data has arrived, so the test polls for
		// it before reading rows.
		Host.waitFor(() -> ((ListView) account.findViewById(R.id.dialog_account_listview)).getAdapter() != null);
		String[] games = account.getResources().getStringArray(R.array.array_names_games);
		String all = account.getString(R.string.str_game_all);
		// Ann's server scores are 400 for game 0 and 300 for game 2. The games she never played
		// show 0, and the total is 400 + 300 = 700.
		assertEquals(List.of(games[0] + ":400", games[1] + ":0", games[2] + ":300", games[3] + ":0", games[4] + ":0",
				all + ":700"), rows(account));
		account.findViewById(R.id.layout_account_btn_places).performClick();
		// Places: second in game 0 behind cid's 500, first in game 2 over bob's 200, and first
		// overall because 700 beats 500.
		assertEquals(List.of(games[0] + ":2", games[1] + ":0", games[2] + ":1", games[3] + ":0", games[4] + ":0",
				all + ":1"), rows(account));
		account.findViewById(R.id.layout_account_btn_scores).performClick();
		assertEquals(all + ":700", rows(account).get(5));

		// The clear button asks for confirmation through an InformationDialog started for a
		// result, so its intent is taken and launched by hand.
		account.findViewById(R.id.layout_account_img_clear).performClick();
		Intent confirm = started(InformationDialog.class);
		Activity dialog = Host.start(confirm).get();
		dialog.findViewById(R.id.dialog_information_btn_continue).performClick();
		// Robolectric does not route the dialog's result back, so handOn gives it to the account
		// screen, which then finishes.
		handOn(account, confirm, dialog);
		assertTrue(account.isFinishing());
		assertEquals(0, Utils.getScore(2));
		assertFalse(MainActivity.getSharedSystem().isAuth());
	}
}
