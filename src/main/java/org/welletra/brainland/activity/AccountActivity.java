/*
 * Shows the user's login and a per-game list that toggles between scores and places. onCreate asks
 * the game client for scores; the handler stores them on message 1007 and then asks for places,
 * and on 1025 it stores places and builds the list from scores. Both views are rebuilt into slot 0
 * of a single ItemsCollection that feeds one adapter. The clear icon opens a confirmation
 * activity, and a confirmed result wipes the stored user data and closes the screen. pause and
 * resume manage the wake lock, sound and ad view through MainActivity's stop flag.
 */
package org.welletra.brainland.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.AccountItem;
import org.welletra.brainland.items.UserInfo;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.AdsView;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.items.PlacesItem;
import org.welletra.net.utils.ItemsCollection;

public class AccountActivity extends SPActivity {

	public static final int MSG_INVALIDATE_IMAGE = 0;

	private Context context;
	private ItemsCollection<AccountItem> ic = new ItemsCollection<>();
	private ArrayList<PlacesItem> places = new ArrayList<>();
	private ArrayList<PlacesItem> scores = new ArrayList<>();

	private TextView layout_account_txt_login;

	private Button layout_account_btn_places;
	private Button layout_account_btn_scores;
	private ImageView layout_account_img_clear;

	/**
	 * Guards the clear button: it starts true, is cleared by any handler message or by resume, and
	 * is set again on click, so repeated taps do nothing until one of those happens.
	 */
	private boolean mPaused;
	private ListView listview_account = null;
	private ScoresAdapter adapter = null;

	private boolean isViewScore;
	private AdsView adsView;

	/**
	 * Receives game client results; every message clears mPaused before it is dispatched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			LogSystem.d(tag, "msg.what = " + msg.what);

			mPaused = false;

			switch (msg.what) {

				// -1 signals a network failure: the progress dialog shown in onCreate is hidden
				// and a toast is shown.
				case (-1):
					hideDialog();
					MainActivity.getInstance().toast(getString(R.string.error_msg_internet_error), Toast.LENGTH_SHORT, Gravity.CENTER);
					break;

				// Places are requested only after scores are stored, so by the time 1025 arrives
				// both lists are filled.
				case (1007):
					scores = (ArrayList<PlacesItem>) msg.getData().getSerializable("data");

					MainActivity.getInstance().getGameClient().places(handler, Utils.getMap("places"), MainActivity.getInstance().isOnline());
					break;

				case (1025):
					hideDialog();

					places = (ArrayList<PlacesItem>) msg.getData().getSerializable("data");

					// initListByScores fills ic first; on the first arrival adapter is still null,
					// so it only rebuilds the data and initList then creates the adapter over it.
					initListByScores();
					initList();
					break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the clear button inactive until the first server reply arrives.
		mPaused = true;
		isViewScore = false;
		context = this;

		// Stays up until the handler receives 1025 or -1.
		showDialog();

		layout_account_txt_login = (TextView) findViewById(R.id.layout_account_txt_login);
		layout_account_txt_login.setText(MainActivity.getSharedSystem().getLogin());

		layout_account_img_clear = (ImageView) findViewById(R.id.layout_account_img_clear);

		layout_account_btn_scores = (Button) findViewById(R.id.layout_account_btn_scores);
		layout_account_btn_places = (Button) findViewById(R.id.layout_account_btn_places);

		layout_account_btn_scores.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeState(true);
				initListByScores();
			}
		});

		layout_account_btn_places.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeState(false);
				initListByPlaces();
			}
		});

		FontSystem.setTypeface(layout_account_txt_login, FontSystem.TYPE_UC_ZAPIS);
		FontSystem.setTypeface(layout_account_btn_scores, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(layout_account_btn_places, FontSystem.TYPE_FONT_TEXT);

		layout_account_img_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!mPaused) {
					mPaused = true;

					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

					Intent intent = new Intent(getBaseContext(), InformationDialog.class);

					intent.putExtra("text", getString(R.string.msg_clear));
					intent.putExtra("type", true);

					startActivityForResult(intent, Constants.REQUEST_CODE_CLEAR);
				}
			}
		});

		listview_account = (ListView) findViewById(R.id.dialog_account_listview);

		// Starts the scores-then-places request chain that the handler completes.
		MainActivity.getInstance().getGameClient().scores(handler, Utils.getMap("scores"), MainActivity.getInstance().isOnline());

		// The scores toggle starts highlighted, matching the list built on 1025.
		changeState(true);


		// adsView is looked up only in free mode; otherwise it stays null, which the non-free
		// branch of resume and pause check for.
		if (MainActivity.getSharedSystem().isFree()) {
			adsView = (AdsView) findViewById(R.id.adsView);
			adsView.addAds(this);
		}


	}

	/**
	 * Builds a new adapter over ic.getList() on each call, so the list must be filled beforehand.
	 */
	private void initList() {
		adapter = new ScoresAdapter(ic.getList(), this);

		listview_account.setAdapter(adapter);
		listview_account.setSelector(android.R.color.transparent);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
		listview_account.setDivider(sage);
		listview_account.setDividerHeight(1);
	}

