package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Corresponds to chart definition in a view.
 * A chart is either absolute or deviation shaped and shows lines for
 * different types of traces (actual, forecast, require).
 */
public class TraceChart implements Externalizable
{
  public static final short ABSOLUTE_CHART = 0;
  public static final short ABSDEVIATION_CHART = 1;
  public static final short PCTDEVIATION_CHART = 2;
  public static final int CHART_TYPES = 3;

  public static final short ACTUAL_LINE = 0;
  public static final short FORECAST_LINE = 1;
  public static final short REQUIRE_LINE = 2;
  public static final short LINE_TYPES = 3;
  /**
   * A line type value doubles as its index into m_LineType, so these values must stay 0, 1 and 2.
   */
  public static final short[] LINE_TYPES_ARRAY = {ACTUAL_LINE, FORECAST_LINE, REQUIRE_LINE};


   /**
    * The type of trace and the shape of the chart.
    */
  private short m_TraceType, m_ChartType;

  /**
   * The line types (actual, forecast, require) that will be used in the chart
   * The order of line type is defined by the 3 static member variables
   * Order: ACTUAL, FORECAST, REQUIRE
   */
   private boolean[] m_LineType = {false, false, false};

   /**
    * True if the chart will not be shown.
    */
   private boolean m_Hidden = false;

   private static final String DELIMIT = "/";

   public TraceChart()
   {
   }

   public TraceChart(String defStr)
   {
     populate(defStr);
   }

   public TraceChart(short traceType, short chartType, short[] lineType, boolean validOnly)
   {
     m_TraceType = traceType;
     m_ChartType = chartType;
     addLineType(lineType, validOnly);
   }


  public short getTraceType()
  {
    return m_TraceType;
  }

  public void setTraceType(short type)
  {
    m_TraceType = type;
  }

  public short getChartType()
  {
    return m_ChartType;
  }

  public void setChartType(short type)
  {
    m_ChartType = type;
  }

  public void hide(boolean flag)
  {
    m_Hidden = flag;
  }

  public boolean isHidden()
  {
    return m_Hidden;
  }

   public void addLineType(short[] lineType, boolean validOnly)
   {
     if(lineType != null)
   {
       for(int i = 0; i < lineType.length; i++)
     {
         // Values outside 0..2 are skipped silently rather than causing an index error.
         if(lineType[i] <= REQUIRE_LINE && lineType[i] >= ACTUAL_LINE)
       {
          // With validOnly set, a line that is not supported for the current trace and chart type
          // is left off without any error.
          if((!validOnly) || isSupported(m_TraceType, m_ChartType, lineType[i]))
         {
            m_LineType[lineType[i]] = true;
         }
       }
     }
   }
     // Adding lines always unhides the chart, even when no line was actually turned on.
     m_Hidden = false;
   }

  public void setLineType(short[] lineType, boolean validOnly)
  {
    java.util.Arrays.fill(m_LineType, false);
    addLineType(lineType, validOnly);
  }

  public boolean[] getLineType()
  {
     return m_LineType;
  }

  /**
   * Return a string that fully defines a trace chart.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // The format is trace/chart/lines/hidden. For example, trace 3, a percent-deviation chart with
    // forecast and require on, not hidden, gives "3/2/011/0".
    sb.append(m_TraceType).append(DELIMIT).append(m_ChartType).append(DELIMIT);
    for(int i = 0; i < m_LineType.length; i++)
    {
      if(m_LineType[i])
      {
        sb.append(1);
      }
      else
      {
        sb.append(0);
      }
    }
    sb.append(DELIMIT);
    if(m_Hidden)
    {
      sb.append(1);
    }
    else
    {
      sb.append(0);
    }
    return sb.toString();
  }

  public void populate(String defStr)
  {
    // This must stay in step with toString(). A missing trace or chart token throws
    // NoSuchElementException, and a non-numeric one throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(defStr, DELIMIT);
    String traceType = st.nextToken();
    m_TraceType = Short.valueOf(traceType).shortValue();

    String charType = st.nextToken();
    m_ChartType = Short.valueOf(charType).shortValue();

    if(st.hasMoreTokens())
    {
      String lineType = st.nextToken();
      char[] lineSel = lineType.toCharArray();
      // Only the first three flag characters are read, and any character other than '1' means off.
      // Lines not mentioned keep their earlier value.
      for(int i = 0; i <= REQUIRE_LINE && i < lineSel.length; i++)
      {
        m_LineType[i] = lineSel[i] == '1';
      }
      if(st.hasMoreTokens())
      {
        String hidden = st.nextToken();
        m_Hidden = Short.valueOf(hidden).shortValue() == 1;
      }
    }
  }

  /**
   * A TraceChart is valid if at least one line is turned on and
   * every line turned on is supported for its trace type and chart type.
   */
  public boolean isValid()
  {
    boolean hasLine = false;
    short lineType;
    for(int i = 0; i < m_LineType.length; i++)
    {
      if(m_LineType[i])
      {
        hasLine = true;
        lineType = (short)i;
        if(!isSupported(m_TraceType, m_ChartType, lineType))
        {
          return false;
        }
      }
    }
    return hasLine;
  }

