/*
 * Serves the queue attribute filter configuration page. It first copies request parameters into
 * fields, then builds a QueueAttributeFilterPageModel and decides which filter ID the model loads.
 * After loading, it acts on pageAction: delete, apply an organization selection, save or save-as,
 * or just initialize components. The model is then stored as the
 * "QueueAttributeFilterPageModelKey" request attribute for the view. The fields hold per-request
 * values and are overwritten on every processRequest call.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class QueueAttributeFilterRequestHandler extends RequestHandler
{
    private String m_sAction;
    private QueueAttributeFilterPageModel m_model;
    private String selectedOrganizations  = null;
    private String namedFilterID          = null;
    private String namedFilterName        = null;
    private String dropDownIDSelected     = null;
    private String isPublic               = null;
    private String filterToBeEdited       = null;
    private String showDropDownsFor       = null;

    public QueueAttributeFilterRequestHandler()
    {
    }

    public void processRequest(RequestContext context) throws Exception
    {
        m_sAction = context.getRequest().getParameter("pageAction");

        extractUserSelectionParameters(context);

        m_model = new QueueAttributeFilterPageModel(context);

        m_model.extractParameters(context.getRequest());
        
        // The filter ID has a precedence order: the popup's edit target replaces the plain filter
        // ID, and a drop-down choice replaces both. For example, an edit target of 5 and a
        // drop-down of 7 load filter 7.
        if(!StringUtil.isEmptyOrWhiteSpace(filterToBeEdited))
        {
            namedFilterID = filterToBeEdited;
        }

        if (StringUtil.isEmptyOrWhiteSpace(namedFilterID) == false)
        {
            m_model.setQueueAttributeFilterID(new ID(namedFilterID));
        }
        if (StringUtil.isEmptyOrWhiteSpace(dropDownIDSelected) == false)
        {
            namedFilterID = dropDownIDSelected;
            m_model.setQueueAttributeFilterID(new ID(namedFilterID));
            // Switching filters through the drop-down marks the page as not dirty.
            m_model.setPageDirty(false);
        }
        // Loading happens only after the ID is settled, so the model holds the chosen filter's
        // data.
        m_model.loadModelData();

        // This is applied after loading, so a submitted flag replaces the stored value.
        if (StringUtil.isEmptyOrWhiteSpace(isPublic) == false)
        {
            m_model.setIsPublic(Boolean.valueOf(isPublic));
        }

        // filterToBeEdited is never null here, because a blank value was replaced with "".
        m_model.setFilterName(filterToBeEdited, true);

        if (StringUtil.isEmptyOrWhiteSpace(m_sAction) == false)
        {
            // Delete needs a nonblank ID. A delete action without one matches none of the later
            // branches and ends in plain initComponents.
            if (StringUtil.isEmptyOrWhiteSpace(namedFilterID) == false &&
                (m_sAction.equals("DELETE_ACTION") || m_sAction.equals("TOOLBAR_DELETE")))
            {
                // A false result reloads the data and rebuilds the components. A true result does
                // nothing more here.
                if (!m_model.processDelete(new ID(namedFilterID)) )
                {
                    m_model.loadModelData();
                    m_model.initComponents();
                }
            }
            else if (m_sAction.equals("APPLY_ORG_SELECTION"))
            {
                m_model.setOrganizationSelection(selectedOrganizations);
                m_model.retrieveQueueAttributes(selectedOrganizations);
                m_model.initComponents();
            }
            else if (m_sAction.equals("SAVE_ACTION") || m_sAction.equals("SAVE_AS_ACTION"))
            {
                m_model.setOrganizationSelection(selectedOrganizations);
            	m_model.extractParameters(context.getRequest());
                // Boolean.valueOf yields true only for "true" in any case, so a missing or other
                // value saves the filter as not public.
                m_model.setIsPublic(Boolean.valueOf(isPublic));                
                try
                {
                	if(m_sAction.equals("SAVE_AS_ACTION"))
                    {
                		// Clearing the ID makes the save create a new filter instead of updating
                		// the loaded one.
                		m_model.setQueueAttributeFilterID(null);
                    }
                    m_model.saveQueueAttributeFilter(context.getRequest());
                    m_model.processDone();
                }
                catch (Exception e)
                {
                	// The components are rebuilt and the exception is rethrown, so the model
                	// attribute is never set on a failed save.
                	e.printStackTrace();
                    m_model.initComponents();
                    throw e;
                } 
            }
            else
            {
                m_model.initComponents();
            }
        }
        else
        {            
            m_model.initComponents();
        }

        context.getRequest().setAttribute("QueueAttributeFilterPageModelKey", m_model);
    }

    /**
     * Function for extracting parameters from the request.
     * @param context RequestContext
     */
    private void extractUserSelectionParameters(RequestContext context)
    {
    	namedFilterID = context.getRequest().getParameter("QUEUE_ATTRIBUTE_FILTER_ID_FN");
        dropDownIDSelected = context.getRequest().getParameter("QUEUE_ATTRIB_DD_TEST_FN");
        if (StringUtil.isEmptyOrWhiteSpace(namedFilterID))
        {
        	namedFilterID = context.getRequest().getParameter("QUEUE_ATTRIBUTE_FILTER_ID_FN");
        }
        namedFilterName = context.getRequest().getParameter("NAMED_FILTER_NAME_FN");
        isPublic = context.getRequest().getParameter("NAMED_FILTER_IS_PUBLIC_FN");
        String filterName = "filterName";
        filterName = QueueAttributeFilterUtil.QUEUEATTRIBUTEFILTERIDFROMREPORTPOPUP;
        // The edit target is read under the same parameter name that
        // QueueAttributeFilterUtil.addPopupArgs passes for the edit popup.
        filterToBeEdited = context.getRequest().getParameter(filterName);
        if (StringUtil.isEmptyOrWhiteSpace(filterToBeEdited))
        {
            filterToBeEdited = "";
        }
        showDropDownsFor = context.getRequest().getParameter("SHOW_DROP_DOWNS_FOR_FIELDS"); 
        // The value is compared with that literal string after trimming; a match empties it.
        if(!StringUtil.isEmptyOrWhiteSpace(showDropDownsFor) && showDropDownsFor.trim().equals("WITSAttribFilter.FREE_FORM_TEXT_DELIMITER"))
        {
            showDropDownsFor = "";
        }
        selectedOrganizations = context.getRequest().getParameter("SELECTED_ORGANIZATIONS_FN");
        // A trailing comma is dropped from the organization list before the model uses it.
        selectedOrganizations = removeLastComma(selectedOrganizations);
    }

    public static String removeLastComma(String element)
    {
        // At most one trailing comma is removed, judged on the untrimmed string. Null, blank and a
        // lone "," are returned unchanged. For example, "12,34," becomes "12,34", "12,," becomes
        // "12,", and "12, " is kept.
        if(element != null && (!element.trim().equals(",")) && (! element.trim().equals("")) && element.endsWith(","))
        {
            return element.substring(0,element.length()-1);
        }
        else
        {
            return element;
        }
    }
}
