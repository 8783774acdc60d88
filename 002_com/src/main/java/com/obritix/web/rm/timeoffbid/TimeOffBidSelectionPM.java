/*
 * Supplies the single-select list of time-off bids for the selection pane. initializeModel runs
 * once per model. It disables the page when the user has no employee ID. Otherwise it loads the
 * bids for all organizations in the user's scope, ordering them by name only when a sort direction
 * attribute is set, and then sets up the header, toolbar and list rows. Selecting a row submits
 * the form to the time_off_bid_selection action.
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

//-----------------------------------------------
/**
 * TimeOffBidSelectionPM
 * <p/>
 * The pagemodel for the bid selection pane.
 * List the time off bid names from time off bid.
 **/
public class TimeOffBidSelectionPM extends SelectionpanePageModel {
	private static final long serialVersionUID = 1L;
	private static final Category LOGGER = Log.initCategory(TimeOffBidSelectionPM.class.getName());

	private static String FORM_ACTION = "time_off_bid_selection";
	
	private Collection<TimeOffBid>  		timeOffBids = Collections.emptyList();
	private SingleColListPC 				timeOffBidListPC;
    private ResourceBundle 					bbmBundle;
	/**
	 * Cleared only when the user has no employee ID; initList then builds no rows.
	 */
	private boolean isPageEnabled =true;
	
	//---------------------------------------------------------------------
	public TimeOffBidSelectionPM(RequestContext context) {
		super(context);		

		bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		
		timeOffBidListPC = new SingleColListPC(context);
		addChildComponent(timeOffBidListPC);
		this.setIsMultiSelectEnabled(false);
	}

	//---------------------------------------------------------------------
	public static TimeOffBidSelectionPM getInstance(RequestContext context) throws Exception {
		return SelectionpanePageModel.getInstance(context, TimeOffBidSelectionPM.class);
	}

	//---------------------------------------------------------------------
	protected void initializeModel() {
		 //if the logged-in user has no employee id, the page is disabled
		if ( m_context.getUser().getEmployeeID()== null){
			// This check comes before the initialized flag and the try block, so for such a user
			// the header, toolbar and list are never set up.
			isPageEnabled = false;
			return;
		}
		
		if (m_isInitialized) {
			return;
		}

		m_isInitialized = true;

		try {
			Collection<ID> orgIDs = OrganizationModelHandler.getAllOrgIdsInUserScope(m_context,m_context.getUser());
			// Any non-empty value requests ordering by name, ascending only when it equals
			// "ascending"; for example "descending" gives descending order.
			String nameSortDirection = (String)m_context.getAttribute(2, "ASC");
		    if(!StringUtil.isEmpty(nameSortDirection)){
		    	// sorted by name if sorting direction ever set
		    	timeOffBids = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs, true, nameSortDirection.equals("ascending"));
		    }else{
		    	timeOffBids = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs);
		    }
		}
        catch (Exception ex) {
            handleUnableToLoadDataError(LOGGER, ex);
            // The finally block still runs after this return, so the header, toolbar and an empty
            // list are set up even when loading fails.
            return;
        }
        finally {
        	setHeaderTitle(i18n(bbmBundle, "Name"));
        	initToolbar();
            initList();
        }
	}
	
	protected void initList() {
		if (!(isPageEnabled)||timeOffBids.isEmpty()) 
			return;

		int index = 0;

		List preselected = new ArrayList();

		Collection listModel = new ArrayList(timeOffBids.size());

        Iterator it = timeOffBids.iterator();
		while (it.hasNext()) {
			TimeOffBid bid = (TimeOffBid)it.next();
			String rowID = bid.getID().toString();
			String name = bid.getName();
             
			// Names are escaped for attribute use before display. The row ID is the bid ID text,
			// which is compared with the current selection.
			DefaultNodeData node = new DefaultNodeData(rowID, HtmlUtil.escapeAttributeValue(name),  "");
			listModel.add(node);

            if (rowID.equals(getSelectedID())) {
				// Row keys are "r" plus the zero-based position, so selecting the third bid gives
				// "r2".
				preselected.add("r" + index);
			}

			index++;
		}

        //Set the preselected bid
		if (!preselected.isEmpty()) {
			timeOffBidListPC.setSelectedIndexes(preselected);
		}
		
		// Selecting a row submits the form right away.
		timeOffBidListPC.setSubmitOnSelect(true);

        timeOffBidListPC.setListModel(listModel);
	}

    @Override
    public void setHeaderTitle(String header) {
        // Ignores the header passed in and always shows the localized "Name" from the BBM bundle.
        super.setHeaderTitle(i18n(bbmBundle, "Name"));
    }	
	
	//---------------------------------------------------------------------
	protected void initToolbar() {
		 useDefaultToolbar(false, false);	
	}

	//---------------------------------------------------------------------
	public SelectablePC getSelectablePC() {
		return timeOffBidListPC;
	}

	public String getFormAction() {
		return FORM_ACTION;
	}
}
