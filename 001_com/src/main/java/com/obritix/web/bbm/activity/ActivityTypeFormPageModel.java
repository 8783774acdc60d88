/*
 * Form page model for creating or editing an activity category within an organization. It holds
 * one ActivityCategory: createFormModel loads it for an existing ID, or seeds it with the selected
 * organization for a new one, and the getters and setters read and write it. initForm first checks
 * licenses, then builds a two-column form with organization, name and description rows, a
 * visibility checkbox under one license, a time-off checkbox, and accrual schedule and policy
 * selects only under the accrual license. extractParameters adds the organization and visibility
 * once the superclass accepts the request, and getActivityType stamps the current edit ID before
 * returning the category.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ActivityTypeFormPageModel extends OrgWorkpaneFormPageModel
{
  private static final Category log = Log.initCategory(ActivityTypeFormPageModel.class.getName());

  /**
   * Created in the constructor and replaced by the loaded category in createFormModel when editing
   * an existing one.
   */
  private ActivityCategory m_activityType;

  /**
   * Both flags stay false until initForm calls checkForLicenses; they decide which rows are built.
   */
  private boolean         m_hasMyTimeLicense = false;
  private boolean         m_hasAccrualLicense = false;

  public static final String  NAME_FN    = "activityTypeName";
  public static final String  DESCRIPTION_FN     = "activityTypeDescription";
  /**
   * Checkbox field; extractParameters treats it as checked whenever the parameter is present,
   * whatever its value.
   */
  public static final String  VISIBLE_FOR_MY_TIME_FN                = "visibleForMyTime";
  public static final String  IS_TO_ALLOTMENT_FN               = "isToAllotment";
  public static final String  TO_ACCRUAL_SCHEDULE_FN      = "toAccrualSchedule";
  public static final String  TO_ACCRUAL_POLICY_FN      = "toAccrualPolicy";

  /**
   * Value shown for a new category, in place of the stored flag.
   */
  public static final boolean IS_VISIBLE_FOR_MYTIME_DEFAULT    = true;

  /**
   * Switches initForm between input controls and plain-text rows, and sets the disabled and
   * editable state of the time-off controls.
   */
  private static boolean IS_EDITABLE = true;

  public ActivityTypeFormPageModel(RequestContext context)
  {
    super(context);

    m_activityType = new ActivityCategory();
  }

  /**
   * The organization and visibility are set only if the superclass parse succeeds. An unchecked
   * HTML checkbox is not posted, so its absence means false.
   */
  public boolean extractParameters(HttpServletRequest request) {
     if (super.extractParameters(request))
     {
       m_activityType.setOrganizationId(getSelectedIDObject());
       String visibleForMyTime = request.getParameter(VISIBLE_FOR_MY_TIME_FN);
       setVisibleForMyTime(null != visibleForMyTime);
       return true;
     }
     return false;
  }
  
  public static ActivityTypeFormPageModel getInstance(RequestContext context)
  {
    return getInstance(context, ActivityTypeFormPageModel.class);
  }

  public String getFormTitle()
  {
    return i18n(m_bbmBundle,"ACTIVITY_TYPE_FORM_TITLE");
  }

  /**
   * Null when no IDs were posted; otherwise the ID at the edit index, so IDs [a, b] with edit
   * index 1 give b.
   */
  public ID getActivityTypeID()
  {
    if (m_performActionOnIDs == null)
      return null;
    else
      return m_performActionOnIDs[getEditIndex()];
  }

  public String getOrganizationLabel()
  {
    return i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG");
  }

  public String getActivityTypeOrganizationName()
  {
    try
    {
      // If the owner organization's name cannot be read, the page's own organization name is shown
      // instead.
      return OrganizationModelHandler.getOrganizationName(m_context, m_activityType.getOrganizationId());
    }
    catch (Exception ex)
    {
      return getOrganizationName();
    }
  }

  public String getActivityTypeName()
  {
    // Trimmed on read as well as on write; a null name stays null.
    return m_activityType.getName() == null ? null : m_activityType.getName().trim();
  }

  public void setActivityTypeName(String name)
  {
    // For example, "  Sick " is stored as "Sick"; unlike the description, the name is never
    // converted to null.
    m_activityType.setName(name == null ? name : name.trim());
  }

  public String getActivityTypeDescription()
  {
    return m_activityType.getDescription();
  }

  public void setActivityTypeDescription(String desc)
  {
    m_activityType.setDescription(StringUtil.convertEmptyStringToNull(desc));
  }

  public boolean getVisibleForMyTime()
  {
	// For a new category the default is returned, and the value set by extractParameters is
	// ignored.
	if (isNew()) return IS_VISIBLE_FOR_MYTIME_DEFAULT;
    return m_activityType.isVisibleToTimeCollection();
  }

  public void setVisibleForMyTime(boolean visible)
  {
	  m_activityType.setVisibleToTimeCollection(visible);
  }
  
  public boolean isToAllotment()
  {
    return m_activityType.isTOAllotment();
  }

  public void setIsToAllotment(boolean bValue)
  {
    m_activityType.setTOAllotment(bValue);
  }

  public int getToAccrualSchedule()
  {
     return m_activityType.getTOAccrualSchedule();
  }
 
  public void setToAccrualSchedule(int value)
  {
     m_activityType.setTOAccrualSchedule(value);
  }
  public int getToAccrualPolicy()
  {
     return m_activityType.getTOAccrualPolicy();
  }
 
  public void setToAccrualPolicy(int value)
  {
     m_activityType.setTOAccrualPolicy(value);
  }
  
  public ActivityCategory getActivityType()
  {
    // The ID is refreshed from the edit index on each call, so it is null for a new category.
    m_activityType.setID(getActivityTypeID());
    return m_activityType;
  }

  public String getFormAction()
  {
    return "activity_type_form";
  }
  
  // validators...
  protected void initFieldValidators() 
  {
    //The following Field must be entered on the form (cannot be empty):
    addValidator(new IsEnteredFieldValidator(this, NAME_FN, "LABEL_NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
  }

  protected String getTitleEntityType()
  {
    return getFormTitle();
  }

  protected String getEntityName()
  {
    return getActivityTypeName();
  }
  
  /**
   * Sets m_initFailure: false after a successful load or seed, true after any exception, which is
   * reported through handleUnableToLoadDataError.
   */
  protected void createFormModel()
  {
    try
    {
      // If the Activity is an existing activity (not a new one), load the activity
      if(! isNew() )
      {
        m_activityType = ActivityTypeModelHandler.getActivityTypeByID(m_context, getCurrentID());
      }
      // This is a new activity being created. If a row has been selected already,
      // set the organizationId to that of the selected row's (so it shows up on form)
      else if (hasSelectedID())
      {
        ID orgID = getSelectedIDObject();
        // This one is used to display on form.
        m_activityType.setOrganizationId(orgID);
      }
      m_initFailure = false;
    }
    catch (Exception ex)
    {
      this.handleUnableToLoadDataError(log, ex);
      m_initFailure = true;
    }
  }

  protected void initForm()
  {
    // Licenses are checked first because the visibility row and the accrual rows depend on the
    // flags it sets.
    checkForLicenses();
    
    FormTwoColumnPC formPC = new FormTwoColumnPC(m_context);
    addChildComponent(formPC);
    setForm(formPC);
    formPC.setTitle(getFormTitle());

    // ORGANIZATION==================================================================
    formPC.addRow(getOrganizationLabel(), getActivityTypeOrganizationName());
    
    if (IS_EDITABLE) {
      // NAME===========================================================================
      formPC.addRow(getNameLabel(), HtmlUtil.makeTextInput(NAME_FN, 50, 50, getActivityTypeName(), "onFormChange(this);") );
      // DESCRIPTION===================================================================
      formPC.addRow(getDescriptionLabel(), HtmlUtil.makeTextInput(DESCRIPTION_FN, 50, 50, getActivityTypeDescription(), "onFormChange(this);"));
      // The visibility checkbox posts "true" when checked.
      if (m_hasMyTimeLicense)
        formPC.addRow(getVisibleForMyTimeLabel(), HtmlChoiceInput.makeChkBoxInput(VISIBLE_FOR_MY_TIME_FN, "true","", getVisibleForMyTime(), false, "onFormChange(this);"));
    } else {
      // NAME===========================================================================
      formPC.addRow(getNameLabel(), getActivityTypeName() );
      // DESCRIPTION===================================================================
      formPC.addRow(getDescriptionLabel(), getActivityTypeDescription() );
      if (m_hasMyTimeLicense) 
        formPC.addRow(getVisibleForMyTimeLabel(), m_localizer.formatYesNo(getVisibleForMyTime()));
    }

    // TIME OFF TYPE===========================================================================    
      HtmlBooleanCheckbox  cb;

      cb = new HtmlBooleanCheckbox();
      cb.setInputName(IS_TO_ALLOTMENT_FN);
      cb.setIsChecked(isToAllotment());
      cb.setIsDisabled(!IS_EDITABLE);
      // The time-off label names accrual or allotment depending on the accrual license.
      formPC.addRow(i18n(m_bbmBundle, m_hasAccrualLicense ?"ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL":"ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT"), cb);
      
      if (m_hasAccrualLicense)
      { 
    	  // Schedule options are listed as 3, 4, 2, 1, 0, each labelled by getAccrualScheduleStr.
    	  // The stored schedule, for example 2, preselects the option "2".
    	  ArrayList options = new ArrayList();
    	  options.add(new StringsPair(String.valueOf(3), 
    			  ActivityModelHandler.getAccrualScheduleStr(m_localizer, 3)));
          options.add(new StringsPair(String.valueOf(4), 
        		  ActivityModelHandler.getAccrualScheduleStr(m_localizer, 4)));
          options.add(new StringsPair(String.valueOf(2), 
        		  ActivityModelHandler.getAccrualScheduleStr(m_localizer, 2)));
          options.add(new StringsPair(String.valueOf(1), 
        		  ActivityModelHandler.getAccrualScheduleStr(m_localizer, 1)));
          options.add(new StringsPair(String.valueOf(0), 
        		  ActivityModelHandler.getAccrualScheduleStr(m_localizer, 0)));
          formPC.addRow(i18n(m_bbmBundle, "ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE"), 
       		        HtmlUtil.makeSelectInput(TO_ACCRUAL_SCHEDULE_FN, new String[] {String.valueOf(getToAccrualSchedule())}, 
       		        "onFormChange(this);", options, false, IS_EDITABLE));
          // A new list is needed so that the policy select does not reuse the schedule options.
          options = new ArrayList();
    	  // Policy options run from 0 to 3, labelled by getAccrualPolicyStr and preselected from
    	  // the stored policy.
    	  options.add(new StringsPair(String.valueOf(0), 
    			  ActivityModelHandler.getAccrualPolicyStr(m_localizer, 0)));
          options.add(new StringsPair(String.valueOf(1), 
        		  ActivityModelHandler.getAccrualPolicyStr(m_localizer, 1)));
          options.add(new StringsPair(String.valueOf(2), 
        		  ActivityModelHandler.getAccrualPolicyStr(m_localizer, 2)));
          options.add(new StringsPair(String.valueOf(3), 
        		  ActivityModelHandler.getAccrualPolicyStr(m_localizer, 3)));
          formPC.addRow(i18n(m_bbmBundle, "ACCRUAL_POLICY"), 
       		        HtmlUtil.makeSelectInput(TO_ACCRUAL_POLICY_FN, new String[] {String.valueOf(getToAccrualPolicy())}, 
       		        "onFormChange(this);", options, false, IS_EDITABLE));
      }
  }

  
  //**  Misc. methods
  private String getNameLabel()
  {
    return i18n(m_common_bundle, "LABEL_NAME");
  }

  private String getDescriptionLabel()
  {
    return i18n(m_common_bundle, "LABEL_DESCRIPTION");
  }

  private String getVisibleForMyTimeLabel()
  {
    return i18n(m_bbmBundle, "ACTIVITY_TYPE_FORM_LABEL_MY_TIME");
  }

  private void checkForLicenses()
  {
    try
    {
      // If this lookup throws, the error is logged and the flag keeps its earlier value, which is
      // false on a fresh model.
      m_hasMyTimeLicense = CoreManagerFactory.getLicenseManager().isLicensed("MyTime");
    }
    catch (Exception ex)
    {
      log.l7dError("UNABLE_TO_LOAD_DATA", ex);
    }
    
    // The accrual check sits outside the try, so anything it throws reaches the caller.
    m_hasAccrualLicense = TOAccrualCalculator.hasLicenseForAccrual();
  }
}
