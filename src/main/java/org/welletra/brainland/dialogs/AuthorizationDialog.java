/*
 * Login screen shown as a dialog: it checks both fields, stores the credentials through the shared
 * system, sends an authorization request through the game client and handles the reply on its
 * Handler. mPaused gates every button: it is true from onCreate until resume(), is set on each
 * accepted tap and is cleared on a validation error or a reply, so one tap sends one request. The
 * "data" extra decides what success does: return RESULT_OK to the caller, or submit achievements
 * and score and open the account screen. MainActivity's stop flag is cleared before leaving for
 * another screen, so pause() keeps the sound playing.
 */
package org.welletra.brainland.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.RegistrationActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Achievements;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;

public class AuthorizationDialog extends SPActivity {

    private TextView dialog_auth_txt_login, dialog_auth_txt_pwd, dialog_auth_title, dialog_auth_btn_registration;
    private EditText dialog_auth_et_login, dialog_auth_et_pwd;
    private Button dialog_auth_btn_no, dialog_auth_btn_yes;
    private String login_s = "", password_s = "";
    private boolean isSubmit = false, mPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True when the caller wants the outcome as an activity result; a missing extra means
        // false.
        isSubmit = getIntent().getBooleanExtra("data", false);

        // The buttons stay inert until resume() clears this, so taps made during creation are
        // ignored.
        mPaused = true;

        dialog_auth_txt_login = findViewById(R.id.dialog_auth_txt_login);
        dialog_auth_txt_pwd = findViewById(R.id.dialog_auth_txt_pwd);
        dialog_auth_et_login = findViewById(R.id.dialog_auth_et_login);
        dialog_auth_et_pwd = findViewById(R.id.dialog_auth_et_pwd);
        dialog_auth_title = findViewById(R.id.dialog_auth_title);
        TextView dialog_auth_title_welletra = findViewById(R.id.dialog_auth_title_welletra);
        dialog_auth_btn_registration = findViewById(R.id.dialog_auth_btn_registration);
        dialog_auth_btn_no = findViewById(R.id.dialog_auth_btn_no);
        dialog_auth_btn_yes = findViewById(R.id.dialog_auth_btn_yes);

        FontSystem.setTypeface(dialog_auth_txt_login, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_auth_txt_pwd, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_auth_title_welletra, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_auth_title, FontSystem.TYPE_ZAGOLOVOK_TEXT);
        FontSystem.setTypeface(dialog_auth_btn_registration, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_auth_et_pwd, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_auth_et_login, FontSystem.TYPE_FONT_TEXT);

