/*
 * Builds a form section that shows and saves the required pay-period hours for one or more
 * employees, using a duration spinner and start and end date pickers. The constructor computes
 * each employee's secure-field rights and builds the controls. loadData then picks each employee's
 * record that overlaps the view period, and request parameters may override the hidden update-mode
 * and dates-modified inputs. initializeRows renders the rows and registers the popup arguments.
 * Where employees' records disagree, the affected controls are marked multi-valued; save later
 * writes the values back per employee, reusing the records that loadData stored in
 * currentHoursAssignments.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.ArrayUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormFourColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Each row added through addRowData holds a label and a value on the left and another label and
 * value on the right.
 */
public class PayPeriodHourPC extends FormFourColumnPC {

  private static final long serialVersionUID = 1L;

  private ToolbarPC toolbarPC;

  private DurationSpinnerPC requiredPeriodHourPc;
  private DatePickerPC startDatePC;
  private DatePickerPC endDatePC;

  private HtmlInput updateModeHtml;
  private HtmlInput datesModifiedHtml;

  /**
   * Defaults to an empty list, so a null argument leaves it empty and loadData returns at once.
   */
  private Collection<ID> employeeIDs = Collections.emptyList();
  private Map<ID, Employee> employeeMap;

  /**
   * viewPeriodEnd is used as an exclusive bound: the popup arguments and the snap script both show
   * it minus one day.
   */
  private LocalDate viewPeriodStart;
  private LocalDate viewPeriodEnd;

  /**
   * Local start and end of the first current record found, each taken in the employee's time zone
   * at that instant; effectiveDateStart falls back to viewPeriodStart when nothing else sets the
   * start picker.
   */
  private LocalDate effectiveDateStart = null;
  private LocalDate effectiveDateEnd = null;
  /**
   * Set only for a single employee who has no assignment list at all; it then takes precedence as
   * the start date shown.
   */
  private LocalDate empStartDate = null;

  /**
   * All assignment records per employee ID, as returned by getPayPeriodHourAssignments; stays
   * empty when there are no employees.
   */
  private Map<ID, List<WorkResourcePayPeriodHour>> hoursAssignments = Collections.emptyMap();

  /**
   * At most one record per employee: the first in that employee's list that overlaps the view
   * period. save reuses it instead of building a new record.
   */
  private Map<ID, WorkResourcePayPeriodHour> currentHoursAssignments = new HashMap<ID, WorkResourcePayPeriodHour>();

  /**
   * When true, the update mode starts as MODE_2 and a change to the spinner snaps the date inputs
   * to the view period.
   */
  private boolean onlyPeriodEditable;

  /**
   * False makes extractParameters return at once, so the hidden inputs keep the values computed in
   * the constructor.
   */
  private boolean extractParams = true;

  /**
   * Secure field IDs the user may view (and below, edit) for each employee, keyed by employee ID
   * and filled by initializeSecureFieldMetaData.
   */
  private Map<ID, List<Integer>> authorizedViewFields;

  private Map<ID, List<Integer>> authorizedEditFields;

