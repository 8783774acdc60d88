/*
 * Swing dialog that creates or edits calendar events for a set of employees. It covers single
 * events with a start and a duration, recurring events on chosen weekdays, floating events with a
 * window of days and per-weekday time ranges, recurring floating events, classes and class
 * sessions. The constructor builds every form group once. A setupFor... method then copies an
 * event, a template or defaults into the dialog's fields, rebuilds the employee and activity
 * lists, and picks the groups to show through getComponentsForPage. The inner
 * CalendarEventFormModel maps field names to those fields in both directions, recomputing end
 * dates, durations and validator ranges as values change. showDialog shows the dialog and returns
 * m_dialogReturn, which OK replaces with a return built from the validated fields and Cancel
 * replaces with an empty one.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.swing.form.EditorField;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormSingleListPick;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.text.AbstractDocument;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import java.util.ArrayList;
import java.awt.Component;
import com.obritix.web.core.swing.form.FormManager;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.fs.swing.calendar.cache.ClassSessionUtil;
import java.util.Collections;
import java.util.Map;
import com.obritix.web.core.applet.AppletError;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JTable;
import com.obritix.common.util.TimeZoneUtil;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerDialog;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;
import java.time.ZonedDateTime;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * actionPerformed handles the command strings of the toolbar buttons added in initToolbar and of
 * the popup menu items, which register this dialog as their listener; commands it does not know go
 * on to the superclass.
 */
public class CalendarEventDialog extends CommandDialog implements ActionListener {

    /**
     * Attendee group: an option list choosing which employees are listed, plus the employee pick
     * table bound to the "work resources" field.
     */
    private FormGroup m_groupAttendees = null;


    /**
     * Overlap rule check boxes; getComponentsForPage shows this group only for calendar event
     * assignments.
     */
    private FormGroup m_groupOverLapRule = null;

    /**
     * Main group for a single event with a fixed start. Exactly one of the four main groups is on
     * the page at a time, chosen in getComponentsForPage from m_isRecurring and m_isFloating.
     */
    private FormGroup m_groupMainForRegular = null;

    /**
     * Main group for a recurring, non-floating event: recurrence dates, duration, periodicity and
     * weekday map.
     */
    private FormGroup m_groupMainForRecurring = null;

    /**
     * Main group for a single floating event: window dates, duration and a time range per weekday.
     */
    private FormGroup m_groupMainForFloating = null;

    /**
     * Main group shown when the event is both recurring and floating.
     */
    private FormGroup m_groupMainForRecurringFloating = null;

    /**
     * Class attributes (name, session and attendee limits); added to the page only while m_isClass
     * is set.
     */
    private FormGroup m_groupClassAttributes = null;

    /**
     * Start date and time of the current instance; added to the page for every floating event,
     * after the main group.
     */
    private FormGroup m_groupEventStart = null;


    // -1 is edit mode, -2 is create mode
    private int m_currentMode = -1;

	/**
	 * Hold the comment for recurring event
	 */
	private JTextArea m_commentRecurring = null;

	/**
	 * Hold the comment for floating event
	 */
	private JTextArea m_commentFloating = null;

	/**
	 * Hold the comment for recurring floating event
	 */
	private JTextArea m_commentRecurFloat = null;


    /**
     * Result handed back by showDialog. Each setupFor... method resets it to an empty
     * CalendarEventDialogReturn, a successful OK replaces it with a filled one, and Cancel
     * replaces it with a new empty one.
     */
    private CommandDialogReturn m_dialogReturn = null;


    // tells which type of event we're interested in.
    private int m_eventType;

    /**
     * Passed to the fixed-event builders on both create and edit; editing a class session loads it
     * from the assignment's locked flag, and the "lock class session" check box writes it.
     */
    private Boolean m_lockSession = Boolean.FALSE; // indicates, only for environment where a session is with
			// multiple attendees, whether to lock the session (default to be false.)

	private boolean          m_isRecurring;

	/**
	 * Floating events have a window of days with per-weekday time ranges instead of one fixed
	 * start. Together with m_isRecurring this flag selects the recurring floating group.
	 */
	private boolean          m_isFloating;

    /**
     * Set when a floating template is a class. It adds the class attribute group to the page and
     * runs validateClassAttributes when a floating return is built.
     */
    private boolean m_isClass;

    /**
     * Makes getPageTitle return the edit-class-session title ahead of every other case, narrows
     * the attendee list when editing a session, hides the mark-attending menu items, and blocks
     * the recurrence button.
     */
    private boolean m_isCreateOrEditClassSession; // mean is create or edit class session alone

    /**
     * Loaded from a floating template's single-attendee flag. It disables the select buttons,
     * skips the popup menu, blocks recurrence, and makes the title name the first attendee.
     */
    private boolean m_islearning;

    //If True it is a Session of a Floating Template and not a class
    private boolean m_isClassEdit = false;

    /**
     * Start the dialog was opened with. For templates it becomes the window or recurrence start,
     * for an assignment its start time, and for creation the clicked start date.
     */
    private Date m_origStartDate;

    /**
     * Duration in minutes of the event being edited, or the default duration when creating.
     */
    private int m_origDuration;


    // the event's subject.  We keep the ID around in case
    // the event wasn't available when we set up the combo box.
    private ID m_origActivityID;

    /**
     * Rebuilt by setupActivityComboBox and pushed into the activity list of every main group; it
     * is empty until that first runs.
     */
    private ActivityComboItem[] m_arrayActivities = new ActivityComboItem[0];

    /**
     * All seven weekdays as items keyed 1..7, the same numbering as
     * Calendar.SUNDAY..Calendar.SATURDAY; these are the choices of the recurring day map.
     */
    private Collection<IntegerComboItem> m_days;

    
    /**
     * Weekdays chosen for a recurring event, keyed like m_days. Template editing adds the
     * template's day map to it, and the "day map" field replaces it whole.
     */
    private Collection <IntegerComboItem> m_selectedDays;


    /**
     * Value 1 makes setupEmployeesList load every selection pane employee; any other value, or a
     * null mode, loads the employees of the current view.
     */
    private IntegerComboItem m_employeeListMode; // 0 for Filtered and 1 for Unfiltered


    // the form list pick of employees
    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;


    /**
     * Its table gets the right-click listener, and the select and mark handlers read the table's
     * selected rows, which index into m_employeeListPickModel.
     */
    private FormSingleListPick m_employeeListPick;


    /**
     * One item per minute from 1 to a full day, so the item for a duration of d minutes sits at
     * index d - 1.
     */
    private IntegerComboItem[] m_durationOptionList_1min = null;


    /**
     * The two list modes, value 0 for the viewing list and 1 for the selection pane list.
     */
    private IntegerComboItem[] m_employeeListModeList = null;

	
	//days of the week selected for the schedule
	private boolean m_isMonSelected;

	/**
	 * Each weekday flag pairs with the range field of the same day (m_monRange and so on);
	 * populateDayMap and the slot counts read a range only while its flag is set.
	 */
	private boolean          m_isTueSelected;

	private boolean          m_isWedSelected;

	private boolean          m_isThurSelected;

	private boolean          m_isFriSelected;

	private boolean          m_isSatSelected;

	private boolean          m_isSunSelected;

	
	
		
	/**
	 * Range of the recurring start picker. Setup and setObject keep its upper bound at the
	 * recurring end date, so the start cannot be picked after the end.
	 */
	private DateTimeValidator m_recurringStartValidator = null;

    /**
     * Range of the recurring end picker; its lower bound follows the recurring start date.
     */
    private DateTimeValidator m_recurringEndValidator = null;

    /**
     * Start picker range of the recurring floating group, bounded above by the recurring end once
     * a setup or edit provides one.
     */
    private DateValidator m_recurringFloatingStartValidator = null;

    /**
     * End picker range of the recurring floating group, bounded below by the recurring start.
     */
    private DateValidator m_recurringFloatingEndValidator = null;


    /**
     * Starts bounded to the viewing period of the cache; class and learning setups narrow or widen
     * it later.
     */
    private DateValidator m_floatingStartDateValidator = null;

    /**
     * Upper bound of the floating end picker, reset from the cache's viewing end when the groups
     * are built.
     */
    private DateValidator m_floatingEndDateValidator = null;


    /**
     * Kept so setFloatingUiComponentsAsReadOnly can stop the floating window dates from being
     * edited.
     */
    private EditorField floatingStartDateEditor;

    private EditorField floatingEndDateEditor;


    /**
     * True when permission filtering left no activity for an edited event.
     * activityItemStateChanged then keeps ok disabled whatever activity is chosen.
     */
    private boolean saveDisabledDueToPermissions;

	//contains the runtime ClassTemplateID of a class session
	private ID m_parentClassTemplateID = null;


    /**
     * Added to the employee table. Press and release both go to maybePopupMenu, because Swing
     * reports the popup trigger on press on some platforms and on release on others.
     */
    protected class CalendarEventDialogMouseLisener extends MouseAdapter
    {
        @Override
        public void mousePressed( MouseEvent e )
        {
            maybePopupMenu( e );
        }

        
        @Override
        public void mouseReleased( MouseEvent e )
        {
            maybePopupMenu( e );
        }
}

    
    // Tracks the viewport width so that no horizontal scroll bar is needed.
    public class MyScrollableTextArea extends JTextArea implements Scrollable
    {
		/**
		 * A negative maxLength leaves the document unfiltered; otherwise FixedSizeFilter caps its
		 * length. The cast holds for the default document of a JTextArea, which is an
		 * AbstractDocument.
		 */
		public MyScrollableTextArea(int maxLength) {
			super();
			if(maxLength>=0){
				AbstractDocument doc = (AbstractDocument) getDocument();
				doc.setDocumentFilter(new FixedSizeFilter(maxLength)); 
			}
		}

		
		/**
		 * Text area with no length limit.
		 */
		public MyScrollableTextArea(){
			super();
		}

        
        /**
         * Asks the viewport for 50 pixels of height whatever the line count, so a long comment
         * scrolls instead of growing the form.
         */
        @Override
        public Dimension getPreferredScrollableViewportSize()
        {
            return new Dimension( getPreferredSize().width, 50 );
        }


