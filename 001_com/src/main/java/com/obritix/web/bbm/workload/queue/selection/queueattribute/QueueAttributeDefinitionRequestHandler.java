package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles all the requests and dispatches for the Queue Attribute pages. It figures out which button
 * on our pages was clicked and routes the request to an appropriate handler method. Some pages we do
 * no processing in, we'll let the system route those for us.
 */

public class QueueAttributeDefinitionRequestHandler  extends RequestHandler {
    private static final Category log = Log.initCategory(QueueAttributeDefinitionRequestHandler.class.getName());

    private ResourceBundle m_bbmBundle;
    private Localizer m_localizer;

    // Pages
    private static final String QUEUE_ATTRIB_DEF_LIST_PAGEFORM_PAGE = "queueAttributeDefForm";
    private static final String QUEUE_ATTRIB_DEF_LIST_PAGE = "queueAttributeDefList";
    private static final String QUEUE_CONFIGURE_PRIVILEGE = "FS.CONFIGUREQUEUES";

    /**
     * UDF aware states
     */
    private static final String UDF_DEF_DEFAULT_PAGE = "udfDefaultPage";
    private static final String UDF_DEF_FORM_PAGE = "udfDefForm";
    private static final String UDF_DEF_LIST_PAGE = "udfDefList";
    private static final String UDF_CONFIGURE_PRIVILEGE = "CORE.CONFIGUREORGANIZATION";
    /**
     * m_bIsInUDFMode determines wether we are deleaing with UDF/Queue Attribute Definitions
     */
    private boolean m_bIsInUDFMode = false;

    public QueueAttributeDefinitionRequestHandler() {
        super();
    }

