/*
 * Reads Activity rows, or only their ids, through DAOBase, scoping queries by organization
 * (optionally widened to parent organizations), by ActivityFilter text, by explicit ids and by a
 * flex time-off condition. Most finders build a WHERE fragment and call getObjects with a shared
 * ascending ORDER BY. The category-aware finders instead compose a full SELECT that joins
 * ACTIVITYCATEGORY and lets category flags override activity flags. Results of all finders except
 * getAllNonSeedActivities, getAllActivities and getActivityIdByName pass through checkLicense,
 * which removes fixed activity ids whose license check fails. Most finders rethrow JdmoException
 * as BbmFinderException.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFieldInfo;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilterDAO;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * @see ActivityDAOFactory
 */
public class ActivityDAO extends DAOBase<Activity> {
	/**
	 * These are the ids checkLicense removes when a license check fails: the first when Outbound
	 * fails, the other two when Multi-Media fails.
	 */
	private static final int OUTBOUND_ACTIVITY_ID = -4138;
	private static final int DEFERRED_ACTIVITY_ID = -4102;
	private static final int BLENDED_ACTIVITY_ID = -4103;
	private static final String AND = " AND ";
	private static final FieldInfo activityFieldInfo = new ActivityFieldInfo();

	public ActivityDAO() {
	}

	public ActivityDAO(Jdmo dmo) {
		super(dmo);
	}

	public FieldInfo getFieldInfo() {
		return activityFieldInfo;
	}

	@Override
	protected Activity createValueObject() {
		return new Activity();
	}

