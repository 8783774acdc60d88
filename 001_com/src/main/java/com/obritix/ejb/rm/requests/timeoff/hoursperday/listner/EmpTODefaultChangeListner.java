/*
 * Reacts to created, deleted and updated employee time-off defaults by sending a time-off
 * notification message for the employee and activity. Create and delete notify only for defaults
 * with positive hours per day or per week. An update notifies only when one of those two values
 * changed. Send failures are logged, not thrown. Null input throws IllegalArgumentException, as
 * does an empty array on delete.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.Collections;
import java.util.TimeZone;

/**
 * This class is registered against the data model (EmployeeTimeOffDefault entity) to listen for TO hours changes It is called after a
 * change to TO hours (new, modify or delete) It will then get the subject employee ID from the EmployeeTimeOffDefault instance, and will update
 * the TOHoursPerDay table
 *
 */
public class EmpTODefaultChangeListner implements DAOChangeHook {

    private static Category LOG = Log.initCategory(EmpTODefaultChangeListner.class.getName());
    TimeZone tz = TimeZone.getTimeZone("GMT");

    @Override
    public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("EmployeeTimeOff Hook OnCreateObject valueObjects = " + valueObjects);
        }
        // An empty array is accepted and sends nothing; only null is rejected.
        if (valueObjects != null) {
            updateTOHoursPerDayForValueObjects(valueObjects);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("EmployeeTimeOff Hook OnDeleteObject valueObjects = " + valueObjects);
        }
        // Delete rejects both null and an empty array.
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
                LOG.debug("EmployeeTimeOff Hook OnUpdateObject sending update notification " + oldAndNewObjects.getCurrentValues());
            }
            // Current and old values are paired by index, so both arrays must have the same length
            // and order.
            for (int i = 0; i < oldAndNewObjects.getCurrentValues().length; i++) {
                EmployeeTimeOffDefault empTODefaultNew = (EmployeeTimeOffDefault) oldAndNewObjects.getCurrentValues()[i];
                EmployeeTimeOffDefault empTODefaultOld = (EmployeeTimeOffDefault) oldAndNewObjects.getOldValues()[i];
                try {
                    // Only a change in hours per day or hours per week sends a message; changes to
                    // other fields are ignored.
                    if (empTODefaultNew.getHoursPerDay() != empTODefaultOld.getHoursPerDay()
                            || empTODefaultNew.getHoursPerWeek() != empTODefaultOld.getHoursPerWeek()) {
                        // The employee comes from the old value and the activity from the new one.
                        updateTOHoursPerDayForEmp(empTODefaultOld.getEmployeeID(), empTODefaultNew.getActivityID());
                    }
                } catch (Exception e) {
                    LOG.error("EmpTODefaultChangeListner.OnUpdateObject exception", e);
                }
            }
        }
    }

    public void updateTOHoursPerDayForValueObjects(ValueObjectBase[] valueObjects) {
        try {
            for (int i = 0; i < valueObjects.length; ++i) {
                EmployeeTimeOffDefault empTODefault = (EmployeeTimeOffDefault) valueObjects[i];
                // A default with zero hours both per day and per week sends nothing: 0 and 0 is
                // skipped, while 0 and 40 notifies.
                if (empTODefault.getHoursPerDay() > 0 || empTODefault.getHoursPerWeek() > 0) {
                    updateTOHoursPerDayForEmp(empTODefault.getEmployeeID(), empTODefault.getActivityID());
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a value that is not an EmployeeTimeOffDefault, stops the
            // rest of the batch and is only logged.
            LOG.error("EmpTODefaultChangeListner.updateTOHoursPerDayForValueObjects exception", e);
        }
    }

    /**
     * Unlike the assignment listener, the message is built from the activity ID instead of a time
     * span, so it carries no dates.
     */
    void updateTOHoursPerDayForEmp(ID empID, ID activityId) {
        try {
            TONotifyMessage msg = new TONotifyMessage(Collections.singleton(empID), activityId, 7);
            msg.sendMessage();
        } catch (Exception e) {
            LOG.error("EmpTODefaultChangeListner.updateTOHoursPerDayForEmp exception", e);
        }
    }

    /**
     * Uses the factory instance obtained with the true flag and null for both arguments, as the
     * assignment listener does.
     */
    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
        return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
    }
}
