/*
 * Menu.start(6) makes this the sixth open, which starts RatingDialog. "Rate" opens the array_rate
 * link picked by Constants.typeMarket, marks the review as sent in the shared system and in prefs,
 * and closes the dialog. "Later" closes without marking; "no" closes and marks. FinalDialog's rate
 * button also opens RatingDialog.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.RatingDialog;
import org.welletra.brainland.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	@Test
	public void sixthOpenAsksForRatingAndRateOpensTheStore() throws Exception {
		Activity rating = Host.next(Menu.start(6).get(), RatingDialog.class);

		rating.findViewById(R.id.btn_positive).performClick();

		Intent store = shadowOf(rating).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The expected link is the array_rate entry at the ordinal of Constants.typeMarket.
		assertEquals(rating.getResources().getStringArray(R.array.array_rate)[Constants.typeMarket.ordinal()],
				store.getDataString());
		assertTrue(MainActivity.getSharedSystem().isSendReview());
		assertTrue(Host.prefs().getBoolean("send_review", false));
		assertTrue(rating.isFinishing());
	}

	@Test
	public void laterClosesAndNoClosesForGood() throws Exception {
		Activity menu = Menu.start(1).get();
		// One intent starts two separate dialogs in turn, so each button is tried on a fresh
		// dialog.
		Intent intent = new Intent(menu, RatingDialog.class);

		Activity later = Host.start(intent).get();
		later.findViewById(R.id.btn_neutral).performClick();
		assertTrue(later.isFinishing());
		// "Later" leaves the review unmarked, so the rating can be asked again.
		assertFalse(MainActivity.getSharedSystem().isSendReview());

		Activity no = Host.start(intent).get();
		no.findViewById(R.id.btn_negative).performClick();
		assertTrue(no.isFinishing());
		assertTrue(MainActivity.getSharedSystem().isSendReview());
	}

	@Test
	public void finalDialogRateButtonOpensRating() throws Exception {
		Activity menu = Menu.start(1).get();
		ArrayList<String[]> answers = new ArrayList<>();
		answers.add(new String[] {"paris"});
		ArrayList<String> questions = new ArrayList<>();
		questions.add("Capital of France?");
		// The extras are enough for FinalDialog to start: level 2, one right answer and one-entry
		// lists of answers and questions.
		Intent intent = new Intent(menu, FinalDialog.class).putExtra("level", 2).putExtra("right_answer", 1)
				.putExtra("players_answers", answers).putExtra("real_answer", answers).putExtra("vopros", questions);
		Activity result = Host.start(intent).get();

		result.findViewById(R.id.dialog_final_btn_rate).performClick();

		Host.next(result, RatingDialog.class);
	}
}
