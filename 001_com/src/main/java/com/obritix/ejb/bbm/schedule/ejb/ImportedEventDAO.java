/*
 * Reads imported events through the shared event-assignment DAO logic. Every events query built
 * from its where clause excludes rows that have a parent event ID. It adds a lookup for one work
 * resource limited to a set of activities. One static FieldInfo instance describes the columns for
 * all instances.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ImportedEvent;
import com.obritix.ejb.bbm.schedule.model.ImportedEventFields;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

class ImportedEventDAO
    extends EventAssignmentDAO<ImportedEvent>
{
    /**
     * Static, so all instances share one field description.
     */
    private static FieldInfo m_fieldInfo = new ImportedEventFields();
    protected FieldInfo getFieldInfo() { return m_fieldInfo; }

    public ImportedEventDAO() {}
    public ImportedEventDAO(Jdmo jdmo) {super(jdmo);}

    protected ImportedEvent createValueObject() { return new ImportedEvent(); }

    protected DAOBase createChildDAO(int iType)
    {
        // Only child type 0 is served, by this DAO itself; any other type yields null.
        if (iType == 0)
        {
            return this;
        }
        else
        {
            return null;
        }
    }

    protected StringBuffer getWhereClauseForGetEventsQuery(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
        throws JdmoException
    {
		StringBuffer strWhere = super.getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd);
		// Applies to every query built on this clause, including getEventsForWorkResource below.
		strWhere.append(" AND A.PARENTEVENTID IS NULL ");

		return strWhere;
	}
	
	public Collection<ImportedEvent> getEventsForWorkResource(ID workResourceID, Collection<ID> activityCol,
			Date dtStart, Date dtEnd)
		throws BbmFinderException
	{
        try
        {
            // The single resource is wrapped in a one-element list to reuse the multi-resource
            // where clause.
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(
                    Arrays.asList(new ID[] {workResourceID}), dtStart, dtEnd);
			// Adds an IN filter over the given activity IDs to the resource and date conditions.
			strSQL.append(" AND A.ACTIVITYID IN ");
			strSQL.append(m_dmo.createInClause(activityCol));

            return getObjects(strSQL.toString());
        }
        catch(JdmoException e) { throw new BbmFinderException(e); }
	}

}
