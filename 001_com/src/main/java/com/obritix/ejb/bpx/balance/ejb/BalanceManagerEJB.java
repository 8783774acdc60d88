package com.obritix.ejb.bpx.balance.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.Priority;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.l10n.BbmEjbLogBundleKey;
import com.obritix.ejb.bpx.balance.model.Interaction;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

/**
 * Session bean of the quality monitoring (recording) integration of the adherence screens: the
 * recorded interactions of the employees, the recordings the users run and the URLs of the
 * recording system's playback and live monitoring pages, kept by BalanceDAO.
 */
public class BalanceManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One category for all instances of the bean, handed out by getCategory.
	 */
	private static Category m_cat = Log.initCategory(BalanceManagerEJB.class.getName());

	public BalanceManagerEJB()
	{
		// SessionEJBBase is given the class name once, when the instance is created.
		super.init(BalanceManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Returns the recorded Interactions of the employee between start and end, as seen by the user.
	 */
	public Collection getInteractionsForEmployee(ID userID, ID employeeID, Date start, Date end) throws RemoteException
	{
		methodStart("getInteractionsForEmployee", userID, employeeID, start, end);
		// Each call opens its own Jdmo. The finally block always releases it, on success and on
		// failure alike.
		Jdmo dmo = new Jdmo();
		try
		{
			return new BalanceDAO(dmo).getInteractionsForEmployee(employeeID, start, end);
		}
		catch (JdmoException e)
		{
			// The read methods pass false to handleException; startRecording and stopRecording use
			// the one-argument form.
			handleException(e, false);
			// The JdmoException stays the cause of the RemoteException, so the client still sees
			// the database failure.
			throw new RemoteException("Reading the interactions of the employee " + employeeID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @return the URL of the playback of the interaction; null when its template is not configured
	 */
	public String getPlaybackURL(Interaction interaction) throws RemoteException
	{
		methodStart("getPlaybackURL", interaction);
		Jdmo dmo = new Jdmo();
		try
		{
			// A null URL from BalanceDAO is logged and then returned as null, not turned into an
			// exception.
			return configuredURL(new BalanceDAO(dmo).getPlaybackURL(interaction));
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the playback URL failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Starts recording the employee for the user.
	 */
	public void startRecording(ID employeeID, ID userID) throws RemoteException
	{
		methodStart("startRecording", employeeID, userID);
		Jdmo dmo = new Jdmo();
		try
		{
			new BalanceDAO(dmo).startRecording(employeeID, userID);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new RemoteException("Starting the recording of the employee " + employeeID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void stopRecording(ID employeeID, ID userID) throws RemoteException
	{
		methodStart("stopRecording", employeeID, userID);
		Jdmo dmo = new Jdmo();
		try
		{
			new BalanceDAO(dmo).stopRecording(employeeID, userID);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new RemoteException("Stopping the recording of the employee " + employeeID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the URL to monitor the employee live; null when its template is not configured.
	 */
	public String getLiveMonitorURL(ID employeeID) throws RemoteException
	{
		methodStart("getLiveMonitorURL", employeeID);
		Jdmo dmo = new Jdmo();
		try
		{
			return configuredURL(new BalanceDAO(dmo).getLiveMonitorURL(employeeID));
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the live monitor URL failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the BalanceUserRecordings the user has running.
	 */
	public Collection getBalanceUserRecording(ID userID) throws RemoteException
	{
		methodStart("getBalanceUserRecording", userID);
		Jdmo dmo = new Jdmo();
		try
		{
			return new BalanceDAO(dmo).getBalanceUserRecording(userID);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the recordings of the user " + userID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * The URL; a missing one (its template not configured) is logged.
	 */
	private String configuredURL(String strURL)
	{
		if (strURL == null)
		{
			// Logged at WARN on every call that finds no URL, so repeated calls repeat the
			// warning.
			m_cat.l7dlog(Priority.WARN, BbmEjbLogBundleKey.QUALITY_URL_TEMPLATE_NOT_CONFIGURATED, null);
		}
		return strURL;
	}
}
