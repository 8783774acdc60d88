package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.OneToManyRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstanceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileFieldInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ForecastProfileDAO extends RichObjectDAO<ForecastProfile> {

    public final static String NULL_CHECK = " IS NULL ";  // padded w space for sql
    public final static String AND = " AND ";  // padded w space for sql
    private static ForecastProfileFieldInfo m_fieldInfo = new ForecastProfileFieldInfo();

    public ForecastProfileDAO() {
    }

    public ForecastProfileDAO(Jdmo dmo) {
        super(dmo);
    }

    protected FieldInfo getFieldInfo() {
        return (m_fieldInfo);
    }

    protected void buildDBRelationships() {
        /* one-to-many: forecastprofile.id = profilecomponent.forecastprofileid */
        ProfileComponentDAO profileComponentDAO = new ProfileComponentDAO(m_dmo);
        addRelationship(new OneToManyRelationship(this,
                profileComponentDAO,
                this.getFieldInfo().getFieldIndexByName("ID"),
                profileComponentDAO.getFieldInfo().getFieldIndexByName("FORECASTPROFILEID"),
                ForecastProfileFieldInfo.PROFILECOMPONENT_RELATIONSHIP_KEY));
    }

    /**
     * Extends the inherited foreign-key mapping rather than replacing it; fields 8 and 9 are the
     * columns used below as SPQueue and forecast instance.
     */
    @Override
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        // Add some additional foreign key info to the super class
        Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>(super.getForeignKeyFieldInfo());
        retVal.put(8, new SPQueueFieldInfo()); // Add SPQueue to the mapping
        retVal.put(9, new ForecastInstanceFieldInfo()); // Add ForecastInstance to the mapping
        return retVal;
    }

    @Override
    protected ForecastProfile createValueObject() {
        return (new ForecastProfile());
    }

    /**
     * Gets the profiles matching the given criteria.
     * The role is only part of the search if no SPQ is supplied.
     *
     * @param spQueueID sample point queue. May be null.
     * @param role id role string. May be null. Only used if spQueueID is null.
     * @param forecastInstanceID id of forecast instance. May be null if getting active profiles.
     * @param startDate the start date. Only used if spQueueID or forecastInstanceID is not null.
     * @return the forecasts that satisfy the search criteria
     * @throws BbmFinderException in case of problem retrieving forecasts
     */
    public Collection<ForecastProfile> getObjectsWithRole(ID spQueueID,
            String role, ID forecastInstanceID, Date startDate) throws BbmFinderException {
        // The WHERE clause starts with a leading space because the clause fragments are joined
        // without separators.
        StringBuilder sql = new StringBuilder(" ");
        // spqueue
        sql.append(m_fieldInfo.getFieldName(8));
        // A null SPQueue selects profiles that have no queue, and it also switches on the role
        // filter below.
        if (spQueueID == null) {
            sql.append(NULL_CHECK);
        } else {
            sql.append(" = ").append(JdmoUtil.asSqlLiteral(convertSIDToDEID(spQueueID, new SPQueueFieldInfo())));
        }
        // role
        if (spQueueID == null) { // role is only checked if no queue is given
            sql.append(" AND ");
            sql.append("(");
            sql.append(m_fieldInfo.getFieldName(1));
            if (role == null) {
                sql.append(ForecastProfileDAO.NULL_CHECK);
            } else {
                sql.append(" = ").append(JdmoUtil.asSqlLiteral(role));
                // An empty role also matches rows whose role is NULL, since a stored empty string
                // may come back as NULL.
                if (StringUtil.isEmpty(role)) {
                    sql.append(" OR ").append(m_fieldInfo.getFieldName(1)).append(NULL_CHECK);
                }
            }
            sql.append(")");
        }
        // forecast instance
        sql.append(AND);
        sql.append(m_fieldInfo.getFieldName(9));
        if (forecastInstanceID == null) {
            sql.append(ForecastProfileDAO.NULL_CHECK);
        } else {
            sql.append(" = ").append(JdmoUtil.asSqlLiteral(convertSIDToDEID(forecastInstanceID, new ForecastInstanceFieldInfo())));
        }
        // start date of profile
        if (spQueueID != null || forecastInstanceID != null) {
            sql.append(AND);
            sql.append(m_fieldInfo.getFieldName(11));
            if (startDate == null) {
                sql.append(ForecastProfileDAO.NULL_CHECK);
            } else {
                sql.append(" = ").append(JdmoUtil.asSqlLiteral(startDate));
            }
        }
        return (getObjects(sql.toString()));
    }

    /**
     * Get all profiles of a given forecast instance.
     * @param forecastInstanceID id of instance.
     * @return collection of the requested profiles
     * @throws BbmFinderException in case of problem retrieving forecasts
     */
    public Collection<ForecastProfile> getObjectsByForecastInstanceID(ID forecastInstanceID) throws BbmFinderException {
	// Unlike the other finders, this one has no null check, so a null ID is passed straight into
	// the ID mapping.
	ID forecastInstanceDEID = DAOUtil.mapIDToDEID(forecastInstanceID, new ForecastInstanceFieldInfo());

        return (getObjects(new StringBuilder(m_fieldInfo.getFieldName(9))
		.append(" = ").append(JdmoUtil.asSqlLiteral(forecastInstanceDEID))
		.toString()));
    }

    /**
     * Get all profiles of a given forecast instance and SPQueue. Null will get active profiles.
     * @param forecastInstanceID id of instance. May be null.
     * @param spQueueIDs ids of sample point queues.
     * @return collection of the requested profiles
     * @throws BbmFinderException in case of problem retrieving forecasts
     */
    public Collection<ForecastProfile> getObjectsByForecastInstanceAndSPQueueID(ID forecastInstanceID,
            Collection<? extends ID> spQueueIDs) throws BbmFinderException {
        StringBuilder sql = new StringBuilder(" ");
        sql.append(m_fieldInfo.getFieldName(9));
        if (forecastInstanceID == null) {
            sql.append(NULL_CHECK);
        } else {
            sql.append(" = ").append(JdmoUtil.asSqlLiteral(convertSIDToDEID(forecastInstanceID, new ForecastInstanceFieldInfo())));
        }
        // A null or empty queue collection leaves the queue out of the filter, so every profile of
        // the instance (or every active profile) is returned.
        if (spQueueIDs != null && !spQueueIDs.isEmpty()) {
            sql.append(AND).append(m_fieldInfo.getFieldName(8)).append(" IN ");
            try {
                sql.append(getDMO().createInClause(convertSIDsToDEIDs(spQueueIDs, new SPQueueFieldInfo())));
            } catch (JdmoException e) {
                throw new BbmFinderException(e);
            }
        }
        return (getObjects(sql.toString()));
    }

    /**
     * Delete all profiles of a given forecast instance and SPQueues.
     * @param forecastInstanceID the id of the instance.
     * @param spQueueIDs the ids of the queues.
     * @throws BbmRemoveException in case of problem deleting forecasts.
     */
    public void deleteObjectsByInstanceAndSPQueues(ID forecastInstanceID, Collection<? extends ID> spQueueIDs) throws BbmRemoveException {
        // Loads every profile of the instance and keeps only those whose queue is in spQueueIDs,
        // so spQueueIDs must not be null. The IDs are collected in a set, so each profile is
        // deleted once.
        try {
            Collection<ID> idCol = new HashSet<ID>();
            for (ForecastProfile fp : getObjectsByForecastInstanceID(forecastInstanceID)) {
                if (spQueueIDs.contains(fp.getSPQueueID())) {
                    idCol.add(fp.getID());
                }
            }
            deleteObjects(idCol);
        } catch (BbmFinderException e) {
            throw new BbmRemoveException(e);
        }
    }

    /**
     * Gets all "active" forecast profiles. An profile is active
     * if it is not associated with any ForecastInstance; that is,
     * if it is the standard, default, active profile.
     * 
     * @param spQueueIDs search profiles for these sample point queues. Cannot
     * be null or contain null.
     * @return associated ForecastProfile's. Never null.
     * @throws BbmFinderException in case of database error
     */
    public Collection<ForecastProfile> getActive(Collection<ID> spQueueIDs) throws BbmFinderException {
        try {
            // Active means FORECASTINSTANCEID is NULL; the queue SIDs are mapped to DEIDs before
            // they go into the IN clause.
            String sql = " FORECASTINSTANCEID IS NULL AND SPQUEUEID in "
                    + getDMO().createInClause(convertSIDsToDEIDs(spQueueIDs, new SPQueueFieldInfo()));
            return (getObjects(sql));
        } catch (Exception ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Gets the ForecastProfile instances for the given SPQueue.
     * 
     * @param spQueueID the id of the sample point queue.
     * @return matching ForecastProfile's. Never null.
     * @throws BbmFinderException in case of error retrieving SPQueue's. Also if
     * there is no such SPQueue.
     */
    public Collection<ForecastProfile> getObjectsBySPQueueID(ID spQueueID) throws BbmFinderException {
	// Get SPQueue's, use DEIDs
	Collection<ID> deIDs = convertSIDsToDEIDs(Collections.singleton(spQueueID), new SPQueueFieldInfo());
	// An empty mapping result means the SID has no matching SPQueue, and that is reported as an
	// error rather than as an empty result.
	if (deIDs.isEmpty()) {
	    throw new BbmFinderException(); // no such SPQueue exists
	}
        return (getObjects(new StringBuilder(m_fieldInfo.getFieldName(8))
            .append(" = ").append(JdmoUtil.asSqlLiteral(deIDs.iterator().next())) // use DEID
            .toString()));
    }

    /**
     * Converts SIDs to deids for the given collection using the given field info.
     *
     * @param sIDs id's to convert. Cannot be null.
     * @param fieldInfo field info containing SID mapping info
     * @return converted id's, never null
     * @throws BbmFinderException in case of problem looking up id's
     */
    Collection<ID> convertSIDsToDEIDs(Collection<? extends ID> sIDs, FieldInfo fieldInfo) throws BbmFinderException {
	// Only the mapped values are returned; SIDs with no mapping drop out, so the result can be
	// smaller than the input.
	return DAOUtil.mapIDsToDEIDs(sIDs, fieldInfo).values();
    }

    /**
     * Converts SID to DEID using the given field info.
     * 
     * @param sID id to convert. Cannot be null.
     * @param fieldInfo field info containing SID mapping info
     * @return converted id
     * @throws BbmFinderException in case of problem looking up id's
     */
    ID convertSIDToDEID(ID sID, FieldInfo fieldInfo) throws BbmFinderException {
	return DAOUtil.mapIDToDEID(sID, fieldInfo);
    }

    /**
     * Delete ForecastProfile instances for the given SPQueue.
     * 
     * @param spQueueId sample point queue. SID value.
     * @throws BbmRemoveException in case of database error
     */
    public void deleteObjectsBySpQueueID(ID spQueueId) throws BbmRemoveException {
	// A null queue makes this a no-op rather than an error.
	if (spQueueId == null) {
	    return;
	}
	try {
	    // The SID is a bound parameter, and the subquery joins through SPQUEUE, so the caller can
	    // pass the queue SID without converting it to a DEID first.
	    String strSQL = "delete from FORECASTPROFILE where SID in (select FORECASTPROFILE.SID from FORECASTPROFILE,SPQUEUE where FORECASTPROFILE.SPQUEUEID=SPQUEUE.ID and SPQUEUE.SID=?)";
	    Object[] param = new Object[1];
	    param[0]=spQueueId;
	    getDMO().executePCommand(strSQL, param); // execute pdml command
	} catch (JdmoException e) {
	    throw new BbmRemoveException(e);
	}
    }
}
