/*
 * Loads ActivityCategory value objects through the DAOBase query helpers. Each finder builds a
 * WHERE fragment and passes it to getObjects together with one shared ascending ORDER BY. Filter
 * objects become SQL text through ActivityCategoryFilterDAO. The organization finder widens the
 * given ids with their parent organizations, and any JdmoException raised while building an IN
 * clause is rethrown as BbmFinderException.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFieldInfo;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilterDAO;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Collection;

public class ActivityCategoryDAO  extends DAOBase<ActivityCategory>
{
	/**
	 * Shared by every instance: getFieldInfo hands it to DAOBase, and the ORDER BY takes its
	 * column name from it.
	 */
	private static final FieldInfo FIELD_INFO = new ActivityCategoryFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return FIELD_INFO;
	}

	public ActivityCategoryDAO() { }
	
	public ActivityCategoryDAO(Jdmo dmo)
	{
		super(dmo);
	}

    protected ActivityCategory createValueObject()
    {	
        return new ActivityCategory();
    }
	
	protected Collection findActivityCategories(ActivityCategoryFilter acFilter) throws BbmFinderException
	{				
		return getObjects(getFilterStr(acFilter), getDefaultOrderByStatement());
	}

    /**
     * Matches categories owned by the given organizations or any of their parents. The given ids
     * are added to the parent lookup result, so the IN list holds both, and non-empty filter text
     * is joined after it with AND.
     */
    protected Collection findOrganizationActivityCategories(Collection organizationIdCol,ActivityCategoryFilter filter) throws BbmFinderException
    {
        Collection parentOrgs = DAOUtil.getParentOrganizationsCollection(organizationIdCol, this.m_dmo );
        parentOrgs.addAll(organizationIdCol);

        StringBuilder strWhere = new StringBuilder();
        try
        {
            strWhere.append("A.ORGANIZATIONID IN ").append(m_dmo.createInClause(parentOrgs));

            String strFilter = getFilterStr(filter);
            if(!StringUtil.isEmpty(strFilter))
            {
                strWhere.append(" AND ").append(strFilter);
            }

            return getObjects(strWhere.toString(), getDefaultOrderByStatement());
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }

    protected Collection findActivityCategories(Collection ids) throws BbmFinderException {
        try
        {
            StringBuilder strWhere = new StringBuilder();
            strWhere.append("A.ID in ").append(m_dmo.createInClause(ids));
            return getObjects(strWhere.toString(), getDefaultOrderByStatement() );
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }
		
	/**
	 * Sorts ascending by the column FieldInfo names at index 1. The leading space lets it follow a
	 * WHERE fragment directly.
	 */
	private String getDefaultOrderByStatement()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(" ORDER BY A.").append(FIELD_INFO.getFieldName(1));
		buffer.append(" ASC ");
		return buffer.toString();
	}
	
	/**
	 * A null filter, or one whose text is empty, yields an empty string, so callers can test with
	 * isEmpty before appending AND.
	 */
	private String getFilterStr(ActivityCategoryFilter filter)
	{
		String result = "";
		if (filter != null)
		{			
			ActivityCategoryFilterDAO acfDao = new ActivityCategoryFilterDAO(filter);
			String strFilter = new String(acfDao.getFilterText());
			if (!strFilter.isEmpty())
				result = strFilter;
		}
		return result;
	}
}
