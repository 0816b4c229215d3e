/*
 * Binds achievement rows, where each item supplies only its type. Title, description, icon and
 * progress are all looked up from the Achievements object by that type. setList swaps the backing
 * list without notifying, so the caller must refresh the adapter afterwards.
 */
package org.welletra.brainland.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.utils.Achievements;
import org.welletra.net.items.AchievementItem;

public class AchievementAdapter extends BaseAdapter {

    private LayoutInflater inflater_;
    private Achievements achieve;
    private List<AchievementItem> list = new ArrayList<AchievementItem>();

    public AchievementAdapter(ArrayList<AchievementItem> list, Achievements achieve, Context context) {
        this.list = list;
        this.achieve = achieve;
        inflater_ = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setList(ArrayList<AchievementItem> list) {
        this.list = list;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View v = inflater_.inflate(R.layout.listitem_achieve, parent, false);
        final AchievementItem item = list.get(position);

        int type = item.getType();
        ImageView listitem_image = (ImageView) v.findViewById(R.id.listitem_sample_image);
        TextView listitem_title = (TextView) v.findViewById(R.id.listitem_sample_title);
        TextView listitem_sample_value = (TextView) v.findViewById(R.id.listitem_sample_value);
        TextView listitem_sample_description = (TextView) v.findViewById(R.id.listitem_sample_description);

        // Progress is shown as current over target in parentheses. For example, 3 done out of 10
        // gives " (3/10)".
        String str_value_achieve = " (" + achieve.getCurrentCount(type) + "/" + achieve.getCount(type) + ")";

        listitem_title.setText(achieve.getTitle(type));
        listitem_sample_value.setText(str_value_achieve);
        listitem_sample_description.setText(achieve.getDescription(type));

        listitem_image.setImageResource(achieve.getResource(type));

        return v;
    }
}
