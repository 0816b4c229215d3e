/*
 * Collects static helpers for the game: opening links, a blocking progress dialog, locale checks
 * that pick Russian or English data, parameter maps for server queries, level rules (quiz levels,
 * question counts, stars) and score totals. Scores come either from the user table through the
 * content resolver or from MainActivity's in-memory UserInfo, depending on MainActivity's access
 * type. The score submission map reaches getScore through getSubmitValue. The map and score
 * helpers depend on MainActivity.getInstance() and its shared settings being available.
 */
package org.welletra.brainland.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;

import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.items.UserInfo;

public class Utils
{
    public final static String TAG = Utils.class.getSimpleName();

    /**
     * Returns true only when an activity was started for the link. A null or empty link, or no app
     * able to view it, gives false, and other exceptions from startActivity propagate.
     */
    public static boolean openUrl(Activity activity, String link)
    {
        LogSystem.e("Utils", "openUrl::link = " + link);
        boolean result = false;

        if (link != null && !link.equalsIgnoreCase(""))
        {
            Intent viewIntent = null;

            try
            {
                viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                activity.startActivity(viewIntent);
                result = true;
            }
            catch (ActivityNotFoundException ignored)
            {
            }
        }

        return result;
    }

    public static ProgressDialog getProgressDialog(Context context)
    {
        LogSystem.d(TAG, "getProgressDialog()");
        ProgressDialog dialog = new ProgressDialog(context);
        // The user cannot cancel the dialog, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        // The layout is set after show() because ProgressDialog builds its own content when it is
        // first shown, which would replace a layout set earlier.
        dialog.setContentView(R.layout.layout_progress_dialog);

        return dialog;
    }

    /**
     * True when the default locale's language is Russian, Belarusian or Ukrainian. These users get
     * the Russian news locale and the Russian database columns in this class.
     */
    public static boolean isRussia()
    {
        Locale locale = Locale.getDefault();
        String locale_lang = locale.getLanguage();

        return locale_lang.equalsIgnoreCase("ru") || locale_lang.equalsIgnoreCase("be") || locale_lang.equalsIgnoreCase("uk");
    }

    /**
     * Review parameters, with the game key fixed to this game's id.
     */
    public static HashMap<String, String> getMapForReview(String review, String rate)
    {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("game", "game_bl");
        map.put("review", review);
        map.put("rate", rate);

        return map;
    }

