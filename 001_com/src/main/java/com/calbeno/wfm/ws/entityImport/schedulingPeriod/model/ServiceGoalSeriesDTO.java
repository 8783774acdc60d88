/*
 * Carries service level percent and average answer time goals as two encoded strings, as the
 * series alternative to ServiceGoalDTO. Nothing here decodes or checks them.
 * SchedulingPeriodQueueDTO.validate only tests whether this object is present.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ServiceGoalSeriesDTO", propOrder =
{
    "serviceLevelPercentSeriesEncoded",
    "averageAnswerTimeSeriesEncoded",
})
public class ServiceGoalSeriesDTO
{
    // A null or empty string is kept as it is.
    protected String m_serviceLevelPercentSeriesEncoded;
    protected String m_averageAnswerTimeSeriesEncoded;

    public String getServiceLevelPercentSeriesEncoded()
    {
        return m_serviceLevelPercentSeriesEncoded;
    }

    public void setServiceLevelPercentSeriesEncoded( String serviceLevelPercentSeriesEncoded )
    {
        m_serviceLevelPercentSeriesEncoded = serviceLevelPercentSeriesEncoded;
    }

    public String getAverageAnswerTimeSeriesEncoded()
    {
        return m_averageAnswerTimeSeriesEncoded;
    }

    public void setAverageAnswerTimeSeriesEncoded( String averageAnswerTimeSeriesEncoded )
    {
        m_averageAnswerTimeSeriesEncoded = averageAnswerTimeSeriesEncoded;
    }
}
