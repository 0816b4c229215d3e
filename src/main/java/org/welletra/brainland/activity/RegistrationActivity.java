/*
 * Collects a login, password and e-mail, checks them in a fixed order, stores them in the shared
 * settings and sends a registration request whose reply arrives in handler. Reply code 1000 means
 * success, 1001 an existing login, -1 an error. mPaused blocks both buttons while the screen is
 * paused or a request is pending; a failed check or any handler message clears it again. On
 * success the boolean "data" extra decides whether to only set RESULT_OK, or also submit
 * achievements and score and show a message screen.
 */
package org.welletra.brainland.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.dialogs.MsgDialog;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Achievements;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;

public class RegistrationActivity extends SPActivity {
	public static final int MSG_INVALIDATE_IMAGE = 0;

	private Button dialog_registration_btn_no;
	private Button dialog_registration_btn_yes;
	private Button dialog_registration_btn_show_pwd;
	private EditText dialog_registration_et_login;
	private EditText dialog_registration_et_pwd;
	private EditText dialog_registration_et_mail;

	private TextView dialog_registration_txt_login;
	private TextView dialog_registration_txt_pwd;
	private TextView dialog_registration_txt_mail;
	private TextView dialog_registration_title;

	/**
	 * True while paused or while a request is pending, so button taps are ignored.
	 */
	private boolean mPaused;
	private String login_s = "";
	private String password_s = "";
	private String mail_s = "";
	/**
	 * Whether the password is shown as plain text; it starts false with checkbox_off and a toggle
	 * flips it.
	 */
	private boolean isClickPass = false;
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile(".+@.+\\.[a-z]+");

	/**
	 * Set from the boolean "data" extra; decides the path taken after a successful registration.
	 */
	private boolean isSubmit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Buttons stay inactive until resume clears this.
		mPaused = true;

		dialog_registration_txt_login = (TextView) findViewById(R.id.dialog_registration_txt_login);
		dialog_registration_txt_pwd = (TextView) findViewById(R.id.dialog_registration_txt_pwd);
		dialog_registration_txt_mail = (TextView) findViewById(R.id.dialog_registration_txt_mail);
		dialog_registration_title = (TextView) findViewById(R.id.dialog_registration_title);

		dialog_registration_et_login = (EditText) findViewById(R.id.dialog_registration_et_login);
		dialog_registration_et_pwd = (EditText) findViewById(R.id.dialog_registration_et_pwd);
		dialog_registration_et_mail = (EditText) findViewById(R.id.dialog_registration_et_mail);

		dialog_registration_btn_no = (Button) findViewById(R.id.dialog_registration_btn_no);
		dialog_registration_btn_yes = (Button) findViewById(R.id.dialog_registration_btn_yes);
		dialog_registration_btn_show_pwd = (Button) findViewById(R.id.dialog_registration_btn_show_pwd);
		dialog_registration_btn_show_pwd
				.setBackgroundResource(R.drawable.checkbox_off);

		FontSystem.setTypeface(dialog_registration_txt_login, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_registration_txt_pwd, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_registration_txt_mail, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_registration_title, FontSystem.TYPE_ZAGOLOVOK_TEXT);

		FontSystem.setTypeface(dialog_registration_et_login, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_registration_et_pwd, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_registration_et_mail, FontSystem.TYPE_FONT_TEXT);
		
		isSubmit = getIntent().getBooleanExtra("data",false);