        dialog_auth_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    mPaused = true;
                    // Clearing the stop flag first means this dialog's pause() leaves the sound
                    // playing while control returns to the previous screen.
                    MainActivity.setStop(false);
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    finish();
                }
            }
        });

        dialog_auth_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    mPaused = true;

                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

                    // Only the empty string is rejected, and login is checked before password;
                    // each failed check shows a toast and clears mPaused so the user can try
                    // again.
                    login_s = dialog_auth_et_login.getText().toString();
                    password_s = dialog_auth_et_pwd.getText().toString();

                    if (login_s.equals("")) {
                        MainActivity.getInstance().toast(getResources().getString(R.string.error_msg_login), Toast.LENGTH_SHORT, Gravity.CENTER);
                        mPaused = false;
                    } else {
                        if (password_s.equals("")) {
                            MainActivity.getInstance().toast(getResources().getString(R.string.error_msg_pass), Toast.LENGTH_SHORT, Gravity.CENTER);
                            mPaused = false;
                        } else {
                            // The credentials are stored and saved before the request is sent, so
                            // they remain even if the server rejects them, and resume() puts them
                            // back into the fields.
                            MainActivity.getSharedSystem().setLogin(login_s);
                            MainActivity.getSharedSystem().setPassword(password_s);
                            MainActivity.getSharedSystem().saveRegistrationData();

                            // mPaused stays true from here on; only the handler clears it, once
                            // the game client replies.
                            showDialog();
                            MainActivity.getInstance().getGameClient().authorization(handler, Utils.getMap("authorization"), MainActivity.getInstance().isOnline());
                        }
                    }
                }
            }
        });

        dialog_auth_btn_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    mPaused = true;
                    MainActivity.setStop(false);
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

                    Intent intent = new Intent(AuthorizationDialog.this.getBaseContext(), RegistrationActivity.class);
                    // Passes the caller's isSubmit value on to the registration screen.
                    intent.putExtra("data", isSubmit);
                    // Registration's result goes to whoever started this dialog for a result.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * If the stop flag survived the last pause, nothing cleared it before leaving, so the sound is
     * resumed here; if it is false, another in-app screen cleared it before switching, and it is
     * set again for this screen.
     */
    protected void resume() {
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
        } else {
            MainActivity.setStop(true);
        }

        // Paired with wlRelease() in pause().
        MainActivity.getInstance().wlAsquire();

        // get data
        login_s = MainActivity.getSharedSystem().getLogin();
        password_s = MainActivity.getSharedSystem().getPassword();

        dialog_auth_et_login.setText(login_s);
        dialog_auth_et_pwd.setText(password_s);

        mPaused = false;
    }

    /**
     * Blocks input while the screen is hidden; the sound is paused only when the stop flag is
     * still set, meaning no in-app switch cleared it.
     */
    protected void pause() {
        MainActivity.getInstance().wlRelease();
        mPaused = true;

        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().pause();
        }
    }

    /**
     * Back clears the stop flag like the other ways out, so the sound keeps playing; the
     * superclass still handles the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.setStop(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only DIALOG_PROGRESS produces a progress dialog; any other id returns null.
     */
    protected Dialog onCreateDialog(int id, Bundle args) {
        ProgressDialog dialog = null;

        switch (id) {
            case Constants.DIALOG_PROGRESS:
                dialog = Utils.getProgressDialog(this);
                break;
        }

        return dialog;
    }

    public final static int MSG_INVALIDATE_IMAGE = 0;

    /**
     * Receives the game client replies by msg.what; every reply first reopens the buttons and
     * calls hideDialog(), so an unlisted code does only that.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogSystem.d(tag, "msg.what = " + msg.what);

            mPaused = false;

            hideDialog();

            switch (msg.what) {
                // -1 shows the internet error message and nothing else.
                case -1:
                    MainActivity.getInstance().toast(getString(R.string.error_msg_internet_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;

                // authorization succeeded
                case 1002:
                    // Marks the account as authorized and saves that flag before any follow-up
                    // work.
                    MainActivity.getSharedSystem().setAuth(true);
                    MainActivity.getSharedSystem().saveRegistrationData();

                    MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_FRIEND, 1);
                    MainActivity.getInstance().getAchievements().view();

                    Statistics.trackSend("cat_server", "action_auth", MainActivity.getSharedSystem().getLogin(), 0L);

                    // The result is set before finish() so that it reaches the caller.
                    if (isSubmit) {
                        setResult(RESULT_OK);
                    }

                    finish();

                    // When no caller is waiting, the account screen opens after finish();
                    // achievements and score are sent with this same handler, so their replies
                    // also pass through this switch.
                    if (!isSubmit) {
                        MainActivity.getInstance().getGameClient().submit_achievements(handler, Utils.getMap("achievements"));
                        MainActivity.getInstance().getGameClient().submit_score(handler, Utils.getMap("submit_score_without_replay"), MainActivity.getInstance().isOnline());

                        // Cleared so that the pause() of this finishing dialog keeps the sound
                        // playing for the account screen.
                        MainActivity.setStop(false);

                        Intent intent = new Intent(AuthorizationDialog.this.getBaseContext(), AccountActivity.class);
                        startActivity(intent);
                    }
                    break;

                // login does not exist
                case 1003:
                    MainActivity.getInstance().toast(getString(R.string.error_msg_authorization_login_not_exist), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;

                // login or password wrong
                case 1004:
                    MainActivity.getInstance().toast(getString(R.string.error_msg_authorization_login_or_password_wrong), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
            }
        }
    };

    /**
     * Supplies the log tag used by handleMessage and the dialog_authorization layout id.
     */
    protected void setAttr() {
        tag = AuthorizationDialog.class.getSimpleName();
        view = R.layout.dialog_authorization;
    }
}
