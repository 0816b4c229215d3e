/*
 * Shows a ranked list of players for one game at a time, taken from an ItemsCollection passed in
 * the intent under "data". The previous and next buttons move the collection to another page, then
 * reread its subtitle and list and rebind the adapter. The subtitle becomes a game name when it
 * parses as an integer type and is shown as is otherwise. When there is no list, an error text
 * replaces the subtitle and the paging buttons are hidden.
 */
package org.welletra.brainland.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.items.BestPlayersItem;
import org.welletra.net.utils.ItemsCollection;

public class BestPlayersActivity extends SPActivity {

	private Context context;
	private TextView layout_best_players_txt_title;
	private TextView dialog_best_players_txt_subtitle = null;
	/**
	 * This empty collection is replaced in onCreate by the one from the intent.
	 */
	private ItemsCollection<BestPlayersItem> ic = new ItemsCollection<>();
	private ListView listview_best_players = null;
	private BestPlayersAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        
        layout_best_players_txt_title = (TextView) findViewById(R.id.layout_best_players_txt_title);

        ImageView btn_dialog_best_players_previous = (ImageView) findViewById(R.id.dialog_best_players_btn_previous);
        btn_dialog_best_players_previous.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

                // After ic moves, the subtitle and the adapter's list are both reread from it. The
                // buttons are hidden when there is no list, so adapter is set whenever this can
                // run.
                ic.previous();

                dialog_best_players_txt_subtitle.setText( getGameName(ic.getSubtitle()) );

                adapter.setList(ic.getList());
                adapter.notifyDataSetChanged();
            }
        });

        ImageView btn_dialog_best_players_next = (ImageView) findViewById(R.id.dialog_best_players_btn_next);
        btn_dialog_best_players_next.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

                ic.next();

                dialog_best_players_txt_subtitle.setText( getGameName(ic.getSubtitle()) );

                adapter.setList(ic.getList());
                adapter.notifyDataSetChanged();
            }
        });

        // Assigned after the listeners are attached; they read it only on click, by which time it
        // is set.
        dialog_best_players_txt_subtitle = (TextView) findViewById(R.id.dialog_best_players_txt_subtitle);

        FontSystem.setTypeface(layout_best_players_txt_title, FontSystem.TYPE_UC_ZAPIS);
        FontSystem.setTypeface(dialog_best_players_txt_subtitle, FontSystem.TYPE_FONT_TEXT);

        listview_best_players = (ListView) findViewById(R.id.listview_best_players);
        ic = (ItemsCollection<BestPlayersItem>) getIntent().getSerializableExtra("data");

        // A null list means no players; the paging buttons are hidden, so their handlers never run
        // against a null adapter.
        if( ic.getList() != null ) {
            adapter = new BestPlayersAdapter(ic.getList(), this);
            listview_best_players.setAdapter(adapter);
            listview_best_players.setSelector(android.R.color.transparent);
            ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
            listview_best_players.setDivider(sage);
            listview_best_players.setDividerHeight(1);

            dialog_best_players_txt_subtitle.setText( getGameName(ic.getSubtitle()) );
        } else {
            dialog_best_players_txt_subtitle.setText( getString(R.string.error_msg_no_players) );

            btn_dialog_best_players_next.setVisibility(View.INVISIBLE);
            btn_dialog_best_players_previous.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For example, "3" parses to 3 and is looked up with Utils.getGameName, while a non-numeric
     * title fails parseInt and is returned unchanged; a null title also ends up in the catch.
     */
    private String getGameName(String title) {
        String gameName;

        try {
            int type = Integer.parseInt(title);
            gameName = Utils.getGameName(type, context);
        } catch (Exception e) {
            gameName = title;
        }

        return gameName;
    }

	public class BestPlayersAdapter extends BaseAdapter {

		private List<BestPlayersItem> list = new ArrayList<>();
		private LayoutInflater inflater_;

		public BestPlayersAdapter(ArrayList<BestPlayersItem> list, Context context) {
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

        public void setList(ArrayList<BestPlayersItem> list) {
            this.list = list;
        }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
		    // A new row is inflated on every call; the recycled view is not reused.
		    View v = inflater_.inflate(R.layout.listitem_best_players, parent, false);

			BestPlayersItem item = list.get(position);

            TextView listitem_best_players_name = (TextView) v.findViewById(R.id.listitem_best_players_name);

			// Rank is position plus one, so the first row reads "1. " followed by a tab and the
			// name.
			String index = "" + (position + 1) + ". \t";
			listitem_best_players_name.setText(index + item.getName());

            TextView listitem_best_players_score = (TextView) v.findViewById(R.id.listitem_best_players_score);
			// Concatenating with an empty string turns the score into text, so setText uses its
			// CharSequence overload.
			listitem_best_players_score.setText(item.getScore() + "");

			FontSystem.setTypeface(listitem_best_players_name, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_best_players_score, FontSystem.TYPE_FONT_TEXT);

			return v;
		}
	}

	@Override
	protected void resume() {
        // Paired with wlRelease in pause.
        MainActivity.getInstance().wlAsquire();

		// Asks for a garbage collection on every resume; the VM is free to ignore the request.
		System.gc();
		// A set stop flag means sound was paused on leaving, so it resumes; otherwise the flag is
		// set so that the next pause pauses the sound.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
	}

	@Override
	protected void pause() {
        MainActivity.getInstance().wlRelease();

        if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Clearing the flag keeps pause from pausing the sound when the user goes back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setAttr() {

		// SPActivity.onCreate reads these for logging and for setContentView.
		tag = BestPlayersActivity.class.getSimpleName();
        view = R.layout.layout_best_players;
	}
}
