/*
 * Describes the five columns of the TIMEOFFINTPAIDSEGCALEVENT table for the calendar-event value
 * object. The index constants name each slot, index 0 is the record ID, and a static array of
 * entries is built once when the class loads.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class TimeOffIntervalPaidSegmentCalendarEventFieldInfo extends FieldInfo
{
  private static final long serialVersionUID = -2048395401018398884L;
  public static final int TIMEOFFINTPAIDSEGCALEVENT_I_ID                        = 0;
  public static final int TIMEOFFINTPAIDSEGCALEVENT_I_CALENDAREVENTASSIGNMENTID = 1;
  public static final int TIMEOFFINTPAIDSEGCALEVENT_I_EMPLOYEEID              = 2;
  public static final int TIMEOFFINTPAIDSEGCALEVENT_D_STARTTIME                 = 3;
  public static final int TIMEOFFINTPAIDSEGCALEVENT_D_ENDTIME                   = 4;


  private static final int TIMEOFFINTPAIDSEGCALEVENT_NUM_OF_FIELDS = 5;

  private static final String                 TABLENAME    = "TIMEOFFINTPAIDSEGCALEVENT";
  private static final FieldInfoEntry[] arrFieldInfo = new FieldInfoEntry[TIMEOFFINTPAIDSEGCALEVENT_NUM_OF_FIELDS];

  static
  {
    // Runs after arrFieldInfo is allocated, because static initializers execute in textual order;
    // the prefix matches the constant names above.
    RequestUtil.initFieldInfoEntries(arrFieldInfo, TimeOffIntervalPaidSegmentCalendarEventFieldInfo.class, "TIMEOFFINTPAIDSEGCALEVENT_",
                          TIMEOFFINTPAIDSEGCALEVENT_NUM_OF_FIELDS);
  }

  public static String getColumnName(int columnNo)
   {
     // An index at or past 5 gives an empty name instead of an exception, but a negative index
     // still throws ArrayIndexOutOfBoundsException.
     if (columnNo >= arrFieldInfo.length)
       return "";
     return arrFieldInfo[columnNo].getFieldName();
   }

  public String getTableName()
  {
    return TABLENAME;
  }

  public int getIDFieldIndex()
  {
    return TIMEOFFINTPAIDSEGCALEVENT_I_ID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    return arrFieldInfo;
  }

  protected int getNumFields()
  {
    return TIMEOFFINTPAIDSEGCALEVENT_NUM_OF_FIELDS;
  }
}
