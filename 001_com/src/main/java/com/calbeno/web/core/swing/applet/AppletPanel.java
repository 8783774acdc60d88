package com.calbeno.web.core.swing.applet;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class applet subpanel which encapsualtes a PageComponent and therefore enables easy integration of documents.
 *
 *
 * @param <TModel> The model type that has data referenced from and modified through the component.
 * @param <TApplet> The applet class where this panel is displayed.
 */
public abstract class AppletPanel<TModel, TApplet extends BPSIApplet> extends JPanel implements IDisposable {

    /**
     * Form manager.
     */
    protected final FormManager m_formManager;

    /**
     * Request handler.
     */
    protected final String m_requestHandler;

    /**
     * Localization engine.
     */
    protected final Localizer m_localizer;

    /**
     * Reference to the model the panel is in panel synch with.
     */
    protected TModel m_model;

    /**
     * Applet this panel is contained in.
     */
    protected TApplet m_applet;

    /**
     * Default resource bundle.
     */
    protected final ResourceBundle m_bundle;

    /**
     * Page with the content.
     */
    protected PageComponent m_contentPage;

    /**
     * Constructor of the subpanel.
     * The view is built and loaded later on the event dispatch thread.
     *
     * @param applet The applet this panel is active in.
     * @param model The model with any data to be loaded.
     */
    public AppletPanel(TApplet applet, final TModel model) {
        // The fields below are set synchronously, but the view itself is built later on the event
        // dispatch thread, so subclasses must not expect m_contentPage or m_model to exist when
        // the constructor returns.
        super();

        m_applet = applet;
        m_formManager = applet.getFormManager();
        m_localizer = m_formManager.getLocalizer();
        // getBundleName is called on the subclass from within this constructor, before the
        // subclass's own fields are set, so it must not rely on them.
        m_bundle = m_localizer.getBundle(getBundleName());
        m_requestHandler = applet.getRequestHandler();

        SwingUtilities.invokeLater(new Runnable() {

            // Order matters: the page must exist before the title and view go into it, and the
            // model is loaded only after createView.
            public void run() {
                if (m_contentPage == null) {
                    setupPageComponent();
                }
                setupTitleComponent(m_contentPage.getTitleContents(), true);
                createView();

                // m_model stays null until this runnable runs, and loading is skipped entirely
                // when the model passed in is null.
                m_model = model;
                if (m_model != null) {
                    doLoadView(m_model);
                } else {
                    System.err.println("Cannot load the applet panel from model since the model is null.");
                }
            }
        });
    }

    /**
     * Accessor of the form manager.
     *
     * @return The form manager for the applet.
     */
    public FormManager getFormManager() {
        return m_formManager;
    }

    /**
     * Accessor of the request handler.
     *
     * @return The request handler of the applet.
     */
    public String getRequestHandler() {
        return m_requestHandler;
    }

    /**
     * Method for disabling the entire toolbar.
     */
    protected void disableToolbar() {
        // This disables the toolbar and its direct children only; use disableContainer for nested
        // components.
        m_contentPage.getToolbar().setEnabled(false);
        Component[] components = m_contentPage.getToolbar().getComponents();
        for (Component c : components) {
            c.setEnabled(false);
        }
    }

    /**
     * Recursive, so every nested component is disabled. The container itself is left enabled.
     */
    protected void disableContainer (Container container) {
        Component[] components = container.getComponents();
        for (Component c : components) {
            c.setEnabled(false);
            if (c instanceof Container) {
                disableContainer ( (Container) c);
            }
        }
    }

    /**
     * Sets the title of the applet panel.
     *
     * @param title The new title.
     */
    public void setTitle(String title) {
        // Before the deferred setup has run there is no page yet, so the title is silently
        // dropped.
        if(m_contentPage != null) {
            m_contentPage.setTitle(title);
        }
    }

    /**
     * Creates and configures the contentPage to be used.
     */
    protected void setupPageComponent() {
        // Calling this again replaces the page and adds another one; addImpl already creates it on
        // demand.
        m_contentPage = new PageComponent(m_formManager, null, true, true, false, true);
        setLayout(new BorderLayout());
        add(m_contentPage, "Center");

    }

    /**
     * Intercepts content addition to the panel and redirects it into the content page.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Only the content page is added to this panel directly; everything else is forwarded into
        // it, and the page is created on demand if nothing has built it yet.
        if(comp == m_contentPage) {
            super.addImpl(comp, constraints, index);
        } else {

            if(m_contentPage == null) {
                setupPageComponent();
            }
            m_contentPage.add(comp, constraints, index);
        }
    }

    /**
     * Load view method before calling the user loadView.
     * @param model The model to set the data in.
     */
    private void doLoadView(TModel model) {

        //setup toolbar
        setupToolbar(model);

        // user methods next
        loadView(model);
    }

    /**
     * Template method for positioning the title on the page
     *
     * @param titleContents The Title contents group component.
     * @param showTitle A flag whether to show the title or not.
     */
    protected abstract void setupTitleComponent(FormGroupFE titleContents, boolean showTitle);

    /**
     * Setup of any active toolbar part.
     * @param model The model to use for the view.
     */
    protected abstract void setupToolbar(TModel model);

    /**
     * Template method for creating the view before the model data is filled.
     *
     * @deprecated Please do not use!
     */
    @Deprecated
    protected abstract void createView();

    /**
     * Template method for accessing the bundle name.
     *
     * @return The fully qualified bundlename.
     */
    protected abstract String getBundleName();

    /**
     * Template method for loading the view.
     *
     * @param model The model to use for the view.
     */
    protected abstract void loadView(TModel model);
}
