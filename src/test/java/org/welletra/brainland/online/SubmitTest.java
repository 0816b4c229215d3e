/*
 * Checks that a finished level's score reaches the server in three ways. A signed-in player's
 * FinalDialog submits it at once. ViewScoresDialog asks for a login, submits, and then shows
 * places. Registering from FinalDialog's banner submits once the form's result is handed back.
 * finishLevel starts FinalDialog with a game's extras, and serverScore reads the game-2 entry back
 * from the server.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ListAdapter;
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
import org.welletra.brainland.activity.RegistrationActivity;
import org.welletra.brainland.dialogs.AuthorizationDialog;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.PlacesDialog;
import org.welletra.brainland.dialogs.ViewScoresDialog;
import org.welletra.brainland.items.ViewScoresItem;
import org.welletra.net.GameClient;
import org.welletra.net.items.PlacesItem;

@RunWith(RobolectricTestRunner.class)
public class SubmitTest extends OnlineBase {

	/** FinalDialog as a game starts it after level 1 of the geography game: 5 of 5 right in 20 s (480 points). */
	private static Activity finishLevel() throws Exception {
		// Five identical questions, each with the same answer as given and as expected, match
		// right_answer 5.
		ArrayList<String[]> answers = new ArrayList<>();
		ArrayList<String> questions = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			answers.add(new String[] {"paris"});
			questions.add("Capital of France?");
		}
		// These extras are the ones FinalDialog reads: game type 2, level 1, a raw 500 points, 20
		// seconds, five right answers and no hint.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalDialog.class).putExtra("type_game", 2)
				.putExtra("level", 1).putExtra("scores", 500).putExtra("time", 20).putExtra("right_answer", 5)
				.putExtra("use_tip", false).putExtra("players_answers", answers).putExtra("real_answer", answers)
				.putExtra("vopros", questions);
		return Host.start(intent).get();
	}

	private static String bannerText(Activity dialog) {
		return text(dialog, R.id.submit_score_text);
	}

	/** The score of game type 2 that the server holds for the login. */
	private static int serverScore(String login) throws InterruptedException {
		// Asks the server for the login's entries and returns the getPlace value of the game-2
		// item, or -1 when the list has no game 2.
		Message reply = call(h -> GameClient.getInstance().scores(h, map("login", login, "count", "5"), true));
		for (PlacesItem item : (List<PlacesItem>) reply.getData().getSerializable("data"))
			if (item.getGame() == 2)
				return item.getPlace();
		return -1;
	}

	@Test
	public void signedInPlayersLevelIsSubmittedByFinalDialog() throws Exception {
		// Ann is registered with no scores, so anything found for game 2 must come from this
		// level.
		player("ann", "", "");
		signedIn("ann", "pwann");
		Host.mainMenu().get();
		Activity dialog = finishLevel();
		// The banner changes to the success text once the submission is done, so the test polls
		// for it.
		Host.waitFor(() -> bannerText(dialog).equals(dialog.getString(R.string.str_ss_success)));
		assertEquals(480, serverScore("ann"));
	}

	@Test
	public void viewScoresSignsInSubmitsAndShowsPlaces() throws Exception {
		// Bob's 600 in game 2 puts ann's 480 in second place.
		player("bob", "2", "600");
		player("ann", "", "");
		Host.mainMenu().get();
		Activity level = finishLevel();
		// Not signed in, the banner shows the sign-in prompt and nothing is sent.
		assertEquals(level.getString(R.string.str_ss_auth), bannerText(level));

		Activity scores = Host.start(new Intent(level, ViewScoresDialog.class)).get();
		ListAdapter rows = ((ListView) scores.findViewById(R.id.dialog_view_scores_listview)).getAdapter();
		// The one local row is the level just played, worth 480.
		assertEquals(1, rows.getCount());
		assertEquals(480, ((ViewScoresItem) rows.getItem(0)).getScore());
		scores.findViewById(R.id.dialog_view_scores_btn_submit_score).performClick();
		// The submit button starts AuthorizationDialog for a result. Its intent is kept so the
		// result can be handed back.
		Intent request = started(AuthorizationDialog.class);
		Activity login = Host.start(request).get();
		type(login, R.id.dialog_auth_et_login, "ann");
		type(login, R.id.dialog_auth_et_pwd, "pwann");
		login.findViewById(R.id.dialog_auth_btn_yes).performClick();
		Host.waitFor(login::isFinishing);
		// Only after this does ViewScoresDialog learn that the login succeeded and submit.
		handOn(scores, request, login);

		Activity places = open(PlacesDialog.class);
		ListAdapter placeRows = ((ListView) places.findViewById(R.id.dialog_view_scores_listview)).getAdapter();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < placeRows.getCount(); i++) {
			PlacesItem item = (PlacesItem) placeRows.getItem(i);
			shown.add(item.getGame() + ":" + item.getPlace());
		}
		// Games 0, 1, 3 and 4 have place 0 because ann has no score there. She is second in game 2
		// and second overall, shown as -1, because bob's 600 beats her 480.
		assertEquals(List.of("0:0", "1:0", "2:2", "3:0", "4:0", "-1:2"), shown);
		assertEquals(480, serverScore("ann"));
	}

	@Test
	public void registeringFromTheBannerSubmitsTheScores() throws Exception {
		Host.mainMenu().get();
		Activity level = finishLevel();
		// Tapping the banner starts the sign-in flow for a result, as the submit button did.
		level.findViewById(R.id.layout_ss).performClick();
		Intent request = started(AuthorizationDialog.class);
		Host.start(request).get().findViewById(R.id.dialog_auth_btn_registration).performClick();
		Intent next = started(RegistrationActivity.class);
		// The system gives RegistrationActivity's result to FinalDialog because of this flag;
		// Robolectric does not, so handOn below does what the system would.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		Activity form = Host.start(next).get();
		type(form, R.id.dialog_registration_et_login, "ann");
		type(form, R.id.dialog_registration_et_pwd, "secret");
		type(form, R.id.dialog_registration_et_mail, "ann@example.org");
		form.findViewById(R.id.dialog_registration_btn_yes).performClick();
		Host.waitFor(form::isFinishing);
		// The result goes to FinalDialog with the intent that started the login dialog, because
		// that is the request it is waiting on.
		handOn(level, request, form);

		Host.waitFor(() -> bannerText(level).equals(level.getString(R.string.str_ss_success)));
		assertTrue(MainActivity.getSharedSystem().isAuth());
		assertEquals(480, serverScore("ann"));
	}
}
