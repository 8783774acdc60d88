/*
 * Builds the selection pane that lists the current manager's auctions, with the selected auction
 * highlighted. initializeModel loads the auctions once per instance, guarded by m_isInitialized.
 * Its finally block always sets the title, toolbar and list, so a failed load still renders the
 * pane with no entries. Picking an entry submits the form to the auction_selection action.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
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
import java.util.ResourceBundle;

/** Generates a selectable list of the auctions available to the current manager. */
public class AuctionSelectionPM 
    extends SelectionpanePageModel {
    private static final Category m_log = Log.initCategory( AuctionSelectionPM.class.getName());
    private static String FORM_ACTION = "auction_selection";

    /**
     * Stays empty when loading fails, which makes initList return without setting a list model.
     */
    private Collection m_auctions = Collections.emptyList();
    private SingleColListPC m_auctionListPC;
    private ResourceBundle m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    
    public AuctionSelectionPM( RequestContext context) {
        super( context);
        m_auctionListPC = new SingleColListPC( context);
        addChildComponent( m_auctionListPC);
    }

    public static AuctionSelectionPM getInstance( RequestContext context)
                    throws Exception {
        return (AuctionSelectionPM)getInstance( context, AuctionSelectionPM.class);
    }
    /** {@inheritDoc} */
    protected void initializeModel() {
    	if (m_isInitialized) {
    		return; 
    	}
    	// Set before loading, so a failed load is not retried by later calls on the same instance.
    	m_isInitialized = true;
    	try {
    		m_auctions = AuctionMH.getAuctionsForManagerWithCampaign( m_context.getUser());
    	} catch (RmHardValidationException ex) {
    		Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
    		msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
    		return;
    	} catch (Exception ex) {
    		handleUnableToLoadDataError( m_log, ex);
    		return;
    	}finally {
    		// Runs even after the early returns in the catch blocks.
    		setHeaderTitle( i18n(m_bundle, "RM_SA_AUCTION_NAME"));
            initToolbar();
            initList();
    	}
    }
    
    protected void initList() {
        if (m_auctions.isEmpty()) {
        	return; 
        } 
        // Preselection uses row tokens made of "r" plus the zero-based position: if the selected
        // auction is third in the list, "r2" is marked.
        int index = 0;
        ArrayList preselected = new ArrayList();
        Collection listModel = new ArrayList( m_auctions.size());
        Iterator it = m_auctions.iterator();
        while (it.hasNext()) {
            ShiftBidAuction auction = (ShiftBidAuction)it.next();
            String rowID = auction.getID().toString();
            String name = auction.getName();
            // Auction names are escaped for use as HTML attribute values before display.
            DefaultNodeData node = new DefaultNodeData( rowID, HtmlUtil.escapeAttributeValue(name),"");
            listModel.add( node);
            if (rowID.equals( getSelectedID())) {
                preselected.add( "r"+index);
            }
            index++;
        }
        if (!preselected.isEmpty()) {
        	m_auctionListPC.setSelectedIndexes( preselected);
        }
        // Selecting an auction submits the form immediately.
        m_auctionListPC.setSubmitOnSelect( true);
        m_auctionListPC.setListModel( listModel);
    }

    protected void initToolbar() {
    	useDefaultToolbar(false, false);
    }

    public SelectablePC getSelectablePC() {
        return m_auctionListPC;
    }

    public String getFormAction() {
        return FORM_ACTION;
    }

}
