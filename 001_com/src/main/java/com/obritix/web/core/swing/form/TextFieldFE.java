/*
 * A Swing text field that works as a form element: it turns values into display text and back
 * through an optional Validator, and pushes its value into the FormGroupModel that FormElementUtil
 * finds for it. setValue validates a value before changing the text and returns the value the
 * field now holds. updateModelValue reads the value from the model key element (this field unless
 * replaced), resolves ambiguity, validates it and writes it to the model, and reverts the field
 * when the value is invalid or the model refuses it. In accessibility compliance mode, setText
 * splits incoming text on a token into a shown part and a spoken part.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Text field form element bound to a form group model, with optional 
 * validation of its value.
 */
public class TextFieldFE extends JTextField implements FormElement, FocusListener {
    protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.TEXTFIELD_STYLE;

    private static final String DEFAULT_TEXT = "";

    private static final int DEFAULT_COLUMNS = 10;

    /**
     * Static, so it is shared by every instance: calling setAccessibilityComplianceMode on any one
     * field changes how setText behaves for all TextFieldFE objects.
     */
    private static boolean m_accessibilityComplianceMode = false;

    /**
     * Pattern that setText splits on in compliance mode; while it is null, text is shown unchanged
     * even with the mode on.
     */
    private String m_accessibleToken = null;

    protected String m_name;

    private String m_savedText;

    CompositeFormElement m_parent;

    /**
     * Element whose getName and getValue are used when writing to the model, and whose setValue is
     * used when reverting; initDefaultAttributes points it at this field.
     */
    private FormElement m_modelKeyElement;

    private int m_cellAlignment = SwingConstants.LEFT;

    private Validator m_validator;

    private boolean m_isEditable = true;

    private boolean m_scrollable = false;

    /**
     * Set for the length of one updateModelValue call so that a nested call started by that update
     * returns early instead of recursing.
     */
    private boolean m_isUpdatingModelValue = false;

    private FormElementStyle m_style;

    /**
     * A value of -1 means unset, so getColumnWidth falls back to the width Swing computes from the
     * font.
     */
    private int m_colWidth = -1;

    /**
     * paintComponent draws the selection outline only when this flag and bIsInSelectedTableCell
     * are both true.
     */
    private boolean bHighlightWhenFocused = false;
    private boolean bIsInSelectedTableCell = false;

    protected TextFieldFE(String name) {
        this(name, DEFAULT_COLUMNS);
    }

    protected TextFieldFE(String name, int columns) {
        super(columns);
        setActionCommand(name);
        m_name = name;
        initDefaultAttributes();
    }

    /**
     * A non-negative colWidth becomes the fixed value returned by getColumnWidth, whatever the
     * font.
     */
    protected TextFieldFE(String name, int columns, int colWidth) {
        super(columns);
        m_colWidth = colWidth;
        setActionCommand(name);
        m_name = name;
        initDefaultAttributes();
    }

    /**
     * Called by every constructor after m_name is set; it also registers the field as its own
     * focus listener, which the highlight repaints in focusGained and focusLost rely on.
     */
    private void initDefaultAttributes() {
        m_modelKeyElement = this;
        m_savedText = getText();
        setTextAlignment(SwingConstants.LEFT);
        setOpaque(true);
        setStyle(DEFAULT_STYLE);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setFocusable(true);
        setFocusTraversalKeysEnabled(true);
        addFocusListener(this);
    }

   
    /*
     * Returns the colWidth explicitly set by a client, otherwise defaults to
     * the actual column width
     */
    public int getColumnWidth() {
        if (m_colWidth < 0) {
            return super.getColumnWidth();
        }
        return m_colWidth;
    }

    public CompositeFormElement getFormElementParent() {
        return m_parent;
    }

    public String getName() {
        return m_name;
    }

    public int getAlignment() {
        return m_cellAlignment;
    }

    protected Validator getValidator() {
        return m_validator;
    }

    public void setFormElementParent(CompositeFormElement parent) {
        m_parent = parent;
    }

    public void setAlignment(int alignment) {
        m_cellAlignment = alignment;
    }

    public void setTextAlignment(int textAlignment) {
        setHorizontalAlignment(textAlignment);
    }

    public void setValidator(Validator validator) {
        m_validator = validator;
    }

    /**
     * A null background is ignored, so the current color stays in place rather than being cleared.
     */
    public void setBackground(Color background) {
        if (background == null)
            return;
        super.setBackground(background);
    }

    public void setCellEditable(boolean editable) {
        m_isEditable = editable;
        setEditable(editable);
    }

    public boolean isCellEditable() {
        return m_isEditable;
    }

    // Not used for plaf text field
    public void setScrollable(boolean scrollable) {
        m_scrollable = scrollable;
    }

