package com.obritix.ejb.am.payrollmanager.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Maps a payroll provider earning type to an earning type
 *
 */
public class PayrollEarningTypeMapping implements Serializable {
  private ID m_ID;
  private ID m_DSPPID;
  private ID m_EarningTypeID;
  private String m_EarningType;
  private String m_PayrollEarningType;

  /**
   * PayrollEarningTypeMapping - no arg constructor
   */
  public PayrollEarningTypeMapping() {
  }

  /**
   * Set data when reading from database
   */
  public PayrollEarningTypeMapping(ID id,
                                   ID DSPPID,
                                   ID earningTypeID,
                                   String earningType,
                                   String payrollEarningType) {

    m_ID = id;
    m_DSPPID = DSPPID;
    m_EarningTypeID = earningTypeID;
    m_EarningType = earningType;
    m_PayrollEarningType = payrollEarningType;


  }

  /**
   * Use when reading earning type without any mapping yet This constructor does
   * not set the ID. When retrieving the list, set the ID using setID
   */
  public PayrollEarningTypeMapping(ID earningTypeID,
                                   String earningType,
                                   String payrollEarningType) {

    // The mapping ID and datasource payroll provider ID stay null until set, which marks an
    // earning type with no saved mapping.
    m_EarningTypeID = earningTypeID;
    m_EarningType = earningType;
    m_PayrollEarningType = payrollEarningType;

  }

  /*
   * Get ID
   */
  public ID getID() {
    return m_ID;
  }

  /*
   * Set ID
   */
  public void setID(ID id) {
    m_ID = id;
  }

  /*
   * Get datasource payroll provider ID
   */
  public ID getDataSourcePayrollProviderID() {
    return m_DSPPID;
  }

  /*
   * Set datasource payroll provider ID
   */
  public void setDataSourcePayrollProviderID(ID id) {
    m_DSPPID = id;
  }

  /*
   * Set earning type name
   */
  public void setEarningType(String name) {
    m_EarningType = name;
  }

  /*
   * Set payroll provider earning type name
   */
  public void setPayrollEarningType(String name) {
    m_PayrollEarningType = name;
  }

  /*
   * Get earning type name
   */
  public String getEarningType() {
    return m_EarningType;
  }

  public  ID getEarningTypeID() {
    return m_EarningTypeID;
  }

  /*
   * Get payroll provider earning type name
   */
  public String getPayrollEarningType() {
    return m_PayrollEarningType;
  }

}
