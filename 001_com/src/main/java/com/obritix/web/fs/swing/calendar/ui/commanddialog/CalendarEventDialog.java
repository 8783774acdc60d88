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

public class CalendarEventDialog extends CommandDialog implements ActionListener {

    private FormGroup m_groupAttendees = null;

    private FormGroup m_groupOverLapRule = null;
    private FormGroup m_groupMainForRegular = null;
    private FormGroup m_groupMainForRecurring = null;
    private FormGroup m_groupMainForFloating = null;
    private FormGroup m_groupMainForRecurringFloating = null;
    private FormGroup m_groupClassAttributes = null;
    private FormGroup m_groupEventStart = null;

    private int m_currentMode = -1;
    private JTextArea m_commentRecurring = null;
    private JTextArea m_commentFloating = null;
    private JTextArea m_commentRecurFloat = null;

    private CommandDialogReturn m_dialogReturn = null;
    private int m_eventType;
    private Boolean m_lockSession = false;
    private boolean m_isRecurring;
    private boolean m_isFloating;
    private boolean m_isClass;
    private boolean m_isCreateOrEditClassSession;
    private boolean m_islearning;
    private boolean m_isClassEdit = false;
    private Date m_origStartDate;
    private int m_origDuration;
    private ID m_origActivityID;
    private ActivityComboItem[] m_arrayActivities = new ActivityComboItem[0];
    private Collection<IntegerComboItem> m_days;
    private Collection<IntegerComboItem> m_selectedDays;
    private IntegerComboItem m_employeeListMode;
    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;
    private FormSingleListPick m_employeeListPick;

    private IntegerComboItem[] m_durationOptionList_1min = null;

    private IntegerComboItem[] m_employeeListModeList = null;

    private boolean m_isMonSelected;
    private boolean m_isTueSelected;
    private boolean m_isWedSelected;
    private boolean m_isThurSelected;
    private boolean m_isFriSelected;
    private boolean m_isSatSelected;
    private boolean m_isSunSelected;

    private DateTimeValidator m_recurringStartValidator = null;
    private DateTimeValidator m_recurringEndValidator = null;
    private DateValidator m_recurringFloatingStartValidator = null;
    private DateValidator m_recurringFloatingEndValidator = null;

    private DateValidator m_floatingStartDateValidator = null;
    private DateValidator m_floatingEndDateValidator = null;

    private EditorField floatingStartDateEditor;
    private EditorField floatingEndDateEditor;

    private boolean saveDisabledDueToPermissions;

    private ID m_parentClassTemplateID = null;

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
         * Ctor
         */
        public MyScrollableTextArea( int maxLength )
        {
            // A negative maxLength skips the document filter, so the area accepts text of any
            // length; zero still installs a filter.
            if ( maxLength >= 0 )
            {
                // The cast relies on the text area's default document being an AbstractDocument,
                // which is what JTextArea creates; a different document set later would not carry
                // this filter.
                AbstractDocument doc = (AbstractDocument) this.getDocument();
                doc.setDocumentFilter(new FixedSizeFilter(maxLength));
            }
        }

        public MyScrollableTextArea()
        {
        }
        
        @Override
        public Dimension getPreferredScrollableViewportSize()
        {
            // Width follows the preferred size, but the visible height is fixed at 50 pixels, so
            // long comments scroll vertically instead of growing the dialog.
            Dimension scrollSize = new Dimension( getPreferredSize().width, 50 );
            return scrollSize;
        }

