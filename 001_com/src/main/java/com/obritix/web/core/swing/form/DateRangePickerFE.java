/*
 * A composite form element that edits a date range as two date text fields separated by a dash,
 * with optional previous/next paginator buttons and a button that opens a range popup. The chosen
 * dates are cached in m_startDate and m_endDate, which setValue, the inner DateRangePickerModel
 * and revertTextFields keep in step with what the two fields hold. Each field gets a DateValidator
 * built from the start or end bounds of the DateRangeValidator. The range validator itself checks
 * the pair before either end is accepted. After each accepted field edit, the inner model writes
 * the combined pair to the parent root element's model under this element's name. A time zone set
 * through setTimeZone reaches both field validators and the popup, and it drives the calendar
 * arithmetic of the paginator buttons.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.web.core.swing.form.picker.DateRangePopup;
import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.core.swing.util.Validator;
import com.obritix.web.core.swing.util.ValidatorException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Also acts as its own table cell renderer, so one instance can be painted inside a JTable.
 */
public class DateRangePickerFE extends PickerFE implements TableCellRenderer
{
    private static final Icon      LEFT_ICON = ImageFactory.getIcon("uif/images/buttons/leftButton.gif");
    private static final Icon      RIGHT_ICON = ImageFactory.getIcon("uif/images/buttons/rightButton.gif");
    private static final Border PAGINATOR_BUTTON_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    private static final String    FIELD_TEXT1 = "text1";
    private static final String    FIELD_TEXT2 = "text2";
    private static final String    FIELD_PREV = "drp_prev";
    private static final String    FIELD_NEXT = "drp_next";
    private static final Icon      DEFAULT_ICON = ImageFactory.getIcon("uif/images/buttons/dateRangePickerButton.gif");
    private static final String    POPUP_KEY = "daterange";
    /**
     * Read only by setupComponents, so it must hold its final value before that method runs; the
     * first two constructors set it before calling setupComponents.
     */
    private boolean m_hasPaginator = false;
    /**
     * These six popup option flags are read only by preparePopup, which hands them to the popup.
     * Changing them affects the popup, not this element's layout.
     */
    private boolean m_hasToday = true;
    private boolean m_hasTomorrow = true;
    private boolean m_hasThisWeek = true;
    private boolean m_hasNextWeek = true;
    private boolean m_hasSet = true;
    private boolean m_hasCancel = true;
    /**
     * Cached range ends that getValue wraps in a new pair; either may be null when the matching
     * field text could not be parsed.
     */
    private Date        m_startDate;
    private Date        m_endDate;
    /**
     * When null, the paginator uses the form manager's calendar and the field validators keep
     * whatever zone they had.
     */
    private TimeZone m_timeZone;
    protected TextFieldFE   m_text2;
    private ButtonFE       m_prevButton;
    private ButtonFE       m_nextButton;
    private String       m_toolTipPrev;
    private String       m_toolTipNext;
    protected DateRangeValidator m_validator;
    /**
     * When null, getDefaultValue returns a fresh pair whose start and end are both the current
     * moment.
     */
    protected DateRangeValuePair m_defaultDateRangeValue = null;
    private Color m_backgroundColor = super.getBackground();
    private LabelFE m_space;
    private LabelFE m_dash;
    /**
     * The order matters here. The flag and the validator are set before setupComponents, which
     * reads the flag for the column layout. setTextValidators needs the two fields, so it runs
     * after setupComponents creates them. The model is installed last. A column width of -1 is
     * passed on to both text fields.
     */
    protected DateRangePickerFE(String name, boolean addPaginator, DateRangeValidator validator)
    {
        this(name, DEFAULT_ICON, POPUP_KEY);
        m_hasPaginator = addPaginator;
        m_validator = validator;
        setupComponents(10, false,-1);      
        setTextValidators();
        m_model = new DateRangePickerModel();
        setModel(m_model);
    }
    
