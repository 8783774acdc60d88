/*
 * Splits a requested set of trace types between a forecast sub-cube and a predict sub-cube, then
 * serves each value read or write for a type from the sub-cube that holds it. The constructor
 * sorts the types by META_FORECAST support and builds only the sub-cubes that receive at least one
 * type; type 16 goes to both. getTraceCubeForType is the router for the getters and setters: it
 * tries the predict cube, then the forecast cube, and accepts a cube only if it already has a
 * double series for the type. A type with no holder makes setters do nothing and getters return
 * null or Integer.MIN_VALUE. cloneTraceCube copies both sub-cubes along with the base cube.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AggrForecastedTraceCube extends TraceCube
{
  private static final long serialVersionUID = 1L;	
  /**
   * Null when the constructor found no forecast-supported type, or after the no-argument
   * constructor; every use checks for null first.
   */
  private ForecastTraceCube m_FTC;
  private PredictTraceCube m_PTC;
  // TYPES follows this order: first Forecasted types then Predicted types
  public static final short[] TYPES = new short[ForecastTraceCube.TYPES.length +
      PredictTraceCube.TYPES.length];
  
  /**
   * Fills TYPES with all forecast types followed by all predict types, so the predict block starts
   * at index ForecastTraceCube.TYPES.length.
   */
  static
  {
    // the first is for forecast trace cube
    System.arraycopy(ForecastTraceCube.TYPES, 0, TYPES, 0,  
              ForecastTraceCube.TYPES.length);
    //the second is for predicted trace cube 	     
    System.arraycopy(PredictTraceCube.TYPES, 0, TYPES,
              ForecastTraceCube.TYPES.length,
              PredictTraceCube.TYPES.length);
  }

  /**
   * Leaves both sub-cubes null, so every routed call finds no holder until setForecastTrace or
   * setPredictTraceCube is called.
   */
  public AggrForecastedTraceCube()
  {
  }
  
  public AggrForecastedTraceCube(ID queueID,
                      Date startDate,
                      Date endDate,
                      short[] types)
                  throws BbmTimeSeriesException
  {
    // Defaults to the GMT zone from TimeZoneUtil.
    this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
  }  

  public AggrForecastedTraceCube(ID queueID,
                      Date startDate,
                      Date endDate,
                      short[] types,
                      TimeZone timeZone)
                  throws BbmTimeSeriesException
  {
    // The base cube gets no types of its own; the requested types are validated and stored in
    // m_Types before any sub-cube is built.
    super(queueID, startDate, endDate, null);
    checkTraceTypeSupport(types);
    m_Types = types;
    // Both lists are sized to the full request, since either could receive every type.
    ArrayList<Short> forecastTypes = new ArrayList<Short> (types.length);
    ArrayList<Short> predictTypes = new ArrayList<Short> (types.length);
    for(int i = 0 ; i < types.length ; i++)
    {
      short type = types[i];
      // Example: a request of {a forecast-supported type, 16, a type without forecast support}
      // yields forecast list {that type, 16} and predict list {16, the other type}.
      if(TraceUtil.META_FORECAST.supportType(type))
      {
        forecastTypes.add(type);
        // type 16 is kept by the predict cube as well
        if(type == 16){
        	predictTypes.add(type);
        }
      }
      else
      {
        // Any type without forecast support lands here, even one META_PREDICT does not support;
        // getTraceCubeForType will never route such a type.
        predictTypes.add(type);
      }
    }
    
    // An empty list leaves its sub-cube null, e.g. a request of predict types only gives m_FTC ==
    // null.
    if(!forecastTypes.isEmpty()) 
    {
      m_FTC = new ForecastTraceCube(queueID, startDate, endDate, 
                        toShortArray(forecastTypes), timeZone);
    }
    if(!predictTypes.isEmpty()) 
    {
      m_PTC = new PredictTraceCube(queueID, startDate, endDate,
                      toShortArray(predictTypes), timeZone);
    }
  }
  
  /**
   * Adds a separator after every value, so {1, 2} gives "1, 2, " and an empty array gives "".
   */
  protected String printarray(short[] values){
    String retval = "";
    for(int i=0; i<values.length ; i++){
      retval = retval + values[i] + ", ";
    }
    return retval;
  }  

  protected short[] getSupportedTraceType()
  {
    return TYPES;
  }
  
  public ForecastTraceCube getForecastTrace()
  {
    return m_FTC;
  }
  
  public PredictTraceCube getPredictTrace()
  {
    return m_PTC;
  }
  
  public void setForecastTrace( ForecastTraceCube ftc)
  {
    m_FTC = ftc;
  }
  
  public void setPredictTraceCube(PredictTraceCube ptc)
  {
    m_PTC = ptc;
  }

  /**
   * Takes the larger of the two sub-cube lengths, or 0 when both are null; e.g. predict 96 and
   * forecast 48 give 96.
   */
  public int getMaximumLength(short[] types) 
  {
    int length = 0;
    if(m_PTC != null) 
    {
      length = m_PTC.getMaximumLength(types);
    }
    if(m_FTC != null) 
    {
      length = m_FTC.getMaximumLength(types) > length ?
              m_FTC.getMaximumLength(types) : length;
    }
    return length;
  }

  public int[] getTraceValue(short type) 
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) return tc.getTraceValue(type);
    return null;
  }

  /**
   * Integer.MIN_VALUE is returned when no sub-cube holds the type.
   */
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

  public void setTraceValue(short type, int[] value,
	        boolean needAdjustTrace)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, needAdjustTrace);
  }  
  
  public void setTraceValue(short type, int[] value)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value);
  } 
  
  /**
   * The single-value setters always pass true as the fourth argument to the sub-cube.
   */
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

  public void setTraceValue(short type, int[] value, int offSet)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, offSet);
  }

  public void setTraceValue(short type, int[] value, Date start)
  {
    TraceCube tc = getTraceCubeForType(type);
    if(tc != null) tc.setTraceValue(type, value, start);
  }
  
  /**
   * Checks the predict cube before the forecast cube, the same order used by
   * getTraceCubeForType.
   */
  public boolean isDirty(short type)
  {
    // Unlike getTraceCubeForType, this skips the META support checks, so it can look up a type in
    // a cube that the router would not choose for it.
    if( m_PTC != null && m_PTC.getTraceValueD(type) != null){
      return m_PTC.isDirty(type);
    }else if( m_FTC != null && m_FTC.getTraceValueD(type) != null){
      return m_FTC.isDirty(type);
    }else{
      return false;
    }
  }
  
  /**
   * Only m_Types is replaced; the sub-cubes keep the types they were built with, so routing does
   * not change.
   */
  public void setTraceType(short[] types)
    throws BbmTimeSeriesException
  {
      m_Types = types;
  } 

  protected String getCubeName()
  {
    return "AggrForecastedTraceCube";
  }
  
  // the predict cube is asked first, then the forecast cube
  public TraceCube getTraceCubeForType(short type)
  {
    // Both a META check and an existing double series are needed, so type 16, which is held by
    // both cubes, resolves to m_PTC whenever the predict cube has a series for it.
    if(TraceUtil.META_PREDICT.supportType(type) &&
        m_PTC  != null && m_PTC.getTraceValueD(type) != null) return m_PTC;
    else if(TraceUtil.META_FORECAST.supportType(type) && 
        m_FTC != null && m_FTC.getTraceValueD(type) != null) return m_FTC;  
    else return null;
  }
  
  /**
   * Goes through the GMT constructor, so the new cube does not take this cube's time zone.
   */
  public TraceCube newInstance(ID queueID,
                   Date startDate,
                   Date endDate,
                   short[] types) throws 
                              BbmTimeSeriesException
  {
    return new AggrForecastedTraceCube(queueID, startDate, endDate, types);
  }
  
  public TraceCube cloneTraceCube()  throws 
                      BbmTimeSeriesException
  { 
    // The base copy is made first, then each non-null sub-cube is replaced by its own
    // cloneTraceCube copy, so writes to the clone do not reach this cube's sub-cubes.
    AggrForecastedTraceCube clone = 
        (AggrForecastedTraceCube) super.cloneTraceCube();
    if(this.getForecastTrace() != null){  
      clone.setForecastTrace((ForecastTraceCube)(this.getForecastTrace().cloneTraceCube())); 
    }
    if(this.getPredictTrace() != null){
      clone.setPredictTraceCube((PredictTraceCube)
                (this.getPredictTrace().cloneTraceCube()));
    }
    return clone; 
  }  //end cloneTraceCube

  public double getTraceValueD(short type, Date date) {
    TraceCube tc = getTraceCubeForType(type);
    // -2.147483648E09 is numerically Integer.MIN_VALUE, the same no-holder marker the int getters
    // return.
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
    // A null type array does nothing; value must be at least as long as type, e.g. three types
    // with two values throw ArrayIndexOutOfBoundsException on the third.
    for(int i = 0 ; type != null && i< type.length ; i++){
        setTraceValue(type[i], value[i], start, true);
      }
  }

  public void setTraceValue(short[] type, double[] value, int offSet) {
    for(int i = 0 ; type != null && i< type.length; i++){
        setTraceValue(type[i], value[i], offSet, true);
      }
  }

  /**
   * Each element goes through the single-int Date setter, so it is routed and written like a
   * separate call.
   */
  public void setTraceValue(short[] type, int[] value, Date start) {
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
