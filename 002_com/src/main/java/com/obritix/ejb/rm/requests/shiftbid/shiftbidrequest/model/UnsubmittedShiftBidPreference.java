/*
 * Holds one bidder's unsubmitted preference for one biddable schedule, along with the employee and
 * the number of available shifts. It is serializable and comes with a comparator that orders by
 * preference number.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Comparator;

public class UnsubmittedShiftBidPreference implements Serializable
{
  
    /**
     * A fixed version ID keeps serialized copies readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fields are package-private, so same-package code can reach them without the accessors.
     */
    ID biddableScheduleID;
    ID employeeID;
    ID bidderID;
    int unSubmittedPreference; 
    int numberOfAvailableShifts; 

    public UnsubmittedShiftBidPreference()
    {
        super();
    }
    
   
    public int getNumberOfAvailableShifts()
    {
         return this.numberOfAvailableShifts;
    }
    
    public void setNumberOfAvailableShifts(int n)
    {
         this.numberOfAvailableShifts = n;
    }
    
    
    public ID getBidderID()
    {
         return this.bidderID;
    }
    
    public void setBidderID(ID bidderID)
    {
         this.bidderID = bidderID;
    }
    
    public ID getBiddableScheduleID()
    {
        return biddableScheduleID;
    }

    
    public void setBiddableScheduleID(ID scheduleID)
    {
        biddableScheduleID = scheduleID;
    }
    
    public ID getEmployeeID()
    {
        return employeeID;
    }

    
    public void setEmployeeID(ID employeeID)
    {
        this.employeeID = employeeID;
    }

    
    public int getUnSubmittedPreference()
    {
        return unSubmittedPreference;
    }

    
    public void setUnSubmittedPreference(int preference)
    {
        unSubmittedPreference = preference;
    }

    /**
     * Orders by unsubmitted preference, ascending.
     */
    public static final Comparator<UnsubmittedShiftBidPreference> PREFERENCE_COMPARATOR = new Comparator<UnsubmittedShiftBidPreference>()
    {
        // Ascending by preference; for example, preferences 3 and 1 sort as 1 then 3. Equal
        // preferences compare as 0, so a stable sort such as Collections.sort keeps their input
        // order.
        public int compare(UnsubmittedShiftBidPreference o1, UnsubmittedShiftBidPreference o2)
        {
            return RmUtil.integerCompare(o1.getUnSubmittedPreference(),o2.getUnSubmittedPreference());
        }
    };

    
}
