package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.plaf.TextFieldUI;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * TextField is the base class representing a text field.
 * <p>
 * A TextField can be used as an editor field in tables and forms. It can have 
 * a Validator that converts and validates its value, a maximum length for the 
 * text that may be typed, and an optional picker popup.
 */
public class TextField extends JTextField implements EditorField, KeyListener {
    // -----------
    // Data Member
    // -----------
    static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
    /**
     * The focus and no-focus borders are shared by every TextField because they are static, so
     * changing one instance's border object affects all of them.
     */
    static Border m_focusBorder = LineBorder.createBlackLineBorder();
    static Color m_textBackground = ColorFactory.TEXT_COLOR;
    static Color m_readTextBackground = ColorFactory.READ_TEXT_COLOR;
    /**
     * Starts as the focus border and is never reassigned here, because setTextCell ignores its
     * arguments.
     */
    Border m_textCellBorder = m_focusBorder;
    int m_cellAlignment = SwingConstants.LEFT;
    Validator m_validator;
    /**
     * Upper bound on the typed text length, enforced in keyTyped. The constructors overwrite this
     * default.
     */
    int m_maxLen = 10;
    int m_size = 10;
    /**
     * A value of -1 means the field does not span extra table columns.
     */
    int m_maxSpan = -1;
    String m_name;
    FormManager m_formManager;
    FormCellEditor m_cellEditor;
    boolean m_isEditable = true;
    Icon m_icon;
    String m_popupKey;

    /**
     * TextField constructor.
     * 
     * @param mgr
     *          FormManager onto which the TextField will be added, may be 
     *          <code>null</code>.
     * @param name
     *          Name to associate with the TextField, may be <code>null</code>.
     * @param icon
     *          Icon to display in the TextField to launch the Picker associated
     *          with the TextField, may be <code>null</code>.
     * @param popup
     *          Key of the popup picker, may be <code>null</code>.
     * @param validator
     *          Validator to use to determine valid patterns, may be 
     *          <code>null</code>.
     * @param size
     *          Size of the TextField expressed in characters.
     * @param maxLen
     *          Maximum length of the value that may be entered.
     * @param alignment
     *          Alignment typically expressed as a value of LEFT, RIGHT or CENTER.
     * @param background
     *          Background Color of the TextField.
     * @param topMargin
     *          Top Margin of the component.
     * @param leftMargin
     *          Left Margin of the component.
     * @param bottomMargin
     *          Bottom Margin of the component.
     * @param rightMargin
     *          Right Margin of the component.
     */
    public TextField(FormManager mgr, String name, Icon icon, String popup, Validator validator, int size, int maxLen, int alignment, Color background, int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
        // Passes alignment twice, so the text inside the field gets the same alignment as the
        // cell, and the default TextFieldUI is kept.
        this(mgr, name, icon, popup, validator, size, maxLen, alignment, background, topMargin, leftMargin, bottomMargin, rightMargin, false, alignment);
    }

    /**
     * TextField constructor.
     *  
     * @param mgr
     *          FormManager onto which the TextField will be added, may be 
     *          <code>null</code>.
     * @param name
     *          Name to associate with the TextField, may be <code>null</code>.
     * @param icon
     *          Icon to display in the TextField to launch the Picker associated
     *          with the TextField, may be <code>null</code>.
     * @param popup
     *          Key of the popup picker, may be <code>null</code>.
     * @param validator
     *          Validator to use to determine valid patterns, may be 
     *          <code>null</code>.
     * @param size
     *          Size of the TextField expressed in characters.
     * @param maxLen
     *          Maximum length of the value that may be entered.
     * @param alignment
     *          Alignment typically expressed as a value of LEFT, RIGHT or CENTER.
     * @param background
     *          Background Color of the TextField.
     * @param topMargin
     *          Top Margin of the component.
     * @param leftMargin
     *          Left Margin of the component.
     * @param bottomMargin
     *          Bottom Margin of the component.
     * @param rightMargin
     *          Right Margin of the component.
     * @param useDefaultTextFieldUI
     *          If true use the default JTextField UI otherwise make use of 
     *          the TextFieldUI layout of the TextField text content.
     * @param textAlignment
     *          Alignment typically expressed as a value of LEFT, RIGHT or CENTER
     *          of the text value within the TextField.
     */
    public TextField(FormManager mgr, String name, Icon icon, String popup, Validator validator, int size, int maxLen, int alignment, Color background, int topMargin, int leftMargin, int bottomMargin, int rightMargin, boolean useDefaultTextFieldUI, int textAlignment) {
        // The superclass sets the preferred width in columns. m_size keeps the same number so
        // getTextSize can report it.
        super(size);

        m_size = size;
        m_maxLen = maxLen;

        setFont(FontFactory.TEXT_FONT);
        // Aligns the text inside the field. This is separate from the cell alignment stored by
        // setCellAlignment.
        setHorizontalAlignment(textAlignment);        

        if (useDefaultTextFieldUI == false) {
            // The custom UI is installed before the background and border are set, so those
            // settings apply on top of it.
            setUI(new TextFieldUI());
        }
        setOpaque(true);
        setCellAlignment(alignment);
        m_validator = validator;
        if (name != null) {
            // The action command is only set for a non-null name, so unnamed fields keep
            // JTextField's default command.
            setActionCommand(name);
            m_name = name;
        }

        m_formManager = mgr;
        m_icon = icon;
        m_popupKey = popup;
        if (background == null) {
            // A null background falls back to the standard colour built from the hex string.
            background = ColorFactory.getStandardColor("0xFFFFFF");
        }

        setBackground(background);
        // An empty border turns the four margins into padding inside the field.
        setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
        // The field listens to its own key events so keyTyped can block tab, enter and characters
        // beyond m_maxLen.
        addKeyListener(this);
    }

