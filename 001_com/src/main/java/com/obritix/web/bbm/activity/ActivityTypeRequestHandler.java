/*
 * Routes activity type requests by action name to list or form handlers, and each handler ends by
 * choosing the next page with gotoList or gotoForm. processRequest sets the localizer and bundle
 * first, because the handlers use them for user messages. Delete, create and save each check their
 * privilege and fall back to the list when it is missing. After a successful create or save, and
 * on cancel, a new list page model is installed with the affected ID so the list can select that
 * row. gotoForm also requires the view privilege, so a failed form action can still end on the
 * list.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

public class ActivityTypeRequestHandler extends RequestHandler {
  private static final Category log = Log.initCategory(ActivityTypeRequestHandler.class.getName());
  /**
   * Set at the start of each processRequest and read by the handlers during the same request.
   */
  private ResourceBundle m_bbmBundle;
   
  // pages names
  private static final String ACTIVITY_TYPE_LIST_PAGE    = "activityTypeListPage";
  private static final String ACTIVITY_TYPE_FORM_PAGE    = "activityTypeFormPage";
   
  /** privilege the user needs in order to open the form.
  */
  private static final String CONFIGURE_PRIVILEGE   = "CORE.VIEWACTIVITIES"; 
  
  /** privileges the user needs in order to create, save or delete.
  */
  private static final String ADD_PRIVILEGE         = "CORE.ADDACTIVITIES";
  private static final String EDIT_PRIVILEGE        = "CORE.EDITACTIVITIES";
  private static final String DELETE_PRIVILEGE      = "CORE.DELETEACTIVITIES";
  
  private Localizer m_localizer;
  
  public void processRequest(RequestContext context) {
    // These must be set before dispatching, because every handler that adds a message reads them.
    m_localizer = context.getLocalizer();
    m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
    
    // List actions
    if(isAction(context, "EDIT_ACTION"))
      processListEdit(context);
    else if(isAction(context, "ADD_ACTION"))
      processListCreateNew(context);
    else if(isAction(context, "DELETE_ACTION"))
      processListDelete(context);
    // Form actions
    else if(isAction(context, "CREATE_NEW_ACTION"))
      processFormCreateNew(context);
    else if(isAction(context, "SAVE_ACTION"))
      processFormSave(context);
    else if(isAction(context, "CANCEL_ACTION"))
      processFormCancel(context);
    else if(isAction(context, "NEW_ID_ACTION"))
      gotoList(context);
    else
      gotoList(context);
  } 
  
  
  ////// List Actions
  private void processListCreateNew(RequestContext context) {
    // The new-type form needs an owning organization, taken from the selectedID parameter.
    String selectedOrg = context.getRequest().getParameter("selectedID");
    if(!StringUtil.isEmpty(selectedOrg))
      gotoForm(context);
    else {// No organization is selected, go back to workpane
    	log.l7dError("ACTIVITY_TYPE_NO_ORG_CREATE_FAILURE");
      ActivityTypeListPageModel model = ActivityTypeListPageModel.getInstance(context);
      model.addPageMessage(3,
                           m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_SELECT_ORG_BEFORE_CREATE"));
      gotoList(context);
    }
      
  }
  private void processListEdit(RequestContext context) {
    // Editing needs a selected row ID in performActionOnID.
    String selectedRow = context.getRequest().getParameter("performActionOnID");
    if(!StringUtil.isEmpty(selectedRow)) {
      gotoForm(context);
    } else {// No row is selected, go back to workpane
    	log.l7dError("ACTIVITY_TYPE_NO_SELECTION_EDIT_FAILURE");
      ActivityTypeListPageModel model = ActivityTypeListPageModel.getInstance(context);
      model.addPageMessage(3,
                           m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_SELECT_BEFORE_EDIT"));
      gotoList(context);
    }
  } 
  private void processListDelete(RequestContext context) {
    // Without the delete privilege, nothing is deleted and the list is shown unchanged.
    if (!isAuthorized(context, DELETE_PRIVILEGE)) {
      gotoList(context);
      return;
    }
    
    ActivityTypeListPageModel listModel = null;
    String selectedRow = context.getRequest().getParameter("performActionOnID");
    if(!StringUtil.isEmpty(selectedRow)) {
      // Only the first ID parsed from the parameter is deleted.
      ID[] performActionOnID = StringUtil.parseIDString(selectedRow);
      // A fresh list model is installed and passed to processDelete together with the failure
      // message keys, so the list is rebuilt after the delete.
      listModel = new ActivityTypeListPageModel(context);
      context.setPageModel(listModel);
      processDelete(context,
              performActionOnID[0],  
              "ACTIVITYCATEGORY", 
              listModel, 
              "ACTIVITY_TYPE_DELETE_FAILURE", 
            		  "com.obritix.web.bbm.l10n.BbmWebBundle", 
            		  "ACTIVITY_TYPE_DELETE_FAILURE",
                    log,
                    true);
      
    } else {// No row is selected, go back to workpane
    	log.l7dError("ACTIVITY_TYPE_NO_SELECTION_DELETE_FAILURE");
      // When no row is selected, the message is added to the existing list model, not a new one.
      listModel = ActivityTypeListPageModel.getInstance(context);
      listModel.addPageMessage(3,
      		"ACTIVITY_TYPE_SELECT_BEFORE_DELETE", 
      		"com.obritix.web.bbm.l10n.BbmWebBundle");
    }
    // Every path of the delete handler ends on the list page.
    gotoList(context);
  } 
  
  ////// Form Acions
  private void processFormCreateNew(RequestContext context) {
    // Without the add privilege, the form is not read and the list is shown.
    if (!isAuthorized(context, ADD_PRIVILEGE)) {
      gotoList(context);
      return;
    }
    try{
      // create newActivityType
      ActivityCategory activityType = extractForm(context);
      // The returned ID is used to select the new row in the list.
      ID newID = ActivityTypeModelHandler.createNewActivityType(context, activityType);

    // go to list
    ActivityTypeListPageModel listModel = new ActivityTypeListPageModel(context);
    listModel.setPerformActionOnIDs(new ID[] {newID});
    context.setPageModel(listModel);
    gotoList(context);
    }
    catch(BbmCreateDuplicateKeyException trcde) {
    	// A duplicate key keeps the user on the form with a duplicate-specific message and no log
    	// entry.
    	ActivityTypeFormPageModel formModel = ActivityTypeFormPageModel.getInstance(context);
      formModel.addPageMessage(3,
                               m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_CREATE_NEW_FAILURE_DUPLICATE"));
      gotoForm(context);
    }
    catch(Exception e){
    	// Any other failure is logged and shown with a generic create failure message on the form.
    	log.l7dError("ACTIVITY_TYPE_CREATE_NEW_FAILURE");
      ActivityTypeFormPageModel formModel = ActivityTypeFormPageModel.getInstance(context);
      formModel.addPageMessage(3,
                               m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_CREATE_NEW_FAILURE"));
      gotoForm(context);
    }
  }
  
  private void processFormSave(RequestContext context) {
    // Without the edit privilege, the form is not read and the list is shown.
    if (!isAuthorized(context, EDIT_PRIVILEGE)) {
      gotoList(context);
      return;
    }
    try{
      ActivityCategory activityType = extractForm(context);
      ActivityTypeModelHandler.updateActivityType(context, activityType);
      
      // go to the list
      ActivityTypeListPageModel listModel = new ActivityTypeListPageModel(context);
      // The saved type's ID comes from the submitted form and is used to reselect its row.
      listModel.setPerformActionOnIDs(new ID[] {activityType.getID()});
      context.setPageModel(listModel);
      gotoList(context);
    }
    catch(BbmUpdateDuplicateKeyException trude){
    	// A duplicate key on update shows the same message as the generic failure below, but only
    	// the generic case is logged.
    	ActivityTypeFormPageModel formModel = ActivityTypeFormPageModel.getInstance(context);
      formModel.addPageMessage(3,
                               m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_UPDATE_FAILURE"));
      gotoForm(context);
    }
    catch(Exception e){
    	log.l7dError("ACTIVITY_TYPE_UPDATE_FAILURE");
      ActivityTypeFormPageModel formModel = ActivityTypeFormPageModel.getInstance(context);
      formModel.addPageMessage(3,
                               m_localizer.i18n(m_bbmBundle, "ACTIVITY_TYPE_UPDATE_FAILURE"));
      gotoForm(context);
    }
  }
  
  private void processFormCancel(RequestContext context) {
    ActivityTypeListPageModel listModel = new ActivityTypeListPageModel(context);
    // When the form carries an ID, that row is selected again after cancel.
    String strID = context.getRequest().getParameter("performActionOnID");
    if(!StringUtil.isEmpty(strID))
      listModel.setPerformActionOnID(strID);
    context.setPageModel(listModel);
    gotoList(context);
  }

  
  private void gotoList(RequestContext context) {
    setNextPage(context, ACTIVITY_TYPE_LIST_PAGE);
  }
  
  private void gotoForm(RequestContext context) {
    // The form needs the view privilege; without it, the request falls back to the list.
    if(isAuthorized(context, CONFIGURE_PRIVILEGE))
      setNextPage(context, ACTIVITY_TYPE_FORM_PAGE);
    else
      gotoList(context);
  }
  
  private ActivityCategory extractForm(RequestContext context) {
 	  // A new form model is built from the request parameters, and the category it holds is what
 	  // gets created or updated.
 	  ActivityTypeFormPageModel formModel = new ActivityTypeFormPageModel(context);
    formModel.extractParameters(context.getRequest());
   
    return formModel.getActivityType(); 
  }
}
