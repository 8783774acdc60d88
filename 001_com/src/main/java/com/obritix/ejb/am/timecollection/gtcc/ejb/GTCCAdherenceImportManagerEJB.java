/*
 * Session bean that answers adherence-import lookups by building a new GTCCImportAssistDAO for
 * each call and releasing it with cleanUp before returning. Name lookups return one activity ID,
 * and event queries return rows of start, end and last-node dates for one work resource.
 */
package com.obritix.ejb.am.timecollection.gtcc.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Session bean implementation.
 *
 * EJB name: GTCCAdherenceImportManager
 * BeanName: GTCCAdherenceImportManagerEJB
 */

public class GTCCAdherenceImportManagerEJB extends SessionEJBBase {
	private static final String clsName = GTCCAdherenceImportManagerEJB.class.getName();
	private static Category m_cat = Log.initCategory(clsName);
	private Jdmo jdmo = null;

	public GTCCAdherenceImportManagerEJB() {
		super.init(clsName);
	}

	/**
	 * Lets a caller supply the Jdmo; both business methods then pass it to the DAO instead of
	 * using the DAO's no-argument constructor.
	 */
	public GTCCAdherenceImportManagerEJB(Jdmo jdmo) {
		this();
		this.jdmo = jdmo;
	}

	/**
	 * @param activityName name of the activity to look up
	 * @return the activity's ID, or null if none is found
	 * @throws RemoteException
	 */
	public ID getActivityID(String activityName) throws RemoteException {
		String methodName = "getActivityID";
		methodStart(methodName, activityName);

		GTCCImportAssistDAO dao = null;

		if (jdmo == null) {
			dao = new GTCCImportAssistDAO();
		} else {
			dao = new GTCCImportAssistDAO(jdmo);
		}

		ID activityID = dao.getActivityID(activityName);

		dao.cleanUp();

		methodFinish();

		return activityID;
	}

	protected Category getCategory() {
		return m_cat;
	}

	public Date[][] getActivityEventsForWorkResource(ID workResourceID,	ID activityID, Date startDate, Date endDate) throws RemoteException {
		// Any null argument returns an empty 0x0 array without creating a DAO, so callers get
		// length 0 rather than null.
		if (workResourceID == null || activityID == null || startDate == null || endDate == null) {
			return new Date[0][0];
		}

		GTCCImportAssistDAO dao = null;

		if (jdmo == null) {
			dao = new GTCCImportAssistDAO();
		} else {
			dao = new GTCCImportAssistDAO(jdmo);
		}

		Date[][] dates = dao.getActivityEventsForWorkResource(workResourceID, activityID, startDate, endDate);

		dao.cleanUp();

		methodFinish();

		return dates;
	}
}
