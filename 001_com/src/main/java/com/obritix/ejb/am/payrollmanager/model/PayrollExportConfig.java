package com.obritix.ejb.am.payrollmanager.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Holds configuration of a particular payroll provider
 *
 */
public class PayrollExportConfig
    implements Serializable, Comparable {
  /**
   * Field type codes stored in m_FieldType; the class does not check that a value is one of these.
   */
  public final static short USERDEFINED = 0;
  public final static short CALCULATED = 1;
  public final static short CALCULATEDEARNINGS = 2;
  /**
   * Not set by any constructor, so it stays 0 until setUniqueNum is called.
   */
  private int m_UniqueNum;
  private ID m_ConfigID;
  private ID m_DSPPID; // mapping table id
  private ID m_PayrollEarningTypeID;
  private String m_FieldName;
  private short m_FieldType; // USERDEFINED, CALCULATED or CALCULATEDEARNINGS
  private String m_Value;
  private String m_DisplayName;
  private int m_Sequence = 0;
  private boolean m_IsMandatory = false;
  private boolean m_IsExported = false;
  private boolean m_IsPerExport = false;
  private String m_Version;

  public PayrollExportConfig() {
  }

  public PayrollExportConfig(ID configID,
                             ID datasourcePPID,
                             ID payrollEarningTypeID,
                             String fieldName,
                             short fieldType,
                             String value,
                             String displayName,
                             int sequence,
                             boolean isMandatory,
                             boolean isExported,
                             boolean isPerExport) {

    m_ConfigID = configID;
    m_DSPPID = datasourcePPID;
    m_PayrollEarningTypeID = payrollEarningTypeID;
    m_FieldName = fieldName;
    m_FieldType = fieldType;
    m_DisplayName = displayName;
    m_Sequence = sequence;
    m_IsMandatory = isMandatory;
    m_Value = value;
    // A mandatory field is always exported, whatever isExported says.
    m_IsExported = ((isMandatory) ? true : isExported);
    m_IsPerExport = (isPerExport);
  }

  /**
   * PayrollExportConfig
   * This constructor is for new record ie no configID
   */
  public PayrollExportConfig(ID datasourcePPID,
                             ID payrollEarningTypeID,
                             String fieldName,
                             short fieldType,
                             String value,
                             String displayName,
                             int sequence,
                             boolean isMandatory,
                             boolean isExported,
                             boolean isPerExport) {

    m_DSPPID = datasourcePPID;
    m_PayrollEarningTypeID = payrollEarningTypeID;
    m_FieldName = fieldName;
    m_FieldType = fieldType;
    m_DisplayName = displayName;
    m_Sequence = sequence;
    m_IsMandatory = isMandatory;
    m_Value = value;
    // Same rule as the full constructor: mandatory forces exported to true.
    m_IsExported = ((isMandatory) ? true : isExported);
    m_IsPerExport = isPerExport;
  }

  /**
   * SetID
   *
   * @param id - Config ID
   */
  public void setID(ID id) {
    m_ConfigID = id;
  }

  /**
   * GetID
   *
   * @return ID - Config ID
   */
  public ID getID() {
    return m_ConfigID;
  }

  /**
   * SetPayrollProviderDataSourceID
   *
   * @param id - PayrollProviderDataSource ID
   */
  public void setPayrollProviderDataSourceID(ID id) {
    m_DSPPID = id;
  }

  /**
   * GetPayrollProviderDataSourceID
   *
   * @return ID - PayrollProviderDataSource ID
   */
  public ID getPayrollProviderDataSourceID() {
    return m_DSPPID;
  }

  /*
   * SetPayrollEarningTypeID
   *
   * @param ID - PayrollEarningType ID
   */
  public void setPayrollEarningTypeID(ID id) {
    m_PayrollEarningTypeID = id;
  }

  /*
   * GetPayrollEarningTypeID
   *
   * @return ID - PayrollEarningType ID
   */
  public ID getPayrollEarningTypeID() {
    return m_PayrollEarningTypeID;
  }

  public java.lang.String getFieldName() {
    return m_FieldName;
  }

  public void setFieldName(java.lang.String value) {
    m_FieldName = value;
  }

  public short getFieldType() {
    return m_FieldType;
  }

  public void setFieldType(short value) {
    m_FieldType = value;
  }

  /**
   * Falls back to the field name when no display name is set
   *
   * @return java.lang.String
   */
  public java.lang.String getDisplayName() {
    // Both may be null, in which case compareTo fails when it compares display names.
    return (m_DisplayName == null) ? m_FieldName : m_DisplayName;
  }

  public void setDisplayName(java.lang.String value) {
    m_DisplayName = value;
  }

  public int getSequence() {
    return m_Sequence;
  }

  public int getUniqueNum() {
    return m_UniqueNum;
  }

  public void setUniqueNum(int value) {
     m_UniqueNum = value;
  }

  public void setSequence(int value) {
    m_Sequence = value;
  }

  /**
   * GetValue
   *
   * @return java.lang.String
   */
  public java.lang.String getValue() {
    return m_Value;
  }

  /**
   * SetValue
   *
   * @param value java.lang.String
   */
  public void setValue(java.lang.String value) {
    m_Value = value;
  }

  public boolean isMandatory() {
    return m_IsMandatory;
  }

  /**
   * Does not update m_IsExported, so making a field mandatory after construction leaves it
   * unexported until setIsExported is called again.
   */
  public void setIsMandatory(boolean value) {
    m_IsMandatory = value;
  }

  /**
   * GetPerExport
   *
   * @return boolean - PerExport
   */
  public boolean isPerExport() {
    return m_IsPerExport;
  }

  /**
   * SetPerExport
   *
   * @param value -  boolean
   */
  public void setIsPerExport(boolean value) {
    m_IsPerExport = value;
  }

  /**
   * Mandatory fields must be exported as well
   *
   * @return boolean
   */
  public boolean isExported() {
    return m_IsExported;
  }

  /**
   * Mandatory fields must be exported as well
   *
   * @param value boolean
   */
  public void setIsExported(boolean value) {

    // The requested value is ignored while the field is mandatory, so a mandatory field cannot be
    // switched off here.
    m_IsExported = (m_IsMandatory) ? true : value;
  }

  public java.lang.String getVersion() {
    return m_Version;
  }

  public void setVersion(java.lang.String value) {
    m_Version = value;
  }

  /**
   * Orders by sequence with sequence 0 last; equal sequences are ordered by display name
   */
  public int compareTo(Object obj) {
    // Throws ClassCastException for any other type and NullPointerException for null.
    PayrollExportConfig pecObj = (PayrollExportConfig) obj;

    // Sequence 0 means unordered and sorts after every positive sequence. For sequences 3, 0, 1
    // the order is 1, 3, 0. Negative sequences sort before positive ones.
    if (pecObj.getSequence() == m_Sequence)
      return getDisplayName().compareTo(pecObj.getDisplayName());
    else if (pecObj.getSequence() == 0)
      return -1;
    else if (m_Sequence == 0)
      return 1;
    else if (pecObj.getSequence() > m_Sequence)
      return -1;
    else if (pecObj.getSequence() < m_Sequence)
      return 1;

    // Never reached, since the branches above cover every pair of ints.
    return 0;
  }
}
