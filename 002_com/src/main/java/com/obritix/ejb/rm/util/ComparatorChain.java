package com.obritix.ejb.rm.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with each of its comparators in the order they were added, until
 * one of them tells the two objects apart.
 *
 * @param <T> the type of the objects compared
 */
public class ComparatorChain<T> implements Comparator<T> {

	private final List<Comparator<T>> m_comparators = new ArrayList<Comparator<T>>();

	public void add(Comparator<T> comparator) {
		m_comparators.add(comparator);
	}

	public boolean isEmpty() {
		return m_comparators.isEmpty();
	}

	@Override
	public int compare(T o1, T o2) {
		// Earlier added comparators take precedence; later ones only break their ties.
		for (Comparator<T> comparator : m_comparators) {
			int result = comparator.compare(o1, o2);
			if (result != 0)
				return result;
		}
		// An empty chain, or one where every comparator returns 0, treats the two objects as
		// equal.
		return 0;
	}
}
