package com.obritix.ejb.bpx.balance.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bpx.balance.model.Interaction;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote interface of the BalanceManager session bean.
 */
public interface BalanceManager extends EJBObject
{
	/**
	 * Returns the recorded Interactions of the employee between start and end, as seen by the user.
	 */
	public Collection getInteractionsForEmployee(ID userID, ID employeeID, Date start, Date end)
		throws RemoteException;

	/**
	 * Returns the URL of the recording system's playback of the interaction; null when its URL
	 * template is not configured.
	 */
	public String getPlaybackURL(Interaction interaction) throws RemoteException;

	/**
	 * Starts recording the employee for the user.
	 */
	public void startRecording(ID employeeID, ID userID) throws RemoteException;

	/**
	 * Stops the user's recording of the employee.
	 */
	public void stopRecording(ID employeeID, ID userID) throws RemoteException;

	/**
	 * Returns the URL to monitor the employee live.
	 */
	public String getLiveMonitorURL(ID employeeID) throws RemoteException;

	/**
	 * Returns the BalanceUserRecordings the user has running.
	 */
	public Collection getBalanceUserRecording(ID userID) throws RemoteException;
}
