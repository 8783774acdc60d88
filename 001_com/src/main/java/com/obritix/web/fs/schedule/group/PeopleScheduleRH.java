/*
 * Extends the group schedule handler to choose the next screen from the cached form action once
 * base request processing is done. FORM2SCREEN_MAP maps exact form actions to screen names. For
 * either graph screen, the session's people selection decides between the multiday graph and the
 * group graph.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;

public class PeopleScheduleRH extends GroupScheduleRH {

    protected static final String SCREEN_MULTI_DAY = "PEOPLE_SCHEDULE_MULTIDAY";
    protected static final String SCREEN_TEXT = "PEOPLE_SCHEDULE_TEXT";
    protected static final String SCREEN_GRAPH = "PEOPLE_SCHEDULE_GRAPH";
    protected static final String SCREEN_MULTIDAY_GRAPH = "PEOPLE_SCHEDULE_MULTIDAY_GRAPH";

    /**
     * Keys are compared exactly, unlike the suffix matching in GroupScheduleRH, and two of the
     * keys lead to the multiday graph screen.
     */
    protected static final HashMap FORM2SCREEN_MAP = new HashMap();

    static {
        FORM2SCREEN_MAP.put("schedule", SCREEN_MULTI_DAY);
        FORM2SCREEN_MAP.put(GroupTextSchedulePM.FORM_ACTION, SCREEN_TEXT);
        FORM2SCREEN_MAP.put("schedulegraph", SCREEN_GRAPH);
        FORM2SCREEN_MAP.put("schedulemultidaygraph", SCREEN_MULTIDAY_GRAPH);
        FORM2SCREEN_MAP.put("peopleschedulemultidaygraph", SCREEN_MULTIDAY_GRAPH);
    }

    @Override
    public void processRequest(RequestContext oContext) throws Exception {
        super.processRequest(oContext);

        // Because this runs after super.processRequest, it replaces any next screen chosen
        // earlier. An unmapped or null form action leaves that screen as it was.
        String sFormAction = ScheduleViewUtil.getCachedFormAction(oContext);
        String sNextScreen = (String) FORM2SCREEN_MAP.get(sFormAction);

        if (sNextScreen != null) {
            if (sNextScreen.lastIndexOf("GRAPH") != -1) {
                // Session-scoped people selection
                String sBbmPeopleSelectionIDs = (String) oContext.getAttribute(2, "PEOPLE_SELECTION_ID_KEY");
                // Example: a selection of "42" gives the multiday graph, while "4,7", an empty
                // string or no selection gives the group graph.
                if (sBbmPeopleSelectionIDs != null && sBbmPeopleSelectionIDs.length() > 0
                        && sBbmPeopleSelectionIDs.lastIndexOf(",") == -1) {
                    setNextScreenName(oContext, SCREEN_MULTIDAY_GRAPH);
                } else {
                    setNextScreenName(oContext, SCREEN_GRAPH);
                }
            } else {
                setNextScreenName(oContext, sNextScreen);
            }
        }
    }
}
