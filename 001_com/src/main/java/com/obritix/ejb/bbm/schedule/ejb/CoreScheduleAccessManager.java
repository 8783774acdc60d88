package com.obritix.ejb.bbm.schedule.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the schedules manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreScheduleAccessManager extends EJBObject
{
}
