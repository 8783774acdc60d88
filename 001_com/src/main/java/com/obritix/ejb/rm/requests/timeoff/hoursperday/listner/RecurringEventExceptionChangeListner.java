/*
 * Notifies time-off processing when an exception date is created for a recurring event. It sends a
 * code 3 message for the exception's single work resource over the 24 hours starting at the
 * exception date. Deletes and updates of such exceptions are ignored. Creation goes through
 * updateTOHoursPerDayForValueObjects, which calls notifyTOHoursPerDay once per element.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RecurringEventExceptionChangeListner implements DAOChangeHook {
	private static Category m_cat = Log.initCategory(RecurringEventExceptionChangeListner.class.getName() );
	TimeZone tz = TimeZone.getTimeZone("GMT");	
	
	public RecurringEventExceptionChangeListner() {
		super();
	}
	
	public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
		if (m_cat.isDebugEnabled())
			m_cat.debug("Recurring Event Exception Hook OnCreateObject valueObjects = " + valueObjects);

		// Null is rejected, while an empty array passes through and sends nothing.
		if (valueObjects != null) 
			updateTOHoursPerDayForValueObjects(valueObjects);			
		else
			throw new IllegalArgumentException();		
	}
	
	public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
		//DO NOTHING 
	}
	
	public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
		//DO NOTHING
	}

	public void updateTOHoursPerDayForValueObjects(final ValueObjectBase[] valueObjects) {
		// A failure on any element ends the loop and is only logged, so later exceptions in the
		// same array are not notified.
		try {
			for (int i=0;i<valueObjects.length;i++) {
				RecurringEventException exception = (RecurringEventException)valueObjects[i];
				notifyTOHoursPerDay(exception);
			}
		} catch (Exception e) {
			m_cat.error("RecurringEventExceptionChangeListner.updateTOHoursPerDayForValueObjects exception",e);
		}		
	}
	
	public void  notifyTOHoursPerDay(RecurringEventException exception) throws BbmUpdateException{		
		// The end is computed in a GMT calendar. For example, an exception date at 00:00 GMT gives
		// an end of 00:00 GMT the next day, because 24 is added to the HOUR field.
		Calendar rangeEndCal = Calendar.getInstance(tz);
		rangeEndCal.setTime(exception.getExceptionDate());
		rangeEndCal.add(Calendar.HOUR, 24);
		// The message constructor takes a list, so the single work resource ID is wrapped in one.
		List<ID> empIds = new ArrayList<ID>();
		empIds.add(exception.getWorkResourceID());
		TONotifyMessage changeStateMessage = new TONotifyMessage(empIds, exception.getExceptionDate(), rangeEndCal.getTime(), 3);
		changeStateMessage.sendMessage();
		if(RequestUtil.isRMDebugEnabled())
			m_cat.debug("RecurringEventException LISTNER EMPID="+exception.getWorkResourceID()+"; exception date="+exception.getExceptionDate());
	}

	public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
		return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null,null);
	}
}
