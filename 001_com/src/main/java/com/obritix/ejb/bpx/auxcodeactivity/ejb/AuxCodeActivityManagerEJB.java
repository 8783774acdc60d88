package com.obritix.ejb.bpx.auxcodeactivity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;

/**
 * Session bean of the links between the aux codes of the switch and the activities they stand for.
 *
 * Table: AUXCODEACTIVITY (assumed: ID, AUXCODEID, ACTIVITYID), one row for each aux code that an
 * activity is reported under.
 */
public class AuxCodeActivityManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	static final String TABLE = "AUXCODEACTIVITY";

	private static Category m_cat = Log.initCategory(AuxCodeActivityManagerEJB.class.getName());

	public AuxCodeActivityManagerEJB()
	{
		super.init(AuxCodeActivityManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Deletes every aux code link of the activity (called when the activity is marked deleted).
	 */
	public void deleteAuxCodeActivitiesByActivity(ID activityID) throws RemoteException
	{
		methodStart("deleteAuxCodeActivitiesByActivity", activityID);
		Jdmo dmo = new Jdmo();
		try
		{
			// Deleting no rows is not an error: an activity without links gives a count of 0.
			int iRows = dmo.executePCommand("DELETE FROM " + TABLE + " WHERE ACTIVITYID = ?", new Object[] { activityID });
			if (m_cat.isDebugEnabled())
			{
				m_cat.debug(iRows + " aux code links of the activity " + activityID + " deleted");
			}
		}
		catch (JdmoException e)
		{
			// After handleException the error is wrapped, so callers see a RemoteException with
			// the JdmoException as its cause.
			handleException(e);
			throw new RemoteException("Deleting the aux code links of the activity " + activityID + " failed", e);
		}
		finally
		{
			// Runs on success and failure alike, releasing the Jdmo and closing the method trace.
			dmo.cleanUp();
			methodFinish();
		}
	}
}
