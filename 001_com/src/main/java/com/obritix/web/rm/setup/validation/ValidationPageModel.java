/*
 * Builds the organization-level validation-rule settings page. It loads the selected
 * organization's rules into a ValidationRulePC form component, adds Save, Save and Apply, and
 * Reset toolbar buttons, registers server-side field validators and emits a client-side
 * customValidateForm script. createFormModel first loads the organization's time-off requestable
 * activities, then fetches settings for the activity IDs chosen by getApplicableActivityIDs, and
 * passes the rule map, ancestors and organization ID to the component. Access needs any one of
 * four SETVALIDATIONRULES permissions on the selected organization's scope. The advanced RM
 * license and the flex-time permission each add matching groups of validators and script checks.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.setup.validation.model.ValidationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.settings.SettingsModelHandler;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;
import com.fenlevo.web.uif.validator.MatchesRegularExpressionFieldValidator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Page model for one selected organization; the validation rule map it loads is shared with the
 * child ValidationRulePC, which renders and edits it.
 */
public class ValidationPageModel extends OrgWorkpaneFormPageModel {
	/**
	 * Logger passed to handleUnableToLoadDataError when loading settings fails.
	 */
	private static final Category log = Log.initCategory(com.obritix.web.rm.setup.validation.ValidationPageModel.class.getName());
	
	
	/**
	 * Resource Bundle
	 */
	private final ResourceBundle m_rmBundle;
	
	/**
	 *store the validation rules 
	 */
	private Map m_validationRules;
	
	
	/**
	 * Form component created once in the constructor; it receives the rules, ancestors and
	 * organization ID and provides the form containers.
	 */
	private final ValidationRulePC validationRulePC;
	
	/**
	 * Loaded settings for the selected organization; null until createFormModel loads them, and
	 * getConfiguration returns this value.
	 */
	private ValidationSetting settings;
	/**
	 * Ancestor data taken from the loaded settings and handed to the form component unchanged.
	 */
	private  Map ancestors;
	/**
	 * Whether the selected organization has child organizations; it stays false until settings
	 * load, which keeps Save and Apply disabled.
	 */
	private boolean hasChildren = false;
	/**
	 * Activity properties looked up for the selected time-off activity IDs during createFormModel.
	 */
	private Collection<ActivityProperties> selectedActivityProperties; 

	
	/**
	 * Starts as an immutable empty list and is replaced by the organization's requestable
	 * activities in setTimeOffRequestableActivities.
	 */
	List<Activity> timeoffRequestableActivities = Collections.emptyList();
	/**
	 * An empty list means no explicit selection, so getApplicableActivityIDs falls back to every
	 * requestable activity.
	 */
	private List<ID> selectedTimeoffTypeActivityIDs =  Collections.emptyList();
	/**
	 * Lazily built cache of the IDs of all requestable activities; once built, it is returned as
	 * is on later calls.
	 */
	private List<ID> allTimeoffTypeActivityIDs;
	/**
	 * Flag that is only stored and read back through its accessor here.
	 */
	private boolean allRequestableActivitesSelected;

	
	/**
	 * Reads the selectedID request parameter before anything else, then loads the RM bundle, sets
	 * the generic workpane mediator script and registers the rule component as a child.
	 */
	public ValidationPageModel(RequestContext context) {
		super(context);
		extractParameters(context.getRequest(), "selectedID");
		m_rmBundle = m_localizer.getBundle(
				"com.obritix.web.rm.l10n.RmWebBundle");
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		// Create the parameter component.
		validationRulePC = new ValidationRulePC(m_context, this);
		addChildComponent(validationRulePC);
	}
	
	
	
