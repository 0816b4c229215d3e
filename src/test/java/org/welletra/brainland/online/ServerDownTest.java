/*
 * Stops the server before the menu starts and walks through each online action. Best players,
 * other games, login, registration, opening the account and submitting scores must each end in the
 * internet-error toast. Between these steps it checks that the menu's screen wake lock is released
 * when the menu is paused and stays released after a message to its handler.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.RegistrationActivity;
import org.welletra.brainland.dialogs.AuthorizationDialog;
import org.welletra.brainland.dialogs.ViewScoresDialog;

/** Each online job of the app with its server stopped: the internet error instead of a hang. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest extends OnlineBase {

	@Test
	public void eachJobShowsTheInternetError() throws Exception {
		// Stopping first means calls made during the menu's launch fail as well.
		server.stop();
		ActivityController<MainActivity> main = Host.mainMenu();
		Activity menu = main.get();
		String error = menu.getString(R.string.error_msg_internet_error);

		assertEquals(error, toastAfterClick(menu, R.id.main_item_best_players));
		assertEquals(error, toastAfterClick(menu, R.id.btn_main_other_game));
		// The menu holds the screen on once, while in front only, errors or not.
		main.pause();
		// Pausing must release the lock the menu took.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A message with what -1 is sent to the paused menu's handler. Running the looper must not
		// take the lock again.
		main.get().getHandler().sendEmptyMessage(-1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		main.resume();

		menu.findViewById(R.id.main_registration).performClick();
		Activity login = open(AuthorizationDialog.class);
		type(login, R.id.dialog_auth_et_login, "ann");
		type(login, R.id.dialog_auth_et_pwd, "secret");
		assertEquals(error, toastAfterClick(login, R.id.dialog_auth_btn_yes));

		// RegistrationActivity is started directly here, not through the login dialog.
		Activity form = Host.start(new Intent(menu, RegistrationActivity.class)).get();
		type(form, R.id.dialog_registration_et_login, "ann");
		type(form, R.id.dialog_registration_et_pwd, "secret");
		type(form, R.id.dialog_registration_et_mail, "ann@example.org");
		assertEquals(error, toastAfterClick(form, R.id.dialog_registration_btn_yes));

		// Signed in from here on (the failed registration kept the login).
		MainActivity.getSharedSystem().setAuth(true);
		// The error comes while AccountActivity loads, so the start itself is the action that must
		// be followed by a toast.
		assertEquals(error, toastAfter(() -> Host.start(new Intent(menu, AccountActivity.class))));

		Activity scores = Host.start(new Intent(menu, ViewScoresDialog.class)).get();
		assertEquals(error, toastAfterClick(scores, R.id.dialog_view_scores_btn_submit_score));
	}
}
