/*
 * Builds and saves the pooling-rule section of a work-rule form for one or more employees: a
 * can-pool checkbox, a secondary organization selector, a minimum-paid duration spinner and
 * read-only start and end date pickers. The full constructor creates these sub-components and then
 * loadData fetches every employee's assignments, keeps for each employee the first rule that
 * overlaps the view period, seeds the fields from the first such rule and marks a field
 * multi-valued when a later employee's rule disagrees. initForDisplay lays out the rows and the
 * popup arguments from that loaded state. extractParameters reads two hidden inputs, updateMode
 * and datesModified, which save uses to choose between updating and creating rules. save either
 * writes one rule per employee, deletes rules when pooling was switched off, or does nothing.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.organization.selection.OrganizationSelectorPC;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormFourColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Subclasses FormFourColumnPC to display the pooling rule of one or more employees.
 * <p>Provides display of the FormFourColumn elements (can pool, minimum paid hours, dates and org selector).
 * <p>Also provides methods for extracting parameters and persisting, validating pooling rules
 */

public class PoolingRulePC extends FormFourColumnPC {

	private ToolbarPC pc_toolbar;
    private CheckBoxPC pc_canPool;
    private DatePickerPC pc_startDate;
    private DatePickerPC pc_endDate;
    private OrganizationSelectorPC pc_orgSelPC;
    private DurationSpinnerPC pc_minPaid;
    private HtmlInput html_updateMode;
    private HtmlInput html_datesModified;
    /**
     * Starts as an empty list so size() checks work when the constructor receives null.
     */
    private Collection<ID> employeeIDs = Collections.emptyList();
    private Map<ID,Employee> employeeMap;
    /**
     * Every pooling rule per employee ID as returned by the manager; rebuilt by save before
     * deleting.
     */
    private Map<ID, List<EmpPoolingRule>> poolingRulesAssignments = Collections.emptyMap();
    /**
     * At most one rule per employee, the first in that employee's list that overlaps the view
     * period. save updates these rules in place, and its final branch deletes them.
     */
    private Map<ID, EmpPoolingRule> currentHoursAssignments = new HashMap<ID, EmpPoolingRule>();
    /**
     * Local dates of the first current rule found. Later rules are compared against them, and
     * initializeRows passes them to the popup for a single employee.
     */
    private LocalDate effectiveDateStart = null;
    private LocalDate effectiveDateEnd = null;
    /**
     * Set only when a single employee has no rules list; it then becomes the displayed start date.
     */
    private LocalDate empStartDate = null;
    private LocalDate viewPeriodStart;
    private LocalDate viewPeriodEnd;
    /**
     * Comma-joined secondary organization IDs of the first current rule, sent to the popup as
     * orgIds.
     */
    private String strOrgIDs;
    /**
     * When false, extractParameters returns true without reading the request or any child
     * component.
     */
    private boolean extractParams = true;

    /**
     * PoolingRulePC constructor.
     *
     * @param context
     */
    public PoolingRulePC(final RequestContext context)  {
        super(context);
    }

    /**
     * PoolingRulePC constructor; builds the sub-components and loads the pooling rules of the employees.
     *
     * @param context        a <code>RequestContext</code> value
     */
	
    public PoolingRulePC(
        final RequestContext context,
        final Collection<ID> employeeIDs,
        final Map<ID,Employee> employeeMap,
        final LocalDate viewPeriodStart,
        final LocalDate viewPeriodEnd,
        final boolean extractParams) throws BbmFinderException  {

    	super(context);

        setName("poolingRulesPC");
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);	
        pc_toolbar = new ToolbarPC(m_context);     

        // A null collection keeps the empty default, so loadData returns at once and nothing is
        // loaded.
        if (employeeIDs != null)
            this.employeeIDs = employeeIDs;

        this.viewPeriodStart = viewPeriodStart;
        this.viewPeriodEnd = viewPeriodEnd;
        this.extractParams = extractParams;

        // Employees Pooling Rules data preparation
        this.employeeMap = employeeMap;
		
