/*
 * Bundles the four collections that are shared across one scheduling period conversion run. It
 * keeps the caller's list and collections exactly as given and returns them unchanged.
 * ConvertSchedulingPeriodDTOParameters reads all four out of it in its constructor.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod;

import java.util.Collection;
import java.util.List;

class ConvertSchedulingPeriodDTOCollectionParameters {

    /**
     * The final modifier fixes only the reference; the list itself stays mutable, so entries added
     * by any holder are visible to every other holder of this same object.
     */
    private final List<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> newSchedulingPeriodWrappers;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> oldSchedulingPeriodWrappers;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> allSchedulingPeriodWrappers;

    /**
     * No null checks and no defensive copies: each argument is kept by reference, so a null
     * argument only shows up later as null from its getter.
     */
    ConvertSchedulingPeriodDTOCollectionParameters(
            List<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos,
            Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> newSchedulingPeriodWrappers,
            Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> oldSchedulingPeriodWrappers,
            Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> allSchedulingPeriodWrappers) {
        this.schedulingPeriodNotPersistedInfos = schedulingPeriodNotPersistedInfos;
        this.newSchedulingPeriodWrappers = newSchedulingPeriodWrappers;
        this.oldSchedulingPeriodWrappers = oldSchedulingPeriodWrappers;
        this.allSchedulingPeriodWrappers = allSchedulingPeriodWrappers;
    }

    List<SchedulingPeriodNotPersistedInfo> getSchedulingPeriodNotPersistedInfos() {
        return schedulingPeriodNotPersistedInfos;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getNewSchedulingPeriodWrappers() {
        return newSchedulingPeriodWrappers;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getOldSchedulingPeriodWrappers() {
        return oldSchedulingPeriodWrappers;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getAllSchedulingPeriodWrappers() {
        return allSchedulingPeriodWrappers;
    }

}
