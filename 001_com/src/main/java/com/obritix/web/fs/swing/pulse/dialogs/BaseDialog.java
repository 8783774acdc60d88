/*
 * Base for form dialogs with Save and Cancel toolbar buttons; subclasses supply the title, form
 * model, page components and value reset through the abstract hooks. The UI is built on the first
 * setVisible(true): bundles load, member variables are set, the page and its form component are
 * assembled, then the window is packed. Page events come back to actionPerformed. It records
 * whether Save or Cancel closed the dialog, readable afterwards through wasCanceled.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

public abstract class BaseDialog extends Dialog {
    
    protected static final String SAVE = "ok";
    protected static final String CANCEL = "cancel";
    
    protected ResourceBundle m_bundle;
    protected ResourceBundle m_coreBundle;
    
    protected boolean m_wasCanceled = true;
    protected boolean m_hasBeenInitialized = false;
    
    protected FormComponent m_formComponent;
    protected PageComponent m_page;
    
    protected abstract void setTitle(PageComponent page);
    protected abstract void resetValues();
    
    /**
     * Called before m_formComponent is created, so implementations must not use it;
     * getComponentsForPage runs after it exists.
     */
    protected abstract void initComponentsForPage(FormGroupModel formGroupModel);
    protected abstract Component[] getComponentsForPage();
    protected abstract FormGroupModel createFormGroupModel();
    
    public BaseDialog(FormManager mgr) {
        super(mgr);
    }
    
    /**
     *  Initializes all of the UI components in the dialog and
     *  sets minimum size for it.
     */
    protected void initializeDialog() {
        
        // Bundles load first because initToolbar reads m_bundle while the components are built.
        initResourceBundles();
        
        initMemberVariables();
        
        initComponents();
        
        setResizable(false);
        
        // use this method instead of setSize() for setting initial dialog size
        pack();
        
        // Set last, so if any step throws, the next show runs initialization again.
        m_hasBeenInitialized = true;
    }
    
    /**
     *  Initializes dialog if not already initialized before showing it.
     */
    public void setVisible(boolean show) {
        if (show && !m_hasBeenInitialized) {
            initializeDialog();
        }
        if (show) {
            // Each showing starts as canceled, so closing by any route other than Save reports a
            // cancel.
            m_wasCanceled = true;
        }
        super.setVisible(show);
    }
    
    private void initResourceBundles() {
        m_bundle = getLocalizer().getBundle("com.obritix.web.fs.l10n.PulseBundle");
    }
    
    protected void initMemberVariables() {}
    
    protected void initComponents() {
        
        FormGroupModel formGroupModel = createFormGroupModel();
        
        m_page = createPageComponent(formGroupModel);
        setTitle(m_page);
        initToolbar(m_page);
        initComponentsForPage(formGroupModel);
    
        // Created only after the subclass has set up its components and before it is asked for
        // them.
        m_formComponent = new FormComponent(m_formManager);
        Component components[] = getComponentsForPage();
        configFormComponent(components);
        m_page.setContent(m_formComponent);
    
        getContentPane().add(m_page);
        
        // Runs last, once the page, toolbar and form component are all in place.
        resetValues();
    }
    
    protected void configFormComponent(Component components[]) {
        m_formComponent.setComponents(components, 0, -1);
    }
    
    protected PageComponent createPageComponent(FormGroupModel formGroupModel) {
        return createPageComponent(formGroupModel, true, true);
    }
    
    protected void initToolbar(PageComponent page) {
        page.addToolbarCommand(
            SAVE,
            getLocalizer().i18n(m_bundle, "TOOLBAR_SAVE"),
            1);
        page.addToolbarCommand(
            CANCEL,
            getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"),
            1);
    }
    
    protected PageComponent createPageComponent(FormGroupModel formGroupModel, boolean enableTitle, boolean enableToolbar) {
        // The anonymous page hands its events to the dialog's actionPerformed rather than handling
        // them itself.
        return new PageComponent(m_formManager, formGroupModel, enableTitle, enableToolbar, false) {
        
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.actionPerformed(e);
            }
        };
    }
    
    /**
     *  Used to execute commands which are triggered by events
     *  which occurred in this dialog or sub-components.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        
        if (command.equals(SAVE)) {
            doSaveButton();
        }
        else if (command.equals(CANCEL)) {
            doCancelButton();
        }
        else {
            super.actionPerformed(e);
        }
    }
    
    protected void doCancelButton() {
        m_wasCanceled = true;
        closeDialog();
    }
    
    
    protected void doSaveButton() {
        // The flag is set before closing, so it already reads false while closeDialog runs.
        m_wasCanceled = false;
        closeDialog();
    }
    
    public boolean wasCanceled() {
        return m_wasCanceled;
    }
}
