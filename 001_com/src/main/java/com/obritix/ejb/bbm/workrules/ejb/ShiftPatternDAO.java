/*
 * Reads and writes shift patterns: it finds them by organization hierarchy, scheduling period or
 * employee scope, prepares them for create, update and copy, and builds their sort SQL.
 * buildDBRelationships registers three junction-table links (VTO events, OT extensions, shifts)
 * and one one-to-many link (shift groups), each under a ShiftPattern key constant. The base class
 * later calls the setJunctionFields and setChildFields hooks with those same keys. The update
 * preparation turns each shift's attribute object into shift-group rows and aligns the related
 * collections with the pattern's maps. Callers of copy must first set the owner, ownership mode
 * and locale.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.JunctionTableRelationship;
import com.obritix.ejb.bbm.dao.OneToManyRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftGroup;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftGroupShift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShift;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternSortField;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternVTOEvent;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends RichObjectDAO, so paging, object loading, copying and relationship persistence come from
 * the base class; this subclass supplies the where clauses, sort columns, audit stamps and
 * relationship wiring.
 */
public class ShiftPatternDAO extends RichObjectDAO<ShiftPattern>
{

	/**
	 * The seven DAOs below are created together in buildDBRelationships on the same Jdmo as this
	 * DAO and stay null until that method runs.
	 */
	private ShiftPatternVTOEventDAO shiftPatternVTODAO;
	private VTOEventDAO vtoDAO;
	private ShiftPatternOTExtensionDAO shiftPatternOTDAO;
	private ShiftOTExtensionDAO shiftOTDAO;
	private ShiftPatternShiftDAO shiftPatternShiftDAO;
	private ShiftDAO shiftDAO;
	private ShiftGroupDAO shiftGroupDAO;
	/**
	 * Owner assigned to copies in prepObjectsForCopy; it is treated as an organization ID when
	 * isByOrg is true and as a campaign ID otherwise.
	 */
	private ID ownerID;
	/**
	 * Defaults to false, so copies become campaign-owned unless setIsByOrg(true) was called first.
	 */
	private boolean isByOrg;
    /**
     * Read only by prepObjectsForCopy, where it is passed to CopyDAO to build the copied name.
     */
    private LocaleContext localeContext;

	/**
	 * Static, so every instance shares one field-info object; the numeric indexes used below (2,
	 * 3, 4, 5, 6, 7, 8, 9) are positions in it.
	 */
	private static FieldInfo m_fieldInfo = new ShiftPatternFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{ return m_fieldInfo; }

	private EmployeeTypeFieldInfo etfi = new EmployeeTypeFieldInfo();
	private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
	/**
	 * Depends on ofi being initialized first, because instance fields initialize in textual order;
	 * moving this line above ofi would throw a NullPointerException. It is the column alias that
	 * buildSortQuery writes and getPaginationDataFieldValue reads back, so both must use this one
	 * value.
	 */
	private final String organizationSortFieldKey = ofi.getTableName() + "_" + ofi.getFieldName(1);

	@Override
	protected ShiftPattern createValueObject()
	{

		return new ShiftPattern();

	}

	public ShiftPatternDAO()
	{
		super();

	}

