/*
 * Persists event templates that are split across two tables: a base row handled by a
 * CalendarEventTemplateDAO and a subtype row handled by the inherited DAONode logic, both keyed by
 * the same ID. Create writes the base row first and reuses its ID for the subtype row, and both
 * inserts go into one batch; update also handles the base row first. Reads join the two tables as
 * aliases A and B, fill each template and its base object from one rowset row, then load the base
 * object's child objects. Date-range lookups filter templates through an attendee subquery.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateImpl;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

abstract class AggEventTemplateDAO<T extends ValueObjectAggEventTemplate> extends DAONode<T>
{
    /**
     * Built on the same Jdmo as this DAO, so inserts from both DAOs go into one batch and run
     * together.
     */
    private CalendarEventTemplateDAO m_aggDAO = null;

    public AggEventTemplateDAO()
    {
        // m_dmo is read after the implicit super() call, so the base DAO uses whatever Jdmo the
        // parent's no-argument constructor set up.
        m_aggDAO = new CalendarEventTemplateDAO(m_dmo);
    }

    public AggEventTemplateDAO(Jdmo dmo)
    {
        super(dmo);
        m_aggDAO = new CalendarEventTemplateDAO(dmo);
    }
    
    /**
     * Returns true because createObject inserts the subtype row with the ID already assigned by
     * the base DAO.
     */
    protected boolean allowCreateWithId()
    {
        return true;
    }
    
    /**
     * Lists every base-table column with prefix A., then every subtype column with prefix B.; base
     * fields ID, NAME and subtype field ENDDATE give "SELECT A.ID, A.NAME, B.ENDDATE ".
     */
    protected StringBuffer getSelectStatement()
    {
        StringBuffer strSQL = new StringBuffer(200);
        strSQL.append("SELECT ");
        
        for(int i=0;i< m_aggDAO.getFieldInfo().getFieldCount();i++)
        {
            if (i!=0)
                strSQL.append(", ");
            
            strSQL.append("A.");
            strSQL.append(m_aggDAO.getFieldInfo().getFieldName(i));
        }
        strSQL.append(", ");

        for(int i=0;i< getFieldInfo().getFieldCount();i++)
        {
            if (i!=0)
                strSQL.append(", ");
            
            strSQL.append("B.");
            strSQL.append(getFieldInfo().getFieldName(i));
        }
        strSQL.append(" ");
        return strSQL;
    }

    protected void appendSystemFieldsToSelect(StringBuffer strSelect)
    {
        // The change counter and modifier come from the base table, alias A, so optimistic checks
        // read the base row's values.
        strSelect.append(", A.CHANGECOUNTER, A.MODIFIEDBY ");
    }

    protected boolean appendFromWhereStatement(StringBuffer strSQL)
    {
        strSQL.append("FROM ");
        strSQL.append(m_aggDAO.getFieldInfo().getTableName());
        strSQL.append(" A, ");
        strSQL.append(getFieldInfo().getTableName() + " B ");
        // Inner join on ID: a template is returned only when rows exist in both tables.
        strSQL.append("WHERE A.ID = B.ID ");
        return true;
    }

    public ID createObject(T objValue, boolean bBatched) throws BbmCreateException
    {
        T eventTemplate = objValue;
        CalendarEventTemplateImpl aggObj = eventTemplate.getAggregatedTemplate();
        // Copies the subtype's template type onto the base object before it is inserted, so the
        // base row records which kind of template it belongs to.
        aggObj.setTemplateType(eventTemplate.getTemplateType());
        // first create the base object , then the event
        ID aggObjectID = m_aggDAO.createObject(aggObj, true);

        // The subtype row takes the base row's ID so that the two rows meet in the A.ID = B.ID
        // join.
        eventTemplate.setID(aggObjectID);
        // Both inserts are queued as batched; the batch runs here only when the caller passed
        // false, so a caller passing true must execute the batch itself.
        super.createObject(eventTemplate, true);

        try
        {
            if (!bBatched)
                m_dmo.executeBatch();
            
            return aggObjectID;
        }
        catch(JdmoException e)
        {
            throw new BbmCreateException(e);
        }
    }

    public void updateObject(T objValue) throws MultiUserException, BbmUpdateException
    {
        T eventTemplate = objValue;

        CalendarEventTemplateImpl aggObj = eventTemplate.getAggregatedTemplate();
        
        // we first update the parent
        m_aggDAO.updateObject(aggObj);
        super.updateObject(eventTemplate);
    }

    /**
     * Only the base DAO is called here; no delete on the subtype table is issued by this method.
     */
    public void deleteObjects(Collection <? extends ID > objID) throws BbmRemoveException
    {
        // delete the base object
        m_aggDAO.deleteObjects(objID);
    }

    public T getObjectByID(ID id) throws BbmObjectNotFoundException, BbmFinderException
    {
        T templateObj = super.getObjectByID(id);
        // super.getObjectByID already attached the base object through readObjectFromDB from the
        // joined row; this step adds its children.
        m_aggDAO.loadChildObjects(templateObj.getAggregatedTemplate());
        return templateObj;
    }

    public Collection< T> getObjects(String strWhere) throws BbmFinderException
    {
        // The where clause runs against the joined select, so it may refer to columns of alias A
        // or B.
        Collection<T> templates = super.getObjects(strWhere);
        
        //1. get the list of aggObjects
        List <CalendarEventTemplateImpl> arrParents = new ArrayList<CalendarEventTemplateImpl>(templates.size());
        // Gathers every base object so that their children load in one call to the base DAO
        // instead of one call per template.
        for (Iterator<T> it = templates.iterator();it.hasNext();)
        {
           T templateObj = it.next();
           arrParents.add(templateObj.getAggregatedTemplate());
        }
        
        //2. load the aggregated objects
        m_aggDAO.loadChildObjects(arrParents);

        return templates;
    }
    

    public T readObjectFromDB(JdmoRowset rs) throws Exception
    {
        T templateObj = super.readObjectFromDB(rs);
        // Reads the base columns from the same rowset row as the subtype; the base object is
        // attached only when the subtype read produced a template.
        CalendarEventTemplateImpl base = (CalendarEventTemplateImpl)m_aggDAO.readObjectFromDB(rs);
        if (templateObj!=null)
            templateObj.setAggregatedTemplate(base);
        return templateObj;
    }


    /**
     * This method returns the Where Clause for querying the event templates for a list of workresources
     * in the DateTime Range (dtStart, dtEnd)
     * @param workResourceIDs
     * @param dtStart
     * @param dtEnd
     * @return where clause
     * @throws JdmoException
     */
    public String getWhereClauseForGetEventTemplatesQuery(Collection<ID> workResourceIDs, Date dtStart,
            Date dtEnd) throws JdmoException
    {
       // Builds an overlap test: a template matches when it ends after dtStart and, if dtEnd is
       // given, starts before dtEnd; a null dtEnd leaves the range open. A template running from
       // day 9 to day 11 matches the range day 10 to day 15.
       StringBuffer strSQL = new StringBuffer(100);
       strSQL.append("B.ENDDATE > '");
       strSQL.append(JdmoUtil.formatDBString(dtStart));
       strSQL.append("' AND ");

       if (dtEnd != null)
       {
           strSQL.append(" B.STARTDATE < '");
           strSQL.append(JdmoUtil.formatDBString(dtEnd));
           strSQL.append("' AND ");
       }

       strSQL.append(" EXISTS ");
       strSQL.append(" (SELECT 1 ");
       strSQL.append("  FROM CALENDAREVENTTEMPLATEATTENDEE ");
       strSQL.append("  WHERE WORKRESOURCEID IN ");
       // Keeps only templates with at least one attendee among the given work resources, linked
       // through the attendee table's template ID to B.ID.
       strSQL.append(m_dmo.createInClause(workResourceIDs));
       strSQL.append("  AND CALENDAREVENTTEMPLATEID = B.ID ) ");
       
       return strSQL.toString();
    }

    /**
     * This method gets all the Events templates for all the workresourceIDs in daterange
     * @param workResourceIDs the list of workResourceIDs
     * @param dtStart start date
     * @param dtEnd end date
     * @return collection of CalendarEventTemplate
     * @throws BbmFinderException
     */
    public Collection<T> getAllEventTemplatesForWorkResources(Collection<ID> workResourceIDs,Date dtStart,
        Date dtEnd) throws BbmFinderException
    {
        try
        {
            // Goes through getObjects, so each returned template has its base object and its
            // children loaded.
            return getObjects( getWhereClauseForGetEventTemplatesQuery(
                    workResourceIDs, dtStart, dtEnd));
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
    }       

    /** Calculates and sets the overlay precedence of the given template
     */
    protected void calcAndSetEventPrecedence(T template) throws Exception
    {
        int precedence = EventPrecedenceRule.getEventOverlayPrecedence(template);
        template.setOverlayPrecedence(precedence);
    }

   
}
