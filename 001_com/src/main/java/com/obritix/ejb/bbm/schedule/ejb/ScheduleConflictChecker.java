package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

/**
 * Checks a schedule value object for scheduling conflicts with what already exists.
 */
public interface ScheduleConflictChecker<T extends ValueObjectBase>
{
    /**
     * Returns a list of BbmScheduleConflict entries for a new schedule object.
     *
     * @param object schedule object for which conflicts can occur.
     *
     * @return a list of BbmScheduleConflict entries for the new schedule object.
     * @throws BbmFinderException for any errors
     */
    public Collection<BbmScheduleConflict> getConflictsForNewScheduleObject(T object)
                                                      throws BbmFinderException;

    /**
     * Returns a list of BbmScheduleConflict entries for a schedule object that exists 
     * in the system but has been changed on the Value Object than needs to be 
     * persisted.
     * Implementations must return all of the conflicts present on the Value 
     * Object passed. They cannot rely on just what has been change on the Value 
     * Object as it may have been changed by another user in parallel to the 
     * change now being made, so all possible conflicts must be checked for.
     * 
     * @param workOrder schedule object for which conflicts can occur.
     * 
     * @return a list of BbmScheduleConflict entries for a schedule object that 
     * exists in the system but has been changed on the Value Object than needs to be 
     * persisted.
     * @throws BbmFinderException for any errors
     */
    public Collection<BbmScheduleConflict> getConflictsForUpdatedScheduleObject(T workOrder)
    														throws BbmFinderException;
}