	/**
	 * Clears slot 0 and appends one AccountItem per scores entry. The TYPE_ALL_GAME entry gets the
	 * all-games label and is flagged total, so the adapter gives it the summary row; for example,
	 * two entries (all games, 5) and (game g, 3) give a total row showing 5 and a plain row with
	 * g's name showing 3. Before the adapter exists, only the data is rebuilt.
	 */
	private void initListByScores() {
		if (ic.getList(0) != null) {
			ic.getList(0).clear();
		}

		for (PlacesItem item : scores) {
			if (item.getGame() == Constants.TYPE_ALL_GAME) {
				ic.addItem(0, new AccountItem(getResources().getString(R.string.str_game_all) + ":", item.getPlace(), true));
			} else {
				ic.addItem(0, new AccountItem(Utils.getGameName(item.getGame(), context) + ":", item.getPlace(), false));
			}
		}

		if (adapter != null) {
			adapter.setList(ic.getList());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same as initListByScores but reads places; both share slot 0, so switching tabs replaces the
	 * rows instead of appending. Before 1025 arrives, places is empty and the list shows no rows.
	 */
	private void initListByPlaces() {
		if (ic.getList(0) != null) {
			ic.getList(0).clear();
		}

		for (PlacesItem item : places) {
			if (item.getGame() == Constants.TYPE_ALL_GAME) {
				ic.addItem(0, new AccountItem(getResources().getString(R.string.str_game_all) + ":", item.getPlace(), true));
			} else {
				ic.addItem(0, new AccountItem(Utils.getGameName(item.getGame(), context) + ":", item.getPlace(), false));
			}
		}

		if (adapter != null) {
			adapter.setList(ic.getList());
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Keeps the list reference it is given; setList swaps in another one, and callers follow it
	 * with notifyDataSetChanged.
	 */
	public class ScoresAdapter extends BaseAdapter {

		private List<AccountItem> list = new ArrayList<>();
		private LayoutInflater inflater_;

		public ScoresAdapter(ArrayList<AccountItem> list, Context context) {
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
			return position;
		}

		public void setList(ArrayList<AccountItem> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			View v;

			// The recycled view is ignored; each row is inflated anew, using the summary layout
			// for total items and the plain layout for the rest.
			AccountItem item = list.get(position);

			if (item.isTotal()) {
				v = inflater_.inflate(R.layout.listitem_account_summary, parent, false);
			} else {
				v = inflater_.inflate(R.layout.listitem_account, parent, false);
			}

			TextView listitem_account_game = (TextView) v.findViewById(R.id.listitem_account_game);

			TextView listitem_account_score = (TextView) v.findViewById(R.id.listitem_account_score);


			listitem_account_game.setText(item.getGame());
			// Concatenating with an empty string turns the value into text, so setText uses its
			// CharSequence overload and not the resource-id one.
			listitem_account_score.setText(item.getScore() + "");


			FontSystem.setTypeface(listitem_account_game, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_account_score, FontSystem.TYPE_FONT_TEXT);

			return v;
		}
	}

	/**
	 * true highlights the scores toggle and false the places toggle; only the backgrounds change,
	 * and callers rebuild the list themselves.
	 */
	public void changeState(boolean isLeft) {
		if (isLeft) {
			layout_account_btn_scores.setBackgroundResource(R.drawable.toggle_left_on);
			layout_account_btn_places.setBackgroundResource(R.drawable.toggle_right_off);
		} else {
			layout_account_btn_scores.setBackgroundResource(R.drawable.toggle_left_off);
			layout_account_btn_places.setBackgroundResource(R.drawable.toggle_right_on);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case Constants.REQUEST_CODE_CLEAR:
				// Only a confirmed dialog clears anything: the shared settings first, then either
				// the SQL user table or the saved UserInfo depending on the access type, and then
				// the activity closes.
				if (resultCode == Activity.RESULT_OK) {
					MainActivity.getSharedSystem().clear();

					if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
						getContentResolver().delete(UserTable.CONTENT_URI, null, null);
					} else {
						UserInfo ui = MainActivity.getInstance().getUserInfo();
						if (ui != null) {
							ui.clear();
							ui.save(this);
						}
					}
					finish();
				}
				break;
		}
	}

	@Override
	protected void resume() {

		// A set stop flag means sound was paused on leaving, so it resumes; otherwise the flag is
		// set so that the next pause pauses the sound.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else if (!isViewScore) {
			MainActivity.setStop(true);
		}

		isViewScore = false;

		// Paired with wlRelease in pause.
		MainActivity.getInstance().wlAsquire();
		mPaused = false;

		if (MainActivity.getSharedSystem().isFree()) {
			// In free mode the ad view is shown and resumed only while online, and hidden
			// otherwise.
			if (MainActivity.getInstance().isOnline()) {
				adsView.setVisibility(View.VISIBLE);
				adsView.resume();
			} else {
				adsView.setVisibility(View.GONE);
			}
		} else {
			if (adsView != null) {
				adsView.removeAllViews();
				adsView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void pause() {
		MainActivity.getInstance().wlRelease();
		mPaused = true;

		if (MainActivity.getSharedSystem().isFree()) {
			if (adsView != null) {
				adsView.pause();
			}
		}

		// Sound pauses only while the stop flag is set; the back key and the clear click clear it
		// first, so sound keeps playing across those transitions.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Clearing the flag before the activity closes keeps pause from pausing the sound.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setAttr() {

		// SPActivity.onCreate reads these for logging and for setContentView.
		tag = AccountActivity.class.getSimpleName();
		view = R.layout.layout_account;
	}

}
