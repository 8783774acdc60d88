/*
 * Serializable log entry for one payroll export error. The message is kept as a resource bundle
 * name and message key with optional arguments, not as finished text, together with the date it
 * was logged.
 */
package com.obritix.ejb.am.payrollmanager.model;

import java.io.Serializable;

public class PayrollExportError implements Serializable {
  private com.obritix.common.datatypes.ID m_ID;
  private String m_BundleName;
  private String m_MessageKey;
  /**
   * No constructor fills the arguments, so getMessageArgs returns null until setMessageArgs is
   * called.
   */
  private String[] m_Arg;
  private java.util.Date m_LogDate;

  /**
   * PayrollExportError - no arg constructor
   */
  public PayrollExportError() {
  }

  /**
   * Set data
   */
  public PayrollExportError(com.obritix.common.datatypes.ID ID,
                            String BundleName,
                            String MessageKey,
                            java.util.Date LogDate) {

    this.m_ID = ID;
    m_BundleName = BundleName;
    m_MessageKey = MessageKey;
    m_LogDate = LogDate;

  }

  public java.util.Date getLogDate() {
    return m_LogDate;
  }

  public java.lang.String getBundleName() {
    return m_BundleName;
  }

  public java.lang.String getMessageKey() {
    return m_MessageKey;
  }

  public java.lang.String[] getMessageArgs() {
    return m_Arg;
  }

  public void setMessageArgs(java.lang.String[] arg) {
    m_Arg = arg;
  }

}