    /**
     * With a validator, a non-String value is formatted first; if that text equals the current
     * text, the current value comes back with no validation. Otherwise the original value is
     * resolved and validated. A rejected value leaves the text as it was and returns the current
     * value, so callers can compare the result with what they passed.
     */
    public Object setValue(Object value) {
        if (m_validator != null) {
            String newText;

            if (!(value instanceof String)) {
                newText = m_validator.convertToString(value);
            } else {
                newText = value.toString();
            }
            if (getText().equals(newText)) {
                return getValue();
            }

            Object newValue = m_validator.resolveAmbiguity(value);

            if (m_validator.validate(newValue)) {
                m_savedText = newText;
                setText(m_savedText);
                return newValue;
            } else {
                return getValue();
            }
        }
        // Without a validator every value is accepted; null becomes empty text and anything else
        // becomes its toString.
        if (value == null) {
            m_savedText = DEFAULT_TEXT;
        } else {
            m_savedText = value.toString();
        }
        setText(m_savedText);
        return getValue();
    }

    public String getAccessibleToken() {
        return m_accessibleToken;
    }

    public void setAccessibleToken(String token) {
        m_accessibleToken = token;
    }

    public boolean getAccessibilityComplianceMode() {
        return m_accessibilityComplianceMode;
    }

    /**
     * Writes the static flag, so the change applies to every instance, not only this one.
     */
    public void setAccessibilityComplianceMode(boolean accessibilityCompMode) {
        m_accessibilityComplianceMode = accessibilityCompMode;
    }

    /**
     * Example with token "##": "Label##Total" shows "Total" and announces "Label\tTotal".
     * "Label##Total (5)" shows the same text because a digit follows the parenthesis, and
     * "Label##Total (x)" shows an empty field. "Label" alone shows an empty field and announces
     * "Label".
     */
    public void setText(String t) {
        if (m_accessibilityComplianceMode) {
            if (t != null) {
                if (m_accessibleToken != null) {
                    // split treats the token as a regular expression. Any parts after the second
                    // one are dropped from both the shown and the announced text.
                    String[] tokens = t.split(m_accessibleToken);
                    // Text made only of the token splits into an empty array, so it is shown as
                    // given.
                    if (tokens != null && tokens.length > 0) {
                        if (tokens.length > 1 && tokens[1] != null && tokens[1].length() > 0) {
                            int beginIndex = -1;
                            beginIndex = tokens[1].indexOf('(');
                            if (beginIndex == -1) {
                                super.setText(tokens[1]);
                            } else {
                                String subStr = tokens[1].substring(beginIndex + 1);
                                subStr = subStr.trim();
                                if (subStr.length() > 0 && Character.isDigit(subStr.charAt(0))) {
                                    super.setText(tokens[1]);
                                } else {
                                    super.setText("");
                                }
                            }
                            // The announced string joins the label and the value with a tab,
                            // whether or not the value was shown.
                            t = tokens[0] + "\t" + tokens[1];
                        } else {
                            super.setText("");
                            t = tokens[0];
                        }
                    } else {
                        // If the token strings are empty, do not bother
                        // breaking down.
                        super.setText(t);
                    }
                    getAccessibleContext().setAccessibleName(t);
                    getAccessibleContext().setAccessibleDescription(t);
                } else {
                    super.setText(t);
                }
            } else {
                super.setText(t);
            }

        } else {
            super.setText(t);
        }
    }

    /**
     * Returns the validator's converted object when conversion succeeds, and otherwise the raw
     * String, so callers may receive either type.
     */
    public Object getValue() {
        String value = getText();

        if (m_validator != null) {
            try {
                return m_validator.convertToObject(value);
            } catch (Exception e) {
                // Fall back to the raw text.
            }
        }

        return value;
    }

