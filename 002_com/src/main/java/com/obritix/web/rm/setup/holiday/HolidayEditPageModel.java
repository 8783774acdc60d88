package com.obritix.web.rm.setup.holiday;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * The holiday pagemodel class for holiday edit page
 */
public class HolidayEditPageModel extends OrgWorkpaneFormPageModel
{
   private static final Category log = Log.initCategory(HolidayEditPageModel.class.getName());

   // The maximum number of hours which can be selected for a holiday's start date to end date range
   private static final int MAX_HOUR_RANGE = 36;
   /**
    * Must equal MAX_HOUR_RANGE in milliseconds: 36 h × 3,600,000 ms = 129,600,000 ms. If one
    * constant changes, the other must change with it.
    */
   private static final long MAX_HOUR_RANGE_IN_MILLIS = 129600000L;

   /**
    * This starts as an empty Holiday so the getters work for a new holiday before anything is
    * loaded or extracted.
    */
   private Holiday m_holiday;

   private int m_selectedYear;

   private FormTwoColumnPC m_formPC;
   private DateRangePickerPC m_dateRangePC;

   public static final String MODEL_KEY = "Holiday_Edit_Page_Model";

   private static final String HOLIDAY_NAME_FN = "holidayName";
   private static final String HOLIDAY_DAY_TYPE_FN = "dayType";
   private static final String DATES_FN = "dates";
   private static final String ORG_SCOPE_FN = "orgScope";
   public static final String RADIO_SCOPE_THIS_ORG_ONLY = "thisOrgOnly";
   public static final String RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";
   public static final String RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";

   public HolidayEditPageModel(RequestContext context)
   {
      super(context);
      m_formPC = new FormTwoColumnPC(context);
      addChildComponent(m_formPC);

      // dates
      m_dateRangePC = new DateRangePickerPC(context, DATES_FN);
      // Time is enabled so a holiday can start and end at times within a day; validate compares
      // the full timestamps.
      m_dateRangePC.setIsTimeEnabled(true);
      addChildComponent(m_dateRangePC);

      // use the generic workpane mediator
      setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);