  public PayPeriodHourPC(RequestContext context,
      Collection<ID> employeeIDs,
      Map<ID, Employee> employeeMap,
      LocalDate viewPeriodStart,
      LocalDate viewPeriodEnd,
      boolean onlyPeriodEditable,
      boolean extractParams) throws BbmFinderException {
    super(context);

    this.onlyPeriodEditable = onlyPeriodEditable;
    // setName runs before the child controls exist, so its null checks skip them; they get their
    // names from the explicit calls below.
    setName("payPeriodHoursPC");
    addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    toolbarPC = new ToolbarPC(m_context);

    if (employeeIDs != null) {
      this.employeeIDs = employeeIDs;
    }

    this.viewPeriodStart = viewPeriodStart;
    this.viewPeriodEnd = viewPeriodEnd;

    this.extractParams = extractParams;
    this.employeeMap = employeeMap;

    // Must run before the isFieldEditable and isFieldViewable calls below, which read the maps it
    // fills; employeeMap must be non-null here.
    initializeSecureFieldMetaData();

    // Create Duration Spinner for Required 'Hours per PP'
    requiredPeriodHourPc = new DurationSpinnerPC(m_context, "payPeriodHoursPC_requiredHours");
    // Caps the spinner at 160 hours 45 minutes and steps it in quarter hours; it is enabled or
    // shown only if every employee allows secure field 56.
    requiredPeriodHourPc.setMaxTime(160, 45, 0);
    requiredPeriodHourPc.setMinutesIncrement(15);
    requiredPeriodHourPc.setEnabled(isFieldEditable(56));
    requiredPeriodHourPc.setVisible(isFieldViewable(56));
    addChildComponent(requiredPeriodHourPc);

    datesModifiedHtml = new HtmlInput("payPeriodHoursPC__datesModified", "false", "hidden");
    // MODE_1 (one employee, not period-only) makes save update the current record; MODE_2 makes it
    // create a new one. A submitted value can override either in extractParameters.
    updateModeHtml = new HtmlInput("payPeriodHoursPC__updateMode", (onlyPeriodEditable || this.employeeIDs.size() > 1 ? "MODE_2" : "MODE_1"),
        "hidden");

    startDatePC = new DatePickerPC(m_context, "payPeriodHoursPC__startDate_input");
    startDatePC.setName("payPeriodHoursPC__startDate");
    // Both pickers are read-only in the form; the popup registered in initializeRows receives
    // their input names.
    startDatePC.setEnabled(false);
    startDatePC.setIsPickerEnabled(false);
    startDatePC.setIsControlEnabled(false);
    startDatePC.setIsMultiValueSupported(true);
    addChildComponent(startDatePC);

    endDatePC = new DatePickerPC(m_context, "payPeriodHoursPC__endDate_input");
    endDatePC.setName("payPeriodHoursPC__endDate");
    endDatePC.setEnabled(false);
    endDatePC.setIsPickerEnabled(false);
    endDatePC.setIsControlEnabled(false);
    endDatePC.setIsDateValueOptional(true);
    endDatePC.setIsMultiValueSupported(true);
    // Starts empty; loadData fills it only when a current record has an end time.
    endDatePC.setDate((LocalDate) null);
    addChildComponent(endDatePC);

    // loadData runs first so the request values read next can override the computed update mode
    // and dates-modified flag.
    loadData();
    extractParameters(m_context.getRequest());

    // once the dates were modified, the end date no longer shows as multi-valued
    if ("true".equals(datesModifiedHtml.getAttribute("value"))) {
      endDatePC.setIsMultiValue(false);
    }

    setTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_PAY_PERIOD_HOURS_TITLE"));
    initializeRows();
  }

