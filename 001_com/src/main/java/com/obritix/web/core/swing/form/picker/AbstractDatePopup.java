package com.obritix.web.core.swing.form.picker;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BPBorderFactory;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 *  File: AbstractDatePopup.java
 *  Description: An extension to Popup abstract class.
 */
public abstract class AbstractDatePopup extends Popup {

    protected static final Cursor m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    protected static final Cursor m_defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    
    protected static final Font m_arrowFont = FontFactory.getCalendarFont(12);
    protected static final Font m_titleFont = FontFactory.getCalendarFont(10);
    protected static final Font m_headerFont = FontFactory.getRegularFont(Font.BOLD, 11);
    protected static final Font m_buttonFont = FontFactory.getCalendarFont(9);
    
    protected static final Color m_headerColor = Color.decode("0x089ACE");
    protected static final Color m_footerColor = Color.decode("0xEFEBEF");
    protected static final Color m_headerTextColor = Color.decode("0xFFFFFF");
    protected static final Color m_subHeaderColor = Color.decode("0xFFFFFF");
    protected static final Color m_subHeaderTextColor = Color.decode("0x525152");
    protected static final Color m_dayTextColor = Color.decode("0x525152");
    protected static final Color m_dayColor = Color.decode("0xFFFFFF");
    protected static final Color m_daySelectedColor = Color.decode("0xFFFFFF");
    protected static final Color m_dayDisabledColor = Color.decode("0xFFFFFF");
    
    private static final char[] LEFT_LEFT = {'\u00AB'};
    private static final char[] RIGHT_RIGHT = {'\u00BB'};
    protected static final Color m_buttonTextColor = Color.decode("0x263363");
    protected static final Color m_buttonColor = Color.decode("0xFFFBFF");

    protected static final String LEFT_LEFT_ARROW = new String(LEFT_LEFT);
    protected static final String RIGHT_RIGHT_ARROW = new String(RIGHT_RIGHT);
    protected static final String LEFT_ARROW = new String("<");
    protected static final String RIGHT_ARROW = new String(">");
    
    protected static final int BUTTON_TODAY = 0;
    protected static final int BUTTON_SET = 1;
    protected static final int BUTTON_CANCEL = 2;

    protected boolean[] m_buttonValue;
    protected DayLabel[][] m_daysLabel;
    protected String m_title;
    protected String m_buttons[];
    protected int m_weekdayValues[];
    protected String m_weekdayNames[];
    protected String m_months[];
    protected Calendar m_calendar[];
    protected Calendar m_selectedDate[];
    protected javax.swing.JLabel[] m_monthLabel;
    protected JPanel[] m_days;
    protected JPanel m_buttonPanel = null;
    protected Localizer m_localizer;
    protected ResourceBundle m_bundle;
    protected int m_numPickers = 1;
    
    /**
     * Sets the reference to the Form Manager, and initializes
     * some member veriables
     * @param manager a FormManager instance
     */
    public void setManager(FormManager manager) {
        super.setManager(manager);
        // The member variables must exist before initializePopup builds components from them, so
        // the order here matters. m_numPickers must already be set by a subclass before this runs.
        initMemberVariables();        
        initializePopup();
    }
    
    
    /**
     * Initializes some member variables
     */
    protected void initMemberVariables() {
        m_localizer = m_formManager.getLocalizer();
        
        m_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        
        m_weekdayValues = m_localizer.getWeekdayValues();
        m_weekdayNames = m_localizer.getWeekdayNames(false);
        m_months = m_localizer.getMonthNames(true);

        m_calendar = new Calendar[m_numPickers];
        m_selectedDate = new Calendar[m_numPickers];
        m_monthLabel = new javax.swing.JLabel[m_numPickers];

        m_days = new JPanel[m_numPickers];
        // Size 32 allows direct indexing by day of month 1..31; index 0 is unused.
        m_daysLabel = new DayLabel[m_numPickers][32];

        for (int i = 0; i < m_numPickers; i++) {
            // Each picker gets its own Calendar from the manager so the shown month and the
            // selected date can change independently.
            m_calendar[i] = m_formManager.getCalendar();
            m_selectedDate[i] = m_formManager.getCalendar();
            m_monthLabel[i] = new javax.swing.JLabel("");
        }
        
        initButtonStrings();
    }
    
    /**
     * Initializes the popup
     */        
    protected abstract void initializePopup();        
         
    /**
     * Initializes the strings of the buttons for current locale
     */
    protected abstract void initButtonStrings();

    /**
     * Updates the given calendar with the given parameters and again updates all the calendars
     */
    protected abstract void updateCalendars(int field, int amount, int type);

