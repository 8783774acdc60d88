/*
 * Shows, in a dialog, the learning and/or coaching assignments of the employees on the calendar
 * cache's current view page for its scheduling period, and lets the user filter them and open
 * break update or edit dialogs. Setup builds two employee lists, pickable and selected, and two
 * report lists: m_lessonsList holds every LearningReport loaded from the cache, and
 * m_selectedLessonList holds the subset now shown. updateLessonPane rebuilds that subset from the
 * selected employees and the attention-only flag, and DisplayTableModel reads its rows straight
 * from it. Toolbar commands pass the chosen reports to other dialogs and then reload from the
 * cache.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.coaching.model.CoachingAssignmentInt;
import com.obritix.ejb.bbm.elearning.model.LearningAssignmentInt;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.combomodel.IDComboItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Dialog whose rows come from the cache once at setup and again after each update or edit command;
 * between reloads only the shown subset changes.
 */
public class ViewLessonsDialog extends BaseDialog {
    
    /**
     * Field names shared by initComponentsForPage, which creates the form elements, and
     * MyFormGroupModel, which answers reads and writes for them by comparing against these same
     * strings.
     */
    protected final static String EMPLOYEE_TITLE = "Employee Title";
    protected final static String EMPLOYEE_LIST = "Employee List";
    protected final static String EMPLOYEE_NAME = "Employee Name";
    protected final static String ASSIGNMENT_TITLE = "Training Title";
    protected final static String FIELD_CHECK_ATTENTIONONLY = "Attention Only";
    
    /**
     * Model column indices; getColumnName, getValueAt, setValueAt, isCellEditable and the width
     * setup in DisplayTablePane all switch on these, so they must stay 0 to NUM_COLS - 1 without
     * gaps.
     */
    public final static int COL_NAME = 0; 
    public final static int COL_TRAING_ASSIGNMENT = 1;
    public final static int COL_TIME_TO_SCHEDULE = 2;
    public final static int COL_MAX_BREAK_LENGTH = 3;
    public final static int COL_NEED_ATTENTION = 4;
    public final static int COL_PRIORITY = 5;
    public final static int COL_STATUS = 6;
    public final static int COL_STATUS_DATE = 7;
    public final static int COL_AVAILABLE_DATE = 8;
    public final static int COL_DUE_DATE = 9;
    public final static int COL_TOTAL_LENGTH = 10;
    public final static int COL_SCHEDULED = 11;
    public final static int COL_SCHEDULED_THIS_PERIOD = 12;
    public final static int COL_TIME_REMAINGING = 13;
    public final static int COL_ASSIGNMENT_TYPE = 14;
    
        
    /**
     * Column count handed to DisplayTableModel; it must equal the number of COL_ indices above
     * (15, for 0 through 14).
     */
    public final static int NUM_COLS = 15;
    
    /**
     * Preferred pixel widths, applied one per column in DisplayTablePane.
     */
    public final static int COL_NAME_WiDTH = 100; 
    public final static int COL_TRAING_ASSIGNMENT_WiDTH = 225;
    public final static int COL_TIME_TO_SCHEDULE_WiDTH = 200;
    public final static int COL_MAX_BREAK_LENGTH_WiDTH = 175;
    public final static int COL_NEED_ATTENTION_WiDTH = 125;
    public final static int COL_PRIORITY_WiDTH = 75;
    public final static int COL_STATUS_WiDTH = 100;
    public final static int COL_STATUS_DATE_WiDTH = 100;
    public final static int COL_AVAILABLE_DATE_WiDTH = 100;
    public final static int COL_DUE_DATE_WiDTH = 100;
    public final static int COL_TOTAL_LENGTH_WiDTH = 100;
    public final static int COL_SCHEDULED_WiDTH = 125;
    public final static int COL_SCHEDULED_THIS_PERIOD_WiDTH = 150;
    public final static int COL_TIME_REMAINGING_WiDTH = 200;
    public final static int COL_ASSIGNMENT_TYPE_WiDTH = 125;
    
    /**
     * Fixed width of the table pane and maximum width of its scroll pane; the fifteen column
     * widths above add up to 2000, so this is 20 pixels wider than their sum.
     */
    public final static int COL_TOTAL_WIDTH = 2020;

    /**
     * Left-hand group holding the employee label and the employee selection list.
     */
    protected MyFormGroup                           m_groupEmps;
    protected FormGroupFE                           m_groupMain;
    protected FormComponent                         m_componentMain;
    /**
     * Every non-phantom employee on the current view page; filled once by SetupEmps and offered as
     * the choices of the selection list.
     */
    protected Collection<IDComboItem>               m_ColEmps;
    /**
     * Employees whose assignments are shown; starts as a copy of m_ColEmps and is replaced
     * wholesale whenever the selection list writes EMPLOYEE_LIST.
     */
    protected Collection<IDComboItem>               m_ColSelectedEmps;
    /**
     * Every report loaded by the last SetupLessons call, for all employees and regardless of the
     * attention filter.
     */
    private   List<LearningReport>                  m_lessonsList;
    /**
     * Reports now shown, in row order; the table model reads rows by index from here, and the
     * toolbar commands map selected row indices into it.
     */
    private   ArrayList<LearningReport>             m_selectedLessonList;
    protected LessonFormSingleListPickModel         m_lessonModel;
    protected CalendarViewCache                     m_cache;
    protected Date                                  m_currentStartDate;
    protected Date                                  m_currentEndDate;

    private static final String UPDATE = "update";
    private static final String EDIT = "edit";
    private static final String UPDATEANDOPTIMIZE = "updateandoptimize";
    