		dialog_registration_btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					mPaused = true;
					// Cleared so this screen's pause does not pause sound while the app returns to
					// the previous screen.
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					
					finish();
				}
			}
		});
		dialog_registration_btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					mPaused = true;
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

					login_s = dialog_registration_et_login.getText().toString();
					password_s = dialog_registration_et_pwd.getText()
							.toString();
					mail_s = dialog_registration_et_mail.getText().toString();

					// Checks run in order and stop at the first failure, which shows a toast and
					// re-enables the buttons. For example, login "bob" with password "abc" gets
					// the too-short message and the e-mail is not checked.
					if (login_s.equals("")) {
						MainActivity.getInstance().toast(
								getResources().getString(
										R.string.error_msg_login),
								Toast.LENGTH_SHORT, Gravity.CENTER);
						mPaused = false;
					} else if (password_s.equals("")) {
						MainActivity.getInstance().toast(
								getResources()
										.getString(R.string.error_msg_pass),
								Toast.LENGTH_SHORT, Gravity.CENTER);
						mPaused = false;
					} else if (password_s.length() < 4) {
						MainActivity
								.getInstance()
								.toast(getResources()
										.getString(
												R.string.error_msg_registration_pwd_small),
										Toast.LENGTH_SHORT, Gravity.CENTER);
						mPaused = false;
					} else if (mail_s.equals("")) {
						MainActivity.getInstance().toast(
								getResources().getString(
										R.string.error_msg_mail),
								Toast.LENGTH_SHORT, Gravity.CENTER);
						mPaused = false;
					} else if (!EMAIL_ADDRESS_PATTERN.matcher(mail_s)
							.matches()) {
						MainActivity.getInstance().toast(
								getResources().getString(
										R.string.error_msg_mail_soot),
								Toast.LENGTH_SHORT, Gravity.CENTER);
						mPaused = false;
					} else {
						// The progress dialog stays up until handler hides it. Login, password and
						// e-mail are saved before the server replies, so they remain stored even
						// if registration fails; the auth flag is set only on code 1000.
						showDialog();
						MainActivity.getSharedSystem().setLogin(login_s);
						MainActivity.getSharedSystem().setPassword(password_s);
						MainActivity.getSharedSystem().setEmail(mail_s);
						MainActivity.getSharedSystem()
								.saveRegistrationData();

						// The reply comes back as a message on handler; the online state is passed
						// along with the request.
						MainActivity
								.getInstance()
								.getGameClient()
								.registration(
										handler,
										Utils.getMap("registration"),
										MainActivity.getInstance().isOnline());
					}
				}
			}
		});

		dialog_registration_btn_show_pwd
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Switches between plain and masked password text and updates the checkbox
						// image to match.
						isClickPass = !isClickPass;
						if (isClickPass) {
							dialog_registration_btn_show_pwd
									.setBackgroundResource(R.drawable.checkbox_on);
							dialog_registration_et_pwd
									.setTransformationMethod(new SingleLineTransformationMethod());
						} else {
							dialog_registration_btn_show_pwd
									.setBackgroundResource(R.drawable.checkbox_off);
							dialog_registration_et_pwd
									.setTransformationMethod(new PasswordTransformationMethod());
						}
					}
				});
	}

	/**
	 * The same handler is passed to submit_achievements and submit_score after a success, so any
	 * messages those calls send also arrive in this switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogSystem.d(tag, "msg.what = " + msg.what);
			// Every message hides the progress dialog and re-enables the buttons, including codes
			// the switch does not handle.
			hideDialog();
			mPaused = false;

			switch (msg.what) {
			case 1000: // SUCCESS
				MainActivity.getSharedSystem().setAuth(true);
				MainActivity.getSharedSystem().saveRegistrationData();
				MainActivity.setStop(false);
				MainActivity.getInstance().getAchievements()
						.increaseCounter(Achievements.TYPE_ACHIEVEMENT_FRIEND, 1);
				MainActivity.getInstance().getAchievements().view();
				Statistics.trackSend(
						"cat_server",
						"action_auth",
						MainActivity.getSharedSystem().getLogin(),
						0L);
				// When opened with the "data" extra set to true, the caller only gets RESULT_OK.
				// Otherwise achievements and score are submitted and a message screen reports the
				// new registration.
				if (isSubmit) {
					setResult(RESULT_OK);
				} else {
					MainActivity
							.getInstance()
							.getGameClient()
							.submit_achievements(handler,
									Utils.getMap("achievements"));
					MainActivity
							.getInstance()
							.getGameClient()
							.submit_score(
									handler,
									Utils.getMap("submit_score_without_replay"),
									MainActivity.getInstance().isOnline());

					Intent i = new Intent(getBaseContext(), MsgDialog.class);
					i.putExtra(
							"msg_title",
							getResources().getString(
									R.string.str_dialog_title_msg_registration));
					i.putExtra("msg_description",
							getString(R.string.msg_registration_success));
					startActivity(i);
				}
				// The screen closes on success in both branches.
				finish();
				break;
			// The screen stays open so the user can choose another login.
			case 1001: // LOGIN EXIST
				MainActivity
						.getInstance()
						.toast(getString(R.string.error_msg_registration_login_exist),
								Toast.LENGTH_SHORT, Gravity.CENTER);
				break;
			case -1: // ERROR
				MainActivity
						.getInstance()
						.toast(getString(R.string.error_msg_internet_error),
								Toast.LENGTH_SHORT, Gravity.CENTER);
				break;
			}
		}

	};

	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		// Only DIALOG_PROGRESS builds a dialog; any other id returns null.
		ProgressDialog dialog = null;
		switch (id) {
		case Constants.DIALOG_PROGRESS:
			dialog = Utils.getProgressDialog(this);
			break;
		}
		return dialog;
	}

	@Override
	protected void resume() {
		// Same stop-flag handling as the app's other screens, then the wake lock is taken and the
		// buttons are enabled.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		MainActivity.getInstance().wlAsquire();
		System.gc();
		mPaused = false;
	}

	@Override
	protected void pause() {
		MainActivity.getInstance().wlRelease();
		// Buttons are blocked before the sound is paused; the wake lock taken in resume is
		// released first.
		mPaused = true;
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	@Override
	protected void setAttr() {
		tag = RegistrationActivity.class.getSimpleName();
		view = R.layout.dialog_registration;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stays inside the app, so the stop flag is cleared before the default handling
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