    /**
     * Creates a MouseListener for given date and days
     */
    protected abstract PopupSelectDayMouseListener createSelectDayMouseListener(int type, int day, boolean selected);

    /**
     * Creates a MouseListener for given button
     */
    protected abstract PopupToolbarMouseListener createToolbarButtonMouseListener(int button);
    
    /**
     * Sets the member array that defines whether a button is seen on the display or not
     * @param bSwtch boolean array that is true if the button is shown, otherwise false
     */
    public void setButtons(boolean[] bSwtch) {
        // Copies only m_buttonValue.length entries, so bSwtch must have at least that many; extra
        // entries are ignored.
        for (int i=0; i<m_buttonValue.length; i++) {
            m_buttonValue[i] = bSwtch[i];
        }
    }
    
    /**
     * Creates an up<br>
     * or down button to increment or decrement month and year<br>
     * according to the adapter that is given
     * @param ma a MouseAdapter that handles mouse actions<br>
     * that are when a mouse enters or exits or is pressed or released on the button
     * @return the label that represents the button
     */
    protected JLabel createUpdateButton(MouseAdapter ma) {
        JLabel jl = new JLabel();
        jl.addMouseListener(ma);
        return jl;
    }
    
    /**
     * According to the indices in buttonOrder and the enabled buttons, it is determined which buttons (if any) are seen on the display
     * @param buttonOrder if the most important button is the fourth button, then buttonOrder[0] must be 3
     */
    protected void createToolbarButtons(int[] buttonOrder) {
        javax.swing.JLabel jb;
        boolean firstTime = true;
        // buttonOrder must have at least m_buttons.length entries, each a valid index into
        // m_buttons and m_buttonValue.
        for (int i = 0; i < m_buttons.length; i++) {
            int idx = buttonOrder[i];
            if (m_buttonValue[idx]) {
                // The leading 4-pixel strut is added only before the first visible button; each
                // button adds its own trailing strut.
                if (firstTime) {
                    m_buttonPanel.add(Box.createHorizontalStrut(4));
                    firstTime = false;
                }
                jb = new JLabel(m_buttons[idx]);
                jb.setOpaque(true);
                jb.setForeground(m_buttonTextColor);
                jb.setBackground(m_buttonColor);
                jb.setFont(m_buttonFont);
                jb.setBorder(javax.swing.BorderFactory.createCompoundBorder(BPBorderFactory.POPUP_BUTTON_BORDER,
                                    javax.swing.BorderFactory.createEmptyBorder(1,1,1,1)));
                jb.addMouseListener(createToolbarButtonMouseListener(idx));
                m_buttonPanel.add(jb);
                m_buttonPanel.add(Box.createHorizontalStrut(4));
            }
        }
    }

    /**
     * Adds the buttons that should be seen on the display to the panel
     */
    protected void addButtons() {
        if ( m_buttonPanel != null ) {
            // Removing first avoids adding the panel twice when buttons are rebuilt; m_buttonPanel
            // must be non-null by the add call.
            remove(m_buttonPanel);
        }
        add(m_buttonPanel);
    }
    
    /**
     * According to the selected date the day labels are updated
     */
    protected void updateDayLabels(int type) {
        for (int i = 1; i <= m_calendar[type].getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            if (isCurrentlySelected(type, i)) {
                m_daysLabel[type][i].setBackground(m_daySelectedColor);
                // The selected background is immediately replaced by the normal day color, so only
                // the foreground and border set below distinguish the selected day.
                m_daysLabel[type][i].setBackground(m_dayColor);
                m_daysLabel[type][i].setForeground(m_headerColor);
                m_daysLabel[type][i].setBorder(new LineBorder(m_headerColor, 1));
                // DayLabel.addMouseListener replaces any previous listener, so repeated updates
                // don't stack listeners.
                m_daysLabel[type][i].addMouseListener(createSelectDayMouseListener(type, i, true));
            } else {
                m_daysLabel[type][i].setBackground(m_dayColor);
                m_daysLabel[type][i].setForeground(m_dayTextColor);
                m_daysLabel[type][i].setBorder(BPBorderFactory.DATEPOPUP_DAY_BORDER);
                m_daysLabel[type][i].addMouseListener(createSelectDayMouseListener(type, i, false));
            }
        }
    }
    
