/*
 * Runs one round of a typed-answer word puzzle. Tasks for a level are loaded from a content
 * provider or from XML and shuffled, then shown one at a time while the typed answers are
 * collected. When the round's question count is reached, a result dialog opens with the score,
 * time, tip use and answer lists. A Timer thread raises the elapsed-seconds counter and posts to a
 * main-thread Handler that redraws the clock. The mPaused flag gates submitting, so the Done key
 * and the next button cannot advance twice for one question; the result dialog's reply either
 * finishes the activity or restarts init() for the level it returns.
 */
package org.welletra.brainland.activity;

import android.app.Activity;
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
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class Game1Activity extends SPActivity
{
    /**
     * Unused in the shown code; the clock Handler reacts to message code 1 instead.
     */
    public static final int MSG_INVALIDATE_IMAGE = 0;
    /**
     * Elapsed seconds in the current round; it starts at -1 so that the first timer tick, 50 ms
     * after resume(), shows zero.
     */
    private int tic = -1;
    private boolean isClickSound = true;
    private ImageView layout_game_sound, layout_game_1_btn_tip, layout_game_1_btn_next, layout_game_1_btn_clear;
    private TextView layout_game_1_txt_vopros, layout_game_1_txt_time, layout_game_1_txt_level, layout_game_1_txt_count_answer, layout_game_1_txt_count_vopros;
    private EditText layout_game_1_et_otvet;
    private Handler handler;
    /**
     * count_task is the index into the shuffled tasks of the question on screen, and
     * summary_count_task is how many questions the round lasts, which can be fewer than the loaded
     * tasks.
     */
    private int level, sekInt, summary_count_task, type_game, count_task = 0;
    private ArrayList<TaskItem> tasks = null;
    private Timer timer;
    /**
     * True while answers must be ignored: before the first resume(), after a submit until the next
     * question is shown, and while paused.
     */
    private boolean mPaused;
    /**
     * These three lists get one entry each per submitted question, so the same index in each
     * refers to the same question; they are passed to the result dialog.
     */
    ArrayList<String[]> answers_players = new ArrayList<String[]>();
    ArrayList<String[]> answers_real = new ArrayList<String[]>();
    ArrayList<String> vopros = new ArrayList<String>();

    @Override
    protected void setAttr()
    {
        tag = Game1Activity.class.getSimpleName();
        view = R.layout.layout_game_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPaused = true;

        layout_game_1_txt_time = (TextView) findViewById(R.id.layout_game_1_txt_time);
        layout_game_1_txt_vopros = (TextView) findViewById(R.id.layout_game_1_txt_vopros);
        layout_game_1_txt_count_vopros = (TextView) findViewById(R.id.layout_game_1_txt_count_vopros);
        layout_game_1_txt_count_answer = (TextView) findViewById(R.id.layout_game_1_txt_count_answer);
        layout_game_1_txt_level = (TextView) findViewById(R.id.layout_game_1_txt_level);
        layout_game_1_btn_clear = (ImageView) findViewById(R.id.layout_game_1_btn_clear);
        layout_game_1_btn_next = (ImageView) findViewById(R.id.layout_game_1_btn_next);
        layout_game_1_btn_tip = (ImageView) findViewById(R.id.layout_game_1_btn_tip);
        layout_game_1_et_otvet = (EditText) findViewById(R.id.layout_game_1_et_otvet);
        layout_game_1_et_otvet.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning false lets the keyboard keep its default Done handling after the
                // answer is submitted.
                if (actionId == EditorInfo.IME_ACTION_DONE && !mPaused)
                {
                    mPaused = true;
                    nextVopros();
                }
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

        // Long questions scroll inside the TextView; the text is scrolled back to the top whenever
        // a new question is shown.
        layout_game_1_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());

        layout_game_sound.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Toggling saves the setting at once and also switches background music, so the
                // same flag drives both click sounds and music.
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                isClickSound = !isClickSound;
                if (isClickSound)
                {
                    layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
                }
                else
                {
                    layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
                }

                MainActivity.getSharedSystem().setSound(isClickSound);
                MainActivity.getSharedSystem().saveSettings();
                MainActivity.getInstance().setMusicEnable(isClickSound);
            }
        });

        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1:

                    // Example: tic 125 gives minutes "2" and seconds 5, padded to "05"; both are
                    // placed into the localized time format.
                    sekInt = (tic % 60);
                    String secText = sekInt >= 10 ? sekInt + "" : "0" + sekInt;
                    String min = (tic / 60) + "";
                    String time = String.format(getString(R.string.str_game_time), min, secText);
                    layout_game_1_txt_time.setText(time);

                default:
                    break;
                }
            }
        };

        layout_game_1_btn_clear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                layout_game_1_et_otvet.setText("");
            }
        });

        layout_game_1_btn_next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!mPaused)
                {
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    mPaused = true;
                    nextVopros();
                }
            }
        });

        layout_game_1_btn_tip.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Like next, not after the last answer, while the result dialog opens.
                if (mPaused) return;
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
                v.setVisibility(View.INVISIBLE);
                // Marks only the current task; isUseTip() later counts it because the task is also
                // marked used when answered. The button stays hidden for the rest of the round,
                // since it is shown again only when a level starts.
                tasks.get(count_task).setUser_use_tip(true);

                String[] answers = tasks.get(count_task).getOtvet();
                String tip = "";
                Random r = new Random();
                // One random start position is taken from the first answer and reused for every
                // answer, shifted left when the revealed window would run past an answer's end;
                // the shift carries over to later answers.
                int pos = r.nextInt(answers[0].length());

                for (int i = 0; i < answers.length; i++)
                {
                    String answer = answers[i];
                    int count_letter = 1;
                    int length = answer.length();

                    // Letters revealed per answer: 1 for up to 4 letters, 2 for 5 or 6, 3 for
                    // longer words.
                    if (length > 4 && length <= 6)
                    {
                        count_letter = 2;
                    }
                    else if (length > 6)
                    {
                        count_letter = 3;
                    }

                    StringBuffer masked = new StringBuffer(answer);

                    // Example: answer "house" with pos 4 reveals 2 letters; 4+1 exceeds index 4,
                    // so pos becomes 3 and the mask is "___se". A following answer "cat" then
                    // gives pos 2 and "__t".
                    if (pos + count_letter - 1 > length - 1)
                    {
                        pos -= (pos + count_letter - length);
                    }

                    for (int j = 0; j < length; j++)
                    {
                        if (j >= pos && j <= (pos + count_letter - 1))
                        {
                        }
                        else
                        {
                            masked.setCharAt(j, '_');
                        }
                    }

                    tip += masked.toString() + " - ";
                }

                // Removes the trailing " - " separator, three characters long, so the tip reads
                // "___se - __t".
                tip = tip.substring(0, tip.length() - 3);

                // Putting the mask into the answer field means it is submitted as the answer
                // unless the player edits it; clicking the field selects all of it for
                // replacement.
                layout_game_1_et_otvet.setText(tip);
            }
        });

        Intent intent = getIntent();
        type_game = intent.getIntExtra("type_game", 0);
        level = intent.getIntExtra("level", 1);

        // Tips are hidden for quiz-type levels, as decided by Utils.isVictorina.
        if (Utils.isVictorina(level))
        {
            layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
        }
        else
        {
            layout_game_1_btn_tip.setVisibility(View.VISIBLE);
        }

        layout_game_1_et_otvet.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                layout_game_1_et_otvet.selectAll();
            }
        });

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Clearing the stop flag makes pause() leave the music playing while the exit
            // confirmation is on top; resume() then sets the flag again instead of restarting
            // sound.
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getString(R.string.msg_exit));
            // The dialog answers through onActivityResult with REQUEST_CODE_EXIT, and RESULT_OK
            // there closes the game.
            startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.REQUEST_CODE_GAME)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The result dialog returns a level number, with -1 meaning leave the game; any
                // other value restarts the clock and runs init() for that level.
                int level = intent.getIntExtra("data", 1);

                if (level == -1)
                {
                    finish();
                }
                else
                {
                    tic = -1;
                    this.level = level;

                    if (Utils.isVictorina(level))
                    {
                        layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        layout_game_1_btn_tip.setVisibility(View.VISIBLE);
                    }

                    init();
                }
            }
        }
        else if (requestCode == Constants.REQUEST_CODE_EXIT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                finish();
            }
        }
    }

    @Override
    protected void resume()
    {
        isClickSound = MainActivity.getSharedSystem().isSound();
        if (isClickSound)
        {
            layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
        }
        else
        {
            layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
        }

        // Switches the background track to game music only when another track is set, so returning
        // from a dialog does not restart it.
        if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game)
        {
            MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
        }
        // The stop flag is cleared before opening a dialog from this screen; in that case sound
        // was not paused, so the flag is just set again here.
        if (MainActivity.isStop())
        {
            MainActivity.getInstance().getSoundSystem().resume();
        }
        else
        {
            MainActivity.setStop(true);
        }
        MainActivity.getInstance().wlAsquire();
        LogSystem.w(tag, "onResume");
        System.gc();

        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                tic++;
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after 50 ms, then once a second; pause() cancels this timer and the next
        // resume() schedules a fresh one, so tic only counts while the screen is active.
        timer.schedule(task, 50, 1000);
        // Answers are accepted only once the clock is running.
        mPaused = false;
    }

    @Override
    protected void pause()
    {
        if (MainActivity.isStop())
        {
            MainActivity.getInstance().getSoundSystem().pause();
        }

        MainActivity.getInstance().wlRelease();

        if (timer != null)
        {
            timer.cancel();
        }
        mPaused = true;
    }

    private void init()
    {
        // Quiz levels have their own question count; other levels use the fixed count from
        // Constants.
        summary_count_task = Utils.isVictorina(level) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;

        tasks = new ArrayList<TaskItem>();
        count_task = 0;
        answers_real.clear();
        answers_players.clear();
        vopros.clear();
        // Levels 1 and 5 open an introduction dialog before play, with the first or second
        // localized text; stop is cleared so the music keeps playing behind it.
        if (level == 1 && count_task == 0)
        {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_metagramma)[0]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);
        }
        else if (level == 5 && count_task == 0)
        {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), InformationDialog.class);
            intent.putExtra("text", getResources().getStringArray(R.array.array_metagramma)[1]);
            intent.putExtra("type", false);
            intent.putExtra("btn", 1);
            startActivity(intent);
        }

        // loadData() fills tasks and the shuffle then picks a random order, so each round shows a
        // random subset when more tasks exist than summary_count_task.
        loadData();

        shuffleArray(tasks);

        layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
        layout_game_1_txt_vopros.scrollTo(0, 0);
        layout_game_1_et_otvet.setText("");

        layout_game_1_txt_level.setText(String.format(getString(R.string.str_game_level), level));
        layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_answer), tasks.get(count_task).getOtvet().length));
        layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), (count_task + 1), summary_count_task));
    }

    private void loadData()
    {
        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL)
        {
            // Selects the rows of the current level; question and answer columns are picked by
            // locale, and the quiz flag is parsed from its text value.
            Cursor cursor = getApplicationContext().getContentResolver().query(MetagrammaTable.CONTENT_URI, null, "level = " + level, null, null);

            if (cursor != null)
            {
                cursor.moveToFirst();
                if (cursor.getCount() == 0)
                {
                }
                else
                {
                    do
                    {
                        String vopros = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(true))).trim();
                        String otvet = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(false))).trim();
                        Boolean victorina = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("victorina")));
                        TaskItem task = new TaskItem(level, vopros, otvet, victorina);
                        tasks.add(task);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        else
        {
            // The XML path replaces the list created in init() instead of adding to it.
            tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_1, level, this);
        }
    }

    /**
     * In-place Fisher–Yates shuffle: each position i, from the end down, swaps with a random index
     * in 0..i, so i equal to 0 swaps with itself.
     */
    private void shuffleArray(ArrayList<TaskItem> list)
    {
        Random rnd = new Random();
        for (int i = list.size() - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            TaskItem temp = list.get(index);
            list.set(index, list.get(i));
            list.set(i, temp);
        }
    }

    /**
     * Only tasks already answered count, since unused tasks beyond the round's length are never
     * shown.
     */
    private boolean isUseTip()
    {
        boolean result = false;
        for (TaskItem task : tasks)
        {
            if (task.isUse())
            {
                if (task.isUser_use_tip())
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 100 points per right answer, minus 50 once if any tip was used; for example, 4 right with a
     * tip gives 350.
     */
    private int getScore()
    {
        int score = getCountRightAnswer() * 100;
        if (isUseTip())
        {
            score = score - 50;
        }
        return score;
    }

    private int getCountRightAnswer()
    {
        int count = 0;
        for (TaskItem task : tasks)
        {
            if (task.isUse())
            {
                if (task.isRightAnswer())
                {
                    count++;
                }
            }
        }

        return count;
    }

    private void nextVopros()
    {
        // Lower-cased and trimmed before splitting so word comparison in TaskItem works on
        // normalized text.
        String text = layout_game_1_et_otvet.getText().toString().toLowerCase().trim().replace("", "");

        if (!text.equals(""))
        {
            // Commas and hyphens become spaces, digits and the listed punctuation are removed,
            // then the text is split on single spaces; for example "Cat, dot-7" becomes "cat  dot
            // " and splits to "cat", "", "dot".
            String arr[] = text.replace(",", " ").replace("-", " ").replaceAll("(\\d|[.`!~()*&^%$#@/?><{}:;_]+)", "").split(" ");

            ArrayList<String> otvet = new ArrayList<String>();

            for (int i = 0; i < arr.length; i++)
            {

                // Drops the empty pieces left by doubled spaces, so "cat", "", "dot" becomes the
                // two answers "cat" and "dot".
                if (!arr[i].equals(""))
                {
                    otvet.add(arr[i]);
                }
            }

            tasks.get(count_task).setUsers_otvet(otvet.toArray(new String[0]));

            answers_players.add(tasks.get(count_task).getUsers_otvet());
            answers_real.add(tasks.get(count_task).getOtvet());
            vopros.add(tasks.get(count_task).getVopros());
        }
        else
        {
            // An empty submission still records one empty string per expected answer, so the
            // player's and the real answer lists keep the same length.
            String array[] = new String[tasks.get(count_task).getOtvet().length];

            for (int i = 0; i < array.length; i++)
            {
                array[i] = "";
            }
            tasks.get(count_task).setUsers_otvet(array);

            answers_players.add(tasks.get(count_task).getUsers_otvet());
            answers_real.add(tasks.get(count_task).getOtvet());
            vopros.add(tasks.get(count_task).getVopros());
        }

        // Marks the task as answered; scoring and tip checks only look at tasks with this mark.
        tasks.get(count_task).setUse(true);

        count_task++;

        // After the last question mPaused stays true and the result dialog opens; its reply
        // arrives in onActivityResult with REQUEST_CODE_GAME.
        if (count_task >= summary_count_task)
        {
            MainActivity.setStop(false);
            Intent intent = new Intent(getBaseContext(), FinalDialog.class);
            intent.putExtra("use_tip", isUseTip());
            intent.putExtra("level", level);
            intent.putExtra("time", tic);
            intent.putExtra("scores", getScore());
            intent.putExtra("type_game", type_game);
            intent.putExtra("right_answer", getCountRightAnswer());
            intent.putExtra("players_answers", answers_players);
            intent.putExtra("real_answer", answers_real);
            intent.putExtra("vopros", vopros);
            startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
        }
        else
        {
            layout_game_1_txt_vopros.scrollTo(0, 0);
            layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
            layout_game_1_et_otvet.setText("");
            layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_answer),
                    tasks.get(count_task).getOtvet().length));
            layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), (count_task + 1),
                    summary_count_task));

            // Reopens input only after the next question and its counters are shown.
            mPaused = false;
        }
    }
}
