/*
 * Lists other games grouped by type. The constructor sorts the given list in place by type and
 * then records where each type group starts. bindView shows a header at those start positions,
 * using the type as an index into the headers string array. Icons come from ImageRepository when
 * cached; otherwise they are downloaded asynchronously, or hidden when the item has no icon
 * string.
 */
package org.welletra.brainland.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.utils.DownloadOtherGameTask;
import org.welletra.brainland.utils.ImageRepository;
import org.welletra.net.items.OtherGamesItem;

public class OtherGamesAdapter extends ArrayAdapter<OtherGamesItem> {

	private ArrayList<OtherGamesItem> items = new ArrayList<OtherGamesItem>();
	private HashMap<Integer, Integer> headers = new HashMap<Integer, Integer>();

	LayoutInflater inflater_;
	private String[] array_other_games_headers;
	private Context context;

	public OtherGamesAdapter(Context context, int textViewResourceId, ArrayList<OtherGamesItem> items) {
		super(context, textViewResourceId, items);
		array_other_games_headers = context.getResources().getStringArray(R.array.array_other_games_headers);
		this.items = items;
		inflater_ = LayoutInflater.from(context);
		this.context = context;
		sortingChildren(this.items);
		initHeaders();
	}

	/**
	 * Sorts ascending by type. Collections.sort is stable, so items of the same type keep their
	 * original relative order. The list is sorted in place, so the list also held by ArrayAdapter
	 * ends up in the same order.
	 */
	public static void sortingChildren(List<OtherGamesItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		Collections.sort(list, new Comparator<OtherGamesItem>() {
			public int compare(OtherGamesItem item1, OtherGamesItem item2) {
				long value1 = item1.getType();
				long value2 = item2.getType();
				return (int) (value1 - value2);
			}
		});
	}

	// Remembers the position of the first item of each type, where a header is shown
	private void initHeaders() {
		// Starts at -1 so that the first item always opens a group, as long as no item has type
		// -1. For example, types [0,0,1,2,2] give headers {0→0, 2→1, 3→2}.
		int current_type = -1;
		int index = 0;
		for (OtherGamesItem item : items) {
			if (item.getType() != current_type) {
				current_type = item.getType();
				headers.put(index, current_type);
			}
			index++;
		}
	}

	public int getCount() {
		return items.size();
	}

	public OtherGamesItem getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater_.inflate(R.layout.listitem_other_game, parent, false);
		bindView(v, context, position);
		return v;

	}

	public void bindView(View view, Context context, final int position) {
		final OtherGamesItem item = items.get(position);

		TextView header = (TextView) view.findViewById(R.id.listitem_header);
		// The type is used as an index into array_other_games_headers, so every type must be a
		// valid index. Rows are freshly inflated, so non-header rows keep the layout's default
		// header visibility.
		if (headers.containsKey(position)) {
			header.setText(array_other_games_headers[headers.get(position)]);
			header.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) view.findViewById(R.id.listitem_other_game_title);
		TextView description = (TextView) view.findViewById(R.id.listitem_other_game_description);
		ImageView icon = (ImageView) view.findViewById(R.id.listitem_other_game_icon);

		title.setText(item.getName());
		description.setText(item.getDescription());


		Bitmap bitmap = ImageRepository.getBitmap(item.getIcon());

		if (bitmap == null) {
			// With no cached bitmap but a non-empty icon string, the item is set as the
			// ImageView's tag and the view is handed to DownloadOtherGameTask. With no icon
			// string, the icon is set to GONE and takes no space.
			if (item.getIcon() != null && !item.getIcon().equalsIgnoreCase("")) {
				icon.setTag(item);
				new DownloadOtherGameTask().execute(icon);
			} else {
				icon.setVisibility(View.GONE);
			}
		} else {
			icon.setImageBitmap(bitmap);
			icon.setVisibility(View.VISIBLE);
		}
	}
}
