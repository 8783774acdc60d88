package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * This class is used to list week/day
 * in daily/weekly type. default : daily.
 *
 */
public class DatePaginatorFE extends RowPanelFE {
	public static final int TYPE_DATE = 0;
	public static final int TYPE_WEEK = 1;
	
	/* buttons' icons */
	private static final Icon LEFT_ICON  = ImageFactory.getIcon("uif/images/buttons/leftButton.gif");
	private static final Icon RIGHT_ICON = ImageFactory.getIcon("uif/images/buttons/rightButton.gif");
	private static final Border PAGINATOR_BUTTON_BORDER = BorderFactory.createEmptyBorder(0,5,0,5);
	private static final Border PAGINATOR_BUTTON_BORDER_RIGHT = BorderFactory.createEmptyBorder(0,0,0,5);
	private static final Border PAGINATOR_BUTTON_BORDER_LEFT  = BorderFactory.createEmptyBorder(0,5,0,0);
	// Localization.
	private Localizer m_localizer;
	private Calendar m_calendar;
	private ResourceBundle m_bundle;
	private PaginatorModel m_model;
	private DatePaginatorHandler m_handler;
	private DateValidator m_validator = null;
	private Date m_startDate = null;
	private Date m_endDate = null;

	private int m_maxWeeks = 0;
	private Vector m_vDateRanges;
	/* maps each weekly date range to its week index */
	private HashMap m_hDateRangeToInt;
	/* We show the daily or weekly type */
	private OptionListFE m_typeSelectorList;
	private ButtonFE m_fastPrevButton;
	private ButtonFE m_fastNextButton;
	private ButtonFE m_prevButton;
	private ButtonFE m_nextButton;
	private OptionListFE m_weeklyList;
	private DatePickerFE m_dailyPicker;
	/* The string of daily, weekly */
	private String[] m_typeStr;
	private String m_dailyStr;
	private String m_weeklyStr;
	
	private DefaultComboBoxModel m_weeklyComboBoxModel;
	/* default to daily */
	private int m_type = TYPE_DATE;
	/* In m_type : weekly */
	private DateRangeValuePair m_dateRange;
	/* In m_type : daily */
	private Date m_date;
	private int m_currentWeek;
	/* field names */
	private static final String FIELD_TYPE_SELECTOR = "dp_type_selector";
	private static final String FIELD_FAST_PREV = "dp_fast_prev";
	private static final String FIELD_PREV      = "dp_prev";
	private static final String FIELD_FAST_NEXT = "dp_fast_next";
	private static final String FIELD_NEXT      = "dp_next";
	private static final String FIELD_DAILY_PICKER = "dp_daily_picker";
	private static final String FIELD_WEEKLY_LIST  = "dp_weekly_list";
	
	/* tooltips */
	private String m_toolTipPrevWeek;
	private String m_toolTipNextWeek;
	private String m_toolTipFirstWeek;
	private String m_toolTipLastWeek;
	private String m_toolTipPrevDay;
	private String m_toolTipNextDay;
	private String m_toolTipFirstDay;
	private String m_toolTipLastDay;
	
	
    /**
     * Constructor.
     *
     * @param  name      Name of this panel.
     * @param  startDate The start date of the range.
     * @param  endDate   The end date of the range.
     */
    DatePaginatorFE(String name, DatePaginatorHandler handler, FormManager mgr, 
    				Date startDate, Date endDate) {
        // Call base class.
        super(name);

        // init must run before setupComponents, which reads the localized strings and the calendar
        // that init loads.
        init(mgr, handler);
        setupComponents();
        // setDateRange must come after setupComponents, because it configures the picker and the
        // weekly combobox model created there.
        setDateRange(startDate, endDate);

        // updateShow runs last: updateButtonState reads m_date and m_maxWeeks, which are only set
        // once setDateRange has run.
        updateShow();
    }

    /**
     * Set the type (daily, weekly,...), 
     * @param type
     */
    public void setType(int type) {
    	// Returning early on the same type avoids a redundant sync and extra handler and listener
    	// notifications.
    	if (type == m_type)
    		/* re-set the same type */
    		return;
    	m_type = type;

    	/* update the model so that we are ready */
    	doModelUpdate();
    	/* show the component according to the type */
    	updateShow();

    	// notify the model change
    	modelChanged(FIELD_TYPE_SELECTOR, m_model);
    }

