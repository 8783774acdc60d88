package com.fenlevo.web.uif.util;

import java.util.Collection;
import java.util.HashSet;

public final class CollectionUtil {

    private CollectionUtil()
    {
    }

    /**
     * Creates the union between the two collections, i.e all the elements in first and second.
     * The collections first and second remain unchanged.
     */
    public static Collection createUnion(Collection first, Collection second)
    {
        // Being a HashSet, the result drops duplicates and has no defined order.
        HashSet newCol = new HashSet(first);
        newCol.addAll(second);
        return newCol;
    }

    /**
     * Creates the intersection of the two collections, i.e all the elements in both first and second.
     * The collections first and second remain unchanged.
     */
    public static Collection createIntersection(Collection first, Collection second)
    {
      // Elements of first are kept only if second contains them.
      HashSet newCol = new HashSet(first);
      newCol.retainAll(second);
      return newCol;
    }

    /**
     * Creates the difference between the two collections, i.e all the elements in first but not
     * in second.
     * The collections first and second remain unchanged.
     */
    public static Collection createDifference(Collection first, Collection second)
    {
        // The result holds elements of first that are absent from second, with no duplicates.
        HashSet newCol = new HashSet(first);
        newCol.removeAll(second);
        return newCol;
    }

}
