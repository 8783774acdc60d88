/*
 * Converts organizations between the server model and a flat serializable form in both directions,
 * field by field, including the advanced scheduling options, the version number and the update
 * user. The time zone crosses as its ID string and is rebuilt with TimeZone.getTimeZone on the way
 * back. The collection overload applies the single-item converter to each element.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimeZone;

public class CFOrganization implements Serializable 
{
    private static final long serialVersionUID = 1L;    // Version ID
    
    public ID id;
    public String name;
    public String description;
    public String timeZone;
    public ID parentId;
    //Advance Option
    public short weekStartDay;
    public int dayBoundaryOffSet;
    public int numSeats ;
    public boolean is24Hour;
    public boolean canCrossDayBoundary;
    public int minTimeBetweenShift;
    public int maxConsecutiveWorkingDay;
    public boolean isAdvancedOptionInherit;
    /**
     * ID of the organization whose advanced options are inherited, read from
     * getAdvancedOptionInheritOrgID and restored with setAdvancedOptionInheritOrgID.
     */
    public ID inheridID;
    public String m_strObjectVersionNumber;
    public String m_strUpdateUser;
    
    public static CFOrganization convert (Organization from)
    {
        CFOrganization to = new CFOrganization();
        to.id = from.getID();
        to.name = from.getName();
        to.description = from.getDescription();
        // The source's time zone must be non-null; only its ID, such as "America/Chicago", is
        // stored.
        to.timeZone = from.getTimeZone().getID();
        to.parentId = from.getParentID();
        //Advance option
        to.weekStartDay = from.getWeekStartDate();
        to.dayBoundaryOffSet = from.getDayBoundaryOffset();
        to.numSeats = from.getNumSeats();
        to.is24Hour = from.is24Hour();
        to.canCrossDayBoundary = from.canCrossDayBoundary();
        to.minTimeBetweenShift = from.getMinTimeBetweenShift();
        to.maxConsecutiveWorkingDay = from.getMaxConsecutiveWorkingDay();
        to.isAdvancedOptionInherit = from.isAdvancedOptionInherit();
        to.m_strObjectVersionNumber = from.getObjectVersionNumber();
        to.m_strUpdateUser  = from.getUpdateUser();
        to.inheridID = from.getAdvancedOptionInheritOrgID();
        
        return to;
    }    
    
    public static CFOrganization[] convert(Collection orgs)
    {
        // A null collection yields null. Elements are cast to Organization, and a null element
        // fails in the single-item converter, which has no null check.
        if(orgs == null)
            return null;
        
        CFOrganization[] cfOrgs = new CFOrganization[orgs.size()];
        int ix = 0;
        for(Iterator i = orgs.iterator(); i.hasNext(); )
        {
            cfOrgs[ix] = convert((Organization)i.next());            
            ix++;
        }
        return cfOrgs;
    }
    
    /**
     * Inverse of convert(Organization). Its fields are read without a check, so the argument must
     * be non-null.
     */
    public static Organization convert (CFOrganization from)
    {

        Organization to = new Organization();
        to.setID(from.id);
        to.setName(from.name);
        to.setDescription(from.description);
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an unknown string
        // gives a GMT organization rather than an error.
        to.setTimeZone(TimeZone.getTimeZone(from.timeZone));
        to.setParentID(from.parentId);
        
        //Advance option
        to.setWeekStartDate(from.weekStartDay);
        to.setDayBoundaryOffset(from.dayBoundaryOffSet);
        to.setNumSeats(from.numSeats);
        to.setIs24Hour(from.is24Hour);
        to.setCanCrossDayBoundary(from.canCrossDayBoundary);
        to.setMinTimeBetweenShift(from.minTimeBetweenShift);
        to.setMaxConsecutiveWorkingDay(from.maxConsecutiveWorkingDay);
        to.setIsAdvancedOptionInherit(from.isAdvancedOptionInherit);
        to.setObjectVersionNumber(from.m_strObjectVersionNumber);
        to.setUpdateUser(from.m_strUpdateUser);
        to.setAdvancedOptionInheritOrgID(from.inheridID);
        
        return to;
        
    }
}
