package com.obritix.web.bbm.workload.queue.selection.queueattribute.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Drop-down of the named queue attribute filters visible to the current user. The chosen filter ID
 * is kept in the user property "QueueAttributeFilter".
 */
public class QueueAttributeFilterPickerPC extends FilterBoxPC
{
    private ResourceBundle bbmBundle;    

    public QueueAttributeFilterPickerPC(RequestContext context)
    {
        this(context, true, false);
    }

    /**
     * Resolution order: the stored selection, then the stored default when the selection is empty,
     * deleted or blank. If neither gives a usable ID, the value is passed on unchanged. Otherwise
     * the ID must be among the visible filters, or the blank filter is selected.
     */
    public QueueAttributeFilterPickerPC(RequestContext context, boolean isInitDefaultFilter, boolean isDynRendering)
    {
        super(context);
        this.setUseWrapper(false);
        this.setIsBottomRowEnabled(false);
        this.setName("applicationMediator");
        
        String selectedID = m_context.getUserProperty("QueueAttributeFilter");
        boolean found = false;

        if(StringUtil.isEmptyOrWhiteSpace(selectedID) || QueueAttributeFilter.DELETED_ID.toString().equals(selectedID) || QueueAttributeFilter.BLANK_ID.toString().equals(selectedID))
        {
            selectedID =  m_context.getUserProperty("QueueAttributeDefaultFilter");
        }
        //no usable ID, so there is nothing to look up
        if(StringUtil.isEmptyOrWhiteSpace(selectedID) || QueueAttributeFilter.DELETED_ID.toString().equals(selectedID) || QueueAttributeFilter.BLANK_ID.toString().equals(selectedID))
        {
            // Marking it as found keeps the empty, deleted or blank value as it is instead of
            // forcing the blank filter.
            found = true;  
        }
        else
        {
            //search instance ID in list 
            try
            {
                Collection<QueueAttributeFilter> filters = getVisibleFilters();
                Iterator<QueueAttributeFilter> iter = filters.iterator();
                while(iter.hasNext())
                {
                    QueueAttributeFilter filter = iter.next();
                    // Any exception in this lookup leaves found false, so the selection falls back
                    // to the blank filter.
                    if(filter.getID().equals(new ID(selectedID)))
                    {
                        found = true;
                    }
                }
            }
            catch(Exception e)
            {
                //no opp
            }	
        }

        //if not default and not found, then set blankfilter.
        if(!found)
        {
            //dont set blank if it is deleted filter
            if(!QueueAttributeFilter.DELETED_ID.toString().equals(m_context.getUserProperty("QueueAttributeFilter")))
            {
                m_context.setUserProperty("QueueAttributeFilter",  QueueAttributeFilter.BLANK_ID.toString());
            }
            selectedID = QueueAttributeFilter.BLANK_ID.toString();
        }

        // This calls super directly, so construction neither writes the user property nor consumes
        // the last-edited marker.
        super.setSelectedFilterName(selectedID);

        this.bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        //labels are not displayed
        m_displayLabels = false;

    }

    public void initForDisplay()
    {
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();

        QueueAttributeFilterUtil.addPopupArgs(this, true);
    }

    /**
     * Establish the currently selected filter and store it as a user property.
     *
     * @param filterName The ID of the selected filter
     */
    public void setSelectedFilterName(String filterName)
    {
        // Order matters. A deleted marker forces the blank filter, REFRESH changes nothing, and a
        // pending last-edited ID overrides the requested one. Whatever results is then stored.
        if(QueueAttributeFilter.DELETED_ID.toString().equals(m_context.getUserProperty("QueueAttributeFilter")))
        {
            filterName = QueueAttributeFilter.BLANK_ID.toString();
            //to reset listbox to blank filter as listbox retain the previous value.
            this.m_listbox.setSelected(filterName);
        }
        // "REFRESH" is the value of the refresh option added in addDefaultFilterOptions. It must
        // never be stored as a selection.
        if("REFRESH".equals(filterName))
        {
            return;
        }
        String lastEditedFilter = m_context.getUserProperty("QueueAttributeFilter_LastEdited");
        if(!StringUtil.isEmptyOrWhiteSpace(lastEditedFilter))
        {
            filterName = lastEditedFilter;
            // The marker is cleared so that the last-edited filter takes effect only once.
            m_context.setUserProperty("QueueAttributeFilter_LastEdited", null);
        }
        super.setSelectedFilterName(filterName);
        m_context.setUserProperty("QueueAttributeFilter", filterName);
    }

