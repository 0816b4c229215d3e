package org.welletra.brainland.sound;

import java.util.Comparator;

/**
 * Stable insertion sort. FixedSizeArray holds few elements (SoundSystem keeps at most 32) and
 * re-sorts after each add, when the array is already nearly in order, which this sort does in
 * about one pass.
 */
public class InsertionSorter<Type> extends Sorter<Type> {

	@Override
	public void sort(Type[] array, int count, Comparator<Type> comparator) {
		for (int i = 1; i < count; i++) {
			Type value = array[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(array[j], value) > 0) {
				array[j + 1] = array[j];
				j--;
			}
			array[j + 1] = value;
		}
	}
}
