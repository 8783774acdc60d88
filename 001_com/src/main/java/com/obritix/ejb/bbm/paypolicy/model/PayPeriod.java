/*
 * Serializable transfer object for one pay period: its ID, pay period type ID, start and end
 * LocalDate, and two flags for overlap and gap. The constructors fill progressively more of the
 * identity, and toString renders the dates and IDs for logs.
 */
package com.obritix.ejb.bbm.paypolicy.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;

import java.io.Serializable;

/**
 * Transfer Object.
 *
 */
public class PayPeriod implements Serializable
{
    private static final long serialVersionUID = 1L;
    private ID    m_PayPeriodID;
    private ID    m_PayPeriodTypeID;
    private LocalDate m_StartDate;
    private LocalDate m_EndDate;
    /**
     * Both flags start false and change only through setOverlap and setGap; toString does not
     * print them.
     */
    private boolean m_Overlap = false;
    private boolean m_Gap = false;

    public PayPeriod()
    {

    }

    /**
     * Sets the dates only; both IDs stay null.
     */
    public PayPeriod( LocalDate startDate, LocalDate endDate )
    {
    this.m_StartDate = startDate;
    this.m_EndDate = endDate;
    }

    /**
     * Sets the type and dates; the period's own ID stays null until setID.
     */
    public PayPeriod( ID payPeriodTypeID, LocalDate startDate, LocalDate endDate )
    {
    this.m_PayPeriodTypeID = payPeriodTypeID;
    this.m_StartDate = startDate;
    this.m_EndDate = endDate;
    }

    public PayPeriod(ID payPeriodID, ID payPeriodTypeID, LocalDate startDate, LocalDate endDate)
    {
    this.m_PayPeriodID = payPeriodID;
    this.m_PayPeriodTypeID = payPeriodTypeID;
    this.m_StartDate = startDate;
    this.m_EndDate = endDate;
    }

    public void setID( ID id ) { this.m_PayPeriodID = id; }
    public void setPayPeriodTypeID( ID id ) { this.m_PayPeriodTypeID = id; }
    public void setStartDate( LocalDate date ) { this.m_StartDate = date; }
    public void setEndDate( LocalDate date )   { this.m_EndDate = date; }
    public void setOverlap( boolean overLap ){ this.m_Overlap = overLap; }
    public void setGap( boolean gap ){ this.m_Gap = gap; }

    public ID getID() { return this.m_PayPeriodID; }
    public ID getPayPeriodTypeID() { return this.m_PayPeriodTypeID; }
    public LocalDate getStartDate() { return this.m_StartDate; }
    public LocalDate getEndDate() { return this.m_EndDate; }
    public boolean getOverlap(){ return this.m_Overlap; }
    public boolean getGap(){ return this.m_Gap; }

    @Override
    public String toString()
    {
      StringBuffer sw = new StringBuffer(100);
      sw.append("PayPeriod");
      if ( m_PayPeriodID != null )
        sw.append("\nPayPeriod ID ").append(this.m_PayPeriodID);
      // Calls toLogString on both dates, so toString needs start and end set; a period from the
      // no-argument constructor throws NullPointerException here.
      sw.append("\nStart: ").append(m_StartDate.toLogString());
      sw.append("\tEnd: ").append(m_EndDate.toLogString());
      // The type ID is appended even when null, unlike the period ID above.
      sw.append("\nPayPeriodType ID ").append(this.m_PayPeriodTypeID);
      return sw.toString();
    }

}
