package com.calbeno.wfm.ws.entityImport.schedulingPeriod.model;

import com.obritix.common.util.StringUtil;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;
import com.calbeno.wfm.ws.util.CalendarUtil;
import com.calbeno.wfm.ws.util.JaxbDateSerializer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder lists JAXB property names derived from the getters and setters, so renaming an
 * accessor pair requires renaming the entry here, or the JAXB context fails to build.
 */
@XmlType(name = "SchedulingPeriodDTO", propOrder =
{
    "schedulingPeriodExternalNaturalKey",
    "skillBased",
    "usingAllEmployees",
    "organizationNames",
    "hoursOfOperationDTOs",
    "schedulingPeriodQueueDTOs"
})
public class SchedulingPeriodDTO
{
    private static final long                             serialVersionUID = 1L;
    // Identifies which scheduling period this import record targets; equality and hashing of the
    // key ignore surrounding whitespace in the campaign id.
    protected SchedulingPeriodExternalNaturalKey          m_schedulingPeriodExternalNaturalKey;
    protected boolean                                     m_isSkillBased;
    protected boolean                                     m_isUsingAllEmployees;
    // Lists are held by reference as passed in; callers that keep the list they set will see later
    // changes made through the getter.
    protected List<String>                                m_organizationNames;
    protected List<HoursOfOperationDTO>                   m_hoursOfOperationDTOs;
    protected List<SchedulingPeriodQueueDTO>              m_schedulingPeriodQueueDTOs;

    public SchedulingPeriodExternalNaturalKey getSchedulingPeriodExternalNaturalKey()
    {
        return m_schedulingPeriodExternalNaturalKey;
    }

    public void setSchedulingPeriodExternalNaturalKey( SchedulingPeriodExternalNaturalKey schedulingPeriodExternalNaturalKey )
    {
        m_schedulingPeriodExternalNaturalKey = schedulingPeriodExternalNaturalKey;
    }

    public boolean isSkillBased()
    {
        return m_isSkillBased;
    }

    public void setSkillBased( boolean isSkillBased )
    {
        m_isSkillBased = isSkillBased;
    }

    public boolean isUsingAllEmployees()
    {
        return m_isUsingAllEmployees;
    }

    public void setUsingAllEmployees( boolean isUsingAllEmployees )
    {
        m_isUsingAllEmployees = isUsingAllEmployees;
    }

    public List<String> getOrganizationNames()
    {
        return m_organizationNames;
    }

    public void setOrganizationNames( List<String> organizationNames )
    {
        m_organizationNames = organizationNames;
    }

    public List<HoursOfOperationDTO> getHoursOfOperationDTOs()
    {
        return m_hoursOfOperationDTOs;
    }

    public void setHoursOfOperationDTOs( List<HoursOfOperationDTO> hoursOfOperationDTOs )
    {
        m_hoursOfOperationDTOs = hoursOfOperationDTOs;
    }

    public List<SchedulingPeriodQueueDTO> getSchedulingPeriodQueueDTOs()
    {
        return m_schedulingPeriodQueueDTOs;
    }

    public void setSchedulingPeriodQueueDTOs( List<SchedulingPeriodQueueDTO> schedulingPeriodQueueDTOs )
    {
        m_schedulingPeriodQueueDTOs = schedulingPeriodQueueDTOs;
    }

    /**
     * The scheduling period record is uniquely identified by
     *      campaign external id and start date.
     */
    @XmlType(name = "SchedulingPeriodExternalNaturalKey", propOrder =
    {
        "campaignExternalSourceId",
        "startDate"
    })
    public static class SchedulingPeriodExternalNaturalKey
    {
        private String m_campaignExternalSourceId;
        private Date   m_startDate;

        /**
         * Simplest Constructor.
         */
        public SchedulingPeriodExternalNaturalKey()
        {
            // empty
        }

