/*
 * Runs a timed multiple-choice quiz round: questions for the current level are loaded from a
 * content provider or from XML, shuffled, and shown one at a time with up to four shuffled answer
 * buttons. Each press of the next button records the chosen answer and advances, and after the
 * last question the results go to FinalDialog. That dialog's result either finishes the activity
 * or restarts the round at another level through init. A one-second Timer bumps tic from resume
 * until pause, and mPaused gates the next and tip buttons so they act only while a question is
 * live.
 */
package org.welletra.brainland.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.GeoTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.TaskItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class Game5Activity extends SPActivity {

    private TextView layout_game_5_txt_time;
    private TextView layout_game_5_txt_vopros;
    private TextView layout_game_5_txt_count_vopros;
    private TextView layout_game_5_txt_level;
    private TextView layout_game_5_txt_type;
    private ImageView layout_game_5_btn_next;
    private ImageView layout_game_5_btn_tip;
    private ImageView layout_game_sound;
    private RadioButton layout_game_5_radio_1;
    private RadioButton layout_game_5_radio_2;
    private RadioButton layout_game_5_radio_3;
    private RadioButton layout_game_5_radio_4;
    private LinearLayout layout_game_5_radio_ll;

    private Handler handler;
    private Timer timer;


    /**
     * Seconds part of the elapsed time, recomputed from tic on each timer message.
     */
    private int sekInt;
    /**
     * Elapsed seconds; it starts at -1 because the first timer run increments before posting, so
     * the first display reads zero seconds.
     */
    private int tic = -1;
    /**
     * Number of questions in this round, either the quiz count for the level or
     * Constants.COUNT_VOPROS.
     */
    private int summary_count_task;
    private ArrayList<TaskItem> tasks = null;
    /**
     * Index into tasks of the question on screen; nextVopros advances it and init resets it to 0.
     */
    private int count_task = 0;
    private int level;
    private int type_game;
    private boolean isClickSound = true;
    /**
     * True while input must be ignored: before resume, after pause, and between the next press and
     * the next question being shown or the result dialog returning.
     */
    private boolean mPaused;

    /**
     * The three lists below are filled in step by nextVopros, one entry per answered question, and
     * handed to FinalDialog; init clears them for a new round.
     */
    ArrayList<String[]> answers_players = new ArrayList<String[]>();
    ArrayList<String[]> answers_real = new ArrayList<String[]>();
    ArrayList<String> vopros = new ArrayList<String>();

    public static final int MSG_INVALIDATE_IMAGE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the next and tip buttons inert until resume starts the timer and clears this flag.
        mPaused = true;

        MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);

        layout_game_5_txt_time = (TextView) findViewById(R.id.layout_game_5_txt_time);
        layout_game_5_txt_vopros = (TextView) findViewById(R.id.layout_game_5_txt_vopros);
        layout_game_5_txt_count_vopros = (TextView) findViewById(R.id.layout_game_5_txt_count_vopros);
        layout_game_5_txt_level = (TextView) findViewById(R.id.layout_game_5_txt_level);
        layout_game_5_txt_type = (TextView) findViewById(R.id.layout_game_5_txt_type);

        layout_game_5_btn_next = (ImageView) findViewById(R.id.layout_game_5_btn_next);
        layout_game_5_btn_tip = (ImageView) findViewById(R.id.layout_game_5_btn_tip);

        layout_game_5_radio_1 = (RadioButton) findViewById(R.id.layout_game_5_radio_1);
        layout_game_5_radio_2 = (RadioButton) findViewById(R.id.layout_game_5_radio_2);
        layout_game_5_radio_3 = (RadioButton) findViewById(R.id.layout_game_5_radio_3);
        layout_game_5_radio_4 = (RadioButton) findViewById(R.id.layout_game_5_radio_4);

        layout_game_sound = (ImageView) findViewById(R.id.layout_game_sound);
        layout_game_sound.setBackgroundResource(R.drawable.btn_sound);

        layout_game_5_radio_ll = (LinearLayout) findViewById(R.id.layout_game_5_radio_ll);

        FontSystem.setTypeface(layout_game_5_txt_time, FontSystem.TYPE_TIME);
        FontSystem.setTypeface(layout_game_5_txt_vopros, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_txt_type, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_txt_count_vopros, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_txt_level, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_radio_1, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_radio_2, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_radio_3, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_5_radio_4, FontSystem.TYPE_MEL);

        layout_game_5_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The radio buttons are not managed as a group, so each click goes through
        // changeCheckedRadionButton to keep only one checked.
        View.OnClickListener radioButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckedRadionButton((RadioButton)v);
            }
        };

        layout_game_5_radio_1.setOnClickListener(radioButtonClick);
        layout_game_5_radio_2.setOnClickListener(radioButtonClick);
        layout_game_5_radio_3.setOnClickListener(radioButtonClick);
        layout_game_5_radio_4.setOnClickListener(radioButtonClick);

        // Runs on the UI thread to turn tic into minutes and zero-padded seconds, e.g. tic 75
        // gives sekInt 15 and min "1", and tic 5 gives "0" and "05".
        handler = new Handler() {
            public void handleMessage(Message msg) {
                String time;
                switch (msg.what) {
                    case 1:
                        sekInt = tic % 60;
                        String sec;
                        if (sekInt >= 10) {
                            sec = "" + sekInt;
                        } else {
                            sec = "0" + sekInt;
                        }

                        String min = ""+ tic/60;
                        time = String.format(getString(R.string.str_game_time), min, sec);
                        layout_game_5_txt_time.setText(time);
                        break;
                }
            }
        };

        layout_game_sound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                // Toggles the shared sound setting, saves it, and switches music to match, so
                // resume later reads the same value back.
                isClickSound = !isClickSound;
                if(isClickSound) {
                    layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
                } else {
                    layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
                }
                MainActivity.getSharedSystem().setSound(isClickSound);
                MainActivity.getSharedSystem().saveSettings();
                MainActivity.getInstance().setMusicEnable(isClickSound);
            }
        });

        layout_game_5_btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mPaused is set before nextVopros so a second quick tap cannot record an answer
                // twice; nextVopros clears it again only if another question follows.
                if (!mPaused) {
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    mPaused = true;
                    nextVopros();
                }
            }
        });

        layout_game_5_btn_tip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Like next, not after the last answer, while the result dialog opens.
                if (mPaused) return;
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
                // The tip button is hidden here and nextVopros never shows it again, so one tip is
                // available per round; onActivityResult shows it again when a new non-quiz level
                // starts.
                v.setVisibility(View.INVISIBLE);
                tasks.get(count_task).setUser_use_tip(true);
                // Copies every answer except index 0, which nextVopros treats as the right answer,
                // so the tip removes one random wrong answer; e.g. answers {A,B,C,D} yield {B,C,D}
                // and one of them is hidden.
                String[] array = new String[tasks.get(count_task).getOtvet().length - 1];
                for (int i = 0; i < array.length; i++) {
                    array[i] = tasks.get(count_task).getOtvet()[i + 1];
                }
                Random generator = new Random();
                int random_int = generator.nextInt(array.length);
                String otvet = array[random_int];

                // The answer is matched against the button captions ignoring case; the first
                // button whose text matches is hidden.
                if (layout_game_5_radio_1.getText().toString().equalsIgnoreCase(otvet)) {
                    layout_game_5_radio_1.setVisibility(View.INVISIBLE);
                } else if (layout_game_5_radio_2.getText().toString().equalsIgnoreCase(otvet)) {
                    layout_game_5_radio_2.setVisibility(View.INVISIBLE);
                } else if (layout_game_5_radio_3.getText().toString().equalsIgnoreCase(otvet)) {
                    layout_game_5_radio_3.setVisibility(View.INVISIBLE);
                } else if (layout_game_5_radio_4.getText().toString().equalsIgnoreCase(otvet)) {
                    layout_game_5_radio_4.setVisibility(View.INVISIBLE);
                }
            }
        });


        Intent intent = getIntent();
        // Missing extras default to type 0 and level 1.
        type_game = intent.getIntExtra("type_game", 0);
        level = intent.getIntExtra("level", 1);

        // Quiz levels get no tip button.
        if(Utils.isVictorina(level)) {
            layout_game_5_btn_tip.setVisibility(View.INVISIBLE);
        } else {
            layout_game_5_btn_tip.setVisibility(View.VISIBLE);
        }

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave at once: it opens a confirmation dialog whose OK result, handled in
        // onActivityResult under REQUEST_CODE_EXIT, finishes the activity.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the stop flag before opening an own dialog makes pause skip pausing the
            // music, and the following resume skip resuming it and set the flag back.
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getString(R.string.msg_exit));
            startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_GAME) {
            if (resultCode == RESULT_OK) {
                // The result dialog returns the next level under "data"; -1 ends the game, any
                // other value restarts the round at that level.
                int nextLevel = data.getIntExtra("data", 1);
                if(nextLevel == -1) {
                    finish();
                } else {
                    // Resets elapsed time so the new round's first tick shows zero seconds.
                    tic = -1;
                    level = nextLevel;
                    if (Utils.isVictorina(level)) {
                        layout_game_5_btn_tip.setVisibility(View.INVISIBLE);
                    } else {
                        layout_game_5_btn_tip.setVisibility(View.VISIBLE);
                    }
                    init();
                }
            }
        } else if(requestCode == Constants.REQUEST_CODE_EXIT) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void resume() {
        // Re-reads the sound preference, since it may have changed while another screen was in
        // front.
        isClickSound = MainActivity.getSharedSystem().isSound();
        if (isClickSound) {
            layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
        } else {
            layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
        }

        if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game) {
            MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
        }
        // If the stop flag is still set, the pause before this was a real leave and the music was
        // paused there; otherwise an own dialog was shown and the flag is re-armed.
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
        } else {
            MainActivity.setStop(true);
        }
        // Paired with wlRelease in pause.
        MainActivity.getInstance().wlAsquire();
        // A fresh Timer is made each time because pause cancels the previous one, and a cancelled
        // Timer cannot schedule again.
        timer = new Timer();
        TimerTask updateProgress = new TimerTask() {
            public void run() {
                // Runs on the Timer's thread, so the display update is passed to handler instead
                // of touching views here.
                tic++;
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after 50 ms, then one every 1000 ms.
        timer.schedule(updateProgress, 50, 1000);
        mPaused = false;
    }

    @Override
    protected void pause() {
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().pause();
        }
        MainActivity.getInstance().wlRelease();
        if (timer != null) {
            // Stops the clock so time spent away from the screen is not counted.
            timer.cancel();
        }
        mPaused = true;
    }


    /**
     * Resets all per-round state, loads and shuffles the level's questions, and shows the first
     * one; it is called from onCreate and again from onActivityResult for each new level.
     */
    private void init() {
        summary_count_task =  Utils.isVictorina(level) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;
        tasks = new ArrayList<TaskItem>();
        count_task = 0;
        answers_real.clear();
        answers_players.clear();
        vopros.clear();

        // Levels 1 and 5 start with an information dialog taken from entries 0 and 1 of array_geo;
        // count_task was just set to 0, so the level alone decides.
        if(level == 1 && count_task == 0) {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_geo)[0]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);
        } else if(level == 5 && count_task == 0) {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_geo)[1]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);
        }

        loadData();
        // Question order is randomized once per round, and the round then walks tasks from index 0
        // to summary_count_task - 1.
        shuffleArray(tasks);

        layout_game_5_txt_type.setText(getType(tasks.get(count_task).getType()));
        layout_game_5_txt_vopros.setText(tasks.get(count_task).getVopros());
        layout_game_5_txt_vopros.scrollTo(0,0);
        // Answers are shuffled into a copy, so index 0 of getOtvet still marks the right answer
        // for nextVopros and the tip.
        setRadioGroup(shuffleArray(tasks.get(count_task).getOtvet()));
        clearCheckRadioButton();
        layout_game_5_txt_level.setText(String.format(getString(R.string.str_game_level), level));

        layout_game_5_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));
    }

    /**
     * Fills tasks for the current level: the SQL path appends to the list created by init, and the
     * other path replaces it with the list from XmlParser.
     */
    private void loadData() {
        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
            // Only rows whose level column equals the current level are returned.
            Cursor cursor = getApplicationContext().getContentResolver().query(GeoTable.CONTENT_URI, null, "level = " + level, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // A cursor with no rows adds nothing, and the first question read in init then
                // needs data from the XML path.
                if (cursor.getCount() != 0) {
                    do {
                        // Question and answer texts are read from the columns chosen for the
                        // current locale and trimmed.
                        String vopros = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(true))).trim();
                        String otvet = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(false))).trim();
                        Boolean victorina = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("victorina")));
                        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
                        TaskItem task = new TaskItem(level, vopros, otvet, victorina, type);
                        tasks.add(task);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            // The XML path passes Constants.TYPE_GAME_3 as the game type.
            tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_3, level, this);
        }
    }

    /**
     * Fisher-Yates shuffle in place: each position from the end swaps with a random index up to
     * and including itself, e.g. with size 3, i=2 picks from 0..2, then i=1 picks from 0..1.
     */
    private void shuffleArray(ArrayList<TaskItem> ar) {
        Random rnd = new Random();
        for (int i = ar.size() - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            TaskItem a = ar.get(index);
            ar.set(index, ar.get(i));
            ar.set(i, a);
        }
    }

    /**
     * Same shuffle on a copy, leaving the caller's array order unchanged.
     */
    private String[] shuffleArray(String[] ar) {
        Random rnd = new Random();
        String[] array = new String[ar.length];
        for (int j = 0; j < ar.length; j++) {
            array[j] = ar[j];
        }
        for (int i = array.length - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            String a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
        return array;
    }

    /**
     * True if a tip was used on any question already answered; questions not yet reached are not
     * counted.
     */
    private boolean isUseTip() {
        boolean result = false;
        for(TaskItem task: tasks) {
            if (task.isUse() && task.isUser_use_tip()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 100 points per right answer, minus 50 once if any tip was used, e.g. 7 right with a tip
     * gives 650.
     */
    private int getScore() {
        int score = getCountRightAnswer() * 100;
        if (isUseTip()) {
            score -= 50;
        }
        return score;
    }

    /**
     * Counts only answered tasks, using TaskItem's own check of the stored user answer.
     */
    private int getCountRightAnswer() {
        int count = 0;
        for(TaskItem task: tasks) {
            if (task.isUse() && task.isRightGeoAnswer()) {
                count++;
            }
        }
        return count;
    }

    private String getType(int type) {
        // type indexes array_geo_types directly, so it must be within that array's bounds.
        return  getResources().getStringArray(R.array.array_geo_types)[type];
    }

    /**
     * Hides all four buttons, then shows and labels one per answer in order; answers past the
     * fourth are not shown, and with fewer than four the rest stay hidden.
     */
    private void setRadioGroup(String[] array) {
        layout_game_5_radio_1.setVisibility(View.INVISIBLE);
        layout_game_5_radio_2.setVisibility(View.INVISIBLE);
        layout_game_5_radio_3.setVisibility(View.INVISIBLE);
        layout_game_5_radio_4.setVisibility(View.INVISIBLE);

        for (int i = 0; i < array.length; i++) {
            switch (i) {
                case 0:
                    layout_game_5_radio_1.setText(array[i]);
                    layout_game_5_radio_1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    layout_game_5_radio_2.setText(array[i]);
                    layout_game_5_radio_2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    layout_game_5_radio_3.setText(array[i]);
                    layout_game_5_radio_3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    layout_game_5_radio_4.setText(array[i]);
                    layout_game_5_radio_4.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // With exactly two answers the layout_game_5_radio_ll container is set to GONE, so it also
        // takes up no space.
        if (array.length == 2) {
            layout_game_5_radio_ll.setVisibility(View.GONE);
        } else {
            layout_game_5_radio_ll.setVisibility(View.VISIBLE);
        }
    }

    private void clearCheckRadioButton() {
        layout_game_5_radio_1.setChecked(false);
        layout_game_5_radio_2.setChecked(false);
        layout_game_5_radio_3.setChecked(false);
        layout_game_5_radio_4.setChecked(false);
    }

    /**
     * Returns the caption of the first checked button in order 1 to 4, or an empty string if none
     * is checked, which is then stored as the answer.
     */
    private String getRadioButtonText() {
        String result = "";
        if(layout_game_5_radio_1.isChecked()) {
            result = layout_game_5_radio_1.getText().toString();
        } else if(layout_game_5_radio_2.isChecked()) {
            result = layout_game_5_radio_2.getText().toString();
        } else if(layout_game_5_radio_3.isChecked()) {
            result = layout_game_5_radio_3.getText().toString();
        } else if(layout_game_5_radio_4.isChecked()) {
            result = layout_game_5_radio_4.getText().toString();
        }
        return result;
    }

    /**
     * Unchecks all four, then checks the clicked one, so exactly one stays checked.
     */
    private void changeCheckedRadionButton(RadioButton rb) {
        layout_game_5_radio_1.setChecked(false);
        layout_game_5_radio_2.setChecked(false);
        layout_game_5_radio_3.setChecked(false);
        layout_game_5_radio_4.setChecked(false);
        rb.setChecked(true);
    }

    private void nextVopros() {
        String radioButtonSelected = getRadioButtonText();
        // Lower-cases and trims the chosen caption before storing it as the user's answer.
        String text = radioButtonSelected.toLowerCase().trim().replace("", "");
        tasks.get(count_task).setUsers_otvet(text);
        answers_players.add(tasks.get(count_task).getUsers_otvet());
        // The right answer recorded for the results is always index 0 of the task's answers.
        answers_real.add(new String[]{tasks.get(count_task).getOtvet()[0]});
        vopros.add(getType(tasks.get(count_task).getType()) + "\n" +tasks.get(count_task).getVopros());
        // Marking the task used lets isUseTip and getCountRightAnswer include it.
        tasks.get(count_task).setUse(true);
        count_task++;
        // After the last question mPaused stays true, so next and tip do nothing while the result
        // dialog is up.
        if (count_task >= summary_count_task) {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), FinalDialog.class);
            intent.putExtra("use_tip", isUseTip());
            intent.putExtra("level", level);
            // tic holds the elapsed whole seconds for the round.
            intent.putExtra("time", tic);
            intent.putExtra("scores", getScore());
            intent.putExtra("type_game", type_game);
            intent.putExtra("right_answer", getCountRightAnswer());

            intent.putExtra("players_answers", answers_players);
            intent.putExtra("real_answer", answers_real);
            intent.putExtra("vopros", vopros);
            // The dialog's result comes back under REQUEST_CODE_GAME and decides between finishing
            // and init on a new level.
            startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
        } else {
            // Scrolls the question view back to the top before new text is shown.
            layout_game_5_txt_vopros.scrollTo(0,0);
            layout_game_5_txt_type.setText(getType(tasks.get(count_task).getType()));
            layout_game_5_txt_vopros.setText(tasks.get(count_task).getVopros());
            String[] array = shuffleArray(tasks.get(count_task).getOtvet());
            setRadioGroup(array);
            clearCheckRadioButton();
            layout_game_5_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));
            // Re-enables next and tip only now that the next question is on screen.
            mPaused = false;
        }
    }

    @Override
    protected void setAttr() {
        tag = Game5Activity.class.getSimpleName();
        view = R.layout.layout_game_5;
    }
}
