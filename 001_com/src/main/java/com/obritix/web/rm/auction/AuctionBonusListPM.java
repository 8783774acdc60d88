package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.tree.OrganizationTreeHelper;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract class AuctionBonusListPM is the base class for the auction bid option PMs. It allow user to edit the bonus for the shift bid options in an auction.
 * 
 */
public abstract class AuctionBonusListPM extends WorkpaneListPM implements AuctionPM
{
    protected ShiftBidAuction m_auction;
    protected boolean m_isPageEnabled = true;
    protected ResourceBundle m_bundle;
    
    protected Collection m_listData = Collections.emptyList();
    protected Collection m_orgList = Collections.emptyList();
    
    protected ID m_orgID;
    protected Map m_bonusMap = Collections.emptyMap();
    protected FormInputPC m_formInputPC;
    
    protected TimeZone m_tz;
    protected String m_pageTitleRBKey;
    protected static final String ORG_ID_FN = "orgID";
    /**
     * Bonus input field names are prefixed by this string, followed by the row id
     */
    protected static final String BONUS_PREFIX_FN = "bonusPF";

    /**
     * Constructor, which sets the timezone of the page, the bundle and the bonus input component.
     * @param context RequestContext.
     * @param formActionKey the action for the form in the page
     * @param pageTitleRBKey rb key of the page title
     */
    public AuctionBonusListPM(RequestContext context, String formActionKey, String pageTitleRBKey)
    {
        // The 1 passed to the list page model is not explained here; the list is zebra striped and
        // sorted automatically.
        super(context, 1);
        setFormAction(formActionKey);
        m_list.setIsZebra(true);
        m_pageTitleRBKey = pageTitleRBKey;
        m_tz = m_context.getViewingTimeZone();
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        setIsAutoSortEnabled(true);
        m_formInputPC = new FormInputPC(context);
        addChildComponent(m_formInputPC);
    }
    
