/*
 * Builds the paged table of biddable schedules for one selected shift-bid auction. Each row shows
 * a template link, an optional description, the available count, the bonus, the hours and one
 * column per shift date. loadData resolves the auction, its scheduling period, the campaign time
 * zone and the organizations, then fills listData either from the current page's IDs or from a
 * fresh sorted query. initHeader and initSelectableItems then turn that data into column headers
 * and rows. initHeader sets displayDescColumn, which the row builder reads, so the description
 * cells line up with their column only when the header is built first.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.util.JSMediatorVariableHelper;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This Page Model will handle the list of schedules under a Bonus Auction.
 */
public class AuctionSchedulesPM 
	extends AuctionBonusDescriptionListPM {
    private static String FORM_ACTION = "rm_sa_schedules";
    private final ResourceBundle m_bbm_bundle;
    private SchedulingPeriod m_schedPeriod;
    /**
     * Per-organization description flags keyed by organization ID, built in loadData from the
     * organizations linked to the scheduling period and used to decide whether the description
     * column appears.
     */
    private Map <ID, Boolean> orgDescSettings;
    private TimeZone m_campaignTz;
    /**
     * Empty until loadData fills it, so initHeader sees an empty collection when no auction is
     * selected.
     */
    private Collection <ID> spOrgList = Collections.emptyList();
    /**
     * Queried only once per page model instance; loadData skips the lookup while this is
     * non-empty.
     */
    private Collection <ID> viewUserScopeOrgIDs = Collections.emptyList();
    /**
     * Written by initHeader and read for every row, so header and rows agree on whether a
     * description cell exists.
     */
    private boolean displayDescColumn = false;
    private User viewingUser = null;
    
    public AuctionSchedulesPM(RequestContext context) {
        super(context, FORM_ACTION, "RM_SA_SCHEDULES");
        m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        setJSMediator(RmJavaScriptFileID.MEDIATOR_SCHEDULES);
        this.viewingUser = context.getUser();
        // Ten schedule rows per page; this size is also passed to the schedule query through
        // getPageIDSize.
        setDefaultPageIDSize(10);
        this.setIsPaginatingSelectedIDs(false);
    }

    public static PageModel getInstance( RequestContext context)
                            throws Exception {
        return getInstance( context, AuctionSchedulesPM.class);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    protected void loadData() 
    throws Exception{
    	try {
            // Without a selected auction nothing is loaded and the user is asked to pick one.
            if (hasSelectedID()) {
                ID auctionID = getSelectedIDObject();
                // Validation failures here raise RmHardValidationException, which is reported
                // below as a page message instead of propagating.
                auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);            
                m_schedPeriod = auction.getOptMethods().getSP();
                m_campaignTz = CampaignModelHandler.getCampaign(m_context, m_schedPeriod.getCampaignID()).getTimeZone();
                orgList = AuctionBonusDescriptionListPM.getOrgList(m_context, auction);
                spOrgList = CampaignModelHandler.getLinkedOrgsforSP(m_context, m_schedPeriod.getID());
            	orgDescSettings = AuctionUtil.setOrgDisplayDecription(spOrgList);
            	// When orgID is set, the query is narrowed to that one organization; otherwise
            	// every organization in orgList is used.
            	Collection <ID> orgIDs = getOrgListForBiddableSchedule(orgID, orgList);
				if (viewUserScopeOrgIDs.isEmpty()) {
					viewUserScopeOrgIDs = OrganizationModelHandler.getAllOrgIdsInUserScope(m_context, viewingUser);
				}
				initializeListData(auctionID, orgIDs);
                // Registers the action names the skill and shift detail popups are opened with.
                BiddableSkillDetailPopupPM.addPopupArgs(this, "POPUP_AGENT_SKILLS_ACTION");
                BiddableShiftDetailsPopupPM.addPopupArgs(this, "POPUP_SHIFT_DETAILS_ACTION");
            }else{
            	addSelectAuctionMsg();
            }
        }
        catch (RmHardValidationException ex) {
        	// The localized validation detail is attached to the generic load-error message so the
        	// user sees why loading failed.
        	Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
        	msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
    }

	/**
	 * Paging through an existing result reloads only the rows for the requested page's IDs. Any
	 * other request reruns the full query with the sort column, direction, page size, the period's
	 * week ranges in the campaign time zone and the viewer's employee ID. That query returns a
	 * pair: IDs for pagination and rows for listData.
	 */
	private void initializeListData(ID auctionID, Collection<ID> orgIDs) throws RmHardValidationException, Exception {
		if(isPaginationNavPressed()){
			listData = AuctionMH.getBiddableScheduleRows(getPageIDs());
		}else{
			Pair <List<ID>, List<BiddableScheduleRow>> biddableSchedPair = null;
			if (canViewSchedules(orgID, orgIDs, auction)){
			   biddableSchedPair = AuctionMH.getBiddableScheduleRowsForAuction(auctionID, orgID, getSortColumn(), isSortAscending(), getPageIDSize(),                          
					           AuctionUtil.getWeekRanges(m_schedPeriod, auction.getOptMethods().getCampaign().getTimeZone()), viewingUser.getEmployeeID());
			}else{
				// Empty lists still go through initPaginationIDs, so pagination is initialised
				// with no IDs when schedules may not be viewed.
				biddableSchedPair = new Pair<List<ID>, List<BiddableScheduleRow>>(Collections.<ID>emptyList(), 
											Collections.<BiddableScheduleRow>emptyList());
			}
			listData = biddableSchedPair.getSecond();
			initPaginationIDs(biddableSchedPair.getFirst());
		}
	}

    /**
     * Column keys are the sort keys written as strings. The description column needs both the
     * advanced RM license and displayDescColumn, the same condition the row builder uses for its
     * description cell.
     */
    protected void initHeader() {
        TableHeaderPC header = m_list.getHeader();
        displayDescColumn = AuctionUtil.getDisplayDescriptionColumn(spOrgList, viewUserScopeOrgIDs, orgDescSettings);
        header.setDefaultSortColumn( String.valueOf(BiddableSchedule.SORTBY_NONE));
        header.addColumnHeaderData( String.valueOf( 2), i18n(m_bbm_bundle, "TEMPLATE_NAME"));
        if (hasRMAdvanceLicense && displayDescColumn) {
	        header.addColumnHeaderData( String.valueOf( 9), i18n(m_common_bundle, "DESCRIPTION"));
        }
        header.addColumnHeaderData( String.valueOf( 4), i18n(m_common_bundle, "AVAILABLE"));
        header.addColumnHeaderData( String.valueOf( 7), i18n(m_common_bundle, "BONUS"));
        header.addColumnHeaderData( String.valueOf( 8), i18n(m_common_bundle, "HOURS"));
        // Appends one header per shift date of the scheduling period, computed in the campaign
        // time zone.
        AuctionUtil.addShiftDatesToHeader(m_schedPeriod, m_localizer, m_campaignTz, header, false);
    }

    protected void initToolbar() {
        try{
	        // The resync button appears only when the selected auction may be modified; if the
	        // check throws, a load error is shown and the rest of the toolbar is still built.
	        if (AuctionUtil.canModifyAuction(m_context, getSelectedIDObject())) {
	            String onClickJS = "pageMediator.submitResyncShiftbidSchedules();";
	            String btnText = i18n(bundle, "RESYNC_SHIFT_BID_SCHEDULES");
	            m_toolbar.addJSTextButton( "RESYNC_SHIFT_BID_SCHEDULES", btnText, true, onClickJS);
	        }
        }catch(Exception e){
        	handleUnableToLoadDataErrorAndLogAsDebug(log, e);
        }
        super.initToolbar();
    }

    /**
     * With no auction selected, only the inherited init code is returned. Otherwise that code is
     * wrapped with mediator variables for the auction ID and a localized AJAX error text; for
     * example, auction ID 42 gives shiftBidAuctionId 42.
     */
    public String getJavaScriptInitCode() {
		ID auctionID = getSelectedIDObject();
		if (auctionID == null) {
			return super.getJavaScriptInitCode();
		}
		ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		JSMediatorVariableHelper helper = new JSMediatorVariableHelper("top.workpaneMediator", super.getJavaScriptInitCode());
		helper.addVariable( "shiftBidAuctionId", auctionID.toInt());
		helper.addVariable( "ajaxErrorMessage", i18n(bundle, "GENERIC_AJAX_ERROR"));
		return helper.toString();
	}

    protected void initSelectableItems() {
       // No rows are built when there is no data or the page is disabled.
       if (listData.isEmpty() || !isPageEnabled) {
    	   return; 
       }
       List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>( listData.size());
       // Read once for all rows; it decides whether the description and bonus cells are rendered
       // as editable.
       boolean isEditable = isEditActionEnabled();
       for (BiddableScheduleRow schedule : listData) {
           String rowID = schedule.getID().toString();
           int avail = schedule.getNumOfAvailableInstances();
           int bonus = schedule.getBonusPoints();
           String description = schedule.getDescription();
           Collection <ShiftAssignment> shifts = schedule.getShiftAssignments();
           DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData( rowID);
           // Cells are added in the same order as the header columns, so any new column must be
           // added in both places at the same position.
           node.add( getTemplateUI(schedule), "font-weight:normal; text-align:left;");
           if (hasRMAdvanceLicense && displayDescColumn) {
        	   node.add(getDescriptionUI(rowID, description, isEditable));
           }
           node.add(new NumberWrapper( avail, m_localizer), "text-align:right");
           node.add(getBonusUI(rowID, bonus, isEditable));
           node.add(AuctionUtil.getScheduleHourWrapper(shifts, m_localizer), "text-align:right");
           // Shift cells are placed by date using both the viewer's time zone and the campaign
           // time zone.
           AuctionUtil.addShiftsData(m_schedPeriod, shifts, m_localizer, tz, m_campaignTz, node);
           node.setSelectable(false);
           listModel.add( node);
       }
       m_list.setListModel( listModel);
   }
    
    /**
     * Returns a new list holding just orgID when it is given, otherwise the IDs of every
     * organization in orgList; a null orgID with an empty orgList gives an empty list.
     */
    protected Collection <ID> getOrgListForBiddableSchedule(ID orgID, Collection <Organization> orgList) {
    	Collection <ID> orgIDs = new ArrayList <ID> ();
    	if (orgID != null) {
    		orgIDs.add(orgID);
    	} else {
    		for (Organization org:orgList) {
    			orgIDs.add(org.getID());
    		}
    	}
    	return orgIDs;
    }
    
    /**
     * Viewing is refused only when all of these hold: the advanced license is on, the auction uses
     * full-period schedules, orgList is empty and orgID is null. In that case the table is left
     * empty.
     */
    protected boolean canViewSchedules(ID orgID, Collection <ID> orgList, ShiftBidAuction auction) {
    	boolean canViewSchedules = true;
    	if (hasRMAdvanceLicense && auction.getIsFullPeriodSchedule() && orgList.isEmpty() && orgID == null) {
    		canViewSchedules = false;
    	} else {
    		canViewSchedules = true;
    	}
		return canViewSchedules;	
    }
    @Override
	protected boolean hasEditableField() {
		return true;
	}

    /**
     * The plain template name is kept as the wrapper's value, while the display is a link that
     * opens the skill details popup for this schedule's ID.
     */
    private BasicWrapper getTemplateUI( BiddableScheduleRow schedule) {
        String eNameDisplay = schedule.getTemplateName();
        String alt = i18n(m_bbm_bundle, "BBM_PEOPLE_SKILLS");
        String onClickJS = "pageMediator.popupBiddableSkillDetails("+ schedule.getID()+");";
        String	display = HtmlLinkUtil.createActiveLink( eNameDisplay, alt, "", onClickJS);
        return new BasicWrapper( eNameDisplay, display);
    }

    private boolean displayDescriptionEditBox(BiddableSchedule schedule) {
    	return orgDescSettings.get(schedule.getOrgID());
	}
}
