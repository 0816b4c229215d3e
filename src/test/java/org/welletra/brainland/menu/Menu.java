package org.welletra.brainland.menu;

import android.app.Activity;

import org.robolectric.android.controller.ActivityController;
import org.welletra.brainland.Host;

/** Shared steps of the main menu tests. */
final class Menu {

	private Menu() {
	}

	/** Starts the main menu past its first-start dialog, with the open counter at opens - 1. */
	static ActivityController<? extends Activity> start(int opens) throws Exception {
		Host.prefs().edit().putBoolean("show_free_dialog", false).putInt("count_open_apps", opens - 1).commit();
		return Host.mainMenu();
	}

}
