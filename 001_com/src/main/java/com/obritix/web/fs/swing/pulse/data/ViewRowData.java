/*
 * Holds display settings for one trace row: a trace type and seven on/off flags, one per line,
 * indexed by the constants 0 to 6. The lines are absolute, absolute-deviation and
 * percent-deviation views of actual, forecasted and required values. isSupportType turns a flag
 * index into a chart kind and a line kind. It then asks TraceChart whether the trace type supports
 * that pair.
 */
package com.obritix.web.fs.swing.pulse.data;

import com.obritix.ejb.bbm.pulse.model.TraceChart;

public class ViewRowData {
      
      public static final int ABSOLUTE_ACTUAL = 0;
      public static final int ABSOLUTE_FORECASTED = 1;
      public static final int ABSOLUTE_REQUIRED = 2;
      public static final int ABSDEV_FORECASTED = 3;
      public static final int ABSDEV_REQUIRED = 4;
      public static final int PCTDEV_FORECASTED = 5;
      public static final int PCTDEV_REQUIRED = 6;
      
      /**
       * Must stay declared above m_lines: instance initializers run in order, so moving it below
       * would size the array with 0.
       */
      private int TOTAL_LINES = 7;
      
      private short m_traceType = 0;
      private boolean[] m_lines = new boolean[TOTAL_LINES];
      
      public ViewRowData() {
            for (int i=0; i < TOTAL_LINES; i++) {
                  m_lines[i] = false;
            }
      }
      
      public void setTraceType(short traceType) {
            m_traceType = traceType;
      }
      
      public short getTraceType() {
            return m_traceType;
      }
      
      /**
       * lineType must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException here and in
       * setLine, while isSupportType returns false instead.
       */
      public boolean hasLine(int lineType) {
            return (m_lines[lineType]);
      }
      
      public void setLine(int lineType, boolean value) {
            m_lines[lineType] = value;
      }
      
      public boolean hasAbsoluteLine() {
            return (m_lines[ABSOLUTE_ACTUAL] ||
                    m_lines[ABSOLUTE_FORECASTED] ||
                    m_lines[ABSOLUTE_REQUIRED]);
      }
      
      public boolean hasAbsDevLine() {
            return (m_lines[ABSDEV_REQUIRED] || m_lines[ABSDEV_FORECASTED]);
      }
      public boolean hasPctDevLine() {
            return (m_lines[PCTDEV_REQUIRED] || m_lines[PCTDEV_FORECASTED]);
      }

      public boolean isSupportType(int lineType) {
            // line: 0 = actual, 1 = forecast, 2 = required
            // chart: 0 = absolute, 1 = deviation, 2 = percent deviation
            short line = 0;
            short chart = 0;
            switch (lineType) {
                  case ABSOLUTE_ACTUAL: {
                        break;
                  }
                  case ABSOLUTE_FORECASTED: {
                        line = 1;
                        break;
                  }
                  case ABSOLUTE_REQUIRED: {
                        line = 2;
                        break;
                  }
                  case ABSDEV_FORECASTED: {
                        line = 1;
                        chart = 1;
                        break;
                  }
                  case ABSDEV_REQUIRED: {
                        line = 2;
                        chart = 1;
                        break;
                  }
                  case PCTDEV_FORECASTED: {
                        line = 1;
                        chart = 2;
                        break;
                  }
                  case PCTDEV_REQUIRED: {
                        line = 2;
                        chart = 2;
                        break;
                  }
                  default: {
                        return false; 
                  }
            }
            return (TraceChart.isSupported(m_traceType,chart,line));
      }
      
      public String toString() {
            StringBuffer sb = new StringBuffer(128);
            sb.append("TraceType=" + m_traceType).append("/");
            // Digits follow index order, e.g. "TraceType=3/0100000" when only the forecasted
            // absolute line is on.
            for (int i=0; i < TOTAL_LINES; i++) {
                  if (m_lines[i]) sb.append("1");
                  else sb.append("0");
            }
            return sb.toString();
      }
}
