package com.calbeno.web.core.swing.view.chart;

import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.ViewDefinition;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class that represents the definition of a chart, which is a type of view.
 * <br>
 * A <code>ChartDefinition</code> defines the data types for which values will be displayed,
 * and the display parameters for each. Each of these is represented by a <code>TimeSeriesModel</code>
 * within the view, and each data type is identified by a <i>dataIdentifier</i> in the model.
 */
public class ChartDefinition extends ViewDefinition
{
   /**
    * All fields are final and set once in a constructor, so a definition does not change after it
    * is built.
    */
   private final String m_title;
   private final String m_domainDescription;
   private final String m_rangeDescription;
   /**
    * Legend and tool tip choices are held as enums and not booleans, so call sites name their
    * intent; asBoolean() gives the raw flag.
    */
   private final DisplayLegend m_createLegend;
   private final DisplayToolTips m_createToolTips;
   private final MissingValueDisplayPolicy m_missingValueDisplayPolicy;
   private final AxisRangePolicy<Date> m_xAxisRangePolicy;
   private final AxisRangePolicy<Double> m_yAxisRangePolicy;
   private final ReadWriteMode m_readWriteMode;
   /*
    * Enums
    */
   
   /**
    * Policies for how missing values are displayed
    */
   public enum MissingValueDisplayPolicy 
   { 
      /** 
       * Do not display series in chart when value is missing (no line, some space in chart)
       */
      DoNotDisplay, 
      /** 
       * Display series value in chart when value is missing as a zero value
       */
      DisplayAsZero 
   }
   
   /**
    * Defines whether legend is displayed
    */
   public enum DisplayLegend
   {
      /** Display Legend */
      Yes(true), 
      /** Do Not Display Legend */
      No(false);
      
      private final boolean m_boolValue;
      
      /** 
       * Constructor, taking boolean equivalent
       * @param boolValue boolean equivalent
       */
      private DisplayLegend(boolean boolValue)
      {
         m_boolValue = boolValue;
         
      }
      public boolean asBoolean()
      {
         return(m_boolValue);
      }
   }

   /**
    * Defines whether tool tips are displayed
    */
   public enum DisplayToolTips
   {
      /** Display tool tips */
      Yes(true),
      /** Do not display tool tips */
      No(false);
      
      private final boolean m_boolValue;
      
      /** 
       * Constructor, taking boolean equivalent
       * @param boolValue boolean equivalent
       */
      private DisplayToolTips(boolean boolValue)
      {
         m_boolValue = boolValue;
         
      }
      public boolean asBoolean()
      {
         return(m_boolValue);
      }
   }
   
   
   /**
    * Defines whether data in the chart is modifiable
    */
   public enum ReadWriteMode
   {
      /** Data in the chart is not modifiable */
      ReadOnly,
      /** Data in the chart is modifiable */
      ReadWrite
   }
   

   /**
    * Constructor, taking a list of desired data identifiers, and another Map of display parameters,
    * indexed by that same identifier, along with other chart configuration parameters, and assigning default values to the other parameters.
    * 
    * @param dataTypeIdentifiers <i>data identifiers</i> of the time series data that will be displayed in this view
    * @param dataTypeDisplayParameters map of display parameters for the data types that will be displayed in this view, indexed by identifier
    * @param title title for the chart
    * @param domainDescription description of the x-axis, used for pop-up tool tips
    * @param rangeDescription description of the y-axis, used for pop-up tool tips
    * @param createLegend whether to create legend for chart
    * @param createToolTips whether to create pop-up tool tips
    */
   public ChartDefinition(List<? extends Serializable> dataTypeIdentifiers, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, String title, String domainDescription, String rangeDescription, DisplayLegend createLegend, DisplayToolTips createToolTips)
   {
      // Defaults: missing values are left out, both axes auto-calculate, and data is modifiable.
      this(dataTypeIdentifiers, dataTypeDisplayParameters, title, domainDescription, rangeDescription, createLegend, createToolTips, MissingValueDisplayPolicy.DoNotDisplay, AxisRangePolicy.<Date>getAutoCalculatedInstance(), AxisRangePolicy.<Double>getAutoCalculatedInstance(), ReadWriteMode.ReadWrite);
   }

   /**
    * Constructor, taking a list of desired data identifiers (so order is maintained), and another Map of display parameters,
    * indexed by that same identifier, along with other chart configuration parameters
    * 
    * @param dataTypeIdentifiers <i>data identifiers</i> of the time series data that will be displayed in this view
    * @param dataTypeDisplayParameters map of display parameters for the data types that will be displayed in this view, indexed by identifier
    * @param title title for the chart
    * @param domainDescription description of the x-axis
    * @param rangeDescription description of the y-axis
    * @param createLegend whether to create legend for chart
    * @param createToolTips whether to create pop-up tool tips
    * @param missingValueDisplayPolicy policy for how to display missing values for time series data (at a particular point in time) when outputting to the chart
    * @param xAxisRangePolicy policy on how to set the X-axis range
    * @param yAxisRangePolicy policy on how to set the Y-axis range
    * @param readWriteMode whether the data values in this chart are modifiable
    */
   public ChartDefinition(List<? extends Serializable> dataTypeIdentifiers, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, String title, String domainDescription, String rangeDescription, DisplayLegend createLegend, DisplayToolTips createToolTips, MissingValueDisplayPolicy missingValueDisplayPolicy, AxisRangePolicy<Date> xAxisRangePolicy, AxisRangePolicy<Double> yAxisRangePolicy, ReadWriteMode readWriteMode)
   {
      // The identifier list decides display order; the map supplies display parameters for those
      // same identifiers.
      super(dataTypeIdentifiers, dataTypeDisplayParameters);
      m_title = title;
      m_domainDescription = domainDescription;
      m_rangeDescription = rangeDescription;
      m_createLegend = createLegend;
      m_createToolTips = createToolTips;
      m_missingValueDisplayPolicy = missingValueDisplayPolicy;
      m_xAxisRangePolicy = xAxisRangePolicy;
      m_yAxisRangePolicy = yAxisRangePolicy;
      m_readWriteMode = readWriteMode;
   }
   
