/*
 * Home interface whose create method returns a remote AutoProcessingRuleManager session bean
 * reference.
 */
package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AutoProcessingRuleManagerEJBHome extends EJBHome
{
     AutoProcessingRuleManager create()
    throws RemoteException, CreateException;

}
