package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class contains the various methods which compile data about the
 * special activities of an organization.
 */
public class SpecialActivityFormPageModel extends OrgWorkpaneFormPageModel
{
    private static final Category log = Log.initCategory(SpecialActivityFormPageModel.class.getName());

    public static final int NUM_SPECIAL_ACTIVITIES = 7;
    public static final int PARTIALLY_OVERRIDABLE_SPECIAL_ACTIVITY_START_INDEX = 1;

    public static ID[] specialActivityIDs = new ID[NUM_SPECIAL_ACTIVITIES];
    static
    {
        specialActivityIDs[0] = Activity.ACTIVITY_VACATION;
        specialActivityIDs[1] = Activity.ACTIVITY_NONE;
        specialActivityIDs[2] = Activity.ACTIVITY_UNKNOWN;
        specialActivityIDs[3] = Activity.ACTIVITY_SHIFT_OVERTIME_GAP;
        specialActivityIDs[4] = Activity.ACTIVITY_VOLUNTARY_TIMEOFF;
        specialActivityIDs[5] = Activity.ACTIVITY_LEARNING_BREAK;
        specialActivityIDs[6] = Activity.ACTIVITY_COACHING;
    }

    /**
     *  Collapsible2ColFormPC for the vacation activities
     */
    private Collapsible2ColFormPC m_activityVacationFormPC;

    /**
     *  Presentation components that contain the data for the
     *  None, Unknown, Gap, VTO, Learning Break and Coaching activities.
     */
    private SpecialActivityAttributes m_activityNoneFormPC;
    private SpecialActivityAttributes m_activityUnknownFormPC;
    private SpecialActivityAttributes m_activityGapFormPC;
    private SpecialActivityAttributes m_activityVtoFormPC;
    private SpecialActivityAttributes m_activityLearningBreakFormPC;
    private SpecialActivityAttributes m_activityCoachingFormPC;

    private HashMap m_systemSpecialActivityIndexToIdMap;

    /**
     *  Stores the time-off activities for the current organization, and
     *  the special activity IDs and their names.
     */
    private Collection m_currentOrgTimeOffActivities;
    private Map m_systemSpecialActivityIdNameMap;
    private Activity m_parentVacationActivity;
    private Activity m_currentVacationActivity;
    private boolean m_cancelled = false;

    /**
     *  stores the html for the abstractly defined hidden fields.
     */
    private StringBuffer m_hiddenFields = new StringBuffer(512);