  /**
   * A chart line is supported under following circumstance:
   * - a deviation chart has no actual line
   * - on a deviation chart, forecast and require lines also need actual support
   * - trace type 4 has no require line
   */
  public static boolean isSupported(short traceType, short chartType, short lineType)
  {
    // Deviation charts are measured against actual values, so they never draw the actual line
    // itself.
    if(chartType != ABSOLUTE_CHART && lineType == ACTUAL_LINE) return false;
    if(chartType == ABSOLUTE_CHART)
    {
      if(lineType == REQUIRE_LINE)
      {
        // Trace type 4 never has a require line, whatever META_AGGR_REQUIRE reports.
        if(traceType == 4)return false;
          return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_REQUIRE.supportType(traceType);
      }
      else if(lineType == FORECAST_LINE)
      {
          return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_FORECAST.supportType(traceType);
      }
      else if(lineType == ACTUAL_LINE)
      {
        return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_ACTUAL.supportType(traceType);
      }
    }
    else
    {
      if(lineType == REQUIRE_LINE)
      {
        if(traceType == 4)return false;
        return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_REQUIRE.supportType(traceType)
        && com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_ACTUAL.supportType(traceType);
      }
      else if(lineType == FORECAST_LINE)
      {
        return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_FORECAST.supportType(traceType)
          && com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_ACTUAL.supportType(traceType);
      }
      else if(lineType == ACTUAL_LINE)
      {
        return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_ACTUAL.supportType(traceType);
      }
    }
    // Line values outside 0..2 fall through to here and count as supported.
    return true;
  }

  public static short[] getSupportedTypes(short lineType)
  {
    switch(lineType)
    {
      case ACTUAL_LINE:return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_ACTUAL.getTraceTypes();
      case FORECAST_LINE: return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_FORECAST.getTraceTypes();
      case REQUIRE_LINE : return com.obritix.ejb.bbm.timeseries.util.TraceUtil.META_AGGR_REQUIRE.getTraceTypes();
    }
    // An unknown line type returns null, not an empty array.
    return null;
  }


  public void readExternal(ObjectInput in) throws
   IOException, ClassNotFoundException
  {
   // The serialized form is only the toString() text, so readExternal depends on populate()
   // parsing that same format.
   String def = (String) in.readObject();
   populate(def);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeObject(toString());
  }

  /**
   * True if the chart shape is deviation.
   */
  public boolean isDeviation()
  {
    return m_ChartType != ABSOLUTE_CHART;
  }

  /**
   * Whether a trace's cube or aggregate cube is needed by this trace chart.
   */
  public boolean[] needTraceCubes()
  {
     boolean[] cubeSelection = {false, false, false};
    for(int i = 0; i < m_LineType.length; i++)
    {
      cubeSelection[i] = m_LineType[i];
    }
    // A deviation chart also needs the actual cube as its baseline, even when the actual line is
    // off.
    cubeSelection[ACTUAL_LINE] = m_LineType[ACTUAL_LINE] | isDeviation();
    return cubeSelection;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof TraceChart)
    {
      TraceChart other = (TraceChart)obj;
      // The hidden flag is ignored, so charts that differ only in visibility are equal.
      if(other.getTraceType() != getTraceType()) return false;
      if(other.getChartType() != getChartType()) return false;
      boolean[] lineType1 = getLineType();
      boolean[] lineType2 = other.getLineType();
      if(lineType1.length != lineType2.length) return false;
      for(int i = 0; i < lineType1.length; i++)
      {
        if(lineType1[i] != lineType2[i]) return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Hash code built from trace type and chart type only.
   */
  public int hashCode()
  {
    // Uses only fields that equals() also compares, so equal charts share a hash. For example,
    // trace 2 with chart 1 gives 7.
    return (getTraceType() * 3 + getChartType());
  }

}
