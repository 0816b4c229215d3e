/*
 * Holds the app's user settings and flags in memory and mirrors them to the SharedPreferences file
 * PREF_NAME. The constructor sets defaults, then loadData reads every stored value; if loading
 * throws, init resets the fields to defaults instead. Some setters write through at once (other
 * games, send review, free dialog, splash count). The rest only change memory and need their
 * matching save method, for example setSound then saveSettings, or setLogin, setPassword, setEmail
 * and setAuth then saveRegistrationData. Every save method commits synchronously and silently
 * ignores any exception.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.welletra.brainland.activity.MainActivity;

public class SharedSystem {
    public static final String TAG = SharedSystem.class.getSimpleName();

    /**
     * Preference file name; each save opens it in private mode, and the 0 passed in loadData and
     * saveVersion is the same mode.
     */
    public static final String PREF_NAME = "org.welletra.brainland";

    public static final String PREF_KEY_OLD_USER = "old_user";
    /**
     * Key under which saveVersion stores isFree and from which loadData reads it.
     */
    public static final String PREF_KEY_VERSION = "version";
    public static final String PREF_KEY_SOUND = "sound";
    public static final String PREF_KEY_AUTH = "auth";
    public static final String PREF_KEY_LOGIN = "login";
    public static final String PREF_KEY_PASSWORD = "password";
    public static final String PREF_KEY_EMAIL = "email";
    public static final String PREF_KEY_ID_DATE = "id_date";
    /**
     * Holds the auth date as dd.MM.yy text; loadData parses it and drops auth when it is more than
     * 15 approximate days old.
     */
    public static final String PREF_KEY_DATE_FOR_AUTH = "date_for_auth";
    public static final String PREF_KEY_OTHER_GAMES = "other_games";
    public static final String PREF_KEY_TYPE_ACCESS = "type_access";
    public static final String PREF_KEY_SHOW_SS = "show_ss";

    public static final String PREF_KEY_SCORE_SUBMIT_GAME_1 = "score_submit_game_1";
    public static final String PREF_KEY_SCORE_SUBMIT_GAME_2 = "score_submit_game_2";
    public static final String PREF_KEY_SCORE_SUBMIT_GAME_3 = "score_submit_game_3";
    public static final String PREF_KEY_SCORE_SUBMIT_GAME_4 = "score_submit_game_4";
    public static final String PREF_KEY_SCORE_SUBMIT_GAME_5 = "score_submit_game_5";
    public static final String PREF_KEY_SCORE_SUBMIT_GAME_6 = "score_submit_game_6";
    /**
     * The key text differs from the constant name; it stores show_splash_dialog.
     */
    public static final String PREF_KEY_SHOW_SPLASH_ADS = "show_splash_dialog";
    public static final String PREF_KEY_SHOW_FREE_DIALOG = "show_free_dialog";
    public static final String PREF_KEY_SEND_REVIEW = "send_review";
    public static final String PREF_KEY_COUNT_OPEN_APPS = "count_open_apps";

    private boolean sound;
    private boolean auth;
    private boolean isFree;
    private boolean isShowSS;
    private String login;
    private String password;
    private String email;
    private int oldUser;
    private int id_date;
    private String date_for_auth;
    /**
     * One flag per game, sized by Constants.COUNT_GAMES; loadData, init and saveAllScore use
     * indexes 0 to 4, so the array needs at least five entries.
     */
    private boolean[] scores_submit;
    private int type_access;
    private String other_games;
    private int show_splash_dialog;
    private boolean isShowFreeDialog;
    private boolean isSendReview;
    private int count_open_apps;

    // constructors
    public SharedSystem() {
        sound = true;
        auth = false;
        isShowSS = true;
        isFree = true;
        login = "";
        password = "";
        email = "";
        id_date = 0;
        date_for_auth = "";
        scores_submit = new boolean[Constants.COUNT_GAMES];
        type_access = Constants.TYPE_ACCESS_NULL;
        isShowFreeDialog = true;
        isSendReview=false;
        show_splash_dialog = 0;
        count_open_apps = 0;
        // If any read or parse in loadData throws, the fields already loaded keep their values
        // until init overwrites them. init resets each of them to its default, and if isShowSS was
        // false it sets it to true and saves it.
        try {
            loadData();
        } catch (Exception e) {
            init();
        }
    }

    public  String getOther_games() {
        return other_games;
    }

    /**
     * Writes through: saveOtherGames saves the new value at once.
     */
    public  void setOther_games(String other_games) {
        this.other_games = other_games;
        saveOtherGames();
    }

    public  boolean isSound() {
        return sound;
    }

    /**
     * Memory only; saveSettings persists it. loadData and init also push the value to
     * MainActivity.setMusicEnable, but this setter does not.
     */
    public  void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * Memory only; saveTypeAccess persists it.
     */
    public  void setTypeAccess(int type_access){
       this.type_access=type_access;
    }

    public  int getTypeAccess(){
        return type_access;
    }

    public  String getDateForAuth() {
        return date_for_auth;
    }

    public  void setDateForAuth(String date_for_auth) {
        this.date_for_auth = date_for_auth;
    }

    public  boolean isAuth() {
        return auth;
    }

    /**
     * Memory only; saveRegistrationData saves it together with login, password and email.
     */
    public  void setAuth(boolean auth) {
        this.auth = auth;
    }

    public  boolean isShowSS() {
        return isShowSS;
    }

    /**
     * Memory only; saveShowSS persists it.
     */
    public  void setShowSS(boolean isShowSS) {
        this.isShowSS = isShowSS;
    }

    public  String getLogin() {
        return login;
    }

    public  void setLogin(String login) {
        this.login = login;
    }

    public  String getPassword() {
        return password;
    }

    public  void setPassword(String password) {
        this.password = password;
    }

    public  boolean isSendReview(){
        return isSendReview;
    }

    public  void setSendReview(boolean isSendReview){
        this.isSendReview=isSendReview;
        saveSendReview();
    }

    public  boolean isShowFreeDialog() {
        return isShowFreeDialog;
    }

    public  void setShowFreeDialog(boolean isShowFreeDialog) {
        this.isShowFreeDialog = isShowFreeDialog;
        saveShowFreeDialog();
    }

    public  int getShow_splash_dialog(){
        return show_splash_dialog;
    }

    /**
     * Counts in memory on every call but saves only while the count is at most
     * COUNT_SHOW_SPLASH_ADS. With a limit of 3, the fourth call leaves 4 in memory and 3 stored,
     * so after a restart the count resumes from the limit.
     */
    public  void increaseShow_splash_dialog(){
        show_splash_dialog++;
        if(show_splash_dialog<=Constants.COUNT_SHOW_SPLASH_ADS)
        saveShowSplashAds();
    }

    public  void setShow_splash_dialog(int show_splash_dialog){
        this.show_splash_dialog=show_splash_dialog;
        saveShowSplashAds();
    }

    /**
     * Cycles through 1 to 11: a stored 10 becomes 11, and the next call resets 11 to 0 before
     * adding one, so it returns 1. Each call saves the new value.
     */
    public  int increaseCount_open_apps(){
        if (count_open_apps>10)count_open_apps=0;
        count_open_apps++;
        saveCountOpenApps();
        return count_open_apps;
    }

    // data
    public  void loadData() throws Exception {
        // Requires MainActivity.getInstance(); any exception here is left for the constructor,
        // which then falls back to init.
        SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, 0);
        sound = settings.getBoolean(PREF_KEY_SOUND, true);
        MainActivity.getInstance().setMusicEnable(sound);
        auth = settings.getBoolean(PREF_KEY_AUTH, false);
        isShowSS = settings.getBoolean(PREF_KEY_SHOW_SS, true);
        login = settings.getString(PREF_KEY_LOGIN, "");
        password = settings.getString(PREF_KEY_PASSWORD, "");
        email = settings.getString(PREF_KEY_EMAIL, "");
        // Today's date, in the same dd.MM.yy form as the stored value. It is also the default, so
        // on a first run the two are equal and the age check is skipped.
        String currentDateForAuth = new SimpleDateFormat("dd.MM.yy").format(new Date());
        id_date = settings.getInt(PREF_KEY_ID_DATE, 0);
        date_for_auth = settings.getString(PREF_KEY_DATE_FOR_AUTH, currentDateForAuth);
        // Approximate age in days: a month counts as 30 days and a year as 365, and the year
        // difference is added only when the saved month is later than the current one. Example:
        // saved day 20 of month 12, today day 5 of month 1 a year later, gives 5 - 20 + (1 - 12) *
        // 30 + 1 * 365 = 20, which is above 15, so auth is cleared.
        if (!date_for_auth.equals(currentDateForAuth)) {
            String[] dataCurr = currentDateForAuth.split("\\.");
            String[] dataSave = date_for_auth.split("\\.");
            // parseInt throws on a malformed stored value, and the constructor then falls back to
            // init.
            int currentDay = Integer.parseInt(dataCurr[0]);
            int saveDay = Integer.parseInt(dataSave[0]);
            int currentMonth = Integer.parseInt(dataCurr[1]);
            int saveMonth = Integer.parseInt(dataSave[1]);
            int currentYear = 0;
            int saveYear = 0;
            if (saveMonth > currentMonth) {
                currentYear = Integer.parseInt(dataCurr[2]);
                saveYear = Integer.parseInt(dataSave[2]);
                currentYear = currentYear - saveYear;
            }
            currentMonth = currentMonth - saveMonth;
            if (currentDay - saveDay + currentMonth * 30 + currentYear * 365 > 15) {
                // Clears only the in-memory flag; the stored auth stays true until
                // saveRegistrationData runs.
                auth = false;
            }
        }
        isFree = settings.getBoolean(PREF_KEY_VERSION, true);

        // Flags beyond index 4 keep their default of false.
        scores_submit[0] = settings.getBoolean(PREF_KEY_SCORE_SUBMIT_GAME_1, false);
        scores_submit[1] = settings.getBoolean(PREF_KEY_SCORE_SUBMIT_GAME_2, false);
        scores_submit[2] = settings.getBoolean(PREF_KEY_SCORE_SUBMIT_GAME_3, false);
        scores_submit[3] = settings.getBoolean(PREF_KEY_SCORE_SUBMIT_GAME_4, false);
        scores_submit[4] = settings.getBoolean(PREF_KEY_SCORE_SUBMIT_GAME_5, false);
        other_games = settings.getString(PREF_KEY_OTHER_GAMES, "");
        type_access = settings.getInt(PREF_KEY_TYPE_ACCESS, Constants.TYPE_ACCESS_NULL);
        show_splash_dialog = settings.getInt(PREF_KEY_SHOW_SPLASH_ADS, 0);
        isShowFreeDialog = settings.getBoolean(PREF_KEY_SHOW_FREE_DIALOG, true);
        isSendReview = settings.getBoolean(PREF_KEY_SEND_REVIEW, false);
        count_open_apps = settings.getInt(PREF_KEY_COUNT_OPEN_APPS, 0);
    }

    public  void init() {
        sound = true;
        // init also needs MainActivity.getInstance(); because init runs from the constructor's
        // catch, a throw here propagates out of the constructor.
        MainActivity.getInstance().setMusicEnable(sound);
        auth = false;
        login = "";
        password = "";
        email = "";
        String currentDateForAuth = new SimpleDateFormat("dd.MM.yy").format(new Date());
        id_date = 0;
        date_for_auth = currentDateForAuth;
        if (!date_for_auth.equals(currentDateForAuth)) {
            String[] dataCurr = currentDateForAuth.split("\\.");
            String[] dataSave = date_for_auth.split("\\.");
            int currentDay = Integer.parseInt(dataCurr[0]);
            int saveDay = Integer.parseInt(dataSave[0]);
            int currentMonth = Integer.parseInt(dataCurr[1]);
            int saveMonth = Integer.parseInt(dataSave[1]);
            int currentYear = 0;
            int saveYear = 0;
            if (saveMonth > currentMonth) {
                currentYear = Integer.parseInt(dataCurr[2]);
                saveYear = Integer.parseInt(dataSave[2]);
                currentYear = currentYear - saveYear;
            }
            currentMonth = currentMonth - saveMonth;
            if (currentDay - saveDay + currentMonth * 30 + currentYear * 365 > 15) {
                auth = false;
            }
        }
        isFree = true;
        scores_submit[0] = false;
        scores_submit[1] = false;
        scores_submit[2] = false;
        scores_submit[3] = false;
        scores_submit[4] = false;
        type_access = Constants.TYPE_ACCESS_NULL;
        other_games = "";
        // auth is false at this point, so a false isShowSS is set back to true and saved at once;
        // this is the only value init writes to storage.
        if (!auth && !isShowSS) {
            setShowSS(true);
            saveShowSS();
        }
        isShowFreeDialog = true;
        isSendReview=false;
        show_splash_dialog = 0;
        count_open_apps = 0;
    }

    // save
    public void saveCountOpenApps() {
        try {
            // commit writes synchronously and returns a success flag, which every save method
            // ignores.
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_COUNT_OPEN_APPS, count_open_apps);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void saveShowSS() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_SHOW_SS, isShowSS);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the key by matching type_game against the Constants.TYPE_GAME_ values and stores
     * scores_submit[type_game]; a value that matches no case commits an empty edit.
     */
    public void saveScore(final int type_game) {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            switch (type_game) {
                case Constants.TYPE_GAME_1:
                    editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_1, scores_submit[type_game]);
                    break;
                case Constants.TYPE_GAME_2:
                    editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_2, scores_submit[type_game]);
                    break;
                case Constants.TYPE_GAME_3:
                    editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_3, scores_submit[type_game]);
                    break;
                case Constants.TYPE_GAME_4:
                    editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_4, scores_submit[type_game]);
                    break;
                case Constants.TYPE_GAME_5:
                    editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_5, scores_submit[type_game]);
                    break;
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Saves the first five flags in one commit; setScoreSubmitAll changes the whole array, but
     * only these indexes reach storage.
     */
    public void saveAllScore() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_1, scores_submit[0]);
            editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_2, scores_submit[1]);
            editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_3, scores_submit[2]);
            editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_4, scores_submit[3]);
            editor.putBoolean(PREF_KEY_SCORE_SUBMIT_GAME_5, scores_submit[4]);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Memory only; follow it with saveScore or saveAllScore. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setScoreSubmit(int game, boolean isSubmit) {
        scores_submit[game] = isSubmit;
    }

    public void setScoreSubmitAll(boolean isSubmit) {
        for (int i = 0; i < scores_submit.length; i++) {
            scores_submit[i] = isSubmit;
        }
    }

    public boolean getScoreSubmit(int game) {
        return scores_submit[game];
    }

    public void saveSettings() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_SOUND, sound);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Writes login, password, email and auth in one commit, so a change to any of them through its
     * setter needs this call before it is stored.
     */
    public void saveRegistrationData() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_LOGIN, login);
            editor.putString(PREF_KEY_PASSWORD, password);
            editor.putString(PREF_KEY_EMAIL, email);
            editor.putBoolean(PREF_KEY_AUTH, auth);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  String getEmail() {
        return email;
    }

    public  void setEmail(String email) {
        this.email = email;
    }

    public  int getIdDate() {
        return id_date;
    }

    /**
     * Memory only; saveIdDate persists it.
     */
    public  void setIdDate(int id_date) {
        this.id_date = id_date;
    }

    public  void saveShowSplashAds() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_SHOW_SPLASH_ADS, show_splash_dialog);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  void saveSendReview() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_SEND_REVIEW, isSendReview);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  void saveShowFreeDialog() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_SHOW_FREE_DIALOG, isShowFreeDialog);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  void saveIdDate() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_ID_DATE, id_date);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  void saveDateForAuth() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_DATE_FOR_AUTH, date_for_auth);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Logs out in storage: it saves auth as false along with the current login, password and
     * email, then clears every submit flag and saves the first five.
     */
    public  void clear() {
        auth = false;
        saveRegistrationData();
        setScoreSubmitAll(false);
        saveAllScore();
    }

    /**
     * Memory only; saveVersion stores it under PREF_KEY_VERSION.
     */
    public  void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public  boolean isFree() {
        return isFree;
    }

    public  void saveVersion() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PREF_KEY_VERSION, isFree);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public  void saveTypeAccess() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(PREF_KEY_TYPE_ACCESS, type_access);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Called by setOther_games, so callers of that setter need not call it themselves.
     */
    public  void saveOtherGames() {
        try {
            SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_OTHER_GAMES, other_games);
            editor.commit();
        } catch (Exception e) {

        }
    }
}
