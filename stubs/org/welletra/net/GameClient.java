/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here). It
 * talks to the plain game server stand-in (org.welletra.net.server.GameServer) or any server giving
 * the same replies.
 */
package org.welletra.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.welletra.net.items.BestPlayersItem;
import org.welletra.net.items.NewsItem;
import org.welletra.net.items.PlacesItem;
import org.welletra.net.utils.ItemsCollection;

/**
 * Each call posts the map form-encoded to &lt;server&gt;/&lt;call&gt; on a worker thread (calls run one after
 * another, in the order made) and answers the handler with the reply's code and payload. The
 * server comes from the system property "welletra.server", read on every call. -1 answers a
 * failed request or a false online argument. getNews and submit_achievements run in the
 * background of the main menu and stay silent when they fail (MainActivity answers -1 with
 * resume(), which would send the achievements again); getNews also stays silent when there is
 * no news.
 */
public class GameClient {

	public static final String SERVER_PROPERTY = "welletra.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

	private static GameClient instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GameClient");
		t.setDaemon(true);
		return t;
	});

	public static synchronized GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}
		return instance;
	}

	/** Reply 1000 registered, 1001 login taken. */
	public void registration(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "registration", map, online, false);
	}

	/** Reply 1002 logged in, 1003 no such login, 1004 wrong password. */
	public void authorization(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "authorization", map, online, false);
	}

	/** Reply 1007, "data" = ArrayList of PlacesItem holding the player's score per game and -1 (total). */
	public void scores(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "scores", map, online, false);
	}

	/** Reply 1025, "data" = ArrayList of PlacesItem: the player's place per game and -1 (all games). */
	public void places(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "places", map, online, false);
	}

	/** Reply 1007, "data" = ArrayList of PlacesItem: the places after the submit. */
	public void submit_score(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "submit_score", map, online, false);
	}

	/** Reply 1008, "data" = ItemsCollection of BestPlayersItem, one page per game (subtitle = game, "-1" = all). */
	public void getBestPlayers(Handler handler, HashMap<String, String> map, boolean online) {
		call(handler, "best_players", map, online, false);
	}

	/** Reply 1027, obj = the reply text, read by JSONParser.getOtherGames. */
	public void getOtherGames(Handler handler, HashMap<String, String> map) {
		call(handler, "other_games", map, true, false);
	}

	/** Reply 1005, "data" = ArrayList of NewsItem newer than id_date. */
	public void getNews(Handler handler, HashMap<String, String> map) {
		call(handler, "news", map, true, true);
	}

	/** Reply 1026, no payload. */
	public void submit_achievements(Handler handler, HashMap<String, String> map) {
		call(handler, "submit_achievements", map, true, true);
	}

	private void call(final Handler handler, final String name, final HashMap<String, String> map,
			boolean online, final boolean quiet) {
		if (!online) {
			handler.sendEmptyMessage(-1);
			return;
		}
		worker.execute(() -> {
			Message msg;
			try {
				msg = reply(name, post(name, map));
			} catch (Exception e) {
				msg = quiet ? null : Message.obtain(null, -1);
			}
			if (msg != null) {
				handler.sendMessage(msg);
			}
		});
	}

	private static String post(String name, Map<String, String> map) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			String value = e.getValue() == null ? "" : e.getValue();
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		HttpURLConnection c = (HttpURLConnection) new URL(server + "/" + name).openConnection();
		try {
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
			}
			return body.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/** Turns the server's JSON reply into the message the app's handlers read; null = nothing to send. */
	private static Message reply(String name, String text) throws Exception {
		JSONObject o = new JSONObject(text);
		Message msg = Message.obtain(null, o.getInt("code"));
		Bundle data = new Bundle();
		if (name.equals("other_games")) {
			msg.obj = text;
		} else if (name.equals("news")) {
			ArrayList<NewsItem> news = new ArrayList<NewsItem>();
			JSONArray a = o.getJSONArray("news");
			for (int i = 0; i < a.length(); i++) {
				JSONObject n = a.getJSONObject(i);
				ArrayList<String> desc = new ArrayList<String>();
				JSONArray d = n.optJSONArray("desc_update");
				for (int j = 0; d != null && j < d.length(); j++) {
					desc.add(d.getString(j));
				}
				news.add(new NewsItem(n.getInt("id_date"), n.optString("title"), n.optString("data"),
						n.optString("link"), n.optString("description"), n.optInt("type_update"), desc));
			}
			if (news.isEmpty()) {
				return null;
			}
			data.putSerializable("data", news);
		} else if (name.equals("best_players")) {
			ItemsCollection<BestPlayersItem> ic = new ItemsCollection<BestPlayersItem>();
			JSONArray pages = o.getJSONArray("pages");
			for (int i = 0, n = 0; i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				JSONArray players = page.getJSONArray("players");
				for (int j = 0; j < players.length(); j++) {
					JSONObject p = players.getJSONObject(j);
					ic.addItem(n, new BestPlayersItem(p.getString("name"), p.getInt("score")));
				}
				if (players.length() > 0) {
					ic.addSubtitle(page.getString("subtitle"));
					n++;
				}
			}
			data.putSerializable("data", ic);
		} else if (o.has("places")) {
			ArrayList<PlacesItem> places = new ArrayList<PlacesItem>();
			JSONArray a = o.getJSONArray("places");
			for (int i = 0; i < a.length(); i++) {
				places.add(new PlacesItem(a.getJSONObject(i).getInt("game"), a.getJSONObject(i).getInt("place")));
			}
			data.putSerializable("data", places);
		}
		msg.setData(data);
		return msg;
	}
}
