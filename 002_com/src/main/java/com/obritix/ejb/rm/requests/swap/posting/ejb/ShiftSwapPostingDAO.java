/*
 * Finds, loads, updates and deletes shift swap postings, each linked through its SHIFTSWAPITEMID
 * column to a ShiftSwapItem row. Most finders work in two stages: an ID finder first runs
 * deleteSSPostingsExpired and then a raw SQL query built by concatenation or MessageFormat, and
 * the matching object finder passes the IDs to findSSPostingsByIDs. findSSPostingsByIDs loads them
 * at a temporarily set detail level. Every object load through the base class goes through
 * appendFromWhereStatement, which joins the item table and drops postings whose item has expired.
 * Child items are handled by a ShiftSwapItemDAO that shares this DAO's m_dmo.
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
	 * The "A." prefix matches the alias that the base select gives the posting table;
	 * appendFromWhereStatement joins the item table as B.
	 */
	private static String COLNAME_SHIFTSWAPITEMID = "A." + ShiftSwapPostingFieldInfo.COLNAME_SHIFTSWAPITEMID;
	private static final Category m_cat = Log.initCategory(ShiftSwapPostingDAO.class.getName());
	private static final FieldInfo m_fieldInfo = new ShiftSwapPostingFieldInfo();

	private static String m_postingsForMyOrgTmpl;
	private static String m_postingsForMyCampaignTmpl;
	private static String m_postingsAllForEmpTmpl;
	private static String m_postingsForEmpFromSwappableEmpsTmpl;

	/**
	 * This is the default level; the constructor always overwrites it. createValueObject passes it
	 * to each new posting.
	 */
	protected long m_detailLevel = 1L;

	/**
	 * Exact match on one employee's item start and end. The parameters are bound in order:
	 * employee ID, start, end.
	 */
	private static String m_queryFindSSPostingIDByStartEndDate = "SELECT    SSP.ID" +
	" FROM    SHIFTSWAPPOSTING SSP, SHIFTSWAPITEM SSI" + 
	" WHERE " +
	"    SSP.SHIFTSWAPITEMID = SSI.ID AND" +
	"    SSI.EMPLOYEEID = ? AND" + 
	"    SSI.STARTTIME = ? AND" + 
	"    SSI.ENDTIME = ? ";
	
	/**
	 * Half-open overlap test. Parameter 2 is the search end and parameter 3 is the search start,
	 * so the caller must bind them in that order.
	 */
	private static String m_queryFindOverlappingSSPostingIDByStartEndDate = "SELECT SSP.ID FROM SHIFTSWAPPOSTING SSP, SHIFTSWAPITEM SSI" +
			" WHERE SSP.SHIFTSWAPITEMID = SSI.ID AND SSI.EMPLOYEEID = ? AND SSI.STARTTIME < ? AND SSI.ENDTIME > ?";

	static {
		// In MessageFormat, doubled quotes ''{2}'' produce one literal quote around the formatted
		// date. The item must start inside the employee's organization membership window, which
		// has no upper bound when wro.EndTime is null.
		String postingsCommonTmpl = "SELECT    ssp.ID" + " FROM" + "    WorkResourceOrganization wro," + "    ShiftSwapItem ssi,"
				+ "    ShiftSwapPosting ssp" + " WHERE" + "    ssi.ID = ssp.ShiftSwapItemID AND" + "    ssi.StartTime BETWEEN ''{2}'' AND ''{3}'' AND"
				+ "    wro.WorkResourceID = ssi.EmployeeID AND" + "    ssi.StartTime >= wro.StartTime AND"
				+ " (ssi.StartTime < wro.EndTime OR wro.EndTime IS NULL) ";

		m_postingsForMyOrgTmpl = postingsCommonTmpl + " AND wro.OrganizationID = {1}";
		m_postingsAllForEmpTmpl = postingsCommonTmpl + " AND wro.OrganizationID IN {1}";
		// Excludes the asking employee ({0}) and limits the owners to both the swappable
		// organizations ({1}) and the swappable employees ({2}). The dates are {3} and {4}, and
		// the membership end check here is inclusive.
		m_postingsForEmpFromSwappableEmpsTmpl = "SELECT    ssp.ID" + " FROM" + "    WorkResourceOrganization wro,"
				+ "    ShiftSwapItem ssi," + "    ShiftSwapPosting ssp" + " WHERE" + "    ssi.ID = ssp.ShiftSwapItemID AND"
				+ "    ssi.EmployeeID <> {0} AND" + "    ssi.StartTime BETWEEN ''{3}'' AND ''{4}'' AND"
				+ "    wro.WorkResourceID = ssi.EmployeeID AND" + "    wro.OrganizationID IN {1} AND"
				+ "    wro.WorkResourceID IN {2} AND" + "    ssi.StartTime >= wro.StartTime AND"
				+ " (ssi.StartTime <= wro.EndTime OR wro.EndTime IS NULL) ";

		// {0} is the search start and only keeps SP rows whose toDate is after it. {1} is the
		// asking employee, and the self-join on SPWorkResource pairs that employee's SP rows with
		// the other work resources in the same SP. The item's start must lie inside that SP's date
		// range.
		m_postingsForMyCampaignTmpl = "SELECT    SSP.ID" + " FROM" + "    SP," + "    SPWorkResource SPWorkResG,"
				+ "    SPWorkResource SPWorkResO," + "    ShiftSwapPosting SSP," + "    ShiftSwapItem SSI,"
				+ "    WorkResourceOrganization WRO WHERE" + "    SP.toDate > ''{0}'' AND" + "    SP.ID = SPWorkResG.SPID AND"
				+ "    SPWorkResG.WorkResourceID = {1} AND" + "    SPWorkResG.SPID = SPWorkResO.SPID AND"
				+ "    SPWorkResO.WorkResourceID = SSI.EmployeeID AND" + "    SSI.StartTime between SP.fromDate AND SP.toDate AND"
				+ "    SPWorkResO.WorkResourceID = WRO.WorkResourceID AND" + "    WRO.OrganizationID in {2} AND"
				+ "    ssi.StartTime >= wro.StartTime AND (ssi.StartTime <= wro.EndTime OR wro.EndTime IS NULL)"
				+ " AND    SSP.ShiftSwapItemID = SSI.ID";
	}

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
	 * Child items are loaded only when bit 0x8000 is set in the detail level.
	 */
	protected boolean needToLoadChildObjects() {
		if ((m_detailLevel & 0x8000L) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only child type 0 exists. Asking about any other type is treated as a caller error.
	 */
	protected boolean needToLoadChildObjects(int childType) {
		if (childType == 0) {
			return true;
		} else {
			throw new IllegalArgumentException("childType = " + childType);
		}
	}

	/**
	 * Type 0 is the item DAO, built on the same m_dmo. Any other type yields null.
	 */
	protected DAOBase createChildDAO(int childType) {
		if (childType == 0) {
			return new ShiftSwapItemDAO(m_dmo);
		} else {
			return null;
		}
	}

	public Collection<ShiftSwapPosting> findSSPostingsByEmployee(ID empID, long detailLevel, boolean fetchPartial) throws Exception {
		Collection<ID> arrIDs = findSSPostingIDsByEmployee(empID, fetchPartial);
		// When there are no IDs, the second query is skipped and an empty list is returned.
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}
	public Collection<ShiftSwapPosting> findSSPostingsByIDs(Collection<ID> arrIDs, long detailLevel)
			throws Exception {
		// The detail level is swapped only for this load. The finally block restores it even when
		// loading throws.
		saveAndSetDetailLevel(detailLevel);

		try {
			Collection<ShiftSwapPosting> coll = getObjectsByIDs(arrIDs);
			// Callers never receive null from this method.
			return coll != null ? coll : Collections.EMPTY_LIST;
		} finally {
			resetDetailLevel();
		}
	}

	public List<ID> findSSPostingIDsByEmployee(ID empID, boolean fetchPartial) throws Exception {
		// Like every ID finder below, this runs the expired-posting cleanup first, so each search
		// also writes to the database.
		deleteSSPostingsExpired();
		String strQuery = "select SSP.ID from SHIFTSWAPPOSTING SSP, SHIFTSWAPITEM SSI where SSP.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID = "
				+ empID;
		m_cat.debug("strQuery: " + strQuery);
		// Partial items are excluded unless the caller asks for them. The debug line above logs
		// the query before this filter is added.
		if(!fetchPartial){
			strQuery+= " AND SSI.ISPARTIAL = 0";
		}
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection<ShiftSwapPosting> findSSPostingsByOrg(ID orgID, long detailLevel) throws Exception {
		Collection<ID> arrIDs = findSSPostingIDsByOrg(orgID);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public List<ID> findSSPostingIDsByOrg(ID orgID) throws Exception {
		deleteSSPostingsExpired();
		String strQuery = "select SSP.ID from SHIFTSWAPPOSTING SSP, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WRO where SSP.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID = WRO.WORKRESOURCEID and WRO.ORGANIZATIONID="
				+ orgID;
		m_cat.debug("strQuery: " + strQuery);
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection<ShiftSwapPosting> findSSPostingsByCampaign(ID campaignID, long detailLevel) throws Exception {
		Collection<ID> arrIDs = findSSPostingIDsByCampaign(campaignID);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public List<ID> findSSPostingIDsByCampaign(ID campaignID) throws Exception {
		deleteSSPostingsExpired();
		Date now = new Date();

		// DISTINCT is needed because one employee can appear in several SP rows of the same
		// campaign, which would repeat a posting. Both the SP and the item must end or expire
		// after the current time.
		String strQuery = "SELECT DISTINCT " + "ssp.id "
				+ " FROM ShiftSwapPosting ssp, ShiftSwapItem ssi, spworkresource spwkr, sp, campaign camp "
				+ " where ssp.ShiftSwapItemID = ssi.id AND ssi.employeeid = spwkr.workresourceid AND "
				+ " spwkr.spid = sp.id AND sp.campaignid = camp.id AND camp.sid = " + campaignID + " AND sp.todate > '"
				+ JdmoUtil.formatDBString(now) + "' AND " + " ssi.ExpirationDate > '" + JdmoUtil.formatDBString(now) + "'";

		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public List<ID> findSSPostingIDsForMyCampaign(ID empID, Date start, Date end, Collection<ID> swappableOrgIDs, boolean fetchPartial)
			throws Exception {
		deleteSSPostingsExpired();
		// An empty organization list returns at once, so the template is never filled with an
		// empty IN clause. The cleanup above has still run.
		if (swappableOrgIDs.isEmpty()) {
			return Collections.emptyList();
		}
		// The arguments fill {0} start, {1} empID and {2} the organization IN clause. The end
		// parameter does not take part in this query.
		String strQuery = MessageFormat.format(m_postingsForMyCampaignTmpl, JdmoUtil.formatDBString(start), empID, m_dmo
				.createInClause(swappableOrgIDs));

		if(!fetchPartial){
			strQuery+= " AND SSI.ISPARTIAL = 0";
		}
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection<ShiftSwapPosting> findSSPostingsForMyCampaign(ID empID, Date start, Date end, Collection<ID> swappableOrgIDs,
			long detailLevel, boolean fetchPartial) throws Exception {
		List<ID> arrIDs = findSSPostingIDsForMyCampaign(empID, start, end, swappableOrgIDs, fetchPartial);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public List<ID> findSSPostingIDsForMyOrg(ID empID, ID orgID, Date start, Date end, boolean fetchPartial) throws Exception {
		deleteSSPostingsExpired();
		// A null end is replaced by RequestUtil.MAX_DATE, which leaves the BETWEEN range open at
		// the top. A null start is not replaced.
		end = end == null ? RequestUtil.MAX_DATE : end;
		String myOrgQuery = MessageFormat.format(m_postingsForMyOrgTmpl, empID, orgID, JdmoUtil.formatDBString(start), JdmoUtil
				.formatDBString(end));

		if(!fetchPartial){
			myOrgQuery+= " AND SSI.ISPARTIAL = 0";
		}
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, myOrgQuery);
	}

	public Collection<ShiftSwapPosting> findSSPostingsForMyOrg(ID empID, ID orgID, Date start, Date end, long detailLevel, boolean fetchPartial)
			throws Exception {
		List<ID> arrIDs = findSSPostingIDsForMyOrg(empID, orgID, start, end, fetchPartial);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public List<ID> findAllSSPostingIDsForEmp(ID empID, Collection<ID> swappableOrgIDs, Date start, Date end, boolean fetchPartial) throws Exception {
		deleteSSPostingsExpired();
		end = end == null ? RequestUtil.MAX_DATE : end;
		// The arguments fill {1} the organization IN clause, {2} start and {3} end. {0} (empID)
		// has no placeholder in this template.
		String strQuery = MessageFormat.format(m_postingsAllForEmpTmpl, empID, m_dmo.createInClause(swappableOrgIDs), JdmoUtil
				.formatDBString(start), JdmoUtil.formatDBString(end));

		if(!fetchPartial){
			strQuery+= " AND SSI.ISPARTIAL = 0";
		}
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection<ShiftSwapPosting> findAllSSPostingsForEmp(ID empID, Collection swappableOrgIDs, Date start, Date end, long detailLevel, boolean fetchPartial)
			throws Exception {
		List<ID> arrIDs = findAllSSPostingIDsForEmp(empID, swappableOrgIDs, start, end, fetchPartial);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	public Collection<ID> findSSPostingIDsFromSwappableEmps(ID empID, Collection<ID> swappableOrgIDs, Collection<ID> swappableEmpIDs, Date start,
			Date end) throws Exception {
		deleteSSPostingsExpired();
		end = end == null ? RequestUtil.MAX_DATE : end;
		// The argument order matches the template: {0} empID, {1} organizations, {2} employees,
		// {3} start, {4} end.
		String strQuery = MessageFormat.format(m_postingsForEmpFromSwappableEmpsTmpl, empID, m_dmo.createInClause(swappableOrgIDs), m_dmo
				.createInClause(swappableEmpIDs), JdmoUtil.formatDBString(start), JdmoUtil.formatDBString(end));
		return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery);
	}

	public Collection<ShiftSwapPosting> findSSPostingsFromSwappableEmps(ID empID, Collection<ID> swappableOrgIDs, Collection<ID> swappableEmpIDs,
			Date start, Date end, long detailLevel) throws Exception {
		Collection<ID> arrIDs = findSSPostingIDsFromSwappableEmps(empID, swappableOrgIDs, swappableEmpIDs, start, end);
		return arrIDs.isEmpty() ? Collections.emptyList() : findSSPostingsByIDs(arrIDs, detailLevel);
	}

	/**
	 * The four IN lists are independent. A stored item can therefore match the start of one given
	 * item, the end of another and the employee of a third, so results must be checked afterwards.
	 */
	private static final String m_whereClauseTmplForFindSSPostingsForSSItems = COLNAME_SHIFTSWAPITEMID + " IN (SELECT ID FROM SHIFTSWAPITEM WHERE STARTTIME IN {0} AND " + "ENDTIME IN {1} AND EMPLOYEEID IN {2} AND SHIFTTYPE IN {3})";

	public Collection<ShiftSwapPosting> findSSPostingsForSSItems(Collection<ShiftSwapItem> givenSSItems, long detailLevel) throws Exception {
		saveAndSetDetailLevel(detailLevel);

		try {
			// The four arrays are filled in parallel, one slot per given item, in iteration order.
			String[] startDateStrArr = new String[givenSSItems.size()];
			String[] endDateStrArr = new String[givenSSItems.size()];
			String[] swapTypeArr = new String[givenSSItems.size()];
			Collection<ID> empIDs = new ArrayList<ID>(givenSSItems.size());
			int i = 0;
			for (Iterator<ShiftSwapItem> iter = givenSSItems.iterator(); iter.hasNext(); ) {
				ShiftSwapItem ssItem = iter.next();
				startDateStrArr[i] = JdmoUtil.formatDBString(ssItem.getStartDate());
				endDateStrArr[i] = JdmoUtil.formatDBString(ssItem.getEndDate());
				swapTypeArr[i] = ssItem.getShiftType();
				empIDs.add(ssItem.getEmployeeID());
				i++;
			}

			String startDateInClause = DAOUtil.createInClause(startDateStrArr);
			String endDateInClause = DAOUtil.createInClause(endDateStrArr);
			Object empIDInClause = getDMO().createInClause(empIDs);
			String swapTypeInClause = DAOUtil.createInClause(swapTypeArr);

			String whereClause = MessageFormat.format(m_whereClauseTmplForFindSSPostingsForSSItems, startDateInClause, endDateInClause, empIDInClause,
					swapTypeInClause);

			// This pass removes the cross-combinations that the IN lists let through. For example,
			// given items A (emp1, 9-17) and B (emp2, 10-18), a stored item for emp1 running 10-17
			// matches every list but equals neither A nor B, so its posting is dropped.
			Collection<ShiftSwapPosting> ssPostings = getObjects(whereClause);
			for (Iterator<ShiftSwapPosting> iter = ssPostings.iterator(); iter.hasNext(); ) {
				ShiftSwapPosting ssPosting = iter.next();
				ShiftSwapItem ssItemForSSPosting = ssPosting.getShiftSwapItem();

				// A posting whose item could not be loaded is kept in the result and only logged.
				if (ssItemForSSPosting == null) {
					m_cat.error("Cannot find ShiftSwapItem for posting: \n" + ssPosting.toString() + "\n. Posting will not be removed.");
				} else {
					boolean found = false;
					for (Iterator<ShiftSwapItem> iterator = givenSSItems.iterator(); iterator.hasNext(); ) {
						ShiftSwapItem givenSSItem = iterator.next();
						if (ssItemForSSPosting.equalsSwapItemUsingESES(givenSSItem)) {
							found = true;
							break;
						}
					}

					if (!found) {
						// The removal goes through the outer iterator, so the collection returned
						// by getObjects is changed in place.
						iter.remove();
					}
				}
			}

			return ssPostings;
		} finally {
			resetDetailLevel();
		}
	}
	/**
	 * Requires at least two items and uses only the first two. An ID is an IN-clause constant only
	 * when its item is the shift; the subquery then returns the IDs of time-off items that overlap
	 * it, with inclusive bounds. Both sides must belong to one of the two given employees.
	 */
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
		whereClauseTmp.append(COLNAME_SHIFTSWAPITEMID).append(" IN  " +
				"(SELECT I2.ID from SHIFTSWAPITEM I INNER JOIN SHIFTSWAPITEM I2 ON ");
		whereClauseTmp.append(" I.STARTTIME <= I2.ENDTIME " +
				"AND I.ENDTIME >= I2.STARTTIME AND I2.SHIFTTYPE = '").append("time-off");
		whereClauseTmp.append("' AND I.SHIFTTYPE='").append("shift").append("' " +
				"AND I.EMPLOYEEID IN").append(empIDInClause).append(" AND  I2.EMPLOYEEID IN").append(empIDInClause);
		whereClauseTmp.append(" WHERE I.ID IN").append(ssItemIdInClause).append(")");
		return whereClauseTmp.toString();
	}
	/**
	 * Returns the postings whose item is a time-off overlapping one of the two given shifts,
	 * loaded at the requested detail level and restored afterwards.
	 */
	public Collection findSSDayOffPostingsForSSItems(List givenSSItems, long detailLevel) throws Exception{
		saveAndSetDetailLevel(detailLevel);
		try{
			String whereClause = getWhereClauseToFindDayOffPosting(givenSSItems);    
			return getObjects(whereClause);
		} finally{
			resetDetailLevel();
        }
	}
	public void deleteSSPosting(ID id) throws Exception {
		deleteSSPostings(Collections.singleton(id));
	}

	/**
	 * The bp_updateSSItem procedure runs first with the IDs as one comma-separated string.
	 * Afterwards, if any of the postings can still be loaded, the item IDs (field 4 of each
	 * posting) are deleted through the item DAO. Otherwise the posting IDs themselves are deleted.
	 */
	public void deleteSSPostings(Collection ssPostingIDs) throws Exception {
		DAOBase idao = null;
        try {
            JdmoQuery query = m_dmo.createQuery("bp_updateSSItem", JdmoQuery.TYPE_PROCEDURE);
            query.setParString(1, StringUtil.createDelimitedString(ssPostingIDs, ","));
            m_dmo.execute(query);
            Collection ssPostings = getObjectsByIDs(ssPostingIDs);
            if (!ssPostings.isEmpty()) {
                idao = createChildDAO(0);
                List ssItemIDs = RequestUtil.getListOfFieldValuesFromVOBases(ssPostings, 4);
                idao.deleteObjects(ssItemIDs);
            } else {
                deleteObjects(ssPostingIDs);
            }
        } finally {
            // The child DAO is created only on the first branch. It is cleaned up even when the
            // delete fails.
            if (idao != null) {
            	idao.cleanUp();
            }
        }
	}

	/**
	 * The bp_updateSSItemsExpired procedure runs with the current time. Afterwards, items that
	 * have a posting, have expired and are not referenced by any ShiftSwapRequestItem are deleted.
	 * The dataExist check skips the delete statement when nothing qualifies.
	 */
	protected void deleteSSPostingsExpired() throws Exception {
		String dateNow = JdmoUtil.formatDBString(new Date());
		JdmoQuery query = m_dmo.createQuery("bp_updateSSItemsExpired", JdmoQuery.TYPE_PROCEDURE);
        query.setParString(1, dateNow);
        m_dmo.execute(query);
		//Delete expired swap items
		String strQuery = "SELECT ssi.ID FROM ShiftSwapPosting ssp, ShiftSwapItem ssi WHERE  ssp.ShiftSwapItemID = ssi.ID AND  ssi.ExpirationDate < '"
				+ dateNow + "' AND " + " NOT EXISTS (SELECT * FROM ShiftSwapRequestItem ssri WHERE ssri.ShiftSwapItemId = ssi.ID)";
		if (com.obritix.ejb.bbm.dao.DAOUtil.dataExist(strQuery, m_dmo)) {
			com.obritix.ejb.bbm.dao.DAOUtil.deleteObjects(m_dmo, "SHIFTSWAPITEM", strQuery);
		}
		
	}
	public void updateSSPosting(ShiftSwapPosting objValue) throws Exception {
		updateObject(objValue);
	}
	
	@Override
	protected boolean appendFromWhereStatement(StringBuffer strSQL) {
		// The base class must not have started a WHERE clause, because this method supplies it. If
		// a WHERE has already been added, the load is rejected.
		boolean hasWhere = super.appendFromWhereStatement(strSQL);
		if(hasWhere){
			throw new IllegalArgumentException();
		}else{
			// Joins the item table as B and keeps only postings whose item has not expired, using
			// >= against the current time. This applies to every object load in this DAO.
			strSQL.append(", SHIFTSWAPITEM B WHERE A.SHIFTSWAPITEMID = B.ID AND B.EXPIRATIONDATE >= '")
			.append(JdmoUtil.formatDBString(new Date())).append('\'');
			return true;
		}
		
	}
	
	
	public List<ID> findSSPostingIDsByStartEndDate(ID empID, Date startDate, Date endDate) throws JdmoException {
		// Unlike the finders above, this query is bound with parameters and does not run the
		// expired cleanup first.
		return DAOUtil.getIDsUsingSQLQuery(getDMO(), m_queryFindSSPostingIDByStartEndDate, new Object[] {empID, startDate, endDate}, new DAOUtil.ColumnMetaData[]{DAOUtil.ColumnMetaData.getColMetaDataForID(),DAOUtil.ColumnMetaData.getColMetaDataForDate(),DAOUtil.ColumnMetaData.getColMetaDataForDate()});
	}
	
	public List<ID> findOverlappingSSPostingIDsByStartEndDate(ID empID, Date startDate, Date endDate) throws JdmoException {
		// The end is bound before the start to match the query. For example, an item running 9-17
		// and a search for 16-20 give 9<20 and 17>16, so it overlaps. A search for 17-20 fails
		// 17>17, so back-to-back intervals are not returned.
		return DAOUtil.getIDsUsingSQLQuery(getDMO(), m_queryFindOverlappingSSPostingIDByStartEndDate, new Object[] {empID, endDate, startDate}, new DAOUtil.ColumnMetaData[]{DAOUtil.ColumnMetaData.getColMetaDataForID(),DAOUtil.ColumnMetaData.getColMetaDataForDate(),DAOUtil.ColumnMetaData.getColMetaDataForDate()});
	}
}
