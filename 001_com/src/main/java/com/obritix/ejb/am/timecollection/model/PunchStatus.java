package com.obritix.ejb.am.timecollection.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>Title: PunchStatus</p>
 * <p>Description: PunchStatus
 * holds a punch status code together with
 * the punch type code.
 * 
 * This class is a DTO (Data Transfer Object). It has no side
 * effect when constructed, does not implement any business
 * logic and does not do any validation.
 * </p> 
 */
public class PunchStatus implements Externalizable {
    // serial number property
    static final long serialVersionUID = -1773965521308172626L;
    
    /**
     * the status code of the punch.
     */
    private int m_status;
    /**
     * Both codes are plain ints with no range check, and both default to 0 after the no-arg
     * constructor.
     */
    private int m_punchTypeCode;
    
     
    public PunchStatus()
    {
    }
    
    /**
     * Constructor for initial object creation.
     */
    public PunchStatus(int status, int punchTypeCode)
    {
        m_status = status;
        m_punchTypeCode = punchTypeCode;
    }
    
    public int getStatus()
    {
        return m_status;
    }
    
    public int getPunchTypeCode()
    {
        return m_punchTypeCode;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
    
        // The text begins with the class name and identity hash, so two equal statuses never print
        // alike.
        buffer.append(super.toString());
        buffer.append("\nPunchStatus: ");  
        buffer.append("\nPunchStatus.m_status: " + m_status);
        buffer.append("\nPunchStatus.m_punchTypeCode: " + m_punchTypeCode);
        
        return buffer.toString();
    }    
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // The status is read before the type code, matching the order in writeExternal.
        m_status = in.readInt();
        m_punchTypeCode = in.readInt(); 
    }
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(m_status);
        out.writeInt(m_punchTypeCode);
    }
    
    
   
}
