/*
 * The two operations save can apply to one recurring event instance.
 */
package com.calbeno.web.rest.wfm.resource.recurringeventexception;

public enum RecurringEventInstanceOperationType {
    DELETE,
    EDIT
}
