/*
 * Holds one set of service goal figures for a queue: service level percent, average answer time,
 * and deadline completion percent and time. The XmlType propOrder fixes the order of the XML
 * elements. SchedulingPeriodQueueDTO.validate only checks whether this object is present and does
 * not read its fields.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ServiceGoalDTO", propOrder =
{
    "serviceLevelPercent",
    "averageAnswerTime",
    "deadlineCompletionPercent",
    "deadlineCompletionTime",
})
public class ServiceGoalDTO
{
    private static final long serialVersionUID = 1L;
    // All four fields are Short wrappers, so a figure that is not supplied stays null and is not
    // confused with 0.
    protected Short           m_serviceLevelPercent;
    protected Short           m_averageAnswerTime;
    protected Short           m_deadlineCompletionPercent;
    protected Short           m_deadlineCompletionTime;

    public Short getServiceLevelPercent()
    {
        return m_serviceLevelPercent;
    }

    public void setServiceLevelPercent( Short serviceLevelPercent )
    {
        m_serviceLevelPercent = serviceLevelPercent;
    }

    public Short getAverageAnswerTime()
    {
        return m_averageAnswerTime;
    }

    public void setAverageAnswerTime( Short averageAnswerTime )
    {
        m_averageAnswerTime = averageAnswerTime;
    }

    public Short getDeadlineCompletionPercent()
    {
        return m_deadlineCompletionPercent;
    }

    public void setDeadlineCompletionPercent( Short deadlineCompletionPercent )
    {
        m_deadlineCompletionPercent = deadlineCompletionPercent;
    }

    public Short getDeadlineCompletionTime()
    {
        return m_deadlineCompletionTime;
    }

    public void setDeadlineCompletionTime( Short deadlineCompletionTime )
    {
        m_deadlineCompletionTime = deadlineCompletionTime;
    }

}
