/*
 * Splits a requested set of trace types between a require sub-cube and a service-goal sub-cube,
 * and also builds a forecast cube with the fixed types {0, 17, 16} when TraceUtil.getAggTraceType
 * returns a list of a different length. getTraceCubeForType routes each type: META_REQUIRE types
 * go to the require cube and META_SERVICEGOAL types to the service-goal cube, in each case only if
 * that cube has a series for the type, and any other type goes to the forecast cube. The value
 * getters and setters, and isDirty, delegate through that router. calcComputedTraceValues runs the
 * forecast cube, then the require cube, then the service-goal cube. The type list is fixed after
 * construction, because setTraceType always throws.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AggrRequiredTraceCube extends TraceCube
{
  private static final long serialVersionUID = 1L;	
  private RequireTraceCube m_RTC;
  private ServiceGoalTraceCube m_SGTC;
  /**
   * Declared as TraceCube rather than ForecastTraceCube, so setForecastTrace and cloneTraceCube
   * can store any cube.
   */
  private TraceCube m_FTC;
  public static final short[] TYPES= {8,
                                        2,
                                        3, 
                                        4, 
                                        18,
                                        31
                                        };

  public AggrRequiredTraceCube()
  {
  }
  
  public AggrRequiredTraceCube(ID queueID,
                      Date startDate,
                      Date endDate,
                      short[] types)
                  throws BbmTimeSeriesException
  {
    this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
  }  

  public AggrRequiredTraceCube(ID queueID,
                      Date startDate,
                      Date endDate,
                      short[] types,
                      TimeZone timeZone)
                  throws BbmTimeSeriesException
  {
    // The base cube holds no types of its own; the validated request is kept in m_Types for the
    // base class.
    super(queueID, startDate, endDate, null);
    checkTraceTypeSupport(types);
    m_Types = types;
    ArrayList<Short> requireTypes = new ArrayList<Short> (types.length);
    ArrayList<Short> servicegoalTypes = new ArrayList<Short> (types.length);
    for(int i = 0 ; i < types.length ; i++)
    {
      short type = types[i];
      // Every type without require support goes to the service-goal list, whether or not
      // META_SERVICEGOAL supports it.
      if(TraceUtil.META_REQUIRE.supportType(type))
      {
        requireTypes.add(type);
      }
      else
      {
        servicegoalTypes.add(type);
      }
    }
    
    if(!requireTypes.isEmpty()) 
    {
      m_RTC = new RequireTraceCube(queueID, startDate, endDate, 
                        toShortArray(requireTypes), timeZone);
    }
    if(!servicegoalTypes.isEmpty()) 
    {
      m_SGTC = new ServiceGoalTraceCube(queueID, startDate, endDate,
                      toShortArray(servicegoalTypes), timeZone);
    }
    // a forecast cube is added when aggregation changes the type list
    short[] cvTypes = TraceUtil.getAggTraceType(types);
    // Only a change in count triggers this; e.g. five requested types and an aggregated list of
    // four entries builds the forecast cube, while an equal count leaves m_FTC null.
    if(cvTypes.length != types.length)
    {
        short[] cv = {0, 17, 16};
        m_FTC = new ForecastTraceCube(queueID, startDate, endDate, 
                        cv, timeZone);
    }
  }

  protected short[] getSupportedTraceType()
  {
    return TYPES;
  }
  
  public RequireTraceCube getRequireTrace()
  {
    return m_RTC;
  }
  
  public ServiceGoalTraceCube getServiceGoalTrace()
  {
    return m_SGTC;
  }
  
  public void setRequireTrace(RequireTraceCube rtc)
  {
    m_RTC = rtc;
  }
  
  public void setServiceGoalTrace(ServiceGoalTraceCube sgtc)
  {
    m_SGTC = sgtc;
  }
  
  public void setForecastTrace(TraceCube ftc)
  {
    m_FTC = ftc;
  }

  public TraceCube getForecastTrace()
  {
    return m_FTC;
  }
  
  /**
   * The require and service-goal lengths combine as a maximum, but a forecast-cube length replaces
   * that result outright when the first requested type is 0; e.g. require 96, service goal 48 and
   * forecast 24 give 24. types must be non-empty whenever m_FTC exists.
   */
  public int getMaximumLength(short[] types) 
  {
    int length = 0;
    if(m_RTC != null) 
    {
      length = m_RTC.getMaximumLength(types);
    }
    if(m_SGTC != null) 
    {
      length = m_SGTC.getMaximumLength(types) > length ?
              m_SGTC.getMaximumLength(types) : length;
    }
    if(m_FTC != null && types[0] == 0) 
    {
      length = m_FTC.getMaximumLength(types);
    }
    return length;
  }

  public int[] getTraceValue(short type) 
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type);
    return null;
  }

  public int getTraceValue(short type, int offSet) 
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type, offSet);
    return Integer.MIN_VALUE;
  }

  public int[] getTraceValue(short type, int start, int end) 
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type, start, end);
    return null;
  }
  
  public int getTraceValue(short type, Date date)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type, date);
    return Integer.MIN_VALUE;
  }
  
  public int[] getTraceValue(short type, Date startDate, Date endDate)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type, startDate, endDate);
    return null;
  }

  public void initTraceValue(short type, int value)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.initTraceValue(type, value);
  }
  
  /**
   * A service-goal holder receives its own initTraceValue call; any other holder gets the start
   * date turned into an offset from m_StartDate and m_StartOffSet by TraceUtil.gapOffSet, and the
   * values are written with setTraceValue at that offset.
   */
  public void initTraceValue(short type, int[] value, Date start)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) {
       if(tc instanceof ServiceGoalTraceCube) {
          ((ServiceGoalTraceCube)tc).initTraceValue(type, value, start);
       } else{
          int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);
          tc.setTraceValue(type, value, offSet);
       }
    }
  }
  
  public void setTraceValue(short type, int value, int offSet)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, offSet, true);
  }

  public void setTraceValue(short type, int value, Date start)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, start, true);
  }

  public void setTraceValue(short type, int[] value)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value);
  }

  public void setTraceValue(short type, int[] value, int offSet)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, offSet);
  }
  
  public void setTraceValue(short type, int[] value,
          boolean needAdjustTrace)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, needAdjustTrace);
  }

  public void setTraceValue(short type, int[] value, Date start)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, start);
  }
  
  public boolean isDirty(short type)
  {
    // Uses the same routing as the getters, so the dirty flag comes from the cube that a read of
    // this type would use.
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null){
      return tc.isDirty(type);
    }else{
      return false;
    }
  }
  
  public void setTraceType(short[] types)
    throws BbmTimeSeriesException
  {
     // Always throws, so the split into sub-cubes made by the constructor cannot be changed.
     throw new BbmTimeSeriesException(8);
  }

  protected String getCubeName()
  {
    return "AggrRequiredTraceCube";
  }
  
  /**
   * A require or service-goal type with no series returns null even if the forecast cube exists;
   * only types outside both META sets reach the forecast cube, and that branch does not check for
   * a series.
   */
  public TraceCube getTraceCubeForType(short type)
  {
    if (TraceUtil.META_REQUIRE.supportType(type))
     {
         if(m_RTC  != null &&  m_RTC.getTraceValueD(type) != null) return m_RTC;
     } else  if (TraceUtil.META_SERVICEGOAL.supportType(type))
     {
         if(m_SGTC  != null &&  m_SGTC.getTraceValueD(type) != null) return m_SGTC;
     } else
     {
             if(getForecastTrace() != null) return getForecastTrace();    
     }
      return null;
  }
  
  public TraceCube newInstance(ID queueID,
                   Date startDate,
                   Date endDate,
                   short[] types)
    throws BbmTimeSeriesException
  {
    return new AggrRequiredTraceCube(queueID, startDate, endDate, types);  
  }
  
  /**
   * Any exception during the copy, including a failed forecast-cube clone, makes this return null
   * rather than throw.
   */
  public Object clone()
  { 
    try
    { 
      AggrRequiredTraceCube clone = (AggrRequiredTraceCube) super.clone();
      if(this.getForecastTrace() != null){  
         clone.setForecastTrace((ForecastTraceCube)(this.getForecastTrace().clone())); 
      }
      return clone; 
    }
    catch(Exception ex)
    { 
      return null; 
    } 
  }
  
  public TraceCube cloneTraceCube()  throws 
                      BbmTimeSeriesException
  { 
    AggrRequiredTraceCube clone = 
        (AggrRequiredTraceCube) super.cloneTraceCube(); 
    // Only the forecast cube is replaced with its own copy after the base copy; the require and
    // service-goal references are whatever super.cloneTraceCube produced.
    if(this.getForecastTrace() != null){  
      clone.setForecastTrace(this.getForecastTrace().cloneTraceCube()); 
    }
    return clone; 
  }
  
  public String toString(){
    // Appends the forecast cube's text after the base description only when that cube exists.
    StringBuffer sb = new StringBuffer(1024);
    sb.append(super.toString());
    if(m_FTC != null){
      sb.append("ForecastCube=").append(m_FTC);
    }
    return sb.toString();
  }
  
  /**
   * Each sub-cube is computed independently, in the fixed order forecast, require, service goal;
   * null sub-cubes are skipped.
   */
  public void calcComputedTraceValues(ID mediaID) {
    if (m_FTC != null) { 
       m_FTC.calcComputedTraceValues(mediaID);
    }
    if (m_RTC != null) { 
        m_RTC.calcComputedTraceValues(mediaID);
     }
    if (m_SGTC != null) { 
        m_SGTC.calcComputedTraceValues(mediaID);
     }
  }
  
  /**
   * Always true for this cube type.
   */
  public boolean isRequiredData() {
     return true;
  }

  public double getTraceValueD(short type, Date date) {
      TraceCube tc = getTraceCubeForType(type);
      // -2.147483648E09 is numerically Integer.MIN_VALUE, matching the marker the int getters
      // return when no sub-cube holds the type.
      return tc != null ? tc.getTraceValueD(type, date) : -2.147483648E09;
  }

  public double getTraceValueD(short type, int offSet) {
    TraceCube tc = getTraceCubeForType(type);
    return tc != null ? tc.getTraceValueD(type, offSet) : -2.147483648E09;
  }

  public double[] getTraceValueD(short type) {
    TraceCube tc = getTraceCubeForType(type);
    return tc != null ? tc.getTraceValueD(type) : null;
  }

  public double[] getTraceValueD(short type, Date startDate, Date endDate) {
    TraceCube tc = getTraceCubeForType(type);
    return tc != null ? tc.getTraceValueD(type, startDate, endDate) : null;
  }

  public double[] getTraceValueD(short type, int start, int end) {
    TraceCube tc = getTraceCubeForType(type);
    return tc != null ? tc.getTraceValueD(type, start, end) : null;
  }
  
  public void setTraceValue(short type, double value, Date start, boolean setDirtyFlag) {
    TraceCube tc = getTraceCubeForType(type);
    // The routed sub-cube is always called with true as the fourth argument.
    if(tc != null) tc.setTraceValue(type, value, start, true);
  }

  public void setTraceValue(short type, double value, int offSet, boolean setDirtyFlag) {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, offSet, true);  
  }

  public void setTraceValue(short type, double[] value) {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value);
  }

  public void setTraceValue(short type, double[] value, Date start) {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, start);
    }

  public void setTraceValue(short type, double[] value, int offSet) {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, offSet);
    }

  public void setTraceValue(short[] type, double[] value, Date start) {
    // A null type array does nothing; value needs at least as many entries as type, or the loop
    // throws ArrayIndexOutOfBoundsException.
    for(int i = 0 ; type != null && i< type.length ; i++){
       setTraceValue(type[i], value[i], start, true);
    }
  }

  public void setTraceValue(short[] type, double[] value, int offSet) {
    for(int i = 0 ; type != null && i< type.length; i++){
       setTraceValue(type[i], value[i], offSet, true);
    }
  }

  public void setTraceValue(short[] type, int[] value, Date start) {
    // Each pair is routed separately, so types held by different sub-cubes can be set in one call.
    for(int i = 0 ; type != null && i< type.length ; i++){
       setTraceValue(type[i], value[i], start);
    }
  }
  
  public void setTraceValue(short type, double[] value,
          boolean needAdjustTrace)
  {
      TraceCube tc = getTraceCubeForType(type);
      if(tc != null) tc.setTraceValue(type, value, needAdjustTrace);
  }
    

}
