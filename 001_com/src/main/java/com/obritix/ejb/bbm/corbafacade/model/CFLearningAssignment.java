/*
 * Holds one learning assignment as a flat serializable record of public fields, with accessors
 * only for the private change counter and the coaching flag, plus a toString for logging.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

public class CFLearningAssignment implements Serializable
{
    private static final long serialVersionUID = 1L;// Version ID

    public ID id;
    public ID workResourceID;
    public ID lessonID;
    public String lessonName;
    public int status;
    public Date statusDate;
    public Date available;
    public Date due;
    public int priority;
    public int length;
    public int maximumSessionLength;
    public int timeToScheduleThisWeek;
    public boolean isCoaching = false;
    /**
     * Starts at 0 and can change only through setchangeCounter, since the field is private.
     */
    private int changeCounter = 0;

    public CFLearningAssignment()
    {
    }

    public int getchangeCounter()
    {
        return changeCounter;
    }

    public void setchangeCounter(int newValue)
    {
        changeCounter = newValue;
    }

    /**
     * The field and this method share the name isCoaching, which Java allows because fields and
     * methods have separate namespaces.
     */
    public boolean isCoaching()
    {
        return isCoaching;
    }

    public void setCoaching(boolean bValue)
    {
        isCoaching = bValue;
    }

    /**
     * Labels appear in alphabetical order between "[ " and " ]"; id and isCoaching are not
     * printed, and null dates or IDs are printed as "null".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[ ");
        buf.append(" available=");
        buf.append(available);
        buf.append(" changeCounter=");
        buf.append(changeCounter);
        buf.append(" due=");
        buf.append(due);
        buf.append(" length=");
        buf.append(length);
        buf.append(" lessonID=");
        buf.append(lessonID);
        buf.append(" lessonName=");
        buf.append(lessonName);
        buf.append(" maximumSessionLength=");
        buf.append(maximumSessionLength);
        buf.append(" priority=");
        buf.append(priority);
        buf.append(" status=");
        buf.append(status);
        buf.append(" statusDate=");
        buf.append(statusDate);
        buf.append(" timeToScheduleThisWeek=");
        buf.append(timeToScheduleThisWeek);
        buf.append(" workResourceID=");
        buf.append(workResourceID);

        buf.append(" ]");
        return( buf.toString() );
    }
}
