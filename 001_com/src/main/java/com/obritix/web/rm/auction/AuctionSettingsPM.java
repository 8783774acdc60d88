/*
 * Builds the settings form for one shift-bid auction and collects the edits for it. The
 * constructor creates the child components and a default auction. loadData then swaps in the
 * selected auction, or switches to add mode, and initForm writes one form row per auction field.
 * Submitted values reach m_auction through the setters and extractParameters, and the request
 * handler reads the result back with getAuction. One FormInputPC and one HtmlChoiceInput are
 * shared by several rows, so each row resets the component and takes its HTML before the next row
 * starts. When the user has no employee ID, the form, toolbar, delete and configure actions all
 * stay off.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodSelectorPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class AuctionSettingsPM extends SettingPM implements AuctionPM {
	// ~ Static variables/initializers
	// --------------------------------------------------------------------

	private static final String AUCTION_NAME_FN = "auctionName";

	private static final String AUCTION_STATUS_FN = "auctionStatus";

	private static final String BIDDING_FOR_FN = "biddingFor";

	private static final String USE_SCORING_FN = "useScoring";

	private static final String BID_FOR_ORG_FN = "bidForOrg";

	private static final String POINTS_FOR_NO_BID_FN = "pointsForNoBid";

	private static final String DEADLINE_FN = "deadline";

	// ~ Instance fields
	// --------------------------------------------------------------------

	/*
	 * Layout only PCs
	 */
	private FormTwoColumnPC m_formPC;

	/**
	 * Created with DEADLINE_FN, and extractParameters reads the date back under that same name.
	 */
	private DatePickerPC m_datePickerPC;

	/**
	 * Shared by the name row and the points row, so each of them calls reset before configuring
	 * it.
	 */
	private FormInputPC m_inputPC;

	/**
	 * Shared by the scoring row and the org row; unlike the other components, it is never added as
	 * a child.
	 */
	private HtmlChoiceInput m_choiceInput;

	/*
	 * Resource strings bundles
	 */
	private ResourceBundle m_bundle;

	private ResourceBundle m_bbm_bundle;

	/*
	 * Auction Info
	 */
	private ShiftBidAuction m_auction;

	/**
	 * Set only when an existing auction loads; it stays null in add mode or after a failed load.
	 */
	private Campaign m_campaign;

	/*
	 * Aggregate PCs
	 */
	private SchedulingPeriodSelectorPC m_spSelectorPC;

	// Extracted from context
	private TimeZone m_tz;

	/**
	 * Cleared by loadData for users without an employee ID, or through setIsPageEnabled.
	 */
	private boolean m_isPageEnabled = true;

	// ~ Constructors
	// -------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public AuctionSettingsPM(RequestContext context) {
		super(context);

		setFormAction("rm_sa_settings");

		/*
		 * Bundles
		 */
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		m_formPC = new FormTwoColumnPC(context);
		addChildComponent(m_formPC);

		m_datePickerPC = new DatePickerPC(context, DEADLINE_FN);
		m_datePickerPC.setIsTimeEnabled(true);
		addChildComponent(m_datePickerPC);

		m_inputPC = new FormInputPC(context);
		addChildComponent(m_inputPC);

		// The selector gets the page toolbar and is limited by the modify-auctions privilege key.
		m_spSelectorPC = new SchedulingPeriodSelectorPC(context, m_toolbar);
		m_spSelectorPC.setCampaignPrivilege(PrivilegeKeys.SB_MODIFYAUCTIONS_ID);
		addChildComponent(m_spSelectorPC);

		// Viewing time zone, used when addDeadlineRow builds the default deadline.
		m_tz = m_context.getViewingTimeZone();

		m_choiceInput = new HtmlChoiceInput();

		// Runs in the constructor so that m_auction is never null, even in add mode or when
		// loadData fails.
		initAuction();

		addJSVariable("DELETE_CONFIRMATION", m_bundle, "DELETE_AUCTION_CONFIRM");
	}

	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, AuctionSettingsPM.class);
	}

	/**
	 * Default auction for add mode: scoring off, a fixed initial status, and the current user's
	 * employee ID as creator when there is one.
	 */
	private void initAuction() {
		m_auction = new ShiftBidAuction(1L);
		m_auction.setUsesScoring(false);
		m_auction.setStatus(2);

		ID empID = m_context.getUser().getEmployeeID();
		if (empID != null) {
			m_auction.setCreatorID(empID);
		}
	}

	/**
	 * Loads the selected auction, or switches to add mode when none is
	 * selected.
	 * 
	 * @throws Exception
	 */
	protected void loadData() throws Exception {
		try {
			// Checked before the selection so that a non-employee user never loads an auction; the
			// early return leaves the page disabled.
			if (m_context.getUser().getEmployeeID() == null) { // the security
																// user is not
																// an employee
				addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP", "com.fenlevo.web.uif.l10n.UIFWebBundle");
				m_isPageEnabled = false;
				return;
			}

			if (hasSelectedID()) {
				ID auctionID = getSelectedIDObject();

				// Replaces the default auction; the campaign is taken from the loaded auction's
				// opt methods and is later used for the scoped privilege check.
				m_auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);
				m_campaign = m_auction.getOptMethods().getCampaign();

				// Preselects the auction's scheduling period in the selector.
				m_spSelectorPC.init(m_auction.getSPID());

			} else {
				setIsAddMode(true);
			}
		} catch (RmHardValidationException ex) {
			// On a hard validation failure, the default auction stays and m_campaign stays null;
			// the localized detail is attached to the message.
			Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
		}
	}

	/**
	 * Inits validators for this page.
	 */
	protected void initFieldValidators() {
		// use internal validation
	}

	/**
	 * Sets the page title and the item name.
	 */
	protected void initContentTitle() {
		// First line - page title
		String pageTitle = i18n(m_bundle, "RM_SA_SETTINGS");
		m_contentTitlePC.setPageTitle(pageTitle);

		// Second line
		String itemName = hasSelectedID() ? m_auction.getName() : i18n(m_bundle, "NEW_AUCTION");
		// Shows the stored name for an existing auction, or the new-auction label.
		m_contentTitlePC.setItemNameText(itemName);
	}

	/**
	 * Inits the form for adding or modifying an auction.
	 */
	protected void initForm() {
		if (!m_isPageEnabled) {
			return;
		}

		setForm(m_formPC);

		// Read once and passed to the rows: in add mode the campaign, bidding-for, scoring and org
		// rows are editable, otherwise they are shown read-only. The order of the calls below sets
		// the row order.
		boolean isAddMode = isAddMode();

		addNameRow();

		addStatusRow();

		addCampaingRows(isAddMode);

		addBiddingForRow(isAddMode);

		addDeadlineRow();

		addPointsRow();

		addUseScoringRow(isAddMode);

		addOrgRow(isAddMode);
	}

	public void setIsPageEnabled(boolean bValue) {
		m_isPageEnabled = bValue;
	}

	public void setAuctionName(String name) {
		m_auction.setName(name);
	}

	public void setAuctionStatus(int status) {
		m_auction.setStatus(status);
	}

	public void setBiddingFor(boolean bValue) {
		m_auction.setIsFullPeriodSchedule(bValue);
	}

	public void setPointsForNoBid(int iValue) {
		m_auction.setBonusForNoBidsAccepted(iValue);
	}

	public void setUseScoring(boolean bValue) {
		m_auction.setUsesScoring(bValue);
	}

	public void setBidForOrg(boolean bValue) {
		m_auction.setBidsOnlyWithinOrg(bValue);
	}

	/**
	 * Copies the selected ID onto the auction so that an update targets the selected record; in
	 * add mode the auction keeps the ID given in initAuction.
	 */
	public ShiftBidAuction getAuction() {
		if (hasSelectedID()) {
			m_auction.setID(getSelectedIDObject());
		}
		return m_auction;
	}

	protected boolean isDeleteActionEnabled() {
		// Delete is offered only on an enabled page and only for a closed auction.
		return m_isPageEnabled && m_auction.isStatusClosed();
	}

	public String getFormTitle() {
		return "";
	}

	/**
	 * Should the "Cancel" button be shown.
	 */
	protected boolean isCancelBtnShown() {
		return !m_isWorkpaneMode;
	}

	/**
	 * In add mode, the global SB.MODIFYAUCTIONS privilege decides; otherwise the privilege is
	 * checked within the campaign's scope. With no campaign, for example after a failed load, the
	 * result stays false.
	 */
	protected boolean isAuthorizedToConfigure() {
		boolean result = false;
		if (m_isPageEnabled) {
			User user = m_context.getUser();
			if (isAddMode()) {
				result = user.isAuthorized("SB.MODIFYAUCTIONS");
			} else {
				if (m_campaign != null) {
					result = user.isAuthorized("SB.MODIFYAUCTIONS", CampaignScopeManagerProxy
							.getScopeID(m_campaign.getID()));
				}
			}
		}
		return result;
	}

	public void initToolbar() {
		if (m_isPageEnabled) {
			// Open/Close Auction
			if (hasSelectedID() && m_auction.getID() != null) {
				boolean isEditable = isAuthorizedToConfigure();
				boolean isAuctionOpen = m_auction.isStatusOpen();
				AuctionUtil.addOpenOrCloseAuctionBtn(this, m_context, m_toolbar, isEditable, isAuctionOpen, m_bundle);
			}

			String createDisplay = i18n(m_common_bundle, "TOOLBAR_CREATE");
			useDefaultSettingToolbar(createDisplay);
		}
	}

	public boolean extractParameters(HttpServletRequest request) {
		// The inherited extraction runs first. The deadline and scheduling period are then read
		// from their child components, and only the inherited result decides success.
		boolean success = super.extractParameters(request);

		Date deadline = m_datePickerPC.extractDate(DEADLINE_FN);
		m_auction.setDeadlineDate(deadline);

		ID spID = m_spSelectorPC.getSelectedID();
		m_auction.setSPID(spID);

		return success;
	}

	public boolean validate() {
		boolean success = super.validate();

		// A scheduling period is required only when creating an auction.
		if (isAddMode() && m_auction.getSPID() == null) {
			addPageMessage(3, "MISSING_SCHEDULING_PERIOD", "com.obritix.web.rm.l10n.RmWebBundle");
			success = false;
		}

		return success;
	}

	// ~ Private
	// methods----------------------------------------------------------------------------

	/**
	 * Adds the auction name row.
	 */
	private void addNameRow() {
		String rbKey = "RM_SA_AUCTION_NAME";

		// Reset clears whatever the previous row left on the shared input.
		m_inputPC.reset();
		m_inputPC.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(AUCTION_NAME_FN);
		m_inputPC.setInputValue(m_auction.getName());
		m_inputPC.setIsRequired(true);
		// The auction name is limited to 50 characters.
		m_inputPC.setMaxLength(50);
		m_inputPC.initForDisplay();

		m_formPC.addRow(i18n(m_bundle, rbKey), m_inputPC.getHtmlDisplay());
	}

	private void addStatusRow() {
		String label = i18n(m_common_bundle, "STATUS");

		String status = m_auction.isStatusOpen() ? i18n(m_common_bundle, "STATUS_OPEN") : i18n(m_common_bundle,
				"STATUS_CLOSED");
		// The status is shown as text but also sent back as a hidden input, so it is submitted
		// with the rest of the form.
		status += HtmlUtil.makeHiddenInput(AUCTION_STATUS_FN, m_auction.getStatus());

		m_formPC.addRow(label, status);
	}

	/**
	 * Adds the campaign field rows.
	 * 
	 * @param isEditable
	 */
	private void addCampaingRows(boolean isEditable) {
		m_spSelectorPC.setIsRequired(true);
		m_spSelectorPC.setIsEditable(isEditable);
		// Adds the selector component itself rather than its HTML.
		m_formPC.addRow(m_spSelectorPC.getLabel(), m_spSelectorPC);
	}

	private void addBiddingForRow(boolean isEditable) {
		String sLabel = i18n(m_bundle, "BIDDING_FOR");
		String sContent = "";

		if (isEditable) {
			ArrayList options = new ArrayList(2);
			options.add(new StringsPair("true", i18n(m_bundle, "RM_SA_BID_FOR_FULL")));
			options.add(new StringsPair("false", i18n(m_bundle, "RM_SA_BID_FOR_COMBINED")));
			// Its "true"/"false" text matches the option keys, so a full-period auction preselects
			// the full option.
			String selectedVal = String.valueOf(m_auction.getIsFullPeriodSchedule());
			sContent = HtmlUtil.makeSelectInput(BIDDING_FOR_FN, selectedVal, "onFormChange(this);", options);

		} else {
			String rbKey = m_auction.getIsFullPeriodSchedule() ? "RM_SA_BID_FOR_FULL" : "RM_SA_BID_FOR_COMBINED";
			sContent = i18n(m_bundle, rbKey);
		}

		m_formPC.addRow(sLabel, sContent);
	}

	private void addUseScoringRow(boolean isEditable) {
		initChoiceInput(USE_SCORING_FN, isEditable, m_auction.getUsesScoring());
		m_choiceInput.setLabel(i18n(m_bundle, "USE_SCORING"));
		m_formPC.addRow(i18n(m_bundle, "SCORING_SYSTEM"), m_choiceInput.getHtmlDisplay());
	}

	private void addPointsRow() {
		int points = m_auction.getBonusForNoBidsAccepted();

		String rbKey = "NONE_APPR_BONUS";
		m_inputPC.reset();
		m_inputPC.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(POINTS_FOR_NO_BID_FN);
		m_inputPC.setInputValue(String.valueOf(points));
		// Sets 0 as the lower limit of the points input.
		m_inputPC.setLowerLimit(0.0);
		m_inputPC.setInputType(2);
		m_inputPC.initForDisplay();

		m_formPC.addRow(i18n(m_bundle, rbKey), m_inputPC.getHtmlDisplay());
	}

	private void addDeadlineRow() {
		Date date = m_auction.getAuctionDeadLine();
		// With no stored deadline, the default is one day from now in the viewing time zone, moved
		// to that day's end by DateTimeUtil. For example, opening the page on Monday morning gives
		// a deadline at the end of Tuesday.
		if (date == null) {
			Calendar cal = Calendar.getInstance(m_tz, m_locale);
			cal.add(Calendar.DATE, 1);
			DateTimeUtil.adjustToDayEnd(cal);
			date = cal.getTime();
		}

		m_datePickerPC.setDate(date);
		m_datePickerPC.initForDisplay();
		m_formPC.addRow(i18n(m_common_bundle, "DEADLINE"), m_datePickerPC.getHtmlDisplay());
	}

	private void addOrgRow(boolean isEditable) {

		initChoiceInput(BID_FOR_ORG_FN, isEditable, m_auction.getBidsOnlyWithinOrg());
		m_choiceInput.setLabel(i18n(m_bundle, "EMP_BID_ON_ORG_MSG"));
		m_formPC.addRow(i18n(m_bbm_bundle, "BY_ORG"), m_choiceInput.getHtmlDisplay());
	}

	/**
	 * Initializes the shared HtmlChoiceInput for the given field.
	 * 
	 * @param fn
	 * @param isEditable
	 * @param isChecked
	 */
	private void initChoiceInput(String fn, boolean isEditable, boolean isChecked) {
		m_choiceInput.reset();
		// When editable, the box submits "true" only if it is checked. When disabled, its value is
		// the current state, and since disabled values are still submitted, an unchanged setting
		// round-trips. For example, a disabled box with scoring on still submits "true".
		m_choiceInput.setValue(isEditable ? "true" : String.valueOf(isChecked));
		m_choiceInput.setIsChecked(isChecked);
		m_choiceInput.setOnClickJS("onFormChange(this);");
		m_choiceInput.setIsDisabled(!isEditable);
		m_choiceInput.setIsValueSubmittedWhenDisabled(true);
		m_choiceInput.setInputName(fn);
	}

}
