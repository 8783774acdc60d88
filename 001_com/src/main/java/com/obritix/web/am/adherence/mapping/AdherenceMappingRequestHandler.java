package com.obritix.web.am.adherence.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.am.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Routes list and form actions for adherence mappings and chooses the next page.
 */
public class AdherenceMappingRequestHandler extends RequestHandler {
    
    private static final Category                       log             = Log.initCategory(AdherenceMappingRequestHandler.class.getName());
    private              ResourceBundle                 m_amBundle;
    private              ResourceBundle                 m_bbmBundle;

    /**
     * Name of the list page that is displayed to the user.
     */
    private static final String ADHERENCE_MAPPING_LIST_PAGE = "adherenceMappingListPage";
    /**
     * Name of the form page that is displayed to the user.
     */
    private static final String ADHERENCE_MAPPING_FORM_PAGE = "adherenceMappingFormPage";
    /**
     * Permission used to perform configuration action (i.e. update,delete)
     */
    private static final String CONFIGURE_PRIVILEGE     = "AM.CONFIGUREADHERENCEMAPPING";
    
    /**
     * Determines which action to perform based upon the button clicked
     * or action performed by the user on the page.  This  determines
     * the type of screen that is displayed to the user next (i.e. list
     * or form) or the action to perform on form submit.
     * 
     * @param context  Values for the form's data.
     */
    public void processRequest(RequestContext context) {
        // Bundles are fetched on every request from that request's localizer, so messages follow
        // the current user's locale.
        m_amBundle = context.getLocalizer().getBundle("com.obritix.web.am.l10n.AmWebBundle");
        m_bbmBundle = context.getLocalizer().getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        
        // The first matching action wins; a request with none of these actions shows the list.
        if (isAction(context, "EDIT_ACTION")) {
            processListEdit(context);
        } else if (isAction(context, "SAVE_ACTION")) {
            processFormSave(context);
        } else if (isAction(context, "CANCEL_ACTION")) {
            processFormCancel(context);
        } else if (isAction(context, "RESET_ACTION")) {
            processFormRevert(context);
        } else {
            // GOTO List Screen
            gotoList(context);
        }        
    }
    
    /**
     * Opens the mapping form for the selected activity, or returns
     * to the list with an error if no activity is selected.
     * 
     * @param context  Values for the form's data.
     */
    private void processListEdit(RequestContext context) {
        // Read the selected row
        String selectedRow = context.getRequest().getParameter("performActionOnID");
        // The form opens only when a row ID was posted; gotoForm still checks the configure
        // privilege.
        if (!StringUtil.isEmpty(selectedRow)) {
            // Goto form.  If this user is not granted edit privilege
            // then they will be brought back to the list page.
            gotoForm(context);
        } else {
            // ERROR: Selection required
            log.l7dError("ADHERENCE_MAPPING_NO_SELECTION_EDIT_FAILURE");
            AdherenceMappingListPageModel listModel = AdherenceMappingListPageModel.getInstance(context);
            listModel.addPageMessage(3, 
                                     context.getLocalizer().i18n(m_bbmBundle, "ACTIVITY_SELECT_BEFORE_EDIT"));
            gotoList(context);
        }
    }
    
    /**
     * Saves the mapped activities of the edited activity and returns
     * to the list page; on failure the form is shown again with an error.
     * 
     * @param context  Values for the form's data.
     */
    private void processFormSave(RequestContext context) {
        // The privilege is checked again on save instead of relying on the form only being shown
        // to authorized users.
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE)) {
            gotoList(context);
            return;
        }
        try {    
            AdherenceMappingFormPageModel formModel = AdherenceMappingFormPageModel.getInstance(context);
            String activityIDString = formModel.getActivityID();
            ID activityID = new ID(activityIDString);
            String mapped = formModel.getMappedActivities();
            String nonEditableMapped = formModel.getNotEditableMappedActivities();
            // Non-editable mappings are appended so the update keeps them, for example "A,B" plus
            // "C" becomes "A,B,C".
            mapped += "," + nonEditableMapped;
            ID[] mappedIDs = StringUtil.parseIDString(mapped);

            // Update Adherence Mapping OP
            AdherenceMappingModelHandler.updateActivityMapping(activityID, Arrays.asList(mappedIDs));
            
            // Goto List
            AdherenceMappingListPageModel listModel = new AdherenceMappingListPageModel(context);
            // A fresh list model is used so the saved activity is the selected row.
            listModel.setPerformActionOnIDs(new ID[]{activityID});
            context.setPageModel(listModel);
            gotoList(context);
        } catch (Exception e) {
            // ERROR
            log.l7dError("ADHERENCE_MAPPING_UPDATE_FAILURE", e);
            // Goto Form
            AdherenceMappingFormPageModel formModel = AdherenceMappingFormPageModel.getInstance(context);
            // Any failure, including an unparsable activity ID, brings the form back with an
            // error.
            formModel.addPageMessage(3, 
                                     context.getLocalizer().i18n(m_amBundle, "ADHERENCE_MAPPING_UPDATE_FAILURE"));            
            gotoForm(context);
        }
    }
    
    /**
     * Cancels the form operation and returns the user to the list page.
     * 
     * @param context  Values for the form's data.
     */
    private void processFormCancel(RequestContext context) {
        // The activity being edited is reselected in the list; without the parameter nothing is
        // selected.
        String strID = context.getRequest().getParameter("activityID");
        ID id = null;
        // Construct list
        AdherenceMappingListPageModel listModel = new AdherenceMappingListPageModel(context);
        // Set last selected activity
        if (!StringUtil.isEmpty(strID)) {
            id = new ID(strID);
            listModel.setPerformActionOnIDs(new ID[]{id});
        }
        
        context.setPageModel(listModel);
        gotoList(context);
    }
    
    /**
     * Reverts the form to its previous state.
     * 
     * @param context  Values for the form's data.
     */
    private void processFormRevert(RequestContext context) {
        // Nothing is saved; the form is simply shown again.
        gotoForm(context);
    }
    
    /**
     * Redirects the user back to the list page
     * @param context
     */
    private void gotoList(RequestContext context) {
        setNextPage(context, ADHERENCE_MAPPING_LIST_PAGE);
    }
    
    /**
     * Redirects the user to the form page if they
     * have the configure privilege.
     * @param context
     */
    private void gotoForm(RequestContext context) {
        // Users without the configure privilege are sent to the list instead.
        if (isAuthorized(context, CONFIGURE_PRIVILEGE)) {
            setNextPage(context, ADHERENCE_MAPPING_FORM_PAGE);
        } else {
            gotoList(context);
        }
    }
}