        pc_orgSelPC = new OrganizationSelectorPC(m_context, pc_toolbar);
        pc_orgSelPC.setName("poolingRule__orgs_input");
        // Writes 'true' into the input named by getEditedInputID whenever the selection changes;
        // save and validate then read the selector's state.
        pc_orgSelPC.setOnChange("jQuery('#" + pc_orgSelPC.getEditedInputID() + "').val('true')");
        addChildComponent(pc_orgSelPC);
		
        pc_minPaid = new DurationSpinnerPC(m_context, "poolingRule__minPaid");
        // Range is 0:00 to 99:45 in 15-minute steps; 99:45 is the largest multiple of 15 minutes
        // below 100 hours.
        pc_minPaid.setMaxTime(99, 45, 0);
        pc_minPaid.setMinutesIncrement(15);
        pc_minPaid.setMinTime(0, 0, 0);
        addChildComponent(pc_minPaid);

        // Both date pickers are display-only, with picker and control disabled. Multi-value
        // support lets them show a marker when employees differ.
        pc_startDate = new DatePickerPC(m_context, "poolingRule__startDate_input");
        pc_startDate.setName("hoursPC__startDate");
        pc_startDate.setEnabled(false);
        pc_startDate.setIsPickerEnabled(false);
        pc_startDate.setIsControlEnabled(false);
        pc_startDate.setIsMultiValueSupported(true);
        addChildComponent(pc_startDate);

        pc_endDate = new DatePickerPC(m_context, "poolingRule__endDate_input");
        pc_endDate.setName("hoursPC__endDate");
        pc_endDate.setEnabled(false);
        pc_endDate.setIsPickerEnabled(false);
        pc_endDate.setIsControlEnabled(false);
        // The end date may be empty, which means the rule is open-ended.
        pc_endDate.setIsDateValueOptional(true);
        pc_endDate.setIsMultiValueSupported(true);
        pc_endDate.setDate((LocalDate)null); // by default, no end date displayed, but the can be selected
        addChildComponent(pc_endDate);
        
        // Starts as "false". save treats the value "true" as "dates were changed" and, with an
        // empty end picker, then clears the end time.
        html_datesModified = new HtmlInput("poolingrulesPC__datesModified", "false", "hidden");
        // MODE_1 makes save update the existing rule, and any other value makes it create one.
        // Several employees start in MODE_2, and loadData also switches to MODE_2 when no current
        // rule exists.
        html_updateMode = new HtmlInput("poolingrulesPC__updateMode", (this.employeeIDs.size() > 1)?"MODE_2":"MODE_1", "hidden");

        // Scripts run when the checkbox is checked or unchecked. They enable or disable the
        // spinner, show or hide the organization toolbar and show or hide the start date edit
        // icon, and they must stay in step with getPoolingRuleInitJS, which applies the same state
        // on page load.
        StringBuffer jsCan = new StringBuffer();
        jsCan.append(pc_minPaid.getName()).append(".setEnabled(true);\n");
        jsCan.append("jQuery('#toolbar_poolingRule__orgs_input_ID').show();\n");
    	jsCan.append("document.getElementById('poolingRule__startDate_editimage').style.visibility='visible';\n");

        StringBuffer jsCanNot = new StringBuffer();
        jsCanNot.append(pc_minPaid.getName()).append(".setEnabled(false);\n");
        jsCanNot.append("jQuery('#toolbar_poolingRule__orgs_input_ID').hide();\n");
    	jsCanNot.append("document.getElementById('poolingRule__startDate_editimage').style.visibility='hidden';\n");

        String onCanJS = jsCan.toString();
        String onCanNotJS = jsCanNot.toString();
        pc_canPool = new CheckBoxPC(context, "poolingRule__canPool", false, onCanJS, onCanNotJS);
        addChildComponent(pc_canPool);
        
