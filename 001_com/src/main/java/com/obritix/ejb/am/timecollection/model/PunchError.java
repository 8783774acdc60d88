package com.obritix.ejb.am.timecollection.model;

import com.obritix.common.datatypes.ID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>Title: PunchError</p>
 * <p>Description: PunchError is used for reporting on problems
 * with punch entries.
 * 
 * This class is a DTO (Data Transfer Object). It has no side
 * effect when constructed, does not implement any business
 * logic and does not do any validation.
 * </p>
 */
public class PunchError implements Externalizable {
    // serial number property
    static final long serialVersionUID = -5102870909869480848L;
    
    /**
     * the id of the record entry that caused the 
     * error.
     */
    ID m_rawTimeEntryId;
    
    /**
     * the key to the message that 
     * represents the error.
     */
    String m_messageKey;
    
    /**
     * the arguments to bind into the 
     * message string.
     */
    ArrayList m_arguments;
    
    
    public PunchError()
    {
    }
    
    /**
     * Constructor
     */
    public PunchError(ID rawTimeEntryId, String messageKey, ArrayList arguments)
    {
        m_rawTimeEntryId = rawTimeEntryId;
        m_messageKey = messageKey;
        m_arguments = arguments;
    }
    
    /**
     * Leaves m_arguments null. addArgument creates the list when it is first needed.
     */
    public PunchError(ID rawTimeEntryId, String messageKey)
    {
        m_rawTimeEntryId = rawTimeEntryId;
        m_messageKey = messageKey;
    }
      
    /**
     * @return Returns the rawTimeEntryId.
     */
    public ID getRawTimeEntryId()
    {
        return m_rawTimeEntryId;
    }
    /**
     * @param rawTimeEntryId The rawTimeEntryId to set.
     */
    public void setRawTimeEntryId(ID rawTimeEntryId)
    {
        m_rawTimeEntryId = rawTimeEntryId;
    }
    
    /**
     * @return Returns the messageKey.
     */
    public String getMessageKey()
    {
        return m_messageKey;
    }
    /**
     * @param messageKey The messageKey to set.
     */
    public void setMessageKey(String messageKey)
    {
        m_messageKey = messageKey;
    }
    /**
     * @return Returns the arguments.
     */
    public Collection getArguments()
    {
        return m_arguments;
    }
    /**
     * @param arguments The arguments to set.
     */
    public void setArguments(ArrayList arguments)
    {
        m_arguments = arguments;
    }
    /**
     * add a single argument.
     */
    public void addArgument(String argument)
    {
        // The list is created lazily, so an error with no arguments serializes a null list rather
        // than an empty one.
        if(m_arguments == null){
            m_arguments = new ArrayList();
        }
        m_arguments.add(argument);
    }
    
  
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
    
        // Starts with Object's class name and identity hash, so the text varies between instances
        // that hold equal values.
        buffer.append(super.toString());
        buffer.append("\nPunchError: ");  
        buffer.append("\nPunchError.m_rawTimeEntryId: " + m_rawTimeEntryId);
        buffer.append("\nPunchError.m_messageKey: " + m_messageKey);
        buffer.append("\nPunchError.m_arguments: " + m_arguments);
        return buffer.toString();
    }  
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // The read order must match writeExternal: entry id, message key, then arguments. Each
        // value may be null.
        m_rawTimeEntryId = (ID)in.readObject();
        m_messageKey = (String)in.readObject();
        m_arguments = (ArrayList)in.readObject();
    }
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(m_rawTimeEntryId);
        out.writeObject(m_messageKey);
        out.writeObject(m_arguments);
    }
    
}
