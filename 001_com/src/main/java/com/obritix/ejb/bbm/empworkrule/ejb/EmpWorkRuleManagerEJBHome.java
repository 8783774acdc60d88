/*
 * Remote home interface whose create() hands out EmpWorkRuleManager instances.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EmpWorkRuleManagerEJBHome extends EJBHome {
	public EmpWorkRuleManager create() throws RemoteException, CreateException;
}
