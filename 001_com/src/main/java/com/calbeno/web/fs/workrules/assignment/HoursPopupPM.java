/*
 * Backs a popup page that shows and edits minimum and maximum paid hours plus per-day and per-week
 * overtime and VTO limits, for one employee or, in multi-edit mode, for several. extractParameters
 * reads the selection and the update mode. initializeModel then loads the employees, their
 * secure-field permissions and their min/max hour assignments, builds one spinner row per viewable
 * setting, and fills a history table when exactly one employee's assignments are loaded.
 * getJavaScriptInitCode emits browser code that copies the opener window's values into the
 * spinners on load and, through hoursPopupPM_updateParent, copies them back on close. The
 * permission checks read maps that initializeSecureFieldMetaData must fill first.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.ArrayUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.people.model.EmployeeLocal;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Pagemodel for the Hours popup dialog box.
 *
 * This page model is to be used for:
 * 1) A single employee
 * 2) Multi edit of a set of employees
 * 3) When the viewer has the ability to edit the view period dates.
 * 4) When the viewer does not have the ability to edit the view period dates.
 *
 * When in multi-edit mode, enable the MultiEditIndicator for a field which are multiedit.
 */
public class HoursPopupPM extends BasePageModel
{
   private static final long serialVersionUID = 1L;

   //------------------------------------------------------------------------------------
   // Parameter names
   //------------------------------------------------------------------------------------

   static final String PARAM_MIN_PAID_NAME  = "minName";
   /**
    * Each value matches the property of a setter below, for example minName and setMinName. The
    * values those setters receive are names of objects in the opener window, as the generated
    * JavaScript uses them.
    */
   static final String PARAM_MAX_PAID_NAME  = "maxName";
   static final String PARAM_OT_PER_DAY_NAME   = "otDayName";
   static final String PARAM_OT_PER_WEEK_NAME  = "otWeekName";
   static final String PARAM_VTO_PER_DAY_NAME    = "vtoDayName";
   static final String PARAM_VTO_PER_WEEK_NAME = "vtoWeekName";
   /**
    * The update-mode name is read directly in extractParameters: its value is itself the name of a
    * second request parameter that holds the mode.
    */
   static final String PARAM_UPDATE_MODE_NAME    = "updateModeName";
   static final String PARAM_DATES_MODIFIED_NAME    = "datesModifiedName";
   static final String PARAM_START_NAME    = "startName";
   static final String PARAM_END_NAME    = "endName";

   //------------------------------------------------------------------------------------
   // Private request parameters.
   //------------------------------------------------------------------------------------

   private String rp_minName;
   /**
    * Names of objects in the opener window. The generated JavaScript looks each one up as
    * opener.window[name] to read or write a spinner's time.
    */
   private String rp_maxName;
   private String rp_otDayName;
   private String rp_otWeekName;
   private String rp_vtoDayName;
   private String rp_vtoWeekName;
   /**
    * rp_updateModeName, rp_startName, rp_endName and rp_datesModifiedName name parent-page
    * elements. They are handed to setParentElement and updateEffectiveDates in the close function.
    */
   private String rp_updateModeName;
   private String rp_startName;
   private String rp_endName;
   /**
    * Unlike its neighbours, this holds a value (the chosen update mode), not a name.
    * initializeModel passes it to the data container when it is non-empty.
    */
   private String rp_updateMode;
   private String rp_datesModifiedName;

   //------------------------------------------------------------------------------------

   static String HOURS_POPUP_ID = "HOURS_POPUP_ID";

   //------------------------------------------------------------------------------------
   // Given request parameters.
   //------------------------------------------------------------------------------------

   static String PARAM_PERIOD_ONLY = "periodOnly";

   /**
    * The same setter pairing applies here: periodOnly, start and end match setPeriodOnly, setStart
    * and setEnd.
    */
   static String PARAM_START = "start";
   static String PARAM_END = "end";

   //------------------------------------------------------------------------------------
   // Instance variables for cached data
   //------------------------------------------------------------------------------------

   private HashMap<ID, Employee> employeeMap = new HashMap<ID, Employee>();
   /**
    * Filled from the inherited selectedID string in extractParameters. More than one ID switches
    * on multi-edit mode, and zero IDs make initializeModel skip all data loading.
    */
   private ID[] selectedIDs = new ID[] {};
   /**
    * When true, the view period is pinned to start and end, and the container makes only that
    * period editable.
    */
   private boolean periodOnly = false;
   /**
    * The default start is the moment the page model is built. End is 24 * 60 * 60 * 1000 =
    * 86,400,000 ms later, one day, which still fits in an int.
    */
   private Date start = new Date(); // May be overwritten if the start parameter exists.
   private Date end = new Date(start.getTime() + 24 * 60 * 60 * 1000); // May be overwritten if the end parameter exists.

   //------------------------------------------------------------------------------------
   // UI Components.
   //------------------------------------------------------------------------------------

   private DurationSpinnerPC pc_minPaid;
   /**
    * All six spinners are created together in initializeHoursRows, whether or not their fields are
    * viewable, so they are null only before that method runs.
    */
   private DurationSpinnerPC pc_maxPaid;
   private DurationSpinnerPC pc_otDay;
   private DurationSpinnerPC pc_otWeek;
   private DurationSpinnerPC pc_vtoDay;
   private DurationSpinnerPC pc_vtoWeek;
   /**
    * Assigned only in createDataContainerPC. extractParameters and initializeModel use it without
    * a null check.
    */
   private MyDataContainer pc_dataContainer;

