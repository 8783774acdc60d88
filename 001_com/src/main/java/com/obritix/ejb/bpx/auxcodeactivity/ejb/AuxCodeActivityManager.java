package com.obritix.ejb.bpx.auxcodeactivity.ejb;

import com.obritix.common.datatypes.ID;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the AuxCodeActivityManager session bean.
 */
public interface AuxCodeActivityManager extends EJBObject
{
	/**
	 * Removes every aux code link of the activity; failure comes as RemoteException.
	 */
	public void deleteAuxCodeActivitiesByActivity(ID activityID) throws RemoteException;
}
