package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.FTECalculation;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.OptionList;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.DecimalValidator;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Swing dialog to display the FTE calculator and display the
 * results in a variety of ways.
 */
public class FTECalculationDialog extends BaseDialog {
	
   // toolbar commands
   protected static final String CLOSE = "close";
   protected static final String RECALCULATE = "recalculate";

   // field keys
   protected static final String FIELD_SHIFTSPERWEEK = "shifts per week";
   protected static final String FIELD_SHIFTLENGTH = "shift length";
   protected static final String FIELD_SHIFTHOURSPAID = "shift paid hours";
   protected static final String FIELD_SHIFTHOURSANSWERINGCONTACT = "hours answering contact";
   protected static final String FIELD_HOURLYWAGE = "hourly wage";
   protected static final String FIELD_REQUIREDHOURS = "required hours";
   protected static final String FIELD_REQUIREDFTES = "required ftes";
   protected static final String FIELD_TOTALCOST = "total cost";
   protected static final String FIELD_SCHEDULED_PAIDHOURS = "scheduled paid hours";
   protected static final String FIELD_SCHEDULED_HOURSANSWERINGCONTACT = "scheduled hours answering contact";
   protected static final String FIELD_SCHEDULED_FTES = "scheduled ftes";
   protected static final String FIELD_SCHEDULED_TOTALCOST = "scheduled total cost";
   protected static final String FIELD_SCHEDULED_MINSCHEDULEDEMPLOYEES = "scheduled min concurrent employees";
   protected static final String FIELD_SCHEDULED_MAXSCHEDULEDEMPLOYEES = "scheduled max concurrent employees";

   // project statistics columns
   public static final int PRJ_COL_QUEUE_NAME = 0;
   public static final int PRJ_COL_START_DATE = 1;
   public static final int PRJ_COL_END_DATE = 2;
   public static final int PRJ_COL_EMPLOYEES_SCHEDULED = 3;
   public static final int PRJ_COL_ASSIGNMENT_REQUESTED = 4;
   public static final int PRJ_COL_ASSIGNMENT_SCHEDULED = 5;
   public static final int PRJ_COL_OVERAGE_UNDERAGE = 6;
   public static final int PRJ_COL_COST = 7;
   public static final int PRJ_COL_ACTIVITY = 8;

// **************************** member variables ***************************

   /** cache containing information about calendar */
   protected CalendarViewCache m_cache;

   /** FTECalculator object containing data required to calculate FTEs. */
   protected FTECalculator m_fteCalculator;

   /** FTECalculation object containing result of FTE calculation */
   protected FTECalculation m_fteCalculation;
   
   /** project statistics */
   protected List<List<?>> m_projectStats;
   
   /** SP object containing schedule parameters */
   protected SP m_sp;

// **************************** member input variables *********************

   /** number of shifts people work in a week */
   protected int m_shiftsPerWeek;
   /** Number of minutes in an average shift (not used in calculations) */
   protected int m_shiftLengthInMinutes;
   /** Number of minutes in an employee is paid in an average shift */
   protected int m_shiftMinutesPaid;
   /** Number of minutes of contact in an employee answers in an average shift */
   protected int m_shiftsMinutesAnweringContact;
   /** Default hourly wage for employees. */
   protected double m_defaultWage;

// **************************** member calculated variables ****************

   /** Number of hours calculated as being required for contact from DB */
   protected double m_requiredHours;
   /** Number of FTEs required given the input variables */
   protected double m_requiredFTEs;
   /** Total cost given the input variables */
   protected double m_totalCost;
   /** Number of hours currently paid for from DB */
   protected double m_scheduledPaidHours;
   /** Number of hours currently scheduled for contact from DB */
   protected double m_scheduledHoursAnsweringContact;
   /** Number of FTEs currently scheduled given the input variables */
   protected double m_scheduledFTEs;
   /** Total cost calculated at scheduled time given the input variables */
   protected double m_scheduledTotalCost;
   /** Minimum number of employees scheduled at one time */
   protected int m_minScheduledEmployees;
   /** Maximum number of employees scheduled at one time */
   protected int m_maxScheduledEmployees;

// **************************** member variables  **************************

   /** the form group model for this dialog, created on-demand */
   protected FTEFormGroupModel m_fteFormGroupModel;

   /** the group for the input fields */
   protected FormGroup m_groupFTECalc;

   /** the group for displaying the field values */
   protected FormGroup m_groupEstimates;
   
   /** display the required Estimates ... for open slot scheduling only */
   protected FormGroup m_groupRequiredEstimates;

   /** table model for crosstab */
   protected StaffingProfilesModel m_modelProfiles;

   /** crosstab for staffing profiles */
   protected Crosstab m_tabProfiles;

   /** table model for projects */
   protected ProjectsModel m_modelProjects;

   /** the projects table */
   protected ProjectsTable m_tableProjects;

   /** Should we display staffing requirements field on form? */
   protected boolean m_showRequired = false;
   
   /** Time OptionList **/
   protected OptionList m_shiftLengthOptionList;
   protected OptionList m_paidLengthOptionList;
   protected OptionList m_phoneLengthOptionList;
   
   private String m_currencySymbol;

   private boolean includeAllEmps = false;
// **************************** constructors *******************************

