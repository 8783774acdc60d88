/*
 * Extends Event: reads category id and name, reads and writes activity name and an int time source
 * code, and sets end time.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;

import java.util.Date;

public interface ActivityEvent extends Event{
    public ID getActivityCategoryID();
    public String getActivityCategoryName();
    public String getActivityName();
    public void setActivityName(String s);
    public void setEndTime(Date date);
    public int getTimeSourceCode();
    public void setTimeSourceCode(int code);
}