        @Override
        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }
}


    /**
     * Reacts only to selections that carry an activity; other item events return early.
     */
    private void activityItemStateChanged(ItemEvent e)
    {
        // filter out deselection events, so we aren't double-counting
        if ( e.getStateChange() != ItemEvent.SELECTED )
        {
            return;
        }

        Object item = e.getItem();

        if ( !( item instanceof ActivityComboItem ) )
        {
            return;
        }

        ActivityComboItem activityItem = (ActivityComboItem) item;
        
        if ( activityItem.getActivity() == null )
        {
            // entry without an activity behind it
            return;
        }
        
        // A deleted activity can still appear in the list as the event's original one, so picking
        // it disables saving here.
        m_page.enableToolbarComponent( "ok", ! saveDisabledDueToPermissions && ! activityItem.getActivity().isDeleted() );
    }


    /**
     * @param fieldModel
     *            FormGroupModel
     */
    private void initClassAttributesComponents(FormGroupModel fieldModel)
    {
        // The five integer fields pass 1 and 9999 as their bounds; setObject parses their text
        // back into the m_class_ fields and keeps the old value when the text is blank.
        m_groupClassAttributes = new FormGroup( m_formManager, fieldModel, 0, 2, false );
        m_groupClassAttributes.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASSATTRIBUTES"), false );

        m_groupClassAttributes.addTextField( "FIELD_CLASS_NAME",
                                             m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_NAME"),
                                             null, 20, 255, null );
        m_groupClassAttributes.addIntegerField( "FIELD_CLASS_MINSESSIONS",
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CLASS_MINSESSIONS"),
                                                new Integer( 1 ),
                                                new Integer( 9999 ), false, 5, null );
        m_groupClassAttributes.addIntegerField( "FIELD_CLASS_MAXSESSIONS",
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CLASS_MAXSESSIONS"),
                                                new Integer( 1 ),
                                                new Integer( 9999 ), false, 5, null );
        m_groupClassAttributes.addIntegerField( "FIELD_CLASS_MINATTENDEES",
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CLASS_MINATTENDEES"),
                                                new Integer( 1 ),
                                                new Integer( 9999 ), false, 5, null );
        m_groupClassAttributes.addIntegerField( "FIELD_CLASS_MAXATTENDEES",
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CLASS_MAXATTENDEES"),
                                                new Integer( 1 ),
                                                new Integer( 9999 ), false, 5, null );
        m_groupClassAttributes.addIntegerField( "FIELD_CLASS_MAXSIMUSESSIONS",
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CLASS_MAXSIMUSESSIONS"),
                                                new Integer( 1 ),
                                                new Integer( 9999 ), false, 5, null );
    }


    /**
     * @param fieldModel
     * @param validatorRecurrencePeriodicity
     */
    private void initRecurringComponents(FormGroupModel fieldModel, IntegerValidator validatorRecurrencePeriodicity)
    {
        // Field names here are the keys that CalendarEventFormModel answers. The same name, such
        // as "duration" or "activity", in several groups reads and writes the same dialog field.
        m_groupMainForRecurring = new FormGroup( m_formManager, fieldModel, 0, 2, false );
        m_groupMainForRecurring.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );

        m_groupMainForRecurring.addDateTimePickerFE_EF(
                "recurring start date",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCESTARTDATE" ),
                m_recurringStartValidator, true );
        m_groupMainForRecurring.addDateTimePickerFE_EF(
                "recurring end date",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEENDDATE" ),
                m_recurringEndValidator, true );
        m_groupMainForRecurring.addDurationOptionList(
                "duration",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_DURATION" ),
                m_durationOptionList_1min, null );
        // The periodicity validator comes from initComponentsForPage (1 to 52); setObject parses
        // the accepted text with Integer.parseInt.
        m_groupMainForRecurring.addTextField(
                "recurring periodicity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEPERIODICITY" ),
                validatorRecurrencePeriodicity, 4, 4, null );
        // Weekday selection whose choices are m_days and whose initial selection is the
        // m_selectedDays collection held at build time.
        m_groupMainForRecurring.addSelectionList(
                "day map",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEDAYMAP" ),
                m_days, m_selectedDays, null );
        m_groupMainForRecurring.addOptionList(
                "activity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ACTIVITY" ),
                null, m_arrayActivities, null );
        // Each main group has its own comment area. Setup writes the same text into all four, and
        // the builders read only the area of the active kind.
        m_commentRecurring = createScrollableTextArea();
        m_groupMainForRecurring.addTextArea(
                "comment",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_COMMENT" ), 20, MAX_COMMENT_LENGTH,
                m_commentRecurring );
        // Shows m_timeZone, which only the template edit path sets, so the label stays empty
        // otherwise.
        m_groupMainForRecurring.addMutableLabel(
                "timezone",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_TIMEZONE" ), null, null );
    }


    /**
     * @param fieldModel
     * @param validatorRecurrencePeriodicity
     */
    private void initRecurringFloatingComponents(FormGroupModel fieldModel, IntegerValidator validatorRecurrencePeriodicity)
    {
        // After this line m_floatingEndDateValidator refers to this instance, whose upper bound is
        // the viewing end shifted back by the day boundary offset; later setRange calls on the
        // field act on it.
        m_floatingEndDateValidator = new DateValidator(
                m_formManager, null, adjustFloatingEndDateForPickerDisplay(m_cache.getViewingEndDate()), null, true );
        m_groupMainForRecurringFloating = new FormGroup( m_formManager, fieldModel, 0, 3, false );
        m_groupMainForRecurringFloating.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );

        // Uses m_recurringFloatingStartValidator, which initFloatingComponents creates, so
        // initFloatingComponents must run before this method.
        m_groupMainForRecurringFloating.addDatePickerFE_EF(
                "recurring start date",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCESTARTDATE" ), m_recurringFloatingStartValidator, null );
        m_groupMainForRecurringFloating.addSpacer( null );
        m_groupMainForRecurringFloating.addDatePickerFE_EF(
                "recurring end date",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEENDDATE" ), m_recurringFloatingEndValidator, null );
        m_groupMainForRecurringFloating.addSpacer( null );
        m_groupMainForRecurringFloating.addDurationOptionList( "duration",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_DURATION" ),
                m_durationOptionList_1min, null );
        m_groupMainForRecurringFloating.addSpacer( null );
        m_groupMainForRecurringFloating.addTextField( "recurring periodicity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEPERIODICITY" ),
                validatorRecurrencePeriodicity, 4, 4, null );
        m_groupMainForRecurringFloating.addSpacer( null );
        // Adds the same weekday field names as the floating group, so both groups read and write
        // the same day flags and ranges.
        initDayMap(m_groupMainForRecurringFloating);
        m_groupMainForRecurringFloating.addOptionList( "activity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ACTIVITY" ),
                null, m_arrayActivities, null );
        m_groupMainForRecurringFloating.addSpacer( null );
        m_commentRecurFloat = createScrollableTextArea();
        m_groupMainForRecurringFloating.addTextArea( "comment",
                m_formManager.getLocalizer().i18n( m_fsBundle,"FS_EVENT_COMMENT" ), 20, MAX_COMMENT_LENGTH, m_commentRecurFloat );
        m_groupMainForRecurringFloating.addSpacer( null );
        m_groupMainForRecurringFloating.addMutableLabel( "timezone",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_TIMEZONE" ), null, null );
        m_groupMainForRecurringFloating.addSpacer( null );
    }


    /**
     * @param fieldModel
     */
    private void initFloatingComponents(FormGroupModel fieldModel)
    {
        // The single floating window may start anywhere inside the cache's viewing period.
        m_floatingStartDateValidator = new DateValidator( m_formManager, m_cache.getViewingStartDate(), m_cache.getViewingEndDate(), null, true );
        Date floatingEndDate = m_cache.getViewingEndDate();
        // The end bound is one minute past the viewing end, so a window may end at the very end of
        // the viewing period.
        floatingEndDate = TempUtils.addOneMinute( floatingEndDate );
        m_floatingEndDateValidator = new DateValidator( m_formManager, null, floatingEndDate, null, true );
        m_groupMainForFloating = new FormGroup( m_formManager, fieldModel, 0, 3, false );
        m_groupMainForFloating.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );

        // Kept so the window dates can be made read-only when the window ends before the viewing
        // period starts.
        floatingStartDateEditor =
                m_groupMainForFloating.addDatePickerFE_EF(
                        "FIELD_FLOATINGSTARTDATE",
                        m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_STARTDATE" ),
                        m_floatingStartDateValidator, null );
        m_groupMainForFloating.addSpacer( null );
        floatingEndDateEditor =
                m_groupMainForFloating.addDatePickerFE_EF( "FIELD_FLOATINGENDDATE",
                        m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ENDDATE" ),
                        m_floatingEndDateValidator, null );
        m_groupMainForFloating.addSpacer( null );
        m_groupMainForFloating.addDurationOptionList( "duration",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_DURATION" ),
                m_durationOptionList_1min, null );
        m_groupMainForFloating.addSpacer( null );
        // Weekday rows with a time range each; a range is editable only while its day is checked.
        initDayMap(m_groupMainForFloating);
        m_groupMainForFloating.addOptionList( "activity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ACTIVITY" ),
                null, m_arrayActivities, null );
        m_groupMainForFloating.addSpacer( null );
        m_commentFloating = createScrollableTextArea();
        m_groupMainForFloating.addTextArea( "comment",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_COMMENT" ), 20, MAX_COMMENT_LENGTH, m_commentFloating );
        m_groupMainForFloating.addSpacer( null );
        m_groupMainForFloating.addMutableLabel( "timezone",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_TIMEZONE" ), null, null );
        m_groupMainForFloating.addSpacer( null );
        // Creates the recurring floating validators here, before initRecurringFloatingComponents
        // uses them. They stay unbounded until a setup gives them a range.
        m_recurringFloatingStartValidator = new DateValidator( m_formManager, null, null, null, true );
        m_recurringFloatingEndValidator = new DateValidator( m_formManager, null, null, null, true );
    }


    /**
     * @param fieldModel
     *            FormGroupModel
     */
    private void initAttendeesComponent(FormGroupModel fieldModel)
    {
        // One-column group that holds the list mode selector above the employee pick table.
        m_groupAttendees = new FormGroup( m_formManager, fieldModel, 0, 1, false );
        m_employeeListModeList = new IntegerComboItem[]
                                                {
                                                    new IntegerComboItem( 0,
                                                                          m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_LIST_VIEWING" ) ),
                                                    new IntegerComboItem( 1,
                                                                          m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_LIST_SELECTIONPANE" ) )
                                                };
        // The dialog starts in mode 0, so setupEmployeesList first loads the employees of the
        // current view.
        m_employeeListMode = m_employeeListModeList[0];

        m_groupAttendees.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_GROUP" ), false );

        m_groupAttendees.addOptionList( "which employee list to display", null, null, m_employeeListModeList, null );
        // The pick table reads its model through the "work resources" field, which returns
        // m_employeeListPickModel. Replacing that field and calling resetValues shows the new
        // rows.
        m_employeeListPick = m_groupAttendees.addSingleListPick( "work resources", null, m_employeeListPickModel, null );
        m_employeeListPick.getTable().addMouseListener( new CalendarEventDialogMouseLisener() );
    }


    /**
     * Comment length limit in characters, passed to the text areas and enforced by
     * FixedSizeFilter.
     */
    private static int MAX_COMMENT_LENGTH = 1100;


    /**
     * Read-only variant in the header font, with the same wrapping and margins as
     * createScrollableTextArea but without a border.
     */
    private MyScrollableTextArea createGeneralCommentTextArea()
    {
        MyScrollableTextArea commentTextArea = new MyScrollableTextArea( MAX_COMMENT_LENGTH );
        commentTextArea.setMargin( new Insets( 2, 5, 2, 5 ) );
        commentTextArea.setLineWrap( true );
        commentTextArea.setWrapStyleWord( true );
        commentTextArea.setOpaque( true );
        commentTextArea.setFont(FontFactory.HEADER2_FONT);
        commentTextArea.setText( "" );
        commentTextArea.setEditable( false );
        return commentTextArea;
    }


    /**
     * Editable comment area with word wrap, a 1100-character limit and a line border; used for
     * every main group's comment.
     */
    private MyScrollableTextArea createScrollableTextArea()
    {
        MyScrollableTextArea commentTextArea = new MyScrollableTextArea( MAX_COMMENT_LENGTH );
        commentTextArea.setMargin( new Insets( 2, 5, 2, 5 ) );
        commentTextArea.setLineWrap( true );
        commentTextArea.setWrapStyleWord( true );
        commentTextArea.setOpaque( true );
        commentTextArea.setBorder(BorderFactory
                .createLineBorder(new Color( 112, 138, 168 )));
        commentTextArea.setText( "" );

        return commentTextArea;
    }


    /**
     * @param fg
     */
    private void initDayMap(FormGroup fg)
    {
        // The label placed between the from and to times of each weekday range.
        String toString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_START_TIME_TO");
        // Rows run Monday first and Sunday last. getDayString takes Calendar day numbers, so 2 is
        // Monday and 1 is Sunday. Each range pair spans 0 to 1440 minutes in 15-minute steps.
        fg.addCheckBox("FIELD_MON_CHECKED", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_START_TIME_RANGE") , "  "+getDayString( 2 ), null, null);
        fg.addDualTimeOptionList("FIELD_MON_TIMERANGE", null, 0, 1440, 0, 1440, 15, toString,true, null);
        // The range is enabled from the day flag as it is when the group is built; checking the
        // day later enables it through setObject.
        fg.enableField("FIELD_MON_TIMERANGE", m_isMonSelected);
        fg.addCheckBox("FIELD_TUE_CHECKED", "", "  "+getDayString( 3 ), null , null);
        fg.addDualTimeOptionList("FIELD_TUE_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_TUE_TIMERANGE", m_isTueSelected);

        fg.addCheckBox("FIELD_WED_CHECKED", "", "  "+getDayString( 4 ), null , null);
        fg.addDualTimeOptionList("FIELD_WED_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_WED_TIMERANGE", m_isWedSelected);
        fg.addCheckBox("FIELD_THUR_CHECKED", "", "  "+getDayString( 5 ), null , null);
        fg.addDualTimeOptionList("FIELD_THUR_TIMERANGE", null, 0, 1440, 0, 1440, 15, toString,true, null);
        fg.enableField("FIELD_THUR_TIMERANGE", m_isThurSelected);

        fg.addCheckBox("FIELD_FRI_CHECKED", "", "  "+getDayString( 6 ), null , null);
        fg.addDualTimeOptionList("FIELD_FRI_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_FRI_TIMERANGE", m_isFriSelected);
        fg.addCheckBox( "FIELD_SAT_CHECKED", "", "  "+getDayString( 7 ), null , null);
        fg.addDualTimeOptionList( "FIELD_SAT_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_SAT_TIMERANGE", m_isSatSelected);
        fg.addCheckBox( "FIELD_SUN_CHECKED", "", "  "+getDayString( 1 ), null , null);
        fg.addDualTimeOptionList("FIELD_SUN_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_SUN_TIMERANGE", m_isSunSelected);
    }


    /**
     * indicate if the event is a calendar event
     */
    private boolean isCalendarEvent()
    {
        // Each of these three checks matches one event type (calendar event, time off,
        // unavailability); any other value makes all three checks false.
        return m_eventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT;
    }


    /**
     * indicate if the event is time off
     */
    private boolean isTimeOff()
    {
        return m_eventType == Event.EVENT_TYPE_TIME_OFF;
    }


    /**
     * indicate if the event is an unavailability
     */
    private boolean isUnavailibility()
    {
        return m_eventType == Event.EVENT_TYPE_UNAVAILABILITY;
    }


    /**
     * Reloads displayed values from the model. Groups that the current flags can show are
     * refreshed, and the overlap rule and attendee groups are always refreshed. The event start
     * group is refreshed only for floating events.
     */
    @Override
    protected void resetValues()
    {
        m_groupOverLapRule.resetValues();
        if ( m_isClass )
        {
            m_groupClassAttributes.resetValues();
        }
        m_groupMainForRegular.resetValues();
        if ( m_isRecurring )
        {
            m_groupMainForRecurring.resetValues();
        }
        if ( m_isFloating )
        {
            m_groupMainForFloating.resetValues();
            m_groupEventStart.resetValues();
        }
        if ( m_isRecurring && m_isFloating )
        {
            m_groupMainForRecurringFloating.resetValues();
        }
        m_groupAttendees.resetValues();
    }


    /**
     * Titles come from getPageTitle in the setup methods instead.
     */
    @Override
    protected void setTitle( PageComponent page )
    {
        // N/A
    }


    /**
     * Gives the attendee group an empty model until setupEmployeesList builds the real list.
     */
    @Override
    protected void initMemberVariables()
    {
        super.initMemberVariables();
        m_employeeListPickModel =
            new EmployeeFormListModelWithReadOnly(
                    new EmployeeFormListPickData[ 0 ],
                    m_formManager.getLocalizer(), m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING" ) );
    }

    
    /**
     * Prepares creation of one session under a class template: a single fixed event with the given
     * duration, flagged as a class session, so the fixed create return carries
     * parentClassTemplateID and the lock flag. Page updates stay locked during setup and are
     * unlocked in finally even if setup throws.
     */
    public void setupForCreateClassSession( int eventType, Date startDate, int duration, ID activityID,
                                            ID parentClassTemplateID, CalendarViewCache cache, Collection<ID> employeeIDsToInclude )
    {        
        try
        {
            m_formManager.lockPage( true );
            
            m_eventType = eventType;
            m_origStartDate = startDate;
            m_origDuration = duration;
            m_origActivityID = activityID;
            
            m_isRecurring = false;
            m_isFloating = false;
            m_isClass = false;
            m_isCreateOrEditClassSession = true;
            m_isClassEdit = false;
            m_parentClassTemplateID = parentClassTemplateID;
            m_islearning = false;
            // With the class-session flag set, getPageTitle returns the edit-class-session title
            // before checking anything else.
            m_page.setTitle( getPageTitle( eventType, m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession, m_islearning ));
    
            m_cache = cache;
            m_lockSession = false;
    
            // Needs m_origStartDate, set above, for the time of day it copies onto the recurring
            // dates.
            setRecurrentStartEndDate( duration );
            
            // create-class-session mode
            m_currentMode = -2;
            // Mode -2 makes doOKButton build a create return and setupActivityComboBox filter
            // activities without the edit-only checks.
            m_dialogReturn = new CalendarEventDialogReturn();
    
            // The given employees become the attendee list itself rather than being chosen by list
            // mode.
            setupDataForCreateClassSession(employeeIDsToInclude, duration);
            
            pack();
        }
        finally
        {
            m_formManager.lockPage( false );
        }
    }

        // this is null if user is creating a new calendar event assignment
    private CalendarEventTemplate m_origTemplate = null;

        
    /**
     * Boxed value that setObject and setUpLinkToUnderlyingShiftAssignment unbox; every setup path
     * sets it before showDialog runs.
     */
    private Boolean m_linkToShift;   // indicates whether an event (that overlaps
        // a shift) is to be "linked to shift"

    private short m_timeoffRule;

    
	/**
	 * Minutes a time off counts towards rules when the manual rule is used. It is reset to 0 when
	 * "use shift" is chosen.
	 */
	private int m_minutesToCountTowardsRule;

	/**
	 * True means overlap type 2 (any time) and false means type 1 (must overlap a shift); only
	 * calendar event assignments load or use it.
	 */
	private boolean          m_isOverlapAnyTime;

	/**
	 * True when the time-off rule uses the underlying shift. It is false only when the loaded rule
	 * is 2 with more than 0 minutes, or after the user picks the hours option.
	 */
	private boolean          m_isOverlapUseShift = true;

	/**
	 * End of the floating day window in minutes from midnight, loaded from templates and passed to
	 * the floating builders.
	 */
	private int              m_endOffset;

	/**
	 * Recurrence window; create mode defaults it to the viewing period with the event's time of
	 * day.
	 */
	private Date             m_recurringStartDate;

	private Date             m_recurringEndDate;

	/**
	 * Floating window dates. The end is stored at the day boundary, and the picker shows it
	 * shifted back by the campaign offset.
	 */
	private Date             m_floatingStartDate;

	private Date             m_floatingEndDate;

	
	//used when the request is for Edit Event of Class Session of a Floating Template
	private Date m_floatingOriEndDate;

	/**
	 * Repeat interval; the periodicity validator accepts 1 to 52.
	 */
	private int              m_recurringPeriodicity = 1;

    private String m_origComment;

    /**
     * IDs checked as attendees. Create paths store the caller's collection itself, and the select
     * handlers add to it and remove from it directly.
     */
    private Collection<ID> m_selectedEmployeeIDs;


    /**
     * Each day range is a pair of start and end minutes from midnight; it stays null until a setup
     * or an edit gives that day a range.
     */
    private Pair<Integer, Integer> m_monRange;

    private Pair<Integer, Integer> m_tueRange;

    private Pair<Integer, Integer> m_wedRange;

    private Pair<Integer, Integer> m_thurRange;

    private Pair<Integer, Integer> m_friRange;

    private Pair<Integer, Integer> m_satRange;

    private Pair<Integer, Integer> m_sunRange;

    /**
     * Class attributes used by validateClassAttributes and packed into the class attribute array
     * of the floating builders.
     */
    private String m_class_name = null;

	private int 	m_class_minSessions 	= 1;

	private int 	m_class_maxSessions 	= 99;

	private int 	m_class_minAttendees 	= 1;

	private int 	m_class_maxAttendees 	= 1;

		private int m_class_maxSimuSessions = 1;


    /**
     * Set only by setupForEditClass and needed by doViewSessions.
     */
    private CommandFactorySupport m_commandFactorySupport;

	/**
	 * Class template whose sessions the "view class sessions" command opens.
	 */
	private ID m_classTemplateID = null;

	   /**
	    * Display name of the edited template's time zone in the user's language.
	    */
	   private String m_timeZone = null;

    
    
			
    /**
     * Start of the instance being edited within a floating template; while it is null,
     * getEventStartTime returns null.
     */
    private Date m_currentEventStartDate = null;

	/**
	 * Minutes from midnight of m_currentEventStartDate, in the view's time zone.
	 */
	private int     m_currentEventStartTime;

	private Date m_CalendarEventStart = null;

	
	/**
	 * Shortcut for a single fixed event: not recurring, not floating, not a class.
	 */
	public void setupForCreate( int eventType, Date startDate, ID activityID,  
                                CalendarViewCache cache, Collection<ID> employeeIDsToInclude ) {
		setupForCreate( eventType, startDate, activityID, false, false, false, cache, employeeIDsToInclude );
	}


    /**
     * Prepares creation of a new event at startDate with a 15-minute default duration; the flags
     * choose the kind. Floating windows default to the cache's viewing period.
     */
    public void setupForCreate( int eventType, Date startDate, ID activityID,
                                boolean isRecurring, boolean isFloating, boolean isClass,
                                CalendarViewCache cache, Collection<ID> employeeIDsToInclude ) {
        try {        	
            m_formManager.lockPage( true );

            m_eventType = eventType;
            m_origStartDate = startDate;
            m_origActivityID = activityID;
            m_isRecurring = isRecurring; 
            m_isFloating = isFloating;             
            m_page.setTitle(getPageTitle(eventType, isRecurring, isFloating, isClass, false,false));
            m_isClass = isClass;
            m_cache = cache;
            m_floatingStartDate = m_cache.getViewingStartDate();
            m_floatingEndDate = m_cache.getViewingEndDate();
            m_floatingOriEndDate =  m_cache.getViewingEndDate();
            // The same 15-minute default also sets the end time of the recurring dates.
            setRecurrentStartEndDate(15);
            createSelectedEmployeesList( employeeIDsToInclude );
            
            // Create mode, which doOKButton sends to getCreateCalendarEventReturn.
            m_currentMode = -2;
            m_dialogReturn = new CalendarEventDialogReturn();

            setupDataForCreate();

            pack();
        }
        finally {
            m_formManager.lockPage( false );
        }
    }

    
    /**
     * Sets m_currentStartTime from the original start in the view's time zone whatever the kind.
     * Floating events keep the bare viewing dates. Calendar.set is lenient, so the minute value
     * rolls over: a start at 09:50 (590 minutes) with duration 15 sets minute 65, giving an end at
     * 10:05 on the viewing end date.
     */
    private void setRecurrentStartEndDate(int duration) {    	
    	m_recurringStartDate = m_cache.getViewingStartDate();
        m_recurringEndDate = m_cache.getViewingEndDate(); //Save the default value
        // Recurring dates carry the time of day of the original start; the end adds the given duration in minutes
		final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );	
        tempCal.setTime( m_origStartDate );
        m_currentStartTime = tempCal.get(Calendar.HOUR_OF_DAY)*60 + tempCal.get( Calendar.MINUTE );
    	if(!m_isFloating){
    		tempCal.setTime( m_recurringStartDate );
            tempCal.set(Calendar.HOUR_OF_DAY, m_currentStartTime/60);
            tempCal.set(Calendar.MINUTE, m_currentStartTime%60);
            m_recurringStartDate = tempCal.getTime();
    		tempCal.setTime( m_recurringEndDate );
            tempCal.set(Calendar.HOUR_OF_DAY, m_currentStartTime/60);
            tempCal.set(Calendar.MINUTE, m_currentStartTime%60+duration);
            m_recurringEndDate = tempCal.getTime();
    	}
    }

    /**
     * Takes the first matching case in this order: class session, class, learning floating,
     * recurring floating, floating, then by event type with a recurring prefix. The learning case
     * reads m_origTemplate, which only the template edit path sets; with no work resources the
     * title stays empty.
     */
    private String getPageTitle(int eventType, boolean isRecurring, boolean isFloating, boolean isClass, boolean isEditClassSession, boolean isTrainning){
    	String title = "";
    	if(isEditClassSession){
    		return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EDITCLASSSESSION_TITLE");
    	}
        if ( isClass ) {
            return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_TITLE");
        } else if ( isFloating  && isTrainning) {
        	Collection<ID> employees = m_origTemplate.getWorkResourceIDs();
        	Iterator<ID> it = employees.iterator();
        	while(it.hasNext()){
        		ID id = it.next();
        		String EmployeeName ;         		
                EmployeeName = m_cache.getEmployeeName( id );
	    		title = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EDITTRAINNING_TITLE", EmployeeName);
	    		break;
        	}    		
    		return title;
        } else if ( isFloating && isRecurring) {
            return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGFLOATINGEVENT_TITLE");
        } else if ( isFloating ) {
            final String floatingEventTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGEVENT_TITLE");
            // A window that ends before the viewing period starts gets the read-only form of the
            // floating title.
            if (isFloatingEventRangeCrossingBeginningOfSp()) {
                return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGEVENT_TITLE_READ_ONLY", floatingEventTitle);
            }
            return floatingEventTitle;
        } else if ( eventType == Event.EVENT_TYPE_TIME_OFF ) {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFF_TITLE") ;
        } else if ( eventType == Event.EVENT_TYPE_UNAVAILABILITY ) {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_UNAVAILABILITY_TITLE") ;
        } else if ( eventType == -5 ) { 
        	return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_TITLE");
        } else {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CALENDAREVENT_TITLE");
        }
    }

    
    /**
     * Stores the collection itself, so later selections change the caller's collection too.
     */
    private void createSelectedEmployeesList(Collection<ID> employeeIDsToInclude) {
        m_selectedEmployeeIDs = employeeIDsToInclude;
    }

    
    /**
     * Rebuilds the checked IDs from the rows of the current model, so checks made in one list mode
     * survive switching modes or asking the cache about linked shifts.
     */
    private void setupSelectedEmployeesList() {
    	m_selectedEmployeeIDs = new ArrayList <ID>();
        SortableData[] sortableData = m_employeeListPickModel.getSortableData();
        for ( int i = 0; i < sortableData.length; ++ i )  {
            if ( ((EmployeeFormListPickData) sortableData[ i ]).isInSelectedList() )  {
           		m_selectedEmployeeIDs.add((ID) ((EmployeeFormListPickData) sortableData[ i ]).getRowID() );
           	}
        }
    }


    /**
     * Runs setupForEdit with no instance start, then remembers the class template and adds the
     * toolbar command that opens its sessions.
     */
    public void setupForEditClass(CalendarViewCache cache,
			final CalendarEventTemplate templateToEdit, boolean isInstanceOfRecurringFloatingTemplate, 
			CommandFactorySupport commandFactorySupport) {
    	setupForEdit(cache, templateToEdit, isInstanceOfRecurringFloatingTemplate, null);
    	m_commandFactorySupport = commandFactorySupport;
    	m_classTemplateID = templateToEdit.getID();
    	m_page.addToolbarCommand("view class sessions", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VIEWSESSIONS"), 1 );
      }


	/**
	 * Loads a template into the dialog. Template type 2 is floating, 3 recurring and 4 recurring
	 * floating; any other type is edited as a single event. For types 2 to 4 the window or
	 * recurrence start replaces the viewing start in m_origStartDate.
	 */
	public void setupForEdit(final CalendarViewCache cache,
				final CalendarEventTemplate templateToEdit, boolean isInstanceOfRecurringFloatingTemplate, Date eventStart) {
		try {
			m_formManager.lockPage(true);

			m_origTemplate = templateToEdit;
            m_CalendarEventStart = eventStart;
	      	int templateType = templateToEdit.getTemplateType();
            Set<Integer> recurringDayMap = new HashSet<Integer>(0);

			m_linkToShift = Boolean.FALSE;
			m_minutesToCountTowardsRule = 0;
			// Defaults for the time-off rule; only the recurring case overwrites them.
			m_timeoffRule = 2;

			// Fallback start that each template case replaces.
			m_origStartDate = m_cache.getViewingStartDate();

		      switch ( templateType ) {
			      case 2:
			      {
				      m_isFloating = true;
				      m_isRecurring = false;
				      FloatingEventTemplate fet = (FloatingEventTemplate) templateToEdit;
		              m_timeZone = fet.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );
		              m_islearning = fet.getIsSingleAttendee();
				      m_isClass = fet.isClass();
		              if(m_isClass){
		            	  m_class_minSessions = fet.getMinNumberOfSessions();
		            	  m_class_maxSessions = fet.getMaxNumberOfSessions();
		            	  m_class_minAttendees = fet.getMinNumberOfAttendeesInSession();
		            	  m_class_maxAttendees = fet.getMaxNumberOfAttendeesInSession();
		            	  m_class_maxSimuSessions = fet.getMaxSimultaneousSessions();
		            	  m_class_name = fet.getName();
	                      // These ranges use the values the floating dates hold at this point,
	                      // before the lines below load the template's window.
	                      m_floatingStartDateValidator.setRange(null, m_floatingEndDate);
	                      m_floatingEndDateValidator.setRange(m_floatingStartDate, null);
		              }
				      m_floatingStartDate = m_origStartDate = fet.getWindowStartDate();
				      m_floatingEndDate = fet.getWindowEndDate();
                      // A learning template limits both window pickers to its own window.
                      if (m_islearning) {
                          m_floatingStartDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
                          m_floatingEndDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
                      }
                      // A window that ends before the viewing period starts can be looked at but
                      // not changed.
                      if (isFloatingEventRangeCrossingBeginningOfSp()) {
                          setFloatingUiComponentsAsReadOnly();
                      }
                      m_recurringStartValidator.setRange( m_floatingStartDate, m_floatingEndDate);
                      m_recurringEndValidator.setRange( m_floatingStartDate, m_floatingEndDate);
		              // Set for every floating template; it makes validateClassAttributes always
		              // count days up to the window end plus one day.
		              m_isClassEdit = true;
		              m_floatingOriEndDate =  fet.getWindowEndDate();
                      // Only when editing one instance: its start and its time of day in minutes,
                      // shown in the event start group.
                      if(eventStart != null){
                    	  m_currentEventStartDate = eventStart;
            	          final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );	
	                      tempCal.setTime( m_currentEventStartDate );
	                      m_currentEventStartTime = tempCal.get(Calendar.HOUR_OF_DAY)*60 + tempCal.get( Calendar.MINUTE );
                      }

				      // Days are numbered 1..7 from Sunday (ix + 1), and a day counts as selected
				      // when its end offset is positive. The first selected day supplies
				      // m_currentStartTime and m_endOffset; for example, with only Tuesday and
				      // Thursday set, Tuesday's offsets are used.
				      boolean isWindowSet = false;
				      for(int ix=0; ix<7; ++ix) {
					      if(fet.getWindowDayEndOffset(ix+1) > 0) {
                              if ( !isWindowSet ) {
						         m_currentStartTime = fet.getWindowDayStartOffset( ix+1 );
						         m_endOffset = fet.getWindowDayEndOffset( ix+1 );
                                 isWindowSet = true;
                              }
						      switch(ix) {
							      case 0:
								      m_isSunSelected = true;
								      m_sunRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 1:
								      m_isMonSelected = true;
								      m_monRange = new Pair<Integer, Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 2:
								      m_isTueSelected = true;
								      m_tueRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 3:
								      m_isWedSelected = true;
								      m_wedRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 4:
								      m_isThurSelected = true;
								      m_thurRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 5:
								      m_isFriSelected = true;
								      m_friRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 6:
								      m_isSatSelected = true;
								      m_satRange = new Pair<Integer, Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      default:
								      break;
						      }
					      }
				      }

				      break;
			      }
			      case 3:
			      {
				      m_isFloating = false;
				      m_isRecurring = true;
				      RecurringEventTemplate ret = (RecurringEventTemplate) templateToEdit;
		              m_timeZone = ret.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );
				      // Only this case fills recurringDayMap; for the other types it stays empty
				      // and the loop below adds nothing.
				      recurringDayMap = ret.getDayMap();
                      m_currentStartTime = ret.getDayStartOffset();
				      m_recurringStartDate = m_origStartDate = ret.getRecurringStartDate();
				      m_recurringEndDate = ret.getRecurringEndDate();
				      m_recurringPeriodicity = ret.getPeriodicityInterval();
				      m_minutesToCountTowardsRule = ret.getCountsMinutesTowardsRules();
				      m_timeoffRule = ret.getTimeOffRule();
                      m_recurringStartValidator.setRange( null, m_recurringEndDate);
                      m_recurringEndValidator.setRange( m_recurringStartDate, null);

                      // Rule 2 with a positive minute count means the manual hours option;
                      // anything else means the underlying shift is used.
                      if ( m_timeoffRule == 2 && m_minutesToCountTowardsRule > 0 ) {
					      m_isOverlapUseShift = false;
				      } else {
					      m_isOverlapUseShift = true;
				      }
				      break;
			      }
                  case 4:
		          {
                    RecurringFloatingEventTemplate rfet = (RecurringFloatingEventTemplate) templateToEdit;
                    m_isFloating = true;
                    m_timeZone = rfet.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );

                    // We use this flag to reuse the dialog for editing individual Events that are part of the RecurringFloatingTemplate
                    if (isInstanceOfRecurringFloatingTemplate) {
                        // As a single instance the window runs from the start of the current day
                        // for the template's duration.
                        m_isRecurring = false;
				      m_floatingStartDate = EventUtils.getCurrentDayStartDate(m_cache);
				      // The default-zone calendar only adds minutes here, which moves the instant
				      // by the same amount in any zone.
				      final Calendar calendar = Calendar.getInstance();
				      calendar.setTime(m_floatingStartDate);
                        calendar.add(Calendar.MINUTE, templateToEdit.getDuration());
				      m_floatingEndDate = calendar.getTime();
                        m_currentEventStartDate = eventStart;
	                    final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );
	                    tempCal.setTime( m_currentEventStartDate );
	                    m_currentEventStartTime = tempCal.get( Calendar.HOUR_OF_DAY ) * 60 + tempCal.get( Calendar.MINUTE );
                    } else {
	                    m_isRecurring = true;
                    }
                    for(int ix=0; ix<7; ++ix) {
					      if(rfet.getDayEndOffset(ix+1) > 0) {
						      switch(ix) {
							      case 0:
								      m_isSunSelected = true;
								      m_sunRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 1:
								      m_isMonSelected = true;
								      m_monRange = new Pair<Integer, Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 2:
								      m_isTueSelected = true;
								      m_tueRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 3:
								      m_isWedSelected = true;
								      m_wedRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 4:
								      m_isThurSelected = true;
								      m_thurRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 5:
								      m_isFriSelected = true;
								      m_friRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 6:
								      m_isSatSelected = true;
								      m_satRange = new Pair<Integer, Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      default:
								      break;
						      }
					      }
				      }
                    m_recurringStartDate = m_origStartDate = rfet.getRecurringStartDate();
                    m_recurringEndDate = rfet.getRecurringEndDate();
                    m_recurringPeriodicity = rfet.getPeriodicityInterval();
                    // The start offset of Sunday (day 1) and the end offset of Saturday (day 7)
                    // are taken as the overall window times, whichever days are selected.
                    m_currentStartTime = rfet.getDayStartOffset(1);
                    m_endOffset = rfet.getDayEndOffset(7);
                    // Keeps the recurring floating start at or before the end and the end at or
                    // after the start.
                    m_recurringFloatingStartValidator.setRange( null, m_recurringEndDate);
                    m_recurringFloatingEndValidator.setRange( m_recurringStartDate, null);
                    break;
                  }
                default:
                    m_isFloating = false;
                    m_isRecurring = false;
			        break; // for all else

		      }


	        // Adds to m_selectedDays, keeping any items it already holds.
	        Iterator<Integer>  itDays = recurringDayMap.iterator();
			while (itDays.hasNext()) {
				Integer nextDay = itDays.next();
				int dayIndex = nextDay.intValue();
				String day = getDayString(dayIndex);
				m_selectedDays.add(new IntegerComboItem(dayIndex, day));
			}

            m_eventType = templateToEdit.getEventType();
            short overlapType = templateToEdit.getOverlapType();
            if ( m_eventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT ) {
                 // Overlap type 2 means any time; any other stored type shows as "must overlap
                 // shift".
                 m_isOverlapAnyTime = overlapType == 2 ? true : false;
            }
			// Called after the switch, because the title depends on the flags the switch sets.
			m_page.setTitle(getPageTitle(templateToEdit.getEventType(), m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession,m_islearning));
			m_origActivityID = templateToEdit.getActivityID();
            m_origDuration = templateToEdit.getDuration();
            // The code above reads the cache given to the constructor; the cache passed in
            // replaces it only here.
            m_cache = cache;
            m_origComment = templateToEdit.getDescription();
            // The template's work resources become the checked attendees.
            createSelectedEmployeesList(templateToEdit.getWorkResourceIDs());
			// Edit mode, which doOKButton sends to getEditCalendarEventReturn.
			m_currentMode = -1;
			m_dialogReturn = new CalendarEventDialogReturn();

			setupDataForEdit();

			pack();
		} finally {
			m_formManager.lockPage(false);
		}
   }

	
    /**
     * Kept so groups can be told of changes through modelChanged with this model.
     */
    private CalendarEventFormModel m_formGroupModel;

    /**
     * Builds the dialog for events of the given type; one of the setupFor... methods then fills
     * it for creating or editing.
     */
    public CalendarEventDialog(FormManager formManager, CalendarViewCache cache, int eventType)
    {
        // Startup size is 620 by 680 pixels; the setup methods pack the dialog to its content
        // afterwards.
        super(formManager, cache);
        m_eventType = eventType;
        m_selectedDays = new ArrayList<IntegerComboItem>();
        initializeDialog();
        setStartupSize(new Dimension(620, 680));
    }

    @Override
    protected FormGroupModel createFormGroupModel()
    {
        // Inner class instance, so it reads and writes this dialog's fields directly.
        m_formGroupModel = new CalendarEventFormModel();
        return m_formGroupModel;
    }

    /**
     * Builds every group once; which of them are shown depends on whether the event is recurring,
     * floating or a class, see getComponentsForPage.
     */
    @Override
    protected void initComponentsForPage(FormGroupModel fieldModel)
    {
        // One time option per minute of the day, so findComboItem with factor 1 finds minute m at
        // index m; durations run from 1 minute to a full day.
        m_timeOptionList_1min = FormUtils.getTimeOptions(0, MINUTES_PER_DAY - 1, 1, m_formManager.getLocalizer());
        m_durationOptionList_1min = FormUtils.getDurationOptions(1, MINUTES_PER_DAY, 1, m_formManager.getLocalizer());
        m_days = new ArrayList<IntegerComboItem>();
        // Day keys 1..7 match Calendar.SUNDAY..Calendar.SATURDAY, and getDayString turns them into
        // localized names.
        for (int day = 1; day <= 7; day++) {
            m_days.add(new IntegerComboItem(day, getDayString(day)));
        }
        m_recurringStartValidator = new DateTimeValidator(m_formManager, null, null, true, DateTimeValidator.BOTH);
        m_recurringEndValidator = new DateTimeValidator(m_formManager, null, null, true, DateTimeValidator.BOTH);
        // Periodicity must be between 1 and 52.
        IntegerValidator validatorRecurrencePeriodicity = new IntegerValidator(Integer.valueOf(1), Integer.valueOf(52), true, m_formManager);

        initRegularComponents(fieldModel);
        initClassAttributesComponents(fieldModel);
        initRecurringComponents(fieldModel, validatorRecurrencePeriodicity);
        // Must precede initRecurringFloatingComponents, which uses the recurring floating
        // validators created here.
        initFloatingComponents(fieldModel);
        initRecurringFloatingComponents(fieldModel, validatorRecurrencePeriodicity);
        initEventStartComponents(fieldModel);
        initOverlapRuleComponents(fieldModel);
        initAttendeesComponent(fieldModel);
    }

    /** Start, duration and end of a single event, its activity, comment and time zone. */
    private void initRegularComponents(FormGroupModel fieldModel)
    {
        m_groupMainForRegular = new FormGroup( m_formManager, fieldModel, 0, 2, false );
        m_groupMainForRegular.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );
        // The single event start date is not bounded.
        DateValidator startValidator = new DateValidator( m_formManager, null, null, null, true );
        m_groupMainForRegular.addDatePicker( "start date variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_STARTDATE" ), startValidator, null );
        m_groupMainForRegular.addOptionList( "start time variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_STARTTIME" ), null, m_timeOptionList_1min, null );
        m_groupMainForRegular.addOptionList( "duration variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_DURATION" ), null, m_durationOptionList_1min, null, true );
        // Shows m_calendarEndDate, which follows from the start date and the duration.
        m_groupMainForRegular.addMutableLabel( "end date variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ENDDATE" ), null, null );
        m_groupMainForRegular.addOptionList( "activity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ACTIVITY" ), null, m_arrayActivities, null );
        // The comment area for single events, also filled on every setup.
        m_commentRegular = createScrollableTextArea();
        m_groupMainForRegular.addTextArea( "comment",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_COMMENT" ), 20, MAX_COMMENT_LENGTH,
                m_commentRegular );
        m_groupMainForRegular.addMutableLabel( "timezone",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_TIMEZONE" ), null, null );
    }

    /** Where a floating event's first instance starts. */
    private void initEventStartComponents(FormGroupModel fieldModel)
    {
        m_groupEventStart = new FormGroup( m_formManager, fieldModel, 0, 2, false );
        // The date and time of the instance being edited map to m_currentEventStartDate and
        // m_currentEventStartTime.
        m_groupEventStart.addDatePicker( "event start date variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_STARTDATE" ),
                new DateValidator( m_formManager, null, null, null, true ), null );
        m_groupEventStart.addOptionList( "event start time variable",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_STARTTIME" ), null, m_timeOptionList_1min, null );
    }

    /** How the event may overlap shifts, and the locking of class sessions. */
    private void initOverlapRuleComponents(FormGroupModel fieldModel)
    {
        m_groupOverLapRule = new FormGroup( m_formManager, fieldModel, 0, 2, false );
        m_groupOverLapRule.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_OVERLAPRULE"), false );
        // The check boxes work in pairs: setting either box of a pair sets the flag and refreshes
        // its partner, so the pair acts like a pair of radio buttons.
        m_groupOverLapRule.addCheckBox( "overlap any time", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_ANYTIMECALENDAR" ), null, null );
        m_groupOverLapRule.addCheckBox( "must overlap shift", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_OVERLAPSHIFT" ), null, null );
        m_groupOverLapRule.addCheckBox( "use shift", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_USEUNDERLYINGSHIFT" ), null, null );
        m_groupOverLapRule.addCheckBox( "overlap in number of hours", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENTDLG_TOCOUNTINGTOWARDSHOURS" ), null, null );
        m_groupOverLapRule.addCheckBox( "link to shift", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_LINKTOSHIFT" ), null, null );
        m_groupOverLapRule.addCheckBox( "lock class session", "",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENTDLG_EDITCLASSSESSION_LOCK" ), null, null );
    }

    @Override
    protected Component[] getComponentsForPage()
    {
        // Order on the page: class attributes, one main group, the event start for floating
        // events, overlap rules for calendar events only, and attendees last.
        List<Component> components = new ArrayList<Component>();
        if ( m_isClass )
        {
            components.add( m_groupClassAttributes );
        }
        if ( m_isRecurring && m_isFloating )
        {
            components.add( m_groupMainForRecurringFloating );
        }
        else if ( m_isRecurring )
        {
            components.add( m_groupMainForRecurring );
        }
        else if ( m_isFloating )
        {
            components.add( m_groupMainForFloating );
        }
        else
        {
            components.add( m_groupMainForRegular );
        }
        if ( m_isFloating )
        {
            components.add( m_groupEventStart );
        }
        if ( isCalendarEvent() )
        {
            components.add( m_groupOverLapRule );
        }
        components.add( m_groupAttendees );
        return components.toArray( new Component[ components.size() ] );
    }

    /** Shows the groups that fit the event as it now is (after recurring or floating changed). */
    protected void resetComponentsForPage()
    {
        // Called after each setup and whenever the recurring or floating flag changes; it repacks
        // the window to fit the new groups.
        m_formComponent.setComponents( getComponentsForPage() );
        m_formComponent.revalidate();
        m_formComponent.repaint();
        pack();
    }

	/**
	 * Hold the comment for regular event
	 */
    private JTextArea m_commentRegular = null;

	  
	
    /**
     * The assignment being edited; null when creating or editing a template. Many methods branch
     * on it to choose between assignment and template builders.
     */
    private CalendarEventAssignment m_origEventAssignment=null;


    /**
     * All event attributes from the cache, used to look up the activity of a new event.
     */
    private Map<ID, Activity> m_eventAttributeMap;

        // this is null if user is creating a new calendar event assignment
        // OR editing an existing event assignment
        // OR editing an event assignment whose template is deleted.
    private ActivityComboItem m_currentActivityComboItem;

    
    private IntegerComboItem[] m_timeOptionList_1min = null;


    /**
     * IDs of attendees marked not attending. The list object is never replaced, only added to or
     * removed from, and the fixed builders receive it.
     */
    private final Collection<ID> m_markAsNotAttendingList = new ArrayList<ID>();

 
		
			/**
			 * End of a single event, derived from the start and the duration or set from the end
			 * picker.
			 */
			private Date m_calendarEndDate = null;

    
    /**
     * Duration text for the "duration variable" field.
     */
    private String m_calendarDuration="";


	/**
	 * Weekday names, looked up once and then cached.
	 */
	private String[] m_weekDays = null;


	
    /**
     * Edits one assignment. The recurring, floating and class flags are left as they are, so a
     * newly built dialog shows the single event group.
     */
    public void setupForEdit(CalendarViewCache cache, CalendarEventAssignment eventToEdit, boolean isClassSession) {
        try {
            m_formManager.lockPage(true);
           
            if (isClassSession)
            {
            	m_isCreateOrEditClassSession = true;
            	m_isClassEdit=true;
               	// A class session keeps its lock state from the assignment.
               	m_lockSession= eventToEdit.isLocked(); 
            }
    		m_origEventAssignment = eventToEdit;
            m_eventType = eventToEdit.getEventType();
            // Events other than CalendarEvent keep overlap type 2 and leave m_isOverlapAnyTime
            // unchanged.
            short overlapType=2;
            if (eventToEdit instanceof CalendarEvent)
            {
                overlapType = ((CalendarEvent)eventToEdit).getOverlapType();
                m_isOverlapAnyTime=(overlapType==2?true:false);
            }
            if (eventToEdit instanceof TimeOffEvent) {
                TimeOffEvent timeOffEvent = (TimeOffEvent)eventToEdit;
                m_timeoffRule = timeOffEvent.getTimeOffRule();
                m_minutesToCountTowardsRule = timeOffEvent.getCountsMinutesTowardsRules();
                if (m_timeoffRule==2 && m_minutesToCountTowardsRule>0)
                	m_isOverlapUseShift = false;
                else
                	m_isOverlapUseShift = true;
                // The time off counts as linked to a shift when it carries a linked shift
                // assignment ID.
                m_linkToShift = timeOffEvent.getLinkedShiftAssignmentID()==null?false:true;
            } else {
                m_minutesToCountTowardsRule = 0;
                m_timeoffRule = 2;
                m_linkToShift = false; // used for non TimeOff event and just assign to be false
            }

            m_origStartDate = eventToEdit.getStartTime();
            m_origActivityID = eventToEdit.getActivityID();
            m_origDuration = eventToEdit.getDuration();
            m_origComment = eventToEdit.getDescription();
            
            m_cache = cache;

            createSelectedEmployeesList(eventToEdit.getWorkResourceIDs());

            m_recurringPeriodicity = 1;

            m_page.setTitle( getPageTitle ( eventToEdit.getEventType(), m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession, m_islearning ) );

            m_currentMode = -1;
            m_dialogReturn = new CalendarEventDialogReturn();

            setupDataForEdit();

            pack();
        }
        finally {
            m_formManager.lockPage(false);
        }
    }


	protected String getDayString(int dayIndex)
	{
		// DateFormatSymbols.getWeekdays returns eight names with index 0 empty and 1..7 Sunday to
		// Saturday, matching the Calendar day constants, so dayIndex must be 1..7.
		if (m_weekDays == null)
			m_weekDays = new DateFormatSymbols(m_formManager.getLocalizer().getLocaleContext().getLanguageLocale()).getWeekdays();
		return m_weekDays[dayIndex];
	}


	protected String getEventOverlapTypeString(int eventOverlapType)
	{
		// Overlap type values 1, 512, 64 and 1024 have labels; any other value shows the unknown
		// label.
		switch (eventOverlapType)
		{
			case 1:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_OVERLAPSHIFT");

			case 512:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_TIMEOFF");

			case 64:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_ANYTIMECALENDAR");

			case 1024:
			    return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_UNAVAILABILITY");

			default:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_UNKNOWN");
		}
	}


	protected String getTimeOffRuleString(int timeoffRule)
	{
		// Rule 1 uses the underlying shift and rule 2 a manual value.
		switch (timeoffRule)
		{
			case 1:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_USEUNDERLYINGSHIFT");

			case 2:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_USEMANUALVALUE");

			default:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_UNKNOWN");
		}
	}


	// update the end date when start date variable had changed
	// keep the start date and duration and update the end date in case end_date
	// is before start date
    private boolean updateEndDateAvoidNegativeDuration() 
    {
    	// Example: with a duration of 30 minutes, moving the start to 10:00 while the end is 09:30
    	// sets the end to 10:30 and returns true. Otherwise it returns false and the caller
    	// recomputes the duration from the two dates.
    	boolean isNegDuration = false;
        // if start date is after end date
        if (m_currentStartDate.after(m_calendarEndDate)) {
            m_calendarEndDate = new Date( m_currentStartDate.getTime() + m_currentDuration*
                    60L * 1000);
            m_groupMainForRegular.modelChanged("end date variable", m_formGroupModel );
            isNegDuration = true;
        } 
        return isNegDuration;
    }


    // update the start date when end date variable had changed
	// keep the end date variable and duration and update the start date in case end_date
	// is before start date
    private boolean updateStartDateAvoidNegativeDuration() 
    {
    	// Mirror of the end date case: a 10:00 end before an 11:00 start with 30 minutes of
    	// duration moves the start to 09:30.
    	boolean isNegDuration = false;
        // if start date is after end date
        if (m_currentStartDate.after(m_calendarEndDate)) {
        	m_currentStartDate = new Date(m_calendarEndDate.getTime() - m_currentDuration*
                    60L * 1000);
            m_groupMainForRegular.modelChanged("start date variable", m_formGroupModel );
            isNegDuration = true;
        } 
        return isNegDuration;
    }


    /**
     * Used to change/update end date for time off event and normal shift
	 * @see com.obritix.web.fs.swing.calendar.ui.commanddialog.CommandDialog#updateEndDate()
	 */
	@Override
	protected boolean updateEndDate() 
	{
		// Returns true when handled here. A null start clears the end strings. Non-floating events
		// return true, but only a single event gets a new m_calendarEndDate, such as 08:00 plus 90
		// minutes giving 09:30. Floating events return false.
		if (m_currentStartDate==null)
		{
			m_currentEndDate="";
			m_currentEndTime="";
			return true;
		}

		if (!m_isFloating) {
            if (!m_isRecurring) {
                m_calendarEndDate = new Date( m_currentStartDate.getTime() + m_currentDuration*
                        60L * 1000);
                m_groupMainForRegular.modelChanged("end date variable", m_formGroupModel );
            }
            return true;
        }
		return false;
	}


	public void updateCurrentEndTime()
	{
		// Minutes from midnight kept as text and not wrapped at midnight: a start of 1380 (23:00)
		// and 120 minutes give "1500".
		int endTime = m_currentStartTime + m_currentDuration;
        m_currentEndTime = ""+endTime;
	}


	public void updateDurationOrStartDate()
	{
		// m_currentEndTime must hold a plain minute count, as updateCurrentEndTime and the
		// recurring end date branch of setObject write it.
		int endTime = Integer.parseInt(m_currentEndTime);
		// if start date is after end date
		if ( m_isRecurring ) 
		{
			// Recurring events only move the start back by the duration, and only when the
			// recurring start date lies after the end date.
			if ( m_recurringStartDate.after( m_recurringEndDate ) ) {
			    m_currentStartTime = endTime - m_currentDuration;
			}
		}
		else if (endTime-m_currentStartTime<0) 
		{
			m_currentStartTime = endTime - m_currentDuration;
		}
		else 
		{
			// Example: start 540 and end 600 give a duration of 60; an end of 500 instead moves
			// the start to 500 minus the duration.
			m_currentDuration = endTime - m_currentStartTime;
			m_calendarDuration = TempUtils.getDurationString(m_currentDuration);
		}
	}


	/**
	 * Sets up the data for creating a new class session.
	 */
    private void setupDataForCreateClassSession(Collection<ID> employeesToInclude, int duration)
    {
        // The attribute map must be loaded before setupNewCalendarEventData looks up the activity
        // in it.
        m_eventAttributeMap = m_cache.getEventAttributes();
         setupEmployeesList(employeesToInclude);
         setupNewCalendarEventData(duration);
        resetComponentsForPage();
        resetValues();
    }

	protected void setupDataForCreate()
	{
		// Order matters: attributes first, then the employee rows, then the event data, then the
		// visible groups, and last the values shown in them.
		m_eventAttributeMap = m_cache.getEventAttributes();
		setupEmployeesList();
		setupNewCalendarEventData(15 /* in mins */); // default duration = 15 min
		resetComponentsForPage();
        resetValues();
	}


	protected void setupDataForEdit()
	{
		m_eventAttributeMap = m_cache.getEventAttributes();
		// Builds the rows in the current list mode, checking the event's attendees.
		setupEmployeesList();
		setupEditCalendarEventData();
		resetComponentsForPage();
        resetValues();
	}


	/**
	 * Set up the calendar event for edit
	 */
    private void setupEditCalendarEventData()
    {
        m_currentStartDate = m_origStartDate;
        if ( m_currentStartDate != null ) 
        {
        	// Only single events derive the start time and end date here; recurring and floating
        	// events keep the values loaded from the template.
        	if ( !m_isRecurring && !m_isFloating ) 
        	{
        		// Example: a start at 14:20 with 45 minutes gives a start time of 860 and an end
        		// of 15:05.
        		java.util.Calendar tempCal = java.util.Calendar.getInstance( m_cache.getCurrentTimeZone() );
                tempCal.setTime( m_currentStartDate );
		        m_currentStartTime = tempCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + 
		        	tempCal.get(java.util.Calendar.MINUTE);
		        
		        tempCal.add(java.util.Calendar.MINUTE, m_origDuration );
		        m_calendarEndDate = tempCal.getTime();
		        m_calendarDuration = TempUtils.getDurationString( m_origDuration );
        	}
        }

        m_currentDuration = m_origDuration;
        super.updateEndDate();
		
        setupActivityComboBox();
        // Runs after setupActivityComboBox, so the original activity replaces any default the
        // combo setup chose, or becomes null when the cache lacks it.
        setupInitialActivity();
        
        // Every comment area gets the text, whichever one is on the page.
        m_commentRegular.setText(m_origComment);
        // to place the caret at the first
        m_commentRegular.setCaretPosition(0);
        
        m_commentRecurring.setText(m_origComment);
        // to place the caret at the first
        m_commentRecurring.setCaretPosition(0);
        
        m_commentFloating.setText(m_origComment);
        // to place the caret at the first
        m_commentFloating.setCaretPosition(0);
        
        m_commentRecurFloat.setText(m_origComment);
        // to place the caret at the first
        m_commentRecurFloat.setCaretPosition(0);
        
    }


    private void setupInitialActivity()
    {
        // A null item leaves the activity list with no selection.
        Activity activity = m_cache.getActivity(m_origActivityID);
        if( activity == null )
        {
            m_currentActivityComboItem = null;
        } else
            {
                m_currentActivityComboItem = new ActivityComboItem(activity);
            }
    }


	protected void setupEmployeesList()
	{
	    // A null mode counts as mode 0, the viewing list.
	    int listMode = m_employeeListMode == null ? 0 : m_employeeListMode.getIntValue();
	    
	    final Collection<ID> cWRIDs;
        if ( listMode == 1 ) {
            m_cache.ensureAllEmployeeOrgsAndNamesAreLoaded();
            // Copies into a new list, since retainAll below and the phantom removal change it.
            cWRIDs = new ArrayList<>( m_cache.getAllSelectionPaneEmployeeIDs() ); // to make clone
        }
        else {
            m_cache.ensureViewingEmployeeOrgsAndNamesAreLoaded( m_selectedEmployeeIDs );
            cWRIDs = new ArrayList<>( allEmpSortedUnsortedIdList() ); // to make clone
        }
        
        // Editing a class session lists only the session's attendees and the class's attendees who
        // have no session yet.
        if ( m_isCreateOrEditClassSession && m_origEventAssignment != null) {
            if (m_origEventAssignment.getParentID()!=null)
            {
               	CalendarEventTemplate template = m_cache.getTemplate( m_origEventAssignment.getParentID() );
            	Collection<ID> potentialAttendees = m_origEventAssignment.getWorkResourceIDs();
            	potentialAttendees.addAll(ClassSessionUtil.getUnassignedClassAttendees( m_cache, (FloatingEventTemplate)template ));
            	cWRIDs.retainAll( potentialAttendees );
            }
        }
        setupEmployeesList(cWRIDs);
	}

	
	private void setupEmployeesList(Collection<ID> cWRIDs)
	{
		// Phantom entries are removed before the row array is sized, so every slot of the array
		// gets a row.
		m_cache.removePhantomFromList(cWRIDs);
		ArrayList<ID> workResourceIDs = new ArrayList<>( cWRIDs );
		int numEmployees = workResourceIDs.size();
		EmployeeFormListPickData[] dataForModel = new EmployeeFormListPickData[numEmployees];
		int nextIndex = 0;
		Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator();
		while ( itWorkResourceIDs.hasNext() ) 
		{
			ID nextWRID = itWorkResourceIDs.next();
			EmployeeName employeeNameObject = m_cache.getEmployeeNameObject( nextWRID );
			String orgName = m_cache.getEmployeeOrgName( nextWRID );

			// An employee counts as attending when checked or when among the original attendees of
			// the edited assignment or template.
			boolean isAttending = m_selectedEmployeeIDs != null && m_selectedEmployeeIDs.contains( nextWRID );
			boolean isMarkedAsAttending = true;
            Collection<ID> attendeeIDs = getOriginalAttendeeList();
            if(attendeeIDs.contains(nextWRID)) isAttending=true;
            // A row shown as attending stays marked attending unless the edited assignment records
            // that employee as not attending; such IDs also go into m_markAsNotAttendingList.
            if (isAttending && m_origEventAssignment != null && !m_origEventAssignment.isWorkResourceAttending( nextWRID )) {
                isMarkedAsAttending = false;
            }
            if (!isMarkedAsAttending) m_markAsNotAttendingList.add( nextWRID );
			dataForModel[ nextIndex++ ] = new EmployeeFormListPickData( nextWRID, employeeNameObject, orgName, isAttending, isMarkedAsAttending );
		}

		// A new model replaces the old one, and resetValues pushes it to the table through the
		// "work resources" field.
		m_employeeListPickModel = new EmployeeFormListModelWithReadOnly( dataForModel, m_formManager.getLocalizer(), 
				m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING" ) );
		m_employeeListPickModel.sortOnColumn( 0, false );
		
		m_groupAttendees.resetValues();
	}

	
	public Collection<ID> getOriginalAttendeeList() {
	    // Assignment first, then template, else an empty immutable list.
	    if ( m_origEventAssignment != null ) {
	        return m_origEventAssignment.getWorkResourceIDs();
	    }
        if ( m_origTemplate != null ) {
            return m_origTemplate.getWorkResourceIDs();
        }
        return Collections.emptyList();
	}

	
	private Collection<ID> allEmpSortedUnsortedIdList() {
	    final Collection<ID> cWRIDs;
	    // A sort type of -1 means the view is not sorted, so the unsorted ID list is used.
	    if(m_cache.getSortType()!= -1) {
	        cWRIDs = new ArrayList<>( m_cache.getCalendarCacheSorter().getSortedEmployees());
	    }
	    else {
	        cWRIDs = new ArrayList<>(m_cache.getAllUnsortedEmployeeIDs());
	    }
	    return cWRIDs;
	}


    protected void setupNewCalendarEventData(int duration)
    {
        // Every time below is taken in the view's time zone. Example: a start at 13:45 with 15
        // minutes gives a start time of 825 and an end of 14:00.
        m_currentStartDate = m_origStartDate;
		java.util.Calendar tempCal = java.util.Calendar.getInstance( m_cache.getCurrentTimeZone() );
		tempCal.setTime( m_currentStartDate );
        m_currentStartTime = tempCal.get(java.util.Calendar.HOUR_OF_DAY);
        m_currentStartTime = (m_currentStartTime*60 + tempCal.get(java.util.Calendar.MINUTE) );
        m_origDuration=duration; //to set right duration
        tempCal.add(java.util.Calendar.MINUTE, m_origDuration );
        m_calendarEndDate = tempCal.getTime();
        m_currentDuration = m_origDuration;
        m_calendarDuration = TempUtils.getDurationString( m_origDuration );

        // End date and time as display strings in the user's formats.
        m_currentEndDate = TempUtils.getUserDateStringFromGMTDate( m_calendarEndDate, m_formatDateString, m_cache.getCurrentTimeZone());
        m_currentEndTime = TempUtils.getUserDateStringFromGMTDate( m_calendarEndDate, m_formatTimeString, m_cache.getCurrentTimeZone());

        Activity activity = m_eventAttributeMap.get(m_origActivityID);
        if (activity==null) m_currentActivityComboItem = null;
        else m_currentActivityComboItem = new ActivityComboItem(activity);

        m_origComment = "";
        m_commentRegular.setText(m_origComment);
        m_commentRecurring.setText(m_origComment);
        m_commentFloating.setText(m_origComment);
        m_commentRecurFloat.setText(m_origComment);
        m_linkToShift = Boolean.FALSE;
        m_minutesToCountTowardsRule = 0;
        // New events start with time-off rule 1 (underlying shift), while edits default to rule 2.
        m_timeoffRule = 1;
        m_recurringPeriodicity = 1;
		
		tempCal.setTime( m_currentStartDate );
        int currentDayIndex = tempCal.get(java.util.Calendar.DAY_OF_WEEK);

		// A recurring single event selects only the weekday of its start, for example 4 for a
		// Wednesday start.
		if ( m_isRecurring && !m_isFloating ) {

            m_recurringStartValidator.setRange(null, m_recurringEndDate );
            m_recurringEndValidator.setRange(m_recurringStartDate, null);

			m_selectedDays = new ArrayList<>( 1 );
			m_selectedDays.add( new IntegerComboItem( currentDayIndex, getDayString(currentDayIndex) ) );
		}
		
		// A floating event checks the weekday of its start and sets that day's range to the start
		// rounded down to 15 minutes at both ends: 13:50 (830) gives 825 to 825.
		if ( m_isFloating ) {

			int currentIn15Minutes = getTimeIn15Minutes(m_currentStartTime);

			switch( currentDayIndex )
			{
				case java.util.Calendar.SUNDAY:
					m_isSunSelected = true;
					m_sunRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.MONDAY:
					m_isMonSelected = true;
					m_monRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.TUESDAY:
					m_isTueSelected = true;
					m_tueRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.WEDNESDAY:
					m_isWedSelected = true;
					m_wedRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.THURSDAY:
					m_isThurSelected = true;
					m_thurRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.FRIDAY:
					m_isFriSelected = true;
					m_friRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.SATURDAY:
					m_isSatSelected = true;
					m_satRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;
			}
			
	        // A class may pick any start up to the window end and any end from the window start.
	        if(m_isClass){
	            m_floatingStartDateValidator.setRange( null, m_floatingEndDate);
	            m_floatingEndDateValidator.setRange(m_floatingStartDate, null);
	        }
        	if(m_isRecurring){
        		m_recurringFloatingStartValidator.setRange(null, m_recurringEndDate);
        		m_recurringFloatingEndValidator.setRange(m_recurringStartDate, null);
        	}
		}
        setupActivityComboBox();
        setupInitialActivity();
    }


	// duration is in minutes
	protected IntegerComboItem findComboItem( IntegerComboItem[] items, int compareValue, int factor )
	{
		// Returns items[value / factor] with no bounds check, so value must be below items.length
		// times factor. Callers pass factor 1, so the index equals the minute value.
		if ( compareValue == 0 )
		{
			return items[0];
		}
		return items[compareValue/factor];
	}


	// duration is in minutes
	protected IntegerComboItem findDurationComboItem( IntegerComboItem[] items, int compareValue)
	{
		// compareValue is the duration minus 1. For 45 minutes index 44 lies within the list and
		// the dropdown is shown. For 2000 minutes index 1999 lies past the list, so the dropdown
		// is hidden and a new item for 2000 minutes is returned. A negative value gives the first
		// item.
		if ( compareValue<0 ) return items[0];
		if (items.length>compareValue) {
			// the duration is in the option list, so display the dropdown menu
			m_groupMainForRegular.showDurationDropDown("duration", "duration variable");
			return items[compareValue];
		}
		m_groupMainForRegular.hideDurationDropDown("duration", "duration variable");
		return new IntegerComboItem(compareValue+1, getDurationFromMinutes(compareValue+1));
	}


    public String getDurationFromMinutes(int value)
    {
        // Localized duration text for a minute count.
        return FormUtils.getDurationFromMinutes(value, m_formManager.getLocalizer());
    }


    // Resets the 1-minute time and duration lists for single events; events other than
    // time off also snap the current start time and duration to these lists.
    protected void setupTimeOffOptionLists()
    {
    	// Recurring and floating events keep their lists unchanged.
    	if (m_isRecurring || m_isFloating) return;

    	// Time off only swaps in the lists and refreshes them, leaving the current values as they
    	// are.
    	if (m_eventType==Event.EVENT_TYPE_TIME_OFF) {
    		m_groupMainForRegular.resetOptionList("duration variable", m_durationOptionList_1min );
    		m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel );
    		m_groupMainForRegular.resetOptionList("start time variable", m_timeOptionList_1min );
    		m_groupMainForRegular.modelChanged("start time variable", m_formGroupModel );
    		return;
    	}
    	m_groupMainForRegular.resetOptionList("duration variable", m_durationOptionList_1min );
    	// The duration list starts at one minute, so the item for a value sits at index value - 1.
    	m_currentDuration = findComboItem(m_durationOptionList_1min, Math.max(m_currentDuration - 1, 0), 1 ).getIntValue();
    	m_groupMainForRegular.resetOptionList("start time variable", m_timeOptionList_1min );
    	// Snaps the start to its item in the 1-minute list; with factor 1 the value is unchanged
    	// when it is within range.
    	m_currentStartTime = findComboItem(m_timeOptionList_1min, m_currentStartTime, 1 ).getIntValue();
    	updateEndDate();
    	m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel );
    	m_groupMainForRegular.modelChanged("start time variable", m_formGroupModel );
    }

    
    /**
     * Toolbar buttons created in initToolbar; they stay null until then, so showDialog and the
     * link state handling must run after it.
     */
    private JButton addRecurringButton = null;

    private JButton addSelectAllButton = null;

    private JButton addSelectNoneButton = null;


    /**
     * Fills the activity list for the event type; any other type starts from an empty map. Create
     * mode keeps only activities allowed by the toolbar's queue selection and activity scope. Edit
     * mode also keeps the original activity, disables ok when that activity is no longer allowed,
     * and marks the title read-only when nothing is allowed.
     */
    protected void setupActivityComboBox()
    {
        m_cache.getActivity(m_origActivityID);
        HashMap<ID, Activity> hashActivities = new HashMap<ID, Activity>();
        switch (m_eventType)
        {
        case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
            hashActivities = m_cache.getCalendarEventAttributes();
            break;
        case Event.EVENT_TYPE_TIME_OFF:
            hashActivities = m_cache.getTimeOffAttributes();
            break;
        case Event.EVENT_TYPE_UNAVAILABILITY:
            hashActivities = m_cache.getUnavailabilityAttributes();
            break;
        default:
            break;
        }

        // Mode -2 is create.
        if(m_currentMode == -2)
        {
            Collection<ID> filterdIDs = m_cache.getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(hashActivities);
            hashActivities.keySet().retainAll(filterdIDs);
        } else
        {
            // keep only the activities allowed by the queue selection and activity scope;
            // the original activity is always kept in the drop-down list
            Collection<ID> filterdIDs = m_cache.getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(hashActivities);

            hashActivities.keySet().retainAll(filterdIDs);

            // Set only in edit mode; create mode leaves any earlier value.
            saveDisabledDueToPermissions = (hashActivities == null) || (hashActivities.isEmpty());
            if(saveDisabledDueToPermissions || !hashActivities.keySet().contains(m_origActivityID))
            {
                hashActivities.put(m_origActivityID, m_cache.getActivity(m_origActivityID));
                m_page.enableToolbarComponent("ok", false);
            }

            if(saveDisabledDueToPermissions)
            {
                String mdStr_view = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_READONLY");
                // Appends the localized read-only text in parentheses to the current title.
                m_page.setTitle(m_page.getTitleLabel().getText() + " (" + mdStr_view + ")");
            }
        }

        ArrayList<Activity> filteredActivities = new ArrayList<Activity>();
        for (Activity activity1 : hashActivities.values())
        {
            // An activity stays when it is neither deleted nor unauthorized, or when it is the
            // original one, whatever its state.
            if ((activity1 != null)
                && (((!activity1.isDeleted()) && (m_cache.isActivityAuthorized(activity1.getID()))) || (activity1.getID().equals(m_origActivityID))))
            {
                filteredActivities.add(activity1);
            }
        }

        // Sorted so the list order does not depend on map iteration.
        Collections.sort(filteredActivities, new ActivityNameComparer());

        // fill in the list of activity options for the combo box
        int numAttributes = filteredActivities.size();
        m_arrayActivities = new ActivityComboItem[numAttributes];
        int nextIndex = 0;
        for (Iterator<Activity> itActivities = filteredActivities.iterator(); itActivities.hasNext();)
        {
            Activity nextActivity = itActivities.next();
            m_arrayActivities[nextIndex++] = new ActivityComboItem(nextActivity);
        }
        // The current item is kept only when its activity is still in the list; otherwise the
        // first item is chosen, and an empty list leaves it as it is.
        if((m_currentActivityComboItem == null || !filteredActivities.contains(m_currentActivityComboItem.getActivity()))
            && m_arrayActivities.length > 0)
        {
            m_currentActivityComboItem = m_arrayActivities[0];
        }
        // The null checks let this run even if a group has not been built.
        if(m_groupMainForRegular != null)
        {
            m_groupMainForRegular.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForFloating != null)
        {
            m_groupMainForFloating.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForRecurring != null)
        {
            m_groupMainForRecurring.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForRecurringFloating != null)
        {
            m_groupMainForRecurringFloating.resetOptionList("activity", m_arrayActivities);
        }
    }


    //*****************************************************************************
    //                        command handlers start here
    //*****************************************************************************

    @Override
    public CommandDialogReturn showDialog()
    {
        // Computed before the time-off link state below, which sets the same button again.
        addRecurringButton.setEnabled(isAddRecurrenceButtonEnabled());
        
        // Learning events get no popup menu, so maybePopupMenu finds it null and shows nothing.
        if (	!m_islearning) {
        	
        	setupPopupMenus();
        }
        else
        {
        	addSelectAllButton.setEnabled(false);
            addSelectNoneButton.setEnabled(false);
        }
        if (isTimeOff())
        {
            // For time off this enables or disables the attendee table, the select buttons and the
            // recurrence button, so the recurrence button is enabled whenever the event is not
            // linked.
            setUpLinkToUnderlyingShiftAssignment();
        }
        setVisible(true);
        return m_dialogReturn;
    }


    private boolean isAddRecurrenceButtonEnabled()
    {
        // Recurrence can be added only to a non-recurring event of the three known types that is
        // not a class, session or learning event, whose window does not end before the viewing
        // start, and that has no template or is a floating template with no parent.
        return
        		!m_isRecurring && !m_isClass && !m_islearning && !m_isCreateOrEditClassSession
                    && (isCalendarEvent() || isTimeOff() || isUnavailibility()) 
            // do not allow to set recurrence for floating events crossing the beginning of SP
                    && !isFloatingEventRangeCrossingBeginningOfSp()
                    && (m_origTemplate == null ||
                        (m_origTemplate instanceof FloatingEventTemplate &&
                         ((FloatingEventTemplate)m_origTemplate).getParentID() == null)
                        );
    }


    private boolean isFloatingEventRangeCrossingBeginningOfSp()
    {
        // True when the floating window ends before the viewing period starts; false when either
        // date is null.
        if(m_cache.getViewingStartDate() != null && m_floatingEndDate != null)
        {
            return m_cache.getViewingStartDate().after(m_floatingEndDate);
        }
        return false;
    }


    private void setFloatingUiComponentsAsReadOnly()
    {
    	// Stops the window dates from being edited and disables the toolbar buttons and ok, so the
    	// event cannot be saved.
    	floatingStartDateEditor.setCellEditable(false);
    	floatingEndDateEditor.setCellEditable(false);

        // Bounds the start picker to the window itself.
        m_floatingStartDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
        addRecurringButton.setEnabled(false);
        addSelectAllButton.setEnabled(false);
        addSelectNoneButton.setEnabled(false);

        okButton.setEnabled(false);
    }


    private boolean isAddRecurringButtonClicked = false;

    protected static final String ADDRECURRING = "RECURRING";


    @Override
    public void actionPerformed(ActionEvent e)
    {

        // Fixed command names are checked first, then the localized labels of the popup items; the
        // toolbar's SELECT_ALL and SELECT_NONE command names differ from those labels and have
        // their own branches.
        if(e.getActionCommand() == "ok")
        {
            doOKButton();
        } else if(e.getActionCommand() == "cancel")
        {
            doCancelButton();
        } else if(e.getActionCommand() == "view class sessions")
        {
            doViewSessions();
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_ATTENDING")))
        {
            markAttendingFlag(true);
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_NOT_ATTENDING")))
        {
            markAttendingFlag(false);
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_ALL")))
        {
            selectAll();
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_NONE")))
        {
            selectNone();
        } else if(e.getActionCommand() == "SELECT_ALL")
        {
            selectAllButton();
        } else if(e.getActionCommand() == "SELECT_NONE")
        {
            selectNoneButton();
        } else if(e.getActionCommand() == CalendarEventDialog.ADDRECURRING)
        {
            // Goes through the model, which sets the flag, disables the button and lays the groups
            // out again.
            isAddRecurringButtonClicked = true;
            m_formGroupModel.setObject("is recurring", true);
        } else
        {
            super.actionPerformed(e);
        }
    }


    /**
     * Event handler invoked when the user chooses to mark the selected attendees as either
     * attending or not attending. Only employees in the selected list are marked.
     */ 
    private void markAttendingFlag(boolean isAttending)
    {
        // Rows are the table's selected indices, read from m_employeeListPickModel without
        // converting view indices.
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);

            if(rowData.isInSelectedList())
            {
                rowData.setMarkAttending(isAttending);
                if(isAttending)
                {
                    // Keeps m_markAsNotAttendingList in step with the row flags passed to the
                    // builders.
                    m_markAsNotAttendingList.remove(rowData.getRowID());
                } else
                {
                    m_markAsNotAttendingList.add((ID)rowData.getRowID());
                }
            }
        }
        // Redraws the table from the changed rows.
        m_groupAttendees.resetValues();
    }


    /**
     * Checks only the rows selected in the table and adds them to m_selectedEmployeeIDs, which
     * must be a mutable collection.
     */
    private void selectAll()
    {
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
            if(!rowData.isInSelectedList())
            {
                rowData.setInSelectedList(true);
                m_selectedEmployeeIDs.add((ID)rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }


    /**
     * Unchecks only the rows selected in the table.
     */
    private void selectNone()
    {
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
            if(rowData.isInSelectedList())
            {
                rowData.setInSelectedList(false);
                m_selectedEmployeeIDs.remove(rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }


    /**
     * Checks every row of the current model, not just the selected ones.
     */
    private void selectAllButton()
    {
        int rows = m_employeeListPickModel.getRowCount();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < rows; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(ix);
            if(!rowData.isInSelectedList())
            {
                rowData.setInSelectedList(true);
                m_selectedEmployeeIDs.add((ID)rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }


    /**
     * Unchecks every row of the current model.
     */
    private void selectNoneButton()
    {
        int rows = m_employeeListPickModel.getRowCount();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < rows; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(ix);
            if(rowData.isInSelectedList())
            {
                rowData.setInSelectedList(false);
                m_selectedEmployeeIDs.remove(rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }

    private void showDayOutOfRangeMessage()
    {
        // Message for selected weekdays that never occur inside the chosen date range.
        m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_VALIDATE_SELECTED_DAYS_OUTSIDE"), "",
                                  1, 40, 20);
    }

    @Override
    protected void doOKButton()
    {

        // Checks run in order, and the first failing check shows its message and keeps the dialog
        // open.
        if(!isDurationValid())
            return;

        // show a message and stay open if no attendee is selected
        if(!hasAttendee())
            return;

        if(m_isRecurring)
        {
            // Every checked weekday must fall at least once inside the recurrence dates.
            if(!noOutsideDayCheck(m_recurringStartDate, m_recurringEndDate))
            {
                showDayOutOfRangeMessage();
                return;
            }
        }

        if(m_isFloating)
        {
            Date startDateRange;
            Date endDateRange;
            if(m_isRecurring)
            {
                startDateRange = m_recurringStartDate;
                endDateRange = m_recurringEndDate;
            } else
            {
                startDateRange = m_floatingStartDate;
                // A single floating window is checked against the end as the picker shows it,
                // without the day boundary offset.
                endDateRange = adjustFloatingEndDateForPickerDisplay(m_floatingEndDate);
            }

            if(!noOutsideDayCheck(startDateRange, endDateRange))
            {
                showDayOutOfRangeMessage();
                return;
            }
        }

        if(m_currentMode == -1)
        {
            // the dialog stays open if building the return fails
            try
            {
                // The builders show their own message and throw ParseException on a validation
                // failure, so the catch only keeps the dialog open.
                getEditCalendarEventReturn();
            } catch(Exception e)
            {
                return;
            }
        } else if(m_currentMode == -2)
        {
            // the dialog stays open if building the return fails
            try
            {
                getCreateCalendarEventReturn();
            } catch(Exception e)
            {
                return;
            }
        } else
        {
            // Only modes -1 and -2 are known.
            m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_UNRECOGNIZEDDIALOGMODE"));
            return;
        }
        setVisible(false);
    }


    // enable or disable the attendee selection depending on whether the event is linked to a shift assignment
 	private void setUpLinkToUnderlyingShiftAssignment() {
         // Linking to a shift locks the attendee choice, since the link depends on the selected
         // employees.
         if (m_linkToShift) {
             m_employeeListPick.getTable().setEnabled(false);
             m_employeeListPickModel.setEnabled(false);
             addSelectAllButton.setEnabled(false);
             addSelectNoneButton.setEnabled(false);
             addRecurringButton.setEnabled(false);
         } else {
             m_employeeListPick.getTable().setEnabled(true);
             m_employeeListPickModel.setEnabled(true);
             addSelectAllButton.setEnabled(true);
             addSelectNoneButton.setEnabled(true);
             addRecurringButton.setEnabled(true);
         }
    }


 	 private ID getUnderlyingShiftAssignmentID(Date startDate, int currentDuration) {
 	     // Converts the duration in minutes to an end date: 9:00 plus 45 minutes gives 9:45.
 	     Date endDate = new Date(startDate.getTime() + currentDuration*60L*1000);
 	     return getUnderlyingShiftAssignmentID(startDate, endDate);
 	 }

 	 
 	 //Retrieve the underlying shift assignment ID if this time off is linked to a ShiftAssignment.
  	 private ID getUnderlyingShiftAssignmentID(Date newStartDate, Date newEndDate) {
 		 // Returns null when the event is not linked or when the cache finds no shift under the
 		 // new times; setObject then refuses the change.
 		 ID underlyingShiftID = null;
 		 if(m_linkToShift)
 		 {
 		     //set up the latest selected employees
 		     setupSelectedEmployeesList();
 		     underlyingShiftID = m_cache.canTimeOffLinkToShift(m_selectedEmployeeIDs, newStartDate, newEndDate);
 		 }
 		 return underlyingShiftID;
 	 }


    //returns false if no attendees found
    private boolean hasAttendee()
    {
        boolean hasAttendee = false;
        // Counts original attendees hidden from the current list too, so editing in viewing mode
        // does not report them as missing.
        ArrayList<ID> listEmployees = getEventAttendees();
        if(listEmployees.isEmpty())
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_EVENT_ATTENDEE"), "",
                                      1, 40, 20);
        } else
        {
            hasAttendee = true;
        }
        return hasAttendee;
    }


    //returns false if the duration or the floating date range is invalid
    private boolean isDurationValid()
    {
        boolean isValid = true;

        // A duration of 0 or less fails, as does a single floating window whose start is not
        // strictly before its end.
        if(m_currentDuration <= 0 || (m_isFloating && !m_isRecurring && !m_floatingStartDate.before(m_floatingEndDate)))
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_EVENT_START_END"), "",
                                      1, 40, 20);
            isValid = false;
        }

        // calendar events may last at most 24 hours
        if(isCalendarEvent() && m_currentDuration > 1440)
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "",
                                      1, 40, 20);
            isValid = false;
        }

        return isValid;

    }


    private Date getEventStartTime()
    {
        // Null when no instance of a floating template is being edited.
        if(m_currentEventStartDate == null)
        {
            return null;
        }

        // Joins the date and the time of day as user strings and parses them back in the view's
        // time zone; for example a date and 600 minutes give that date at 10:00.
        String newStartDate = TempUtils.getUserDateStringFromGMTDate(m_currentEventStartDate, m_formatDateString, m_cache.getCurrentTimeZone())
                              + m_formatSeparatorString
                              + FormUtils.getTimeFromMinOffset(m_currentEventStartTime, m_formManager.getDateTimeDisplay(), m_cache.getCurrentTimeZone(),
                                                               m_formatTimeString);
        try
        {
            return TempUtils.getGMTDateFromUserDateString(newStartDate, m_formatFullDate, m_cache.getCurrentTimeZone());
        } catch(ParseException e)
        {
            // notify the user instead of silently returning null
            m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_INVALIDSTARTTIME"),
                                    new AppletError(e.getClass().getName(), new String[]{ e.getMessage() }));
            return null;
        }
    }


    // one entry per weekday starting with Sunday; null for days that are not selected
    private ArrayList<Pair<Integer,Integer>> populateDayMap() {
    	
    	ArrayList<Pair<Integer,Integer>> dayMap;
    	// Sunday first, matching the index order of the day ranges; a selected day's range may
    	// still be null if no setup or edit gave it one.
    	boolean[] bArray = new boolean[] {m_isSunSelected, m_isMonSelected, m_isTueSelected, m_isWedSelected, m_isThurSelected, m_isFriSelected, m_isSatSelected};
    	// Always seven entries; with only Monday selected the result is null, the Monday range,
    	// then five nulls.
    	dayMap = new ArrayList<Pair<Integer,Integer>>(7);
    	
    	for (int ix =0; ix < 7; ix++)
    		if (bArray[ix])
    			switch (ix) {
                case 0:
                	dayMap.add(m_sunRange);
                	break;
                case 1:
                	dayMap.add(m_monRange);
                	break;
                case 2:
                	dayMap.add(m_tueRange);
                	break;
                case 3:
                	dayMap.add(m_wedRange);
                	break;
                case 4:
                	dayMap.add(m_thurRange);
                	break;
                case 5:
                	dayMap.add(m_friRange);
                	break;
                case 6:
                	dayMap.add(m_satRange);
                	break;
                default:
                	break;
				
		    }
    		
    		else
    			dayMap.add(null);
    	return dayMap;
    }

    // m_underlyingShiftID is null if not linked to shift
    //   if the event being edited does NOT exist and the event is not linked to shift, null.
    //                                                   linked to shift, id of shift.
    //   if the event being edited does exist and the event is not linked to shift, null.
    //                                                   linked to shift, id of shift.
    private ID m_underlyingShiftID = null; // if this event assignment is linked to shift,
        // this value is the ID of the underlying regular shift.

	
	private void getCreateCalendarEventReturn() throws ParseException
	{
		// Create uses only the checked rows of the current list. Floating returns throw
		// ParseException after showing a message when no day is chosen or the class checks fail,
		// and doOKButton catches that to keep the dialog open.
		List<ID> listEmployees =  getSelectedAttendees();
		// A null item means no activity ID is passed.
		ID activityID = m_currentActivityComboItem == null ? null : m_currentActivityComboItem.getActivity().getID();
		// Weekday numbers 1..7 of the chosen recurring days.
		HashSet<Integer> recurringDayMap = new HashSet<Integer>(m_selectedDays.size());
		Iterator<IntegerComboItem> itSelectedDayIntegerComboItems = m_selectedDays.iterator();

		while (itSelectedDayIntegerComboItems.hasNext())
		{
			IntegerComboItem nextComboItem = itSelectedDayIntegerComboItems.next();
			recurringDayMap.add(new Integer(nextComboItem.getIntValue()));
		}
		
		List<Pair<Integer,Integer>> floatingDayMap = null;
        if (m_isFloating)
        {
			floatingDayMap = populateDayMap();
        }
        
        if (m_isRecurring && m_isFloating)
		{
 			m_dialogReturn = CalendarEventDialogReturn.getCreateRecurringFloatingInstance(
                m_cache.getCurrentTimeZone(), m_recurringStartDate, m_recurringEndDate, 
                m_currentDuration, m_currentStartTime, m_endOffset, 
                activityID, listEmployees, m_recurringPeriodicity, 
                recurringDayMap, floatingDayMap, m_commentRecurFloat.getText(), getOverlapType());
            ((CalendarEventDialogReturn)m_dialogReturn).setEventType(m_eventType);
		}
		else if (m_isRecurring)
        {
			m_dialogReturn = CalendarEventDialogReturn.getCreateRecurringInstance(
                m_cache.getCurrentTimeZone(), 
                m_recurringStartDate, m_recurringEndDate, 
                m_currentStartTime, m_currentDuration, 
                activityID, m_eventType, getOverlapType(), 
				!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
                m_minutesToCountTowardsRule,
                listEmployees, m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());
        }
		else if (m_isFloating)
        {
			// Order of the class attributes: name, minimum and maximum sessions, minimum and
			// maximum attendees, maximum simultaneous sessions.
			Object[] classAttributes = new Object[]{
					m_class_name, 
					new Integer(m_class_minSessions), 
					new Integer(m_class_maxSessions), 
					new Integer(m_class_minAttendees), 
					new Integer(m_class_maxAttendees),
					new Integer(m_class_maxSimuSessions)};
			
            //verify that at least one day is selected
			if (m_isMonSelected || m_isTueSelected || m_isWedSelected || m_isThurSelected || m_isFriSelected || m_isSatSelected || m_isSunSelected)
			{
				if (m_isClass) 
				{
					validateClassAttributes(listEmployees.size());
				}
			}
			else
			{
				String message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGTEMPLATE_VALIDATE_DAYMAP_CONSTRAINT_ERR");
				m_formManager.showError(message, "");
				throw new ParseException(message, 0);
			}
			
			m_dialogReturn = CalendarEventDialogReturn.getCreateFloatingInstance(
                m_cache.getCurrentTimeZone(), 
                m_floatingStartDate, m_floatingEndDate, 
                m_currentDuration, m_currentStartTime, m_endOffset, 
                activityID, listEmployees, floatingDayMap, 
				m_commentFloating.getText(),	
				m_isClass, classAttributes, getOverlapType(), getEventStartTime());
				
        }
		else
		{
			// Here the overlap depends only on m_isOverlapAnyTime, whatever the event type, unlike
			// getOverlapType.
			m_dialogReturn = CalendarEventDialogReturn.getCreateFixedInstance(
	            m_currentStartDate, m_currentDuration, 
	            activityID, m_eventType, (m_isOverlapAnyTime ? (short) 2 : (short) 1), 
				(m_isOverlapUseShift ? false : m_minutesToCountTowardsRule > 0), m_underlyingShiftID, 
                m_minutesToCountTowardsRule,
	            listEmployees, m_commentRegular.getText(),
				m_markAsNotAttendingList, m_isCreateOrEditClassSession, m_parentClassTemplateID,m_lockSession);
		}
	}

	
	private void setDaySelectedFlag(int dayOfTheWeek)
	{
		// Only ever sets a flag; deselecting a day in the day map leaves its flag as it was.
		switch (dayOfTheWeek)
		{
		case Calendar.MONDAY:
			m_isMonSelected = true;
			break;
		case Calendar.TUESDAY:
			m_isTueSelected = true;
			break;
		case Calendar.WEDNESDAY:
			m_isWedSelected = true;
			break;
		case Calendar.THURSDAY:
			m_isThurSelected = true;
			break; 
		case Calendar.FRIDAY:
			m_isFriSelected = true;
			break;
		case Calendar.SATURDAY:
			m_isSatSelected = true;
			break;
		case Calendar.SUNDAY:
			m_isSunSelected = true;
			break;
		}
	}

	
	private short getOverlapType()
	{
		// Calendar events give 2 for any time or 1 for must overlap shift; every other type gives
		// 2.
		return (isCalendarEvent()
				? (m_isOverlapAnyTime
						? (short) 2
						: (short) 1)
				: (short) 2);
	}

	
	/**
	 * Validates class session against the entered schedule criteria on Create and Edit.
	 * 
	 * <br><br>Checks:<br>
	 *		1) Selected days that fall outside the floating date range<br>
			2) Invalid min/max session range (i.e. min session > max session range)<br>
			3) Invalid attendee range (i.e. min attendee > max attendee range)<br>
			4) Min sessions * min attendees <= attendees<br>
	 		5) Attendees <= max sessions * max attendees<br>
			6) Active time slots must be > 0<br>
			7) Required time slots <= active time slots<br>
			8) Name of the class already used<br>
			9) Missing class name<br>
			
	 * @param numOfAttendees
	 * @throws ParseException
	 */
	private void validateClassAttributes(int numOfAttendees) throws ParseException
	{
		// Example: 25 attendees with at most 10 per session need 3 sessions; with a minimum of 2
		// sessions that stays 3; with at most 2 simultaneous sessions that needs 2 time slots.
		String title = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLASS_ATTRIBUTES_VALIDATION");
        String message = null;
		//When Update Class Session option is chosen (mode = -1), display a warning message
		if(m_isClass && m_currentMode == -1) {
			final String question = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_UPDATE_WARNING");
			final int answer = m_formManager.askQuestion(question, title);
			// Any answer other than 0 cancels the update.
			if (answer != 0){
				throw new ParseException(question, 0);
			}
		}

		int nAttendeeCount				= numOfAttendees;
		// Bounds on the attendees the sessions can hold: from minimum per session times minimum
		// sessions up to maximum per session times maximum sessions.
		int nMinPossibleAttendees	= m_class_minAttendees*m_class_minSessions;
		int nMaxPossibleAttendees	= m_class_maxAttendees*m_class_maxSessions;
		
		// Min sessions must be able to take all attendees
		int nMinSessions = (nAttendeeCount + m_class_maxAttendees - 1) / m_class_maxAttendees;
		nMinSessions		= Math.max(nMinSessions, m_class_minSessions);
		// Ceiling division: 3 sessions with 2 at a time need 2 slots.
		int nMinRequiredTimeSlots = (nMinSessions + m_class_maxSimuSessions - 1)/ m_class_maxSimuSessions;
		int nActiveTimeSlots = 0;
		int days = 0;
		
		//m_floatingEndDate +1, compared with m_floatingOriEndDate, helps to calculate the number of weeks.
		//Here the additional days are considered in the calculation of number of weeks and then adjusted on calculating
		//the remaindaysActiveTimeSlot.
		Calendar tempDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		Calendar tempEndDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		tempEndDate.setTime(m_floatingEndDate);
		tempEndDate.add(Calendar.DATE, 1);
		// Creation counts up to the end plus one day only when that is still before the original
		// window end; editing always counts to the end plus one day.
		if(!m_isClassEdit){
		tempDate.setTime(m_floatingOriEndDate);
		if(tempEndDate.before(tempDate)){
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate,tempEndDate.getTime(),m_cache.getCurrentTimeZone());
		}else{
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate, m_floatingEndDate,m_cache.getCurrentTimeZone());
		}
		}else{
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate,tempEndDate.getTime(),m_cache.getCurrentTimeZone());
		}
		
		// Whole weeks in the window: 17 days give 2 weeks, and the 3 remaining days are counted by
		// getActiveTimeSlotsForRemDays from the start plus 14 days.
		int weeksBetween = days / 7;
		int remDaysActiveTimeSlot = 0;
		Calendar tempStartDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		tempStartDate.setTime(m_floatingStartDate);
		tempEndDate.setTime(m_floatingEndDate);
		// When a checked weekday never occurs in the window, no slots are counted and the first
		// check below reports it.
		boolean bNoOutsideChecked = noOutsideDayCheck(tempStartDate.getTime(),tempEndDate.getTime());
 		
		//1) Identify number of active timeslots within a week
		if(bNoOutsideChecked)
		{
			nActiveTimeSlots  = getSlotCount();
			//2) Calculate the date after 'weekBetween' weeks from startDate say remStartDate
				tempStartDate.add(Calendar.DATE, weeksBetween * 7);
			//3) Calculate the activetimeSlot in the remaining days from remStartDate to remEndDate
			Set selectedDaysSet = getSelectedDays();
			if(!m_isClassEdit){
				if(tempEndDate.before(tempDate))
					remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),tempEndDate.getTime(),m_cache.getCurrentTimeZone());
				else
					remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),m_floatingEndDate,m_cache.getCurrentTimeZone());
			}else{
				remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),tempEndDate.getTime(),m_cache.getCurrentTimeZone());
			}
		}
		//4)  Calculate the total activeTimeSlot as weeksBetween*activeTimeSlot + remDaysActiveTimeSlot.
		if(weeksBetween > 0){
			if(remDaysActiveTimeSlot>0)
				nActiveTimeSlots = (nActiveTimeSlots*weeksBetween) + remDaysActiveTimeSlot;
			else
				nActiveTimeSlots = (nActiveTimeSlots*weeksBetween);
		}
		
		//1) Selected days that fall outside the floating date range
		//2) Invalid min/max session range (i.e. min session > max session range)
		//3) Invalid attendee range (i.e. min attendee > max attendee range)
		//4) Min sessions * min attendees <= attendees
		//5) Attendees <= max sessions * max attendees
		//6) Active time slots must be > 0
		//7) Required time slots <= active time slots
		//8) Name of the class already used
		//9) Missing class name
		
		if(!bNoOutsideChecked)
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_SELECTED_DAYS_OUTSIDE");
		else if (m_class_minSessions > m_class_maxSessions)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINMAXSESSION_ERR");
		}
		else if (m_class_minAttendees > m_class_maxAttendees)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINMAXATTENDEE_ERR");
		}
		else if (nAttendeeCount < nMinPossibleAttendees)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINSESSION_MINATTENDEE_CONSTRAINT_ERR", new Integer(m_class_minSessions), new Integer(m_class_minAttendees), new Integer(nMinPossibleAttendees), new Integer(nAttendeeCount));
		}else if (nAttendeeCount > nMaxPossibleAttendees){
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MAXSESSION_MAXATTENDEE_CONSTRAINT_ERR", new Integer(m_class_maxSessions), new Integer(m_class_maxAttendees), new Integer(nMaxPossibleAttendees), new Integer(nAttendeeCount));
		}
		else if (nActiveTimeSlots == 0)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_TIMESLOTS_ZERO_CONSTRAINT_ERR", new Integer(nMinRequiredTimeSlots));
		}
		else if (nMinRequiredTimeSlots > nActiveTimeSlots)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_TIMESLOTS_CONSTRAINT_ERR", new Integer(nAttendeeCount), new Integer(nMinRequiredTimeSlots), new Integer(nActiveTimeSlots));
		}
		else if (!isClassNameUnique(m_class_name))
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_CLASSNAME_CONSTRAINT_ERR", m_class_name);
		}
		else if (m_class_name == null || m_class_name.length() == 0) 
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_CLASSNAME", new Object[0]);
        }

		if (message != null)
		{
			m_formManager.showError(message, title);
            // Shows the error, then throws so the builder stops and doOKButton keeps the dialog
            // open.
            throw new ParseException(message, 0);
		}		
	}

	
	private boolean isClassNameUnique(String className)
	{
		return true;
	}


	private int getSlotCount()
	{
		int nCount = 0;
		int nDuration =  m_currentDuration;
		int timeSpan = 0;
		int totalSlot = 0;
	 
		// For each checked day: a span shorter than the duration gives 1 slot; otherwise the span
		// divided by the duration plus 1. Example: 540 to 660 (120 minutes) with 60-minute
		// sessions gives 3 start times, at 9, 10 and 11. Needs a duration above 0, which
		// doOKButton checks first, and a non-null range for each checked day.
		if(m_isMonSelected)
		{
			timeSpan = getTimeSpan(m_monRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}
		if(m_isTueSelected)
		{
			timeSpan = getTimeSpan(m_tueRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isWedSelected)
		{
			timeSpan = getTimeSpan(m_wedRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isThurSelected){
			timeSpan = getTimeSpan(m_thurRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}
		if(m_isFriSelected)
		{
			timeSpan = getTimeSpan(m_friRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isSatSelected)
		{
			timeSpan = getTimeSpan(m_satRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isSunSelected)
		{
			timeSpan = getTimeSpan(m_sunRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}	
		return totalSlot;
	}

	
	private int getSlotCount(int day)
	{
		int nCount = 0;
		int nDuration =  m_currentDuration;
		int timeSpan = 0;
	 
		// Takes a Calendar day number and returns the span plus the duration in minutes, at least
		// the duration; the caller divides by the duration, so 120 plus 60 gives 180 and 3 slots,
		// matching getSlotCount for one day. An unknown day gives 0.
		switch(day)
		{
	    case Calendar.SUNDAY:
		    timeSpan = getTimeSpan(m_sunRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break; 
	    case Calendar.MONDAY:
		    timeSpan = getTimeSpan(m_monRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.TUESDAY:
		    timeSpan = getTimeSpan(m_tueRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.WEDNESDAY:
		    timeSpan = getTimeSpan(m_wedRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.THURSDAY:
		    timeSpan = getTimeSpan(m_thurRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.FRIDAY:
		    timeSpan = getTimeSpan(m_friRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.SATURDAY:
		    timeSpan = getTimeSpan(m_satRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break; 
		}
		
		return nCount;
	}

    
    protected Set<Integer> getSelectedDays()
    {
        // Calendar numbers of the checked weekdays, Sunday being 1.
        Set<Integer> daysListSet = new HashSet<Integer>();
        
        if(isDayOfWeekSelected(Calendar.MONDAY))
            daysListSet.add(Calendar.MONDAY);
        if(isDayOfWeekSelected(Calendar.TUESDAY))
            daysListSet.add(Calendar.TUESDAY);
        if(isDayOfWeekSelected(Calendar.WEDNESDAY))
            daysListSet.add(Calendar.WEDNESDAY);
        if(isDayOfWeekSelected(Calendar.THURSDAY))
            daysListSet.add(Calendar.THURSDAY);
        if(isDayOfWeekSelected(Calendar.FRIDAY))
            daysListSet.add(Calendar.FRIDAY);
        if(isDayOfWeekSelected(Calendar.SATURDAY))
            daysListSet.add(Calendar.SATURDAY);
        if(isDayOfWeekSelected(Calendar.SUNDAY))
            daysListSet.add(Calendar.SUNDAY);
        
        return daysListSet;
    }


	protected boolean noOutsideDayCheck(Date startDate, Date endDate)
	{
		// Walks day by day from the start while before the end and collects the checked weekdays
		// that occur. Returns true only when every checked weekday occurs at least once; with no
		// day checked both sets are empty and it returns true. For example, a Monday to Wednesday
		// range with Friday checked returns false.
		Set<Integer> daysListSet = new HashSet<Integer>();
		Calendar aStartDate = new GregorianCalendar(m_cache.getCurrentTimeZone());
		Calendar anEndDate = new GregorianCalendar(m_cache.getCurrentTimeZone());
		aStartDate.setTime(startDate);
		anEndDate.setTime(endDate);
		
		while(aStartDate.before(anEndDate))
		{
			int aStartDateDayOfWeek = aStartDate.get(Calendar.DAY_OF_WEEK);
			if(isDayOfWeekSelected(aStartDateDayOfWeek))
			{
				daysListSet.add(aStartDateDayOfWeek);
			}
			aStartDate.add(Calendar.DATE, 1);
		}
		return daysListSet.equals(getSelectedDays());
	}

	
	protected boolean isDayOfWeekSelected(int dayOfWeek)
	{
		// dayOfWeek must be 1..7; the map is rebuilt on each call from the current flags.
		HashMap<Integer, Boolean> isDayOfWeekSelected = new HashMap<Integer, Boolean>(7);
		isDayOfWeekSelected.put(new Integer(Calendar.SUNDAY), m_isSunSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.MONDAY), m_isMonSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.TUESDAY), m_isTueSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.WEDNESDAY), m_isWedSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.THURSDAY), m_isThurSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.FRIDAY), m_isFriSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.SATURDAY), m_isSatSelected);
		
		return (isDayOfWeekSelected.get(new Integer(dayOfWeek))).booleanValue();  
	}

	
	/*
	 * This method will give timeslots for the remaining days.
	 */
	private int getActiveTimeSlotsForRemDays(Set selectedDaysSet, Date startDate, Date endDate,TimeZone aTimeZone){

		// Walks each remaining day from the start while before the end and adds that day's slots
		// when its weekday is in the set.
		int nActiveTimeSlotsForRemDays = 0;
		Calendar aStartDate = new GregorianCalendar(aTimeZone);
		Calendar anEndDate = new GregorianCalendar(aTimeZone);
		aStartDate.setTime(startDate);
		anEndDate.setTime(endDate);
		
		while(aStartDate.before(anEndDate))
		{
			if(selectedDaysSet.contains(aStartDate.get(Calendar.DAY_OF_WEEK))){
				nActiveTimeSlotsForRemDays += getSlotCount(aStartDate.get(Calendar.DAY_OF_WEEK)) / m_currentDuration;
			}
			aStartDate.add(Calendar.DATE, 1);
		}
		return nActiveTimeSlotsForRemDays;
	}

	
	private int getTimeSpan(Pair<Integer,Integer> startEnd)
	{
		// End minus start in minutes; the pair must not be null.
		int endMinutes  = startEnd.getSecond().intValue();
		int startMinutes = startEnd.getFirst().intValue();
		return 	endMinutes - startMinutes;
	}


	/**
	 * @return get list of attendee included in this appointment.
	 */
	private ArrayList<ID> getEventAttendees(){
		// In edit mode with the viewing list, original attendees missing from the cache's unsorted
		// employee list are added back, so attendees hidden from this list are kept. Without an
		// assignment this reads m_origTemplate, which must then be set.
		ArrayList<ID> listEmployees =  getSelectedAttendees();			
		int listMode = (m_employeeListMode == null)?0: m_employeeListMode.getIntValue();
		
		if(m_currentMode==-1 && listMode==0)
		{			
			final Collection<ID> originalAttendees = new ArrayList<ID>() ;
			if(m_origEventAssignment!=null)
				originalAttendees.addAll(new ArrayList<ID>(m_origEventAssignment.getWorkResourceIDs()));
			else
				originalAttendees.addAll(new ArrayList<ID>(m_origTemplate.getWorkResourceIDs()));
			
			originalAttendees.removeAll(m_cache.getAllUnsortedEmployeeIDs());
			
			listEmployees.addAll(originalAttendees);
		}
		
		return listEmployees;
	}


    	
		/** Builds the dialog return for the event from the current field values. */
		public CalendarEventDialogReturn getEditCalendarEventReturn()
		throws ParseException
		{

				// Edit uses getEventAttendees, so attendees hidden from the viewing list are kept.
				Date newStartTime = m_currentStartDate;
						
				ArrayList<ID> listEmployees = getEventAttendees();
				
				ID activityID;
				if (m_currentActivityComboItem == null)
				{
						activityID = null;
				}
				else
				{
						activityID = m_currentActivityComboItem.getActivity().getID();
				}
					
				HashSet<Integer> recurringDayMap = new HashSet<Integer>(m_selectedDays.size());
			Iterator<IntegerComboItem> itSelectedDayIntegerComboItems = m_selectedDays.iterator();
				while (itSelectedDayIntegerComboItems.hasNext())
				{
					IntegerComboItem nextComboItem = 
								itSelectedDayIntegerComboItems.next();
					recurringDayMap.add(new Integer(nextComboItem.getIntValue())); 	
				}
				
				
				ArrayList<Pair<Integer,Integer>> floatingDayMap = null;
				if (m_isFloating)
				    floatingDayMap = populateDayMap();
	
	    // For an assignment the recurring floating update passes the current start and the
	    // calendar end date rather than the recurring dates.
	    if (m_isRecurring && m_isFloating)
	    {
	      TimeZone tz = getTimeZone();
	    if (m_origEventAssignment != null) { // editing an existing event assignment
	          m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringFloatingInstance(
		              m_origEventAssignment, tz, 
		              m_currentStartDate, m_calendarEndDate, m_currentDuration, 
		              m_currentStartTime, m_endOffset, 
		              activityID, listEmployees, 
		              m_recurringPeriodicity, recurringDayMap, floatingDayMap,
		              m_commentRecurFloat.getText(),getOverlapType());
	    } else {
	          m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringFloatingInstance(
		              m_origTemplate, tz, 
		              m_recurringStartDate, m_recurringEndDate, m_currentDuration, 
		              m_currentStartTime, m_endOffset, 
		              activityID, listEmployees, 
		              m_recurringPeriodicity, recurringDayMap, floatingDayMap,
		              m_commentRecurFloat.getText(),getOverlapType());
	    }
	    }
	    else if (m_isRecurring)
	    {
	      TimeZone tz = getTimeZone();
        if (m_origEventAssignment != null) { // editing an existing event assignment
  	      m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringInstance(
	              m_origEventAssignment, tz, 
	              m_recurringStartDate, m_recurringEndDate,  
	              m_currentStartTime, m_currentDuration, activityID, m_eventType, getOverlapType(),
				 	              (!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0),
	              m_minutesToCountTowardsRule,m_timeoffRule,
	              listEmployees, 
	              m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());	       
        } else {
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringInstance(
  	              m_origTemplate, tz, 
	              m_recurringStartDate, m_recurringEndDate,
	              m_currentStartTime, m_currentDuration, activityID, m_eventType, getOverlapType(), 
	              (!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0),
	              m_minutesToCountTowardsRule,
	              listEmployees, 
	              m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());        }
	    }
	    else if (m_isFloating) {
	    	// Now let's validate: 
	    	// Must have at least one day selected. 
					    if (m_isMonSelected==false
					    	&& m_isTueSelected==false
					    	&& m_isWedSelected==false
					    	&& m_isThurSelected==false
					    	&& m_isFriSelected==false
					    	&& m_isSatSelected==false
					    	&& m_isSunSelected==false) {
					    	
		    			String message = m_formManager.getLocalizer().i18n(m_fsBundle, 
		    					"FS_EVENTDLG_FLOATINGTEMPLATE_VALIDATE_DAYMAP_CONSTRAINT_ERR");
		    			
		    			m_formManager.showError( message,"");
			       	throw new ParseException(message, 0);
					    }   
					    
					    
					    
					    // Class checks run only after at least one day is known to be chosen.
					    if (m_isClass) { 
					    	validateClassAttributes(listEmployees.size());
					    }
					    
					    Object[] classAttributes = new Object[]{
					    		m_class_name,
					    		Integer.valueOf(m_class_minSessions),
					    		Integer.valueOf(m_class_maxSessions),
					    		Integer.valueOf(m_class_minAttendees),
					    		Integer.valueOf(m_class_maxAttendees),
					    		Integer.valueOf(m_class_maxSimuSessions)
					    };
					    
	
					    
	      TimeZone tz = getTimeZone();
        if (m_origEventAssignment != null) { // editing an existing event assignment
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateFloatingInstance(
	    	        m_origEventAssignment, tz, 
	    	        m_floatingStartDate, m_floatingEndDate, m_currentDuration,
	    	        m_currentStartTime, m_endOffset, activityID, listEmployees, 
	    	        floatingDayMap, m_commentFloating.getText(),
	    	        m_isClass,    	    	        
	    	        classAttributes,
	    	        getOverlapType(),getEventStartTime());
        } else {
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateFloatingInstance(
	    	        m_origTemplate, tz, 
	    	        m_floatingStartDate, m_floatingEndDate, m_currentDuration,
	    	        m_currentStartTime, m_endOffset, activityID, listEmployees, 
	    	        floatingDayMap, m_commentFloating.getText(),
	    	        m_isClass,	    	        
	    	        classAttributes,
	    	        getOverlapType(),getEventStartTime());       
        }	      
	    }
	    else {
        if (m_origEventAssignment != null) { // editing an existing event assignment
	        // The linked shift ID is written onto the assignment object before its return is
	        // built.
	        m_origEventAssignment.setLinkedShiftAssignmentID(m_underlyingShiftID);
	        m_dialogReturn = CalendarEventDialogReturn.getUpdateFixedInstance(
		        m_origEventAssignment, newStartTime, m_currentDuration, activityID, m_eventType,
		        getOverlapType(),
		        !m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
		        m_underlyingShiftID, m_minutesToCountTowardsRule,
		        listEmployees, m_commentRegular.getText(),
		        m_markAsNotAttendingList, m_isCreateOrEditClassSession,
		        m_lockSession.booleanValue());
        } else {
	        m_dialogReturn = CalendarEventDialogReturn.getUpdateFixedInstance(
		        m_origTemplate, newStartTime, m_currentDuration, activityID, m_eventType,
		        getOverlapType(),
		        !m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
		        m_minutesToCountTowardsRule, listEmployees,
		        m_commentRegular.getText(),
		        m_markAsNotAttendingList, m_isCreateOrEditClassSession,
		        m_lockSession.booleanValue());        }
	      
	    }
	    
		
		    
		
		    return (CalendarEventDialogReturn)m_dialogReturn;
		}

		
		
	private TimeZone getTimeZone() {	
		// The edited template's zone comes first, then the zone of the assignment's template;
		// otherwise the view's zone is used.
		if (m_origTemplate == null)
		{
       if (m_origEventAssignment == null || m_origEventAssignment.getEventTemplateID() == null) {
       	return m_cache.getCurrentTimeZone();
           }
       return getTimeZone(m_cache.getTemplate(m_origEventAssignment.getEventTemplateID()));
		}
		else
		{
	    return getTimeZone(m_origTemplate);			
		}
	}


	// template types: 2 = floating, 3 = recurring, 4 = recurring then floating
	private TimeZone  getTimeZone(CalendarEventTemplate template)
	{
	    // Casts by the type code, so the template's class must match its type.
	    if (template.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_FLOATING) 
	    {
	    	FloatingEventTemplate fTemplate=(FloatingEventTemplate)template;
	    	return fTemplate.getTimeZone();
	    } 
	    else if (template.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING) 
	    {
	    	RecurringEventTemplate rTemplate=(RecurringEventTemplate)template;
	    	return rTemplate.getTimeZone();
	    } 
	    else if (template.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING) 
	    {
	    	RecurringFloatingEventTemplate rTemplate=(RecurringFloatingEventTemplate)template;
	    	return rTemplate.getTimeZone();
	    } else {
	      return m_cache.getCurrentTimeZone();
	    }
	}

	
	private ArrayList<ID> getSelectedAttendees()
	{
		 // Only the checked rows of the current model.
		 ArrayList<ID> listEmployees = new ArrayList<ID>();
		 SortableData[] sortableData = m_employeeListPickModel.getSortableData();
		 int numAttendees = sortableData.length;
		 for (int i=0;i<numAttendees;i++) 
		 {
	  	if (((EmployeeFormListPickData)sortableData[i]).isInSelectedList())
	  	{
	  		  listEmployees.add((ID)((EmployeeFormListPickData)sortableData[i]).getRowID());
	  	}
		 }
		 return listEmployees;
	}

	
	@Override
	protected void doCancelButton() {
		// An empty return tells the caller nothing was changed.
		m_dialogReturn = new CalendarEventDialogReturn();
		setVisible(false);
		}


/**
 * Form model of the dialog: groups call getObject to show a field and setObject when the user
 * edits one. Being an inner class, it reads and writes the dialog's fields directly, and the same
 * field name in several groups reaches the same field.
 */
class CalendarEventFormModel extends FormGroupModel {

	public CalendarEventFormModel() {
		super();
	}


	@Override
	public Object getObject(String field) {
    
		  // "start date" and "start date variable" read the same field; unknown names fall through
		  // to null.
		  if ("start date".equals(field)) {
			return m_currentStartDate;
			}
    
		  else if ("start date variable".equals(field)) {
			return m_currentStartDate;
			}

		  else if ("event start date variable".equals(field)) {
			return m_currentEventStartDate;
			}

		  else if ("end date variable".equals(field)) {
			return m_calendarEndDate;
			}
    
      else if("event start time variable".equals(field)) {
            // With factor 1 the time of day in minutes is the item index.
            return findComboItem(m_timeOptionList_1min, 
		                        m_currentEventStartTime, 1);

      }
      else if("duration variable".equals(field)){
      	return m_calendarDuration;
      }
      	   
		  else if ("start time".equals(field)) {
	          return findComboItem(m_timeOptionList_1min, 
	                                      m_currentStartTime, 1);
			}
    
		  else if ("start time variable".equals(field)) {
			  return findComboItem(m_timeOptionList_1min, 
                                      m_currentStartTime, 1);	                    
			}
    
		  else if ("start iffset".equals(field)) {
			return new IntegerComboItem (m_currentStartTime, 
				FormUtils.getTimeFromMinOffset (m_currentStartTime, 
							m_formManager.getDateTimeDisplay(),
							m_cache.getCurrentTimeZone(), m_formatTimeString));
			}

		  else if ("end date".equals(field)) {
			return m_currentEndDate;
			}
    
		  else if ("end time".equals(field)) {
			return m_currentEndTime;
			}
    
		  else if ("end offset".equals(field)) {
			return new IntegerComboItem (m_endOffset, 
				FormUtils.getTimeFromMinOffset (m_endOffset, 
							m_formManager.getDateTimeDisplay(),
							m_cache.getCurrentTimeZone(), m_formatTimeString));
			}

		  else if ("duration".equals(field)) {
	          // Minus 1 because the duration list starts at 1 minute.
	          return findDurationComboItem(m_durationOptionList_1min, 
	                                      m_currentDuration -1);
			}
    
		  else if ("activity".equals(field)) {
			return m_currentActivityComboItem;
      		}
		  else if ("link to shift".equals(field)) {
			return m_linkToShift;
		}
		else if ("lock class session".equals(field)) {
			return m_lockSession;
		}
		  else if ("timeoff rule".equals(field)) {
			return new IntegerComboItem ((int)m_timeoffRule, 
					getTimeOffRuleString((int)m_timeoffRule));  
      		}    
   
		  else if ("minutes to count".equals(field)) {
			return new IntegerComboItem (m_minutesToCountTowardsRule, 
				FormUtils.getDurationFromMinutes(m_minutesToCountTowardsRule, 
							m_formManager.getLocalizer()));
		  
			}	

		  else if ("work resources".equals(field)) {
			return m_employeeListPickModel;
      		}

		else if ("which employee list to display".equals(field)) {
			return m_employeeListMode;
			}
		
		else if ("is recurring".equals(field)) {
			// Booleans are boxed anew on each read.
			return new Boolean(m_isRecurring);
		}
		
		else if ("is floating".equals(field)) {
			return new Boolean(m_isFloating);
		}

		else if ("day map".equals(field)) {
			return m_selectedDays;
			}
	   
		else if ("recurring start date".equals(field)) {
			return m_recurringStartDate;
			}
	   
		else if ("recurring end date".equals(field)) {
			return m_recurringEndDate;
			}
		else if ("FIELD_FLOATINGSTARTDATE".equals(field)) {
			return m_floatingStartDate;
		}
		else if ("FIELD_FLOATINGENDDATE".equals(field)) {
			// Shows the stored end shifted back by the day boundary offset, so the picker displays
			// the last day of the window.
			return adjustFloatingEndDateForPickerDisplay(m_floatingEndDate);
		}
		
		else if ("recurring periodicity".equals(field)) {
			 return new Integer(m_recurringPeriodicity);
		}
		
		else if ("timezone".equals(field)) {
			return m_timeZone;
			}
		
		else if ("overlap any time".equals(field)) {
			return new Boolean(m_isOverlapAnyTime);
		}
	
		else if ("must overlap shift".equals(field)) {
			// Inverse values drive the two check boxes of each pair.
			return new Boolean(!m_isOverlapAnyTime);
		}
      
		else if ("use shift".equals(field)) {
			return new Boolean(m_isOverlapUseShift);
		}
      
		else if ("overlap in number of hours".equals(field)) {
			return new Boolean(!m_isOverlapUseShift);
		}
	 
		else if ("FIELD_MON_CHECKED".equals(field))
		{
			return new Boolean(m_isMonSelected);
		}
		
		else if ("FIELD_MON_TIMERANGE".equals(field))
		{
			// A null range shows the start time rounded down to 15 minutes at both ends.
			return convertToIntegerComboItemPair(m_monRange);
		}
		
		else if ("FIELD_TUE_CHECKED".equals(field))
		{
			return new Boolean(m_isTueSelected);
		}
		
		else if ("FIELD_TUE_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_tueRange);
		}
		
		else if ("FIELD_WED_CHECKED".equals(field))
		{
			return new Boolean(m_isWedSelected);
		}
		
		else if ("FIELD_WED_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_wedRange);
		}
		
		else if ("FIELD_THUR_CHECKED".equals(field))
		{
			return new Boolean(m_isThurSelected);
		}
		
		else if ("FIELD_THUR_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_thurRange);
		}
		
		else if ("FIELD_FRI_CHECKED".equals(field))
		{
			return new Boolean(m_isFriSelected);
		}
		
		else if ("FIELD_FRI_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_friRange);
		}
		
		else if ("FIELD_SAT_CHECKED".equals(field))
		{
			return new Boolean(m_isSatSelected);
		}
		
		else if ("FIELD_SAT_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_satRange);
		}
		
		else if ("FIELD_SUN_CHECKED".equals(field))
		{
			return new Boolean(m_isSunSelected);
		}
		
		else if ("FIELD_SUN_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_sunRange);
		}
		
		else if ("FIELD_CLASS_NAME".equals(field))
		{
			return m_class_name;
		}
		
		else if ("FIELD_CLASS_MINSESSIONS".equals(field))
		{
			// The class numbers are given as text for the integer fields.
			return String.valueOf(m_class_minSessions);
		}
		
		else if ("FIELD_CLASS_MAXSESSIONS".equals(field))
		{
			return String.valueOf(m_class_maxSessions);
		}
		
		else if ("FIELD_CLASS_MINATTENDEES".equals(field))
		{
			return String.valueOf(m_class_minAttendees);
		}
		
		else if ("FIELD_CLASS_MAXATTENDEES".equals(field))
		{
			return String.valueOf(m_class_maxAttendees);
		}
		
		else if ("FIELD_CLASS_MAXSIMUSESSIONS".equals(field))
		{
			return String.valueOf(m_class_maxSimuSessions);
		}
	
		return null;

		}

	
		/**
		 * Returns false to refuse a change, when a linked time off would have no shift under its
		 * new times, or for an unknown name. Otherwise it stores the value, updates dependent
		 * fields and fires modelChanged for the name.
		 */
		public boolean setObject(String name, Object value) 
		{
			// The start rounded down to 15 minutes, computed before any branch changes the start;
			// unchecked days get it as their range.
			int currentIn15Minutes = getTimeIn15Minutes(m_currentStartTime);
			if("start date".equals(name))
			{
				// A linked time off refuses a start with no shift under it.
				if (m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID((Date)value, m_currentDuration);
					if(possibleUnderLyingShiftID==null)
						return false;
				}	
				m_currentStartDate = (Date)value;
				updateEndDate();
			}
			else if("start date variable".equals(name))
			{
				if (m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID((Date)value, m_currentDuration);
					if(possibleUnderLyingShiftID==null)
						return false;
				}
				m_currentStartDate = (Date)value;
				// The duration is kept when the start moves past the end; otherwise the duration
				// is recomputed from the two dates, so 09:00 to 10:30 becomes 90 minutes.
				if(!updateEndDateAvoidNegativeDuration())
					updateDuration();
			}
			else if ("event start date variable".equals(name))
			{
				m_currentEventStartDate = (Date)value;
			}
			else if("event start time variable".equals(name))
			{
				m_currentEventStartTime = ((IntegerComboItem)value).getIntValue();
			}
			else if("end date variable".equals(name))
			{
				if(m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, (Date)value);
					if(possibleUnderLyingShiftID==null)
						return false;
				}
				m_calendarEndDate = (Date)value;
				// Mirror case: an end before the start moves the start, otherwise the duration
				// follows.
				if(!updateStartDateAvoidNegativeDuration())
					updateDuration();
			}
			else if("start time".equals(name) || "start time variable".equals(name) || "start iffset".equals(name))
			{
				m_currentStartTime = ((IntegerComboItem)value).getIntValue();
				// "start time variable" keeps the end date and recomputes the duration; the other
				// names keep the duration and move the end.
				if("start time variable".equals(name))
				{					
					updateDuration();
				}
				else
				{
					updateEndDate();
				}
			}
			else if("duration".equals(name))
			{
				// The duration arrives either as a list item or as a plain Integer.
				if(value instanceof IntegerComboItem)
				{
					if (m_linkToShift)
					{
						ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, ((IntegerComboItem)value).getIntValue());
						if(possibleUnderLyingShiftID==null)
							return false;
					}
					m_currentDuration = ((IntegerComboItem)value).getIntValue();
				}
				else
				{
					if (m_linkToShift)
					{
						ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, ((Integer)value).intValue());
						if(possibleUnderLyingShiftID==null)
							return false;
					}
					m_currentDuration = ((Integer)value).intValue();
				}
				// Recurring events keep the end as minutes from midnight instead of a date.
				if(m_isRecurring)
				{
					updateCurrentEndTime();
				}
				else{
					updateEndDate();
				}
				// Time-off minute options run from 0 up to the new duration.
				resetMinsToCountOptionsList();
			}
			else if("activity".equals(name))
			{
				m_currentActivityComboItem = (ActivityComboItem)value;
			}
			else if("link to shift".equals(name))
			{
				m_linkToShift = (Boolean)value;
				// linking only stays on when a shift assignment lies under the event
				m_underlyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, m_currentDuration);
				if(m_underlyingShiftID != null)
					m_linkToShift = true;
				else
					m_linkToShift = false;
				setUpLinkToUnderlyingShiftAssignment();
			}
			else if("lock class session".equals(name))
			{
				m_lockSession = (Boolean)value;
			}
			else if("timeoff rule".equals(name))
			{
				// Changing the rule refreshes the minutes field.
				m_timeoffRule = (short)((IntegerComboItem)value).getIntValue();
				fireModelChanged("minutes to count");
			}
			else if("minutes to count".equals(name))
			{
				m_minutesToCountTowardsRule = ((IntegerComboItem)value).getIntValue();
			}
			else if("work resources".equals(name))
			{
				m_employeeListPickModel = (EmployeeFormListModelWithReadOnly)value;
			}
			
			else if("which employee list to display".equals(name))
			{
				m_employeeListMode = (IntegerComboItem)value;
				// Saves the current checks first, so switching lists keeps them.
				setupSelectedEmployeesList();
				setupEmployeesList();
			}
			else if("is recurring".equals(name))
			{
				m_isRecurring = (Boolean)value;
				if(m_isRecurring)
				{
					addRecurringButton.setEnabled(false);
				}
				
				// Refreshes the fields whose display depends on the flag, then shows the groups
				// that now apply.
				fireModelChanged("duration");
				fireModelChanged("start time");
				resetComponentsForPage();
			}
			else if("is floating".equals(name))
			{
				m_isFloating = (Boolean)value;
				fireModelChanged("duration");
				fireModelChanged("start time");
				resetComponentsForPage();
			}
			else if("end offset".equals(name))
			{
				m_endOffset = ((IntegerComboItem)value).getIntValue();
			}
			else if("day map".equals(name))
			{
				// Replaces the collection, then sets the flag of each chosen day.
				m_selectedDays = (Collection<IntegerComboItem>)value;
				for(IntegerComboItem dayOfTheWeek : m_selectedDays)
				{
					setDaySelectedFlag(dayOfTheWeek.getIntValue());
				}
			}
			else if("recurring start date".equals(name))
			{
				m_recurringStartDate = (Date)value;
				// A recurring single event takes its time of day from the picked start date.
				if(!m_isFloating)
				{
					Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
					cal.setTime(m_recurringStartDate);
					m_currentStartTime = (cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE));
					updateCurrentEndTime();
				}
				if(m_isRecurring)
				{
					m_recurringEndValidator.setRange(m_recurringStartDate, null);
					if(m_recurringFloatingEndValidator!=null)
					{
						m_recurringFloatingEndValidator.setRange(m_recurringStartDate, null);
					}
				}
			}
			else if("recurring end date".equals(name))
			{
				m_recurringEndDate = (Date)value;
				// The time of day of the picked end becomes the end in minutes, which then fixes
				// the duration or the start.
				if(!m_isFloating)
				{
					Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
					cal.setTime(m_recurringEndDate);
					int currentEndTime = (cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE));	
					m_currentEndTime = "" + currentEndTime;
					updateDurationOrStartDate();
				}
				if(m_isRecurring)
				{
					if(m_isFloating)
					{
						// A recurring floating end is moved to just before the next day boundary.
						m_recurringEndDate = adjustFloatingEndDateFromPickerToMatchDayBoundary((Date)value);
					}
					m_recurringStartValidator.setRange(null, m_recurringEndDate);
					if(m_recurringFloatingStartValidator!=null)
					{
						m_recurringFloatingStartValidator.setRange(null, m_recurringEndDate);
					}
				}
			}
			else if("recurring periodicity".equals(name))
			{
				// The text is a number that the group's validator accepted.
				m_recurringPeriodicity = Integer.parseInt((String)value);
			}
			else if("FIELD_FLOATINGSTARTDATE".equals(name))
			{
				m_floatingStartDate = (Date) value;
			}
			else if("FIELD_FLOATINGENDDATE".equals(name))
			{
				m_floatingEndDate = adjustFloatingEndDateFromPickerToMatchDayBoundary((Date) value);
			}
			else if("overlap any time".equals(name))
			{
				// The value is ignored; changing either box of the pair sets the flag and
				// refreshes the other box.
				m_isOverlapAnyTime = true;
				fireModelChanged("must overlap shift");
			}
			else if("must overlap shift".equals(name))
			{
				m_isOverlapAnyTime = false;
				fireModelChanged("overlap any time");
			}
			else if("use shift".equals(name))
			{
				m_isOverlapUseShift = true;
				// Using the shift clears the manual minutes and disables their field.
				m_minutesToCountTowardsRule = 0;
				fireModelChanged("minutes to count");
				m_groupOverLapRule.enableField("minutes to count", false);
				fireModelChanged("overlap in number of hours");
			}
			else if("overlap in number of hours".equals(name))
			{
				m_isOverlapUseShift = false;
				m_groupOverLapRule.enableField("minutes to count", true);
				fireModelChanged("use shift");
			}
			else if("FIELD_MON_CHECKED".equals(name))
			{
				m_isMonSelected = (Boolean)value;
				fireModelChanged("FIELD_MON_TIMERANGE");
				// Only the floating group's field is enabled here.
				m_groupMainForFloating.enableField("FIELD_MON_TIMERANGE", m_isMonSelected);
			}
			else if("FIELD_MON_TIMERANGE".equals(name))
			{
				if (m_isMonSelected)
				{
					m_monRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					// An unchecked day's range is reset to the start rounded down to 15 minutes.
					m_monRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_TUE_CHECKED".equals(name))
			{
				m_isTueSelected = (Boolean)value;
				// Checking a day copies the range of the day before it: Tuesday from Monday,
				// Wednesday from Tuesday, and so on up to Sunday from Saturday.
				if (m_isTueSelected) m_tueRange = m_monRange;
				fireModelChanged("FIELD_TUE_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_TUE_TIMERANGE", m_isTueSelected);
			}
			else if("FIELD_TUE_TIMERANGE".equals(name))
			{
				if (m_isTueSelected)
				{
					m_tueRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_tueRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_WED_CHECKED".equals(name))
			{
				m_isWedSelected = (Boolean)value;
				if (m_isWedSelected) m_wedRange = m_tueRange;
				fireModelChanged("FIELD_WED_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_WED_TIMERANGE", m_isWedSelected);
			}
			else if("FIELD_WED_TIMERANGE".equals(name))
			{
				if (m_isWedSelected)
				{
					m_wedRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_wedRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_THUR_CHECKED".equals(name))
			{
				m_isThurSelected = (Boolean)value;
				if (m_isThurSelected) m_thurRange = m_wedRange;
				fireModelChanged("FIELD_THUR_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_THUR_TIMERANGE", m_isThurSelected);
			}
			else if("FIELD_THUR_TIMERANGE".equals(name))
			{
				if (m_isThurSelected)
				{
					m_thurRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_thurRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_FRI_CHECKED".equals(name))
			{
				m_isFriSelected = (Boolean)value;
				if (m_isFriSelected) m_friRange = m_thurRange;
				fireModelChanged("FIELD_FRI_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_FRI_TIMERANGE", m_isFriSelected);
			}
			else if("FIELD_FRI_TIMERANGE".equals(name))
			{
				if (m_isFriSelected)
				{
					m_friRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_friRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_SAT_CHECKED".equals(name))
			{
				m_isSatSelected = (Boolean)value;
				if (m_isSatSelected) m_satRange = m_friRange;
				fireModelChanged("FIELD_SAT_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_SAT_TIMERANGE", m_isSatSelected);
			}
			else if("FIELD_SAT_TIMERANGE".equals(name))
			{
				if (m_isSatSelected)
				{
					m_satRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_satRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_SUN_CHECKED".equals(name))
			{
				m_isSunSelected = (Boolean)value;
				if (m_isSunSelected) m_sunRange = m_satRange;
				fireModelChanged("FIELD_SUN_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_SUN_TIMERANGE", m_isSunSelected);
			}
			else if("FIELD_SUN_TIMERANGE".equals(name))
			{
				if (m_isSunSelected)
				{
					m_sunRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_sunRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_CLASS_NAME".equals(name))
			{
				m_class_name = (String) value; 
			}
			else if("FIELD_CLASS_MINSESSIONS".equals(name))
			{
				// Blank text keeps the previous value; other text must parse as an integer.
				if(value!=null && value.toString().trim().length()>0)
					m_class_minSessions = Integer.parseInt((String) value);				
			}
			else if("FIELD_CLASS_MAXSESSIONS".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxSessions = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MINATTENDEES".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_minAttendees = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MAXATTENDEES".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxAttendees = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MAXSIMUSESSIONS".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxSimuSessions = Integer.parseInt((String) value);
			}
			else
				return false;
			
			// Fired for every accepted name, after any refreshes the branch made.
			fireModelChanged(name);
			return true;
		}
}

	
	// an end before the start is moved up to the start
	private Pair <Integer, Integer> convertToIntegerPair(Pair<IntegerComboItem, IntegerComboItem> in)
	{
		// Example: 600 and 540 become 600 and 600.
		int first = new Integer(in.getFirst().getIntValue());
		int second = new Integer(in.getSecond().getIntValue());
		if (first>second) second = first;
		return new Pair(Integer.valueOf(first), Integer.valueOf(second));
	}


	/**
	 * Built anew on each showDialog unless the event is a learning one; maybePopupMenu shows
	 * nothing while it is null.
	 */
	private JPopupMenu m_rightClickPopup;

    private JMenuItem m_attending;

    private JMenuItem m_notAttending;

    private JMenuItem m_selectAll;

    private JMenuItem m_selectNone;

    
    /**
     * The items carry empty labels; a null range gives the start time rounded down to 15 minutes
     * at both ends.
     */
    private Pair<IntegerComboItem, IntegerComboItem> convertToIntegerComboItemPair(Pair<Integer, Integer> integerPair){
        if(integerPair==null){
            int currentIn15Minutes=getTimeIn15Minutes(m_currentStartTime);
            return new Pair<IntegerComboItem, IntegerComboItem>(new IntegerComboItem(getTimeIn15Minutes(currentIn15Minutes), ""),
                    new IntegerComboItem(currentIn15Minutes, ""));
        }else{
            return new Pair<IntegerComboItem, IntegerComboItem>(
                    new IntegerComboItem(integerPair.getFirst().intValue(), ""), 
                    new IntegerComboItem(integerPair.getSecond().intValue(), ""));
        }
    }

    
    private int getTimeIn15Minutes(int minutes){
        // Rounds down: 830 gives 825, and 825 stays 825.
        return minutes - minutes%15;
    }


	private void doViewSessions() {
		// Needs m_commandFactorySupport and m_classTemplateID, which only setupForEditClass sets.
		ClassViewerDialog.viewOneClassSessions(m_commandFactorySupport, m_commandFactorySupport.getUndoSupport(), m_classTemplateID);
	}


    protected void setupPopupMenus() {
        m_rightClickPopup = new SmartPopupMenu();
        m_rightClickPopup.removeAll();
        // The mark items are always created so maybePopupMenu can enable them, but they are added
        // only for single events that are not class sessions.
        m_attending = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_ATTENDING"));
        m_attending.addActionListener(this);
        if(isShowMultiAttendingMenu()){
        	m_rightClickPopup.add(m_attending);
        }
        m_notAttending = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_NOT_ATTENDING"));
        m_notAttending.addActionListener(this);
        if(isShowMultiAttendingMenu()){
        	m_rightClickPopup.add(m_notAttending);
        	m_rightClickPopup.addSeparator();
        }
        
        m_selectAll = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_ALL"));
        m_selectAll.addActionListener(this);
        m_rightClickPopup.add(m_selectAll);
        
        m_selectNone = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_NONE"));
        m_selectNone.addActionListener(this);
        m_rightClickPopup.add(m_selectNone);
    }

    
    protected void maybePopupMenu(MouseEvent e) {
        // An empty table selection consumes the event and shows nothing.
        if (e.isPopupTrigger() && m_rightClickPopup != null) {
            JTable table = m_employeeListPick.getTable();
            table.columnAtPoint(e.getPoint());
            table.rowAtPoint(e.getPoint());
            int[] selectedRows = table.getSelectedRows();
            if(selectedRows.length==0){
            	e.consume();
            	return;
            }
            List empIDsInSelection=getEmployeeIDsInSelection(selectedRows);
            int numAttendeeInSelectedList=empIDsInSelection.size();
            // All selected when every selected row is checked, none when no selected row is
            // checked.
            boolean isAllSelected=selectedRows.length==numAttendeeInSelectedList;
            boolean isAllUnSelected=numAttendeeInSelectedList ==0;
            boolean isAllNotAttending=m_markAsNotAttendingList.containsAll(empIDsInSelection);
            List cloneList=new ArrayList(m_markAsNotAttendingList);
            cloneList.removeAll(empIDsInSelection);
            // Counts the not-attending entries that are in the selection; when none are, every
            // selected attendee is attending.
            boolean isAllAttending=m_markAsNotAttendingList.size()-cloneList.size()==0;
            
            // With no checked row selected, only "select all" is offered.
            if(isAllUnSelected){
            	m_selectAll.setEnabled(true);
            	m_selectNone.setEnabled(false);
            	m_attending.setEnabled(false);
                m_notAttending.setEnabled(false);
            }else{
            	if(isAllSelected){
            		m_selectAll.setEnabled(false);
                	m_selectNone.setEnabled(true);
            	}else{
            		m_selectAll.setEnabled(true);
                	m_selectNone.setEnabled(true);
            	}
            	if(isAllNotAttending){
            		m_attending.setEnabled(true);
                    m_notAttending.setEnabled(false);
            	}else if(isAllAttending){
            		m_attending.setEnabled(false);
                    m_notAttending.setEnabled(true);
            	}else{
            		m_attending.setEnabled(true);
                    m_notAttending.setEnabled(true);
            	}
            }
            m_rightClickPopup.show(e.getComponent(), e.getX(), e.getY());
        }
        // Consumed whether or not the menu was shown.
        e.consume();
    }

    
    private boolean isShowMultiAttendingMenu(){
    	// Marking attendance is offered only for single events that are not class sessions.
    	if(m_isRecurring || m_isFloating || m_isCreateOrEditClassSession){
    		return false;
    	}
    	return true;
    }

    
    private List getEmployeeIDsInSelection(int[] selectedRows){
    	// IDs of the selected rows that are checked as attendees.
    	List empIDs=new ArrayList();
    	EmployeeFormListPickData rowData=null;
    	for (int ix=0;ix<selectedRows.length;ix++){
    		rowData=(EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
    		if(rowData.isInSelectedList()){
    			empIDs.add(rowData.getRowID());
    		}
    	}
    	return empIDs;
    }

    
    
    private void updateDuration(){
		// Whole minutes between the dates, truncated: 09:00 to 10:45 gives 105.
		m_currentDuration=(int)((m_calendarEndDate.getTime()-m_currentStartDate.getTime())/(1000*60));
		m_calendarDuration=TempUtils.getDurationString(m_currentDuration);
		m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel);
		m_groupMainForRegular.modelChanged("duration", m_formGroupModel);
	}

	
	private void resetMinsToCountOptionsList(){
		// Only time off with a positive duration gets new minute options, from 0 up to the
		// duration.
		if(isTimeOff()&&m_currentDuration>0){
			m_groupOverLapRule.resetOptionList("minutes to count", 
	                FormUtils.getDurationOptions(0, m_currentDuration, 1, m_formManager.getLocalizer()));
		}
	}

    
    /**
     * Caps the document length. Text that does not fit shows an error, and only the part that
     * still fits is inserted.
     */
    class FixedSizeFilter extends DocumentFilter{
    	int m_maxSize;
    	public FixedSizeFilter(int maxSize){
    		m_maxSize=maxSize;
    	}
    	
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
            // Insertion is a replacement of zero characters, so both go through the same length
            // check.
            replace(fb, offset, 0, str, attr); 
        }
        public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
            // Example: with a limit of 1100 and 1095 characters present, pasting 10 characters
            // gives 1105, so only the first 5 are inserted after the error.
            int newLength = fb.getDocument().getLength() -length + str.length();
            if (newLength <= m_maxSize) {
                fb.replace(offset, length, str, attrs);
            } else {
            	showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_COMMENT_LENGTH_LIMIT"));
            	// keep only as much of the new text as still fits
            	int allowed = m_maxSize - (fb.getDocument().getLength() - length);
            	fb.replace(offset, length, str.substring(0, Math.max(0, Math.min(allowed, str.length()))), attrs);
            }
        }  
    }

    
    protected void showError(String error)
	{
		// The error box uses the localized alert title.
		m_formManager.showError(error, m_formManager.getLocalizer().i18n(m_fsBundle, "MESSAGE_BOX_TITLE_ALERT"));
	}


    protected void initUtilityPane() {
        // Printing and help are turned off for this dialog.
        getUtilityPane().setIsPrintEnabled(false);
        getUtilityPane().setIsHelpEnabled(false);
    }

    
    @Override
    protected void initToolbar(PageComponent page) {
    	// The command names match the branches of actionPerformed; these buttons are added before
    	// those of the superclass.
    	addRecurringButton = page.addToolbarCommand("RECURRING", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_ADD_RECURRENCE"), 1);
    	addSelectAllButton= page.addToolbarCommand("SELECT_ALL", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_SELECT_ALL"), 1);
		addSelectNoneButton= page.addToolbarCommand("SELECT_NONE", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_SELECT_NONE"), 1);
    	
    	super.initToolbar(page);
    }

    
    /*
	 * Moves a date picked in the picker to the last second before the next
	 * day boundary (the campaign's day boundary offset applied), in the
	 * current time zone. Returns null when the date, campaign or time zone is missing.
	 */
	private Date adjustFloatingEndDateFromPickerToMatchDayBoundary(Date dateFromPicker){
		// Example: a day D picked at 00:00 with an offset of 360 minutes becomes D plus one day at
		// 05:59:59.
		if(dateFromPicker==null || m_cache.getCampaign()==null || m_cache.getCurrentTimeZone()==null){
			return null;
		}
		ZonedDateTime zdt = ZonedDateTime.ofInstant(dateFromPicker.toInstant(), 
                m_cache.getCurrentTimeZone().toZoneId());
		//plus one day and add offset minutes and then less 1 second
		zdt = zdt.plusDays(1).plusMinutes(m_cache.getCampaign().getDayBoundaryOffset()).minusSeconds(1);
        return Date.from(zdt.toInstant());
	}

    
    /*
     * Removes the campaign's day boundary offset from a floating end date so it
     * can be shown in the picker. Returns null when the date, campaign or time zone is missing.
     */
    private Date adjustFloatingEndDateForPickerDisplay(Date floatingEndDate){
    	// Example: D plus one day at 05:59:59 with an offset of 360 becomes D at 23:59:59, so the
    	// picker shows D again.
    	if(floatingEndDate==null|| m_cache.getCampaign()==null || m_cache.getCurrentTimeZone()==null){
			return null;
		}
		ZonedDateTime zdt = ZonedDateTime.ofInstant(floatingEndDate.toInstant(), 
                m_cache.getCurrentTimeZone().toZoneId());
		zdt = zdt.minusMinutes(m_cache.getCampaign().getDayBoundaryOffset());
        return Date.from(zdt.toInstant());
    }

}
