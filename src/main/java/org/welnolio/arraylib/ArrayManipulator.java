package org.welnolio.arraylib;

/**
 * Stateless helpers that treat int arrays as small sets; every change returns a new array.
 */
public class ArrayManipulator {

	// Removes the last instance of the given value in the array.
	public static int[] remove(int[] array, int value) {
		int foundIndex = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value)
				foundIndex = i;
		}
		// The same array instance is returned, not a copy, when the value is absent.
		if (foundIndex == -1)
			return array;
		// Only one element is dropped, so the result is exactly one shorter and earlier duplicates
		// stay.
		int[] result = new int[array.length - 1];
		int j = 0;
		for (int k = 0; k < array.length; k++) {
			if (k != foundIndex) {
				result[j] = array[k];
				j++;
			}
		}
		return result;
	}

	// Inserts the value at the end of the array.
	public static int[] insert(int[] array, int value) {
		int[] result = new int[array.length + 1];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		result[array.length] = value;
		return result;
	}

	// Returns whether the value is in the array!
	public static boolean in(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value)
				return true;
		}
		return false;
	}

}
