package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * This element is an increment scroll with an up and a down button.  Pressing a
 * button sets the field "&lt;name&gt;Up" or "&lt;name&gt;Down" in the model.
 *
 */
public class FormIncrementScrollFE extends ColumnPanelFE implements ActionListener {

    /**
     * This default style has an empty border of two pixels on the left and right.
     */
    private static final FormElementStyle DEFAULT_STYLE = new FormElementStyle("Increment scroll",ColorFactory.POPUP_BODY_COLOR,null,null,BorderFactory.createEmptyBorder(0,2,0,2));
    protected ButtonFE m_upButton;
    protected ButtonFE m_downButton;



    protected FormIncrementScrollFE(String name) {

        super(name);

        m_defaultStyle = DEFAULT_STYLE;
        setStyle(m_defaultStyle);

        setupComponents();
    }

    /**
     * This method creates the two buttons and adds them to the main panel
     */
    protected void setupComponents() {

        // Only the button names are set here; the element names that actionPerformed builds come
        // from m_name.
        m_upButton = FormElementFactory.createButton("Up",ImageFactory.getIcon("uif/images/buttons/green_halfup.gif"));
        addElement(m_upButton,null);
        m_downButton = FormElementFactory.createButton("Down",ImageFactory.getIcon("uif/images/buttons/green_halfdown.gif"));
        addElement(m_downButton,null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {


        // The up and down buttons only call setObject with the field name and a null value, and
        // leave the meaning of the step to the model.
        if (e.getSource().equals(m_upButton)) {
            // For a scroll named "zoom" the model receives "zoomUp"; a model that ignores the
            // field sees nothing.
            getModel().setObject(m_name + "Up",null);
        }
        else if (e.getSource().equals(m_downButton)) {
                getModel().setObject(m_name + "Down",null);
        }
        else {
            super.actionPerformed(e);
        }
    }


}
