/*
 * Finds, loads, prunes and deletes shift swap postings, each linked to one shift swap item, by
 * building SQL that joins postings to their items and to organization, schedule plan and campaign
 * tables. Most finders come in pairs: an ID method first purges expired postings through
 * deleteSSPostingsExpired and runs a formatted query for posting IDs, then a loading method
 * fetches full objects through findSSPostingsByIDs only when IDs came back. Loading temporarily
 * switches the DAO's detail level and restores it in a finally block. appendFromWhereStatement
 * adds a join so that queries built through it keep only postings whose item has not expired.
 * Deletion calls a stored procedure and then removes the linked swap items through a child
 * ShiftSwapItemDAO.
 */
package com.obritix.ejb.rm.requests.swap.posting.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPostingFieldInfo;
import com.obritix.ejb.rm.requests.swap.shiftitem.ejb.ShiftSwapItemDAO;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.DAOUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShiftSwapPostingDAO extends RmDAONode {
	/**
	 * Carries the alias A so it matches the posting alias that appendFromWhereStatement joins
	 * against. It is not final, so the where-clause template near the bottom relies on this field
	 * being initialized earlier in textual order.
	 */
	private static String COLNAME_SHIFTSWAPITEMID = "A."
			+ ShiftSwapPostingFieldInfo.COLNAME_SHIFTSWAPITEMID;
	private final static Category m_cat = Log
			.initCategory(ShiftSwapPostingDAO.class.getName());

	/**
	 * One FieldInfo instance is shared by every DAO instance and handed to the base class through
	 * getFieldInfo.
	 */
	private final static FieldInfo m_fieldInfo = new ShiftSwapPostingFieldInfo();
	private static String m_postingsForMyOrgTmpl;
	private static String m_postingsForMyCampaignTmpl;

	private static String m_postingsAllForEmpTmpl;
	private static String m_postingsForEmpFromSwappableEmpsTmpl;
	static {
		// MessageFormat turns each doubled quote into one literal quote, so the date arguments
		// become quoted SQL literals, with {2} and {3} as the start and end bounds. The last two
		// conditions keep only organization memberships in effect at the item's start time, and a
		// null EndTime is treated as open-ended.
		String postingsCommonTmpl = "SELECT " + "   ssp.ID "
				+ "FROM " + "   WorkResourceOrganization wro, "
				+ "   ShiftSwapItem ssi, " + "   ShiftSwapPosting ssp "
				+ "WHERE " + "   ssi.ID = ssp.ShiftSwapItemID AND "
				+ "   ssi.StartTime BETWEEN ''{2}'' AND ''{3}'' AND "
				+ "   wro.WorkResourceID = ssi.EmployeeID AND "
				+ "   ssi.StartTime >= wro.StartTime AND "
				+ "(ssi.StartTime <= wro.EndTime OR wro.EndTime IS NULL) ";
		// {1} is a single organization ID, so only postings of employees in that organization are
		// found.
		m_postingsForMyOrgTmpl = postingsCommonTmpl + " AND "
				+ "wro.OrganizationID = {1}";
		// {1} here must be a ready-made list for IN, such as one produced by createInClause.
		m_postingsAllForEmpTmpl = postingsCommonTmpl + " AND wro.OrganizationID IN {1}";
		// Argument order is {0} the requesting employee, whose own items are excluded, then {1}
		// the organization list, {2} the employee list, and {3} and {4} the quoted date bounds.
		m_postingsForEmpFromSwappableEmpsTmpl = "SELECT " + "   ssp.ID "
				+ "FROM " + "   WorkResourceOrganization wro, "
				+ "   ShiftSwapItem ssi, " + "   ShiftSwapPosting ssp "
				+ "WHERE " + "   ssi.ID = ssp.ShiftSwapItemID AND "
				+ "   ssi.EmployeeID <> {0} AND "
				+ "   ssi.StartTime BETWEEN ''{3}'' AND ''{4}'' AND "
				+ "   wro.WorkResourceID = ssi.EmployeeID AND "
				+ "   wro.OrganizationID IN {1} AND "
				+ "   wro.WorkResourceID IN {2} AND "
				+ "   ssi.StartTime >= wro.StartTime AND "
				+ "(ssi.StartTime <= wro.EndTime OR wro.EndTime IS NULL) ";
		// Finds postings of employees who share a schedule plan with the requester's group,
		// limited to items that start inside that plan's date range. {0} is compared against
		// SP.toDate, so only plans ending after the given start date count.
		m_postingsForMyCampaignTmpl = "SELECT "
				+ "   SSP.ID "
				+ "FROM "
				+ "   SP, " // main sp table
				+ "   SPWorkResource SPWorkResG, " // group sp wkrs table
				+ "   SPWorkResource SPWorkResO, " // individual work resources 
												   // of the primary group sp (w/ org field)
				+ "   ShiftSwapPosting SSP, " // posting
				+ "   ShiftSwapItem SSI, "    // swap item
				+ "   WorkResourceOrganization WRO " // org
				+ "WHERE "
				+ "   SP.toDate > ''{0}'' AND "
				+ "   SP.ID = SPWorkResG.SPID AND "
				+ "   SPWorkResG.WorkResourceID = {1} AND " // 1: reqBy
				+ "   SPWorkResG.SPID = SPWorkResO.SPID AND "
				+ "   SPWorkResO.WorkResourceID = SSI.EmployeeID AND "
				+ "   SSI.StartTime between SP.fromDate AND SP.toDate AND "
				+ "   SPWorkResO.WorkResourceID = WRO.WorkResourceID AND "
				+ "   WRO.OrganizationID in {2} AND " // 2: swappableOrgs
			    + "   ssi.StartTime >= wro.StartTime AND "
				+ "(ssi.StartTime <= wro.EndTime OR wro.EndTime IS NULL) AND "
				+ "   SSP.ShiftSwapItemID = SSI.ID";
	}

	/**
	 * Detail level passed to each ShiftSwapPosting created by createValueObject; the loaders
	 * replace it temporarily.
	 */
	protected long m_detailLevel = 1L;

	public ShiftSwapPostingDAO(long detailLevel) throws Exception {
		super();
		m_detailLevel = detailLevel;
	}

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Override
	protected ValueObjectBase createValueObject() {
		return new ShiftSwapPosting(m_detailLevel);
	}

	/**
	 * True only when bit 0x8000 is set: a detail level of 0x8001 loads children, while the default
	 * of 1 does not.
	 */
	protected boolean needToLoadChildObjects() {
		if ((m_detailLevel & 0x8000L) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Child type 0 is the only child kind, and any other value throws.
	 */
	protected boolean needToLoadChildObjects(int childType) {
		if (childType == 0)
			return true;
		throw new IllegalArgumentException("childType = " + childType);
	}

	/**
	 * The child DAO for type 0 shares this DAO's m_dmo, so child work runs on the same data access
	 * object; other types yield null.
	 */
	protected DAOBase createChildDAO(int childType) {
		if (childType == 0)
			return new ShiftSwapItemDAO(m_dmo);

		return null;
	}

	/**
	 * Returns an empty list without a second query when the employee has no postings.
	 */
	public Collection findSSPostingsByEmployee(ID empID, long detailLevel,
			boolean fetchPartial)
			throws Exception {
		Collection arrIDs = findSSPostingIDsByEmployee(empID, fetchPartial);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(
				arrIDs, detailLevel);
	}

	public Collection findSSPostingsByIDs(Collection arrIDs, long detailLevel)
			throws Exception {
		// The detail level is swapped in before loading and restored in the finally block even if
		// loading throws, so later calls keep the constructor's level. A null result from
		// getObjectsByIDs becomes an empty list.
		saveAndSetDetailLevel(detailLevel);
		try {
			Collection coll = getObjectsByIDs(arrIDs);
			return (coll != null) ? coll : Collections.emptyList();
		} finally {
			resetDetailLevel();
		}
	}

	/**
	 * Collects IDs of every posting whose item belongs to the employee, after purging expired
	 * ones. When fetchPartial is false, partial items are left out by requiring ISPARTIAL = 0.
	 */
	public List findSSPostingIDsByEmployee(ID empID, boolean fetchPartial) throws Exception {
		/*
		 * SELECT SSP.ID FROM SHIFTSWAPPOSTING SSP, SHIFTSWAPITEM SSI WHERE
		 * SSP.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID = EMPIDTOBESET
		 */

		deleteSSPostingsExpired();

		String strQuery = "select SSP.ID from SHIFTSWAPPOSTING SSP, "
				+ "SHIFTSWAPITEM SSI where SSP.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID = "
				+ empID;

		m_cat.debug("strQuery: " + strQuery);
		if(!fetchPartial)
			strQuery = strQuery + " AND SSI.ISPARTIAL = 0";
		List returnValue = DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
		return returnValue;
	}

	public Collection findSSPostingsByOrg(ID orgID, long detailLevel)
			throws Exception {
		Collection arrIDs = findSSPostingIDsByOrg(orgID);
		return arrIDs.isEmpty() ? Collections.<String>emptyList() : findSSPostingsByIDs(arrIDs,
				detailLevel);
	}

	/**
	 * Matches any WorkResourceOrganization row of the item's employee, with no date test, so the
	 * membership's start and end times do not limit the result.
	 */
	public List findSSPostingIDsByOrg(ID orgID) throws Exception {

		deleteSSPostingsExpired();

		String strQuery = "select SSP.ID from SHIFTSWAPPOSTING SSP, "
				+ "SHIFTSWAPITEM SSI, "
				+ "WORKRESOURCEORGANIZATION WRO "
				+ "where SSP.SHIFTSWAPITEMID = SSI.ID "
				+ "and SSI.EMPLOYEEID = WRO.WORKRESOURCEID "
				+ "and WRO.ORGANIZATIONID="
				+ orgID;

		m_cat.debug("strQuery: " + strQuery);
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}


	public Collection findSSPostingsByCampaign(ID campaignID, long detailLevel) throws Exception {
        Collection arrIDs = findSSPostingIDsByCampaign(campaignID);
        return arrIDs.isEmpty() ? Collections.<String>emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
    }

    public List findSSPostingIDsByCampaign(ID campaignID) throws Exception {
    	
        deleteSSPostingsExpired();
        Date now = new Date();
        // DISTINCT is needed because one posting can join to several schedule plan rows of the
        // same campaign. Only plans ending after now and items expiring after now count, and
        // camp.sid, not camp.id, is compared with campaignID.
        String strQuery = "SELECT DISTINCT ssp.id " +
                            " FROM ShiftSwapPosting ssp, ShiftSwapItem ssi, spworkresource spwkr, sp, campaign camp " +
                            " where ssi.employeeid = spwkr.workresourceid" +
                            " AND  spwkr.spid = sp.id AND sp.campaignid = camp.id AND camp.sid = " + campaignID +
                            " AND sp.todate > '" + JdmoUtil.formatDBString(now) + "' AND " +
                            " ssi.ExpirationDate > '" + JdmoUtil.formatDBString(now) + "'";

        return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
    }

	public List findSSPostingIDsForMyCampaign(ID empID, Date start, Date end, Collection swappableOrgIDs,
			boolean fetchPartial)
			throws Exception {
		deleteSSPostingsExpired();
		// With no organizations there is nothing to match, so the method returns before building
		// an IN clause from an empty collection.
		if (swappableOrgIDs.isEmpty())
			return Collections.emptyList();
		// start fills {0}, the requester fills {1}, and the organization list fills {2}.
		String strQuery = MessageFormat.format(m_postingsForMyCampaignTmpl,
				new Object[] {
						JdmoUtil.formatDBString(start), empID,
						m_dmo.createInClause(swappableOrgIDs)
						});
		if(!fetchPartial)
			strQuery = strQuery + " AND SSI.ISPARTIAL = 0";
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}


	public Collection findSSPostingsForMyCampaign(ID empID, Date start, Date end, Collection swappableOrgIDs,
			long detailLevel, boolean fetchPartial) throws Exception {
		List arrIDs = findSSPostingIDsForMyCampaign(empID, start, end, swappableOrgIDs, fetchPartial);
		return arrIDs.isEmpty() ? Collections.<String>emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public List findSSPostingIDsForMyOrg(ID empID, ID orgID, Date start, Date end, boolean fetchPartial)
			throws Exception {
		deleteSSPostingsExpired();
		// A null end means no upper bound, and MAX_DATE keeps the BETWEEN clause valid.
		end = end == null ? RequestUtil.MAX_DATE : end;
		// Arguments map to {0} through {3}; the template reads {1} as the organization and {2} and
		// {3} as the date bounds.
		String myOrgQuery = MessageFormat.format(m_postingsForMyOrgTmpl,
				new Object[] { empID, orgID,
						JdmoUtil.formatDBString(start),
						JdmoUtil.formatDBString(end)});
		if(!fetchPartial)
			myOrgQuery = myOrgQuery + " AND SSI.ISPARTIAL = 0";
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, myOrgQuery);
	}

	public Collection findSSPostingsForMyOrg(ID empID, ID orgID, Date start, Date end, long detailLevel,
			boolean fetchPartial)
			throws Exception {
		List arrIDs = findSSPostingIDsForMyOrg(empID, orgID, start, end, fetchPartial);
		return arrIDs.isEmpty() ? Collections.<String>emptyList() : findSSPostingsByIDs(arrIDs,
				detailLevel);
	}

	public List findAllSSPostingIDsForEmp(ID empID, Collection swappableOrgIDs,
			Date start, Date end, boolean fetchPartial)
			throws Exception {
		deleteSSPostingsExpired();
		end = end == null ? RequestUtil.MAX_DATE : end;

		// createInClause turns the organization IDs into the list that follows IN at {1}.
		String strQuery = MessageFormat.format(m_postingsAllForEmpTmpl,
												new Object[] { empID,
			                                    m_dmo.createInClause(swappableOrgIDs),
												JdmoUtil.formatDBString(start),
												JdmoUtil.formatDBString(end) });
		if(!fetchPartial)
			strQuery = strQuery + " AND SSI.ISPARTIAL = 0";
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection findAllSSPostingsForEmp(ID empID, Collection swappableOrgIDs,
			Date start, Date end, long detailLevel, boolean fetchPartial) throws Exception {
		List arrIDs = findAllSSPostingIDsForEmp(empID, swappableOrgIDs, start, end, fetchPartial);
		return arrIDs.isEmpty() ? Collections.<String>emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}


	public Collection findSSPostingIDsFromSwappableEmps(ID empID,
			Collection swappableOrgIDs, Collection swappableEmpIDs, Date start, Date end)
			throws Exception {
		deleteSSPostingsExpired();
		end = end == null ? RequestUtil.MAX_DATE : end;

		// Unlike the other filtered finders this one takes no fetchPartial flag, so partial items
		// are included.
		String strQuery = MessageFormat.format(m_postingsForEmpFromSwappableEmpsTmpl,
												new Object[] { empID,
									                                    m_dmo.createInClause(swappableOrgIDs),
									                                    m_dmo.createInClause(swappableEmpIDs),
																		JdmoUtil.formatDBString(start),
																				JdmoUtil.formatDBString(end)
																		});

		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);

	}

	public Collection findSSPostingsFromSwappableEmps(ID empID,
			Collection swappableOrgIDs, Collection swappableEmpIDs, Date start, Date end,
			long detailLevel) throws Exception {
		Collection arrIDs = findSSPostingIDsFromSwappableEmps(empID,
				swappableOrgIDs, swappableEmpIDs, start, end);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(
				arrIDs, detailLevel);
	}

	/**
	 * Finds postings whose item matches one of the given items on start, end, employee and shift
	 * type. The four IN lists are independent, so the SQL also matches mixed combinations: for
	 * items (emp1, 9:00-17:00) and (emp2, 10:00-18:00) it would also return a posting for emp1 at
	 * 10:00-18:00, which the loop below removes.
	 */
	public Collection findSSPostingsForSSItems(Collection givenSSItems, long detailLevel)
			throws Exception {
		saveAndSetDetailLevel(detailLevel);
		try {
			// Each array has one slot per given item, filled in iteration order through index i.
			String [] startDateStrArr = new String [givenSSItems.size()];
			String [] endDateStrArr = new String [givenSSItems.size()];
			String [] swapTypeArr = new String [givenSSItems.size()];
			Collection empIDs = new ArrayList(givenSSItems.size());
			ShiftSwapItem ssItem;
			int i = 0;
			for (Iterator iter = givenSSItems.iterator(); iter.hasNext();) {
				ssItem = (ShiftSwapItem) iter.next();
				startDateStrArr [i] = JdmoUtil.formatDBString(ssItem.getStartDate());
				endDateStrArr [i] = JdmoUtil.formatDBString(ssItem.getEndDate());
				swapTypeArr [i] = ssItem.getShiftType();
				empIDs.add(ssItem.getEmployeeID());
				++i;
			}
			String startDateInClause = DAOUtil.createInClause(startDateStrArr);
			String endDateInClause = DAOUtil.createInClause(endDateStrArr);
			Object empIDInClause = getDMO().createInClause(empIDs);
			String swapTypeInClause = DAOUtil.createInClause(swapTypeArr);
			String whereClause = MessageFormat.format(m_whereClauseTmplForFindSSPostingsForSSItems,
									  new Object [] {startDateInClause, endDateInClause,
													 empIDInClause, swapTypeInClause});

			// The result must be modifiable, since iter.remove drops non-matching postings in
			// place.
			Collection ssPostings = getObjects (whereClause);
			// Remove invalid ssPostings
			ShiftSwapPosting ssPosting;
			ShiftSwapItem ssItemForSSPosting;
			for (Iterator iter = ssPostings.iterator(); iter.hasNext();) {
				ssPosting = (ShiftSwapPosting) iter.next();
				ssItemForSSPosting = ssPosting.getShiftSwapItem();
				// A posting without a loaded item cannot be compared, so it is logged and kept in
				// the result.
				if(ssItemForSSPosting == null){
					m_cat.error("Cannot find ShiftSwapItem for posting: " +
								"\n" + ssPosting.toString() + "\n. Posting will not be removed.");
					continue;
				}
				ShiftSwapItem givenSSItem;
				boolean found = false;
				for (Iterator iterator = givenSSItems.iterator(); iterator.hasNext();) {
					givenSSItem = (ShiftSwapItem) iterator.next();
					// A posting is kept as soon as any given item matches under
					// equalsSwapItemUsingESES; otherwise it is removed.
					if(ssItemForSSPosting.equalsSwapItemUsingESES(givenSSItem)){
						found = true;
						break;
					}
				}
				if(!found){
					iter.remove();
				}
			}
			return ssPostings;
		} finally {
			resetDetailLevel();
		}
	}

	private String getWhereClauseToFindDayOffPosting(List givenSSItems) throws Exception{

		ShiftSwapItem ssItem1 = (ShiftSwapItem)givenSSItems.get(0);
		ShiftSwapItem ssItem2 = (ShiftSwapItem)givenSSItems.get(1);
		ID ssItemId1 = ssItem1.getID();
		ID ssItemId2 = ssItem2.getID();
		Collection ssItemIDs = new ArrayList(givenSSItems.size());
		Collection empIDs = new ArrayList(givenSSItems.size());
		ssItemIDs.add(ssItemId1);
		ssItemIDs.add(ssItemId2);
		ID empID1 = ssItem1.getEmployeeID();
		ID empID2 = ssItem2.getEmployeeID();
		empIDs.add(empID1);
		empIDs.add(empID2);
		Object ssItemIdInClause = getDMO().createInClause(ssItemIDs);
		Object empIDInClause = getDMO().createInClause(empIDs);
		StringBuilder whereClauseTmp = new StringBuilder();
		whereClauseTmp.append(COLNAME_SHIFTSWAPITEMID);
		whereClauseTmp.append(" IN  ");
		whereClauseTmp.append("(SELECT I2.ID");
		whereClauseTmp.append(" from SHIFTSWAPITEM I INNER JOIN SHIFTSWAPITEM I2 ON ");
		whereClauseTmp.append(" I.STARTTIME <= I2.ENDTIME");
		whereClauseTmp.append(" AND I.ENDTIME >= I2.STARTTIME");
		whereClauseTmp.append(" AND I2.SHIFTTYPE = '").append("time-off").append("'");
                whereClauseTmp.append(" AND I.SHIFTTYPE='shift'");
		whereClauseTmp.append(" AND I.EMPLOYEEID IN").append(empIDInClause);
		whereClauseTmp.append(" AND  I2.EMPLOYEEID IN").append(empIDInClause);
		whereClauseTmp.append(" WHERE I.ID IN").append(ssItemIdInClause);
		whereClauseTmp.append(")");

		return whereClauseTmp.toString();

	}
	/**
	 * Returns postings whose item is a time-off overlapping one of the given shifts, with the
	 * detail level restored afterward.
	 */
	public Collection findSSDayOffPostingsForSSItems(List givenSSItems, long detailLevel)
		throws Exception {
		saveAndSetDetailLevel(detailLevel);
		try {
			String whereClause = getWhereClauseToFindDayOffPosting(givenSSItems);
			Collection ssPostings = getObjects (whereClause);
			return ssPostings;
		} finally {
			resetDetailLevel();
		}
	}

	/**
	 * @param id
	 * @throws Exception
	 */
	public void deleteSSPosting(ID id) throws Exception {
		// Wraps the single ID so the batch path handles it.
		Collection ssPostingIDs = Collections.singleton(id);
		deleteSSPostings (ssPostingIDs);
	}

	/**
	 * @param ssPostingIDs
	 * @throws Exception
	 */
	public void deleteSSPostings(Collection ssPostingIDs) throws Exception {
                // Created only when postings are found, so cleanUp in the finally block runs only
                // for a DAO that was made.
                DAOBase idao = null;
                try {
                    // The stored procedure gets all posting IDs as one comma-separated string in
                    // parameter 1 before any rows are removed.
                    JdmoQuery query = m_dmo.createQuery("bp_updateSSItem", 4);
        		    query.setParString(1, StringUtil.createDelimitedString(ssPostingIDs, ","));
       			    m_dmo.execute(query);
                    // When postings load, the swap items they reference, the values of field 4 of
                    // each posting, are deleted through the item DAO instead of the postings
                    // themselves. Only when none load are the posting IDs deleted directly.
                    Collection ssPostings = getObjectsByIDs(ssPostingIDs);
                    if (! ssPostings.isEmpty()) {
                        idao = createChildDAO(0);
                        List ssItemIDs = RequestUtil.getListOfFieldValuesFromVOBases(ssPostings, 4);
                        idao.deleteObjects(ssItemIDs);
                    }
                    else {
                        deleteObjects(ssPostingIDs);
                    }
                } finally {
                    if (idao != null)
                        idao.cleanUp();
                }
	}

	/**
	 * Deletes ShiftSwapPostings which have their swapItems expired
	 * @throws Exception
	 */
	protected void deleteSSPostingsExpired()
		throws Exception {

		// Detail level is not used as the objects are getting deleted
		String dateNow = JdmoUtil.formatDBString(new Date());
        // The stored procedure runs first with the current time, and the item cleanup below uses
        // that same timestamp.
        JdmoQuery query = m_dmo.createQuery("bp_updateSSItemsExpired", 4);
        query.setParString(1, dateNow);
        m_dmo.execute(query);
		// Selects items of postings that expired strictly before now and are not referenced by any
		// ShiftSwapRequestItem, so items already used in a swap request remain. An item expiring
		// exactly now is kept, in line with the >= test in appendFromWhereStatement.
		String strQuery = "SELECT ssi.ID FROM ShiftSwapPosting ssp, ShiftSwapItem ssi "+
						  "WHERE  ssp.ShiftSwapItemID = ssi.ID AND  ssi.ExpirationDate < '"+ dateNow +"' AND "+
						  " NOT EXISTS (SELECT * FROM ShiftSwapRequestItem ssri WHERE ssri.ShiftSwapItemId = ssi.ID)";
		// The bbm DAOUtil is named in full because the imported DAOUtil is a different class, and
		// the delete runs only when the query returns a row.
		if(com.obritix.ejb.bbm.dao.DAOUtil.dataExist(strQuery, m_dmo)) {
			com.obritix.ejb.bbm.dao.DAOUtil.deleteObjects (m_dmo, "SHIFTSWAPITEM", strQuery);
		}
	}


	/**
	 * @param objValue
	 * @throws Exception
	 */
	public void updateSSPosting(ShiftSwapPosting objValue) throws Exception {
		updateObject (objValue);
	}

	/**
	 * Extends the base FROM clause with a join to SHIFTSWAPITEM B and keeps only postings whose
	 * item has not expired. Returning true reports that a WHERE now exists. If the base had
	 * already added one, a second WHERE would be invalid, so the method throws instead.
	 */
	@Override
	protected boolean appendFromWhereStatement(StringBuffer strSQL) {
		boolean hasWhere = super.appendFromWhereStatement(strSQL);
		if (hasWhere) {
			throw new IllegalArgumentException();
		}
		strSQL.append(", SHIFTSWAPITEM B WHERE A.SHIFTSWAPITEMID = B.ID AND B.");
		strSQL.append("EXPIRATIONDATE");
		strSQL.append(" >= '").append(JdmoUtil.formatDBString(new Date())).append('\'');
		return true;
	}

	/**
	 * {0} to {3} are IN lists of start times, end times, employee IDs and shift types, filled by
	 * findSSPostingsForSSItems.
	 */
	private static final String m_whereClauseTmplForFindSSPostingsForSSItems =
			COLNAME_SHIFTSWAPITEMID + " IN (SELECT ID FROM SHIFTSWAPITEM WHERE STARTTIME IN {0} AND " +
			"ENDTIME IN {1} AND EMPLOYEEID IN {2} AND SHIFTTYPE IN {3})";


	/* queryFindSSPostingIDByStartEndDate = selects SSPosting Id from shiftswapposting p, shiftswapitem i
	 * where p.shiftswapitemid = i.id and empid = ? and startTime = ? endTime = ?
	 */
	private static String m_queryFindSSPostingIDByStartEndDate =
		"SELECT " +
		"   SSP.ID " +
		"FROM " +
		"   SHIFTSWAPPOSTING SSP, " +
		"   SHIFTSWAPITEM SSI " +
		"WHERE " +
		"    SSP.SHIFTSWAPITEMID = SSI.ID AND " +
		"   SSI.EMPLOYEEID = ? AND " +
		"   SSI.STARTTIME = ? AND " +
		"   SSI.ENDTIME = ? ";

	/* Overlap of SSItem with input:
	 * | input start | ... input end |
	 * | ...  | existing start  ... .   |
	 * ...   ..| existing end|    END
	 * Condition:
	 * existing start < input end AND existing end > input start
	*/
	private static String m_queryFindOverlappingSSPostingIDByStartEndDate =
		"SELECT " +
		"SSP.ID " +
		"FROM " +
		"SHIFTSWAPPOSTING SSP, " +
		"SHIFTSWAPITEM SSI " +
		"WHERE " +
		"SSP.SHIFTSWAPITEMID = SSI.ID AND " +
		"SSI.EMPLOYEEID = ? AND " +
		"SSI.STARTTIME < ? AND " +
		"SSI.ENDTIME > ?";

	/**
	 * @param empID set empID
	 * @param startDate swap request SSI startDate
	 * @param endDate swap request SSI endDate
	 * @return List, List of SSPostings matching input swap requests' start end dates for given employee.
	 * @throws JdmoException
	 */
	public List findSSPostingIDsByStartEndDate(ID empID, Date startDate, Date endDate) throws JdmoException{
		// Parameters bind in order as employee ID, start and end, each typed by the matching
		// column metadata, and the times must match exactly.
		List idList = DAOUtil.getIDsUsingSQLQuery(getDMO(),
												 m_queryFindSSPostingIDByStartEndDate,
												 new Object[] {empID, startDate, endDate},
												 new DAOUtil.ColumnMetaData [] {DAOUtil.ColumnMetaData.getColMetaDataForID(),
								  									    DAOUtil.ColumnMetaData.getColMetaDataForDate(),
								  									    DAOUtil.ColumnMetaData.getColMetaDataForDate()});

		return idList;
	}

	/**
	 * @param empID set empID
	 * @param startDate swap request SSI startDate
	 * @param endDate swap request SSI endDate
	 * @return List, List of SSPostings matching with partial overlap with input swap requests start end dates for given employee.
	 * @throws JdmoException
	 */
	public List findOverlappingSSPostingIDsByStartEndDate(ID empID, Date startDate, Date endDate) throws JdmoException{
		// The end date binds to the first time parameter and the start date to the second, which
		// gives existing start < input end and existing end > input start. For input 9:00-17:00,
		// an item at 16:00-20:00 overlaps, while one at 17:00-20:00 does not because the
		// comparison is strict.
		List idList = DAOUtil.getIDsUsingSQLQuery(getDMO(),
												 m_queryFindOverlappingSSPostingIDByStartEndDate,
												 new Object[] {empID, endDate, startDate},
												 new DAOUtil.ColumnMetaData [] {DAOUtil.ColumnMetaData.getColMetaDataForID(),
								  									    DAOUtil.ColumnMetaData.getColMetaDataForDate(),
								  									    DAOUtil.ColumnMetaData.getColMetaDataForDate()});

		return idList;
	}

}
