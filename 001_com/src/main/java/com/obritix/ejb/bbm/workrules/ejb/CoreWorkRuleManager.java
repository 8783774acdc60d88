package com.obritix.ejb.bbm.workrules.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the work rules manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreWorkRuleManager extends EJBObject
{
}
