/*
 * Tracks a user's ranking of one biddable schedule in two forms: the value being edited and not
 * yet submitted, and the value already stored on a bid request. readyForSubmission and
 * getPreferenceStatus compare the two to decide whether there is something to submit and which
 * localized status label to show.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import java.io.Serializable;

public class ShiftBidPreference implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Values of zero or below count as no preference, both for submission and for the status text.
     */
    int unSubmittedPreference;

    /**
     * Null means no preference is stored on a bid request, and isPending uses exactly that test.
     */
    Integer bidRequestPreference;

    ID biddableScheduleID;

    int numberOfAvailableShifts;

    public int getNumberOfAvailableShifts()
    {
        return numberOfAvailableShifts;
    }

    public void setNumberOfAvailableShifts(int numberOfAvailableShifts)
    {
        this.numberOfAvailableShifts = numberOfAvailableShifts;
    }

    public int getUnSubmittedPreference()
    {
        return unSubmittedPreference;
    }

    public ID getBiddableScheduleID()
    {
        return biddableScheduleID;
    }

    public void setBiddableScheduleID(ID biddableScheduleID)
    {
        this.biddableScheduleID = biddableScheduleID;
    }

    public void setUnSubmittedPreference(int unSubmittedPreference)
    {
        this.unSubmittedPreference = unSubmittedPreference;
    }

    public Integer getBidRequestPreference()
    {
        return bidRequestPreference;
    }
    
    // Primitive form of the bid request preference, 0 when not set
    public int getBidRequestPreferenceInt()
    {
        return bidRequestPreference == null ? 0 : bidRequestPreference;
    }

    public void setBidRequestPreference(Integer bidRequestPreference)
    {
        this.bidRequestPreference = bidRequestPreference;
    }

    public boolean isPending()
    {
        return bidRequestPreference != null;
    }

    /**
     * True only when nothing is stored yet and a positive rank has been chosen. For example,
     * unsubmitted 2 with no stored value is ready.
     */
    public boolean readyForSubmission()
    {
        return !isPending() && unSubmittedPreference > 0;
    }

    public String getPreferenceStatus(Localizer lz)
    {
        if(unSubmittedPreference <= 0 || lz == null)
        {
            return "";
        }
        if(!isPending())
        {
            return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_SAVED");
        }
        else
        {
            // isPending has already ensured this is non-null, so unboxing is safe and the values
            // are compared numerically. For example, stored 3 and unsubmitted 3 gives pending,
            // while stored 2 and unsubmitted 3 gives edited.
            if(bidRequestPreference == unSubmittedPreference)
            {
                return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_PENDING");
            }
            else
            {
                return lz.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "STATUS_EDITED_SAVED");
            }
        }
    }
}
