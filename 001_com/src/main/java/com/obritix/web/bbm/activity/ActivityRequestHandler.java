/*
 * Routes activity list and form actions from a web request to handler methods that pick the next
 * page and, where needed, set a page model. processRequest stores the request's localizer and
 * bundle in fields that the later methods use for user messages, so it has to run first on each
 * request. Create and save read the form, media, queue and property values, apply the
 * project-media rule, call ActivityModelHandler, then return to the list with the affected ID
 * selected. Any failure adds a message and shows the form again. Delete checks the privilege
 * against the activity's organization, then hands off to the inherited delete routine.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.workload.MediaSelectorPopupPageModel;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

public class ActivityRequestHandler extends RequestHandler
{
  private static final Category log = Log.initCategory(ActivityRequestHandler.class.getName());
  /**
   * Bundle for this request's messages, loaded in processRequest; null until processRequest first
   * runs.
   */
  private ResourceBundle m_bbmBundle;

  private static final String ACTIVITY_LIST_PAGE    = "activityListPage";
  private static final String ACTIVITY_FORM_PAGE    = "activityFormPage";
  private static final String MEDIA_SELECTOR_POPUP_PAGE = "mediaSelectorPopupPage";

  /**
   * Privilege that gotoForm requires before it shows the form page.
   */
  private static final String VIEW_ACTIVITIES_PRIVILEGE = "CORE.VIEWACTIVITIES";

  /**Localizer of the current request*/
  private Localizer m_localizer;

  /**
   * Actions are tested in a fixed order and the first match wins; a request with no known action
   * falls through to the list page.
   */
  public void processRequest(RequestContext context)
  {
    m_localizer = context.getLocalizer();
    m_bbmBundle       = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

    if (isAction(context, "EDIT_ACTION"))
    {
      processListEdit(context);
    }
    else if (isAction(context, "ADD_ACTION"))
    {
      processListCreateNew(context);
    }
    else if (isAction(context, "DELETE_ACTION"))
    {
      processListDelete(context);
    }
    else if (isAction(context, "CREATE_NEW_ACTION"))
    {
      processFormCreateNew(context);
    }
    else if (isAction(context, "SAVE_ACTION"))
    {
      processFormSave(context);
    }
    else if (isAction(context, "CANCEL_ACTION"))
    {
      processFormCancel(context);
    }
    else if (isAction(context, "RESET_ACTION"))
    {
      processFormRevert(context);
    }
    else if (isAction(context, "REFRESH_ACTION"))
    {
      // REFRESH is shared by both pages, so the request URL decides which one reloads.
      StringBuffer requestURL = context.getRequest().getRequestURL();
      int requestURLindex = requestURL.indexOf("activity_form");
      // A URL such as ".../activity_form" has the marker after position 0 and refreshes the form;
      // any other URL refreshes the list.
      if (requestURLindex > 0)
      {
        processFormRefresh(context);
      }
      else
      {
        processListRefresh(context);
      }
    }
    else if (isAction(context, "NEW_ID_ACTION"))
    {
      gotoList(context);
    }
    else if (isAction(context, "POPUP_MEDIA_SELECTOR"))
    {
      // The popup of the activity form: the media posted are the assigned ones.
      MediaSelectorPopupPageModel.getInstance(context).setMedia(context.getParameter("media"));
      // The posted media string is stored on the popup's own model before the popup page is
      // chosen.
      setNextPage(context, MEDIA_SELECTOR_POPUP_PAGE);
    }
    else
    {
      gotoList(context);
    }
  }

  /**
   * Creating from the list needs a selected organization in "selectedID"; without one the user
   * stays on the list with an error.
   */
  private void processListCreateNew(RequestContext context)
  {
    String selectedOrg = context.getRequest().getParameter("selectedID");

    if ( ! StringUtil.isEmpty(selectedOrg))
    {
      gotoForm(context);
    }
    else
    {
      // Display user error and stay on list page


      log.l7dError("ACTIVITY_NO_ORG_CREATE_FAILURE");

      ActivityListPageModel model = ActivityListPageModel.getInstance(context);
      // Every user-facing error in this class is added with message level 3.
      model.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_SELECT_ORG_BEFORE_CREATE"));
      gotoList(context);
    }
  }

  /**
   * Edit needs a selected row in "performActionOnID"; gotoForm can still fall back to the list if
   * the user lacks the view privilege.
   */
  private void processListEdit(RequestContext context)
  {
    String selectedRow = context.getRequest().getParameter("performActionOnID");

    if ( ! StringUtil.isEmpty(selectedRow))
    {
      // Display the form page for the selected activity
      gotoForm(context);
    }
    else
    {
      // Display user error and stay on list page
      log.l7dError("ACTIVITY_NO_SELECTION_EDIT_FAILURE");

      ActivityListPageModel model = ActivityListPageModel.getInstance(context);
      model.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_SELECT_BEFORE_EDIT"));
      gotoList(context);
    }
  }

  /**
   * Deletes one activity chosen on the list page, and always ends on the list page, whether it
   * succeeds, is refused or fails.
   */
  private void processListDelete(RequestContext context)
  {
    String selectedRow = context.getRequest().getParameter("performActionOnID");

    try
    {
      if ( !StringUtil.isEmpty(selectedRow))
      {
        // Delete the selected activity and stay on list page.
        ID[] performActionOnID = StringUtil.parseIDString(selectedRow);

        // Only the first parsed ID is used, even if the parameter holds several.
        Activity activityToDelete = getActivityById(context, performActionOnID[0]);

        // The privilege is scoped to the activity's own organization, using scope type 2; an
        // unauthorized user goes back to the list with no message.
        if ( !isAuthorized(context, "CORE.DELETEACTIVITIES", new ScopeID(activityToDelete.getOrganizationId(), (short) 2)))
        {
          gotoList(context);
          return;
        }

        // A fresh list model is installed before the delete so that the messages written by
        // processDelete appear on the list page that follows.
        ActivityListPageModel listModel = getNewListPageModel(context);
        context.setPageModel(listModel);
        processDeleteWrapper(context, performActionOnID[0], "ACTIVITY", listModel, "ACTIVITY_DELETE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_DELETE_FAILURE", log, true);
      }
      else
      {
        // Display user error and stay on list page
        log.l7dError("ACTIVITY_NO_SELECTION_DELETE_FAILURE");

        ActivityListPageModel listModel = ActivityListPageModel.getInstance(context);
        // This branch passes the key and bundle name for the model to localize, instead of a
        // string localized here.
        listModel.addPageMessage(3, "ACTIVITY_SELECT_BEFORE_DELETE", "com.obritix.web.bbm.l10n.BbmWebBundle");
      }

      gotoList(context);
    }
    catch (Exception e)
    {
      // Any exception from the lookup, the privilege check or the delete ends here; the message
      // goes to the form page model, but the list page is shown.
      log.l7dError("ACTIVITY_DELETE_FAILURE");

      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_DELETE_FAILURE"));
      gotoList(context);
    }
  }

  /**
   * The order is: read the input, validate it, create the activity, attach its queues, then select
   * the new row on the list.
   */
  private void processFormCreateNew(RequestContext context)
  {
    try
    {
      // Extract the entered values from the form page
      Activity activity = extractForm(context);
      Collection mediaIds = extractMedia(context);      
      Collection queueIds = extractQueues(context);
      ActivityProperties activityProperties = extractActivityProperties(context);
      // validateForm has already queued the message and chosen the form page, so this method only
      // returns.
      if ( !validateForm(context, mediaIds, queueIds) )
        return;

      // Create the new activity and reference in the response
      ID newID = ActivityModelHandler.createActivity(context, activity, mediaIds, activityProperties);
      // Queues are attached in a second call because they need the new ID; if this call throws,
      // the activity already exists and the general catch shows the create-failure message.
      ActivityModelHandler.createActivityQueue(context, newID, queueIds);

      ActivityListPageModel listModel = new ActivityListPageModel(context);
      listModel.setPerformActionOnIDs(new ID[] {newID});
      context.setPageModel(listModel);

      // Return to the list
      gotoList(context);
    }
    catch (ActivityValidationException e)
    {
      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      // Validation errors carry their own text, rendered in the request's language locale.
      formModel.addPageMessage(3, e.getLocalizedMessage(m_localizer.getLocaleContext().getLanguageLocale()));
      gotoForm(context);
    }
    catch (BbmCreateDuplicateKeyException e)
    {
      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_CREATE_NEW_FAILURE_DUPLICATE"));
      gotoForm(context);
    }
    catch (Exception e)
    {
      log.l7dError("ACTIVITY_CREATE_NEW_FAILURE");

      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_CREATE_NEW_FAILURE"));
      gotoForm(context);
    }
  }

  /**
   * Rule: if the media include the project medium, exactly one queue is required. For example,
   * media [project, X] with queues null or [q1, q2] fails, [q1] passes, and with no project medium
   * any queues pass, null included.
   */
  private boolean validateForm(RequestContext context, Collection mediaIds, Collection queueIds)
  {
    if (mediaIds != null && mediaIds.contains(Media.MEDIA_ID_PROJECT))
    {
      if (queueIds == null || queueIds.size() != 1)
      {
        ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
        formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_PROJECT_MEDIA_NEEDS_ONE_QUEUE"));
        gotoForm(context);
        return false;
      }
    }
    return true;
  }

  /**
   * Same flow as create, except that queues go to updateActivity in the same call and the row to
   * select is the ID carried by the form.
   */
  private void processFormSave(RequestContext context)
  {
    try
    {
      // Extract the entered values from the form page
      Activity activity = extractForm(context);
      Collection mediaIds = extractMedia(context);
      Collection queueIds = extractQueues(context);
      ActivityProperties activityProperties = extractActivityProperties(context);
      if ( !validateForm(context, mediaIds, queueIds) )
        return;
      // Update the activity with the new data
      ActivityModelHandler.updateActivity(context, activity, mediaIds, queueIds, activityProperties);
      // Return to the list
      ActivityListPageModel listModel = new ActivityListPageModel(context);
      listModel.setPerformActionOnIDs(new ID[] {activity.getID()});
      context.setPageModel(listModel);

      gotoList(context);
    }
    catch (ActivityValidationException e)
    {
      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, e.getLocalizedMessage(m_localizer.getLocaleContext().getLanguageLocale()));
      gotoForm(context);
    }
    catch (BbmUpdateDuplicateKeyException e)
    {
      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_UPDATE_FAILURE_DUPLICATE"));
      gotoForm(context);
    }
    catch (Exception e)
    {
      log.l7dError("ACTIVITY_UPDATE_FAILURE");

      ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
      formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_UPDATE_FAILURE"));
      gotoForm(context);
    }
  }

  /**
   * The posted ID string is passed to the new list model unchanged, so the row that was being
   * edited is selected again.
   */
  private void processFormCancel(RequestContext context)
  {
    // Return to the list page after re-setting the performActionOnID
    // so the same row is selected again.
    ActivityListPageModel listModel = new ActivityListPageModel(context);
    String strID = context.getRequest().getParameter("performActionOnID");

    if (!StringUtil.isEmpty(strID) )
    {
        listModel.setPerformActionOnID(strID);
    }

    context.setPageModel(listModel);
    gotoList(context);
  }

  private void processFormRevert(RequestContext context)
  {
    // Display the form again
    gotoForm(context);
  }

  private void processListRefresh(RequestContext context)
  {
    // Return to the list
    gotoList(context);
  }

  private void processFormRefresh(RequestContext context)
  {
    // Display the form again
    gotoForm(context);
  }

  private void gotoList(RequestContext context)
  {
    setNextPage(context, ACTIVITY_LIST_PAGE);
  }

  /**
   * Every path to the form goes through here; without the view privilege the user silently gets
   * the list instead.
   */
  private void gotoForm(RequestContext context)
  {
    if ( isAuthorized(context, VIEW_ACTIVITIES_PRIVILEGE))
    {
      // Jump to edit form
      setNextPage(context, ACTIVITY_FORM_PAGE);
    }
    else
    {
      gotoList(context);
    }
  }

  private Activity extractForm(RequestContext context)
  {
    // A new form model is built here rather than fetched with getInstance, so the values are
    // parsed into a fresh instance.
    ActivityFormPageModel formModel = new ActivityFormPageModel(context);
    formModel.extractParameters(context.getRequest());
    return formModel.getActivity();
  }

  /**
   * Returns null when StringUtil.parseIDString returns null; otherwise returns a fixed-size list
   * backed by the parsed array, so callers must not add to it.
   */
  private Collection extractMedia(RequestContext context)
  {
    List mediaList = null;
    String mediaIdsString = context.getRequest().getParameter("media");
    ID[] mediaIdsArray = StringUtil.parseIDString(mediaIdsString, ",");
    if (mediaIdsArray != null)
    {
      mediaList = Arrays.asList(mediaIdsArray);
    }
    return mediaList;
  }

  /**
   * Same parsing as extractMedia, for the comma-separated "queues" parameter.
   */
  private Collection extractQueues(RequestContext context)
  {
    List queueList = null;
    String queueIdsString = context.getRequest().getParameter("queues");
    ID[] queueIdsArray = StringUtil.parseIDString(queueIdsString, ",");
    if (queueIdsArray != null)
    {
      queueList = Arrays.asList(queueIdsArray);
    }
    return queueList;
  }

  private ActivityProperties extractActivityProperties(RequestContext context)
  {
    // Unlike extractForm, this reads into the request's shared form model instance.
    ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
    formModel.extractActivityPropertiesParameters(context.getRequest());
    return formModel.getActivityProperties();
  }

  //-----------------------------------------------------------------------------

  boolean processDeleteWrapper(RequestContext context, ID id, String objType, WorkpanePageModel model, String deleteFailureKey, String bundleName, String logRBKey, Category log, boolean useContextWif) {

    // Passes every argument unchanged to the inherited processDelete.
    return processDelete(context, id, objType, model, deleteFailureKey, bundleName, logRBKey, log, useContextWif);
  }

  Activity getActivityById(RequestContext context, ID activityId) throws BbmException, RemoteException
  {
    // Its BbmException or RemoteException is caught by processListDelete's general handler.
    return ActivityModelHandler.getActivityByID(context, activityId);
  }

  ActivityListPageModel getNewListPageModel(RequestContext context)
  {
    return new ActivityListPageModel(context);
  }
}
