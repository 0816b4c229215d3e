package org.welletra.brainland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.welletra.brainland.activity.MainActivity;

/** What the device does around the app under Robolectric: process start, launch, waiting. */
public final class Host {

	private Host() {
	}

	/** Creates the manifest's content providers, as Android does when the app's process starts. */
	public static void startProcess() throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		ProviderInfo[] providers = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
		for (ProviderInfo provider : providers)
			app.getContentResolver().acquireContentProviderClient(provider.authority).close();
	}

	/** Creates the process and starts the main menu as the splash does, without its delay. */
	public static ActivityController<MainActivity> mainMenu() throws Exception {
		startProcess();
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
	}

	/** Starts the screen the activity started last, which must be of the expected class. */
	public static Activity next(Activity from, Class<?> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError(expected.getName() + " expected, was " + intent.getComponent().getClassName());
		return start(intent).get();
	}

	/** The app's settings file. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("org.welletra.brainland", 0);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The resource a drawable was made from. */
	public static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The text of the last toast the app showed through its ToastSystem. */
	public static String lastToast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
	}

	/** Starts the launcher activity as the system would and follows it past the splash. */
	public static Activity launchToMainMenu() throws Exception {
		startProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch).get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return start(next[0]).get();
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Draws the activity's whole window onto a bitmap, as the screen would show it. */
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Runs the main looper until the condition holds, for replies that come from other threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
