/*
 * Holds one address row for a person, laid out by PersonAddressFieldInfo, with a one-shot viewable
 * flag that gates reads of the address detail fields. The flag starts null, meaning no
 * restriction; the first setViewable call fixes it and later calls are ignored. When the flag is
 * false, each detail getter calls checkViewableField first and throws SecureFieldError with a
 * display name before reading its slot, while the address type ID and name stay readable. Setters
 * write their slots regardless of the flag.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.SecureFieldError;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public final class PersonAddress
  extends ValueObjectBase
{
  private static final long serialVersionUID = 1L;

  private static FieldInfo m_fieldInfo = new PersonAddressFieldInfo();
  
  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }
  
  //** Flag indicates if viewing the address fields is allowed. 
  //   This flag does not control update.
  private Boolean m_bViewable = null;
  /**
   * Example: setViewable(false) followed by setViewable(true) leaves the flag false, so getCity
   * still throws.
   */
  public void setViewable(boolean bViewable)
  {
    if(m_bViewable != null)
      return;
    
    //** The flag can only be set once.
    m_bViewable = new Boolean(bViewable);
  }
  
  private void checkViewableField(int iFieldID, String strFieldName)
  {
    // A null flag passes, so an address that never received a setViewable call shows every field.
    if(m_bViewable != null && !m_bViewable.booleanValue())
      throw new SecureFieldError(strFieldName);
  }
  
  //** Access address information fields
  public ID getAddressTypeID()
  {
    // Read without the viewable check and cast straight to ID, so the slot must hold an ID or
    // null.
    return (ID)getFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSTYPEID);
  }
  
  public String getAddressTypeName()
  {
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSTYPENAME);
  }
  
  public String getAddressLine1()
  {
    // The check runs before the read, so a hidden value is never formatted or returned; the string
    // passed is the name reported in the error.
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE1, "Address1");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE1);
  }
  
  public String getAddressLine2()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE2, "Address2");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE2);
  }
  
  public String getAddressLine3()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE3, "Address3");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE3);
  }
  
  public String getCity()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_CITY, "City");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_CITY);
  }
  
  public String getStateName()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_STATENAME, "State");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_STATENAME);
  }
  
  public String getZipCode()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_ZIPCODE, "Zipcode");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ZIPCODE);
  }
  
  public String getCountry()
  {
    checkViewableField(PersonAddressFieldInfo.PERSONADDRESS_COUNTRY, "Country");
    return getFormattedFieldValue(PersonAddressFieldInfo.PERSONADDRESS_COUNTRY);
  }
  
  public void setAddressTypeID(ID id)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSTYPEID, id);
  }
  
  public void setAddressTypeName(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSTYPENAME, strValue);
  }
  
  public void setAddressLine1(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE1, strValue);
  }
  
  public void setAddressLine2(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE2, strValue);
  }
  
  public void setAddressLine3(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ADDRESSLINE3, strValue);
  }
  
  public void setCity(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_CITY, strValue);
  }
  
  public void setStateName(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_STATENAME, strValue);
  }
  
  public void setZipCode(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_ZIPCODE, strValue);
  }
  
  public void setCountry(String strValue)
  {
    setFieldValue(PersonAddressFieldInfo.PERSONADDRESS_COUNTRY, strValue);
  }

}
