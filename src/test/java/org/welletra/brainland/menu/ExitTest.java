/*
 * Back on the main menu starts ExitDialog for a result with request code 3. pressBack opens that
 * dialog, and answer taps one of its buttons and hands the dialog's result code back to the menu.
 * "Cancel" keeps the menu; "exit" finishes it. "Other games" with no network and nothing cached
 * shows the internet error toast and starts nothing.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.dialogs.ExitDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/**
	 * The ExitDialog intent from the last pressBack; answer uses it as the request, so it must be
	 * called after pressBack.
	 */
	private Intent request;

	/** Presses Back on the menu and opens the exit dialog it asks for. */
	private Activity pressBack(Activity menu) throws Exception {
		assertTrue(menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(3, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		request = shadowOf(menu).getNextStartedActivity();
		assertEquals(ExitDialog.class.getName(), request.getComponent().getClassName());
		return Host.start(request).get();
	}

	private void answer(Activity menu, Activity dialog, int button) {
		dialog.findViewById(button).performClick();
		assertTrue(dialog.isFinishing());
		// Only the result code is passed back; the menu decides from it whether to finish.
		shadowOf(menu).receiveResult(request, shadowOf(dialog).getResultCode(), null);
	}

	@Test
	public void backAsksThenCancelReturnsAndExitCloses() throws Exception {
		Activity menu = Menu.start(1).get();

		answer(menu, pressBack(menu), R.id.dialog_exit_btn_cancel);
		assertFalse(menu.isFinishing());

		answer(menu, pressBack(menu), R.id.dialog_exit_btn_exit);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void otherGamesOfflineWithoutCacheShowsError() throws Exception {
		Activity menu = Menu.start(1).get();
		Activity dialog = pressBack(menu);
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network goes away after the dialog is open, so only the "other games" tap sees the
		// offline state.
		shadowOf(cm).setActiveNetworkInfo(null);

		dialog.findViewById(R.id.dialog_exit_btn_other).performClick();

		assertEquals(menu.getString(R.string.error_msg_internet_error), Host.lastToast());
		// Neither the menu nor the dialog may queue an activity start after the error.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}
}
