/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists of items in pages, each page with an optional subtitle, and a current page that next()
 * and previous() move round in a ring.
 */
public class ItemsCollection<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<ArrayList<T>> pages = new ArrayList<ArrayList<T>>();
	private final ArrayList<String> subtitles = new ArrayList<String>();
	private int current = 0;

	/** Adds item to the given page, making the pages up to it when they do not exist yet. */
	public void addItem(int page, T item) {
		while (pages.size() <= page) {
			pages.add(new ArrayList<T>());
		}
		pages.get(page).add(item);
	}

	/** Subtitles are kept in the order added: the n-th one belongs to page n. */
	public void addSubtitle(String subtitle) {
		subtitles.add(subtitle);
	}

	/** Makes list the only page. */
	public void setArrayList(ArrayList<T> list) {
		clear();
		pages.add(list);
	}

	/** The current page, or null when there is none. */
	public ArrayList<T> getList() {
		return getList(current);
	}

	public ArrayList<T> getList(int page) {
		return page >= 0 && page < pages.size() ? pages.get(page) : null;
	}

	public String getSubtitle() {
		return current < subtitles.size() ? subtitles.get(current) : "";
	}

	public void clear() {
		pages.clear();
		subtitles.clear();
		current = 0;
	}

	public void next() {
		if (!pages.isEmpty()) {
			current = (current + 1) % pages.size();
		}
	}

	public void previous() {
		if (!pages.isEmpty()) {
			current = (current + pages.size() - 1) % pages.size();
		}
	}

	public boolean isFirst() {
		return current == 0;
	}

	public boolean isLast() {
		return current >= pages.size() - 1;
	}
}
