/*
 * Abstract contract for sorting an array's first count entries with a comparator.
 */
package org.welletra.brainland.sound;

import java.util.Comparator;

public abstract class Sorter <Type> {
	public abstract void sort(Type[] array, int count, Comparator<Type> comparator);
}