        // Runs last because it writes into the sub-components created above.
        loadData();
    }

    /**
     * Call super class, then initialize the sub-components for a new display.
     *
     * @see PageComponent#initForDisplay()
     */
    @Override
	public void initForDisplay() {

        // Guards against running the layout twice, which would add the rows a second time.
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();
        // Rows are built after super.initForDisplay and before the children are initialized. The
        // rows also read effectiveDateStart and effectiveDateEnd, so loadData must already have
        // run.
        initializeRows();  // set up our rows and columns for hours

        for (Iterator it = getAllComponentList().iterator(); it.hasNext(); ) {
            PageComponent subComp = (PageComponent) it.next();
            subComp.initForDisplay();
        }
    }

    /**
     * Load data from the business object...the values must be in the current view time zone
     *
     *@throws BbmFinderException If an error occurs finding the object.
     */
    private void loadData() throws BbmFinderException  {

        // With no employees the checkbox stays unchecked and no dates are set, because the steps
        // below are skipped.
        if (employeeIDs.size() == 0)
            return;

        try {
            EmpWorkRuleManager ewrm = getEmpWorkRuleManager();
            poolingRulesAssignments = ewrm.getPoolingRuleAssignments(employeeIDs, null, null);
        }
        catch (Exception e) {
            if (e instanceof BbmFinderException)
                throw (BbmFinderException)e;
            else
                throw new BbmFinderException(e);
        }

        //if employees are multi editied, multi-edit all boxes:
        boolean first = true;
        List<EmpPoolingRule> poolingRulesList = null;
        for (ID id : employeeIDs) {
            poolingRulesList = poolingRulesAssignments.get(id);
            if (poolingRulesList != null) {
                for (EmpPoolingRule poolingrule : poolingRulesList) {
                    // Only rules overlapping the view period count; others are skipped without
                    // affecting any field.
                    if (!isHoursRecordCurrent(poolingrule)) {
                        continue;
                    }
                    currentHoursAssignments.put(id, poolingrule);
                    if (first) {
                        first = false;
                        pc_minPaid.setValue(Duration.fromMinutes(poolingrule.getMinMinutes()));
                        // The stored instant becomes a calendar date in the employee's time zone
                        // at that instant.
                        effectiveDateStart = new LocalDate(poolingrule.getStartTime(), employeeMap.get(poolingrule.getEmployeeID()).getTimeZone(poolingrule.getStartTime()));
                        if (poolingrule.getEndTime() != null) {
                            effectiveDateEnd = new LocalDate(poolingrule.getEndTime(), employeeMap.get(poolingrule.getEmployeeID()).getTimeZone(poolingrule.getEndTime()));
                        }
                        // initialize display when single record
                        Collection orgIDs = poolingrule.getSecondaryOgs();
                        pc_orgSelPC.initIDs(orgIDs);  // this will set the org sel image and make display text
                        // Builds a comma-separated list, so two organizations X and Y give "X,Y"
                        // and no organizations give an empty string.
                        String strArray = "" ;
                        for (Object orgID:orgIDs) {
                            ID tempID = (ID)orgID;
                            if (!strArray.isEmpty())
                                strArray = strArray + "," + tempID.toString();
                            else
                                strArray = tempID.toString();
                        }
                        strOrgIDs = strArray;
                    } else {
                        // For example 480 minutes on the first rule and 240 on this one marks the
                        // spinner multi-valued; the spinner still shows 480.
                        if (poolingrule.getMinMinutes() != pc_minPaid.getDuration().getDurationInMinutes()) {
                            pc_minPaid.setMultiEdit(true);
                        }
                        LocalDate hoursStartLocal = new LocalDate(poolingrule.getStartTime(), employeeMap.get(poolingrule.getEmployeeID()).getTimeZone(poolingrule.getStartTime()));
                        if (!hoursStartLocal.equals(effectiveDateStart)) {
                            pc_startDate.setIsMultiValue(true);
                        }
                        LocalDate hoursEndLocal = null;
                        if (poolingrule.getEndTime() != null) {
                            hoursEndLocal = new LocalDate(poolingrule.getEndTime(), employeeMap.get(poolingrule.getEmployeeID()).getTimeZone(poolingrule.getEndTime()));
                        }
                        // The end dates differ if exactly one of them is open-ended or if both are
                        // set and unequal.
                        if ((hoursEndLocal == null && effectiveDateEnd != null) ||
                                (hoursEndLocal != null && effectiveDateEnd == null) ||
                                (hoursEndLocal != null && !hoursEndLocal.equals(effectiveDateEnd))) {
                            pc_endDate.setIsMultiValue(true);
                        }
                    }
                    // Stops after the first current rule, so an employee with several overlapping
                    // rules contributes only the earliest one in list order.
                    break;
                }
                // Called for each employee that has a rules list, including one with no current
                // rule; with several employees it shows "*" instead of the first employee's
                // organizations.
                resetDisplayOfOrgSelPC(pc_orgSelPC, employeeIDs);
            } else {
                // no hours found for this employee
                if (employeeIDs.size() > 1) {
                    // An employee with no rules list at all, among several employees, marks every
                    // field multi-valued. The break below then stops the loop, so later employees'
                    // current rules are never recorded.
                    setAllFieldsMultiEdit(); // no match..no data!  all fields tagged *
                } else {
                    try {
                        // Takes the first map entry, which is the employee when only one is shown.
                        empStartDate = employeeMap.values().iterator().next().getStartTimeLocal();
                    } catch (Exception ex) {
                        if (ex instanceof BbmFinderException)
                            throw (BbmFinderException) ex;
                        else
                            throw new BbmFinderException(ex);
                    }
                }
                break; // only need to find first employee that does not match
            }
        }

        // Checked as soon as any employee has a current rule.
        pc_canPool.setIsChecked(!currentHoursAssignments.isEmpty());

        // Start date precedence: the lone employee's start, then the first current rule's start,
        // then the view period start. The last case also stores the view start as the effective
        // start for the popup arguments.
        if (!pc_startDate.isMultiValue()) {
            if (empStartDate != null) {
                pc_startDate.setDate(empStartDate);
            } else if (effectiveDateStart != null) {
                pc_startDate.setDate(effectiveDateStart);
            } else {
                pc_startDate.setDate(viewPeriodStart);
                effectiveDateStart = viewPeriodStart;
            }
            if (effectiveDateEnd != null) {
                LocalDate effectiveDateEndDisplay = new LocalDate(effectiveDateEnd);
                pc_endDate.setDate(effectiveDateEndDisplay);
            }
        }

        // Without any current rule there is nothing to update, so save will create rules.
        if (currentHoursAssignments.isEmpty())
            html_updateMode.setAttribute("value","MODE_2") ;

    }

    /**
     * With several employees the selector shows "*" rather than one employee's organizations;
     * subclasses may override this.
     */
    protected void resetDisplayOfOrgSelPC(OrganizationSelectorPC pc_orgSelPC, Collection<ID> employeeIDs) {
        if (employeeIDs.size() > 1)
            pc_orgSelPC.setDisplayValue("*");
    }

    /**
     * Compare the dates of the employee with those on the hours record to determine if we notice this
     *   as a current active hours record for the view period.
     *
     * @param hours EmpPoolingRule
     * @return boolean true if determined to be current for the view, else false
     */
    private boolean isHoursRecordCurrent(final EmpPoolingRule hours) {

        // The rule's start and end become local dates in the employee's time zone. The zone is
        // taken at the later of the employee start and rule start, and at the earlier of the
        // employee end and rule end, with a null employee end treated as open.
        Employee emp = employeeMap.get(hours.getEmployeeID());
        TimeZone empTimeZone;
        if (emp.getStartTime().after(hours.getStartTime())) {
            empTimeZone = emp.getTimeZone(emp.getStartTime());
        } else {
            empTimeZone = emp.getTimeZone(hours.getStartTime());
        }

        LocalDate localEffectiveStart = new LocalDate(hours.getStartTime(), empTimeZone);

        LocalDate localEffectiveEnd = null;
        if (hours.getEndTime() != null) {
            if (emp.getEndTime() == null || emp.getEndTime().after(hours.getEndTime())) {
                empTimeZone = emp.getTimeZone(hours.getEndTime());
            } else {
                empTimeZone = emp.getTimeZone(emp.getEndTime());
            }
            localEffectiveEnd = new LocalDate(hours.getEndTime(), empTimeZone);
        }

        // Current means the rule starts on or before the view start and ends after it, or starts
        // strictly between the view start and end. With a view from 06-01 to 06-08, a rule from
        // 05-15 to 06-01 fails, a rule starting 06-03 passes, and one starting 06-08 fails.
        return ((localEffectiveStart.before(viewPeriodStart) || localEffectiveStart.equals(viewPeriodStart)) &&
                (localEffectiveEnd == null || localEffectiveEnd.after(viewPeriodStart))) ||
                (localEffectiveStart.after(viewPeriodStart) && localEffectiveStart.before(viewPeriodEnd));
    }

    /**
     * Indicate to the subcomonents that we will be doing multi-edit...we can't get the value alone
     *
     *
     */
    private void setAllFieldsMultiEdit() {
        // Used when employees cannot share one value, so every field shows its multi-value marker.
        pc_canPool.setMultiEdit(true);
        pc_minPaid.setMultiEdit(true);
        pc_startDate.setIsMultiValue(true);
        pc_endDate.setIsMultiValue(true);
    }

    /**
     * Get the HTTP parameters containing dynamic field values required to reconstruct the page.
     *   Store these values.
     *
     *@param request <code>HttpServletRequest</code> from where to get parameters.
     */
    @Override
	public boolean extractParameters(final HttpServletRequest request)  {

        // Pages that build this component only for display set extractParams to false.
        if (!extractParams)
            return true;

        String updateMode=null;
        // An absent or empty parameter keeps the value set at construction or by loadData.
        updateMode = request.getParameter(html_updateMode.getAttribute("name"));
        if (!StringUtil.isEmpty(updateMode))
            html_updateMode.setAttribute("value", updateMode);

        String datesModified=null;
        datesModified = request.getParameter(html_datesModified.getAttribute("name"));
        if (!StringUtil.isEmpty(datesModified))
            html_datesModified.setAttribute("value", datesModified);

        return super.extractParameters(request);  // this eventually will call extractParams of all included PC's
    }
    
    private EmpWorkRuleManager getEmpWorkRuleManager() throws BbmException {
        // The manager is chosen according to whether the request runs in what-if mode.
        return WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	public void save() throws BbmException    {
    	
        Collection<ID> ids = null;
        // Three cases: pooling checked, which writes rules; pooling unchecked with employees,
        // which deletes rules; otherwise the current rules are deleted.
        boolean bCanPool = pc_canPool.isChecked();
        
        EmpWorkRuleManager ewrm = getEmpWorkRuleManager();

        if (bCanPool) {
    		
            // Nothing is written unless the spinner or the organizations were edited or the dates
            // were flagged as modified.
            boolean edited = pc_minPaid.isEdited() || pc_orgSelPC.isEdited() ||
                    "true".equals(html_datesModified.getAttribute("value")) ;
            
            if (edited) {
                EmpPoolingRule wrmmh;
                LocalDate localStartDate, localEndDate;
                // Loops over employeeMap rather than employeeIDs, and reuses each employee's
                // current rule so untouched fields keep their stored values.
                for (Employee employee : employeeMap.values()) {
                    wrmmh = currentHoursAssignments.get(employee.getID());
                    if (wrmmh == null) {
                        wrmmh = new EmpPoolingRule();
                        wrmmh.setMinMinutes(0);
                    }
                    wrmmh.setWorkResourceID(employee.getID());
                    // In multi-edit, untouched fields are not overwritten, so each employee keeps
                    // their own minutes and organizations.
                    if (pc_minPaid.isEdited())
                        wrmmh.setMinMinutes(pc_minPaid.getDuration().getDurationInMinutes());

                    if (pc_orgSelPC.isEdited()) {
                        ids = new ArrayList<ID>();
                        try {
                            ids = pc_orgSelPC.getIDs();
                            // Refreshes the selector's image and display text with the saved IDs.
                            pc_orgSelPC.initIDs(ids);  // this will set the sel image and make display text
                        } catch (Exception e) {
                            if (e instanceof BbmException)
                                throw (BbmException) e;
                            else
                                throw new BbmException(e);
                        }
                        wrmmh.setSecondaryOgs(ids);
                    }

                    localStartDate=pc_startDate.getLocalDate();                		
                    // An empty start picker, as when several employees differ, falls back to the
                    // employee's current rule start and otherwise to the employee start.
                    if (localStartDate == null) {
                        if (currentHoursAssignments.containsKey(employee.getID())) {
                            localStartDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getStartTime(), employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getStartTime()));
                        } else {
                            localStartDate = employee.getStartTimeLocal(); // don't allow start date to be *                			
                        }
                    }

                    // Clamps the start so a rule never begins before the employee does.
                    if (localStartDate.before(employee.getStartTimeLocal())) {
                        // starting date may in some cases be incorrectly calculated to be prior to employee start date
                        localStartDate = employee.getStartTimeLocal(); // don't allow start date to be prior to employee start
                    }
                    // Converts the local date to an instant using the employee's time zone at that
                    // date's GMT midnight.
                    wrmmh.setStartTime(localStartDate.getTime(employee.getTimeZone(localStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
                    
                    
                    localEndDate=pc_endDate.getLocalDate();                    
                    if (localEndDate == null) {
                        // An empty end picker with the dates flagged as modified makes the rule
                        // open-ended. Otherwise the rule keeps whatever end time it already
                        // carries, and a new rule has none.
                        if ("true".equals(html_datesModified.getAttribute("value")) ) {
                            wrmmh.setEndTime(null) ;
                        } else if (currentHoursAssignments.containsKey(employee.getID()) && currentHoursAssignments.get(employee.getID()).getEndTime() != null) {
                            localEndDate = new LocalDate(currentHoursAssignments.get(employee.getID()).getEndTime(), employee.getTimeZone(currentHoursAssignments.get(employee.getID()).getEndTime()));
                        }
                    } else {
                        // if an explicit end date exists, then the input as 05-18 is really for 05-18T00:00:00, but we want that to take place at 05-18T23:59:59
                        localEndDate.add(Calendar.DATE, 1);

                        // prevent end date from being after employee end date....Check for multi-edit situation so we don't extend hours past employee for one where end is *
                        if (localEndDate.after(employee.getEndTimeLocal())) {
                            localEndDate = employee.getEndTimeLocal();
                        }
                        wrmmh.setEndTime(localEndDate.getTime(employee.getTimeZone(localEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE))));
                    }
                    
                    try {
                        // The hidden updateMode value, possibly replaced from the request in
                        // extractParameters, decides between update and create for every employee.
                        if ("MODE_1".equals(html_updateMode.getAttribute("value"))) {
                            ewrm.updatePoolingRuleAssignment(wrmmh, true);
                        } else {
                            ewrm.createPoolingRuleAssignment(wrmmh);
                        }
                    } catch (Exception ex) {
                        if (ex instanceof BbmException)
                            throw (BbmException) ex;
                        else
                            throw new BbmException(ex);
                    }
                }
            }
        } else if (!bCanPool && employeeIDs.size() > 0) {
            try {
                // Fetches again so that all stored rules of each employee are deleted, not only
                // the current ones.
                poolingRulesAssignments = ewrm.getPoolingRuleAssignments(employeeIDs, null, null);
            } catch (Exception e) {
                if (e instanceof BbmFinderException)
                    throw (BbmFinderException)e;
                else
                    throw new BbmFinderException(e);
            }
        	List<EmpPoolingRule> poolingRulesList = null;
        	for(ID id: employeeIDs){
        		poolingRulesList = poolingRulesAssignments.get(id);
                // Deletion happens only when the checkbox was actually changed, so an
                // already-unchecked box saved again deletes nothing.
                if (poolingRulesList != null && pc_canPool.isEdited()) {
                    try {
                        ewrm.deletePoolingRuleAssignments(ValueObjectUtil.getIDFromObjects(poolingRulesList));
                    } catch (Exception e) {
                        if (e instanceof BbmException)
                            throw (BbmException) e;
                        else
                            throw new BbmException(e);
                    }
                }
        	}
        	
            try {
                // Clears the selector so the page no longer shows the deleted organizations.
                pc_orgSelPC.setIDs(Collections.<ID>emptyList());
            } catch (Exception e) {
                if (e instanceof BbmException)
                    throw (BbmException) e;
                else
                    throw new BbmException(e);
            }
        } else {
    		if(currentHoursAssignments.size() > 0){   			
    			ids = new ArrayList<ID> ();
    			for (EmpPoolingRule poolingrule : currentHoursAssignments.values() ) {
    				ids.add(poolingrule.getID());
    			}
    			try {
    				ewrm.deletePoolingRuleAssignments(ids);
    			} catch (Exception ex) {
    				if (ex instanceof BbmException)
    					throw (BbmException) ex;
    				else
    					throw new BbmException(ex);
    			}
    		}
        }
    }

    /**
     *      Method provided so subclasses can customize how they want their js triggered....in
     *      most cases, initialization js add thru addRequiredJSOnLoad() instead!
     *
     *@return String
     *@see PageComponent#getJavaScriptInitCode()
     */
    @Override
	public String getJavaScriptInitCode()  {
        StringBuffer js = new StringBuffer();
        js.append(super.getJavaScriptInitCode());
        // Calls the function that getCustomJavaScript defines, so both methods must be emitted on
        // the page.
        js.append("poolingRuleInitJS(); \n");
        return js.toString();
    }

    /**
     * Generate page specific custom javascript.
     *
     * @return String
     * @see	PageComponent#getCustomJavaScript()
     */
    @Override
	public String getCustomJavaScript()  {
        StringBuffer js = new StringBuffer();
        js.append(super.getCustomJavaScript());
        js.append(getPoolingRuleInitJS());
        return js.toString();
    }

    /**
     * Javacript do get appropriate enabled state
     * @return String
     */
    private String getPoolingRuleInitJS() {
        StringBuffer js = new StringBuffer();
        js.append("function poolingRuleInitJS() {\n");
        // Sets the initial enabled state from the checkbox using the same statements as the
        // constructor's toggle scripts.
        js.append("if (document.getElementById('").append(pc_canPool.getInputID()).append("').checked) { \n");
        js.append("\t ").append(pc_minPaid.getName()).append(".setEnabled(true); \n");
        js.append("\t jQuery('#toolbar_poolingRule__orgs_input_ID').show(); \n");
        js.append("\t document.getElementById('poolingRule__startDate_editimage').style.visibility='visible'; ; \n");
        js.append("}else {\n");
        js.append("\t ").append(pc_minPaid.getName()).append(".setEnabled(false); \n");
        js.append("\t jQuery('#toolbar_poolingRule__orgs_input_ID').hide(); \n");
        js.append("\t document.getElementById('poolingRule__startDate_editimage').style.visibility='hidden'; ; \n");    	
        js.append("}\n");
        js.append("}\n");
        return js.toString();
    }
    
    public Duration getMinPaid() {
        return pc_minPaid.getDuration();
    }

    private void initializeRows()  {

        // Three rows: can-pool alone, then secondary organizations with minimum hours, then start
        // and end dates.
        addRowData(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_EMPLOYEE_CAN_POOL"),
                   pc_canPool.getHtmlDisplay(), null, null);

        addRowData(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_SECOND_ORGS"), 
                   pc_orgSelPC.toString(),  m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_MIN_HOURS"), pc_minPaid.toString());

        //edit icon:
        StringBuffer editIconHtml = new StringBuffer();
        // The edit icon opens the pooling rules popup through the toolbar's onSelect.
        editIconHtml.append(HtmlUtil.imageTag("poolingRule__startDate_editimage", ImageFileID.EDIT, "17", "14", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EDIT"), null, null, false))
        .append(" onClick=\"").append(pc_toolbar.getName()).append(".onSelect('")
        .append(PoolingRulesPopupPM.POOLINGRULES_POPUP_ID).append("',this)\" ").append("actionType=\"POPUP_WINDOW_TYPE\"")
        .append(">");

        // The formatter uses GMT because the local dates are turned into GMT midnight, so the
        // calendar day is printed unchanged.
        SimpleDateFormat sdf = m_context.getLocalizer().getDateInputFormatter(TimeZoneUtil.GMT_TIMEZONE);

        //build string args to pass to the pooling rules popup:
        StringBuffer args = new StringBuffer("selectedID=").append(StringUtil.createDelimitedString(employeeIDs.toArray(new ID[employeeIDs.size()]), "%2C"));
        args.append("&").append(PoolingRulesPopupPM.PARAM_START).append("=").append(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
        // The view end is exclusive, as isHoursRecordCurrent compares with a strict before, so the
        // last shown day is one earlier; an end of 06-08 is sent as 06-07.
        LocalDate viewPeriodEndDisplay = new LocalDate(viewPeriodEnd);
        viewPeriodEndDisplay.add(Calendar.DATE, -1);
        args.append("&").append(PoolingRulesPopupPM.PARAM_END).append("=").append(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
        args.append("&").append(HoursPopupPM.PARAM_PERIOD_ONLY).append("=").append(false);
        
        // Several employees get the view period as the current period, while one employee gets the
        // dates of their rule.
        if (employeeIDs.size() > 1) {
            args.append("&").append("CUR_PERIOD_START").append("=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
            args.append("&").append("CUR_PERIOD_END").append("=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        } else {
            if (effectiveDateStart != null)
                args.append("&").append("CUR_PERIOD_START").append("=").append(sdf.format(effectiveDateStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
            if (effectiveDateEnd != null) {
                LocalDate effectiveDateEndDisplay = new LocalDate(effectiveDateEnd);
                // Stored end dates are the day after the last included day, as save adds one day,
                // so one day is taken off for display.
                effectiveDateEndDisplay.add(Calendar.DATE, -1);
                args.append("&").append("CUR_PERIOD_END").append("=").append(sdf.format(effectiveDateEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
            }
        }
        args.append("&").append("PERIOD_START").append("=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        args.append("&").append("PERIOD_END").append("=").append(sdf.format(viewPeriodEndDisplay.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        args.append("&").append("showAsDate").append("=").append(sdf.format(viewPeriodStart.getTime(TimeZoneUtil.GMT_TIMEZONE)));
        // The popup receives the names of the date, spinner, organization and hidden inputs on
        // this page.
        args.append("&").append("startName").append("=").append(pc_startDate.getDateInputFieldName());
        args.append("&").append("endName").append("=").append(pc_endDate.getDateInputFieldName());
        args.append("&").append("minName").append("=").append(pc_minPaid.getName());
        args.append("&").append("secondaryOrgsName").append("=").append(pc_orgSelPC.getName());
        args.append("&").append("orgIds").append("=").append(strOrgIDs);
        args.append("&").append("updateModeName").append("=").append(html_updateMode.getAttribute("name"));
        args.append("&").append("datesModifiedName").append("=").append(html_datesModified.getAttribute("name"));
        
        //create new popupArgs object and add to the collection:
        addPopupArgs(PoolingRulesPopupPM.POOLINGRULES_POPUP_ID, "work_rules_assignment_poolingrules_popup", args.toString(), 
        		html_updateMode.getAttribute("name"), "1000,600,ctr,ctr", true, 1);

        // The hidden updateMode and datesModified inputs are rendered inside the start date cell,
        // so they are posted with the form.
        addRowData(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"),
                pc_startDate.toString()+editIconHtml.toString()+html_updateMode.toString()+html_datesModified.toString(),
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"), pc_endDate.toString());
    }

    /**
     * Override of FormFourColumnPC.validate() that also requires secondary orgs when pooling is enabled.
     */
    @Override
    public boolean validate()  {
        boolean success = super.validate();

        // An empty organization list adds a page message while pooling is on, and the
        // validation fails.
        if(pc_canPool != null && pc_canPool.isChecked() && pc_orgSelPC.getIDs().isEmpty()){
            addPageMessage(2, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "POOLING_RULES_MUST_HAVE_ORGS"));
            success = false;
        }

        return success;
    }

    /**
     * @param val
     */
    public void setFirstDayOfWeek(int val) {
       // Both pickers use the same first day of the week.
       pc_startDate.setFirstDayOfWeek(val);
       pc_endDate.setFirstDayOfWeek(val);
    }
}
