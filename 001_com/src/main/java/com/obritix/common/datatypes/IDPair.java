package com.obritix.common.datatypes;

/**
 * A pair of IDs, e.g. an event and the employee it belongs to. Two pairs of equal IDs are equal,
 * so pairs can be kept in sets and used as map keys.
 */
public class IDPair extends Pair<ID, ID>
{
	private static final long serialVersionUID = 1L;

	public IDPair()
	{
	}

	public IDPair(ID first, ID second)
	{
		super(first, second);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof IDPair)) {
			return false;
		}
		IDPair other = (IDPair) o;
		return equal(getFirst(), other.getFirst()) && equal(getSecond(), other.getSecond());
	}

	private static boolean equal(ID a, ID b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		// Nulls hash as 0, which matches equals. E.g. IDs hashing to 2 and 5 give 31*2+5 = 67; the
		// pair swapped gives 31*5+2 = 157.
		return 31 * (getFirst() == null ? 0 : getFirst().hashCode()) + (getSecond() == null ? 0 : getSecond().hashCode());
	}
}
