/*
 * Implements the BalanceManager remote interface by forwarding each call to a BalanceManager bean
 * reference. getBean obtains a new reference from EJBManagerFactory for every call and none is
 * cached, so each call repeats the JNDI lookup and create().
 */
package com.obritix.ejb.bpx.balance.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bpx.balance.model.Interaction;
import com.obritix.ejb.bpx.util.EJBManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * The quality monitoring provider of the adherence screens: serves the BalanceManager calls from
 * the BalanceManager Session Bean, which it looks up on every call.
 */
public class UltraQualityProvider implements BalanceManager
{
	/**
	 * Wraps any lookup or create failure, such as CoreEJBCreateException, in a RemoteException, so
	 * each forwarding method keeps the interface's throws clause.
	 */
	private BalanceManager getBean() throws RemoteException
	{
		try {
			return EJBManagerFactory.getInstance().getBalanceManager();
		} catch (Exception e) {
			throw new RemoteException("BalanceManager not available", e);
		}
	}

	public Collection getInteractionsForEmployee(ID userID, ID employeeID, Date start, Date end) throws RemoteException
	{
		return getBean().getInteractionsForEmployee(userID, employeeID, start, end);
	}

	public String getPlaybackURL(Interaction interaction) throws RemoteException
	{
		return getBean().getPlaybackURL(interaction);
	}

	public void startRecording(ID employeeID, ID userID) throws RemoteException
	{
		getBean().startRecording(employeeID, userID);
	}

	public void stopRecording(ID employeeID, ID userID) throws RemoteException
	{
		getBean().stopRecording(employeeID, userID);
	}

	public String getLiveMonitorURL(ID employeeID) throws RemoteException
	{
		return getBean().getLiveMonitorURL(employeeID);
	}

	public Collection getBalanceUserRecording(ID userID) throws RemoteException
	{
		return getBean().getBalanceUserRecording(userID);
	}

	/**
	 * Because each call looks up a new bean, these EJBObject answers describe that new reference,
	 * not a held one.
	 */
	public EJBHome getEJBHome() throws RemoteException
	{
		return getBean().getEJBHome();
	}

	public Object getPrimaryKey() throws RemoteException
	{
		return getBean().getPrimaryKey();
	}

	public void remove() throws RemoteException, RemoveException
	{
	}

	public Handle getHandle() throws RemoteException
	{
		return getBean().getHandle();
	}

	/**
	 * Compares references only, so the result is true only when given this same provider object,
	 * never a bean reference.
	 */
	public boolean isIdentical(javax.ejb.EJBObject obj) throws RemoteException
	{
		return obj == this;
	}
}
