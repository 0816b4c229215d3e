/*
 * Checks the login dialog opened from the menu against a server holding one player. An unknown
 * login and a wrong password each produce their own toast. The right password stores the sign-in,
 * starts AccountActivity and closes the dialog.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.dialogs.AuthorizationDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OnlineBase {

	@Test
	public void rightPasswordOpensAccountOtherwiseErrors() throws Exception {
		// Registering through player gives bob the password "pwbob", which the steps below rely
		// on.
		player("bob", "0", "300");
		Activity menu = Host.mainMenu().get();
		menu.findViewById(R.id.main_registration).performClick();
		Activity login = open(AuthorizationDialog.class);

		// The password is right for bob but the login does not exist, so the message names the
		// missing login.
		type(login, R.id.dialog_auth_et_login, "nobody");
		type(login, R.id.dialog_auth_et_pwd, "pwbob");
		assertEquals(login.getString(R.string.error_msg_authorization_login_not_exist),
				toastAfterClick(login, R.id.dialog_auth_btn_yes));

		// A known login with a wrong password gets the other message.
		type(login, R.id.dialog_auth_et_login, "bob");
		type(login, R.id.dialog_auth_et_pwd, "wrong");
		assertEquals(login.getString(R.string.error_msg_authorization_login_or_password_wrong),
				toastAfterClick(login, R.id.dialog_auth_btn_yes));

		// Only the password is retyped; the login field still holds "bob".
		type(login, R.id.dialog_auth_et_pwd, "pwbob");
		login.findViewById(R.id.dialog_auth_btn_yes).performClick();
		// Waits until AccountActivity is started; this is the proof that the login succeeded.
		started(AccountActivity.class);
		assertTrue(MainActivity.getSharedSystem().isAuth());
		assertTrue(login.isFinishing());
	}
}