  /**
   * A null array from getAuthorizedFields is stored as an empty list, which denies every field for
   * that employee in the checks below. Both lookups are scoped to the employee's organization with
   * scope type 2.
   */
  private void initializeSecureFieldMetaData() {
    authorizedViewFields = new HashMap<ID, List<Integer>>();
    authorizedEditFields = new HashMap<ID, List<Integer>>();
    for (Iterator<Employee> iter = employeeMap.values().iterator(); iter.hasNext();) {
      Employee emp = iter.next();
      int[] viewableFields = m_context.getUser().getAuthorizedFields("CORE.VIEWSECUREFIELD",
          new ScopeID(emp.getOrganizationID(), (short) 2));
      if (viewableFields == null) {
        viewableFields = new int[0];
      }
      int[] editableFields = m_context.getUser().getAuthorizedFields("CORE.EDITSECUREFIELD",
          new ScopeID(emp.getOrganizationID(), (short) 2));
      if (editableFields == null) {
        editableFields = new int[0];
      }
      authorizedViewFields.put(emp.getID(), ArrayUtil.asList(viewableFields));
      authorizedEditFields.put(emp.getID(), ArrayUtil.asList(editableFields));
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    requiredPeriodHourPc.setEnabled(enabled);
  }

  /**
   * Editable needs viewability plus the ID in each employee's edit list, so one employee lacking
   * it disables the field for all of them.
   */
  private boolean isFieldEditable(int secureFieldInfoId) {
    if (!isFieldViewable(secureFieldInfoId)) {
      return false;
    }
    for (Iterator<Employee> iter = employeeMap.values().iterator(); iter.hasNext();) {
      Employee emp = iter.next();
      if (authorizedEditFields.containsKey(emp.getID()) && !authorizedEditFields.get(emp.getID()).contains(secureFieldInfoId)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A field is viewable only if each employee with a stored list includes its ID; an empty
   * employeeMap makes every field viewable.
   */
  private boolean isFieldViewable(int secureFieldInfoId) {
    for (Iterator<Employee> iter = employeeMap.values().iterator(); iter.hasNext();) {
      Employee emp = iter.next();
      if (authorizedViewFields.containsKey(emp.getID()) && !authorizedViewFields.get(emp.getID()).contains(secureFieldInfoId)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean extractParameters(HttpServletRequest request) {
    if (!extractParams) {
      return true;
    }
    String updateMode = request.getParameter(updateModeHtml.getAttribute("name"));
    if (!StringUtil.isEmpty(updateMode)) {
      updateModeHtml.setAttribute("value", updateMode);
    }
    String datesModified = request.getParameter(datesModifiedHtml.getAttribute("name"));
    if (!StringUtil.isEmpty(datesModified)) {
      datesModifiedHtml.setAttribute("value", datesModified);
    }
    return super.extractParameters(request);
  }

  @Override
  public void setName(String name) {
    super.setName(name);
    if (requiredPeriodHourPc != null) {
      requiredPeriodHourPc.setName(name + "__payPeriodHour");
    }
    if (updateModeHtml != null) {
      updateModeHtml.setAttribute("name", name + "__updateMode");
    }
    if (datesModifiedHtml != null) {
      datesModifiedHtml.setAttribute("name", name + "__datesModified");
    }
    if (startDatePC != null) {
      startDatePC.setName(name + "__startDate");
    }
    if (endDatePC != null) {
      endDatePC.setName(name + "__endDate");
    }
  }

  private void loadData() throws BbmFinderException {
    // With no employees, no picker date is set and the controls stay as built.
    if (employeeIDs.isEmpty()) {
      return;
    }
    try {
      EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
      // Reads all records for the employees; any failure that is not a BbmFinderException is
      // wrapped so callers see one exception type.
      hoursAssignments = ewrm.getPayPeriodHourAssignments(employeeIDs, null, null);
    }
    catch (Exception e) {
      if (e instanceof BbmFinderException) {
        throw (BbmFinderException) e;
      }
      else {
        throw new BbmFinderException(e);
      }
    }
    Duration biggestMinPaid = Duration.fromMinutes(0);
    boolean first = true;
    // The first current record seen across all employees sets the spinner and effective dates;
    // each later one only compares against them and flags any mismatch as multi-valued.
    for (ID id : employeeIDs) {
      List<WorkResourcePayPeriodHour> hoursList = hoursAssignments.get(id);
      if (hoursList != null) {
        boolean foundCurrentRecordForEmployee = false;
        for (WorkResourcePayPeriodHour hours : hoursList) {
          // only use the current record
          if (!isHoursRecordCurrent(hours)) {
            continue;
          }
          // store the current pay period hours record
          currentHoursAssignments.put(id, hours);
          foundCurrentRecordForEmployee = true;
          if (first) {
            first = false;
            requiredPeriodHourPc.setValue(Duration.fromMinutes(hours.getPayPeriodHour()));
            effectiveDateStart = new LocalDate(hours.getStartTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getStartTime()));
            if (hours.getEndTime() != null) {
              effectiveDateEnd = new LocalDate(hours.getEndTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getEndTime()));
            }
          }
          else {
            if (hours.getPayPeriodHour() != requiredPeriodHourPc.getDuration().getDurationInMinutes()) {
              requiredPeriodHourPc.setMultiEdit(true);
            }
            LocalDate hoursStartLocal = new LocalDate(hours.getStartTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getStartTime()));
            if (!hoursStartLocal.equals(effectiveDateStart)) {
              startDatePC.setIsMultiValue(true);
            }
            LocalDate hoursEndLocal = null;
            if (hours.getEndTime() != null) {
              hoursEndLocal = new LocalDate(hours.getEndTime(), employeeMap.get(hours.getWorkResourceID()).getTimeZone(hours.getEndTime()));
            }
            // End dates differ when exactly one is open-ended, or when both exist and are unequal.
            if ((hoursEndLocal == null && effectiveDateEnd != null) || (hoursEndLocal != null && effectiveDateEnd == null)
                || (hoursEndLocal != null && !hoursEndLocal.equals(effectiveDateEnd))) {
              endDatePC.setIsMultiValue(true);
            }
          }
          if (hours.getPayPeriodHour() > biggestMinPaid.getDurationInMinutes()) {
            biggestMinPaid = Duration.fromMinutes(hours.getPayPeriodHour());
          }
          // Only the first current record in each employee's list is used.
          break;
        }
        // In a multi-employee edit, an employee with a list but no current record makes all three
        // fields multi-valued.
        if (employeeIDs.size() > 1 && !foundCurrentRecordForEmployee) {
          setAllFieldsMultiEdit();
        }
        // A multi-edit spinner is zeroed so it does not show the first employee's minutes as if
        // they applied to all.
        resetMultiEditFields();
      }
      else {
        // No list at all: with several employees every field is multi-valued; with one, the
        // employee's own start date becomes the start shown.
        if (employeeIDs.size() > 1) {
          setAllFieldsMultiEdit();
        }
        else {
          try {
            empStartDate = employeeMap.values().iterator().next().getStartTimeLocal();
          }
          catch (Exception ex) {
            if (ex instanceof BbmFinderException) {
              throw (BbmFinderException) ex;
            }
            else {
              throw new BbmFinderException(ex);
            }
          }
        }
        // Leaves the employee loop at the first employee with no list.
        break;
      }
    }
    // Start date precedence: employee start (single employee without records), then the first
    // current record, then the view period start. Example: one employee whose records all miss the
    // view period gets viewPeriodStart, which also becomes effectiveDateStart for the popup's
    // CUR_PERIOD_START.
    if (!startDatePC.isMultiValue()) {
      if (empStartDate != null) {
        startDatePC.setDate(empStartDate);
      }
      else if (effectiveDateStart != null) {
        startDatePC.setDate(effectiveDateStart);
      }
      else {
        startDatePC.setDate(viewPeriodStart);
        effectiveDateStart = viewPeriodStart;
      }
      if (effectiveDateEnd != null) {
        endDatePC.setDate(effectiveDateEnd);
      }
    }
    // The function named here is emitted by getJavaScriptInitCode under the same condition.
    if (onlyPeriodEditable) {
      // set on value change javascript on the required hours per pay period field
      requiredPeriodHourPc.setOnChangeJS("snapPayPeriodHoursEffectiveDatesToViewPeriod();");
    }
  }

  /**
   * Each time zone is looked up at an instant kept inside the employment span: the later of record
   * and employee start, and the earlier of record and employee end. A record is current when it
   * starts on or before viewPeriodStart and ends after it or is open-ended, or starts strictly
   * inside the view period. Example: for a view from the 1st to the 15th, a record from the 10th
   * is current, one from the 15th is not. The record's work resource ID must be a key of
   * employeeMap.
   */
  private boolean isHoursRecordCurrent(WorkResourcePayPeriodHour hours) {
    Employee emp = employeeMap.get(hours.getWorkResourceID());
    TimeZone empTimeZone;
    if (emp.getStartTime().after(hours.getStartTime())) {
      empTimeZone = emp.getTimeZone(emp.getStartTime());
    }
    else {
      empTimeZone = emp.getTimeZone(hours.getStartTime());
    }
    LocalDate localEffectiveStart = new LocalDate(hours.getStartTime(), empTimeZone);
    LocalDate localEffectiveEnd = null;
    if (hours.getEndTime() != null) {
      if (emp.getEndTime() == null || emp.getEndTime().after(hours.getEndTime())) {
        empTimeZone = emp.getTimeZone(hours.getEndTime());
      }
      else {
        empTimeZone = emp.getTimeZone(emp.getEndTime());
      }
      localEffectiveEnd = new LocalDate(hours.getEndTime(), empTimeZone);
    }

    return (localEffectiveStart.before(viewPeriodStart) || localEffectiveStart.equals(viewPeriodStart)) && (localEffectiveEnd == null ||
        localEffectiveEnd.after(viewPeriodStart)) || (localEffectiveStart.after(viewPeriodStart) && localEffectiveStart.before(viewPeriodEnd));
  }

  private void setAllFieldsMultiEdit() {
    requiredPeriodHourPc.setMultiEdit(true);
    startDatePC.setIsMultiValue(true);
    endDatePC.setIsMultiValue(true);
  }

  private void resetMultiEditFields() {
    if (requiredPeriodHourPc.isMultiEdit()) {
      requiredPeriodHourPc.setValue(Duration.fromMinutes(0));
    }
  }

  /**
   * Adds the spinner row only when the spinner is visible, then a row with the start picker, edit
   * icon and hidden inputs on the left and the end picker on the right. It also registers the
   * popup arguments, passing the input names so the popup can write its results back.
   */
  private void initializeRows() {
    Object leftLabel = null;
    Object left = null;
    Object right = null;
    Object rightLabel = null;

    leftLabel = requiredPeriodHourPc.isVisible() ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_HOURS_PER_PAY_PERIOD") : "&nbsp;";
    left = requiredPeriodHourPc.isVisible() ? requiredPeriodHourPc.getHtmlDisplay() : "&nbsp;";

    if (requiredPeriodHourPc.isVisible()) {
      addRowData(leftLabel, left, rightLabel, right);
    }

    StringBuilder editIconHtml = new StringBuilder();
    // The icon is shown only when the spinner is visible; its click hands the popup ID to the
    // toolbar's onSelect handler.
    if (isAnySpinnerVisible()) {
      editIconHtml.append(HtmlUtil.imageTag(ImageFileID.EDIT, "17", "14", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EDIT"), false))
          .
          append(" onClick=\"").append(toolbarPC.getName()).append(".onSelect('").append("PAY_PERIOD_HOURS_POPUP_ID").append(
          "',this)\" ").
          append("actionType=\"POPUP_WINDOW_TYPE\"").
          append("style=\"vertical-align: middle;\"").append(">");

    }
    SimpleDateFormat sdf = new SimpleDateFormat(m_context.getLocalizer().getDateInputFormat(),
        m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale());
    // Employee IDs are joined with %2C, the URL-encoded comma, so the list travels as one
    // parameter.
    StringBuilder args = new StringBuilder("selectedID=").append(StringUtil.createDelimitedString(employeeIDs.toArray(new ID[employeeIDs.size()]),
        "%2C"));
    // start and end are epoch milliseconds in GMT; end is the inclusive last day, one day before
    // the exclusive viewPeriodEnd, so a view ending on the 16th sends the 15th.
    args.append("&").append("start").append("=").append(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
    LocalDate viewPeriodEndDisplay = new LocalDate(viewPeriodEnd);
    viewPeriodEndDisplay.add(Calendar.DATE, -1);
    args.append("&").append("end").append("=").append(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
    args.append("&").append("periodOnly").append("=").append(onlyPeriodEditable);
    // Several employees may hold different current dates, so their current-period bounds are the
    // view period; a single employee sends its effective dates when known.
    if (employeeIDs.size() > 1) {
      args.append("&CUR_PERIOD_START=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
      args.append("&CUR_PERIOD_END=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
    }
    else {
      if (effectiveDateStart != null) {
        args.append("&CUR_PERIOD_START=").append(sdf.format(effectiveDateStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
      }
      if (effectiveDateEnd != null) {
        args.append("&CUR_PERIOD_END=").append(sdf.format(effectiveDateEnd.getTime(TimeZoneUtil.GMT_TIMEZONE)));
      }
    }
    args.append("&PERIOD_START=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
    args.append("&PERIOD_END=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
    args.append("&").append("showAsDate").append("=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
    args.append("&").append("startName").append("=").append(startDatePC.getDateInputFieldName());
    args.append("&").append("endName").append("=").append(endDatePC.getDateInputFieldName());
    args.append("&").append("payPeriodHourName").append("=").append(requiredPeriodHourPc.getName());
    args.append("&").append("updateModeName").append("=").append(updateModeHtml.getAttribute("name"));
    args.append("&").append("datesModifiedName").append("=").append(datesModifiedHtml.getAttribute("name"));
    // Registered under the same popup ID that the edit icon's onClick passes to the toolbar.
    addPopupArgs("PAY_PERIOD_HOURS_POPUP_ID", "work_rules_assignment_pay_period_hours_popup", args.toString(), updateModeHtml.getAttribute("name"),
        "1000,600,ctr,ctr", true, 1);

    // The hidden inputs are written into this row so their values are submitted with the form.
    addRowData(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"), startDatePC.toString() + editIconHtml.toString()
        + updateModeHtml.toString() + datesModifiedHtml.toString(), m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"),
        endDatePC.toString());
  }

  /**
   * Only one spinner exists, so this reduces to its enabled state.
   */
  public boolean isAnySpinnerEnabled() {
    if (requiredPeriodHourPc.isEnabled()) {
      return true;
    }
    return false;
  }

  public boolean isAnySpinnerVisible() {
    if (requiredPeriodHourPc.isVisible()) {
      return true;
    }
    return false;
  }

  public Duration getRequiredHours() {
    return requiredPeriodHourPc.getDuration();
  }

  public LocalDate getStartDate() {
    return startDatePC.getLocalDate();
  }

  public LocalDate getEndDate() {
    return endDatePC.getLocalDate();
  }

  /**
   * Reads epoch milliseconds as a GMT date. In this class, loadData and initializeRows read the
   * view period only during construction, so a later call changes only the snap script.
   */
  public void setViewPeriodStart(long viewPeriodStart) {
    this.viewPeriodStart = new LocalDate(new Date(viewPeriodStart), TimeZoneUtil.GMT_TIMEZONE);
  }

  public void setViewPeriodEnd(long viewPeriodEnd) {
    this.viewPeriodEnd = new LocalDate(new Date(viewPeriodEnd), TimeZoneUtil.GMT_TIMEZONE);
  }

  /**
   * Writes nothing unless the spinner was edited or the dates were flagged as modified. For each
   * employee it reuses the current record from loadData or starts a new one, sets the minutes only
   * if the spinner changed, resolves the start and end dates, then updates in MODE_1 or creates in
   * any other mode. Failures other than BbmException are wrapped.
   */
  public void save() throws BbmException {

    boolean edited = requiredPeriodHourPc.isEdited() || "true".equals(datesModifiedHtml.getAttribute("value"));
    if (edited) {
      EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
      for (Employee employee : employeeMap.values()) {
        // reuse the current record if there is one, otherwise start a new one
        WorkResourcePayPeriodHour wrmmh = currentHoursAssignments.get(employee.getID());
        if (wrmmh == null) {
          wrmmh = new WorkResourcePayPeriodHour();
        }
        wrmmh.setWorkResourceID(employee.getID());
        if (requiredPeriodHourPc.isEdited()) {
          wrmmh.setPayPeriodHour(requiredPeriodHourPc.getDuration().getDurationInMinutes());
        }
        // A missing start falls back to the current record's start, then the employee's start;
        // either way it is clamped so it never precedes the employee's start.
        LocalDate localStartDate = startDatePC.getLocalDate();
        if (localStartDate == null) {
          if (currentHoursAssignments.containsKey(employee.getID())) {
            localStartDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getStartTime(),
                employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getStartTime()));
          }
          else {
            localStartDate = employee.getStartTimeLocal();
          }
        }
        if (localStartDate.before(employee.getStartTimeLocal())) {
          localStartDate = employee.getStartTimeLocal();
        }
        // The local date is turned into an instant using the employee's time zone as of that date.
        wrmmh.setStartTime(localStartDate.getTime(employee.getTimeZone(localStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
        LocalDate localEndDate = endDatePC.getLocalDate();
        if (localEndDate == null) {
          // A null end with dates modified means the user cleared it; otherwise any end time
          // already on the record is left as is.
          if ("true".equals(datesModifiedHtml.getAttribute("value"))) {
            // end date was explicitly set to null; unset it
            wrmmh.setEndTime(null);
          }
          else if (currentHoursAssignments.containsKey(employee.getID()) &&
              currentHoursAssignments.get(employee.getID()).getEndTime() != null) {
            localEndDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getEndTime(),
                employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getEndTime()));
          }
        }
        else {
          // The picker shows an inclusive last day, so one day is added to store an exclusive end,
          // which is then clamped to the employee's end. Example: a picked 31st is stored as the
          // following 1st.
          localEndDate.add(Calendar.DATE, 1);
          if (localEndDate.after(employee.getEndTimeLocal())) {
            localEndDate = employee.getEndTimeLocal();
          }
          wrmmh.setEndTime(localEndDate.getTime(employee.getTimeZone(localEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
        }
        try {
          if ("MODE_1".equals(updateModeHtml.getAttribute("value"))) {
            ewrm.updatePayPeriodHourAssignment(wrmmh, true);
          }
          else {
            ewrm.createPayPeriodHourAssignment(wrmmh);
          }
        }
        catch (Exception ex) {
          if (ex instanceof BbmException) {
            throw (BbmException) ex;
          }
          else {
            throw new BbmException(ex);
          }
        }
      }
    }
  }

  @Override
  public String getJavaScriptInitCode() {
    StringBuilder js = new StringBuilder();
    js.append(super.getJavaScriptInitCode());
    if (onlyPeriodEditable) {
      js.append(getDateSnapOnValueChangeJS());
    }
    return js.toString();
  }

  /**
   * The generated function overwrites the start and end inputs with the view period's first and
   * last day, each only when exactly one element has that name. The last day is viewPeriodEnd
   * minus one day, and a null view date writes an empty string.
   */
  private String getDateSnapOnValueChangeJS() {
    String startDateDisplay = viewPeriodStart == null ? "" : m_localizer.formatDate(viewPeriodStart, "DATE_FORMAT");
    String endDateDisplay = "";
    if (viewPeriodEnd != null) {
      LocalDate viewPeriodEndDisplay = new LocalDate(viewPeriodEnd);
      viewPeriodEndDisplay.add(Calendar.DATE, -1);
      endDateDisplay = m_localizer.formatDate(viewPeriodEndDisplay, "DATE_FORMAT");
    }
    StringBuilder js = new StringBuilder();
    js.append("function snapPayPeriodHoursEffectiveDatesToViewPeriod() {\n").
        append("\t var startElements = document.getElementsByName('").append(
        startDatePC.getDateInputFieldName()).append("');\n").
        append("\t if (startElements.length == 1) startElements[0].value = '").append(startDateDisplay).append("';\n").
        append("\t var endElements = document.getElementsByName('").append(endDatePC.getDateInputFieldName()).append("');\n").
        append("\t if (endElements.length == 1) endElements[0].value = '").append(endDateDisplay).append("';\n").
        append("}\n");
    return js.toString();
  }
}
