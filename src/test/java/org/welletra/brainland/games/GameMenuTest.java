/*
 * Drives the game menu and the level list under Robolectric, starting from MainActivity, following
 * the intents each screen starts and reading the views back. One test pages through the five games
 * by arrows and swipes; the other seeds result rows through the content provider and checks the
 * derived levels, scores, stars and locks, then feeds FinalDialog finished levels to open the quiz
 * and the level after it. The helpers at the end stand in for a finger, for coming back to the
 * list and for a game ending a level.
 */
package org.welletra.brainland.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.ChooseLevelActivity;
import org.welletra.brainland.activity.Game2Activity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.MenuActivity;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InfoDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.utils.Utils;

/** The game menu and the level list with its locks. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	@Test
	public void menuPagesTheFiveGames() throws Exception {
		MainActivity main = Host.mainMenu().get();
		Play.click(main.findViewById(R.id.main_item_game));
		MenuActivity menu = Play.open(main, MenuActivity.class).get();
		String[] names = menu.getResources().getStringArray(R.array.array_names_games);
		ViewFlipper gallery = menu.findViewById(R.id.gallery);
		LinearLayout dots = menu.findViewById(R.id.gallery_navigation_bar);
		assertEquals(5, gallery.getChildCount());
		for (int page = 0; page < 5; page++) {
			if (page > 0)
				Play.click(menu.findViewById(R.id.gallery_right));
			assertEquals(page, gallery.getDisplayedChild());
			assertEquals(names[page], Play.text(gallery.getCurrentView(), R.id.gallery_item_title));
			// No results are saved in this test, so every game shows level and score 0.
			assertEquals("0", Play.text(gallery.getCurrentView(), R.id.gallery_item_level));
			assertEquals("0", Play.text(gallery.getCurrentView(), R.id.gallery_item_score));
			assertEquals(R.drawable.dot_act, Host.resId(dots.getChildAt(page).getBackground()));
			assertEquals(page == 0 ? View.INVISIBLE : View.VISIBLE, menu.findViewById(R.id.gallery_left).getVisibility());
			assertEquals(page == 4 ? View.INVISIBLE : View.VISIBLE, menu.findViewById(R.id.gallery_right).getVisibility());
		}
		swipe(gallery, 300); // to the right: back a page
		assertEquals(3, gallery.getDisplayedChild());
		swipe(gallery, -300);
		swipe(gallery, -300); // no page after the last
		assertEquals(4, gallery.getDisplayedChild());
		assertEquals(R.drawable.dot_act, Host.resId(dots.getChildAt(4).getBackground()));
		Play.click(menu.findViewById(R.id.gallery_left));
		Play.click(menu.findViewById(R.id.gallery_left));
		// Two taps left from the last page end on page 2, the game the info and level checks below
		// use.
		assertEquals(2, gallery.getDisplayedChild());

		Play.click(gallery.getCurrentView().findViewById(R.id.gallery_item_btn_info));
		InfoDialog info = Play.open(menu, InfoDialog.class).get();
		assertEquals(menu.getResources().getStringArray(R.array.array_description_games)[2],
				Play.text(info, R.id.dialog_info_txt_description));

		// Tapping the page itself opens the level list for the game shown, index 2.
		Play.click(gallery);
		ChooseLevelActivity choose = Play.open(menu, ChooseLevelActivity.class).get();
		assertEquals(2, choose.getIntent().getIntExtra("type_game", -1));
		assertEquals(names[2], Play.text(choose, R.id.dialog_choose_level_text_title));
	}

	@Test
	public void levelsOpenInTurnAndQuizzesWaitForResults() throws Exception {
		MainActivity main = Host.mainMenu().get();
		// Results of task (type 3) levels 1-4 and of metagramma level 1: 3, 2, 1 and 0 stars.
		Play.saveResult(3, 1, 5, 0, 30, 0);
		Play.saveResult(3, 2, 3, 1, 20, 1);
		Play.saveResult(3, 3, 1, 0, 10, 0);
		Play.saveResult(3, 4, 0, 0, 5, 0);
		Play.saveResult(0, 1, 2, 0, 0, 0);

		// Score: 100 an answer, less 50 for a tip, 10 for a replay and the seconds.
		Play.click(main.findViewById(R.id.main_item_game));
		MenuActivity menu = Play.open(main, MenuActivity.class).get();
		ViewFlipper gallery = menu.findViewById(R.id.gallery);
		// Metagramma has one row with 2 answers and nothing taken off: level 1, score 2 × 100 =
		// 200.
		assertEquals("1", Play.text(gallery.getCurrentView(), R.id.gallery_item_level));
		assertEquals("200", Play.text(gallery.getCurrentView(), R.id.gallery_item_score));
		for (int page = 1; page <= 3; page++)
			Play.click(menu.findViewById(R.id.gallery_right));
		assertEquals("4", Play.text(gallery.getCurrentView(), R.id.gallery_item_level));
		// Task levels give 500 − 30 = 470, 300 − 50 − 10 − 20 = 220, 100 − 10 = 90 and 0 − 5 = −5,
		// so the sum is 775 and the level shown is 4.
		assertEquals("775", Play.text(gallery.getCurrentView(), R.id.gallery_item_score));
		assertEquals(555, Utils.getScore(3, 2));
		// The grand total adds metagramma's 200: 775 + 200 = 975.
		assertEquals(975, Utils.getTotalScore());

		Play.click(gallery);
		ActivityController<ChooseLevelActivity> choose = Play.open(menu, ChooseLevelActivity.class);
		assertEquals(40, ((GridView) choose.get().findViewById(R.id.listview_choose_level)).getAdapter().getCount());
		int[] stars = {3, 2, 1, 0};
		for (int level = 1; level <= 40; level++) {
			View cell = Play.level(choose.get(), level);
			// With levels 1 to 4 played, levels 1 to 5 are open and the rest locked.
			boolean open = level <= 5;
			assertEquals(open, cell.findViewById(R.id.listitem_choose_level).isEnabled());
			// Every fifth level is a quiz, and its cell shows no number.
			assertEquals(level % 5 == 0 ? "" : "" + level, Play.text(cell, R.id.listitem_choose_level));
			for (int s = 0; s < 3; s++) {
				View star = cell.findViewById(new int[] {R.id.listitem_choose_level_star_1, R.id.listitem_choose_level_star_2,
						R.id.listitem_choose_level_star_3}[s]);
				assertEquals(open ? View.VISIBLE : View.INVISIBLE, star.getVisibility());
				// Level 5 has no result yet, so all three of its stars show star_disable.
				if (open)
					assertEquals(level < 5 && s < stars[level - 1] ? R.drawable.star_enable : R.drawable.star_disable,
							Host.resId(((ImageView) star).getDrawable()));
			}
		}

		// Quiz 5 needs 8 stars over levels 1-4: 6 show the quiz's message, here and after level 4.
		String quizLock = main.getString(R.string.str_game_victorina, 8);
		// Tapping the locked quiz starts a screen whose "text" extra is the lock message.
		assertEquals(quizLock, tapLevel(choose, 5).getStringExtra("text"));
		// One right answer, no tip and no time on a replayed level 4 gives 100 − 10 = 90.
		FinalDialog afterFour = finish(3, 4, 1);
		// A replay costs 10; the total adds the game's other levels (470 + 220 + 90).
		assertEquals("90", Play.text(afterFour, R.id.dialog_final_txt_score));
		assertEquals("870", Play.text(afterFour, R.id.dialog_final_txt_total));
		assertEquals(quizLock, Play.started(afterFour, InformationDialog.class).getStringExtra("text"));
		// The dialog stays open while the lock message is shown.
		assertFalse(afterFour.isFinishing());
		// Level 4 again, all right: 9 stars open the quiz.
		afterFour = finish(3, 4, 5);
		// This time the dialog finishes and returns 5, the quiz level, as its result.
		assertTrue(afterFour.isFinishing());
		assertEquals(5, shadowOf(afterFour).getResultIntent().getIntExtra("data", 0));
		Intent quiz = tapLevel(choose, 5);
		assertEquals(Game2Activity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(5, quiz.getIntExtra("level", 0));

		// Level 6 needs more than half of the quiz's 5 questions right.
		String nextLock = main.getString(R.string.str_game_next_level, 3);
		// Two of five quiz answers are not more than half, so level 6 stays locked even though its
		// cell is enabled.
		FinalDialog afterQuiz = finish(3, 5, 2);
		assertEquals(nextLock, Play.started(afterQuiz, InformationDialog.class).getStringExtra("text"));
		assertEquals(nextLock, tapLevel(choose, 6).getStringExtra("text"));
		assertTrue(Play.level(choose.get(), 6).findViewById(R.id.listitem_choose_level).isEnabled());
		afterQuiz = finish(3, 5, 3);
		// Three right answers pass; the result names level 6, which then starts directly.
		assertEquals(6, shadowOf(afterQuiz).getResultIntent().getIntExtra("data", 0));
		assertEquals(6, tapLevel(choose, 6).getIntExtra("level", 0));
	}

	/** Moves a finger across the view by dx pixels. */
	private static void swipe(View view, float dx) {
		// The finger goes down at x 400 and comes up 50 ms later at 400 + dx, so a positive dx
		// moves right.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400 + dx, 100, 0));
	}

	/** Comes back to the level list, taps a level and returns the screen it starts. */
	private static Intent tapLevel(ActivityController<ChooseLevelActivity> choose, int level) {
		// Pausing and resuming the controller stands in for returning to the list from the screen
		// it started.
		choose.pause().resume();
		Play.click(Play.level(choose.get(), level).findViewById(R.id.listitem_choose_level));
		return shadowOf(choose.get()).getNextStartedActivity();
	}

	/** FinalDialog as a game starts it after a level, with its next-level button pressed. */
	private static FinalDialog finish(int type, int level, int right) throws Exception {
		// The score is 100 for each right answer, with no time and no tip, and the answer lists
		// are empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalDialog.class)
				.putExtra("type_game", type).putExtra("level", level).putExtra("right_answer", right)
				.putExtra("scores", right * 100).putExtra("time", 0).putExtra("use_tip", false)
				.putExtra("players_answers", new ArrayList<String[]>()).putExtra("real_answer", new ArrayList<String[]>())
				.putExtra("vopros", new ArrayList<String>());
		ActivityController<? extends Activity> dialog = Host.start(intent);
		Play.click(dialog.get().findViewById(R.id.dialog_final_btn_next_level));
		// Puts the dialog through onPause, as when another screen covers it, before the caller
		// checks it.
		dialog.pause();
		return (FinalDialog) dialog.get();
	}
}
