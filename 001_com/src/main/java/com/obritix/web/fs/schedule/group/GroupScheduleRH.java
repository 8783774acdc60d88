/*
 * Resolves which group schedule view a request is for and builds the matching page model.
 * getViewType takes the view type from ScheduleViewPM or, failing that, from the cached form
 * action. When it falls back to the cached action, it switches between the group and multiday
 * graph views by how many people the selectedID parameter names, and sets the next screen to
 * match. getGroupPM maps the view type to a page model by suffix. getPageModel loads the request
 * parameters into that model and stores it on the context, and processCustomRequest uses it when
 * the filter changes.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.web.bbm.people.PeopleRequestHandler;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class GroupScheduleRH extends PeopleRequestHandler {

    /**
     * Only the filter-change action gets custom handling here; for any other action this method
     * does nothing.
     */
    public void processCustomRequest(RequestContext oContext) throws WebException {
        // Handle customized filter/setting
        if (isAction(oContext, "FILTER_CHANGE_ACTION")) {
            preProcessFilterChange(oContext, getPageModel(oContext));
        }

    }

    public WorkpanePageModel getPageModel(RequestContext oContext) {
        String sViewType = getViewType(oContext);
        WorkpanePageModel theModel = getGroupPM(oContext, sViewType);
        theModel.extractParameters(oContext.getRequest());
        oContext.setPageModel(theModel);

        return theModel;
    }

    private WorkpanePageModel getGroupPM(RequestContext oContext, String sViewType) {
        ScheduleViewPM theModel = null;

        // Fall back to the GROUP MULTIDAY page model for unknown view types
        if (sViewType != null) {
            // Suffixes are tested in this order, and none of the five is a suffix of another, so a
            // view type such as "peopleschedulemultidaygraph" still lands on the multiday graph
            // model.
            if (sViewType.endsWith(GroupTextSchedulePM.FORM_ACTION)) {
                theModel = new GroupTextSchedulePM(oContext);
            } else if (sViewType.endsWith("schedulegraph")) {
                theModel = new GroupGraphSchedulePM(oContext);
            } else if (sViewType.endsWith("scheduleprint")) {
                theModel = new GroupPrintSchedulePM(oContext);
            } else if (sViewType.endsWith("schedule")) {
                theModel = new GroupMultidaySchedulePM(oContext);
            } else if (sViewType.endsWith("schedulemultidaygraph")) {
                theModel = new GroupMultidayGraphSchedulePM(oContext);
            }
        }

        // A null or unmatched view type gets the same multiday model as "schedule".
        if (theModel == null) {
            theModel = new GroupMultidaySchedulePM(oContext);
        }

        return theModel;
    }

    protected String getViewType(RequestContext oContext) {
        String sViewType = ScheduleViewPM.getViewType(oContext);
        if (sViewType == null) {
            sViewType = ScheduleViewUtil.getCachedFormAction(oContext);
            String sSelectedIDs = oContext.getRequest().getParameter("selectedID");

            // Example: a cached "schedulegraph" with selectedID "42" becomes
            // "schedulemultidaygraph", while "4,7" keeps the group graph. An empty or missing
            // selectedID keeps whichever graph was cached. Other cached actions are returned as
            // they are, with no screen set.
            if (sViewType != null) {
                if (sViewType.endsWith("schedulegraph")) {
                    if (sSelectedIDs != null && sSelectedIDs.length() > 0 && sSelectedIDs.indexOf(",") == -1) {
                        sViewType = "schedulemultidaygraph";
                        setNextScreenName(oContext, "PEOPLE_SCHEDULE_MULTIDAY_GRAPH");
                    } else {
                        sViewType = "schedulegraph";
                        setNextScreenName(oContext, "PEOPLE_SCHEDULE_GRAPH");
                    }
                } else if (sViewType.endsWith("schedulemultidaygraph")) {
                    if (sSelectedIDs != null && sSelectedIDs.length() > 0 && sSelectedIDs.indexOf(",") != -1) {
                        sViewType = "schedulegraph";
                        setNextScreenName(oContext, "PEOPLE_SCHEDULE_GRAPH");
                    } else {
                        sViewType = "schedulemultidaygraph";
                        setNextScreenName(oContext, "PEOPLE_SCHEDULE_MULTIDAY_GRAPH");
                    }
                }
            }
        }

        return sViewType;
    }
}
