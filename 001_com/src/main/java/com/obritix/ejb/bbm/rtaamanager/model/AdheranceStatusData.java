package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.util.PersonNameUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/*
 * Adherance status information for an array of employees.
 */
public class AdheranceStatusData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int SORT_EMPLOYEE_NAME = 1;
    public static final int SORT_PLANNED_ACTIVITY = 2;
    public static final int SORT_ACTUAL_ACTIVITY = 3;
    public static final int SORT_MINUTES_OUTOFADHERANCE = 4;
    public static final int SORT_MINUTES_INSTATE = 5;
    public static final int SORT_PERCENT_ADHERING = 6;
    // With SORT_NONE the employees keep the order of the employee ID collection.
    public static final int SORT_NONE = -1;

    /**
     * sortEmployees clears and refills this collection in place, so it must accept clear() and
     * add(), and the caller's collection changes too.
     */
    private Collection m_colEmployeeIDs;            // ID's of employees included in this adherance data, in resolve sort order initially
    Collection m_colEmployeeAdheranceStatus;         // The EmployeeAdheranceStatus objects in sorted order, or null until the employees are sorted
    private HashMap m_hmEmployeeAdheranceStatus;    // indexed by employee ID
    private HashMap m_hmActivityStatusSummaries;    // indexed by activity id (contains one entry per ActivityAdheranceStatusSummary)
    private int m_nNumOutOfAdherance;
    private int m_nNumTooLongInState;
    private int m_nTotalSecondsOutOfAdherance;
    private int m_nTotalSecondsTooLongInState;
    private int m_nTotalScheduled;
    private int m_nTotalWorking;

    // exception summary stats for this set
    private long m_numSummaryScheduled;
    private long m_numSummaryExceptions;
    private float m_numSummaryPercentage;

    public AdheranceStatusData(
        Collection colEmployeeIDs,
        HashMap hmEmployeeAdheranceStatus,
        HashMap hmActivityStatusSummaries,
        int nNumOutOfAdherance,
        int nTotalSecondsOutOfAdherance,
        int nNumTooLongInState,
        int nTotalSecondsTooLongInState,
        int nTotalScheduled,
        int nTotalWorking)
    {
        // The collections and maps are kept as passed in, not copied, so later changes by either
        // side are seen by both.
        m_colEmployeeIDs                = colEmployeeIDs;
        m_hmEmployeeAdheranceStatus     = hmEmployeeAdheranceStatus;
        m_hmActivityStatusSummaries     = hmActivityStatusSummaries;
        m_nNumOutOfAdherance            = nNumOutOfAdherance;
        m_nNumTooLongInState            = nNumTooLongInState;
        m_nTotalSecondsOutOfAdherance   = nTotalSecondsOutOfAdherance;
        m_nTotalSecondsTooLongInState   = nTotalSecondsTooLongInState;
        m_nTotalScheduled               = nTotalScheduled;
        m_nTotalWorking                 = nTotalWorking;
        // Null here means "not sorted yet"; only sortEmployees or setEmployeeAdheranceStatusCol
        // makes it non-null.
        m_colEmployeeAdheranceStatus    = null;
    }


    // Gets a HashMap of EmployeeAdheranceStatus objects indexed by employee ID.  It is filled immediately upon
    // calculating adherance data.  The EmployeeAdheranceStatus objects in this Collection are in an arbitrary
    // order.
    public HashMap getEmployeeAdheranceStatus()
    {
        return m_hmEmployeeAdheranceStatus;
    }

    
    /** Gets a Collection of EmployeeAdheranceStatus objects in sorted order, or 
     * null if the employees have not been sorted yet.  In that case the
     * corresponding HashMap (employee ID to EmployeeAdheranceStatus) should be used.
     */
    public Collection getEmployeeAdheranceStatusCol()
    {
        return m_colEmployeeAdheranceStatus;
    }
    
    /** Sets the collection of employeeAdheranceStatus to the given value.
     */

    public void setEmployeeAdheranceStatusCol(Collection colEmployeeAdheranceStatus)
    {
        m_colEmployeeAdheranceStatus = colEmployeeAdheranceStatus;
    }
    
    
    // Gets the full HashMap of activity adherance summary data objects for this data.  This
    // is indexed by the activity ID and contains ActivityAdheranceStatusSummary objects. 
    public HashMap getActivityStatusSummaries()
    {
        return m_hmActivityStatusSummaries;
    }

    // Gets the total number of employees out of adherance.
    public int getNumOutOfAdherance()
    {
        return m_nNumOutOfAdherance;
    }

    // Gets the total number of employees in a state that exceeds the configured max
    // duration for that state.
    public int getNumTooLongInState()
    {
        return m_nNumTooLongInState;
    }

    // Gets the total number of seconds out of adherance for all employees.
    public int getTotalSecondsOutOfAdherance()
    {
        return m_nTotalSecondsOutOfAdherance;
    }

    // Gets the total number of seconds for all employees in a state that exceeds the configured
    // max duration for that state.
    public int getTotalSecondsTooLongInState()
    {
        return m_nTotalSecondsTooLongInState;
    }

    // Gets the total number of employees who are scheduled to work.
    public int getTotalScheduled()
    {
        return m_nTotalScheduled;
    }

    // Gets the total number of employees who are actually working.
    public int getTotalWorking()
    {
        return m_nTotalWorking;
    }

    // Gets the employee ID's for the adherance data (in sort order once sortEmployees has been called).
    public Collection getEmployeeIDs()
    {
        return m_colEmployeeIDs;
    }

	/** Gets the summary information for this adherance data (the number of scheduled events). */ 
	public long getNumSummaryScheduled() {
		return m_numSummaryScheduled;
	}
	
	/** 
	 * Sets the summary information for this adherance data (the number of scheduled events).
	 */
	public void setNumSummaryScheduled(long num) {
		m_numSummaryScheduled = num;
	}

	/** Gets the summary information for this adherance data (the number of exception events). */
	public long getNumSummaryExceptions() {
		return m_numSummaryExceptions;
	}

	/**
	 * Sets the summary information for this adherance data (the number of exception events).
	 */
	public void setNumSummaryExceptions(long num) {
		m_numSummaryExceptions = num;
	}

	/** Gets the summary information for this adherance data (the percentage of exceptions). */
	public float getNumSummaryPercentage() {
		return m_numSummaryPercentage;
	}

	/**
	 * Sets the summary information for this adherance data (the percentage of exceptions).
	 */
	public void setNumSummaryPercentage(float num) {
		m_numSummaryPercentage = num;
	}


    // Comparator that compares two EmployeeAdheranceStatus objects using the defined sort criteria.
    private class CompareEmployeeAdheranceStatus implements Comparator
    {
        private int m_nSortField;
        private boolean m_bIsAscending;
        private HashMap m_hmActivityStatusSummaries = null;
        private LocaleContext m_localeContext;

        // Constructs an object that will be used to sort a collection of EmployeeAdheranceStatus
        // objects using the passed in sort field and direction (ascending/descending).
        public CompareEmployeeAdheranceStatus(
                int nSortField,
                boolean bIsAscending,
                HashMap hmActivityStatusSummaries,
                LocaleContext localeContext)
        {
            m_nSortField = nSortField;
            m_bIsAscending = bIsAscending;
            m_hmActivityStatusSummaries = hmActivityStatusSummaries;
            m_localeContext = localeContext;
        }

        /**
         * Compares its two objects for order.  Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to , or greater than the second.
         */
        public int compare(
            Object o1,
            Object o2)
        {
            // Both arguments must be EmployeeAdheranceStatus objects; anything else fails the
            // cast.
            EmployeeAdheranceStatus employeeAdheranceStatus1 = (EmployeeAdheranceStatus)o1;
            EmployeeAdheranceStatus employeeAdheranceStatus2 = (EmployeeAdheranceStatus)o2;
            int nResult = 0;

            // Push-to-top employees are always first in sort order so check whether or not
            // the employees are push-to-top when sorting.
            if (employeeAdheranceStatus1.isPushed())
            {
                if (employeeAdheranceStatus2.isPushed())
                {
                    // They are both pushed, so they can be in any order.
                    nResult = 0;
                }
                else
                {
                    // The first one is pushed and the second one is not so keep the first one first!
                    nResult = -1;
                }
            }
            else if (!employeeAdheranceStatus2.isPushed())
            {
                // Neither employee is pushed so they can be in any order.
                nResult = 0;
            }
            else
            {
                // The second one is pushed and the first one is not so keep the second one first!
                nResult = 1;
            }

            // If both employees have the same push-to-top state then they are sorted by the
            // requested sort field.
            if (nResult == 0)
            {
                // An unknown sort field leaves the result at 0, so the sort keeps the list's
                // incoming order for those elements.
                switch (m_nSortField)
                {
                    case SORT_EMPLOYEE_NAME:
                        // Compare the employees by their names.
                        nResult = PersonNameUtil.compare(employeeAdheranceStatus1.getEmployeeName(), 
                        									employeeAdheranceStatus2.getEmployeeName(), m_localeContext);
                        break;
                    case SORT_PLANNED_ACTIVITY:
                    {
                        // Get the employee's planned activity.
                    	ID idPlannedActivity1 = employeeAdheranceStatus1.getPlannedActivityID();
                    	ID idPlannedActivity2 = employeeAdheranceStatus2.getPlannedActivityID();
                    	
                        // Employees with no planned activity come first when ascending and last
                        // when descending.
                        if ((idPlannedActivity1 == null) && (idPlannedActivity2 == null))
                        {
                            // Both employees don't have a planned activity so they are the same.
                            nResult = 0;
                        }
                        else if (idPlannedActivity1 == null)
                        {
                            // The first employee doesn't have a planned activity so put him
                            // before the second employee.
                            nResult = -1;
                        }
                        else if (idPlannedActivity2 == null)
                        {
                            // The second employee doesn't have a planned activity so put him
                            // before the first employee.
                            nResult = 1;
                        }
                        else
                        {
                            // Compare the two employees by their planned activity names.
                        	ActivityAdheranceStatusSummary activityStatusSummaryPlanned1 = (ActivityAdheranceStatusSummary)
                            	m_hmActivityStatusSummaries.get(idPlannedActivity1);
                        	// Every non-null planned activity ID must have an entry in the
                        	// activity summaries map, or getActivityName is called on null.
                        	ActivityAdheranceStatusSummary activityStatusSummaryPlanned2 = (ActivityAdheranceStatusSummary)
                            	m_hmActivityStatusSummaries.get(idPlannedActivity2);

                            // Plain String compareTo, so activity names order by character code
                            // and are case sensitive, unlike employee names, which use the locale
                            // context.
                            nResult = (activityStatusSummaryPlanned1.getActivityName()).compareTo(
                                activityStatusSummaryPlanned2.getActivityName());
                        }
                        break;
                    }

                    case SORT_ACTUAL_ACTIVITY:
                    {
                        // Get the employee's actual activity.
                    	ID idActualActivity1 = employeeAdheranceStatus1.getActualActivityID();
                    	ID idActualActivity2 = employeeAdheranceStatus2.getActualActivityID();
                        if ((idActualActivity1== null) && (idActualActivity2 == null))
                        {
                            // Both employees don't have a actual activity so they are the same.
                            nResult = 0;
                        }
                        else if (idActualActivity1 == null)
                        {
                            // The first employee doesn't have a actual activity so put him
                            // before the second employee.
                            nResult = -1;
                        }
                        else if (idActualActivity2 == null)
                        {
                            // The second employee doesn't have a actual activity so put him
                            // before the first employee.
                            nResult = 1;
                        }
                        else
                        {
                            // Compare the two employees by their actual activity names.
                        	ActivityAdheranceStatusSummary activityStatusSummaryActual1 = (ActivityAdheranceStatusSummary)
                            	m_hmActivityStatusSummaries.get(idActualActivity1);
                        	// Every non-null actual activity ID must have an entry in the activity
                        	// summaries map as well.
                        	ActivityAdheranceStatusSummary activityStatusSummaryActual2 = (ActivityAdheranceStatusSummary)
                            	m_hmActivityStatusSummaries.get(idActualActivity2);

                            nResult = (activityStatusSummaryActual1.getActivityName()).compareTo(
                                activityStatusSummaryActual2.getActivityName());
                        }
                        break;
                    }
                    // The raw difference is the result; for example 120 and 45 seconds give 75, so
                    // the first employee sorts after the second when ascending.
                    case SORT_MINUTES_OUTOFADHERANCE:
                        // Compare the two employees by the number of seconds out of adherance.
                        nResult = employeeAdheranceStatus1.getSecondsOutOfAdherance()
                            - employeeAdheranceStatus2.getSecondsOutOfAdherance();
                        break;
                    case SORT_MINUTES_INSTATE:
                        // Compare the two employees by the number of seconds in state.
                        nResult = employeeAdheranceStatus1.getSecondsInState()
                            - employeeAdheranceStatus2.getSecondsInState();
                        break;
                    case SORT_PERCENT_ADHERING:
                    {
                        // The float difference is reduced to -1, 0 or 1 because casting it would
                        // truncate; a difference of 0.5 would otherwise become 0 and count as
                        // equal. A NaN difference matches no branch and stays 0.
                        float diff = employeeAdheranceStatus1.getNumSummaryPercentage()
                            - employeeAdheranceStatus2.getNumSummaryPercentage();
                        if (diff == 0)
                        {
                        	nResult = 0;
                        }
                        else if (diff < 0)
                        {
                        	nResult = -1;
                        }
                        else if (diff > 0)
                        {
                        	nResult = 1;
                        }
                        break;
                    }
                }

                // If the sort from above is not ascending then invert the sort.
                if (m_bIsAscending == false)
                {
                    // Invert the sort.
                    nResult *= -1;
                }
            }

            return nResult;
        }
    }

    /**
     * Takes the given list of employee ID's and sorts them by moving the given
     * list to the top, and then sorting the remaining employees using the passed
     * in sort criteria.  If the sort field is -1 (which means no sort fields) then
     * the employees will be returned in the order of the current employee ID
     * collection.
     *
     * @param colPushedEmployeeIDs List of employee ID's that are to be moved to the top
     *     of the list
     *
     * @param nSortField The sort field ID
     *
     * @param bIsAscending true for ascending sort; false for descending sort
     *
     * @param localContext locale context used for comparing employee names, to determine sort order.
     */
    public void sortEmployees(
        Collection colPushedEmployeeIDs, 
        int nSortField,
        boolean bIsAscending,
        LocaleContext localContext)
    {
        // Each pushed ID must be a key in the employee status map; the collection itself must not
        // be null.
        Iterator i = colPushedEmployeeIDs.iterator();

        while (i.hasNext())
        {
            ID idEmployee = (ID)i.next();
            EmployeeAdheranceStatus employeeAdheranceStatus =
                (EmployeeAdheranceStatus)m_hmEmployeeAdheranceStatus.get(idEmployee);

            employeeAdheranceStatus.setIsPushed(true);
        }

        // Set the employees that should not be pushed to the top to false.
        Collection colNotPushedEmployeeIDs = new LinkedList();
        colNotPushedEmployeeIDs.addAll(m_colEmployeeIDs);
        colNotPushedEmployeeIDs.removeAll(colPushedEmployeeIDs);

        i = colNotPushedEmployeeIDs.iterator();

        while (i.hasNext())
        {
            ID idEmployee = (ID)i.next();
            EmployeeAdheranceStatus employeeAdheranceStatus =
                (EmployeeAdheranceStatus)m_hmEmployeeAdheranceStatus.get(idEmployee);

            employeeAdheranceStatus.setIsPushed(false);
        }

        // Create a new sorted list of EmployeeAdheranceStatus objects.
        LinkedList llEmployeeAdheranceStatus = new LinkedList();

        // If no sort fields should be used then employees keep the order of the employee ID collection
        if (nSortField == SORT_NONE)
        {
            // With SORT_NONE the pushed flags are set but not used: pushed employees stay where
            // they are in the ID order rather than moving to the top.
            i = m_colEmployeeIDs.iterator();

            while (i.hasNext())
            {
                ID idEmployee = (ID)i.next();
                EmployeeAdheranceStatus employeeAdheranceStatus =
                    (EmployeeAdheranceStatus)m_hmEmployeeAdheranceStatus.get(idEmployee);

                llEmployeeAdheranceStatus.add(employeeAdheranceStatus);
            }
        }
        // Else sort employees
        else
        {
            // Add all of the employees from the m_hmEmployeeAdheranceStatus object into
            // the new list.
            llEmployeeAdheranceStatus.addAll(m_hmEmployeeAdheranceStatus.values());

            // Sort the collection based on the passed in sort field and direction.
            Collections.sort(
                llEmployeeAdheranceStatus,
                new CompareEmployeeAdheranceStatus(
                    nSortField,
                    bIsAscending,
                    m_hmActivityStatusSummaries,
                    localContext));
        }

        // Clear the employee ID Collection and re-add the employee ID's in sort order.
        m_colEmployeeIDs.clear();

        // Extract the EmployeeAdheranceStatus objects from the sorted list.
        i = llEmployeeAdheranceStatus.iterator();

        while (i.hasNext())
        {
            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)i.next();
            m_colEmployeeIDs.add(employeeAdheranceStatus.getEmployeeID());
        }
        
        // Save the employeeAdheranceStatus objects in sorted order (as opposed to just the IDs)
        m_colEmployeeAdheranceStatus = llEmployeeAdheranceStatus;
    }
}