    // get all exposed filters to given user
    private Collection<QueueAttributeFilter> getVisibleFilters()throws Exception
    {
    	// A null scope is treated as no organizations. The entries are Organization objects and
    	// only their IDs are passed on.
    	Collection orgIDsIDOnly = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());
    	if (orgIDsIDOnly == null)
                orgIDsIDOnly = Collections.emptyList();
    	
        ArrayList<ID> orgIDList = new ArrayList<ID>();
        Iterator orgIter = orgIDsIDOnly.iterator();
        while(orgIter.hasNext())
        {
        	Organization org = (Organization) orgIter.next();
            orgIDList.add(org.getID());
        }

        return QueueAttributeFilterModelHandler.getPublicQueueAttributeFilterForUser(m_context.getUser().getID(), orgIDList);
    }

    /**
     * Return the Collection of filter option names allowed for the current user.
     * @return the Collection of available filter names
     */
    protected Collection getFilterOptions(boolean addBlankRow)
    {

        try
        {
            Collection filterNames = null;
            ArrayList filter = new ArrayList();
            Collection<QueueAttributeFilter> filters =getVisibleFilters();
            Iterator<QueueAttributeFilter> iter = filters.iterator();
            if(addBlankRow)
            {
	            // Options are StringsPair(ID, name), while separators are plain strings. The blank
	            // row, when requested, always comes first.
	            filter.add(new StringsPair(QueueAttributeFilter.BLANK_ID.toString(), i18n(bbmBundle, "QUEUE_ATTRIBUTE_NO_FILTER")));
	            filter.add("---------------");
            }
            while (iter.hasNext())
            {
                QueueAttributeFilter item = iter.next();
                filter.add(new StringsPair(item.getID().toString(), item.getName()));
            }
            //string order is very important. First is ID, second is name
            return filter;
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
            handleUnableToLoadDataError(log, e);
        }
        // Reached only after a load failure has been reported, so the list shows no filters.
        return Collections.emptyList();
    }

    /**
     * Initialize the filter.
     *
     * @param selectedFilter The selected filter ID.
     * @param addActiveFilter Whether to add the blank filter row.
     */
    public void initFilter(String selectedFilter, boolean addActiveFilter)
    {
        initFilter(getFilterOptions(addActiveFilter), selectedFilter);
    }

    public void initFilter(boolean addActiveFilter)
    {
        Collection userFilter = getFilterOptions(addActiveFilter);
        initFilter(userFilter, getSelectedFilterName());
    }

    /**
     * Get the current queueAttributeID
     *
     */
    public ID getQueueAttributeID()
    {
        // A null selection maps to BLANK_ID. Any other value must be a string that ID can parse.
        return getSelectedFilterName()==null?QueueAttributeFilter.BLANK_ID:new ID(getSelectedFilterName());
    }

    /**
     * This is auto-called during the request processing to parse the parameters to this page component
     * from the client request.
     * @param request
     */
    public boolean extractParameters(HttpServletRequest request)
    {
        boolean success = super.extractParameters(request);
        getSelectedFilterName();
        return success;
    }

    /**
     * Add the custom filter options.
     * @param filters
     */
    protected void addDefaultFilterOptions(List filters)
    {
        filters.add("---------------");
        // The refresh option is offered only when enabled, and the create and edit popups always
        // follow it.
        if (m_isRefreshOptionEnabled)
            filters.add(new OptionData(i18n(m_bundle, "FILTER_REFRESH"), "REFRESH"));
        filters.add(createPopupFilterOption(m_bundle, "FILTER_CREATE_NAMED_FILTER"));
        filters.add(createPopupFilterOption(m_bundle, "FILTER_EDIT_NAMED_FILTER"));
    }

    protected short getListBoxDisplayMaxWidth()
    {
        return 260;
    }


    protected HtmlTableRow createTopRow()
    {
        ArrayList rowcells = new ArrayList();
        rowcells.add((createLabelCell(getHeader())).toString()+m_listbox.toString());
        return new HtmlTableRow(rowcells);
    }    

    /**
     * Display the proper filter HTML based on system and user filters.
     */
    public String getHtmlDisplay()
    {
        // Options are reloaded on every render, so newly saved or deleted filters appear without
        // rebuilding the component.
        m_listbox.setOptions(getFilters());
        HtmlTable outer_table = new HtmlTable("0", "0", "0");
        outer_table.setWidth("104");
        outer_table.add(createTopRow());
        StringBuffer buff = new StringBuffer(1024);
        if(useWrapper())
            buff.append("\n<div style=\"margin-top:12px; margin-bottom:7px;\">");
        buff.append(m_listbox.toString());
        buff.append(HtmlUtil.makeHiddenInput(getName(), ""));
        if(useWrapper())
            buff.append("\n</div>");
        return buff.toString();
    }

}
