/*
 * Lists the game scores that are saved locally and still flagged for submission, and publishes
 * them. The submit button either posts message 1002 to the handler straight away, or first opens
 * AuthorizationDialog and posts 1002 when that returns RESULT_OK. Handling 1002 passes the same
 * handler to the game client's submit_score, and results come back on it as -1 (shows an error
 * toast) or 1007 (clears the submit flags, stores today's date and opens PlacesDialog with the
 * returned places). mPaused blocks the button while a request is in flight, and every handled
 * message clears it again.
 */
package org.welletra.brainland.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.items.ViewScoresItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.AdsView;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.items.PlacesItem;
import org.welletra.net.utils.ItemsCollection;

public class ViewScoresDialog extends SPActivity {

	private Context context;
	private boolean mPaused;

	/**
	 * Backing store for the list; its inner list is handed to the adapter in onCreate.
	 */
	private ItemsCollection<ViewScoresItem> ic = new ItemsCollection<ViewScoresItem>();

	private ListView listview_view_scores = null;
	private AdsView adsView;
	private ViewScoresAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mPaused = true;

		ImageView dialog_view_scores_btn_submit_score = (ImageView) findViewById(R.id.dialog_view_scores_btn_submit_score);
		dialog_view_scores_btn_submit_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					boolean isAuth = MainActivity.getSharedSystem().isAuth();
					if (isAuth) {
						showDialog();
						// The network call is not made here but from the handler's 1002 case, the
						// same entry point used after authorization.
						handler.sendEmptyMessage(1002);
					} else {
						Intent intent = new Intent(getBaseContext(), AuthorizationDialog.class);
						// REQUEST_CODE_PUBLISH ties the authorization result back to
						// onActivityResult, which continues the submission.
						intent.putExtra("data", true);
						MainActivity.setStop(false);
						startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
					}
				}
			}
		});
		FontSystem.setTypeface((TextView)findViewById(R.id.dialog_view_scores_txt_title), FontSystem.TYPE_ZAGOLOVOK_TEXT);
		
		listview_view_scores = (ListView) findViewById(R.id.dialog_view_scores_listview);

		initList();

		adapter = new ViewScoresAdapter(ic.getList(), this);
		listview_view_scores.setAdapter(adapter);

		listview_view_scores.setSelector(android.R.color.transparent);

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
		listview_view_scores.setDivider(sage);
		listview_view_scores.setDividerHeight(1);

		if (MainActivity.getSharedSystem().isFree()) {
			adsView = (AdsView) findViewById(R.id.adsView);
			adsView.addAds(this);
		}
	}

	/**
	 * Only games with a positive score and a set submit flag are shown. Each item is inserted at
	 * index 0, so the order is reversed: if games 0 and 2 qualify, the list reads game 2, then
	 * game 0.
	 */
	private void initList() {
		for (int i = 0; i < Constants.COUNT_GAMES; i++) {
			int score = Utils.getScore(i);
			if(score > 0) {
				if(MainActivity.getSharedSystem().getScoreSubmit(i)){
					ic.addItem(0, new ViewScoresItem(i, score));
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			LogSystem.d(tag, "msg.what = " + msg.what);
			// Every message re-enables the submit button, including the 1002 this screen posts
			// itself, so it is clickable again while the request runs.
			mPaused = false;
			switch (msg.what) {
				case -1:
					hideDialog();
					MainActivity.getInstance().toast(getString(R.string.error_msg_internet_error), Toast.LENGTH_SHORT, Gravity.CENTER);
					break;
				case 1002:
					MainActivity.getInstance().getGameClient().submit_score(handler, Utils.getMap("submit_score_without_replay"), MainActivity.getInstance().isOnline());
					break;
				case 1007:
					hideDialog();
					// After a successful submit, all scores are marked as sent and saved, so
					// reopening the dialog shows an empty list.
					MainActivity.getSharedSystem().setScoreSubmitAll(false);
					MainActivity.getSharedSystem().saveAllScore();
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_PUBLISH, SoundSystem.PRIORITY_NORMAL);

					// The stored date uses two-digit day, month and year separated by dots.
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
				    String currentDateForAuth = sdf.format(new Date());
				    MainActivity.getSharedSystem().setDateForAuth(currentDateForAuth);
				    MainActivity.getSharedSystem().saveDateForAuth();
					
					Intent intent = new Intent(getBaseContext(), PlacesDialog.class);
					// The places list returned by the server is read from the message's "data"
					// bundle entry and forwarded under the same key.
					intent.putExtra("data", (ArrayList<PlacesItem>) msg.getData().getSerializable("data"));
					MainActivity.setStop(false);
					startActivity(intent);
					finish();
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed authorization does nothing, and the button stays disabled until
		// the next resume().
		if (requestCode == Constants.REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
			showDialog();
			handler.sendEmptyMessage(1002);
		}
	}
	
	public class ViewScoresAdapter extends BaseAdapter {

		private LayoutInflater inflater_;
		private List<ViewScoresItem> list = new ArrayList<ViewScoresItem>();

		public ViewScoresAdapter(ArrayList<ViewScoresItem> list, Context context) {
			this.list = list;
			inflater_ = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setList(ArrayList<ViewScoresItem> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call, and the view passed in is not reused.
			View v = inflater_.inflate(R.layout.listitem_scores, parent, false);

			ViewScoresItem item = list.get(position);
			TextView listitem_scores_place = (TextView) v.findViewById(R.id.listitem_scores_place);
			// The row text fills the msg_view_score format string with the game's display name and
			// its score.
			listitem_scores_place.setText(String.format(getString(R.string.msg_view_score), Utils.getGameName(item.getGame(), context), item.getScore()));
			FontSystem.setTypeface(listitem_scores_place, FontSystem.TYPE_FONT_TEXT);

			return v;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only DIALOG_PROGRESS yields a dialog, and any other id returns null.
		ProgressDialog progressDialog = null;

		switch (id) {
			case Constants.DIALOG_PROGRESS:
				progressDialog = Utils.getProgressDialog(this);
				break;
			default:
				break;
		}
		return progressDialog;
	}

	protected void pause() {
		mPaused = true;
		MainActivity.getInstance().wlRelease();
		if(MainActivity.isStop()){
			MainActivity.getInstance().getSoundSystem().pause();
		}
		
		// adsView is assigned only in the free version, hence the null check.
		if(MainActivity.getSharedSystem().isFree() && adsView != null){
			adsView.pause();
		}
		// Dismisses the progress dialog so it does not outlive the visible screen.
		hideDialog();
	}

	protected void resume() {
		mPaused = false;
		MainActivity.getInstance().wlAsquire();
		System.gc();

		if(MainActivity.isStop()){
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		
		// In the free version ads are shown and resumed only when online, and hidden otherwise. In
		// the paid version any ad views are removed.
		if (MainActivity.getSharedSystem().isFree()) {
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
	protected void setAttr() {
		this.tag = ViewScoresDialog.class.getSimpleName();
		this.view = R.layout.dialog_view_scores;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stays within the game, so the stop flag is cleared and the next pause() leaves
		// sound running.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
