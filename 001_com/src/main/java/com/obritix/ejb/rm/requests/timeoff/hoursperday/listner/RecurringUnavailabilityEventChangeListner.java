/*
 * Sends code 3 time-off notification messages when recurring event templates of event type 1024
 * are created, updated or deleted, and skips templates of other types. Create and update notify
 * through notifyTOHoursPerDay over the template's earliest possible start to latest possible end,
 * for all its work resources. Delete instead notifies from a null start up to
 * RequestUtil.MAX_DATE. Null input to any of the three hooks, and an empty array on delete, raise
 * IllegalArgumentException.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.TimeZone;

/**
 * Listens to creation and updates to recurring events.  Any date range impacted recurring event updates notifies <tt>TOHoursPerDay</tt>.
 *
 */
public class RecurringUnavailabilityEventChangeListner implements DAOChangeHook {
	private static Category m_cat = Log.initCategory(RecurringUnavailabilityEventChangeListner.class.getName() );
	TimeZone tz = TimeZone.getTimeZone("GMT");	

    public RecurringUnavailabilityEventChangeListner() {
		super();
	}

    public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (m_cat.isDebugEnabled())
            m_cat.debug("Recurring Unavailability Event Hook OnCreateObject valueObjects = " + valueObjects);

        if (valueObjects != null)
            updateTOHoursPerDayForValueObjects(valueObjects);
        else
            throw new IllegalArgumentException();
    }

    public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (m_cat.isDebugEnabled())
            m_cat.debug("Recurring Unavailability Event Hook OnDeleteObject valueObjects = " + valueObjects);

        if (valueObjects == null || valueObjects.length == 0) 
            throw new IllegalArgumentException();
        
        // Each template gets its own try, so a failed send is logged and the next template is
        // still processed.
        for (int i = 0; i < valueObjects.length; i++) { 
            CalendarEventTemplate template = (CalendarEventTemplate)valueObjects[i];
            if (template.getEventType() == 1024) {
            	try {
        			// The range runs from a null start to RequestUtil.MAX_DATE instead of the
        			// deleted template's own earliest start and latest end.
        			TONotifyMessage changeStateMessage = new TONotifyMessage(template.getWorkResourceIDs(), null, RequestUtil.MAX_DATE, 3);
        			changeStateMessage.sendMessage();
        			if(RequestUtil.isRMDebugEnabled())
        				m_cat.debug("RecurringEventTemplate LISTNER  DELETE EVENT EMPID="+template.getWorkResourceIDs());
        		} catch (Exception e) {
        			m_cat.error("RecurringUnavailabilityEventChangeListner.OnDeleteObject exception",e);
        		}    			
        	}
        }
    }

    public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
        if (oldAndNewObjects != null && oldAndNewObjects.getCurrentValues() != null) {
            if (m_cat.isDebugEnabled())
                m_cat.debug("Recurring Unavailability Event Hook OnUpdateObject sending update notification " + oldAndNewObjects.getCurrentValues());

            ValueObjectBase[] newValueObjects;
            ValueObjectBase[] oldValueObjects;

            newValueObjects = oldAndNewObjects.getCurrentValues();
            oldValueObjects = oldAndNewObjects.getOldValues();
        	
        	// Old and new templates are paired by index, so the old array must have at least as
        	// many entries as the new one.
        	for (int i=0;i<newValueObjects.length;i++) {
        		RecurringEventTemplateBase newTemplate = (RecurringEventTemplateBase)newValueObjects[i];
        		RecurringEventTemplateBase oldTemplate = (RecurringEventTemplateBase)oldValueObjects[i];
        		// Only BbmUpdateException is caught per pair; any other exception leaves the
        		// method.
        		try {
        			// Only the new template's event type is checked, and the old template is
        			// notified on the strength of that check.
        			if (newTemplate.getEventType() == 1024) {
        				// The new range is always notified. The old range is added only when the
        				// earliest start or latest end changed, so an update that leaves both
        				// unchanged sends a single message.
        				notifyTOHoursPerDay(newTemplate); 
        				if (!newTemplate.getEarliestPossibleStartTime().equals(oldTemplate.getEarliestPossibleStartTime()) || !newTemplate.getLatestPossibleEndTime().equals(oldTemplate.getLatestPossibleEndTime()))
        					notifyTOHoursPerDay(oldTemplate);                    	
        			}        		
        		} catch (BbmUpdateException e) {
        			m_cat.error("RecurringUnavailabilityEventChangeListner.OnUpdateObject exception",e);
        		} 
        	}
        } else
            throw new IllegalArgumentException();   
    }

	public void updateTOHoursPerDayForValueObjects(final ValueObjectBase[] valueObjects) {
		// One try surrounds the loop, so the first failure skips the remaining templates and is
		// only logged.
		try {
			for (int i=0;i<valueObjects.length;i++) {
				RecurringEventTemplateBase template = (RecurringEventTemplateBase)valueObjects[i];
				if (template.getEventType() == 1024) {
					notifyTOHoursPerDay(template);				
				}
			}
		} catch (Exception e) {
			m_cat.error("RecurringUnavailabilityEventChangeListner.updateTOHoursPerDayForValueObjects exception",e);
		}		
	}
	
	public void  notifyTOHoursPerDay(RecurringEventTemplateBase template) throws BbmUpdateException{		
		// All of the template's work resource IDs go into one message rather than one message per
		// resource.
		TONotifyMessage changeStateMessage = new TONotifyMessage(template.getWorkResourceIDs() , template.getEarliestPossibleStartTime(), template.getLatestPossibleEndTime(), 3);
		changeStateMessage.sendMessage();
		if(RequestUtil.isRMDebugEnabled())
			m_cat.debug("RecurringEventTemplate LISTNER EMPID="+template.getWorkResourceIDs()+ template.getEarliestPossibleStartTime() +" : ENDDATE="+template.getLatestPossibleEndTime());
	}
	
	public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
		return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null,null);
	}
}
