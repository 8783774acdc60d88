/*
 * Declares an assignment with its own ID, a parent ID and a start and end time. It also declares
 * per-weekday open and close times stored as shorts, per-weekday active flags and an all-day flag.
 * Date-based methods return a day's open and close instants in a given time zone.
 */
package com.obritix.ejb.bbm.vo;

import com.obritix.common.datatypes.ID;

import java.util.Date;
import java.util.TimeZone;

public interface HOOAssignment
{
    ID getID();
    void setID(ID value);
    
    ID getParentID();
    void setParentID(ID value);

    Date getStartTime();
    Date getEndTime();
    void setStartTime( java.util.Date value );
    void setEndTime( java.util.Date value );
    
    /*
     * Day open and close time is suggested to use short format
     */
    short getDayOpen(short iWeekday);
    short getDayClose(short iWeekday);
    void setDayOpen(short iWeekday, short lOpenTime);
    void setDayClose(short iWeekday, short lCloseTime);
    boolean isOpen24Hours();
    /**
     * This setter takes no argument, so through this interface the flag can only be set.
     */
    void setOpen24Hours();
    
    boolean isActive(short iWeekday);
    void setActive(short iWeekday, boolean bActive);
    
    java.util.Date getDayOpen(Date date, TimeZone timeZone);
    java.util.Date getDayClose(Date date, TimeZone timeZone);
    
}
