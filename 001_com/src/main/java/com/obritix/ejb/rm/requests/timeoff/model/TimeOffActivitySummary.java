package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;

import java.io.Serializable;

/**
 * The information in an activities section of the TimeOff Summary
 * DTO
 */
public class TimeOffActivitySummary implements Serializable {
	
    private String m_activityName;
    private String m_activityColor;
    private float m_total = 0.0f;
    private float m_used = 0.0f;
    private float m_scheduled = 0.0f;
    private float m_remaining = 0.0f;
    /**
     * All amounts start at 0 so the addTo methods can accumulate from an empty summary.
     */
    private float m_CarryOver = 0.0f;

	/**
	 * @return The CarryOver days allocated for the employee.
	 */
	public float getCarryOver() {
		return m_CarryOver;
	}
	/**
	 * @param carryover the CarryOver hours to set for this ActivitySummary
	 */
	public void setCarryOver(float carryover) {
		m_CarryOver = carryover;
	}

	private float m_pending = 0.0f;
	
	/**
	 * Kept fixed so serialized instances stay readable. Change it only when the field layout
	 * changes incompatibly.
	 */
	private static final long serialVersionUID = 3277209927817594850L;
	private ID m_activityID;
	private ActivityCategory m_activityCategory;

	/**
	 * Creates a summary for an activity and category with the given name and color.
	 */
	public TimeOffActivitySummary(ID activityID, ActivityCategory activityCategory, String activityName,
			String activityColor) {
		m_activityID = activityID;
		m_activityCategory = activityCategory;
		m_activityName = activityName;
		m_activityColor = activityColor;
	}

	/**
	 * @return The activityId related to this ActivitySummary
	 */
	public ID getActivityID() {
		return m_activityID;
	}

	/**
	 * @param id the activityId to set for this ActivitySummary
	 */
	public void setActivityID(ID id) {
		m_activityID = id;
	}
	
	/**
	 * @return The ActivityCategory related to this ActivitySummary
	 */
	public ActivityCategory getActivityCategory() {
		return m_activityCategory;
	}
	
	/**
	 * @param category the ActivityCategory to set for this ActivitySummary
	 */
	public void setActivityCategory(ActivityCategory category) {
		m_activityCategory = category;
	}

	
	
    /**
     * Leaves id, category, name and color null and every amount at 0.
     */
    public TimeOffActivitySummary()
    {
    }

    /**
     * Regular constructor for regular use.
     */
    public TimeOffActivitySummary(ID activityID, String activityColor, String activityName, 
    		float total, float used, float scheduled, float remaining, float pending)
    {
    	// Category and carry-over are not set here: category stays null and carry-over 0. Color
    	// comes before name, unlike the four-argument constructor.
    	m_activityID = activityID;
        m_activityColor = activityColor;
        m_activityName = activityName;
        m_total = total;
        m_used = used;
        m_scheduled = scheduled;
        m_remaining = remaining;
        m_pending = pending;
    }

    public void setActivityColor(String activityColor)
    {
        m_activityColor = activityColor;
    }

    public String getActivityColor()
    {
        return m_activityColor;
    }

    public void setActivityName(String activityName)
    {
        m_activityName = activityName;
    }

    public String getActivityName()
    {
        return m_activityName;
    }

    public void setTotal(float value)
    {
        m_total = value;
    }

    /**
     * The addTo methods accumulate onto the current value; a negative argument subtracts.
     */
    public void addToTotal(float value)
    {
        m_total += value;
    }

    public float getTotal()
    {
        return m_total;
    }

    public void setUsed(float value)
    {
        m_used = value;
    }

    public void addToUsed(float value)
    {
        m_used += value;
    }

    public float getUsed()
    {
        return m_used;
    }

    public void setScheduled(float value)
    {
        m_scheduled = value;
    }

    public void addToScheduled(float value)
    {
        m_scheduled += value;
    }

    public float getScheduled()
    {
        return m_scheduled;
    }

    public void setRemaining(float value)
    {
        m_remaining = value;
    }

    public void addToRemaining(float value)
    {
        m_remaining += value;
    }

    public float getRemaining()
    {
        return m_remaining;
    }

    public void setPending(float value)
    {
        m_pending = value;
    }

    public void addToPending(float value)
    {
        m_pending += value;
    }

    public float getPending()
    {
        return m_pending;
    }
    
	/**
	 * Returns the combination of the activity_categoryid combination, used when comparing time off summaries.
	 */
    public String getActivity_ActCategoryComb() {
		// A null category passes a null category id, so summaries without a category still produce
		// a key.
		return Activity.getActivity_ActCategoryComb(getActivityID(), getActivityCategory() != null ? getActivityCategory().getID() : null);
	}
	
	@Override
	public String toString() {
		return "ACT-ACTCATID="+getActivity_ActCategoryComb()+"\ttotal = "+m_total+"\tused = "+m_used+
			"\tscheduled = "+m_scheduled+"\tremaining = "+
			m_remaining+"\tCarryOver = "+m_CarryOver+"\tpending = "+m_pending;
	}

	/**
	 * Returns true if this object equals the yearly database data.
	 * @param yrly
	 */
	public boolean compareWithTimeOffYearly(EmployeeTimeOffYearly yrly) {
		// False for a null yrly. Total and the accrued data are not compared; each remaining
		// amount must match within the compareDouble tolerance.
		return yrly != null &&
			compareDouble(yrly.getCarryover(), this.getCarryOver()) &&
			compareDouble(yrly.getRemaining(), this.getRemaining()) &&
			compareDouble(yrly.getUsed(), this.getUsed()) &&
			compareDouble(yrly.getScheduled(), this.getScheduled()) && 
			compareDouble(yrly.getPending(), this.getPending());
	}

	/**
	 * Compares 2 double/float numbers for equality.
	 * if the difference is less than 0.0001 the numbers are considered equal.
	 */
	public boolean compareDouble(double num1, double num2) {
		// Strict less-than: 7.5 vs 7.50005 differ by 0.00005 and are equal, but a difference of
		// exactly 0.0001 is not. Float arguments widen to double first.
		return Math.abs(num1 - num2) < 0.0001;
	}

	/**
	 * Null until setEmployeeTimeOffAccrued is called.
	 */
	private EmployeeTimeOffAccrued m_accruedTO;

	/**
	 * @return the m_accruedTO, may be null.
	 */
	public EmployeeTimeOffAccrued getEmployeeTimeOffAccrued() {
		return m_accruedTO;
	}

	/**
	 * @param timeoffAccrued the timeoffAccrued to set
	 */
	public void setEmployeeTimeOffAccrued(EmployeeTimeOffAccrued timeoffAccrued) {
		m_accruedTO = timeoffAccrued;
	}
	
}
