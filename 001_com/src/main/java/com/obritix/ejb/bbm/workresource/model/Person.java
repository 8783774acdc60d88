/*
 * Wraps a person record as a value-object node. Name, phonetic name, social security and birthday
 * are read and written by fixed slot numbers 1 to 8 in PersonFieldInfo, and contacts and addresses
 * are child collections 0 and 1. Reading either collection is guarded by a loaded flag that starts
 * false, so the loader must call setContactLoaded or setAddressLoaded before any getter, or a
 * BbmDataNotAvailableException follows. Adding, updating and removing children do not check the
 * flags.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.PersonName;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmDataNotAvailableException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public final class Person
  extends ValueObjectNode
  implements PersonName
{
  private static final long serialVersionUID = 1L;
  
  private static FieldInfo m_fieldInfo = new PersonFieldInfo();
  
  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }
  
  
  /**
   * Package-visible, so code in this package can also set them without going through the setters.
   */
  boolean m_bContactLoaded = false;
  boolean m_bAddressLoaded = false;
  
  public void setContactLoaded(boolean bValue)
  {
    m_bContactLoaded = bValue;
  }
  
  public void setAddressLoaded(boolean bValue)
  {
    m_bAddressLoaded = bValue;
  }
  
  //** Access the person's core information fields
  public String getFirstName()
  {
    // Slot numbers here are literals, so they must match the index order of PersonFieldInfo; a
    // reordered layout would silently read the wrong column.
    return getFormattedFieldValue(1);
  }
  
  public String getLastName()
  {
    return getFormattedFieldValue(2);
  }
  
  public String getPhoneticFirstName()
  {
    return getFormattedFieldValue(7);
  }
  
  public String getPhoneticLastName()
  {
    return getFormattedFieldValue(8);
  }
  
  public String getMiddleInitial()
  {
    return getFormattedFieldValue(3);
  }
  
  public String getSuffix()
  {
    return getFormattedFieldValue(4);
  }
  
  public String getSocialSecurity()
  {
    return getFormattedFieldValue(5);
  }
  
  public Date getBirthDay()
  {
    return getFieldValueDate(6);
  }
  
  public void setFirstName(String strValue)
  {
    setFieldValue(1, strValue);
  }
  
  public void setLastName(String strValue)
  {
    setFieldValue(2, strValue);
  }

  public void setPhoneticFirstName(String strValue)
  {
    setFieldValue(7, strValue);
  }
  
  public void setPhoneticLastName(String strValue)
  {
    setFieldValue(8, strValue);
  }
  
  public void setMiddleInitial(String strValue)
  {
    setFieldValue(3, strValue);
  }
  
  public void setSuffix(String strValue)
  {
    setFieldValue(4, strValue);
  }
  
  public void setSocialSecurity(String strValue)
  {
    setFieldValue(5, strValue);
  }
  
  public void setBirthDay(Date dtValue)
  {
    setFieldValue(6, dtValue);
  }
        
  //** Access contact information collection
  public Collection getPersonContacts()
  {
    if(!m_bContactLoaded)
      throw new BbmDataNotAvailableException("person contact");
    
    // Collection 0 holds PersonContact children, matching the casts in the methods below.
    return getChildObjects(0);
  }
  
  public PersonContact getPersonContactByID(ID id)
  {
    if(!m_bContactLoaded)
      throw new BbmDataNotAvailableException("person contact");
    
    return (PersonContact)getChildObjectByID(0, id);
  }
  
  public PersonContact getPersonContactByContactMethodID(ID id)
  {
    if (!m_bContactLoaded)
    {
      throw new BbmDataNotAvailableException("person contact");
    }

    // Goes through getPersonContacts, which repeats the loaded check, then scans in iteration
    // order and returns the first contact whose contact method ID equals id; id must be non-null
    // because equals is called on it.
    Collection colItems = getPersonContacts();

    if ((colItems == null) || (colItems.isEmpty()))
    {
      return null;
    }
    else
    {
      Iterator it = colItems.iterator();
      while (it.hasNext())
      {
        PersonContact item = (PersonContact) it.next();
        if (id.equals(item.getContactMethodID()))
        {
          return item;
        }
      }
      //** Return null if contact method does not match. Do not throw exception
      return null;
    }
  }
  
  public void addPersonContact(PersonContact objValue)
  {
    // No loaded check here, so a child can be added before the collection is marked loaded.
    createChildObject(0, objValue);
  }
  
  public void updatePersonContact(PersonContact objValue)
  {
    updateChildObject(0, objValue);
  }
  
  public void removePersonContact(ID id)
  {
    deleteChildObject(0, id);
  }
  
  //** Access address information collection
  public Collection getPersonAddresses()
  {
    if(!m_bAddressLoaded)
      throw new BbmDataNotAvailableException("person address");
    
    return getChildObjects(1);
  }
  
  public PersonAddress getPersonAddressByID(ID id)
  {
    if(!m_bAddressLoaded)
      throw new BbmDataNotAvailableException("person address");
    
    return (PersonAddress)getChildObjectByID(1, id);
  }
  
  public PersonAddress getPersonAddressByTypeID(ID id)
  {
    // Same first-match scan, on address type, relying on getPersonAddresses for the loaded check;
    // an empty collection just skips the loop and yields null.
    Collection colItems = getPersonAddresses();
    
    Iterator it = colItems.iterator();
    while(it.hasNext())
    {
      PersonAddress item = (PersonAddress)it.next();
      if(id.equals(item.getAddressTypeID()))
        return item;
    }
    
    return null;
  }
  
  public void addPersonAddress(PersonAddress objValue)
  {
    // Collection 1 holds PersonAddress children; the index must match the one read by
    // getPersonAddresses.
    createChildObject(1, objValue);
  }
  
  public void updatePersonAddress(PersonAddress objValue)
  {
    updateChildObject(1, objValue);
  }
  
  public void removePersonAddress(ID id)
  {
    deleteChildObject(1, id);
  }

}
