/*
 * Builds the page that lists bid options for one bidder in a selected shift-bid auction. loadData
 * fetches the auction's bidders, maps the chosen bidder to its employee and that employee's
 * organization, then either posts a guidance message or loads the bidder's data and attaches a
 * filter component. initContentTitle reads the bidderList and filterPC state left by loadData to
 * place the filter and a bidder drop-down in the title. isAuthorizedToConfigure uses the
 * campaignID and empOrgID captured during loading.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class BidOptionsPM extends BaseBidOptionsPM {
	private static String FORM_ACTION="rm_sa_bid_options";
	
	/**
	 * Starts empty so that initContentTitle and isAuthorizedToConfigure treat the page as having
	 * no bidders when no auction is selected or loading throws.
	 */
	private Collection bidderList=Collections.EMPTY_LIST;
	private ID campaignID;
	private ID empOrgID;
	
	
	
	public BidOptionsPM(RequestContext aContext) {
		super(aContext, 1, FORM_ACTION);
	}
	
	public static PageModel getInstance(RequestContext aContext) {
		return getInstance(aContext, BidOptionsPM.class);
	}
	
	protected void loadData() throws Exception {
		try {
			if (this.hasSelectedID()) {
				ID auctionID=getSelectedIDObject();										//in the superclass
				bidderList=AuctionMH.getBiddersAddedToAuction(auctionID);
				
				// findEmpID returns null when bidderID is null or is not among this auction's
				// bidders, which sends control to the select-employee message below.
				empID=findEmpID(bidderID, bidderList);
				empOrgID=AuctionMH.getOrgIDForEmp(m_context, empID);

				// An empty bidder list is checked before a missing selection. When the page is
				// disabled, an empty list falls to the next branch, where empID is null, so the
				// select-employee message shows instead.
				if (bidderList.isEmpty() && isPageEnabled){
					addPageMessage(2,"NO_EMP_AVAILABLE_FOR_BIDDING","com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (bidderID==null || empID==null) {
					addPageMessage(1,"SELECT_EMP_FOR_BIDDING","com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					loadDataForBidder(auctionID, bidderID, empID, true);
					// Read after loadDataForBidder; isAuthorizedToConfigure needs it for the
					// campaign scope check.
					campaignID=shiftBidAuction.getOptMethods().getCampaignID();
					
					// The filter is only created once a bidder is resolved, so filterPC can still
					// be null in initContentTitle.
					filterPC=new BidOptionsFilterPC(m_context, auctionID, bidderID);
					filterPC.setSummaryString(getSortString());
					addChildComponent(filterPC);
				}
			} else {
				addPageMessage(1,"AUCTION_SELECT_MSG","com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (RmHardValidationException ex) {
			// Log the failure at debug level and report it on the page.
			Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
			// Get a more user friendly message to show to the user, and display this as the errored component.
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
		}
	}
			
	protected void initContentTitle() {
		super.initContentTitle();
		// Title controls are added only for a selected auction on an enabled page with at least
		// one bidder.
		if (hasSelectedID() && isPageEnabled){
			if (!bidderList.isEmpty()) {
				if (filterPC!=null) {
					m_contentTitlePC.addActiveComponent(filterPC);
				}
				
				ResourceBundle bbmBundle=m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"); //$NON-NLS-1$
				String bidderLbl=HtmlUtil.createLabel(i18n(bbmBundle,"EmployeeForm.Employee"),"bidderID");
				String bidderSelector=getBidderSelector();
				m_contentTitlePC.addActiveComponent(bidderLbl, bidderSelector,true);	
				
			}
		}
	}
	
	protected String getAuctionNameUI() {
		// Falls back to an empty name when no bidder data was loaded.
		return (shiftBidAuction==null?"":shiftBidAuction.getName()); //$NON-NLS-1$
	}	
	
	protected Date getDeadline() {
		return shiftBidAuction.getAuctionDeadLine();
	}

	/**
	 * Configuring is allowed only when there are bidders and the user holds either the
	 * auction-modify right in the campaign's scope or the shift-bid-modify right in the employee
	 * organization's scope.
	 */
	protected boolean isAuthorizedToConfigure() {
		User user=m_context.getUser();
		return (!bidderList.isEmpty()) && 
				(user.isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(campaignID)) ||  
						user.isAuthorized("SB.MODIFYSHIFTBIDSFOREMP", OrganizationScopeManagerProxy.getScopeID(empOrgID)));
	}
	
	/**
	 * Linear scan that stops at the first bidder whose ID matches. For example, with bidders whose
	 * IDs are 5 and 7 and a bidderID of 7, it returns the second bidder's employee ID.
	 */
	private static ID findEmpID(ID bidderID, Collection bidderList) {
		ID empID=null;
		if (bidderID!=null && !bidderList.isEmpty()) {
			for (Iterator it=bidderList.iterator(); it.hasNext();) {
				ShiftBidder bidder=(ShiftBidder)it.next();
				if (bidder.getID().equals(bidderID)) {
					empID=bidder.getEmployeeID();
					break;
				}
			}
		}
		return empID;
	}	
	
	
	
	/**
	 * Builds the bidder drop-down: a blank first option, then one option per bidder keyed by
	 * bidder ID and labelled with the localized employee name, so two bidders give three options.
	 * Changing the selection calls pageMediator.refreshPage().
	 */
	private String getBidderSelector() {
		List options=new ArrayList(bidderList.size());
		options.add(new StringsPair("","")); //$NON-NLS-1$ //$NON-NLS-2$
		
		for (Iterator it=bidderList.iterator(); it.hasNext();) {
			ShiftBidder shiftBidder=(ShiftBidder)it.next();
			String key=shiftBidder.getID().toString();
			String value=m_localizer.formatName(shiftBidder.getOptMethods().getEmployee());
			options.add(new StringsPair(key, value));
		}
		
		String selectedID=(bidderID==null?null:bidderID.toString());
		
		return HtmlUtil.makeSelectInput("bidderID",selectedID,"pageMediator.refreshPage();",options);
	}
	
	
	
}
