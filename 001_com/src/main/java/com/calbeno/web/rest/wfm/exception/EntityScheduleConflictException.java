package com.calbeno.web.rest.wfm.exception;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;

/**
 * Maps failure of attempt to create a conflicting schedule. That is, attempting to create a schedule for a user where they already have a
 * schedule.
 */
public class EntityScheduleConflictException extends EntityException {

    private final BbmScheduleConflictException exception;

    /**
     * id may be null when the conflict is found before an ID exists. exception must not be null,
     * since getDetail reads from it.
     */
    public EntityScheduleConflictException(String entityName, String id, BbmScheduleConflictException exception) {
        super(entityName, id);
        this.exception = exception;
    }

    @Override
    public String getTitle() {
        // The title is a fixed string, not this class's name, so clients see the shorter conflict
        // label.
        return "ScheduleConflictException";
    }

    @Override
    public int getHttpStatusCode() {
        return 409; // HTTP 409 typically means a resource conflict
    }


    @Override
    public String getDetail() {
        return exception.getMessage();
    }
}
