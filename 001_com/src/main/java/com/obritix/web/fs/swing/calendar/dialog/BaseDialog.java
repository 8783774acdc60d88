/*
 * Provides a base for form dialogs with OK and Cancel toolbar buttons, whose UI is built lazily on
 * the first show. That first build loads the two resource bundles, runs the subclass hooks and
 * packs the window, and it happens only once. initComponents fixes the build order: the subclass
 * supplies the form group model, the page title, the page components and the reset of their
 * values. The page forwards toolbar actions back to actionPerformed. That method records whether
 * OK or Cancel closed the dialog, and callers read the outcome through wasCanceled after showing.
 */
package com.obritix.web.fs.swing.calendar.dialog;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;

public abstract class BaseDialog extends Dialog {
    protected static final String OK = "ok";
    protected static final String CANCEL = "cancel";

    protected ResourceBundle m_fsBundle;
    protected ResourceBundle m_coreBundle;

    /**
     * Starts true, so any close that does not pass through doOKButton reads as canceled.
     * doOKButton is the only method here that sets it false.
     */
    protected boolean m_wasCanceled = true;
    /**
     * Set at the end of initializeDialog, so show builds the components and packs the window only
     * on the first call.
     */
    protected boolean m_hasBeenInitialized = false;

    protected FormComponent m_formComponent;
    protected PageComponent m_page;

    protected static final int ksLearningBreakActivityID = -4132;
    protected static final int ksCoachingBreakActivityID = -4165;

    /**
     * Assigned in initToolbar from addToolbarCommand. The Cancel button is not kept in a field.
     */
    protected JButton okButton;

    /******************************************************
     * CONSTRUCTOR and INITIALIZATION
     ******************************************************/
    public BaseDialog(FormManager mgr) {
        super(mgr);
    }

    /**
     * Bundles must load before initComponents because initToolbar reads m_coreBundle for the
     * button labels. pack runs after the page has been added, so it sizes the window to the real
     * content.
     */
    protected void initializeDialog() {
        initResourceBundles();
        initMemberVariables();
        initComponents();
        pack();
        m_hasBeenInitialized = true;
    }

    public void show() {
        if (!m_hasBeenInitialized) {
            initializeDialog();
        }
        super.show();
    }

    public void setVisible(boolean show) {
        // Reset on every show, before show() runs, so subclasses that clear the flag in show()
        // keep their value.
        if (show) {
            m_wasCanceled = true;
        }
        super.setVisible(show);
    }

    private void initResourceBundles() {
        m_fsBundle = m_formManager.getLocalizer().getBundle(
            "com.obritix.web.fs.l10n.FsWebBundle");
        m_coreBundle = m_formManager.getLocalizer().getBundle(
            "com.obritix.web.core.l10n.CoreWebBundle");
    }

    protected void initMemberVariables() {
    }

    /**
     * Hooks run in a fixed order: the same model goes to the page and to initComponentsForPage.
     * getComponentsForPage is called only after initComponentsForPage, so it can return components
     * built there. resetValues runs last, when every component already exists.
     */
    protected void initComponents() {
        FormGroupModel formGroupModel = createFormGroupModel();

        m_page = createPageComponent(formGroupModel);
        setTitle(m_page);

        initToolbar(m_page);
        initComponentsForPage(formGroupModel);

        m_formComponent = new FormComponent(m_formManager);
        Component[] components = getComponentsForPage();
        m_formComponent.setComponents(components);
        m_page.setContent(m_formComponent);

        getContentPane().add(m_page);
        resetValues();
    }

    protected PageComponent createPageComponent(FormGroupModel formGroupModel) {
        return createPageComponent(formGroupModel, true, true);
    }

    protected void initToolbar(PageComponent page) {
        page.getToolbar().setBorder(null);
        page.getToolbar().setFont(FontFactory.BUTTON_DIALOG_FONT);
        page.getToolbar().setBackground(UIFColors.FooterToolbarBackground);

        // The OK and CANCEL constants passed as commands are the strings actionPerformed compares
        // each event's action command against.
        okButton = page.addToolbarCommand(BaseDialog.OK,
            m_formManager.getLocalizer().i18n(m_coreBundle,
                "TOOLBAR_OK"),
            1, BaseDialog.OK);
        page.addToolbarCommand(BaseDialog.CANCEL,
            m_formManager.getLocalizer().i18n(m_coreBundle,
                "TOOLBAR_CANCEL"),
            1, BaseDialog.CANCEL);
    }

    /**
     * The anonymous page subclass forwards every action it receives to this dialog's
     * actionPerformed, including any subclass override of it.
     */
    protected PageComponent createPageComponent(FormGroupModel formGroupModel,
        boolean enableTitle, boolean enableToolbar) {
        return new PageComponent(m_formManager, formGroupModel, enableTitle,
            enableToolbar, false) {
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.actionPerformed(e);
            }
        };
    }

    /******************************************************
     * ACTION HANDLERS
     ******************************************************/
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(BaseDialog.OK)) {
            doOKButton();
        } else if (command.equals(BaseDialog.CANCEL)) {
            doCancelButton();
        } else {
            // Commands other than OK and CANCEL fall through to Dialog's own handling.
            super.actionPerformed(e);
        }
    }

    protected void doCancelButton() {
        m_wasCanceled = true;
        closeDialog();
    }

    protected void doOKButton() {
        m_wasCanceled = false;
        closeDialog();
    }

    public boolean wasCanceled() {
        return m_wasCanceled;
    }

    /******************************************************
     * ABSTRACT METHODS
     ******************************************************/
    protected abstract void setTitle(PageComponent page);

    protected abstract void resetValues();

    protected abstract void initComponentsForPage(FormGroupModel formGroupModel);

    protected abstract Component[] getComponentsForPage();

    protected abstract FormGroupModel createFormGroupModel();

    /**
     * Default turns printing off in the utility pane. Subclasses can override to change that.
     */
    protected void initUtilityPane() {
        getUtilityPane().setIsPrintEnabled(false);
    }

}
