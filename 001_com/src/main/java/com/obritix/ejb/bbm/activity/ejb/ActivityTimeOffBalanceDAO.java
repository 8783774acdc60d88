/*
 * Reads and saves per-employee time-off balance limits for activities and activity categories.
 * getTOBalanceForActivities builds the row filter, and getActivityTOBalanceMap indexes its results
 * by employee and then by activity/category key. updateOrInsertActivityTOBalance splits a batch
 * into updates and inserts by whether each balance already has an ID.
 * getDefaultActivityTimeOffBalance builds an unsaved balance whose limits carry the BALANCE_NA
 * marker.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalanceFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ActivityTimeOffBalanceDAO extends DAOBase {
	/**
	 * Marks a maximum balance or carry-over as not applicable; it is stored as -1.0 in the default
	 * balance below.
	 */
	public static final int BALANCE_NA = -1;
	private static FieldInfo m_fieldInfo = new ActivityTimeOffBalanceFieldInfo();
	
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	private static final String m_className = ActivityTimeOffBalanceDAO.class.getName();
	private static Category m_cat = Log.initCategory(m_className);
	
	public ActivityTimeOffBalanceDAO() {
		super();
	}
	
	public ActivityTimeOffBalanceDAO(Jdmo dmo) {
		super(dmo);
	}
	
	protected ValueObjectBase createValueObject() {
		return new ActivityTimeOffBalance();
	}
	
	/**
	 * The employee filter is always applied; the activity and category filters are optional and
	 * OR-ed together. With activities {a1} and categories {c1}, the clause is the employee IN list
	 * AND ( ACTIVITYID in (a1) OR ACTIVITYCATEGORYID in (c1)). With both null or empty, only the
	 * employee filter is used. empIDs itself is passed to createInClause unchecked.
	 */
	public Collection getTOBalanceForActivities(Collection empIDs, Collection activityIDCol, Collection actCatIDCol)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" A.WORKRESOURCEID IN ").append(m_dmo.createInClause(empIDs));
		
		if ((activityIDCol != null && !activityIDCol.isEmpty()) || (actCatIDCol != null && !actCatIDCol.isEmpty())) {
			buf.append(" AND (");
			if (activityIDCol != null && !activityIDCol.isEmpty())
				buf.append(" ACTIVITYID in ").append(m_dmo.createInClause(activityIDCol));
			// OR is added only when both lists are present, so a single filter never leaves a
			// dangling operator inside the parentheses.
			if (activityIDCol != null && !activityIDCol.isEmpty() && actCatIDCol != null && !actCatIDCol.isEmpty())
				buf.append(" OR ");
			if (actCatIDCol != null && !actCatIDCol.isEmpty()) {
				buf.append(" ACTIVITYCATEGORYID in ").append(m_dmo.createInClause(actCatIDCol));
			}
			buf.append(") ");
		}
		
		return getObjects(buf.toString());
	}
	
	/**
	 * A balance without an ID has not been saved yet and goes to the insert list; all others are
	 * updated. Updates run before inserts, and each list is handed over as one batch.
	 */
	public void updateOrInsertActivityTOBalance(Collection activityTOBalCol) throws Exception {
		Collection actTOBalToInsert = new ArrayList();
		Collection actTOBalToUpdate = new ArrayList();
		for (Iterator iterator = activityTOBalCol.iterator(); iterator.hasNext();) {
			ActivityTimeOffBalance bal = (ActivityTimeOffBalance)iterator.next();
			
			if (bal.getID() == null)
				actTOBalToInsert.add(bal);
			else
				actTOBalToUpdate.add(bal);
		}
		
		updateObjects(actTOBalToUpdate);
		
		createObjects(actTOBalToInsert);
	}
	
	/**
	 * Builds an in-memory balance for an employee and activity with both limits set to BALANCE_NA;
	 * nothing is saved.
	 */
	public ActivityTimeOffBalance getDefaultActivityTimeOffBalance(ID empID, ID activityID) {
		ActivityTimeOffBalance balDao = new ActivityTimeOffBalance();
		balDao.setActivityID(activityID);
		balDao.setWorkResourceID(empID);
		balDao.setMaxBalance((double)ActivityTimeOffBalanceDAO.BALANCE_NA);
		balDao.setMaxCarryOver((double)ActivityTimeOffBalanceDAO.BALANCE_NA);
		return balDao;
	}
	
	/**
	 * Returns employee ID → (activity/category key → balance). The inner map for an employee is
	 * created on that employee's first balance. Two balances for the same employee with the same
	 * key leave only the later one in the map.
	 */
	public HashMap getActivityTOBalanceMap(Collection empIDs, Collection actIDs, Collection actCatIDs)
			throws Exception {
		HashMap empActBalMap = new HashMap();
		Collection toBalances = getTOBalanceForActivities(empIDs, actIDs, actCatIDs);
		
		for (Iterator iterator = toBalances.iterator(); iterator.hasNext();) {
			ActivityTimeOffBalance bal = (ActivityTimeOffBalance)iterator.next();
			HashMap actBalMap = (HashMap)empActBalMap.get(bal.getWorkResourceID());
			if (actBalMap == null) {
				actBalMap = new HashMap();
				empActBalMap.put(bal.getWorkResourceID(), actBalMap);
			}
			
			actBalMap.put(bal.getActivity_ActCategoryComb(), bal);
		}
		
		return empActBalMap;
	}
}
