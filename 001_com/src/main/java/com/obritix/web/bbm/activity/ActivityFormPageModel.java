/*
 * Builds and reads the web form for creating or editing one activity, together with sub-forms for
 * field service, reqMgmt, Adherence Manager and Advisor usage settings. createFormModel checks
 * licenses and loads the activity, its media, queues and properties, or defaults for a new one,
 * plus the activity type and earning type lists. initForm then renders each field as hidden,
 * read-only or editable according to a display map, and collects hidden inputs in a buffer that
 * the sub-forms also receive. initForDisplay loads that map, adds the sub-forms the user may see,
 * and registers scripts and popups; on submit, the setters and extractParameters write request
 * values back into the shared Activity and ActivityProperties objects.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.paypolicy.model.EarningTypeManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.earningtype.EarningTypeModelHandler;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ColorUtil;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ActivityFormPageModel
     extends OrgWorkpaneFormPageModel {

    private static final Category log = Log.initCategory(ActivityFormPageModel.class.getName());

    /**
     * The activity being edited. createFormModel replaces it with the loaded one for an existing
     * activity; otherwise setters and setDefaultValues fill it. getActivity stamps the current
     * edit ID on it before returning it.
     */
    private Activity m_activity;

    /**
     * Properties kept apart from the activity, such as the time-off pools and flex value. They are
     * reloaded together with the activity, and getActivityProperties sets their activity ID.
     */
    private ActivityProperties activityProperties;

    /**
     * Media IDs of the activity. This stays null until setMedia or createFormModel assigns it, and
     * collections built by setMedia are fixed-size lists.
     */
    private Collection<ID> m_mediaIds;

    /**
     * Cached result of setHasMedia. It must be refreshed whenever m_mediaIds changes, because
     * isFieldDisabled and the sub-forms read this flag rather than the list.
     */
    private boolean m_hasMedia = false;

    /**
     * Cached project-media flag that is passed to the sub-forms. hasProjectMedia runs the same
     * test live against m_mediaIds.
     */
    private boolean m_hasProjectMedia = false;

    /**
     * Queue IDs. They are read from the database only for licensed queue-hopping activities or
     * activities with project media.
     */
    private Collection<ID> m_queueIds;

    private boolean m_hasQueues = false;

    /**
     * Key and label pairs for the activity type dropdown. After a load failure this is null, and
     * the dropdown then renders as a blank cell.
     */
    private Collection<StringsPair> m_activityTypeStringPair;

    private Collection<StringsPair> m_earningTypeStringPair;

    /**
     * Key preselected in the type dropdown: the activity's own type, or the first listed type when
     * the activity has none.
     */
    private String m_selectedActivityType;

    private String m_selectedEarningType;

    /**
     * Main two-column form. It is created in initForm, so it is null until that method has run.
     */
    private FormTwoColumnPC m_formPC;
    
    /** The subform displaying field service activity time usage controls. */
    private final ActivityUsage m_fsUsagePC;
    
    /** The subform displaying reqMgmt activity time usage controls. */
    private final ActivityUsage m_rmUsagePC;
    
    /** The subform displaying Adherence Manager activity time usage controls. */
    private final ActivityUsage m_amUsagePC;
    
    /** The subform displaying Advisor activity time usage controls. */
    private final ActivityUsage  m_advisorUsagePC;
    
    /** Record the hidden fields that are generated for form. These appear on the form regardless of whether
     * they are displayed or not  So that the form can fully populated as the user fills in fields one hidden
     * field at a time and each time the form is "submitted" to the server to be re-rendered, all the info
     * the user entered so far is sent along and hidden fields are the most effective means of doing that  */
    private final StringBuffer m_hiddenFields = new StringBuffer(512);

    /** The map of display fields, a map (which is an array) of instructions of how to display the fields.
     *  These come from the fields configuration. The defaults for this form are used if the configuration 
     *   doesn't say otherwise. */
    private short[] m_displayMap;


    // Defaults
    public static final boolean PAID_DEFAULT = false;

    public static final boolean TIMEOFF_DEFAULT = false;

    /**
     * Earning type preselected for a new activity when payroll is licensed.
     */
    public static final ID EARNING_TYPE_DEFAULT = EarningTypeManager.REGULAR;

    private static final String ACTIVITY_COLOR_PICKER_NAME = "POPUP_ACTIVITY_COLOR_PICKER";

    /**
     * getColor returns this when the stored color fails validation, and setDefaultValues stores
     * the same literal on new activities.
     */
    private static final String ACTIVITY_COLOR_DEFAULT = "#F7FFCF";


    // Media
    private static final String MEDIA_NAMES_DISPLAY_FN = "mediaNamesDisplay";

    /**
     * Id of the span that wraps the media edit icon; QUEUE_NAMES_DISPLAY_SPAN plays the same role
     * for queues.
     */
    private static final String MEDIA_NAMES_DISPLAY_SPAN = "mediaSpan";

    /**
     * Change handler attached to the paid, time-off and queue-hopping checkboxes.
     */
    private static final String ACTIVITY_FIELD_ON_CHANGE = "activityOnChange(this);";


    // Queues
    private static final String QUEUE_NAMES_DISPLAY_FN = "queueNamesDisplay";

    private static final String QUEUE_NAMES_DISPLAY_SPAN = "queueSpan";
    
    /**
     * License flags, set by checkForLicenses on each createFormModel. A flag keeps its earlier
     * value if the lookup throws before reaching it, which is false on a fresh instance.
     */
    private boolean m_hasPayrollLicense = false;

    private boolean m_hasMultiMediaLicense = false;

    private boolean m_hasQueueHoppingLicense = false;
    
    private boolean m_hasAdvisorLicense = false;

    public ActivityFormPageModel(final RequestContext context) {
        super(context);

        // jQuery is needed because the generated getRemoteInitJS function calls jQuery.trim.
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        
        // All four sub-forms are constructed with these same two objects, so values set here and
        // in the sub-forms land in one Activity and one ActivityProperties. createFormModel may
        // replace both objects later, and initForm then hands the current ones to each sub-form.
        m_activity = new Activity();
        activityProperties = new ActivityProperties();

        m_fsUsagePC = new ActivityFSUsage(context, m_bbmBundle, m_activity, activityProperties);
        addChildComponent(m_fsUsagePC);

        m_rmUsagePC = new ActivityRMUsage(context, m_bbmBundle, m_activity, activityProperties);
        addChildComponent(m_rmUsagePC);
        
        m_amUsagePC = new ActivityAMUsage(context, m_bbmBundle, m_activity, activityProperties);
        addChildComponent(m_amUsagePC);

        m_advisorUsagePC =  new ActivityAdvisorUsage(context, m_bbmBundle, m_activity, activityProperties);
        addChildComponent(m_advisorUsagePC);
    }

    public boolean extractParameters(final HttpServletRequest request) {
        boolean success = super.extractParameters(request);

        // An unchecked HTML checkbox sends no parameter, so any non-empty value means true. Hidden
        // copies of these fields carry "true" or an empty string, so the same rule holds when a
        // field is hidden or read-only.
        String boolValue = request.getParameter("paid");
        setPaid(!StringUtil.isEmpty(boolValue));

        boolValue = request.getParameter("timeoff");
        setTimeoff(!StringUtil.isEmpty(boolValue));

        boolValue = request.getParameter("queueHopping");
        setQueueHopping(!StringUtil.isEmpty(boolValue));
        
        boolValue = request.getParameter("canWorkRemotely");
        setAllowRemote(!StringUtil.isEmpty(boolValue));
        
        // This runs last, after every request value is applied, so an activity submitted without a
        // source measure id has it marked through setFieldNull.
        setSourceMeasureNullObjectIfNull();

        // The result comes only from the superclass; the boolean fields above cannot make
        // extraction fail.
        return success;
    }

    /**
     * Reads only the time-off pool and flex values into activityProperties. It always returns
     * true, whatever the superclass extraction reports.
     */
    public boolean extractActivityPropertiesParameters(final HttpServletRequest request) {
        super.extractParameters(request);

        String boolValue = request.getParameter("usedailytopool");
        setUseDailyTOPool(!StringUtil.isEmpty(boolValue));

        boolValue = request.getParameter("useintervaltopool");
        setUseIntervalTOPool(!StringUtil.isEmpty(boolValue));


        String flex = request.getParameter("timeoffWithFlex");
        // An absent or empty value gives 0. Otherwise the text is parsed as an integer, so "30"
        // becomes 30, and non-numeric text throws NumberFormatException.
        setTimeoffWithFlex(!StringUtil.isEmpty(flex) ? Integer.valueOf(flex).intValue() : 0);


        return true;
    }

    public void initForDisplay() {
        // Repeat calls return at once, so forms, scripts and popups are not added twice.
        if (m_isInitializedForDisplay) {
            return;
        }
        // The display map is loaded before the superclass step and before any form is added,
        // because initForm and the sub-forms index into it. For a new activity getActivityID
        // returns null here.
        m_displayMap = ActivityFields.getDisplayMap(getActivityID());

        super.initForDisplay();
        
        // m_formPC is created by initForm and must exist by this point. The main form is always
        // added and counts as the first form.
        addForm(m_formPC);
        int numOfForms = 1;

        // Field service and reqMgmt share one authorization check. Each of them is added only when
        // ActivityFields.hasDisplayableField returns true for the group number passed with the
        // display map.
        if(isAuthorizedToConfigureFSAttributes(getSelectedIDObject())){
        	
	        // only display things the user is allowed to see
	        if(ActivityFields.hasDisplayableField(m_displayMap, (short) 0) ) {
	            addForm(m_fsUsagePC);
	            numOfForms++;
	        }

	        // only display things the user is allowed to see
	        if(ActivityFields.hasDisplayableField(m_displayMap, (short) 1) ) {
	            addForm(m_rmUsagePC);
	            numOfForms++;
	        }
        }
        
        if(isAuthorizedToConfigureAMAttributes(getSelectedIDObject())){
        	// only display things the user is allowed to see
	        if(ActivityFields.hasDisplayableField(m_displayMap, (short) 3)) {
	            addForm(m_amUsagePC);
	            numOfForms++;
	        }
        }
        
        // The Advisor sub-form depends on the license alone, with no display-map or authorization
        // test.
        if ( m_hasAdvisorLicense) {
        	addForm(m_advisorUsagePC);
            numOfForms++;
        }
        
        // A border is drawn around the main form only when at least one sub-form is shown beside
        // it.
        if (numOfForms > 1) {
            m_formPC.setWrapperCSSClass("border1px");
        }

        // For ColorPicker popup
        addRequiredJavaScriptFile(JavaScriptFileID.MODULE_POPUPBUTTON);
        // The color picker popup registered below under ACTIVITY_COLOR_PICKER_NAME is the one
        // opened by the image that getColorDispaly adds, through the popupbutton0 object created
        // in getJavaScriptInitCode.
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_FORM);
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_ACTIVITY_WORKPANE_FORM);

        // media selector
        addRequiredJavaScriptFile(WfmJavaScriptFileID.MEDIA_SELECTOR_POPUP);

        // queue selector
        addRequiredJavaScriptFile(WfmJavaScriptFileID.QUEUE_SELECTOR_POPUP);

        // js function disable's/enables media/queue fields based on selection
        addRequiredJavaScriptFile(WfmJavaScriptFileID.ACTIVITY_ON_CHANGE);


        // ColorPicker popup
        addPopupArgs(ACTIVITY_COLOR_PICKER_NAME, "activity_color_picker", "name=color", null, "700,345,150,150", true,
        1);

        // Media selector popup
        addPopupArgs("POPUP_MEDIA_SELECTOR", "media_selector", "media", null, "400,450,ctr,ctr", true, 1);


        // Queue selector popup
        addPopupArgs("POPUP_QUEUE_SELECTOR", "queue_selector_asglist_popup", "queues,media,organizationId", null, "470,450,ctr,ctr", true,
        1);
    }

    public static ActivityFormPageModel getInstance(final RequestContext context) {
        return getInstance(context, ActivityFormPageModel.class);
    }


    public String getFormTitle() {
        return i18n(m_bbmBundle, "ACTIVITY_FORM_TITLE");
    }

    public String getOrganizationId() {
        return m_activity.getOrganizationId().toString();
    }

    public void setOrganizationId(final String id) {
        m_activity.setOrganizationId(new ID(id));
    }

    /**
     * The ID being edited is the entry of m_performActionOnIDs at the edit index. A null array
     * yields null, and getActivity and getActivityProperties then store that null.
     */
    public ID getActivityID() {
        if (m_performActionOnIDs == null) {
            // this is for the addnew case that needs to fixup the config fields collections
            return null;
        }
        return m_performActionOnIDs[getEditIndex()];
    }

    public String getOrganizationLabel() {
        return i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG");
    }

    public String getActivityOrganizationName() throws Exception {
        // Retrieve organization name associated with current Activity
        return OrganizationModelHandler.getOrganizationName(m_context, m_activity.getOrganizationId());
    }

    public String getActivityName() {
        return m_activity.getName() == null ? null : m_activity.getName().trim();
    }

    public void setActivityName(final String name) {
        m_activity.setName(name.trim());
    }

    public String getActivityDescription() {
        return m_activity.getDescription();
    }

    public void setActivityDescription(final String desc) {
        // Empty input is stored as null rather than as an empty string.
        m_activity.setDescription(StringUtil.convertEmptyStringToNull(desc));
    }

    /**
     * @return the activity category field
     */
    public String getActivityType() {
        // Returns the category ID as text, or an empty string when none is set. createFormModel
        // treats the empty string as no selection, and getActivityTypeName treats it as no match.
        ID id = m_activity.getActivityCategoryId();
        if (id != null) {
            return id.toString();
        } else {
            return "";
        }
    }

    public void setActivityType(final String id) {
        // Empty input leaves the current category unchanged rather than clearing it.
        if (!StringUtil.isEmpty(id)) {
            m_activity.setActivityCategoryId(new ID(id));
        }
    }

    /**
     * @return the earning type field
     */
    public String getEarningType() {
        ID id = m_activity.getEarningTypeId();
        if (id != null) {
            return id.toString();
        } else {
            return "";
        }
    }

    public void setEarningType(final String id) {
        // As with setActivityType, null or empty input keeps the earning type already set.
        if ((id != null)
             && (id.length() > 0)) {
            m_activity.setEarningTypeId(new ID(id));
        }
    }

    public boolean getPaid() {
        return m_activity.isPaid();
    }

    public void setPaid(final boolean isPaid) {
        m_activity.setPaid(isPaid);
    }

    public boolean getQueueHopping() {
        return m_activity.isQueueHopping();
    }

    public void setQueueHopping(final boolean isQueueHopping) {
        m_activity.setQueueHopping(isQueueHopping);
    }
    
    public void setAllowRemote(final boolean allowRemote){
    	m_activity.setAllowRemote(allowRemote);
    }
    
    public boolean getAllowRemote(){
    	return m_activity.isAllowRemote();
    }

    public String getColor() {
        // ColorUtil normalizes the stored color, and the result is returned with a leading '#'
        // when it validates. Any value that fails validation yields ACTIVITY_COLOR_DEFAULT.
        String colorStr = ColorUtil.getHtmlColorCode(m_activity.getColor());
        if (ColorUtil.validateColor(colorStr)) {
            return "#" + colorStr;
        } else {
            return ACTIVITY_COLOR_DEFAULT;
        }
    }

    public void setColor(final String color) {
        m_activity.setColor(StringUtil.convertEmptyStringToNull(color));
    }

    public String getColorCode() {
        return m_activity.getColorCode();
    }

    public void setColorCode(final String colorCode) {
        m_activity.setColorCode(StringUtil.convertEmptyStringToNull(colorCode));
    }

    public boolean getTimeoff() {
        return m_activity.isTimeoff();
    }

    public void setTimeoff(final boolean isTimeoff) {
        m_activity.setTimeoff(isTimeoff);
    }

    public boolean getUseDailyTOPool() {
        return activityProperties.isUseDailyTOPool();
    }

    public void setUseDailyTOPool(final boolean isUseDailyTOPool) {
        activityProperties.setUseDailyTOPool(isUseDailyTOPool);
    }

    public boolean getUseIntervalTOPool() {
        return activityProperties.isUseIntervalTOPool();
    }

    public void setUseIntervalTOPool(final boolean isUseIntervalTOPool) {
        activityProperties.setUseIntervalTOPool(isUseIntervalTOPool);
    }


    public int getTimeoffWithFlex() {
        return activityProperties.getTimeoffWithFlex();
    }

    public void setTimeoffWithFlex(final int timeoffWithFlex) {
        activityProperties.setTimeoffWithFlex(timeoffWithFlex);
    }

    public void setMedia(final String mediaString) {
        // Parses a comma-separated ID list, so "11,12" gives two IDs. A null or empty parse result
        // becomes an empty list, never null. Both cached media flags are recomputed afterwards so
        // that isFieldDisabled and the sub-forms see the new media.
        ID[] mediaIdArray = StringUtil.parseIDString(mediaString, ",");
        if ((mediaIdArray != null)
             && (mediaIdArray.length > 0)) {
            m_mediaIds = Arrays.<ID> asList(mediaIdArray);
        } else {
            m_mediaIds = Collections.emptyList();
        }
        setHasMedia();
        setHasProjectMedia();
    }

    /**
     * Returns the stored collection itself. It may be null before setMedia or createFormModel has
     * run.
     */
    public Collection<ID> getMedia() {
        return m_mediaIds;
    }

    private void setHasMedia() {
        m_hasMedia = (m_mediaIds != null) && !m_mediaIds.isEmpty();
    }

    private void setHasProjectMedia() {
        m_hasProjectMedia = (m_mediaIds != null) && !m_mediaIds.isEmpty()
                            && m_mediaIds.contains(Media.MEDIA_ID_PROJECT);
    }

    public void setQueues(final String queuesString) {
        // Follows the same parsing rules as setMedia, but only m_hasQueues is recomputed.
        ID[] queueIdArray = StringUtil.parseIDString(queuesString, ",");
        if ((queueIdArray != null)
             && (queueIdArray.length > 0)) {
            m_queueIds = Arrays.<ID> asList(queueIdArray);
        } else {
            m_queueIds = Collections.emptyList();
        }
        setHasQueues();
    }

    public Collection<ID> getQueues() {
        return m_queueIds;
    }

    private void setHasQueues() {
        m_hasQueues = (m_queueIds != null) && !m_queueIds.isEmpty();
    }

    public Activity getActivity() {
        // The current edit ID is stamped on each call, so a new activity carries null and an
        // edited one carries its selected ID.
        m_activity.setID(getActivityID());
        return m_activity;
    }

    public ActivityProperties getActivityProperties() {
        // Links the properties to the same ID that getActivity uses.
        activityProperties.setActivityId(getActivityID());
        return activityProperties;
    }

    public String getFormAction() {
        return "activity_form";
    }

    public String getJavaScriptInitCode() {
        StringBuffer jsInit = new StringBuffer(1256);
        jsInit.append(super.getJavaScriptInitCode());

        // Creates popupbutton0, the object that the color picker image in getColorDispaly calls.
        // The code binds it and registers it with the workpane mediator. The final call sets the
        // initial enabled state of the remote-work checkbox.
        jsInit.append("\n// initialize the Color Picker popup button object\n")
              .append("window.popupbutton0 = new PopupButton(\"popupbutton0\");\n").append("window.popupbutton0.bind();\n")
              .append("//add " + " popupbutton to the mediator's collection\n")
              .append("top.workpaneMediator.addChild( popupbutton0 );\n")
              .append("popupbutton0.setParent(top.workpaneMediator);\n")
              .append(" getRemoteInitJS();\n");

        return jsInit.toString();
    }
    
    public String getCustomJavaScript() {
    	
    	StringBuffer js = new StringBuffer();
    	js.append(super.getCustomJavaScript());
    	
    	// Adds the definition of getRemoteInitJS, so the init code, the queue-hopping checkbox and
    	// the read-only name inputs can all call it.
    	js.append(getRemoteInitJS());
    	
        return js.toString();
    }
    
    private String getRemoteInitJS() {
    	// Builds a browser function that enables the canWorkRemotely checkbox only when
    	// usedInShiftEvent is checked and the queue or media name box holds non-blank text. It
    	// returns early if the queue, media or remote element is missing. For example, with the
    	// box checked, no queues and media named "Phone", the checkbox is enabled; with both boxes
    	// empty it is disabled.
    	StringBuffer js = new StringBuffer();
    	
    	js.append("function getRemoteInitJS() {\n");
    	js.append("var queueName = document.getElementById('").append(QUEUE_NAMES_DISPLAY_FN).append("'); \n");
    	js.append("var mediaName = document.getElementById('").append(MEDIA_NAMES_DISPLAY_FN).append("'); \n");
    	js.append("var canRemote = document.getElementById('").append("canWorkRemotely").append("'); \n");
    	js.append("if(queueName == null || queueName === undefined || mediaName == null || mediaName === undefined || canRemote == null || canRemote === undefined) return; \n");
    	js.append("if(document.getElementById('").append("usedInShiftEvent").append("').checked");
    	js.append("&& (jQuery.trim(queueName.value) != \"\" || jQuery.trim(mediaName.value) != \"\" )){ \n");
    	js.append("document.getElementById('").append("canWorkRemotely").append("').disabled = false; \n");
    	js.append("}else {\n");
    	js.append("document.getElementById('").append("canWorkRemotely").append("').disabled = true; \n");
    	js.append("}\n");
    	js.append("}\n");
    	return js.toString();
    }

    public String getRequiredHTML() {

        StringBuffer reqHtml = new StringBuffer(1256);
        reqHtml.append(super.getRequiredHTML());

        // this is used by the asgselectors so a user can change activities without losing the org they already
        // selected.
        reqHtml.append(HtmlUtil.makeHiddenInput("organizationId", getOrganizationId()));
        // The hidden inputs that initForm and the sub-forms collected follow here, so hidden and
        // read-only fields are still submitted with the form.
        m_hiddenFields.append("\n");

        if (m_hiddenFields.length() > 0) {
            reqHtml.append(m_hiddenFields);
        }

        return reqHtml.toString();
    }

    protected String getTitleEntityType() {
        return getFormTitle();
    }

    protected String getEntityName() {
        return getActivityName();
    }

    /**
     * Null-safe membership tests used by getActivityMedia.
     */
    private boolean hasPhoneMedia(Collection<ID> mediaIds) {
        return ((mediaIds != null) && (mediaIds.contains(Media.MEDIA_ID_PHONE)));
    }

    private boolean hasOperationsMedia(Collection<ID> mediaIds) {
        return ((mediaIds != null) && (mediaIds.contains(Media.MEDIA_ID_OPERATIONS)));
    }

    protected Collection<ID> getActivityMedia(final RequestContext context, final ID activityID,
                                              final boolean hasMultiMediaLicense) throws Exception {
        // Without the multi-media license, the stored media are cut down to phone, plus operations
        // only when a back-office license also exists. Example: stored phone, operations and
        // project with neither license leave only phone. With a back-office license they leave
        // phone and operations.
        Collection<ID> mediaIds = ActivityModelHandler.getActivityMedia(context, activityID);
        if (!hasMultiMediaLicense) {
            ArrayList<ID> reducedMediaIds = new ArrayList<ID>(1);
            if (hasPhoneMedia(mediaIds)) {
                reducedMediaIds.add(Media.MEDIA_ID_PHONE);
            }
            if (hasOperationsMedia(mediaIds) && MediaTypesSetupPageModel.hasAnyBackOfficeLicence()) {
                reducedMediaIds.add(Media.MEDIA_ID_OPERATIONS);
            }
            return reducedMediaIds;
        } else {
            return mediaIds;
        }

    }

    protected void createFormModel() {


        // Licenses are read first because the loading below, initForm and initForDisplay all
        // branch on the flags.
        checkForLicenses();

        try {
            String pageAction = m_context.getParameter("pageAction");
            // A refresh with a category already chosen keeps the values already held in
            // m_activity. A normal load, or a refresh with no category yet, reads the activity
            // from the database or applies defaults.
            if (!"REFRESH_ACTION".equals(pageAction) || (m_activity.getActivityCategoryId() == null)) {
                // default (non-changing-dropdown) case
                if (!isNew()) {
                    // get the item from the database
                    m_activity = ActivityModelHandler.getActivityByID(m_context, getCurrentID());
                    // Media are loaded before the queues because the project-media test below
                    // depends on them, and the flags are refreshed right after the assignment.
                    m_mediaIds = getActivityMedia(m_context, m_activity.getID(), m_hasMultiMediaLicense);
                    setHasMedia();
                    setHasProjectMedia();
                    // Queues are read only when queue hopping is both set and licensed, or when
                    // project media is present. Otherwise m_queueIds keeps its current value,
                    // which may be null.
                    if ((m_activity.isQueueHopping() && m_hasQueueHoppingLicense) || hasProjectMedia()) {
                        m_queueIds = ActivityModelHandler.getActivityQueues(m_context, m_activity.getID());
                    }
                    setHasQueues();
                    // This replaces activityProperties, so the object given to the sub-form
                    // constructors is no longer the page's. initForm passes the new object to the
                    // sub-forms.
                    activityProperties = ActivityModelHandler.getActivityProperties(m_context, m_activity.getID());
                } else {
                    // set organization id from asg selector
                    if (hasSelectedID()) {
                        // For a new activity, the owning organization comes from the selector, and
                        // defaults for this page and the sub-forms are applied afterwards.
                        m_activity.setOrganizationId(getSelectedIDObject());
                    }
                    setDefaultValues();
                }
            }


            // Retrieve the activity types for the selected organization
            try {
                // Types are loaded for the selected organization. With no selection the list is
                // empty, which leads to the init failure below.
                if (hasSelectedID()) {
                    boolean filterSystemDefined = true;
                    // The root organization also gets the system-defined types
                    if (m_activity.getOrganizationId().equals(Organization.ROOT_ORG_ID_OBJ)) {
                        filterSystemDefined = false;
                    }
                    m_activityTypeStringPair = ActivityTypeModelHandler.getActivityTypesStringsPair(m_context,
                    getSelectedIDObject(), filterSystemDefined);
                } else {
                    m_activityTypeStringPair = Collections.emptyList();
                }
                m_selectedActivityType = getActivityType();

                // When the activity has no type, the first listed pair is preselected. An empty
                // list marks the page as failed to initialize.
                if (StringUtil.isEmpty(m_selectedActivityType)) {
                    if (!m_activityTypeStringPair.isEmpty()) {
                        Iterator<StringsPair> it = m_activityTypeStringPair.iterator();
                        StringsPair firstActivityTypeStringsPair = it.next();
                        m_selectedActivityType = firstActivityTypeStringsPair.getKey();
                    } else {
                        m_selectedActivityType = "";
                        m_initFailure = true;
                    }
                }
            } catch (Exception e) {
                // A failure to load types is logged and reported, but earning types are still
                // loaded. The null list makes the type dropdown render as a blank cell.
                log.l7dError("ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE", e);
                addPageMessage(3, "ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE",
                "com.obritix.web.bbm.l10n.BbmWebBundle");
                m_activityTypeStringPair = null;
                m_initFailure = true;
            }


            // populate earning type dropdown
            //only if payroll license is present
            if (m_hasPayrollLicense) {
                try {
                    m_earningTypeStringPair = EarningTypeModelHandler.getEarningTypesStringsPair(0, true);

                    if (!isNew()) {
                        // set the selected value from the model object
                        m_selectedEarningType = getEarningType();
                    } else { //addnew
                        // set the selected value to the system-wide default for addnew
                        m_selectedEarningType = EARNING_TYPE_DEFAULT.toString();
                    }
                } catch (Exception e) {
                    // On failure the list is set to null, so getEarningTypeDropDown renders a
                    // blank cell.
                    log.l7dError("ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE", e);
                    addPageMessage(3,
                    "ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle");
                    m_earningTypeStringPair = null;
                    m_initFailure = true;
                }
            }
        } catch (Exception ex) {
            // Other failures, such as the database reads above, are reported through the
            // superclass handler.
            handleUnableToLoadDataError(log, ex);
            m_initFailure = true;
        }
    }

    protected void initForm() {

        // m_hiddenFields collects hidden inputs from here and from the sub-forms, and
        // getRequiredHTML emits them later.
        m_formPC = new FormTwoColumnPC(m_context);
        addChildComponent(m_formPC);
        m_formPC.setTitle(getFormTitle());

        try {
            // The owning organization is shown as a plain row in every mode.
            m_formPC.addRow(getOrganizationLabel(), getActivityOrganizationName());

            // display map values: 1 = hidden, 2 = read only, 3 = editable
            switch (m_displayMap[0]) {
                case 2:
                	m_formPC.addRow(getNameLabel(), HtmlUtil.escapeHtml(getActivityName()));
                case 1:
                	m_hiddenFields.append(HtmlUtil.makeHiddenInput("activityName", getActivityName()));
                	m_hiddenFields.append("\n");
                	break;
                case 3:
                	// Only the editable name gets an IsEnteredFieldValidator, so a blank name is
                	// rejected only when the user can type one.
                	m_formPC.addRow(getNameLabel(), HtmlUtil.makeTextInput("activityName", 50, 350, getActivityName(), "onFormChange(this);"));
                	addValidator(new IsEnteredFieldValidator(this, "activityName", "LABEL_NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
                break;
            }


            switch (m_displayMap[1]) {
                case 2:
	                m_formPC.addRow(getDescriptionLabel(), HtmlUtil.escapeHtml(getActivityDescription()));
	        	case 1:
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("activityDescription", getActivityDescription()));
	        		m_hiddenFields.append("\n");
	        	break;
                case 3:
	                m_formPC.addRow(getDescriptionLabel(), HtmlUtil.makeTextInput("activityDescription", 75, 75, getActivityDescription(), "onFormChange(this);"));
	        	break;
            }

            switch (m_displayMap[3]) {
                case 2:
	                m_formPC.addRow(getActivityTypeLabel(), getActivityTypeName());
	        	case 1:
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("activityType", getActivityType()));
	        		m_hiddenFields.append("\n");
	        	break;
                case 3:
	                // Changing the type clears the dirty flag and refreshes the page, so the form
	                // is rebuilt for the chosen type.
	                m_formPC.addRow(getActivityTypeLabel(), getActivityTypeDropDown("setPageDirty(false);pageMediator.refreshPage();"));
	        	break;
            }
            switch (m_displayMap[4]) {
                case 2:
	                m_formPC.addRow(getPaidLabel(), m_localizer.formatYesNo(getPaid()));
	        	case 1:
	        		// Hidden checkbox values are "true" or empty, matching the presence test in
	        		// extractParameters.
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("paid", getPaid() ? "true" : ""));
	        		m_hiddenFields.append("\n");
	        	break;
                case 3:
	                m_formPC.addRow(getPaidLabel(), HtmlChoiceInput.makeChkBoxInput("paid", "true", "",
	                                                                                getPaid(), false, ACTIVITY_FIELD_ON_CHANGE));
	        	break;
            }

            if (m_hasPayrollLicense) {
                // This switch lists modes 1 and 2 separately, with the same effect as the
                // fall-through used elsewhere. Without the payroll license no earning type input
                // is written, so setEarningType keeps the activity's value.
                switch (m_displayMap[5]) {
                	case 1:
                		m_hiddenFields.append(HtmlUtil.makeHiddenInput("earningType", getEarningType()));
                		m_hiddenFields.append("\n");
                	break;
	                case 2:
		                m_formPC.addRow(getEarningTypeLabel(), getEarningTypeName());
	                	m_hiddenFields.append(HtmlUtil.makeHiddenInput("earningType", getEarningType()));
	                	m_hiddenFields.append("\n");
	        		break;
	                case 3:
		                m_formPC.addRow(getEarningTypeLabel(), getEarningTypeDropDown("onFormChange(this);"));
	        		break;
                }
            }

            switch (m_displayMap[6]) {
                case 2:
	        		// The visible swatch is a read-only input named colorShow, so the value is
	        		// submitted through the hidden "color" input in every mode.
	        		m_formPC.addRow(getColorLabel(), getColorDispaly(false));
	        	case 1:
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("color", getColor()));
	        	break;
                case 3:
	        		m_formPC.addRow(getColorLabel(), getColorDispaly(true));
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("color", getColor()));
	        	break;
            }

            switch (m_displayMap[7]) {
                case 2:
	        		m_formPC.addRow(getColorCodeLabel(), getColorCode());
                case 1:
	                m_hiddenFields.append(HtmlUtil.makeHiddenInput("colorCode", getColorCode()));
	                m_hiddenFields.append("\n");
	        	break;
                case 3:
	                m_formPC.addRow(getColorCodeLabel(), HtmlUtil.makeTextInput("colorCode", 4, 4, getColorCode(), "onFormChange(this);"));
	        	break;
            }

            switch (m_displayMap[8]) {
                case 2:
	                m_formPC.addRow(getTimeoffLabel(), m_localizer.formatYesNo(getTimeoff()));
	        	case 1:
	        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("timeoff", getTimeoff() ? "true" : ""));
	        		m_hiddenFields.append("\n");
	        	break;
                case 3:
	                // isFieldDisabled disables the time-off checkbox when it is unchecked and
	                // media are present.
	                m_formPC.addRow(getTimeoffLabel(), HtmlChoiceInput.makeChkBoxInput("timeoff", "true", "",
	                                               getTimeoff(), isFieldDisabled((short) 8), ACTIVITY_FIELD_ON_CHANGE));
	        	break;
            }

            switch (m_displayMap[9]) {
            	case 2:
	                // The visible box holds media names, not IDs, so the hidden "media" input
	                // carries the IDs in both read-only and editable modes.
	                m_formPC.addRow(getMediaLabel(), getMediaDisplay(false));
            	case 1:
                	m_hiddenFields.append(HtmlUtil.makeHiddenInput("media", getMediaIdsString()));
            	break;
                case 3:
	                m_formPC.addRow(getMediaLabel(), getMediaDisplay(true));
                	m_hiddenFields.append(HtmlUtil.makeHiddenInput("media", getMediaIdsString()));
            	break;
            }

            if (m_hasQueueHoppingLicense) {
                switch (m_displayMap[10]) {
                	case 1:
                		m_hiddenFields.append(HtmlUtil.makeHiddenInput("queueHopping", getQueueHopping() ? "true" : ""));
                		m_hiddenFields.append("\n");
                	break;
	                case 2:
		                m_formPC.addRow(getQueueHoppingLabel(), m_localizer.formatYesNo(getQueueHopping()));
		                m_hiddenFields.append(HtmlUtil.makeHiddenInput("queueHopping", getQueueHopping() ? "true" : ""));
		                m_hiddenFields.append("\n");
	        		break;
	                case 3:
		                // Besides the shared change handler, toggling queue hopping re-runs
		                // getRemoteInitJS to update the remote-work checkbox.
		                m_formPC.addRow(getQueueHoppingLabel(), HtmlChoiceInput.makeChkBoxInput("queueHopping", "true",
		                                                                            "", getQueueHopping(),
		                                                                            isFieldDisabled((short) 10),
		                                                                            ACTIVITY_FIELD_ON_CHANGE + "getRemoteInitJS();\n"));
	        		break;
                }
            }

            // If a queue hopping OR a multi-media license is present,
            //   queues will be displayed if they are contained in the viewable subset
            if ((m_hasQueueHoppingLicense) || (m_hasMultiMediaLicense)) {
                // Queues follow the media pattern: names go in the visible box and IDs in the
                // hidden "queues" input.
                switch (m_displayMap[11]) {
                	case 1:
                		m_hiddenFields.append(HtmlUtil.makeHiddenInput("queues", getQueueIdsString()));
                	break;
	                case 2:
		        		m_formPC.addRow(getQueuesLabel(), getQueuesDisplay(false));
		        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("queues", getQueueIdsString()));
	        		break;
	                case 3:
		        		m_formPC.addRow(getQueuesLabel(), getQueuesDisplay(true));
		        		m_hiddenFields.append(HtmlUtil.makeHiddenInput("queues", getQueueIdsString()));
	        		break;
                }
            } else {
                // although not displayed we must pass the queues along higher in the stack
                if ((m_displayMap[11] == 3)
                     || (m_displayMap[11] == 1)) {
                    m_hiddenFields.append(HtmlUtil.makeHiddenInput("queues", getQueueIdsString()));
                }
            }   
            
            // FIELD SERVICE ACTIVITY USAGE
            if(isAuthorizedToConfigureFSAttributes(getSelectedIDObject())){
	            // Field service and reqMgmt get the real display map only under the same
	            // authorization check used in initForDisplay. Otherwise they get
	            // ActivityFields.nonDisplayableDisplayMap, so each sub-form is still initialized
	            // with the current activity, properties and hidden-field buffer even when it is
	            // not added as a form.
	            m_fsUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, m_displayMap, m_hasMedia, m_hasProjectMedia);

	            m_rmUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, m_displayMap, m_hasMedia, m_hasProjectMedia);
             }else{
            	 m_fsUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, ActivityFields.nonDisplayableDisplayMap, m_hasMedia, m_hasProjectMedia);
            	 m_rmUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, ActivityFields.nonDisplayableDisplayMap, m_hasMedia, m_hasProjectMedia);
             }
            
             // Adherence Manager follows the same pattern with its own authorization check.
             if(isAuthorizedToConfigureAMAttributes(getSelectedIDObject())){
              // ADHERENCE MANAGER ACTIVITY USAGE
            	m_amUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, m_displayMap, m_hasMedia, m_hasProjectMedia);
            }else{
            	m_amUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, ActivityFields.nonDisplayableDisplayMap, m_hasMedia, m_hasProjectMedia);
            }
             
            
            // Advisor uses the license flag, which matches the test in initForDisplay.
            if(m_hasAdvisorLicense) {
            	m_advisorUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, m_displayMap, m_hasMedia, m_hasProjectMedia);
            }else{
            	m_advisorUsagePC.initForm(m_activity, activityProperties, true, m_hiddenFields, ActivityFields.nonDisplayableDisplayMap, m_hasMedia, m_hasProjectMedia);
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            m_initFailure = true;
        }
    }

    /**
     * A selected organization is all that is required.
     */
    protected boolean isValidSelectedOrg() {
        return hasSelectedID();
    }

    /**
     * The only validator is added in initForm, and only for the editable name.
     */
    protected void initFieldValidators() {
    }

    private String getNameLabel(){
    	return i18n(m_common_bundle, "LABEL_NAME");
    }
    
    private String getDescriptionLabel(){
    	return i18n(m_common_bundle, "LABEL_DESCRIPTION");
    }
    
    private String getActivityTypeLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_ACTIVITY_TYPE");
    }

    private String getActivityTypeDropDown(final String onChangeJS) {
        if (m_activityTypeStringPair != null) {
            return HtmlUtil.makeSelectInput("activityType",
            m_selectedActivityType, onChangeJS, m_activityTypeStringPair);
        } else {
            return "&nbsp;";
        }
    }
    // a candidate for page model method used by other pages
    private String getActivityTypeName() {
        // Searches the loaded pairs one by one for the activity's type key. A missing list, an
        // empty list, no type, or no match all return a non-breaking space, so the table cell is
        // never empty.
        if ((m_activityTypeStringPair != null) && !m_activityTypeStringPair.isEmpty()
             && !StringUtil.isEmpty(getActivityType())) {
            String key = getActivityType();
            StringsPair sp;
            Iterator<StringsPair> it = m_activityTypeStringPair.iterator();
            while (it.hasNext()) {
                sp = it.next();
                if (sp.getKey().equals(key)) {
                    return sp.getValue();
                }
            }
            return "&nbsp;";
        } else {
            return "&nbsp;";
        }
    }
    
    // a candidate for page model method used by other pages
    private String getEarningTypeName() {
        // Does the same lookup as getActivityTypeName, over the earning types.
        if ((m_earningTypeStringPair != null) && !m_earningTypeStringPair.isEmpty()
             && !StringUtil.isEmpty(getEarningType())) {
            StringsPair sp;
            String key = getEarningType();
            Iterator<StringsPair> it = m_earningTypeStringPair.iterator();
            while (it.hasNext()) {
                sp = it.next();
                if (sp.getKey().equals(key)) {
                    return sp.getValue();
                }
            }
            return "&nbsp;";
        } else {
            return "&nbsp;";
        }
   }    

    private String getEarningTypeLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_EARNING_TYPE");
    }

    private String getEarningTypeDropDown(final String onChangeJS) {
        if (m_earningTypeStringPair != null) {
            return HtmlUtil.makeSelectInput("earningType",
            m_selectedEarningType, onChangeJS, m_earningTypeStringPair);
        } else {
            return "&nbsp;";
        }
    }

    private String getPaidLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_IS_PAID");
    }

    private String getTimeoffLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_TIMEOFF");
    }

    private String getMediaLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_MEDIA");
    }

    private String getQueuesLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_QUEUES");
    }

    private String getQueueHoppingLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_IS_QUEUE_HOPPING");
    }

    private String getColorDispaly(final boolean editable) {

        // The swatch is a one-character read-only input whose background is getColor(). When
        // editable, an image is added that calls popupbutton0.onSelect with the color picker popup
        // name.
        StringBuffer htmlColor = new StringBuffer(256);

        //used to show current color, not editable
        htmlColor.append("\n<input name=\"").append("color").append("Show\"").append(" id=\"").append("color").append("Show\"").append(
        " type=\"text\" class=\"colorshow\" readonly ").append("style=\"background-color: ").append(getColor()).append(
        "; vertical-align:bottom\" ").append("size=\"1\" maxlength=\"1\" value=\" \">");

        if (editable) { //add the popup button to select the color to display
            htmlColor.append("\n<img onClick=\"popupbutton0.onSelect('")
                     .append(ACTIVITY_COLOR_PICKER_NAME)
                     .append("', this);\"")
                     .append(" width=\"")
                     .append("21")
                     .append("\" height=\"")
                     .append("18")
                     .append("\" src=\"")
                     .append(ImageFileID.COLOR_PICKER)
                     .append("\" alt=\"")
                     .append(m_localizer.i18n(m_common_bundle, "COLOR_PICKER"))
                     .append("\" align=\"absmiddle\">");
        }
        return htmlColor.toString();
    }

    private String getMediaDisplay(final boolean editable)
    throws RemoteException, BbmException {
        // When the media field is disabled, the edit icon's span is hidden with visibility rather
        // than omitted, so it keeps its space. Clicking the span calls MediaSelectorPopup().
        StringBuffer sb = new StringBuffer(512);
        sb.append(makeTextReadOnlyInput(MEDIA_NAMES_DISPLAY_FN, 45, getMediaNamesString()));
        if (editable) {
            sb.append("<span ").append("id=\"").append(MEDIA_NAMES_DISPLAY_SPAN).append("\" ")
            .append("name=\"").append(MEDIA_NAMES_DISPLAY_SPAN).append("\" ")
            .append("onClick=\"").append("MediaSelectorPopup();\"");
            if (isFieldDisabled((short) 9)) {
                sb.append(" style=\"visibility:hidden;\"");
            } else {
                sb.append(" style=\"visibility:visible;\"");
            }
            sb.append(" >").append(HtmlUtil.imageTag(ImageFileID.EDIT, "17", "14", i18n(m_bbmBundle, "EDIT"))).append("</span>");
        }
        return sb.toString();
    }

    private String getMediaIdsString() {
        // Joins the IDs with commas, the format that setMedia parses back on submit.
        return StringUtil.createDelimitedString(m_mediaIds, ",");
    }

    private String getMediaNamesString() throws RemoteException, BbmException {
        return WorkloadModelHandler.getMediaDisplayFromIds(m_context, m_mediaIds);
    }

    private String getQueuesDisplay(final boolean editable)
    throws RemoteException, BbmException {
        // Uses the same layout as getMediaDisplay; the icon opens QueueSelectorPopup() and is
        // hidden when the queues field is disabled.
        StringBuffer sb = new StringBuffer(512);
        sb.append(makeTextReadOnlyInput(QUEUE_NAMES_DISPLAY_FN, 45, getQueueNamesString()));
        if (editable) {
            sb.append("<span ").append("id=\"").append(QUEUE_NAMES_DISPLAY_SPAN).append("\" ").append("name=\"").append(
            QUEUE_NAMES_DISPLAY_SPAN).append("\" ").append("onClick=\"").append("QueueSelectorPopup();\"");
            if (isFieldDisabled((short) 11)) {
                sb.append(" style=\"visibility:hidden;\"");
            } else {
                sb.append(" style=\"visibility:visible;\"");
            }
            sb.append(" >").append(HtmlUtil.imageTag(ImageFileID.EDIT, "17", "14", i18n(m_bbmBundle, "EDIT"))).append("</span>");
        }
        return sb.toString();
    }
    
    private String makeTextReadOnlyInput(final String name,
                                  final int size, final String value) {

        // The value is escaped for an attribute, a size attribute is added only when size is
        // positive, and any change re-runs getRemoteInitJS.
        StringBuffer sb = new StringBuffer(128);
        sb.append("<input type=\"text\" class=\"inputTextReadOnly\" readonly ").append("name=\"").append(name).append("\" ").append("id=\"").append(name).append(
        "\" ").append(" onChange=\"").append("getRemoteInitJS();\n").append("\"");
        if (size > 0) {
            sb.append("size=\"").append(size).append("\" ");
        }
        sb.append("value=\"").append(HtmlUtil.escapeFieldValue(value)).append("\" ").append(">");
        return sb.toString();
    }

    private String getQueueIdsString() {
        // Comma-joined like the media IDs, so setQueues can parse it on submit.
        return StringUtil.createDelimitedString(m_queueIds, ",");
    }

    private String getQueueNamesString() throws RemoteException, BbmException {
        return WorkloadModelHandler.getQueueDisplayFromIds(m_context, m_queueIds);
    }
    
    private String getColorCodeLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_COLOR_CODE");
    }
    
    private String getColorLabel() {
        return i18n(m_bbmBundle, "ACTIVITY_LABEL_COLOR");
    }

    private void setDefaultValues() {
        // These literals match PAID_DEFAULT, ACTIVITY_COLOR_DEFAULT and TIMEOFF_DEFAULT; the first
        // three sub-forms then reset their own fields.
        m_activity.setPaid(false);
        m_activity.setColor("#F7FFCF");
        m_activity.setTimeoff(false);
        
        m_fsUsagePC.setDefaultValues();
        m_rmUsagePC.setDefaultValues();
        m_amUsagePC.setDefaultValues();
    }

    private boolean isFieldDisabled(final short field) {
        // Any field number other than 8 to 11 is never disabled.
        boolean disabled = false;
        switch (field) {
            case 8:
                //If time off is not checked and media is present, time off is disabled
                if (m_activity.isTimeoff()) {
                    // Example: with time off unchecked and phone media present the checkbox is
                    // disabled; with time off checked it stays enabled.
                    disabled = false;
                } else if (m_hasMedia) {
                    disabled = true;
                }
                break;
            // Media stay enabled once present. With none, calendar-event, time-off and
            // unavailability activities cannot pick media.
            case 9:
                if (m_hasMedia) {
                    disabled = false;
                } else {
                    // media was not present
                    disabled = (m_activity.isUsedInCalendarEvent() || m_activity.isTimeoff()
                    || m_activity.isUnavailability());
                }
                break;
            // Queue hopping is disabled whenever project media are present, tested live against
            // m_mediaIds.
            case 10:
                if (hasProjectMedia()) {
                    disabled = true;
                } else {
                    disabled = false;
                }
                break;
            case 11:
                // Example: no queues, queue hopping off and no project media give disabled;
                // turning queue hopping on enables the field.
                if (m_hasQueues) {
                    disabled = false;
                } else {
                    // Queues are not present
                    // Activity is neither queue hopping nor has Project media
                    disabled = (!m_activity.isQueueHopping() && !hasProjectMedia());
                }
                break;
        }
        return disabled;
    }

    private boolean hasProjectMedia() {
        // Live version of the m_hasProjectMedia flag; a null list gives false.
        return ((m_mediaIds != null) && m_mediaIds.contains(Media.MEDIA_ID_PROJECT));
    }
    
    /**
     * @param orgId the org id
     * @return true if authorized
     */
    protected boolean isAuthorizedToConfigureFSAttributes(final ID orgId) {
       // All three authorization checks test the same CORE.VIEWACTIVITIES permission in the scope
       // of the given organization.
       return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgId));
    }
    
    protected boolean isAuthorizedToConfigureAMAttributes(final ID orgId) {
       return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgId));
    }
    
    protected boolean isAuthorizedToConfigureAdvisorAttributes(final ID orgId) {
        return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgId));
     }

    private void checkForLicenses() {
        try {
            // Each flag is read by license name. A failure is only logged, and flags not yet read
            // keep their values, so a fresh instance renders as if unlicensed.
            LicenseManager licManager = CoreManagerFactory.getLicenseManager();
            m_hasPayrollLicense = licManager.isLicensed("Payroll");
            m_hasMultiMediaLicense = licManager.isLicensed("Multi-Media");
            m_hasQueueHoppingLicense = licManager.isLicensed("QueueHopping");
            m_hasAdvisorLicense = licManager.isLicensed("AdvisorExpress");
        } catch (Exception ex) {
            log.l7dError("UNABLE_TO_LOAD_DATA", ex);
        }
    }

    protected void setSourceMeasureNullObjectIfNull() {
	    if(m_activity.getSourceMeasureId() == null) m_activity.setFieldNull(22);
    }
}
