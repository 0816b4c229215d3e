/*
 * Lists news items passed in the Intent in an expandable list. Each item is a group row with a
 * title, a date, a description, an optional link and an optional button that expands the item's
 * update descriptions as child rows. Rendering a group row also stores the newest item id date
 * seen in the shared system. The button keeps at most one group open at a time and tracks it in
 * position_expand. The pause and resume hooks drive the shared stop flag, the sound system and the
 * wake lock, and with no paused gate here the buttons respond at any time.
 */
package org.welletra.brainland.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.net.items.NewsItem;
import org.welletra.net.utils.ItemsCollection;

public class NewsDialog extends SPActivity
{
	/**
	 * Holds the items for the adapter and is filled once from the data extra in onCreate.
	 */
	private ItemsCollection<NewsItem> ic = new ItemsCollection<NewsItem>();
	
	private ExpandableListView listview_news = null;
	private NewsAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		
        super.onCreate(savedInstanceState);

        FontSystem.setTypeface((TextView) findViewById(R.id.dialog_news_txt_title), FontSystem.TYPE_ZAGOLOVOK_TEXT);
        
		listview_news = (ExpandableListView) findViewById(R.id.dialog_news_listview_news);

		Intent intent = getIntent();
		// The data extra must be a serialized ArrayList of NewsItem, and this cast does not check
		// the element type.
		ic.setArrayList((ArrayList<NewsItem>) intent.getSerializableExtra("data"));
		adapter = new NewsAdapter(ic.getList(), this, listview_news);

		listview_news.setAdapter(adapter);
	
		// The transparent selector hides the pressed highlight on rows, and the divider is one
		// pixel high in color_textZ.
		listview_news.setSelector(android.R.color.transparent);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
		listview_news.setDivider(sage);
		listview_news.setDividerHeight(1);
    }
	
	/**
	 * Group i is list item i. Its children are that item's update descriptions, numbered from 0 to
	 * getDescUpdateSize minus one.
	 */
	public class NewsAdapter extends BaseExpandableListAdapter
	{
		class ChildHolder
		{
			TextView title;
		}
		
		private List<NewsItem> list = new ArrayList<NewsItem>();
		private LayoutInflater inflater_;
		
		private ExpandableListView mExpandableListView;
		/**
		 * Index of the group opened by the what-is-it button, or -1 when none is open. Only that
		 * button's handler changes it.
		 */
		private int position_expand;

		public NewsAdapter(ArrayList<NewsItem> list, Context context, ExpandableListView mExpandableListView)
		{
			this.list = list;
			inflater_ = LayoutInflater.from(context);
			this.mExpandableListView = mExpandableListView;
			position_expand = -1;
		}
		
		public void setList(ArrayList<NewsItem> list)
		{
			this.list = list;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return list.get(groupPosition).getDescUpdate(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			ChildHolder childHolder;

			// Child rows are recycled. A new row is inflated and its text view cached in a
			// ChildHolder tag only when convertView is null.
			if (convertView == null)
			{
				convertView = inflater_.inflate(R.layout.listitem_child_news, null);
				childHolder = new ChildHolder();

				childHolder.title = (TextView) convertView.findViewById(R.id.listitem_child_news_text);
				convertView.setTag(childHolder);
			} else
			{
				childHolder = (ChildHolder) convertView.getTag();
			}

			childHolder.title.setText(list.get(groupPosition).getDescUpdate(childPosition));
			FontSystem.setTypeface(childHolder.title, FontSystem.TYPE_FONT_TEXT);
		
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return list.get(groupPosition).getDescUpdateSize();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// Group rows are inflated fresh on every call and convertView is not reused, so each
			// call builds the click listeners again for the current item.
			View v = inflater_.inflate(R.layout.listitem_news, parent, false);

			final NewsItem item = list.get(groupPosition);
			
			// Keeps the largest id date shown so far. For example, if 5 is stored, an item with 7
			// stores and saves 7, and an item with 3 leaves 5 unchanged.
			if (MainActivity.getSharedSystem().getIdDate() < item.getIdDate())
			{
				MainActivity.getSharedSystem().setIdDate(item.getIdDate());
				MainActivity.getSharedSystem().saveIdDate();
			}
			
			TextView listitem_news_title = (TextView) v.findViewById(R.id.listitem_news_title);
			listitem_news_title.setText(item.getTitle());
	
			TextView listitem_news_data = (TextView) v.findViewById(R.id.listitem_news_data);
			listitem_news_data.setText(item.getData());
			
			Button listitem_news_link = (Button) v.findViewById(R.id.listitem_news_link);
			// An empty link hides the button. Any other value is parsed as a URI and opened with
			// ACTION_VIEW.
			if (item.getLink().equals(""))
				listitem_news_link.setVisibility(View.GONE);
			else
			{
				listitem_news_link.setVisibility(View.VISIBLE);
				listitem_news_link.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
		            	MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

		            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
		            	startActivity(i);
		            }
		        });
			}
			
			Button listitem_news_what_is_it = (Button) v.findViewById(R.id.listitem_news_what_is_it);
			
			String[] array_what = getResources().getStringArray(R.array.array_what_is_it);

			// Update type t shows the button only when t is from 1 to the array length, and labels
			// it with entry t-1. With three entries, type 2 uses entry 1, and type 0 or 4 hides
			// the button.
			if ((item.getTypeUpdate() > 0) && (item.getTypeUpdate() <= array_what.length))
			{
				listitem_news_what_is_it.setVisibility(View.VISIBLE);
				String what = array_what[item.getTypeUpdate()-1];
				listitem_news_what_is_it.setText(what);
				listitem_news_what_is_it.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View v)
		            {
		            	MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
		            	
		            	// Tapping the open group's button collapses that group. Tapping another
		            	// group's button collapses every group and then expands that one, so only
		            	// one group stays open.
		            	if (position_expand == groupPosition)
		            	{
		            		mExpandableListView.collapseGroup(groupPosition);
		            		position_expand = -1;
		            	}
		            	else
		            	{
		            		for (int i = 0; i < getGroupCount(); i++)
		            			mExpandableListView.collapseGroup(i);
		            		mExpandableListView.expandGroup(groupPosition);
		            		position_expand = groupPosition;
		            	}
		             }
		        });
			}
			else 
				listitem_news_what_is_it.setVisibility(View.GONE);
			
			TextView listitem_news_description = (TextView) v.findViewById(R.id.listitem_news_description);
			listitem_news_description.setText(item.getDescription());
			
			FontSystem.setTypeface(listitem_news_title, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_news_data, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_news_description, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_news_link, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_news_what_is_it, FontSystem.TYPE_FONT_TEXT);
			
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}
	
    @Override
    protected void pause()
    {
        // Sound pauses only if the stop flag is still set. The back key clears the flag first, so
        // leaving by back keeps the sound playing.
        if (MainActivity.isStop())
        	MainActivity.getInstance().getSoundSystem().pause();
        MainActivity.getInstance().wlRelease();
    }

    @Override
    protected void resume()
    {
    	if (MainActivity.isStop())
        	MainActivity.getInstance().getSoundSystem().resume();
      	else
      		MainActivity.setStop(true);
	    MainActivity.getInstance().wlAsquire();
	    System.gc();
    }
	
	@Override
	protected void setAttr()
	{
		// view is the layout whose ids onCreate looks up after super.onCreate.
		tag = NewsDialog.class.getSimpleName();
		view = R.layout.dialog_news;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            MainActivity.setStop(false);
        
        return super.onKeyDown(keyCode, event);
    }
}
