/*
 * Builds a summary page that lists shift-bid auctions for the current user, one row per auction,
 * in a multi-column list that allows one selected row at a time. The constructor sets up the list
 * component and resolves the localized labels, the user and the viewing time zone once, and every
 * row reuses them. loadData fills m_auctions, initHeader defines eleven columns, and
 * initSelectableItems turns each auction into a row through addRowData. Each row also carries an
 * isEditable attribute, which comes from the user's authorization in the auction's campaign scope.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.selection.SelectableItems;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SummaryPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class AuctionSummaryPM extends SummaryPM {
	  private static String				FORM_ACTION	= "auction_summary";				//$NON-NLS-1$;
	  private MultiColListPC					m_auctionListPC;		
	  private ResourceBundle			m_bundle;
	  private ResourceBundle			m_bbm_bundle;
	  /**
	   * Starts as an empty list, so initSelectableItems can safely call isEmpty even when loadData
	   * failed before assigning it.
	   */
	  private Collection					m_auctions	= Collections.emptyList();
	  private User 						m_user;
	  private TimeZone            		m_tz;
	  private String					m_fullScheduleLbl;
	  private String					m_shiftsLbl;
	  private String				    m_openLbl;
	  private String					m_closedLbl;	  
	  
	  public AuctionSummaryPM(RequestContext context) {
		    super(context);
		    setFormAction(FORM_ACTION);	    
		    m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$
		    m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"); //$NON-NLS-1$
		    
		    m_auctionListPC = new MultiColListPC(context);
		    // Turning off multi-row selection means at most one auction is selected, which matches
		    // the single ID that initSelectableItems passes from getSelectedID.
		    m_auctionListPC.setMultiRowSelectable(false);
		    addChildComponent(m_auctionListPC);
		    
		    // The labels are resolved once here rather than per row, because addRowData picks
		    // between these cached strings for every auction.
		    m_fullScheduleLbl = i18n(m_bundle, "FULL_SCHEDULE"); //$NON-NLS-1$
		    m_shiftsLbl = i18n(m_bundle, "SHIFTS"); //$NON-NLS-1$
		    m_openLbl = i18n(m_common_bundle, "STATUS_OPEN"); //$NON-NLS-1$
		    m_closedLbl = i18n(m_common_bundle, "STATUS_CLOSED"); //$NON-NLS-1$
		    m_user = context.getUser();
		    m_tz = m_context.getViewingTimeZone();
		    		    
		    // Exposes the localized delete-confirmation text to client-side script under the name
		    // DELETE_CONFIRMATION.
		    addJSVariable("DELETE_CONFIRMATION",m_bundle,"DELETE_AUCTION_CONFIRM");
		  }
		  
		  /**
		   * Creates a new instance of this PageModel
		   * 
		   * @param context
		   *            the request context
		   * @return the AuctionSummaryPM
		   * @throws Exception
		   */
		  public static PageModel getInstance(RequestContext context) throws Exception {
		    return getInstance(context, AuctionSummaryPM.class);
		  }
		  
		  @Override
		  protected void loadData() throws Exception {
		    // On a hard validation failure, m_auctions keeps its previous value, initially the
		    // empty list. The page then shows an unable-to-load message with the exception's
		    // localized text attached, rendered in the viewing time zone.
		    try {
		    	// Load the auctions available to the current user.
		    	m_auctions = AuctionMH.getAuctionsForManagerWithCampaign(m_context.getUser());
		    } catch(RmHardValidationException ex) {
		      Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
		      msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, 
		          m_context.getViewingTimeZone()));
		    }
		  }
		  
		  protected void initContentTitle() {
		    m_contentTitlePC.setPageTitle(i18n(m_bundle, "RM_SA_AUCTION_SUMMARY"));//$NON-NLS-1$
		  }
		   
		  /**
		   * Uses the resource key both as the column identifier and as the lookup key for the
		   * localized column title.
		   */
		  private GenericHeaderData addHeader(TableHeaderPC header, ResourceBundle bundle, String rbKey) {
			  return header.addColumnHeaderData(rbKey, i18n(bundle, rbKey));
		  }
		  
		  /**
		   * The order of these headers must match the order of node.add calls in addRowData, since
		   * cells are added by position. The three numeric headers line up with the three
		   * right-aligned NumberWrapper cells.
		   */
		  protected void initHeader() {
			TableHeaderPC header = m_auctionListPC.getHeader();
		    addHeader(header, m_bundle,        "RM_SA_AUCTION_NAME");
		    addHeader(header, m_common_bundle, "STATUS");
		    addHeader(header, m_bbm_bundle,    "CAMPAIGN");
		    addHeader(header, m_common_bundle, "SCHEDULE_PERIOD");
		    addHeader(header, m_bundle,        "BIDDING_FOR");
		    addHeader(header, m_common_bundle, "DEADLINE");
		    addHeader(header, m_bundle,        "NONE_APPR_BONUS")   .setIsForNumeric(true);
		    addHeader(header, m_bundle,        "USE_SCORING");
		    addHeader(header, m_bbm_bundle,    "BY_ORG");
		    addHeader(header, m_common_bundle,  "AVAILABLE")         .setIsForNumeric(true);
		    addHeader(header, m_bundle,        "PEOPLE_BIDDING")    .setIsForNumeric(true);
		  }
		  
		  protected void initSelectableItems() {
		    // With no auctions, the method returns before any list model is set, so the
		    // selected-row handling below is also skipped.
		    if (m_auctions.isEmpty()) {
		      return;
		    }
		    
		    Collection listModel = new ArrayList(m_auctions.size());
		    Iterator it = m_auctions.iterator();
		    while (it.hasNext()) {
		        // Each element is cast to ShiftBidAuction, so the collection returned by AuctionMH
		        // must hold only that type.
		        ShiftBidAuction oShiftBidMarket = (ShiftBidAuction) it.next();		        
		        addRowData(oShiftBidMarket, listModel);		      		        
		    }
		    
		    // Make sure the selected row is actually rendered in the page.
		    // The selected row may no longer exist, so this is done unconditionally
		    // to either render the selection or get rid of a stale one.
		    m_auctionListPC.addSelectedRowID(getSelectedID());
		    m_auctionListPC.setListModel(listModel);
		  }
		  
		  public SelectableItems getSelectableItems() {
	        return m_auctionListPC;
	      }
		  
		  protected void initToolbar() {
	        // Passing false makes the page skip the default toolbar.
	        useDefaultToolbar(false);
	      }
		  
		  /**
		   * Always true, so enabling the add action does not depend on the user or on whether any
		   * auctions exist.
		   */
		  protected boolean isAddActionEnabled() {	  
		      return true;
		  }
		  
		  private void addRowData(ShiftBidAuction auction, Collection listModel) {
			  // The auction ID string is the row ID, and the selection logic in
			  // initSelectableItems works with this value.
			  String    rowID = auction.getID().toString();
			  // The name is escaped for use as an HTML attribute value before it is displayed.
			  String    name  = HtmlUtil.escapeAttributeValue(auction.getName());
			  String    bidFor     = auction.getIsFullPeriodSchedule() ? m_fullScheduleLbl : m_shiftsLbl;
			  // Only a status value of exactly 2 gets the open label; every other value shows as
			  // closed.
			  boolean   isOpen     = auction.getStatus() == 2;
			  String    status     = isOpen ? m_openLbl : m_closedLbl;
			  
			  Campaign camp = auction.getOptMethods().getCampaign();
			  SchedulingPeriod sp = auction.getOptMethods().getSP();
			  
			  // The deadline is wrapped with the viewing time zone and the DATE_FORMAT and
			  // TIME_FORMAT patterns, so it displays in the user's local time.
			  DateWrapper  deadlineDW   = new DateWrapper(auction.getAuctionDeadLine(), m_localizer, m_tz,
			                                              "DATE_FORMAT", "TIME_FORMAT"); //$NON-NLS-1$ //$NON-NLS-2$
			  int       iPoints = auction.getBonusForNoBidsAccepted();
			  boolean   bUseScoring = auction.getUsesScoring();
			  boolean 	bBidOnOrg =  auction.getBidsOnlyWithinOrg();
			  int       iAvail   = auction.getNumOfBiddableScheduleInstances();
			  int       iBidders = auction.getNumOfBidders();
			  
			  DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);
			  node.add(name);
			  node.add(status);
			  node.add(camp.getName());
			  // The scheduling period is displayed through SchedulingPeriodUtil with the same
			  // localizer and time zone used for the deadline.
			  node.add(SchedulingPeriodUtil.getSPDisplayWrapper(sp, m_localizer, m_tz));			 
			  node.add(bidFor);
			  node.add(deadlineDW);
			  node.add(new NumberWrapper(iPoints, m_localizer), "text-align:right"); //$NON-NLS-1$
			  node.add(m_localizer.formatYesNo(bUseScoring));
			  node.add(m_localizer.formatYesNo(bBidOnOrg));
			  node.add(new NumberWrapper(iAvail, m_localizer), "text-align:right"); //$NON-NLS-1$
			  node.add(new NumberWrapper(iBidders, m_localizer), "text-align:right"); //$NON-NLS-1$
			  
			  listModel.add(node);
			  ID campID = auction.getOptMethods().getCampaign().getID();
			  // Editability is checked per row against the scope of that auction's campaign. A
			  // user can therefore edit some listed auctions and not others.
			  boolean isEditable = m_user.isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(campID));
			  // The flag is stored as the string "true" or "false" in the node attributes, not as
			  // a boolean.
			  node.getNodeAttributes().put("isEditable", String.valueOf(isEditable));
		    }
}
