/*
 * Builds a one-column list of the names of assignment rules that a staffing profile can use, from
 * a collection of complex work rules. The constructor stores the lookup maps, builds the rows and
 * then the header. To build rows, initRows passes the rules through
 * getWorkRulesCompatibleWithProfiles, which uses getMaxSpan to drop long periods and compares each
 * rule's work-unit constraint DB value with the int constants below. initRows then drops
 * month-length calendar units and adds one row per remaining rule, keyed by the rule ID.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

public class AssignmentRuleListPC extends InsertableMultiColListPC
{
    private static final long serialVersionUID = 1L;
    /**
     * Integer codes compared with the DB value of a rule's work-unit count constraint. Only the
     * three fairly codes are read in this class, so their values must match what getDBValue
     * returns.
     */
    final public int
        UNIT_TYPE_DAYS = 0,
        UNIT_TYPE_WEEKS = 1,
        UNIT_TYPE_MONTHS = 2,
        UNIT_TYPE_YEARS = 3,
        UNIT_TYPE_ROLLING_WEEKS = 4,
        WORK_UNIT_AT_LEAST = 0,
        WORK_UNIT_NO_MORE_THAN = 1,
        WORK_UNIT_BETWEEN = 2,
        WORK_UNIT_FAIRLY = 3,
        WORK_UNIT_EXACTLY = 4,
        WORK_UNIT_AUTOROTATION = 5,
        WORK_UNIT_ROTATION = 6,
        WORK_UNIT_MUST_START = 7,
        WORK_UNIT_MUST_END = 8,
        WORK_UNIT_MUST_START_BETWEEN = 9,
        WORK_UNIT_MUST_END_BETWEEN = 10,
        WORK_UNIT_TEAM_START = 11,
        WORK_UNIT_TEAM_START_AND_END = 12,
        WORK_UNIT_TEAM_START_SAME_DAYS = 13,
        WORK_UNIT_TEAM_START_AND_END_SAME_DAYS = 14,
        WORK_UNIT_TEAM_START_END_BREAK_SAME_DAYS = 15,
        WORK_UNIT_TEAM_OVERLAP_EACH_DAY = 16,
        WORK_UNIT_TEAM_OVERLAP_EACH_WORKING_DAY = 17,
        WORK_UNIT_TEAM_OVERLAP_EACH_WEEK = 18,
        WORK_UNIT_NUM_SEATS_AT_MOST = 19,
        WORK_UNIT_NUM_SEATS_AT_LEAST = 20,
        WORK_UNIT_FAIRLY_STARTING_BETWEEN = 21,
        WORK_UNIT_FAIRLY_ENDING_BETWEEN = 22,
		WORK_UNIT_INVALID = 23;

    Map<ID, Organization> orgMap = null;//Map<OrgID, Org>

    Map<ID, Campaign> campaignMap = null;//Map<CampID, Campaign>
    
    Map<ID, Activity> activityMap = null;//Map<ActivID, Activity>

    public AssignmentRuleListPC( RequestContext  aContext,
                                 Collection<ComplexWorkRule > assignmentRules,
                                 TimeZone           optimizationTargetTimezone,
                                 Map<ID, Organization> orgMap,
                                 Map<ID, Campaign>  campaignMap,
                                 Map<ID, Activity>  activityMap)
    {
        super( aContext );

        this.orgMap = orgMap;
        this.campaignMap = campaignMap;
        this.activityMap = activityMap;

        // initRows calls orgMap.get for every rule it displays, so the maps are assigned first,
        // and orgMap must not be null when any rule survives filtering.
        initRows( assignmentRules );
        initHeader();
    }

    protected void initHeader()
    {
        TableHeaderPC header = getHeader();
        header.setPartialSortable(true);
        // The column key is reused below as the default sort column, so the two strings must stay
        // equal.
        header.addColumnHeaderData("assignmentrule",
                m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_ASSIGNMENTRULES"),
                true);
        header.setDefaultSortColumns(Collections.singletonList("assignmentrule"));
    }

    private void initRows(Collection<ComplexWorkRule > rules)
    {
        // Compatibility filtering runs first; rules dropped there never reach the month-calendar
        // check below.
        Collection<ComplexWorkRule > profileAssignmentRules = getWorkRulesCompatibleWithProfiles(rules);
        Collection<MultiColumnNodeData> rows = super.getListModel();

        // Fixed 28 to 31 day months fall into getMaxSpan's default of 7 days, so they pass the
        // span check and are removed only here.
        for (ComplexWorkRule rule: profileAssignmentRules)
        {
            // Exclude 28/29/30/31 day month calendars
            if(rule.getCalendarPeriod().getCalendarUnit().equals(CalendarPeriod.CalendarUnit.Month28Day)
                    || rule.getCalendarPeriod().getCalendarUnit().equals(CalendarPeriod.CalendarUnit.Month29Day)
                    || rule.getCalendarPeriod().getCalendarUnit().equals(CalendarPeriod.CalendarUnit.Month30Day)
                    || rule.getCalendarPeriod().getCalendarUnit().equals(CalendarPeriod.CalendarUnit.Month31Day))
            {
                continue;
            }

            // Each row is keyed by the rule ID and holds one cell, the rule name, which matches
            // the single header column.
            DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData( rule.getID() );

            Organization o = orgMap.get( rule.getOrganizationID() );

            mcnd.add( rule.getName() );
            rows.add( mcnd );
        }
    }

    protected boolean isAuthorized(ID ordID)
    {
        // Both privileges must be held for the same scope built from the given ID; if either is
        // missing the result is false.
        return m_context.getUser().isAuthorized("CORE.CONFIGUREORGANIZATION", new ScopeID(ordID, (short) 2))
            && m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(ordID, (short) 2));
    }



    /*
     * Only want assignment rules which can be covered by a profile
     * Compatibility factors:
     * * Calendar period not missing
     * * Max span must not be more than 7 days
     * * Can't be a fairly work unit constraint
     */

    private Collection<ComplexWorkRule > getWorkRulesCompatibleWithProfiles(Collection<ComplexWorkRule > aRules)
    {
        // Input order is kept; a rule must pass every check in turn or it is skipped.
        Collection<ComplexWorkRule > profileRules = new ArrayList<ComplexWorkRule >();

        for (ComplexWorkRule rule: aRules)
        {
            ID idCalendarPeriod = rule.getCalendarPeriodID();

            if(idCalendarPeriod == null)
                continue;

            CalendarPeriod cp = rule.getCalendarPeriod();
            // Example: a 1-week period spans 7 days and is kept, while 2 weeks gives 14 and 1
            // month gives 30, so both of those are dropped.
            int maxSpan =  getMaxSpan(cp);
            if(maxSpan > 7)
                continue;

            // Rules using any of the three fairly constraints (3, 21 or 22) are left out.
            int workUnitConstraint = rule.getWorkUnitCountConstraint().getDBValue();
            if ((workUnitConstraint == WORK_UNIT_FAIRLY) || (workUnitConstraint ==  WORK_UNIT_FAIRLY_STARTING_BETWEEN) || (workUnitConstraint == WORK_UNIT_FAIRLY_ENDING_BETWEEN) )
                continue;

            profileRules.add(rule);
        }

        return profileRules;
    }


    private int getMaxSpan(CalendarPeriod p)
    {
        // Units not handled by the switch, such as the fixed 28 to 31 day months, keep this
        // default of 7 days.
        int maxSpanDays = 7;
        int unit = p.getUnitCount();
        CalendarPeriod.CalendarUnit calendarUnit = p.getCalendarUnit();

        switch (calendarUnit)
        {
            case Day:
                maxSpanDays = unit;
                break;
            case Week:
            case RollingWeek:
                maxSpanDays = unit * 7;
                break;
            case Month:
                // Months are averaged at 30.5 days and truncated by the int cast, so 3 months
                // gives 91.5 truncated to 91.
                maxSpanDays = (int) (unit * 30.5);
                break;
            case Year:
                // Leap years are ignored; any count of 1 or more is far above 7, so such rules are
                // dropped.
                maxSpanDays = unit * 365;
                break;
        }

        return maxSpanDays;
    }

}
