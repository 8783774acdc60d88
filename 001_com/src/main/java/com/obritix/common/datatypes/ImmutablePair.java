/*
 * Final two-value holder whose components are fixed at construction and drive its equality,
 * hashing and text form.
 */
package com.obritix.common.datatypes;

final public class ImmutablePair<T1, T2>
{
    private final T1 m_first;
    private final T2 m_second;

    public ImmutablePair(final T1 first, final T2 second)
    {
        m_first = first;
        m_second = second;
    }

    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ImmutablePair)) return false;

        final ImmutablePair<?, ?> pair2 = (ImmutablePair) o;

        // Null-safe: each component matches when both sides are null or when they are equal by
        // equals.
        return (m_first == pair2.m_first || m_first != null && m_first.equals(pair2.m_first)) && 
            (m_second == pair2.m_second || m_second != null && m_second.equals(pair2.m_second));
    }

    /**
     * Starts at 17 and folds in the first component with 31 and the second with 37, skipping
     * nulls, so a pair of two nulls hashes to 17.
     */
    public int hashCode()
    {
        int result = 17;
        if (m_first != null)
        {
            result = 31 * result + m_first.hashCode();
        }
        if (m_second != null)
        {
            result = 37 * result + m_second.hashCode();
        }
        return result;
    }


    public String toString() {
        return ImmutablePair.class.getName() + "[" + m_first + ", " + m_second + "]";
    }

}