    /**
     * Builds the parameter map for the named server query from saved login data and current game
     * state. type_query must not be null, and an unknown name returns an empty map.
     */
    public static HashMap<String, String> getMap(String type_query)
    {
        HashMap<String, String> map = new HashMap<String, String>();

        if (type_query.equals("authorization"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("password", MainActivity.getSharedSystem().getPassword());
        }
        else if (type_query.equals("best_players"))
        {
            map.put("game", "game_bl");
        }
        else if (type_query.equals("news_v2"))
        {
            map.put("game", "game_bl");
            map.put("locale", isRussia() ? "ru" : "en");
            map.put("id_date", MainActivity.getSharedSystem().getIdDate() + "");
        }
        else if (type_query.equals("achievements"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("game", "game_bl");
            map.put("achieve", MainActivity.getInstance().getAchievements().getAchievemtns());
        }
        else if (type_query.equals("registration"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("password", MainActivity.getSharedSystem().getPassword());
            map.put("email", MainActivity.getSharedSystem().getEmail());
        }
        else if (type_query.equals("submit_score_without_replay"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("game", "game_bl");

            // Two parallel comma-separated lists: the game indices and their scores, in the same
            // order.
            String[] array = getSubmitValue();

            map.put("type_game", array[0]);
            map.put("score", array[1]);
        }
        else if (type_query.equals("places"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("game", "game_bl");
            map.put("count", "5");
        }
        else if (type_query.equals("scores"))
        {
            map.put("login", MainActivity.getSharedSystem().getLogin());
            map.put("game", "game_bl");
            map.put("count", "5");
        }
        else if (type_query.equals("other_games"))
        {
            map.put("game", "game_bl");
            map.put("locale", isRussia() ? "ru" : "en");
        }

        return map;
    }

    /**
     * Picks the question or answer column name for the current locale. For example, isTask true on
     * a Russian-locale device gives "vopros", and false on an English one gives "otvet_en".
     */
    public static String getColumnByLocale(boolean isTask)
    {
        boolean isRussiaLocale = isRussia();

        if (isTask)
        {
            return isRussiaLocale ? "vopros" : "vopros_en";
        }
        else
        {
            return isRussiaLocale ? "otvet" : "otvet_en";
        }
    }

    /**
     * A quiz level gets one more question than Constants.COUNT_VOPROS for each of the levels 15,
     * 25, 30, 35 and 40 it has reached. Level 37 passes four thresholds and gets four extra, level
     * 40 and above gets five, and levels below 15 get none.
     */
    public static int getCountVoprosInVictorina(int level)
    {
        int count_vopros = Constants.COUNT_VOPROS;

        if (level >= 15)
        {
            count_vopros += 1;
        }

        if (level >= 25)
        {
            count_vopros += 1;
        }

        if (level >= 30)
        {
            count_vopros += 1;
        }

        if (level >= 35)
        {
            count_vopros += 1;
        }

        if (level >= 40)
        {
            count_vopros += 1;
        }

        return count_vopros;
    }

    /**
     * Every fifth level is a quiz (5, 10, 15 and so on), and so is level 0.
     */
    public static boolean isVictorina(int level)
    {
        return (level % 5 == 0);
    }

    /**
     * True for the level right after a quiz, such as 6, 11 or 16, and also level 1 because 0
     * counts as a quiz.
     */
    public static boolean isNextLevel(int level)
    {
        return isVictorina(level - 1);
    }

    public static boolean isAvailableLevel(int level)
    {
        return true;
    }

    /**
     * Turns a number of answers into 0 to 3 stars. Ordinary levels compare against
     * Constants.COUNT_VOPROS: a match gives 3, otherwise 3 or 4 gives 2 and 1 or 2 gives 1. Quiz
     * levels use their own question count with windows two wide that start at 75% and 30%,
     * truncated. With 8 questions, 8 gives 3, 6 or 7 gives 2, 2 or 3 gives 1, and any other count
     * gives 0.
     */
    public static int getStars(int countAnswer, int level)
    {
        int result = 0;

        if (!Utils.isVictorina(level))
        {
            if (Constants.COUNT_VOPROS == countAnswer)
            {
                result = 3;
            }
            else if ((countAnswer >= 3) && (countAnswer <= 4))
            {
                result = 2;
            }
            else if ((countAnswer >= 1) && (countAnswer <= 2))
            {
                result = 1;
            }
        }
        else
        {
            int count = Utils.getCountVoprosInVictorina(level);

            if (count == countAnswer)
            {
                result = 3;
            }
            else if ((countAnswer >= (int) (count * .75f)) && (countAnswer <= ((int) (count * .75f)) + 1))
            {
                result = 2;
            }
            else if ((countAnswer >= (int) (count * .3f)) && (countAnswer <= ((int) (count * .3f)) + 1))
            {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Lists every game index from 0 up to below Constants.COUNT_GAMES whose score is positive and
     * whose submit flag is set in shared settings. For example, games 0 and 2 with scores 500 and
     * 120 give "0,2" and "500,120". If none qualify, both strings stay empty.
     */
    private static String[] getSubmitValue()
    {
        String[] array = new String[2];

        String types = "";
        String scores = "";

        for (int i = 0; i < Constants.COUNT_GAMES; i++)
        {
            int score = getScore(i);
            if (score > 0 && MainActivity.getSharedSystem().getScoreSubmit(i))
            {
                types += i + ",";
                scores += score + ",";
            }
        }

        if (!types.equals(""))
        {
            // Drops the trailing comma the loop leaves.
            types = types.substring(0, types.length() - 1);
        }

        if (!scores.equals(""))
        {
            scores = scores.substring(0, scores.length() - 1);
        }

        array[0] = types;
        array[1] = scores;

        return array;
    }

    /**
     * Sums the score of every saved level of one game. With SQL access each row counts
     * answers×100, minus tips×50, replays×10 and time: 4 answers, 1 tip, 2 replays and 30 time
     * give 400−50−20−30 = 300. Otherwise the value comes from UserInfo, or stays 0 when that is
     * null.
     */
    public static int getScore(int type_game)
    {
        int score = 0;

        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL)
        {
            Cursor c = MainActivity.getInstance().getContentResolver().query(UserTable.CONTENT_URI, null, "type_game = " + type_game, null, null);

            if (c != null)
            {
                // moveToFirst comes before the count check so that the do-while starts on the
                // first row. An empty cursor skips the loop and the score stays 0.
                c.moveToFirst();

                if (c.getCount() != 0)
                {
                    do
                    {
                        int ra = c.getInt(c.getColumnIndex("count_answers"));
                        int use_tip = c.getInt(c.getColumnIndex("use_tip"));
                        int replay = c.getInt(c.getColumnIndex("replay"));
                        int time = c.getInt(c.getColumnIndex("time"));

                        score += (ra * 100) - (use_tip * 50) - (replay * 10) - time;
                    }
                    while (c.moveToNext());
                }

                // Closing here releases the cursor for both empty and filled results.
                c.close();
            }
        }
        else
        {
            UserInfo ui = MainActivity.getInstance().getUserInfo();

            if (ui != null)
            {
                score = ui.getScore(type_game);
            }
        }

        return score;
    }

    /**
     * Uses the same row formula as getScore, but over every row of the table, so all games and
     * levels count.
     */
    public static int getTotalScore()
    {
        int score = 0;

        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL)
        {
            Cursor c = MainActivity.getInstance().getContentResolver().query(UserTable.CONTENT_URI, null, null, null, null);

            if (c != null)
            {
                c.moveToFirst();

                if (c.getCount() != 0)
                {
                    do
                    {
                        int ra = c.getInt(c.getColumnIndex("count_answers"));
                        int use_tip = c.getInt(c.getColumnIndex("use_tip"));
                        int replay = c.getInt(c.getColumnIndex("replay"));
                        int time = c.getInt(c.getColumnIndex("time"));

                        score += (ra * 100) - (use_tip * 50) - (replay * 10) - time;
                    }
                    while (c.moveToNext());
                }

                c.close();
            }
        }
        else
        {
            UserInfo ui = MainActivity.getInstance().getUserInfo();

            if (ui != null)
            {
                score = ui.getTotalScore();
            }
        }

        return score;
    }

    /**
     * Like getScore(int), except the selection leaves out rows whose level equals the given one,
     * so the result is this game's total without that level.
     */
    public static int getScore(int type_game, int level)
    {
        int score = 0;

        if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL)
        {
            Cursor c = MainActivity.getInstance().getContentResolver().query(UserTable.CONTENT_URI, null, "type_game = " + type_game + " AND level <> " + level, null, null);

            if (c != null)
            {
                c.moveToFirst();

                if (c.getCount() != 0)
                {
                    do
                    {
                        int ra = c.getInt(c.getColumnIndex("count_answers"));
                        int use_tip = c.getInt(c.getColumnIndex("use_tip"));
                        int replay = c.getInt(c.getColumnIndex("replay"));
                        int time = c.getInt(c.getColumnIndex("time"));

                        score += (ra * 100) - (use_tip * 50) - (replay * 10) - time;
                    }
                    while (c.moveToNext());
                }

                c.close();
            }
        }
        else
        {
            UserInfo ui = MainActivity.getInstance().getUserInfo();

            if (ui != null)
            {
                score = ui.getScore(type_game, level);
            }
        }

        return score;
    }

    /**
     * Returns the display name for a game index, or the all-games label for
     * Constants.TYPE_ALL_GAME. An index outside the names array, or any other failure, gives an
     * empty string.
     */
    public static String getGameName(int position, Context context)
    {
        String tab = "";

        try
        {
            if (position == Constants.TYPE_ALL_GAME)
            {
                tab = context.getString(R.string.str_game_all);
            }
            else
            {
                String[] tab_games = context.getResources().getStringArray(R.array.array_names_games);
                tab = tab_games[position];
            }
        }
        catch (Exception ex)
        {
        }

        return tab;
    }
}
