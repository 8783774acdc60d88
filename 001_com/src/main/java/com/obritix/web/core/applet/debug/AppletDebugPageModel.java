/*
 * Builds the workpane page that shows whether applet debugging is on and offers buttons to switch
 * it and to refresh. The constructor takes a snapshot of the user's authorization (super users
 * only) and of the current flag from AppletDebugManager. getInstance reuses the page model already
 * held by the context, or creates and stores a new one, and then calls populateModel, which adds
 * the status message and toolbar once. The snapshot is never re-read, so after the flag changes a
 * new page model must be built to show the new state.
 */
package com.obritix.web.core.applet.debug;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * Applet debugging top level page.
 */
public class AppletDebugPageModel extends WorkpanePageModel
{

  //////////////////////////////////////////////////////////////////////////
  // MEMBER VARIABLES
  //////////////////////////////////////////////////////////////////////////

  private boolean m_isAuthorized = false;
  private boolean m_isEnabled = false;
  /**
   * m_localizer comes from the superclass and must already be set by its constructor, because
   * field initializers run right after super(...) returns.
   */
  private ResourceBundle m_core_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");


  //////////////////////////////////////////////////////////////////////////
  // CONSTRUCTION
  //////////////////////////////////////////////////////////////////////////

  public AppletDebugPageModel(RequestContext context)
  {
    super(context, 0);

    // Authorization is fixed here; it decides whether a status message is shown and is passed to
    // every toolbar button.
    m_isAuthorized = isAuthorized(context.getUser());

    AppletDebugManager manager = AppletDebugManager.getInstance();
    // Snapshot only: a later setEnabled call does not change this model.
    m_isEnabled = manager.isEnabled(context);

    setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
  }

  public static AppletDebugPageModel getInstance(RequestContext context)
  {
    AppletDebugPageModel model = null;

    // check if page model already exists and return it
    if (context.getPageModel() instanceof AppletDebugPageModel)
    {
      model = (AppletDebugPageModel) context.getPageModel();
    }

    // page model does not yet exist, so create it and store it with the
    // context
    else
    {
      model = new AppletDebugPageModel(context);
      // Parameters are extracted only for a newly created model; a reused model keeps what it
      // already had.
      model.extractParameters(context.getRequest());
      context.setPageModel(model);
    }

    // Called on both paths, but populateModel guards itself, so a reused model is not filled
    // twice.
    model.populateModel(context);
    return model;
  }


  //////////////////////////////////////////////////////////////////////////
  // ACTIONS
  //////////////////////////////////////////////////////////////////////////

  public void populateModel(RequestContext context)
  {
    // only allow population of model once during its life
    if (m_isInitialized)
    {
      return;
    }

    // Without this guard a second call would add a second set of toolbar buttons and messages.
    m_isInitialized = true;

    if (m_isAuthorized)
    {
      // Unauthorized users get no status message, only the toolbar.
      addMsg();
    }

    initToolbar();
  }

  public static boolean isAuthorized(User user)
  {

    // A null user is never authorized.
    return ((user != null) && (user.isSuperUser()));
  }

  private void addMsg()
  {
    if (isEnabled())
    {
      addPageMessage(2,
                     "APPLET_DEBUG_IS_ENABLED",
                     "com.obritix.web.core.l10n.CoreWebBundle");
    }
    else
    {
      addPageMessage(2,
              "APPLET_DEBUG_IS_DISABLED",
              "com.obritix.web.core.l10n.CoreWebBundle");

    }
  }

  public boolean isEnabled()
  {
    return m_isEnabled;
  }


  //////////////////////////////////////////////////////////////////////////
  // HELPER METHODS
  //////////////////////////////////////////////////////////////////////////

  protected void initToolbar()
  {
    String buttonLabel;

    // Only the button that flips the current state is offered; its action names match the ones
    // AppletDebugRequestHandler tests for.
    if (isEnabled())
    {
      // Button labels come from m_common_bundle, while the page title uses m_core_bundle.
      buttonLabel = i18n(m_common_bundle, "TOOLBAR_DISABLE");
      m_toolbar.addSubmitTextButton("DISABLE_APPLET_DEBUG",
                                    buttonLabel,
                                    m_isAuthorized);
    }
    else
    {
      buttonLabel = i18n(m_common_bundle, "TOOLBAR_ENABLE");
      m_toolbar.addSubmitTextButton("ENABLE_APPLET_DEBUG",
              buttonLabel,
              m_isAuthorized);
    }
    buttonLabel = i18n(m_common_bundle, "TOOLBAR_REFRESH");
    m_toolbar.addSubmitTextButton("REFRESH_ACTION",
                                  buttonLabel,
                                  m_isAuthorized);
  }

  //////////////////////////////////////////////////////////////////////////
  // ACCESSOR METHODS
  //////////////////////////////////////////////////////////////////////////

  public ContentTitlePC getContentTitle()
  {
    String pageTitle = i18n(m_core_bundle, "APPLET_DEBUG_MODE");
    // Sets the title on the shared content title component on every call.
    m_contentTitlePC.setPageTitle(pageTitle);
    return m_contentTitlePC;
  }

  public String getHtmlDisplay()
  {
    // No body markup; the page consists of its messages and toolbar.
    return "";
  }

  /**
   * Returns the form action that identifies this page.
   */
  public String getFormAction()
  {
    return "applet_debug";
  }
  
}
