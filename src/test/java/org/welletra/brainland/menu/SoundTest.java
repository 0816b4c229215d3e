/*
 * The main menu's sound button switches its background drawable, the "sound" pref and the music
 * flag together. Turning music back on sets music_main as the background track. After the menu is
 * destroyed and started again, the off setting still holds.
 */
package org.welletra.brainland.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.welletra.brainland.Host;
import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/**
	 * Reads the music flag through MainActivity's static instance, so it reflects the menu most
	 * recently created.
	 */
	private static boolean musicOn() {
		return MainActivity.getInstance().getSoundSystem().getMusicEnabled();
	}

	@Test
	public void soundButtonTogglesMusicAndTheSettingHoldsAfterRestart() throws Exception {
		ActivityController<? extends Activity> menu = Menu.start(1);
		View sound = menu.get().findViewById(R.id.main_sound);
		assertEquals(R.drawable.btn_sound, Host.resId(sound.getBackground()));

		sound.performClick();
		assertEquals(R.drawable.btn_nosound, Host.resId(sound.getBackground()));
		assertFalse(Host.prefs().getBoolean("sound", true));
		assertFalse(musicOn());

		sound.performClick();
		assertEquals(R.drawable.btn_sound, Host.resId(sound.getBackground()));
		assertTrue(Host.prefs().getBoolean("sound", false));
		assertTrue(musicOn());
		assertEquals(R.raw.music_main, MainActivity.getInstance().getSoundSystem().getBackground());

		// Sound is turned off before the menu is destroyed; the restart as the second open must
		// come up with the no-sound drawable and music off.
		sound.performClick();
		menu.pause().stop().destroy();
		Activity restarted = Menu.start(2).get();
		assertEquals(R.drawable.btn_nosound, Host.resId(restarted.findViewById(R.id.main_sound).getBackground()));
		assertFalse(musicOn());
	}
}
