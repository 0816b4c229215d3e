package org.welletra.brainland.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.welletra.brainland.Host;
import org.welletra.net.GameClient;
import org.welletra.net.server.GameServer;

/** The game server stand-in on a free port, and what the tests of the online jobs share. */
public abstract class OnlineBase {

	protected GameServer server;
	/** Every activity start seen so far, oldest first, not yet taken by started(). */
	protected final List<Intent> seen = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		System.setProperty("welletra.server", server.getUrl());
		// No news on launch unless a test lowers the saved id.
		Host.prefs().edit().putInt("id_date", Integer.MAX_VALUE).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the app stores after a login, before it starts. */
	protected static void signedIn(String login, String password) {
		Host.prefs().edit().putString("login", login).putString("password", password).putBoolean("auth", true).commit();
	}

	protected static HashMap<String, String> map(String... keyValues) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	/** Makes a GameClient call with a handler of the main looper and waits for its reply. */
	protected static Message call(Consumer<Handler> request) throws InterruptedException {
		Message[] reply = new Message[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		});
		Host.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Registers a player on the server and submits its scores (game types and scores as comma lists). */
	protected static void player(String login, String types, String scores) throws InterruptedException {
		GameClient client = GameClient.getInstance();
		call(h -> client.registration(h, map("login", login, "password", "pw" + login, "email", login + "@x.org"), true));
		call(h -> client.submit_score(h, map("login", login, "game", "game_bl", "type_game", types, "score", scores), true));
	}

	/** Waits until an activity of the type is started and takes its intent. */
	protected Intent started(Class<? extends Activity> type) throws InterruptedException {
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			List<Intent> more = new ArrayList<>();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				more.add(0, i);
			seen.addAll(more);
			for (Intent i : seen)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
					found[0] = i;
			return found[0] != null;
		});
		seen.remove(found[0]);
		return found[0];
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Class<T> type) throws Exception {
		return (T) Host.start(started(type)).get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected interface Action {
		void run() throws Exception;
	}

	/** Runs the action and returns the text of the toast that follows. */
	protected static String toastAfter(Action action) throws Exception {
		int count = ShadowToast.shownToastCount();
		action.run();
		Host.waitFor(() -> ShadowToast.shownToastCount() > count);
		return Host.lastToast();
	}

	protected static String toastAfterClick(Activity activity, int id) throws Exception {
		return toastAfter(() -> activity.findViewById(id).performClick());
	}

	/** Hands the finished activity's result to the one that started it for a result, as the system does. */
	protected static void handOn(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
