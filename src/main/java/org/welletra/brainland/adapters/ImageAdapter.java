/*
 * Supplies one gallery card per name in the games string array, and the card's position doubles as
 * the game type. Each card shows the title, a level from getLevel and a score from Utils, and its
 * info button opens InfoDialog with that type as "index". A shared pause flag lets only one info
 * dialog open until the owner calls setPause(false).
 */
package org.welletra.brainland.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.InfoDialog;
import org.welletra.brainland.items.UserInfo;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;

public class ImageAdapter extends BaseAdapter {

	private String[] title_game_array;
	LayoutInflater inflater_;
	private boolean mPaused;
	private Context context;

	public ImageAdapter(Context context) {
		title_game_array = context.getResources().getStringArray(R.array.array_names_games);
		inflater_ = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return title_game_array.length;
	}

	/**
	 * The position itself is the item, since it is also the game type.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater_.inflate(R.layout.gallery_item, parent, false);
		bindView(v, context, position);
		return v;

	}

	public void setPause(boolean pause) {
		mPaused = pause;
	}

	public void bindView(View view, Context context, final int position) {

		TextView title = (TextView) view.findViewById(R.id.gallery_item_title);
		TextView level_txt = (TextView) view.findViewById(R.id.gallery_item_txt_level);
		TextView score_txt = (TextView) view.findViewById(R.id.gallery_item_txt_score);
		TextView level = (TextView) view.findViewById(R.id.gallery_item_level);
		TextView score = (TextView) view.findViewById(R.id.gallery_item_score);

		level.setText("" + getLevel(position));

		score.setText(Utils.getScore(position) + "");

		Button info = (Button) view.findViewById(R.id.gallery_item_btn_info);
		info.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The first tap sets the flag and later taps are ignored. Only setPause clears it,
				// so the owning screen must call setPause(false) when it returns. Clearing the
				// stop flag beforehand keeps MainActivity's sound from being paused while the
				// dialog is open.
				if (!mPaused) {
					mPaused = true;
					MainActivity.setStop(false);
					Intent intent = new Intent(context, InfoDialog.class);
					intent.putExtra("index", position);
					context.startActivity(intent);
				}

			}
		});

		FontSystem.setTypeface(title, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(level_txt, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(score_txt, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(level, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(score, FontSystem.TYPE_FONT_TEXT);

		title.setText(title_game_array[position]);
	}

	/**
	 * In SQL access mode, the level is the number of UserTable rows whose type_game equals the
	 * type. For example, three saved rows for type 2 give level 3. Otherwise the level comes from
	 * the cached UserInfo, or 0 when there is none.
	 */
	private int getLevel(int type_game) {
		int level = 0;
		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			Cursor cursor = context.getContentResolver().query(UserTable.CONTENT_URI, null, "type_game = " + type_game, null, null);
			level = cursor.getCount();
			cursor.close();
		} else {
			UserInfo ui = MainActivity.getInstance().getUserInfo();
			if (ui != null) {
				level = ui.getLevel(type_game);
			}
		}
		return level;
	}
}
