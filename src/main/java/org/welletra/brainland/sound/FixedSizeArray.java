package org.welletra.brainland.sound;

import java.util.Comparator;

import org.welletra.brainland.utils.LogSystem;

/**
 * An array of at most capacity elements, kept in one preallocated array. With a comparator it can
 * be sorted, and find then uses a binary search while the array is known to be sorted.
 */
public class FixedSizeArray<T> {

	private static final String TAG = "FixedSizeArray";

	private final T[] contents;
	private int count;
	private final Comparator<T> comparator;
	private boolean sorted;
	private final Sorter<T> sorter;

	@SuppressWarnings("unchecked")
	public FixedSizeArray(int capacity, Comparator<T> comparator) {
		contents = (T[]) new Object[capacity];
		count = 0;
		this.comparator = comparator;
		sorted = true;
		sorter = new InsertionSorter<T>();
	}

	/**
	 * Appends object at the end and marks the array unsorted. When the array is full the object is
	 * not kept.
	 */
	public void add(T object) {
		if (count < contents.length) {
			contents[count] = object;
			count++;
			sorted = false;
		} else {
			LogSystem.w(TAG, "add: array is full, capacity = " + contents.length);
		}
	}

	/**
	 * Sorts with the comparator. An array already sorted is left as it is unless forceSort is set;
	 * without a comparator nothing happens.
	 */
	public void sort(boolean forceSort) {
		if (comparator != null && (!sorted || forceSort)) {
			sorter.sort(contents, count, comparator);
			sorted = true;
		}
	}

	/**
	 * Returns the index of an element equal to object, or -1. With the comparator (ignoreComparator
	 * false) "equal" means compare() == 0, searched in halves while the array is sorted and one by
	 * one otherwise. With ignoreComparator, or without a comparator, it means the same object.
	 */
	public int find(T object, boolean ignoreComparator) {
		if (comparator != null && !ignoreComparator) {
			if (sorted) {
				int low = 0;
				int high = count - 1;
				while (low <= high) {
					int mid = (low + high) >>> 1;
					int result = comparator.compare(contents[mid], object);
					if (result < 0) {
						low = mid + 1;
					} else if (result > 0) {
						high = mid - 1;
					} else {
						return mid;
					}
				}
			} else {
				for (int i = 0; i < count; i++) {
					if (comparator.compare(contents[i], object) == 0) {
						return i;
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				if (contents[i] == object) {
					return i;
				}
			}
		}
		return -1;
	}

	public T get(int index) {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("index = " + index + ", count = " + count);
		}
		return contents[index];
	}

	/**
	 * Drops every element; the capacity stays the same.
	 */
	public void clear() {
		for (int i = 0; i < count; i++) {
			contents[i] = null;
		}
		count = 0;
		sorted = true;
	}
}
