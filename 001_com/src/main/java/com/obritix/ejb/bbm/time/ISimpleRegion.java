package com.obritix.ejb.bbm.time;

import java.util.Collection;

/**
 * Self-bounded type parameter so implementations operate on their own concrete type.
 */
public interface ISimpleRegion<T extends ISimpleRegion<T>>
{
    /**
     * Add the given region and return the union of the two as one or more regions.
     */
    Collection<T> add(T region);

    /**
     * Subtract the given region and return the difference of the two as zero or more regions.
     */
    Collection<T> subtract(T region);

    /**
     * Return true if the given region is logically contained within this region.
     */
    boolean contains(T region);

    /**
     * Return true if the given region intersects this region.
     */
    boolean intersects(T region);

    /**
     * Return true if the given region adjoins this region.
     */
    boolean adjoins(T region);
}