    /**
     * Add page message to select an auction
     */
    protected void addSelectAuctionMsg()
    {
        // Message type 1 and the bundle name are passed as raw values, so they must match what the
        // page message layer expects.
        addPageMessage(1, "AUCTION_SELECT_MSG", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    /**
     * Return the map that stores the parameters regarding the bonus.
     * @return Map key:bidOptionID(String), value:bonus(String)
     */
    public Map getBonusMap()
    {
        return m_bonusMap;
    }
    

    /**
     * @see com.obritix.web.rm.auction.AuctionPM#setIsPageEnabled(boolean)
     */
    public void setIsPageEnabled(boolean bValue)
    {
        m_isPageEnabled = bValue;
    }

    /**
     * Set the organization in which the bid schedule list is filtered of an auction.
     * @param id ID of organization
     */
    public void setOrgID(ID id)
    {
        m_orgID = id;
    }

    /**
     * Extract parameters from the http servlet request, and set the attributes accordingly.
     */
    public boolean extractParameters(HttpServletRequest request)
    {
        // The bonus map is replaced on every request, so values from an earlier request never
        // carry over; it is empty until the first extraction.
        boolean bRtn = super.extractParameters(request);
        
        // Extract the bonus values keyed by ID
        m_bonusMap = FormInputPC.extractIDKeyParamMap(request, BONUS_PREFIX_FN);
        return bRtn;
    }
    
    /**
     * Init the title part of this page manager.
     */
    @Override
    protected void initContentTitle()
    {
        String pageTitle = i18n(m_bundle, m_pageTitleRBKey);
        m_contentTitlePC.setPageTitle(pageTitle);
        // Without an auction only the page title is shown; the auction name and organization
        // filter need m_auction.
        if(m_auction==null)
        {
            return;
        }
        String name = m_auction.getName();
        AuctionUtil.initContentTitle(m_context, m_isPageEnabled, name, null, m_contentTitlePC, null);
        
        // Offer the organization filter only when there is more than one organization
        if(m_orgList.size() > 1 && m_isPageEnabled)
        {
            String lbl = i18n(m_common_bundle, "FROM");
            String orgSelector = getOrgSelector();
            m_contentTitlePC.addActiveComponent(lbl, orgSelector, true);
        }
    }
    
    /**
     * Add the save, reset and pagination controls to the toolbar.
     */
    protected void initToolbar()
    {
        // Save and Reset are enabled only when the user may modify the auction and at least one
        // field on the page is editable.
        boolean isEditable = this.isEditActionEnabled() && hasEditableField();
        ToolbarUtil.addValidateSaveBtn(m_toolbar, isEditable);
        ToolbarUtil.addResetBtn(m_toolbar, isEditable);
        enableToolbarPagination();
    }

    /**
     * Return the html of the select input of organization.
     * @return the html of the select input of organization.
     */
    protected String getOrgSelector()
    {

        // A null organization selects the leading empty option, which stands for all
        // organizations.
        String selectedVal = (m_orgID != null) ? m_orgID.toString() : null;
        // Capacity covers every organization plus the leading All entry.
        ArrayList options = new ArrayList(m_orgList.size() + 1); // +1 for adding empty 
        options.add(new StringsPair("", i18n(m_common_bundle, "ALL"))); //default is all
        Collection tmpList = null;
        // Only the exact user property value "true" turns on the indented tree form; any other
        // value or a missing property gives the flat list.
        boolean isOrgListHierarchical = "true".equals(m_context.getUserProperty("UserShowOrgListHierarchical"));
        if ( isOrgListHierarchical )
        {
            tmpList = OrganizationTreeHelper.createIndentedOrgNameList(m_orgList, m_localizer);
        }
        else
        {
            tmpList = OrganizationTreeHelper.createOrgNameList(m_orgList, m_localizer);
        }
        options.addAll(tmpList);
        // Changing the selection refreshes the page, so the chosen organization id is submitted as
        // orgID.
        return HtmlUtil.makeSelectInput(ORG_ID_FN, selectedVal, "pageMediator.refreshPage();", options);
    }
    
    /**
     * Static method to return the organizations that are related to existing bid schedules of an auction.
     * @param context RequestContext
     * @param auction The shift bid auction.
     * @return Collection of Organization.
     * @throws Exception
     */
    public static Collection getOrgList(RequestContext context, ShiftBidAuction auction)
            throws Exception
    {

        // Retrieve the organizations 
        boolean isOrgListHierarchical = "true".equals(context.getUserProperty("UserShowOrgListHierarchical"));
        Collection auctionOrgIDs = BidOptionsFilterUtil.getOrgIDs(context, auction);
        Collection auctionOrgs = OrganizationModelHandler.getOrganizationsByIDs(context, auctionOrgIDs);
        if ( isOrgListHierarchical )
        {
            // In the hierarchical view the parents of the auction organizations are added so the
            // indented tree can show their ancestry, leaving out the system organization.
            Collection parentOrgs = OrganizationModelHandler.getOrganizationsParentsByIDsExceptSystem(context, auctionOrgIDs);
            // A set drops an organization that is both an auction organization and a parent of
            // another, so it is not listed twice.
            HashSet allOrgs = new HashSet(auctionOrgs.size() + parentOrgs.size());
            allOrgs.addAll(auctionOrgs);
            allOrgs.addAll(parentOrgs);
            return allOrgs;
        }
        return auctionOrgs;
    }
    
    /**
     * Construct a NumberWarpper that won't be null for bonus
     * @param rowID the row id 
     * @param bonus the value for bonus
     * @param isEdiatable true if it is for editting
     * @return a NumberWarpper constructed 
     */
    protected NumberWrapper getBonusUI(String rowID, int bonus, boolean isEdiatable)
    {
        String sBonus = "";
        if(isEdiatable)
        {
            String fn = BONUS_PREFIX_FN + rowID;
            // The one shared input component is reset and refilled for each row, so its html must
            // be read before the next row is built.
            m_formInputPC.reset();
            m_formInputPC.setSize(5);
            m_formInputPC.setInputFieldDesc("BONUS", "com.fenlevo.web.uif.l10n.UIFWebBundle");
            // Input type 2 and the field width of 5 are given as raw values that the form input
            // component interprets.
            m_formInputPC.setInputType(2);
            m_formInputPC.setInputValue(String.valueOf(bonus));
            // Bonus input may not go below zero.
            m_formInputPC.setLowerLimit(0.0);
            m_formInputPC.setInputFN(fn);
            m_formInputPC.initForDisplay();
            sBonus = m_formInputPC.getHtmlDisplay();
        }
        else
        {
            // Read-only rows show the bonus as a localized number instead of an input field.
            sBonus = m_localizer.formatNumber(bonus);
        }
        // The wrapper keeps the raw bonus for sorting and the html text for display, so it is
        // never built from a null value.
        return new NumberWrapper(bonus, sBonus);
    }
    
    /**
     * Check if the page is enabled to be editted
     * @return true if user is allowed to modify auctions and m_listData is not empty
     */
    protected boolean isEditActionEnabled()
    {
        // With no auction there is no campaign to check permission against, so editing is
        // disabled.
        if(m_auction==null)
            return false;
        
        // check permission in the scope of the auction's campaign
        ID camID = m_auction.getOptMethods().getCampaign().getID();
        // An empty list disables editing, and the permission check is scoped to the auction's
        // campaign rather than applied globally.
        return !m_listData.isEmpty() && m_context.getUser().isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(camID));
    }
    
    /**
     * Return whether there is any field which can be edit.
     * @return true if there is any field which can be edit
     */
    protected abstract boolean hasEditableField();
    
}
