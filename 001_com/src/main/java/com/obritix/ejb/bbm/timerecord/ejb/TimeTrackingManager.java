/*
 * Declares two remote time-tracking calls: one reads the events of a collection of work resources
 * between two dates into a HashMap, and the other creates a collection of events.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import javax.ejb.EJBObject;

/**
 * Remote interface of the TimeTrackingManager session bean (TimeTrackingManagerEJB).
 */
public interface TimeTrackingManager extends EJBObject
{
	public HashMap getEventsForWorkResource(Collection workResourceID, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

	public void createEvents(Collection events) throws BbmCreateException, RemoteException;
}

