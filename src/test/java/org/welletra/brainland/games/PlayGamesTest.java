/*
 * Drives each of the five games through level 1 under Robolectric, starting from the main menu and
 * going through the menu page, the level list and level 1 to the game screen. play() works out
 * each answer from the text on screen (answer, checkTip, choose) and types or picks it. It then
 * checks FinalDialog's counts, score and stars, the saved user row and two achievement counters.
 * Finally it presses one FinalDialog button and hands the dialog's result back to the game. The
 * first test walks the menu pages in order with the gallery's right arrow, so GAMES and the
 * buttons array follow that page order; the second plays the Russian word game once.
 */
package org.welletra.brainland.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.ChooseLevelActivity;
import org.welletra.brainland.activity.Game1Activity;
import org.welletra.brainland.activity.Game1EnActivity;
import org.welletra.brainland.activity.Game2Activity;
import org.welletra.brainland.activity.Game3Activity;
import org.welletra.brainland.activity.Game4Activity;
import org.welletra.brainland.activity.Game5Activity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.MenuActivity;
import org.welletra.brainland.activity.RightAnswersActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;

/** Each game played through level 1 from the game menu, to FinalDialog and what follows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGamesTest {

	/** The game screen of each menu page (type_game) in a locale other than Russian. */
	private static final Class<?>[] GAMES = {Game1EnActivity.class, Game4Activity.class, Game5Activity.class,
			Game2Activity.class, Game3Activity.class};

	/** Level 1 of the data: a part of each question and its answer. */
	private static final String[][] ANSWERS = {{"RBZAE", "zebra"}, {"PLEAP", "apple"}, {"SILDAN", "island"},
			{"KEYMON", "monkey"}, {"SEECHE", "cheese"}, {"skins", "onion"}, {"bark", "lock"}, {"pear", "bulb"},
			{"four legs", "man"}, {"green", "cucumber"}, {"France", "Paris"}, {"Japan", "Tokyo"}, {"Italy", "Rome"},
			{"Canada", "Ottawa"}, {"river", "Volga"}, {"eyes closed", "dream"}, {"upside", "six"}, {"twenty", "twelve"},
			{"Mary", "mary"}, {"belongs", "name"}, {"мяукаю", "кот рот"}, {"живут", "дом сом"}, {"бодаюсь", "коза роза"},
			{"боюсь", "мышка мишка"}, {"грядке", "лук жук"}};

	/** Level 1 texts of the cipher game (en). */
	private static final String[] PROVERBS = {"Slow and steady wins the race", "No pain no gain", "Look before you leap",
			"Live and learn", "A friend in need is a friend indeed"};

	/**
	 * Star image ids of a level list row, first to third, in the order assertStars expects.
	 */
	private static final int[] LEVEL_STARS = {R.id.listitem_choose_level_star_1, R.id.listitem_choose_level_star_2,
			R.id.listitem_choose_level_star_3};

	/**
	 * One pass per menu page: each game is played with a tip and one wrong answer, and its level
	 * list and menu page are checked after it.
	 */
	@Test
	public void eachGamePlaysToItsEndFromTheMenu() throws Exception {
		MainActivity main = Host.mainMenu().get();
		Play.click(main.findViewById(R.id.main_item_game));
		ActivityController<MenuActivity> menu = Play.open(main, MenuActivity.class);
		// FinalDialog button pressed after each game, by page: repeat, next level, choose game,
		// repeat, next level, so every exit path runs at least once.
		int[] buttons = {R.id.dialog_final_btn_repeat, R.id.dialog_final_btn_next_level, R.id.dialog_final_btn_choose_game,
				R.id.dialog_final_btn_repeat, R.id.dialog_final_btn_next_level};
		// type is the menu page index; page 0 is already shown, so the right arrow is tapped only
		// from type 1 on.
		for (int type = 0; type < 5; type++) {
			if (type > 0)
				Play.click(menu.get().findViewById(R.id.gallery_right));
			ActivityController<ChooseLevelActivity> choose = chooseLevel1(menu.get());
			ActivityController<? extends Activity> game = Play.open(choose.get(), GAMES[type].asSubclass(Activity.class));
			// The tip-and-mistake run gives 4 right answers of 5 and a used tip, which the star
			// and score checks below rely on.
			int time = play(main, game.get(), type, true, buttons[type]);
			// The game is paused before the level list is paused and resumed, so the list's views
			// are refreshed while the game is no longer in front.
			game.pause();

			// Back on the level list and the menu, the level shows its stars and counts.
			choose.pause().resume();
			// Four right answers of five give two stars on the level's row.
			assertStars(Play.level(choose.get(), 1), LEVEL_STARS, 2);
			// Level 2 is now enabled, but level 3 stays locked.
			assertTrue(Play.level(choose.get(), 2).findViewById(R.id.listitem_choose_level).isEnabled());
			assertFalse(Play.level(choose.get(), 3).findViewById(R.id.listitem_choose_level).isEnabled());
			menu.pause().resume();
			View page = ((ViewFlipper) menu.get().findViewById(R.id.gallery)).getCurrentView();
			assertEquals("1", Play.text(page, R.id.gallery_item_level));
			// The page score is 4 × 100 − 50 for the tip − time, so 350 − time; for example, a
			// time of 7 gives "343".
			assertEquals("" + (350 - time), Play.text(page, R.id.gallery_item_score));
		}
	}

	/**
	 * Under the ru qualifier the page-0 game is Game1Activity, and its questions match the
	 * Cyrillic rows of ANSWERS; all answers are right and "choose game" ends it.
	 */
	@Test
	@Config(qualifiers = "ru")
	public void metagrammaPlaysInRussian() throws Exception {
		MainActivity main = Host.mainMenu().get();
		Play.click(main.findViewById(R.id.main_item_game));
		// chooseLevel1 taps the gallery's current page, which is page 0 in a fresh menu.
		ActivityController<ChooseLevelActivity> choose = chooseLevel1(Play.open(main, MenuActivity.class).get());
		ActivityController<Game1Activity> game = Play.open(choose.get(), Game1Activity.class);
		play(main, game.get(), 0, false, R.id.dialog_final_btn_choose_game);
		game.pause();
	}

	/** Taps the menu's page and level 1 on the level list it opens. */
	private static ActivityController<ChooseLevelActivity> chooseLevel1(MenuActivity menu) throws Exception {
		// Tapping the gallery opens the level list for the page it shows, and tapping level 1
		// there is expected to start the game.
		Play.click(menu.findViewById(R.id.gallery));
		ActivityController<ChooseLevelActivity> choose = Play.open(menu, ChooseLevelActivity.class);
		Play.click(Play.level(choose.get(), 1).findViewById(R.id.listitem_choose_level));
		return choose;
	}

	/**
	 * Plays level 1 (with a tip on the first question and a wrong last answer, or all right),
	 * checks FinalDialog, its answers screen, the saved row and counters, then presses the given
	 * FinalDialog button. Returns the level's time.
	 */
	private static int play(MainActivity main, Activity game, int type, boolean tipAndMistake, int button)
			throws Exception {
		// Type 2 (Game5Activity) has its own layout ids and radio choices; every other type reads
		// the layout_game_1 ids and types into a text field.
		boolean geo = type == 2;
		int question = geo ? R.id.layout_game_5_txt_vopros : R.id.layout_game_1_txt_vopros;
		int counter = geo ? R.id.layout_game_5_txt_count_vopros : R.id.layout_game_1_txt_count_vopros;
		int level = geo ? R.id.layout_game_5_txt_level : R.id.layout_game_1_txt_level;
		int clock = geo ? R.id.layout_game_5_txt_time : R.id.layout_game_1_txt_time;
		int next = geo ? R.id.layout_game_5_btn_next : R.id.layout_game_1_btn_next;
		int tip = geo ? R.id.layout_game_5_btn_tip : R.id.layout_game_1_btn_tip;

		// The level opens with an InformationDialog started by the game.
		assertTrue(Play.has(Play.started(game), InformationDialog.class));
		assertEquals(game.getString(R.string.str_game_level, 1), Play.text(game, level));
		// Waits until the clock reads 0:00 to 0:09, so the timer runs and the level's time stays
		// under ten seconds, which the "0" minutes in the time text below assume.
		Host.waitFor(() -> Play.text(game, clock).matches("0:0\\d"));

		// Back asks first; cancelling keeps the game.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts an InformationDialog with the exit question as its "text" extra; nothing is
		// finished yet.
		Intent exit = Play.started(game, InformationDialog.class);
		assertEquals(game.getString(R.string.msg_exit), exit.getStringExtra("text"));
		// Its OK can be tapped: laid out with real text sizes (native graphics), it has a height.
		assertTrue(Host.start(exit).get().findViewById(R.id.dialog_information_btn_continue).getHeight() > 0);
		// Handing back RESULT_CANCELED as that dialog's result must leave the game running.
		shadowOf(game).receiveResult(exit, Activity.RESULT_CANCELED, null);
		assertFalse(game.isFinishing());

		// One {typed, right} pair per question in play order, later compared page by page on the
		// answers screen.
		List<String[]> rounds = new ArrayList<String[]>();
		for (int i = 0; i < 5; i++) {
			// The counter shows the question's number out of 5, e.g. "1/5"-style text from
			// str_game_count_vopros with 1 and 5.
			assertEquals(game.getString(R.string.str_game_count_vopros, i + 1, 5), Play.text(game, counter));
			String right = answer(game, Play.text(game, question));
			// The tip is taken on the first question only, so use_tip and the no-tips counter
			// change once.
			if (tipAndMistake && i == 0)
				checkTip(game, type, right, tip);
			// "zzz" matches no answer, so the fifth round is wrong; in the geo game it makes
			// choose pick a visible radio that is not the right one.
			String typed = tipAndMistake && i == 4 ? "zzz" : right;
			if (geo)
				typed = choose(game, typed.equals(right), right);
			else
				((EditText) game.findViewById(R.id.layout_game_1_et_otvet)).setText(typed);
			// For the geo game, typed is the picked radio's text, so the answers screen can
			// compare it.
			rounds.add(new String[] {typed, right});
			Play.click(game.findViewById(next));
		}

		// A second quick tap on the last question, or on its tip, takes nothing more.
		Play.click(game.findViewById(next));
		// The tip is tapped again only in the all-right run; in the other run it was already used
		// and hidden.
		if (!tipAndMistake)
			Play.click(game.findViewById(tip));
		// After the fifth answer exactly one FinalDialog start is queued; the next check shows no
		// second one behind it.
		Intent end = Play.started(game, FinalDialog.class);
		assertFalse(Play.has(Play.started(game), FinalDialog.class));
		int right = tipAndMistake ? 4 : 5;
		int time = end.getIntExtra("time", -1);
		// For example, with a time of 6: tip and mistake gives 4 × 100 − 50 − 6 = 344; all right
		// gives 500 − 6 = 494.
		int score = right * 100 - (tipAndMistake ? 50 : 0) - time;
		int stars = tipAndMistake ? 2 : 3;
		// Counters 8 and 11 are read before the dialog starts; afterwards 8 must have grown by the
		// score, and 11 must be one more, or 0 after a tip.
		int student = main.getAchievements().getCurrentCount(8);
		int noTips = main.getAchievements().getCurrentCount(11);
		ActivityController<? extends Activity> finalDialog = Host.start(end);
		FinalDialog dialog = (FinalDialog) finalDialog.get();
		// It is left by its buttons only, not by a touch outside it.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(dialog.isFinishing());
		assertEquals(right + "/5", Play.text(dialog, R.id.dialog_final_txt_right_answer));
		// The time text is built from minutes "0" and two-digit seconds, e.g. 7 seconds gives the
		// string with "0" and "07".
		assertEquals(dialog.getString(R.string.str_game_time, "0", String.format("%02d", time)),
				Play.text(dialog, R.id.dialog_final_txt_time));
		assertEquals(dialog.getString(tipAndMistake ? R.string.base_yes : R.string.base_no),
				Play.text(dialog, R.id.dialog_final_txt_use_tip));
		assertEquals("" + score, Play.text(dialog, R.id.dialog_final_txt_score));
		assertEquals("" + score, Play.text(dialog, R.id.dialog_final_txt_total));
		int[] starIds = {R.id.dialog_final_star_1, R.id.dialog_final_star_2, R.id.dialog_final_star_3};
		// The stars may turn on one after another, so this waits for the last expected star before
		// all three are checked.
		Host.waitFor(() -> Host.resId(((ImageView) dialog.findViewById(starIds[stars - 1])).getDrawable()) == R.drawable.star_enable);
		assertStars(dialog.findViewById(R.id.dialog_final_star_1).getRootView(), starIds, stars);
		// The game wrote exactly one row for its type_game, holding level 1, the right count, the
		// tip flag, the time and replay 0.
		try (Cursor row = dialog.getContentResolver().query(UserTable.CONTENT_URI, null, "type_game = " + type, null, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals(1, row.getInt(row.getColumnIndex("level")));
			assertEquals(right, row.getInt(row.getColumnIndex("count_answers")));
			assertEquals(tipAndMistake ? 1 : 0, row.getInt(row.getColumnIndex("use_tip")));
			assertEquals(time, row.getInt(row.getColumnIndex("time")));
			assertEquals(0, row.getInt(row.getColumnIndex("replay")));
		}
		assertEquals(student + score, main.getAchievements().getCurrentCount(8));
		// Using a tip resets the no-tips counter to 0; otherwise it goes up by one.
		assertEquals(tipAndMistake ? 0 : noTips + 1, main.getAchievements().getCurrentCount(11));

		// The right-answers button is shown after the run with a wrong answer and stays INVISIBLE
		// when all five were right.
		View answers = dialog.findViewById(R.id.dialog_final_btn_right_answers);
		if (tipAndMistake)
			checkAnswers(dialog, answers, rounds);
		else
			assertEquals(View.INVISIBLE, answers.getVisibility());

		// The chosen button closes the dialog and the game acts on its result.
		Play.click(dialog.findViewById(button));
		assertTrue(dialog.isFinishing());
		finalDialog.pause();
		// The game gets the dialog's result code and intent as the result for the FinalDialog
		// request.
		shadowOf(game).receiveResult(end, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// "Choose game" finishes the game, so there is no level left to check.
		if (button == R.id.dialog_final_btn_choose_game) {
			assertTrue(game.isFinishing());
			return time;
		}
		// "Next level" moves to level 2, while "repeat" restarts level 1; both begin again at
		// question 1 with the tip shown.
		int now = button == R.id.dialog_final_btn_next_level ? 2 : 1;
		assertEquals(game.getString(R.string.str_game_level, now), Play.text(game, level));
		assertEquals(game.getString(R.string.str_game_count_vopros, 1, 5), Play.text(game, counter));
		assertEquals(View.VISIBLE, game.findViewById(tip).getVisibility());
		assertEquals(now == 1, Play.has(Play.started(game), InformationDialog.class)); // level 1 intro again
		assertFalse(game.isFinishing());
		// Back and then OK on the exit dialog finishes the restarted game.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = Play.started(game, InformationDialog.class);
		assertEquals(game.getString(R.string.msg_exit), exit.getStringExtra("text"));
		shadowOf(game).receiveResult(exit, Activity.RESULT_OK, null);
		assertTrue(game.isFinishing());
		return time;
	}

	/** The right answer to the question on screen. */
	private static String answer(Activity game, String question) {
		// Cipher game: removing spaces and reversing the question gives a proverb in lower case
		// without spaces. The position line names which word is wanted; for example, if it matches
		// positions[1], "No pain no gain" gives "pain".
		if (game instanceof Game3Activity) {
			// Level 1 cipher: the text reversed without spaces; the position names the hidden word.
			String plain = new StringBuilder(question.replace(" ", "")).reverse().toString();
			String[] positions = game.getResources().getStringArray(R.array.array_positions);
			String position = Play.text(game, R.id.layout_game_3_txt_position);
			for (String proverb : PROVERBS)
				if (proverb.toLowerCase().replace(" ", "").equals(plain))
					for (int i = 0; i < positions.length; i++)
						if (position.equals(game.getString(R.string.str_game_postition, positions[i])))
							return proverb.toLowerCase().split(" ")[i];
		}
		// Other games: the first ANSWERS row whose part occurs in the question wins, so a part
		// that sits inside an earlier row's question would be shadowed.
		for (String[] answer : ANSWERS)
			if (question.contains(answer[0]))
				return answer[1];
		// A question that matches no row fails the test with its text.
		throw new AssertionError("no answer for " + question);
	}

	/** Takes the tip: letters of the answer, a wrong choice hidden, or the cipher's key. */
	private static void checkTip(Activity game, int type, String right, int tip) {
		// The tip can be used once: after the tap its button is INVISIBLE.
		Play.click(game.findViewById(tip));
		assertEquals(View.INVISIBLE, game.findViewById(tip).getVisibility());
		if (type == 4) {
			// The cipher game's tip shows the fourth array_cripto entry as an InformationDialog
			// text.
			String key = game.getResources().getStringArray(R.array.array_cripto)[3];
			assertEquals(key, Play.started(game, InformationDialog.class).getStringExtra("text"));
		} else if (type == 2) {
			// Geo tip: one to three radios stay visible, and no hidden radio with text may carry
			// the right answer.
			int shown = 0;
			for (int id : new int[] {R.id.layout_game_5_radio_1, R.id.layout_game_5_radio_2, R.id.layout_game_5_radio_3,
					R.id.layout_game_5_radio_4}) {
				RadioButton radio = game.findViewById(id);
				if (radio.getVisibility() == View.VISIBLE)
					shown++;
				else if (radio.getText().length() > 0)
					assertNotEquals(right, radio.getText().toString());
			}
			assertTrue(shown >= 1 && shown <= 3);
		} else {
			// Word-game tip: the answer field holds one mask per word, joined by " - ". Each mask
			// has the word's length, at least one "_" and one revealed letter, and fits the word
			// with "_" as any letter; for example, z_b_a fits zebra.
			String[] parts = Play.text(game, R.id.layout_game_1_et_otvet).split(" - ");
			String[] words = right.split(" ");
			assertEquals(words.length, parts.length);
			for (int w = 0; w < words.length; w++)
				assertTrue(parts[w], parts[w].length() == words[w].length() && parts[w].contains("_")
						&& parts[w].replace("_", "").length() > 0 && words[w].matches(parts[w].replace("_", ".")));
		}
	}

	/** Checks the radio with the right answer, or another one; returns its text. */
	private static String choose(Activity game, boolean rightOne, String right) {
		// Picks the first visible radio whose text equals the right answer when rightOne is true,
		// or differs from it when false.
		for (int id : new int[] {R.id.layout_game_5_radio_1, R.id.layout_game_5_radio_2, R.id.layout_game_5_radio_3,
				R.id.layout_game_5_radio_4}) {
			RadioButton radio = game.findViewById(id);
			String text = radio.getText().toString();
			if (radio.getVisibility() == View.VISIBLE && text.equals(right) == rightOne) {
				Play.click(radio);
				assertTrue(radio.isChecked());
				return text;
			}
		}
		throw new AssertionError("no choice");
	}

	/** The answers screen: one page a question, the player's and the right answer, in order. */
	private static void checkAnswers(FinalDialog dialog, View button, List<String[]> rounds) throws Exception {
		// The answers button must be visible before it can be tapped to open RightAnswersActivity.
		assertEquals(View.VISIBLE, button.getVisibility());
		Play.click(button);
		RightAnswersActivity answers = Play.open(dialog, RightAnswersActivity.class).get();
		ListView list = answers.findViewById(R.id.listview_right_answers);
		for (int p = 0; p < rounds.size(); p++) {
			assertEquals(answers.getString(R.string.str_subtitle_right_answer, p + 1),
					Play.text(answers, R.id.dialog_right_answers_txt_subtitle));
			// Each page shows the current question's row at position 0, so getView(0) is read
			// again after every "next" tap.
			View row = list.getAdapter().getView(0, null, list);
			// Both answers are compared in lower case, e.g. "Tokyo" appears as "tokyo".
			assertEquals(rounds.get(p)[0].toLowerCase(), Play.text(row, R.id.listitem_right_answers_player));
			assertEquals(rounds.get(p)[1].toLowerCase(), Play.text(row, R.id.listitem_right_answers_real));
			// Only the fifth round was wrong, so pages 1 to 4 show "=" and page 5 shows "≠".
			assertEquals(p < 4 ? "=" : "≠", Play.text(row, R.id.listitem_right_answers_ravenstvo));
			// "Previous" is hidden on the first page and "next" on the last; next is tapped only
			// while a page remains.
			assertEquals(p == 0 ? View.INVISIBLE : View.VISIBLE,
					answers.findViewById(R.id.dialog_right_answers_btn_previous).getVisibility());
			View next = answers.findViewById(R.id.dialog_right_answers_btn_next);
			assertEquals(p == 4 ? View.INVISIBLE : View.VISIBLE, next.getVisibility());
			if (p < 4)
				Play.click(next);
		}
	}

	/**
	 * The first stars ids show star_enable and the rest star_disable; for example, stars = 2 gives
	 * on, on, off.
	 */
	private static void assertStars(View cell, int[] ids, int stars) {
		for (int s = 0; s < 3; s++)
			assertEquals(s < stars ? R.drawable.star_enable : R.drawable.star_disable,
					Host.resId(((ImageView) cell.findViewById(ids[s])).getDrawable()));
	}
}
