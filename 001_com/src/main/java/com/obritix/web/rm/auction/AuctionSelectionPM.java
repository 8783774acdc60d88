/*
 * Builds the selection pane listing the current manager's auctions as a single-column list.
 * initializeModel runs once per instance; it loads the auctions and, in its finally block, sets
 * the title, toolbar and list even when loading failed. After a failed load m_auctions stays
 * empty, so no rows are built. The row whose ID matches the selected ID is preselected.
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

public class AuctionSelectionPM extends SelectionpanePageModel {
    private static final Category m_log = Log.initCategory(AuctionSelectionPM.class.getName());

    private static String FORM_ACTION = "auction_selection";    

    /**
     * Starts as an empty list so initList works when loading fails or never runs.
     */
    private Collection m_auctions = Collections.emptyList();
    private SingleColListPC m_auctionListPC;
    private ResourceBundle m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");


/*** Constructor ***/
    public AuctionSelectionPM(RequestContext context) 
    {
        super(context);
        m_auctionListPC = new SingleColListPC(context);
        addChildComponent(m_auctionListPC);
    }

    public static AuctionSelectionPM getInstance(RequestContext context) throws Exception
    {
        return getInstance(context, AuctionSelectionPM.class);
    }

/*** Initializer ***/
    protected void initializeModel() 
    {
        // Guards against repeated initialization on the same instance.
        if(m_isInitialized) {
            return;
        }
        m_isInitialized = true;

        try {
            m_auctions = AuctionMH.getAuctionsForManager(m_context.getUser());
        }
        catch (RmHardValidationException ex) {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
            return;
        }
        catch (Exception ex) {
            handleUnableToLoadDataError(m_log, ex);
            return;
        }
        finally {
            setHeaderTitle(i18n(m_bundle, "RM_SA_AUCTION_NAME"));
            initToolbar();
            initList();
        }
    }

    protected void initList()
    {
        if(m_auctions.isEmpty()) {
            return;
        }

        int index = 0;
        ArrayList preselected = new ArrayList();
        Collection listModel = new ArrayList(m_auctions.size());
        for(Iterator itr=m_auctions.iterator(); itr.hasNext();) {
            ShiftBidAuction auction = (ShiftBidAuction)itr.next();
            String rowID = auction.getID().toString();
            String name = auction.getName();            
            // The auction name is escaped for use in an HTML attribute before display.
            DefaultNodeData node = new DefaultNodeData(rowID, HtmlUtil.escapeAttributeValue(name), "");
            listModel.add(node);

            if(rowID.equals(getSelectedID())) {
                // Selection keys are "r" plus the row position, for example the third auction
                // gives "r2".
                preselected.add("r" + index);
            }
            index++;
        }

        if(!preselected.isEmpty()) {
            m_auctionListPC.setSelectedIndexes(preselected);
        }

        // Choosing an auction submits the form at once.
        m_auctionListPC.setSubmitOnSelect(true);
        m_auctionListPC.setListModel(listModel);
    }

    protected void initToolbar()
    {
        useDefaultToolbar(false, false);
    }

/*** Public methods ***/
    public SelectablePC getSelectablePC()
    {
        return m_auctionListPC;
    }

    public String getFormAction()
    {
        return FORM_ACTION;
    }
}
