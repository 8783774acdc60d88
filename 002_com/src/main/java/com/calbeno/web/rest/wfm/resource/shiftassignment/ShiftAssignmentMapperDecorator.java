/*
 * Wraps the plain field mapping of saEntityToSa and adds what it leaves out: the work resource ID
 * and the child shift events. The other two methods are left to the concrete mapper that extends
 * this class.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentEntity;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentMapper;

public abstract class ShiftAssignmentMapperDecorator implements ShiftAssignmentMapper {

    private final ShiftAssignmentMapper delegate;

    public ShiftAssignmentMapperDecorator(ShiftAssignmentMapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public ShiftAssignment saEntityToSa(ShiftAssignmentEntity value) {
        // The delegate copies the plain and renamed fields first, and the extra data is added onto
        // its result.
        ShiftAssignment sa = delegate.saEntityToSa(value);

        sa.addWorkResourceID(ID.fromInt(value.getWorkResourceID()));

        // A null or empty shiftEvents list adds no children.
        if (value.getShiftEvents() != null && !value.getShiftEvents().isEmpty()) {
            for (ShiftEventAssignmentEntity e : value.getShiftEvents()) {
                // Each event is converted with the shift event mapper and handed to
                // fillChildObject.
                sa.fillChildObject(0, ShiftEventAssignmentMapper.INSTANCE.entityToSea(e));
            }
        }

        return sa;
    }

}
