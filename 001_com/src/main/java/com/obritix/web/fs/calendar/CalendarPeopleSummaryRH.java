/*
 * Builds a fresh calendar people summary page model for each request, fills it from the request
 * parameters and registers it on the context before returning it.
 */
package com.obritix.web.fs.calendar;

import com.calbeno.web.fs.people.selection.CampaignSPPeopleSummaryRH;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The People summary request handler. 
 */
public class CalendarPeopleSummaryRH extends CampaignSPPeopleSummaryRH
{
    public WorkpanePageModel getPageModel(RequestContext aContext)
    {
        CalendarPeopleSummaryPM pageModel = new CalendarPeopleSummaryPM(aContext);
        pageModel.extractParameters(aContext.getRequest());
        aContext.setPageModel(pageModel);
        return pageModel;
    }
}
