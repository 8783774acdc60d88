package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

/**
 * A mutable counter that several intervals may share, so a reduction through one is seen by all.
 */
class AvailableMinutes
{
    private int minutesAvailable;
    
    AvailableMinutes(int minutes)
    {
        minutesAvailable = minutes;
    }
    
    /**
     * use to reduce the amount of minutes available by the specified number
     * @param minutes the number to reduce.
     */
    public void reduceMinutesAvailableBy(int minutes)
    {
        // No lower bound is enforced; the value can go negative if reduced by more than it holds.
        minutesAvailable -= minutes;
    }
    
    /**
     * return the minutes available.
     * @return the minutes available
     */
    public int getMinutesAvailable() {return minutesAvailable;}
}
