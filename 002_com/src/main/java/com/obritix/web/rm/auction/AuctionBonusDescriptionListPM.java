/*
 * Abstract page model for a paged, zebra-striped list of shift-bid auction rows, where each row
 * shows a bonus and a description. Subclasses supply auction, listData and orgList and decide
 * through hasEditableField whether any field can be edited. On submit, extractParameters collects
 * the per-row bonus and description inputs into two maps keyed by row ID. Those inputs are named
 * by a prefix followed by the row ID in getBonusUI and getDescriptionUI. On render,
 * initContentTitle shows the auction name and an organization selector, and initToolbar turns save
 * and reset on only when editing is allowed. The two FormInputPC children are reused for every
 * row, so each UI method resets its component before configuring it.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.tree.OrganizationTreeHelper;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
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

public abstract class AuctionBonusDescriptionListPM
        extends WorkpaneListPM
        implements AuctionPM
    {

    /**
     * Web bundle loaded in the constructor and used for the page title.
     */
    protected ResourceBundle bundle;

    /**
     * Each editable input is named by its prefix followed by the row ID; extractParameters reads
     * the values back under the same prefix.
     */
    protected static final String BONUS_PREFIX_FN = "bonusPF";
    protected static final String DESCRIPTION_PREFIX_FN = "descriptionPF";
    /**
     * Parameter name of the organization select input built in getOrgSelector.
     */
    protected static final String ORG_ID_FN = "orgID";

    /**
     * A single component renders every row's bonus input, and descFormInputPC does the same for
     * descriptions.
     */
    protected FormInputPC formInputPC;
    protected FormInputPC descFormInputPC;
    protected TimeZone tz;
    protected String pageTitleRBKey;
    /**
     * Organization passed to getOrgSelector as the preselected value; when it is null, null is
     * passed.
     */
    protected ID orgID;
    /**
     * When false, initContentTitle hides the organization selector and passes false to
     * AuctionUtil.initContentTitle.
     */
    protected boolean isPageEnabled = true;
	/**
		Flag indicating whether or not the Advanced RM license is active.
	*/
	protected boolean hasRMAdvanceLicense = false;

    protected ShiftBidAuction auction;
    /**
     * These start as empty immutable collections, so size and isEmpty checks work before a
     * subclass loads data; extractParameters replaces both maps.
     */
    protected Collection<BiddableScheduleRow> listData = Collections.emptyList();
    protected Collection<Organization> orgList = Collections.emptyList();
    protected Map<ID, String> bonusMap = Collections.emptyMap();
    protected Map<ID, String> descriptionMap = Collections.emptyMap();

    /**
     * Sets the form action, zebra striping, title key, viewing time zone, bundle, auto-sort and
     * license flag, then creates and registers the two input components.
     */
    public AuctionBonusDescriptionListPM(RequestContext context, String formAction, String pageTitleRBKey)
        {
        super(context, 1);
        setFormAction(formAction);
        m_list.setIsZebra(true);

        this.pageTitleRBKey = pageTitleRBKey;
        tz = m_context.getViewingTimeZone();
        bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        setIsAutoSortEnabled(true);
		
		//Set the RM Advanced License flag.
		hasRMAdvanceLicense = LicenseUtil.isAdvancedRMLicense();
		
        // Separate components let the bonus and description inputs keep different settings; both
        // are registered as children of the page.
        formInputPC = new FormInputPC(context);
        descFormInputPC = new FormInputPC(context);
        addChildComponent(formInputPC);
        addChildComponent(descFormInputPC);
        }

    protected void addSelectAuctionMsg()
        {
        addPageMessage(1, "AUCTION_SELECT_MSG", "com.obritix.web.rm.l10n.RmWebBundle");
        }


    public Map<ID, String> getBonusMap()
        {
        return bonusMap;
        }

    public Map<ID, String> getDescriptionMap()
        {
        return descriptionMap;
        }

	/**
		@return True if the Advanced RM License is installed, false otherwise.
	*/
	public boolean isAdvancedRMLicense()
	{
		return hasRMAdvanceLicense;
	}

	@Override
	public void setIsPageEnabled(boolean bValue)
        {
        isPageEnabled = bValue;
        }

    public void setOrgID(ID id)
        {
        orgID = id;
        }

    @Override
    public boolean extractParameters(HttpServletRequest request)
        {
        // The superclass result is returned unchanged; the two maps are extracted whether or not
        // it succeeded.
        boolean success = super.extractParameters(request);

        bonusMap = FormInputPC.extractIDKeyParamMap(request, BONUS_PREFIX_FN);
        descriptionMap = FormInputPC.extractIDKeyParamMap(request, DESCRIPTION_PREFIX_FN);

        return success;
        }

    @Override
    protected void initContentTitle()
        {
        // The title is set before the auction null check, so a page with no auction still shows
        // its title.
        String pageTitle = i18n(bundle, pageTitleRBKey);
        m_contentTitlePC.setPageTitle(pageTitle);
        if (auction == null)
            return;
            
        String name = auction.getName();
        AuctionUtil.initContentTitle(m_context, isPageEnabled, name, null, m_contentTitlePC, null);
        // The selector appears only when there is more than one organization to choose from and
        // the page is enabled.
        if (orgList.size() > 1 && isPageEnabled)
            {
            String lbl = i18n(m_common_bundle, "FROM");
            String orgSelector = getOrgSelector();
            m_contentTitlePC.addActiveComponent(lbl, orgSelector, true);
            }
        }

    protected void initToolbar()
        {
        // Save and reset are enabled only if editing is permitted and the subclass reports at
        // least one editable field.
        boolean isEditable = isEditActionEnabled() && hasEditableField();

        ToolbarUtil.addValidateSaveBtn(m_toolbar, isEditable);
        ToolbarUtil.addResetBtn(m_toolbar, isEditable);
        enableToolbarPagination();
        }

    /**
     * Builds the options with an ALL entry first, whose value is empty, followed by the
     * organization names. The names are indented when the user property
     * UserShowOrgListHierarchical is "true". Changing the selection calls
     * pageMediator.refreshPage().
     */
    protected String getOrgSelector()
        {
        String selectedVal = (orgID != null) ? orgID.toString() : null;
        // The capacity is one larger than the organization count to leave room for the ALL entry.
        ArrayList<StringsPair> options = new ArrayList<StringsPair>(orgList.size() + 1);
        options.add(new StringsPair("", i18n(m_common_bundle, "ALL")));

        Collection tmpList = null;
        boolean isOrgListHierarchical = "true".equals(m_context.getUserProperty( "UserShowOrgListHierarchical" ));
        if( isOrgListHierarchical )
            tmpList = OrganizationTreeHelper.createIndentedOrgNameList(orgList, m_localizer);
        else
            tmpList = OrganizationTreeHelper.createOrgNameList(orgList, m_localizer);

        options.addAll(tmpList);

        return HtmlUtil.makeSelectInput(ORG_ID_FN, selectedVal, "pageMediator.refreshPage();", options);
        }

    /**
     * Loads the auction's organizations. With an advanced RM license and a full-period schedule,
     * the ID list is narrowed by getFilteredOrgIDs first. In hierarchical mode, parent
     * organizations (except system) are added only when the auction's organization ID is 0 and
     * filtering dropped no IDs. For example, 4 IDs filtered to 4 adds parents, while 4 filtered to
     * 3 does not.
     */
    public static Collection<Organization> getOrgList(RequestContext context, ShiftBidAuction auction)
            throws Exception
        {
        boolean isOrgListHierarchical = "true".equals(context.getUserProperty( "UserShowOrgListHierarchical" ));
        Collection<ID> auctionFilteredOrgIDs = null;
        Collection<ID> auctionOrgIDs = BidOptionsFilterUtil.getOrgIDs(context, auction);

        // Without the license or a full-period schedule, the unfiltered IDs are used, so the size
        // comparison below is always equal.
        if (com.obritix.ejb.rm.util.LicenseUtil.isAdvancedRMLicense() && auction.getIsFullPeriodSchedule())
            auctionFilteredOrgIDs = BidOptionsFilterUtil.getFilteredOrgIDs(context, auction, auctionOrgIDs);
        else
            auctionFilteredOrgIDs = auctionOrgIDs;
        Collection<Organization> auctionOrgs =
                OrganizationModelHandler.getOrganizationsByIDs(context, auctionFilteredOrgIDs);

        if( isOrgListHierarchical )
            {
            // Results are collected into a HashSet, so the hierarchical result does not keep the
            // order of the loaded lists.
            HashSet<Organization> allOrgs = null;
            if (auction.getOrganizationId() == 0 &&
                auctionFilteredOrgIDs.size() == auctionOrgIDs.size())
                {
                Collection<Organization> parentOrgs = OrganizationModelHandler
                        .getOrganizationsParentsByIDsExceptSystem(context, auctionOrgIDs);
                allOrgs = new HashSet<Organization>(auctionOrgs.size() + parentOrgs.size());
                allOrgs.addAll(parentOrgs);
                }
            else
                allOrgs = new HashSet<Organization>(auctionOrgs.size());
            // The auction organizations are added in both branches; only the parents depend on the
            // condition above.
            allOrgs.addAll(auctionOrgs);
            return allOrgs;
            }
        return auctionOrgs;
        }
    
    /**
     * In edit mode, renders a numeric input of size 5 with lower limit 0. For row "17" its name is
     * "bonusPF17". Otherwise it renders the bonus as formatted text. The returned wrapper pairs
     * the raw bonus with that HTML.
     */
    protected NumberWrapper getBonusUI(String rowID, int bonus, boolean isEditable)
        {
        String sBonus = "";
        if (isEditable)
            {
            String fn = BONUS_PREFIX_FN + rowID;
            // The shared component is reset before each row so that settings from the previous row
            // do not carry over.
            formInputPC.reset();
            formInputPC.setSize(5);
            formInputPC.setInputFieldDesc("BONUS", "com.fenlevo.web.uif.l10n.UIFWebBundle");
            formInputPC.setInputType(2);
            formInputPC.setInputValue(String.valueOf(bonus));
            formInputPC.setLowerLimit(0.0);
            formInputPC.setInputFN(fn);
            formInputPC.initForDisplay();
            sBonus = formInputPC.getHtmlDisplay();
            }
        else
            sBonus = AuctionUtil.columnCellFormatForAlignment(6, m_localizer.formatNumber(bonus));

        return new NumberWrapper(bonus, sBonus);
        }

    /**
     * In edit mode, renders a text input limited to 50 characters, named "descriptionPF" plus the
     * row ID. Otherwise a null description shows as empty text. The wrapper keeps the original
     * value, which may be null.
     */
    protected BasicWrapper getDescriptionUI(String rowID, String description, boolean isEditable)
        {
        String sDescription = "";
        if (isEditable)
            {
            String fn = DESCRIPTION_PREFIX_FN + rowID;
            descFormInputPC.reset();
            descFormInputPC.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
            descFormInputPC.setInputType(0);
            descFormInputPC.setInputValue(description);
            descFormInputPC.setMaxLength(50);
            descFormInputPC.setInputFN(fn);
            descFormInputPC.initForDisplay();
            sDescription = descFormInputPC.getHtmlDisplay();
            }
        else
            {
            String desc = (description == null) ? "" : description;
            sDescription = AuctionUtil.columnCellFormatForAlignment(6, desc);
            }

        return new BasicWrapper(description, sDescription);
        }

    protected abstract boolean hasEditableField();

    /**
     * Editing requires an auction, at least one row, and the SB.MODIFYAUCTIONS right within the
     * scope of the auction's campaign.
     */
    protected boolean isEditActionEnabled()
        {
        // Not allow editing if auction does not exist.
        if (auction == null)
            return false;
            
        // The chain from options to campaign is read without null checks, so each step must be
        // present once an auction is set.
        ID camID = auction.getOptMethods().getCampaign().getID();
        return !listData.isEmpty() &&
               m_context.getUser().isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(camID));
        }
    }
