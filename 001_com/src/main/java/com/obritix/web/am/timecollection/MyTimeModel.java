/*
 * Backs the employee time-tracking pages: it loads the signed-in user's employee ID, organization
 * and profile, then builds the activity picker data and reads the user's current activity. The
 * constructor runs these steps in a fixed order. The employee ID is read first, then profile
 * values and the organization ID, then the category and activity tree, which needs the
 * organization ID. The current activity, which needs the employee ID, comes last. Subclasses
 * supply the page-specific parts through the do-nothing hooks and the protected status fields. The
 * start-date fields default to today and are then overridden by a date submitted through the date
 * picker.
 */
package com.obritix.web.am.timecollection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.am.AmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.core.user.profile.UserProfileManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public abstract class MyTimeModel extends PageModel {

    /**
     * Model type codes passed to the constructor. GET_STATUS_MODEL skips the default start date,
     * the missing-employee message, the script modules and the sort-order lookup. SCHEDULE_MODEL
     * also adds the date picker as a child component.
     */
    public static int GET_STATUS_MODEL = 1;
    public static int TIME_RECORD_MODEL = 2;
    public static int SCHEDULE_MODEL = 3;
    protected static final int NO_START_SHIFT = 1;
    protected static final int ERROR_ENDING_SHIFT = 2;
    protected static final int ERROR_CHANGING_SHIFT = 3;
    protected static final int SHIFT_ENDED = 4;
    protected static final int NO_ACTIVITY = 5;
    protected static final int ACTIVITY_DELETED = 6;
    protected static final int ACTIVITY_CHANGED = 7;
    protected static final int ACTIVITY_STARTED = 8;
    public static final String MODEL_KEY = "MyTimeModel";
    public static final String START_ACTIVITY = "START_ACTIVITY";
    public static final String END_SHIFT = "END_SHIFT";
    public static final String GET_STATUS = "GET_STATUS";
    public static final String SHOW_LOG_INT = "SHOW_LOG_INT";
    public static final String HIDE_LOG_INT = "HIDE_LOG_INT";
    protected static final String MYTIME_SN = "mytimSN";
    protected static final String MYTIME_DEVICEID_FROMCOOKIE = "mytimeDeviceIDFromCookie";
    protected static final String MYTIME_DEVICEID_FILEPATH = "mytimeDeviceIDFilePath";
    protected static final String MYTIME_ENCRYPT_DEVICEID = "mytimeEncryptDeviceID";
    protected static final String MYTIME_DEVICEID_AUTOINSTALL = "mytimeAutoInstallDeviceID";
    public static final String DEVICE_ID = "deviceID";
    public static final String PUNCH_ID = "punchID";
    public static final String PAGE_ACTION = "pageAction";
    public static final String PULL_COUNT = "pullCount";
    public static final String PUNCH_CODE = "punchCode";
    public static final String ACTIVITY_FN = "activity";
    public static final String STATUS_REQUEST = "/hiddenform";
    public static final String CHANGE_REQUEST = "/processchangeshift";
    public static final String SCHEDULE_REQUEST = "/showschedule";
    private ID activityCategory;
    private ID activity;
    private String notes;
    /**
     * Activity ID returned by the current-activity lookup; it stays null when that lookup returns
     * no activity or fails.
     */
    private ID state;
    /**
     * Display text for the current activity: the localized "none" token unless the current
     * activity is a real one, in which case it holds that activity's name.
     */
    private String stateStr = "none";
    private boolean enableDeviceId = true;
    protected ArrayList myTimeEvent = new ArrayList();
    /**
     * Nested lists, one entry per category: [category name, category ID text, list of [activity ID
     * text, activity name]]. Entry 0 is always the "Recent" category with ID "0".
     */
    private ArrayList allActivities = new ArrayList();
    private boolean showLog = true;
    protected ID empId = null;
    private ID orgId = null;
    /**
     * Values below 1 mean no punch; getPunchID renders them as an empty string.
     */
    protected int m_punchID = -1;
    private boolean endShiftDisabled = false;
    private String deviceID = "";
    protected ResourceBundle m_bundle;
    /**
     * Start date as Calendar fields in the viewing time zone. The month is zero-based as in
     * Calendar, so March is stored as 2.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private String firstName = "test";
    private String lastName = "test";
    protected int m_iTimeoutLength = 0;
    protected String m_sStatusMessages = "";
    protected int m_iPullCount = 0;
    protected static final int initialTimeoutLength = 3000;
    protected boolean m_sortAscend = true;
    protected ArrayList m_sortOptions = null;
    private DatePickerPC m_datePicker;
    protected UserProfile aProfile;
    protected int punchCode = -1;
    protected int m_errorCode = 0;
    protected int m_pageSN = 0;
    protected boolean m_validSN = true;
    /**
     * Maps each activity ID object to its color; it stays null until a group with at least one
     * activity has been loaded.
     */
    private HashMap m_activityColorMap;
    private String m_activityDisplayName = "-1";
    
    public boolean isMyTimeRecordModel() {
        return false;
    }

    /**
     * The steps run in dependency order. Parameters are read first, so a submitted date replaces
     * the default of today. The employee ID is fetched before setValuesFromProfile, because
     * setOrgId reads it. processActivityGroup comes after the organization ID is set, because it
     * does nothing without one. Any exception from the profile or activity loading leaves the
     * constructor.
     */
    public MyTimeModel(RequestContext context, int type) throws Exception {
        super(context, 0);

        m_context = context;
        m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        getContentTitle().setVisible(false);

        // New Proposed Token => stateStr
        stateStr = m_localizer.i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_SORT_NONE");

        stateStr = m_localizer.i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_SORT_NONE");

        setWorkAreaId("myTimeWrapper");

        setTemplateStyle(
                "",
                "margin:5px 15px 0px 15px;",
                "background-color:#f4f4f4; border:none;", // work area styles
                "border-bottom:none; margin-bottom:20px; overflow:visible;", // outer div styles
                ""); // inner div styles

        setMinWorkAreaHeight(365);

        // Exposes the localized notes-length message to the page scripts as the JavaScript
        // variable notesLength.
        addJSVariable("notesLength", m_bundle, "MSG_JS_NOTES_LENGTH");

        if (type == SCHEDULE_MODEL) {
            m_datePicker = new DatePickerPC(context, "start");
            addChildComponent(m_datePicker);
        }

        // Defaults the start date to today in the viewing time zone; extractParameters below may
        // replace it with the picker's date.
        if (type != GET_STATUS_MODEL) {
            Calendar calendar = getCalendar();
            calendar.setTime(new Date(System.currentTimeMillis()));

            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        extractParameters(context.getRequest());

        User aUser = context.getUser();
        // A failure to read the employee ID is swallowed, so empId stays null and the later
        // employee-dependent steps are skipped.
        try {
            empId = aUser.getEmployeeID();
        } catch (Exception e) {
        }

        // Status-only requests get no warning when the user has no employee ID; the other page
        // types show message level 3.
        if (empId == null && type != GET_STATUS_MODEL) {
            addPageMessage(3, "MSG_NEEDEMPID", "com.obritix.web.am.l10n.AmWebBundle");
        }

        // Must run after empId is set: setValuesFromProfile resolves the organization ID only for
        // a known employee.
        aProfile = UserProfileManager.getUserProfile(
                context, aUser.getID());
        setValuesFromProfile(aProfile);

        // set/refresh user's allActivies details
        processActivityGroup(context);

        // set/refresh user's current activity state
        if (empId != null) {
            // Fills state and stateStr; without an employee ID both keep their defaults (null and
            // the localized "none").
            processCurrentActivity();
        }

        // Full pages load the mediator and widget script modules and register this model under the
        // mediator name that getJavaScriptInitCode refers to as top.activityMediator.
        if (type != GET_STATUS_MODEL) {
            addRequiredJavaScriptFile(AmJavaScriptFileID.MODULE_ACTIVITY_MEDIATOR);
            addRequiredJavaScriptFile(AmJavaScriptFileID.MODULE_LISTBOX_PRIMARY);
            addRequiredJavaScriptFile(AmJavaScriptFileID.MODULE_LISTBOX_SECONDARY);
            addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TOOLBAR);
            addRequiredJavaScriptFile(AmJavaScriptFileID.MODULE_SCHEDULE_ITEM);
            addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TABLE);
            addRequiredJavaScriptFile(JavaScriptFileID.MODULE_LISTBOX);
            addRequiredJavaScriptFile(AmJavaScriptFileID.UTIL_COOKIE);

            setName("activityMediator");
            setJSMediator(AmJavaScriptFileID.MODULE_ACTIVITY_MEDIATOR);
            addJSVariable("noActivity", m_bundle, "MSG_NEEDS_ACTIVITY");

            // A stored sort order of "0" means descending; any other value, or none, keeps the
            // ascending default.
            aProfile.loadProperty("UserMytimeSortOrder");
            String sort =
                    aProfile.getProperty("UserMytimeSortOrder");
            if (sort != null && sort.equals("0")) {
                m_sortAscend = false;
            }
        }

        // Stores the profile back after the property loads and any ORG_ID value written by
        // setOrgId.
        UserProfileManager.setUserProfile(
                context, aProfile);
    }

    /**
     * Creates the date picker on demand, because only schedule models build it in the constructor.
     * It then reads the picker's submitted date and, if one is present, copies its year, month and
     * day into the start fields in the viewing time zone. The result is true only when both the
     * parent and the picker parsed successfully.
     */
    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);

        if (m_datePicker == null) {
            m_datePicker = new DatePickerPC(m_context, "start");
        }

        TimeZone tz = m_context.getViewingTimeZone();
        if (tz != null) {
            m_datePicker.setTimeZone(tz);
        }

        boolean datePickerSuccess = m_datePicker.extractParameters(request);

        Date date = m_datePicker.getDate();
        if (date != null) {
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(date);
            startYear = cal.get(Calendar.YEAR);
            startMonth = cal.get(Calendar.MONTH);
            startDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        return success && datePickerSuccess;
    }

    public ResourceBundle getBundle() {
        return m_bundle;
    }

    public UserProfile getUserProfile() {
        return aProfile;
    }

    public Collection getSortOptions() {
        return m_sortOptions;
    }

    /**
     * "1" means ascending and "0" descending, the same encoding the constructor reads from the
     * UserMytimeSortOrder profile property.
     */
    public String getSortOption() {
        return m_sortAscend ? "1" : "0";
    }

    public ID getEmpId() {
        return empId;
    }

    public ID getOrgId() {
        return orgId;
    }

    public int getPageSN() {
        return m_pageSN;
    }

    public void setPageSN(int sn) {
        m_pageSN = sn;
    }

    public boolean isValidSN() {
        return m_validSN;
    }

    public void setActivityCategory(ID activityCategory) {
        this.activityCategory = activityCategory;
    }

    public ID getActivityCategory() {
        return activityCategory;
    }

    public void setActivity(ID activity) {
        this.activity = activity;
    }

    public ID getActivity() {
        return activity;
    }

    /**
     * Scans every category's activity list for an entry whose ID text equals the selected
     * activity's toString and returns its name, or "" when none matches. An activity that appears
     * in both Recent and its own category is found in Recent first. The activity must be set
     * before this is called.
     */
    public String getActivityName() {
        Iterator iter = allActivities.iterator();
        String id = activity.toString();
        while (iter.hasNext()) {
            ArrayList act = (ArrayList) iter.next();
            act = (ArrayList) act.get(2);
            Iterator iter2 = act.iterator();
            while (iter2.hasNext()) {
                act = (ArrayList) iter2.next();
                if (id.equals(act.get(0))) {
                    return (String) act.get(1);
                }
            }
        }
        return "";
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setState(ID state) {
        this.state = state;
    }

    public ID getState() {
        return state;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getStateStr() {
        return stateStr;
    }

    /**
     * Device IDs are enabled only for users with an employee ID.
     */
    public boolean getEnableDeviceId() {
        return (empId != null && enableDeviceId);
    }

    public boolean getEnableDevicePopup() {
        return false;
    }

    public String getPunchID() {
        return (m_punchID < 1) ? "" : Integer.toString(m_punchID);
    }

    /**
     * Text that is not an integer, including null, resets the punch ID to -1. For example, "42"
     * stores 42 and "abc" stores -1.
     */
    public void setPunchID(String sId) {
        try {
            m_punchID = Integer.parseInt(sId);
        } catch (NumberFormatException ne) {
            m_punchID = -1;
        }
    }

    public ArrayList getMyTimeEvent() {
        return myTimeEvent;
    }

    public ArrayList getAllActivities() {
        return allActivities;
    }
        
    public boolean getNeedNotes() {
        return true;
    }

    /**
     * A null device ID is shown as an empty string.
     */
    public String getDeviceID() {
        return (deviceID != null) ? deviceID : "";
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setPunchCode(int code) {
        punchCode = code;
    }

    public int getPunchCode() {
        return punchCode;
    }

     /**
      * Rebuilds allActivities from the organization's activity group. Without an organization ID
      * the list is left empty. Activities owned by the root organization are left out of both the
      * Recent list and the category lists. A Recent entry is kept only if its activity belongs to
      * one of the group's categories.
      */
     protected void processActivityGroup(RequestContext context) throws AmEJBCreateException,
            RemoteException,
            Exception {
        allActivities = new java.util.ArrayList();
        ArrayList activityCategories = null;

        if (getOrgId() != null) {
            // for a real ID
            ActivityGroup activityGroup = ActivityModelHandler.getActivityGroup(context, new ID(getOrgId()), 1);
            // Retrieve the activity category collection from the activity group
            activityCategories = (ArrayList) activityGroup.getActivityCategories();

            Collection activities = null;

            // set/refresh activities
            activities = activityGroup.getActivities();
            
            // Builds the color map from every activity in the group, including root-organization
            // ones, so getActivityColor can resolve any of them.
            createActivityColorMap(activities);

            // 'build' set of all Category & Activity IDs for mapping
            HashMap activityCategoryIDVisibleList = new HashMap();
            // Keyed by activity ID text, because the activity history stores IDs as text and is
            // matched against these keys below.
            HashMap activityIDVisibleList = new HashMap();
            for (int i = 0; i < activityCategories.size(); i++) {
                ActivityCategory activityCategory = (ActivityCategory) activityCategories.get(i);
                activityCategoryIDVisibleList.put(activityCategory.getID(), activityCategory.getID().toString());
            }
            // An activity counts as visible only when it is not root-owned and its category ID
            // object is one of the group's categories.
            Iterator activityIter = activities.iterator();
            while (activityIter.hasNext()) {
                Activity activity = (Activity) activityIter.next();
                if (!activity.getOrganizationId().equals(Organization.ROOT_ORG_ID_OBJ)) {
                    // stores all activity id's that are in categories that are visible
                    if (activityCategoryIDVisibleList.get(activity.getActivityCategoryId()) != null) {
                        activityIDVisibleList.put(activity.getID().toString(), activity.getID().toString());
                    }
                }
            }

            // this defines the first category: Recent Activities
            // with the activity Category ID being '0' and Catagory Name
            // being internationalized
            ArrayList oneCatWithActivities = new ArrayList();
            oneCatWithActivities.clear();
            oneCatWithActivities.add(m_localizer.i18n("com.obritix.web.am.l10n.AmWebBundle", "RECENT"));
            oneCatWithActivities.add("0");
            // in this categories list, currently this just has one category with one attribute: the users activity data

            UserProfile aProfile = UserProfileManager.getUserProfile(context, context.getUser().getID());
            // Collects [ID, name] pairs from the stored history in stored order. Entries with
            // fewer than two items, or whose activity is no longer visible, are dropped.
            ArrayList totActList = new ArrayList();

            // get the activity history if it exists
            if (aProfile.getProperty("ACTIVITY_HISTORY") != null) {
                MyTimeProfileHelper aHelper = new MyTimeProfileHelper();
                ArrayList aFullList = aHelper.getArrListFromString(aProfile.getProperty("ACTIVITY_HISTORY"));
                if (aFullList.size() > 0) {
                    for (int i = 0; i < aFullList.size(); i++) {
                        ArrayList aList = (ArrayList) aFullList.get(i);
                        if (aList.size() >= 2 && activityIDVisibleList.get(aList.get(0).toString()) != null) {
                            ArrayList actList = new ArrayList();
                            // aList: [0] Activty ID
                            // aList: [1] Activity Name
                            actList.add(aList.get(0));
                            actList.add(aList.get(1));
                            totActList.add(actList);
                        }
                    }
                }
            }

            // if the previous list was empty, then add one "fake" element to alert 
            //the human that there are no recent entries
            if (totActList.size() == 0) {
                // A placeholder entry with ID "0" and a localized "no recent" message keeps the
                // Recent category from being empty.
                ArrayList actList = new ArrayList();
                actList.add("0");
                actList.add(m_localizer.i18n("com.obritix.web.am.l10n.AmWebBundle", "MSG_NORECENTCATEGORIES"));
                totActList.add(actList);
            }



            // this list adds the single "activity" with the activity historical data
            // for the current user
            oneCatWithActivities.add(totActList);
            // this begins the all activity list, with the recent activity as the first category
            allActivities.add(oneCatWithActivities);

            // loop through for each category
            for (int i = 0; i < activityCategories.size(); i++) {
                // Root-owned categories are skipped entirely, so the index of a category in
                // allActivities can differ from its index in the group's category list.
                oneCatWithActivities = new java.util.ArrayList();
                ActivityCategory activityCategory = (ActivityCategory) activityCategories.get(i);
                if (!activityCategory.getOrganizationId().equals(
                        Organization.ROOT_ORG_ID_OBJ)) {
                    oneCatWithActivities.add(activityCategory.getName());
                    oneCatWithActivities.add(activityCategory.getID().toString());

                    // With no activities in the group, a category entry holds only its name and
                    // ID, with no third activity-list element.
                    if (activities != null && activities.size() > 0) {
                        // this list holds the activities for a specific category
                        totActList = new ArrayList();

                        // create the list for specific activity within the category
                        Iterator categoryActivityIter = activities.iterator();
                        while (categoryActivityIter.hasNext()) {
                            Activity activity = (Activity) categoryActivityIter.next();
                            // only put valid activities in the category tree
                            if (!activity.getOrganizationId().equals(Organization.ROOT_ORG_ID_OBJ)) {
                                // make sure that this category is the category that
                                // we want to put into this grouping
                                if (activity.getActivityCategoryId().equals(activityCategory.getID())) {
                                    // create a list for this activity b/c it exists
                                    // in this category
                                    ArrayList thisActivity = new ArrayList();
                                    //get the name of the activity and put in on the display list
                                    thisActivity.add(activity.getID().toString());
                                    thisActivity.add(activity.getName());
                                    totActList.add(thisActivity);
                                }
                            }
                        }
                        // add this list of activities for this category to the last "section" of the entire structure
                        oneCatWithActivities.add(totActList);
                    }

                    // since this is another section, add the total list to
                    // the highest level of categories
                    allActivities.add(oneCatWithActivities);
                }
            }
        }
    }

    /**
     * A null or empty collection leaves the existing map untouched, which is null on the first
     * load.
     */
    private void createActivityColorMap(Collection activities) {
        if (activities != null && activities.size() > 0) {
            m_activityColorMap = new HashMap(activities.size());
            Iterator activityIter = activities.iterator();

            while (activityIter.hasNext()) {
                Activity activity = (Activity) activityIter.next();
                m_activityColorMap.put(activity.getID(), activity.getColor());
            }
        }
    }

    protected String getActivityColor(ID activityID) {
        // Returns "&nbsp;" only when no color map was built. An ID that is missing from an
        // existing map returns null.
        return (m_activityColorMap != null) ? (String) m_activityColorMap.get(activityID) : "&nbsp;";
    }

    /**
     * The localized "none" token is restored before the lookup, so a repeated call never keeps a
     * stale name. Lookup failures are logged through the log bundle and otherwise ignored, which
     * leaves state unchanged.
     */
    public void processCurrentActivity() {
        try {
            Activity curActivity =
                    MyTimeModelHandler.getCurrentActivity(empId);
            // reset value of the stateStr (New Proposed Token field)
            stateStr = m_localizer.i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_SORT_NONE");

            if (curActivity != null) {
                // The ID is recorded even when it is ACTIVITY_NONE, so getEndShiftDisabled can
                // detect that no real activity is running.
                state = curActivity.getID();
                if (!curActivity.getID().equals(Activity.ACTIVITY_NONE)) {
                    stateStr = curActivity.getName();
                }
            }
        } catch (Exception ex) {
            log.setResourceBundle(m_localizer
                    .getBundle("com.obritix.web.am.l10n.AmWebLogBundle"));
            log.l7dError("MYTIME_FAILED_GETACTIVITY", ex);
        }
    }

    /**
     * Returns true once state equals ACTIVITY_NONE and sets the field to match, so later calls
     * also return true. Otherwise it returns the field's current value. The state must be non-null
     * before this is called.
     */
    public boolean getEndShiftDisabled() {
        //return true if no "real" activity is current

        if (state.equals(Activity.ACTIVITY_NONE)) {
            endShiftDisabled = true;
        }

        return endShiftDisabled;
    }

    /**
     * Always returns true.
     */
    public boolean getStartShiftDisabled() {
        boolean getStartShiftDisabled = false;
        getStartShiftDisabled = true;
        return getStartShiftDisabled;
    }

    public int getTimeOutLength() {
        return m_iTimeoutLength;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public void setErrorCode(int code) {
        m_errorCode = code;
    }

    /**
     * Appends the parent's init script, then script that creates and binds the table, the two list
     * boxes, the popup button and the toolbar. It then registers them with the activityMediator
     * named in the constructor. Each widget is bound before it is added to the mediator, and the
     * popup button also gets the mediator as its parent.
     */
    public String getJavaScriptInitCode() {
        StringBuffer jsInitCode = new StringBuffer(512);

        jsInitCode.append(super.getJavaScriptInitCode()).append("\n");

        String template = "// instantiate the Table control\n" +
                "window.oTable = new Table( \"oTable\", \"5\", \"6\", \"tblRowSelect\" );\n" +
                "window.oTable.bind();" +
                "window.oTable.setMultiRowSelectable( false );\n" +
                "window.oTable.setMultiColSelectable( false );\n" +
                // instantiate the two listboxes
                "// instantiate the listboxes\n" +
                "window.listbox0 = new ListboxPrimary(\"listbox0\");\n" +
                "window.listbox0.bind();\n" +
                "window.listbox1 = new ListboxSecondary( \"listbox1\", secondaryOptions);\n" +
                "window.listbox1.bind();\n" +
                // instantiate the popup button ojbects
                "// now instantiate the popup button objects\n" +
                "window.popupbutton0 = new PopupButton(\"popupbutton0\");\n" +
                "window.popupbutton0.bind();\n" +
                // instanatite the toolbars
                "// now instantiate the toolbar objects\n" +
                "window.toolbar1 = new Toolbar(\"toolbar1\");\n" +
                "window.toolbar1.bind();\n" +
                "// now create the new mediator\n" +
                // load the relationships
                "// add the child components of the right mediator\n" +
                "top.activityMediator.addChild( oTable );\n" +
                // we add the list boxes as children of the mediator,
                // this is what allows the mediator to control the listbox
                // controllaibility of the object.
                "// we add the list boxes as children of the mediator\n" +
                "top.activityMediator.addChild( listbox0 );\n" +
                "top.activityMediator.addChild( listbox1 );\n" +
                "//now we can add the toolbars to the mediator's collection\n" +
                "top.activityMediator.addChild( toolbar1 );\n" +
                "//now we can add the popupbottons to the mediator's collection\n" +
                "top.activityMediator.addChild( popupbutton0 );\n" +
                // for the popup bottoms to work, this must be set
                "popupbutton0.setParent(top.activityMediator);\n" +
                // set the parent child relationships between the two listboxes
                // this will deepbind the changes from the primary to the secondary
                // so the when item is detected the selection of the secondary
                // box will automatically change.
                "listbox0.addChild( listbox1 );\n" +
                "//now set the parent child relationship\n" +
                "top.activityMediator.addChild( top.findObj('applicationMediator').getObjectByName('hiddenIframeMediator') );\n";
        jsInitCode.append(template);
        // Only when the browser check is.nav is true, a capturing click listener on the date
        // picker wrapper calls setFrameToHide; the wrapper's ID uses the picker's "start" name.
        jsInitCode.append("// Start date click will hide keypress iFrame when clicked\n" +
                "if (is.nav) {\n" +
                "var eDateButton = DOM2.getElementById('start_datePickerDialogBoxWrapper');\n" +
                "if (eDateButton) eDateButton.addEventListener('click', setFrameToHide, true);\n" +
                "}\n");

        return jsInitCode.toString();
    } //getJavaScriptInitCode

    public String toString() {
        return "\n[MyTimeModel]:" +
                "\npageAction=" + pageAction +
                "\nactivityType=" + activityCategory +
                "\nactivity=" + activity +
                "\nallActivities=" + allActivities +
                "\nnotes=" + notes +
                "\nstate=" + state +
                "\nstateStr=" + stateStr +
                "\nenableDeviceId=" + enableDeviceId +
                "\nshowLog=" + showLog +
                "\nempId=" + empId +
                "\nendShiftDisabled=" + endShiftDisabled +
                "\ndeviceID=" + deviceID +
                "\nstartYear=" + startYear +
                "\nstartMonth=" + startMonth +
                "\nstartDay=" + startDay +
                "\nlastName=" + lastName +
                "\nfirstName=" + firstName +
                "\norgId=" + orgId;
    }

    /**
     * Builds midnight of the stored start date in the viewing time zone; for example, year 2020,
     * month 2 and day 5 give 5 March 2020 at 00:00:00.
     */
    public Calendar getStartDateCalendar() {
        Calendar calendar = getCalendar();
        calendar.set(startYear, startMonth, startDay, 0, 0, 0);
        return calendar;
    }

    public DateFormat getDateFormat() {
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setCalendar(getCalendar());
        return df;
    }

    /**
     * Each call returns a new Calendar in the viewing time zone, so callers can change it without
     * affecting one another.
     */
    public Calendar getCalendar() {
        return Calendar.getInstance(m_context.getViewingTimeZone());
    }

    /**
     * Each render makes a date change submit the main form, and turns on stepping by day, week or
     * month.
     */
    public String getStartDateUI() {
        m_datePicker.setTimeZone(m_context.getViewingTimeZone());

        // refresh content when changing start date
        m_datePicker.setOnChangeJS(
                "document.oFormMain.submit();var refreshPage = true;");

        // add ability to change day, week, month
        m_datePicker.setIsDayNavEnabled(true);

        return m_datePicker.getHtmlDisplay();
    }

    /**
     * Initializes both properties when either is missing. The organization ID is set next, then
     * the page serial number through the subclass hook.
     */
    private void setValuesFromProfile(UserProfile aProfile)
            throws Exception { 
        if (aProfile.getProperty(MYTIME_SN) == null
                || aProfile.getProperty("ACTIVITY_HISTORY") == null) {
            aProfile.initProperty(new String[]{"ACTIVITY_HISTORY", MYTIME_SN}); 
        }
        setOrgId(aProfile);
        setPageSN(aProfile);
    }

    // hook for subclasses; does nothing here
    protected void setPageSN(UserProfile aProfile) {
    }

    /**
     * Returns the stored serial number, or 0 when it is missing or not an integer; for example,
     * "12" gives 12 and "x" gives 0.
     */
    protected int getLatestPageSN(UserProfile aProfile) {
        if (aProfile.getProperty(MYTIME_SN) != null) {
            String sn = aProfile.getProperty(MYTIME_SN);
            if (sn != null) {
                try {
                    return Integer.parseInt(sn);
                } catch (NumberFormatException nfe) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Caches the organization ID in the profile. The first load asks the handler and stores the
     * value as text without saving the profile immediately; the constructor saves it at its end.
     * Later loads parse that text as an integer, and a non-numeric value makes Integer.valueOf
     * throw NumberFormatException out of the constructor.
     */
    private void setOrgId(UserProfile aProfile)
            throws Exception { 
        if (empId != null) {
            if (aProfile.getProperty("ORG_ID") == null) {
                orgId = MyTimeModelHandler.getEmployeeOrgId(m_context, empId);
                aProfile.setProperty("ORG_ID", String.valueOf(orgId), false);
            } else {
                orgId = new ID(Integer.valueOf(aProfile.getProperty("ORG_ID")).intValue());
            }
        }
    }

    /**
     * Returns one pair per category, with the category ID text first and the name second; Recent
     * comes first with ID "0".
     */
    public Collection getActivityCategoryList() {
        ArrayList list = new ArrayList(allActivities.size());
        for (int i = 0; i < allActivities.size(); ++i) {
            ArrayList thisActCat = (ArrayList) allActivities.get(i);
            list.add(
                    new StringsPair(
                    (String) thisActCat.get(1),
                    (String) thisActCat.get(0)));
        }
        return list;
    }

    /**
     * Returns the Recent category's [ID, name] pairs, including the "0" placeholder when there is
     * no usable history. The list is empty without an employee ID or before any activity tree has
     * been built.
     */
    public Collection getRecentActivities() {
        ArrayList list = new ArrayList();
        if (empId != null && allActivities != null && allActivities.size() > 0) {
            ArrayList activityTot = (ArrayList) allActivities.get(0);
            ArrayList activityObj = (ArrayList) activityTot.get(2);
            for (int i = 0; i < activityObj.size(); ++i) {
                ArrayList thisActivity = (ArrayList) activityObj.get(i);
                list.add(
                        new StringsPair((String) thisActivity.get(0),
                        (String) thisActivity.get(1)));
            }
        }
        return list;
    }

    /**
     * Returns an empty string here; subclasses that show a time record override it.
     */
    public String getTimeRecordDisplay() {
        // override me
        return "";
    }

    public String getRefreshRateComponentHtml() {
        // override me
        return "";
    }

    public String getActivityTotalTime() {
        //override me
        return "";
    }
    
    public void setActivityDisplayName(String displayName) {
        m_activityDisplayName = displayName;
    }
    
    public String getActivityDisplayName() {
        return m_activityDisplayName;
    }
} //class MyTimeModel
