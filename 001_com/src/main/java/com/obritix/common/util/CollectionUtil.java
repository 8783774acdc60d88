package com.obritix.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public class CollectionUtil
{
	private CollectionUtil()
	{
	}

	/**
	 * The elements of a that b also holds, in a's order.
	 */
	public static <T> Collection<T> createIntersection(Collection<T> a, Collection<?> b)
	{
		// A new list each time; duplicates in a are kept. b.contains runs once per element of a,
		// so its cost depends on b's type.
		List<T> result = new ArrayList<T>();
		for (T o : a) {
			if (b.contains(o)) {
				result.add(o);
			}
		}
		return result;
	}

	/**
	 * The elements of a that b does not hold, in a's order.
	 */
	public static <T> Collection<T> createDifference(Collection<T> a, Collection<?> b)
	{
		List<T> result = new ArrayList<T>();
		for (T o : a) {
			if (!b.contains(o)) {
				result.add(o);
			}
		}
		return result;
	}

	/**
	 * One map with the keys of both; where both have a key, its lists are joined (a's first).
	 */
	public static <K, V> Map<K, List<V>> mergeIdCollectionMaps(Map<K, List<V>> a, Map<K, List<V>> b)
	{
		// Every list in the result is new, so changing one leaves a and b alone; only the elements
		// are shared.
		Map<K, List<V>> result = new HashMap<K, List<V>>();
		// a is merged first, so its elements come first in a joined list; a null map is skipped.
		for (Map<K, List<V>> m : java.util.Arrays.asList(a, b)) {
			if (m == null) {
				continue;
			}
			for (Map.Entry<K, List<V>> e : m.entrySet()) {
				List<V> list = result.get(e.getKey());
				if (list == null) {
					list = new ArrayList<V>();
					result.put(e.getKey(), list);
				}
				// A key whose list is null still appears, with an empty list.
				if (e.getValue() != null) {
					list.addAll(e.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * The size and the elements, for logging: "c.size() = 2\ta,b,"; null gives "null\n".
	 */
	public static String dumpCollection(Collection<?> c, String separator)
	{
		if (c == null) {
			return "null\n";
		}
		StringBuilder buf = new StringBuilder();
		// Every element, the last one too, is followed by the separator; an empty collection gives
		// "c.size() = 0" and a tab.
		buf.append("c.size() = ").append(c.size()).append('\t');
		for (Iterator<?> it = c.iterator(); it.hasNext();) {
			buf.append(it.next()).append(separator);
		}
		return buf.toString();
	}

	public static String dumpCollection(Collection<?> c)
	{
		return dumpCollection(c, ",");
	}
}
