/*
 * Reacts to created, deleted and updated work resource assignments by sending a time-off
 * notification message for the employee over the assignment's time span. Create and delete send
 * one message per assignment. An update sends one merged message when the organization is
 * unchanged, and one message each for the old and new assignment when it moves to another
 * organization. Failures while building or sending a message are logged rather than thrown. Null
 * input throws IllegalArgumentException, and so does an empty array on delete.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is registered against the data model (WorkResourceAssignment entity) to listen for employee effectivity changes. It is called
 * after a work resource assignment is created, modified or deleted. It will then get the subject employee ID from the WorkResourceAssignment
 * instance, and will send a notification to update the TOHoursPerDay table
 *
 */
public class EmpEffectivityChangeListner implements DAOChangeHook {

    private static Category LOG = Log.initCategory(EmpEffectivityChangeListner.class.getName());
    TimeZone tz = TimeZone.getTimeZone("GMT");

    @Override
    public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("WorkResourceAssignment Hook OnCreateObject valueObjects = " + valueObjects);
        }
        // Only null is rejected; an empty array passes this check and sends nothing.
        if (valueObjects != null) {
            updateTOHoursPerDayForValueObjects(valueObjects);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("WorkResourceAssignment Hook OnDeleteObject valueObjects = " + valueObjects);
        }
        // Unlike create, an empty array is rejected here as well as null.
        if (valueObjects != null && valueObjects.length > 0) {
            updateTOHoursPerDayForValueObjects(valueObjects);
        } else {
            throw new IllegalArgumentException();
        }

    }

    @Override
    public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
        if (oldAndNewObjects == null || oldAndNewObjects.getCurrentValues() == null) {
            throw new IllegalArgumentException();
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("WorkResourceAssignment Hook OnUpdateObject sending update notification " + oldAndNewObjects.getCurrentValues());
            }
            ValueObjectBase[] newValueObjects = oldAndNewObjects.getCurrentValues();
            // Old values are read at the same index as current values, so both arrays must have
            // the same length and matching order.
            ValueObjectBase[] oldValueObjects = oldAndNewObjects.getOldValues();

            for (int i = 0; i < newValueObjects.length; ++i) {
                final WorkResourceAssignment newWRA = (WorkResourceAssignment) newValueObjects[i];
                final WorkResourceAssignment oldWRA = (WorkResourceAssignment) oldValueObjects[i];

                // in most cases the organization ID didn't change and we need to form only one notification!
                if (newWRA.getOrganizationID().equals(oldWRA.getOrganizationID())) {
                    // The merged span takes the earlier start and the later end so that one
                    // message covers both versions: old span 10–20 and new span 5–15 give 5–20.
                    final Date startDate = newWRA.getStartTime().after(oldWRA.getStartTime()) ? oldWRA.getStartTime() : newWRA.getStartTime();
                    // If either end time is null, the message carries a null end.
                    Date endDate = null;
                    if (newWRA.getEndTime() != null && oldWRA.getEndTime() != null) {
                        endDate = newWRA.getEndTime().before(oldWRA.getEndTime()) ? oldWRA.getEndTime() : newWRA.getEndTime();
                    }

                    try {
                        final ID employeeId = newWRA.getFieldValueID(2);
                        // Same message shape as updateTOHoursPerDay, but with the merged span
                        // instead of the span of a single assignment.
                        TONotifyMessage msg = new TONotifyMessage(Collections.singleton(employeeId), startDate, endDate, 2);
                        msg.sendMessage();
                    } catch (Exception e) {
                        LOG.error("EmpEffectivityChangeListner.OnUpdateObject exception", e);
                    }
                } else {
                    // we create two notifications in case the orgId is changed. this is to update
                    // TOHoursPerDay in both orgs (the new and the old one)
                    updateTOHoursPerDay(oldWRA);
                    updateTOHoursPerDay(newWRA);
                }
            }
        }
    }

    /**
     * The try wraps the whole loop, but updateTOHoursPerDay catches its own failures, so only an
     * error such as a failed cast stops the remaining items.
     */
    public void updateTOHoursPerDayForValueObjects(ValueObjectBase[] valueObjects) {
        try {
            for (int i = 0; i < valueObjects.length; ++i) {
                WorkResourceAssignment wra = (WorkResourceAssignment) valueObjects[i];
                updateTOHoursPerDay(wra);
            }
        } catch (Exception e) {
            LOG.error("EmpEffectivityChangeListner.updateTOHoursPerDayForValueObjects exception", e);
        }
    }

    /**
     * Sends one message for the employee read from field 2 of the assignment, spanning that
     * assignment's own start and end times.
     */
    void updateTOHoursPerDay(final WorkResourceAssignment wra) {
        try {
            final ID employeeID = wra.getFieldValueID(2);
            TONotifyMessage msg = new TONotifyMessage(Collections.singleton(employeeID), wra.getStartTime(), wra.getEndTime(),
                    2);
            msg.sendMessage();
        } catch (Exception e) {
            LOG.error("EmpEffectivityChangeListner.updateTOHoursPerDay exception", e);
        }
    }

    /**
     * Returns the hours-per-day manager from the factory instance obtained with the true flag,
     * passing null for both arguments.
     */
    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
        return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
    }
}
