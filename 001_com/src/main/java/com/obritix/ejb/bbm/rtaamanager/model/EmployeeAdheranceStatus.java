package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.base.PersonName;
import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/*
 * Adherance data for a single employee.  The PersonName methods delegate
 * to the employee name set with setEmployeeName.
 */

public class EmployeeAdheranceStatus implements Serializable, PersonName
{
    private static final long serialVersionUID = 1L;

    private ID m_idEmployee;
    private ID m_idPlannedActivity;
    private ID m_idActualActivity;
    private int m_nSecondsOutOfAdherance;
    private int m_nSecondsInState;
    private int m_nSecondsViolatingMaxDuration;
    private boolean m_bIsPushed;

    /**
     * These counters are int here, while the set-wide totals in AdheranceStatusData are long.
     */
    private int m_numSummaryScheduled;
    private int m_numSummaryExceptions;
    private float m_numSummaryPercentage;

    private PersonName m_employeeName;

    /**
     * A new status has no activities, zero seconds and counters, is not pushed and has no name.
     */
    public EmployeeAdheranceStatus(ID idEmployee)
    {
        m_idEmployee                 	= idEmployee;
        m_idPlannedActivity				= null;
        m_idActualActivity              = null;
        m_nSecondsOutOfAdherance        = 0;
        m_nSecondsInState               = 0;
        m_nSecondsViolatingMaxDuration  = 0;
        m_bIsPushed                     = false;
        m_numSummaryScheduled           = 0;   
        m_numSummaryExceptions          = 0; 
        m_numSummaryPercentage          = 0;
        m_employeeName                  = null;
    }

    public ID getEmployeeID()
    {
        return m_idEmployee;
    }

    public boolean isPushed()
    {
        return m_bIsPushed;
    }

    public ID getPlannedActivityID()
    {
        return m_idPlannedActivity;
    }

    public ID getActualActivityID()
    {
        return m_idActualActivity;
    }

    public int getSecondsOutOfAdherance()
    {
        return m_nSecondsOutOfAdherance;
    }

    public int getSecondsInState()
    {
        return m_nSecondsInState;
    }

    public int getSecondsViolatingMaxDuration()
    {
        return m_nSecondsViolatingMaxDuration;
    }

    /** returns the employee name */
    public PersonName getEmployeeName()
    {
      return m_employeeName;
    }

  /** Sets the name of the employee.  This should be set before the name
   * methods of this object are used. */
  public void setEmployeeName(PersonName employeeName)
  {
    m_employeeName = employeeName;
  }

  /**
   * @see com.obritix.common.base.PersonName#getFirstName()
   */
  public String getFirstName()
  {
    // The name methods delegate to the stored name, so setEmployeeName must be called first; with
    // no name set they dereference null.
    return m_employeeName.getFirstName();
  }

  /**
   * @see com.obritix.common.base.PersonName#getLastName()
   */
  public String getLastName()
  {
    return m_employeeName.getLastName();
  }

  /**
   * @see com.obritix.common.base.PersonName#getMiddleInitial()
   */
  public String getMiddleInitial()
  {
    return m_employeeName.getMiddleInitial();
  }

  /**
   * @see com.obritix.common.base.PersonName#getSuffix()
   */
  public String getSuffix()
  {
    return m_employeeName.getSuffix();
  }

      /**
       * sortEmployees sets this flag on every listed employee each call, so values set here are
       * overwritten on the next sort.
       */
      public void setIsPushed(boolean bIsPushed)
    {
        m_bIsPushed = bIsPushed;
    }

    public void setPlannedActivityID( ID idPlannedActivity )
    {
        m_idPlannedActivity = idPlannedActivity;
    }

    public void setActualActivityID(ID idActualActivity)
    {
        m_idActualActivity = idActualActivity;
    }

    public void setSecondsOutOfAdherance(int nSecondsOutOfAdherance)
    {
        m_nSecondsOutOfAdherance = nSecondsOutOfAdherance;
    }

    public void setSecondsInState(int nSecondsInState)
    {
        m_nSecondsInState = nSecondsInState;
    }

    public void setSecondsViolatingMaxDuration(int nSecondsViolatingMaxDuration)
    {
        m_nSecondsViolatingMaxDuration = nSecondsViolatingMaxDuration;
    }

	/** Gets the summary information for this adherance status (the number of scheduled events). */ 
	public int getNumSummaryScheduled() {
		return m_numSummaryScheduled;
	}
	
	/** 
	 * Sets the summary information for this adherance status (the number of scheduled events).
	 */
	public void setNumSummaryScheduled(int num) {
		m_numSummaryScheduled = num;
	}

	/** Gets the summary information for this adherance status (the number of exception events). */
	public int getNumSummaryExceptions() {
		return m_numSummaryExceptions;
	}

	/**
	 * Sets the summary information for this adherance status (the number of exception events).
	 */
	public void setNumSummaryExceptions(int num) {
		m_numSummaryExceptions = num;
	}

	/** Gets the summary information for this adherance status (the percentage of exceptions). */
	public float getNumSummaryPercentage() {
		return m_numSummaryPercentage;
	}

	/**
	 * Sets the summary information for this adherance status (the percentage of exceptions).
	 */
	public void setNumSummaryPercentage(float num) {
		m_numSummaryPercentage = num;
	}

}
