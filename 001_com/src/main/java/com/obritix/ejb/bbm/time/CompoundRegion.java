package com.obritix.ejb.bbm.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Represents the logical functions for a region of 2D space which may have more than 1 subpiece.
 * For example, if you take a line segment and add holes to the line segment, you have a compound region.
 * A compound region always enforces that its subregions stay uniquely valued.  Therefore,
 * you shouldn't be able to have two subregions X and Y that are equal, or that intersect, or that adjoin
 * within a compound region.
 */
public class CompoundRegion<T extends ISimpleRegion<T>>
{
    /**
     * Kept free of overlapping or adjoining pieces only by add(); the constructors copy the given
     * pieces as they are and do not merge them.
     */
    private Collection<T> m_subRegions;

    public CompoundRegion() {
        m_subRegions = new ArrayList<T>();
    }

    public CompoundRegion(CompoundRegion<T> source) {
        m_subRegions = new ArrayList<T>(source.m_subRegions);
    }

    public CompoundRegion(Collection<T> subRegions) {
        m_subRegions = new ArrayList<T>(subRegions);
    }

    /**
     * Adds a simple region to the compound region.
     */
    public void add(T regionToAdd) {
        // Pieces that neither touch nor overlap the new region are kept untouched; touching ones
        // are merged into it below.
        Collection<T> newSubRegions = new ArrayList<T>();
        Collection<T> intersectAreas = new ArrayList<T>();
        for(T subRegion : m_subRegions) {
            if(regionToAdd.intersects(subRegion) || regionToAdd.adjoins(subRegion)) {
                // A piece wholly inside the new region is dropped rather than merged, since the
                // new region already covers it.
                if(!regionToAdd.contains(subRegion)) {
                    intersectAreas.add(subRegion);
                }
            }
            else {
                newSubRegions.add(subRegion);
            }
        }
        if(intersectAreas.size() > 0) {
            for(T intersectArea : intersectAreas) {
                // Each merge grows regionToAdd, so later pieces are unioned with the accumulated
                // region, not the original one.
                Collection<T> partialSum = regionToAdd.add(intersectArea);
                // Two pieces that overlap or adjoin must union to a single region; any other count
                // would break the one-region-per-merge rule.
                if(partialSum.size() != 1) {
                    throw new IllegalStateException("Logic error: Adding two intersecting areas yielded " + partialSum.size() + " areas instead of 1");
                }
                regionToAdd = partialSum.iterator().next();
            }
        }
        // The merged region is always added, even when nothing overlapped, so add never loses the
        // input.
        newSubRegions.add(regionToAdd);
        m_subRegions = newSubRegions;
    }

    /**
     * Adds a compound region to the compound region.  This is equivalent to adding all the subregions one by one.
     */
    public void add(CompoundRegion<T> compoundRegionToAdd) {
        // Adding one piece at a time lets each add re-merge against pieces added earlier in this
        // loop.
        for (T subRegion : compoundRegionToAdd.m_subRegions)
            add(subRegion);
    }

    /**
     * Subtracts a simple region from this compound region.
     */
    public void subtract(T regionToSubtract) {
        Collection<T> newSubRegions = new ArrayList<T>();
        for(T subRegion : m_subRegions) {
            // A piece can split into two (a hole in its middle) or vanish (fully covered), so the
            // result is zero or more pieces.
            Collection<T> subtractionResult = subRegion.subtract(regionToSubtract);
            newSubRegions.addAll(subtractionResult);
        }
        m_subRegions = newSubRegions;
    }

    /**
     * Subtracts a compound region from this compound region.
     */
    public void subtract(CompoundRegion<T> compoundRegionToSubtract) {
        // Subtracting in sequence works on the already reduced set, so overlapping pieces in the
        // argument are handled correctly.
        for (T subRegion : compoundRegionToSubtract.m_subRegions)
            subtract(subRegion);
    }

    /**
     * True only if a single piece holds the whole region; a region spanning two separate pieces is
     * not contained, since pieces never adjoin.
     */
    public boolean contains(T simpleRegion) {
        for (T area : m_subRegions) {
            if (area.contains(simpleRegion))
                return true;
        }
        return false;
    }

    public boolean intersects(T simpleRegion) {
        for (T area : m_subRegions) {
            if (area.intersects(simpleRegion))
                return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return m_subRegions.isEmpty();
    }

    /**
     * Returns an unmodifiable collection of this compound region's subregions.
     */
    public Collection<T> getSimpleRegions() {
        return Collections.unmodifiableCollection(m_subRegions);
    }
}
