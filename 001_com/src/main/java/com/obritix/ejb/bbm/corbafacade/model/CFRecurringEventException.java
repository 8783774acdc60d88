/*
 * Converts RecurringEventException objects to and from a package-private serializable holder of
 * four values, which CFRecurringEventTemplate uses for its exceptions list.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;

import java.io.Serializable;
import java.util.Date;

class CFRecurringEventException implements Serializable {
	private static final long serialVersionUID = 1L;
	public ID id;
	/**
	 * Holds the model's parent ID: convertFrom reads getParentID into it and convertTo writes it
	 * back with setParentID, so the parent link survives a round trip.
	 */
	public ID recurringEventTemplateId;
	public ID workResourceId;
	public Date exceptionDate;

	public static CFRecurringEventException convertFrom(RecurringEventException from) {
		CFRecurringEventException to = new CFRecurringEventException();
		to.id = from.getID();
		to.recurringEventTemplateId = from.getParentID();
		to.workResourceId = from.getWorkResourceID();
		to.exceptionDate = from.getExceptionDate();
		return to;
	}

	public static RecurringEventException convertTo(CFRecurringEventException from) {
		RecurringEventException to = new RecurringEventException();
		to.setID(from.id);
		to.setParentID(from.recurringEventTemplateId);
		to.setWorkResourceID(from.workResourceId);
		to.setExceptionDate(from.exceptionDate);
		return to;
	}

}
