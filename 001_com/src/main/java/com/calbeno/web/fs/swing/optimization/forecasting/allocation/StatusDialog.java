/*
 * Builds a titled dialog that shows a text message above a component supplied by the caller,
 * stacked vertically inside a 5-pixel empty border, and sizes the window to fit them.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StatusDialog extends Dialog {
    
    public StatusDialog(final FormManager manager, final String title, final String message, final JComponent displayComponent) {
        super(manager);
        setTitle(title);
        
        final JPanel contents = new JPanel();
        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
        contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        final JTextArea messageText = new JTextArea(message);
        messageText.setWrapStyleWord(true);
        contents.add(messageText);
        
        // Adds a fixed 5-pixel gap between the message and the component.
        contents.add(Box.createVerticalStrut(5));
        contents.add(displayComponent);
        
        getContentPane().add(contents, BorderLayout.CENTER);
        
        // Sizes the dialog from its contents' preferred sizes, so it must run after every
        // component is added.
        pack();
    }
    
}
