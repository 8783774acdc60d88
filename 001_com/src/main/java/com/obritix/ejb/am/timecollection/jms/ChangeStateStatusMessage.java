package com.obritix.ejb.am.timecollection.jms;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: ChangeStateStatusMessage</p>
 * <p>Description:
 * 
 * Represents status related information for a 
 * change state mesage.
 * 
 * See base class for other information.
 *
 * </p>
 */
public class ChangeStateStatusMessage extends ChangeStateMessage
{
  // serial number property
  static final long serialVersionUID = 5009369884047693286L;
  
  /**
   * These three fields are written by writeObject and read by readObject in a fixed order: status,
   * successful flag, error list. Both methods must change together.
   */
  private String m_status;
  private boolean m_successful;
  private ArrayList m_errorMessages;
  
  /**
   * Outcome codes. No field in this class holds them, and m_status is a String, so they are never
   * stored here.
   */
  public static final int UNDETERMINED                  = 0;
  public static final int SUCCESSFUL                    = 1;
  public static final int SUCCESSFUL_WITH_WARNINGS      = 2;
  public static final int FAILED                        = 3;
  
  
  
  /**
   * Represents a failure error message, which includes a
   * message ID string and a list of the arguments
   * associated with it.
   */
  public static class StatusError implements Serializable
  {
    public String messageId;
    public Object [] arguments;
    public StatusError(String mid, Object [] args)
    {
      messageId = mid;
      arguments = args;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
      StringBuffer buffer = new StringBuffer();
    
      buffer.append("StatusError[");  
      buffer.append("\nStatusError.messageId: " + messageId);
      // An empty array prints the same "null" line as a missing array, so the output does not tell
      // the two apart.
      if(arguments != null && arguments.length != 0)
      {
        for(int i = 0; i < arguments.length ; i++)
        {
          buffer.append("\nStatusError.arguments[" + i + "]: " + arguments[i]);
        }
      }
      else
      {
        buffer.append("\nStatusError.arguments: null");
      }
      buffer.append("\n]");
      return buffer.toString();
    }
  } 
  
  public ChangeStateStatusMessage()
  {
  } 
  
  /**
   * Copies the base message state through the superclass copy constructor. The status fields start
   * as null and false.
   */
  public ChangeStateStatusMessage(ChangeStateMessage message)
  {
    super(message);
  }
  
  public String getStatus()
  {
    return m_status;
  }
  
  public void setStatus(String status)
  {
    m_status = status;
  }
  
  public boolean isSuccessful()
  {
    return m_successful;
  }
  
  public void setSuccessful(boolean successful)
  {
    m_successful = successful;
  }
  
  /**
   * @return Returns a list of StatusError objects.
   */
  public ArrayList getErrorMessages()
  {
    return m_errorMessages;
  }
  /**
   * @param errors The errors to set.
   */
  public void setErrorMessages(ArrayList errors)
  {
    m_errorMessages = errors;
  }
  
  /**
   * Adds a status error built with the message id and the
   * list of arguments.
   * @param messageId The message id
   * @param arguments The arguments.
   */
  public void addErrorMessage(String messageId, Object [] arguments)
  {
    // The list is created on first use with room for 5 entries, so a message without errors keeps
    // a null list.
    ArrayList errors = getErrorMessages();
    if(errors == null)
    {
      errors = new ArrayList(5);
      setErrorMessages(errors);
    }
    
    // Duplicates are kept. Each call appends a new StatusError even when the id and arguments are
    // the same.
    errors.add(new ChangeStateStatusMessage.StatusError(messageId, arguments));
  }

  

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append(super.toString());    
    buffer.append("\nChangeStateStatusMessage.m_errorMessages: " + m_errorMessages);
    buffer.append("\nChangeStateStatusMessage.m_status: " + m_status);
    buffer.append("\nChangeStateStatusMessage.m_successful: " + m_successful);
    return buffer.toString();
  }
  
  


  /**
   * Writes the status fields after the default serialized form.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    // Base fields go first. readObject reads the same fields in the same order, so any reordering
    // breaks streams already written.
    out.defaultWriteObject();
    out.writeObject(m_status);
    out.writeBoolean(m_successful);
    out.writeObject(m_errorMessages);
  }

  /**
   * Reads the status fields after the default serialized form.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    m_status = (String) in.readObject();
    m_successful = in.readBoolean();
    m_errorMessages = (ArrayList) in.readObject();
  }
}
