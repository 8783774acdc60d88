/*
 * Adds four tolerance inputs to an organization's general settings page: contact and project
 * queues, each above and below requirements. The values are backed by an OrganizationSetting that
 * is read and written through OrgCalendarOptionsMH. initOrgSettings loads the settings once and
 * also resolves the ancestor ID reported by getInheritFrom. Getters prefer the loaded settings
 * over the local int fields, and setters write to both, so a settings object built later in create
 * or save still carries the edited values. initForm renders each input with a range validator, and
 * create, save and makeSubsInherit write the settings back.
 */
package com.calbeno.web.fs.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.setup.general.BaseOrganizationExtensionPC;
import com.obritix.web.bbm.organization.setup.general.OrganizationGeneralSettingPageModel;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class OrgCalendarOptionsPC extends BaseOrganizationExtensionPC {
    private static final long serialVersionUID = -1L;
    public static final String CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN = "ContactAboveReqTolerance";
    public static final String CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN = "ContactBelowReqTolerance";    
    public static final String PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN = "ProjectAboveReqTolerance";
    public static final String PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN = "ProjectBelowReqTolerance";
    /**
     * These are the bounds passed to the InRangeFieldValidators: above-requirement tolerances
     * accept 0 to 1000 and below-requirement ones 0 to 100.
     */
    public static final int MIN_TOLERANCE = 0;
    public static final int MAX_TOLERANCE_ABOVE_REQ = 1000;
    public static final int MAX_TOLERANCE_BELOW_REQ = 100;
    /**
     * Starting value of the four local fields, which is what the getters return while no
     * OrganizationSetting is loaded.
     */
    public static final int DEFAULT_TOLERANCE = 15;
    
    /**
     * These are fallbacks for the getters and the source for a freshly built OrganizationSetting
     * when settings is null, and the setters keep them in step with settings.
     */
    int contactAboveReqTolerance =  DEFAULT_TOLERANCE;
    int contactBelowReqTolerance = DEFAULT_TOLERANCE;
    int projectAboveReqTolerance =  DEFAULT_TOLERANCE;
    int projectBelowReqTolerance = DEFAULT_TOLERANCE;
    
    protected ResourceBundle fsbundle;
    protected ResourceBundle bbmBundle;
    FormInputPC formInputPC;
    /**
     * Null until initOrgSettings loads it. It stays null when the organization has no ID or the
     * load fails first, so every getter and setter checks it.
     */
    OrganizationSetting settings;
    /**
     * Copied from the loaded settings; ancestorIDs maps a setting path such as
     * fs/settings/ContactAboveReqTolerance to an ancestor ID.
     */
    Map ancestorNames;
    Map ancestorIDs;
    ID ancestor = null;
    boolean hasChildren = false;    
    /**
     * Kept so the static OrgCalendarOptionsMH calls use this request's what-if mode.
     */
    RequestContext context;
    
    
    
    public OrgCalendarOptionsPC(RequestContext theContext, OrganizationGeneralSettingPageModel parentPM) {
        super(theContext, parentPM);
        fsbundle    = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        bbmBundle    = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        formInputPC = new FormInputPC(theContext);
        context=theContext;
        // This single FormInputPC renders all four inputs in turn through getInput.
        addChildComponent(formInputPC);

    }

    public void loadData() throws Exception {
        ID orgID = getOrgID();
        // In add mode with no inheritance source chosen, the organization inherits from its own
        // orgID. This runs before initOrgSettings, which then keeps this ancestor instead of
        // looking one up.
        if (getParentPM().isAddMode() && !isInheriting()) {
          setInheritFrom(orgID);
        }
        initOrgSettings();
      }

      protected boolean isAuthorizedToConfigure() {
        return getParentPM().isAuthorizedToConfigure();
      }
    
    public void initForm() {
        // Loads the settings first so the getters below show stored values rather than the
        // defaults, and a second call does not reload them.
        initOrgSettings();
        if (!isAuthorizedToConfigure()) {
            String key = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
            String msg = i18n(bbmBundle,key);
            addPageMessage(1, msg);
          }
        
        // Unauthorized users still see all four inputs, but read-only, with a page message added
        // above them.
        boolean isEditable = isAuthorizedToConfigure();
        
        int contactAboveReqTolerance = getContactAboveReqTolerance();
        // The current value is shown as its decimal text, for example "15" when nothing is loaded,
        // and a validator keyed by the same field name checks it against 0 to 1000.
        String contactAboveReqToleranceUI = getInput(CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN, String.valueOf(contactAboveReqTolerance), 2, "CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE", isEditable, true);
        addRow(i18n(fsbundle, "CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE"), contactAboveReqToleranceUI);   
        getParentPM().addValidator( new InRangeFieldValidator(getParentPM(), CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN, "CONTACT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE", "com.obritix.web.fs.l10n.FsWebBundle", MIN_TOLERANCE, MAX_TOLERANCE_ABOVE_REQ));
        
        
        // Below-requirement fields get the smaller upper bound of 100.
        int contactBelowReqTolerance = getContactBelowReqTolerance();
        String contactBelowReqToleranceUI = getInput(CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN, String.valueOf(contactBelowReqTolerance), 2, "CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE", isEditable, true);
        addRow(i18n(fsbundle, "CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE"), contactBelowReqToleranceUI);   
        getParentPM().addValidator( new InRangeFieldValidator(getParentPM(), CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN, "CONTACT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE", "com.obritix.web.fs.l10n.FsWebBundle", MIN_TOLERANCE, MAX_TOLERANCE_BELOW_REQ));       
        
        
        // The project tolerances repeat the contact pattern with their own field names and
        // resource keys.
        int projectAboveReqTolerance = getProjectAboveReqTolerance();
        String projectAboveReqToleranceUI = getInput(PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN, String.valueOf(projectAboveReqTolerance), 2, "PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE", isEditable, true);
        addRow(i18n(fsbundle, "PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE"), projectAboveReqToleranceUI);   
        getParentPM().addValidator( new InRangeFieldValidator(getParentPM(), PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE_FN, "PROJECT_QUEUE_ABOVE_REQUIREMENTS_TOLERANCE", "com.obritix.web.fs.l10n.FsWebBundle", MIN_TOLERANCE, MAX_TOLERANCE_ABOVE_REQ));
        
        
        int projectBelowReqTolerance = getProjectBelowReqTolerance();
        String projectBelowReqToleranceUI = getInput(PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN, String.valueOf(projectBelowReqTolerance), 2, "PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE", isEditable, true);
        addRow(i18n(fsbundle, "PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE"), projectBelowReqToleranceUI);   
        getParentPM().addValidator( new InRangeFieldValidator(getParentPM(), PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE_FN, "PROJECT_QUEUE_BELOW_REQUIREMENTS_TOLERANCE", "com.obritix.web.fs.l10n.FsWebBundle", MIN_TOLERANCE, MAX_TOLERANCE_BELOW_REQ));
    }
    
    public void initOrgSettings() {
        // The null check makes loading happen once, and if loading fails before settings is
        // assigned, a later call tries again.
        if (settings == null) {
            try {
              ID orgID = getOrgID();
              if (orgID != null) {
                hasChildren = OrgCalendarOptionsMH.getHasChildren(context, orgID);  
                settings = OrgCalendarOptionsMH.getSettings(context, orgID);
                ancestorNames = settings.getAncestors();
                ancestorIDs = settings.getAncestorIDs();
                // In add mode an ancestor already set through setInheritFrom is kept, and outside
                // add mode it is recomputed. The first non-null entry is then taken in the order
                // contact above, contact below, project above, project below; for example, if only
                // the ProjectAboveReqTolerance path has an entry, its ID becomes the ancestor.
                ancestor = (ancestor != null && getParentPM().isAddMode()) ? ancestor : getAncestor("fs/settings/ContactAboveReqTolerance");
                ancestor = (ancestor != null) ? ancestor : getAncestor("fs/settings/ContactBelowReqTolerance");
                ancestor = (ancestor != null) ? ancestor : getAncestor("fs/settings/ProjectAboveReqTolerance");
                ancestor = (ancestor != null) ? ancestor : getAncestor("fs/settings/ProjectBelowReqTolerance");
              }
              else {
                // Without an organization ID nothing is fetched and both values are cleared.
                settings = null;
                ancestor = null;
              }
              
            } catch (Exception ex) {
              // Failures are passed to handleUnableToLoadDataError rather than thrown, and the
              // fields assigned before the failure keep their new values.
              handleUnableToLoadDataError(log, ex);
            }
        }
}
    
  public ID getOrgID() {
      return getOrganization().getID();
    }

    private ID getAncestor(String key) {
        // Returns null before any settings are loaded, so each step of the ancestor chain in
        // initOrgSettings yields null.
        if (ancestorIDs == null) return null;
       return (ID)ancestorIDs.get(key);
    }

    /**
     * Generates the UI of a configurable form input.
     */
    private String getInput(String fn, String value, int type, String rbKey, boolean isEditable, boolean isRequired) {
       // Reset first, because the same component still holds the previous input's configuration.
       formInputPC.reset();
       formInputPC.setInputFN(fn);
       formInputPC.setInputValue(value);
       formInputPC.setInputType(type);
       formInputPC.setIsReadOnly(!isEditable);
       formInputPC.setIsRequired(isRequired);
       formInputPC.setInputFieldDesc(rbKey, "com.obritix.web.fs.l10n.FsWebBundle");
       formInputPC.initForDisplay();
       // Appends this component's change script to the one the input already has, so that both
       // run.
       formInputPC.setOnChangeJS(formInputPC.getOnChangeJS() + getInputOnChangeJS());
       return formInputPC.getHtmlDisplay();
     }
    
    /**
     * Each setter writes through to the loaded settings and also to the local field, so the value
     * survives if settings is later built from the fields.
     */
    public void setContactAboveReqTolerance(int iValue) {    
        if (settings != null) settings.setContactAboveReqTolerance(iValue);
        contactAboveReqTolerance = iValue;
    }

    public void setContactBelowReqTolerance(int iValue) {    
        if (settings != null) settings.setContactBelowReqTolerance(iValue);
        contactBelowReqTolerance = iValue;
    }    
    
    public void setProjectAboveReqTolerance(int iValue) {    
        if (settings != null) settings.setProjectAboveReqTolerance(iValue);
        projectAboveReqTolerance = iValue;
    }
    
    public void setProjectBelowReqTolerance(int iValue) {    
        if (settings != null) settings.setProjectBelowReqTolerance(iValue);
        projectBelowReqTolerance = iValue;
    }
    
    
    /**
     * Each getter returns the loaded setting when present and otherwise the local field.
     */
    public int getContactAboveReqTolerance() {
        if (settings != null) return settings.getContactAboveReqTolerance();
        return contactAboveReqTolerance;
    }
    
    public int getContactBelowReqTolerance() {
        if (settings != null) return settings.getContactBelowReqTolerance();
        return contactBelowReqTolerance;
    }
    
    public int getProjectAboveReqTolerance() {
        if (settings != null) return settings.getProjectAboveReqTolerance();
        return projectAboveReqTolerance;
    }
    
    public int getProjectBelowReqTolerance() {
        if (settings != null) return settings.getProjectBelowReqTolerance();
        return projectBelowReqTolerance;
    }    
    
    /**
     * Creates or sets the settings for a new organization.
     * @param newOrgID ID of the new organization
     */
    public void create(ID newOrgID) throws Exception {
        // Settings that are already loaded are re-pointed at the new organization's ID and stored
        // with shallow set to false.
        if (settings != null) {
          settings.setCurrentOrgId( newOrgID.toString() );
          OrgCalendarOptionsMH.setSettings(context, newOrgID, settings, false);
        }
        else if (!isInheriting()) {
          if (settings == null  && newOrgID != null) {
            settings = new OrganizationSetting(new HashMap(), newOrgID.toString());
            settings.setContactAboveReqTolerance(contactAboveReqTolerance);
            settings.setContactBelowReqTolerance(contactBelowReqTolerance);
            settings.setProjectAboveReqTolerance(projectAboveReqTolerance);
            settings.setProjectBelowReqTolerance(projectBelowReqTolerance);
          }
          OrgCalendarOptionsMH.setSettings(context, newOrgID, settings, false);
        }
    }
    /**
     * Loads the organization settings once for display.
     */
    public void initForDisplay() {
      // The inherited flag stops repeated display passes from reloading.
      if (m_isInitializedForDisplay)
        return;

      initOrgSettings();
      m_isInitializedForDisplay = true;
    }

    /**
     * Saves the organization's settings.
     */
    public void save() throws Exception {
        ID orgID = getOrgID();
        // If nothing was loaded, the settings are built from the local fields, so the saved values
        // are those set through the setters or the default of 15.
        if (settings == null && orgID != null) {
          settings = new OrganizationSetting(new HashMap(), orgID.toString());
          settings.setContactAboveReqTolerance(contactAboveReqTolerance);
          settings.setContactBelowReqTolerance(contactBelowReqTolerance);
          settings.setProjectAboveReqTolerance(projectAboveReqTolerance);
          settings.setProjectBelowReqTolerance(projectBelowReqTolerance);
        }
        // Saved with shallow set to true, unlike in create and makeSubsInherit.
        OrgCalendarOptionsMH.setSettings(context, orgID, settings, true);
      }

    public void makeSubsInherit() throws Exception{
          // Makes sure the settings are loaded before they are written back with shallow set to
          // false.
          initForDisplay();
          ID orgID = getOrgID();
          OrgCalendarOptionsMH.setSettings(context, orgID, settings, false);
      }

      protected String getTitleString() {
        return i18n(fsbundle,"CALENDAR_STATISTIC_COLORING_PAGE_TITLE");
      }

      /**
       * Returns the ancestor chosen in loadData or resolved in initOrgSettings.
       */
      protected ID getInheritFrom() {
        return ancestor;
      }

      protected void setInheritFrom(ID id) {
          ancestor = id;
      }


}