	/**
	 * The ids become an IN list on A.ID. Unlike the other object finders, no ORDER BY is passed
	 * here.
	 */
	protected Collection findActivities(Collection<ID> ids) throws BbmFinderException {
		try {
			return checkLicense(getObjects("A.ID in " + m_dmo.createInClause(ids)));
		} catch (JdmoException e) {			
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Parents are added here, and the delegate is called with findParentOrgs false, so the parent
	 * lookup runs only once.
	 */
	protected Collection<Activity> findOrganizationActivities(Collection<ID> organizationIdCol, ActivityFilter activityFilter) throws BbmFinderException {
		Collection<ID> parentOrgs = DAOUtil.getParentOrganizationsCollection(organizationIdCol, this.m_dmo );
		parentOrgs.addAll(organizationIdCol);
	
		return findOrganizationActivities(parentOrgs, activityFilter, false);
	}
	
	// takes the field value from the category when it is set there, otherwise from the activity
	private static String replaceFieldWithCase(String selectStatement, String fieldName) {
		// Rewrites every literal occurrence of A.<field> in the select list into a CASE that
		// prefers the category column when it is greater than 0. For ISDELETED the item becomes
		// "case when ACTIVITYCATEGORY.ISDELETED > 0 then ACTIVITYCATEGORY.ISDELETED else
		// A.ISDELETED end as ISDELETED", which keeps the original column name as the alias.
		// String.replace makes a single pass, so the A.<field> inside the replacement is not
		// expanded again.
		String replacement = String.format(
			"case when "
				+ "ACTIVITYCATEGORY.%s > 0 then "
				+ "ACTIVITYCATEGORY.%s\t"
				+ "else A.%s end as %s",
			fieldName, fieldName, fieldName, fieldName);
		
		return selectStatement.replace("A." + fieldName, replacement);
	}
	
	private Set<ID> getAllOrgIds(Collection<ID> orgIds, boolean findParentOrgs) {	
		// The HashSet drops duplicate ids, so an organization that is both given and a parent
		// appears once in the IN clause.
		HashSet<ID> allOrgs = new HashSet<ID>(orgIds);
	
		if(findParentOrgs) {
			Collection<ID> parentOrgs = DAOUtil.getParentOrganizationsCollection(orgIds, this.m_dmo );
			allOrgs.addAll(parentOrgs);
		}

		return allOrgs;
	}
	
	/**
	 * Behaves like the four-argument overload with flex type -1, so no flex time-off condition is
	 * added.
	 */
	protected Collection<Activity> findOrganizationActivitiesCheckCategory(Collection<ID> orgIds, ActivityFilter activityFilter, boolean findParentOrgs) throws BbmFinderException {
		try {
			String fullSql = getOrganizationActivitiesSql(orgIds, activityFilter, findParentOrgs, -1);
			return checkLicense(getObjectsGivenFullSqlQueryStr(fullSql));
		} 
		catch(JdmoException e) {
			throw new BbmFinderException(e);
		}
	}
	/**
	 * @param flexType -1: allow all
	 *                 0:  not flex
	 *                 1:  is flex
	 */
	
	private String getOrganizationActivitiesSql(Collection<ID> orgIds, ActivityFilter activityFilter,
				boolean findParentOrgs, int flexType) throws JdmoException {

		Set<ID> allOrgs = getAllOrgIds(orgIds, findParentOrgs);
		
		// The select list comes from DAOBase plus system fields. Both flags are switched to the
		// category-aware CASE before the list is wrapped in the derived table.
		StringBuffer selectFieldBuffer = getSelectStatement();
		appendSystemFieldsToSelect(selectFieldBuffer);
		String selectFields = selectFieldBuffer.toString();
		
		selectFields = replaceFieldWithCase(selectFields, "ISDELETED");
		selectFields = replaceFieldWithCase(selectFields, "ISTIMEOFFWITHALLOTMENT");

		StringBuilder whereAndOrder = new StringBuilder();
		
		// This WHERE runs against the derived table aliased A. A.ORGANIZATIONID and the filter
		// columns therefore refer to the inner select's output, where ISDELETED and
		// ISTIMEOFFWITHALLOTMENT already carry the category override.
		whereAndOrder.append("Where A.ORGANIZATIONID IN ").append(m_dmo.createInClause(allOrgs));

		String strFilter = getFilterStr(activityFilter);
		if(!StringUtil.isEmpty(strFilter)) {
			whereAndOrder.append(" AND ").append(strFilter);
		}
		
		checkFlexType(flexType, whereAndOrder);
		
		String orderBy = getDefaultOrderByStatement();
		if(!StringUtil.isEmpty(orderBy)) {
			whereAndOrder.append(" ").append(orderBy);
		}
		
		// The inner join drops activities whose ACTIVITYCATEGORYID matches no category row. The
		// ORDER BY is held in whereAndOrder, so it lands after the outer WHERE.
		String fullSql = String.format("Select A.* from ( %s "
				+ " FROM ACTIVITY A "
				+ " inner join ACTIVITYCATEGORY "
				+ " on ACTIVITYCATEGORY.ID = A.ACTIVITYCATEGORYID ) A %s ",
				selectFields, whereAndOrder);
		
		return fullSql;
	}

	/**
	 * Only -1 leaves the builder unchanged. A value of 0 appends AND NOT EXISTS, and every other
	 * value, not just 1, appends AND EXISTS against ACTIVITYPROPERTIES rows with FLEXTIMEOFF = 1
	 * for the same ID. The builder must already hold a condition, because the text starts with
	 * AND.
	 */
	private void checkFlexType(int flexType, StringBuilder whereAndOrder) {
		if(-1 != flexType) {
			whereAndOrder.append(AND);
			if(0 == flexType) {
				whereAndOrder.append("NOT ");
			}
			whereAndOrder.append("EXISTS (SELECT 1 FROM ACTIVITYPROPERTIES WHERE FLEXTIMEOFF = 1 AND ID = A.ID ) ");
		}
	}
	
	protected Collection<Activity> findOrganizationActivitiesCheckCategory(Collection<ID> orgIds, 
			ActivityFilter activityFilter, boolean findParentOrgs, int flexTimeOffType) 
	throws BbmFinderException {
		try {
			String fullSql = getOrganizationActivitiesSql(orgIds, activityFilter, findParentOrgs, flexTimeOffType);
			
			return checkLicense(getObjectsGivenFullSqlQueryStr(fullSql));
		} 
		catch(JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Differs from the flex overload only in adding no flex condition. The IN clause comes first
	 * so the filter can be joined with AND.
	 */
	protected Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, ActivityFilter activityFilter, boolean findParentOrgs) throws BbmFinderException 
	{
			Set<ID> allOrgs = getAllOrgIds(orgIds, findParentOrgs);
		
			StringBuilder strWhere = new StringBuilder();
			try {				
				strWhere.append(getOrganizationInClause(allOrgs));

				String strFilter = getFilterStr(activityFilter);
				if(!StringUtil.isEmpty(strFilter)) {
					strWhere.append(" AND ").append(strFilter);
				}
				
				return checkLicense(getObjects(strWhere.toString(), getDefaultOrderByStatement()));
				
			} catch (JdmoException e) {			
				throw new BbmFinderException(e);
			}
	}

	private String getOrganizationInClause(Collection<ID> organizationIds) throws JdmoException {
		return "A.ORGANIZATIONID IN " + m_dmo.createInClause(organizationIds);
	}
	
	/**
	 * @param flexTimeOffType	0: not flex (look for normal, not flex time off activities)
	 * 							1: flex 	(look for flex time off activities)
	 * 							-1:			allow all 
	 */
	protected Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, ActivityFilter activityFilter, boolean findParentOrgs, int flexTimeOffType) throws BbmFinderException 
	{
			Set<ID> allOrgs = getAllOrgIds(orgIds, findParentOrgs);

		
			StringBuilder strWhere = new StringBuilder();
			try {				
				strWhere.append(getOrganizationInClause(allOrgs));

				String strFilter = getFilterStr(activityFilter);
				if(!StringUtil.isEmpty(strFilter)) {
					strWhere.append(AND).append(strFilter);
				}
				
				checkFlexType(flexTimeOffType, strWhere);
				
				return checkLicense(getObjects(strWhere.toString(), getDefaultOrderByStatement()));
				
			} catch (JdmoException e) {			
				throw new BbmFinderException(e);
			}
	}

	protected Collection findOrganizationActivitiesByCategory(Collection<ID> organizationIdCol, ID activityCategoryId, ActivityFilter activityFilter) throws BbmFinderException
	{
	    // Writes the category id into the caller's filter, which stays changed after return; a
	    // null filter fails here with NullPointerException. The two-argument overload then adds
	    // parent organizations.
	    activityFilter.setActivityCategoryId(activityCategoryId,4);
	    return findOrganizationActivities(organizationIdCol,activityFilter);
	}

	protected Collection<Activity> findActivities(ActivityFilter activityFilter) throws BbmFinderException {
		return checkLicense(getObjects(getFilterStr(activityFilter), getDefaultOrderByStatement()));
	}

	protected Collection<ID> findActivitiesIds(ActivityFilter activityFilter) throws BbmFinderException
	{
		try {
			// Selects only the column FieldInfo names at index 0, which fetchActivitiesIds reads
			// back by the same name.
			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("SELECT ").append("A.")
				.append(activityFieldInfo.getFieldName(0));
			appendFromWhereStatement(sqlQuery);
			String filterStr = getFilterStr(activityFilter);
	
			if (!StringUtil.isEmpty(filterStr)) {
				sqlQuery.append("WHERE ").append(filterStr);
			}
	
			return fetchActivitiesIds(sqlQuery.toString());
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	protected Collection findOrganizationActivitiesIds(ID organizationId, ActivityFilter activityFilter)
	throws BbmFinderException {
		try {
			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("SELECT ").append("A.")
				.append(activityFieldInfo.getFieldName(0));
			appendFromWhereStatement(sqlQuery);
			sqlQuery.append("WHERE ");			
			// The parents of the single organization plus the organization itself form the IN
			// list, which follows the WHERE appended above.
			Collection parentOrgs = DAOUtil.getParentOrganizationsCollection(organizationId, this.m_dmo );
			parentOrgs.add(organizationId);
			sqlQuery.append(getOrganizationInClause(parentOrgs));

			String strFilter = getFilterStr(activityFilter);
			if(!StringUtil.isEmpty(strFilter))
			{
				sqlQuery.append(AND).append(strFilter);
			}
	
			return fetchActivitiesIds(sqlQuery.toString());
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	private Collection<ID> fetchActivitiesIds(String sqlQuery) throws JdmoException, BbmFinderException
	{
		ArrayList<ID> activityIds = new ArrayList<ID>();
		// Every row is read before filtering. The list then goes through checkLicense, so id
		// lookups drop the same ids as object lookups.
		JdmoRowset rs = m_dmo.createRowset(sqlQuery);
		
		while (rs.next()) {
			ID id = rs.getID(activityFieldInfo.getFieldName(0));
			activityIds.add(id);
		}
		
		return checkLicense(activityIds);
	}

	private String getDefaultOrderByStatement() {
		// Same ascending sort as the category DAO, on the column FieldInfo names at index 1.
		return " ORDER BY A." + activityFieldInfo.getFieldName(1) + " ASC ";
	}
	
	private String getFilterStr(ActivityFilter activityFilter) {
		String result = "";
		
		if (activityFilter != null) {			
			ActivityFilterDAO activityFilterDAO = new ActivityFilterDAO(activityFilter);
			String strFilter = new String(activityFilterDAO.getFilterText());
			// Trimmed so that a filter producing only whitespace counts as empty and adds no AND
			// clause.
			strFilter = strFilter.trim();
			if (strFilter.length() > 0 )
				result = strFilter;
		}
		
		return result;	
	}

	public Collection getAllNonSeedActivities() throws BbmFinderException 
	{
		// Keeps rows whose ID text does not begin with '-'. This finder and getAllActivities
		// return their results without going through checkLicense.
		return getObjects(" ID not like '-%'");
	}
	
	public Collection getAllActivities() throws BbmFinderException 
	{
		return getAllObjects();
	}
	
	/**
	 * This method will filter out Outbound Activity if 
	 * there is no supported outbound license, and it
	 * will filter out multimedia/desktop monitoring activities
	 */
	private <T> Collection<T> checkLicense(Collection<T> col) throws BbmFinderException {
		// The three license checks run on every call. When all three pass, the collection comes
		// back untouched.
		boolean hasOutboundLicense = ActivityMediaDAO.checkLicense("Outbound");
		boolean hasMultiSideLicense = ActivityMediaDAO.checkLicense("Multi-Media");
		boolean hasDeskTopLicense = ActivityMediaDAO.checkLicense("DesktopMonitoring");

		if (hasOutboundLicense && hasMultiSideLicense && hasDeskTopLicense) {
			return col;
		}
		
		// Removal happens in place through the iterator, so the collection passed in must support
		// Iterator.remove and is itself changed. The continue statements skip the later checks for
		// an element already removed.
		for (Iterator<T> i = col.iterator(); i.hasNext();) {
			Object obj = i.next();
			
			if (!hasOutboundLicense) {
				if (obj instanceof ID && ((ID)obj).toInt() == OUTBOUND_ACTIVITY_ID ) {
					i.remove();
					continue;
				}
				else if (obj instanceof Activity && ((Activity)obj).getID().toInt() == OUTBOUND_ACTIVITY_ID ) {
					i.remove();
					continue;
				}
			}

			if (!hasMultiSideLicense) {
				if ( obj instanceof ID &&  ( ((ID)obj).toInt() == DEFERRED_ACTIVITY_ID  || ((ID)obj).toInt() == BLENDED_ACTIVITY_ID) )  {
					i.remove();
					continue;
				}
				else if ( obj instanceof Activity &&  ( ((Activity)obj).getID().toInt() == DEFERRED_ACTIVITY_ID  || ((Activity)obj).getID().toInt() == BLENDED_ACTIVITY_ID) ) {
					i.remove();
					continue;
				}
			}
			
			if (!hasDeskTopLicense) {
			    // Elements that are neither ID nor Activity leave id null, which isDesktopActivity
			    // treats as not desktop, so they are kept.
			    ID id = null;
			    if( obj instanceof ID )
			        id = (ID) obj;
			    else if( obj instanceof Activity )
			        id = ((Activity)obj).getID();

			    if( isDesktopActivity(id) )
			        i.remove();
			}
		}

		return col;
	}
	
	//desktop monitoring activities have id value from -4140 to -4164
    private boolean isDesktopActivity(ID id) 
    { 
    	// Both bounds are inclusive: -4140 and -4164 match, while -4139 and -4165 do not.
    	return id != null && id.toInt() <= -4140 && id.toInt() >= -4164;  
    }

	/**
	 * This method should always look at all orgs
	 */
	protected Collection<ID> getDailyPoolAllotmentActivityIDs(boolean checkTimeOffWithAllotment) throws BbmFinderException {
		try {
			// There is no organization condition, so matching activities of every organization are
			// returned, still filtered by checkLicense inside fetchActivitiesIds.
			String sql = "select A.ID from ACTIVITY A inner join ACTIVITYPROPERTIES AP on AP.ID = A.ID where AP.USEDAILYTOPOOL = 1 ";
			if(checkTimeOffWithAllotment) {
				sql += " AND ISTIMEOFFWITHALLOTMENT = 1";
			}
			
			return this.fetchActivitiesIds(sql);			
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	public ID getActivityIdByName(String name) throws JdmoException
	{
		// The name is bound as a prepared parameter. The method returns null when no row matches
		// and throws JdmoException when a second row exists, so only a unique name yields an id.
		String sql = "SELECT ID FROM ACTIVITY WHERE NAME = ?";
		JdmoQuery query = m_dmo.createQuery(sql,JdmoQuery.TYPE_PREPARED);		
		query.setParString(1,name);
		JdmoRowset rowSet = m_dmo.createRowset(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		ID activityId = null;
		if (rowSet.next()) {
			activityId = rowSet.getID(1);
			if (rowSet.next()) {
				throw new JdmoException("Found multiple activities with name [" + name +"]");
			}
		}
		return activityId;
	}
}
