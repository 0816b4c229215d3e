/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.items;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news entry. typeUpdate is a 1-based index into array_what_is_it (0 = none); descUpdate lists
 * what the update brings.
 */
public class NewsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int idDate;
	private final String title, data, link, description;
	private final int typeUpdate;
	private final ArrayList<String> descUpdate;

	public NewsItem(int idDate, String title, String data, String link, String description,
			int typeUpdate, ArrayList<String> descUpdate) {
		this.idDate = idDate;
		this.title = title;
		this.data = data;
		this.link = link == null ? "" : link;
		this.description = description;
		this.typeUpdate = typeUpdate;
		this.descUpdate = descUpdate;
	}

	public int getIdDate() {
		return idDate;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public int getTypeUpdate() {
		return typeUpdate;
	}

	public String getDescUpdate(int index) {
		return descUpdate.get(index);
	}

	public int getDescUpdateSize() {
		return descUpdate.size();
	}
}
