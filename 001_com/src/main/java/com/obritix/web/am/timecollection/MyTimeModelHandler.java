package com.obritix.web.am.timecollection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.AmEJBCreateException;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.mytime.ejb.MyTimeManager;
import com.obritix.ejb.am.mytime.model.MyTimeEvent;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.am.Log;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class MyTimeModelHandler extends ModelHandler {

    private static MyTimeManager myTimeManager = null;
    private static Category cat = Log.initCategory(MyTimeModelHandler.class.getName());

    /**
     * Creates the manager lazily and keeps it in a static field shared by all requests; the check
     * is not synchronized.
     */
    private static MyTimeManager getMyTimeManager() throws AmEJBCreateException {
        if (myTimeManager == null) {
            myTimeManager = AmManagerFactory.getMyTimeManager();
        }
        return myTimeManager;
    }

    /**
     * Get Employee's Org ID
     * @param context Request Context
     * @param empId Employee ID
     */
    public static ID getEmployeeOrgId(RequestContext context, ID empId) {
        // Falls back to the root organization when the lookup throws, so callers always get an ID
        // and never an exception.
        ID orgId = Organization.ROOT_ORG_ID_OBJ;
        try {
            orgId = WorkResourceModelHandler.getWorkResourceManager(context).getEmployeeByID(empId, new Date(),
                    2L).getOrganizationID();
        } catch (Exception e) {
            cat.l7dDebug("MSG_NO_USER_ORG", e);
        }
        return orgId;
    }

    /**
     * Get History Events
     * @param empID - Employee ID
     * @param ascend - sort ascending or not
     * @param calendar Calendar instance
     */
    public static ArrayList getHistoryEventsForToday(ID empID, boolean ascend, Calendar calendar) throws RemoteException, AmException {
        ArrayList myTimeEvent = null;

        // the stat/end date ranges define a whole shift for My Time
        Date startDate = calendar.getTime();
        // Moving the calendar one day forward changes the caller's Calendar as well, so afterwards
        // it holds the end date and not the start date.
        calendar.add(Calendar.DATE, 1);

        // Our ending date will be one day after the start date
        Date endDate = calendar.getTime();
        myTimeEvent = (ArrayList) getMyTimeManager().getActualEvents(empID, startDate, endDate);
        // The manager's order counts as ascending; for descending order a reversed copy is built
        // and the manager's list is left as it is.
        if (!ascend) {
            ArrayList reversedTimeEvent = new ArrayList(myTimeEvent.size());
            for (int i = myTimeEvent.size() - 1; i >= 0; i--) {
                reversedTimeEvent.add(myTimeEvent.get(i));
            }
            myTimeEvent = reversedTimeEvent;
        }
        return myTimeEvent;
    }

    /**
     * @param empID - Employee ID
     * @param aStrtCal Start date calendar
     * @param aEndCal END date calendat
     * @param bShowUnavail boolean to show unavail
     */
    public static ArrayList getScheduleEventsForDays(ID empID, Calendar aStrtCal, Calendar aEndCal, boolean bShowUnavail) throws RemoteException,
            AmException {
        // the stat/end date ranges define a whole shift for My Time
        ArrayList myTimeEvent = new ArrayList();
        myTimeEvent = (ArrayList) getMyTimeManager().getScheduleEvents(empID, TimeZoneUtil.toTimestamp(aStrtCal.getTime()),
                TimeZoneUtil.toTimestamp(aEndCal.getTime()));
        // Only MyTimeEvent items are checked; any other object in the list stays even when
        // unavailable events are being dropped.
        if (!bShowUnavail) {
            Iterator it = myTimeEvent.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof MyTimeEvent) {
                    MyTimeEvent evt = (MyTimeEvent) obj;
                    // drop unavailable events
                    if (evt.getEventType() == 1024) {
                        // Removing through the iterator is needed here; removing from the list
                        // inside the loop would throw ConcurrentModificationException.
                        it.remove();
                    }
                }
            }
        }
        return myTimeEvent;
    }

    /**
     * Change State
     * @param myTimeModel - MyTime model
     * @param start- boolean to Start Punch, false will be End Punch
     */
    public static ID getChangeState(MyTimeModel myTimeModel, boolean start) throws AmInvalidActivityException, Exception {

        ID punchID = null;

        String myNotes = myTimeModel.getNotes();
        // Notes are cut to 200 characters before the punch is stored, so longer text is lost
        // without a warning. Null notes throw here.
        if (myNotes.length() > 200) {
            myNotes = myNotes.substring(0, 200);
        }

        //0 is start 2 is stop
        int punchCode = start ? 0 : 2;

        // let's try to make the punch
        RawTimeEntry anEntry = new RawTimeEntry(new ID(myTimeModel.getEmpId()), new ID(myTimeModel.getActivity()), null,
                myNotes, punchCode, new Timestamp((new Date()).getTime()));
        punchID = AmManagerFactory.getTimeCollectorManager().insertRawTimeEntry(anEntry, "");
        return punchID;
    }

    /**
     * Get Log History
     * @param aLogHistoryModel - Log History Model
     */
    public static ArrayList getLogHistoryForPeriod(LogHistoryModel aLogHistoryModel) throws Exception {
        Collection myTimeEvent = null;
        myTimeEvent = WfmManagerFactory.getTimeRecordManager().getValidEventsForWorkResource(aLogHistoryModel.getEmpId(),
                aLogHistoryModel.getStartDate(), aLogHistoryModel.getActualEndDate());
        // An empty result is turned into a new ArrayList, so callers get a list they can add to
        // and never hit a failing cast on the shared empty list.
        if (myTimeEvent.equals(Collections.emptyList())) {
            return new ArrayList();
        }
        return (ArrayList) myTimeEvent;
    }
    
    /**
     * Get Current Activity
     * @param empId - Employee ID
     */
    public static Activity getCurrentActivity(ID empId) throws Exception {
    	Activity curActivity = new Activity();
    	// The Activity made just above is always replaced, so a null from the manager comes back
    	// as null.
    	curActivity = getMyTimeManager().findCurrentActivity(empId);
        return curActivity;
    }
}