    /**
     * Initialize the class.
     *
     */
    private void init(FormManager mgr, DatePaginatorHandler handler) {

    	m_handler = handler;
        // Set the form manager.
        setFormManager(mgr);

        // Create a model.
        m_model = new PaginatorModel();

        // Store the model in the panel.
        setModel(m_model);

        // Get the localizer.
        m_localizer = mgr.getLocalizer();

        // Load the bundle.
        m_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");

        // get the calendar
        m_calendar = mgr.getCalendar();

        // the hashmap between data ranges and the corresponding integers.
        m_hDateRangeToInt = new HashMap(32);
        m_vDateRanges = new Vector(32);

        // localize strings
        m_dailyStr = m_localizer.i18n(m_bundle, "DAILY");
		m_weeklyStr = m_localizer.i18n(m_bundle, "WEEKLY");
		
		// localize strings of tool tips
        m_toolTipPrevDay = m_localizer.i18n(m_bundle, "PREVIOUS_DAY");
        m_toolTipNextDay = m_localizer.i18n(m_bundle, "NEXT_DAY");
        m_toolTipPrevWeek = m_localizer.i18n(m_bundle, "PREVIOUS_WEEK");
        m_toolTipNextWeek = m_localizer.i18n(m_bundle, "NEXT_WEEK");
        m_toolTipFirstWeek = m_localizer.i18n(m_bundle, "FIRST_WEEK");
        m_toolTipLastWeek = m_localizer.i18n(m_bundle, "LAST_WEEK");
        m_toolTipFirstDay = m_localizer.i18n(m_bundle, "FIRST_DAY");
        m_toolTipLastDay = m_localizer.i18n(m_bundle, "LAST_DAY");
    }

    /**
     * Setup the elements.
     */
    private void setupComponents() {

    	// Show 8 columns.
        setColumnWeights(new int[] {1, 1, 1, 1, 1, 1, 1, 1});

        m_typeStr = new String[] {m_dailyStr, m_weeklyStr};
        m_typeSelectorList = FormElementFactory.createOptionList(FIELD_TYPE_SELECTOR, m_typeStr);

        // Create a button to go to the first day/week.
        m_fastPrevButton = FormElementFactory.createButton(FIELD_FAST_PREV, LEFT_ICON);
        m_fastPrevButton.setBorder(PAGINATOR_BUTTON_BORDER);
        m_fastPrevButton.setBackground(getBackground());

        // Create to button to go to the previous day/week.
        m_prevButton = FormElementFactory.createButton(FIELD_PREV, LEFT_ICON);
        m_prevButton.setBorder(PAGINATOR_BUTTON_BORDER_RIGHT);
        m_prevButton.setBackground(getBackground());

        // Create a button to go to the last day/week.
        m_fastNextButton = FormElementFactory.createButton(FIELD_FAST_NEXT, RIGHT_ICON);
        m_fastNextButton.setBorder(PAGINATOR_BUTTON_BORDER);
        m_fastNextButton.setBackground(getBackground());

        // Create to button to go to the next day/week.
        m_nextButton = FormElementFactory.createButton(FIELD_NEXT, RIGHT_ICON);
        m_nextButton.setBorder(PAGINATOR_BUTTON_BORDER_LEFT);
        m_nextButton.setBackground(getBackground());
        // Create the daily date picker.
        m_dailyPicker = FormElementFactory.createDatePicker(FIELD_DAILY_PICKER, m_validator);

        // create a combobox model for the weekly list
        m_weeklyComboBoxModel = new DefaultComboBoxModel();

        // Create the weekly list.
        m_weeklyList = FormElementFactory.createOptionList
                      (FIELD_WEEKLY_LIST, m_weeklyComboBoxModel);

        // Create a spacer as the last component.
        LabelFE space = FormElementFactory.createLabel("space", "");
        space.setBackground(getBackground());
        space.setBorder(null);
        FormElementConstraints constraints = 
        						space.getDefaultCloneConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);