    /**
     * Dialog type values; SetupLessons, setTitle and initComponentsForPage compare m_type with
     * LEARNING_ONLY and COACHING_ONLY, and any other value, LESSONS included, is treated as both
     * kinds together.
     */
    private final int   LESSONS         = -1;
    private final int   LEARNING_ONLY   = -2;
    private final int   COACHING_ONLY   = -3;
    private int         m_type;

    private JButton m_updateButton;
    private JButton m_updateOptimizeButton;
    private JButton m_editButton;
    
    /**
     * The type and the period dates are stored before initializeDialog, and SetupLessons, setTitle
     * and initComponentsForPage all read them. The locale-aware short date format is assigned in
     * the body, after the field initializer of format has run, and is used by the date columns.
     */
    protected ViewLessonsDialog( FormManager formManager, CalendarViewCache cache, int type ) {
        super( formManager );
        format = DateFormat.getDateInstance(DateFormat.SHORT, formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
 
        m_cache = cache;
        SchedulingPeriod sp = m_cache.getSchedulingPeriod();
        m_type = type;
        m_currentStartDate = sp.getStartTime();
        m_currentEndDate = sp.getEndTime();
        
        initializeDialog();
        // Whatever the base dialog put into the form area is removed, and only m_componentMain,
        // built in initComponentsForPage, is placed at the top of a BorderLayout.
        m_formComponent.removeAll();
        
        m_formComponent.setLayout(new BorderLayout());
        m_formComponent.add( m_componentMain, BorderLayout.NORTH );
       
    }

    /**
     * Builds the dialog for the given cache and type and makes it visible; callers use this entry
     * point because the constructor is protected.
     */
    public static void ViewLessons( FormManager formManager, CalendarViewCache cache, int type ) {
        ViewLessonsDialog viewLessonDialog = new ViewLessonsDialog(formManager, cache, type);

        viewLessonDialog.setVisible( true );
    }

   /**
    * The lesson model starts with no data and is only handed out through getObject for
    * EMPLOYEE_NAME. SetupEmps runs before SetupLessons, but the two are independent: lessons are
    * fetched for every employee on the page, and selection only filters them later.
    */
   protected void initMemberVariables() {
        super.initMemberVariables();
        m_lessonModel = new LessonFormSingleListPickModel(new LessonFormSingleListPickData[0], m_formManager.getLocalizer(), "test" );
        SetupEmps();
        SetupLessons();
    }
   
   /**
    * Rebuilds both employee lists from scratch, so repeated calls do not accumulate entries.
    */
   protected void SetupEmps(){
       m_ColEmps = new ArrayList<IDComboItem>();
       m_ColSelectedEmps = new ArrayList<IDComboItem>();
       // In org mode both lists stay empty.
       if (m_cache.isInOrgMode()) {
           return;
       }

       // Phantom IDs are skipped, so their assignments can never be selected, because
       // updateLessonPane only shows reports whose employee is in m_ColSelectedEmps.
       Collection<ID> idCol = m_cache.getCurrentViewPageEmployeeIDs();
       if ( idCol != null ) { 
           Iterator<ID> itID = idCol.iterator();

           while ( itID.hasNext() ) {
               ID nextID = itID.next();
               if (m_cache.isPhantom(nextID)) {
                   continue;
               }

               String name = m_cache.getEmployeeName( nextID );
               m_ColEmps.add( new IDComboItem( nextID, name ) );
           }
       }
       // Every pickable employee is copied into the selection.
       Iterator<IDComboItem> It = m_ColEmps.iterator();
       while(It.hasNext()){
           IDComboItem item = It.next();
           m_ColSelectedEmps.add(new IDComboItem(item.getID(), item.getDisplayString()));
       }
   }

   /**
    * Loads assignments for the period and turns each one into a LearningReport. Every call
    * replaces both report lists with new ones and marks every loaded report as shown, so callers
    * that need the current employee and attention filters follow it with updateLessonPane, as
    * actionPerformed does.
    */
   protected void SetupLessons(){
       // The page's employee IDs are fetched before the org-mode check, but in org mode they go
       // unused and both report lists are left empty.
       Collection<ID> idCol = m_cache.getCurrentViewPageEmployeeIDs();
       if (m_cache.isInOrgMode()) {
           m_lessonsList = new ArrayList<LearningReport>();
           m_selectedLessonList = new ArrayList<LearningReport>();
           return;
       }
      
       Collection<LearningAssignmentInt> colLearnAssignments = null;
       Collection<ID> colEmpIDForLessons = new ArrayList<ID>();
       Collection<ID> colLessons = new ArrayList<ID>();
       Collection<CoachingAssignmentInt> colCoachAssignments = null;
       
       // Only the learning fetch runs for LEARNING_ONLY and only the coaching fetch for
       // COACHING_ONLY; every other type runs both, and a null result simply skips its loop below.
       switch (m_type) {
           case LEARNING_ONLY:
               colLearnAssignments = m_cache.bkGetLearningAssignments(idCol, m_currentStartDate, m_currentEndDate );
               break;
           case COACHING_ONLY:
               colCoachAssignments = m_cache.bkGetCoachingAssignments(idCol, m_currentStartDate, m_currentEndDate );
               break;
           default:
               colLearnAssignments = m_cache.bkGetLearningAssignments(idCol, m_currentStartDate, m_currentEndDate );
               colCoachAssignments = m_cache.bkGetCoachingAssignments(idCol, m_currentStartDate, m_currentEndDate ); 
       }
       
       m_lessonsList = new ArrayList<LearningReport>();
       m_selectedLessonList = new ArrayList<LearningReport>();
       
       // Calendar events of all the floating event masters, learning and coaching together; every
       // report's Initialize receives this whole collection.
       ArrayList<List<Event>> events = new ArrayList<List<Event>>(); 
       try {
           if ( colLearnAssignments != null ) {
                Iterator<LearningAssignmentInt> learnIt = colLearnAssignments.iterator();
                while (learnIt.hasNext()) {
                    LearningAssignmentInt learn = learnIt.next();
                    if (learn != null) {
                        // A learning report keeps its assignment object, which later lets the
                        // table tell learning rows from coaching rows for the status date column;
                        // its lesson ID is the assignment's lesson ID.
                        LearningReport lp = new LearningReport( m_cache );
                        lp.setLearningAssignment(learn);
                        lp.setCoaching(false);
                        lp.setID(learn.getID());
                        lp.setWorkResourceID(learn.getWorkResourceID());
                        lp.setLength(learn.getLessonDuration());
                        lp.setLessonID(learn.getLessonID());
                        lp.setLessonName(learn.getLessonName());
                        lp.setTimeToScheduleThisWeek(learn.getTimeToScheduleThisWeek());
                        lp.setMaximumSessionLength(learn.getMaximumSessionLength());
                        lp.setStatus(learn.getStatus());
                        lp.setDueDate(learn.getDueDate());
                        lp.setAvailableDate(learn.getAvailableDate());
                        lp.setStatusDate(learn.getStatusDate());
                        lp.setPriority( learn.getPriority() );
                        
                        m_lessonsList.add(lp);
                        // Employee and lesson IDs are gathered in parallel, in the same order as
                        // the reports, for the floating-event lookup that follows.
                        colEmpIDForLessons.add(learn.getWorkResourceID());
                        colLessons.add(learn.getLessonID());
                    }
                }
                    
                Collection<ID> floatingIds = new ArrayList<ID>();
                // The lookup and event load are skipped when no learning assignment was non-null,
                // so an empty learning result costs no extra cache calls.
                if ( colEmpIDForLessons.size() > 0 ) {
                    // The result maps employee ID to lesson ID to floating event master IDs; each
                    // report looks up its own pair, and a missing employee, lesson or empty list
                    // leaves the report with no masters. For example, a report for employee E and
                    // lesson L picks up every master listed under E, then L.
                    Map<ID,Map<ID, List<ID>>> col = m_cache.bkGetFloatingEventIDsForLesson(colEmpIDForLessons, colLessons);
                    Iterator<LearningReport> lessonIt = m_lessonsList.iterator();
                    while (lessonIt.hasNext()) {
                        LearningReport learn = lessonIt.next();
                        ID empID = learn.getWorkResourceID();
                        Map<ID, List <ID>> employeeLessons = col.get(empID);
                        if ( employeeLessons != null ) {
                            ID lessonID = learn.getLessonID();
                            List<ID> ids = employeeLessons.get( lessonID );
                            if ( ids != null && ids.size() > 0 ) {
                                for ( int i = 0; i < ids.size(); i++ ) {
                                    learn.AddEventMasterID( ids.get(i) );
                                    floatingIds.add( ids.get(i) );
                                }
                            }
                        }
                    }
                
                    Collection<List<Event>> calEventsForLessons = m_cache.bkLoadCalendarEventsForTempleates( floatingIds );  
                    events.addAll( calEventsForLessons );
                }
            }
            
            if ( colCoachAssignments != null ) {
                // The ID lists are rebuilt so that the coaching lookup receives only coaching
                // employees and session IDs, not the learning ones gathered above.
                colEmpIDForLessons = new ArrayList<ID>();
                colLessons = new ArrayList<ID>();
                
                Iterator<CoachingAssignmentInt> CoachIt = colCoachAssignments.iterator();
                while (CoachIt.hasNext()) {
                    CoachingAssignmentInt learn = CoachIt.next();
                    if (learn != null) {
                        LearningReport lp = new LearningReport( m_cache );
                        // Coaching reports keep no learning assignment, use the coaching session
                        // ID as their lesson ID and the description as their name, and always get
                        // priority 0; the null assignment is what makes the status date column
                        // blank for them.
                        lp.setLearningAssignment( null );
                        lp.setCoaching(true);
                        lp.setID(learn.getID());
                        lp.setWorkResourceID(learn.getWorkResourceID());
                        lp.setLength(learn.getDuration());
                        lp.setLessonID(learn.getCoachingSessionID());
                        lp.setLessonName(learn.getDescription());
                        lp.setTimeToScheduleThisWeek(learn.getTimeToScheduleThisWeek());
                        lp.setMaximumSessionLength(learn.getMaximumSessionLength());
                        lp.setStatus(learn.getStatus());
                        lp.setDueDate(learn.getDueDate());
                        lp.setAvailableDate(learn.getAvailableDate());
                        lp.setCoachingWorkResourceID(learn.getCoachingWorkResourceID());
                        lp.setPriority(0);

                        m_lessonsList.add(lp);
                        colEmpIDForLessons.add(learn.getWorkResourceID());
                        colLessons.add(learn.getCoachingSessionID());
                    }
                } 
                    
                Collection<ID> floatingIds = new ArrayList<ID>();
                
                Map<ID,Map<ID, List<ID>>> col = m_cache.bkGetFloatingEventIDsForCoaching(colEmpIDForLessons, colLessons);
                
                // Every report in the list is checked against the coaching result, learning ones
                // included, matching on employee ID and the ID stored as the lesson ID.
                Iterator<LearningReport> lessonIt = m_lessonsList.iterator();
                while (lessonIt.hasNext()) {
                    LearningReport learn = lessonIt.next();
                    ID empID = learn.getWorkResourceID();
                    Map<ID, List <ID>> employeeLessons = col.get(empID);
                    if ( employeeLessons != null ) {
                        ID lessonID = learn.getLessonID();
                        List<ID> ids = employeeLessons.get( lessonID );
                        if ( ids != null && ids.size() > 0 ) {
                            for ( int i = 0; i < ids.size(); i++ ) {
                                learn.AddEventMasterID( ids.get(i) );
                                floatingIds.add( ids.get(i) );
                            }
                        }
                    }
                }
                Collection<List<Event>> calEventsForCoachings = m_cache.bkLoadCalendarEventsForTempleates( floatingIds );    
                events.addAll( calEventsForCoachings );  
            }
            
            // Initialize runs only after both kinds are loaded, so each report sees the events of
            // every floating master. Reports enter the shown list only here, so if an exception is
            // thrown earlier, m_lessonsList may hold some reports while nothing is shown.
            Iterator<LearningReport> it = m_lessonsList.iterator();
            while(it.hasNext()){
                LearningReport learn = it.next();
                learn.Initialize( events );
                m_selectedLessonList.add(learn);
            }
            
        } catch( Exception e ){
            // Failures are logged and not rethrown, so the dialog still opens with whatever lists
            // exist at that point.
            LogUtil.logWithThread(e);
        }
    }
 
    @Override
    protected void setTitle( PageComponent page ) {
        if( m_type == LEARNING_ONLY ){
            page.setTitle( m_formManager.getLocalizer().i18n( m_fsBundle, "FS_VIEWLEARNING_DIALOGTITLE" ) );
        } else if (m_type == COACHING_ONLY) {
            page.setTitle( m_formManager.getLocalizer().i18n( m_fsBundle, "FS_VIEWCOACHING_DIALOGTITLE" ) );
        } else{
            page.setTitle( m_formManager.getLocalizer().i18n( m_fsBundle, "FS_VIEWTRAINING_DIALOGTITLE" ) );
        }
    }   

    protected void resetValues() {
        // Only the employee group is reset; the attention-only flag and the report lists keep
        // their state.
        m_groupEmps.resetValues();
    }

    /**
     * Builds the employee group on the left and the assignment group on the right, with the table,
     * inside a scroll pane, and the attention-only checkbox. The selection list receives m_ColEmps
     * as choices and m_ColSelectedEmps as its initial selection, so SetupEmps must already have
     * run.
     */
    protected void initComponentsForPage( FormGroupModel fieldModel ) {
        m_groupEmps = new MyFormGroup(m_formManager, fieldModel, 0, 1, null);
        m_groupEmps.addMutableLabel( EMPLOYEE_TITLE, null, null, null );
        m_groupEmps.addSelectionList( EMPLOYEE_LIST , "", m_ColEmps, m_ColSelectedEmps, null );

        // The group heading uses the same type rule as setTitle: combined by default, replaced for
        // learning-only or coaching-only.
        String title = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_TRAININGASSIGNMENT" );
        if( m_type == LEARNING_ONLY){
            title = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_LEARNINGASSIGNMENT" );
        } else if (m_type == COACHING_ONLY) {
            title = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COACHINGASSIGNMENT" );
        } 
        m_groupMain = FormElementFactory.createFormGroup( title, m_formManager, fieldModel, new int[] { 1 } );

        //the table that displays the lesson information
        m_displayTableModel = new DisplayTableModel();
        m_displayTablePane = new DisplayTablePane();

        ScrollPaneFE scrollPane = new ScrollPaneFE( "LessonScrollPane", m_displayTablePane );
        // The table is pinned to the full column width while the scroll pane prefers 600 pixels,
        // so the table scrolls sideways to show its 2020-pixel width within 300 pixels of height.
        Dimension tableSize = new Dimension(COL_TOTAL_WIDTH, 300);
        m_displayTablePane.setPreferredSize( tableSize );
        m_displayTablePane.setMinimumSize( tableSize );
        m_displayTablePane.setMaximumSize( tableSize );
        Dimension scrollPaneSize = new Dimension(600, 300);
        scrollPane.setPreferredSize( scrollPaneSize );
        scrollPane.setMinimumSize( scrollPaneSize );
        Dimension scrollPaneSizeMax = new Dimension(COL_TOTAL_WIDTH, 300);
        scrollPane.setMaximumSize( scrollPaneSizeMax );

        m_groupMain.addElement( null, scrollPane, null);

        m_groupMain.addCheckBox(FIELD_CHECK_ATTENTIONONLY, m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_ATTENTIONONLY" ), null);

        FormComponent componentLeft = new FormComponent( m_formManager );
        Component[] componentsLeft  = {m_groupEmps};

        componentLeft.setComponents( componentsLeft );

        FormComponent componentRight = new FormComponent( m_formManager );
        Component[] componentsRight = {m_groupMain};

        componentRight.setComponents( componentsRight );

        Component[] componentsMain  = { componentLeft, componentRight };

        m_componentMain = new FormComponent( m_formManager );

        m_componentMain.setComponents( componentsMain, 1, 1 );

    }

    /**
     * The page holds just the composite built in initComponentsForPage.
     */
    protected Component[] getComponentsForPage() {
        return new Component[] { m_componentMain };
    }

    /**
     * Form elements of this page read and write their values through MyFormGroupModel, which ties
     * the employee list and checkbox to the report filter.
     */
    protected FormGroupModel createFormGroupModel() {
        return new MyFormGroupModel();
    }

    /**
     * Both buttons get state argument 1 only when the cache grants calendar edit privileges and at
     * least one report was loaded, and 2 otherwise. The size check reads m_lessonsList, so it
     * reflects every loaded report, not the filtered view.
     */
    protected void initToolbar( PageComponent page ) {
        m_updateButton = page.addToolbarCommand(UPDATE, m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_UPDATEBREAKS" ), (m_cache.hasCalendarEditPrivileges() && (m_lessonsList.size() > 0) ? 1 : 2) );

        m_editButton = page.addToolbarCommand(EDIT, m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_EDITBREAKS" ), (m_cache.hasCalendarEditPrivileges() && (m_lessonsList.size() > 0) ? 1 : 2) );
    }

    /**
     * The source is cast to JButton before the command is examined, so every event routed here
     * must come from a button. After an update or edit the reports are reloaded and the filter
     * reapplied; the update paths reload only when UpdateBreaks returns true, while edit always
     * reloads. A button named "0" also cancels, and other commands go to the base dialog.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        JButton source = (JButton) e.getSource();
        if ("cancel".equals(command) ) {
            doCancelButton();
        } else if ( UPDATE.equals( command ) ) {
            if( doUpdateButton() ) {
                SetupLessons();
                updateLessonPane();
            }
        } else if ( UPDATEANDOPTIMIZE.equals( command ) ) {
            if( doUpdateButton() ) {
                // In this path scheduleForTraining runs after a successful break update and before
                // the reload, so the reloaded reports reflect the scheduling it did.
                m_cache.getApplet().scheduleForTraining();
                SetupLessons();
                updateLessonPane();
            }    
        } else if ( EDIT.equals( command ) ) {
            doEditButton();
            SetupLessons();
            updateLessonPane();
        } else if(source.getName().equals("0") ){
            doCancelButton();
        } else {
            super.actionPerformed(e);
        }
    }
    
    /**
     * Collects the reports in the selected rows, or all shown reports when no row is selected; for
     * example, rows {0, 2} pick the first and third entries of m_selectedLessonList. This mapping
     * holds because table rows are read from that list in order. Any cell edit in progress is
     * stopped before the dialog opens, which pushes the edited duration into its report through
     * setValueAt.
     */
    public boolean doUpdateButton() {
        ArrayList<LearningReport> selectedLessons = new ArrayList<LearningReport>();
        int rows[] = m_displayTablePane.getSelectedRows();
        if ( rows.length > 0 ) {
            for ( int i = 0; i < rows.length; i++ ) {
                selectedLessons.add( m_selectedLessonList.get( rows[i] ) );
            } 
        } else {
            selectedLessons = m_selectedLessonList;
        }
        TableCellEditor editor = m_displayTablePane.m_table.getCellEditor();
        if ( editor != null ) {
            editor.stopCellEditing();
        }
        return UpdateBreaksDialog.UpdateBreaks( m_formManager, selectedLessons, m_cache );
    }
    
    /**
     * Chooses reports exactly as doUpdateButton does, but no cell edit is stopped first and the
     * result of EditBreaks is ignored.
     */
    public void doEditButton() {
        ArrayList<LearningReport> selectedLessons = new ArrayList<LearningReport>();
        int rows[] = m_displayTablePane.getSelectedRows();
        if ( rows.length > 0 ) {
            for ( int i = 0; i < rows.length; i++ ) {
                selectedLessons.add( m_selectedLessonList.get( rows[i] ) );
            } 
        } else {
            selectedLessons = m_selectedLessonList;
        }
        
        EditBreaksDialog.EditBreaks( m_formManager, selectedLessons, m_cache );
    }
    
    /**
     * Bridges form elements to the dialog state: writes to the employee list or the checkbox
     * change the filter and refresh the table; any other name is ignored, and every write returns
     * true.
     */
    protected class MyFormGroupModel extends FormGroupModel {
        public boolean setObject( String name, Object value ) {
            if( name.equals( EMPLOYEE_LIST ) ) {
                m_ColSelectedEmps.clear();
                // The value is cast to a raw ArrayList, so the selection list must deliver one;
                // the collection's contents are replaced in place, and the selection list keeps
                // reading this same collection back through getObject.
                m_ColSelectedEmps.addAll( (ArrayList) value );
                updateLessonPane();
            } else if ( name.equals( FIELD_CHECK_ATTENTIONONLY) ) {
                // The flag is flipped on every write instead of being read from the value, so it
                // relies on one call per checkbox toggle.
                m_attentionOnly = !m_attentionOnly;
                updateLessonPane();
            }
            return true;
        }

        /**
         * Labels come from the localizer; the employee list returns the live selection collection,
         * and any unknown name yields null.
         */
        public Object getObject( String name ) {
            if( name.equals( EMPLOYEE_TITLE ) ) {
                return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_EMPLOYEES" );
            } else if( name.equals( ASSIGNMENT_TITLE ) ) {
                return m_formManager.getLocalizer().i18n( m_fsBundle,"FS_TRAINING_TRAININGASSIGNMENT" );
            } else if( name.equals( EMPLOYEE_LIST ) ) {
                return m_ColSelectedEmps;
            } else if ( EMPLOYEE_NAME.equals( name ) ) {
                return m_lessonModel;
            }
        return null;
        }
    }
    /**
     * Rebuilds the shown rows from all loaded reports. Rows are ordered first by the order of
     * selected employees, then by the order in m_lessonsList. With attention-only on, reports
     * whose getNeedsAttention is 0 are skipped. For example, selected employees A then B, each
     * with two reports, give A1, A2, B1, B2. The table is then told all data changed; the method
     * always returns true.
     */
    protected boolean updateLessonPane(){
        boolean ret = true;
        m_selectedLessonList.clear();
        Iterator<IDComboItem> It = m_ColSelectedEmps.iterator();
        while(It.hasNext()){
            IDComboItem item = It.next();
            ID empID = item.getID();
            Iterator<LearningReport> lessonIt = m_lessonsList.iterator();
            while(lessonIt.hasNext()){
                LearningReport learn = lessonIt.next();
                if ( ( m_attentionOnly && learn.getNeedsAttention() == 0) ) {
                    continue;
                }
                if(learn.getWorkResourceID().equals(empID)){
                    m_selectedLessonList.add(learn);
                }
            }
        }
        m_displayTableModel.fireTableDataChanged();
        return ret;
    }
    
    /**
     * Read-mostly model over m_selectedLessonList; only the two duration columns accept edits.
     */
    class DisplayTableModel extends AbstractCrosstabTableModel {
        DisplayTableModel() {
            m_columnCount = NUM_COLS;
        }

        public int getRowCount() {
            return m_selectedLessonList.size();
        }

        /**
         * The index must be in range for m_selectedLessonList, since this is a direct list get.
         */
        private LearningReport getRowData( int index ) {
            return m_selectedLessonList.get(index);
        }

        public void fireTableChanged(TableModelEvent e) {
            super.fireTableChanged(e);
        } 

        /**
         * Each column index maps to a localized heading; an index outside 0 to 14 gets the error
         * heading.
         */
        public String getColumnName(int column) {
            switch( column ) {
                case COL_NAME: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_EMPLOYEE" );
                }
                case COL_TRAING_ASSIGNMENT: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_TRAININGASSIGN" );
                }
                case COL_TIME_TO_SCHEDULE: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_TIMETOSCHEDULE" );
                }
                case COL_MAX_BREAK_LENGTH: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_MAX" );
                }
                case COL_NEED_ATTENTION: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_ATTENTION" );
                }
                case COL_PRIORITY: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_PRIORITY" );
                }
                case COL_STATUS: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_STATUS" );
                }
                case COL_STATUS_DATE: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_STATUSDATE" );
                }
                case COL_AVAILABLE_DATE: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_AVAILABLEDATE" );
                }
                case COL_DUE_DATE: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_DUEDATE" );
                }
                case COL_TOTAL_LENGTH: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_TOTAL" );
                }
                case COL_SCHEDULED: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_ALREADYSCHEDULED" );
                }
                case COL_SCHEDULED_THIS_PERIOD: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_SCHEDULEDTHISWEEK" );
                }
                case COL_TIME_REMAINGING: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_REMAINING" );
                }
                case COL_ASSIGNMENT_TYPE: {
                    return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_TYPE" );
                }
            }
            return m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_ERROR" );
        }
    
        /**
         * Turns a report into the display value of one cell: localized labels for attention,
         * status and type, short locale dates, and hours:minutes strings for durations. Columns 2
         * and 3 return the report's display values unchanged, and the duration renderer casts them
         * to Integer.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {

            LearningReport learn = getRowData(rowIndex);
            if (learn == null) {
                return null;
            }
            switch( columnIndex ) {
                case COL_NAME: {
                    ID id = learn.getWorkResourceID();
                    return m_cache.getEmployeeName(id);
                }
                case COL_TRAING_ASSIGNMENT: {
                    return learn.getLessonName();
                }
                case COL_TIME_TO_SCHEDULE: {
                    return learn.getTimeToScheduleThisWeekForDisplay();
                }
                case COL_MAX_BREAK_LENGTH: {
                    return learn.getMaximumSessionLengthForDisplay();
                }
                case COL_NEED_ATTENTION: {
                    String strAttention;
                    int iAttention = learn.getNeedsAttention();
                    // Attention codes 0, 1 and 2 map to localized labels, and any other code shows
                    // the error label; 0 is also the value the attention-only filter hides.
                    switch (iAttention) {
                        case 0:
                            strAttention = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_ATTEN_NONETEXT" );
                            break;
                        case 1:
                            strAttention = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_ATTEN_CREATE" );
                            break;
                        case 2:
                            strAttention = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_ATTEN_DELETE" );
                            break;
                        default:
                            strAttention = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_COLUMN_ERROR" );
                            break;
                    }
                    return strAttention;
                }
                case COL_PRIORITY: {
                    return learn.getPriority();
                }
                case COL_STATUS: {
                    int status = learn.getStatus();
                    String s;

                    // Numeric status codes map one by one to localized labels, and any code not
                    // listed shows the unknown label.
                    switch (status) {
                        case 0:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_ASSIGNED" );
                            break;
                        case 30:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_INPROGRESS" );
                            break;
                        case 32:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_BOOKMARKED" );
                            break;
                        case 64:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_COMPLETED" );
                            break;
                        case 96:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_PASSED" );
                            break;
                        case 112:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_FAILED" );
                            break;
                        case -2:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_DELETED" );
                            break;
                        case 128:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_DONE" );
                            break;
                        case 84:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_UNDERADJUSTMENT" );
                            break;
                        case -1:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_DISALLOWED" );
                            break;
                        default:
                            s = m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_STATUS_UNKNOWN" );
                            break;
                    }
                    return s;
                }
                case COL_STATUS_DATE:{
                    // coaching rows carry no status date
                    if(learn.getLearningAssignment() == null) {
                        return "";
                    }
                    return format.format( learn.getStatusDate() );
                }
                case COL_AVAILABLE_DATE:{
                    return format.format( learn.getAvailableDate() );
                }
                case COL_DUE_DATE:{
                    // A report without a due date shows an empty cell rather than a formatted
                    // date.
                    Date dueDate = learn.getDueDate();
                    if(dueDate == null)
                        return "";
                    return format.format( dueDate );
                }
                case COL_TOTAL_LENGTH: {
                    // Minutes become hours:minutes by integer division and remainder; for example,
                    // 95 gives "1:35", and 120 gives "2:00" because a zero remainder is written as
                    // "00". The three columns below use the same rule.
                    int totalLength = learn.getLength();
                    return (totalLength/60) + ":"+ (totalLength%60 == 0 ? "00" : totalLength%60);
                }
                case COL_SCHEDULED: {
                    int mins = learn.getScheduledTotal();
                    return (mins/60) + ":"+ (mins%60 == 0 ? "00" : mins%60);
                }
                case COL_SCHEDULED_THIS_PERIOD: {
                    int mins = learn.getScheduledThisWeek();
                    return (mins/60) + ":"+ (mins%60 == 0 ? "00" : mins%60);
                }
                case COL_TIME_REMAINGING:{
                    int mins = learn.getTotalTimeRemaining();
                    return (mins/60) + ":"+ (mins%60 == 0 ? "00" : mins%60);
                }
                case COL_ASSIGNMENT_TYPE: {
                    // The type label is chosen by the coaching flag set in SetupLessons.
                    return (learn.isCoaching() ? m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_TYPE_COACHING" ) : m_formManager.getLocalizer().i18n( m_fsBundle, "FS_TRAINING_TYPE_LEARNING" ) );
                } 
            }
            return "Error"; 
        }
        /**
         * Only the two duration columns write back to the report, and both expect an
         * IntegerComboItem as the value, so the editor must hand back that type; writes to any
         * other column are ignored.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            final LearningReport learn = getRowData(rowIndex);
            if (learn == null) {
                return;
            }
            switch( columnIndex ) {
                case COL_TIME_TO_SCHEDULE: {
                    IntegerComboItem val = (IntegerComboItem) aValue;
                    learn.setTimeToScheduleThisWeek(val.getIntValue());
                    break;
                    }
                case COL_MAX_BREAK_LENGTH: {
                    IntegerComboItem val = (IntegerComboItem) aValue;
                    learn.setMaxBreakLength(val.getIntValue());
                    break;
                }
            }
            
        }
        
        /**
         * Columns 2 and 3 are editable, and these are the columns that get a
         * DurationCellEditerRenderer.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch( columnIndex ) {
                case COL_TIME_TO_SCHEDULE: {
                    return true;
                }
                case COL_MAX_BREAK_LENGTH: {
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /**
     * Scroll pane wrapping the lessons table: it builds the column model and table, left-aligns
     * header text, sets column widths, and installs the duration renderers and editors.
     */
    class DisplayTablePane extends Crosstab {
        DisplayTablePane() {
            m_model = m_displayTableModel;
            m_rowHeaderCount = m_model.getRowHeaderColumnCount();
            m_columnModel = Table.createColumnModel(null, null, m_rowHeaderCount, -1);

            // Change calculation is enabled only when the model reports row header columns.
            boolean calculateOnChange = (m_rowHeaderCount > 0);
            m_table = new ViewLessonsTable(m_formManager, m_model, m_columnModel, m_rowHeaderCount, false, false, calculateOnChange, false, false, true, true, true);

            // The stock header renderer is wrapped, not replaced, so headers keep their look and
            // only the text alignment changes to left.
            TableCellRenderer r = m_table.getTableHeader().getDefaultRenderer();
            m_table.getTableHeader().setDefaultRenderer(
                new TableCellRenderer() {
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        JLabel l = (JLabel) r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
                        l.setHorizontalAlignment( JLabel.LEFT );
                        return l;
                    }
                }
            );

            setViewportView(m_table);
            m_table.getTableHeader().setReorderingAllowed(true);
            m_table.getTableHeader().setResizingAllowed(true);
            m_table.tableChanged(null);
            
            setViewportPreferredSize();

            setBackground( FormElementStyle.FG_BACKGROUND );
            setBorder( FormElementStyle.FG_BORDER );
            m_table.setBorder( FormElementStyle.DEFAULT_BORDER );

            TableColumnModel tcm = getTableColumnModel();
            
            // Widths are set by model index, so they follow each column's COL_ index rather than
            // its current screen position.
            tcm.getColumn(COL_NAME).setPreferredWidth(COL_NAME_WiDTH);
            tcm.getColumn(COL_TRAING_ASSIGNMENT).setPreferredWidth( COL_TRAING_ASSIGNMENT_WiDTH);
            tcm.getColumn(COL_TIME_TO_SCHEDULE).setPreferredWidth( COL_TIME_TO_SCHEDULE_WiDTH );
            tcm.getColumn(COL_MAX_BREAK_LENGTH).setPreferredWidth( COL_MAX_BREAK_LENGTH_WiDTH);
            tcm.getColumn(COL_NEED_ATTENTION).setPreferredWidth(COL_NEED_ATTENTION_WiDTH);
            tcm.getColumn(COL_PRIORITY).setPreferredWidth(COL_PRIORITY_WiDTH);
            tcm.getColumn(COL_STATUS).setPreferredWidth(COL_STATUS_WiDTH);
            tcm.getColumn(COL_STATUS_DATE).setPreferredWidth(COL_STATUS_DATE_WiDTH);
            tcm.getColumn(COL_AVAILABLE_DATE).setPreferredWidth(COL_AVAILABLE_DATE_WiDTH);
            tcm.getColumn(COL_DUE_DATE).setPreferredWidth(COL_DUE_DATE_WiDTH);
            tcm.getColumn(COL_TOTAL_LENGTH).setPreferredWidth(COL_TOTAL_LENGTH_WiDTH);
            tcm.getColumn(COL_SCHEDULED).setPreferredWidth(COL_SCHEDULED_WiDTH);
            tcm.getColumn(COL_SCHEDULED_THIS_PERIOD).setPreferredWidth(COL_SCHEDULED_THIS_PERIOD_WiDTH);
            tcm.getColumn(COL_TIME_REMAINGING).setPreferredWidth(COL_TIME_REMAINGING_WiDTH);
            tcm.getColumn(COL_ASSIGNMENT_TYPE).setPreferredWidth(COL_ASSIGNMENT_TYPE_WiDTH);
            
            // Each duration column gets its own renderer and its own editor, because an instance
            // builds its option list from the column of its first call and then keeps it; a shared
            // instance would give columns 2 and 3 the same list.
            DurationCellEditerRenderer renderer = new DurationCellEditerRenderer(); 
            tcm.getColumn(2).setCellRenderer( renderer );
            DurationCellEditerRenderer editor = new DurationCellEditerRenderer(); 
            tcm.getColumn(2).setCellEditor( editor );
            
            DurationCellEditerRenderer renderer2 = new DurationCellEditerRenderer(); 
            tcm.getColumn(3).setCellRenderer( renderer2 );
            DurationCellEditerRenderer editor2 = new DurationCellEditerRenderer(); 
            tcm.getColumn(3).setCellEditor( editor2 );
            
            // The table is told its data changed once more, after the renderers and editors are
            // installed.
            m_table.tableChanged(null);
        }
    }
    
    /**
     * Table for the lessons list that allows selecting several row ranges, so the update and edit
     * commands can act on many reports at once.
     */
    class ViewLessonsTable extends Table {
        public ViewLessonsTable(FormManager mgr, AbstractCrosstabTableModel model, TableColumnModel cmodel, int startColumn, boolean setParentSize, boolean setMaxWidth, boolean calculateOnChange, boolean hideColumnTitle, boolean enableCellSelection, boolean showVerticalLine, boolean showHorizontalLine, boolean getRendererEditorFormModel) {
            super( mgr, model, cmodel, startColumn, setParentSize, setMaxWidth, calculateOnChange, hideColumnTitle, enableCellSelection, showVerticalLine, showHorizontalLine, getRendererEditorFormModel );
            setOpaque(false);
            setRowSelectionAllowed( true );
            setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

            setGridColor( ColorFactory.FORM_GRID_COLOR );
            setIntercellSpacing( new Dimension( 1, 1 ) );
            setSelectionBackground( ColorFactory.LIST_SELECTION_BACKGROUND_COLOR );

            // This resizes the enclosing dialog, not the table.
            ViewLessonsDialog.this.setResizable( true );

            ListSelectionModel rowSM = getSelectionModel();
            rowSM.addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if ( e.getValueIsAdjusting() ) return;
                        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    }
                }
            );
        }
    }

    private DateFormat format = null;
    
    private DisplayTablePane m_displayTablePane;
    private DisplayTableModel m_displayTableModel;
    
    private boolean m_attentionOnly = false;

    /**
     * One component serves as both renderer and editor: a duration option list created on first
     * use and then reused for every cell this instance handles. Its list options depend on the
     * column at that first call, so an instance should serve only one column.
     */
    public class DurationCellEditerRenderer extends AbstractCellEditor
    implements TableCellEditor, TableCellRenderer {
        private OptionListFE durationOptionFE;
        public DurationCellEditerRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

            // Column 3 passes 15 as the second argument to createDurationOptionList where every
            // other column passes 0; the choice is fixed once the component exists.
            if ( durationOptionFE == null ) { 
                if ( column == 3 ) {
                    durationOptionFE = FormElementFactory.createDurationOptionList("label", 15, 2160, 5, getLocalizer() );
                } else {
                    durationOptionFE = FormElementFactory.createDurationOptionList("label", 0, 2160, 5, getLocalizer() );
                }
            }
            if (isSelected) {
                durationOptionFE.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
            } else {
                durationOptionFE.setBackground(ColorFactory.CONTENT_COLOR);
            }
            
            // The cell value must be an Integer, because it is cast both for the item's value and
            // for its localized duration text.
            IntegerComboItem valueObj = new IntegerComboItem( (Integer)value,  FormUtils.getDurationFromMinutes( (Integer) value, getLocalizer() ));
            durationOptionFE.setValue(valueObj);
            
            durationOptionFE.revalidate();
            return durationOptionFE;
        }

        /**
         * Prepares the same option list for editing with the cell's current minutes; the selection
         * colors depend on whether the cell is selected.
         */
        public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected,
            int row, int column) {
            if ( durationOptionFE == null ) { 
                if ( column == 3 ) {
                    durationOptionFE = FormElementFactory.createDurationOptionList("label", 15, 2160, 5, getLocalizer() );
                } else {
                    durationOptionFE = FormElementFactory.createDurationOptionList("label", 0, 2160, 5, getLocalizer() );
                }
            }
            if (isSelected) {
                durationOptionFE.setBackground(ColorFactory.LIST_SELECTION_BACKGROUND_COLOR);
            } else {
                durationOptionFE.setBackground(ColorFactory.CONTENT_COLOR);
            }
            
            IntegerComboItem valueObj = new IntegerComboItem( (Integer)value,  FormUtils.getDurationFromMinutes( (Integer) value, getLocalizer() ));
            durationOptionFE.setValue(valueObj);
            
            durationOptionFE.revalidate();
            return durationOptionFE;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Returns whatever the option list holds; setValueAt casts this to IntegerComboItem, and a
         * call before either component method has run would find no option list.
         */
        public Object getCellEditorValue() {
            return  durationOptionFE.getValue();
        }
    }
    
}
