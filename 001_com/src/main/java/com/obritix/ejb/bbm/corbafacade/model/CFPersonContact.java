/*
 * Copies a person's contact method between the server model and a flat serializable form, in both
 * directions, field for field; each direction returns null for null input. The owning person's ID
 * travels as personId and maps to the model's parent ID.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.PersonContact;

import java.io.Serializable;

public class CFPersonContact implements Serializable 
{    
    private static final long serialVersionUID = 1L;    // Version ID
    
    public ID id;
    public ID personId;
    public ID contactMethodId;
    public int priority;
    public int startDayOffSet;
    public int endDayOffSet;
    public String value;
    public boolean isActive;
    public String description;
    public String contactMethodName;
    public ID contactLocationID;
    
    public static CFPersonContact convert(PersonContact from)
    {
        if( from == null )
            return null;
        
        CFPersonContact to = new CFPersonContact();
        
        to.id = from.getID();
        to.personId = from.getParentID();
        to.contactMethodId = from.getContactMethodID();
        to.priority = from.getPriority();
        // The start and end day offsets are copied as plain ints, with no range check.
        to.startDayOffSet = from.getStartDayOffset();
        to.endDayOffSet = from.getEndDayOffset();
        to.value = from.getValue();
        to.isActive = from.isActive();
        to.description = from.getDescription();
        to.contactMethodName = from.getContactMethodName();
        to.contactLocationID = from.getContactLocationID(); 
        return to;
    }// end convert    
    
    public static PersonContact convert(CFPersonContact from)
    {
        if( from == null )
            return null;
        
        // Sets the same eleven values that convert(PersonContact) reads, in a different order, so
        // a round trip keeps each of them.
        PersonContact to = new PersonContact();
        to.setID(from.id);
        to.setParentID(from.personId);
        to.setContactMethodID(from.contactMethodId);
        to.setContactMethodName(from.contactMethodName);
        to.setPriority(from.priority);
        to.setStartDayOffset(from.startDayOffSet);
        to.setEndDayOffset(from.endDayOffSet);
        to.setValue(from.value);
        to.setIsActive(from.isActive);
        to.setDescription(from.description);
        to.setContactLocationID(from.contactLocationID); 
        return to;
    }// end convert
}
