/*
 * Lists other games passed in the "data" extra, after dropping the first entry whose Google Play
 * link contains this app's package name and, when the market is Samsung, every entry of type 2. A
 * row tap logs a statistic and then tries links in order: the configured market's link, then the
 * Google Play link, then the Other link. It stops at the first openUrl that returns true. resume
 * and pause bind wake lock and sound to MainActivity's stop flag, as on the app's other screens.
 */
package org.welletra.brainland.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.adapters.OtherGamesAdapter;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.items.OtherGamesItem;
import org.welletra.net.utils.NetConstants;

public class OtherGamesActivity extends SPActivity {
	public static final int MSG_INVALIDATE_IMAGE = 0;
	private ListView listview_other_game = null;
	private OtherGamesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FontSystem.setTypeface(
				(TextView) findViewById(R.id.dialog_other_game_txt_title), FontSystem.TYPE_ZAGOLOVOK_TEXT);

		ArrayList<OtherGamesItem> data = (ArrayList<OtherGamesItem>) getIntent()
				.getSerializableExtra("data");

		// If the extra is missing, the list starts empty and the list view shows no rows.
		if (data == null)
			data = new ArrayList<OtherGamesItem>();
		Iterator<OtherGamesItem> it = data.iterator();
		while (it.hasNext()) {
			OtherGamesItem o = it.next();
			// indexOf > 0 means the package text must appear after the first character; only the
			// first match is removed because of the break.
			if (o.getLink(NetConstants.TypeMarket.GooglePlay).indexOf(
					"org.welletra.brainland") > 0) {
				it.remove();
				break;
			}
		}
		// Removal goes through the iterator so the list can change while it is walked.
		if (Constants.typeMarket == NetConstants.TypeMarket.Samsung) {
			it = data.iterator();
			while (it.hasNext()) {
				OtherGamesItem o = it.next();
				if (o.getType() == 2) {
					it.remove();
				}
			}
		}

		listview_other_game = (ListView) findViewById(R.id.dialog_other_game_listview);
		adapter = new OtherGamesAdapter(this, R.layout.listitem_other_game, data);
		listview_other_game.setAdapter(adapter);

		// Transparent selector with a 1 px divider in the text color.
		listview_other_game.setSelector(android.R.color.transparent);
		ColorDrawable dividerDrawable = new ColorDrawable(getResources()
				.getColor(R.color.color_textZ));
		listview_other_game.setDivider(dividerDrawable);
		listview_other_game.setDividerHeight(1);

		final Activity activity = this;
		listview_other_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				OtherGamesItem item = adapter.getItem(pos);
				// The Google Play link is logged whatever market is configured.
				Statistics.trackSend(
						"cat_statistic",
						"action_games",
						item.getLink(NetConstants.TypeMarket.GooglePlay),
						0L);
				// With market Other, its own link is skipped and Google Play is tried first. With
				// any other market its link is tried, and the Google Play then Other fallbacks run
				// only if openUrl returns false.
				if (Constants.typeMarket == NetConstants.TypeMarket.Other
						|| !Utils.openUrl(activity,
								item.getLink(Constants.typeMarket))) {
					if (!Utils.openUrl(activity,
							item.getLink(NetConstants.TypeMarket.GooglePlay)))
						Utils.openUrl(activity,
								item.getLink(NetConstants.TypeMarket.Other));
				}
			}
		});
	}

	@Override
	protected void resume() {
		// Sound resumes only if the stop flag was left true; otherwise the flag is reset to true.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		MainActivity.getInstance().wlAsquire();
	}

	@Override
	protected void pause() {
		// Releases the wake lock taken in resume; sound pauses only when the stop flag is true.
		MainActivity.getInstance().wlRelease();
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	@Override
	protected void setAttr() {
		tag = OtherGamesActivity.class.getSimpleName();
		view = R.layout.layout_othergames;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stays inside the app, so the flag is cleared to keep sound playing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
