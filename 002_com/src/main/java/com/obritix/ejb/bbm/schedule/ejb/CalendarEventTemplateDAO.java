/*
 * Stores calendar event templates through the DAORoot base. Creates and updates first run a
 * prepare step on the template and then hand it to the base class. Any exception from that step is
 * wrapped in BbmCreateException or BbmUpdateException. The prepare step sets the overlay
 * precedence given by EventPrecedenceRule before the row is written. Child rows are handled by an
 * attendee DAO that shares this DAO's Jdmo.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAORoot;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateFields;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateImpl;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

/**
 * Persistence logic for calendar event templates.
 */
class CalendarEventTemplateDAO extends DAORoot {

    private static FieldInfo m_fieldInfo = new CalendarEventTemplateFields();

    /** Constructor */
    public CalendarEventTemplateDAO() {
        super();
    }

    /** Constructor */
    public CalendarEventTemplateDAO(final Jdmo jdmo) {
        super(jdmo);
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    protected ValueObjectBase createValueObject() {
        return new CalendarEventTemplateImpl();
    }

    protected DAOBase createChildDAO(int iType) {
        // Every child type gets the attendee DAO, whatever iType is passed.
        return new CalendarEventTemplateAttendeeDAO(m_dmo);
    }

    @Override
    public ID createObject(ValueObjectBase objValue, boolean bBatched) throws BbmCreateException {
        // The cast sits outside the try, so a value object of another class fails with
        // ClassCastException and is not wrapped.
        CalendarEventTemplateImpl newObj = (CalendarEventTemplateImpl) objValue;
        try {
            // Runs before super.createObject so that the computed precedence is part of the stored
            // row.
            prepareToCreate(newObj);
        } catch (Exception e) {
            throw new BbmCreateException(e);
        }
        return super.createObject(objValue, bBatched);
    }

    @Override
    public void updateObject(ValueObjectBase objValue) throws MultiUserException, BbmUpdateException {
        CalendarEventTemplateImpl newObj = (CalendarEventTemplateImpl) objValue;
        try {
            prepareToUpdate(newObj);
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }
        super.updateObject(objValue);
    }
    
    public short getTemplateTypeByID(ID templateID) throws BbmObjectNotFoundException, BbmFinderException {
        StringBuffer buf = new StringBuffer(100);
        buf.append("SELECT TEMPLATETYPE FROM CALENDAREVENTTEMPLATE ");
        // The ID's string form is concatenated straight into the SQL text.
        buf.append("WHERE ID = " + templateID);
        
        try
        {
          JdmoRowset rs = m_dmo.createRowset(buf.toString());
          // Only the first row is read, and no row raises BbmObjectNotFoundException carrying the
          // ID text.
          if (rs.next())
              return rs.getShort("TEMPLATETYPE");
          else
            throw new BbmObjectNotFoundException(templateID.toString());
        }
        catch (JdmoException e)
        {
          // Database errors reach callers as a finder exception.
          throw new BbmFinderException(e);
        }
    }

    CalendarEventTemplateImpl prepareToCreate(CalendarEventTemplateImpl eventTemplate) throws Exception{
       
        // Validation comes first, so a template that fails it is never given a precedence, and
        // createObject wraps the thrown exception.
        eventTemplate.checkIsValid();
       
        int precedence = EventPrecedenceRule.getEventOverlayPrecedence(eventTemplate);
        eventTemplate.setOverlayPrecedence(precedence);
        
        return eventTemplate;
    }

    /**
     * Unlike creation, updates skip checkIsValid.
     */
    CalendarEventTemplateImpl prepareToUpdate(CalendarEventTemplateImpl eventTemplate) throws Exception{
        // recompute the overlay precedence only when field 6 has been set
        if (eventTemplate.isFieldValueSet(6)) {
            // Otherwise the precedence already held by the template is left as it is.
            int precedence = EventPrecedenceRule.getEventOverlayPrecedence(eventTemplate);
            eventTemplate.setOverlayPrecedence(precedence);
        }
        return eventTemplate;
    }
}
