package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolAssignmentByActivity;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolFieldInfo;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.orm.JdmoOrm;
import com.obritix.ejb.rm.util.orm.WriteOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TOPoolDAO extends DAOBase<TOPool> {
	private static FieldInfo fieldInfo = new TOPoolFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}

	/**
	    Class constructor.
	**/
	public TOPoolDAO() {
	}

	public TOPoolDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
	protected TOPool createValueObject() {
		return new TOPool();
	}

	/**
	    Returns the name of the timeoff pool with the specified id.
	    @param  idTOPool the id of the timeoff pool
	    @return the name of the timeoff pool with the specified id
	**/
	public String getTOPoolName(ID idTOPool) throws BbmFinderException {
		// A missing pool raises BbmObjectNotFoundException. Query failures are wrapped in
		// BbmFinderException.
		String strSQL = "SELECT NAME from TOPOOL where ID = " + JdmoUtil.asSqlLiteral(idTOPool);
		try {
			JdmoRowset rs = m_dmo.createRowset(strSQL);
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		throw new BbmObjectNotFoundException();
	}

	/**
	    Returns collection of <code>TOPool</code> objects associated
	    with the specified ids.
	    @param ids the collection of ids
	    @return collection of <code>TOPool</code> objects associated
	    with the specified ids
	**/
	public Collection<TOPool> getTOPoolsByIDs(Collection<ID> ids) throws BbmFinderException {
		StringBuilder strWhere = new StringBuilder("A.ID IN ");
		try {
			strWhere.append(m_dmo.createInClause(ids));
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		// The ID collection is turned into an IN clause, and errors building it are wrapped in
		// BbmFinderException.
		return getObjects(strWhere.toString());
	}

	/**
	    Returns a HashMap with the IDs of the TOPool's
	    with names specified in the setTOPoolNames.
	    @param  setTOPoolNames set with the names of the TOPool's
	            to look for their IDs
	    @return a HashMap with the IDs of the TOPool's
	**/
	public HashMap getTOPoolIDsByNames(HashSet setTOPoolNames) throws BbmFinderException {
		return DAOUtil.getObjectIDsByNames(setTOPoolNames, "NAME", "TOPOOL", m_dmo);
	}

	public Collection<TOPool> getTOPoolsForOrg(ID orgID, boolean inclParentOrgs) throws Exception {
		List<ID> orgIDs = new ArrayList<ID>();
		// When parent organizations are included, pools defined on any ancestor of the
		// organization are returned as well.
		if (inclParentOrgs) {
			orgIDs.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs(Collections.singletonList(orgID)));
		}
		// The organization itself is always added, once, so the IN clause is never empty.
		if (orgIDs != null && !orgIDs.contains(orgID))
			orgIDs.add(orgID);

		StringBuilder strWhere = new StringBuilder("A.ORGANIZATIONID IN ").append(m_dmo.createInClause(orgIDs));

		return getObjects(strWhere.toString());
	}

	/**
	 * Returns the pool's organization together with all of its child organizations.
	 */
	public Collection<ID> getOrgIDsUnderTOPool(ID pTOPoolID) throws Exception {
		TOPool toPool = getObjectByID(pTOPoolID);
		Set<ID> orgIDs = new HashSet<ID>();
		orgIDs.add(toPool.getOrganizationId());
		orgIDs.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(orgIDs));
		return orgIDs;
	}

	public Collection<TOPool> getTOPoolsForOrgIDs(Collection<ID> orgIDs) throws Exception {
		Set<ID> orgIDSet = new HashSet<ID>();
		orgIDSet.addAll(orgIDs);
		// Parent organizations are merged in as well, so pools inherited from ancestors are
		// included.
		orgIDSet.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs(orgIDSet));
		StringBuilder strWhere = new StringBuilder("A.ORGANIZATIONID IN ").append(m_dmo.createInClause(orgIDSet));
		return getObjects(strWhere.toString());
	}

	public Collection<ID> getTOPoolIDsWithWaitListScanEnabled() throws Exception {
		String strSql = "Select ID from TOPOOL where ISWAITLIST=1 and ISWAITLISTSCAN=1";
		List<ID> arrItems = new ArrayList<ID>();

		try {
			JdmoRowset rs = m_dmo.createRowset(strSql);
			long lCount = m_lRecords;
			// Reads at most m_lRecords rows. Because the counter is tested for zero after it is
			// decremented, a negative value places no limit.
			while (rs.next() && 0 != lCount--) {
				arrItems.add(rs.getID(1));
			}
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		return arrItems;
	}

	public Collection<TOPool> getAllTOPools() throws Exception {
		// An empty condition returns every pool.
		return getObjects("");

	}

	/**
	 * Get {@link TOPoolAssignmentByActivity} objects for presentation, keyed by activity ID.
	 * 
	 * @param employeeIds Employees to look up
	 * @param asOfDate Starting date for displayed filter
	 * @param activityIDs Activities to look up
	 * @return
	 */
	public Map<ID, TOPoolAssignmentByActivity> getTOPoolAssignmentForDisplay(Collection<ID> employeeIds, Date asOfDate, List<ID> activityIDs) {
		List<TOPoolAssignmentByActivity> list = JdmoOrm.toObjectsFromStoredProcedure(TOPoolAssignmentByActivity.class, m_dmo, "RM_GetTOPoolByActivity", employeeIds,
				activityIDs, asOfDate);
		Map<ID, TOPoolAssignmentByActivity> result = new HashMap<ID, TOPoolAssignmentByActivity>();
		for (TOPoolAssignmentByActivity activity : list) {
			// When there are several rows for the same activity, the last one read replaces the
			// earlier ones.
			result.put(activity.getActivityID(), activity);
		}
		return result;
	}

	public void updateTOPoolAssignmentsByActivity(Collection<ID> employeeIDs, Date asOfDate, List<TOPoolAssignmentsByActivityUpdateParameters> updateParameters) {
		WriteOptions options = new WriteOptions("#ActivityList");
		// The temporary table must be filled before the stored procedure runs, since the procedure
		// reads the update rows from it.
		JdmoOrm.insertToTempTable(m_dmo, TOPoolAssignmentsByActivityUpdateParameters.class, updateParameters, options);
		JdmoPreparedStatement.executeStoredProcedure(m_dmo, "RM_UpdateTOPoolByActivity", employeeIDs, asOfDate);
	}
}
