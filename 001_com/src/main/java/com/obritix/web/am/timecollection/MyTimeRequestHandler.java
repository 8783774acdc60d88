/*
 * Serves the My Time page: it picks or builds a model from the request path, then runs the
 * submitted action to start an activity, end a shift or store the auto-refresh rate. The chosen
 * model is kept in the instance field myTimeModel, and processRequest must set it before the
 * action methods read and write it. The change-shift and hidden-form paths also put the model in
 * context scope 3 under "MyTimeModel". Starting or ending a shift calls
 * MyTimeModelHandler.getChangeState, stores the returned punch ID, sets the page action to
 * GET_STATUS and sets a numeric error code on the model. Starting an activity also moves it to the
 * head of the profile's ACTIVITY_HISTORY list.
 */
package com.obritix.web.am.timecollection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.AmEJBCreateException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.base.AmNoTimeRecordException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.web.am.Log;
import com.obritix.web.bbm.integration.IntegrationHook;
import com.obritix.web.core.base.RequestHandler;
import com.obritix.web.core.user.profile.UserProfileManager;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class MyTimeRequestHandler extends RequestHandler {

    public static final int SCHEDULE_EVENT = 1;
    public static final int HISTORY_EVENT = 0;
    public static final int STATUS_EVENT = 2;
    /**
     * Largest number of rows kept in ACTIVITY_HISTORY; setLastActivity drops the row at this index
     * after putting the new row at the head.
     */
    private static final int LAST_ACTIVITY_LIST_LIMIT = 20;
    private static Category cat = Log.initCategory(MyTimeRequestHandler.class.getName());
    /**
     * Model chosen by processRequest for the current request; every action method works on this
     * field rather than on a parameter.
     */
    private MyTimeModel myTimeModel;
    /**
     * Request being handled, set first thing in processRequest; processChangeShift and
     * setLastActivity read it from here.
     */
    private RequestContext context = null;

    private static IntegrationHook startShiftIntegration = null;

    private static IntegrationHook endShiftIntegration = null;

    static {
        // Both hooks are looked up once, when the class loads; a null hook means no extra HTML is
        // added when a shift starts or ends.
        startShiftIntegration =
            IntegrationHook.getConfigurationClass(
                "obritix/am/integration/MytimeStart");

        endShiftIntegration =
            IntegrationHook.getConfigurationClass(
                "obritix/am/integration/MytimeEnd");

    }

    /**
     * Process the request  (decision structure).
     *
     * @param requestContext An OUIF RequestContext to process.
     * @throws RemoteException   if an error occurred at the remote level
     * @throws AmEJBCreateException   if an EJB could not be created
     * @throws NamingException   if an error occurred during a JNDI lookup.
     */
    public void processRequest(RequestContext requestContext)
        throws RemoteException, AmEJBCreateException, NamingException, CreateException, Exception {

        context  = requestContext;
        String path = context.getRequest().getPathInfo();

        // A change-shift request from a user without AM.MYTIMETIMERECORDS is rewritten to the
        // schedule path, so the branch below builds a schedule model and no punch is recorded.
        if (path.equals("/processchangeshift") &&
            !requestContext.getUser().isAuthorized("AM.MYTIMETIMERECORDS")
        ) {
            path = "/showschedule";
            myTimeModel = MyTimeScheduleModel.getInstance(context);
        }

        try {

            // A path matching none of these branches leaves myTimeModel as it already was.
            if (path.equals("/showschedule")) {
                // getInstance reuses a schedule model already stored in scope 3 and only builds
                // one when none is there.
                myTimeModel = MyTimeScheduleModel.getInstance(context);
            } else if (path.equals("/processchangeshift")) {
                myTimeModel = new MyTimeRecordModel(context);
                context.setAttribute(3,
                                 "MyTimeModel",
                                 myTimeModel);
            } else if (path.equals("/hiddenform")) {
                myTimeModel = new MyTimeAction(context);
                context.setAttribute(3,
                                 "MyTimeModel",
                                 myTimeModel);
            }

            // Dispatch runs for every path, so an action posted with the schedule path is still
            // carried out.
            processAction(context);

        } catch (Exception e) {
            // Failures thrown from the action methods land here as well; the page message can only
            // be attached when a model exists.
            cat.l7dError("UNABLE_TO_LOAD_DATA", e);
            if (myTimeModel != null) {
                myTimeModel.addPageMessage(3, "MSG_ERROR_UNABLETOLOADDATA", "com.obritix.web.am.l10n.AmWebBundle");
            }
        }
    }

    /**
     * Process the actions of this UIF page.
     *
     * @param context An OUIF RequestContext to process.
     */
    private void processAction(RequestContext context) {

        // Only the first matching action runs. GET_STATUS is matched but does nothing, so the page
        // just renders the current model.
        if (isAction(context, "START_ACTIVITY")) {
            processChangeShift();
        } else if (isAction(context, "END_SHIFT")) {
            processEndShift(context);
        } else if (isAction(context, "CHANGE_REFRESH_RATE_ACTION")) {
            processChangeRefreshRate(context);
        } else if (isAction(context, "GET_STATUS")) {

        }

    }

    private void processChangeRefreshRate(RequestContext context) {

        // The raw parameter, null when absent, becomes the MyTimeAutoRefresh user property.
        String refreshRate = context.getRequest().getParameter("refreshRate");
        context.setUserProperty("MyTimeAutoRefresh", refreshRate);

    }

    /**
     * Delete an activity from userprofile.ACTIVITY_HISTORY
     *
     */
    private void deleteActivityFromProfile(ID activity) {
        UserProfile aProfile = myTimeModel.getUserProfile();
        String addToProfileString = "";
        if (aProfile.getProperty("ACTIVITY_HISTORY") != null) {
            MyTimeProfileHelper aHelper = new MyTimeProfileHelper();
            // The history string is turned into a list of rows, each an ArrayList whose first
            // element is the activity ID as a string.
            ArrayList aFullList = aHelper.getArrListFromString(aProfile.getProperty("ACTIVITY_HISTORY"));
            for (int i = 0; i < aFullList.size(); i++) {
                ArrayList aCheckList = (ArrayList)aFullList.get(i);
                // The stored IDs are strings, so the ID is compared in its toString form.
                if (aCheckList.get(0).equals(activity.toString())) {
                    aFullList.remove(aCheckList);
                }
            }

            // With no history in the profile, the empty string set above is written instead.
            addToProfileString = aHelper.getStrFromArrList(aFullList);
        }
        aProfile.setProperty("ACTIVITY_HISTORY",addToProfileString,true);
    }

    /**
     * Set the last activity used in userprofile.ACTIVITY_HISTORY
     *
     * each property is ArrayList
     * size == 3
     * index0 == ActivityID, index1== activityName, index2 = count
     */
    private void setLastActivity() {

        // if already in list move to top, or add top
        // if > LAST_ACTIVITY_LIST_LIMIT remove bottom

        UserProfile aProfile = myTimeModel.getUserProfile();
        // New row: activity ID, activity name and a count of 1, all as strings.
        ArrayList aNewList = new ArrayList();
        aNewList.add(0,String.valueOf(myTimeModel.getActivity()));
        aNewList.add(1,myTimeModel.getActivityName());
        aNewList.add(2,String.valueOf(1));

        String addToProfileString = "";
        if (aProfile.getProperty("ACTIVITY_HISTORY") != null) {
            MyTimeProfileHelper aHelper = new MyTimeProfileHelper();
            ArrayList aFullList = aHelper.getArrListFromString(aProfile.getProperty("ACTIVITY_HISTORY"));
            for (int i = 0; i < aFullList.size(); i++) {
                ArrayList aCheckList = (ArrayList)aFullList.get(i);
                // Any existing row for the same activity is removed, so the activity appears only
                // once, at the head.
                if (aCheckList.get(0).equals(aNewList.get(0))) {
                    aFullList.remove(aCheckList);
                }
            }
            aFullList.add(0,aNewList);

            // Adding one row can push the list one past the limit. For example, 20 rows for other
            // activities plus the new one make 21, and the row at index 20, the oldest, is
            // removed.
            if (aFullList.size() > LAST_ACTIVITY_LIST_LIMIT) {
                aFullList.remove(LAST_ACTIVITY_LIST_LIMIT);
            }

            addToProfileString = aHelper.getStrFromArrList(aFullList);
        } else {
            // First history entry, written directly; for example, activity 42 named Break gives
            // "42,Break,1;".
            addToProfileString = String.valueOf(myTimeModel.getActivity()) + "," +
                                 myTimeModel.getActivityName() + "," +
                                 String.valueOf(1) +
                                 ";";
        }
        aProfile.setProperty("ACTIVITY_HISTORY",addToProfileString,true);

        //If this is a change shift from timerecord compute script, do not set profile
        //the call to MyTimeModelHandler.getChangeState does it allready
        String sFromTimeRecord = context.getParameter("isFormTimeRecord");
        // A missing parameter also skips the save; only the value "false", in any case, causes it.
        if (sFromTimeRecord != null && sFromTimeRecord.equalsIgnoreCase("false")) {
            UserProfileManager.setUserProfile(context, aProfile);
        }
    }

    /**
     * Changes the shift to another activity.
     */
    private void processChangeShift() {

        // With an invalid model the method does nothing: no hook, no punch and no error code.
        if (myTimeModel.isValidSN()) {

            //StartShiftIntegration hook so client can hook their own actions
            if (startShiftIntegration != null) {
                String str = startShiftIntegration.generateHTML(context,
                    "obritix/am/integration/MytimeStart");
                context.addGenericHTML(str);
            }

            ID id = new ID(myTimeModel.getActivity());

            // The none and unknown activities cannot be started; error code 5 is set and
            // getChangeState is not called.
            if (id.equals(Activity.ACTIVITY_NONE) || id.equals(Activity.ACTIVITY_UNKNOWN)) {
                myTimeModel.setErrorCode(5);
            } else {

                boolean hasError = false;
                int errorCode = 0;
                try {

                    // Passing true marks a shift change; processEndShift passes false.
                    ID punchID = MyTimeModelHandler.getChangeState(this.myTimeModel, true);

                    // Only a non-null punch ID counts as success, and only then are the history
                    // and the display fields updated.
                    if (punchID != null) {
                        setLastActivity();

                        myTimeModel.setNotes("");
                        // Timeout and pull count are reset together with the GET_STATUS page
                        // action for the new punch ID.
                        myTimeModel.m_iTimeoutLength = 3000;
                        myTimeModel.setPunchID(punchID.toString());
                        myTimeModel.setPageAction("GET_STATUS");
                        myTimeModel.m_iPullCount = 0;
                        myTimeModel.setActivityDisplayName(myTimeModel.getActivityName());
                    } else {
                        hasError = true;
                    }

                    // This also runs after a null punch ID: code 8 when the employee now has no
                    // current activity, otherwise 7.
                    if (MyTimeModelHandler.getCurrentActivity(myTimeModel.getEmpId()).equals(Activity.ACTIVITY_NONE)) {
                        myTimeModel.setErrorCode(8);
                    } else {
                        myTimeModel.setErrorCode(7);
                    }

                } catch (AmInvalidActivityException ia) {
                    errorCode = 6;
                    // An invalid activity is removed from the profile history as well as reported
                    // with code 6.
                    deleteActivityFromProfile(id);
                    hasError = true;
                } catch (Exception e) {
                    errorCode = 3;
                    hasError = true;
                }

                // This overrides the code set above. After a null punch ID with no exception,
                // errorCode is still 0, so the final code is 0.
                if (hasError) {
                    myTimeModel.setErrorCode(errorCode);
                    myTimeModel.setPageAction("GET_STATUS");
                }
            }

        }
    }

    /**
     * Ends the shift.
     */
    private void processEndShift(RequestContext context) {
        boolean hasError = false;

        // With an invalid model nothing changes and hasError stays false.
        if (myTimeModel.isValidSN()) {

            //EndShiftIntegration hook so client can hook their own actions
            if (endShiftIntegration != null) {
                String str = endShiftIntegration.generateHTML(context,
                    "obritix/am/integration/MytimeEnd");
                context.addGenericHTML(str);
            }

            try {

                // The activity is set to none before getChangeState, so the state change recorded
                // is the end of the shift.
                myTimeModel.setActivity(Activity.ACTIVITY_NONE);

                ID punchID = MyTimeModelHandler.getChangeState(this.myTimeModel, false);

                if (punchID != null) {

                    myTimeModel.setState(Activity.ACTIVITY_NONE);
                    myTimeModel.setNotes("");
                    myTimeModel.m_iTimeoutLength = 3000;
                    myTimeModel.setPageAction("GET_STATUS");
                    myTimeModel.setPunchID(punchID.toString());
                    // The display name becomes the localized "none" label instead of an activity
                    // name.
                    myTimeModel.setActivityDisplayName(context.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_SORT_NONE"));
                } else {
                    hasError = true;
                }

                // Code 4 is set even when the punch ID was null; the catch blocks set 1 or 2
                // instead.
                myTimeModel.setErrorCode(4);

            } catch (AmNoTimeRecordException ne) {
                hasError = true;
                myTimeModel.setErrorCode(1);
            } catch (Exception e) {
                myTimeModel.setErrorCode(2);
                hasError = true;
            }
        }
        // On success GET_STATUS is already set, so this only matters for a null punch ID or an
        // exception.
        if (hasError) {
            myTimeModel.setPageAction("GET_STATUS");
        }
    }
}
