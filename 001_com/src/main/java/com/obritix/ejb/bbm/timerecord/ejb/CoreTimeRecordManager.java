package com.obritix.ejb.bbm.timerecord.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the time records manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreTimeRecordManager extends EJBObject
{
}