    /**
     * Updates the days section of the popup
     */
    protected void updateDays(int type, JComponent parentContainer) {
        if (m_days[type] != null) {
            parentContainer.remove(m_days[type]);
        }
        m_days[type] = new JPanel(new GridLayout(0, 7));
        m_days[type].setBackground(m_dayDisabledColor);
        m_days[type].setOpaque(true);

        Calendar setupCalendar = (Calendar) m_calendar[type].clone();
        // Works on a clone set to the 1st, so the displayed calendar is not moved while finding
        // the first weekday.
        setupCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int first = setupCalendar.get(Calendar.DAY_OF_WEEK);
        // Adds one blank cell for each weekday before the month's first day, using the locale's
        // weekday order. The first day's value must appear in m_weekdayValues or the loop runs
        // past the array.
        for (int i = 0; first != m_weekdayValues[i]; i++) {
            final DayLabel empty = new DayLabel("");
            empty.setBorder(BPBorderFactory.DATEPOPUP_DAY_BORDER);
            m_days[type].add(empty);
        }

        final int weeks = 6;
        final int days = 7;

        for (int i = 1; i <= setupCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            final DayLabel label = new DayLabel(String.valueOf(i));
            label.setOpaque(true);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setFont(m_titleFont);
            label.setForeground(m_dayTextColor);
            m_daysLabel[type][i] = label;
            m_days[type].add(label);
            label.setBorder(getDayBorder(type));
        }

        // Pads the grid to 42 cells (6 weeks of 7) so every month occupies the same height.
        while (m_days[type].getComponentCount() < weeks * days) {
            final DayLabel label = new DayLabel("");
            m_days[type].add(label);
            label.setBorder(getDayBorder(type));
        }

        updateDayLabels(type);
        parentContainer.add(m_days[type]);
    }

    /**
     * Returns the day border according to the number of days
     * @return day border
     */
    protected Border getDayBorder(int type) {
       // Cells in the first 35 positions get the normal border, and cells in the sixth row get the
       // last-row border. The count is taken before the label is added, so cell 36 is the first to
       // get the last-row border.
       if (m_days[type].getComponentCount() <= 7*5) {
            return BPBorderFactory.DATEPOPUP_DAY_BORDER;
        } else {
            return BPBorderFactory.DATEPOPUP_DAY_LASTROW_BORDER;
        }
    }    
    
    /**
     * Returns wheter the given type and day are selected
     * @param  type type
     * @param  day the day to decide
     * @returns true if the given day is the selected day false otherwise 
     */
    protected boolean isCurrentlySelected(int type, int day) {
        // The day only counts as selected when month and year also match the displayed calendar;
        // otherwise the same day number in another month would be highlighted.
        return m_selectedDate[type].get(Calendar.DAY_OF_MONTH) == day
                && m_selectedDate[type].get(Calendar.MONTH) == m_calendar[type].get(Calendar.MONTH)
                && m_selectedDate[type].get(Calendar.YEAR) == m_calendar[type].get(Calendar.YEAR);
    }
    
    /**
     * Component for containing the day number in the grid
     */
    protected class DayLabel extends javax.swing.JLabel {
        /**
         * Constructor class
         */
        public DayLabel(final String text) {
            super(text);
        }
        
        /**
         * Returns the preferred size of the day label replacing the existing one
         * @return preferred size
         */
        public Dimension getPreferredSize() {
            // Preferred, minimum and maximum sizes are all fixed at 20x18 so the grid cells stay
            // uniform.
            return getMinimumSize();
        }
        
        /**
         * Returns the minimum size of the day label replacing the existing one
         * @return minimum size
         */
        public Dimension getMinimumSize() {
            return new Dimension(20, 18);
        }
        
        /**
         * Returns the maximum size of the day label replacing the existing one
         * @return maximum size
         */
        public Dimension getMaximumSize() {
            return getMinimumSize();
        }
        
        /**
         * Adds a new listener to the day label after removing the current listeners
         * @param l mouse listener
         */
        public void addMouseListener(MouseListener l) {
            // Any existing mouse listeners, including earlier day listeners, are removed so each
            // label holds only the newest listener.
            final MouseListener[] listeners = this.getMouseListeners();
            for (int i = 0; i < listeners.length; i++) {
                this.removeMouseListener(listeners[i]);
            }
            super.addMouseListener(l);
        }
    }    
    
    
    /**
     * Represents a {@link MouseAdapter} for date popup.
     */
    protected class DatePopupMouseAdapter extends MouseAdapter {
        /** The Calendar field to inc/dec. @see Calendar */
        private int m_field;
        private int m_amount;
        private int m_type;

        /**
         * Constructs a new <code>DatePopupMouseAdapter</code>.
         * @param field The calendar field to increment/decrement
         */
        public DatePopupMouseAdapter(final int field, final int amount, final int type) {
            m_field = field;
            m_amount = amount;
            m_type = type;
        }

