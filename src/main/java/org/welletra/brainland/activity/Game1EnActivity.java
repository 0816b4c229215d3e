/*
 * Runs one timed round of a word-answer game: tasks for the chosen level are loaded from a content
 * provider or from XML, shuffled and shown one at a time while the player types an answer. init
 * prepares a round, and nextVopros records the current answer and advances, either from the Next
 * button or the keyboard Done action. After the last question it opens FinalDialog with the score,
 * time and answer lists. onActivityResult then either finishes or restarts init with the returned
 * level. The flag mPaused, the timer started in resume and the shared MainActivity stop flag
 * coordinate input, clock and music.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.MetagrammaTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.TaskItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class Game1EnActivity extends SPActivity {

    public static final int MSG_INVALIDATE_IMAGE = 0;
    private Handler handler;
    private TextView layout_game_1_txt_time, layout_game_1_txt_vopros, layout_game_1_txt_count_vopros, layout_game_1_txt_count_answer, layout_game_1_txt_level, layout_game_1_txt_positions;
    private EditText layout_game_1_et_otvet;
    private ImageView layout_game_1_btn_clear, layout_game_1_btn_next, layout_game_1_btn_tip, layout_game_sound;
    private int level;
    /**
     * tic counts elapsed seconds and starts at -1 so that the first timer tick, 50 ms after
     * resume, shows 0:00.
     */
    private int tic = -1, sekInt;
    private ArrayList<TaskItem> tasks = null;
    /**
     * count_task is the index of the question on screen and also the number already answered;
     * summary_count_task is the round length that ends the round.
     */
    private int count_task = 0, summary_count_task, type_game;
    private Timer timer;
    /**
     * mPaused blocks answer submission and tips whenever it is true: before the first resume,
     * while paused, and from a submit until the next question is shown.
     */
    private boolean mPaused, isClickSound = true;
    /**
     * These three lists hold one entry per answered question in answer order (player answer,
     * correct answers, question text) and are sent to FinalDialog.
     */
    ArrayList<String[]> answers_players = new ArrayList<String[]>();
    ArrayList<String[]> answers_real = new ArrayList<String[]>();
    ArrayList<String> vopros = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Input stays locked until resume schedules the clock and clears the flag.
        mPaused = true;
        MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
        layout_game_1_txt_time = (TextView) findViewById(R.id.layout_game_1_txt_time);
        layout_game_1_txt_vopros = (TextView) findViewById(R.id.layout_game_1_txt_vopros);
        layout_game_1_txt_count_vopros = (TextView) findViewById(R.id.layout_game_1_txt_count_vopros);
        layout_game_1_txt_count_answer = (TextView) findViewById(R.id.layout_game_1_txt_count_answer);
        layout_game_1_txt_level = (TextView) findViewById(R.id.layout_game_1_txt_level);
        layout_game_1_txt_positions = (TextView) findViewById(R.id.layout_game_3_txt_position);
        layout_game_1_btn_clear = (ImageView) findViewById(R.id.layout_game_1_btn_clear);
        layout_game_1_btn_next = (ImageView) findViewById(R.id.layout_game_1_btn_next);
        layout_game_1_btn_tip = (ImageView) findViewById(R.id.layout_game_1_btn_tip);
        layout_game_1_et_otvet = (EditText) findViewById(R.id.layout_game_1_et_otvet);

        layout_game_1_et_otvet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Setting the flag before nextVopros stops a second Done or Next press from
                // recording the same question twice; nextVopros clears it only when another
                // question follows.
                if (actionId == EditorInfo.IME_ACTION_DONE && !mPaused) {
                    mPaused = true;
                    nextVopros();
                }
                // Returning false leaves the default IME handling of the action in place.
                return false;
            }
        });
        layout_game_sound = (ImageView) findViewById(R.id.layout_game_sound);
        layout_game_sound.setBackgroundResource(R.drawable.btn_sound);


        FontSystem.setTypeface(layout_game_1_txt_time, FontSystem.TYPE_TIME);
        FontSystem.setTypeface(layout_game_1_txt_vopros, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_1_et_otvet, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_1_txt_count_vopros, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_1_txt_level, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_1_txt_count_answer, FontSystem.TYPE_MEL);
        FontSystem.setTypeface(layout_game_1_txt_positions, FontSystem.TYPE_MEL);
        layout_game_1_txt_positions.setVisibility(View.VISIBLE);
        layout_game_1_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        String sek;
                        // The tick count is split into minutes and zero-padded seconds, so tic 125
                        // gives min "2" and sek "05".
                        sekInt = tic % 60;

                        if (sekInt >= 10)
                            sek = "" + sekInt;
                        else
                            sek = "0" + sekInt;

                        String min = "" + tic / 60;

                        String time = String.format(getString(R.string.str_game_time), min, sek);
                        layout_game_1_txt_time.setText(time);
                        break;
                }
            }
        };


        layout_game_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                // The toggle is saved to shared settings and also applied to the music, so resume
                // later reads the same value back.
                isClickSound = !isClickSound;
                if (isClickSound)
                    layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
                else
                    layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);


                MainActivity.getSharedSystem().setSound(isClickSound);
                MainActivity.getSharedSystem().saveSettings();

                MainActivity.getInstance().setMusicEnable(isClickSound);
            }
        });


        layout_game_1_btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                layout_game_1_et_otvet.setText("");
            }
        });

        layout_game_1_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    mPaused = true;
                    nextVopros();
                }
            }
        });

        layout_game_1_btn_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like next, not after the last answer, while the result dialog opens.
                if (mPaused) return;
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
                // The tip button stays hidden for the rest of the round; only onActivityResult
                // re-shows it for a new non-quiz level, so each round allows one tip.
                v.setVisibility(View.INVISIBLE);
                // Marking the task lets isUseTip take 50 points off the score if this task is
                // answered.
                tasks.get(count_task).setUser_use_tip(true);
                String[] answers = tasks.get(count_task).getOtvet();
                String tip = "";

                Random r = new Random();
                // One random start position is picked from the first answer's length and reused,
                // possibly shifted, for every alternative answer.
                int pos = r.nextInt(answers[0].length());

                for (int i = 0; i < answers.length; i++) {
                    // Revealed letters grow with word length: up to 4 letters shows 1, 5 to 6
                    // shows 2, 7 or more shows 3.
                    int count_letter = 1;

                    int length = answers[i].length();
                    if (length > 4 && length <= 6)
                        count_letter = 2;
                    else if (length > 6)
                        count_letter = 3;

                    StringBuffer str = new StringBuffer(answers[i]);
                    // If the revealed block would run past the end, pos is moved back by the
                    // overflow; for a 5-letter answer with 2 letters and pos 4, pos becomes 3 and
                    // "metal" shows as "___al". The shifted pos carries over to later answers.
                    if (pos + count_letter - 1 > length - 1)
                        pos -= (pos + count_letter - length);
                    for (int j = 0; j < length; j++) {
                        if (j < pos || j > (pos + count_letter - 1))
                            str.setCharAt(j, '_');
                    }

                    tip = tip + str.toString() + " - ";
                }

                // Drops the trailing " - " separator added after the last answer.
                tip = tip.substring(0, tip.length() - 3);
                layout_game_1_et_otvet.setText(tip);
            }
        });

        // Извлекаем данные из Intent, которые были переданной нам для запуска.
        Intent intent = getIntent();
        // type_game is only passed back to FinalDialog; level selects the tasks and decides
        // whether tips are offered.
        type_game = intent.getIntExtra("type_game", 0);
        level = intent.getIntExtra("level", 1);

        // Quiz levels hide the tip button.
        if (Utils.isVictorina(level))
            layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
        else
            layout_game_1_btn_tip.setVisibility(View.VISIBLE);


        layout_game_1_et_otvet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field selects its text so a new answer, or a tip pattern, is
                // replaced by typing.
                layout_game_1_et_otvet.selectAll();
            }
        });

        init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the stop flag keeps the music playing while the confirmation dialog covers
            // this activity; resume sets it back.
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getString(R.string.msg_exit));
            // The dialog's OK result comes back under REQUEST_CODE_EXIT and finishes the activity.
            startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.REQUEST_CODE_GAME){
            if (resultCode == RESULT_OK) {
                int level = intent.getIntExtra("data", 1);
                // FinalDialog returns -1 to leave the game; any other value is the level to play
                // next.
                if (level == -1)
                    finish();
                else {
                    // Resetting tic restarts the clock at 0:00 on the timer's next tick, since
                    // resume schedules a new timer after the dialog closes.
                    tic = -1;
                    this.level = level;
                    if (Utils.isVictorina(level))
                        layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
                    else
                        layout_game_1_btn_tip.setVisibility(View.VISIBLE);
                    // init rebuilds the task list and the answer lists, so nothing from the
                    // finished round carries over.
                    init();
                }
            }
        }else if (requestCode == Constants.REQUEST_CODE_EXIT) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void resume() {
        // The sound icon is refreshed from saved settings each time the activity returns, in case
        // it changed elsewhere.
        isClickSound = MainActivity.getSharedSystem().isSound();
        if (isClickSound)
            layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
        else
            layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);

        // Restores the game music if another screen switched the background track.
        if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game)
            MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);

        // A false stop flag means this activity only opened one of its own dialogs and the music
        // was not paused, so it is just re-armed instead of resumed.
        if (MainActivity.isStop())
            MainActivity.getInstance().getSoundSystem().resume();
        else
            MainActivity.setStop(true);


        MainActivity.getInstance().wlAsquire();

        System.gc();
        // A new Timer is needed on each resume because pause cancels the old one, and a cancelled
        // Timer cannot schedule again.
        timer = new Timer();

        TimerTask task = new TimerTask() {
            public void run() {
                tic++;
                // The task runs on the timer thread, so the clock text is updated through the
                // handler on the main thread.
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 50, 1000);
        // Input opens only after the clock is running.
        mPaused = false;
    }

    @Override
    protected void pause() {
        // Music is paused only when the stop flag is set, which is not the case while a dialog of
        // this game is on top.
        if (MainActivity.isStop())
            MainActivity.getInstance().getSoundSystem().pause();

        MainActivity.getInstance().wlRelease();

        if (timer != null)
            timer.cancel();
        mPaused = true;
    }

    private void init() {

        // Quiz levels take their round length from Utils; other levels use the fixed COUNT_VOPROS.
        summary_count_task = (Utils.isVictorina(level)) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;

        tasks = new ArrayList<TaskItem>();
        // count_task has just been reset, so only the level decides whether an introduction is
        // shown: the first text for level 1 and the second for level 5.
        count_task = 0;
        answers_real.clear();
        answers_players.clear();
        vopros.clear();

        if (level == 1 && count_task == 0) {
            // As with the exit dialog, the music keeps playing under the introduction.
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_metagramma)[0]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);

        } else if (level == 5 && count_task == 0) {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_metagramma)[1]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);
        }

        // The tasks must be loaded and shuffled before the first question is read from index 0; an
        // empty result would make tasks.get fail.
        loadData();
        shuffleArray(tasks);

        layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
        layout_game_1_txt_vopros.scrollTo(0, 0);
        layout_game_1_et_otvet.setText("");

        layout_game_1_txt_level.setText(String.format(getString(R.string.str_game_level), level));
        // The word-count hint counts the space-separated words of the first correct answer, so
        // "north pole" shows 2.
        String[] array = tasks.get(count_task).getOtvet()[0].split(" ");
        layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_words), array.length));
        layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));

        String[] array_positions = getResources().getStringArray(R.array.array_anagrams_types);
        // The task type is used as an index into the topic names array.
        layout_game_1_txt_positions.setText(String.format(getString(R.string.str_game_topic), array_positions[tasks.get(count_task).getType()]));

    }

    private void loadData() {
        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {

            // Only rows whose level column matches the current level are read.
            Cursor cursor = getApplicationContext().getContentResolver().query(MetagrammaTable.CONTENT_URI, null, "level = " + level, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The count check guards the do-while, which would otherwise read from an empty
                // cursor.
                if (cursor.getCount() != 0)
                    do {
                        // Question and answer columns are picked through Utils.getColumnByLocale,
                        // with true for the question and false for the answer; both are trimmed.
                        String vopros = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(true))).trim();
                        String otvet = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(false))).trim();
                        // The victorina and type columns are read as text and parsed, so "true"
                        // becomes true and "3" becomes 3.
                        Boolean victorina = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("victorina")));
                        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));

                        TaskItem task = new TaskItem(level, vopros, otvet, victorina, type);
                        tasks.add(task);
                    } while (cursor.moveToNext());
                cursor.close();
            }

        } else {

            // In XML mode the parser's list replaces the empty list that init created.
            tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_1, level, this);

        }

    }

    //перемешать массив
    private void shuffleArray(ArrayList<TaskItem> ar) {
        Random rnd = new Random();
        // Fisher-Yates shuffle: each position from the end takes a random element from positions 0
        // to i, so every order is equally likely.
        for (int i = ar.size() - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            TaskItem a = ar.get(index);
            ar.set(index, ar.get(i));
            ar.set(i, a);
        }
    }

    /**
     * Only tasks already answered count, so a tip on a question never submitted does not matter.
     */
    private boolean isUseTip() {
        for (TaskItem task : tasks)
            if (task.isUse() && task.isUser_use_tip())
                return true;
        return false;
    }

    private int getScore() {
        // Each right answer is worth 100 points and one flat 50 is taken off if any tip was used;
        // 7 right with a tip gives 650.
        int score = getCountRightAnswer() * 100;
        if (isUseTip())
            score -= 50;
        return score;
    }

    /**
     * Counts the answered tasks whose isRightGeoAnswer returns true.
     */
    private int getCountRightAnswer() {
        int count = 0;
        for (TaskItem task : tasks)
            if (task.isUse() && task.isRightGeoAnswer())
                count++;
        return count;
    }

    private void nextVopros() {
        // The answer is lowercased and trimmed before any check, so a field of only spaces counts
        // as empty.
        String text = layout_game_1_et_otvet.getText().toString().toLowerCase().trim().replace("", "");

        if (!text.equals("")) {
            // Commas and hyphens become spaces, then digits and the listed punctuation are
            // removed, so "cat-dog" becomes "cat dog" and the underscores of an unedited tip
            // disappear.
            text = text.replace(",", " ")
                    .replace("-", " ")
                    .replaceAll("(\\d|[.`!~()*&^%$#@/?><{}:;_]+)", "");

            ArrayList<String> otvet = new ArrayList<String>();
            otvet.add(text);


            // The cleaned text is stored as a one-element answer array on the task.
            tasks.get(count_task).setUsers_otvet(otvet.toArray(new String[0]));

            answers_players.add(tasks.get(count_task).getUsers_otvet());
            answers_real.add(tasks.get(count_task).getOtvet());
            vopros.add(tasks.get(count_task).getVopros());
        } else {
            // An empty answer is stored as one blank string per correct answer, so the arrays keep
            // the same length.
            String[] array = new String[tasks.get(count_task).getOtvet().length];
            for (int i = 0; i < array.length; i++)
                array[i] = "";

            tasks.get(count_task).setUsers_otvet(array);
            answers_players.add(tasks.get(count_task).getUsers_otvet());
            answers_real.add(tasks.get(count_task).getOtvet());
            vopros.add(tasks.get(count_task).getVopros());
        }
        // Setting use brings this task into the score, tip and right-answer counts.
        tasks.get(count_task).setUse(true);
        count_task++;
        // After the last question mPaused stays true, so no more input is taken until resume runs
        // after FinalDialog closes.
        if (count_task >= summary_count_task) {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), FinalDialog.class);
            intent.putExtra("use_tip", isUseTip());
            intent.putExtra("level", level);
            // tic is the number of whole seconds since the round started.
            intent.putExtra("time", tic);
            intent.putExtra("scores", getScore());
            intent.putExtra("type_game", type_game);
            intent.putExtra("right_answer", getCountRightAnswer());
            intent.putExtra("players_answers", answers_players);
            intent.putExtra("real_answer", answers_real);
            intent.putExtra("vopros", vopros);
            // The dialog answers under REQUEST_CODE_GAME, and onActivityResult either ends the
            // game or starts the next level.
            startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
        } else {
            // Scrolling resets the question view, which can scroll for long text.
            layout_game_1_txt_vopros.scrollTo(0, 0);
            layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
            layout_game_1_et_otvet.setText("");
            String[] array = tasks.get(count_task).getOtvet()[0].split(" ");
            layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_words), array.length));
            layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));

            String[] array_positions = getResources().getStringArray(R.array.array_anagrams_types);
            layout_game_1_txt_positions.setText(String.format(getString(R.string.str_game_topic), array_positions[tasks.get(count_task).getType()]));
            // Input reopens only after the next question and its hints are on screen.
            mPaused = false;
        }
    }

    @Override
    protected void setAttr() {
        // Fills the inherited tag and view fields with this class's simple name and the game
        // layout resource.
        this.tag = Game1EnActivity.class.getSimpleName();
        this.view = R.layout.layout_game_1;
    }

}