    /**
     * Set whether the TextField is editable. The default cursor is shown 
     * in either case.
     * @param b
     *          Editable state of the TextField.
     */
    public void setEditable(boolean b) {
        super.setEditable(b);
        // Predefined cursor type 0 is Cursor.DEFAULT_CURSOR, so the field never shows a text
        // cursor, even while editable.
        setCursor(Cursor.getPredefinedCursor(0));
    }

    /**
     * Return the editable property for the TextField.
     * @return The editable property of the TextField.
     */
    public boolean isCellEditable() {
        return m_isEditable;
    }

    /**
     * Set the editable property of the TextField.
     * @param editable
     *          The editable state of the TextField.
     */
    public void setCellEditable(boolean editable) {
        // The table-level flag is kept apart from Swing's editable state, so isCellEditable
        // reports the value set here.
        m_isEditable = editable;
        setEditable(editable);
    }

    /**
     * Add a State Change listener for the TextField. This method will only add 
     * ActionListeners and FocusListeners for the component.
     * @param listener
     *          Listeners to add to the TextField component.
     */
    public void addStateChangeListener(Object listener) {
        // A listener that implements both interfaces is added twice, once as each type.
        if (listener instanceof ActionListener)
            addActionListener((ActionListener)listener);
        if (listener instanceof FocusListener)
            addFocusListener((FocusListener)listener);
    }

    /**
     * Returns the icon used by the TextField.
     * @return
     *          The icon used by the TextField.
     */
    public Icon getIcon() {
        return m_icon;
    }

    /**
     * Returns the maximum length of the value that may be entered.
     * @return
     *          The maximum length of the value that may be entered.
     */
    public int getMaxLen() {
        return m_maxLen;
    }

    /**
     * Returns the maximum span that an editable component may use within a 
     * Table.  A value of -1 represents no span.
     * @return
     *          The maximum spanning size for the Table in which the 
     *          TextField is being displayed.
     */
    public int getMaxSpan() {
        return m_maxSpan;
    }

    /**
     * Set the maximum span that an editable component may use within a table. A
     * value of -1 represents no span.
     *
     * @param span
     *          The spanning maximum size for a field being displayed in a Table.
     *          A value of -1 means there is no span.
     */
    public void setMaxSpan(int span) {
        m_maxSpan = span;
    }

    /**
     * Does nothing.
     * @param background
     *          Ignored.
     * @param cellBorder
     *          Ignored.
     */
    public void setTextCell(Color background, Border cellBorder) {
    }

    /**
     * Always returns false.
     * @param anEventObject
     *          Ignored.
     * @return FALSE
     */
    public boolean isCellEditable(EventObject anEventObject) {
        // Editing is never started by a table event for this field, whatever the value of
        // m_isEditable.
        return false;
    }

    /**
     * Returns null background color for the TextField.
     * @return Always <code>null</code>.
     */
    public Color getTextCellBackground() {
        return null;
    }

    /**
     * Get the Border of the TextField.
     * @return The border of the text field.
     */
    public Border getTextCellBorder() {
        return m_textCellBorder;
    }

    /**
     * Gets the size of the TextField expressed in characters.
     * @return The TextField size value.
     */
    public int getTextSize() {
        return m_size;
    }

    /**
     * Get the gap between the TextField and the Picker icon.
     * 
     * @return Always 0.
     */
    public int getTextIconGap() {
        return 0;
    }

