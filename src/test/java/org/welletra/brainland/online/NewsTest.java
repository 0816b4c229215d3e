/*
 * Checks news shown at launch. When the saved news id is below the server's, NewsDialog opens
 * once, lists the titles, saves the new id, and expands an item's descriptions when its button is
 * clicked. A second launch does not open it again. Native graphics mode lets the expanded rows be
 * laid out and drawn.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.BestPlayersActivity;
import org.welletra.brainland.dialogs.NewsDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest extends OnlineBase {

	@Test
	public void newerNewsOpenOnceAndTheIdIsSaved() throws Exception {
		// The base class sets this id to the largest int before each test so that no news opens.
		// Here it is lowered so the server's news count as newer.
		Host.prefs().edit().putInt("id_date", 20240301).commit();
		Host.mainMenu().get();
		Activity news = open(NewsDialog.class);
		// Running the main looper lets the list lay out its rows. getChildCount then counts the
		// rows that were actually created.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = news.findViewById(R.id.dialog_news_listview_news);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.listitem_news_title)).getText().toString());
		assertEquals(List.of("Brainland 1.2", "Score board"), titles);
		// The saved id is raised to 20240520, so the same news is not shown at the next launch.
		assertEquals(20240520, Host.prefs().getInt("id_date", 0));

		// An item's update button opens its descriptions under it, and the screen draws them.
		list.getChildAt(0).findViewById(R.id.listitem_news_what_is_it).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Host.draw(news);
		assertTrue(list.isGroupExpanded(0));
		// Once group 0 is expanded, its child row comes right after it, at child index 1.
		assertEquals("Cripto hints show the right letter", Host.text(list.getChildAt(1), R.id.listitem_child_news_text));

		// The next start of the app: the news reply would come before the best players' one.
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.main_item_best_players).performClick();
		started(BestPlayersActivity.class);
		// The earlier NewsDialog intent was removed from seen when open took it. Any NewsDialog
		// here would therefore come from the second launch.
		for (Intent seenIntent : seen)
			assertTrue(!seenIntent.getComponent().getClassName().equals(NewsDialog.class.getName()));
	}
}
