package org.welletra.brainland.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.database.UserTable;

/** Steps through the app's screens as a player does, for the tests of this package. */
final class Play {

	private Play() {
	}

	/** Every screen the activity started since the last look, in order. */
	static List<Intent> started(Activity from) {
		List<Intent> all = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			all.add(i);
		return all;
	}

	/** The next screen of the given class that the activity started; others before it are passed over. */
	static Intent started(Activity from, Class<?> type) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			if (i.getComponent().getClassName().equals(type.getName()))
				return i;
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	static boolean has(List<Intent> intents, Class<?> type) {
		for (Intent i : intents)
			if (i.getComponent().getClassName().equals(type.getName()))
				return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		return (ActivityController<T>) Host.start(started(from, type));
	}

	static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The grid cell of a level on ChooseLevelActivity, as its adapter makes it. */
	static View level(Activity choose, int level) {
		GridView grid = choose.findViewById(R.id.listview_choose_level);
		return grid.getAdapter().getView(level - 1, null, grid);
	}

	/** Writes a result row as FinalDialog does. */
	static void saveResult(int type, int level, int answers, int tip, int time, int replay) {
		ContentValues values = new ContentValues();
		values.put("type_game", type);
		values.put("level", level);
		values.put("count_answers", answers);
		values.put("use_tip", tip);
		values.put("time", time);
		values.put("replay", replay);
		RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.CONTENT_URI, values);
	}
}
