package com.obritix.ejb.rm.requests.timeoff.waitlist.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * TOWaitlist is a class derived from ValueObjectBase. This object is used as an
 * interface to the information stored in the TIMEOFFWAITLIST table in the database.
 * It contains all the class data for the TOWaitlist object as well as the standard
 * get/set methods to access/update this data.
 */
public class TOWaitlist extends ValueObjectBase
{
  /* The field info object */
  private static FieldInfo m_fieldInfo = new TOWaitlistFieldInfo();

  /**
   * Returns the field info object
   * @return the field info object
   */
  protected FieldInfo getFieldInfo()
  {
    // All instances share this one static field info, so the index constants below must match the
    // entries built in TOWaitlistFieldInfo.
    return m_fieldInfo;
  }

  /**
   * Retrieve the Time-off Request ID of the TO Waitlist.
   * @return Time-off Request ID
   */
  public ID getTORequestID()
  {
    // Every accessor reads by index, so each getter and setter must use the same
    // TOWaitlistFieldInfo constant as its partner.
    return getFieldValueID(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_TIMEOFFREQUESTID);
  }

  /**
   * Retrieve ID
   * @return TO Waitlist ID
   */
  public ID getID()
  {
    return getFieldValueID(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_ID);
  }

  /**
   * Set TO Waitlist ID
   * @param waitlistID TO Waitlist ID 
   */
  public void setID(ID waitlistID)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_ID, waitlistID);
  }

  /**
   * Set TO Waitlist's Time-off Request ID.
   * @param toRequestID Time-off Request ID
   */
  public void setTORequestID(ID toRequestID)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_TIMEOFFREQUESTID, toRequestID);
  }

  /**
   * Set the creation date of the TO Waitlist.
   * @param createdDate creation date of TO Waitlist
   */
  public void setTOWaitlistCreationDate(Date createdDate)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_CREATEDON, createdDate);
  }

  /**
   * Get the creation date of the TO Waitlist. 
   * @return creation date of TO Waitlist 
   */
  public Date getTOWaitlistCreationDate()
  {
    // Dates are stored and read through the generic field slots, so a null set here comes back as
    // null.
    return getFieldValueDate(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_CREATEDON);
  }

  /**
   * Set the expiry date. 
   * @param expiryDate expiry date of TO Waitlist
   */
  public void setTOWaitlistExpiryDate(Date expiryDate)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_EXPIRYDATE, expiryDate);
  }

  /**
   * Get the TO Waitlist expiry date.
   * @return expiry date of TO Waitlist
   */
  public Date getTOWaitlistExpiryDate()
  {
    return getFieldValueDate(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_EXPIRYDATE);
  }

  /**
   * Set TO Wait-list modified Date.
   * @param modifiedDate last modified date of TO Waitlist
   */
  public void setTOWaitlistLastModifiedDate(Date modifiedDate)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_LASTMODIFIEDAT, modifiedDate);
  }

  /**
   * Get the TO Waitlist last modified date.
   * @return Last modified date of TO Waitlist 
   */
  public Date getTOWaitlistLastModifiedDate()
  {
    return getFieldValueDate(TOWaitlistFieldInfo.TIMEOFFWAITLIST_D_LASTMODIFIEDAT);
  }

  /**
   * Set the TO Waitlists creator ID.
   * @param creatorID creator employeeID
   */
  public void setTOWaitlistCreatorID(ID creatorID)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_CREATORID, creatorID);
  }

  /**
   * Gets the creator's (employee) ID.
   * @return the employee ID of the creator of the TO Waitlist
   */
  public ID getTOWaitlistCreatorID()
  {
    return getFieldValueID(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_CREATORID);
  }

  /**
   * Set the TO Waitlist modified by ID.
   * @param modifierID modifier's ID 
   */
  public void setTOWaitlistModifierID(ID modifierID)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_MODIFIEDBY, modifierID);
  }

  /**
   * Gets the TO Waitlist's last modified by  ID.
   * @return the employee ID of the last modifier of the TO Waitlist
   */
  public ID getTOWaitlistModifierID()
  {
    return getFieldValueID(TOWaitlistFieldInfo.TIMEOFFWAITLIST_I_MODIFIEDBY);
  }

  /**
   * Gets whether the TOWaitlist was manually added from the UI.
   * @return whether the TOWaitlist was manually added from the UI
   */
  public boolean isManuallyAdded()
  {
    // Reads the boolean slot at index 7; the setter stores the primitive value through the same
    // index.
    return getFieldValueBoolean(TOWaitlistFieldInfo.TIMEOFFWAITLIST_B_ISMANUALLYADDED);
  }

  /**
   * Sets whether the TOWaitlist was manually added from the UI
   * @param manuallyAdded whether the TOWaitlist was manually added
   */
  public void setManuallyAdded(boolean manuallyAdded)
  {
    setFieldValue(TOWaitlistFieldInfo.TIMEOFFWAITLIST_B_ISMANUALLYADDED, manuallyAdded);
  }
}
