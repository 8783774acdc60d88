/*
 * Converts an employee's minimum and maximum minutes, with OT and VTO caps, from
 * EmployeeMinMaxMinutes into a serializable transfer object; CFEmployee stores the array form in
 * minMaxHistory.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeMinMaxMinutes;

import java.util.Collection;
import java.util.Iterator;

public class CFEmployeeMinMax implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
  public int minMinutes;
  public int maxMinutes;
  public int maxOTMinsPerDay;
  public int maxOTMinsPerWeek;
  public int maxVTOHoursPerDay;
  public int maxVTOHoursPerWeek;
  public java.util.Date startDate;
  public java.util.Date endDate;

  /**
   * The source must be non-null because its getters are called directly; getStartTime and
   * getEndTime become startDate and endDate.
   */
  public static CFEmployeeMinMax convert(EmployeeMinMaxMinutes from){
    CFEmployeeMinMax to = new CFEmployeeMinMax();
    to.minMinutes = from.getMinMinutes();
    to.maxMinutes = from.getMaxMinutes();
    to.maxOTMinsPerDay = from.getMaxOTMinsPerDay();
    to.maxOTMinsPerWeek = from.getMaxOTMinsPerWeek();
    to.maxVTOHoursPerDay = from.getMaxVTOHoursPerDay();
    to.maxVTOHoursPerWeek = from.getMaxVTOHoursPerWeek();
    to.startDate = from.getStartTime();
    to.endDate = from.getEndTime();
    return to;
  }


  /**
   * A null collection gives null; otherwise there is one entry per element in iteration order,
   * each cast to EmployeeMinMaxMinutes.
   */
  public static CFEmployeeMinMax[] convert(Collection from){
    if(from == null) return null;
    CFEmployeeMinMax[] to = new CFEmployeeMinMax[from.size()];
    int ix = 0;
    for(Iterator i = from.iterator(); i.hasNext(); ){
      to[ix] = convert((EmployeeMinMaxMinutes)i.next());
      ix++;
    }
    return to;
  }

}
