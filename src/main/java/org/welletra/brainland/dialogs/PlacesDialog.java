/*
 * Lists the PlacesItem records passed in the "data" extra, one row per item, each built by the
 * inner adapter from its game index and place. The pause/resume pair follows the same stop-flag
 * handling as the other dialogs: resume sets the flag when it was clear, and pause stops the sound
 * only while the flag is still set.
 */
package org.welletra.brainland.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.items.PlacesItem;

/**
 * Shows the places a score submit returned, one row per game, the all-games place (game -1) with
 * the summary row. Reuses the view-scores layout with its submit button hidden and a title of its
 * own; Back closes it.
 */
public class PlacesDialog extends SPActivity {

	/**
	 * Kept for the adapter's getGameName call, which uses this outer field rather than the context
	 * passed to the adapter.
	 */
	private Context context;

	private ArrayList<PlacesItem> places = new ArrayList<PlacesItem>();

	/**
	 * The cast to ArrayList is checked at run time but the element type is not, since generics are
	 * erased.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		Intent intent = getIntent();
		// A missing "data" extra leaves the list empty.
		ArrayList<PlacesItem> data = (ArrayList<PlacesItem>) intent.getSerializableExtra("data");
		if (data != null) {
			places = data;
		}

		// The shared layout's submit button is hidden because this screen only shows places.
		findViewById(R.id.dialog_view_scores_btn_submit_score).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.dialog_view_scores_txt_title);
		title.setText(R.string.str_places_title);
		FontSystem.setTypeface(title, FontSystem.TYPE_ZAGOLOVOK_TEXT);

		ListView listview_places = (ListView) findViewById(R.id.dialog_view_scores_listview);
		// The adapter holds the same list object as places; nothing here changes it afterwards.
		listview_places.setAdapter(new PlacesAdapter(places, this));
		// A transparent selector leaves rows unhighlighted when touched.
		listview_places.setSelector(android.R.color.transparent);

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
		listview_places.setDivider(sage);
		listview_places.setDividerHeight(1);
	}

	public class PlacesAdapter extends BaseAdapter {

		private LayoutInflater inflater_;
		private List<PlacesItem> list;

		public PlacesAdapter(List<PlacesItem> list, Context context) {
			this.list = list;
			inflater_ = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// getView ignores the recycled view and inflates a new row on every call, so a row of
			// one layout is never reused for an item of the other.
			PlacesItem item = list.get(position);
			boolean isTotal = item.getGame() == Constants.TYPE_ALL_GAME;

			// Same rows as AccountActivity: game name and place, the all-games row with the
			// summary layout.
			View v = inflater_.inflate(isTotal ? R.layout.listitem_account_summary : R.layout.listitem_account, parent, false);

			TextView listitem_account_game = (TextView) v.findViewById(R.id.listitem_account_game);
			TextView listitem_account_score = (TextView) v.findViewById(R.id.listitem_account_score);

			// getGameName gives str_game_all for -1.
			listitem_account_game.setText(Utils.getGameName(item.getGame(), context) + ":");
			// Concatenating with an empty string turns the place number into text, so 7 becomes
			// "7".
			listitem_account_score.setText(item.getPlace() + "");

			FontSystem.setTypeface(listitem_account_game, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_account_score, FontSystem.TYPE_FONT_TEXT);

			return v;
		}
	}

	protected void pause() {
		MainActivity.getInstance().wlRelease();
		// Sound is paused only when leaving the app; Back clears the stop flag first.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	protected void resume() {
		// Unlike PaidDialog, wlAsquire here runs before the stop-flag check.
		MainActivity.getInstance().wlAsquire();
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
	}

	@Override
	protected void setAttr() {
		this.tag = PlacesDialog.class.getSimpleName();
		this.view = R.layout.dialog_view_scores;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing the flag before the default handling means the pause that follows keeps the
		// sound running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