    public void processRequest(RequestContext context) {

        m_localizer = context.getLocalizer();
        // Grab the language resources
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        // The mode is worked out again on every request and kept in a field, because every later
        // routing and privilege check reads it. It must be set before any action is dispatched.
        m_bIsInUDFMode = isInUDFMode(context);

        // The first matching action wins. A request with no known action goes to the mode's
        // default page, which in UDF mode differs from the UDF list page.
        if (isAction(context, "EDIT_ACTION")) {
            processListEdit(context);
        } else if (isAction(context, "ADD_ACTION")) {
            processListCreateNew(context);
        } else if (isAction(context, "DELETE_ACTION")) {
            processListDelete(context);
        } else if (isAction(context, "CREATE_NEW_ACTION")) {
            processFormCreateNew(context);
        } else if (isAction(context, "SAVE_ACTION")) {
            processFormSave(context);
        } else if (isAction(context, "CANCEL_ACTION")) {
           processFormCancel(context);
        } else if (isAction(context, "NEW_ID_ACTION")) {
           processDone(context);
        } else if(m_bIsInUDFMode) {
            this.setNextPage(context, UDF_DEF_DEFAULT_PAGE);
        } else {
            this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGE);
        }
    }
    
    private void processListCreateNew(RequestContext context) {
        // Queue mode needs FS.CONFIGUREQUEUES and UDF mode needs CORE.CONFIGUREORGANIZATION.
        // Without the right one, the user returns to the list.
        if ((!m_bIsInUDFMode && !isAuthorized(context, QUEUE_CONFIGURE_PRIVILEGE))||
            (m_bIsInUDFMode && !isAuthorized(context, UDF_CONFIGURE_PRIVILEGE))) {
            gotoList(context);
            return;
        }
        gotoForm(context);
    }

    /**
     * Editing only opens the form; the privilege is enforced when the form is saved.
     */
    private void processListEdit(RequestContext context) {
        if(m_bIsInUDFMode) {
            this.setNextPage(context, UDF_DEF_FORM_PAGE);
        } else {
            this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGEFORM_PAGE);
        }
    }
    private void processListDelete(RequestContext context) {
        if ((!m_bIsInUDFMode && !isAuthorized(context, QUEUE_CONFIGURE_PRIVILEGE))||
                (m_bIsInUDFMode && !isAuthorized(context, UDF_CONFIGURE_PRIVILEGE))) {
            gotoList(context);
            return;
        } 

        QueueAttributeDefinitionListPageModel model = new QueueAttributeDefinitionListPageModel(context);
        model.extractParameters(context.getRequest());

        ID[] ids = model.getSelectedQueueIDs();

        // Only the first selected ID is used. A blank ID skips the delete, but the user still
        // returns to the list.
        String selectedRow = ids[0].toString();

        if (!StringUtil.isEmptyOrWhiteSpace(selectedRow)) {
            model.deleteQueueAttributeDefinition(new ID(selectedRow));
        }

        gotoList(context);
    }

    /**
     * The submitted values are kept so the form reopens with the user's choices; nothing is saved
     * here.
     */
    private void processFormCreateNew(RequestContext context) {
        QueueAttributeDefinitionFormPageModel formModel = new QueueAttributeDefinitionFormPageModel(context);
        formModel.extractParameters(context.getRequest());
        // set the page model so the next page is the same appear as what they
        // selected
        context.setPageModel(formModel);

        gotoForm(context);
    }

    /**
     * The privilege is checked again here because this is where changes are written. An
     * unauthorized user is sent back to the list with no message.
     */
    private void processFormSave(RequestContext context) {
        if ((!m_bIsInUDFMode && !isAuthorized(context, QUEUE_CONFIGURE_PRIVILEGE))||
            (m_bIsInUDFMode && !isAuthorized(context, UDF_CONFIGURE_PRIVILEGE))) {
            gotoList(context);
            return;
        }
        QueueAttributeDefinitionFormPageModel formModel = new QueueAttributeDefinitionFormPageModel(context);
        // This starts empty so the catch blocks can append it even when the failure comes before
        // the attribute is read. In that case the message ends in " : ".
        String attributeName = "";
        try {
            formModel.extractParameters(context.getRequest());
            formModel.removeDeletedRows(context.getRequest());
            QueueAttributeDefintion attrib = formModel.getQueueAttribute(context.getRequest());
            // A null attribute sends the user back to the form with the submitted values and
            // nothing saved.
            if (attrib == null)  {
                // return to form
                formModel.extractParameters(context.getRequest());
                // set the page model so the next page is the same appear as what they
                // selected
                context.setPageModel(formModel);

                gotoForm(context);
                return;
            } else {
                attributeName = attrib.getName();
            }
            
            // This one call covers both new and existing definitions, so both create and update
            // duplicate-key failures are caught below.
            QueueAttributeDefinitionModelHandler qad = new QueueAttributeDefinitionModelHandler();
            
            qad.createQueueAttributes(context, attrib);
            
            if(m_bIsInUDFMode) {
                this.setNextPage(context, UDF_DEF_LIST_PAGE);
            } else {
                this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGE);
            }
        } 
        catch (BbmCreateDuplicateKeyException e)
        {
        	// In queue mode the message is the verticalised text plus the attribute name. In UDF
        	// mode it is replaced by the bundle text with the capitalised UDF label as its
        	// argument, and the name is dropped.
        	log.l7dError("QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION", e);
            String message = verticaliseMsg("QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION", context) + " : " + attributeName;
            if(m_bIsInUDFMode) {
                String udfLocalized = m_localizer.i18n(m_bbmBundle, "UDF_MSG_ARG");
                udfLocalized = StringUtil.upperFirstCharOfEachWord(udfLocalized);
                message = m_localizer.i18n(m_bbmBundle, "QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION",udfLocalized);
            }
            formModel.addPageMessage(3, message);
            // return to form
            formModel.extractParameters(context.getRequest());
            context.setPageModel(formModel);
            gotoForm(context);
        }
        catch (BbmUpdateDuplicateKeyException e)
        {
        	log.l7dError("QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION", e);
            String message = verticaliseMsg("QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION", context) + " : " + attributeName;
            if(m_bIsInUDFMode) {
                String udfLocalized = m_localizer.i18n(m_bbmBundle, "UDF_MSG_ARG");
                udfLocalized = StringUtil.upperFirstCharOfEachWord(udfLocalized);
                message = m_localizer.i18n(m_bbmBundle, "QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION",udfLocalized);
            }
            formModel.addPageMessage(3, message);
            // return to form
            formModel.extractParameters(context.getRequest());
            context.setPageModel(formModel);
            gotoForm(context);
        }
        catch (Exception e) {
        	log.l7dError("QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE", e);
            String message = verticaliseMsg("QUEUE_ATTRIBUTE_UNABLE_TO_SAVE", context);
            if(m_bIsInUDFMode) {
                message = m_localizer.i18n(m_bbmBundle, "UDF_DUPLICATE_DEFINTION");
            }
            formModel.addPageMessage(3, message);
            // set the page model so the next page is the same appear as what they
            // selected
            context.setPageModel(formModel);
            gotoForm(context);
        }
    }

    /**
     * Takes msg key for a string with a token for the verticalized version of 'queue'
     * and returns the corresponding message with the token replaced 
     * @param key The msg key in the language bundle
     * @param context 
     * @return The formatted string
     */
    private String verticaliseMsg (String key, RequestContext context) {
        // The single argument fills {0} in the bundle text. For example, "Duplicate {0}
        // definition" with a vertical term of "Queue" gives "Duplicate Queue definition".
        // MessageFormat treats apostrophes in the bundle text as quote characters.
        Object[] args = new Object[1];
        args[0] = (context.getSystemManagerFactory()).getVerticalizationManager().getVerticalizedString(context, "QUEUE");
        return MessageFormat.format(m_localizer.i18n(m_bbmBundle, key), args);
    }
    /**
     * Returns to the list page.
     * 
     * @param context
     *            a <code>RequestContext</code> value
     */
    private void processFormCancel(RequestContext context) {
        gotoList(context);
    }

    /**
     * Sets the next page to the list page for the current mode.
     * 
     * @param context
     *            a <code>RequestContext</code> value
     */
    private void gotoList(RequestContext context) {
        if(m_bIsInUDFMode) {
            this.setNextPage(context, UDF_DEF_LIST_PAGE);
        } else {
            this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGE);
        }
    }

    /**
     * Sets the next page to the form page for the current mode.
     * 
     * @param context
     *            a <code>RequestContext</code> value
     */
    private void gotoForm(RequestContext context) {
        if(m_bIsInUDFMode) {
            this.setNextPage(context, UDF_DEF_FORM_PAGE);
        } else {
            this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGEFORM_PAGE);
        }
    }

    /**
     * Finishing a new ID returns to the list page for the current mode, as cancel does.
     */
    private void processDone(RequestContext context) {
        if(m_bIsInUDFMode) {
            this.setNextPage(context, UDF_DEF_LIST_PAGE);
        } else {
            this.setNextPage(context, QUEUE_ATTRIB_DEF_LIST_PAGE);
        }
    }

    /**
     * This is called for every page on every reload to determine the mode
     * @param context
     * @return should UDFs be used in the page
     */
    private boolean isInUDFMode(RequestContext context) {
        // UDF mode holds when the path info is exactly "/udf_def" or the screen is named
        // UDF_DEF_FORM or UDF_DEF_LIST. The matches are case-sensitive, a null path info simply
        // fails to match, and a null screen counts as an empty name.
        String pathInfo;
        boolean isInUDFMode;
        HttpServletRequest aRequest = (context.getRequest());
        pathInfo = aRequest.getPathInfo();
        // If the page is one of the following pages then the UDF aware code will be used
        Screen screen = context.getScreen();
        String screenName = screen == null ? "":screen.getName();
        if ( "/udf_def".equals(pathInfo)  
            || "UDF_DEF_FORM".equals(screenName)
            || "UDF_DEF_LIST".equals(screenName)) {
            isInUDFMode = true;
        } else {
            isInUDFMode = false;
        }
        return isInUDFMode;
    }
}
