/*
 * Shows a prompt, one radio button per granularity choice, and OK and Cancel buttons, keeping the
 * current pick in a single field. Radio clicks update that field. OK closes the dialog and keeps
 * the field, while Cancel or the window's close button clear it to null before closing. Callers
 * read the result through getSelectedGranularity once the dialog has closed.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A dialog for selecting the granularity to display.
 *
 * 
 */
@SuppressWarnings("serial")
public class GranularitySelectionDialog extends Dialog {
    
    /**
     * Starts as the default passed in, even if that default is not among the choices, and becomes
     * null only on a cancel.
     */
    private TimeInterval m_selectedGranularity;

    /**
     * Construct new GranularitySelectionDialog.
     * @param root the owner frame (not used)
     * @param mgr the applet's form manager
     * @param promptMsg the instructional prompt to display 
     * @param granularityChoices list of choices to display to the user
     * @param defaultGranularity the default selected granularity
     */
    public GranularitySelectionDialog(Frame root, FormManager mgr, String promptMsg, 
            List<TimeInterval> granularityChoices, TimeInterval defaultGranularity) {

        super(mgr);

        m_selectedGranularity = defaultGranularity;
        
        getContentPane().setLayout(new BorderLayout());
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        JLabel prompt = new JLabel(promptMsg); 
        getContentPane().add(prompt, BorderLayout.NORTH);

        // The group makes the buttons mutually exclusive, so at most one is shown selected.
        ButtonGroup granularityGroup = new ButtonGroup();

        JPanel granularityPanel = new JPanel();
        granularityPanel.setLayout(new BoxLayout(granularityPanel, BoxLayout.Y_AXIS));

        for (TimeInterval granularity : granularityChoices) {
            JToggleButton button = createRadioButton(granularity, mgr.getLocalizer());
            // Only the choice equal to the default starts selected; if none is equal, no button is
            // selected, yet the field still holds the default.
            button.setSelected(granularity.equals(defaultGranularity));

            granularityGroup.add(button);
            granularityPanel.add(button);
        }

        getContentPane().add(granularityPanel, BorderLayout.CENTER);

        JButton ok = FormElementFactory.createButton("ok", 
                mgr.getLocalizer().i18n("com.fenlevo.web.uif.l10n.CommonWebBundle", "TOOLBAR_OK"));
        
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doOk();
            }
        });

        JButton cancel = FormElementFactory.createButton("cancel", 
                mgr.getLocalizer().i18n("com.fenlevo.web.uif.l10n.CommonWebBundle", "TOOLBAR_CANCEL"));
        
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doCancel();
            }
        });

        // Closing the window counts as a cancel; DO_NOTHING_ON_CLOSE below leaves closing to this
        // listener, so the field is cleared before the dialog goes away.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                doCancel();
            }
        });
        
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(ok);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancel);
        buttonPanel.add(Box.createHorizontalStrut(5));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
 
        // Packing comes before centering so the dialog is centered at its packed size.
        pack();
        centerDialog();
    }
    
    private JToggleButton createRadioButton(TimeInterval granularity, Localizer localizer) {
        // Captured by the listener below so each button sets its own granularity. The button's
        // name comes from toString and its label from the localized display string.
        final TimeInterval buttonGranularity = granularity;

        JToggleButton button = FormElementFactory.createRadioButton(granularity.toString(),
                ViewUtils.getDisplayString(granularity, localizer));
        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                m_selectedGranularity = buttonGranularity;
            }
        });
        
        return button;
    }
    
    private void doOk() {
        // OK only hides and disposes; the value from the last radio click, or the default, stays
        // as the result.
        setVisible(false);
        dispose();
    }
    
    private void doCancel() {
        m_selectedGranularity = null;
        setVisible(false);
        dispose();
    }
    
    /**
     * Retrieve the selected granularity.
     * Returns null iff the cancel button was chosen.
     */
    public TimeInterval getSelectedGranularity() {
        // Returns the default if no button was clicked before OK.
        return m_selectedGranularity;
    }
}
