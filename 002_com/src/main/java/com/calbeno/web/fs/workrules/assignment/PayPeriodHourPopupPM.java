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
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Pop-up page model for editing the required hours per pay period.
 */
public class PayPeriodHourPopupPM extends BasePageModel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * The name (html id) of the parameter which stores the 
   * payPeriodHour.
   */
  public static final String PARAM_PAY_PERIOD_HOUR_NAME = "payPeriodHourName";
 
  /**
   * The name (html id) of the parameter which stores the 
   * updateMode.
   */
  public static final String PARAM_UPDATE_MODE_NAME = "updateModeName";
  
  /**
   * The name (html id) of the parameter which is used to show when the dates
   * have been modified.
   */
  public static final String PARAM_DATES_MODIFIED_NAME = "datesModifiedName";

  /**
   * The name (html id) of the parameter which stores the 
   * start date.
   */
  public static final String PARAM_START_NAME = "startName";
  
  /**
   * The name (html id) of the parameter which stores the 
   * end date.
   */
  public static final String PARAM_END_NAME = "endName";
  
  /**
   * The name (html id) of the parameter which stores the hours per pay
   * period
   */
  private String payPeriodHourName;
  
  /**
   * The name (html id) of the parameter which stores update mode.
   */
  private String updateModeName;
  
  /**
   * The name (html id) of the parameter which stores the start date.
   */
  private String startName;
 
  /**
   * The name (html id) of the parameter which stores the end date.
   */
  private String endName;
  
  /**
   * The update mode passed from the parent page.
   */
  private String updateMode;
  
  /**
   * The name (html id) of the parameter which is used to show when the dates
   * have been modified.
   */
  private String datesModifiedName;
  
  /**
   * Indicator page message ID for the parent window to update the status
   * of the popup link.
   */
  public static final String PAY_PERIOD_HOURS_POPUP_ID = "PAY_PERIOD_HOURS_POPUP_ID";
  
  /**
   * The period only parameter name.
   */
  public static final String PARAM_PERIOD_ONLY = "periodOnly";
  
  /**
   * The start date parameter.
   */
  public static final String PARAM_START = "start";
  
  /**
   * The end date parameter.
   */
  public static final String PARAM_END = "end";
  
  /**
   * Employee mapped to ID.
   */
  private HashMap<ID, Employee> employeeMap = new HashMap<ID, Employee>();
  
  /**
   * Array of currently selected IDs.
   */
  private ID[] selectedIDs = new ID[]{};
  
  /**
   * Indicates whether only the view period should be editable.
   */  
  private boolean periodOnly = false;
  
  /**
   * The start of the view period.
   */
  private Date start = new Date();
  
  /**
   * The end of the view period (one day after the start by default).
   */
  private Date end = new Date(start.getTime() + 86400000L);
  
  /**
   * Pay period hour spinner component.
   */
  private DurationSpinnerPC payPeriodHourPC;
  
  /**
   * The data container.
   */
  private MyDataContainer dataContainerPC;
  
  /**
   * The authorized view fields per employee.
   */
  private Map<ID, List<Integer>> authorizedViewFields;
  
  /**
   * The authorized edit fields per employee.
   */
  private Map<ID, List<Integer>> authorizedEditFields;  
 
  /**
   * The pay period hour assignments retrieved by ID.
   */
  private Map<ID, List<WorkResourcePayPeriodHour>> hoursAssignments = new HashMap<ID, List<WorkResourcePayPeriodHour>>();
  
  /**
   * Constructor.
   * 
   * @param context  The request context.
   */
  public PayPeriodHourPopupPM(RequestContext context)
  {
    // The javascript method which updates the parent window.
    super(context, "hoursPopupPM_updateParent();");
    // Parameters are read while the page model is being constructed, so the update mode and
    // selected IDs are in place before initializeModel runs.
    extractParameters(context.getRequest());
    addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    addRequiredJavaScriptFile(BbmJavaScriptFileID.EFFECTIVE_DATES_UTIL);
  }

  /**
   * Extract the parameters from the request.
   * 
   * @param request request to extract parameters
   * @return The result of the superclass parameter extraction.
   */
  public boolean extractParameters(HttpServletRequest request)
  {
    // The request holds the name of another parameter, and that second parameter holds the update
    // mode. The mode is read only when both are non-empty, so a missing name or value keeps the
    // previous mode.
    String updateModeName = request.getParameter(PARAM_UPDATE_MODE_NAME);
    if (!StringUtil.isEmpty(updateModeName))
    {
      String updateMode = request.getParameter(updateModeName);
      if (!StringUtil.isEmpty(updateMode))
      {
        setUpdateMode(updateMode);
      }
    }    
    // selectedID is filled in by the superclass extraction, so the ID list can only be parsed
    // after this call.
    boolean retVal = super.extractParameters(request);        
    if (!StringUtil.isEmpty(selectedID))
    {
      selectedIDs = StringUtil.parseIDString(selectedID);      
    }    
    // This relies on createDataContainerPC having already set dataContainerPC. With two or more
    // IDs, both this model and the container switch to multi-edit. A single ID does not clear a
    // multi-edit flag set earlier.
    if (selectedIDs.length > 1)
    {
      // Flag multi-edit on both the page model and the data container.
      m_isMultiEdit = true;  
      dataContainerPC.setIsMultiEdit(true);
    }    
    return retVal;
  }
  
  /**
   * Initialize the model data.
   */
  protected void initializeModel()
  {
    super.initializeModel();
    
    // The guard runs after super.initializeModel(), so the superclass setup repeats on every call
    // and only this class's own setup runs once.
    if (m_isInitialized)
    {
      return;
    }
    m_isInitialized = true;
    
    try
    {
      // With no selected IDs, the employee, permission and assignment setup is skipped. The
      // finally block still builds the title and toolbar.
      if (selectedIDs.length > 0)
      {
        setIsNewPerson(false);        
        initializeEmployeeData();
        // This must follow initializeEmployeeData, because the permission maps are keyed by the
        // employees placed in employeeMap.
        initializeSecureFieldMetaData();
        // This must come after the permission maps exist, because the hours column is added only
        // when field 56 is viewable.
        initializeTableHeader();
        
        // Populate pay period hour assignments
        EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
        // The offset is 3,153,600,000,000 ms, which is 36,500 days of 86,400,000 ms, or about 100
        // years. The query window runs roughly a century back and a century ahead of now, so it in
        // effect fetches the whole history.
        Date historyStart = new Date(new Date().getTime() - 3153600000000L);
        Date historyEnd = new Date(new Date().getTime() + 3153600000000L);
        hoursAssignments = ewrm.getPayPeriodHourAssignments(Arrays.asList(selectedIDs), historyStart, historyEnd);

        // Set the showAsDate for the effective date.
        if (hoursAssignments.isEmpty())
        {
          // With no assignments, the shown date is the view-period start in period-only mode.
          // Otherwise it is the employee's start date.
          if (periodOnly)
          {
            // Show the start of the view period.
            dataContainerPC.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));          
          }
          else
          {
            // Default to the employee's start date.
            EmployeeLocal.convertEffectivitiesToLocalDate(m_employee);
            dataContainerPC.setShowAsDate(m_employee.getStartTimeLocal());          
          }
        }
        else
        {
          LocalDate earliestEffectiveStartDate = getEffectiveStartDateForViewPeriod();
          // getEffectiveStartDateForViewPeriod always returns a value, so this null check never
          // skips.
          if (earliestEffectiveStartDate != null)
          {
            if (periodOnly)
            {
              // Set the start date to the start of the selection and not the employee's hire date.
              dataContainerPC.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));                      
            }
            else
            {
              dataContainerPC.setShowAsDate(earliestEffectiveStartDate);                      
            }
          }
        }

        if (periodOnly)
        {
          dataContainerPC.setViewPeriodEndDate(new LocalDate(end, TimeZoneUtil.GMT_TIMEZONE));
        }
        
        // The history table is filled only when exactly one person has assignments. The table is
        // removed when the map is empty or when several people are selected.
        if (hoursAssignments.size() != 1)
        {
          // When there is more than one person selected then there is
          // no aggregate history.
          getContainers().remove(m_historyPC);
        }
        else
        {
          List<MultiColumnNodeData> historyList = m_historyPC.getListModel();
          // The history rows come from the one map entry, and they follow the order the manager
          // returned.
          for (WorkResourcePayPeriodHour wrmmh : hoursAssignments.values().iterator().next())
          {
            DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData();
            
            mcnd.add(m_localizer.formatDate(wrmmh.getStartTime(), m_employee.getTimeZone(wrmmh.getStartTime()), "DATE_FORMAT"));
            // An open-ended assignment has no end time, so an empty cell keeps the columns
            // aligned.
            if (wrmmh.getEndTime() == null)
            {
              mcnd.add("");
            }
            else
            {
              mcnd.add(m_localizer.formatDate(wrmmh.getEndTime(), m_employee.getTimeZone(wrmmh.getEndTime()), "DATE_FORMAT"));
            }
            // This adds the hours cell only when the header added the matching column, so rows and
            // header have the same column count.
            if (isFieldViewable(56))
            {
              mcnd.add(m_localizer.formatDurationInMins(wrmmh.getPayPeriodHour()));
            }            
            historyList.add(mcnd);
          }          
        }
        dataContainerPC.setRows(initializeHoursRows());
        dataContainerPC.setOnlyViewPeriodEditable(periodOnly);
        if (!StringUtil.isEmpty(updateMode))
        {
          dataContainerPC.setUpdateMode(updateMode);
        }     
        // The Set button is enabled only when field 56 is editable for every selected employee.
        setSetButtonEnabled(isAnyFieldEditable());
      }
    }
    catch (Exception ex)
    {
      // A load failure is reported without throwing, so the title and toolbar are still built in
      // the finally block.
      handleUnableToLoadDataError(log, ex);      
    }
    finally
    {
      initContentTitle();
      initToolbar();        
    }    
  }
  
  /**
   * Builds the initialization java script for the body code.
   * 
   * @return initialization code for the java script
   */
  public String getJavaScriptInitCode()
  {
    StringBuilder jsInit = new StringBuilder(super.getJavaScriptInitCode());

    // 56 is passed as the secure field ID for the spinner, matching the rest of this class.
    // The spinner JS is emitted only when the spinner exists and field 56 is viewable.
    if (payPeriodHourPC != null)
    {
      appendInitJsForSpinnerComponent(jsInit, payPeriodHourPC, payPeriodHourName, 56);
    }
    
    // This defines the function named in the constructor's super call. It copies the popup's
    // values back to the opener window and then closes the popup.
    jsInit.append("\nhoursPopupPM_updateParent = function () { \n");    
    
    // Spinners.
    if (payPeriodHourPC != null)
    {
      appendSetterJsForSpinnerComponent(jsInit, payPeriodHourPC.getName(), payPeriodHourName, 56);
    }
    
    // Date modification indicator.
    jsInit.append("var updateMode = jQuery('[name=").append("updateMode")
      .append("][checked]').val(); \n")
      .append("setParentElement('").append(escapeJsString(updateModeName)).append("', updateMode); \n")
      .append("setParentElement('").append(escapeJsString(datesModifiedName)).append("', 'true'); \n")
      .append("updateEffectiveDates(null, '").append(escapeJsString(startName)).append("', '")
      .append(escapeJsString(endName)).append("'); \n")
      .append("window.close();\n");           
    jsInit.append("};\n");
    
    return jsInit.toString();
  }          
  
  /**
   * Initialize the content title page component
   */
  private void initContentTitle()
  {
    m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_PAY_PERIOD_HOURS_TITLE"));
    if (selectedIDs.length > 1)
    {
      // With several people selected, the header shows a count instead of a name.
      m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", selectedIDs.length));
    }
    else
    {
      if (m_employee != null)
      {
        m_contentTitlePC.setItemName(m_localizer.formatName(m_employee));
      }
    }
  }  
  
  /**
   * {@inheritDoc}
   */
  protected DataContainerPC createDataContainerPC()
  {    
    // The field keeps the subclass type so that MyDataContainer's setters can be called. This
    // method must run before extractParameters uses dataContainerPC.
    dataContainerPC = new MyDataContainer(m_context);
    return dataContainerPC;
  }
  
  /**
   * Wrapper for PageModel.getInstance(context, className).
   * To reduce the JSPs dependency on the PageModel class name
   * just one wrapper needs to be modified if the class name is changed.
   *
   * @return the PageModel instance
   */
  public static PayPeriodHourPopupPM getInstance(RequestContext context)
  {
    return PageModel.getInstance(context, PayPeriodHourPopupPM.class);
  }
  
  /**
   * Set up the pay period hours row for the employees.
   * 
   * @return nodeData for pay period hours
   */
  private Collection<MultiColumnNodeData> initializeHoursRows()
  {
    // The largest pay period hours in the list.
    Duration biggestPayPeriodHour = Duration.fromMinutes(0);
    
    ArrayList<MultiColumnNodeData> retVal = new ArrayList<MultiColumnNodeData>();
    // This holds the value in effect at the view start for the first person found. It stays null
    // if nobody has a setting in effect then, and the spinner is then left unset.
    Integer payPeriodHour = null;
    boolean payPeriodHourME = false;
        
    // Note that a person could have more than one setting effective within a given period.
    for (Collection<WorkResourcePayPeriodHour> settingsForOnePerson : hoursAssignments.values())
    {
      for (WorkResourcePayPeriodHour setting : settingsForOnePerson)
      {
        // biggestPayPeriodHour is computed but not read anywhere afterwards.
        if (setting.getPayPeriodHour() > biggestPayPeriodHour.getDurationInMinutes())
        {
          biggestPayPeriodHour = Duration.fromMinutes(setting.getPayPeriodHour());
        }
        
        // Update the pay period hours spinner.
        if ((setting.getStartTime().before(start) || setting.getStartTime().equals(start)) &&
             (setting.getEndTime() == null || setting.getEndTime().after(start)))
        {
          if (payPeriodHour == null)
          {
            payPeriodHour = setting.getPayPeriodHour();
          }
          else if (setting.getPayPeriodHour() != payPeriodHour)
          {
            payPeriodHourME = true;
          }                    
          // No other settings for this person can be in effect in this period -- so break.
          break;
        }
      }
    }
    DefaultMultiColumnNodeData row = new DefaultMultiColumnNodeData();

    // The spinner is created even when field 56 is hidden.
    payPeriodHourPC = new DurationSpinnerPC(m_context, "payPeriodHour");
    if (isFieldViewable(56))
    {
      // The spinner allows at most 160 hours and 45 minutes, in 15-minute steps.
      payPeriodHourPC.setMaxTime(160, 45, 0);
      payPeriodHourPC.setMinutesIncrement(15);
      if (payPeriodHour != null)
      {
        payPeriodHourPC.setValue(Duration.fromMinutes(payPeriodHour));  
      }
      payPeriodHourPC.setMultiEdit(payPeriodHourME);
      payPeriodHourPC.setEnabled(isFieldEditable(56));
      addChildComponent(payPeriodHourPC);
      row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_HOURS_PER_PAY_PERIOD"));
      row.add(payPeriodHourPC);
      retVal.add(row);      
    }
    return retVal;
  }
  
  /**
   * Is any of the fields in the pop-up window enabled?
   * @return  If any of the fields in the pop-up window are enabled.
   */
  private boolean isAnyFieldEditable()
  {
    if (isFieldEditable(56))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Is the field editable for everyone.
   * @param secureFieldInfoId  The secure field ID to check.
   * @return            If the field is editable for everyone.
   */
  private boolean isFieldEditable(int secureFieldInfoId)
  {
    if (!isFieldViewable(secureFieldInfoId))
    {
      return false;
    }
    // An employee with no entry in the map does not block editing. Every employee that has an
    // entry must include the field.
    for (Employee emp : employeeMap.values())
    {
      if (authorizedEditFields.containsKey(emp.getID()))
      {
        if (!authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId))
        {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Is the field viewable for everyone.
   * @param secureFieldInfoId  The secure field ID to check.
   * @return            If the field is viewable for everyone.
   */
  private boolean isFieldViewable(int secureFieldInfoId)
  {
    for (Employee emp : employeeMap.values())
    {
      if (authorizedViewFields.containsKey(emp.getID()))
      {
        if (!authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId))
        {              
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Build the edit flags for each of the respective fields.  Only Secure Fields are considered.
   */
  private void initializeSecureFieldMetaData()
  {
    authorizedViewFields = new HashMap<ID, List<Integer>>();
    authorizedEditFields = new HashMap<ID, List<Integer>>();

    for (Employee emp : employeeMap.values())
    {
      // Permissions are looked up per employee organization with scope type 2. A null result is
      // treated as having no fields.
      int[] viewableFields = m_context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD",
                                                                     new ScopeID(emp.getOrganizationID(), (short) 2));
      if (viewableFields == null)
      {
        viewableFields = new int[]{};
      }

      int[] editableFields = m_context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD",
                                                                     new ScopeID(emp.getOrganizationID(), (short) 2));
      if (editableFields == null)
      {
        editableFields = new int[]{};
      }

      authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
      authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));              
    }                  
  }

  /**
   * Sets up the employeeMap with the employees.  Sets the current employee data.
   * @throws Exception  If cannot lookup employee data.
   */
  private void initializeEmployeeData() throws Exception
  {
    Date viewDate = dataContainerPC.getShowAsDate();
    
    // Get the current employee data for the standard page model functionality like employee name shown in the sub-header.
    m_employee = (new ProfileModelHandler()).getEmpWithHistoryData(m_empID, viewDate, m_context.isInWhatIfMode());

    WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
    // 259L is passed to the manager unchanged. If the lookup finds employees, the first one
    // returned replaces the employee loaded above.
    Collection<Employee> employees = wrMgr.getEmployeesByIDs(Arrays.asList(selectedIDs),
                                                             viewDate, 
                                                             259L);
    if (employees != null && !employees.isEmpty())
    {
      m_employee = employees.iterator().next();
    }
    // Map the employees by ID.
    for (Employee emp : employees)
    {
      EmployeeLocal.convertEffectivitiesToLocalDate(emp);
      employeeMap.put(emp.getID(), emp);
    }       
  }
  
  /**
   * Initialize the history table header.
   */
  private void initializeTableHeader()
  {
    TableHeaderPC header = m_historyPC.getHeader();

    header.addColumnHeaderData("startDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"));
    header.addColumnHeaderData("endDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"));
    if (isFieldViewable(56))
    {
      header.addColumnHeaderData("payPeriodHour", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_HOURS_PER_PAY_PERIOD"));      
    }      
  }
  
  /**
   * Method to append code to initialize duration spinner javascript.
   * 
   * @param sb  The string buffer to append the code to.
   * @param component   The spinner component.
   * @param parameterName  The parent window / pop-up communication parameter name.
   * @param secureFieldId  The secure field ID.
   */
  private void appendInitJsForSpinnerComponent(StringBuilder sb, DurationSpinnerPC component, String parameterName, int secureFieldId)
  {
    if (isFieldViewable(secureFieldId))
    {
      sb.append(component.getName())
        .append(".setTime(")
        .append("opener.window['")
        .append(escapeJsString(parameterName))
        .append("'].getTime()); \n");
      sb.append(component.getName()).append(".setEdited(false); \n");
      if (component.isMultiEdit())
      {
        // In case the indicator was hidden before!
        sb.append("jQuery('#" + component.getMultiEditIndicatorID() + "').show(); \n");
      }
    }    
  }
  
  /**
   * Method to append code to set the spinner javascript at submit time.
   * 
   * @param sb  The string buffer to append the code to.
   * @param componentName   The spinner component name.
   * @param parameterName  The parent window / pop-up communication parameter name.
   * @param secureFieldId  The secure field ID.
   */
  private void appendSetterJsForSpinnerComponent(StringBuilder sb, String componentName, String parameterName, int secureFieldId)
  {
    if (isFieldViewable(secureFieldId))
    {
      sb.append("opener.window['")
        .append(escapeJsString(parameterName))
        .append("'].setTime(")
        .append(componentName)
        .append(".getTime()); \n");
    }    
  }

  /**
   * Encodes a value for use inside a single-quoted JavaScript string literal.
   *
   * @param value  The value to encode.
   * @return the encoded value.
   */
  private static String escapeJsString(String value)
  {
    // A null value becomes the bare text null inside the quotes, not a JS null.
    if (value == null)
    {
      return "null";
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '_' || c == '-' || c == '.' || c == ' ')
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
   * Get the effective date to be shown for the view period.
   * 
   * In multi-edit mode the start of the view period is used. Otherwise the
   * employee's start date is used if it is after the start of the view period,
   * else the start of the view period.
   * 
   * @return the effective start date.
   */
  private LocalDate getEffectiveStartDateForViewPeriod()
  {
    LocalDate retVal = null;
    
    if (m_isMultiEdit)
    {
      retVal = new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE);
    }
    else
    {
      // In single-edit mode this assumes employeeMap contains m_empID. The later of the employee's
      // start date and the view start is used.
      if (employeeMap.get(m_empID).getStartTime() != null && employeeMap.get(m_empID).getStartTime().after(start))
      {
        retVal = new LocalDate(employeeMap.get(m_empID).getStartTime(), employeeMap.get(m_empID).getTimeZone(employeeMap.get(m_empID).getStartTime()));
      }
      else
      {
        retVal = new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE);
      }
    }
    return retVal;
  }
  
  /** 
   * Custom implementation of the data container for the pay period hours rows. 
   */
  private class MyDataContainer extends DataContainerPC
  {
    /**
     * Hours rows.
     */
    private Collection<MultiColumnNodeData> rows = new ArrayList<MultiColumnNodeData>();
    
    private static final long serialVersionUID = 1L;
    /**
     *
     * @param context Session info.
     */
    public MyDataContainer(RequestContext context)
    {
      super(context);
    }
    
    /**
     * Set the hours rows.
     * 
     * @param rows  The hours rows.
     */
    public void setRows(Collection<MultiColumnNodeData> rows)
    {
      this.rows = rows;
    }
    
    /**
     * {@inheritDoc}
     */
    protected void addCustomDataRow()
    {
      // rows is empty until it is set through setRows.
      for (MultiColumnNodeData mcnd : rows)
      {
        addRowData(mcnd);
      }
    } 
    
    /**
     * Set the end date.
     * 
     * @param endDate  The end date.
     */
    public void setViewPeriodEndDate(LocalDate endDate)
    {
      this.endDate = endDate;
    }
    
    /**
     * Override the machine setting of date. 
     * 
     * @param showAsDate  The date to show by.
     */
    public void setShowAsDate(LocalDate showAsDate)
    {
      this.showAsDate = showAsDate;
    }
  }
  
  /**
   * Set the periodOnly flag.
   * 
   * @param periodOnly  Are we editing only for the view period?
   */
  public void setPeriodOnly(boolean periodOnly)
  {
    this.periodOnly = periodOnly;
  }
  
  /**
   * Set the start date.
   * 
   * @param start  The start date as long.
   */
  public void setStart(long start)
  {
    this.start = new Date(start);
  }
  
  /**
   * Set the end date.
   * 
   * @param end  The end date as long.
   */
  public void setEnd(long end)
  {
    this.end = new Date(end);
  }
  
  /**
   * Set the pay period hour param name.
   * 
   * @param  minName The name of the pay period hour param.
   */
  public void setPayPeriodHourName(String minName)
  {
    this.payPeriodHourName = minName;
  }
  
  /**
   * Set the update mode param name of the parent page.
   * 
   * @param updateModeName the name of the update mode param for the parent page.
   */
  public void setUpdateModeName(String updateModeName)
  {
    this.updateModeName = updateModeName;
  }
  
  /**
   * Set the update mode.
   * 
   * @param updateMode the update mode.
   */
  public void setUpdateMode(String updateMode)
  {
    this.updateMode = updateMode;
  }
  
  /**
   * Set the start date param name of the parent page.
   * 
   * @param startName the name of the start date param in the parent page.
   */
  public void setStartName(String startName)
  {
    this.startName = startName;
  }
  
  /**
   * Set the end date param name of the parent page.
   * 
   * @param endName the name of the end date param in the parent page.
   */
  public void setEndName(String endName)
  {
    this.endName = endName;
  }
  
  /**
   * Set the datesModifiedName.
   * 
   * @param datesModifiedName  The datesModifiedName.
   */
  public void setDatesModifiedName(String datesModifiedName)
  {
    this.datesModifiedName = datesModifiedName;
  }
}
