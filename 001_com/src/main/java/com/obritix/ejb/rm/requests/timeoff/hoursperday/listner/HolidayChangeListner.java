/*
 * Turns holiday creates, deletes and updates into time-off notification messages for the holiday's
 * organization. Paid holidays send a message with code 4, and blackout days send one with code 19,
 * each covering the holiday's date span converted with the GMT zone in tz. Create and delete share
 * updateTOHoursPerDayForValueObjects, while update widens the span so it covers both the old and
 * the new dates. Failures while sending are logged rather than passed back to the caller, but null
 * input is rejected with IllegalArgumentException.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.Date;
import java.util.TimeZone;

public class HolidayChangeListner implements DAOChangeHook {
    private static Category LOG = Log.initCategory(HolidayChangeListner.class.getName() );
    /**
     * GMT zone used to convert every holiday start and end date before it goes into a message.
     */
    TimeZone tz = TimeZone.getTimeZone("GMT");
    
    public HolidayChangeListner() {
        super();
    }

    public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled())
            LOG.debug("Holiday Hook OnCreateObject valueObjects = " + valueObjects);

        if (valueObjects != null)
            updateTOHoursPerDayForValueObjects(valueObjects);
        else
            throw new IllegalArgumentException();
    }

    public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled())
            LOG.debug("Holiday Hook OnDeleteObject valueObjects = " + valueObjects);

        // Unlike create, delete also rejects an empty array.
        if (valueObjects != null && valueObjects.length > 0)
            updateTOHoursPerDayForValueObjects(valueObjects);
        else
            throw new IllegalArgumentException();
    }

    public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
        if (oldAndNewObjects != null && oldAndNewObjects.getCurrentValues() != null) {
            if (LOG.isDebugEnabled())
                LOG.debug("Holiday Hook OnUpdateObject sending update notification " + oldAndNewObjects.getCurrentValues());

            ValueObjectBase[] newValueObjects;
            ValueObjectBase[] oldValueObjects;
            newValueObjects = oldAndNewObjects.getCurrentValues();
            oldValueObjects = oldAndNewObjects.getOldValues();

            // Old and new holidays are paired by index, so the old array is expected to be at
            // least as long as the new one.
            for (int i = 0; i < newValueObjects.length; i++) {
                Holiday newHoliday = (Holiday)newValueObjects[i];
                Holiday oldHoliday = (Holiday)oldValueObjects[i];
                // A holiday that is neither paid nor blackout, before or after the change, sends
                // nothing.
                if (newHoliday.isPaidHoliday() || oldHoliday.isPaidHoliday() || newHoliday.isBlackOutDay() ||  oldHoliday.isBlackOutDay()) {
                	// The earlier of the two start dates and the later of the two end dates are
                	// taken, so the range covers both versions. For example, old days 10 to 12 and
                	// new days 11 to 15 give days 10 to 15.
                	Date startDate = (newHoliday.getStartDate().getTime().after(oldHoliday.getStartDate().getTime())) ? oldHoliday.getStartDate().getTime(tz) : newHoliday.getStartDate().getTime(tz);
              		Date endDate = (newHoliday.getEndDate().getTime().before(oldHoliday.getEndDate().getTime())) ? oldHoliday.getEndDate().getTime(tz) : newHoliday.getEndDate().getTime(tz);
                    // Caught per holiday, so one failed send is logged and the loop moves on to
                    // the next pair.
                    try {
                    	// The two checks are independent, so a holiday flagged both paid and
                    	// blackout on either side sends a code 4 message and a code 19 message
                    	// over the same range.
                    	if (newHoliday.isPaidHoliday() || oldHoliday.isPaidHoliday()) {
                    		TONotifyMessage msg = new TONotifyMessage(newHoliday.getOrganizationID(), startDate, endDate, 4);
                    		msg.sendMessage();
                    	} if (newHoliday.isBlackOutDay() ||  oldHoliday.isBlackOutDay()) {
                    		TONotifyMessage msg = new TONotifyMessage(newHoliday.getOrganizationID(), startDate, endDate, 19);
                    		msg.sendMessage();
                    	}
                    } catch (Exception e) {
                        LOG.error("HolidayChangeListner.OnUpdateObject exception", e);
                    }
                }
            }
        } else
            throw new IllegalArgumentException();
    }

    /**
     * Used for create holiday
     * @param valueObjects
     */
    public void updateTOHoursPerDayForValueObjects(final ValueObjectBase[] valueObjects) {

        // One try surrounds the loop, so the first failed send or cast ends processing of the rest
        // of the array.
        try {
            for (int i = 0; i < valueObjects.length; i++) {
                Holiday holiday = (Holiday)valueObjects[i];
                // Paid is tested first, so a holiday that is both paid and blackout sends only the
                // code 4 message here.
                if (holiday.isPaidHoliday()) {
                	TONotifyMessage msg = new TONotifyMessage(holiday.getOrganizationID(), holiday.getStartDate().getTime(tz), holiday.getEndDate().getTime(tz), 4);
                	msg.sendMessage();
                } else if (holiday.isBlackOutDay()) {
                	TONotifyMessage msg = new TONotifyMessage(holiday.getOrganizationID(), holiday.getStartDate().getTime(tz), holiday.getEndDate().getTime(tz), 19);
                	msg.sendMessage();
                }
            }
                
        } catch (Exception e) {
            LOG.error("HolidayChangeListner.updateTOHoursPerDayForValueObjects exception", e);
        }
    }

         
    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
        return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null,null);
    }
}
