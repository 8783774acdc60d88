/*
 * Builds a CopyWeeklyScheduleCommand from the shift assignments of the right-clicked work resource
 * in the campaign week that holds the clicked date. getWeeklyEvents supplies that list both to the
 * command and to the enabling check, and it queries the cache again on each call.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.SecurityUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CopyWeeklyScheduleCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class CopyWeeklyScheduleCommandFactory
        extends ChangeEventsCommandFactory {
    public CopyWeeklyScheduleCommandFactory(CommandFactorySupport
                                            commandFactorySupport) {
        super(commandFactorySupport);
    }

    protected ChangeEventsCommand getChangeEventsCommand() {
            return new CopyWeeklyScheduleCommand (this.m_commandFactorySupport,m_commandFactorySupport.getCalendarCache () , getWeeklyEvents ());
    }

    public boolean isCommandEnabled() {
        // Every event in the week must pass create authorization, and the cache must also have a
        // scheduling period.
        if (!canCopyWeeklySchedule()) {
            return false;
        }

        final CalendarViewCache cache = m_commandFactorySupport.
                                        getCalendarCache();
        if (cache.getSchedulingPeriod() == null) {
            return false;
        }

        return true;
    }

    /**
     * An empty week passes this check, since the loop has nothing to reject.
     */
    private boolean canCopyWeeklySchedule() {
        Collection<Event> events = getWeeklyEvents ();
        for (Event event:events){
            if(!SecurityUtils.isAuthorizedToCreateEvent (m_commandFactorySupport.getCalendarCache () , event))
                return false;
        }
        return true;
    }

    private Collection<Event> getWeeklyEvents (){
        final CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();
        ID id = this.m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID();
        Date start = this.m_commandFactorySupport.getRightClickStateManager().getClickedDate();
        // Without a clicked resource or date the result is an empty list rather than null, so
        // callers can iterate it directly.
        if(id == null || start == null)
            return Collections.<Event>emptyList ();
        // The clicked date is widened to the campaign week that holds it, and that week's bounds
        // limit the query.
        Pair<Date,Date> weekPair = cache.getWeekPairForCampaign(start);
        Date startDate = weekPair.getFirst();
        Date endDate = weekPair.getSecond();
        ArrayList<ID> wrIDs = new ArrayList<ID>();
        wrIDs.add(id);

        // The query covers only the clicked resource. Its entry in the map may be missing, which
        // is turned into an empty list below.
        Map<ID, Collection<Event>> map = cache.getShiftAssignment(wrIDs, startDate, endDate);

        Collection<Event> returnValue = map.get(id);

        return returnValue == null ? Collections.<Event>emptyList():returnValue;
    }
}
