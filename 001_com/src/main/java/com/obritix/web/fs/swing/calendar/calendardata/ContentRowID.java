package com.obritix.web.fs.swing.calendar.calendardata;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Row identifier made of an ID, dates and the number of intervals for the row.
 * Only equal to other ContentRowIDs.
 */
public class ContentRowID extends VariableIntervalRowID
{

   public ContentRowID(ID id,
                       Date startDate,
                       Date endDate,
                       int numIntervals)
   {
      super(id, startDate, endDate, numIntervals);
   }

   /**
    * This overrides VariableIntervalRowID.equals(IDDatePair), which its equals(Object) calls, so
    * hash maps and other collections use the ContentRowID rule.
    */
   public boolean equals(IDDatePair idDatePair)
   {
      if (idDatePair instanceof ContentRowID)
      {
         return super.equals(idDatePair);
      }
      return false;
   }

}
