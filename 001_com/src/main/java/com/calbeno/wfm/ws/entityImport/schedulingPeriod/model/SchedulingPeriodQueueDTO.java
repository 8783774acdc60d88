/*
 * Holds the settings for one queue of a scheduling period: the queue and skill ids, the service
 * goal type with its timing values, a seat count, override hours of operation, and goals given
 * either as one ServiceGoalDTO or as an encoded ServiceGoalSeriesDTO. The XmlType propOrder fixes
 * the order of the XML elements. validate checks these fields against the chosen goal type and
 * records each problem in the SchedulingPeriodNotPersistedInfo it is given, without throwing.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod.model;

import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodNotPersistedInfo;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SchedulingPeriodQueueDTO", propOrder =
{
    "queueExternalSourceId",
    "skillExternalSourceId",
    "serviceGoalType",
    "serviceLevelAnswerTime",
    "abandonmentTime",
    "overrideHoursOfOperationDTOs",
    "numSeats",
    "serviceGoalDTO",
    "serviceGoalSeriesDTO"
})
public class SchedulingPeriodQueueDTO
{
    private static final long           serialVersionUID = 1L;
    // validate reports a queue with this goal type as not supported.
    public static final String          DEADLINE = "DEADLINE";
    public static final String          AVERAGE_ANSWER_TIME = "AVERAGE_ANSWER_TIME";
    public static final String          SERVICE_LEVEL_ANSWER_TIME = "SERVICE_LEVEL_ANSWER_TIME";
    // Lists the three goal type names, in this order. Arrays.asList gives a fixed-size list, so
    // add or remove on it throws UnsupportedOperationException.
    public static final List<String>    SERVICE_GOAL_TYPES = Arrays.asList(
                                                                    SERVICE_LEVEL_ANSWER_TIME,
                                                                    AVERAGE_ANSWER_TIME,
                                                                    DEADLINE
                                                                    );
    protected String                    m_queueExternalSourceId;
    protected String                    m_skillExternalSourceId;
    protected String                    m_serviceGoalType;
    // Kept as a Short so that an unsupplied value stays null. Under SERVICE_LEVEL_ANSWER_TIME,
    // validate treats both null and 0 as missing.
    protected Short                     m_serviceLevelAnswerTime;
    // This is a primitive, so an unset value reads as 0. validate treats 0 as missing when the
    // goal type is SERVICE_LEVEL_ANSWER_TIME.
    protected short                     m_abandonmentTime;
    protected List<HoursOfOperationDTO> m_overrideHoursOfOperationDTOs;
    // Nullable, and validate does not check it.
    protected Integer                   m_numSeats;
    // validate requires this or the series goal to be present. Both may be set, and neither check
    // looks at their contents.
    protected ServiceGoalDTO            m_serviceGoalDTO;
    protected ServiceGoalSeriesDTO      m_serviceGoalSeriesDTO;


    public String getQueueExternalSourceId()
    {
        return m_queueExternalSourceId;
    }

    public void setQueueExternalSourceId( String queueExternalSourceId )
    {
        m_queueExternalSourceId = queueExternalSourceId;
    }

    public String getSkillExternalSourceId()
    {
        return m_skillExternalSourceId;
    }

    public void setSkillExternalSourceId( String skillExternalSourceId )
    {
        m_skillExternalSourceId = skillExternalSourceId;
    }

    public String getServiceGoalType()
    {
        return m_serviceGoalType;
    }

    public void setServiceGoalType( String serviceGoalType )
    {
        m_serviceGoalType = serviceGoalType;
    }

    public Short getServiceLevelAnswerTime()
    {
        return m_serviceLevelAnswerTime;
    }

    public void setServiceLevelAnswerTime( Short serviceLevelAnswerTime )
    {
        m_serviceLevelAnswerTime = serviceLevelAnswerTime;
    }

    public short getAbandonmentTime()
    {
        return m_abandonmentTime;
    }

    public void setAbandonmentTime( short abandonmentTime )
    {
        m_abandonmentTime = abandonmentTime;
    }

    public Integer getNumSeats()
    {
        return m_numSeats;
    }

    public void setNumSeats( Integer numSeats )
    {
        m_numSeats = numSeats;
    }

    public List<HoursOfOperationDTO> getOverrideHoursOfOperationDTOs()
    {
        return m_overrideHoursOfOperationDTOs;
    }

    public void setOverrideHoursOfOperationDTOs( List<HoursOfOperationDTO> overrideHoursOfOperationDTOs )
    {
        m_overrideHoursOfOperationDTOs = overrideHoursOfOperationDTOs;
    }

    public ServiceGoalDTO getServiceGoalDTO()
    {
        return m_serviceGoalDTO;
    }

    public void setServiceGoalDTO( ServiceGoalDTO serviceGoalDTO )
    {
        m_serviceGoalDTO = serviceGoalDTO;
    }

    public ServiceGoalSeriesDTO getServiceGoalSeriesDTO()
    {
        return m_serviceGoalSeriesDTO;
    }

    public void setServiceGoalSeriesDTO( ServiceGoalSeriesDTO serviceGoalSeriesDTO )
    {
        m_serviceGoalSeriesDTO = serviceGoalSeriesDTO;
    }

    // Reports every problem found to the collector instead of stopping at the first, so one queue
    // can add several entries. A null goal type is reported as missing.
    public void validate( SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo )
    {
        if(getServiceGoalType()==null)
            schedulingPeriodNotPersistedInfo.addSchedulingPeriodQueueServiceGoalTypeIsMissing(getQueueExternalSourceId());

        // The constant comes first in equals, so a null goal type gives false here instead of a
        // NullPointerException. This entry carries the goal type string, not the queue id.
        if(DEADLINE.equals(getServiceGoalType()))
            schedulingPeriodNotPersistedInfo.addSchedulingPeriodQueueServiceGoalTypeIsNotSupported(getServiceGoalType());

        // This is reported through the same goal-type-missing method as the null-type check above.
        // A queue with no type and no goals therefore adds two entries for the same queue id.
        if(getServiceGoalDTO()==null && getServiceGoalSeriesDTO()==null)
            schedulingPeriodNotPersistedInfo.addSchedulingPeriodQueueServiceGoalTypeIsMissing(getQueueExternalSourceId());

        // The null test must come first. Unboxing a null Short for the == 0 comparison would
        // throw. For example, type SERVICE_LEVEL_ANSWER_TIME with answer time null and abandonment
        // time 0 adds both this entry and the next one.
        if(SERVICE_LEVEL_ANSWER_TIME.equals(getServiceGoalType()) && (getServiceLevelAnswerTime()==null || getServiceLevelAnswerTime()==0)){
            schedulingPeriodNotPersistedInfo.addSchedulingPeriodQueueServiceLevelAnswerTimeMissing(getQueueExternalSourceId());
        }
        // This check runs on its own, not as an else to the previous one, so it can add a second
        // entry for the same queue.
        if(SERVICE_LEVEL_ANSWER_TIME.equals(getServiceGoalType()) && getAbandonmentTime()==0){
            schedulingPeriodNotPersistedInfo.addSchedulingPeriodQueueServiceLevelAbandonmentTimeMissingWhenGoalTypeIsAnswerTime(getQueueExternalSourceId());
        }
    }
}
