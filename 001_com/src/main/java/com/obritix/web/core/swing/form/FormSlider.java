/*
 * Lays out an optional left label, a horizontal slider and an optional right label in a row inside
 * a margin border, and acts as a form field editor whose value is the slider's integer position.
 * Slider changes reach this panel's stateChanged, which re-fires them, with the panel as source,
 * to listeners added through addStateChangeListener. Cell editor, manager and border settings are
 * only stored and handed back, and validation always passes.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.ui.UIFSlider;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormSlider
        extends JPanel
        implements EditorField, ChangeListener {

    /**
     * @param leftLabel the Label for left of the Slider
     * @param rightLabel the Label for right of the Slider
     */
    public FormSlider(String name,
            int minimum,
            int maximum,
            String leftLabel,
            String rightLabel,
            Color background,
            int alignment,
            int topMargin,
            int leftMargin,
            int bottomMargin,
            int rightMargin,
            int marginBetweenControls) {

        setName(name);
        // Must be stored before setupComponents runs, because the struts between the labels and
        // the slider are sized from it.
        m_marginBetweenControls = marginBetweenControls;

        setCellAlignment(alignment);

        // A null background falls back to ColorFactory's standard color for that key, so
        // setBackground never receives null here.
        if (background == null) {
            background = ColorFactory.getStandardColor("0xFFFFFF");
        }

        setBackground(background);
        // The four margins become an empty border, so they pad the row without drawing anything.
        setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin,
                        rightMargin));
        setupComponents(minimum, maximum, leftLabel, rightLabel);
    }

    protected void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    protected void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Builds a fresh event whose source is this panel rather than the inner slider, then passes it
     * to every ChangeListener in the component's listener list; with none registered the loop does
     * nothing.
     */
    public void stateChanged(ChangeEvent e) {
        ChangeEvent e2 = new ChangeEvent(this);

        Object[] listeners = listenerList.getListeners(ChangeListener.class);

        for (int i = 0; i < listeners.length; i++) {
            ((ChangeListener) listeners[i]).stateChanged(e2);
        }
    }

    protected void setupComponents(int min, int max, String leftText,
            String rightText) {

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // A label and its strut are added only for non-null, non-empty text; an empty string gives
        // no label and no gap, so the slider sits at that edge.
        if (leftText != null && leftText.length() > 0) {
            m_leftLabel = new JLabel(leftText);
            add(m_leftLabel);
            add(Box.createHorizontalStrut(m_marginBetweenControls));
        }

        m_slider = new UIFSlider(JSlider.HORIZONTAL, min, max, min);

        // Tick spacing of 1 with snapping puts a stop at each integer from min to max, e.g. min 0
        // and max 4 give five positions.
        m_slider.setSnapToTicks(true);
        m_slider.setPaintTicks(true);
        m_slider.setMajorTickSpacing(1);

        m_slider.setOpaque(false);
        // Registers this panel so that slider moves are relayed through stateChanged.
        m_slider.addChangeListener(this);
        add(m_slider);

        if (rightText != null && rightText.length() > 0) {
            add(Box.createHorizontalStrut(m_marginBetweenControls));
            m_rightLabel = new JLabel(rightText);
            add(m_rightLabel);
        }
    }

    public void valueChanged() {
    }

    /**
     * Only the border is kept; it replaces the default black line border that getTextCellBorder
     * returns.
     */
    public void setTextCell(Color cellColor, Border border) {
        m_textCellBorder = border;
    }

    public Color getTextCellBackground() {
        return null;
    }

    public Border getTextCellBorder() {
        return m_textCellBorder;
    }

    public int getTextSize() {
        return 0;
    }

    public int getTextIconGap() {
        return 0;
    }

    /**
     * The value must be an Integer; any other type fails the cast with a ClassCastException.
     * Always returns null.
     */
    public Object setValue(Object value) {
        Integer i = (Integer) value;

        m_slider.setValue(i);

        return null;
    }

    public Object getValue() {
        return new Integer(m_slider.getValue());
    }

    public boolean validateData() {
        return true;
    }

    public Validator getValidator() {
        return null;
    }

    public void setTableCellEditor(FormCellEditor cellEditor) {
        m_cellEditor = cellEditor;
    }

    public FormCellEditor getTableCellEditor() {
        return m_cellEditor;
    }

    public void setManager(FormManager manager) {
        m_formManager = manager;
    }

    /**
     * Toggles only the labels that exist and the slider; the panel's own enabled flag is left
     * unchanged.
     */
    public void setEnabled(boolean b) {
        if (m_rightLabel != null) {
            m_rightLabel.setEnabled(b);
        }
        if (m_leftLabel != null) {
            m_leftLabel.setEnabled(b);
        }
        m_slider.setEnabled(b);
    }

    /**
     * The event-based check always answers false, while the no-argument isCellEditable below
     * reports the m_isEditable flag.
     */
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

    /**************************************************************************
     *                          INTERFACE EDITORFIELD
     *************************************************************************/

    public boolean isCellEditable() {
        return m_isEditable;
    }

    public void setCellEditable(boolean b) {
        m_isEditable = b;
    }

    /**
     * Listeners that are not ChangeListeners are ignored without error.
     */
    public void addStateChangeListener(Object listener) {
        if (listener instanceof ChangeListener) {
            addChangeListener((ChangeListener) listener);
        }
    }

    public void setCellAlignment(int alignment) {
        m_cellAlignment = alignment;
    }

    public int getCellAlignment() {
        return m_cellAlignment;
    }

    int m_cellAlignment = JLabel.LEFT;
    /**
     * Both borders are static, so every FormSlider shares the same two instances.
     */
    static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
    static Border m_focusBorder = LineBorder.createBlackLineBorder();
    Border m_textCellBorder = m_focusBorder;
    FormCellEditor m_cellEditor;
    FormManager m_formManager;
    boolean m_isEditable = true;
    private UIFSlider m_slider;
    private int m_marginBetweenControls;

    /**
     * The label on the left of the control
     */
    private JLabel m_leftLabel;

    /**
     * The label on the right of the control
     */
    private JLabel m_rightLabel;
}