    // the following method to get an instance of the page model.
	public static PageModel getInstance(RequestContext context) throws Exception {
		// Delegates to the base factory, passing this class so a ValidationPageModel is produced.
		return getInstance(context, ValidationPageModel.class);
    }
	
    
    /**
     * Loads data only while no rules are held and only when the selected ID names an existing
     * organization, so a model that already has rules is not reloaded.
     */
    protected void createFormModel() {
    	if(m_validationRules == null && hasSelectedID() && OrganizationModelHandler.existsOrganization(m_context,getSelectedIDObject())){
    	
			// An unauthorized user gets a level-1 page message and no data; the rules stay null,
			// so a later call checks access again.
			if(!isAuthorizedToConfigure()){
				final String key="NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
				final String msg = i18n(m_bbmBundle, key);
		        addPageMessage(1, msg);
		        return;
			}

			try {
				ID selectedOrgID = getSelectedIDObject();
				// With a selected organization, settings come from the model handler. Otherwise an
				// empty settings object is used so the form shows no values.
				if (selectedOrgID!= null) {
					// Must run before getApplicableActivityIDs on the next line, because that
					// method builds and caches the all-activities ID list from
					// timeoffRequestableActivities; if it ran first against the empty default, an
					// empty list would be cached.
					setTimeOffRequestableActivities(selectedOrgID);
					settings = ValidationModelHandler.getSettings("all", selectedOrgID, false,getApplicableActivityIDs());
					ancestors = settings.getAncestors();
					// Child lookup decides whether Save and Apply to subordinate organizations is
					// enabled in initToolbar.
					hasChildren = SettingsModelHandler.getHasChildren(m_context, selectedOrgID);
					// Freshly loaded values are marked as not dirty.
					setPageDirty(false);
				} else {
					// No Org Selected - Dummy data to clear values.
					settings = new ValidationSetting(new HashMap());
					
				}
				// With the default empty selection, this lookup is made with an empty ID list.
				if(selectedTimeoffTypeActivityIDs != null){
					selectedActivityProperties = ValidationModelHandler.findPropertiesForActivities(m_context, selectedTimeoffTypeActivityIDs);
				}
				// The rule map is kept here and also pushed into the component along with
				// ancestors and organization ID, so both share the same map.
				m_validationRules = settings.getValues();
				validationRulePC.setRules(m_validationRules);			
				validationRulePC.setAncestors(ancestors);
				validationRulePC.setOrgID(selectedOrgID);
			} catch( Exception ex ) {
				// Any failure while loading is reported through the shared error handler; if it
				// happens before the rule map is set, the rules stay null and a later call tries
				// again.
				handleUnableToLoadDataError( log, ex );
			}
    	}
	}
    
