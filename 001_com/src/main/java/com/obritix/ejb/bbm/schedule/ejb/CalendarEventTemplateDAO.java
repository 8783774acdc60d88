/*
 * Persists calendar event templates as root objects through DAORoot, with template attendees
 * handled as children by CalendarEventTemplateAttendeeDAO sharing the same Jdmo. Before the base
 * create or update runs, a preparation step writes an overlay precedence computed by
 * EventPrecedenceRule into the template. Create also validates the template first. Any failure in
 * preparation is wrapped as a create or update exception and the base write is skipped. A separate
 * query returns a template's type by its ID.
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

class CalendarEventTemplateDAO extends DAORoot {
    private static FieldInfo m_fieldInfo = new CalendarEventTemplateFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public CalendarEventTemplateDAO() {
        super();
    }

    public CalendarEventTemplateDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new CalendarEventTemplateImpl();
    }

    /**
     * iType is ignored: every child type gets a new attendee DAO bound to this DAO's m_dmo, so
     * child writes use the same connection.
     */
    protected DAOBase createChildDAO(int iType) {
        return new CalendarEventTemplateAttendeeDAO(m_dmo);
    }

    @Override
    public ID createObject(ValueObjectBase objValue, boolean bBatched)
            throws BbmCreateException {
        CalendarEventTemplateImpl eventTemplate = (CalendarEventTemplateImpl)
                objValue;
        
        // Preparation must run before super.createObject so the stored row carries the computed
        // precedence; a validation failure stops the insert.
        try {
            prepareToCreate(eventTemplate);
        } catch (Exception e) {
            throw new BbmCreateException(e);
        }
        
        return super.createObject(objValue, bBatched);
    }

    @Override
    public void updateObject(ValueObjectBase objValue)
            throws MultiUserException, BbmUpdateException {
        CalendarEventTemplateImpl eventTemplate = (CalendarEventTemplateImpl)
                objValue;
        
        // Any exception here, checked or not, becomes BbmUpdateException and the base update is
        // not called.
        try {
            prepareToUpdate(eventTemplate);
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }

        super.updateObject(objValue);
    }
    
    /**
     * Reads only TEMPLATETYPE from the first matching row. A JdmoException becomes
     * BbmFinderException, and when no row matches, control falls through to
     * BbmObjectNotFoundException carrying the ID text.
     */
    public short getTemplateTypeByID(ID templateID) 
        throws BbmObjectNotFoundException, BbmFinderException {
        StringBuffer buf = new StringBuffer(100);
        buf.append("SELECT TEMPLATETYPE FROM CALENDAREVENTTEMPLATE ");
        buf.append("WHERE ID = " + templateID);

        try {
            JdmoRowset rs = m_dmo.createRowset(buf.toString());
            if(rs.next()) {
                return rs.getShort("TEMPLATETYPE");
            }            
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }

        throw new BbmObjectNotFoundException(templateID.toString());
    }        
        
    CalendarEventTemplateImpl prepareToCreate(CalendarEventTemplateImpl eventTemplate) 
            throws Exception {
        // Validation comes first, so precedence is never computed for an invalid template; the
        // same instance is returned, modified in place.
        eventTemplate.checkIsValid();

        int precedence = EventPrecedenceRule.getEventOverlayPrecedence(
            eventTemplate);                                                                                                                  
        eventTemplate.setOverlayPrecedence(precedence);
        
        return eventTemplate;
    }

    /**
     * Unlike prepareToCreate, there is no validity check, and the stored precedence is left
     * unchanged when field 6 is not set.
     */
    CalendarEventTemplateImpl prepareToUpdate(CalendarEventTemplateImpl eventTemplate) 
            throws Exception {
        // recompute the precedence only when field 6 has been changed
        if (eventTemplate.isFieldValueSet(6)) {
            int precedence = EventPrecedenceRule.getEventOverlayPrecedence(
                    eventTemplate);                                                                                                                  
            eventTemplate.setOverlayPrecedence(precedence);
        }
        
        return eventTemplate;
    }
}
