package com.fenlevo.web.uif.util;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.data.vo.BasicVOComparator;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Contains util methods related to sort list, set, etc.
 */
public final class SortUtil {

    private SortUtil() {
    }

    /**
     * Sort the input collection of BasicVOs according to default "name" property, based on locale defined in the
     * localizer class.
     * 
     * @param basicVOs
     *            A collection containing basic VO.
     * @param localizer
     *            A Localizer for the locale that needs to be used for sorting.
     * @return A Collection containing BasicVOs sort in the order provided by the input Localizer.
     * @see BasicVOComparator
     */
    public static Collection sortBasicVO(Collection basicVOs, Localizer localizer) {
        return sort(basicVOs, new BasicVOComparator(localizer));
    }

    /**
     * Sort a collection of objects, output collection is a list containing the objs passed in the order
     * given by the comparator. If the collection is not a List, it will be copied into a new list; a List
     * passed in is sorted in place and returned.
     * 
     * @see java.util.Collections#sort
     */
    public static Collection sort(Collection objs, Comparator comparator) {
        // An empty input gets the shared immutable empty list, not the input itself, so callers
        // must not add to the result in that case.
        if (objs.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List resultList;
        // A List argument is sorted in place and returned, so the caller's list order changes; any
        // other collection is copied first and the input stays untouched.
        if (objs instanceof List) {
            resultList = (List) objs;
        } else {
            resultList = new ArrayList(objs);
        }
        Collections.sort(resultList, comparator);
        return resultList;
    }

    /**
     * Sort a list of SortableData, it will build the result list contain the sorted tree nodes.
     * 
     * @param list
     *            the list of tree nodes need to be sorted
     * @param columnIndex
     *            the column index of the data will be used as the base data to compare
     * @param isAscending
     *            if the list need to be sorted as ascending order
     */
    public static void sort(List list, int columnIndex, boolean isAscending) {
        // A negative column index leaves the list unsorted rather than failing.
        if (columnIndex >= 0) {
            Collections.sort(list, new MCNDCoparator(columnIndex, isAscending, null));
        }
    }

    /**
     * @see #sort(List, int, boolean)
     */
    public static void sort(List list, int columnIndex, boolean isAscending, Localizer localizer) {
        if (columnIndex >= 0) {
            Collections.sort(list, new MCNDCoparator(columnIndex, isAscending, localizer));
        }
    }
    
    /**
     * Sorts by several columns in turn; a later column is only used when the earlier ones compare equal.
     * 
     * @see #sort(List, int, boolean, Localizer)
     */
    public static void sort(List list, int[] columnIndexes, boolean isAscending, Localizer localizer) {
        // A null array leaves the list unsorted; an empty array makes every pair compare equal, so
        // the stable sort keeps the original order.
        if (columnIndexes != null) {
            Collections.sort(list, new MCNDCoparator(columnIndexes, isAscending, localizer));
        }
    }

    /**
     * Compare an object with another object, this method is made public in order to reuse the compare logic provided by
     * this util class.
     * 
     * @param dataObj1
     *            object we want to compare with dataObj2
     * @param dataObj2
     *            object we want to compare with dataObj1
     * @param collator
     *            a Collator used to compare string objects
     * @return a negative integer, zero, or a positive integer as this data is less than, equal to, or greater than the
     *         specified object
     */
    public static int compare(Object dataObj1, Object dataObj2, Collator collator) {
        int result = 0;
        // Null sorts before any value, and two nulls compare equal.
        if (dataObj1 == null || dataObj2 == null) {
            result = (dataObj1 == dataObj2) ? 0 : (dataObj1 == null) ? -1 : 1;
        } else {
            // Strings use the collator when one is given; otherwise the comparison ignores case by
            // lowercasing both, e.g. "apple" sorts before "Banana".
            if (dataObj1 instanceof String && dataObj2 instanceof String) {
                String data1 = (String) dataObj1;
                String data2 = (String) dataObj2;
                if (collator != null) {
                    result = collator.compare(data1, data2);
                } else {
                    result = data1.toLowerCase().compareTo(data2.toLowerCase());
                }
            } else if (dataObj1 instanceof Comparable && dataObj1.getClass().isInstance(dataObj2)) {
                Comparable data1 = (Comparable) dataObj1;
                Comparable data2 = (Comparable) dataObj2;
                result = data1.compareTo(data2);
            } else {
                // Both values are compared by their toString text, which recurses once into the
                // String branch, e.g. 10 sorts before 9 as text.
                String data1 = dataObj1.toString();
                String data2 = dataObj2.toString();
                result = compare(data1, data2, collator);
            }
        }

        return result;
    }

    /**
     * A comparator for sorting tree nodes, it is mainly used to sort a list of SortableData
     */
    private static class MCNDCoparator implements Comparator {

        private int _column;

        private int[] _columns;

        private boolean _isAscending = true;
        
        private Collator _collator;

        /**
         * Initialize the compartor with selected column and sort order.
         * 
         * @param columnIndex
         *            the column index of the datas of the compared nodes will be used to compare
         * @param isAscending
         *            if the data will be compared as ascending order
         * @param localizer
         *            the Localizer object needs to get the Collator object, could be null
         */
        public MCNDCoparator(int columnIndex, boolean isAscending, Localizer localizer) {
            _column = columnIndex;
            _isAscending = isAscending;
            
            if (localizer != null) {
                _collator = localizer.getCollator();
            }
        }
        
        public MCNDCoparator(int[] columns, boolean isAscending, Localizer localizer) {
            _columns = columns;
            _isAscending = isAscending;
            
            if (localizer != null) {
                _collator = localizer.getCollator();
            }            
        }

        /**
         * Compare two tree nodes with the data from the same colIndex column, the sort order will respect the isAsending
         * parameter. If colIndex >= columnSize of either compared node, it will return 0 which means o1 = o2.
         */
        public int compare(Object o1, Object o2) {
            int result = 0;

            // Elements that are not SortableData compare equal to everything, so the stable sort
            // leaves them where they are.
            if (o1 instanceof SortableData && o2 instanceof SortableData) {
                SortableData node1 = (SortableData) o1;
                SortableData node2 = (SortableData) o2;
                // A non-null column array takes precedence over the single column field, which is
                // only used by the first constructor.
                if (_columns != null) {
                    for (int i=0; i<_columns.length; ++i) {
                        int columnIndex = _columns[i];
                        result = compareColumn(node1, node2, columnIndex, _collator);
                        if (result != 0) break; // if same, continue to compare next column
                    }
                } else {
                    result = compareColumn(node1, node2, _column, _collator);
                }
                
                if (!_isAscending) {
                    // Negating keeps the sign contract; results from Comparable are never
                    // Integer.MIN_VALUE for the standard library types, so the negation does not
                    // overflow in practice.
                    result = result * -1;
                }
            }
            return result;
        }
        
        private static int compareColumn(SortableData node1, SortableData node2, int column, Collator collator) {
            int result = 0;
            // A column index at or beyond columnSize of either node compares equal.
            if ((node1.columnSize() > column) && (node2.columnSize() > column)) {
                Object dataObj1 = node1.getColumnData(column);
                Object dataObj2 = node2.getColumnData(column);
                result = SortUtil.compare(dataObj1, dataObj2, collator);
            }
            return result;
        }
    }
}
