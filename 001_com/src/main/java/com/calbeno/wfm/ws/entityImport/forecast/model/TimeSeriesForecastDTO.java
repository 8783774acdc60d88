/*
 * Time-series variant of the import forecast. It carries a list of series type names, with AHT, CV
 * and FTE defined as constants, and a list of encoded series strings. Both lists are stored
 * exactly as given.
 */
package com.calbeno.wfm.ws.entityImport.forecast.model;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeSeriesForecastDTO", propOrder = { "timeSeriesTypes", "timeSeriesEncoded" })
public class TimeSeriesForecastDTO extends AbstractForecastDTO
  {
    // Names against which the entries of getTimeSeriesTypes can be compared.
    // ForecastNotPersistedInfo has messages for a missing or an invalid type.
    public static final String TIME_SERIES_TYPE_AHT = "AHT";

    public static final String TIME_SERIES_TYPE_CV  = "CV";

    public static final String TIME_SERIES_TYPE_FTE = "FTE";

    // May be null or empty when the input omits it.
    protected List<String>     m_timeSeriesTypes;

    protected List<String>     m_timeSeriesEncoded;

    public List<String> getTimeSeriesTypes()
      {
        return this.m_timeSeriesTypes;
      }

    public void setTimeSeriesTypes(List<String> timeSeriesTypes)
      {
        this.m_timeSeriesTypes = timeSeriesTypes;
      }

    public List<String> getTimeSeriesEncoded()
      {
        return this.m_timeSeriesEncoded;
      }

    public void setTimeSeriesEncoded(List<String> timeSeriesEncoded)
      {
        this.m_timeSeriesEncoded = timeSeriesEncoded;
      }

    // These overrides read and write the same protected fields as the inherited methods, so their
    // behaviour is the same.
    @Override
    public ForecastExternalNaturalKey getForecastExternalNaturalKey()
      {
        return this.m_forecastExternalNaturalKey;
      }

    @Override
    public void setForecastExternalNaturalKey(ForecastExternalNaturalKey forecastExternalNaturalKey)
      {
        this.m_forecastExternalNaturalKey = forecastExternalNaturalKey;
      }

    @Override
    public String getDescription()
      {
        return this.m_description;
      }

    @Override
    public void setDescription(String description)
      {
        this.m_description = description;
      }
  }
