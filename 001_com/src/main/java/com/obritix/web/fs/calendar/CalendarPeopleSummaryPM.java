/*
 * Calendar variant of the campaign people summary page model. getInstance delegates to the
 * inherited getInstance with this class, and showPoolers reads its flag from the request's cache.
 */
package com.obritix.web.fs.calendar;

import com.calbeno.web.fs.people.selection.CampaignSPPeopleSummaryPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

/**
 * People summary for the calendar.
 */

public class CalendarPeopleSummaryPM extends CampaignSPPeopleSummaryPM
{
    public CalendarPeopleSummaryPM(RequestContext aContext)
    {
        super(aContext);
    }

    public static CalendarPeopleSummaryPM getInstance(RequestContext context)
    {
        return getInstance(context, CalendarPeopleSummaryPM.class);
    }

    protected boolean showPoolers()
    {
        return CacheUtil.getShowPoolers(m_context);
    }
}
