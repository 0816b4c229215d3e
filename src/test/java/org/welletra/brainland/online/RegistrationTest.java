/*
 * Checks registration reached from the menu through the login dialog. A new login signs the player
 * in, shows MsgDialog and closes the form, and the server then accepts the new credentials. Each
 * bad input and a taken login gets its own toast while the form stays open and the player stays
 * signed out.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.RegistrationActivity;
import org.welletra.brainland.dialogs.AuthorizationDialog;
import org.welletra.brainland.dialogs.MsgDialog;
import org.welletra.net.GameClient;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends OnlineBase {

	/**
	 * The menu button opens AuthorizationDialog only while signed out. Its registration button
	 * then leads to the form.
	 */
	private Activity openForm() throws Exception {
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.main_registration).performClick();
		open(AuthorizationDialog.class).findViewById(R.id.dialog_auth_btn_registration).performClick();
		return open(RegistrationActivity.class);
	}

	/**
	 * Retypes all three fields before each submit, so one check's input cannot carry into the
	 * next.
	 */
	private static String submit(Activity form, String login, String password, String mail) throws Exception {
		type(form, R.id.dialog_registration_et_login, login);
		type(form, R.id.dialog_registration_et_pwd, password);
		type(form, R.id.dialog_registration_et_mail, mail);
		return toastAfterClick(form, R.id.dialog_registration_btn_yes);
	}

	@Test
	public void newLoginIsAcceptedAndOpensTheAccount() throws Exception {
		Activity form = openForm();
		type(form, R.id.dialog_registration_et_login, "ann");
		type(form, R.id.dialog_registration_et_pwd, "secret");
		type(form, R.id.dialog_registration_et_mail, "ann@example.org");
		form.findViewById(R.id.dialog_registration_btn_yes).performClick();

		started(MsgDialog.class);
		assertTrue(form.isFinishing());
		assertTrue(MainActivity.getSharedSystem().isAuth());
		// A direct login call with the new credentials must get back the reply code 1002.
		assertEquals(1002, call(h -> GameClient.getInstance().authorization(h, map("login", "ann", "password", "secret"), true)).what);
		// Now that the player is signed in, the same menu button leads to AccountActivity instead
		// of the login dialog.
		MainActivity.getInstance().findViewById(R.id.main_registration).performClick();
		started(AccountActivity.class);
	}

	@Test
	public void takenLoginAndFieldChecksShowTheirErrors() throws Exception {
		// Bob is taken on the server, so the last submit fails on the login alone.
		player("bob", "0", "100");
		Activity form = openForm();
		// The checks in order are: an empty login, a three-letter password, a mail address without
		// a dot in the domain, and a login that already exists. All other fields are valid each
		// time.
		assertEquals(form.getString(R.string.error_msg_login), submit(form, "", "secret", "a@b.org"));
		assertEquals(form.getString(R.string.error_msg_registration_pwd_small), submit(form, "ann", "abc", "a@b.org"));
		assertEquals(form.getString(R.string.error_msg_mail_soot), submit(form, "ann", "secret", "a@b"));
		assertEquals(form.getString(R.string.error_msg_registration_login_exist), submit(form, "bob", "secret", "a@b.org"));
		assertFalse(MainActivity.getSharedSystem().isAuth());
		// Every failure leaves the form open and the player signed out.
		assertFalse(form.isFinishing());
	}
}
