/*
 * Copies the details of a concurrent-update conflict from the server exception into a serializable
 * exception whose public fields carry them as plain data.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.core.base.MultiUserException;

import java.io.Serializable;
import java.util.Date;

public class CFMultiUserException extends Exception implements Serializable 
{    
    private static final long serialVersionUID = 1L;    // Version ID
    
    /**
     * Filled by convert from the localized message; the no-arg Exception constructor leaves the
     * inherited detail message null, so getMessage() returns null and the text is kept only here.
     */
    public String message;
    public String m_strObjectName;
    public String m_strBundleName;
    public String m_strUpdateUser;
    public boolean m_bUpdate;
    public boolean m_bPessimisticLocking;
    public Date m_dtStart; 
    public Date m_dtEnd; 
    public String m_tz;
    
    public CFMultiUserException()
    {
    }

    public static CFMultiUserException convert(MultiUserException from)
    {
        CFMultiUserException to = new CFMultiUserException();
        
        to.message = from.getLocalizedMessage();
        to.m_strObjectName = from.getCampaignName();
        to.m_strBundleName = from.getBundleName();
        to.m_strUpdateUser = from.getUserName();
        to.m_bUpdate = from.isUpdateException();
        to.m_bPessimisticLocking = from.isPessimisticLocking();
        to.m_dtStart = from.getSPStartTime();
        to.m_dtEnd = from.getSPEndTime();
        // Only the time zone's ID string is kept, and the source's time zone must be non-null.
        to.m_tz = from.getCampaignTimeZone().getID();
                
        return to;
    }//end convert()
}
