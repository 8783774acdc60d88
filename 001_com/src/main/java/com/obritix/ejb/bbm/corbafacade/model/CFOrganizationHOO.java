/*
 * Carries an organization's weekly opening and closing times as two seven-slot arrays, converting
 * to and from the server's per-day accessors, which number days 1 to 7. Slot i of each array holds
 * day i + 1. The 24-hour helpers read and write these arrays directly.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;

import java.io.Serializable;

public class CFOrganizationHOO implements Serializable 
{
    private static final long serialVersionUID = 1L;    // Version ID
    
    public ID id;
    public ID OrgID;
    public ID InheritOrgId;
    /**
     * The 24-hour helpers treat 0 as opening at midnight and 1440 (24 × 60) as closing at the end
     * of the day, so the values count minutes into the day.
     */
    public int[] dayOpens;
    public int[] dayCloses;
    
    public static CFOrganizationHOO convert (OrganizationHOO from)
    {
        CFOrganizationHOO to = new CFOrganizationHOO();
        to.id = from.getID();
        to.OrgID = from.getOrganizationID();
        to.InheritOrgId = from.getInheritOrgID();
        to.dayOpens = new int[7];
        to.dayCloses = new int[7];
        if (to.dayOpens != null && to.dayCloses != null)
        {
            for (short i = 0; i <= 6; i++)
            {
                to.dayOpens[i] = from.getDayOpen((short)(i + 1));
                to.dayCloses[i] = from.getDayClose((short)(i + 1));
            }
        }
        return to;
    }    
    
    public static OrganizationHOO convert (CFOrganizationHOO fromHOO)
    {
        OrganizationHOO to = new OrganizationHOO();
        to.setID(fromHOO.id);
        to.setOrganizationID(fromHOO.OrgID);
        to.setInheritOrgID(fromHOO.InheritOrgId);
        // If either array is missing, every day gets -1 for both opening and closing.
        if (fromHOO.dayOpens == null || fromHOO.dayCloses == null)
        {
            for (short i = 1; i <= 7; i++)
            {
                to.setDayOpen(i, (short)-1);
                to.setDayClose(i, (short)-1);
            }
        } //end if
        else
        {
            for (short i = 1; i <= 7; i++)
            {
                // Values are narrowed to short, so anything outside -32768 to 32767 wraps around.
                to.setDayOpen(i, (short)fromHOO.dayOpens[i - 1]);
                to.setDayClose(i, (short)fromHOO.dayCloses[i - 1]);
            }
        }
        return to;
    }//end convert
    
    /**
     * Both arrays must be non-null and have seven slots. Returns true only when every day opens at
     * 0 and closes at 1440.
     */
    public boolean isOpen24Hours()
    {
        for (short i = 0; i < 7; i++)
        {
            if(dayOpens[i] != 0 || dayCloses[i] != 1440)
                return false;
        }
        return true;
    }

    public void setOpen24Hours()
    {
        for (short i = 0; i < 7; i++)
        {
            dayOpens[i] = 0; //Midnight
            dayCloses[i] = 1440; //Midnight at end of day
        }
    }
    
}//end class CFOrganizationHOO