   /**
    * Maps each employee ID to the secure field IDs the user may view or edit.
    * initializeSecureFieldMetaData builds them, and isFieldViewable and isFieldEditable read them.
    */
   private Map<ID, List<Integer>> authorizedViewFields;
   private Map<ID, List<Integer>> authorizedEditFields;

   // <employee, min/max hour assignments>
   private HashMap<ID, List<WorkResourceMinMaxHour>> hoursAssignments = new HashMap<ID, List<WorkResourceMinMaxHour>>();


   //------------------------------------------------------------------------------------
   // LIFECYCLE METHODS
   //------------------------------------------------------------------------------------

   public HoursPopupPM(RequestContext context)
   {
      // The close javascript updates the parent window.
      super(context, "hoursPopupPM_updateParent();");

      // jQuery is needed because the generated init and close code calls jQuery(...) to read the
      // checked update mode and to show multi-edit indicators.
      addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
      addRequiredJavaScriptFile(BbmJavaScriptFileID.EFFECTIVE_DATES_UTIL);
   }

   /**
    * Reads the update mode before the base extraction, then parses the IDs the base leaves in
    * selectedID. Two or more IDs turn on multi-edit for both this model and its data container,
    * which must already exist.
    */
   @Override
   public boolean extractParameters(HttpServletRequest request)
   {
      String updateModeName = request.getParameter(PARAM_UPDATE_MODE_NAME);
      if(!StringUtil.isEmpty(updateModeName))
      {
         // The lookup is indirect: if updateModeName is modeX, the mode is the value of the
         // request parameter modeX. An empty name or an empty value leaves rp_updateMode
         // unchanged.
         String updateMode = request.getParameter(updateModeName);
         if(!StringUtil.isEmpty(updateMode))
         {
            setUpdateMode(updateMode);
         }
      }

      boolean retVal = super.extractParameters(request);
      // Without a non-empty selectedID, selectedIDs keeps its previous value, which is empty by
      // default.
      if (!StringUtil.isEmpty(selectedID))
      {
         selectedIDs = StringUtil.parseIDString(selectedID);
      }
      if (selectedIDs.length > 1)
      {
         // Make it multi-edit mode.
         m_isMultiEdit = true;
         pc_dataContainer.setIsMultiEdit(true);
      }

      return retVal;
   }