	    addElement(m_typeSelectorList, null);
	    addElement(m_fastPrevButton, null);
	    addElement(m_prevButton, null);
	    addElement(m_dailyPicker, null);
	    addElement(m_weeklyList, null);
	    addElement(m_nextButton, null);
	    addElement(m_fastNextButton, null);
	    addElement(space, constraints);        
    }

    /**
     * Update the panel show according to the type.
     * The component unrelated with the type will be hidden.
     *
     */
    private void updateShow() {
    	switch (m_type) {
    		case TYPE_WEEK:
    			// hide picker, show combobox
    			m_dailyPicker.setVisible(false);
    			m_weeklyList.setVisible(true);

    			// set buttons tooltip
    			m_prevButton.setToolTipText(m_toolTipPrevWeek);
    			m_nextButton.setToolTipText(m_toolTipNextWeek);
    			m_fastPrevButton.setToolTipText(m_toolTipFirstWeek);
    			m_fastNextButton.setToolTipText(m_toolTipLastWeek);
    			break;
    		case TYPE_DATE:
    			// hide combobox, show picker
    			m_dailyPicker.setVisible(true);
    			m_weeklyList.setVisible(false);

    			// set buttons tooltip
    			m_prevButton.setToolTipText(m_toolTipPrevDay);
    			m_nextButton.setToolTipText(m_toolTipNextDay);
    			m_fastPrevButton.setToolTipText(m_toolTipFirstDay);
    			m_fastNextButton.setToolTipText(m_toolTipLastDay);
    			break;
    		default:
    			// unknown type
    			break;
    	}
    	/* update the enabled state of the buttons */
    	updateButtonState();
    }

    /**
     * Update the enabled state of the buttons: the previous buttons are
     * disabled at the start of the range, the next buttons at its end.
     */
    private void updateButtonState() {
        switch (m_type) {
        	case TYPE_WEEK:
		        // If the combobox list index is 0 then disable 'prev' button.
		        m_prevButton.setEnabled(m_currentWeek > 0);
		        m_fastPrevButton.setEnabled(m_currentWeek > 0);
		        // If the combobox list index is the last one disable 'next' button.
		        m_nextButton.setEnabled((m_currentWeek + 1) < m_maxWeeks);
		        m_fastNextButton.setEnabled((m_currentWeek + 1) < m_maxWeeks);
        		break;
        	case TYPE_DATE:
		        // Dates are compared with after/before, so buttons are disabled exactly when
		        // m_date equals the bound.
		        m_prevButton.setEnabled(m_date.after(m_startDate));
		        m_fastPrevButton.setEnabled(m_date.after(m_startDate));
		        m_nextButton.setEnabled(m_date.before(m_endDate));
		        m_fastNextButton.setEnabled(m_date.before(m_endDate));
        		break;
        	default:
        		break;
        }
    }
    
    /**
     * Initialize the model with startDate, endDate of date range
     * Used to config the range of the date picker, and the entries of
     * the date range combobox.
     * @param startDate The start date of the entire range.
     * @param endDate   The end date of the entire range.
     */
    public void setDateRange(Date startDate, Date endDate) {
    	m_startDate = startDate;
    	m_endDate = endDate;
    	/* construct the validator used in date picker */
    	m_validator = new DateValidator(m_formManager, startDate, endDate, true);

    	// init the date picker: validator & default value
    	initDatePicker(m_startDate);
    	// init the weekly combobox list
    	initWeeklyComboBox();
    }


    /**
     * Setup the date picker with the validator and the given default date.
     *
     * @param date The default date of the picker.
     */
    public void initDatePicker(Date date) {

    	m_dailyPicker.setValidator( m_validator );
    	m_dailyPicker.setDefaultValue(date);
    	m_date = date;
    	// Notify any listeners of this panel that it has changed.
    	modelChanged(FIELD_DAILY_PICKER, m_model);
    }

    private void initWeeklyComboBox() {

    	// The list is rebuilt from scratch so that ranges from a previous call never remain.
    	m_weeklyComboBoxModel.removeAllElements();

        // The +1 counts both ends of the range, so a start equal to the end gives one day.
        int dayNum =  TimeZoneUtil.numberOfDaysRound(m_startDate, m_endDate) + 1;
        // Calculate number of weeks in range.
        m_maxWeeks = (dayNum / 7) + ((dayNum % 7) > 0? 1 : 0);
        m_hDateRangeToInt.clear();
        m_vDateRanges.clear();
        // Store the start date and calculate weekly date ranges and fill
        // them in.
        m_calendar.setTime(m_startDate);
        Date first;
        Date last;

        for (int i = 0; i < m_maxWeeks; i++) {
            // Create the date ranges and fill them in.
    		// Get the first date.
            first = m_calendar.getTime();
            // Get the last date.
            if ((i + 1) == m_maxWeeks) {
                // It is the last element. Use the last date of the entire range.
                m_calendar.setTime(m_endDate);
            }
            else {
                // Go to the next 6 days (to reach the last date of next week range).
                m_calendar.add(Calendar.DAY_OF_MONTH, 6);
            }
            last = m_calendar.getTime();
            // Add new weekly range to list.
            DateRangeValuePair drvp = new DateRangeValuePair(m_formManager, first, last);

            if (i == 0) {
            	// set the default value: the first week
            	m_dateRange = drvp;
            	m_currentWeek = 0;
            }

            // Add new weekly range to hashmap.
            Integer weekNum = new Integer(i);
            m_hDateRangeToInt.put(drvp, weekNum);
            m_vDateRanges.add(drvp);
            m_weeklyComboBoxModel.addElement(drvp);

            // move on to the first day of the next range
            m_calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        modelChanged(FIELD_WEEKLY_LIST, m_model);
    }

    /**
     * Perform actions.
     *
     * @param  ev  ActionEvent object.
     */
    public void actionPerformed(ActionEvent ev) {
        // Get the object where the action was performed.
        Object source = ev.getSource();

        // Only button events are handled here; other sources go to the base class.
        if (source instanceof ButtonFE) {
            switch (m_type) {
            	case TYPE_WEEK:
                    actionPerformedWeekly(source);
            		break;
            	case TYPE_DATE:
            		actionPerformedDaily(source);
            		break;
            	default:
            		break;
            }
        }
        else {
        	super.actionPerformed(ev);
        }
    }

    private void actionPerformedDaily(Object source) {
    	if (source.equals(m_fastPrevButton)) {
    		// First date.
    		m_date = m_startDate;
    	}
    	else if (source.equals(m_prevButton)) {
    		// Previous day.
    		m_calendar.setTime(m_date);
    		m_calendar.add(Calendar.DAY_OF_MONTH, -1);
    		// Verify if it's after the start date, if not set to the start date.
    		Date newDate = m_calendar.getTime();
    		// The step is clamped to the start date so that m_date never leaves the range.
    		if (newDate.before(m_startDate)){
    			newDate = m_startDate;
    		}
    		m_date = newDate;
    	}    	
    	else if (source.equals(m_fastNextButton)) {
    		// Last date.
    		m_date = m_endDate;
    	}
    	else if (source.equals(m_nextButton)) {
    		// Next day.
    		m_calendar.setTime(m_date);
    		m_calendar.add(Calendar.DAY_OF_MONTH, 1);
    		// Verify if it's after the end date, if not set to the endDate.
    		Date newDate = m_calendar.getTime();
    		if (newDate.after(m_endDate)){
    			newDate = m_endDate;
    		}
    		m_date = newDate;
    	}

    	modelChanged(FIELD_DAILY_PICKER, m_model);
    	// update the weekly comboBox at the same time
    	doModelUpdate();
    	updateButtonState();    	
    }
    
    private void actionPerformedWeekly(Object source) {
    	if (source.equals(m_fastPrevButton)) {
    		// First date range.
    		m_currentWeek = 0;
    	}
    	else if (source.equals(m_prevButton)) {
    		// Previous date range.
    		m_currentWeek--;
    		// Clamping keeps m_currentWeek a valid index for the elementAt call below.
    		if (m_currentWeek < 0) {
                m_currentWeek = 0;
            }
    	}
    	else if (source.equals(m_fastNextButton)) {
    		// Last date range.
    		m_currentWeek = m_maxWeeks - 1;
    	}
    	else if (source.equals(m_nextButton)) {
    		// Next date range.
    		m_currentWeek++;
    		if (m_currentWeek >= m_maxWeeks) {
    			m_currentWeek = m_maxWeeks - 1;
    		}
    	}

    	// The range comes from the vector, so m_dateRange is always one of the combobox items.
    	m_dateRange = (DateRangeValuePair)(m_vDateRanges.elementAt(m_currentWeek));

    	modelChanged(FIELD_WEEKLY_LIST, m_model);
    	// keep the daily date in sync and notify the handler
    	doModelUpdate();
    	updateButtonState();
    }
    
    /**
     * Keep the daily and weekly values in sync with each other,
     * then notify the handler.
     *
     */
    private void doModelUpdate() {
    	switch (m_type) {
    		case TYPE_DATE:
    			// update the current week/dateRange
    			m_currentWeek = TimeZoneUtil.numberOfDaysRound(m_startDate, m_date) / 7;
    			// The index stays in range while m_date lies within the start and end dates, since
    			// the number of weeks is rounded up to cover every day.
    			m_dateRange = (DateRangeValuePair)m_vDateRanges.elementAt(m_currentWeek);
    			m_weeklyComboBoxModel.setSelectedItem(m_dateRange);
    			break;
    		case TYPE_WEEK:
    			// In weekly mode the day is kept inside the selected week, so switching back to
    			// daily shows a date within that week.
    			if (m_date.before(m_dateRange.getStartDate()) || m_date.after(m_dateRange.getEndDate())) {
    				/* date is outside the week: move it to the week's start */
    				m_date = m_dateRange.getStartDate();
    				m_dailyPicker.setValue(m_date);
    			}
    			break;
    		default:
    			break;
    	}
    	// The handler is notified on every sync, with the value for the current type.
    	invokeHandler();
    }
    
    /**
     * Invoke the handler to notify that the start/end date of range has
     * changed.
     *
     */
    private void invokeHandler() {
    	if (m_handler != null) {
    		switch (m_type) {
    			case TYPE_WEEK:
    				m_handler.dateChanged(m_dateRange);
    				break;
    			case TYPE_DATE:
    				m_handler.dateChanged(m_date);
    				break;
    			default:
    				break;
    		}
    	}
    }
    
    /**
     * Inner class for model.
     *
     */
    private class PaginatorModel extends FormGroupModel {

        /**
         * @see com.obritix.web.core.swing.form.FormGroupModel#getObject(String)
         */
        public Object getObject(String name) {
        	if (FIELD_TYPE_SELECTOR.equals(name)) {
        		// m_type doubles as the index into m_typeStr: daily is 0 and weekly is 1.
        		return m_typeStr[m_type];
        	}
            if (FIELD_WEEKLY_LIST.equals(name)) {
                return m_dateRange;
            }
            else if (FIELD_DAILY_PICKER.equals(name)) {
            	return m_date;
            }
            else {
                return null;
            }
        }

        /**
         * @see com.obritix.web.core.swing.form.FormGroupModel#setObject(String, Object)
         */
        public boolean setObject(String name, Object value) {
        	if (FIELD_TYPE_SELECTOR.equals(name)) {
        		int old_type = m_type;
        		// find the string in the typeStr array, change m_type accordingly
        		for (int i = 0; i < m_typeStr.length; i++) {
        			if (m_typeStr[i].equals(value)) {
        				setType(i);
        				return true;
        			}
        		}
        		// invalid type message, just return
        		return true;
        	}
            if (FIELD_WEEKLY_LIST.equals(name)){
                // Set the value.
                m_dateRange = (DateRangeValuePair)value;
                // The value must be an entry created by initWeeklyComboBox, or the map lookup
                // gives no index.
                m_currentWeek = ((Integer)(m_hDateRangeToInt.get(m_dateRange))).intValue();

                doModelUpdate();
                updateButtonState();
            }
            else if (FIELD_DAILY_PICKER.equals(name)){
                // Set the value
                m_date = (Date)value;
                
                doModelUpdate();
                updateButtonState();
            }
            return true;
        }
    }
}
