/*
 * Lists every achievement together with its enabled state, taken from MainActivity's achievements
 * object. onCreate adds one item per index to slot 0 of an ItemsCollection, then passes that list
 * and the achievements to AchievementAdapter. pause and resume handle the wake lock and sound
 * through the shared stop flag, and the back key clears that flag so sound keeps playing.
 */
package org.welletra.brainland.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.adapters.AchievementAdapter;
import org.welletra.brainland.utils.Achievements;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.net.items.AchievementItem;
import org.welletra.net.utils.ItemsCollection;

public class AchievementsActivity extends SPActivity {

    private ItemsCollection<AchievementItem> ic = new ItemsCollection<>();
    private ListView listview_achievement = null;
    private AchievementAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listview_achievement = (ListView) findViewById(R.id.dialog_achieve_listview);

        FontSystem.setTypeface((TextView) findViewById(R.id.dialog_achieve_txt_title), FontSystem.TYPE_ZAGOLOVOK_TEXT);

        // Must run before the adapter is built, since the adapter takes ic.getList() when it is
        // constructed.
        initList();

        adapter = new AchievementAdapter(ic.getList(), MainActivity.getInstance().getAchievements(), this);
        listview_achievement.setAdapter(adapter);

        listview_achievement.setSelector(android.R.color.transparent);
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
        listview_achievement.setDivider(sage);
        listview_achievement.setDividerHeight(1);
    }

    /**
     * Clears ic, then adds indices 0 to COUNT_ACHIEVEMENTS - 1 in order; with a count of 3, items
     * 0, 1 and 2 each carry isEnable for their own index.
     */
    private void initList() {

        ic.clear();
        for (int i = 0; i < Achievements.COUNT_ACHIEVEMENTS; i++) {
            ic.addItem(0, new AchievementItem(i, MainActivity.getInstance().getAchievements().isEnable(i)));
        }
    }


    @Override
    protected void resume() {
        // A set stop flag means sound was paused on leaving, so it resumes; otherwise the flag is
        // set so that the next pause pauses the sound.
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
        } else {
            MainActivity.setStop(true);
        }

        // Paired with wlRelease in pause.
        MainActivity.getInstance().wlAsquire();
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

        tag = AchievementsActivity.class.getSimpleName();
        view = R.layout.layout_achieve;
    }

}