   /**
    * Create a dialog using the given form manager and calendar cache.
    *
    * @param formManager the form manager to use with this dialog
    * @param cache cache containing information about calendar
    * @param includeAllEmps whether the calculation includes all employees
    */
   public FTECalculationDialog(FormManager formManager, CalendarViewCache cache, boolean includeAllEmps) {
      super(formManager);
      this.includeAllEmps = includeAllEmps; 
      m_cache = cache;
      // The currency symbol comes from the regional format locale, not the display language, and
      // is shown in parentheses after the wage and cost labels.
      NumberFormat nf = NumberFormat.getCurrencyInstance(formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
      m_currencySymbol = "(" + nf.getCurrency().getSymbol(formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale()) + ")";
      
      initializeDialog();
      // The project statistics list is only handed to the statistics model after initializeDialog,
      // because setupData fills it during that call.
      if(includeAllEmps){
    	  m_cache.getStatisticsModel().setProjectStats(m_projectStats);
      }
   }

// **************************** overrides **********************************

   /**
    * Sets the title for the PageComponent.
    *
    * @param page a PageComponent to set the title on
    */
   protected void setTitle(PageComponent page) {
      page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_DIALOGTITLE"));
   }

   /**
    * Add commands to the toolbar of this dialog.
    */
   protected void initToolbar(PageComponent page) {
      page.getToolbar().setBorder(null);
      page.getToolbar().setBackground(UIFColors.FooterToolbarBackground);
      page.addToolbarCommand(RECALCULATE, m_formManager.getLocalizer().i18n(m_fsBundle, "TOOLBAR_RECALCULATE"), 1);
      page.addToolbarCommand(CLOSE, m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_CLOSE"), 1);
   }

   /**
    * Called when an action (menu item selection, keyboard press) is performed.
    *
    * @param e an action event
    */
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();

      //////////  TOP OF TOOLBAR  /////////////////////////////////////
      if (command.equals(CLOSE)) {
         doCancelButton();
      }
      else if (command.equals(RECALCULATE)) {
         m_fteFormGroupModel.recalculateSoftValues();
      }
      else super.actionPerformed(e);
   }

   /**
    * Close the dialog.
    * This involves allowing subclasses to save information, saving
    * the property information and disposing the page component.
    */
   protected void closeDialog() {

      // save the user's property information for this dialog
      HashMap<String, String> mapPropsToSave = new HashMap<String, String>(5);
      // The inputs are saved as user properties under the same keys calculateInitialValues reads,
      // so they are the fallback the next time this dialog opens without schedule parameters.
      mapPropsToSave.put("FTECALC_SHIFTSPERWEEK", Integer.toString(m_shiftsPerWeek));
      mapPropsToSave.put("FTECALC_SHIFTLENGTH", Integer.toString(m_shiftLengthInMinutes));
      mapPropsToSave.put("FTECALC_SHIFTHOURSPAID", Integer.toString(m_shiftMinutesPaid));
      mapPropsToSave.put("FTECALC_SHIFTHOURSANSWERINGCONTACT", Integer.toString(m_shiftsMinutesAnweringContact));
      mapPropsToSave.put("FTECALC_HOURLYWAGE", Double.toString(m_defaultWage));
      m_formManager.setUserProperties(mapPropsToSave);

      // update values in schedule parameters
      m_cache.bkUpdateFTECalcInputs(m_sp);

      // let base implementation close the dialog
      super.closeDialog();
   }

   /**
    * This will be called by the base dialog to reset data on refresh.
    */
   protected void resetValues() {
      m_groupFTECalc.resetValues();
      m_groupEstimates.resetValues();
      if (m_groupRequiredEstimates != null) {
         m_groupRequiredEstimates.resetValues();
      }
      if (m_modelProfiles != null) {
         m_modelProfiles.fireTableDataChanged();
      }
      if (m_modelProjects != null) {
         m_modelProjects.fireTableDataChanged();
      }
   }

   /**
    * Initializes the components for this dialog.
    */
   protected void initComponentsForPage(FormGroupModel fieldModel) {
      // create the group for the input fields
      m_groupFTECalc = new FormGroup(m_formManager, fieldModel, 0, 2, false);
      m_groupFTECalc.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_INPUTS_TITLE"), false);
      
      // Shifts per week are limited to 1 through 10, so the FTE divisors are non-zero as long as
      // contact minutes are too.
      IntegerValidator numShiftsValidator = new IntegerValidator(new Integer(1), new Integer(10), true);
      DecimalValidator wageValidator = new DecimalValidator(new Double(0), new Double(1000000000), 2, true, m_formManager);

      m_groupFTECalc.addTextField(FIELD_SHIFTSPERWEEK, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_NUMSHIFTS"), numShiftsValidator, 4, 4, null);
      // shift length List
      m_shiftLengthOptionList = m_groupFTECalc.addDurationOptionList(FIELD_SHIFTLENGTH, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_AVERAGESHIFTLENGTH"), 15, 1440, 15, null);
      // Marks the loaded value as the last valid one, so a rejected edit later has a value to
      // revert to.
      m_shiftLengthOptionList.setValidValue();
      // paid length list
      m_paidLengthOptionList = m_groupFTECalc.addDurationOptionList(FIELD_SHIFTHOURSPAID, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_PAIDHOURSINSHIFT"), 15, 1440, 15, null); 
      m_paidLengthOptionList.setValidValue();
      // phone length list
      m_phoneLengthOptionList = m_groupFTECalc.addDurationOptionList(FIELD_SHIFTHOURSANSWERINGCONTACT, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_HOURSCONTACTINSHIFT"), 15, 1440, 15, null);
      m_phoneLengthOptionList.setValidValue();
      // wage
      m_groupFTECalc.addTextField(FIELD_HOURLYWAGE, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_HOURLYWAGE") + m_currencySymbol, wageValidator, 10, 10, null);
     
      IntegerValidator integerValidator = new IntegerValidator(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE), true);
      // Double.MIN_VALUE is the smallest positive double, not the most negative, so the lower
      // bound of this validator is just above zero.
      DecimalValidator decimalValidator = new DecimalValidator(new Double(Double.MIN_VALUE), new Double(Double.MAX_VALUE), 2, true, m_formManager);

      // lets determine if we should display staffing strategy required info.. for open slot scheduling
      SchedulingPeriod sp = m_cache.getSchedulingPeriod();
      // Required estimates are shown only for scheduling periods that are not skill based; with no
      // scheduling period they are hidden.
      m_showRequired = (sp != null) && !sp.getSkillBased();
      if (m_showRequired) {
         // create the group for the required field values
         m_groupRequiredEstimates = new FormGroup(m_formManager, fieldModel, 0, 2, false);
         m_groupRequiredEstimates.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_REQ_ESTIMATES_TITLE"), false);

         // create labels for the estimates
         m_groupRequiredEstimates.addMutableLabel(FIELD_REQUIREDHOURS, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_REQUIREDHOURS"), decimalValidator, null);
         m_groupRequiredEstimates.addMutableLabel(FIELD_REQUIREDFTES, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_REQUIREDFTES"), decimalValidator, null);
         m_groupRequiredEstimates.addMutableLabel(FIELD_TOTALCOST, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_TOTALCOST") + m_currencySymbol
        		 + "                                                   ", decimalValidator, null);
      }

      // create the group for the scheduled field values
      m_groupEstimates = new FormGroup(m_formManager, fieldModel, 0, 2, false);
      m_groupEstimates.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_ESTIMATES_TITLE"), false);

      // create labels for the estimates
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_PAIDHOURS, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_PAIDHOURS_SCHEDULED"), decimalValidator, null);
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_HOURSANSWERINGCONTACT, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_HOURSCONTACT_SCHEDULED"), decimalValidator, null);
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_FTES, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_FTES_SCHEDULED"), decimalValidator, null);
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_TOTALCOST, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_COST_SCHEDULED") + m_currencySymbol, decimalValidator, null);
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_MAXSCHEDULEDEMPLOYEES, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_MAXCONCURRENTEMPLOYEES_SCHEDULED"), integerValidator, null);
      m_groupEstimates.addMutableLabel(FIELD_SCHEDULED_MINSCHEDULEDEMPLOYEES, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_MINCONCURRENTEMPLOYEES_SCHEDULED"), integerValidator, null);

      // create the crosstab for staffing profiles
      if (m_modelProfiles != null) {
         m_tabProfiles = new Crosstab(m_formManager, m_modelProfiles, null, null, false);
         m_tabProfiles.setMinimumSize(new Dimension(m_tabProfiles.getMinimumSize().width, 100));
      }
      
      // create the table for projects statistics
      if (m_modelProjects != null) {
         m_tableProjects = new ProjectsTable(m_formManager, m_modelProjects, null, null);
      }

   }

   /**
    * Get the components for each dialog page.
    */
   protected Component[] getComponentsForPage() {
      java.util.List<Component> list = new ArrayList<Component>(3);

      // The components appear top to bottom in this order: inputs, required estimates, current
      // estimates, profiles and projects.
      list.add(m_groupFTECalc);          // INPUTS
      
      if (m_showRequired) {
         list.add(m_groupRequiredEstimates);   // REQUIRED ESTIMATES
      }
      
      list.add(m_groupEstimates);        // CURRENT ESTIMATES
      
      if (m_tabProfiles != null) {
         list.add(m_tabProfiles);           // STAFFING PROFILES CROSSTAB
      }
      
      if (m_tableProjects != null) {
         JScrollPane projectsScrollPane = new JScrollPane(m_tableProjects, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         // A minimum width of 960 keeps the project columns readable; narrower space gets a
         // horizontal scroll bar.
         Dimension innerSize = new Dimension(960, 100);
         projectsScrollPane.setMinimumSize(innerSize);
         projectsScrollPane.setBackground(FormElementStyle.FG_BACKGROUND);
         projectsScrollPane.setBorder(FormElementStyle.FG_BORDER);
       
         list.add(projectsScrollPane);           // PROJECTS TABLE
      }
      
      Component comps[] = new Component[list.size()];
      int i = 0;
      for (Iterator<Component> it = list.iterator(); it.hasNext();) {
         comps[i] = it.next();
         i++;
      }
      return comps;
   }

   /**
    * Create the form group model based on the input variables.
    *
    * @return the created form group model for the dialog
    */
   protected FormGroupModel createFormGroupModel() {
      m_fteFormGroupModel = new FTEFormGroupModel();
      return m_fteFormGroupModel;
   }

   /**
    * Initialize any member variables.
    * This is called prior to creating a form.
    */
   protected void initMemberVariables() {

      super.initMemberVariables();
      setupData();
   }

// **************************** new methods ********************************

   /**
    * Called during initialization of member variables.
    */
   protected void setupData() {

      // get the data from the cache
      Pair<FTECalculator,SP> pair = m_cache.bkGetFTECalculator(this.includeAllEmps);
      if (pair != null) {
         m_fteCalculator = pair.getFirst();
         m_sp = pair.getSecond();  // may be null
         }      

      // perform calculations for the initial values
      // this will determine if we have a profiles summary/statistics and project's table to display
      calculateInitialValues();
      
      // setup profile statistics
      setupProfileStatictics();
      
      // setup project statistics
      setupProjectStatictics();
   }
   
   /**
    * utility method to setup profile statistics
    */
   protected void setupProfileStatictics() {
      if (m_fteCalculation != null) {
         // get list with template ids for this schedule
         Collection<ID> templateIDs = m_fteCalculation.getTemplateIDs();
      
         // if there are template IDs we need the statistics model
         if ((templateIDs != null) && (!templateIDs.isEmpty())) {
            m_modelProfiles = new StaffingProfilesModel();
         }
         else {
            m_modelProfiles = null;
         }
      } else {
         m_modelProfiles = null;
      }
   }
   
   /**
    * utility method setup project statistics
    */
   protected void setupProjectStatictics() {
	  // Project statistics are only read when the scheduling period has a project queue; otherwise
	  // any list already held is kept.
	  if (m_cache.getSPHasProjectQueue() && m_fteCalculation!=null) {
		  m_projectStats = m_fteCalculation.getProjectStatistics();
	  }
      if ((m_projectStats != null) && (m_projectStats.size() > 0)) {
         m_modelProjects = new ProjectsModel();
      } else {
         m_modelProjects = null;
      }
   }

   /** 
    * Utility method to calculate the initial values for all fields
    */
   protected void calculateInitialValues() {
      List<String> listPropKeys = new ArrayList<String>(5);
      listPropKeys.add("FTECALC_SHIFTSPERWEEK");
      listPropKeys.add("FTECALC_SHIFTLENGTH");
      listPropKeys.add("FTECALC_SHIFTHOURSPAID");
      listPropKeys.add("FTECALC_SHIFTHOURSANSWERINGCONTACT");
      listPropKeys.add("FTECALC_HOURLYWAGE");
      Map<?,?> mapProperties = m_formManager.getUserProperties(listPropKeys);
      
      String tempString = (String)mapProperties.get("FTECALC_SHIFTSPERWEEK");
      // Defaults when nothing is saved: 5 shifts, 480-minute shifts, 450 paid and 450 contact
      // minutes, wage 10.
      m_shiftsPerWeek = tempString == null? 5 : Integer.parseInt(tempString);
      // Values stored in the schedule parameters win over the user's saved properties, which in
      // turn win over the built-in defaults.
      m_shiftsPerWeek = m_sp == null? m_shiftsPerWeek : m_sp.getFteShifts();

      tempString = (String)mapProperties.get("FTECALC_SHIFTLENGTH");
      m_shiftLengthInMinutes = tempString == null? 8*60 : Integer.parseInt(tempString);
      m_shiftLengthInMinutes = m_sp == null? m_shiftLengthInMinutes : m_sp.getFteWorkHours();
      
      tempString = (String)mapProperties.get("FTECALC_SHIFTHOURSPAID");
      m_shiftMinutesPaid = tempString == null? 7*60+30 : Integer.parseInt(tempString);
      m_shiftMinutesPaid = m_sp == null ? m_shiftMinutesPaid : m_sp.getFtePaidHours();
      
      tempString = (String)mapProperties.get("FTECALC_SHIFTHOURSANSWERINGCONTACT");
      m_shiftsMinutesAnweringContact = tempString == null? 7*60+30 : Integer.parseInt(tempString);
      m_shiftsMinutesAnweringContact = m_sp == null ? m_shiftsMinutesAnweringContact : m_sp.getFtePhoneHours();

      tempString = (String)mapProperties.get("FTECALC_HOURLYWAGE");
      m_defaultWage = tempString == null? 10 : Double.parseDouble(tempString);
      // The schedule parameters keep the wage in hundredths, so a stored 1250 becomes 12.50.
      m_defaultWage = m_sp == null? m_defaultWage : m_sp.getFteWage()/100.0;
      // The wage must be set on the calculator before calculateFTE so the first calculation uses
      // it.
      m_fteCalculator.setWage(m_defaultWage);
               
      // call ejb class to get the FTE calculation
      m_fteCalculation = m_fteCalculator.calculateFTE();

      setHardValues();
      calculateSoftValues(false);
   }

   /**
    * After the completion and re-completion of an operation that affects the scheduling
    * we will want to update the hard values here.
    */
   protected void setHardValues() { 
     // With no calculation the hard values keep their previous contents, which are zero on first
     // load.
     if (m_fteCalculation != null) {
       // A negative required-minutes value is clamped to zero hours; the other values are
       // converted from minutes to hours without clamping.
       m_requiredHours = m_fteCalculation.getContactMinutesRequired() < 0 ? 0 : (m_fteCalculation.getContactMinutesRequired() / 60.0);
       m_scheduledPaidHours = m_fteCalculation.getPaidMinutesScheduled() / 60.0;
       m_scheduledHoursAnsweringContact = m_fteCalculation.getContactMinutesScheduled() / 60.0;
       m_minScheduledEmployees = m_fteCalculation.getMinConcurrantScheduled();
       m_maxScheduledEmployees = m_fteCalculation.getMaxConcurrantScheduled();
     }
   }

   /**
    * The soft values are generally calculated from the hard values
    * and should be called each time we update a hard value.
    * 
    * @param bCalculateHardValuesToo flag to indicate whether to update HardValues too
    * (i.e. calculate on user input, but not on opening if dialog)
    */
   protected void calculateSoftValues(boolean bCalculateHardValuesToo) {
      // look here for calculations.
      if (bCalculateHardValuesToo && (m_fteCalculator.useDefaultWage())) {
         m_fteCalculation = m_fteCalculator.calculateFTE();
         setHardValues();
      }
      // FTEs = contact minutes required / contact minutes one FTE works per week; e.g. 600 h
      // required with 450 contact minutes per shift and 5 shifts gives 36000 / 2250 = 16 FTEs.
      m_requiredFTEs = (m_requiredHours * 60.0) / (m_shiftsMinutesAnweringContact * m_shiftsPerWeek);
      m_scheduledFTEs = (m_scheduledHoursAnsweringContact * 60.0) / (m_shiftsMinutesAnweringContact * m_shiftsPerWeek);
      // Cost = FTEs times wage times paid hours per FTE per week; e.g. 16 FTEs at 10 per hour with
      // 5 shifts of 450 paid minutes gives 16 * 10 * 2250 / 60 = 6000.
      m_totalCost = (m_requiredFTEs * m_defaultWage * (m_shiftsPerWeek * m_shiftMinutesPaid)) / 60.0;
      // The scheduled cost comes straight from the calculation, not from the inputs, so it only
      // changes when calculateFTE is run again.
      m_scheduledTotalCost = (m_fteCalculation == null) ? 0.0 : m_fteCalculation.getScheduledHourlyCost();
   }

   /**
    * The FTEFormGroupModel class is the form group model for the
    * FTECalculationDialog.
    */
   protected class FTEFormGroupModel extends FormGroupModel{

      /**
       * Sets a new object in the model.
       *
       * @param name the name/key of the element in the model
       * @param value the new object to set in the model
       */
      public boolean setObject(String name, Object value) {
         if (FIELD_SHIFTSPERWEEK.equals(name)) {
            m_shiftsPerWeek = Integer.parseInt((String)value);
            // Each input change is written into the schedule parameters at once, and those are
            // saved when the dialog closes; with no schedule parameters only the dialog values change.
            if (m_sp != null) {
               m_sp.setFteShifts(m_shiftsPerWeek);
            }
            recalculateSoftValues();
            return true;
         }
         else if (FIELD_SHIFTLENGTH.equals(name)) {
        	int shiftLengthInMinutes = ((IntegerComboItem)value).getIntValue();
            // The shift length may not drop below the paid or contact minutes; on rejection the
            // list reverts to its last accepted value and the field keeps its old value.
            if (m_shiftMinutesPaid > shiftLengthInMinutes ) {
               m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_SHIFT_LENGTH_VS_PAID_HOURS"), "", 2, 40, 20);
               m_shiftLengthOptionList.setPreviousValidValue();
               return false;
            }
            else if ( m_shiftsMinutesAnweringContact  > shiftLengthInMinutes ) {
                m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_SHIFT_LENGTH_VS_PHONE_HOURS"), "", 2, 40, 20);
                m_shiftLengthOptionList.setPreviousValidValue();
                return false;
            }
            m_shiftLengthInMinutes = shiftLengthInMinutes;
            m_shiftLengthOptionList.setValidValue();
            if (m_sp != null) {
               m_sp.setFteWorkHours(m_shiftLengthInMinutes);
            }
            recalculateSoftValues();
            return true;
         }
         else if (FIELD_SHIFTHOURSPAID.equals(name)) {
        	 int shiftMinutesPaid = ((IntegerComboItem)value).getIntValue();
             // Paid minutes may not exceed the current shift length; the check is made against the
             // stored length, not a pending one.
             if (shiftMinutesPaid > m_shiftLengthInMinutes) {
                m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_PAID__VS_SHIFT_LENGTH_HOURS"), "", 2, 40, 20);
                m_paidLengthOptionList.setPreviousValidValue();
                return false;
             }
             m_shiftMinutesPaid = shiftMinutesPaid;
             m_paidLengthOptionList.setValidValue();
             if (m_sp != null) {
                m_sp.setFtePaidHours(m_shiftMinutesPaid);
             }
             recalculateSoftValues();
             return true;
         }
         else if (FIELD_SHIFTHOURSANSWERINGCONTACT.equals(name)) {
        	 int shiftsMinutesAnweringContact = ((IntegerComboItem)value).getIntValue();
             // Contact minutes may not exceed the current shift length; paid and contact minutes
             // are not checked against each other.
             if(shiftsMinutesAnweringContact > m_shiftLengthInMinutes){
                m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_PHONE_VS_SHIFT_LENGTH_HOURS"), "", 2, 40, 20);
                m_phoneLengthOptionList.setPreviousValidValue();
                return false;
             }
             m_shiftsMinutesAnweringContact = shiftsMinutesAnweringContact;
             m_phoneLengthOptionList.setValidValue();              
             if (m_sp != null) {
                m_sp.setFtePhoneHours(m_shiftsMinutesAnweringContact);
             }
             recalculateSoftValues();
             return true;
         }
         else if (FIELD_HOURLYWAGE.equals(name)) {
            m_defaultWage = Double.parseDouble((String)value);
            // The wage is parsed twice from the same string; both parses must agree, as the
            // display field and the calculator each hold their own copy.
            m_fteCalculator.setDefaultWage(Double.parseDouble((String)value));
            // cannot be more than 2 decimal places so convert to int
            if (m_sp != null) {
               m_sp.setFteWage((int)Math.round(m_defaultWage * 100));
            }
            recalculateSoftValues();
            return true;
         }
         return false;
      }

      /**
       * Gets an object from the model.
       *
       * @param name the name/key of the element in the model
       * @return the requested object
       */
      public Object getObject(String name) {
         if (FIELD_SHIFTSPERWEEK.equals(name)) {
            return new Integer(m_shiftsPerWeek);
         }
         else if (FIELD_SHIFTLENGTH.equals(name)) {
            return new IntegerComboItem(m_shiftLengthInMinutes, FormUtils.getDurationFromMinutes(m_shiftLengthInMinutes, getLocalizer()));
         }
         else if (FIELD_SHIFTHOURSPAID.equals(name)) {
            return new IntegerComboItem(m_shiftMinutesPaid, FormUtils.getDurationFromMinutes(m_shiftMinutesPaid, getLocalizer()));
         }
         else if (FIELD_SHIFTHOURSANSWERINGCONTACT.equals(name)) {
        	 return new IntegerComboItem(m_shiftsMinutesAnweringContact, FormUtils.getDurationFromMinutes(m_shiftsMinutesAnweringContact, getLocalizer()));
         }
         else if (FIELD_HOURLYWAGE.equals(name)) {
            return new Double(m_defaultWage);
         }
         else if (FIELD_REQUIREDHOURS.equals(name)) {
            return new Double(m_requiredHours);
         }
         else if (FIELD_REQUIREDFTES.equals(name)) {
            return new Double(m_requiredFTEs);
         }
         else if (FIELD_TOTALCOST.equals(name)) {
            return new Double(m_totalCost);
         }
         else if (FIELD_SCHEDULED_PAIDHOURS.equals(name)) {
            return new Double(m_scheduledPaidHours);
         }
         else if (FIELD_SCHEDULED_HOURSANSWERINGCONTACT.equals(name)) {
            return new Double(m_scheduledHoursAnsweringContact);
         }
         else if (FIELD_SCHEDULED_FTES.equals(name)) {
            return new Double(m_scheduledFTEs);
         }
         else if (FIELD_SCHEDULED_TOTALCOST.equals(name)) {
            return new Double(m_scheduledTotalCost);
         }
         else if (FIELD_SCHEDULED_MINSCHEDULEDEMPLOYEES.equals(name)) {
            return new Integer(m_minScheduledEmployees);
         }
         else if (FIELD_SCHEDULED_MAXSCHEDULEDEMPLOYEES.equals(name)) {
            return new Integer(m_maxScheduledEmployees);
         }
         return null;
      }

      /**
       * This method will recalculated soft values and then notify the fields
       */
      protected void recalculateSoftValues() {
         // The calculation runs before the change events so the listening fields read the new
         // values.
         calculateSoftValues(true);
         fireModelChanged(FIELD_REQUIREDFTES);
         fireModelChanged(FIELD_SCHEDULED_FTES);
         fireModelChanged(FIELD_SCHEDULED_TOTALCOST);
         fireModelChanged(FIELD_TOTALCOST);
         // The profiles crosstab only shows FTE per template, so only that column is refreshed;
         // the other columns depend on the calculation rather than the inputs.
         if (m_modelProfiles != null) {
            m_modelProfiles.fteCalcChanged();
         }
      }
   }


   /**
    * The StaffingProfilesModel table model for the crosstab.
    */
   protected class StaffingProfilesModel extends AbstractCrosstabTableModel {

      /** names of column headings */
      protected static final int SPS_NUM_COLS = 5;
      protected static final int SPS_COL_NAME = 0;
      protected static final int SPS_COL_NUMONSCHEDULE = 1;
      protected static final int SPS_COL_PERCENTSCHEDULED = 2;
      protected static final int SPS_COL_NUMFTES = 3;
      protected static final int SPS_COL_COST = 4;
      protected String m_spsColNames[];

      // member variables
      protected List<ID> m_spsTemplateIDs;
      protected int m_spsTotalScheduled;
      protected double m_spsTotalCost;
      protected double m_spsTotalFTEs;

      public StaffingProfilesModel() {
         // get the different IDs for staffing templates
         if (m_fteCalculation != null) {
            m_spsTemplateIDs = new ArrayList<ID>(m_fteCalculation.getTemplateIDs());
            // one extra row for the totals
            m_rowCount = m_spsTemplateIDs.size() + 1;
            m_columnCount = SPS_NUM_COLS;
      
            m_spsTotalScheduled = 0;
            m_spsTotalCost = 0.0;
            m_spsTotalFTEs = 0.0;
            for (int i = 0; i < m_spsTemplateIDs.size(); i++) {
               ID nextTemplateID = m_spsTemplateIDs.get(i);
               m_spsTotalScheduled += m_fteCalculation.getNumberScheduled(nextTemplateID);
               m_spsTotalCost  += m_fteCalculation.getScheduledHourlyCost(nextTemplateID);   
               // Each template's FTE share uses the same weekly contact minutes as the dialog
               // totals, so the column adds up to the scheduled FTEs for these templates.
               m_spsTotalFTEs  += (double)m_fteCalculation.getContactHoursScheduled(nextTemplateID) / (m_shiftsMinutesAnweringContact * m_shiftsPerWeek);
            }
         }

         // create arrays for column and row headings
         m_spsColNames = new String[SPS_NUM_COLS];
         m_spsColNames[SPS_COL_NAME] = m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_STAFFINGPROFILE_NAME");
         m_spsColNames[SPS_COL_NUMONSCHEDULE] = m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_STAFFINGPROFILE_NUMBERONSCHEDULE");
         m_spsColNames[SPS_COL_PERCENTSCHEDULED] = m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_STAFFINGPROFILE_PERCENTSCHEDULED");
         m_spsColNames[SPS_COL_NUMFTES] = m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_STAFFINGPROFILE_NUMFTES");
         m_spsColNames[SPS_COL_COST] = m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_STAFFINGPROFILE_COST");
      }

      /**
       * return total Profile cost.
       * @return double m_spsTotalCost ...( this is profile cost )
       */
      public double getTotalProfileCost() {
         return this.m_spsTotalCost;
      }

      /**
       * Returns the value for the cell at <code>col</code> and <code>row</code>.
       * @param  row            The row whose value is to be queried.
       * @param  col            The column whose value is to be queried.
       * @return                The value Object at the specified cell.
       */
      public Object getValueAt(int row, int col) {
         // ... if we are not deailing with a TOTALS cell ...
         if (row < m_spsTemplateIDs.size()) {
            ID templateID = m_spsTemplateIDs.get(row);
            // return value of whatever column we are in
            switch(col) {

               case SPS_COL_NAME:
               return m_fteCalculation.getTemplateName(templateID);

               case SPS_COL_NUMONSCHEDULE:
               return new Integer(m_fteCalculation.getNumberScheduled(templateID));

               case SPS_COL_PERCENTSCHEDULED:
               // With nothing scheduled the percentage is shown as 0 to avoid dividing by zero;
               // otherwise it is rounded, e.g. 3 of 8 gives 38.
               if (m_spsTotalScheduled <= 0) {
                  return new Integer(0);
               } else {
                  return new Integer((int)Math.round(((double)m_fteCalculation.getNumberScheduled(templateID) / (double)m_spsTotalScheduled) * 100.00));
               }

               case SPS_COL_NUMFTES:
                  return formatDouble((double)m_fteCalculation.getContactHoursScheduled(templateID) / (m_shiftsMinutesAnweringContact * m_shiftsPerWeek));

               case SPS_COL_COST:
                  return formatDouble(m_fteCalculation.getScheduledHourlyCost(templateID));
            }
         } else {
            // ... if we are deailing with a TOTALS cell ...
            switch (col) {
               case SPS_COL_NAME:
                  return  m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_STAFFINGPROFILE_TOTALS");
               case SPS_COL_NUMONSCHEDULE:
                  return  new Integer(m_spsTotalScheduled);
               case SPS_COL_PERCENTSCHEDULED:
                  // The totals row shows 100 percent whenever anything is scheduled, even though
                  // the rounded rows may not add up to exactly 100.
                  if (m_spsTotalScheduled <= 0) {
                     return  new Integer(0);
                  } else {
                     return  new Integer(100);
                  }
               case SPS_COL_NUMFTES:
                  return  formatDouble(m_spsTotalFTEs);
               case SPS_COL_COST:
                  return  formatDouble(m_spsTotalCost);
            }
         }
         return null;
      }

      /**
       * Returns the name of the xth column.
       * @return                the name for the column
       */
      public String getColumnName(int col) {
         if (col < 0 || col >= SPS_NUM_COLS) {
            return super.getColumnName(col);
         }
         else {
            return m_spsColNames[col];
         }
      }

      /**
       * called when the FTE calculations change.
       */
      public void fteCalcChanged() {
         // Only the FTE total is recalculated, as it alone depends on the dialog inputs; the
         // scheduled and cost totals are kept from construction.
         m_spsTotalFTEs = 0.0;
         for(int i = 0; i <  m_spsTemplateIDs.size(); i++) {
            ID nextTemplateID = m_spsTemplateIDs.get(i);
            m_spsTotalFTEs  += (double)m_fteCalculation.getContactHoursScheduled(nextTemplateID) / (m_shiftsMinutesAnweringContact * m_shiftsPerWeek);
         }

         // The event covers all rows including totals but only the FTE column.
         fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, SPS_COL_NUMFTES));
      }

     /**
       * Returns the minimum width for the given column.
       */
      public int getMinimumWidth(int col) {
         if (col == SPS_COL_NAME) {
            return 150;
            }
         else if (col == SPS_COL_NUMONSCHEDULE || col == SPS_COL_PERCENTSCHEDULED) {
            return 100;
            }
         else {
            return 50;
            }
         }

     /**
       * This method is used by the Crosstab to determine if a row
       * may be selected.
       */
      public boolean isRowSelectable(int row) {
         return true;
      }
}

   /**
    * The ProjectsModel generates the data model for the project statistics table.
    */
   protected class ProjectsModel extends AbstractCrosstabTableModel {

      /** names of column headings */
      protected static final int PRJ_NUM_COLS = 8;
      protected static final int MIN_COL_WIDTH = 50;
      protected String m_prjColNames[];
      protected int m_total_employees = 0;
      protected Double m_total_required = 0.0;
      protected Double m_total_scheduled = 0.0;
      protected Double m_total_difference = 0.0;
      protected Double m_total_cost = 0.0;

      public ProjectsModel() {
         // An empty list gives no rows at all, not even a totals row; otherwise the extra last row
         // holds the totals.
         m_rowCount = (m_projectStats.size() > 0)? m_projectStats.size() + 1 : 0;
         m_columnCount = PRJ_NUM_COLS;

         // create arrays for column and row headings
         m_prjColNames = new String[PRJ_NUM_COLS];
         
         String projectQueueName = null;
         if (m_cache != null) {
             projectQueueName = m_cache.getVerticalizedString("FS_FTECALC_PROJECT_QUEUE_NAME", getLocalizer().i18n(m_fsBundle, "FS_FTECALC_PROJECT_QUEUE_NAME"));
         }

         // The queue name heading can be replaced by a verticalized string from the cache, and is
         // null when there is no cache.
         m_prjColNames[0] = projectQueueName;
         m_prjColNames[PRJ_COL_START_DATE] = getLocalizer().i18n(m_fsBundle, "FS_START_DATE");
         m_prjColNames[PRJ_COL_END_DATE] = getLocalizer().i18n(m_fsBundle, "FS_END_DATE");
         m_prjColNames[PRJ_COL_EMPLOYEES_SCHEDULED] = getLocalizer().i18n(m_fsBundle, "FS_FTECALC_EMPLOYEES_SCHEDULED");
         m_prjColNames[PRJ_COL_ASSIGNMENT_REQUESTED] = getLocalizer().i18n(m_fsBundle, "FS_FTECALC_ASSIGNMENT_REQUESTED");
         m_prjColNames[PRJ_COL_ASSIGNMENT_SCHEDULED] = getLocalizer().i18n(m_fsBundle, "FS_FTECALC_ASSIGNMENT_SCHEDULED");
         m_prjColNames[PRJ_COL_OVERAGE_UNDERAGE] = getLocalizer().i18n(m_fsBundle, "FS_FTECALC_OVERAGE_UNDERAGE");
         m_prjColNames[PRJ_COL_COST] = getLocalizer().i18n(m_fsBundle, "FS_FTECALC_STAFFINGPROFILE_COST");
         
         if ((m_projectStats != null) && (m_projectStats.size() > 0)) {
            for (int rowIndex = 0; rowIndex < m_projectStats.size(); rowIndex++) {
                // Each row must hold an Integer employee count and Double assignment values at
                // these indexes, or the casts fail; only cost may be null, which counts as 0.
                m_total_employees += ((Integer)m_projectStats.get(rowIndex).get(PRJ_COL_EMPLOYEES_SCHEDULED)).intValue();
                m_total_required += (Double)m_projectStats.get(rowIndex).get(PRJ_COL_ASSIGNMENT_REQUESTED);
                m_total_scheduled += (Double)m_projectStats.get(rowIndex).get(PRJ_COL_ASSIGNMENT_SCHEDULED);
                m_total_difference += (Double)m_projectStats.get(rowIndex).get(PRJ_COL_OVERAGE_UNDERAGE);
                Double cost = (Double)m_projectStats.get(rowIndex).get(PRJ_COL_COST);
                m_total_cost += (cost==null) ? 0 : cost.doubleValue();
            }
         }
      }

      /**
       * Returns the value for the cell at <code>colIndex</code> and <code>rowIndex</code>.
       * @param  rowIndex       The row whose value is to be queried.
       * @param  colIndex       The column whose value is to be queried.
       * @return                The value Object at the specified cell.
       */
      public Object getValueAt(int rowIndex, int colIndex) {
         if (m_projectStats != null) {
              // return values from project stats
              if (rowIndex < m_projectStats.size()) {
                 Object value = m_projectStats.get(rowIndex).get(colIndex);
                 switch (colIndex) {
                    case PRJ_COL_QUEUE_NAME:
                       return value;
                    case PRJ_COL_START_DATE:
                    case PRJ_COL_END_DATE:
                       return formatDate((Date)value);
                    case PRJ_COL_EMPLOYEES_SCHEDULED:
                       return value;
                    case PRJ_COL_ASSIGNMENT_REQUESTED:
                    case PRJ_COL_ASSIGNMENT_SCHEDULED:
                    case PRJ_COL_OVERAGE_UNDERAGE:
                    case PRJ_COL_COST:
                       // A null numeric cell is shown as 0.00 rather than left empty.
                       return formatDouble(value == null? 0.0d : (Double)value);
                 }

              // ... if we are deailing with a TOTALS cell ...
              } else {
                 switch (colIndex) {
                    case PRJ_COL_QUEUE_NAME:
                       return  m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FTECALC_STAFFINGPROFILE_TOTALS");
                    case PRJ_COL_START_DATE:
                    case PRJ_COL_END_DATE:
                       return  "";
                    case PRJ_COL_EMPLOYEES_SCHEDULED:
                       return  m_total_employees;
                    case PRJ_COL_ASSIGNMENT_REQUESTED:
                       return  formatDouble(m_total_required);
                    case PRJ_COL_ASSIGNMENT_SCHEDULED:
                       return  formatDouble(m_total_scheduled);
                    case PRJ_COL_OVERAGE_UNDERAGE:
                       return  formatDouble(m_total_difference);
                    case PRJ_COL_COST:
                       return  formatDouble(m_total_cost);
                 }
              }

          }
          return null;
      }

      /**
       * Returns the name of the xth column.
       * @return                the name for the column
       */
      public String getColumnName(int col) {
         if (col < 0 || col >= PRJ_NUM_COLS) {
            return "";
         }
         else {
            return m_prjColNames[col];
         }
      }

     /**
       * This method is used by the Crosstab to determine if a row
       * may be selected.
       */
      public boolean isRowSelectable(int row) {
         return true;
      }
   }

   private String formatDate(Date d) {
        return getLocalizer().formatDateTime(d, m_cache.getCurrentTimeZone());
    }
    
    private String formatDouble(double d) {
        return getLocalizer().formatNumber(d, 2);
    }

   /**
    * The projects table.
    */
   protected class ProjectsTable extends Table {
      protected static final int MIN_HEIGHT = 50;
      /**
       * The member variables
       */
      protected ProjectsModel m_model;

     /**
      * minimum table width.
      */
      protected int	m_minWidth = 0;
     /**
      * max table  height.
      */
      protected int m_maxHeight = 0;


      /**
       * Create a projects table.
       */
      public ProjectsTable(FormManager mgr, ProjectsModel model,
         TableCellRenderer renderer, TableCellEditor editor) {
         // Column widths are fixed from the current data when the table is built, so later data
         // changes do not resize columns.
         super(mgr, model, Table.createColumnModel(renderer, editor, 0, -1), 0, false, false, false, false, true, false, true, true);

         m_model = model;
         this.setOpaque(false);
         initColumnSizes(this);
    }

    private void initColumnSizes(ProjectsTable table) {
         ProjectsModel model = (ProjectsModel)table.getModel();
         TableColumn column = null;
         Component comp = null;
         int headerWidth = 0;
         TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

         for (int i = 0; i < ProjectsModel.PRJ_NUM_COLS; i++) {
            column = table.getColumnModel().getColumn(i);

            comp = headerRenderer.getTableCellRendererComponent(
                     null, column.getHeaderValue(),
                     false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;
            if (headerRenderer instanceof DefaultTableCellRenderer) {
               DefaultTableCellRenderer defaultCellRenderer =
                  (DefaultTableCellRenderer)headerRenderer;
               // Setting alignment on the shared header renderer left-aligns every header that
               // uses it, not only this table.
               defaultCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
            }

            int cellWidth = 0;
            for (int row = 0; row < model.getRowCount(); row++) {
               comp = table.getDefaultRenderer(model.getColumnClass(i)).
                        getTableCellRendererComponent(table,
                           model.getValueAt(row, i),
                           false, false, 0, i);
               cellWidth = Math.max(comp.getPreferredSize().width, cellWidth);
            }

            // Each column gets its widest header or cell plus 20 pixels of padding, used both as
            // preferred and minimum width.
            cellWidth = Math.max(headerWidth, cellWidth) + 20;
            column.setPreferredWidth(cellWidth);
            column.setMinWidth(cellWidth);
            m_minWidth += cellWidth;
         }
         // The height allows 25 pixels per row including totals, e.g. 4 projects give 5 rows and
         // 125 pixels.
         m_maxHeight = 25 * model.getRowCount();
         // add width of the scrollbar
         m_minWidth +=15;
      }

      /** Return minimum width for all columns.
       * @return minimum width
       */
      public int getMinimumWidth(){
         return m_minWidth;
      }

      /** Return minimum height for the table.
       * @return minimum height
       */
      public int getMinimumHeight(){
         int superHeight = super.getMinimumSize().height;
         // This returns the smaller of the inherited height and 50, while getMinimumSize uses the
         // row-based height instead.
         return Math.min(superHeight, MIN_HEIGHT );
      }

      /**
       * Return minimum size for table.
       * @return minimum size for table
       */
      public Dimension getMinimumSize(){
        // The minimum, maximum and preferred sizes are all the same, so the table keeps the size
        // computed from its data.
        return new Dimension(getMinimumWidth(),m_maxHeight);
      }
      
      /**
       * Return maximum size for table.
       * @return minimum size for table
       */
      public Dimension getMaximumSize(){
         return getMinimumSize();
      }
      
      /**
       * Return preferred size for table.
       * @return minimum size for table
       */
      public Dimension getPreferredSize(){
         return getMinimumSize();
      }

   }
   
   protected void initUtilityPane() {
	      getUtilityPane().setIsPrintEnabled(true);
	      getUtilityPane().setIsHelpEnabled(true);
	 }
}
