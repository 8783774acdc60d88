/*
 * Serializable record of one payroll export request: who asked, for which pay period and
 * datasource, where the output goes, whether it is for posting, its status and any error messages.
 * The six-argument constructor makes a new request, stamping the current time and the PENDING
 * status, and keeps the employee collection it is given. The eight-argument constructor rebuilds a
 * stored request with its request ID, time and status but no employees. Display values are filled
 * afterward through setters: the user name, datasource name, pay period dates and type, and the
 * employee count.
 */
package com.obritix.ejb.am.payrollmanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;

import java.io.Serializable;

public class PayrollStatus
    implements Serializable {
  /**
   * Status codes kept in m_Status. The six-argument constructor always stores PENDING (0). The
   * eight-argument constructor stores whatever int it is passed without checking it against these
   * codes.
   */
  public static int PENDING = 0;
  public static int COMPLETED = 1;
  public static int FAILED = 2;
  private ID m_RequestID;
  private ID m_UserID;
  private String m_UserName;
  private ID m_PayPeriodID;
  private LocalDate m_PayPeriodStartDate;
  private LocalDate m_PayPeriodEndDate;
  private String m_PayPeriodType;
  private ID m_DataSourceID;
  private String m_DataSourceName;
  /**
   * The collection object passed in is kept as is, and getEmployee returns that same reference.
   */
  private java.util.Collection m_Employee;
  /**
   * Set only through setEmployeeNumber and not derived from m_Employee, so it can differ from that
   * collection's size.
   */
  private int m_EmployeeNumber;
  private String m_DestinationFileLocation;
  private java.util.Date m_RequestTime;
  private boolean m_IsForPost;
  private int m_Status;
  private java.util.Collection m_Error;

  /**
   * PayrollStatus - no arg constructor
   */
  public PayrollStatus() {
  }

  /**
   * PayrollStatus - new pending request, timestamped now
   */
  public PayrollStatus(ID UserID,
                       ID PayPeriodID,
                       ID DataSourceID,
                       String DestinationFileLocation,
                       boolean IsForPost,
                       java.util.Collection Employee) {

    m_UserID = UserID;
    m_PayPeriodID = PayPeriodID;
    m_DataSourceID = DataSourceID;
    m_DestinationFileLocation = DestinationFileLocation;
    m_IsForPost = IsForPost;
    m_Employee = Employee;
    // Taken from the clock at construction, so it marks when this request object was made.
    m_RequestTime = new java.util.Date();
    m_Status = PENDING;
  }

  /**
   * PayrollStatus - This constructor does not set the employee list.
   */
  public PayrollStatus(ID ID,
                       ID UserID,
                       ID PayPeriodID,
                       ID DataSourceID,
                       String DestinationFileLocation,
                       java.util.Date RequestTime,
                       boolean IsForPost,
                       int Status) {

    // m_Employee stays null until setEmployee is called, and m_EmployeeNumber stays 0.
    m_RequestID = ID;
    m_UserID = UserID;
    m_PayPeriodID = PayPeriodID;
    m_DataSourceID = DataSourceID;
    m_DestinationFileLocation = DestinationFileLocation;
    m_RequestTime = RequestTime;
    m_IsForPost = IsForPost;
    m_Status = Status;
  }

  public void setEmployee(java.util.Collection col) {
    m_Employee = col;
  }

  public java.util.Collection getEmployee() {
    return m_Employee;
  }

  public int getEmployeeNumber() {
    return m_EmployeeNumber;
  }

  public void setEmployeeNumber(int i) {
    m_EmployeeNumber = i;
  }

  public ID getRequestID() {
    return m_RequestID;
  }

  public void setRequestID(ID id) {
    m_RequestID = id;
  }

  public ID getUserID() {
    return m_UserID;
  }

  public String getUserName() {
    return m_UserName;
  }

  public void setUserName(String name) {
    m_UserName = name;
  }

  public ID getPayPeriodID() {
    return m_PayPeriodID;
  }

  public LocalDate getPayPeriodStartDate() {
    return m_PayPeriodStartDate;
  }

  public void setPayPeriodStartDate(LocalDate value) {
    m_PayPeriodStartDate = value;
  }

  public LocalDate getPayPeriodEndDate() {
    return m_PayPeriodEndDate;
  }

  public void setPayPeriodEndDate(LocalDate value) {
    m_PayPeriodEndDate = value;
  }

  public String getPayPeriodType() {
    return m_PayPeriodType;
  }

  public void setPayPeriodType(String name) {
    m_PayPeriodType = name;
  }

  public java.util.Date getRequestTime() {
    return m_RequestTime;
  }

  public boolean isForPost() {
    return m_IsForPost;
  }

  public int getStatus() {
    return m_Status;
  }

  /**
   * Returns the destination given to either constructor. There is no setter, so it cannot change
   * after construction.
   */
  public java.lang.String getDestination() {
    return m_DestinationFileLocation;
  }

  public ID getDataSourceID() {
    return m_DataSourceID;
  }

  public String getDataSourceName() {
    return m_DataSourceName;
  }

  public void setDataSourceName(String dataSource) {
    m_DataSourceName = dataSource;
  }

  public java.util.Collection getErrorMessages() {
    return m_Error;
  }

  public void setErrorMessages(java.util.Collection value) {
    m_Error = value;
  }

}