    public void addStateChangeListener(Object listener) {
        if (listener instanceof ActionListener) {
            addActionListener((ActionListener)listener);
        }
        if (listener instanceof FocusListener) {
            addFocusListener((FocusListener)listener);
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        super.setEnabled(enabled);
    }

    public void resetToModelValue() {
        FormElementUtil.resetToModelValue(this);
    }

    public void updateModelValue() {
        updateModelValue(true);
    }

    /**
     * Updates the model with the value of this text field.
     *
     * @param validateRange
     *          If TRUE the value is set on the model and reverted when the 
     *          model rejects it; if FALSE the model is not updated with a 
     *          valid value.
     */
    public void updateModelValue(boolean validateRange) {
        // The text is recorded before the reentry check, so a nested call still captures the
        // latest text.
        m_savedText = getText();

        // Guard against recursion when resolving the ambiguity on the
        // validator causes a change back to this field.
        if (m_isUpdatingModelValue) {
            return;
        }

        try {
            m_isUpdatingModelValue = true;

            FormGroupModel model = FormElementUtil.getModel(this);

            // With no model found, nothing is written; the finally block still clears the reentry
            // flag.
            if (model == null) {
                return;
            }

            // Without a validator, the key element's value is written as it is, with no validation
            // or revert.
            if (m_validator == null) {
                model.setObject(m_modelKeyElement.getName(), m_modelKeyElement.getValue());
            } else {
                Object value = resolveAmbiguity();
                if (validateTextField(value)) {
                    // When validateRange is false, a valid value is not written at all, but an
                    // invalid one is still reverted below.
                    if (validateRange && model.setObject(m_modelKeyElement.getName(), value) == false) {

                        // A date range model reverts its text fields together instead of only this
                        // field.
                        if (model instanceof DateRangePickerFE.DateRangePickerModel) {
                            ((DateRangePickerFE.DateRangePickerModel)model).revertTextFields();
                        } else {
                            // The model rejected the value, so revert to the model's value
                            m_modelKeyElement.setValue(model.getObject(m_modelKeyElement.getName()));
                        }
                    }
                } else {
                    if (model instanceof DateRangePickerFE.DateRangePickerModel) {
                        ((DateRangePickerFE.DateRangePickerModel)model).revertTextFields();
                    } else {
                        // The value isn't valid, so revert to the model's value
                        m_modelKeyElement.setValue(model.getObject(m_modelKeyElement.getName()));
                    }
                }
            }
        } finally {
            m_isUpdatingModelValue = false;
        }
    }

    public void setModelKeyElement(FormElement element) {
        m_modelKeyElement = element;
    }

    public FormElement getModelKeyElement() {
        return m_modelKeyElement;
    }

    public RootFormElement getRoot() {
        return FormElementUtil.getRoot(this);
    }

    public void setStyle(FormElementStyle style) {
        if (style == null) {
            m_style = DEFAULT_STYLE;
        } else {
            m_style = style;
        }

        FormElementUtil.setStyle(this, m_style);
    }

    public FormElementConstraints getDefaultConstraints() {
        return FormElementConstraints.BUTTON_CONSTRAINTS;
    }

    public FormElementConstraints getDefaultCloneConstraints() {
        // Returns a copy so a caller can change the constraints without altering the shared
        // default.
        return (FormElementConstraints)getDefaultConstraints().clone();
    }

    /**
     * Set the Editable property of the TextField.
     * @param b Boolean flag which set the Editable property to TRUE or FALSE.
     */
    public void setEditable(boolean b) {
        if (b) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        super.setEditable(b);
    }

    /**
     * The public check validates the converted value from getValue; the private overload below
     * validates a value that has already been resolved.
     */
    public boolean validateTextField() {
        if (m_validator == null) {
            return true;
        }

        Object value = getValue();

        return m_validator.validate(value);
    }

    private boolean validateTextField(Object value) {
        if (m_validator == null) {
            return true;
        }

        return m_validator.validate(value);
    }

    /**
     * Turns the validator's resolve mode on only for this one call and switches it back off
     * afterwards.
     */
    private Object resolveAmbiguity() {
        if (m_validator != null) {
            m_validator.setResolveAmbiguity(true);

            Object value = m_validator.resolveAmbiguity(m_modelKeyElement.getValue());

            m_validator.setResolveAmbiguity(false);

            return value;
        }

        return m_modelKeyElement.getValue();
    }
    
    // The minimum size is the preferred size
    public Dimension getMinimumSize() {
        // Returning the preferred size keeps layouts from shrinking the field below it.
        return getPreferredSize();
    }

    // Widens the preferred size by two pixels.
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width += 2;
        return d;
    }

    /**
     * Repaints only when highlighting is on; the outline itself depends on the table cell flag
     * checked in paintComponent.
     */
    public void focusGained(FocusEvent e) {
        if (bHighlightWhenFocused) {
            repaint();
        }
    }

    public void focusLost(FocusEvent e) {
        if (bHighlightWhenFocused) {
            repaint();
        }
    }

    public void setHighlightable(boolean isHighlightable) {
        bHighlightWhenFocused = isHighlightable;
    }
    
    public void setIsInSelectedTableCell(boolean isInSelectedTableCell) {
        bIsInSelectedTableCell = isInSelectedTableCell;
    }
            
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (bHighlightWhenFocused && bIsInSelectedTableCell) {
            // Drawing on a copy keeps the color change from reaching the caller's Graphics, and
            // the copy is disposed after use.
            Graphics g = graphics.create();
            Graphics2D g2d = (Graphics2D) g;
            
            g2d.setColor(UIFColors.TableRowSelectionBorder);
            // Subtracting one keeps the one-pixel rectangle inside the component's bounds.
            g2d.drawRect(0, 0, getWidth()-1, getHeight()-1);
            g.dispose();
        }
    }
}
