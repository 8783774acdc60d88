package com.obritix.web.fs.swing.calendar.textcalendar;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Provides bit access to a row, column array. Bits are grouped in a bit set
 * and the bit sets are accessed by row. Row must not be negative.
 *
 */
public class BitArray {
    /**
     * Holds one BitSet per row or null. Rows that are not used stay null until a set or clear
     * reaches them.
     */
    ArrayList m_arrayRows;

    public BitArray(int initialCapacity) {
        m_arrayRows = new ArrayList(initialCapacity);
    }

    /**
     * Returns a boolean at the specified row and column position. The row position must not be negative,
     * otherwise an IndexOutOfBoundsException is thrown. If the row is out of range but positive,
     * false is returned. If the column is out of range but positive, false is returned.
     * @param rowIndex
     * @param columnIndex
     */
    public boolean get(int rowIndex, int columnIndex) {
        if (rowIndex < 0)
            throw new IndexOutOfBoundsException(Integer.toString(rowIndex));
        // A row past the end, or one that is null, reads as false without allocating anything.
        if (rowIndex < m_arrayRows.size() && m_arrayRows.get(rowIndex) != null)
            return ((BitSet)m_arrayRows.get(rowIndex)).get(columnIndex);
        else {
            return false;
        }
    }

    /**
     * Sets the bit at the given row and column.
     * @param rowIndex
     * @param columnIndex
     */
    public void set(int rowIndex, int columnIndex) {
        // Allocates the row, and the rows before it, if needed. For example, set(3, 5) on an empty
        // array adds four entries, three of them null.
        BitSet bitSet = getBitSet(rowIndex, columnIndex);
        bitSet.set(columnIndex);
    }

    public void clear(int rowIndex, int columnIndex) {
        // clear also creates the row's BitSet if it is missing, so clearing never throws for a row
        // past the end.
        BitSet bitSet = getBitSet(rowIndex, columnIndex);
        bitSet.clear(columnIndex);
    }

    /**
     * @param rowIndex
     * @return The corresponding bit set, creating it if necessary.
     */
    private BitSet getBitSet(int rowIndex, int initialCapacity) {
        if (rowIndex < 0)
            throw new IndexOutOfBoundsException(Integer.toString(rowIndex));
        if (rowIndex >= m_arrayRows.size()) {
            m_arrayRows.ensureCapacity(rowIndex);
            // Nulls are padded until the index is valid, so that ArrayList.set below can be used.
            while (m_arrayRows.size() <= rowIndex)
                m_arrayRows.add(null);
        }
        BitSet bitSet = (BitSet)m_arrayRows.get(rowIndex);
        if (bitSet == null) {
            bitSet = new BitSet(initialCapacity);
            m_arrayRows.set(rowIndex, bitSet);
        }
        return bitSet;
    }
}
