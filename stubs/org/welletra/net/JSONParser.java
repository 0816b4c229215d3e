/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.welletra.net.items.OtherGamesItem;
import org.welletra.net.utils.NetConstants.TypeMarket;

public class JSONParser {

	/**
	 * Reads the other-games reply of the game server: {"games": [{"name", "description", "icon",
	 * "type", "links": {"GooglePlay": ..., "Samsung": ..., "Other": ...}}, ...]}. A null, empty or
	 * unreadable reply gives an empty list.
	 */
	public static ArrayList<OtherGamesItem> getOtherGames(String reply) {
		ArrayList<OtherGamesItem> list = new ArrayList<OtherGamesItem>();
		try {
			JSONArray games = new JSONObject(reply).getJSONArray("games");
			for (int i = 0; i < games.length(); i++) {
				JSONObject g = games.getJSONObject(i);
				JSONObject l = g.optJSONObject("links");
				String[] links = new String[TypeMarket.values().length];
				for (TypeMarket m : TypeMarket.values()) {
					links[m.ordinal()] = l == null ? "" : l.optString(m.name(), "");
				}
				list.add(new OtherGamesItem(g.optString("name"), g.optString("description"),
						g.optString("icon"), g.optInt("type"), links));
			}
		} catch (Exception e) {
			// null, empty or not the expected JSON: no games
		}
		return list;
	}
}