    /**
     * Replaces the requestable-activity list for the given organization; handler exceptions
     * propagate to createFormModel's catch.
     */
    private void setTimeOffRequestableActivities(ID orgId)
			throws RemoteException, BbmException {
		timeoffRequestableActivities = ValidationModelHandler.getTimeOffRequestableActivities(m_context, orgId);
	}
    
    
    /**
     * Sets the rule component as the form and pushes the current rule map into it; the map is null
     * if createFormModel has not loaded data.
     */
    protected void initForm(){
    	setForm(validationRulePC);
		if(validationRulePC != null){
			validationRulePC.setRules(m_validationRules);
		}
		
	}
    
    
	/**
     * Initializes the toolbar
     */
    protected void initToolbar(){
    	// Computed once, so every button shares the same enablement decision.
    	final boolean isBtnEnabled = isAuthorizedToConfigure();
    	String lbl;
    	
        // Create and add SAVE button
		ToolbarUtil.addValidateSaveBtn( m_toolbar,  isBtnEnabled);
		
		// Create and add SAVE AND APPLY TO SUBORDINATE ORGS button
		addJSVariable("CONFIRM_SAVE_AND_APPLY_MSG", m_rmBundle, "ORG_RM_SETTINGS_CONFIRM_SAVE_AND_APPLY" );
        lbl = i18n(m_rmBundle, "BUTTON_SAVE_APPLY_TO_SUB_ORGS");
        // Enabled only when the user may configure and the organization has children; hasChildren
        // is false until createFormModel has loaded settings.
        ToolbarTextButton saveAndApply = m_toolbar.addValidateSubmitTextButton( "SAVE_AS_ACTION", lbl, isBtnEnabled && hasChildOrgs() );
        // Uses the CONFIRM_SAVE_AND_APPLY_MSG script variable declared just above, so that
        // declaration has to be emitted before this condition runs in the browser.
        String conditionJS = "confirm( CONFIRM_SAVE_AND_APPLY_MSG )";
        saveAndApply.setConditionJS( conditionJS );
		
     // Create and add RESET button
    	ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);
        
    }
    
    
    
    /**
     *  @return the form title
     */
    public String getFormTitle() {
    	// An empty form title.
    	return "";
    }
    
    
    
    /**
     * Returns the title of the entity, such as "Activity" for the Activity entity.
     * Overriding base class since the ENTITY_NAME is prefixed with "ORG_RM"
     * @return the title of the entity
     */
    protected String getTitleEntityType(){        
    	// The title uses the same localized entity name as getEntityName.
    	return getEntityName();        
    }  
    
    
    
    /**
     * Returns the entity name, such as "Activity" for the Activity entity.
     * Overriding base class since the ENTITY_NAME is prefixed with "ORG_RM"
     * @return the entity name
     */
    protected String getEntityName() {        
    	// Taken from the RM bundle instead of the base bbm bundle.
    	return i18n( m_rmBundle, "ORG_RM_VALIDATION_LABEL" );
    }
    

    /**
     * @return the form URI
     */
    public String getFormAction(){
        // Request-processing target the form posts to.
        return "request_processing_validation";
    }
    

    
    /**
     * @return the collection of forms
     */
    public Collection getForms(){   	
        // Falls back to a new empty list when no component exists.
        return (validationRulePC != null ? validationRulePC.getContainers() : new ArrayList());
    }
    
    
    /**
     * Null before createFormModel has loaded the rules.
     */
    public Map getValidationRules(){
    	return m_validationRules;
    }
    
    /**
     * Null before createFormModel has loaded the settings.
     */
    public ValidationSetting getConfiguration(){
    	return settings;
    }
    
    
    	
    /**
     * Check to see if user has right to view selected org.
     * @return true if user is authorized to view the selected org
     */
    protected boolean isAuthorizedToView(){
        // Viewing needs the same rights as configuring.
        return isAuthorizedToConfigure();
    }
    
    
    @Override
    protected boolean isAuthorizedToConfigure(){
    	// True if any one of the four permission areas passes; the flex-time permission is not
    	// part of this check.
    	return isAuthorizedToConfigureTOM() || isAuthorizedToConfigureSS() ||
    	isAuthorizedToConfigureSB() || isAuthorizedToConfigureCS();
    }
    
    
    
    /**
     * Each permission check tests isValidSelectedOrg first, so the scope lookup for the selected
     * organization runs only for a valid selection.
     */
    protected boolean isAuthorizedToConfigureTOM(){
    	return isValidSelectedOrg() && 
    	m_context.getUser().isAuthorized("TOM.SETVALIDATIONRULES",
				OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()) );
    }
    
    
    /**
     * Gates both the flex-time server validators and the flex-time script checks, so those two
     * sets stay in step.
     */
    protected boolean isAuthorizedToConfigureFLexValidationRule() {
     	return isValidSelectedOrg() && 
	    	m_context.getUser().isAuthorized("FT.SETVALIDATIONRULES",
					OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
	}
    
    /**
     * Needs no user permission: a valid selected organization and the advanced RM license are
     * enough.
     */
    protected boolean isAuthorizedToConfigureSSApprovedWithdrawal() {
       return isValidSelectedOrg() && LicenseUtil.isAdvancedRMLicense();
    }
    
    
    /**
     * Same pattern as the TOM check, using the SS permission on the organization's scope.
     */
    protected boolean isAuthorizedToConfigureSS(){
    	return isValidSelectedOrg() && 
    	m_context.getUser().isAuthorized("SS.SETVALIDATIONRULES",
				OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
    }
    
    
    /**
     * Same pattern, using the SB permission.
     */
    protected boolean isAuthorizedToConfigureSB(){
    	return isValidSelectedOrg() && 
    	m_context.getUser().isAuthorized("SB.SETVALIDATIONRULES",
				OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
    }
    
    
    /**
     * Same pattern, using the CS permission.
     */
    protected boolean isAuthorizedToConfigureCS(){
    	return isValidSelectedOrg() && 
    	m_context.getUser().isAuthorized("CS.SETVALIDATIONRULES",
				OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
    }
    

    /**
     * Reads selectedID again so the flex-time permission check at the end of this method sees the
     * selected organization.
     */
    protected void initFieldValidators(){
    	extractParameters(m_context.getRequest(), "selectedID");
    		
    	addValidator(new IsPosIntegerFieldValidator(this, "MIN_DURATION_VALUE", "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "MIN_SHIFT_DURATION_VALUE", "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "MAX_SHIFT_DURATION_VALUE", "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	// Unlike the other duration fields, the range minimum accepts zero: "0" passes here, while
    	// "0" fails the positive-integer validator on the range maximum.
    	addValidator(new IsNonNegativeIntegerFieldValidator(this, "RANGE_MIN_DURATION_VALUE", "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "RANGE_MAX_DURATION_VALUE", "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "MIN_GAP_DURATION_VALUE", "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "MAX_OVERLAP_VALUE", "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	
    	// The request minimum and maximum durations also accept "*" or blank, through the
    	// regular-expression validator below.
    	addPositiveMultiValueFieldValidator("MIN_REQUEST_DURATION_VALUE", "VALIDATION_REQ_MIN_DURATION_JS_MSG", "com.obritix.web.rm.l10n.RmWebBundle");
    	addPositiveMultiValueFieldValidator("MAX_REQUEST_DURATION_VALUE", "VALIDATION_REQ_MAX_DURATION_JS_MSG", "com.obritix.web.rm.l10n.RmWebBundle");
    	
    	// License-gated fields; the same license test in getCustomJavaScript adds the matching
    	// empty-value checks.
    	if(LicenseUtil.isAdvancedRMLicense()){
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_HOURS_PER_DAY", "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_ALTERNATIVE_HOURS_PER_DAY", "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_APPROVED_SWAP_PER_SHIFT", "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	}
    	
    	addValidator(new IsPosIntegerFieldValidator(this, "CS_MAX_SHIFT_DURATION_VALUE", "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "CS_MIN_SHIFT_DURATION_VALUE", "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addValidator(new IsPosIntegerFieldValidator(this, "CS_MIN_SHORTAGE_DURATION_VALUE", "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    	addPositiveMultiValueFieldValidator("VTO_MIN_SURPLUS_DURATION_VALUE", "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle");
    	// Flex-time fields are validated only for users holding the flex-time permission on the
    	// selected organization.
    	if(isAuthorizedToConfigureFLexValidationRule()){
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_FLEX_REQUEST_DURATION_VALUE", "VALIDATION_FT_MAX_DURATION_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MIN_FLEX_REQUEST_DURATION_VALUE", "VALIDATION_FT_MIN_DURATION_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_FLEX_MAKEUP_PER_REQUEST", "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MAX_FLEX_MAKEUP_PER_PERIOD", "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "MUST_OCCUR_ASAP_MAX_DAYS", "VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		addValidator(new IsPosIntegerFieldValidator(this, "FT_MAX_SHIFT_DURATION_VALUE","VALIDATION_FT_MAX_SHIFT_DURATION_JS_MSG","com.obritix.web.rm.l10n.RmWebBundle"));
    		
    	}
    	
    }
    
    
    
    // Accepts a positive integer, "*" or blank
    private void addPositiveMultiValueFieldValidator(final String fieldName,final String fieldDescriptionKey,final String bundleName){
    	// The pattern accepts a positive integer without a leading zero, a lone "*", or an empty
    	// or whitespace-only value: "12", "*" and "  " pass, while "0", "012" and "-3" fail with
    	// the UIF positive-number message.
    	addValidator(new MatchesRegularExpressionFieldValidator(this, fieldName, fieldDescriptionKey,bundleName, "^[1-9]\\d*$|^\\*$|^\\s*$", "FV_NOT_POSITIVE_MF", "com.fenlevo.web.uif.l10n.UIFWebBundle", true));
    }
    
    
    @Override
    public String getCustomJavaScript() {
    	// The buffer starts at 512 characters and grows as the checks are appended.
    	StringBuffer jsInitCode = new StringBuffer( 512 );    	
    	// The generated function stops at the first failing check, shows an alert and returns
    	// false; it returns true only if every check passes.
    	jsInitCode.append( "function customValidateForm(){\n" );
    	
    	
    	
    	// Each check fails when a rule's checkbox is ticked but its value field is empty. The
    	// alert shows the generic enter-value message followed by the rule's own message.
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION.checked && (document.oFormMain.MIN_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION.checked && (document.oFormMain.MIN_SHIFT_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY.checked && (document.oFormMain.MAX_SHIFT_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	// For non-swappable activities, the check fails when the ACTIVITY field's value is '-1'.
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES.checked && (document.oFormMain.ACTIVITY.value == '-1')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+ i18n( m_rmBundle, "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	
    	
    	// Emitted only under the advanced RM license, matching the license-gated validators in
    	// initFieldValidators.
    	if(LicenseUtil.isAdvancedRMLicense()){
	    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT.checked && (document.oFormMain.MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT.value == '')){\n");
	    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_JS_MSG" )+"\");\n");
	    	jsInitCode.append( "\treturn false;\n"  );
	    	jsInitCode.append( "\t}\n" );
	    	
	    	// Fails if either the maximum hours or the alternative maximum hours field is empty.
	    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY.checked && (document.oFormMain.MAX_HOURS_PER_DAY.value == ''|| document.oFormMain.MAX_ALTERNATIVE_HOURS_PER_DAY.value == '')){\n");
	    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG")+"\");\n");
	    	jsInitCode.append( "\treturn false;\n"  );
	    	jsInitCode.append( "\t}\n" );
    	}

    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_REQ_MIN_DURATION.checked && (document.oFormMain.MIN_REQUEST_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_REQ_MIN_DURATION_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_REQ_MAX_DURATION.checked && (document.oFormMain.MAX_REQUEST_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_REQ_MAX_DURATION_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	
    	// When ticked, this fails if all three gap fields are empty or exactly one of range min
    	// and max is filled. Min "2" with max "" fails, while min "" and max "" with gap "3"
    	// passes, as does min "1" with max "4" and gap "".
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_SHIFT_GAP_CONDITIONS.checked  && (((document.oFormMain.RANGE_MIN_DURATION_VALUE.value == '') && (document.oFormMain.RANGE_MAX_DURATION_VALUE.value == '') && (document.oFormMain.MIN_GAP_DURATION_VALUE.value == '')) ||((document.oFormMain.RANGE_MIN_DURATION_VALUE.value == '') && (document.oFormMain.RANGE_MAX_DURATION_VALUE.value != '')) ||((document.oFormMain.RANGE_MIN_DURATION_VALUE.value != '') && (document.oFormMain.RANGE_MAX_DURATION_VALUE.value == ''))) ){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP.checked && (document.oFormMain.MAX_OVERLAP_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	
    	
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY.checked && (document.oFormMain.CS_MAX_SHIFT_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY.checked && (document.oFormMain.CS_MIN_SHIFT_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE.checked && (document.oFormMain.CS_MIN_SHORTAGE_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	jsInitCode.append("\tif(document.oFormMain.VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS.checked && (document.oFormMain.VTO_MIN_SURPLUS_DURATION_VALUE.value == '')){\n");
    	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_JS_MSG" )+"\");\n");
    	jsInitCode.append( "\treturn false;\n"  );
    	jsInitCode.append( "\t}\n" );
    	// Flex-time checks appear only for users with the flex-time permission, matching the
    	// flex-time validators.
    	if(isAuthorizedToConfigureFLexValidationRule()){
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MAX_DURATION.checked && (document.oFormMain.MAX_FLEX_REQUEST_DURATION_VALUE.value == '')){\n");
        	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_FT_MAX_DURATION_JS_MSG" )+"\");\n");
        	jsInitCode.append( "\t\treturn false;\n"  );
        	jsInitCode.append( "\t}\n" );
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MIN_DURATION.checked && (document.oFormMain.MIN_FLEX_REQUEST_DURATION_VALUE.value == '')){\n");
        	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_FT_MIN_DURATION_JS_MSG" )+"\");\n");
        	jsInitCode.append( "\t\treturn false;\n"  );
        	jsInitCode.append( "\t}\n" );
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST.checked && (document.oFormMain.MAX_FLEX_MAKEUP_PER_REQUEST.value == '')){\n");
        	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_JS_MSG" )+"\");\n");
        	jsInitCode.append( "\t\treturn false;\n"  );
        	jsInitCode.append( "\t}\n" );
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD.checked && (document.oFormMain.MAX_FLEX_MAKEUP_PER_PERIOD.value == '')){\n");
        	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_JS_MSG" )+"\");\n");
        	jsInitCode.append( "\t\treturn false;\n"  );
        	jsInitCode.append( "\t}\n" );
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MAX_SHIFT_DURATION.checked && (document.oFormMain.FT_MAX_SHIFT_DURATION_VALUE.value == '')){\n");
        	jsInitCode.append("\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" )+i18n( m_rmBundle, "VALIDATION_FT_MAX_SHIFT_DURATION_JS_MSG" )+"\");\n");
        	jsInitCode.append( "\t\treturn false;\n"  );
        	jsInitCode.append( "\t}\n" );
        	// ASAP first requires a value, then applies an upper limit.
        	jsInitCode.append("\tif(document.oFormMain.VALIDATION_FT_MUST_OCCUR_ASAP.checked) {\n");
        	jsInitCode.append("\t\tif(document.oFormMain.MUST_OCCUR_ASAP_MAX_DAYS.value == ''){\n");
        	jsInitCode.append("\t\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_PSS_ENTER_VALUE_JS_MSG" ) + i18n( m_rmBundle, "VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG" ) + "\");\n");
        	jsInitCode.append( "\t\t\treturn false;\n"  );
        	jsInitCode.append( "\t\t}\n" );
        	jsInitCode.append("\t\tvar maxLaterThan = parseInt(document.oFormMain.MUST_OCCUR_ASAP_MAX_DAYS.value);\n" );
        	// parseInt reads the entered days: "120" gives 120, which exceeds 90 and triggers the
        	// over-90-days alert, while "90" passes.
        	jsInitCode.append("\t\tif(maxLaterThan > 90) {\n");
            jsInitCode.append("\t\t\talert(\"" + i18n( m_rmBundle, "VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG_OVER_90_DAYS" ) + "\");\n");
        	jsInitCode.append( "\t\t\treturn false;\n"  );
        	jsInitCode.append( "\t\t}\n");
        	jsInitCode.append( "\t}\n");
        }
    	
    	// Reached only when no earlier check returned false.
    	jsInitCode.append( "\treturn true;\n" );
    	jsInitCode.append( "}" );
    	return jsInitCode.toString();    	
    }
    
    
    private boolean hasChildOrgs(){
    	// Reflects the child lookup done in createFormModel, false before it.
    	return hasChildren ; 
    }


    
	public List<ID> getSelectedTimeoffTypeActivityIDs() {
		return selectedTimeoffTypeActivityIDs;
	}
    
	
	public List<ID> getApplicableActivityIDs(){
		// An explicit selection wins. Otherwise the cached all-activities list is returned, or
		// built once from timeoffRequestableActivities. With no selection and three requestable
		// activities, this yields those three IDs, and later calls return that same list even if
		// the activities are reloaded.
		if(!selectedTimeoffTypeActivityIDs.isEmpty() ) return selectedTimeoffTypeActivityIDs;
		if(allTimeoffTypeActivityIDs != null) return allTimeoffTypeActivityIDs;
		allTimeoffTypeActivityIDs = new ArrayList<ID>(timeoffRequestableActivities.size()) ;
		for(Activity activity : timeoffRequestableActivities){
			allTimeoffTypeActivityIDs.add(activity.getID());
		}
		return allTimeoffTypeActivityIDs;
	}
	
	
	public void setSelectedTimeoffTypeActivityIDs(
			List<ID> selectedTimeoffTypeActivityIDs) {
		// Stored as given; a non-empty list takes precedence in getApplicableActivityIDs.
		this.selectedTimeoffTypeActivityIDs = selectedTimeoffTypeActivityIDs;
	}


	public void setAllRequestableActivitesSelected(boolean allSelected) {
		// Only recorded here; nothing else in this class reads it except the getter.
		allRequestableActivitesSelected = allSelected;
	}
	
	public boolean isAllRequestableActivitesSelected() {
		// Returns the value last passed to setAllRequestableActivitesSelected, false by default.
		return allRequestableActivitesSelected;
	}
	
	public Collection<ActivityProperties> getSelectedActivities(){
		// Null until createFormModel has looked the properties up.
		return selectedActivityProperties;
	}
}