   @Override
   protected void initializeModel()
   {
      // The base class initializes first. The m_isInitialized flag after it makes the rest run at
      // most once per model, even when initializeModel is called again.
      super.initializeModel();
      if (m_isInitialized)
      {
         return;
      }
      m_isInitialized = true;

      try
      {
         // With no selected IDs nothing is loaded, but the finally block still sets the title and
         // toolbar.
         if (selectedIDs.length > 0)
         {
            // Order matters here. Employees must be in employeeMap before the per-employee
            // secure-field maps are built, and those maps must exist before the header checks
            // viewability.
            setIsNewPerson(false);
            initializeEmployeeData();
            initializeSecureFieldMetaData();
            initializeTableHeader();

            // Retrieve all the min-max hours settings. (this.hoursAssignments)
            EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
            // The 365L makes the product a long. 100 * 365 * 24 * 60 * 60 * 1000 is
            // 3,153,600,000,000 ms, far past the int range, so without it this window of roughly
            // 100 years on each side would overflow.
            Date historyStart = new Date(new Date().getTime() - 100 * 365L * 24 * 60 * 60 * 1000); // TODO: Make this dynamic
            Date historyEnd = new Date(new Date().getTime() + 100 * 365L * 24 * 60 * 60 * 1000); // TODO: Make this dynamic
            this.hoursAssignments = ewrm.getMinMaxHourAssignments(Arrays.asList(selectedIDs), historyStart, historyEnd);
            
            // Add a default object set for employees who have no assignments.
            for (Employee emp : employeeMap.values())
            {
               // Employees missing from the result get a default list starting at their own start
               // time, so every loaded employee has an entry before the rows are built.
               if (!hoursAssignments.containsKey(emp.getID()))
               {
                  List<WorkResourceMinMaxHour> hoursList = WorkResourceMinMaxHour.getDefaultWorkResourceMinMaxHourAssignmentList(emp.getID(), emp.getStartTime());
                  hoursAssignments.put(emp.getID(), hoursList);
               }
            }
            
            // Chooses the date the view period starts on. With periodOnly it is start read as a
            // GMT date. Otherwise it is the employee start date when there are no assignments, or
            // the later of start and the employee start via getEffectiveStartDateForViewPeriod.
            if (hoursAssignments.size() == 0)
            {
               // This will set the view period to start on the period start, or on the person start if not limited to the period
               if (periodOnly)
               {
                  pc_dataContainer.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));
               }
               else
               {
                  EmployeeLocal.convertEffectivitiesToLocalDate(m_employee);
                  pc_dataContainer.setShowAsDate(m_employee.getStartTimeLocal());
               }
            }
            else
            {
               // This will set the view period to start on the period start or the person start (whichever is later)
               LocalDate earliestEffectiveStartDate = getEffectiveStartDateForViewPeriod();
               if (earliestEffectiveStartDate != null)
               {
                  if (periodOnly)
                  {
                     pc_dataContainer.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));
                  }
                  else
                  {
                     pc_dataContainer.setShowAsDate(earliestEffectiveStartDate);
                  }
               }
            }

            // This will set the view period's end date.
            if (periodOnly)
            {
               pc_dataContainer.setViewPeriodEndDate(new LocalDate(end, TimeZoneUtil.GMT_TIMEZONE));
            }

            // The history table is only shown for a single employee.
            if (hoursAssignments.size() != 1)
            {
               // With zero or several employees' assignments, the history component is removed
               // from the model's containers rather than left empty.
               this.getContainers().remove(m_historyPC);
            }
            else
            {
               // Show the history section and fill the table with the hours settings. Only show fields that are viewable.
               List<MultiColumnNodeData> historyList = m_historyPC.getListModel();
               // Exactly one map entry exists here, so the iterator's first value is that
               // employee's assignment list. Each setting in it becomes one history row.
               for (WorkResourceMinMaxHour wrmmh : hoursAssignments.values().iterator().next())
               {
                  DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData();

                  // Each date is formatted in the employee's time zone at that moment, so rows on
                  // either side of a zone change show their own local dates.
                  mcnd.add(m_localizer.formatDate(wrmmh.getStartTime(), m_employee.getTimeZone(wrmmh.getStartTime()), "DATE_FORMAT"));

                  if (wrmmh.getEndTime() == null)
                  {
                     mcnd.add(""); // No end date.
                  }
                  else
                  {
                     // The stored end time passes through TimeZoneUtil.previousDay before
                     // formatting, so the column shows the day before the stored end.
                     mcnd.add(m_localizer.formatDate(TimeZoneUtil.previousDay(wrmmh.getEndTime()), m_employee.getTimeZone(wrmmh.getEndTime()), "DATE_FORMAT"));
                  }

                  // Cells are added in the same order, and under the same viewability checks, as
                  // the columns in initializeTableHeader, so headers and cells stay aligned. Field
                  // 42 supplies two cells, min paid and max paid.
                  if (isFieldViewable(42))
                  {
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMinMinutes()));
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMaxMinutes()));
                  }
                  if (isFieldViewable(46))
                  {
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMaxOTMinutesPerDay()));
                  }
                  if (isFieldViewable(47))
                  {
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMaxOTMinutesPerWeek()));
                  }
                  if (isFieldViewable(48))
                  {
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMaxVTOHoursPerDay()));
                  }
                  if (isFieldViewable(49))
                  {
                     mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMaxVTOHoursPerWeek()));
                  }


                  historyList.add(mcnd);
               }

            }

            // Initialize the data.
            pc_dataContainer.setRows(initializeHoursRows());
            // The rows set just above come from hoursAssignments via initializeHoursRows. With
            // periodOnly, only the view period is editable.
            pc_dataContainer.setOnlyViewPeriodEditable(periodOnly);
            if(!StringUtil.isEmpty(rp_updateMode))
            {
               pc_dataContainer.setUpdateMode(rp_updateMode);
            }
            // The Set button is enabled when, for every selected employee with known permissions,
            // the user may edit at least one of the five secure fields.
            setSetButtonEnabled(isAnyFieldEditable());
         }
      }
      catch (Exception ex)
      {
         // Any load failure goes to the shared error handler. The finally block still builds the
         // title and toolbar, so the popup renders.
         handleUnableToLoadDataError(log, ex);
      }
      finally
      {
         initContentTitle();
         initToolbar();
      }
   }

   @Override
   public String getJavaScriptInitCode()
   {
      StringBuffer jsInit = new StringBuffer(super.getJavaScriptInitCode());

      // The spinners are created together, so pc_vtoWeek is set only when all of them are.
      if (pc_vtoWeek != null)
      {
         // A non-null pc_vtoWeek also means the permission maps exist, because initializeHoursRows
         // runs after them. Each call emits load code only for a viewable field, and the paid min
         // and max spinners share field 42.
         appendInitJsForSpinnerComponent(jsInit, pc_minPaid, rp_minName, 42);
         appendInitJsForSpinnerComponent(jsInit, pc_maxPaid, rp_maxName, 42);
         appendInitJsForSpinnerComponent(jsInit, pc_otDay, rp_otDayName, 46);
         appendInitJsForSpinnerComponent(jsInit, pc_otWeek, rp_otWeekName, 47);
         appendInitJsForSpinnerComponent(jsInit, pc_vtoDay, rp_vtoDayName, 48);
         appendInitJsForSpinnerComponent(jsInit, pc_vtoWeek, rp_vtoWeekName, 49);
      }

      jsInit.append("\n");
      // Defines the function named in the constructor's close script. It copies spinner values to
      // the opener, reports the chosen update mode, flags the dates as modified, refreshes the
      // effective dates and closes the window.
      jsInit.append("hoursPopupPM_updateParent = function () { \n");
      if (pc_vtoWeek != null)
      {
         appendSetterJsForSpinnerComponent(jsInit, pc_minPaid.getName(), rp_minName, 42);
         appendSetterJsForSpinnerComponent(jsInit, pc_maxPaid.getName(), rp_maxName, 42);
         appendSetterJsForSpinnerComponent(jsInit, pc_otDay.getName(), rp_otDayName, 46);
         appendSetterJsForSpinnerComponent(jsInit, pc_otWeek.getName(), rp_otWeekName, 47);
         appendSetterJsForSpinnerComponent(jsInit, pc_vtoDay.getName(), rp_vtoDayName, 48);
         appendSetterJsForSpinnerComponent(jsInit, pc_vtoWeek.getName(), rp_vtoWeekName, 49);
      }
      // The update mode comes from whichever radio input named updateMode is checked. Every opener
      // name is escaped before it goes into a quoted string literal.
      jsInit.append("var updateMode = jQuery('[name=").append("updateMode").append("]:checked').val(); \n")
            .append("setParentElement('").append(escapeJavaScriptString(rp_updateModeName)).append("', updateMode); \n")
            .append("setParentElement('").append(escapeJavaScriptString(rp_datesModifiedName)).append("', 'true'); \n")
            .append("updateEffectiveDates(null, '").append(escapeJavaScriptString(rp_startName)).append("', '").append(escapeJavaScriptString(rp_endName)).append("'); \n")
            .append("window.close();\n")
            .append("};\n");

      return jsInit.toString();
   }


   //------------------------------------------------------------------------------------
   // PAGE COMPONENTS
   //------------------------------------------------------------------------------------

   private void initContentTitle()
   {
      // The item name is the N_PEOPLE text with the count when several people are selected, or the
      // formatted employee name for one. If m_employee is null after a failed load, no item name
      // is set.
      m_contentTitlePC.setPageTitle(m_localizer.i18n(
            "com.obritix.web.fs.l10n.FsWebBundle", "FS_HOURS_TITLE"));
      if (selectedIDs.length > 1)
      {
         // Multiple employees
         m_contentTitlePC.setItemName(m_localizer.i18n(
               "com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", Integer.valueOf(selectedIDs.length)));
      }
      else if (m_employee != null)
      {
         // Single employee
         m_contentTitlePC.setItemName(m_localizer.formatName(m_employee));
      }
   }

   /**
    * Creates this page model's own data container and keeps a reference to it,
    * so that this page model always works with the same container.
    */
   @Override
   protected DataContainerPC createDataContainerPC()
   {
      pc_dataContainer = new MyDataContainer(m_context);
      return pc_dataContainer;
   }

   public static HoursPopupPM getInstance(RequestContext context)
   {
      return PageModel.getInstance(context, HoursPopupPM.class);
   }


   //------------------------------------------------------------------------------------
   // PRIVATE METHODS & CLASSES
   //------------------------------------------------------------------------------------

   /**
    * Builds the spinner rows for the hours settings.
    */
   private Collection<MultiColumnNodeData> initializeHoursRows()
   {
      // Bounds used to restrict the ranges of the paired spinners.
      Duration biggestMinPaid        = Duration.fromMinutes(0); // The bigger the minPaid the smaller the range allowed for maxPaid.
      // The bounds start at 0 and Integer.MAX_VALUE so that the first setting scanned always
      // replaces them.
      Duration smallestMaxPaid       = Duration.fromMinutes(Integer.MAX_VALUE);
      Duration biggestOTPerDay       = Duration.fromMinutes(0); // The bigger the biggestOTPerDay the smaller the range allowed for smallestOTPerWeek.
      Duration smallestOTPerWeek     = Duration.fromMinutes(Integer.MAX_VALUE);
      Duration biggestVTOPerDay      = Duration.fromMinutes(0);  // The bigger the biggestVTOPerDay the smaller the range allowed for smallestVTOPerWeek.
      Duration smallestVTOPerWeek    = Duration.fromMinutes(Integer.MAX_VALUE);
      ArrayList<MultiColumnNodeData> retVal = new ArrayList<MultiColumnNodeData>();
      // These values stay null until a setting covering start is found. A null leaves the matching
      // spinner without a value.
      Integer minPaid = null;
      Integer maxPaid = null;
      Integer otDay = null;
      Integer otWeek = null;
      Integer vtoDay = null;
      Integer vtoWeek = null;

      // A flag becomes true when a later employee's covering setting differs from the first one
      // found. For example, 480 minutes for one employee and 600 for another leaves minPaid at 480
      // with minPaidME true.
      boolean minPaidME = false;
      boolean maxPaidME = false;
      boolean otDayME = false;
      boolean otWeekME = false;
      boolean vtoDayME = false;
      boolean vtoWeekME = false;

      // Find the appropriate values for the fields, and also the edited settings.
      for (Collection<WorkResourceMinMaxHour> settingsForOnePerson : this.hoursAssignments.values())
      {
         // The break below ends this loop at the employee's first covering setting. Settings after
         // it are never scanned, so they add nothing to the bounds either.
         for (WorkResourceMinMaxHour setting : settingsForOnePerson)
         {
            // Worked case: minimums of 480 and 600 with maximums of 2400 and 2000 minutes give
            // biggestMinPaid 600 and smallestMaxPaid 2000. These bounds are later passed to the
            // paired paid spinners.
            if (setting.getMinMinutes() > biggestMinPaid.getDurationInMinutes())
            {
               biggestMinPaid = Duration.fromMinutes(setting.getMinMinutes());
            }
            if (setting.getMaxMinutes() < smallestMaxPaid.getDurationInMinutes())
            {
               smallestMaxPaid = Duration.fromMinutes(setting.getMaxMinutes());
            }
            if (setting.getMaxOTMinutesPerDay() > biggestOTPerDay.getDurationInMinutes())
            {
               biggestOTPerDay = Duration.fromMinutes(setting.getMaxOTMinutesPerDay());
            }
            if (setting.getMaxOTMinutesPerWeek() < smallestOTPerWeek.getDurationInMinutes())
            {
               smallestOTPerWeek = Duration.fromMinutes(setting.getMaxOTMinutesPerWeek());
            }
            if (setting.getMaxVTOHoursPerDay() > biggestVTOPerDay.getDurationInMinutes())
            {
               biggestVTOPerDay = Duration.fromMinutes(setting.getMaxVTOHoursPerDay());
            }
            if (setting.getMaxVTOHoursPerWeek() < smallestVTOPerWeek.getDurationInMinutes())
            {
               smallestVTOPerWeek = Duration.fromMinutes(setting.getMaxVTOHoursPerWeek());
            }

            // A setting covers start when it begins at or before start and either has no end or
            // ends after start. One running from time 100 to 200 covers a start of 100 or 150, but
            // not 200.
            if (setting.getStartTime().before(start) || setting.getStartTime().equals(start)) // Start time is at the beginning of a day.
            {
               if (setting.getEndTime() == null || setting.getEndTime().after(start))
               {
                  // The first matching setting provides the value; later differing ones mark the field as multi-edit.
                  if (minPaid == null)
                  {
                     minPaid = setting.getMinMinutes();
                  }
                  else if (setting.getMinMinutes() != minPaid.intValue())
                  {
                     minPaidME = true;
                  }

                  if (maxPaid == null)
                  {
                     maxPaid = setting.getMaxMinutes();
                  }
                  else if (setting.getMaxMinutes() != maxPaid.intValue())
                  {
                     maxPaidME = true;
                  }

                  if (otDay == null)
                  {
                     otDay = setting.getMaxOTMinutesPerDay();
                  }
                  else if (setting.getMaxOTMinutesPerDay() != otDay.intValue())
                  {
                     otDayME = true;
                  }

                  if (otWeek == null)
                  {
                     otWeek = setting.getMaxOTMinutesPerWeek();
                  }
                  else if (setting.getMaxOTMinutesPerWeek() != otWeek.intValue())
                  {
                     otWeekME = true;
                  }

                  if (vtoDay == null)
                  {
                     vtoDay = setting.getMaxVTOHoursPerDay();
                  }
                  else if (setting.getMaxVTOHoursPerDay() != vtoDay.intValue())
                  {
                     vtoDayME = true;
                  }

                  if (vtoWeek == null)
                  {
                     vtoWeek = setting.getMaxVTOHoursPerWeek();
                     break; // Only one setting per person covers the start date, so stop here.
                  }
                  else if (setting.getMaxVTOHoursPerWeek() != vtoWeek.intValue())
                  {
                     vtoWeekME = true;
                  }

                  break; // Only one setting per person covers the start date, so stop here.
               }
            }
         }
      }

      // The first row object is created here and used for the min paid row. Each later row gets a
      // fresh object.
      DefaultMultiColumnNodeData row = new DefaultMultiColumnNodeData();

      // Both paid spinners are built even when field 42 is hidden. So pc_minPaid and pc_maxPaid
      // are never null after this method, and getJavaScriptInitCode can name them.
      pc_minPaid = new DurationSpinnerPC(m_context, "minPaid");
      pc_maxPaid = new DurationSpinnerPC(m_context, "maxPaid");
      if (isFieldViewable(42))
      {
         // 99,45,0 caps the spinner at 99 hours 45 minutes. With a 15-minute step, the next step
         // would be exactly 100 hours.
         pc_minPaid.setMaxTime(99,45,0);
         pc_minPaid.setMinutesIncrement(15);
         if (minPaid != null)
         {
            pc_minPaid.setValue(Duration.fromMinutes(minPaid));
         }
         // appendInitJsForSpinnerComponent reads this flag back to decide whether to show the
         // indicator next to this spinner.
         pc_minPaid.setMultiEdit(minPaidME);
         // Enabled only if the user may edit field 42 for every employee with known permissions.
         // Otherwise the spinner is shown disabled.
         pc_minPaid.setEnabled(isFieldEditable(42));
         addChildComponent(pc_minPaid);
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_PAID_HOURS"));
         row.add(pc_minPaid);
         retVal.add(row);

         pc_maxPaid.setMaxTime(99,45,0);
         pc_maxPaid.setMinutesIncrement(15);
         if (maxPaid != null)
         {
            pc_maxPaid.setValue(Duration.fromMinutes(maxPaid));
         }
         pc_maxPaid.setMultiEdit(maxPaidME);
         pc_maxPaid.setEnabled(isFieldEditable(42));
         addChildComponent(pc_maxPaid);
         row = new DefaultMultiColumnNodeData();
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_PAID_HOURS"));
         row.add(pc_maxPaid);
         retVal.add(row);


         // Pairing is set after both spinners exist. Each spinner gets the other's name and the
         // bound from the other side, such as smallestMaxPaid for the minimum spinner.
         pc_minPaid.setAsMinimumValueSpinner(pc_maxPaid.getName(), smallestMaxPaid);
         pc_maxPaid.setAsMaximumValueSpinner(pc_minPaid.getName(), biggestMinPaid);
      }

      pc_otDay = new DurationSpinnerPC(m_context, "otDay");
      if (isFieldViewable(46))
      {
         // Per-day limits cap at 24 hours. Weekly limits share the 99:45 cap used for paid hours.
         pc_otDay.setMaxTime(24,0,0);
         pc_otDay.setMinutesIncrement(15);
         if (otDay != null)
         {
            pc_otDay.setValue(Duration.fromMinutes(otDay));
         }
         pc_otDay.setMultiEdit(otDayME);
         pc_otDay.setEnabled(isFieldEditable(46));
         addChildComponent(pc_otDay);
         row = new DefaultMultiColumnNodeData();
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_DAY"));
         row.add(pc_otDay);
         retVal.add(row);
      }

      pc_otWeek = new DurationSpinnerPC(m_context, "otWeek");
      if (isFieldViewable(47))
      {
         pc_otWeek.setMaxTime(99,45,0);
         pc_otWeek.setMinutesIncrement(15);
         if (otWeek != null)
         {
            pc_otWeek.setValue(Duration.fromMinutes(otWeek));
         }
         pc_otWeek.setMultiEdit(otWeekME);
         pc_otWeek.setEnabled(isFieldEditable(47));
         addChildComponent(pc_otWeek);
         row = new DefaultMultiColumnNodeData();
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_WEEK"));
         row.add(pc_otWeek);
         retVal.add(row);
      }

      pc_vtoDay = new DurationSpinnerPC(m_context, "vtoDay");
      if (isFieldViewable(48))
      {
         pc_vtoDay.setMaxTime(24,0,0);
         pc_vtoDay.setMinutesIncrement(15);
         if (vtoDay != null)
         {
            pc_vtoDay.setValue(Duration.fromMinutes(vtoDay));
         }
         pc_vtoDay.setMultiEdit(vtoDayME);
         pc_vtoDay.setEnabled(isFieldEditable(48));
         addChildComponent(pc_vtoDay);
         row = new DefaultMultiColumnNodeData();
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_DAY"));
         row.add(pc_vtoDay);
         retVal.add(row);
      }

      pc_vtoWeek = new DurationSpinnerPC(m_context, "vtoWeek");
      if (isFieldViewable(49))
      {
         pc_vtoWeek.setMaxTime(99,45,0);
         pc_vtoWeek.setMinutesIncrement(15);
         if (vtoWeek != null)
         {
            pc_vtoWeek.setValue(Duration.fromMinutes(vtoWeek));
         }
         pc_vtoWeek.setMultiEdit(vtoWeekME);
         pc_vtoWeek.setEnabled(isFieldEditable(49));
         addChildComponent(pc_vtoWeek);
         row = new DefaultMultiColumnNodeData();
         row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_WEEK"));
         row.add(pc_vtoWeek);
         retVal.add(row);
      }

      // The day/week pairing needs both spinners to be viewable. If either field is hidden, the
      // pair is left unlinked.
      if (isFieldViewable(46) && isFieldViewable(47))
      {
         pc_otDay.setAsMinimumValueSpinner(pc_otWeek.getName(), smallestOTPerWeek);
         pc_otWeek.setAsMaximumValueSpinner(pc_otDay.getName(), biggestOTPerDay);
      }

      if (isFieldViewable(48) && isFieldViewable(49))
      {
         pc_vtoDay.setAsMinimumValueSpinner(pc_vtoWeek.getName(), smallestVTOPerWeek);
         pc_vtoWeek.setAsMaximumValueSpinner(pc_vtoDay.getName(), biggestVTOPerDay);
      }

      return retVal;
   }

   /**
    * Returns true if at least one field is editable. That is, it is not read-only.
    */
   private boolean isAnyFieldEditable()
   {
      // Stops at the first editable field. A user who may only view the fields gets false, which
      // leaves the Set button disabled.
      if (isFieldEditable(42) || isFieldEditable(46) || isFieldEditable(47)
            || isFieldEditable(48) || isFieldEditable(49))
      {
         return true;
      }
      return false;
   }

   /**
    * Returns true if the field is viewable and editable for all employees in case of multiedit.
    * If a secure field is not editable for at least one employee with known authorizations,
    * then this returns false.
    *
    * @param secureFieldInfoId
    */
   private boolean isFieldEditable(int secureFieldInfoId)
   {
      // Editability implies viewability, so a hidden field is never editable.
      if (!isFieldViewable(secureFieldInfoId))
      {
         return false;
      }

      for (Employee emp : employeeMap.values())
      {
         // An employee with no entry imposes no restriction. initializeSecureFieldMetaData puts an
         // entry for each loaded employee, so each of their lists is checked.
         if (this.authorizedEditFields.containsKey(emp.getID())
               && !this.authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns true only if the field is viewable for all employees in case of multiedit.
    * If a secure field is not viewable for at least one employee with known authorizations,
    * then this returns false.
    *
    * @param secureFieldInfoId
    */
   private boolean isFieldViewable(int secureFieldInfoId)
   {
      // Must run after initializeSecureFieldMetaData, because authorizedViewFields is null before
      // it. With no loaded employees the loop is empty, and every field counts as viewable.
      for (Employee emp : employeeMap.values())
      {
         if (authorizedViewFields.containsKey(emp.getID())
               && !authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId))
         {
            return false;
         }
      }
      return true;
   }

   private void initializeSecureFieldMetaData()
   {
      // Both maps are rebuilt from scratch, so they reflect the current employeeMap.
      authorizedViewFields = new HashMap<ID, List<Integer>>();
      authorizedEditFields = new HashMap<ID, List<Integer>>();

      // Get all the authorized view/edit fields.
      for (Employee emp : employeeMap.values())
      {
         // Permissions are requested per employee's organization, so employees from different
         // organizations can get different lists. A null answer becomes an empty array, which then
         // denies every field for that employee.
         int[] viewableFields = m_context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD",
               new ScopeID(emp.getOrganizationID(), (short) 2));
         if (viewableFields == null)
         {
            viewableFields = new int[] {};
         }

         int[] editableFields = m_context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD",
               new ScopeID(emp.getOrganizationID(), (short) 2));
         if (editableFields == null)
         {
            editableFields = new int[] {};
         }

         // ArrayUtil.asList turns the int arrays into lists, so contains can be called with the
         // boxed field ID.
         authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
         authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));
      }
   }

   private void initializeEmployeeData() throws Exception
   {
      // The view date is read from the container before initializeModel sets it, so it is whatever
      // the container holds at this point.
      Date viewDate = pc_dataContainer.getShowAsDate();

      // Employee with historical data
      ProfileModelHandler employeeHandler = new ProfileModelHandler();
      m_employee = employeeHandler.getEmpWithHistoryData(m_empID, viewDate, m_context.isInWhatIfMode());

      // Load all employees.
      WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
      // The selected employees are loaded for the view date. The first one returned replaces the
      // employee loaded above as m_employee, which feeds the title, the history dates and their
      // time zones.
      Collection<Employee> employees = wrMgr.getEmployeesByIDs(Arrays.asList(selectedIDs), viewDate, 259L);
      if (employees != null && employees.size() > 0)
      {
         // The first loaded employee becomes the page's employee.
         m_employee = employees.iterator().next();
      }
      for (Employee emp : employees)
      {
         // Effective dates are converted to local dates before the employee is stored, so later
         // readers of employeeMap see converted values.
         EmployeeLocal.convertEffectivitiesToLocalDate(emp);
         employeeMap.put(emp.getID(), emp);
      }
   }

   /**
    * To add meta-data of the table listing the history of hour assignments.
    */
   private void initializeTableHeader()
   {
      // The start and end columns are always present. The rest depend on viewability and must
      // follow the same order as the cells added in initializeModel.
      TableHeaderPC header = m_historyPC.getHeader();

      header.addColumnHeaderData("startDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"));
      header.addColumnHeaderData("endDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"));

      if (isFieldViewable(42))
      {
         header.addColumnHeaderData("minPaid", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_PAID_HOURS"));
         header.addColumnHeaderData("maxPaid", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_PAID_HOURS"));
      }
      if (isFieldViewable(46))
      {
         header.addColumnHeaderData("otPerDay", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_DAY"));
      }
      if (isFieldViewable(47))
      {
         header.addColumnHeaderData("otPerWeek", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_OT_PER_WEEK"));
      }
      if (isFieldViewable(48))
      {
         header.addColumnHeaderData("vtoPerDay", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_DAY"));
      }
      if (isFieldViewable(49))
      {
         header.addColumnHeaderData("vtoPerWeek", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_VTO_PER_WEEK"));
      }
   }

   /**
    * Emits load-time code for a viewable spinner. For a spinner named minPaid and an opener name
    * x, it produces minPaid.setTime(opener.window['x'].getTime()); followed by
    * minPaid.setEdited(false);. A hidden field emits nothing.
    */
   private void appendInitJsForSpinnerComponent(StringBuffer sb, DurationSpinnerPC component, String parameterName, int secureFieldId)
   {
      if (isFieldViewable(secureFieldId))
      {
         sb.append(component.getName()).append(".setTime(").append("opener.window['").append(escapeJavaScriptString(parameterName)).append("'].getTime()); \n");
         sb.append(component.getName()).append(".setEdited(false); \n");
         if (component.isMultiEdit())
         {
            // The indicator is shown only when initializeHoursRows found differing values among
            // the selected employees for this field.
            sb.append("jQuery('#" + component.getMultiEditIndicatorID() + "').show(); \n");
         }
      }
   }

   private void appendSetterJsForSpinnerComponent(StringBuffer sb, String componentName, String parameterName, int secureFieldId)
   {
      if (isFieldViewable(secureFieldId))
      {
         // This is the reverse of the load code: it writes the spinner's time into the opener
         // object, for example opener.window['x'].setTime(minPaid.getTime());. Hidden fields are
         // skipped, so their opener values stay unchanged.
         sb.append("opener.window['").append(escapeJavaScriptString(parameterName)).append("'].setTime(").append(componentName).append(".getTime()); \n");
      }
   }

   /**
    * Encodes a value for use inside a single-quoted JavaScript string literal.
    */
   private static String escapeJavaScriptString(String value)
   {
      // String.valueOf turns a null argument into the text null, so the loop always has a string
      // to walk.
      String text = String.valueOf(value);
      StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_')
         {
            sb.append(c);
         }
         else
         {
            sb.append(String.format("\\u%04x", (int) c));
         }
      }
      return sb.toString();
   }

   /**
    * Returns the view period start date, or the employee's start date if the employee starts later.
    * In multi-edit mode the view period start date is always returned.
    *
    * @return returns the appropriate effective start date.
    */
   private LocalDate getEffectiveStartDateForViewPeriod()
   {
      // Requires m_empID to be a key in employeeMap for a single employee.
      if (m_isMultiEdit)
      {
         return new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE); // There is no one date to pick, so we return the view period start date.
      }
      else
      {
         // The person start wins only when it is strictly after start; equal times fall back to
         // start. The person start is read in the employee's own time zone, while the view start
         // is read as GMT.
         if (employeeMap.get(m_empID).getStartTime() != null
               && employeeMap.get(m_empID).getStartTime().after(start)) // If the employee starts later, then use the person start date.
         {
            return new LocalDate(employeeMap.get(m_empID).getStartTime(), employeeMap.get(m_empID).getTimeZone(employeeMap.get(m_empID).getStartTime()));
         }
         else
         {
            return new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE); // This as it defaults to the view period's start date.
         }
      }
   }


   //------------------------------------------------------------------------------------
   // INNER CLASS
   //------------------------------------------------------------------------------------

   /**
    * Used to force the end date and start date of this data view.
    */
   private class MyDataContainer extends DataContainerPC
   {
      /**
       * Rows handed over by initializeModel through setRows. addCustomDataRow needs setRows to
       * have run first.
       */
      private Collection<MultiColumnNodeData> rows;
      private static final long serialVersionUID = 1L;

      public MyDataContainer(RequestContext context)
      {
         super(context);
      }

      public void setRows(Collection<MultiColumnNodeData> rows)
      {
         this.rows = rows;
      }

      /**
       * Adds the rows in collection order, which is the order in which initializeHoursRows built
       * them.
       */
      protected void addCustomDataRow()
      {
         for (MultiColumnNodeData mcnd : rows)
         {
            addRowData(mcnd);
         }
      }

      /**
       * These setters write the base class's endDate and showAsDate fields directly.
       */
      public void setViewPeriodEndDate(LocalDate endDate)
      {
         this.endDate = endDate;
      }

      public void setShowAsDate(LocalDate showAsDate)
      {
         this.showAsDate = showAsDate;
      }

      @Override
      public boolean extractParameters(HttpServletRequest request)
      {
         // After the base class reads the request, a non-null end date is moved back one day. A
         // null end date is left null.
         boolean value = super.extractParameters(request);

         // Move the extracted end date back by one day.
         if (this.endDate != null)
         {
            this.endDate.add(Calendar.DAY_OF_MONTH, -1);
         }

         return value;
      }
   }

   //------------------------------------------------------------------------------------
   // Getter/Setters
   //------------------------------------------------------------------------------------

   public void setPeriodOnly(boolean periodOnly)
   {
      this.periodOnly = periodOnly;
   }

   public void setStart(long start)
   {
      // Takes milliseconds since the epoch. start is compared with assignment times in
      // initializeHoursRows and is read as a GMT date for the view period.
      this.start = new Date(start);
   }

   public void setEnd(long end)
   {
      // end matters only in periodOnly mode, where it becomes the view period end as a GMT date.
      this.end = new Date(end);
   }

   public void setMinName(String minName)
   {
      // Names the opener-window spinner object that is read and written for the min paid value.
      this.rp_minName = minName;
   }

   public void setMaxName(String maxName)
   {
      this.rp_maxName = maxName;
   }

   public void setOtDayName(String otDayName)
   {
      this.rp_otDayName = otDayName;
   }

   public void setOtWeekName(String otWeekName)
   {
      this.rp_otWeekName = otWeekName;
   }

   public void setVtoDayName(String vtoDayName)
   {
      this.rp_vtoDayName = vtoDayName;
   }

   public void setVtoWeekName(String vtoWeekName)
   {
      this.rp_vtoWeekName = vtoWeekName;
   }

   public void setUpdateModeName(String updateModeName)
   {
      // Names the opener element that receives the selected update mode.
      this.rp_updateModeName = updateModeName;
   }

   public void setUpdateMode(String updateMode)
   {
      // extractParameters also sets this from the request.
      this.rp_updateMode = updateMode;
   }

   public void setStartName(String startName)
   {
      // Passed together with the end name to updateEffectiveDates in the close function.
      this.rp_startName = startName;
   }

   public void setEndName(String endName)
   {
      this.rp_endName = endName;
   }

   public void setDatesModifiedName(String datesModifiedName)
   {
      // Names the opener element that is set to 'true' when the popup closes.
      this.rp_datesModifiedName = datesModifiedName;
   }
}
