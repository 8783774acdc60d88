package com.obritix.ejb.core.profile.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.ResultSet;

/**
 * Session bean of the stored user profiles: the preferences of each user by key
 * (com.obritix.ejb.core.profile.UserProfileKeys).
 *
 * Table: USERPROFILE (assumed: USERID, NAME, VALUE), one row for each value a user's profile holds.
 */
public class UserProfileSyncEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only the first row read is used. If several rows match, which one comes first is up to the
	 * database, since there is no ORDER BY.
	 */
	static final String SELECT_VALUE = "SELECT VALUE FROM USERPROFILE WHERE USERID = ? AND NAME = ?";

	private static Category m_cat = Log.initCategory(UserProfileSyncEJB.class.getName());

	public UserProfileSyncEJB()
	{
		super.init(UserProfileSyncEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Returns the value the user's profile holds under the key, or null (also for a null user, who
	 * has no profile).
	 */
	public String load(ID userID, String key) throws RemoteException
	{
		// Returns before methodStart, so no Jdmo is created and there is no methodFinish to pair.
		if (userID == null)
		{
			return null;
		}
		methodStart("load", userID, key);
		Jdmo dmo = new Jdmo();
		try
		{
			JdmoQuery query = dmo.createQuery(SELECT_VALUE, JdmoQuery.TYPE_PREPARED);
			// The parameters are bound by their 1-based index rather than put into the SQL text.
			query.setParID(1, userID);
			query.setParString(2, key);
			JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try
			{
				// No row gives null, the same as a stored null. The rowset is closed before the
				// outer finally cleans up the Jdmo.
				return rs.next() ? rs.getString(1) : null;
			}
			finally
			{
				rs.close();
			}
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the profile value " + key + " of the user " + userID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}
}