    /**
     *  Construct a SpecialActivityFormPageModel for a specific request.
     *
     *  @param context Used to store request/session information.
     */
    public SpecialActivityFormPageModel(RequestContext context)
    {
        super(context);
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_ACTIVITY_WORKPANE_FORM);
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_FORM);
        addRequiredJavaScriptFile(WfmJavaScriptFileID.SPECIAL_ACTIVITY_ON_CHANGE);
        setIsFormEditable(isAuthorizedToConfigureAMAttributes(getSelectedIDObject()));
        m_systemSpecialActivityIndexToIdMap = new HashMap(specialActivityIDs.length);
        for (int i = 0; i < specialActivityIDs.length; i++)
        {
            m_systemSpecialActivityIndexToIdMap.put(new Integer(i),
                    specialActivityIDs[i]);
        }
    }

    /**
     *  Extract the parameters from the request and create the
     *  collapsible containers.
     *
     * @param request the request
     * @return boolean indicating whether the parameters have been extracted
     * successfully.
     */
    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        boolean success = super.extractParameters(request);
        createCollapsibleContainers();
        return success;
    }

    /**
     *  Add the save and reset buttons into the toolbar
     */
    protected void initToolbar()
    {
        if (m_isFormEditable && !getSelectedIDObject().equals(Organization.YOUR_COMPANY_ID_OBJ))
        {
            m_toolbar.addValidateSubmitTextButton("SAVE_ACTION",
                    i18n(m_common_bundle, "TOOLBAR_SAVE"), !m_initFailure);
            m_toolbar.addResetTextButton("RESET_ACTION",
                    i18n(m_common_bundle, "TOOLBAR_RESET"), true);
        }
    }

    /**
     *  Always update an activity.  There is no new entity in this UI.
     *
     */
    @Override
    public boolean isNew()
    {
        return false;
    }
    /**
     * The initializer for the SpecialActivityFormPageModel object.
     * Adds any components to the container.
     * Also validates the present org.
     */
    @Override
    public void initForDisplay()
    {
        if (m_isInitializedForDisplay)
           return;
        super.initForDisplay();

        if (isValidSelectedOrg())
        {
            ID selectedOrgID = getSelectedIDObject();
            if (!selectedOrgID.equals(Organization.YOUR_COMPANY_ID_OBJ))
            {
                if (!isAuthorizedToView(selectedOrgID) && !isAuthorizedToConfigure(selectedOrgID))
                {
                    m_isFormEditable = false;
                    addPageMessage(0, getNotAuthorizedToViewMsg());

                }
                else
                {
                    addForm(m_activityVacationFormPC);
                    addForm(m_activityNoneFormPC);
                    addForm(m_activityUnknownFormPC);
                    addForm(m_activityGapFormPC);
                    addForm(m_activityVtoFormPC);
                    addForm(m_activityLearningBreakFormPC);
                    addForm(m_activityCoachingFormPC);
                }
            }
            else
            {
                m_isFormEditable = false;
                String msg = i18n(m_bbmBundle,"ORGANIZATION_SPECIAL_ACTIVITY_WRONG_ORG");
                addPageMessage(0, msg);
            }
        }
        else
        {
            m_isFormEditable = false;
            String msg = i18n(m_bbmBundle, "ORGANIZATION_GENERAL_SELECT_ORG_MSG");
            addPageMessage(1, msg);
        }
    }

    /**
     * Get instance, this is done this way to implement the
     * singleton pattern
     *
     * @param context This is context for the request.
     * @return Returns instance of model
     */
    public static SpecialActivityFormPageModel getInstance(RequestContext context)
    {
        return getInstance(context, SpecialActivityFormPageModel.class);
    }
    /**
     * Get title for the page
     *
     * @return Returns the title for the page
     */
    public String getFormTitle()
    {
        return i18n(m_bbmBundle, "SPECIAL_ACTIVITY_FORM_TITLE");
    }
    /**
     * Get internal action performed
     *
     * @return Returns internal action to perform
     */
    public String getFormAction()
    {
        return "special_activity_form";
    }

    /**
     *  Gets the hidden fields for this form.
     */
    @Override
    public String getRequiredHTML()
    {
        StringBuffer reqHtml = new StringBuffer(1256);
        reqHtml.append(super.getRequiredHTML());
        m_hiddenFields.append("\n");
        reqHtml.append(m_hiddenFields);
        return reqHtml.toString();
    }
    
    /**
     * Get name for the title
     *
     * @return Returns the title name for the page title
     */
    protected String getTitleEntityType()
    {
        return getFormTitle();
    }

    /**
     * Get name for the entity
     *
     * @return Returns the entity name
     */
    protected String getEntityName()
    {
        return "";
    }
    /**
     * Gets the Organization model object by ID 
     *
     * @param orgId This is the ID of the organization to search for.
     *         
     * @return Returns an organization model object, or null if it could not be loaded
     */
    public Organization getOrganization(ID orgId)
    {
        if (orgId == null)
            return null;
        
        try
        {
            return OrganizationModelHandler.getOrganization(m_context, orgId);
        }
        catch (Exception e)
        {
            handleUnableToLoadDataError(log,e);
            m_initFailure = true;
        }
        return null;
    }

    /**
     *  Overrides the default content title to show form title
     *  and use the organization as the item name.
     *  @return The content title PC.
     */
    @Override
    public ContentTitlePC getContentTitle()
    {
        StringBuffer itemName = new StringBuffer(64);
        m_contentTitlePC.setPageTitle( getTitleEntityType() );

        itemName.append(getOrganizationName());
        m_contentTitlePC.setItemName(itemName.toString());
        return m_contentTitlePC;
    }

    /**
     *  Called when a model is created.  This method is safe to
     *  call at anytime within the lifecycle of a form.
     */
    protected void createFormModel()
    {
        try
        {
            if (hasSelectedID()) {
                ActivityFilter filter = new ActivityFilter();
                filter.setTimeoff(true);
                m_currentOrgTimeOffActivities =
                        ActivityModelHandler.getActivities(m_context, Collections.singletonList(getSelectedIDObject()),
                                                           filter, false, 0);

                Collection systemSpecialActivities = ActivityModelHandler.getActivitiesByIDs(m_context, Arrays.asList(specialActivityIDs));
                m_systemSpecialActivityIdNameMap = buildActivityIdNameMap(systemSpecialActivities);

                m_currentVacationActivity = ActivityModelHandler.getVacationOverride(m_context, getSelectedIDObject());
                ID parentOrgID = getOrganization(getSelectedIDObject()).getParentID();
                m_parentVacationActivity = ActivityModelHandler.getVacationOverride(m_context, parentOrgID);
            }
        }
        catch(Exception ex)
        {
            m_currentOrgTimeOffActivities = null;
            handleUnableToLoadDataError(log,ex);
            m_initFailure = true;
        }
    }

    /**
     *  Return true if the given activityID is in the list of special activity IDs.
     *
     * @param activityID the id to check
     * @return boolean indicating whether the activity is a special activity
     */
    public static boolean isSpecialActivity(ID activityID)
    {
        for (int i = 0; i < specialActivityIDs.length; i++)
        {
            if (specialActivityIDs[i].equals(activityID))
            {
                return true;
            }
        }
        return false;
    }

    /**
     *  Return a Collection of StringsPair from a Collection of activities.
     *
     * @param activities A collection of activities.
     * @return A Collection of StringsPair.
     */
    public static Collection getActivitiesStringsPair(Collection activities)
    {
        if( activities != null && !activities.isEmpty() )
        {
            Collection activitiesStringsPair = new ArrayList(activities.size());
            Iterator it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                activitiesStringsPair.add(new StringsPair(activity.getId().toString(), activity.getName()));
            }
            return activitiesStringsPair;
        }
        return new ArrayList();
    }

    /**
     *  Build a Map using the given activities where the activity IDs couple
     *  with the activity names.
     *
     * @param activities
     * @return The built map.
     */
    public static Map buildActivityIdNameMap(Collection activities)
    {
        if (activities == null || activities.isEmpty())
        {
            return Collections.emptyMap();
        }

        HashMap activityMap = new HashMap(activities.size());
        if (activities != null && activities.size() > 0)
        {
            Iterator it = activities.iterator();
            while (it.hasNext())
            {
                Activity activity = (Activity) it.next();
                activityMap.put(activity.getId(), activity.getName());
            }
        }
        return activityMap;
    }

    /**
     *  Given a collection of activities, returns a map
     *  which maps ID objects to Activity objects.
     *
     * @param activities
     * @return The built map.
     */
    public static Map buildActivityMap(Collection activities)
    {
        if (activities == null || activities.isEmpty())
        {
            return Collections.emptyMap();
        }

        HashMap activityMap = new HashMap(activities.size());

        if (activities != null && activities.size() > 0)
        {
            Iterator it = activities.iterator();
            while (it.hasNext())
            {
                Activity activity = (Activity) it.next();
                activityMap.put(activity.getID(), activity);
            }
        }
        return activityMap;
    }

    /**
     * Sets up all the collapsible containers and initializes the
     * special activity form PC's
     */
    protected void createCollapsibleContainers()
    {
        try
        {
            //Init the vacation activity
            m_activityVacationFormPC = new Collapsible2ColFormPC(m_context);
            initActivityForm(m_activityVacationFormPC, "ACTIVITY_VACATION",
                    Activity.ACTIVITY_VACATION);

            //Init the none activity
            m_activityNoneFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
            initActivityForm(m_activityNoneFormPC, "ACTIVITY_NONE",
                    Activity.ACTIVITY_NONE);

            //Init the unknown activity
            m_activityUnknownFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
            initActivityForm(m_activityUnknownFormPC, "ACTIVITY_UNKNOWN",
                    Activity.ACTIVITY_UNKNOWN);

            //init the gap activity
            m_activityGapFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
            initActivityForm(m_activityGapFormPC, "ACTIVITY_SHIFT_OVERTIME_GAP",
                    Activity.ACTIVITY_SHIFT_OVERTIME_GAP);

            //init the voluntary timeoff activity
            m_activityVtoFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
            initActivityForm(m_activityVtoFormPC, "ACTIVITY_VOLUNTARY_TIMEOFF",
                    Activity.ACTIVITY_VOLUNTARY_TIMEOFF);

            //init the learning break activity
			m_activityLearningBreakFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
			initActivityForm(m_activityLearningBreakFormPC, "ACTIVITY_LEARNING_BREAK",
					Activity.ACTIVITY_LEARNING_BREAK);

			//init the coaching activity
			m_activityCoachingFormPC = new SpecialActivityAttributes(m_context, m_bbmBundle);
			initActivityForm(m_activityCoachingFormPC, "ACTIVITY_COACHING",
					Activity.ACTIVITY_COACHING);

        }catch(Exception ex){  // any of the above inits could cause a problem
        	handleUnableToLoadDataError(log,ex);
            m_initFailure = true;
        }
    }

    /**
     *  Setup a collapsible form by naming it and adding it
     *  as a child component.
     *
     * @param formPC The form PC to initialize.
     * @param formName The name of the form PC.
     * @param specialActivityID The id of the special activity.
     */
    protected void initActivityForm(Collapsible2ColFormPC formPC, String formName, ID specialActivityID)
    {
        formPC.setName(formName);
        addChildComponent(formPC);
    }

    /**
     *  Init the special activity forms with the form data.
     */
    protected void initForm()
    {
        try
        {
            String specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_VACATION);;
            //Init the vacation activity form
            m_activityVacationFormPC.setTitle(specialActivityName);
            m_activityVacationFormPC.addRow(specialActivityName, getVacationActivityDropDown());

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_NONE);;

            //init the None activity form
            m_activityNoneFormPC.initForm(Activity.ACTIVITY_NONE, specialActivityName,
                    getTolerance(Activity.ACTIVITY_NONE),
                    getDuration(Activity.ACTIVITY_NONE), true,
                    m_hiddenFields, m_isFormEditable);

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_UNKNOWN);;

            //init the Unknown activity form
            m_activityUnknownFormPC.initForm(Activity.ACTIVITY_UNKNOWN, specialActivityName,
                    getTolerance(Activity.ACTIVITY_UNKNOWN),
                    getDuration(Activity.ACTIVITY_UNKNOWN), true,
                    m_hiddenFields, m_isFormEditable);

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);;

            //init the gap activity form
            m_activityGapFormPC.initForm(Activity.ACTIVITY_SHIFT_OVERTIME_GAP, specialActivityName,
                    getTolerance(Activity.ACTIVITY_SHIFT_OVERTIME_GAP),
                    getDuration(Activity.ACTIVITY_SHIFT_OVERTIME_GAP), true,
                    m_hiddenFields, m_isFormEditable);

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_VOLUNTARY_TIMEOFF);;

            //init the vto activity form
            m_activityVtoFormPC.initForm(Activity.ACTIVITY_VOLUNTARY_TIMEOFF, specialActivityName,
                    getTolerance(Activity.ACTIVITY_VOLUNTARY_TIMEOFF),
                    getDuration(Activity.ACTIVITY_VOLUNTARY_TIMEOFF), true,
                    m_hiddenFields, m_isFormEditable);

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_LEARNING_BREAK);;

			//init the learning break activity form
			m_activityLearningBreakFormPC.initForm(Activity.ACTIVITY_LEARNING_BREAK, specialActivityName,
					getTolerance(Activity.ACTIVITY_LEARNING_BREAK),
					getDuration(Activity.ACTIVITY_LEARNING_BREAK), true,
					m_hiddenFields, m_isFormEditable);

            specialActivityName = (String) m_systemSpecialActivityIdNameMap.get(Activity.ACTIVITY_COACHING);;
			//init the coaching activity form
			m_activityCoachingFormPC.initForm(Activity.ACTIVITY_COACHING, specialActivityName,
					getTolerance(Activity.ACTIVITY_COACHING),
					getDuration(Activity.ACTIVITY_COACHING), true,
					m_hiddenFields, m_isFormEditable);

        }
        catch(Exception ex)
        {
            handleUnableToLoadDataError(log,ex);
            m_initFailure = true;
        }
    }

    /**
     *  Used to get the type as used in the various field names.
     *
     * @param activityID The id of the special activity.
     * @return The string representation of the activity type.
     */
    protected static String getActivityType(ID activityID)
    {
        if (activityID.equals(Activity.ACTIVITY_NONE))
        {
            return "None";
        }
        else if (activityID.equals(Activity.ACTIVITY_UNKNOWN))
        {
            return "Unknown";
        }
        else if (activityID.equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
        {
            return "Gap";
        }
        else if (activityID.equals(Activity.ACTIVITY_VOLUNTARY_TIMEOFF))
        {
            return "Vto";
        }
        else if (activityID.equals(Activity.ACTIVITY_LEARNING_BREAK))
        {
            return "LearningBreak";
        }
        else if (activityID.equals(Activity.ACTIVITY_COACHING))
        {
            return "Coaching";
        }
        else
        {
            return "";
        }
    }

    /**
     *  Used to get the special activity forms for the
     *  multiple types available.
     *
     * @param activityID The id of the special activity.
     * @return The form PC for the given special activity.
     */
    protected SpecialActivityAttributes getAttributesPC(ID activityID)
    {
        if (activityID.equals(Activity.ACTIVITY_NONE))
        {
            return m_activityNoneFormPC;
        }
        else if (activityID.equals(Activity.ACTIVITY_UNKNOWN))
        {
            return m_activityUnknownFormPC;
        }
        else if (activityID.equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
        {
            return m_activityGapFormPC;
        }
        else if (activityID.equals(Activity.ACTIVITY_VOLUNTARY_TIMEOFF))
        {
            return m_activityVtoFormPC;
        }
        else if (activityID.equals(Activity.ACTIVITY_LEARNING_BREAK))
        {
            return m_activityLearningBreakFormPC;
        }
        else if (activityID.equals(Activity.ACTIVITY_COACHING))
        {
            return m_activityCoachingFormPC;
        }
        else
        {
            return null;
        }
    }

    /**
     *  Create the dropdown to select the vacation activity.
     */
    protected String getVacationActivityDropDown()
    {
        if (m_parentVacationActivity != null)
        {
            // include parent activity and current activity so they show up in the form
            HashSet allActivityOptions = new HashSet(m_currentOrgTimeOffActivities);
            allActivityOptions.add(m_parentVacationActivity);
            allActivityOptions.add(m_currentVacationActivity);
            
            Collection activityStringPairs = getSortedActivityStringPairs(allActivityOptions);
            return HtmlUtil.makeSelectInput("specialVacationActivity",
                    "",
                    new String[] { getSelectedVacationActivityID().toString() },
                    "onFormChange(this);",
                    activityStringPairs, "200");
        }
        return "&nbsp;";
    }

    /**
     *  Fetches the selected ID. It is either from the form
     *  or from the current vacation activity of the organization.
     *
     * @return The ID of the selected vacation activity.
     */
    protected ID getSelectedVacationActivityID()
    {
        String sSelectedID = m_context.getParameter("specialVacationActivity");
        ID selectedID = null;
        if (sSelectedID != null && !m_cancelled)
        {
            selectedID = new ID(sSelectedID);
        }
        else if (m_currentVacationActivity != null)
        {
            selectedID = m_currentVacationActivity.getID();
        }
        else
        {
            selectedID = m_parentVacationActivity.getID();
        }
        return selectedID;
    }

    /**
     *  Returns true if the duration has been specified as unlimited (-1).
     *
     */
    protected boolean isDurationUnlimited(int duration)
    {
        return (duration == -1);
    }

    /**
     *  Used to get the duration from either the form or the DB.
     *
     * @param activityID The id of the special activity.
     * @return The duration in minutes.
     */
    protected int getDuration(ID activityID) throws Exception
    {
        int duration = 0;
        String activityType = getActivityType(activityID);
        String durationFN = "maxDurationThreshold" + activityType;

        String strDuration = m_context.getParameter(durationFN);
        if(m_cancelled || strDuration == null )
        {
            duration = getDurationFromDB(activityID);
        }
        else
        {
            if( strDuration.length() == 0  )
            {
                duration = -1;
            }
            else
            {
                duration = Integer.parseInt(strDuration);
            }
        }

        String durationCheckboxFN = "maxDurationThresholdChkBox" + activityType;
        if (isChecked(durationCheckboxFN))
        {
            duration = -1;
        }

        //Get the attributes PC and check to see if the duration
        //is unlimited.
        getAttributesPC(activityID).setDurationUnlimited(isDurationUnlimited(duration));
        return duration;
    }

    /**
     *  Used to determine whether an input checkbox is checked.
     *
     * @param checkboxName The name of the checkbox.
     * @return True if the checkbox has been checked, false otherwise.
     */
    protected boolean isChecked(String checkboxName)
    {
        String strDurationCheckbox = m_context.getParameter(checkboxName);
        return strDurationCheckbox != null;
    }

    /**
     *  Call the model handler to get the duration (in minutes)
     *  of a special activity in the DB.
     *
     * @param activityID the id of the special activity.
     * @return The duration in minutes.
     */
    protected int getDurationFromDB(ID activityID) throws Exception
    {
        return ActivityModelHandler.getMaxDurationOverride(m_context, getSelectedIDObject(), activityID );
    }

    /**
     *  Gets the tolerance (in minutes) entered by the user, or
     *  from the DB if none was entered or the edit was cancelled.
     *
     * @param activityID The id of the special activity.
     * @return The tolerance in minutes.
     */
    protected int getTolerance(ID activityID) throws Exception
    {
        String activityType = getActivityType(activityID);
        String toleranceFN = "tolerance" + activityType;

        String strTolerance = m_context.getParameter(toleranceFN);
        if(m_cancelled || strTolerance == null )
        {
            return getToleranceFromDB(activityID);
        }
        else
        {
            if( strTolerance.length() == 0) // get default 
            {
            	return 5;
            }
            return Integer.parseInt(strTolerance);
        }
    }

    /**
     *  Call the model handler to get the tolerance (in minutes)
     *  out of the DB.
     *
     * @param activityID The id of the special activity.
     * @return The tolerance in minutes.
     */
    protected int getToleranceFromDB(ID activityID) throws Exception
    {
        return ActivityModelHandler.getAdherenceToleranceOverride(m_context,
                getSelectedIDObject(), activityID);
    }

    /**
     *  Used by the Request Handler to ignore the data found in the HTML
     *  forms and show the stored values instead.
     */
    public void setCancelled(boolean cancelled)
    {
        m_cancelled = cancelled;
    }

    protected Collection getSortedActivityStringPairs(Collection activities)
    {
        ArrayList pairs = new ArrayList();
        Iterator it = activities.iterator();
        while (it.hasNext())
        {
            Activity activity = (Activity) it.next();
            if (activity != null)
            {
                StringsPair pair = new StringsPair(activity.getID().toString(), activity.getName());
                pairs.add(pair);
            }
        }
        Collections.sort(pairs);
        return pairs;
    }

    /**
     *  Validate the selected org data for this form.
     */
    @Override
    protected boolean isValidSelectedOrg()
    {
        return hasSelectedID();
    }
    
    protected boolean isAuthorizedToView(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES",
                        OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    protected boolean isAuthorizedToConfigure(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES",
                        OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    protected String getNotAuthorizedToViewMsg()
    {
        return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"),
                i18n(m_bbmBundle, "BBM_ORG_ACTIVITIES"));
    }
    
    protected boolean isAuthorizedToConfigureAMAttributes(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.EDITACTIVITIES",
        				OrganizationScopeManagerProxy.getScopeID(orgID));
    }
}
