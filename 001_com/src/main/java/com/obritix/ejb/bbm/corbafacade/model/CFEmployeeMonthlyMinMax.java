/*
 * Converts per-month minimum and maximum minutes, tagged with calendar month and year, from
 * EmployeeMonthlyMinMaxMinutes into a serializable transfer object; CFEmployee stores the array
 * form in monthlyMinMax.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeMonthlyMinMaxMinutes;

import java.util.Collection;
import java.util.Iterator;

public class CFEmployeeMonthlyMinMax implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
public int minMinutes;
  public int maxMinutes;
  public int calendarMonth;
  public int year;

  /**
   * The source must be non-null, since its getters are called without a check.
   */
  public static CFEmployeeMonthlyMinMax convert(EmployeeMonthlyMinMaxMinutes from){
    CFEmployeeMonthlyMinMax to = new CFEmployeeMonthlyMinMax();
    to.minMinutes = from.getMinMinutes();
    to.maxMinutes = from.getMaxMinutes();
    to.calendarMonth = from.getCalendarMonth();
    to.year = from.getYear();
    return to;
  }


  /**
   * A null collection gives null; otherwise there is one entry per element in iteration order.
   */
  public static CFEmployeeMonthlyMinMax[] convert(Collection from){
    if(from == null) return null;
    CFEmployeeMonthlyMinMax[] to = new CFEmployeeMonthlyMinMax[from.size()];
    int ix = 0;
    for(Iterator i = from.iterator(); i.hasNext(); ){
      to[ix] = convert((EmployeeMonthlyMinMaxMinutes)i.next());
      ix++;
    }
    return to;
  }

}