    /**
     * Same sequence as the other public-facing constructor, but passes the given column width to
     * both text fields.
     */
    protected DateRangePickerFE(String name, boolean addPaginator, DateRangeValidator validator, int colWidth)
    {
        this(name, DEFAULT_ICON, POPUP_KEY);
        m_hasPaginator = addPaginator;
        m_validator = validator;
        setupComponents(10, false, colWidth);      
        setTextValidators();
        m_model = new DateRangePickerModel();
        setModel(m_model);
    }

    /**
     * Only initialises the base picker and creates no subcomponents, validators or model; the
     * other two constructors add those afterwards.
     */
    protected DateRangePickerFE(String name, Icon icon, String popupKey)
    {
        super(name, icon, popupKey);
    }

    /**
     * The returned listener ignores every key, including Enter, and setupComponents adds it to
     * both text fields. Overriding this protected method is the place to attach real key handling
     * to the fields.
     */
    protected KeyListener createDateKeyListener() {
        // make a dummy key listener
        KeyListener dateKeyListener = new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                }
            }
            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
            }
        };

        return dateKeyListener;
    }


    /**
     * Forwards the listener to both text fields as well, so focus changes inside either field
     * reach it. The null checks let this run before setupComponents has created the fields.
     */
    public synchronized void addFocusListener(FocusListener l)
    {
        super.addFocusListener(l);
        if (m_text != null) m_text.addFocusListener(l);
        if (m_text2 != null) m_text2.addFocusListener(l);
    }
    
    /**
     * Registers only on the two text fields, not on the element itself. Unlike addFocusListener it
     * has no null checks, so it needs the fields from setupComponents to exist.
     */
    public void addKeyListener(KeyListener listener)
    {
        m_text.addKeyListener(listener);
        m_text2.addKeyListener(listener);
    }

    /**
     * Adds the parts from left to right: start field, dash, end field, optional previous and next
     * buttons, popup button, then an empty trailing label. That makes 7 components with the
     * paginator and 5 without, which matches the length of the weight arrays. It reads
     * m_hasPaginator and m_icon, so both must be set first.
     */
    protected void setupComponents(int textLen, boolean textScrollable, int colWidth)
    {
        Localizer        localizer = getFormManager().getLocalizer();
        ResourceBundle   bundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        Insets                 insets = new Insets(0, 0, 0, 0);
        KeyListener        dateKeyListener = createDateKeyListener();
        FormElementConstraints constraints;
        int                    anchor;

        if (m_hasPaginator) {
            setColumnWeights(new int[]{ 1, 1, 1, 1, 1, 1, 1});
        }
        else {
             setColumnWeights(new int[]{ 1, 1, 1, 1, 1 });
        }

        m_text = FormElementFactory.createTextField(FIELD_TEXT1, textLen, colWidth);
        m_text.setScrollable(textScrollable);
        setAccessibleText(m_text ,localizer.i18n(bundle, "START_DATE"));
        m_text.addKeyListener(dateKeyListener);
        constraints = m_text.getDefaultCloneConstraints();
        // The text fields lean toward the dash. Vertical alignment TOP gives NORTHEAST, BOTTOM
        // gives SOUTHEAST, and any other value keeps EAST. Both fields reuse this anchor.
        anchor = GridBagConstraints.EAST;
        switch (getVerticalAlignment()) {
        case SwingConstants.TOP:
            anchor = GridBagConstraints.NORTHEAST;
            break;
        case SwingConstants.BOTTOM:
            anchor = GridBagConstraints.SOUTHEAST;
            break;
        default:
            break;
        }
        constraints.anchor = anchor;                          
        constraints.insets = insets;
        addElement(m_text, constraints);

        //added dash column
        m_dash = FormElementFactory.createLabel("dash","-");
        m_dash.setBackground(m_backgroundColor);
        m_dash.setBorder(null);
        constraints = m_dash.getDefaultCloneConstraints();
        // The dash gets no horizontal weight and a 1-pixel left gap, so extra width goes to the
        // other columns.
        constraints.weightx = 0;
        constraints.insets = new Insets(0, 1, 0, 0);
        addElement(m_dash, constraints);

        m_text2 = FormElementFactory.createTextField(FIELD_TEXT2, textLen, colWidth);
        m_text2.setScrollable(textScrollable);
        setAccessibleText(m_text2, localizer.i18n(bundle, "END_DATE"));
        m_text2.addKeyListener(dateKeyListener);
        constraints = m_text2.getDefaultCloneConstraints();
        constraints.anchor = anchor;                          
        constraints.insets = insets;
        addElement(m_text2, constraints);

        // The controls after the end field anchor west, using the same TOP/BOTTOM mapping as the
        // text fields.
        anchor = GridBagConstraints.WEST;
        switch (getVerticalAlignment()) {
        case SwingConstants.TOP:
            anchor = GridBagConstraints.NORTHWEST;
            break;
        case SwingConstants.BOTTOM:
            anchor = GridBagConstraints.SOUTHWEST;
            break;
        default:
        }

        if (m_hasPaginator) {
            m_prevButton = FormElementFactory.createButton(FIELD_PREV, LEFT_ICON,
                                                           FormElementStyle.TITLED_COMPONENT_THIN_BORDER,
                                               FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
            m_prevButton.setBackground(m_backgroundColor);
            // The paginator buttons stay focusable, unlike the popup button further below.
            m_prevButton.setFocusable(true);

            m_nextButton = FormElementFactory.createButton(FIELD_NEXT, RIGHT_ICON,
                                                           FormElementStyle.TITLED_COMPONENT_THIN_BORDER,
                                                           FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
            m_nextButton.setBackground(m_backgroundColor);
            m_nextButton.setFocusable(true);

            String toolTipPrev = localizer.i18n(bundle, "PREVIOUS_RANGE");
            String toolTipNext = localizer.i18n(bundle, "NEXT_RANGE");

            setButtonTooltip(m_prevButton, toolTipPrev);
            setButtonTooltip(m_nextButton, toolTipNext);

            // Both paginator buttons are added with constraints cloned from the next button's
            // defaults, with the west-side anchor and zero insets.
            constraints = m_nextButton.getDefaultCloneConstraints();
            constraints.anchor = anchor;
            constraints.insets = insets;
            addElement(m_prevButton, constraints);
            addElement(m_nextButton, constraints);
        }


        m_button = FormElementFactory.createButton("button", m_icon);
        
        setButtonTooltip(m_button, localizer.i18n(bundle, "DATE_RANGE_PICKER"));
       
        // Not focusable and with traversal keys disabled, so keyboard focus passes over the popup
        // button.
        m_button.setFocusable(false);
        m_button.setFocusTraversalKeysEnabled(false);
        constraints = m_button.getDefaultCloneConstraints();
        constraints.anchor = anchor;
        constraints.insets = insets;
        addElement(m_button, constraints);


        // make the texts as high as the button icon
        Dimension d = m_text.getPreferredSize();
        d.height = m_icon.getIconHeight();
        m_text.setPreferredSize(d);
        d = m_text2.getPreferredSize();
        d.height = m_icon.getIconHeight();
        m_text2.setPreferredSize(d);
        
        // Empty trailing label that fills the last weighted column, painted with the current
        // background.
        m_space = FormElementFactory.createLabel("label", "");
        m_space.setBackground(m_backgroundColor);
        m_space.setBorder(null); 
        
        constraints = m_space.getDefaultCloneConstraints();
        constraints.insets = insets;
         addElement(m_space, constraints);
    }


    /**
     * The tooltip text doubles as the accessible name, and the accessible description is set to an
     * empty string.
     */
    public void setButtonTooltip(JButton button, String tooltip) {
      button.setToolTipText(tooltip);
      button.getAccessibleContext().setAccessibleDescription("");
      button.getAccessibleContext().setAccessibleName(tooltip);
    }

    /**
     * Replaces the range validator and rebuilds both field validators from it. Passing null leaves
     * the fields' existing validators in place, because setTextValidators returns early.
     */
    public void setValidator(DateRangeValidator validator)
    {
        m_validator = validator;
        setTextValidators();
    }

    /**
     * Splits the range rules into two per-field DateValidators. The start field checks the start
     * minimum and maximum, the end field checks the end minimum and maximum, and both share the
     * required flag. Neither one compares the two ends; setValue and the inner model do that
     * through m_validator. A time zone that is already stored is applied, so setTimeZone may come
     * before or after setValidator.
     */
    private void setTextValidators()
    {
        if (m_validator == null) {
            return;
        }

        // set validator for text1.  We wrap the DateRangeValidator checking only the start date
        DateValidator dv = new DateValidator(m_validator.getFormManager(),
                                             m_validator.getStartMinimumDate(),
                                             m_validator.getStartMaximumDate(),
                                             m_validator.isRequired());
        if (m_timeZone != null) {
            dv.setTimeZone(m_timeZone);
        }
        m_text.setValidator(dv);
        
        // set validator for text2.  We wrap the DateRangeValidator checking only the end date
        dv = new DateValidator(m_validator.getFormManager(),
                               m_validator.getEndMinimumDate(),
                               m_validator.getEndMaximumDate(),
                               m_validator.isRequired());
        if (m_timeZone != null) {
            dv.setTimeZone(m_timeZone);
        }
        m_text2.setValidator(dv);
    }
    
    public Validator getValidator()
    {
        return m_validator;
    }

    /**
     * A new pair is built on every call, so callers should compare results with equals rather than
     * identity.
     */
    public Object getValue()
    {
        return new DateRangeValuePair(getFormManager(), m_startDate, m_endDate);
    }
    
    /**
     * If the range validator rejects the value, both fields revert to their model values, the
     * cache is reread from them, and the returned pair shows that reverted state rather than the
     * requested one.
     */
    public Object setValue(Object value)
    {
        /*
         * We need to first validate the value before attempting to
         * set the sub text fields.  This is because the text fields
         * don't know about each other and we need to ensure the date
         * range is OK before changing fields
         */
        if (m_validator != null && !m_validator.validate(value) ) {
            m_text.resetToModelValue();
            m_text2.resetToModelValue();
            m_startDate = (Date)m_text.getValue();
            m_endDate   = (Date)m_text2.getValue();
            return getValue();
        }
        
        // The cache takes whatever each field's setValue returns, not the raw dates from the pair.
        m_startDate = (Date)m_text.setValue(((DateRangeValuePair)value).getStartDate());
        m_endDate   = (Date)m_text2.setValue(((DateRangeValuePair)value).getEndDate());
        return getValue();
    }
    
    public Object getDefaultValue()
    {
        // The fallback is computed on each call, so its start and end are both the moment of the
        // call.
        if (m_defaultDateRangeValue == null) {
            Date now = new Date();
            return new DateRangeValuePair(getFormManager(), now, now);
        }
        return m_defaultDateRangeValue;
    }

    public void setDefaultValue(DateRangeValuePair value)
    {
        m_defaultDateRangeValue = value;
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // The end field is switched here explicitly; the paginator buttons and the popup button
        // are not touched by this method.
        m_text2.setEnabled(b);
    }

    public void setHasToday(boolean bSwitch)
    {
        m_hasToday = bSwitch;
    }

    public void setHasTomorrow(boolean bSwitch)
    {
        m_hasTomorrow = bSwitch;
    }

    public void setHasThisWeek(boolean bSwitch)
    {
        m_hasThisWeek = bSwitch;
    }

    public void setHasNextWeek(boolean bSwitch)
    {
        m_hasNextWeek = bSwitch;
    }

    public void setHasSet(boolean bSwitch)
    {
        m_hasSet = bSwitch;
    }

    public void setHasCancel(boolean bSwitch)
    {
        m_hasCancel = bSwitch;
    }

    /**
     * Applies the time zone to the text field validators and the popup.
     */
    public void setTimeZone(TimeZone tz)
    {
        // Kept so that validators rebuilt later by setTextValidators, and the paginator arithmetic
        // in actionPerformed, use the same zone.
        m_timeZone = tz;
        if (m_text != null) {
            ((DateValidator)m_text.getValidator()).setTimeZone(tz);
        }
        if (m_text2 != null) {
            ((DateValidator)m_text2.getValidator()).setTimeZone(tz);
        }
        // Any exception from looking up or casting the popup is printed and swallowed, so the
        // field validators keep the new zone even if the popup update fails.
        try {
            FormManager manager = getFormManager();
            if (manager != null) {
                DateRangePopup popup = (DateRangePopup)manager.getPopup(m_popupKey);
                if (popup != null) {
                    popup.setTimeZone(tz);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        // Only paginator clicks are handled here, and every other source goes to the base picker.
        // Without a paginator both buttons are null, equals(null) is false, and so every event is
        // passed up.
        if (!source.equals(m_prevButton) && !source.equals(m_nextButton)) {
            super.actionPerformed(ev);
            return;
        }

        Date newStartDate;
        Date newEndDate;
        // The shift is the range length counted inclusively. For example, if the helper reports 6
        // days from the 1st to the 7th, the gap is 7. Next then gives the 8th to the 14th, and
        // Previous gives the 22nd to the 28th of the prior week span.
        int dayGap = TimeZoneUtil.numberOfDaysRound(m_startDate, m_endDate) + 1;
        int factor = 1;
        if (source.equals(m_prevButton)) {
            factor = -1;
        }
        Calendar cal;
        // An explicit zone takes priority; otherwise the form manager's calendar is used. Adding
        // by DATE keeps the time of day across daylight-saving shifts.
        if (m_timeZone != null) {
            cal = Calendar.getInstance(m_timeZone);
        }
        else {
            cal = getFormManager().getCalendar();
        }
        // One calendar is reused for both ends, and setTime resets it before each shift.
        cal.setTime(m_startDate);
        cal.add(Calendar.DATE, factor * dayGap);
        newStartDate = cal.getTime();
        cal.setTime(m_endDate);
        cal.add(Calendar.DATE, factor * dayGap);
        newEndDate = cal.getTime();
        // Goes through setValue, so a shifted range that breaks the validator's bounds is rejected
        // and the fields revert. updateModelValue is then called to commit the result.
        setValue(new DateRangeValuePair(getFormManager(), newStartDate, newEndDate));
        updateModelValue();
    }

    // set button state
    protected void preparePopup(Popup popup)
    {
        ((DateRangePopup)popup).setButtons(new boolean[]{m_hasToday, m_hasSet, m_hasCancel, m_hasTomorrow, m_hasThisWeek, m_hasNextWeek});
    }


    /**
     * Model for the two subfields. It answers "text1" and "text2" from the cached dates, answers
     * the element's own name from the parent root model, and returns null for any other name.
     */
    class DateRangePickerModel extends FormGroupModel
    {
        public Object getObject(String name)
        {
            if (FIELD_TEXT1.equals(name)) {
                return m_startDate;
            }
            else if (FIELD_TEXT2.equals(name)) {
                return m_endDate;
            }
            else if (getName().equals(name)) {
                // Assumes the parent is a RootFormElement.
                return ((RootFormElement)getFormElementParent()).getModel().getObject(getName());
            }
            return null;
        }


        /**
         * When one field commits, the other field's current text is parsed again with its own
         * validator, and any parse failure leaves that end null. If the range validator rejects
         * the new pair, false is returned and the cache is left unchanged. On success the other
         * field is committed too, both cached ends are updated, and the parent model's result is
         * returned. Names other than the two fields skip straight to the parent update.
         */
        public boolean setObject(String name, Object value)
        {
            if (FIELD_TEXT1.equals(name)) {
                // we need to check the validity of the range in this model
                // to ensure that the formmanager doesn't go sending bogus
                // values to our form element
                DateValidator dv = (DateValidator)m_text2.getValidator();
                Date curText2StartDate = null;
                try {
                    // won't work if the value is invalid, so validator exception is thrown
                    curText2StartDate = (Date)dv.convertToObject(m_text2.getText());
                }
                catch (ValidatorException e) {
                }
                DateRangeValuePair valuePair = new DateRangeValuePair(getFormManager(), (Date)value, curText2StartDate);
                if (m_validator != null && !m_validator.validate(valuePair) ) {
                    return false;
                }
                // Committing the start also commits the end field, so its model value matches the
                // end date now cached.
                m_text2.updateModelValue();
                m_endDate = curText2StartDate;
                m_startDate = (Date)value;
            }
            else if (FIELD_TEXT2.equals(name)) {
                // we need to check the validity of the range in this model
                // to ensure that the formmanager doesn't go sending boogus
                // values to our form element
                DateValidator dv = (DateValidator)m_text.getValidator();
                Date curText1StartDate = null;
                try {
                    // won't work if the value is invalid, so validator exception is thrown
                    curText1StartDate = (Date)dv.convertToObject(m_text.getText());
                }
                catch (ValidatorException e) {
                }
                DateRangeValuePair valuePair = new DateRangeValuePair(getFormManager(), curText1StartDate, (Date)value);
                if (m_validator != null && !m_validator.validate(valuePair) ) {
                    return false;
                }
                m_text.updateModelValue();

                m_startDate = curText1StartDate;
                m_endDate = (Date)value;
            }
            
            // set the value in the parent model to value set in text field
            if ((RootFormElement)getFormElementParent() != null) {
                FormGroupModel parentModel = ((RootFormElement)getFormElementParent()).getModel();
                if (parentModel != null) {
                    return parentModel.setObject(getName(), DateRangePickerFE.this.getValue());                    
                }
            }
            return true;
        }

        /**
         * Discards whatever is typed in both fields and reloads the cache from their model values.
         */
        public void revertTextFields() {
            m_text.resetToModelValue();
            m_text2.resetToModelValue();
            m_startDate = (Date)m_text.getValue();
            m_endDate   = (Date)m_text2.getValue();
        }
    }
    
    /**
     * Ignores the cell value, selection and position and returns this element as it is, so the
     * cell shows the element's own current range.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return this;
    }
    
    //overwrite back ground color
    public void setBackground(Color color) {
        // Records the colour and repaints the dash, paginator buttons and spacer with it. The text
        // fields are not recoloured here. The null checks cover calls made before setupComponents.
        super.setBackground(color);
        m_backgroundColor = color;
        if (m_dash != null) {
            m_dash.setBackground(m_backgroundColor);
        }
        if (m_prevButton != null) {
            m_prevButton.setBackground(m_backgroundColor);
        }
        if (m_nextButton != null) {
            m_nextButton.setBackground(m_backgroundColor);
        }
        if (m_space != null) {
            m_space.setBackground(m_backgroundColor);
        }
    }
    
    //make sure the listener fires even if an individual component is clicked.
    public void addMouseListener(MouseListener listener) {
        // Not registered on the element itself or on the dash and spacer labels. The text fields
        // and popup button have no null checks, so this needs setupComponents to have run.
        m_text.addMouseListener(listener);
        m_text2.addMouseListener(listener);

        if (m_prevButton != null) {
            m_prevButton.addMouseListener(listener);
        }
        if (m_nextButton != null) {
            m_nextButton.addMouseListener(listener);
        }
        m_button.addMouseListener(listener);
    }
    
    public TextFieldFE getStartTextField() {
        return m_text;
    }
    
    public TextFieldFE getEndTextField() {
        return m_text2;
    }
    
    public void focusLost(FocusEvent ev) {
        // If focus moves to a form element named "text1" or "text2", the range check is skipped,
        // so one end can be edited before the pair is validated. Any other destination, including
        // no component, triggers the range check. The names are matched on any form element, not
        // only on this picker's fields.
        boolean validateRange = true;
        Component oppositeComponent = ev.getOppositeComponent();
        if (oppositeComponent != null && oppositeComponent instanceof FormElement) {
            FormElement oppositeElement = (FormElement)oppositeComponent;
            String oppositeName = oppositeElement.getName();
            if (oppositeName != null && (oppositeName.equals("text1") || oppositeName.equals("text2")) ) {
                validateRange = false;
            }
        }
        super.focusLost(ev, validateRange);
    }
    
    /**
     * Uses the same text as the accessible name, the accessible description and the tooltip.
     */
    public void setAccessibleText(JComponent comp, String text) {
        comp.getAccessibleContext().setAccessibleName(text);
        comp.getAccessibleContext().setAccessibleDescription(text);
        comp.setToolTipText(text);
    }

    public ButtonFE getNextButton(){
        return m_nextButton;
    }
    public ButtonFE getPrevButton(){
        return m_prevButton;
    }
}