        @Override
        public boolean getScrollableTracksViewportWidth()
        {
            // Returning true makes the area as wide as the viewport, so with line wrapping on,
            // text wraps and a horizontal scroll bar is never needed.
            return true;
        }
    }

    private void activityItemStateChanged(ItemEvent e)
    {
        // filter out deselection events, so we aren't double-counting
        if ( e.getStateChange() != ItemEvent.SELECTED )
        {
            return;
        }

        Object item = e.getItem();

        // Items that are not activity entries, for example placeholder rows in the option list,
        // are ignored and leave the OK button as it was.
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
        
        // OK stays disabled when permissions forbid saving, even for a valid activity; a deleted
        // activity disables it regardless of permissions.
        m_page.enableToolbarComponent( "ok", ! saveDisabledDueToPermissions && ! activityItem.getActivity().isDeleted() );
    }

    /**
     * @param fieldModel
     *            FormGroupModel
     */
    private void initClassAttributesComponents(FormGroupModel fieldModel)
    {
        // Class limits all share the range 1 to 9999, so zero or negative counts are rejected by
        // the field itself; min is not checked against max here.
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
        m_groupMainForRecurring.addTextField(
                "recurring periodicity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEPERIODICITY" ),
                validatorRecurrencePeriodicity, 4, 4, null );
        m_groupMainForRecurring.addSelectionList(
                "day map",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_RECURRENCEDAYMAP" ),
                m_days, m_selectedDays, null );
        m_groupMainForRecurring.addOptionList(
                "activity",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_ACTIVITY" ),
                null, m_arrayActivities, null );
        m_commentRecurring = createScrollableTextArea();
        m_groupMainForRecurring.addTextArea(
                "comment",
                m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EVENT_COMMENT" ), 20, MAX_COMMENT_LENGTH,
                m_commentRecurring );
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
        // The floating end limit is the viewing end date passed through the picker display
        // adjustment, so the last viewable day can be chosen as an end date.
        m_floatingEndDateValidator = new DateValidator(
                m_formManager, null, adjustFloatingEndDateForPickerDisplay(m_cache.getViewingEndDate()), null, true );
        // Three columns instead of two because every field here is followed by a spacer, which
        // fills the extra cell of each row.
        m_groupMainForRecurringFloating = new FormGroup( m_formManager, fieldModel, 0, 3, false );
        m_groupMainForRecurringFloating.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );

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
        // The day map adds a checkbox and a time range for each weekday in place of the plain day
        // selection list used by the recurring group.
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
        // A floating start date must fall inside the range the cache is currently viewing.
        m_floatingStartDateValidator = new DateValidator( m_formManager, m_cache.getViewingStartDate(), m_cache.getViewingEndDate(), null, true );
        Date floatingEndDate = m_cache.getViewingEndDate();
        // One minute is added to the viewing end date so that the end bound itself still passes
        // validation.
        floatingEndDate = TempUtils.addOneMinute( floatingEndDate );
        m_floatingEndDateValidator = new DateValidator( m_formManager, null, floatingEndDate, null, true );
        m_groupMainForFloating = new FormGroup( m_formManager, fieldModel, 0, 3, false );
        m_groupMainForFloating.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false );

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
        // These validators are created with no bounds and are set only here, so the recurring
        // floating group must be built after this method or its date pickers get null validators.
        m_recurringFloatingStartValidator = new DateValidator( m_formManager, null, null, null, true );
        m_recurringFloatingEndValidator = new DateValidator( m_formManager, null, null, null, true );
    }

    /**
     * @param fieldModel
     *            FormGroupModel
     */
    private void initAttendeesComponent(FormGroupModel fieldModel)
    {
        m_groupAttendees = new FormGroup( m_formManager, fieldModel, 0, 1, false );
        // The integer values 0 and 1 identify the list mode; the first entry, viewing, is the
        // default selected below.
        m_employeeListModeList = new IntegerComboItem[]
                                                {
                                                    new IntegerComboItem( 0,
                                                                          m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_LIST_VIEWING" ) ),
                                                    new IntegerComboItem( 1,
                                                                          m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_LIST_SELECTIONPANE" ) )
                                                };
        m_employeeListMode = m_employeeListModeList[0];

        m_groupAttendees.setTitle( m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ATTENDEES_GROUP" ), false );

        m_groupAttendees.addOptionList( "which employee list to display", null, null, m_employeeListModeList, null );
        m_employeeListPick = m_groupAttendees.addSingleListPick( "work resources", null, m_employeeListPickModel, null );
        // The mouse listener goes on the table inside the pick, not on the pick itself, so presses
        // and releases on rows reach maybePopupMenu.
        m_employeeListPick.getTable().addMouseListener( new CalendarEventDialogMouseLisener() );
    }

    /**
     * One limit shared by every comment area; it is passed both to the text area document filter
     * and to the form's text area fields.
     */
    private static int MAX_COMMENT_LENGTH = 1100;

    /**
     * Same layout as the editable comment areas but read-only, with the header font and no border.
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

    private MyScrollableTextArea createScrollableTextArea()
    {
        MyScrollableTextArea commentTextArea = new MyScrollableTextArea( MAX_COMMENT_LENGTH );
        commentTextArea.setMargin( new Insets( 2, 5, 2, 5 ) );
        commentTextArea.setLineWrap( true );
        commentTextArea.setWrapStyleWord( true );
        commentTextArea.setOpaque( true );
        // The line border stands in for the scroll pane border, so the comment box stays outlined
        // when it sits inside the form.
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
        // Shared localized separator placed between the start and end time of every day's range.
        String toString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_START_TIME_TO");
        // Day numbers follow the Sunday-first numbering, 1 is Sunday through 7 Saturday, so Monday
        // is 2; only the first checkbox carries the row label.
        fg.addCheckBox("FIELD_MON_CHECKED", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_START_TIME_RANGE") , "  "+getDayString( 2 ), null, null);
        // Times are minutes of the day, 0 to 1440, in 15 minute steps, giving 97 choices per end,
        // for example 540 is 09:00.
        fg.addDualTimeOptionList("FIELD_MON_TIMERANGE", null, 0, 1440, 0, 1440, 15, toString,true, null);
        // Each time range starts enabled only if its weekday flag was already set; the flags must
        // be loaded before this method runs.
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
        // Sunday is placed last in the dialog although its day number is 1.
        fg.addCheckBox( "FIELD_SUN_CHECKED", "", "  "+getDayString( 1 ), null , null);
        fg.addDualTimeOptionList("FIELD_SUN_TIMERANGE", null, 0, 1440, 0, 1440, 15,toString,true, null);
        fg.enableField("FIELD_SUN_TIMERANGE", m_isSunSelected);
    }

    /**
     * indicate if the event is a calendar event
     */
    private boolean isCalendarEvent()
    {
        // Event types are compared with fixed codes; 64, 512 and 1024 each select one event kind,
        // and any other value makes all three checks false.
        return m_eventType == 64;
    }

    /**
     * indicate if the event is time off
     */
    private boolean isTimeOff()
    {
        return m_eventType == 512;
    }

    /**
     * indicate if the event is an unavailability
     */
    private boolean isUnavailibility()
    {
        return m_eventType == 1024;
    }

    @Override
    protected void resetValues()
    {
        // Groups are reset only for the modes that built them; the recurring floating group is
        // reset only when both flags are set, since it exists only then.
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
            // The event start group is reset alongside the floating group, so it must exist
            // whenever m_isFloating is true.
            m_groupEventStart.resetValues();
        }
        if ( m_isRecurring && m_isFloating )
        {
            m_groupMainForRecurringFloating.resetValues();
        }
        m_groupAttendees.resetValues();
    }

    @Override
    protected void setTitle( PageComponent page )
    {
        // N/A
    }

    @Override
    protected void initMemberVariables()
    {
        // The base class initialization runs first so the form manager and bundle are available
        // for the localized column title.
        super.initMemberVariables();
        m_employeeListPickModel =
            new EmployeeFormListModelWithReadOnly(
                    new EmployeeFormListPickData[ 0 ],
                    m_formManager.getLocalizer(), m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING" ) );
    }
    
    public void setupForCreateClassSession( int eventType, Date startDate, int duration, ID activityID,
                                            ID parentClassTemplateID, CalendarViewCache cache, Collection<ID> employeeIDsToInclude )
    {        
        try
        {
            // The page is locked while fields and mode are rebuilt and is always unlocked in
            // finally, even if setup throws.
            m_formManager.lockPage( true );
            
            m_eventType = eventType;
            m_origStartDate = startDate;
            m_origDuration = duration;
            m_origActivityID = activityID;
            
            // A class session is neither recurring, floating nor a class template itself; only
            // m_isCreateOrEditClassSession marks it.
            m_isRecurring = false;
            m_isFloating = false;
            m_isClass = false;
            m_isCreateOrEditClassSession = true;
            m_isClassEdit = false;
            m_parentClassTemplateID = parentClassTemplateID;
            m_islearning = false;
            // The title is computed after the mode flags are set because it depends on all of
            // them.
            m_page.setTitle( getPageTitle( eventType, m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession, m_islearning ));
    
            // The cache must be assigned before setRecurrentStartEndDate and the data setup, which
            // may read it.
            m_cache = cache;
            m_lockSession = false;
    
            setRecurrentStartEndDate( duration );
            
            // create-class-session mode
            m_currentMode = -2;
            // A fresh return object for each setup keeps results from an earlier use of the dialog
            // from leaking into this one.
            m_dialogReturn = new CalendarEventDialogReturn();
    
            setupDataForCreateClassSession(employeeIDsToInclude, duration);
            
            // Packing after the data is in place sizes the dialog to the fields this mode actually
            // shows.
            pack();
        }
        finally
        {
            m_formManager.lockPage( false );
        }
    }


}