   /**
    * Constructor, taking a map of  display parameters to use for configuring the set of data types in the time series model that will be displayed.
    * 
    * @param series series that will be modelled
    * @param dataTypeDisplayParameters display parameters for the data types in the series that will be displayed in this view
    * @param title title for the chart
    * @param domainDescription description of the x-axis, used for pop-up tool tips
    * @param rangeDescription description of the y-axis, used for pop-up tool tips
    * @param createLegend whether to create legend for chart
    * @param createToolTips whether to create pop-up tool tips
    */
   public ChartDefinition(TimeSeriesModel series, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, String title, String domainDescription, String rangeDescription, DisplayLegend createLegend, DisplayToolTips createToolTips)
   {
      // Same defaults as the list-based short constructor, so both construction paths behave alike
      // unless overridden.
      this(series, dataTypeDisplayParameters, title, domainDescription, rangeDescription, createLegend, createToolTips, MissingValueDisplayPolicy.DoNotDisplay, AxisRangePolicy.<Date>getAutoCalculatedInstance(), AxisRangePolicy.<Double>getAutoCalculatedInstance(), ReadWriteMode.ReadWrite);
   }

   /**
    * Constructor, taking a map of display parameters, indexed by that same identifier
    * <code>ChartDefinition</code> uses to configure the set of data types in the time series model.
    * 
    * @param series series that will be modelled
    * @param dataTypeDisplayParameters display parameters for the data types in the series that will be displayed in this view
    * @param title title for the chart
    * @param domainDescription description of the x-axis
    * @param rangeDescription description of the y-axis
    * @param createLegend whether to create legend for chart
    * @param createToolTips whether to create pop-up tool tips
    * @param missingValueDisplayPolicy policy for how to display missing values for time series data (at a particular point in time) when outputting to the chart
    * @param xAxisRangePolicy policy on how to set the X-axis range
    * @param yAxisRangePolicy policy on how to set the Y-axis range
    * @param readWriteMode whether the data values in this chart are modifiable
    */
   public ChartDefinition(TimeSeriesModel series, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, String title, String domainDescription, String rangeDescription, DisplayLegend createLegend, DisplayToolTips createToolTips, MissingValueDisplayPolicy missingValueDisplayPolicy, AxisRangePolicy<Date> xAxisRangePolicy, AxisRangePolicy<Double> yAxisRangePolicy, ReadWriteMode readWriteMode)
   {
      // Data types come from the series model here, not from an explicit identifier list.
      super(series, dataTypeDisplayParameters);
      m_title = title;
      m_domainDescription = domainDescription;
      m_rangeDescription = rangeDescription;
      m_createLegend = createLegend;
      m_createToolTips = createToolTips;
      m_missingValueDisplayPolicy = missingValueDisplayPolicy;
      m_xAxisRangePolicy = xAxisRangePolicy;
      m_yAxisRangePolicy = yAxisRangePolicy;
      m_readWriteMode = readWriteMode;
   }
   
   /**
    * Gets the title for the chart
    */
   public String getTitle()
   {
      return(m_title);
   }
   
   /**
    * Gets the description of the x-axis, used for pop-up tool tips
    */
   public String getDomainDescription()
   {
      return(m_domainDescription);
   }
   
   /**
    * Gets the description of the y-axis, used for pop-up tool tips
    */
   public String getRangeDescription()
   {
      return(m_rangeDescription);
   }
   
   /**
    * Gets whether the chart is defined to have legend
    */
   public DisplayLegend isCreateLegend()
   {
      // Returns the enum, not a boolean, despite the "is" prefix; call asBoolean() for the flag.
      return(m_createLegend);
   }

   /**
    * Gets whether the data points in the chart display pop-up tool tips
    */
   public DisplayToolTips isCreateToolTips()
   {
      // Returns the enum, not a boolean, despite the "is" prefix; call asBoolean() for the flag.
      return(m_createToolTips);
   }
   
   /**
    * Gets policy for how to display missing values for time series data (at a particular point in time) when outputting to the chart
    */
   public MissingValueDisplayPolicy getMissingValueDisplayPolicy()
   {
      return(m_missingValueDisplayPolicy);
   }
   
   /**
    * Gets policy on how to set the X-axis range
    */
   public AxisRangePolicy<Date> getXAxisRangePolicy()
   {
      return(m_xAxisRangePolicy);
   }

   /**
    * Gets policy on how to set the Y-axis range
    */
   public AxisRangePolicy<Double> getYAxisRangePolicy()
   {
      return(m_yAxisRangePolicy);
   }



   /**
    * Gets whether the data points in the chart can be modified
    */
   public ReadWriteMode getReadWriteMode()
   {
      return(m_readWriteMode);
   }

}
