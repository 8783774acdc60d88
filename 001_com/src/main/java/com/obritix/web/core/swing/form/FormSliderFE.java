/*
 * Builds a form row holding an optional left label, a horizontal integer slider and an optional
 * right label, with the slider column given the largest weight. The constructor applies the slider
 * style, then setupComponents sizes the columns and adds the parts in order. Slider changes come
 * back to stateChanged, which re-fires them with this row as source to listeners added through
 * addStateChangeListener.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.ui.UIFSlider;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormSliderFE
        extends RowPanelFE
        implements ChangeListener {

    /**
     * Constructor for FormSliderFE.
     *
     * @param name
     */
    protected FormSliderFE(String name,
            int minValue,
            int maxValue,
            String leftText,
            String rightText) {

        super(name);

        // set default style
        m_defaultStyle = FormElementStyle.SLIDER_STYLE;

        setStyle(m_defaultStyle);

        setupComponents(minValue, maxValue, leftText, rightText);
    }

    protected void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    protected void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Each slider change produces a new event sourced from this row, delivered to every registered
     * ChangeListener.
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

        // determine the number of columns for this form row panel
        int columnCount = 1;

        // Unlike FormSlider, any non-null text counts, including an empty string, which still
        // takes a column.
        if (leftText != null) {
            columnCount++;
        }
        if (rightText != null) {
            columnCount++;
        }

        int[] columnWeigths = new int[columnCount];

        // ratio 1:1:1
        for (int index = 0; index < columnCount; index++) {
            columnWeigths[index] = 1;
        }

        // the slider column gets the larger weight
        if (leftText != null) {
            // The slider sits in column 1 when a left label exists, else in column 0; e.g. both
            // labels give weights 1,5,1 and only a right label gives 5,1.
            columnWeigths[1] = 5;
        } else {
            columnWeigths[0] = 5;
        }

        // Components are added afterwards in column order, left label, slider, right label,
        // matching the weights above.
        super.setColumnWeights(columnWeigths);

        if (leftText != null) {
            m_leftLabel = new JLabel(leftText);
            add(m_leftLabel, null);
        }

        m_slider = new UIFSlider(JSlider.HORIZONTAL, min, max, min);

        m_slider.setSnapToTicks(true);
        m_slider.setPaintTicks(true);
        m_slider.setMajorTickSpacing(1);

        m_slider.setOpaque(false);

        m_slider.addChangeListener(this);

        // Gives the slider a minimum size of 125 by 27 pixels.
        m_slider.setMinimumSize(new Dimension(125, 27));

        add(m_slider, null);

        if (rightText != null) {
            m_rightLabel = new JLabel(rightText);
            add(m_rightLabel, null);
        }
    }

    /**
     * Requires an Integer, since other types fail the cast, and unlike FormSlider returns the
     * value it was given.
     */
    public Object setValue(Object value) {

        Integer intValue = (Integer) value;

        m_slider.setValue(intValue);

        return value;
    }

    /**
     * Returns the current slider value.
     */
    public Object getValue() {
        return new Integer(m_slider.getValue());
    }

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

    /**
     * Toggles only the existing labels and the slider; the row's own enabled flag is not changed.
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

    public FormElementConstraints getDefaultConstraints() {
        return FormElementConstraints.SLIDER_CONSTRAINTS;
    }

    public FormElementConstraints getDefaultCloneConstraints() {
        // Returns a clone of the shared slider constraints rather than the shared object itself.
        return (FormElementConstraints) getDefaultConstraints().clone();
    }

    int m_cellAlignment = JLabel.LEFT;
    private UIFSlider m_slider;

    /**
     * The label on the left of the control
     */
    private JLabel m_leftLabel;

    /**
     * The label on the right of the control
     */
    private JLabel m_rightLabel;
}
