/*
 * Value object for one RTAA exception category row, holding a name, a description and an owning
 * organization ID. Every accessor reads or writes through the base class by a field index taken
 * from RTAAExceptionCategoryFieldInfo, whose shared instance describes the table.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * Represent a rule to RTAA exception category.
 * 
 */
public class RTAAExceptionCategory extends ValueObjectBase {

  /**
   * Shared by all instances, so every object maps its field indexes onto the same column
   * description.
   */
  private static FieldInfo m_fieldInfo = new RTAAExceptionCategoryFieldInfo();

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  public String getName() {
    return getFormattedFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_NAME);
  }

  public String getDescription() {
    return getFormattedFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_DESCRIPTION);
  }

  /**
   * Returned raw and cast to ID, unlike name and description, which come back formatted; a stored
   * value of another non-null type would throw ClassCastException.
   */
  public ID getOrganizationID() {
    return (ID) getFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_ORGANIZATIONID);
  }

  public void setName(String strName) {
    setFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_NAME, strName);
  }

  /**
   * Writes the DESCRIPTION slot even though the parameter is called strName.
   */
  public void setDescription(String strName) {
    setFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_DESCRIPTION, strName);
  }

  public void setOrganizationID(ID id) {
    setFieldValue(RTAAExceptionCategoryFieldInfo.RTAAEXCEPTIONCATEGORY_ORGANIZATIONID, id);
  }
}
