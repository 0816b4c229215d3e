/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.items;

import java.io.Serializable;

import org.welletra.net.utils.NetConstants.TypeMarket;

/**
 * Another game of the maker: type indexes array_other_games_headers, icon is a URL (may be empty)
 * and there is one store link per TypeMarket (empty when none).
 */
public class OtherGamesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name, description, icon;
	private final int type;
	private final String[] links;

	public OtherGamesItem(String name, String description, String icon, int type, String[] links) {
		this.name = name;
		this.description = description;
		this.icon = icon;
		this.type = type;
		this.links = links;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public String getLink(TypeMarket market) {
		String link = market.ordinal() < links.length ? links[market.ordinal()] : null;
		return link == null ? "" : link;
	}
}
