/*
 * Maps the two activity ID constants to display names.
 */
package com.obritix.ejb.am.timecollection.util;

public final class Activities
{
    public static final int NOACTIVITY  = 7; 
    public static final int STARTSHIFT  = -1001;
    
    public static String getActivityName(int activityId)
    {
        switch (activityId)
        {
            case NOACTIVITY:
                return "End Shift";
            case STARTSHIFT:
                return "Start Shift";
        }
        // Any other activity ID, 0 included, gets null rather than a name.
        return null;
    }
}