    /**
     * Sets the value of the TextField. Non-String values are converted by the 
     * Validator if there is one.
     * @param value
     *          Value to be set.
     * @return Null value is always returned.
     */
    public Object setValue(Object value) {
        // Null clears the field instead of showing the text "null".
        if (value == null) {
            setText("");
        }
        else if (m_validator != null && !(value instanceof String))
            setText(m_validator.convertToString(value));
        else
            setText(value.toString());
        return null;
    }

    /**
     * Returns the value of the TextField.
     * @return Value associated with the TextField, in a String object.
     */
    public Object getValue() {
        String value = getText();
        // Always returns the raw text; the validator does no conversion on the way out.
        return value;
    }

    /**
     * Validates the text of the TextField.
     * @return TRUE if there is no Validator for the TextField;
     * otherwise the result of the Validator's validate method.
     */
    public boolean validateData() {
        if (m_validator != null) {
            String value = getText();
            // Only the text is checked, so a field with a validator and empty text depends on the
            // validator accepting "".
            return m_validator.validate(value);
        }
        return true;
    }

    /**
     * Get the Validator of the TextField.
     * @return The Validator for the TextField.
     */
    public Validator getValidator() {
        return m_validator;
    }

    /**
     * Sets the alignment of the TextField in its cell. 
     * The parameter valid values are SwingConstants.LEFT, SwingConstants.CENTER
     * and SwingConstants.RIGHT.
     * <p>
     * The cell alignment of the TextField defaults to LEFT unless otherwise set.
     * @param cellAlignment
     *          Orientation alignment parameter value.
     */
    public void setCellAlignment(int cellAlignment) {
        m_cellAlignment = cellAlignment;
    }

    /**
     * Get the orientation alignment value of the TextField within 
     * the Table.
     * @return The orientation alignment value of the TextField.
     */
    public int getCellAlignment() {
        return m_cellAlignment;
    }

    /**
     * Get the name associated with the TextField.
     * @return The name of the TextField.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Activate the Picker associated with the TextField. Does nothing if 
     * there is no FormManager or popup key.
     */
    public void activatePicker() {
        if (m_formManager != null && m_popupKey != null) {
            try {
                // Any exception from looking up or showing the popup is printed and swallowed, so
                // a failed picker never reaches the caller.
                Popup popup = m_formManager.getPopup(m_popupKey);

                if (popup != null) {
                    // The popup always opens at the fixed position 50, 50.
                    popup.activate(50, 50);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Value change callback method.
     */
    public void valueChanged() {
        // Passes the change on to the registered ActionListeners.
        fireActionPerformed();
    }

    /**
     * Sets the FormCellEditor used for this TextField.
     * @param cellEditor
     *          FormCellEditor object.
     */
    public void setTableCellEditor(FormCellEditor cellEditor) {
        m_cellEditor = cellEditor;
    }

    /**
     * Returns the FormCellEditor used for this TextField.
     * @return The FormCellEditor object.
     */
    public FormCellEditor getTableCellEditor() {
        return m_cellEditor;
    }

    /**
     * Sets the FormManager of the TextField.
     * @param mgr
     *          FormManager for the TextField.
     */
    public void setManager(FormManager mgr) {
        m_formManager = mgr;
    }

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();

        // 0x09 and '\t' are the same character. Tab and newline typed events are consumed at once,
        // so the two checks below for '\n' and '\t' are never reached.
        if (e.getID() != KeyEvent.KEY_RELEASED && (c == 0x09 || c == '\t' || c == '\n')) {
            e.consume();
            return;
        }

        // The length is read before the typed character is inserted. With m_maxLen 10, the tenth
        // character is accepted because len is 9, and the eleventh is rejected because len is 10.
        int len = getText().length();

        if (c == '\n') {
            transferFocus();
            e.consume();
            return;
        }

        // Backspace, delete and action keys are let through even at the maximum length, so the
        // user can still shorten the text.
        if (c == '\b' || c == 0x7F || c == '\t' || e.isActionKey()) {
            return;
        }

        // Reject further characters once the maximum length is reached
        if (len >= m_maxLen) {
            // Only the length is checked; a character replacing a selection is still rejected when
            // the field is full.
            e.consume();
            return;
        }
    }

    /**
     * Text action that fires the focused field's action event, as if the user accepted its value.
     */
    static class MyNotifyAction extends TextAction {
        MyNotifyAction() {
            super("notify-field-accept");
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getFocusedComponent();
            if (target instanceof JTextField) {
                JTextField field = (JTextField)target;

                field.postActionEvent();
            }
        }

        public boolean isEnabled() {
            // Always enabled, whatever the state of the focused component.
            return true;
        }
    }
}
