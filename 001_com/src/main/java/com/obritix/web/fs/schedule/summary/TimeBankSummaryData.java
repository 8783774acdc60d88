package com.obritix.web.fs.schedule.summary;

import java.util.Date;

/**
 * A data object container that capture the Time Bank Summary Data information.
 */
public class TimeBankSummaryData {

  /** The name of TimeBank.*/
  private String m_timeBankName;
  
  /**
   * The starting date of the Time Bank Summary.
   */
  private Date m_startDate;

  /**
   * The ending date of the Time Bank Summary.
   */
  private Date m_endDate;

  /**
   * The pro-rate date of the Time Bank Summary.
   */
  private Date m_proRateDate;

  /**
   * The total hours of work spec scheduled for an Employee within the time period
   * specified by this data object.
   */
  private int m_targetHours;
  
  /**
   * The pro-rate total hours of work spec scheduled for an Employee within the time period
   * specified by this data object.
   */
  private int m_prTargetHours;

  /**
   * The total hours of actual work scheduled for an Employee within the time period
   * specified by this data object.
   */
  private int m_scheduledHours;

  /**
   * The total adjustment hours made for an Employee within the time period
   * specified by this data object.
   */
  private int m_adjustedHours;
  
  
  /**
   * The total balance hours based on the work spec, actual scheduled hours and 
   * adjustment hours made for an Employee within the time period
   * specified by this data object.
   */
   private int m_balance;  

  /**
   * The constructor which uses the field's value to create this data object.
   *
   * @param timeBankName name of the time bank
   * @param startDate, the starting date and time for this time bank summary data.
   * @param endDate, the ending date and time for this time bank summary data.
   * @param proRateDate, the pro-rate date for this time bank summary data.
   * @param targetHours, the total hours of work spec scheduled
   * @param prTargetHours, the pro-rate total hours of work spec scheduled
   * @param scheduledHours, the actual work hours scheduled
   * @param adjustedHours, the hours adjusted for the work scheduled
   * @param balance, the balance based on the work spec, actual scheduled hours
   */
  public TimeBankSummaryData(String timeBankName, Date startDate, Date endDate, Date proRateDate,
  int targetHours, int prTargetHours, int scheduledHours, int adjustedHours, int balance) {
    // Values are stored as given, with no checks. The Date objects are kept by reference, so later
    // changes to them by the caller show through the getters.
    m_timeBankName = timeBankName;
    m_startDate = startDate;
    m_endDate = endDate;
    m_proRateDate = proRateDate;
    // Despite the "hours" names, TimeBankSummaryPC passes these ints to formatDurationInMins.
    m_targetHours = targetHours;
    m_scheduledHours = scheduledHours;
	m_prTargetHours = prTargetHours;
    m_adjustedHours = adjustedHours;
    // The balance is stored as passed in, not derived here from the target, scheduled and adjusted
    // values.
    m_balance = balance;
  }
  
  /** Returns the name of the time bank */
  public String getTimeBankName() {
  	return m_timeBankName;
  }

  /** Returns the starting date and time for this time bank summary data. */
  public Date getStartDate() {
    // Returns the stored Date itself, so a caller who changes it changes this object.
    return m_startDate;
  }

  /** Returns the ending date and time for this time bank summary data. */
  public Date getEndDate() {
    return m_endDate;
  }
  
  /** Returns the pro-rate date and time for this time bank summary data. */
  public Date getProRateDate() {
    return m_proRateDate;
  } 

  /** Returns the total hours of work spec scheduled */
  public int getTargetHours() {
    return m_targetHours;
  }
  
  /** Returns the total pro-rate hours of work spec scheduled */
  public int getPrTargetHours() {
	return m_prTargetHours;
  }

  /** Returns the actual work hours scheduled */
  public int getScheduledHours() {
    return m_scheduledHours;
  }

  /** Returns the hours adjusted for the work scheduled */
  public int getAdjustedHours() {
    return m_adjustedHours;
  }

  /** Returns the balance based on the work spec, actual scheduled hours */
  public int getBalance() {
    return m_balance;
  }
}