	public ShiftPatternDAO(Jdmo dmo)
	{
		super(dmo);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void buildDBRelationships()
	{
		// Each junction relationship needs the related DAO, the junction DAO and four field
		// indexes: this ID, the junction's pattern column, the junction's related column and the
		// related ID. The key constant is what later hooks switch on.
		shiftPatternVTODAO = new ShiftPatternVTOEventDAO(m_dmo);
		vtoDAO = new VTOEventDAO(m_dmo);
		shiftPatternOTDAO = new ShiftPatternOTExtensionDAO(m_dmo);
		shiftOTDAO = new ShiftOTExtensionDAO(m_dmo);
		shiftPatternShiftDAO = new ShiftPatternShiftDAO(m_dmo);
		shiftDAO = new ShiftDAO(m_dmo);
		shiftGroupDAO = new ShiftGroupDAO(m_dmo);

		addRelationship(new JunctionTableRelationship(this,
				vtoDAO, shiftPatternVTODAO,
				getFieldInfo().getFieldIndexByName("ID"),
				shiftPatternVTODAO.getFieldInfo().getFieldIndexByName("SHIFTPATTERNID"),
				shiftPatternVTODAO.getFieldInfo().getFieldIndexByName("VTOEVENTID"),
				vtoDAO.getFieldInfo().getFieldIndexByName("ID"),
				ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY));

		addRelationship(new JunctionTableRelationship(this,
				shiftOTDAO, shiftPatternOTDAO,
				getFieldInfo().getFieldIndexByName("ID"),
				shiftPatternOTDAO.getFieldInfo().getFieldIndexByName("SHIFTPATTERNID"),
				shiftPatternOTDAO.getFieldInfo().getFieldIndexByName("SHIFTOTEXTENSIONID"),
				shiftOTDAO.getFieldInfo().getFieldIndexByName("ID"),
				ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY));

		addRelationship(new JunctionTableRelationship(this,
				shiftDAO, shiftPatternShiftDAO,
				getFieldInfo().getFieldIndexByName("ID"),
				shiftPatternShiftDAO.getFieldInfo().getFieldIndexByName("SHIFTPATTERNID"),
				shiftPatternShiftDAO.getFieldInfo().getFieldIndexByName("SHIFTID"),
				shiftDAO.getFieldInfo().getFieldIndexByName("ID"),
				ShiftPattern.SHIFT_RELATIONSHIP_KEY));

		// This is the only child relationship registered here, which is why setChildFieldsOnCreate
		// and setChildFieldsOnUpdate can cast every child to ShiftGroup.
		addRelationship(new OneToManyRelationship(this,
				shiftGroupDAO, getFieldInfo().getFieldIndexByName("ID"),
				shiftGroupDAO.getFieldInfo().getFieldIndexByName("SHIFTPATTERNID"),
				ShiftPattern.SHIFTGROUP_RELATIONSHIP_KEY));


	}


	/**
	 * The org-hierarchy clause from DAOUtil is extended with an optional name filter before
	 * paging. Sorting, page size and page index, and the filteredIDs restriction all pass straight
	 * to the base class.
	 */
	public PaginationPair<ShiftPattern> getCompletePaginationDataSetForOrg(ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
		if (filterByName != null && filterByName.length() > 0)
		{
			// Single quotes are doubled before the text is placed inside the literal, so O'Neil is
			// sent as '%O''Neil%'. Columns carry the A qualifier, the same alias buildSortQuery
			// uses for the main table when it joins others.
			whereClause.append(" AND A." + getFieldInfo().getFieldName(5) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
		}
		return getCompletePaginationDataSet(whereClause.toString(),isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);

	}

	/**
	 * Same as getCompletePaginationDataSetForOrg, plus the getMonthlyWorkPatternFilterClause
	 * condition.
	 */
	public PaginationPair<ShiftPattern> getCompleteWeeklyPaginationDataSetForOrg(ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		StringBuffer whereClause = new StringBuffer();
		// The extra condition is joined with AND, so it only narrows the org-hierarchy result.
		whereClause.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID) + " AND " + getMonthlyWorkPatternFilterClause());
		if (filterByName != null && filterByName.length() > 0)
		{
			whereClause.append(" AND A." + getFieldInfo().getFieldName(5) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
		}
		return getCompletePaginationDataSet(whereClause.toString(),isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);

	}

	/**
	 * Uses the scheduling-period clause from DAOUtil in place of the org-hierarchy one; the name
	 * filter is built the same way.
	 */
	public PaginationPair<ShiftPattern> getCompletePaginationDataSetForSchedulingPeriod(SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
		if (filterByName != null && filterByName.length() > 0)
		{
			whereClause.append(" AND A." + getFieldInfo().getFieldName(5) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
		}
		return getCompletePaginationDataSet(whereClause.toString(),isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
	}

	/**
	 * Unlike the other paging finders, this one takes no name filter; it combines only the
	 * scheduling-period clause and the field-4 limit.
	 */
	public PaginationPair<ShiftPattern> getCompleteWeeklyPaginationDataSetForSchedulingPeriod(SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException
	{
		return getCompletePaginationDataSet(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp) + " AND " + getMonthlyWorkPatternFilterClause(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
	}

	/**
	 * Returns the full, unpaged collection, using DAOUtil's campaign-only variant of the
	 * scheduling-period clause.
	 */
	public Collection<ShiftPattern> getShiftPatternsBySchedulingPeriodCampaignOnly(SchedulingPeriod sp) throws BbmFinderException
	{
		return getObjects(DAOUtil.getCurrentObjectsBySchedulingPeriodCampaignOnlySQLString(sp));
	}
	/**
	 * Builds one where clause in four steps. It checks the delete date, then ownership
	 * (organization IN list, possibly OR campaign), then an optional employee type and an optional
	 * name, and finally pages the result.
	 */
	public PaginationPair<ShiftPattern> getAvailableShiftPatternsForEmployees(Collection<ID> orgIDsAndParents,
                                                                              Collection<ID> spOrgsAndParents,
                                                                              Collection<ID> workResourceIDs,
                                                                              Date startDate,
                                                                              Date endDate,
                                                                              ID employeeTypeID, 
                                                                              SchedulingPeriod selectedSchedulingPeriod,
                                                                              boolean isAscendingSort,
                                                                              int pageIDSize,
                                                                              int pageIndex,
                                                                              LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                                                              Collection<ID> filteredIDs,
                                                                              String filterByName) throws BbmFinderException
	{
		try
		{
			// The parenthesis opened here is closed after the ownership branch, so a campaign OR
			// stays grouped and cannot weaken the DELETEONDATE condition.
			StringBuffer where = new StringBuffer("A.DELETEONDATE IS NULL AND (A.ORGANIZATIONID IN ");

            // the given organizations are used only when no scheduling period is selected
            if (selectedSchedulingPeriod == null
                &&
                (orgIDsAndParents != null && orgIDsAndParents.size() > 0))
            {
				where.append(getDMO().createInClause(orgIDsAndParents));
            }
            else
            {
				where.append(getDMO().createInClause(spOrgsAndParents)); 
                // also include shift patterns owned by the scheduling period's campaign
                if(selectedSchedulingPeriod.getCampaignID() != null) {
                    where.append(" OR A.CAMPAIGNID = " + JdmoUtil.asSqlLiteral(DAOUtil.mapIDToDEID(selectedSchedulingPeriod.getCampaignID(), new CampaignFieldInfo())));
                }
            }
			where.append(")");
			// The subquery turns the EMPLOYEETYPE row matching the given SID into its ID, which is
			// the value the pattern's EMPLOYEETYPEID column is compared against.
			if( employeeTypeID != null)
				where.append(" AND EMPLOYEETYPEID = (SELECT ID FROM EMPLOYEETYPE WHERE SID = " + employeeTypeID + ") ");
			if (filterByName != null && filterByName.length() > 0)
			{
				where.append(" AND A." + getFieldInfo().getFieldName(5) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
			}
			return getCompletePaginationDataSet(where.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		}
		catch(JdmoException ex)
		{
			// Only JdmoException, which may come from createInClause, is converted here; a
			// BbmFinderException from paging passes through unchanged.
			throw new BbmFinderException(ex);
		}
	}

	@Override
	public void copyObjects(Collection<ShiftPattern> shiftPatterns) throws BbmFinderException, BbmCreateException
	{
		super.copyObjects(shiftPatterns);
	}

	/**
	 * The base preparation runs first. Each pattern is then turned into a new object: its identity
	 * is cleared, it gets a copy name and fresh creation stamps, and it is moved to the configured
	 * owner.
	 */
	@Override
	public void prepObjectsForCopy(Collection<ShiftPattern> shiftPatterns) throws BbmFinderException
	{
		super.prepObjectsForCopy(shiftPatterns);
		CopyDAO copyDAO = new CopyDAO();
		for (ShiftPattern sp : shiftPatterns)
		{
			// With both the ID and the DEID cleared, the copy is stored as a new row rather than
			// overwriting the source.
			sp.setID(null);
			sp.setDEID(null);
			// CopyDAO is asked for a name within 50 characters for this table. If the result is
			// still longer, the whole preparation stops with WorkRuleExcessiveNameLengthException
			// carrying the source name, and later patterns in the collection are not prepared.
			String newName = copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(sp.getName(), getFieldInfo().getTableName(), localeContext, 50);
			if (newName.length() > 50)
			{
				throw new WorkRuleExcessiveNameLengthException(sp.getName());
			}
			sp.setName(newName);
			sp.setCreatedBy(getCallerPrincipal());
			sp.setCreatedDate(new Date());
			sp.setModifiedBy(null);
			sp.setModifiedDate(null);

			// Ownership is exclusive: exactly one of organization ID and campaign ID is set to
			// ownerID, and the other is cleared.
			if (isByOrg)
			{
				sp.setCampaignID(null);
				sp.setOrganizationID(ownerID);
			} else
			{
				sp.setOrganizationID(null);
				sp.setCampaignID((ownerID));
			}
		}
	}

	/**
	 * Each new pattern gets creation stamps and two new shift groups, both with blocksize 1 and no
	 * shift rows yet. The first is the consistent-start type and the second is the ON type, each
	 * taking its type ID and name from ShiftGroupFieldInfo constants.
	 */
	@Override
	public void prepObjectsForCreate(Collection<ShiftPattern> shiftPatterns)
	{
		for (ShiftPattern shiftPattern : shiftPatterns)
		{
			shiftPattern.setCreatedBy(getCallerPrincipal());
			shiftPattern.setCreatedDate(new Date());

			// create a consistency shift group for all new shift patterns
			ShiftGroup consistencySG = new ShiftGroup();
			consistencySG.setBlocksize(1);
			consistencySG.setShiftGroupTypeID(ID.fromString(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_CONSISTENT_START));
			consistencySG.setName(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_NAME_CONSISTENT_START);
			consistencySG.setCreatedBy(getCallerPrincipal());
			consistencySG.setCreatedDate(new Date());
			shiftPattern.addShiftGroups(Collections.singleton(consistencySG));

			// create a work days shift group for all new shift patterns
			ShiftGroup workDaysSG = new ShiftGroup();
			workDaysSG.setBlocksize(1);
			workDaysSG.setShiftGroupTypeID(ID.fromString(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_ID_ON));
			workDaysSG.setName(ShiftGroupFieldInfo.SHIFT_GROUP_TYPE_NAME_ON);
			workDaysSG.setCreatedBy(getCallerPrincipal());
			workDaysSG.setCreatedDate(new Date());
			shiftPattern.addShiftGroups(Collections.singleton(workDaysSG));
		}
		// The update pass is reused so that new patterns also get modification stamps,
		// relationship syncing and shift-group rows. It fills the groups it gets back from
		// getConsistencyShiftGroup and getWorkDaysShiftGroup.
		prepObjectsForUpdate(shiftPatterns);
	}

	/**
	 * For each pattern, the keys of the shift-attribute map decide which shifts stay related. The
	 * attribute values are rebuilt from scratch into the two shift groups' rows, and the OT
	 * extension and VTO event relationships are synced with the pattern's start-time maps.
	 */
	@Override
	public void prepObjectsForUpdate(Collection<ShiftPattern> shiftPatterns)
	{
		for (ShiftPattern shiftPattern : shiftPatterns)
		{
			shiftPattern.setModifiedBy(getCallerPrincipal());
			shiftPattern.setModifiedDate(new Date());

			HashSet<ShiftGroupShift> consistentShiftGroupShifts = new HashSet<ShiftGroupShift>();
			HashSet<ShiftGroupShift> workDaysShiftGroupShifts = new HashSet<ShiftGroupShift>();
			HashSet<Shift> shiftsToRemove = new HashSet<Shift>();

			// Removals are collected into a set and applied after the loop, not during iteration
			// of the related collection.
			Iterator<Shift> iter = shiftPattern.getRelatedObjects(ShiftPattern.SHIFT_RELATIONSHIP_KEY).iterator();
			while (iter.hasNext())
			{   // collect related shifts that no longer have shift attributes
				Shift shift = iter.next();
				if (! shiftPattern.getShiftPatternShiftAttributes().keySet().contains(shift))
					shiftsToRemove.add(shift);
			}
			shiftPattern.removeRelatedObjects(ShiftPattern.SHIFT_RELATIONSHIP_KEY, shiftsToRemove);

			// After the removal above, this adds any shift with attributes that is not yet
			// related. Together the two passes leave the related shifts equal to the attribute
			// map's keys.
			for (Shift shift : shiftPattern.getShiftPatternShiftAttributes().keySet())
			{
				if (!shiftPattern.getRelatedObjects(ShiftPattern.SHIFT_RELATIONSHIP_KEY).contains(shift))
				{
					shiftPattern.addRelatedObjects(ShiftPattern.SHIFT_RELATIONSHIP_KEY, Collections.singleton(shift));
				}
				ShiftPatternShiftAttributes attributes = shiftPattern.getShiftPatternShiftAttributes().get(shift);

				// Each shift always contributes two work-days rows, keyed by the shift's DEID: day
				// sequence 1000 holds the minimum consecutive days and 1001 the maximum. For min 2
				// and max 5 that gives rows (1000, 2) and (1001, 5).
				ShiftGroupShift minConsecutiveSgs = new ShiftGroupShift();
				minConsecutiveSgs.setShiftID(shift.getDEID());
				minConsecutiveSgs.setDaySequence(1000);
				minConsecutiveSgs.setValue(attributes.getMinConsecutiveDay());
				workDaysShiftGroupShifts.add(minConsecutiveSgs);

				ShiftGroupShift maxConsecutiveSgs = new ShiftGroupShift();
				maxConsecutiveSgs.setShiftID(shift.getDEID());
				maxConsecutiveSgs.setDaySequence(1001);
				maxConsecutiveSgs.setValue(attributes.getMaxConsecutiveDay());
				workDaysShiftGroupShifts.add(maxConsecutiveSgs);

				// A consistent shift adds (1000, 1) to the consistency group. So the same 1000
				// sequence means different things in the two groups.
				if (attributes.isConsistentShiftActivities())
				{
					ShiftGroupShift isConsistentSgs = new ShiftGroupShift();
					isConsistentSgs.setShiftID(shift.getDEID());
					isConsistentSgs.setDaySequence(1000);
					isConsistentSgs.setValue(1);
					consistentShiftGroupShifts.add(isConsistentSgs);
				}

				// Each occurrence day becomes a work-days row with value 1. Days {1, 3} add rows
				// (1, 1) and (3, 1) next to the min and max rows.
				for (Integer day : attributes.getOccurrenceDays())
				{
					ShiftGroupShift sgs = new ShiftGroupShift();
					sgs.setShiftID(shift.getDEID());
					sgs.setDaySequence(day);
					sgs.setValue(1);
					workDaysShiftGroupShifts.add(sgs);
				}

				// Each consistent-shift-group map entry is copied as-is into a consistency row; an
				// entry 2 → 7 becomes row (2, 7).
				for (Integer val : attributes.getConsistentShiftGroupMap().keySet())
				{
					ShiftGroupShift sgs = new ShiftGroupShift();
					sgs.setShiftID(shift.getDEID());
					sgs.setDaySequence(val);
					sgs.setValue(attributes.getConsistentShiftGroupMap().get(val));
					consistentShiftGroupShifts.add(sgs);
				}

			}
			// Setting the new sets replaces each group's previous rows entirely, so rows for
			// shifts removed above do not carry over.
			ShiftGroup consistencyShiftGroup = shiftPattern.getConsistencyShiftGroup();
			consistencyShiftGroup.setShiftGroupShifts(consistentShiftGroupShifts);
			shiftPattern.setConsistencyShiftGroup(consistencyShiftGroup);

			ShiftGroup workDaysShiftGroup = shiftPattern.getWorkDaysShiftGroup();
			workDaysShiftGroup.setShiftGroupShifts(workDaysShiftGroupShifts);
			shiftPattern.setWorkDaysShiftGroup(workDaysShiftGroup);

			// Stale OT extensions are gathered and removed first. Then every key of
			// getOTExtensionStartTimes that is not yet related is added, so each timed extension
			// ends up related.
			HashSet<ShiftOTExtension> otExtensionsToRemove = new HashSet<ShiftOTExtension>();
			Iterator<ShiftOTExtension> otExtensionIter = shiftPattern.getRelatedObjects(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY).iterator();
			while (otExtensionIter.hasNext())
			{
				ShiftOTExtension otExtension = otExtensionIter.next();
				if (!shiftPattern.getShiftPatternShiftAttributes().keySet().contains(otExtension))
				{
					otExtensionsToRemove.add(otExtension);
				}
			}
			shiftPattern.removeRelatedObjects(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY, otExtensionsToRemove);
			for (ShiftOTExtension sote : shiftPattern.getOTExtensionStartTimes().keySet())
			{
				if (!shiftPattern.getRelatedObjects(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY).contains(sote))
				{
					shiftPattern.addRelatedObjects(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY, Collections.singleton(sote));
				}
			}

			// Same two-step sync for VTO events, with getVTOEventStartTimes supplying the events
			// to add.
			HashSet<VTOEvent> vtoEventsToRemove = new HashSet<VTOEvent>();
			Iterator<VTOEvent> vtoEventIter = shiftPattern.getRelatedObjects(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY).iterator();
			while (vtoEventIter.hasNext())
			{
				VTOEvent vtoEvent = vtoEventIter.next();
				if (!shiftPattern.getShiftPatternShiftAttributes().keySet().contains(vtoEvent))
				{
					vtoEventsToRemove.add(vtoEvent);
				}
			}
			shiftPattern.removeRelatedObjects(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY, vtoEventsToRemove);
			for (VTOEvent event : shiftPattern.getVTOEventStartTimes().keySet())
			{
				if (!shiftPattern.getRelatedObjects(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY).contains(event))
				{
					shiftPattern.addRelatedObjects(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY,
							Collections.singleton(event));
				}
			}
		}
	}

	/**
	 * Must be called before copying, as prepObjectsForCopy reads it unchanged for every pattern.
	 */
	public void setOwnerID(ID ownerID)
	{
		this.ownerID = ownerID;
	}

	public void setIsByOrg(boolean isByOrg)
	{
		this.isByOrg = isByOrg;
	}

    public void setLocaleContext(LocaleContext localeContext) {
        this.localeContext = localeContext;
    }

	/**
	 * Called for each new junction row. For VTO events and OT extensions, the start time is read
	 * from the pattern's map for that related object, so an object missing from the map gets
	 * whatever the getter returns. Shift junctions receive audit stamps only, and any other key is
	 * left untouched.
	 */
	@Override
	public void setJunctionFieldsOnCreate(String relationshipKey, ShiftPattern shiftPattern, ValueObjectBase junctionObject, ValueObjectBase relatedObject, int index)
	{
		if (relationshipKey.equals(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY))
		{
			ShiftPatternVTOEvent spvtoe = (ShiftPatternVTOEvent) junctionObject;
			VTOEvent vtoEvent = (VTOEvent) relatedObject;
			spvtoe.setCreatedBy(getCallerPrincipal());
			spvtoe.setCreatedDate(new Date(System.currentTimeMillis()));
			spvtoe.setVTOStartTime(shiftPattern.getVTOEventStartTime(vtoEvent));
			spvtoe.setModifiedBy(null);
			spvtoe.setModifiedDate(null);
		} else if (relationshipKey.equals(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY))
		{
			ShiftPatternOTExtension spote = (ShiftPatternOTExtension) junctionObject;
			ShiftOTExtension sote = (ShiftOTExtension) relatedObject;
			spote.setCreatedBy(getCallerPrincipal());
			spote.setCreatedDate(new Date(System.currentTimeMillis()));
			spote.setOTExtensionStartTime(shiftPattern.getOTExtensionStartTime(sote));
			spote.setModifiedBy(null);
			spote.setModifiedDate(null);
		} else if (relationshipKey.equals(ShiftPattern.SHIFT_RELATIONSHIP_KEY))
		{
			ShiftPatternShift sps = (ShiftPatternShift) junctionObject;
			sps.setCreatedBy(getCallerPrincipal());
			sps.setCreatedDate(new Date(System.currentTimeMillis()));
			sps.setModifiedBy(null);
			sps.setModifiedDate(null);
		}
	}

	/**
	 * The relationshipKey is ignored, because shift groups are the only child relationship
	 * registered in buildDBRelationships. Created stamps are set and modified stamps are cleared.
	 */
	@Override
	public void setChildFieldsOnCreate(String relationshipKey, ShiftPattern shiftPattern, ValueObjectBase childObject)
	{
		ShiftGroup sg = (ShiftGroup) childObject;
			sg.setCreatedBy(getCallerPrincipal());
			sg.setCreatedDate(new Date(System.currentTimeMillis()));
			sg.setModifiedBy(null);
			sg.setModifiedDate(null);
	}

	/**
	 * Mirrors setJunctionFieldsOnCreate for existing junction rows: start times are refreshed from
	 * the pattern's maps and the modified stamps are set, while creation stamps are left alone.
	 */
	public void setJunctionFieldsOnUpdate(String relationshipKey, ShiftPattern shiftPattern, ValueObjectBase junctionObject, ValueObjectBase relatedObject)
	{
		if (relationshipKey.equals(ShiftPattern.VTO_EVENT_RELATIONSHIP_KEY))
		{
			ShiftPatternVTOEvent spvtoe = (ShiftPatternVTOEvent) junctionObject;
			VTOEvent vtoEvent = (VTOEvent) relatedObject;
			spvtoe.setVTOStartTime(shiftPattern.getVTOEventStartTime(vtoEvent));
			spvtoe.setModifiedBy(getCallerPrincipal());
			spvtoe.setModifiedDate(new Date(System.currentTimeMillis()));
		} else if (relationshipKey.equals(ShiftPattern.SHIFT_OT_EXTENSION_RELATIONSHIP_KEY))
		{
			ShiftPatternOTExtension spote = (ShiftPatternOTExtension) junctionObject;
			ShiftOTExtension sote = (ShiftOTExtension) relatedObject;
			spote.setOTExtensionStartTime(shiftPattern.getOTExtensionStartTime(sote));
			spote.setModifiedBy(getCallerPrincipal());
			spote.setModifiedDate(new Date(System.currentTimeMillis()));
		}
                else if (relationshipKey.equals(ShiftPattern.SHIFT_RELATIONSHIP_KEY))
                {
                        ShiftPatternShift sps = (ShiftPatternShift) junctionObject;
                        sps.setModifiedBy(getCallerPrincipal());
                        sps.setModifiedDate(new Date(System.currentTimeMillis()));
                }
	}

	/**
	 * Only the modified stamps change; the child's creation stamps are kept.
	 */
	@Override
	public void setChildFieldsOnUpdate(String relationshipKey, ShiftPattern shiftPattern, ValueObjectBase childObject)
	 {
            ShiftGroup sg = (ShiftGroup) childObject;
            sg.setModifiedBy(getCallerPrincipal());
            sg.setModifiedDate(new Date());
	 }

	/**
	 * For each requested sort field, the base query's select, from, where and order-by buffers are
	 * extended in request order. appendCommaIfPassStringIsNotEmpty puts a separator before every
	 * order term except the first. ID adds no select column because the ID field is ordered on
	 * directly.
	 */
	@Override
	protected void buildSortQuery(List<DBSortField> sortFields,
			StringBuffer selectQuery, StringBuffer fromQuery,
			StringBuffer whereQuery, StringBuffer groupByQuery,
			StringBuffer orderByQuery)
	{
		for (DBSortField sortField : sortFields)
		{
			switch ((ShiftPatternSortField) sortField)
			{
				case ID:
					{
						WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(
								orderByQuery).append(getFieldInfo().getIDFieldName());
						break;
					}
				case NAME:
					{
						selectQuery.append(", ").append(getFieldInfo().getFieldName(5));
						WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(
								orderByQuery).append(getFieldInfo().getFieldName(5));
						break;
					}
				case CONSISTENCY_TOLERANCE:
					{
						selectQuery.append(", ").append(getFieldInfo().getFieldName(8));
						WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(
								orderByQuery).append(getFieldInfo().getFieldName(8));
						break;
					}
				case EMPLOYEE_TYPE:
					{
						// Sorting by employee type joins the employee-type table as B on its field
						// 0 equal to this table's field 7, selects B's field 2 and orders by it.
						// The where part begins with AND, so the base where clause must already
						// hold a condition.
						selectQuery.append(", B.").append(etfi.getFieldName(2));
						fromQuery.append( ", " + etfi.getTableName() + " B") ;
						whereQuery.append(" AND B." + etfi.getFieldName(0) +  " = A." + getFieldInfo().getFieldName(7));

						WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(
								orderByQuery).append("B." + etfi.getFieldName(2));
						break;
					}
				case ORGANIZATION:
					{
						// the organization name is selected under an alias so it can be sorted on
						selectQuery.append(", (SELECT C.").append(ofi.getFieldName(1)).append(" FROM ").append(ofi.getTableName()).append(" C WHERE C.").append(ofi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(2)).append(") AS ").append(organizationSortFieldKey);
						// A correlated subquery, aliased C, looks up the organization field 1 for
						// this row's field 2. The result is selected under
						// organizationSortFieldKey so the order-by term and
						// getPaginationDataFieldValue can both refer to it by that name.
						WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
						break;
					}
						case DESCRIPTION : {
							selectQuery.append(", ").append(getFieldInfo().getFieldName(6));
							WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(6));
							break;
						}
			}
		}

	}

	/**
	 * Reads the sort value from a row by the same column name or alias that buildSortQuery
	 * selected for that field. The two switches must change together or the read names a column
	 * that was never selected.
	 */
	@Override
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField)
	throws JdmoException
	{
		ShiftPatternSortField spsf = (ShiftPatternSortField) sortField;
		switch (spsf)
		{
			case NAME:
				return rowData.getString(getFieldInfo().getFieldName(5));
			case CONSISTENCY_TOLERANCE:
				return rowData.getString(getFieldInfo().getFieldName(8));
			case EMPLOYEE_TYPE:
				return rowData.getString(etfi.getFieldName(2));
			case ORGANIZATION:
				return rowData.getString(organizationSortFieldKey); // set by buildSortQuery
			case DESCRIPTION:
				return rowData.getString(getFieldInfo().getFieldName(6));
		}
		// ID, and any field with no case above, yields null here.
		return null;
	}

	public Collection<ShiftPattern> getCurrentShiftPatternsByOrgHierarchy(ID orgID) throws BbmFinderException {
		return getObjects(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
	}

	/**
	 * Runs its own SQL rather than going through getObjects and reads the columns by position: SID
	 * first, NAME second. The LinkedHashMap keeps the ORDER BY NAME order when the caller iterates
	 * it.
	 */
	public LinkedHashMap<ID, String> getCurrentShiftPatternsIDNameByOrgHierarchyOrderByName(ID orgID) throws Exception
	{
		StringBuffer sb = new StringBuffer("SELECT SID, NAME FROM SHIFTPATTERN A WHERE ");
		sb.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
		sb.append(" ORDER BY NAME ");
		JdmoRowset rs = m_dmo.createRowset(sb.toString());

		LinkedHashMap<ID,String> returnMap = new LinkedHashMap<ID,String>();

		while(rs.next())
		{ returnMap.put(rs.getID(1), rs.getString(2)); }

		return returnMap;
	}

	public Collection<ShiftPattern> getCurrentShiftPatternsByOrg(ID orgID) throws BbmFinderException {
		return getObjects(DAOUtil.getCurrentObjectsByOrgSQLString(orgID));
	}

	/**
	 * Declares field index 3 as a foreign key described by CampaignFieldInfo;
	 * isShiftPatternNameUsed compares the same field to the pattern's campaign ID.
	 */
	@Override
	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {

					Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
					retVal.put(3,new CampaignFieldInfo());
					return retVal;
	}

	/**
	 * Checks if there exists another shift pattern with the same name as the given shift pattern
	 */
	public boolean isShiftPatternNameUsed(ShiftPattern shiftPattern, Collection<ID> organizationScope) throws BbmException
	{
		// The conditions are joined with trailing AND, so each appended piece must be followed by
		// another condition; the final organization test closes the chain.
		StringBuffer sb = new StringBuffer(200);

		// the name filter is only built when an organization scope is given
		if (organizationScope != null && organizationScope.size() > 0)
		{
			sb.append(" ").append(getFieldInfo().getFieldName(5)).append(" = ")
			   .append(JdmoUtil.asSqlLiteral(shiftPattern.getName())).append(" AND ");

			// find currently available shift patterns only
			sb.append(getFieldInfo().getFieldName(9) + " IS NULL AND ");

			// exclude the shift pattern itself
			if (shiftPattern.getID() != null)
			{
				// Without this exclusion, an existing pattern would find itself under its own
				// name; new patterns have a null ID and skip it.
				sb.append(getFieldInfo().getIDFieldName()).append(" != ").append(JdmoUtil.asSqlLiteral(shiftPattern.getID())).append(" AND ");
			}

			// A null entry in the scope also admits patterns with no organization that belong to
			// this pattern's campaign. For scope {orgA, null}, a match needs field 2 in the list,
			// or field 3 equal to the campaign with field 2 null.
			if (organizationScope.contains(null))
			{
				sb.append("(");

				sb.append(getFieldInfo().getFieldName(2))
				   .append(" IN (").append(JdmoUtil.createIDList(organizationScope)).append(")");

				sb.append(" OR (");

				sb.append(getFieldInfo().getFieldName(3));
				sb.append(" = ");
				sb.append(JdmoUtil.asSqlLiteral(shiftPattern.getCampaignID()));
				sb.append(" AND ");
				sb.append(getFieldInfo().getFieldName(2));
				sb.append(" IS NULL");
				sb.append(")");

				sb.append(")");
			} else
			{
				// organization scope only
				sb.append(getFieldInfo().getFieldName(2)).append(" IN (").append(JdmoUtil.createIDList(organizationScope)).append(")");
			}
		}
		// Any single matching row makes the name count as used.
		Collection<ShiftPattern> shiftPatterns = getObjects(sb.toString());
		return shiftPatterns.size() > 0;
	}

	/**
	 * Adds a condition that limits field 4 to values of 7 or less; both weekly finders append it
	 * with AND.
	 */
	private String getMonthlyWorkPatternFilterClause()
	{
		return getFieldInfo().getFieldName(4) + " <= 7";
	}

}
