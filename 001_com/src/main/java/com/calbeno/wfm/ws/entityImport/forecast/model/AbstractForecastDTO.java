/*
 * Shared base of the import forecast records. Every forecast carries a description and a
 * ForecastExternalNaturalKey, and JAXB learns about the two concrete subclasses through
 * XmlSeeAlso. The nested key identifies a forecast by campaign external id, period start date and
 * queue external id. It works as a map key through equals and hashCode, and as readable text
 * through toString. startCalendarWithZone turns the stored start date into a Calendar in a given
 * zone by way of CalendarUtil.
 */
package com.calbeno.wfm.ws.entityImport.forecast.model;

import com.obritix.common.util.StringUtil;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.util.CalendarUtil;
import com.calbeno.wfm.ws.util.JaxbDateSerializer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XmlSeeAlso lets JAXB bind ProjectForecastDTO and TimeSeriesForecastDTO when a document refers
 * only to this abstract type.
 */
@XmlSeeAlso({ ProjectForecastDTO.class, TimeSeriesForecastDTO.class })
@XmlType(name = "AbstractForecastDTO", propOrder = { "forecastExternalNaturalKey", "description" })
public abstract class AbstractForecastDTO
  {
    private static final long serialVersionUID = 1L;

    protected ForecastExternalNaturalKey m_forecastExternalNaturalKey;

    protected String m_description;

    public ForecastExternalNaturalKey getForecastExternalNaturalKey()
      {
        return this.m_forecastExternalNaturalKey;
      }

    public void setForecastExternalNaturalKey(ForecastExternalNaturalKey forecastExternalNaturalKey)
      {
        this.m_forecastExternalNaturalKey = forecastExternalNaturalKey;
      }

    public String getDescription()
      {
        return this.m_description;
      }

    public void setDescription(String description)
      {
        this.m_description = description;
      }

    // Natural key with three parts. equals and hashCode read all three fields, so every part must
    // be set before the key is used in a hash map or set.
    @XmlType(name = "ForecastExternalNaturalKey", propOrder = { "campaignExternalSourceId", "startDate", "queueExternalSourceId" })
    public static class ForecastExternalNaturalKey
      {
        private String m_campaignExternalSourceId;

        private Date   m_startDate;

        private String m_queueExternalSourceId;

        // No-argument constructor that JAXB needs in order to unmarshal. All fields stay null
        // until the setters run.
        public ForecastExternalNaturalKey()
          {

          }

        public ForecastExternalNaturalKey(String campaignExternalSourceId, Date startDate, String queueExternalSourceId)
          {
            this.m_campaignExternalSourceId = campaignExternalSourceId;
            this.m_startDate                = startDate;
            this.m_queueExternalSourceId    = queueExternalSourceId;
          }

        public String getCampaignExternalSourceId()
          {
            return this.m_campaignExternalSourceId;
          }

        public void setCampaignExternalSourceId(String campaignExternalSourceId)
          {
            this.m_campaignExternalSourceId = campaignExternalSourceId;
          }

        // Hands the raw start date to CalendarUtil.convertMidnightDateToCalendarWithZone, which
        // may throw ServiceApplicationException.
        public java.util.Calendar startCalendarWithZone(java.util.TimeZone timeZone) throws ServiceApplicationException
          {
            return CalendarUtil.convertMidnightDateToCalendarWithZone(this.m_startDate, timeZone);
          }

        // The annotations sit on the getter, so JAXB binds the start date as a property and
        // converts it through JaxbDateSerializer.
        @XmlElement(type = Date.class)
        @XmlJavaTypeAdapter(value = JaxbDateSerializer.class)
        public Date getStartDate()
          {
            return this.m_startDate;
          }

        public void setStartDate(Date startDate)
          {
            this.m_startDate = startDate;
          }

        public String getQueueExternalSourceId()
          {
            return this.m_queueExternalSourceId;
          }

        public void setQueueExternalSourceId(String queueExternalSourceId)
          {
            this.m_queueExternalSourceId = queueExternalSourceId;
          }

        @Override
        public int hashCode()
          {
            // The campaign id is trimmed, as in equals, so "C1 " and "C1" hash alike. The queue id
            // and date are used untrimmed, matching their exact comparison in equals.
            return this.m_campaignExternalSourceId.trim().hashCode() + this.m_startDate.hashCode() + this.m_queueExternalSourceId.hashCode();
          }

        @Override
        public boolean equals(Object obj)
          {
            // The argument is cast directly, so equals is meant only for other keys. Dates match
            // through Date.equals, which means the same millisecond.
            ForecastExternalNaturalKey k = (ForecastExternalNaturalKey)obj;
            return this.m_campaignExternalSourceId.trim().equals(k.m_campaignExternalSourceId.trim()) && this.m_startDate.equals(k.m_startDate) && this.m_queueExternalSourceId.equals(k.m_queueExternalSourceId);
          }

        @Override
        public String toString()
          {
            StringBuilder b = new StringBuilder();

            // Each part is added only when present, and each begins with a space. A key with
            // nothing set gives an empty string.
            if (!StringUtil.isEmptyOrWhiteSpace(this.getCampaignExternalSourceId())) {
              b.append(" Campaign External Id: ");
              b.append(this.getCampaignExternalSourceId());
            }
            if (!StringUtil.isEmptyOrWhiteSpace(this.getQueueExternalSourceId())) {
              b.append(" Queue External Id: ");
              b.append(this.getQueueExternalSourceId());
            }
            if (this.m_startDate != null) {
              b.append(" StartDate relative format: ");

              // The date is read and formatted in UTC, so the text does not depend on the server's
              // default zone. For example, an instant at 23:30 UTC keeps its UTC day even where
              // local time has already passed midnight.
              Calendar zonelessCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
              zonelessCalendar.setTime(this.m_startDate);

              // A new SimpleDateFormat is made on each call, so no formatter state is shared
              // between threads.
              DateFormat zonelessFormat = new SimpleDateFormat("MM/dd/yyyy");
              zonelessFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
              b.append(zonelessFormat.format(zonelessCalendar.getTime()));
            }
            return b.toString();
          }
      }
  }