      // create an empty holiday and add it to the page model
      m_holiday = new Holiday();
   }

   /**
    * Method to get pageModel instance
    */
   public static PageModel getInstance(RequestContext context) throws Exception
   {
      return getInstance(context, HolidayEditPageModel.class);
   }

   protected void createFormModel()
   {
      try
      {
         // The stored holiday is reloaded only when no error is pending, so that values the user
         // entered and failed validation with are not overwritten.
         if ((getHolidayID() != null) && !hasError())
         {
            ID orgID = getSelectedIDObject();
            m_holiday = HolidayModelHandler.getHoliday(m_context, getHolidayID(), orgID);
         }
      }
      catch (Exception ex)
      {
         // A load failure is reported on the page and m_holiday keeps its previous contents.
         handleUnableToLoadDataError(log, ex);
      }
   }

   protected void initForm()
   {
      setForm(m_formPC);
      m_formPC.setTitle(getFormTitle());

      m_formPC.addRow(getOrganizationLabel(), getOrganizationName());

      // The name is escaped before being placed in the input's value attribute. The two 50s are
      // passed straight through to makeTextInput.
      String nameUI = HtmlUtil.makeTextInput(HOLIDAY_NAME_FN, 50, 50,
              HtmlUtil.escapeAttributeValue(getHolidayName()), "onFormChange(this);");
      m_formPC.addRow(getHolidayNameLabel(), nameUI);

      String dayTypeUI = makeDayTypeSelector(HOLIDAY_DAY_TYPE_FN, getDayType());
      m_formPC.addRow(getDayTypeLabel(), dayTypeUI);

      // dates
      m_dateRangePC.getStartDatePickerPC().setDate(getHolidayStartDate());
      m_dateRangePC.getEndDatePickerPC().setDate(getHolidayEndDate());
      m_formPC.addRow(getDateRangeLabel(), m_dateRangePC.getHtmlDisplay());

      // getOrgScope never returns null, so the equals calls in the radio row builders cannot
      // throw.
      String selectedChoice = getOrgScope();
      String orgScopeRadioButtons = getApplyToThisOrgOnlyRow(selectedChoice);
      orgScopeRadioButtons += "\n<br>" + getApplyToSubOrgsNoOverrideRow(selectedChoice);
      orgScopeRadioButtons += "\n<br>" + getApplyToSubOrgsAllowOverrideRow(selectedChoice);
      m_formPC.addRow(getOrgScopeLabel(), orgScopeRadioButtons);
   }

   /**
    * Create a dropdown select input containing all the "day types" for a holiday.
    *
    * @param fieldName The name used to reference this field
    * @param dayType The currently selected day type
    * @return The select input for the day type
    */
   private String makeDayTypeSelector(String fieldName, int dayType)
   {
      // The submitted option value is the day type number written as a string, which is then bound
      // back through setDayType.
      ArrayList dayTypeStringPairs = new ArrayList(3);

      // day type values: 1 = paid holiday, 0 = unpaid holiday, 2 = blackout day
      dayTypeStringPairs.add(new StringsPair(Integer.toString(1),
              i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_PAID_HOLIDAY")));
      dayTypeStringPairs.add(new StringsPair(Integer.toString(0),
            i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_UNPAID_HOLIDAY")));

      // The blackout option is offered only when the DB config flag is set. If a holiday already
      // has day type 2 and the flag is off, no option matches it.
      if (isBlackoutDaysEnabled())
      {
         dayTypeStringPairs.add(new StringsPair(Integer.toString(2),
                 i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_BLACKOUT_DAY")));
      }

      return HtmlUtil.makeSelectInput(
              fieldName,
              Integer.toString(dayType),
              "onFormChange(this);",
              dayTypeStringPairs);
   }

   /**
    * Returns true if blackout days are enabled.
    *
    * @return true if blackout days are enabled.
    */
   public static boolean isBlackoutDaysEnabled()
   {
      boolean returnVal = false;
      try
      {
         // Only the exact string "true" enables the flag. A missing value or a failure while
         // reading it leaves blackout days disabled.
         returnVal = "true".equals(BbmManagerFactory.getDBConfigManager().getValue(
                 "obritix/rm/TimeOffEnableBlackoutDaysByOrg"));
      }
      catch (Exception e)
      {
         log.error(e);
      }
      return returnVal;
   }

   private String getApplyToThisOrgOnlyRow(String selectedChoice)
   {
      String rowLabel = m_localizer.i18n(m_bbmBundle, "LABEL_APPLY_THIS_ORG");
      return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_THIS_ORG_ONLY, "",
              selectedChoice.equals(RADIO_SCOPE_THIS_ORG_ONLY), false, "onFormChange(this);") + rowLabel;
   }

   private String getApplyToSubOrgsNoOverrideRow(String selectedChoice)
   {
      String rowLabel = m_localizer.i18n(m_bbmBundle, "LABEL_APPLY_SUB_ORG_NO_OVERRIDE");
      return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE, "",
              selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE), false, "onFormChange(this);") + rowLabel;
   }

   private String getApplyToSubOrgsAllowOverrideRow(String selectedChoice)
   {
      String rowLabel = m_localizer.i18n(m_bbmBundle, "LABEL_APPLY_SUB_ORG_OVERRIDE");
      // Unlike the other two rows, this radio input passes true for its fifth argument.
      return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE, "",
              selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE), true, "onFormChange(this);") + rowLabel;
   }

   /**
    * Gets the orgScope currently selected for this holiday.
    *
    * @return The orgScope String
    */
   public String getOrgScope()
   {
      String scope = m_holiday.getOrgScope();
      // A null or empty scope is shown as "this organization only".
      if (scope == null || scope.length() == 0)
      {
         return RADIO_SCOPE_THIS_ORG_ONLY;
      }
      return scope;
   }

   /**
    * Sets the orgScope for this holiday.
    *
    * @param orgScope The orgScope.
    */
   public void setOrgScope(String orgScope)
   {
      m_holiday.setOrgScope(orgScope);
   }

   /**
    * Populates this instance's toolbar
    */
   protected void initToolbar()
   {
      //add the save and (validate) button to the toolbar
      ToolbarUtil.addValidateSaveBtn(m_toolbar, true);

      // add the done and (submit) button to the toolbar
      ToolbarUtil.addConfirmDoneBtn(m_toolbar, true);

      //add the reset button to the toolbar
      ToolbarUtil.addResetBtn(m_toolbar, true);
   }

   protected void initFieldValidators()
   {
      addValidator(new IsEnteredFieldValidator(this, HOLIDAY_NAME_FN, "ORG_HOLIDAY_NAME_LABEL",
         "com.obritix.web.bbm.l10n.BbmWebBundle"));
   }

   /**
    * Sets the holiday name
    */
   public void setHolidayName(String name)
   {
      m_holiday.setName(name);
   }

   /**
    * Gets the holiday name
    */
   public String getHolidayName()
   {
      return m_holiday.getName();
   }

   /**
    * Sets the dayType
    */
   public void setDayType(int dayType)
   {
      m_holiday.setDayType(dayType);
   }

   /**
    * Gets the dayType
    */
   public int getDayType()
   {
      return m_holiday.getDayType();
   }

   /**
    * Gets the holiday start date
    *
    * @return LocalDate
    */
   public LocalDate getHolidayStartDate()
   {
      LocalDate ldt = null;

      // A new holiday with no pending error defaults to today, from day start to day end. After an
      // error, the values the user entered are shown instead.
      if (getHolidayID() == null && !hasError())
      {
         // Start with today at day start
         Calendar aCal = Calendar.getInstance(m_locale);
         DateTimeUtil.adjustToDayStart(aCal);
         ldt = new LocalDate(aCal);
      }
      else
      {
         ldt = m_holiday.getStartDate();
      }

      return ldt;
   }

   /**
    * Gets the holiday end date
    *
    * @return LocalDate
    */
   public LocalDate getHolidayEndDate()
   {
      LocalDate ldt = null;

      if (getHolidayID() == null && !hasError())
      {
         // Start with today at day end.
         Calendar aCal = Calendar.getInstance(m_locale);
         DateTimeUtil.adjustToDayEnd(aCal);
         ldt = new LocalDate(aCal);
      }
      else
      {
         ldt = m_holiday.getEndDate();
      }

      return ldt;
   }

   /**
    * Sets the selected year for this holiday.
    */
   public void setSelectedYear(int year)
   {
      m_selectedYear = year;
   }

   /**
    * Gets the selected year for this holiday.
    */
   public int getSelectedYear()
   {
      return m_selectedYear;
   }

   /**
    * Gets the current Holiday associated with this page model
    *
    * @return The associated Holiday
    */
   public Holiday getHoliday()
   {
      // The holiday ID is taken from the current edit index every time, so the returned Holiday
      // follows the row being edited.
      m_holiday.setID(getHolidayID());

      if (hasSelectedID())
      {
         // Propagate the organization ID to this holiday
         ID orgID = getSelectedIDObject();
         m_holiday.setOrganizationID(orgID);
      }

      // This sets the day type to its own current value, so it has no effect on the holiday.
      m_holiday.setDayType(m_holiday.getDayType());

      return m_holiday;
   }

   /**
    * Gets the Holiday ID associated with the current pagemodel
    *
    * @return the holiday ID
    */
   public ID getHolidayID()
   {
      if (m_performActionOnIDs == null)
      {
         return null;
      }
      // getEditIndex must be a valid index into m_performActionOnIDs, or this throws.
      return m_performActionOnIDs[getEditIndex()];
   }

   /*
    * Returns true if the holiday is not already stored in the database, false if it is.
    */
   @Override
   public boolean isNew()
   {
      return null == m_holiday.getID();
   }

   @Override
   public String getOrganizationLabel()
   {
      return i18n(m_bbmBundle, "ORGANIZATION_NAME");
   }

   public String getHolidayNameLabel()
   {
      return i18n(m_bbmBundle, "ORG_HOLIDAY_NAME_LABEL");
   }

   public String getDayTypeLabel()
   {
      return i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_LABEL");
   }

   public String getDateRangeLabel()
   {
      return i18n(m_common_bundle, "DATE_RANGE");
   }

   public String getOrgScopeLabel()
   {
      return i18n(m_common_bundle, "LABEL_APPLY_SUB_ORG");
   }

   /**
    * Extracts the request parameters, including the holiday date range.
    */
   @Override
   public boolean extractParameters(HttpServletRequest request)
   {
      boolean success = super.extractParameters(request);

      // The dates are read from the picker components, not from bean setters, so they are copied
      // into the holiday after the superclass has extracted the other fields.
      LocalDate startDate = m_dateRangePC.getStartDatePickerPC().getLocalDate();
      LocalDate endDate = m_dateRangePC.getEndDatePickerPC().getLocalDate();
      m_holiday.setStartDate(startDate);
      m_holiday.setEndDate(endDate);

      return success;
   }

   /**
    * Public method to obtain title, based on whether a
    * holiday is being created or edited.
    *
    * @return The appropriate form title.
    */
   public String getFormTitle()
   {
      if (isNew())
      {
         return i18n(m_bbmBundle, "ORG_HOLIDAY_CREATING");
      }
      // An existing holiday gets a non-breaking space as its title rather than an empty string.
      return "&nbsp;";
   }

   protected String getTitleEntityType()
   {
      return i18n(m_bbmBundle, "ORG_HOLIDAY_CONTENT_TITLE");
   }

   protected String getEntityName()
   {
      return getHolidayName();
   }

   public String getFormAction()
   {
      return "org_holiday";
   }

   /**
    * Validates the page model (holiday date information)
    */
   @Override
   public boolean validate()
   {
      // Let superclass and defined field validators run
      boolean success = super.validate();

      // check that the start date is before the end date and the range is not too long
      Date sDate = m_holiday.getStartDate().getTime();
      // Both dates are set in extractParameters, so validate relies on that having run first; a
      // null date here throws.
      Date eDate = m_holiday.getEndDate().getTime();
      if (sDate.after(eDate))
      {
         addPageMessage(3, "ORG_HOLIDAY_ERROR_SDATE_AFTER_EDATE",
            "com.obritix.web.bbm.l10n.BbmWebBundle");
         success = false;
      }
      else if (sDate.equals(eDate))
      {
         addPageMessage(3, "ORG_HOLIDAY_ERROR_SAME_DATES", "com.obritix.web.bbm.l10n.BbmWebBundle");
         success = false;
      }
      else if (eDate.getTime() - sDate.getTime() > MAX_HOUR_RANGE_IN_MILLIS)
      {
         // The limit is given to the message in hours (for example "36"), not in milliseconds.
         addPageMessage(3, "ORG_HOLIDAY_ERROR_TOO_LONG", "com.obritix.web.bbm.l10n.BbmWebBundle",
            new String[] {Integer.toString(MAX_HOUR_RANGE)});
         success = false;
      }
      return success;
   }

}
