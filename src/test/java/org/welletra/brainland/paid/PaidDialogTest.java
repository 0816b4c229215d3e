/*
 * Checks the paid and free modes on Robolectric. A store that completes the purchase can be placed
 * in the static BillingService.current and is restored after each test. Tests set the prefs that
 * decide which dialog opens at launch. They then check toasts, the shared free flag, the saved
 * "version" pref and the ads view, also after the menu is restarted.
 */
package org.welletra.brainland.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import billing.BillingClient;
import billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.dialogs.FreeDialog;
import org.welletra.brainland.dialogs.PaidDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidDialogTest {

	/** A store that completes every purchase of the product asked for. */
	private static class PaidBilling implements BillingClient {
		@Override
		public void purchase(String productId, Callback callback) {
			callback.onResult(productId, true);
		}
	}

	/**
	 * BillingService.current is static, so it is saved here and restored in tearDown. Otherwise a
	 * store set by one test would stay for the ones after it.
	 */
	private final BillingClient original = BillingService.current;

	@Before
	public void setUp() throws Exception {
		Host.startProcess();
	}

	@After
	public void tearDown() {
		BillingService.current = original;
	}

	@Test
	public void shopOpensPaidDialogAndUnpaidPurchaseKeepsFreeMode() throws Exception {
		// Turning this off keeps FreeDialog from opening at launch, so the next start is the one
		// the test triggers.
		Host.prefs().edit().putBoolean("show_free_dialog", false).commit();
		Activity menu = Host.mainMenu().get();

		menu.findViewById(R.id.main_shop).performClick();
		Activity paid = Host.next(menu, PaidDialog.class);
		// With the store left as it was, this purchase is expected to fail, leaving free mode, the
		// "version" pref and the ads unchanged.
		paid.findViewById(R.id.dialog_paid_btn_2).performClick();

		assertEquals(paid.getString(R.string.paid_msg_fail), Host.lastToast());
		assertFalse(paid.isFinishing());
		assertTrue(MainActivity.getSharedSystem().isFree());
		assertTrue(Host.prefs().getBoolean("version", true));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.adsView).getVisibility());
	}

	@Test
	public void firstStartShowsFreeDialogWhoseDonateOpensPaidDialog() throws Exception {
		// With the prefs left untouched, the first start opens FreeDialog.
		Activity menu = Host.mainMenu().get();

		Activity free = Host.next(menu, FreeDialog.class);
		// A height above zero needs a real layout pass, which native graphics mode provides.
		assertTrue(free.findViewById(R.id.dialog_information_btn_cancel).getHeight() > 0);
		free.findViewById(R.id.dialog_information_btn_continue).performClick();

		Host.next(free, PaidDialog.class);
		assertTrue(free.isFinishing());
	}

	@Test
	public void fourthOpenShowsPaidDialogOnlyInFreeMode() throws Exception {
		// With the open count at 3, this launch opens PaidDialog while still in free mode.
		Host.prefs().edit().putBoolean("show_free_dialog", false).putInt("count_open_apps", 3).commit();
		Host.next(Host.mainMenu().get(), PaidDialog.class);

		// The count is set back to 3 and the paid version is stored. The same launch must then
		// start nothing.
		Host.prefs().edit().putInt("count_open_apps", 3).putBoolean("version", false).commit();
		assertNull(shadowOf(Host.mainMenu().get()).getNextStartedActivity());
	}

	@Test
	public void completedPurchaseEndsFreeModeAcrossRestart() throws Exception {
		BillingService.current = new PaidBilling();
		Host.prefs().edit().putBoolean("show_free_dialog", false).commit();
		ActivityController<? extends Activity> menu = Host.mainMenu();

		menu.get().findViewById(R.id.main_shop).performClick();
		ActivityController<? extends Activity> paid = Host.start(shadowOf(menu.get()).getNextStartedActivity());
		paid.get().findViewById(R.id.dialog_paid_btn_1).performClick();

		assertEquals(paid.get().getString(R.string.paid_msg_done), Host.lastToast());
		assertTrue(paid.get().isFinishing());
		assertFalse(MainActivity.getSharedSystem().isFree());
		// The ads view is checked after a pause and resume, when the menu has had the chance to
		// update it.
		menu.pause().resume();
		assertEquals(View.GONE, menu.get().findViewById(R.id.adsView).getVisibility());

		paid.pause().stop().destroy();
		menu.pause().stop().destroy();
		// After both activities are destroyed, a new menu must still read paid mode and leave the
		// ads view empty.
		Activity restarted = Host.mainMenu().get();
		assertFalse(MainActivity.getSharedSystem().isFree());
		assertEquals(0, ((android.view.ViewGroup) restarted.findViewById(R.id.adsView)).getChildCount());
	}
}
