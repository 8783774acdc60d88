/*
 * Builds a selection pane listing the time off bids in the current user's organisation scope as a
 * single-column list that submits when an entry is picked. The constructor creates the list
 * component and adds it as a child. initializeModel loads the bids once per model and then sets
 * the header, toolbar and list rows. getSelectablePC exposes that list to the surrounding pane.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.list.SingleColListPC;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagemodel.SelectionpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class TimeOffBidSelectionPM extends SelectionpanePageModel
{
    private static final long serialVersionUID = 1L;
    private static final Category LOGGER = Log.initCategory(TimeOffBidSelectionPM.class.getName());

    private static String FORM_ACTION =  "time_off_bid_selection";

    /**
     * Starts empty so initList can return early when loading fails or never happens.
     */
    private Collection<TimeOffBid> timeOffBids = Collections.emptyList();
    private SingleColListPC timeOffBidListPC;
    private ResourceBundle bbmBundle;
    private boolean isPageEnabled = true;

    public TimeOffBidSelectionPM(RequestContext context)
    {
        super(context);
        bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        timeOffBidListPC = new SingleColListPC(context);
        addChildComponent(timeOffBidListPC);
    }

    public static TimeOffBidSelectionPM getInstance(RequestContext context)
    throws Exception
    {
        return (TimeOffBidSelectionPM) getInstance(context, TimeOffBidSelectionPM.class);
    }

    protected void initializeModel()
    {
        // This check comes before the initialised flag, so a user without an employee ID disables
        // the page on every call and nothing is set up, not even the header or toolbar.
        if(m_context.getUser().getEmployeeID() == null )
        {
            isPageEnabled = false;
            return;
        }
        if (m_isInitialized)
            return;
        m_isInitialized = true;
        try
        {
            Collection<ID> orgIDs = OrganizationModelHandler.getAllOrgIdsInUserScope(m_context, m_context.getUser());
            String nameSortDirection = (String) m_context.getAttribute(2, "ASC");
            // Any non-empty sort value requests an ordered query; only the exact text ascending
            // sorts upward, so descending or any other value sorts downward.
            if(!StringUtil.isEmpty(nameSortDirection))
            {
                timeOffBids = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(
                    orgIDs, true, nameSortDirection.equals("ascending"));
            }
            else
            {
                timeOffBids = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs);
            }
        }
        catch(Exception ex)
        {
            handleUnableToLoadDataError(LOGGER, ex);
            return;
        }
        finally
        {
            // Runs even after a load failure; the bid collection then stays empty and initList
            // adds no rows.
            setHeaderTitle(i18n(bbmBundle, "Name"));
            initToolbar();
            initList();
        }
    }

    @Override
    public void setHeaderTitle(String header)
    {
        // The argument is ignored, so the header is always the localised Name text.
        super.setHeaderTitle(i18n(bbmBundle, "Name"));
    }

    protected void initList()
    {
        if(!isPageEnabled || timeOffBids.isEmpty())
            return;

        int index = 0;
        String rowID;
        String name;
        List preselected = new ArrayList();
        Collection listModel = new ArrayList(timeOffBids.size());
        for(Iterator it = timeOffBids.iterator(); it.hasNext();)
        {
            TimeOffBid bid = (TimeOffBid)it.next();
            rowID = bid.getID().toString();
            name = bid.getName();
            // The name is escaped for use in an HTML attribute; the third node value is empty.
            DefaultNodeData node = new DefaultNodeData(rowID, HtmlUtil.escapeAttributeValue(name), "");
            listModel.add(node);

            // Selection keys are the row position prefixed with r: if the third bid's ID matches
            // the selected ID, r2 is preselected.
            if(rowID.equals(getSelectedID()))
            {
                preselected.add("r" + index);
            }
            index++;
        }

        if(!preselected.isEmpty())
            timeOffBidListPC.setSelectedIndexes(preselected);

        timeOffBidListPC.setSubmitOnSelect(true);
        timeOffBidListPC.setListModel(listModel);
    }

    @Override
    protected void initToolbar()
    {
        useDefaultToolbar(false, false);
    }

    public SelectablePC getSelectablePC()
    {
    	return timeOffBidListPC;
    }

    public String getFormAction()
    {
        return FORM_ACTION;
    }
}
