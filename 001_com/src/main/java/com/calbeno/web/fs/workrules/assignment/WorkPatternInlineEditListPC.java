/*
 * Builds and processes an editable list of work-pattern assignments shared by one or more selected
 * employees, then turns the user's edits into assignments to remove and to add. The constructor
 * merges the per-employee assignment map into one row per work pattern SID, marking fields whose
 * values differ between employees as multi-value, and then extracts request parameters, which
 * prunes removed rows, adds rows for newly picked shift patterns and builds header and rows. Each
 * row holds a preference drop-down, a date-range picker and an edit button that opens an
 * effectivity popup, and preference edits are recorded in modifiedAssignments while rows are
 * built. save expands the rows back out per employee, working out removal windows from removed-row
 * metadata and dated copies for modified and added patterns, and passes both lists to the model
 * handler in one call.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.data.popup.PopupArgument;
import com.fenlevo.web.uif.data.popup.PopupUtil;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * A list with add and remove toolbar buttons whose rows are keyed by work pattern SID; the fields
 * below are filled by the constructor and reused by rendering, extraction and save.
 */
public class WorkPatternInlineEditListPC extends EffectivityMultiColListPC
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Existing assignments per employee ID, as passed in or replaced by refreshWorkPatternMap; read
   * to build the merged rows and again in save to expand edits per employee.
   */
  private Map<ID, Collection<WorkResourceWorkPattern>> assignmentMap = new HashMap<ID, Collection<WorkResourceWorkPattern>>();
  /**
   * One merged assignment per work pattern SID, in the form shown as rows; extractParameters
   * removes and adds entries, and getAddedWorkPatternAssignments looks added rows up here.
   */
  private Collection<WorkResourceWorkPattern> displayedAssignments;
  /**
   * Keyed by assignment ID, so only assignments with a non-null ID whose preference drop-down was
   * edited land here; rows added in the list have no ID and never do.
   */
  private HashMap<ID, WorkResourceWorkPattern> modifiedAssignments = new HashMap<ID, WorkResourceWorkPattern>();
  /**
   * viewEndDate is treated as exclusive: wherever it is shown or passed as a last day, one day is
   * subtracted first.
   */
  private Date viewStartDate;
  private Date viewEndDate;
  /**
   * When non-null, turns on the date-snapping script, passes its ID to the popups and makes save
   * clip removal and added dates to the view period.
   */
  private SchedulingPeriod schedulingPeriod;
  /**
   * Supplies getDayBoundaryOffset for shifting view dates in save, and is passed to the
   * view-period adjust calls.
   */
  private Campaign campaign;
  /**
   * When true, the base list does not extract posted state in this request.
   */
  private boolean didTimePeriodChange;
  /**
   * Collects row scripts (drop-down init for AJAX rows and popup argument scripts) until
   * getRowHtml writes them out and clears the buffer.
   */
  private StringBuffer jsInitCode = new StringBuffer();
  /**
   * Employees being edited together: a row is common only when every one of them holds the
   * pattern, and new rows carry these IDs as their multi-edit IDs. Must not be null.
   */
  private Collection<ID> selectedEmployeeIDs;
  /**
   * Both values are passed only into the info popup script; a null zone sends an empty ID and a
   * null date sends the current time.
   */
  private TimeZone optimizationTargetTimeZone;
  private Date timeZoneEffectiveDate;
  
  
  /**
   * Stores the state, builds the toolbar and registers the work-pattern picker popup, then merges
   * the rows before extracting parameters. That order matters: extraction removes from and adds to
   * displayedAssignments, so the merge has to be done first. viewStartDate and viewEndDate must be
   * non-null because their getTime values are read unconditionally.
   */
  public WorkPatternInlineEditListPC(RequestContext context, String name, Map<ID, Collection<WorkResourceWorkPattern>> assignmentMap, 
      Date viewStartDate, Date viewEndDate, SchedulingPeriod schedulingPeriod, Campaign campaign,
      boolean didTimePeriodChange, Collection<ID> selectedEmployeeIDs, TimeZone optimizationTargetTimeZone,
      Date timeZoneEffectiveDate)
  {
    super(context);

    setName(name);
    this.assignmentMap = assignmentMap;
    this.viewStartDate = viewStartDate;
    this.viewEndDate = viewEndDate;
    this.schedulingPeriod = schedulingPeriod;
    this.campaign = campaign;
    this.didTimePeriodChange = didTimePeriodChange;
    this.selectedEmployeeIDs = selectedEmployeeIDs;
    this.optimizationTargetTimeZone = optimizationTargetTimeZone;
    this.timeZoneEffectiveDate = timeZoneEffectiveDate;

    ToolbarPC toolbar = new ToolbarPC(m_context);
    toolbar.setName("workPatternToolbar");
    ToolbarTextButton addButton = toolbar.createPopupWindowButton("POPUP_WORKPATTERN", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
    addButton.setAttribute("viewStartDate", Long.toString(viewStartDate.getTime()));
    addButton.setAttribute("viewEndDate", Long.toString(viewEndDate.getTime()));
    if (schedulingPeriod != null)
      addButton.setAttribute("schedulingPeriodID", schedulingPeriod.getID().toString());
    addButton.setAttribute("onClick", getFilterJSForAddButton(getName(), toolbar.getName(), "POPUP_WORKPATTERN"));    
    toolbar.addToolbarElement(addButton);
    
    // The button name removeWorkPattern is what getJavaScriptInitCode ties to the isDeleteable row
    // attribute, so both names must change together.
    ToolbarTextButton removeButton = new ToolbarTextButton(toolbar, "removeWorkPattern",
        m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION", 3, false);
    toolbar.addToolbarElement(removeButton);

    setIsBorderEnabled(true);

    setToolbar(toolbar);
    
    // Registers popup key POPUP_WORKPATTERN, the same key the add button and the info button
    // script use; the comma-separated list names the attributes passed through to the popup.
    addPopupArgs(
      "POPUP_WORKPATTERN",
      "workpattern_list_popup",
      "",
      "schedulingPeriodID"+","+
      "viewStartDate"+","+
      "viewEndDate"+","+
      "isInfoPopup"+","+
      "optimizationTargetTimeZoneID"+","+
      "timeZoneEffectiveDate"+","+
      "selectedIDs",
      "1000,600,ctr,ctr",
      true,
      1);
    
    // Just needed to pull up dummy scripts
    IntegerDropDownSelection dummyIntegerSelectionPC = new IntegerDropDownSelection(getRequestContext(), getName()+"_dummyIntegerSelectionPC", 0, 0);
    // Only the script file list of the dummy drop-down is used; it is never added as a child or
    // rendered, so its scripts are on the page for the per-row drop-downs.
    for (String js : dummyIntegerSelectionPC.getRequireJavaScriptFiles())
      addRequiredJavaScriptFile(js);
    
    displayedAssignments = getWorkPatternAssignmentsToDisplay();
    // Extraction runs here and also builds the header and the rows; the isExtracted guard makes
    // any later call return true without redoing the work.
    extractParameters(m_context.getRequest());

    addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
  }


  @Override
  public String getJavaScriptInitCode()
  {
    // Links the client-side list to the toolbar and enables the remove button only for selected
    // rows carrying isDeleteable, which setRowAttributes sets on every row.
    StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
    
    if (getToolbar() != null)
    {
      js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
      js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeWorkPattern');\n");
    }

    // The snapping function is defined only when there is a scheduling period, the same condition
    // under which getPreferencesDDPC attaches the onChange call to it.
    if (schedulingPeriod != null)
      js.append(getDateSnapOnValueChangeJS());

    return js.toString();
  }
  
  
  private boolean isHeaderInited = false;
  /**
   * Builds the header once. The column order (work pattern, dates, preferences) must match the
   * order in which getNodeData adds cells, and initRows looks up the sort column by name here, so
   * the header must exist before any rows.
   */
  private void initHeader()
  {
    if (isHeaderInited)
      return;
    isHeaderInited = true;
    
    TableHeaderPC header = getHeader();
    Localizer localizer = m_context.getLocalizer();
    DefaultHeaderData dhd = new DefaultHeaderData("FS_WORK_PATTERN", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN"));
    // Puts the info button on the work pattern column header; its click script comes from
    // getInfoButtonPopupJS.
    dhd.addImageButton(getInfoButtonPopupImage(), getInfoButtonPopupCaption(), getInfoButtonPopupJS());
    dhd.setSortable(false);
    header.addColumnHeaderData(dhd);
    header.addColumnHeaderData("FS_START_DATE_END_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE_END_DATE"));
    header.addColumnHeaderData("FS_WORK_PATTERN_PREFERENCES", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PREFERENCES"));
  }
  

  private String getInfoButtonPopupImage()
  {
    return ImageFileID.TOOLTIP_BUTTON;
  }

  private String getInfoButtonPopupCaption()
  {
    return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_WORK_PATTERN_DETAILS");
  }

  private String getInfoButtonPopupJS()
  {
    String optimizationTargetTimeZoneStr = (optimizationTargetTimeZone != null)?optimizationTargetTimeZone.getID():"";
    long tzDateMillis = (timeZoneEffectiveDate != null)?timeZoneEffectiveDate.getTime():new Date().getTime();

    // Builds a WorkRulesUtil.handleInfoPopup call whose fourth quoted argument packs attribute
    // names and whose fifth packs the values in the same order. For example, zone ID UTC and
    // millis 0 give the names isInfoPopup,optimizationTargetTimeZoneID,timeZoneEffectiveDate and
    // the values true,UTC,0.
    return new StringBuilder()
        .append("WorkRulesUtil.handleInfoPopup(this, ").append(getName()).append(",")
        .append(getHeader().getName()).append(",'")
        .append("POPUP_WORKPATTERN").append("','")
        .append("workPatternID").append("','")
        .append("selectedIDs").append("','")
        .append("isInfoPopup").append(",")
        .append("optimizationTargetTimeZoneID").append(",")
        .append("timeZoneEffectiveDate").append("','")
        .append("true,")
        .append(optimizationTargetTimeZoneStr).append(",")
        .append(tzDateMillis)
        .append("');")
        .toString();
  }
  


  private boolean isRowsInited = false;
  /**
   * Builds the rows once unless a rebuild is requested; a rebuild clears the base list model and
   * re-merges displayedAssignments from the current assignmentMap.
   */
  private void initRows(boolean rebuildDisplayedAssignmentList)
  {
    if (isRowsInited && !rebuildDisplayedAssignmentList)
      return;
    isRowsInited = true;
    
    if (rebuildDisplayedAssignmentList) {
      super.getListModel().clear();
      displayedAssignments = getWorkPatternAssignmentsToDisplay();
    }
    
    // Rows are appended directly into the base list's model, which the base class then renders.
    List<MultiColumnNodeData> rows = super.getListModel();
    ArrayList<ID> ids = new ArrayList<ID>();
    for (WorkResourceWorkPattern wrwp : displayedAssignments)
    {
      rows.add(getNodeData(wrwp, false));
      // Always going to add the rows so that each row will exist on the client side
      ids.add(wrwp.getWorkPatternSID());
    }
    
    
    /*
     *  Sort the list of rows by the Work Pattern Name after all rows have been loaded.
     */
    SortUtil.sort(rows, getHeader().getColumnIndexByName("FS_WORK_PATTERN"), true, m_context.getLocalizer());
    // Row IDs are the SIDs in the order displayedAssignments was iterated, not in the sorted row
    // order, joined into one delimited string for the client.
    setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[(ids.size())])));
  }
  
  /**
   * Renders a single row for insertion after page load: the row is built with isAjaxRequest true
   * so its drop-down init script is queued, followed by the same three hidden inputs
   * getHtmlDisplay writes for the initial rows, and then the queued script as a script tag.
   */
  public String getRowHtml(WorkResourceWorkPattern wrwp) {
    StringBuffer html = new StringBuffer();
    super.appendHtmlRowData(html, getNodeData(wrwp, true), 0, 0);
    html.append(HtmlUtil.makeHiddenInput(getPopupRadioOptionFN(getName(),wrwp.getWorkPatternSID()),""))
      .append(HtmlUtil.makeHiddenInput(getEditedStartDateFN(getName(),wrwp.getWorkPatternSID()),""))
      .append(HtmlUtil.makeHiddenInput(getEditedEndDateFN(getName(),wrwp.getWorkPatternSID()),""));

    html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
    jsInitCode.setLength(0); // Clear after setting into html
    return html.toString();
  }
  
  /**
   * The first cell is the pattern name, prefixed with an asterisk when not every selected employee
   * holds it; for example, a pattern named Early held by two of three selected employees shows as
   * *Early.
   */
  protected DefaultMultiColumnNodeData getNodeData(WorkResourceWorkPattern wrwp, boolean isAjaxRequest)
  {
    DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(wrwp.getWorkPatternSID().toString());
    if (wrwp.isMultiEditCommon()) 
      nodeData.add(wrwp.getWorkPattern().getName());
    else
      nodeData.add("*"+wrwp.getWorkPattern().getName());
    IntegerDropDownSelection preferencesDDPC = getPreferencesDDPC(wrwp);
    // Only add javascript init code for rows loaded after page load
    if (isAjaxRequest)
      jsInitCode.append(preferencesDDPC.getJavaScriptInitCode());
    addChildComponent(preferencesDDPC);
    // getEffectiveDateControl must run after getPreferencesDDPC, because it reads the drop-down's
    // edited flag and clears it.
    nodeData.add(getEffectiveDateControl(wrwp, preferencesDDPC));
    nodeData.add(preferencesDDPC);
    setRowAttributes(nodeData, wrwp);
    return nodeData;
  }

  /**
   * multiEditNotCommon is set only for non-common rows, while isDeleteable is always true.
   * workPatternID carries the pattern's own ID, not the SID used as the row key.
   */
  protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, WorkResourceWorkPattern wrwp) {
    if (!wrwp.isMultiEditCommon())
      mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
    mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
    mcnd.setNodeAttribute("workPatternID",wrwp.getWorkPattern().getID().toString());
  } 
  
  /*
   * Convenience function used to add a single DropDownPC to a row
   */
  private IntegerDropDownSelection getPreferencesDDPC(WorkResourceWorkPattern wrwp) {
    // The name is built from the list name and the SID, so values posted on a later request can be
    // matched back to the row.
    IntegerDropDownSelection preferencesDDPC = new IntegerDropDownSelection(getRequestContext(), getPreferenceDDPCName(getName(), wrwp.getWorkPatternSID()), 1, 100);
    if (isPreferenceMultiEdit(wrwp))
      preferencesDDPC.setMultiEdit(true);
    
    // Extracted as soon as it is created, so the edited state and selection reflect the current
    // request before the row is drawn.
    preferencesDDPC.extractParameters(getRequestContext().getRequest() );

    // On edit, multi-edit is cleared and only the first selection is used. If the assignment is
    // already in modifiedAssignments, the stored object is updated; otherwise this object is
    // updated and stored, but only when it has an ID.
    if (preferencesDDPC.isEdited()) {
      wrwp.setPreferenceModified(true);
      preferencesDDPC.setMultiEdit(false);
      if (modifiedAssignments.containsKey(wrwp.getID()))
        modifiedAssignments.get(wrwp.getID()).setPreference(preferencesDDPC.getSelections().iterator().next());
      else
      {
        wrwp.setPreference(preferencesDDPC.getSelections().iterator().next());
        if (wrwp.getID()!=null)
          modifiedAssignments.put(wrwp.getID(), wrwp);
      }
    } else 
      preferencesDDPC.setSelectedIDs(Collections.singleton(Integer.toString(wrwp.getPreference())));
    

    // With a scheduling period, changing the preference resets this row's start and end date
    // fields to the view period through the function from getDateSnapOnValueChangeJS, and the
    // typeof check keeps the handler harmless when that function is absent.
    if (schedulingPeriod != null)
      preferencesDDPC.setOnChangeJS("if(typeof snapWorkPatternEffectiveDatesToViewPeriod == 'function') {snapWorkPatternEffectiveDatesToViewPeriod('"+
          getStartDatePCName(getName(), wrwp.getWorkPatternSID())+"','"+
          getEndDatePCName(getName(), wrwp.getWorkPatternSID())+"'); }");
    
    return preferencesDDPC;
  }

  /*
   * Convenience function used to add a single DateRangePickerPC to a row
   */
  private String getEffectiveDateControl(WorkResourceWorkPattern wrwp, IntegerDropDownSelection preferenceDDPC) {
    StringBuffer sb = new StringBuffer();
    
    // Dates are shown in GMT and the picker is disabled; the edit button from makePopupEffDateBtn
    // is placed before it. The end picker is marked non-inclusive, matching the stored exclusive
    // end.
    DateRangePickerPC dateRangePC = new DateRangePickerPC(getRequestContext(), getDateRangePCName(getName(), wrwp.getWorkPatternSID()));
    dateRangePC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
    dateRangePC.setIsMultiValueSupported(true);
    dateRangePC.setIsControlEnabled(false);
    dateRangePC.getEndDatePickerPC().setIsDateValueInclusive(false);
    // A start that differs between employees is shown as a multi-value placeholder instead of a
    // date; the end below works the same way.
    if (isStartDateMultiEdit(wrwp)) 
      dateRangePC.getStartDatePickerPC().setIsMultiValue(true);
    else
      dateRangePC.getStartDatePickerPC().setDate(wrwp.getLocalStartTime());
    
    if (isEndDateMultiEdit(wrwp))
      dateRangePC.getEndDatePickerPC().setIsMultiValue(true);
    else 
      if (wrwp.getLocalEndTime() != null) {
        // Adjusts a new LocalDate built from the stored end, so the exclusive stored end stays as
        // it is while the last included day is shown.
        LocalDate endDateDisplay = new LocalDate(wrwp.getLocalEndTime());
        adjustEndDateForDisplay(endDateDisplay);
        dateRangePC.getEndDatePickerPC().setDate(endDateDisplay);
      } 
    dateRangePC.getEndDatePickerPC().setIsDateValueOptional(true);

    // Posted dates are read back when the preference was edited in this request (for example after
    // the snapping script rewrote the date fields) or when the row has no start yet, as with rows
    // just added. A posted start or end replaces the stored one, and an empty end makes the
    // assignment open-ended.
    if (preferenceDDPC.isEdited() || wrwp.getLocalStartTime()==null) {
      dateRangePC.extractParameters(getRequestContext().getRequest());
      if (dateRangePC.getStartDatePickerPC().getLocalDate()!=null) {
        wrwp.setLocalStartTime(dateRangePC.getStartDatePickerPC().getLocalDate());
        dateRangePC.getStartDatePickerPC().setIsMultiValue(false);
      }
      if (dateRangePC.getEndDatePickerPC().getLocalDate()!=null) {
        wrwp.setLocalEndTime(dateRangePC.getEndDatePickerPC().getLocalDate());
        dateRangePC.getEndDatePickerPC().setIsMultiValue(false);
      } else
        wrwp.setLocalEndTime(null);
      
      // If the end picker is still multi-value, the end field is marked multi-value on the
      // assignment so save can treat it as differing per employee.
      if (dateRangePC.getEndDatePickerPC().isMultiValue())
          wrwp.setFieldMultiValue(5);
      preferenceDDPC.setIsEdited(false);
    }
    
    
    sb.append(makePopupEffDateBtn(wrwp, preferenceDDPC));
    sb.append(dateRangePC.getHtmlDisplay());
    return sb.toString();
  }

  @Override
  public String getHtmlDisplay() {
    // Adds three empty hidden inputs per row (radio option, edited start, edited end), named from
    // the list and SID. These are the return fields registered for each row's effectivity popup in
    // makePopupEffDateBtn.
    StringBuffer html = new StringBuffer();

    html.append(super.getHtmlDisplay());
    
    for (WorkResourceWorkPattern wrwp : displayedAssignments)
      html.append(HtmlUtil.makeHiddenInput(getPopupRadioOptionFN(getName(),wrwp.getWorkPatternSID()),""))
        .append(HtmlUtil.makeHiddenInput(getEditedStartDateFN(getName(),wrwp.getWorkPatternSID()),""))
        .append(HtmlUtil.makeHiddenInput(getEditedEndDateFN(getName(),wrwp.getWorkPatternSID()),""));
    
    return html.toString();
  }

  private boolean isExtracted = false;
  @Override
  public boolean extractParameters(HttpServletRequest request) {
    if (isExtracted)
      return true;
    isExtracted = true;
    
    boolean retVal = true;
    
    if (!didTimePeriodChange) {
      retVal = super.extractParameters(request);
    }

    /*
     * Remove all removed rows from displayed list
     */
    for (ID removedID : getRemovedRowIDCollection()) {
      for (WorkResourceWorkPattern wrwp : displayedAssignments) {
         if (removedID.equals(wrwp.getWorkPatternSID())) {
          displayedAssignments.remove(wrwp);
          break;
        }
      }
    }
    
    /*
     * Add new shift patterns to work pattern assignment list
     */
    try {
      // Added IDs are resolved to shift patterns, and each one replaces any existing row for the
      // same pattern with a fresh common row: preference 1, no dates, owned by all selected
      // employees. With no start date, getEffectiveDateControl will read its dates from the
      // request.
      Collection<ID> addedIDs = getAddedRowIDCollection();
      if (addedIDs!=null && addedIDs.size()>0) {
        Collection<ShiftPattern> addedShiftPatterns = WorkRulesModelHandler.getShiftPatterns(m_context, addedIDs);
        for (ShiftPattern sp : addedShiftPatterns) {
          removeAssignmentFromList(sp.getID());
          WorkResourceWorkPattern wrwp = new WorkResourceWorkPattern();
          wrwp.setMultiEditIDs(selectedEmployeeIDs);
          wrwp.setMultiEditCommon(true);
          wrwp.setWorkPatternSID(sp.getID());
          wrwp.setWorkPatternID(sp.getDEID());
          wrwp.setWorkPattern(sp);
          wrwp.setPreference(1);
          displayedAssignments.add(wrwp);
        }
      }
    } catch (Exception ex) {
      // A load failure is reported through the handler, and the header and rows are still built
      // from what is already in the list.
      handleUnableToLoadDataError(log, ex);
    }
    
    // The header comes first because initRows looks up the sort column index from it.
    initHeader();
    initRows(false);

    return retVal;
  }
  
  /**
   * Removes only the first row with the given SID.
   */
  private void removeAssignmentFromList(ID workPatternID) {
    Iterator<WorkResourceWorkPattern> iter = displayedAssignments.iterator();
    while(iter.hasNext())
      if (iter.next().getWorkPatternSID().equals(workPatternID)) {
        iter.remove();
        break;
      }
  }
  
  /**
   * Builds an img tag whose attributes feed the row's effectivity popup: imageTag is called with
   * its last flag false and the tag is closed by hand at the end, so the attributes appended in
   * between land inside the element. The toolbar's onSelect opens the popup by the row's popup ID.
   */
  private String makePopupEffDateBtn(WorkResourceWorkPattern wrwp, IntegerDropDownSelection preferenceDDPC) {
    StringBuffer sb = new StringBuffer();
    
    //Build link, with parent info
    sb.append(HtmlUtil.imageTag(ImageFileID.EDIT,"17","14",getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EDIT"),false))
      .append(" onClick=\"").append(getToolbar().getName()).append(".onSelect(").append('\'').append(getEffectivityPopupID(getName(),wrwp.getWorkPatternSID())).append('\'').append(",this)\" ").append("actionType=\"POPUP_WINDOW_TYPE\"");
    sb.append("employeeIDs").append("=\"").append(wrwp.getMultiEditIDsInString()).append("\" ");
    sb.append("preferenceDDFN").append("=\"").append(preferenceDDPC.getInputName()).append("\" ");
    sb.append("workPatternID").append("=\"").append(wrwp.getWorkPatternSID()).append("\" ");
    if (schedulingPeriod != null)
      sb.append("schedulingPeriodID").append("=\"").append(schedulingPeriod.getID()).append("\" ");
    // The view end is exclusive, so one day is subtracted before passing it; a view ending at the
    // start of day 8 passes day 7. currentPeriodEndDate below is reduced by a day in the same way
    // and is omitted for open-ended assignments.
    LocalDate viewEndLocalDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
    viewEndLocalDate.add(Calendar.DAY_OF_YEAR, -1);
    sb.append("viewEndDate").append("=\"").append(viewEndLocalDate.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime()).append("\" ");
    // With no start of its own, the row falls back to the view start for both
    // currentPeriodStartDate and effSDateFN.
    if (wrwp.getLocalStartTime()!=null)
      sb.append("currentPeriodStartDate").append("=\"").append(wrwp.getLocalStartTime().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime()).append("\" ");
    else
      sb.append("currentPeriodStartDate").append("=\"").append(viewStartDate.getTime()).append("\" ");
    if (wrwp.getLocalEndTime()!=null) {
      LocalDate curPeriodEndLocalDate = new LocalDate(wrwp.getLocalEndTime());
      curPeriodEndLocalDate.add(Calendar.DAY_OF_YEAR, -1);
      sb.append("currentPeriodEndDate").append("=\"").append(curPeriodEndLocalDate.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime()).append("\" ");
    } 
    // showAsDate uses the user's date input format and regional locale.
    SimpleDateFormat sdf = new SimpleDateFormat(m_context.getLocalizer().getDateInputFormat(), m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale()); 
    sb.append("showAsDate").append("=\"").append(sdf.format(viewStartDate)).append("\" ");
    if (wrwp.getLocalStartTime()!=null)
      sb.append("effSDateFN").append("=\"").append(wrwp.getLocalStartTime().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime()).append("\" ");
    else
      sb.append("effSDateFN").append("=\"").append(viewStartDate.getTime()).append("\" ");
    
    sb.append("parentTableName").append("=\"").append(getName()).append("\" ");
    sb.append("border=\"0\" align=\"absmiddle\" "+"style=\"").append("cursor:pointer;").append("\">");
    
    // Registers one popup per row keyed by list name and SID. Its return fields are the row's
    // three hidden inputs plus the preference drop-down input, so the popup writes its results
    // there. The popup's script is queued into jsInitCode.
    PopupArgument popupArg = addPopupArgs(
        getEffectivityPopupID(getName(),wrwp.getWorkPatternSID()), 
        "workpattern_effectivity_popup",
        getPopupRadioOptionFN(getName(),wrwp.getWorkPatternSID())+","+
        getEditedStartDateFN(getName(),wrwp.getWorkPatternSID())+","+
        getEditedEndDateFN(getName(),wrwp.getWorkPatternSID())+","+
        preferenceDDPC.getInputName(), 
        "currentPeriodStartDate"+","+
        "currentPeriodEndDate"+","+
        "viewEndDate"+","+
        "schedulingPeriodID"+","+
        "employeeIDs"+","+
        "workPatternID"+","+
        "preferenceDDFN"+","+
        "parentTableName"+","+
        "showAsDate"+","+
        "effSDateFN"+","+
        "effEDateFN", 
        "650,500,ctr,ctr", true, 1);
    jsInitCode.append(PopupUtil.getJSForPopupArg(popupArg));
    return sb.toString();
  }
  
  /**
   * Every per-row name starts with the list name followed by the SID, so rows of two lists with
   * different names do not collide; list wpList and SID 42 give wpList42_radioOption.
   */
  private static String getPCNamePrefix(String listName, ID workPatternID) {
    return listName + workPatternID.toString();
  } 

  private static String getDateRangePCName(String listName, ID workPatternID) {
    // Component names go through JSUtil.getJSSuffix, while the hidden-field helpers below use the
    // raw prefix. Any code that reads these names must build them the same way.
    return JSUtil.getJSSuffix(getPCNamePrefix(listName, workPatternID) + "_dateRangePC");
  } 

  public static String getPreferenceDDPCName(String listName, ID workPatternID) {
    return JSUtil.getJSSuffix(getPCNamePrefix(listName, workPatternID) + "_preferencesDDPC");
  } 
  
  public static String getStartDatePCName(String listName, ID workPatternID) {
    return DateRangePickerPC.createStartDateFN(getDateRangePCName(listName, workPatternID));
  }

  public static String getEndDatePCName(String listName, ID workPatternID) {
    return DateRangePickerPC.createEndDateFN(getDateRangePCName(listName, workPatternID));
  }
  
  public static String getPopupRadioOptionFN(String listName, ID workPatternID){
    return listName + workPatternID.toString() + "_radioOption";
  }

  public static String getEditedStartDateFN(String listName, ID workPatternID){
    return listName + workPatternID.toString() + "_editedStartDateFN";
  }

  public static String getEditedEndDateFN(String listName, ID workPatternID){
    return listName + workPatternID.toString() + "_editedEndDateFN";
  }

  private String getEffectivityPopupID(String listName, ID workPatternID){
    return "POPUP_WP_EFFECTIVITY_" + listName + "_" + workPatternID.toString();
  }

  /**
   * Fields 4, 5 and 3 are the start, end and preference flags that
   * getWorkPatternAssignmentsToDisplay sets when employees differ.
   */
  private boolean isStartDateMultiEdit(WorkResourceWorkPattern wrwp) {
    return wrwp.isFieldMultiValue(4);
  }

  private boolean isEndDateMultiEdit(WorkResourceWorkPattern wrwp) {
    return wrwp.isFieldMultiValue(5); 
  }

  private boolean isPreferenceMultiEdit(WorkResourceWorkPattern wrwp) {
    return wrwp.isFieldMultiValue(3); 
  }
  
  /**
   * Builds the removals from the removed-row metadata, then appends modified and added
   * assignments, and saves both lists in one call. Any exception, including a NullPointerException
   * from an employee missing in employeeMap, is wrapped in BbmException. Row ID resets happen only
   * after a successful save.
   */
  public boolean save(Map<ID,Employee> employeeMap)
      throws BbmException
  {
    try {
      // Maps SID to the gap to remove. A null pair removes the whole assignment, or with a
      // scheduling period only the view-period slice. A null second date removes everything from
      // the first date on, and two dates remove that inclusive range.
      Map<ID,Pair<LocalDate, LocalDate>> removedAssignmentDates = getRemovedRowMetadata();
      Collection<WorkResourceWorkPattern> assignmentsToRemove = new ArrayList<WorkResourceWorkPattern>();
      Collection<WorkResourceWorkPattern> assignmentsToAdd = new ArrayList<WorkResourceWorkPattern>();
      for (ID employeeID : assignmentMap.keySet()) {
        for (WorkResourceWorkPattern wrwp : assignmentMap.get(employeeID)) {
          if (removedAssignmentDates.keySet().contains(wrwp.getWorkPatternSID())) {
            Pair<LocalDate, LocalDate> assignmentGapDates = removedAssignmentDates.get(wrwp.getWorkPatternSID());
            if (assignmentGapDates == null)
              if (schedulingPeriod == null)
                assignmentsToRemove.add(wrwp);
              else {
                Employee emp = employeeMap.get(wrwp.getWorkResourceID());
                LocalDate endDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
                // Both view boundaries move earlier by the campaign's day boundary offset; an
                // offset of 120 minutes moves each midnight boundary two hours back. They are then
                // turned into instants in the employee's zone at each boundary.
                endDate.add(Calendar.MINUTE, -campaign.getDayBoundaryOffset());
                LocalDate startDate = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
                startDate.add(Calendar.MINUTE, -campaign.getDayBoundaryOffset());
                // A clone is used, so the assignment in assignmentMap keeps its own dates.
                WorkResourceWorkPattern wrwpToSubtract = (WorkResourceWorkPattern) wrwp.clone();
                wrwpToSubtract.setStartTime(startDate.getTime(emp.getTimeZone(viewStartDate)));
                wrwpToSubtract.setEndTime(endDate.getTime(emp.getTimeZone(viewEndDate)));
                adjustStartDateOfAssignmentToCoverStartOfViewPeriod(wrwpToSubtract, viewStartDate, campaign);
                adjustEndDateOfAssignmentToLieInsideViewPeriod(wrwpToSubtract, viewEndDate, campaign);
                assignmentsToRemove.add(wrwpToSubtract);              
              }
            else if (assignmentGapDates.getSecond() == null) {
              WorkResourceWorkPattern assignmentToSubtract = (WorkResourceWorkPattern) wrwp.clone();
              assignmentToSubtract.setStartTime(assignmentGapDates.getFirst()
            		  .getTime(employeeMap.get(wrwp.getWorkResourceID()).getTimeZone(assignmentGapDates.getFirst())));
              assignmentToSubtract.setEndTime(null);
              assignmentsToRemove.add(assignmentToSubtract);
            } else {
              Employee emp = employeeMap.get(wrwp.getWorkResourceID());
              LocalDate subtractEndLocalDate = new LocalDate(assignmentGapDates.getSecond());
              // The second gap date is the last included day, so one day is added for an exclusive
              // end; a gap from day 3 to day 5 removes up to the start of day 6.
              subtractEndLocalDate.add(Calendar.DAY_OF_MONTH, 1);
              Date subtractEndDate = subtractEndLocalDate.getTime(emp.getTimeZone(assignmentGapDates.getSecond()));
              WorkResourceWorkPattern assignmentToSubtract = (WorkResourceWorkPattern) wrwp.clone();
              assignmentToSubtract.setStartTime(assignmentGapDates.getFirst()
            		  .getTime(employeeMap.get(wrwp.getWorkResourceID()).getTimeZone(assignmentGapDates.getFirst())));
              assignmentToSubtract.setEndTime(subtractEndDate);
              adjustStartDateOfAssignmentToCoverStartOfViewPeriod(assignmentToSubtract, viewStartDate, campaign);
              adjustEndDateOfAssignmentToLieInsideViewPeriod(assignmentToSubtract, viewEndDate, campaign);
              assignmentsToRemove.add(assignmentToSubtract);
            }
          }
        }
      }

      // Modified assignments go in before added ones, and both are passed together as additions.
      assignmentsToAdd.addAll(getModifiedWorkPatternAssignments(assignmentMap, employeeMap));
      assignmentsToAdd.addAll(getAddedWorkPatternAssignments(assignmentMap, employeeMap));
      
      WorkRulesModelHandler.saveWorkPatternAssignments(m_context, assignmentsToRemove, assignmentsToAdd);
    } catch (Exception ex) {
      throw new BbmException(ex);
    }
    
    /*
     * Reset added and removed row IDs to empty after a successful save
     */
    setAddedRowIDs("");
    setRemovedRowIDs("");

    return true;
  }
  
  private Collection<WorkResourceWorkPattern> getAddedWorkPatternAssignments(
      Map<ID, Collection<WorkResourceWorkPattern>> workPatternAssignmentMap, Map<ID,Employee> employeeMap)
      throws BbmException
  {
    // Each added row is expanded to every employee key in assignmentMap: three employees and two
    // added patterns give six assignments. Earlier assignments up to the view end are loaded per
    // employee to seed the dates.
    Collection<WorkResourceWorkPattern> addedAssignments = getAddedWorkPatternAssignments();
    ArrayList<WorkResourceWorkPattern> newAddedAssignments = new ArrayList<WorkResourceWorkPattern>(); 
    HashMap<ID, Collection<WorkResourceWorkPattern>> pastWorkPatternAssignments = WorkRulesModelHandler.getWorkPatternAssignmentsForEmployees(m_context, 
        new ArrayList<ID>(employeeMap.keySet()), null, viewEndDate);
    
    for (ID employeeID : workPatternAssignmentMap.keySet()) {
      for (WorkResourceWorkPattern addedAssignment : addedAssignments) {
        WorkResourceWorkPattern wrwp = new WorkResourceWorkPattern();
        wrwp.setWorkPatternSID(addedAssignment.getWorkPatternSID());
        wrwp.setWorkPatternID(addedAssignment.getWorkPatternID());
        wrwp.setWorkResourceID(employeeID);
        wrwp.setPreference(addedAssignment.getPreference());
        setDatesForWorkPatternAssignment(wrwp, addedAssignment, pastWorkPatternAssignments.get(employeeID), employeeMap.get(employeeID), viewStartDate);
        newAddedAssignments.add(wrwp);
      }
    }
    return newAddedAssignments;
  }
  
  /**
   * Resolves added row IDs to displayed rows; an ID with no displayed row is skipped.
   */
  private ArrayList<WorkResourceWorkPattern> getAddedWorkPatternAssignments() {
    ArrayList<WorkResourceWorkPattern> retVal = new ArrayList<WorkResourceWorkPattern>();
    for (ID id : getAddedRowIDCollection()) {
      for (WorkResourceWorkPattern wrwp : displayedAssignments) {
        if (id.equals(wrwp.getWorkPatternSID())) {
          retVal.add(wrwp);
          break;
        }
      }
    }
    return retVal;
  }

  /**
   * For each modified row, the first matching assignment of each employee is updated in place in
   * assignmentMap and collected. New dates are applied only when the preference changed; otherwise
   * the assignment is collected unchanged.
   */
  private Collection<WorkResourceWorkPattern> getModifiedWorkPatternAssignments(
      Map<ID, Collection<WorkResourceWorkPattern>> workPatternAssignmentMap, Map<ID,Employee> employeeMap) {
    Collection<WorkResourceWorkPattern> modifiedAssignments = getModifiedWorkPatternAssignments();
    ArrayList<WorkResourceWorkPattern> newModifiedAssignments = new ArrayList<WorkResourceWorkPattern>();
    for (WorkResourceWorkPattern modifiedAssignment : modifiedAssignments) {
      for (ID employeeID : workPatternAssignmentMap.keySet()) {
        for (WorkResourceWorkPattern existingAssignment : workPatternAssignmentMap.get(employeeID)) {
          if (modifiedAssignment.getWorkPatternSID().equals(existingAssignment.getWorkPatternSID())) {
            if (modifiedAssignment.isPreferenceModified()) {
              existingAssignment.setPreference(modifiedAssignment.getPreference());
              Employee emp = employeeMap.get(employeeID);
              // The start is clamped to the employee's start: if the employee starts on day 10 and
              // the chosen start is day 5, day 10 is used, in the zone at the employee's start.
              if (emp.getStartTimeLocal().after(modifiedAssignment.getLocalStartTime())) {
            	  TimeZone empTimeZone = emp.getTimeZone(emp.getStartTime());
                existingAssignment.setStartTime(emp.getStartTimeLocal().getTime(empTimeZone));
              } else {
            	TimeZone empTimeZone = emp.getTimeZone(modifiedAssignment.getLocalStartTime());
                existingAssignment.setStartTime(modifiedAssignment.getLocalStartTime().getTime(empTimeZone));
              }
              // The chosen end is a last included day, so one day is added. The zone is taken at
              // the employee's end when that end is on or before the chosen end, and otherwise at
              // the chosen end. An empty end makes the assignment open-ended.
              if (modifiedAssignment.getLocalEndTime() != null) {
                LocalDate adjustedEndDate = new LocalDate(modifiedAssignment.getLocalEndTime());
                adjustedEndDate.add(Calendar.DAY_OF_YEAR, 1);
                TimeZone empTimeZone;
                if (emp.getEndTimeLocal() != null && !emp.getEndTimeLocal().after(modifiedAssignment.getLocalEndTime()))
                	empTimeZone = emp.getTimeZone(emp.getEndTime());
                else 
                	empTimeZone = emp.getTimeZone(modifiedAssignment.getLocalEndTime());                  
                existingAssignment.setEndTime(adjustedEndDate.getTime(empTimeZone));
              } else 
                existingAssignment.setEndTime(null);
              // The start is snapped to the view start only with a scheduling period and when the
              // employee starts on or before that period; the end is always passed through the
              // view-period adjustment.
              if (schedulingPeriod != null && !emp.getStartTime().after(schedulingPeriod.getStartTime()))
                adjustStartDateOfAssignmentToCoverStartOfViewPeriod(existingAssignment, viewStartDate, campaign);
              adjustEndDateOfAssignmentToLieInsideViewPeriod(existingAssignment, viewEndDate, campaign);
            }
            newModifiedAssignments.add(existingAssignment);
            break;
          }
        }
      }
    }
    return newModifiedAssignments;
  }
  
 /**
  * Returns a new list of the current values, so callers may iterate it freely.
  */
 private Collection<WorkResourceWorkPattern> getModifiedWorkPatternAssignments() {
    return new ArrayList<WorkResourceWorkPattern>(modifiedAssignments.values());
  }

  /**
   * The start is taken first from the row's explicit start, clamped to the employee's start (which
   * sets the flag that skips the later snap). Failing that, it comes from a past assignment of the
   * same pattern: an open one's start, or a closed one's end so the new one follows it. Otherwise
   * the employee's start is used.
   */
  private void setDatesForWorkPatternAssignment(WorkResourceWorkPattern newEmployeeAssignment, 
      WorkResourceWorkPattern addedAssignment, Collection<WorkResourceWorkPattern> pastAssignments, 
      Employee employee, Date viewStartDate) {
    boolean assignmentStartExplicitlySetAfterViewStart = false;
    if (addedAssignment.getLocalStartTime() != null) {
      if (employee.getStartTimeLocal().after(addedAssignment.getLocalStartTime())) {
    	TimeZone empTimeZone = employee.getTimeZone(employee.getStartTime());
        newEmployeeAssignment.setStartTime(employee.getStartTimeLocal().getTime(empTimeZone));
        assignmentStartExplicitlySetAfterViewStart = true;
      } else {
    	  TimeZone empTimeZone = employee.getTimeZone(addedAssignment.getLocalStartTime());
    	newEmployeeAssignment.setStartTime(addedAssignment.getLocalStartTime().getTime(empTimeZone));
      }
    } else if (pastAssignments != null && pastAssignments.size() > 0) {
      for (WorkResourceWorkPattern pastAssignment : pastAssignments) {
        if (pastAssignment.getWorkPatternSID().equals(newEmployeeAssignment.getWorkPatternSID())) {
          if (pastAssignment.getEndTime() == null) {
        	  newEmployeeAssignment.setStartTime(pastAssignment.getStartTime());
        	  newEmployeeAssignment.setLocalStartTime(new LocalDate(pastAssignment.getStartTime(), employee.getTimeZone(pastAssignment.getStartTime())));
          } else {
        	  newEmployeeAssignment.setStartTime(pastAssignment.getEndTime());
        	  newEmployeeAssignment.setLocalStartTime(new LocalDate(pastAssignment.getEndTime(), employee.getTimeZone(pastAssignment.getStartTime())));
          }
        }
        // Inside the loop, an entry that did not set a start falls back to the employee's start,
        // and a later matching entry can still replace it.
        if (newEmployeeAssignment.getStartTime() == null)
          newEmployeeAssignment.setStartTime(employee.getStartTime());
      }
    } else 
  	  newEmployeeAssignment.setStartTime(employee.getStartTime());
    LocalDate viewStartDateLocal = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
    
    // An explicit end is a last included day, so one day is added; if the employee ends earlier
    // than that, the employee's end is used instead. A chosen last day of 10 gives the start of
    // day 11, but an employee ending on day 9 gives day 9.
    if (addedAssignment.getLocalEndTime() != null) {
      LocalDate adjustedEndDate = new LocalDate(addedAssignment.getLocalEndTime());
      adjustedEndDate.add(Calendar.DAY_OF_YEAR, 1);
      if (employee.getEndTimeLocal() != null && employee.getEndTimeLocal().before(adjustedEndDate)) {
    	  newEmployeeAssignment.setEndTime(employee.getEndTime());
      }
      else {
    	  TimeZone empTimeZone = employee.getTimeZone(addedAssignment.getLocalEndTime());
    	  newEmployeeAssignment.setEndTime(adjustedEndDate.getTime(empTimeZone));
      }
    } else if (pastAssignments != null && !pastAssignments.isEmpty() && isEndDateMultiEdit(addedAssignment)) {
        for (WorkResourceWorkPattern pastAssignment : pastAssignments) {
          if (pastAssignment.getWorkPatternSID().equals(newEmployeeAssignment.getWorkPatternSID())) {
            if (pastAssignment.getStartTime() != null && pastAssignment.getStartTime().after(viewStartDateLocal.getTime(employee.getTimeZone(viewStartDate))) && 
            		(newEmployeeAssignment.getEndTime() == null || newEmployeeAssignment.getEndTime().after(pastAssignment.getStartTime())))
          	  newEmployeeAssignment.setEndTime(pastAssignment.getStartTime());
          }
      }
    }   
    
    else if (employee.getEndTime() != null)
      newEmployeeAssignment.setEndTime(employee.getEndTime());
    

    // Snapping to the view period applies only with a scheduling period, and the start snap is
    // skipped when the start was clamped to the employee's start.
    if (schedulingPeriod != null && !assignmentStartExplicitlySetAfterViewStart)
      adjustStartDateOfAssignmentToCoverStartOfViewPeriod(newEmployeeAssignment, viewStartDate, campaign);
    if (schedulingPeriod != null)
      adjustEndDateOfAssignmentToLieInsideViewPeriod(newEmployeeAssignment, viewEndDate, campaign);
  }
  
  /**
   * Emits a global function that writes the view start and the view's last day (end minus one
   * day), in DATE_FORMAT, into the named input fields; each write happens only when exactly one
   * element has that name. A null view date writes an empty string.
   */
  private String getDateSnapOnValueChangeJS() {
    String startDateDisplay = (viewStartDate==null)?"":m_localizer.formatDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT");
    String endDateDisplay = "";
    if (viewEndDate != null) {
      LocalDate viewPeriodEndDisplay = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
      viewPeriodEndDisplay.add(Calendar.DATE, -1);
      endDateDisplay = m_localizer.formatDate(viewPeriodEndDisplay, "DATE_FORMAT");
    }

    
    StringBuffer js = new StringBuffer();
    js.append("function snapWorkPatternEffectiveDatesToViewPeriod(startDateInputField, endDateInputField) {\n")
      .append("\t var startElements = document.getElementsByName(startDateInputField);\n")
      .append("\t if (startElements.length == 1) startElements[0].value = '").append(startDateDisplay).append("';\n")
      .append("\t var endElements = document.getElementsByName(endDateInputField);\n")
      .append("\t if (endElements.length == 1) endElements[0].value = '").append(endDateDisplay).append("';\n")
      .append("}\n");
    return js.toString();
  }

  /**
   * Turns an exclusive stored end into the last included day. An end at minute 59 is first rounded
   * up, so 23:59 on day 5 becomes 00:00 on day 6 and then day 5, the same as a plain 00:00 on day
   * 6.
   */
  private static void adjustEndDateForDisplay(LocalDate endDate) {
    if (endDate != null) {
      if (endDate.get(Calendar.MINUTE) == 59)
        endDate.add(Calendar.MINUTE, 1);
      endDate.add(Calendar.DAY_OF_MONTH, -1);
    }
  }

  /**
   * Merges all employees' assignments by SID. The first one seen is cloned as the row; later ones
   * from a different employee set multi-value flags for differing preference, start or end.
   * Employee IDs are collected per ShiftPattern object to decide whether the row is common.
   */
  private Collection<WorkResourceWorkPattern> getWorkPatternAssignmentsToDisplay() {
    HashMap<ID, WorkResourceWorkPattern> workPatternAssignments = new HashMap<ID, WorkResourceWorkPattern>();
    HashMap<ShiftPattern, HashSet<ID>> workPatternEmployeeMap = new HashMap<ShiftPattern, HashSet<ID>>();
    
    for (ID employeeID : assignmentMap.keySet())  
      for (WorkResourceWorkPattern wrwp : assignmentMap.get(employeeID)) {
        if (workPatternAssignments.keySet().contains(wrwp.getWorkPatternSID())) {
          WorkResourceWorkPattern existingWrwp = workPatternAssignments.get(wrwp.getWorkPatternSID());
          // Two assignments of the same pattern for one employee are not compared with each other.
          if (!existingWrwp.getWorkResourceID().equals(employeeID)) {
            if (existingWrwp.getPreference() != wrwp.getPreference())
              existingWrwp.setFieldMultiValue(3);
            // The representative's local start must be non-null here, because equals is called on
            // it.
            if (!existingWrwp.getLocalStartTime().equals(wrwp.getLocalStartTime()))
              existingWrwp.setFieldMultiValue(4);
            // Ends are compared null-safely, so an open end and a dated end count as different.
            if (existingWrwp.getLocalEndTime() == null ? wrwp.getLocalEndTime() != null : !existingWrwp.getLocalEndTime().equals(wrwp.getLocalEndTime()))
              existingWrwp.setFieldMultiValue(5);
          }
        } else {
          try {
            // Cloning keeps the multi-value flags and later edits off the assignments held in
            // assignmentMap.
            workPatternAssignments.put(wrwp.getWorkPatternSID(), (WorkResourceWorkPattern)wrwp.clone());
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
        }
        HashSet<ID> associatedEmployeeIDs = workPatternEmployeeMap.get(wrwp.getWorkPattern());
        if (associatedEmployeeIDs == null) {
            associatedEmployeeIDs = new HashSet<ID>();
            workPatternEmployeeMap.put(wrwp.getWorkPattern(), associatedEmployeeIDs);
        }
        associatedEmployeeIDs.add(employeeID);
      }
    
    for (WorkResourceWorkPattern wrwp : workPatternAssignments.values())  {
      wrwp.setMultiEditIDs(workPatternEmployeeMap.get(wrwp.getWorkPattern()));
      // A row is common when its holders include every selected ID; with A, B and C selected and
      // the pattern held by A and B, the row is not common and shows with an asterisk.
      wrwp.setMultiEditCommon(workPatternEmployeeMap.get(wrwp.getWorkPattern()).containsAll(selectedEmployeeIDs));
    }
      // Returned in HashMap order; initRows sorts the rows by name afterwards.
      return new ArrayList<WorkResourceWorkPattern>(workPatternAssignments.values());
  }
  
  /**
   * Replaces the source map and forces a rebuild, so the rows are re-merged from the new map and
   * rows that exist only from additions in this request are no longer displayed.
   */
  public void refreshWorkPatternMap(HashMap<ID, Collection<WorkResourceWorkPattern>> workPatternAssignmentMap) {
    this.assignmentMap  = workPatternAssignmentMap;
    initRows(true);
  }
}
