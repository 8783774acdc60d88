package com.obritix.ejb.bbm.activity.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the activities manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreActivityManager extends EJBObject
{
}
