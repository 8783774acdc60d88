/*
 * Sends code 3 time-off notification messages when calendar event assignments of event type 1024
 * are created, updated or deleted. Each message covers the assignment's start to end time for all
 * its work resources. Create and delete pass the array to updateTOHoursPerDayForValueObjects,
 * which calls notifyTOHoursPerDay for each matching assignment. Update notifies the new range and,
 * when the times moved, the old one as well. Null input is logged at info level rather than
 * rejected, so none of the hooks throws for it.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles changes to unavailability events.  Any date range impacted create, update or delete of an unavailability event notifies <tt>TOHoursPerDay</tt>.
 *
 */
public class UnavailabilityEventChangeListner implements DAOChangeHook {
	private static Category m_cat = Log.initCategory(UnavailabilityEventChangeListner.class.getName() );

	public UnavailabilityEventChangeListner() {
		super();
	}

	/**
	 * This check listens to new CalendarEventAssignemnts created and updates time off for any
	 * impacted date ranges
	 * @param valueObjects
	 * @throws JdmoException
	 */
	public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
		if (m_cat.isDebugEnabled())
			m_cat.debug("UnavailabilityEvent Hook OnCreateObject valueObjects = " + valueObjects);

		// A null array is only logged, while an empty array passes through and sends nothing.
		if (valueObjects != null) {
			updateTOHoursPerDayForValueObjects(valueObjects);			
		} else
			m_cat.info("UnavailabilityEventChangeListner; create called with null or no objects created; passed valueObjects="+valueObjects);

	}

	/*
	 * This listens to deleted CalendarEventAssignments and updates time off for any impacted date ranges.
	 * @param valueObjects
	 * @throws JdmoException
	 */
	public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
		if (m_cat.isDebugEnabled())
			m_cat.debug("UnavailabilityEvent Hook OnDeleteObject valueObjects = " + valueObjects);

		// Null and empty arrays both fall through to the info log here.
		if (valueObjects != null && valueObjects.length > 0) {
			updateTOHoursPerDayForValueObjects(valueObjects);			
		}  else
			m_cat.info("UnavailabilityEventChangeListner; delete called with null or no objects deleted; passed valueObjects="+valueObjects);
	}

	public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
		if (oldAndNewObjects != null && oldAndNewObjects.getCurrentValues() != null) {
			Collection empIds = new ArrayList();
			if (m_cat.isDebugEnabled())
				m_cat.debug("UnavailabilityEvent Hook OnUpdateObject sending update notification " + oldAndNewObjects.getCurrentValues());

			ValueObjectBase[] newValueObjects;
			ValueObjectBase[] oldValueObjects;

			newValueObjects = oldAndNewObjects.getCurrentValues();
			oldValueObjects = oldAndNewObjects.getOldValues();

			// Pairs are matched by index, so the old array must be at least as long as the new
			// one.
			for (int i = 0; i < newValueObjects.length; i++) {
				CalendarEventAssignment newCalEvent = (CalendarEventAssignment)newValueObjects[i];
				CalendarEventAssignment oldCalEvent = (CalendarEventAssignment)oldValueObjects[i];               
				// Only BbmUpdateException is caught per pair, so one failed send does not stop the
				// remaining pairs.
				try {
					// Only the new assignment's event type decides whether either range is
					// notified.
					if (newCalEvent.getEventType() == 1024) {
						notifyTOHoursPerDay(newCalEvent);
						// For example, moving an event from 9–11 to 10–12 sends two messages, one
						// for 10–12 and one for 9–11. Keeping both times sends only the first.
						if (!newCalEvent.getStartTime().equals(oldCalEvent.getStartTime()) || !newCalEvent.getEndTime().equals(oldCalEvent.getEndTime()))
							notifyTOHoursPerDay(oldCalEvent);
					}
				} catch (BbmUpdateException e) {
					m_cat.error("UnavailabilityEventChangeListner.OnUpdateObject exception",e);
				}
			}
		} else
			m_cat.info("UnavailabilityEventChangeListner; update called with null or no objects updated; passed oldAndNewObjects="+oldAndNewObjects);

	}

	public void updateTOHoursPerDayForValueObjects(final ValueObjectBase[] valueObjects) {
		// The try encloses the whole loop, so any failure ends it and is only logged. This
		// includes a cast of an element that is not a CalendarEventAssignment.
		try {
			for (int i=0;i<valueObjects.length;i++) {				
				CalendarEventAssignment calEvent= (CalendarEventAssignment)valueObjects[i];
				if (calEvent.getEventType() == 1024) 
					notifyTOHoursPerDay(calEvent);				
			}
		} catch (Exception e) {
			m_cat.error("UnavailabilityEventChangeListner.updateTOHoursPerDayForValueObjects exception",e);
		}
	}

	public void  notifyTOHoursPerDay(CalendarEventAssignment calEvent) throws BbmUpdateException{
		// The debug entry is written before sending, so it appears even when the send then fails.
		if(RequestUtil.isRMDebugEnabled())
			m_cat.debug("UnavailabilityEventChange EMPID="+calEvent.getWorkResourceIDs()+" START:"+calEvent.getStartTime()+" : ENDDATE="+calEvent.getEndTime());
		TONotifyMessage changeStateMessage = new TONotifyMessage(calEvent.getWorkResourceIDs(), calEvent.getStartTime(), calEvent.getEndTime(), 3);
		changeStateMessage.sendMessage();
	}

	public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
		return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null,null);
	}
}
