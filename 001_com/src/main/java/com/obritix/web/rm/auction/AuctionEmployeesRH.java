/*
 * Serves the auction employees page by checking each request and then running the one handler
 * named by its page action. A GET whose query text mentions the page action is refused before any
 * handler runs. Most handlers build a fresh page model from the request parameters, pass the
 * extracted auction and bidder IDs, maps or dates to AuctionMH or AuctionUtil, turn any exception
 * into a page message, and put that model back on the context for display. The bid-for-employee
 * action instead sends a BidOptionsPM to the bid options screen, and the add action renders a
 * popup model. getPageModel covers the plain page load through an overridable factory method.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides {@link WorkpaneRequestHandler}
 * functionality for the auction employees page.
 * 
 */
public class AuctionEmployeesRH
    extends WorkpaneRequestHandler
{
    /**
     * Used for logging
     */
    private static final Category LOG =
        Log.initCategory( AuctionEmployeesRH.class.getName() );
	/**
	 * The bid Options screen name
	 */
	private static final String BID_OPTIONS_SCREEN_NAME =
    	"RM_SA_BID_OPTIONS";
    /**
     * {@inheritDoc}
     */
    public void processCustomRequest( RequestContext context )
        throws Exception
    {
        // Reject a GET request that carries a pageAction parameter,
    	// since the workpane request handler does not check whether
    	// the pageAction parameter came from a GET or POST.
    	String method = context.getRequest().getMethod();
    	// The query string is tested for emptiness before indexOf is called on it, and the &&
    	// chain stops at the first false test, so a GET without a query never reaches the
    	// substring search.
    	String queryString = context.getRequest().getQueryString();

    	// The pageAction check is a plain substring test on the raw query string, so any GET
    	// whose query text contains "pageAction" anywhere, even inside another parameter's
    	// value, is rejected. POST requests and GETs with no query string always pass through
    	// to the actions below.
    	boolean inValid = GET_METHOD.equals(method) && !StringUtil.isEmpty( queryString )
    			&& queryString.indexOf( PAGE_ACTION_STR ) > -1;
        if ( inValid )
        {
        	// The same text is logged and then thrown, so a refused request ends here with no
        	// action run and no page model set by this method.
        	LOG.error( APPSCAN_ERROR_LOG );
        	throw new Exception ( APPSCAN_ERROR_LOG );
        }

        // Actions are tested in this order and only the first match runs; a request naming none of
        // them returns without setting a page model here.
        if( isAction( context, "OPEN_AUCTION_ACTION" ) )
        {
            // The two flags pick the status change: (true, false) opens the auction, (false,
            // false) closes it, and (false, true) closes it and also asks for the bid-not-accepted
            // bonus.
            processAuctionStatus( context, true, false);
        }
        else if( isAction( context, "CLOSE_AUCTION_ACTION" ) )
        {
            processAuctionStatus( context, false, false );
        }
        else if( isAction( context, "CLOSE_AUCTION_AND_ASSIGN_BONUS_ACTION" ) )
        {
            processAuctionStatus( context, false, true );
        }
        else if( isAction( context, "BID_FOR_EMP_ACTION" ) )
        {
            processBidForEmp( context );
        }
        else if( isAction( context, "ADD_TO_AUCTION_ACTION" ) )
        {
            processAdd( context );
        }
        else if( isAction( context, "STOP_ONE_BY_ONE_ADD_TO_AUCTION_ACTION" ) )
        {
            processStopSerializedAdd( context);
        }
        else if( isAction( context, "REMOVE" ) )
        {
            processRemove( context );
        }
        else if( isAction( context, "SAVE_ACTION" ) )
        {
            processSave( context );
        }
        else if( isAction( context, "WITHDRAW_APPROVED_BID_ACTION" ) )
        {
            processWithdrawApprovedBid( context );
        }
    }

    /**
     * @param context
     *            request context
     * @param isOpenAuction
     *            set auction as open or close
     * @param isAddNoneApprBonus
     *            when closing the auction, assign "bid not accepted" bonus if
     *            this is true
     */
    private static void processAuctionStatus( RequestContext context,
        boolean isOpenAuction, boolean isAddNoneApprBonus )
    {
        // No extractParameters call is made here; the new model and the context are handed
        // together to AuctionUtil, which does the status update.
        AuctionEmployeesPM model = new AuctionEmployeesPM( context );
        AuctionUtil.processAuctionStatus(context,
            model, isOpenAuction, isAddNoneApprBonus);
    }
    /**
     * @param context
     *            request context
     */
    private static void processBidForEmp( RequestContext context )
    {
    	// The target bidder is read straight from the performActionOnID parameter, not from the
    	// model.
    	String sBidderID = context.getRequest()
    		.getParameter("performActionOnID");

		// construct the pageModel and send to Bid Options Page
		BidOptionsPM model = new BidOptionsPM(context);
		// Extraction must run before setBidderID, so the bidder taken from performActionOnID
		// replaces any bidder ID that extraction set.
		model.extractParameters(context.getRequest(),
				"selectedID");
		//Override bidderID
		model.setBidderID( new ID(sBidderID) );
		context.setPageModel(model);

		// Changing the next screen name is what makes this action render the bid options page
		// instead of the auction employees page.
		context.setNextScreenName(BID_OPTIONS_SCREEN_NAME);
    }

    /**
     * @param context
     *            request context
     */
    private static void processAdd( RequestContext context )
    {
        // The popup model supplies the auction and org IDs, the selected IDs and the add options
        // read below: add all waiting, add serially, rank, think time and deadline.
        ShiftBidderFormPopupPM model = new ShiftBidderFormPopupPM( context );
        model.extractParameters( context.getRequest() );

        // extract all waiting shift bidder;
        Collection waitingIDs = new ArrayList();
        try
        {
            Collection bidderColl = AuctionMH.getBidders(
                    model.getAuctionID(), model.getOrgID() );
            // Only bidders with status 1 are kept; for bidders A (1), B (2) and C (1), waitingIDs
            // becomes {A, C}.
            Iterator it = bidderColl.iterator();
            while( it.hasNext() )
            {
                ShiftBidder shiftBidder = (ShiftBidder) it.next();
                // status 1 marks a waiting bidder
                if( shiftBidder.getStatus() == 1 )
                {
                    waitingIDs.add( shiftBidder.getID() );
                }
            }

            // When nobody is waiting, no auction call is made, no message is added, and the popup
            // still closes after load.
            if( !waitingIDs.isEmpty() )
            {
            	ID auctionID = model.getAuctionID();
                Collection bidderIDs = waitingIDs;
                if( !model.isAddAllWaiting() )
                {
                    Collection selectedIDs = model.getSelectedIDList();
                    // Selected bidders who are not waiting are dropped without notice: waiting {A,
                    // C} intersected with selected {A, B} gives {A}.
                    bidderIDs = CollectionUtil.createIntersection(
                        waitingIDs, selectedIDs );
                }
                // The serial path passes rank and think time and never reads the deadline; the
                // other path pushes every chosen bidder at once with a single shared deadline.
                if( model.isAddSerially() )
                {
                	int rankBy = model.getRankBy();
                	int thinkTime = model.getThinkTime();
                	AuctionMH.startAuctionSerialization(
                		bidderIDs, rankBy, thinkTime, auctionID);
                }
                else
                {
	                // push to auction
	                Date deadline = model.getDeadline();
	                AuctionMH.addShiftBidderToAuction(
	                    bidderIDs, deadline, auctionID );
                }
            }
        }
        catch( RmHardValidationException ex )
        {
        	// A hard validation failure shows the exception's localized text beneath the generic
        	// message and is logged at debug level; any other exception gets only the generic
        	// message and an error log. The three handlers below use the same pattern.
        	Message msg = model.addPageMessage(3,
                    "UNABLE_TO_UPDATE_INFO",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(
            		context.getLocalizer(), context.getViewingTimeZone()));
        	LOG.l7dDebug("UNABLE_TO_UPDATE_INFO", ex);
        }
        catch( Exception ex )
        {
            model.addPageMessage(3,
                "UNABLE_TO_UPDATE_INFO",
                "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError( "UNABLE_TO_SAVE_DATA", ex );
        }

        // The opener is always told to refresh so the employees list reloads; when the model
        // reports an error the popup stays open to show its message.
        model.setIsRefreshOpenerOnClose( true );
        model.setIsCloseAfterLoad( !model.hasError() );
        context.setPageModel( model );

    }

    /**
     * @param context
     *            request context
     */
    private static void processStopSerializedAdd( RequestContext context )
    {
        AuctionEmployeesPM model = new AuctionEmployeesPM( context );
        model.extractParameters( context.getRequest() );

        // In this handler the selected ID is the auction, not a bidder.
        ID auctionID = model.getSelectedIDObject();
        try
        {
            AuctionMH.stopAuctionSerialization(auctionID);
        }
        catch( RmHardValidationException ex )
        {
        	Message msg = model.addPageMessage(3,
                    "UNABLE_TO_UPDATE_INFO",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(
            		context.getLocalizer(), context.getViewingTimeZone()));
        	LOG.l7dDebug("UNABLE_TO_UPDATE_INFO", ex);
        }
        catch( Exception ex )
        {
            model.addPageMessage(3,
                "UNABLE_TO_UPDATE_INFO",
                "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError( "UNABLE_TO_SAVE_DATA", ex );
        }
        context.setPageModel( model );

    }

    /**
     * @param context
     *            request context
     */
    private static void processRemove( RequestContext context )
    {
        AuctionEmployeesPM model = new AuctionEmployeesPM( context );
        model.extractParameters( context.getRequest() );

        ID auctionID = model.getSelectedIDObject();

        Collection waitingIDs = model.getWaitingIDs();
        Collection bidderIDs = model.getPerfromActionOnIDsAsCollection();

        // Waiting bidders are excluded from removal: action IDs {A, B, C} minus waiting {B}
        // removes only A and C.
        bidderIDs = CollectionUtil.createDifference( bidderIDs, waitingIDs );

        try
        {
            AuctionMH.removeShiftBidderFromAuction( bidderIDs, auctionID );
        }
        catch( RmHardValidationException ex )
        {
        	Message msg = model.addPageMessage(3,
                    "UNABLE_TO_UPDATE_INFO",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(
            		context.getLocalizer(), context.getViewingTimeZone()));
        	LOG.l7dDebug("UNABLE_TO_UPDATE_INFO", ex);
        }
        catch( Exception ex )
        {
            model.addPageMessage(3,
                "UNABLE_TO_UPDATE_INFO",
                "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError( "UNABLE_TO_SAVE_DATA", ex );
        }
        context.setPageModel( model );
    }

    /**
     * @param context
     *            request context
     */
    private static void processSave( RequestContext context )
    {
        AuctionEmployeesPM model = new AuctionEmployeesPM( context );
        model.extractParameters( context.getRequest() );

        ID auctionID = model.getSelectedIDObject();

        // Bonus and deadline changes go to AuctionMH together in one update call, so a failure
        // adds a single message for both maps.
        Map bonusMap = model.getBonusMap();
        Map deadlineMap = model.getDeadlineMap();

        try
        {
            AuctionMH.updateShiftBidders(
                auctionID, bonusMap, deadlineMap );
        }
        catch( RmHardValidationException ex )
        {
        	Message msg = model.addPageMessage(3,
                    "UNABLE_TO_UPDATE_INFO",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(
            		context.getLocalizer(), context.getViewingTimeZone()));
        	LOG.l7dDebug("UNABLE_TO_UPDATE_INFO", ex);
        }
        catch( Exception ex )
        {
            model.addPageMessage(3,
                "UNABLE_TO_UPDATE_INFO",
                "com.obritix.web.rm.l10n.RmWebBundle");
            LOG.l7dError( "UNABLE_TO_SAVE_DATA", ex );
        }

        context.setPageModel( model );
    }

	/**
	 * Withdraws the approved bid request of the selected bidder.
	 * @param context request context
	 */
	private static void processWithdrawApprovedBid( RequestContext context )
	{
		AuctionEmployeesPM model = new AuctionEmployeesPM( context );
		model.extractParameters( context.getRequest() );
		try
		{
			ID auctionID = model.getSelectedIDObject();
			String sBidderID = context.getRequest()
			.getParameter("performActionOnID");
			// A null result means the bidder has no approved request for this auction; request
			// then stays null and the else branch adds the cannot-withdraw message.
			ID approvedReqID = AuctionMH.getApprovedRequestID(
				new ID(sBidderID),auctionID);

			ShiftBidRequest request = null;
			if (approvedReqID != null)
			{
				request = (ShiftBidRequest) RmManagerFactory.getInstance()
					.getShiftBidRequestManager().getRequestByID(approvedReqID,
						false, false, 655365L);
			}

			// The status must equal "approved" exactly; any other status, or a missing request,
			// adds the cannot-withdraw message instead of withdrawing.
			if(request != null && request.getRequestStatus().equals(
					"approved"))
			{
				//Effectively withdraw the bid
				AuctionMH.withdrawApprovedBidRequest(request, null);
			}
			else
			{
				//show error page
				model.addPageMessage(
					3,
					"SHIFT_SWAP_CANNOT_WITHDRAW_APPROVED",
					"com.obritix.web.rm.l10n.RmWebBundle");
			}
		} catch (RmHardValidationException x)
		{
			// Unlike the other handlers, a hard validation failure here adds the exception's raw
			// getMessage text with no resource bundle, and nothing is logged.
			model.addPageMessage( 3,
					x.getMessage()
				);

		}
		catch( Exception ex )
		{
			model.addPageMessage(3,
				"UNABLE_TO_UPDATE_INFO",
				"com.obritix.web.rm.l10n.RmWebBundle");
			LOG.l7dError( "UNABLE_TO_SAVE_DATA", ex );
		}
		// The model is set on every path, so the page always renders again with any message added
		// above.
		context.setPageModel( model );
	}

    /**
     * {@inheritDoc}
     */
    public WorkpanePageModel getPageModel( RequestContext context )
    {
        // Built through the protected factory so a subclass can supply its own model; the action
        // handlers above construct AuctionEmployeesPM directly and bypass this hook.
        AuctionEmployeesPM model = createAuctionEmployeesPM( context );
        model.extractParameters( context.getRequest() );
        context.setPageModel( model );
        return model;
    }

    /**
     * @param context
     *            request context
     * @return AuctionEmployeesPM AuctionEmployeesPM
     */
    protected AuctionEmployeesPM createAuctionEmployeesPM(
        RequestContext context )
    {
        return new AuctionEmployeesPM( context );
    }

    /**
     * APPSCAN constant used to check for CSRF security constraint violated
     */
	private static final String GET_METHOD = "GET";
    /**
     * APPSCAN constant used to check for CSRF security constraint violated
     */
	private static final String PAGE_ACTION_STR = "pageAction";
    /**
     * APPSCAN constant used to check for CSRF security constraint violated
     */
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";



}
