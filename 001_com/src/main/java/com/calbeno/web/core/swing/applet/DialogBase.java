package com.calbeno.web.core.swing.applet;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * Dialog whose content is built lazily on first display. Subclasses set the m_has and m_is flags
 * before that point, because initializeDialog reads them.
 */
public abstract class DialogBase extends Dialog {

    /**
     * Should the dialog have an OK button?
     */
    protected boolean m_hasOkButton;

    /**
     * Should the dialog have a Cancel button?
     */
    protected boolean m_hasCancelButton;

    /**
     * Flag for hasTitle
     */
    protected boolean m_hasTitle;

    /**
     * Flag for hasButtonStrip
     */
    protected boolean m_hasButtonStrip;

    /**
     * Flag for isPopup
     */
    protected boolean m_isPopup;

    protected static final String ACTION_OK = "ok";

    protected static final String ACTION_CANCEL = "cancel";

    /**
     * Resource bundles.
     */
    protected ResourceBundle m_coreBundle;

    /**
     * Whether the dialog was closed without confirming.
     */
    protected boolean m_wasCanceled = true;

    /**
     * Whether the dialog content has been built.
     */
    protected boolean m_hasBeenInitialized = false;

    /**
     * The properly formatted component of the dialog.
     */
    protected FormComponent m_formComponent;

    /**
     * Page with the content.
     */
    protected PageComponent m_contentPage;

    /**
     * DialogBase constructor.
     *
     * @param formManager The form manager.
     */
    public DialogBase (FormManager formManager) {
        super(formManager);
    }

    /**
     * Sets if the help screen is enabled.
     *
     * @param enabled True if the help window is enabled.
     */
    public void setIsHelpEnabled (boolean enabled) {
        getUtilityPane().setIsHelpEnabled(enabled);
    }

    /**
     * Sets if the Print button is enabled.
     *
     * @param enabled True if the window print button is enabled.
     */
    public void setIsPrintEnabled (boolean enabled) {
        getUtilityPane().setIsPrintEnabled(enabled);
    }

    /**
     * The bundles must be loaded and the page created before the title, buttons and view are
     * added; setupPageComponent reads the flags.
     */
    protected void initializeDialog () {
        initResourceBundles();
        setupPageComponent();
        if (m_hasTitle) {
            setupTitle();
            }
        if ( m_hasButtonStrip ) {
            doSetupButtonStrip();
            }
        createView();

        // Packing both before and after invalidate lets the second pack pick up sizes settled by
        // the first layout pass.
        pack();
        invalidate();
        pack();
        m_hasBeenInitialized = true;
    }

    /**
     * Displays the dialog.
     */
    public void display () {
        // Initialization happens once; later displays reuse the built content.
        if ( m_hasBeenInitialized == false ) {
            initializeDialog();
        }

        super.setVisible(true);
    }

    @Override
    public void setVisible(boolean b) {
    	// Routes setVisible(true) through display so the dialog is always initialized before it is
    	// shown.
    	if(b){
    		display();
    	}
    	else{
    		super.setVisible(false);
    	}
    }
    
    /* Template methods */

    /**
     * Template method for setting up the title.
     */
    protected abstract void setupTitle ();

    /**
     * Setup of any active button strip part.
     */
    protected abstract void setupButtonStrip ();

    /**
     * Creates the view.
     */
    protected abstract void createView ();

    /*   End Template methods   */

    /**
     * Creates and configures the contentPage to be used.
     */
    private void setupPageComponent() {
        m_contentPage = new PageComponent(m_formManager, null, m_hasTitle, m_hasButtonStrip, m_isPopup, false);
        getContentPane().add(m_contentPage, BorderLayout.CENTER);
    }

    /**
     * This Dialog requires grabing the bundles for i18n.
     */
    private void initResourceBundles() {
        // look up the resource bundles
        m_coreBundle = m_formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle");
    }

    /**
     * This method sets up the button strip.
     */
    private void doSetupButtonStrip () {
        if ( m_hasOkButton ) {
            // Both buttons are inserted at position 1, so buttons added later end up ahead of
            // earlier ones, and subclass buttons land between OK and Cancel.
            final JButton okButton = m_contentPage.addToolbarCommand(
                    ACTION_OK, // Command
                    m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_OK"), // label
                    1); // position
            okButton.addActionListener(this);
            okButton.setName("ok");
        }
        setupButtonStrip();
        if ( m_hasCancelButton ) {
            final JButton cancelButton = m_contentPage.addToolbarCommand(
                    ACTION_CANCEL, // Command
                    m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), // label
                    1); // position
            cancelButton.addActionListener(this);
            cancelButton.setName("cancel");
        }
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed (ActionEvent e) {
        String command = e.getActionCommand();
        // Commands other than ok and cancel are passed on to the base Dialog.
        if (command.equals (ACTION_OK) ) {
            okClicked();
        }
        else if (command.equals(ACTION_CANCEL)) {
            cancelClicked();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * User method for processing cancel click.
     */
    protected void cancelClicked () {
        m_wasCanceled = true;
        closeDialog();
    }

    /**
     * User method for processing OK click.
     */
    protected void okClicked () {
        m_wasCanceled = false;
        closeDialog();
    }

    /**
     * Method for accessing wether the dialog was canceled or not.
     * @return The state of the dialog.
     */
    public boolean wasCanceled () {
        return m_wasCanceled;
    }
}
