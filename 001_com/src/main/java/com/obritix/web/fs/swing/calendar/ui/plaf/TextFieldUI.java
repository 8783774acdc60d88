/*
 * A text field UI that installs a DefaultHighlighter subclass whose paint override only delegates
 * to the superclass, so highlights paint as with the standard highlighter.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class TextFieldUI extends BasicTextFieldUI{

    public TextFieldUI() {
    }

    /**
     * A new UI instance is made for each component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new TextFieldUI();
    }
    
    protected Highlighter createHighlighter() {
        return new DefaultHighlighter()        {
            public void paint(Graphics g) {
                super.paint(g);
            } // end paint()
        }; //end Anonymous Class
    }
}
