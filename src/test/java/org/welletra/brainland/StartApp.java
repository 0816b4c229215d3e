package org.welletra.brainland;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.welletra.net.server.GameServer;

/**
 * The app's start command here, where Robolectric is the host: starts the game server stand-in,
 * launches the manifest's launcher activity, waits out the splash, and on the main menu prints
 * its texts and writes target/main-menu.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(0);
		System.setProperty("welletra.server", server.getUrl());
		try {
			Activity menu = Host.launchToMainMenu();
			System.out.println("Main menu: " + menu.getClass().getName());
			printTexts(menu.getWindow().getDecorView());
			Bitmap bitmap = Host.draw(menu);
			File png = new File("target/main-menu.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