        /** 
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(final MouseEvent e) {
            // Acts on release rather than click, so a press and release anywhere over the label
            // counts.
            updateCalendars(m_field, m_amount, m_type);
        }

        /** 
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(final MouseEvent e) {
            AbstractDatePopup.this.setCursor(m_handCursor);
        }

        /** 
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(final MouseEvent e) {
            AbstractDatePopup.this.setCursor(m_defaultCursor);
        }
    }    
    
    /**
     * A mouse listener to manage changes based on day selections.
     */
    class PopupSelectDayMouseListener implements MouseListener {
    
        /** The day this listener monitors. */
        protected int m_day;
        protected int m_type;
        
        /** If this day is currently selected ? */
        protected boolean m_selected;
        
        /** The component this listener monitors. */
        protected JComponent m_comp;
    
        /**
         * Constructs a new <code>PopupSelectDayMouseListener</code> for the given date 
         * and day.
         * @param day The day to monitor
         * @param selected If this day is currently selected
         */
        PopupSelectDayMouseListener(int type, final int day, final boolean selected) {
            m_type = type; 
            m_day = day;
            m_selected = selected;
            // Captures the label present at construction, so this listener must be created after
            // the label is stored in m_daysLabel.
            m_comp = AbstractDatePopup.this.m_daysLabel[type][day];
        }
    
        /**
         * Selects this day.
         */
        protected void selectDay() {
            // if not already selected select
            if (!m_selected) {
                m_selectedDate[m_type].set(Calendar.YEAR, m_calendar[m_type].get(Calendar.YEAR));
                m_selectedDate[m_type].set(Calendar.MONTH, m_calendar[m_type].get(Calendar.MONTH));
                m_selectedDate[m_type].set(Calendar.DATE, m_day);
                m_selectedDate[m_type].set(Calendar.HOUR_OF_DAY, 0);
                m_selectedDate[m_type].set(Calendar.MINUTE, 0);
                m_selectedDate[m_type].set(Calendar.SECOND, 0);
                // Redrawing the labels installs new listeners carrying the updated selection, so
                // the stale m_selected in this listener is not reused.
                updateDayLabels(m_type);
            }
        }
    
        /** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
        public void mousePressed(final MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) */
        public void mouseClicked(final MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
        public void mouseReleased(final MouseEvent e) {
            selectDay();
        }
    
        /**
         * (MOUSE_ENTERED event)  highlights this item if not already selected.
         */
        public void mouseEntered(final MouseEvent e) {
            if (!m_selected) {
                m_comp.setBackground(AbstractDatePopup.m_dayColor);
                m_comp.setForeground(AbstractDatePopup.m_headerColor);
                m_comp.setBorder(new LineBorder(AbstractDatePopup.m_headerColor, 1));
            }
            AbstractDatePopup.this.setCursor(m_handCursor);
        }
    
        /**
         * (MOUSE_EXITED event)  un-hightlights this item if not already selected.
         */
        public void mouseExited(final MouseEvent e) {
        	if (!m_selected) {
                m_comp.setBackground(AbstractDatePopup.m_dayColor);
                m_comp.setForeground(AbstractDatePopup.m_dayTextColor);
                m_comp.setBorder(BPBorderFactory.DATEPOPUP_DAY_BORDER);
            }
            AbstractDatePopup.this.setCursor(m_defaultCursor);
        }
    }
    
    /**
     * A mouse listener to manage a toolbar button.
     */
    class PopupToolbarMouseListener implements MouseListener {
    
        /** The button that this listener listens for. */
        protected int m_buttonValue;
    
        /**
         * Handles this event.
         */
        protected void handleMouseReleased(){
        };
    
        /**
         * Constructs a new <code>PopupToolbarMouseListener</code>.
         * @param buttonValue The button this listener monitors
         */
        PopupToolbarMouseListener(final int buttonValue) {
            m_buttonValue = buttonValue;
        }
    
        /** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
        public void mousePressed(final MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) */
        public void mouseClicked(final MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
        public void mouseReleased(final MouseEvent e) {
            handleMouseReleased();
        }
    
        /**
         * Sets the cursor to the hand cursor.
         */
        public void mouseEntered(final MouseEvent e) {
            AbstractDatePopup.this.setCursor(m_handCursor);
        }
    
        /**
         * Sets the cursor to the default cursor.
         */
        public void mouseExited(final MouseEvent e) {
            AbstractDatePopup.this.setCursor(m_defaultCursor);
        }
    }
}