        /**
         * Simple Constructor.
         *
         * @param campaignExternalSourceId Campaign external source id.
         * @param startDate The start date of the scheduling period, expressed as a midnight time stamp.
         */
        public SchedulingPeriodExternalNaturalKey(String campaignExternalSourceId, Date startDate)
        {
            m_campaignExternalSourceId = campaignExternalSourceId;
            m_startDate = startDate;
        }

        /**
         * Campaign external source id.
         * @return <code>String</code> campaignExternalSourceId of SchedulingPeriod.
         */
        public String getCampaignExternalSourceId()
        {
            return m_campaignExternalSourceId;
        }

        public void setCampaignExternalSourceId( String campaignExternalSourceId )
        {
            m_campaignExternalSourceId = campaignExternalSourceId;
        }

        /**
         * Calculates startDate angle given the timeZone.
         *
         * @param timeZone <code>TimeZone</code> object representing the time zone related to the calendar angle to be returned.
         * @return <code>Calendar</code> date in timeZone specified.
         * @throws ServiceApplicationException
         */
        public Calendar startCalendarWithZone( TimeZone timeZone) throws ServiceApplicationException
        {
            // The stored date is treated as a midnight stamp and re-expressed in the given zone,
            // so the same key yields different instants for different time zones.
            return CalendarUtil.convertMidnightDateToCalendarWithZone(m_startDate, timeZone);
        }
        
        /**
         * @return the start date, serialized through <code>JaxbDateSerializer</code>.
         */
        @XmlElement( type = java.util.Date.class )
        @XmlJavaTypeAdapter( JaxbDateSerializer.class )
        public Date getStartDate()
        {
            return m_startDate;
        }

        public void setStartDate( Date startDate )
        {
            m_startDate = startDate;
        }

        /**
         * Creates a hash based on campaignExternalSourceId String assessd as trimmed and date.
         */
        @Override
        public int hashCode()
        {
            // A field that was never set counts as 0. Trimming keeps this consistent with equals,
            // so " C1" and "C1" with the same date hash alike.
            return (m_campaignExternalSourceId == null ? 0 : m_campaignExternalSourceId.trim().hashCode())
                    + (m_startDate == null ? 0 : m_startDate.hashCode());
        }

        /**
         * Tests equality to another external id.
         */
        @Override
        public boolean equals( Object obj )
        {
            // A null argument or any other type is never equal, and a field that was never set
            // matches only an unset field.
            if (!(obj instanceof SchedulingPeriodExternalNaturalKey))
            {
                return false;
            }
            SchedulingPeriodExternalNaturalKey k = (SchedulingPeriodExternalNaturalKey) obj;
            // Whitespace around the campaign id is ignored, but case is not, and dates must match
            // to the millisecond.
            return (m_campaignExternalSourceId == null ? k.m_campaignExternalSourceId == null
                        : k.m_campaignExternalSourceId != null
                          && m_campaignExternalSourceId.trim().equals(k.m_campaignExternalSourceId.trim()))
                    && (m_startDate == null ? k.m_startDate == null : m_startDate.equals(k.m_startDate));
        }

        /**
         * Concatenates campaignExternalSourceId String and date in relative format to produce a String representation
         */
        @Override
        public String toString()
        {
            StringBuilder b = new StringBuilder();
            // Blank ids and a null date are skipped, so a key with neither prints as an empty
            // string rather than failing.
            if (! StringUtil.isEmptyOrWhiteSpace(getCampaignExternalSourceId()) )
            {
                b.append(" Campaign External Id: ");
                b.append(getCampaignExternalSourceId());
            }
            if (null != m_startDate)
            {
                b.append(" StartDate relative format: ");
                // run through formatter - consider as relative day format by converting to UTC Calendar 
                Calendar zonelessCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                zonelessCalendar.setTime(m_startDate);
                // A new formatter is built per call because SimpleDateFormat is not thread-safe.
                DateFormat zonelessFormat = new SimpleDateFormat("MM/dd/yyyy");
                zonelessFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                b.append(zonelessFormat.format(zonelessCalendar.getTime()));
            }
            return b.toString();
        }
    }

}
