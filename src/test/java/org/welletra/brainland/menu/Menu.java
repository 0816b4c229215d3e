package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;

/** Shared steps of the main menu tests. */
final class Menu {

	private Menu() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("org.welletra.brainland", Context.MODE_PRIVATE);
	}

	/** Starts the main menu past its first-start dialog, with the open counter at opens - 1. */
	static ActivityController<? extends Activity> start(int opens) throws Exception {
		Host.startProcess();
		prefs().edit().putBoolean("show_free_dialog", false).putInt("count_open_apps", opens - 1).commit();
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	static Activity next(Activity from, Class<?> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Host.start(intent).get();
	}

	static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
