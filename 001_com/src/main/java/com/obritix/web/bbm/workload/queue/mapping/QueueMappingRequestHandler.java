/*
 * Handles the queue-to-group mapping pages: processRequest picks one handler from the submitted
 * action, and each handler sets the page model and the next page. Saving compares the groups
 * already linked to a queue with the groups now assigned, unlinks the dropped ones and links the
 * added ones, and on failure shows the form again with a message. searchDSG writes JSON, or JSONP,
 * listing the groups linked to a data source and whether each group is mapped to any queue.
 * m_localizer and m_bbmBundle are set at the start of processRequest, and the later helpers that
 * build messages read them, so they rely on processRequest running first.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueListPageModel;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class QueueMappingRequestHandler
    extends RequestHandler
{
    private final static Category log =
        Log.initCategory(QueueMappingRequestHandler.class.getName());

    private static final String DEFAULT_PAGE = "defaultPage";

    private static final String QUEUE_GROUP_MAPPING_PAGE = "queueGroupMappingPage";
    private static final String QUEUE_GROUP_MAPPING_LIST_PAGE = "queueGroupMappingListPage";
    private static final String CONFIGURE_PRIVILEGE = "FS.CONFIGUREQUEUES";

    protected final String ACTION_SEARCH_DSG = "SEARCH_DSG";

    /**
     * Both fields are set again on every request by processRequest and are read by processSave and
     * verticaliseMsg, so those methods depend on processRequest having run first.
     */
    private ResourceBundle m_bbmBundle;
    private Localizer m_localizer;

    /**
     * Only the exact value "true" turns workpane mode on, so a missing parameter or any other
     * value gives false.
     */
    protected static boolean isWorkpaneMode(RequestContext context)
    {
        return "true".equals(context.getParameter("isWorkpaneMode"));
    }

    public QueueMappingRequestHandler()
    {
        super();
    }

    /**
     * The actions are tested in a fixed order and only the first match runs; a request that
     * matches none of them falls through to the list page.
     */
    public void processRequest(RequestContext context)
        throws Exception
    {
        m_localizer = context.getLocalizer();
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        if (isAction(context, "NEXT_ACTION"))
        {
            processNext(context);
        }
        else if (isAction(context, "PREV_ACTION"))
        {
            processPrev(context);
        }
        else if (isAction(context, "EDIT_ACTION"))
        {
            // list edit
            processListEdit(context);
        }
        else if (isAction(context, "DELETE_ACTION"))
        {
            // list delete
            processListDelete(context);
        }
        else if (isAction(context, "SAVE_ACTION"))
        {
            processSave(context);
        }
        else if (isAction(context, "RESET_ACTION"))
        {
            processRevert(context);
        }
        else if (isAction(context, "CANCEL_ACTION"))
        {
            processCancel(context);
        }
        else if (isAction(context, "CHANGEDS_ACTION"))
        {
            gotoForm(context);
        }
        else if (isAction(context, "TABLE_SORT"))
        {
            // In workpane mode a sort re-shows the mapping form; otherwise a list model is rebuilt
            // from the request, its header sort column is recorded as the default, and the list
            // page is shown.
            if (isWorkpaneMode(context))
            {
                gotoForm(context);
            }
            else
            {
                QueueMappingListPM listModel = new QueueMappingListPM(context);
                listModel.extractParameters(context.getRequest());
                listModel.setDefaultSortColumn();
                context.setPageModel(listModel);
                gotoList(context);
            }
        }
        else if(isAction(context, ACTION_SEARCH_DSG))
        {
            searchDSG(context);
        }
        else
        {
            gotoList(context);
        }
    }

    /**
     * Each call builds a fresh list model and installs it on the context before it moves the edit
     * index, so the list page renders that model.
     */
    protected void processNext(RequestContext context)
    {
        QueueMappingListPM listModel = new QueueMappingListPM(context);
        context.setPageModel(listModel);
        listModel.adjustEditIndexForward();
        gotoList(context);
    }

    protected void processPrev(RequestContext context)
    {
        QueueMappingListPM listModel = new QueueMappingListPM(context);
        context.setPageModel(listModel);
        listModel.adjustEditIndexBackward();
        gotoList(context);
    }

    private void processSave(RequestContext context)
    {
        // A user without the configure privilege is sent back to the list and nothing is linked or
        // unlinked.
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueMappingPM formModel = new QueueMappingPM(context);
        formModel.extractParameters(context.getRequest());

        ID queueID = new ID(formModel.getPerformActionOnID());
        ArrayList curMappedGroups = new ArrayList();

        // If the form holds no current groups, the empty list is kept so that there is nothing to
        // unlink; any other value is cast to ArrayList.
        if (formModel.getCurGroupIDColl() != null)
            curMappedGroups = (ArrayList)formModel.getCurGroupIDColl();
        Collection newMappedGroups = formModel.getAssignedGroupIDs();
        // Groups present in both collections are removed from both, so only real changes are
        // saved. For example, current {A, B} and assigned {B, C} leave {A} to unlink and {C} to
        // link, and B is not touched. iter.remove changes the collection that getAssignedGroupIDs
        // returned.
        Iterator iter = newMappedGroups.iterator();
        while (iter.hasNext())
        {
            ID groupID = (ID)iter.next();
            if (curMappedGroups.contains(groupID))
            {
                iter.remove();
                curMappedGroups.remove(groupID);
            }
        }
        // Unlinking runs before linking, and each catch puts the form model back and shows the
        // form again, so the user keeps the submitted input along with the error message.
        try {
            // unmap
            QueueGroupMH.unLinkGroupsFromQueue(queueID, curMappedGroups);
            // map
            QueueGroupMH.linkGroupsToQueue(queueID, newMappedGroups);
        } catch (BbmCreateException ex) {
            // duplicated linking
            log.l7dError("GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY", ex);
            formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY"));
            context.setPageModel(formModel);
            gotoForm(context);
            return;
        } catch (Exception ex) {
            log.l7dError("GROUP_MAPPING_ERROR_SAVE", ex);
            formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "GROUP_MAPPING_ERROR_SAVE"));
            context.setPageModel(formModel);
            gotoForm(context);
            return;
        }
        gotoList(context);
    }

    private void processRevert(RequestContext context)
    {
        gotoForm(context);
    }

    private void gotoList(RequestContext context)
    {
        setNextPage(context,QUEUE_GROUP_MAPPING_LIST_PAGE);
    }

    /**
     * Only the first selected queue ID is used. With no selection the form model is still set, but
     * the next page is left unchanged.
     */
    private void processListEdit(RequestContext context)
    {
        System.out.println("Inside processListEdit for QueueMappingRequest");
        QueueMappingListPM model = new QueueMappingListPM(context);
        model.extractParameters(context.getRequest());

        ID[] ids = model.getSelectedQueueIDs();
        String selectedRow = ids != null && ids.length > 0 ? ids[0].toString() : "";

        QueueMappingPM formModel = new QueueMappingPM(context);
        formModel.setPerformActionOnID(selectedRow);
        context.setPageModel(formModel);
        if (!StringUtil.isEmpty(selectedRow))
            gotoForm(context);

        System.out.println("exiting processListEdit for QueueMappingRequest");
    }

    /**
     * Deletes only the first selected queue, and only when the user holds the configure privilege.
     */
    private void processListDelete(RequestContext context)
    {
        if (!isAuthorized(context, CONFIGURE_PRIVILEGE))
        {
            gotoList(context);
            return;
        }

        QueueListPageModel model = new QueueListPageModel(context);
        model.extractParameters(context.getRequest());

        ID[] ids = model.getSelectedQueueIDs();
        String selectedRow = ids != null && ids.length > 0 ? ids[0].toString() : "";
        ArrayList list = new ArrayList();
        list.add(new ID(selectedRow));

        if (!StringUtil.isEmpty(selectedRow))
        {
            try
            {
                WorkloadModelHandler.deleteQueues(context, list);
                // After a successful delete the selection is cleared in the model and through
                // QueueUtil, so the removed queue is not shown as selected.
                model.setSelectedID("");
                model.setPerformActionOnID("");
                QueueUtil.setSelectedQueueID(context, "");
            }
            catch (Exception ex)
            {
                log.l7dError("QUEUE_DELETE_FAILURE", ex);
                // On failure the message is built by verticaliseMsg, and the rest of the flow
                // still runs to the default page.
                model.addPageMessage(3, verticaliseMsg("QUEUE_DELETE_FAILURE", context));
            }
        }
        // The model is installed whether or not a row was selected or the delete succeeded.
        context.setPageModel(model);

        setNextPage(context, DEFAULT_PAGE);
    }

    private void gotoForm(RequestContext context)
    {
        setNextPage(context, QUEUE_GROUP_MAPPING_PAGE);
    }

    private void processCancel(RequestContext context)
    {
        setNextPage(context, QUEUE_GROUP_MAPPING_LIST_PAGE);
    }

    /**
     * Looks up the verticalized word for "QUEUESMALL" and puts it in place of {0} in the localized
     * message for the given key.
     */
    private String verticaliseMsg(String key, RequestContext context)
    {
        Object []args = new Object[1];
        args[0] =context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(context, "QUEUESMALL");
        return MessageFormat.format(m_localizer.i18n(m_bbmBundle, key), args);
    }

    private void searchDSG(RequestContext context) throws Exception
    {
	    // Reads the search text from "q", the data source from "dsID" and an optional row limit
	    // from "dsLimitCount"; when that limit is absent or empty, 200 rows are fetched.
	    Map paramMap = ParameterUtil.getParameterMap(context.getRequest());
	
	    String callback = context.getRequest().getParameter("callback");
	    // only plain identifiers are accepted as callback names
	    boolean isJSONP = (callback != null) && callback.matches("^[\\w$.]+$");
	    int noRows = 200;
	    Collection results = null;
	    Collection allMappedGroupIds = null;
	    Set mappedQueueGroupId = null;
	    String dsId = null;
	
		try
		{
			// get search parameters.
			String queryStr = null;
			String[] queryParamVals = (String[]) paramMap.get("q");
			String[] dsIdParamVals = (String[]) paramMap.get("dsID");
			
			String dsLimitCount = context.getRequest().getParameter("dsLimitCount");
			if((dsLimitCount != null) && (dsLimitCount.length() > 0))
			{
				// A non-numeric limit throws NumberFormatException inside the try, so the request
				// ends with status 500.
				noRows = Integer.parseInt(dsLimitCount);
			}
			
			if (queryParamVals != null && queryParamVals.length > 0) 
			{
				queryStr = queryParamVals[0];
			}
			if (dsIdParamVals != null && dsIdParamVals.length > 0) 
			{
				dsId = dsIdParamVals[0];
			}
			
			// get the groups associated with the ds.
			results = GroupMH.getGroupsLinkedToDataSourceID(new ID(dsId), noRows, queryStr, "order by A.NAME");
			
			// The set of mapped group IDs is fetched only when some groups were found; otherwise
			// it stays null and no rows are written.
			if((results != null) && !results.isEmpty())
			{
				// get the ids of all groups mapped to a queue
				allMappedGroupIds = QueueGroupMH.getLinkedGroupIDs(context);
			}
	    }
	    catch (Exception ex)
	    {
			m_log.error("", ex);
			// Any lookup failure sets status 500 and returns before any header or body is written.
			context.getResponse().setStatus(500);
			return;
	    }
	    
		// The headers and encoding are set before getWriter is called so that they apply to the
		// response.
		context.getResponse().setHeader("Cache-Control", "no-cache");
		context.getResponse().setHeader("Content-Type", "application/json" );
    	context.getResponse().setCharacterEncoding("UTF-8");
    
	    PrintWriter pw = context.getResponse().getWriter();
	    pw.flush();
	    try 
	    {
	    	// A callback that fails the identifier check is ignored and plain JSON is written.
	    	if(isJSONP) // jsonp return
	    	{
				// wrap the response in the callback function
				pw.write(callback + "(");
			}
	
		    // The body takes the form {"results": [{"id":"7", "name":"Sales",
		    // "mapstatus":"Mapped"}, ...]}, wrapped as cb({...}); when JSONP applies.
		    pw.write("{ \"results\": [");
	
		    context.getLocalizer();
		    Iterator<Group> resultIter = results.iterator();
	
		    while (resultIter.hasNext()) 
		    {
				Group result = resultIter.next();
	    		pw.write("{\"id\":\"");
    			pw.write(result.getID().toString());			    			
    			pw.write("\", \"name\":");
			    // The name goes through JSUtil to become a quoted JSON string literal, while the
			    // ID is written between quotes with no such call.
			    pw.write(JSUtil.createJSONStringLiteral(result.getName()));
			    pw.write(", \"mapstatus\":");
			    // A row reads "Mapped" when its group ID is among the IDs linked to any queue, and
			    // "&nbsp;" otherwise, including when that set was never loaded.
			    pw.write(JSUtil.createJSONStringLiteral( 
			    		((allMappedGroupIds != null) && allMappedGroupIds.contains(result.getID())) ? 
			    				"Mapped" : "&nbsp;"));
			    pw.write("}");	    
			    // The comma goes only between entries, so the array has no trailing separator.
			    if (resultIter.hasNext()) 
			    	pw.write(", ");
		    }
	
	        pw.write("]}");
	
	        if(isJSONP)
	        {
	        	// closing the jsonp function..
	            pw.write(");");
	        }
	    } 
	    catch (Exception ex) 
	    {
	        // A write failure is logged and rethrown as BbmFinderException, and the finally block
	        // closes the writer on both paths.
	        log.error(ex.getMessage());
	        throw new BbmFinderException(ex);
	    } 
	    finally 
	    {
	        pw.close();
	    }
    }
}
