/*
 * Carries a schedule conflict across the facade by mapping the local BbmScheduleConflict's
 * conflict type, first object and second object into typed public fields, and back again. The
 * conflict type decides which fields are used: the first object goes to a field without the 2
 * suffix and the second goes to one with it. Both convert directions must therefore use the same
 * field for each type code. The array and Collection overloads apply the single-object converts
 * element by element.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFBbmScheduleConflict implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds one of 1, 2, 4, 8, 16, 32, 64 or 128 for a mapped conflict. Any other value leaves
	 * only this field set when converting out, and converts to null when converting back.
	 */
	public int m_conflictType;

	public CFShiftAssignment m_shiftAssignment;
	public CFShiftAssignment m_shiftAssignment2;
	public CFCalendarEventAssignment m_calendarEvent;
	public CFCalendarEventAssignment m_calendarEvent2;

	public CFRecurringEventTemplate m_recEventTemplate;
	public CFRecurringEventTemplate m_recEventTemplate2;

	// for check consecutive day conflict
	public Date m_orgDayStart;

	/**
	 * the list of employess names involved in the conflicts.
	 */
	public Collection m_employeeNames;

	/**
	 * from must be non-null, since there is no null check. Example: type 4 converts the first
	 * object, as a ShiftAssignment, into m_shiftAssignment and the second, as a
	 * CalendarEventAssignment, into m_calendarEvent2, leaving m_calendarEvent null. An object of
	 * the wrong type makes the cast throw ClassCastException.
	 */
	public static CFBbmScheduleConflict convert(BbmScheduleConflict from){
		CFBbmScheduleConflict to = new CFBbmScheduleConflict();
		to.m_conflictType = from.getConflictType();

		switch(from.getConflictType()){
			case 1:
				to.m_shiftAssignment = CFShiftAssignment.convert((ShiftAssignment)from.getFirstObject());
				to.m_shiftAssignment2 = CFShiftAssignment.convert((ShiftAssignment)from.getSecondObject());
				break;
			case 2:
				to.m_shiftAssignment = CFShiftAssignment.convert((ShiftAssignment)from.getFirstObject());
				break;
			case 4:
				to.m_shiftAssignment = CFShiftAssignment.convert((ShiftAssignment)from.getFirstObject());
				to.m_calendarEvent2 = CFCalendarEventAssignment.convert((CalendarEventAssignment)from.getSecondObject());
				break;
			case 16:
				to.m_calendarEvent = CFCalendarEventAssignment.convert((CalendarEventAssignment)from.getFirstObject());
				to.m_calendarEvent2 = CFCalendarEventAssignment.convert((CalendarEventAssignment)from.getSecondObject());
				break;
			case 8:
				to.m_shiftAssignment = CFShiftAssignment.convert((ShiftAssignment)from.getFirstObject());
				to.m_shiftAssignment2 = CFShiftAssignment.convert((ShiftAssignment)from.getSecondObject());
				// Only type 8 carries the organization day start.
				to.m_orgDayStart = from.getOrgDayStart();
				break;
			case 32:
				to.m_recEventTemplate = CFRecurringEventTemplate.convert((RecurringEventTemplate)from.getFirstObject());
				to.m_shiftAssignment2 = CFShiftAssignment.convert((ShiftAssignment)from.getSecondObject());
				break;
			case 64:
				to.m_recEventTemplate = CFRecurringEventTemplate.convert((RecurringEventTemplate)from.getFirstObject());
				to.m_calendarEvent2 = CFCalendarEventAssignment.convert((CalendarEventAssignment)from.getSecondObject());
				break;
			case 128:
				to.m_recEventTemplate = CFRecurringEventTemplate.convert((RecurringEventTemplate)from.getFirstObject());
				to.m_recEventTemplate2= CFRecurringEventTemplate.convert((RecurringEventTemplate)from.getSecondObject());
				break;
			default:
				break;
		}

		return to;
	}

	/**
	 * Rebuilds the local conflict with the constructor that matches the type: type 2 passes a
	 * single shift, type 8 adds m_orgDayStart as a third argument, and every other mapped type
	 * passes its two converted objects. from must be non-null, and an unknown type returns null.
	 */
	public static BbmScheduleConflict convert(CFBbmScheduleConflict from){
		switch(from.m_conflictType){
			case 1:
				return new BbmScheduleConflict(CFShiftAssignment.convert(from.m_shiftAssignment),
												CFShiftAssignment.convert(from.m_shiftAssignment2));
			case 2:
				return new BbmScheduleConflict(CFShiftAssignment.convert(from.m_shiftAssignment));
			case 4:
				return new BbmScheduleConflict(CFShiftAssignment.convert(from.m_shiftAssignment),
												CFCalendarEventAssignment.convert(from.m_calendarEvent2));
			case 16:
				return new BbmScheduleConflict(CFCalendarEventAssignment.convert(from.m_calendarEvent),
												CFCalendarEventAssignment.convert(from.m_calendarEvent2));
			case 8:
				return new BbmScheduleConflict(	CFShiftAssignment.convert(from.m_shiftAssignment),
												CFShiftAssignment.convert(from.m_shiftAssignment2),
												from.m_orgDayStart);
			case 32:
				return new BbmScheduleConflict(CFRecurringEventTemplate.convert(from.m_recEventTemplate),
						CFShiftAssignment.convert(from.m_shiftAssignment2));
			case 64:
				return new BbmScheduleConflict(CFRecurringEventTemplate.convert(from.m_recEventTemplate),
						CFCalendarEventAssignment.convert(from.m_calendarEvent2));
			case 128:
				return new BbmScheduleConflict(CFRecurringEventTemplate.convert(from.m_recEventTemplate),
						CFRecurringEventTemplate.convert(from.m_recEventTemplate2));
		}

		return null;
	}

	/**
	 * Produces an array of from.size() conflicts in iteration order. Every element must be a
	 * non-null BbmScheduleConflict, because the single-object convert dereferences it.
	 */
	public static CFBbmScheduleConflict[] convert(Collection from){
		if(null == from){
			return null;
		}

		CFBbmScheduleConflict[] to = new CFBbmScheduleConflict[from.size()];
		int ix = 0;
		for(Iterator i = from.iterator(); i.hasNext(); ix++){
			to[ix] = convert((BbmScheduleConflict)i.next());
		}
		return to;
	}

	/**
	 * Builds an ArrayList of the same length. An entry whose type is unknown becomes null in the
	 * list, and a null array entry throws NullPointerException.
	 */
	public static Collection convert(CFBbmScheduleConflict[] from){
		if(null == from){
			return null;
		}

		ArrayList to = new ArrayList(from.length);
		for(int ix=0; ix < from.length; ix++){
			to.add(convert(from[ix]));
		}
		return to;
	}
}
