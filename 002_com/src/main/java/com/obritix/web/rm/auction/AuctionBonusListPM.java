/*
 * Abstract page model for a paged, zebra-striped list of shift-bid auction rows, where each row
 * carries a bonus. Subclasses fill m_auction, m_listData and m_orgList and report through
 * hasEditableField whether anything can be edited. getBonusUI names each row's input "bonusPF"
 * followed by the row ID, and extractParameters later gathers those inputs into m_bonusMap.
 * Rendering builds the title with an optional organization selector and a toolbar whose save and
 * reset buttons depend on edit permission.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.util.LicenseUtil;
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

public abstract class AuctionBonusListPM
        extends WorkpaneListPM
        implements AuctionPM
    {
    /**
     * Web bundle loaded in the constructor and used for the page title.
     */
    protected ResourceBundle m_bundle;

    /**
     * Prefix shared by the input names and the parameter lookup in extractParameters.
     */
    protected static final String BONUS_PREFIX_FN = "bonusPF";
    protected static final String ORG_ID_FN = "orgID";

    /**
     * One component renders every row's bonus input and is reset before each use.
     */
    protected FormInputPC m_formInputPC;
    protected TimeZone m_tz;
    protected String m_pageTitleRBKey;
    protected ID m_orgID;
    /**
     * When false, the organization selector is hidden and AuctionUtil.initContentTitle receives
     * false.
     */
    protected boolean m_isPageEnabled = true;

    protected ShiftBidAuction m_auction;
    /**
     * These use raw types and start as immutable empty collections, so size and isEmpty work
     * before a subclass loads data.
     */
    protected Collection m_listData = Collections.EMPTY_LIST;
    protected Collection m_orgList = Collections.EMPTY_LIST;
    protected Map m_bonusMap = Collections.EMPTY_MAP;

    public AuctionBonusListPM(RequestContext context, String formAction, String pageTitleRBKey)
        {
        super(context, 1);
        setFormAction(formAction);
        m_list.setIsZebra(true);

        m_pageTitleRBKey = pageTitleRBKey;
        m_tz = m_context.getViewingTimeZone();
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        setIsAutoSortEnabled(true);

        // The single input component is registered as a child of the page.
        m_formInputPC = new FormInputPC(context);
        addChildComponent(m_formInputPC);
        }

    protected void addSelectAuctionMsg()
        {
        addPageMessage(1, "AUCTION_SELECT_MSG", "com.obritix.web.rm.l10n.RmWebBundle");
        }

    public Map getBonusMap()
        {
        return m_bonusMap;
        }

    @Override
    public void setIsPageEnabled(boolean bValue)
        {
        m_isPageEnabled = bValue;
        }

    public void setOrgID(ID id)
        {
        m_orgID = id;
        }

    @Override
    public boolean extractParameters(HttpServletRequest request)
        {
        // The superclass result is returned unchanged; m_bonusMap is filled whether or not it
        // succeeded.
        boolean success = super.extractParameters(request);

        m_bonusMap = FormInputPC.extractIDKeyParamMap(request, BONUS_PREFIX_FN);

        return success;
        }

    @Override
    protected void initContentTitle()
        {
        // The title is set even when no auction is loaded; only the name and selector need one.
        String pageTitle = i18n(m_bundle, m_pageTitleRBKey);
        m_contentTitlePC.setPageTitle(pageTitle);
        if (m_auction == null)
            return;

        String name = m_auction.getName();
        AuctionUtil.initContentTitle(m_context, m_isPageEnabled, name, null, m_contentTitlePC, null);

        // The selector is added only with more than one organization and an enabled page.
        if (m_orgList.size() > 1 && m_isPageEnabled)
            {
            String lbl = i18n(m_common_bundle, "FROM");
            String orgSelector = getOrgSelector();
            m_contentTitlePC.addActiveComponent(lbl, orgSelector, true);
            }
        }

    protected void initToolbar()
        {
        // Both checks must pass for save and reset to be active.
        boolean isEditable = isEditActionEnabled() && hasEditableField();

        ToolbarUtil.addValidateSaveBtn(m_toolbar, isEditable);
        ToolbarUtil.addResetBtn(m_toolbar, isEditable);
        enableToolbarPagination();
        }

    /**
     * Builds an ALL option with an empty value, then organization names, indented when
     * UserShowOrgListHierarchical is "true". Changing the selection triggers
     * pageMediator.refreshPage().
     */
    protected String getOrgSelector()
        {
        String selectedVal = (m_orgID != null) ? m_orgID.toString() : null;
        ArrayList<StringsPair> options = new ArrayList<StringsPair>(m_orgList.size() + 1);
        options.add(new StringsPair("", i18n(m_common_bundle, "ALL")));

        Collection tmpList = null;
        boolean isOrgListHierarchical = "true".equals(m_context.getUserProperty( "UserShowOrgListHierarchical" ));
        if( isOrgListHierarchical )
            tmpList = OrganizationTreeHelper.createIndentedOrgNameList(m_orgList, m_localizer);
        else
            tmpList = OrganizationTreeHelper.createOrgNameList(m_orgList, m_localizer);

        options.addAll(tmpList);

        return HtmlUtil.makeSelectInput(ORG_ID_FN, selectedVal, "pageMediator.refreshPage();", options);
        }

    /**
     * Returns the auction's organizations, narrowed by getFilteredOrgIDs under the advanced
     * license for a full-period schedule. In hierarchical mode, parents (except system) are added
     * only when the auction's organization ID is 0 and filtering removed nothing. For example, 5
     * IDs kept as 5 adds parents, while 5 reduced to 2 does not.
     */
    public static Collection getOrgList(RequestContext context, ShiftBidAuction auction)
            throws Exception
        {
        boolean isOrgListHierarchical = "true".equals(context.getUserProperty( "UserShowOrgListHierarchical" ));
        Collection auctionFilteredOrgIDs = null;
        Collection auctionOrgIDs = BidOptionsFilterUtil.getOrgIDs(context, auction);

        // Without the license or a full-period schedule, the unfiltered IDs are used, so the size
        // comparison below is always equal.
        if (com.obritix.ejb.rm.util.LicenseUtil.isAdvancedRMLicense() && auction.getIsFullPeriodSchedule())
            auctionFilteredOrgIDs = BidOptionsFilterUtil.getFilteredOrgIDs(context, auction, auctionOrgIDs);
        else
            auctionFilteredOrgIDs = auctionOrgIDs;
        Collection auctionOrgs =
                OrganizationModelHandler.getOrganizationsByIDs(context, auctionFilteredOrgIDs);

        if( isOrgListHierarchical )
            {
            // The hierarchical result is a HashSet, so its order does not follow the loaded lists.
            HashSet allOrgs = null;
            if (auction.getOrganizationId() == 0 &&
                auctionFilteredOrgIDs.size() == auctionOrgIDs.size())
                {
                Collection parentOrgs = OrganizationModelHandler
                        .getOrganizationsParentsByIDsExceptSystem(context, auctionOrgIDs);
                allOrgs = new HashSet(auctionOrgs.size() + parentOrgs.size());
                allOrgs.addAll(parentOrgs);
                }
            else
                allOrgs = new HashSet(auctionOrgs.size());
            allOrgs.addAll(auctionOrgs);
            return allOrgs;
            }
        return auctionOrgs;
        }
    
    /**
     * Editable rows get a numeric input of size 5 with lower limit 0; for row "3" it is named
     * "bonusPF3". Read-only rows show the formatted number. The wrapper carries both the raw bonus
     * and its HTML.
     */
    protected NumberWrapper getBonusUI(String rowID, int bonus, boolean isEditable)
        {
        String sBonus = "";
        if (isEditable)
            {
            String fn = BONUS_PREFIX_FN + rowID;
            // The reset clears the previous row's settings from the shared component.
            m_formInputPC.reset();
            m_formInputPC.setSize(5);
            m_formInputPC.setInputFieldDesc("BONUS", "com.fenlevo.web.uif.l10n.UIFWebBundle");
            m_formInputPC.setInputType(2);
            m_formInputPC.setInputValue(String.valueOf(bonus));
            m_formInputPC.setLowerLimit(0.0);
            m_formInputPC.setInputFN(fn);
            m_formInputPC.initForDisplay();
            sBonus = m_formInputPC.getHtmlDisplay();
            }
        else
            sBonus = AuctionUtil.columnCellFormatForAlignment(6, m_localizer.formatNumber(bonus));

        return new NumberWrapper(bonus, sBonus);
        }

    protected abstract boolean hasEditableField();

    /**
     * Editing is allowed only with an auction, a non-empty list and the SB.MODIFYAUCTIONS right in
     * the scope of the auction's campaign.
     */
    protected boolean isEditActionEnabled()
        {
        if (m_auction == null)
            return false;
        // Options and campaign are read without null checks, so both must exist whenever m_auction
        // is set.
        ID camID = m_auction.getOptMethods().getCampaign().getID();
        return !m_listData.isEmpty() &&
               m_context.getUser().isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(camID));
        }
    }
