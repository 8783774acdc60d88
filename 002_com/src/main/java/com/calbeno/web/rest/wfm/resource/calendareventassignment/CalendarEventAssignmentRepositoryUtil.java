/*
 * Applies an entity's changes to an existing calendar event assignment in three steps: load the
 * stored model by the entity's ID, copy the entity's values onto it, and write it back through
 * ScheduleAccessManager.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;

class CalendarEventAssignmentRepositoryUtil {

    private CalendarEventAssignmentRepositoryUtil() {
        // Throwing here stops the class from being instantiated, even through reflection.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * The entity ID must be non-null. Every failure surfaces as one of the declared checked
     * exceptions for the repository to translate, and the entity itself is returned as passed in.
     */
    static <T extends CalendarEventAssignmentEntity> T updateCEAByType(T entity, ScheduleAccessManager sam)
            throws BbmFinderException, RemoteException, BbmScheduleConflictException, MultiUserException, BbmUpdateException {
        final CalendarEventAssignment cea = sam.getCalendarEventAssignmentByID(ID.fromInt(entity.getID()));
        CalendarEventAssignmentEntityUtil.updateCeaAccordingToEntity(entity, cea);
        sam.updateCalendarEventAssignment(cea);

        return entity;
    }
}
