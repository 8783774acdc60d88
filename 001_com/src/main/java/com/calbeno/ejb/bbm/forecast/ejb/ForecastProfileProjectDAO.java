package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProjectFieldInfo;

import java.util.Collection;
import java.util.Collections;

/**
 * DAO for forecast profile projects; the create and delete helpers ignore null input instead of
 * failing.
 */
public class ForecastProfileProjectDAO extends DAOBase<ForecastProfileProject> {

    private static Category LOG = Log.initCategory(ForecastProfileProjectDAO.class.getName());
    private static FieldInfo m_fieldInfo = new ForecastProfileProjectFieldInfo();

    public ForecastProfileProjectDAO() {
	super();
    }

    protected FieldInfo getFieldInfo() {
	return (m_fieldInfo);
    }

    @Override
    protected ForecastProfileProject createValueObject() {
	return (new ForecastProfileProject());
    }

    public void createProject(ForecastProfileProject project) throws BbmCreateException {
	if (project == null) {
	    return; // pointless
	}
	createObject(project);
    }

    public void createProjects(Collection<ForecastProfileProject> projects) throws BbmCreateException {
	if (projects == null || projects.isEmpty()) {
	    return;
	}
	createObjects(projects);
    }

    public void deleteProject(ID projectID) throws BbmRemoveException {
	if (projectID == null) {
	    return; // pointless
	}
	deleteObject(projectID);
    }

    public void deleteProjects(Collection<ID> projectIDs) throws BbmRemoveException {
	// Unlike the other helpers, this passes a null collection straight through.
	deleteObjects(projectIDs);
    }

    /**
     * Gets all forecast profile projects that are related to "active" forecast profiles.
     * An active profile is one not associated with any forecast instance; that is,
     * it is the standard, default profile.
     *
     * @param spQIDs SPQueue SID values. If null, an empty collection is returned.
     * @return retrieved forecast profile projects. Never null.
     * @throws JdmoException in case of database error
     * @throws BbmFinderException in case of error
     */
    public Collection<ForecastProfileProject> getActiveForecastProfileProjects(Collection<ID> spQIDs) throws JdmoException, BbmFinderException {
	try {
	    // simple checks
	    if (spQIDs == null) {
		return (Collections.emptyList());
	    }
	    // Restricts results to projects of active profiles, meaning profiles with no forecast
	    // instance, for the given queues, which are converted from SIDs to DEIDs.
	    String strWhere = new StringBuilder(" A.FORECASTPROFILEID in (select ID from FORECASTPROFILE FP")
                .append(" where FP.SPQUEUEID in ")
                .append(m_dmo.createInClause(DAOUtil.mapIDsToDEIDs(spQIDs, new SPQueueFieldInfo()).values()))
                .append(" and FP.FORECASTINSTANCEID is null)").toString();
	    // Sorted by queue and then by start time, so each queue's projects come back together in
	    // time order.
	    return (getObjects(strWhere, "ORDER BY A.QUEUEID,A.STARTTIME ASC "));
	} catch (JdmoException e) {
	    LOG.error("Exception getting active forecast profile projects.", e);
	    throw new BbmFinderException(e);
	}
    }

    /**
     * Delete forecast profile projects for the given forecast profile id's.
     * 
     * @param forecastProfileIDs the DEIDs of the ForecastProfile's.
     * @throws BbmRemoveException in case of error deleting objects
     */
    public void deleteByForecastProfileIDs(Collection<ID> forecastProfileIDs) throws BbmRemoveException {
	try {
	    // deleteObjects receives a subquery that selects the IDs to remove; the profile IDs must
	    // already be DEIDs.
	    String where = new StringBuilder("SELECT ID FROM ").append(getFieldInfo().getTableName())
                .append(" A WHERE A.FORECASTPROFILEID IN ").append(getDMO().createInClause(forecastProfileIDs)).toString();
	    deleteObjects(where);
	} catch (JdmoException ex) {
	    throw new BbmRemoveException(ex);
	}
    }
}
