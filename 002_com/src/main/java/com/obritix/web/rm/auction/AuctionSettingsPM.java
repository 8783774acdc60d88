/*
 * Builds and processes the settings page for creating or editing a shift bid auction. The
 * constructor creates the child components and a default auction. loadData swaps in the stored
 * auction when an ID is selected and works out which organizations the user may see. initForm
 * renders one row per setting from that auction. On submit, setters named after the form fields
 * write into the auction or into pending limit fields. extractParameters then copies the date,
 * scheduling period and licensed limits into the auction, and validate(existingAuction) checks the
 * result. Two input components are shared by many rows, so each row resets one before filling it
 * and renders it before the next row reuses it.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodSelectorPC;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model that keeps one ShiftBidAuction as its working state for both rendering and
 * submission; the advanced RM license decides whether the organization, employee type, limit and
 * display rows appear.
 */
public class AuctionSettingsPM extends SettingPM implements AuctionPM {
	/**
	 * Form field names, used both as input names in the rendered HTML and as request parameter
	 * names; REQUIRED_BIDS_FN, DISPLAY_BASED_ON_FN, ORGANIZATION_OPTION_FN and ORGANIZATION_ID_FN
	 * are also read directly in extractParameters.
	 */
	private static final String AUCTION_NAME_FN = "auctionName";
	private static final String AUCTION_STATUS_FN = "auctionStatus";
	private static final String BIDDING_FOR_FN = "biddingFor";
	private static final String ORGANIZATION_OPTION_FN = "orgOption";
	protected static final String ORGANIZATION_ID_FN = "organizationId";
	protected static final String EMPLOYEE_TYPE_FN = "employeeTypeSid";
	private static final String USE_SCORING_FN = "useScoring";
	private static final String BID_FOR_ORG_FN = "bidForOrg";
	private static final String POINTS_FOR_NO_BID_FN = "pointsForNoBid";
	private static final String DEADLINE_FN = "deadline";
	private static final String MINHOURSPERDAY_FN = "minHoursDay";
	private static final String HOURSPERDAY_CK_FN = "hoursDay";
	private static final String MAXHOURSPERDAY_FN = "maxHoursDay";
	private static final String MAXSHIFTBLOCKSPERBID_FN = "maxShiftBlocksPerBid";
	private static final String SHIFTBLOCKSPERBID_CK_FN = "shiftBlocksPerBid";
	private static final String MAXCONSECDAYSPERBID_FN = "maxConsecDaysPerBid";
	private static final String CONSECDAYSPERBID_CK_FN = "consecDaysPerBid";
	private static final String INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES_FN = "includePreviouslyScheduledEmployees";

	/**
	 * Option values of the bidding-for select. setBiddingFor turns "1" into full-period and "3"
	 * into multi-shift; "2" leaves both flags false, which the read-only row and getBiddingForRow
	 * both show as combined.
	 */
	private static final String BIDDING_FOR_VAL_FULL = "1";
	private static final String BIDDING_FOR_VAL_COMBINED = "2";
	private static final String BIDDING_FOR_VAL_MULTISHIFT = "3";

	/**
	 * Inline JavaScript handlers attached as onchange or onclick attributes of the rendered
	 * inputs.
	 */
	private static final String ON_CHANGE_BIDDINGFOR = "changeBiddingForRow(this); onBidsFor(this);";
	protected static final String ON_CHANGE_ORANIZATION_SELECT = "onChangeOrganizationSelector(this.value,0);onFormChange(this);";

	private static final String ON_HOURS_DAY = "onHousDayCheckBox(this);";
	private static final String ON_SHIFTBLOCKS_BID = "onMaxShiftBlocksCheckBox(this);";
	private static final String ON_CONSECDAYS_BID = "onMaxConsecDaysCheckBox(this);";
	private static final String ON_CHANGE_USE_SCORING = "onChangeUseScoring(this);";
	private static final String ON_CHANGE_BID_SUBMISSION = "onChangeMultiBidSubmissionCheckBox(this)";

	private static final String ON_CHANGE_BID_APPROVAL_ORDER = "onChangeBidApprovalOrderCheckBox(this)";
	private static final String ON_CHANGE_SCHEDULING_PERIOD = "onChangeSchedulingPeriod()";

	private static final String REQUIRED_BIDS_FN = "requiredBids";
	private static final String NUM_REQUIRED_BIDS_FN = "numRequiredBids";
	private static final String DISPLAY_BASED_ON_FN = "displayBasedOn";
	protected static final String VALUE_DISPLAY_BASED_ON_FN = "valueDisplayBasedOn";
	protected static final String DEFAULT_EMPLOYEE_TYPE = "0";

	/**
	 * Organization id meaning no specific organization; rows and validation compare the auction's
	 * organization id to it to tell "all organizations" from a single chosen one.
	 */
	private static final int DEFAULT_SELECTED_ORG_ID = 0;

	/**
	 * Main settings form; every general row is added to it in the order setGeneralSettingsForm
	 * calls the row helpers.
	 */
	private FormTwoColumnPC m_formPC;
	private DatePickerPC m_datePickerPC;
	/**
	 * Text input shared by the name, points, consecutive days, hours and shift block rows; each
	 * user calls reset first, so it must be rendered with getHtmlDisplay before the next helper
	 * runs.
	 */
	private FormInputPC m_inputPC;
	/**
	 * Checkbox shared by several rows through initChoiceInput, under the same reset-then-render
	 * order as m_inputPC.
	 */
	private HtmlChoiceInput m_choiceInput;
	private ResourceBundle m_bundle;
	private ResourceBundle m_bbm_bundle;
	/**
	 * Starts as the default from initAuction, is replaced by the stored auction in loadData when
	 * editing, and receives every submitted value.
	 */
	private ShiftBidAuction m_auction;
	private Campaign m_campaign;
	private SchedulingPeriodSelectorPC m_spSelectorPC;
	/**
	 * Second form for the employee display settings, added to the page only with an advanced
	 * license.
	 */
	private FormTwoColumnPC empDisplaySettingContainerPC;
	// Viewing time zone used for all date user interface
	private TimeZone m_tz;
	/**
	 * Cleared when the user has no employee ID; it then suppresses the form, the toolbar, deletion
	 * and configuration rights.
	 */
	private boolean m_isPageEnabled = true;

	// Min/Max hours per day
	private boolean minMaxSelected = false;
	private int minHours = 0;
	private int maxHours = 0;

	// Max Shift Blocks per bid
	private boolean maxBlocksSelected = false;
	private int maxBlocks = 0;

	// Max Consecutive Days per bid
	private boolean maxConsecDaysSelected = false;
	private int maxConsecDays = 0;

	/**
	 * Organization chosen in the organizations dropdown, worked out in addOrganizationsRow;
	 * getEmpTypes also uses it in its error log.
	 */
	private ID selectedOrgId;
	/**
	 * Organizations offered in the organization and employee type rows; loadData narrows it to
	 * those linked to the scheduling period when one is known.
	 */
	private Collection<Organization> viewableOrgsInSP;
	/**
	 * Set as the last step of the constructor, so initAuction, which runs earlier, cannot rely on
	 * it.
	 */
	private boolean isAdvancedLicense;

	/**
	 * Organization IDs in the user's scope. It stays an empty list if the lookup in initAuction
	 * fails, which leaves loadData with no viewable organizations and makes the scope check in
	 * validate fail whenever the period links any organization.
	 */
	Collection<ID> userScopeOrgIds = Collections.emptyList();

	/**
	 * Order matters: the bundles are loaded before any row text is built, m_tz is read before the
	 * deadline row uses it, and initAuction runs before loadData can replace the auction.
	 */
	public AuctionSettingsPM(RequestContext context) {
		super(context);
		setFormAction("rm_sa_settings");
		
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		m_formPC = new FormTwoColumnPC(context);
		addChildComponent(m_formPC);

		m_datePickerPC = new DatePickerPC(context, DEADLINE_FN);
		m_datePickerPC.setIsTimeEnabled(true);
		addChildComponent(m_datePickerPC);
		m_inputPC = new FormInputPC(context);
		addChildComponent(m_inputPC);

		// The selector gets the page toolbar and a privilege key that decides which campaigns'
		// periods it offers.
		m_spSelectorPC = new SchedulingPeriodSelectorPC(context, m_toolbar);
		m_spSelectorPC.setCampaignPrivilege(PrivilegeKeys.SB_MODIFYAUCTIONS_ID);
		addChildComponent(m_spSelectorPC);

		empDisplaySettingContainerPC = new FormTwoColumnPC(m_context);
		addChildComponent(empDisplaySettingContainerPC);

		m_tz = m_context.getViewingTimeZone();
		m_choiceInput = new HtmlChoiceInput();
		initAuction();

		// Exposes the localized delete confirmation text to the page scripts as a JavaScript
		// variable.
		addJSVariable("DELETE_CONFIRMATION", m_bundle,
				"DELETE_AUCTION_CONFIRM");
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addRequiredJavaScriptFile(RmJavaScriptFileID.SHIFT_BID_AUCTION_SETTING_JS);
		setJSMediator(RmJavaScriptFileID.AUCTION_SETTINGS_MEDIATOR_JS);

		isAdvancedLicense = LicenseUtil.isAdvancedRMLicense();
	}

	/**
	 * Delegates to the base class factory with this class so the framework builds the page model.
	 */
	public static PageModel getInstance(RequestContext context)
			throws Exception {
		return getInstance(context, AuctionSettingsPM.class);
	}

	/**
	 * Creates the auction used in add mode: scoring off, a fixed initial status, and the current
	 * employee as creator when there is one; a failed scope lookup is only logged, and the empty
	 * list stays in place.
	 */
	private void initAuction() {
		m_auction = new ShiftBidAuction(1L);
		m_auction.setUsesScoring(false);
		m_auction.setStatus(2);	
		ID empID = m_context.getUser().getEmployeeID();
		if (empID != null)m_auction.setCreatorID(empID);
		try {
			userScopeOrgIds = OrganizationModelHandler.getAllOrgIdsInUserScope(m_context, m_context.getUser());
		} catch (Exception e) {
			log.debug("Cannot get Org Ids in user Scope");
		}
		
	}

	/**
	 * For non-employees this adds a message and disables the page before any organization lookup,
	 * so viewableOrgsInSP stays null; initForm then returns at once and never reads it.
	 */
	protected void loadData() throws Exception {
		try{
			if (m_context.getUser().getEmployeeID() == null) {// this is not an
																// employee
				addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP",
						"com.fenlevo.web.uif.l10n.UIFWebBundle");
				m_isPageEnabled = false;
				return;
			}
			// Starts from all organizations in the user's scope; both branches below may narrow
			// this to the organizations linked to the scheduling period.
			viewableOrgsInSP = OrganizationModelHandler.getOrganizationsByIDs(m_context,
					userScopeOrgIds);
			// Edit mode loads and checks the stored auction, then takes its campaign, which
			// isAuthorizedToConfigure needs to check privileges in the campaign's scope.
			if (hasSelectedID()) {// we're editing an existing auction
				setIsAddMode(false);
				ID auctionID = getSelectedIDObject();
				m_auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context,
						this);
				ID spId = m_auction.getSPID();
				 m_campaign = m_auction.getOptMethods().getCampaign();
				 m_spSelectorPC.init(spId);
				 viewableOrgsInSP = AuctionMH.getLinkedViewableOrgsBySid(m_context, spId, userScopeOrgIds);
			} else {// we're adding a new auction
				// In add mode the default auction usually has no period yet, so the list is
				// narrowed only if getSPID returns one.
				setIsAddMode(true);
				ID spId = m_auction.getSPID();
				if (spId != null) {
					viewableOrgsInSP = AuctionMH.getLinkedViewableOrgsBySid(m_context, spId, userScopeOrgIds);
				}

			}
		}catch(RmHardValidationException ex){
			Message msg=handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
		}
	}

	protected void initFieldValidators() {
	}

	/**
	 * The item name is the stored auction's name when editing and a generic "new auction" label
	 * when adding.
	 */
	protected void initContentTitle() {
		String pageTitle = i18n(m_bundle,"RM_SA_SETTINGS");
		m_contentTitlePC.setPageTitle(pageTitle);
		String itemName = hasSelectedID() ? m_auction.getName() : i18n(
				m_bundle, "NEW_AUCTION");
		m_contentTitlePC.setItemNameText(itemName);
	}

	/**
	 * Does nothing for a disabled page; otherwise it builds the general form, plus the employee
	 * display form when the license is advanced.
	 */
	protected void initForm() {
		if (!m_isPageEnabled)
			return;

		addForm(m_formPC);
		if(isAdvancedLicense) {
			m_formPC.setTitle(getStringFromBundle("RM_TIMEOFF_BID_GENERAL_SETTINGS"));
		}

		boolean isAddMode = isAddMode();

		setGeneralSettingsForm(isAdvancedLicense, isAddMode);
		
		if(isAdvancedLicense) {
			addForm(empDisplaySettingContainerPC);
			empDisplaySettingContainerPC.setTitle(getStringFromBundle("RM_SA_EMPLOYEE_DISPLAY_SETTINGS"));
			setEmpDisplaySettingsForm(isAddMode);
		}
		
	}

	/**
	 * The order of calls here is the order of rows on screen; the advanced-only rows are added
	 * only when isAdvanced is true.
	 */
	private void setGeneralSettingsForm(boolean isAdvanced, boolean isAddMode) {
		addNameRow();
		addStatusRow();
		addCampaingRows(isAddMode);
		addBiddingForRow(isAddMode);
		if(isAdvanced) {
			addOrganizationsRow(true, isAddMode);
			addEmployeeTypeRow(true, isAddMode);
		}
		addDeadlineRow();
		addPointsRow(isAddMode);
		addUseScoringRow(isAdvanced, isAddMode);
		addOrgRow(isAddMode);
		if(isAdvanced) {
			addHoursPerDayRow(isAddMode);
			addMaxShiftBlocksRow(isAddMode);
			addMultiSubmissionRow(isAddMode);
			addMaxConsecDaysPerBidRow(isAddMode);
			addIncludePrevScheduledEmployeesRow(isAddMode);
		}
	}

	private void setEmpDisplaySettingsForm(boolean isAddMode) {
		addBidApprovalOrder(isAddMode);

	}

	public void setIsPageEnabled(boolean bValue) {
		this.m_isPageEnabled = bValue;
	}

	public void setAuctionName(String name) {
		m_auction.setName(name);
	}

	public void setAuctionStatus(int status) {
		m_auction.setStatus(status);
	}

	/**
	 * Example: "3" sets full-period false and multi-shift true; "1" sets full-period true and
	 * multi-shift false.
	 */
	public void setBiddingFor(String value) {
		m_auction.setIsFullPeriodSchedule(BIDDING_FOR_VAL_FULL
				.compareTo(value) == 0);
		m_auction.setIsMultiShift(BIDDING_FOR_VAL_MULTISHIFT.compareTo(value) == 0);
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
	 * Holds only the checkbox state; extractParameters decides whether minHours and maxHours reach
	 * the auction.
	 */
	public void setHoursDay(boolean bValue) {
		minMaxSelected = bValue;
	}
	public void setMinHoursDay(int iValue) {
		minHours = iValue;
	}
	public void setMaxHoursDay(int iValue) {
			maxHours = iValue;
	}
	
	public void setShiftBlocksPerBid(boolean bValue) {		
		maxBlocksSelected = bValue;		
	}
	
	public void setMaxShiftBlocksPerBid(int iValue) {
		 maxBlocks = iValue;			
	}
	
	public void setConsecDaysPerBid(boolean bValue) {	
		
		maxConsecDaysSelected = bValue;		
	}
	
	public void setMaxConsecDaysPerBid(int iValue) {	
		maxConsecDays = iValue;
		
	}		
	
	public void setRequiredBids(boolean bValue) {
		m_auction.setIsRequiredBids(bValue);
	}
	
	public void setNumRequiredBids(int value) {
		m_auction.setNumOfBidSubmissions(value);
	}

	public void setDisplayBasedOn(boolean value) {
		m_auction.setIsDisplayBasedOn(value);
	}
	
	public void setValueDisplayBasedOn(int value) {
		m_auction.setValueDisplayBasedOn(value);
	}
	
	public void setIncludePreviouslyScheduledEmployees(boolean bValue) {
		m_auction.setIncPrevSchedEmp(bValue);
	}

	/**
	 * Zero is the "all" option, so it leaves the auction's current employee type unchanged.
	 */
	public void setEmployeeTypeSid(int val){
		if (val != 0) {
			m_auction.setEmployeeTypeSid(val);		
		}
	}
	/**
	 * Zero means no specific organization and is ignored here; in add mode extractParameters sets
	 * or nulls the organization from the raw request parameters.
	 */
	public void setOrganizationId(int val) {
		if (val != 0){
			m_auction.setOrganizationId(val);
		}
	}

	/**
	 * Copies the selected ID onto the auction before returning it, so an edited auction carries
	 * its stored ID.
	 */
	public ShiftBidAuction getAuction() {
		if (hasSelectedID())
			m_auction.setID(getSelectedIDObject());
		return m_auction;
	}

	/**
	 * Only closed auctions on an enabled page can be deleted.
	 */
	protected boolean isDeleteActionEnabled() {
		return m_isPageEnabled && m_auction.isStatusClosed();
	}

	public String getFormTitle() {
		return "";
	}

	protected boolean isCancelBtnShown() {
		return m_isWorkpaneMode ? false : true;
	}

	/**
	 * Add mode needs the modify-auctions privilege in general. Edit mode needs it in the scope of
	 * the auction's campaign, and it stays false when no campaign was loaded. Most rows call this
	 * to decide whether they are editable.
	 */
	protected boolean isAuthorizedToConfigure() {
		boolean result = false;
		if (!m_isPageEnabled)
			result = false;
		else {
			User user = m_context.getUser();
			if (isAddMode()) {
				result = user.isAuthorized("SB.MODIFYAUCTIONS");
			} else {
				if(m_campaign != null)
					result = user.isAuthorized("SB.MODIFYAUCTIONS",
						CampaignScopeManagerProxy.getScopeID(m_campaign.getID()));
			}
		}
		return result;

	}
	
	/**
	 * The open/close button is added only for an existing auction whose ID is set; the default
	 * setting toolbar is added for any enabled page.
	 */
	public void initToolbar() {
		
		if ( m_isPageEnabled) {			
			if(hasSelectedID() && m_auction.getID() != null){
				boolean isEditable = isAuthorizedToConfigure();
				boolean isAuctionOpen = m_auction.isStatusOpen();
				AuctionUtil.addOpenOrCloseAuctionBtn(this, m_context, m_toolbar,
						isEditable, isAuctionOpen, m_bundle);
			}
			String createDisplay = i18n(m_common_bundle, "TOOLBAR_CREATE");
			useDefaultSettingToolbar(createDisplay);
		}		
			
	}

	/**
	 * Runs after the base class has extracted the request, then reads the date picker and
	 * scheduling period into the auction. With an advanced license, each limit is stored as its
	 * value when its checkbox was ticked and as 0 otherwise.
	 */
	public boolean extractParameters(HttpServletRequest request) {
		boolean success = super.extractParameters(request);
		Date deadline = m_datePickerPC.extractDate(DEADLINE_FN);
		m_auction.setDeadlineDate(deadline);
		ID spID = m_spSelectorPC.getSelectedID();
		m_auction.setSPID(spID);
		if (isAdvancedLicense) {
			if(minMaxSelected) {
				m_auction.setMinHoursPerDay(minHours );
				m_auction.setMaxHoursPerDay(maxHours );
			} else {
				m_auction.setMinHoursPerDay(0);
				m_auction.setMaxHoursPerDay(0);
			}
			if(maxBlocksSelected) {
				m_auction.setMaxShiftBlocksPerBid(maxBlocks);
			} else {
				m_auction.setMaxShiftBlocksPerBid(0);
			}
			if(maxConsecDaysSelected) {
				m_auction.setMaxConsecDaysPerBid(maxConsecDays);
			} else {
				m_auction.setMaxConsecDaysPerBid(0);
			}
			// These flags come from whether the parameter is present and non-empty, not from the
			// setters.
			String isRequiredBidSubmission = m_context.getParameter(REQUIRED_BIDS_FN); 
			String isDisplayBidApprovalOrder = m_context.getParameter(DISPLAY_BASED_ON_FN); 
			m_auction.setIsRequiredBids(!StringUtil.isEmpty(isRequiredBidSubmission));
			m_auction.setIsDisplayBasedOn(!StringUtil.isEmpty(isDisplayBidApprovalOrder));
			
			// Example: orgOption "false" with organizationId "12" sets organization 12. orgOption
			// "true", or any missing parameter, instead calls setFieldNull with a field index
			// whose meaning is not shown here.
			if(isAddMode()){
				String orgOption = m_context.getParameter(ORGANIZATION_OPTION_FN);
				String organizationId = m_context.getParameter(ORGANIZATION_ID_FN);
				if (!StringUtil.isEmpty(orgOption) && !Boolean.valueOf(orgOption) && !StringUtil.isEmpty(organizationId)){
					m_auction.setOrganizationId(Integer.valueOf(organizationId));
				}else{
					m_auction.setFieldNull(26);
				}
			}
		}
		
		return success;
	}

	/**
	 * The base validation runs first and its result is carried forward; each failed rule adds an
	 * error message and clears success. extractParameters must run first, since most checks read
	 * values it copies into the auction.
	 */
	public boolean validate(ShiftBidAuction existingAuction) {
		boolean success = super.validate();
		if (isAddMode() && m_auction.getSPID() == null) {
			addPageMessage(3, "MISSING_SCHEDULING_PERIOD",
					"com.obritix.web.rm.l10n.RmWebBundle");
			success = false;
		}
		
		// When a new auction covers all organizations, every organization linked to the period
		// must be in the user's scope. If the lookup fails, orgIDs stays empty and containsAll
		// passes.
		if (isAdvancedLicense && isAddMode() && m_auction.getOrganizationId() == DEFAULT_SELECTED_ORG_ID){
			Collection<ID> orgIDs = Collections.emptyList();
			try {
				orgIDs = CampaignModelHandler.getLinkedOrgsforSP(m_context, m_auction.getSPID());
			} catch (BbmFinderException e) {
				log.debug("Cannot find orgIds linked by the scheduling period" + m_auction.getSPID());
			} catch (RemoteException e) {
				log.debug("Cannot find orgIds linked by the scheduling period" + m_auction.getSPID());
			} catch (BbmException e) {
				log.debug("Cannot find orgIds linked by the scheduling period" + m_auction.getSPID());
			}
			
			if(!userScopeOrgIds.containsAll(orgIDs)) {
				addPageMessage(3, "VALIDATE_ORGANIZATION_SP_CONCURRENT_AUCTION",
						"com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
		}
		
		// The existing auction's mode decides whether the multi-shift rules apply when one is
		// passed; otherwise the submitted auction's mode decides.
		if(isAdvancedLicense &&
				(((existingAuction == null) && m_auction.getIsMultiShift()) || 
						existingAuction != null && existingAuction.getIsMultiShift()) ){
			//min hours per day should not be greater than max hours per day
			if((m_auction.getMinHoursPerDay() != 0 && m_auction.getMaxHoursPerDay() != 0) &&  m_auction.getMinHoursPerDay() > m_auction.getMaxHoursPerDay() ){
				addPageMessage(3, "MIN_HOURS_GREATER_THAN_MAX",
						"com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
			//Valid min max hours per day
			if(minMaxSelected && maxHours==0 && minHours==0){
				addPageMessage(3, "MIN_MAX_HOURS_GREATER_THAN_ZERO",
						"com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
			//max shift blocks greater zero
			if(maxBlocksSelected && m_auction.getMaxShiftBlocksPerBid()== 0){
				addPageMessage(3, "MAX_BLOCKS_NOT_VALID",
						"com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
		
			
		}
		
		// Applies to auctions that are not full-period, again judged by the existing auction when
		// one is passed.
		if(isAdvancedLicense &&
				(((existingAuction == null) && !m_auction.getIsFullPeriodSchedule()) || 
						existingAuction != null && !existingAuction.getIsFullPeriodSchedule()) ){
			//max consecutive days per bid between (1-21)
			if((maxConsecDaysSelected ) && ( 0 >= m_auction.getMaxConsecDaysPerBid() || m_auction.getMaxConsecDaysPerBid() > 21)){
				addPageMessage(3, "MAX_CONSEC_DAYS_NOT_VALID",
						"com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
		}
		

		return success;
	}

	/**
	 * Looks up a key in the RM web bundle.
	 */
	public String getStringFromBundle(String key) {
		return i18n(m_bundle,key);
	}

	// ui helper methods
	private void addNameRow() {
		String rbKey = "RM_SA_AUCTION_NAME";
		// The shared input is reset so settings left by an earlier row do not carry over; the name
		// is escaped because it is written into an HTML attribute.
		m_inputPC.reset();
		m_inputPC
				.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(AUCTION_NAME_FN);
		m_inputPC.setIsReadOnly(!isAuthorizedToConfigure());
		m_inputPC.setInputValue(HtmlUtil.escapeAttributeValue(m_auction
				.getName()));
		m_inputPC.setIsRequired(true);
		m_inputPC.setMaxLength(50);
		m_inputPC.initForDisplay();
		m_formPC.addRow(i18n(m_bundle,rbKey),
				m_inputPC.getHtmlDisplay());

	}

	/**
	 * Add mode always shows "open". The hidden input sends the current status back with the form
	 * so it keeps its value on submit.
	 */
	private void addStatusRow() {
		String label = i18n(m_common_bundle, "STATUS");
		String status = i18n(m_common_bundle,
				"STATUS_OPEN");
		if (!m_auction.isStatusOpen() && !isAddMode()) {
			status = i18n(m_common_bundle,
					"STATUS_CLOSED");
		}

		status += HtmlUtil.makeHiddenInput(AUCTION_STATUS_FN, m_auction
				.getStatus());

		m_formPC.addRow(label, status);
	}

	/**
	 * Callers pass the add-mode flag as isEditable, so the scheduling period can be changed only
	 * while creating and only by an authorized user.
	 */
	private void addCampaingRows(boolean isEditable) {
		m_spSelectorPC.setIsRequired(true);
		boolean isEnabled = isEditable && isAuthorizedToConfigure();
		m_spSelectorPC.setIsEditable(isEnabled);

		if (isAdvancedLicense) {
			 m_spSelectorPC.setOnChange(ON_CHANGE_SCHEDULING_PERIOD);
		}
		
	
		m_formPC.addRow(m_spSelectorPC.getLabel(), m_spSelectorPC);
	}

	/**
	 * Add mode shows a select; edit mode shows the current mode as text, where multi-shift is
	 * shown only with an advanced license and falls back to the combined label otherwise.
	 */
	private void addBiddingForRow(boolean isEditable) {
		String sLabel = i18n(m_bundle,
				"BIDDING_FOR");
		String sContent = "";

		if (isEditable) {
			// Element 0 is the selected value and element 1 the option list, so both are cast back
			// here.
			Object[] options = getBiddingForRow(isAdvancedLicense);
			
			sContent = HtmlUtil.makeSelectInput(BIDDING_FOR_FN, "",
					new String[] { (String) options[0] }, 
					ON_CHANGE_BIDDINGFOR,
					(Collection) options[1], null, false, false,
					isAuthorizedToConfigure());

		} else {
			// read-only: show the label of the current bidding mode
			String rbKey = null;
			if (!m_auction.getIsFullPeriodSchedule()) {
				if(m_auction.getIsMultiShift() && isAdvancedLicense){
					rbKey = "RM_SA_BID_ON_MULTI_SHIFT";
				}else{
					rbKey = "RM_SA_BID_FOR_COMBINED";
				}
			} else {
				rbKey = "RM_SA_BID_FOR_FULL";
			}
			sContent = i18n(m_bundle,
					rbKey);
		}

		m_formPC.addRow(sLabel, sContent);
	}

	/**
	 * Returns {selected value, options}, with the multi-shift option only for an advanced license.
	 * Example: a multi-shift auction without that license gives selected "2", because the
	 * non-full-period case falls back to combined.
	 */
	public Object[] getBiddingForRow(boolean isAdvancedRMLicense) {
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(3);
		options.add(new StringsPair(BIDDING_FOR_VAL_FULL,
				getStringFromBundle("RM_SA_BID_FOR_FULL")));
		options.add(new StringsPair(BIDDING_FOR_VAL_COMBINED,
				getStringFromBundle("RM_SA_BID_FOR_COMBINED")));
		if (isAdvancedRMLicense) {
			options.add(new StringsPair(BIDDING_FOR_VAL_MULTISHIFT,
					getStringFromBundle("RM_SA_BID_ON_MULTI_SHIFT")));
		}
		String selectedVal = BIDDING_FOR_VAL_FULL;
		if (!m_auction.getIsFullPeriodSchedule()) {
			if (m_auction.getIsMultiShift() && isAdvancedRMLicense) {
				selectedVal = BIDDING_FOR_VAL_MULTISHIFT;
			} else {
				selectedVal = BIDDING_FOR_VAL_COMBINED;
			}
		}
		return new Object[] { selectedVal, options };
	}
	
	/**
	 * Shown only for full-period auctions. The organization falls back to "0" when the auction's
	 * organization is not among the options built from viewableOrgsInSP.
	 */
	private void addOrganizationsRow(boolean isAdvanced,boolean isAddMode ) {
		if(!m_auction.getIsFullPeriodSchedule()){
			return;
		}else{
			Collection<StringsPair> options = new ArrayList<StringsPair>();
			options = AuctionMH.getOrgStringsPairs(viewableOrgsInSP, m_context);
	
			selectedOrgId = ID.fromString(getSelecteValueForDropdown(options,
					Integer.toString(m_auction.getOrganizationId()),
					Integer.toString(DEFAULT_SELECTED_ORG_ID)));
	
			// The "all" radio starts checked in add mode; when editing it is checked only if no
			// specific organization is stored. Its select twin passes the chosen id to its click
			// handler.
			String allRadio = HtmlChoiceInput.makeRadioInput(ORGANIZATION_OPTION_FN, Boolean.TRUE.toString(), " ",
					isAddMode ? true : m_auction.getOrganizationId() == DEFAULT_SELECTED_ORG_ID ? true : false,  !isAddMode , "onChangeOrganizationsRadio(this,true,0);")
					+ getStringFromBundle("REQUEST_TYPE_ALL");
	
			String selectRadio = HtmlChoiceInput.makeRadioInput(ORGANIZATION_OPTION_FN, Boolean.FALSE.toString(), " ",
					isAddMode ? false : m_auction.getOrganizationId() != DEFAULT_SELECTED_ORG_ID ? true : false,  !isAddMode , "onChangeOrganizationsRadio(this,false,"+selectedOrgId+");")
					+ getStringFromBundle("SELECT");
			
			String selectedValue = selectedOrgId == null ? "" : selectedOrgId.toString();
			boolean isOrgListHierarchical = "true".equals(m_context.getUserProperty("UserShowOrgListHierarchical"));
			// The dropdown's enabled flag needs configure rights, add mode and a specific
			// organization; the last argument comes from the user's hierarchical-list preference.
			String htmlOrgDrodpwn = HtmlUtil.makeSelectInput(ORGANIZATION_ID_FN, "", new String[] { selectedValue },
					ON_CHANGE_ORANIZATION_SELECT, options, null, false, false, (isAuthorizedToConfigure() && m_auction.getOrganizationId() != DEFAULT_SELECTED_ORG_ID && isAddMode),!isOrgListHierarchical );
			m_formPC.addRow("<span id=\"organizationsRow\">" + getStringFromBundle("ORGANIZATIONS")+"</span>", allRadio
					+ "<br>" + selectRadio + "&nbsp;" + htmlOrgDrodpwn);
		}		
	}
	
	/**
	 * Full-period auctions only; the employee type falls back to the "all" entry "0" when the
	 * stored type is not among the options.
	 */
	private void addEmployeeTypeRow(boolean isAdvanced,boolean isAddMode){
		if(!m_auction.getIsFullPeriodSchedule()){
			return;
		}
		Collection<StringsPair> empTypes = getEmpTypes();
		String selectedEmpTypeValue = 
			getSelecteValueForDropdown(empTypes, String.valueOf(m_auction.getEmployeeTypeSid()), DEFAULT_EMPLOYEE_TYPE);
		String onChangeJS = "onFormChange(this);";
		String htmlEmpTypeDropdown = HtmlUtil.makeSelectInput(EMPLOYEE_TYPE_FN, "", new String[] { selectedEmpTypeValue },
					onChangeJS, empTypes, null, false, false, (isAuthorizedToConfigure() && isAddMode));
		m_formPC.addRow("<span id=\"employeeTypeRow\">" + getStringFromBundle("EMPLOYEE_TYPE")+"</span>", htmlEmpTypeDropdown)	;
	}

	/**
	 * Only an authorized user in add mode can change scoring; a new auction starts unchecked.
	 */
	private void addUseScoringRow(boolean isAdvanced, boolean isAddMode) {
		String jsString = isAdvanced ? ON_CHANGE_USE_SCORING : "";
		initChoiceInput(USE_SCORING_FN, isAddMode && isAuthorizedToConfigure(), isAddMode ? false
				: m_auction.getUsesScoring(), jsString);
		m_choiceInput
				.setLabel(getStringFromBundle("USE_SCORING"));

		m_formPC.addRow(getStringFromBundle("SCORING_SYSTEM"), m_choiceInput.getHtmlDisplay());
	}
	
	/**
	 * Hidden for existing full-period auctions; the checkbox is editable only in add mode and
	 * reflects the stored value.
	 */
	private void addIncludePrevScheduledEmployeesRow(boolean isAddMode) {
		if (!isAddMode && m_auction.getIsFullPeriodSchedule()) {
			return;
		}
		initChoiceInput(INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES_FN, 
				isAddMode, 
				m_auction.getIncPrevSchedEmp(), "onFormChange(this);");
		m_formPC.addRow("<span id=\"includePrevSched\">" + getStringFromBundle("INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES") + "</span>", m_choiceInput.getHtmlDisplay());
	}

	/**
	 * Points start at 0 for a new auction and have a lower limit of 0.
	 */
	private void addPointsRow(boolean isAddMode) {
		int points = isAddMode ? 0 : m_auction.getBonusForNoBidsAccepted();
		String rbKey = "NONE_APPR_BONUS";
		m_inputPC.reset();
		m_inputPC
				.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(POINTS_FOR_NO_BID_FN);
		m_inputPC.setInputValue(String.valueOf(points));
		m_inputPC.setIsReadOnly(!isAuthorizedToConfigure());
		m_inputPC.setLowerLimit(0.0);
		m_inputPC.setInputType(2);
		m_inputPC.initForDisplay();
		m_formPC.addRow(getStringFromBundle(rbKey),
				m_inputPC.getHtmlDisplay());
	}

	/**
	 * Without a stored deadline, this uses the current time one day later in the viewing time
	 * zone, passed through DateTimeUtil.adjustToDayEnd.
	 */
	private void addDeadlineRow() {
		Date date = m_auction.getAuctionDeadLine();
		if (date == null) {
			Calendar cal = Calendar.getInstance(m_tz, m_locale);
			cal.add(Calendar.DATE, 1);
			DateTimeUtil.adjustToDayEnd(cal);
			date = cal.getTime();
		}
		m_datePickerPC.setDate(date);
		m_datePickerPC.initForDisplay();
		m_datePickerPC.setIsControlEnabled(isAuthorizedToConfigure());
		m_formPC.addRow(i18n(m_common_bundle,
				"DEADLINE"), m_datePickerPC
				.getHtmlDisplay());
	}

	/**
	 * Hidden when an existing auction is tied to a specific organization.
	 */
	private void addOrgRow(boolean isAddMode) {
		if(!isAddMode && m_auction.getOrganizationId() != DEFAULT_SELECTED_ORG_ID){
			return;
		}
		initChoiceInput(BID_FOR_ORG_FN, isAddMode && isAuthorizedToConfigure(), isAddMode ? false
				: m_auction.getBidsOnlyWithinOrg(), "onFormChange(this);");
		m_choiceInput.setLabel(i18n(m_bundle,
				"EMP_BID_ON_ORG_MSG"));
		m_formPC.addRow("<span id=\"byOrgRow\">" + i18n(m_bbm_bundle,
		"BY_ORG")+"</span>", m_choiceInput.getHtmlDisplay());
	}

	/**
	 * Hidden for existing full-period auctions. The checkbox starts ticked when a positive limit
	 * is stored, and its label embeds the number input built by getMaxConsecDays.
	 */
	private void addMaxConsecDaysPerBidRow(boolean isAddMode) {
		if(!isAddMode && m_auction.getIsFullPeriodSchedule()){
			return;
		}
		initChoiceInput(CONSECDAYSPERBID_CK_FN,
				(isAddMode || m_auction.getIsMultiShift() || !m_auction.getIsFullPeriodSchedule()) 
				&& isAuthorizedToConfigure(), m_auction.getMaxConsecDaysPerBid() > 0,
				ON_CONSECDAYS_BID);
		m_choiceInput.setLabel(m_localizer.i18n(m_bundle,
				 "LIMIT_CONSEC_DAYS_PER_BID",  getMaxConsecDays(isAddMode)));
		m_formPC.addRow("<span id=\"maxConsecDaysRow\">" + i18n(m_bundle,
				"CONSEC_DAYS_PER_BID_LABEL") + "</span>", m_choiceInput
				.getHtmlDisplay());
	}

	/**
	 * The input stays blank when the stored count is 0; outside add mode it is enabled only for
	 * multi-shift or non-full-period auctions.
	 */
	private String getMaxConsecDays(boolean isAddMode) {
		int consecDaysCount = m_auction.getMaxConsecDaysPerBid();
		String rbKey = "CONSEC_DAYS_PER_BID_LABEL";
		m_inputPC.reset();
		m_inputPC
				.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(MAXCONSECDAYSPERBID_FN);

		m_inputPC.setInputType(2);
		if(!isAddMode){
			m_inputPC.setEnabled(m_auction.getIsMultiShift() || !m_auction.getIsFullPeriodSchedule());
		}
	    if(m_auction.getMaxConsecDaysPerBid() > 0){
	       m_inputPC.setInputValue(String.valueOf(consecDaysCount));
	    }
		m_inputPC.initForDisplay();
		return m_inputPC.getHtmlDisplay();
	}
	/**
	 * Hidden for existing auctions that are not multi-shift; the label embeds the min and max
	 * inputs. Each is built with the shared input, one after the other, before the label is
	 * formatted.
	 */
	private void addHoursPerDayRow(boolean isAddMode){
		if(!isAddMode && !m_auction.getIsMultiShift()){
			return;
		}
		initChoiceInput(HOURSPERDAY_CK_FN,  
				(isAddMode || m_auction.getIsMultiShift())
				&& isAuthorizedToConfigure(), (m_auction.getMinHoursPerDay() > 0 || m_auction.getMaxHoursPerDay() > 0),
				ON_HOURS_DAY);
		m_choiceInput.setLabel(m_localizer.i18n(m_bundle,
				 "LIMIT_HOURS_PER_DAY", getMinHours(isAddMode), getMaxHours(isAddMode)));
		m_formPC.addRow("<span id=\"hoursPerDayRow\">" + i18n(m_bundle,
				"HOURS_PER_DAY_LABEL") + "</span>", m_choiceInput
				.getHtmlDisplay());
		
	}
	
	/**
	 * Hour inputs are limited to 0 through 23 and left blank when the stored value is 0.
	 */
	private String getMinHours(boolean isAddMode) {
		int hours = m_auction.getMinHoursPerDay();
		m_inputPC.reset();
		m_inputPC.setInputFN(MINHOURSPERDAY_FN);
		m_inputPC.setLowerLimit(0.0);
		m_inputPC.setUpperLimit(23.0);
		m_inputPC.setInputType(2);
		if(!isAddMode){
			m_inputPC.setEnabled(m_auction.getIsMultiShift());
		}
	    if(m_auction.getMinHoursPerDay() > 0){
	       m_inputPC.setInputValue(String.valueOf(hours));
	    }
		m_inputPC.initForDisplay();
		return m_inputPC.getHtmlDisplay();
	}
	
	private String getMaxHours(boolean isAddMode) {
		int hours = m_auction.getMaxHoursPerDay();
		m_inputPC.reset();
		m_inputPC.setInputFN(MAXHOURSPERDAY_FN);
		m_inputPC.setLowerLimit(0.0);
		m_inputPC.setUpperLimit(23.0);
		m_inputPC.setInputType(2);
		if(!isAddMode){
			m_inputPC.setEnabled(m_auction.getIsMultiShift());
		}
	    if(m_auction.getMaxHoursPerDay() > 0){
	       m_inputPC.setInputValue(String.valueOf(hours));
	    }
		m_inputPC.initForDisplay();
		return m_inputPC.getHtmlDisplay();
	}
	
	/**
	 * Hidden for existing auctions that are not multi-shift; the checkbox starts ticked when a
	 * positive block limit is stored.
	 */
	private void addMaxShiftBlocksRow(boolean isAddMode) {
		if(!isAddMode && !m_auction.getIsMultiShift()){
			return;
		}
		initChoiceInput(SHIFTBLOCKSPERBID_CK_FN,
				(isAddMode || m_auction.getIsMultiShift())
				&& isAuthorizedToConfigure(), m_auction.getMaxShiftBlocksPerBid() > 0,
				ON_SHIFTBLOCKS_BID);
		m_choiceInput.setLabel(m_localizer.i18n(m_bundle,
				 "MAXIMUM", getMaxBlocks(isAddMode)));
		m_formPC.addRow("<span id=\"maxShiftBlocksRow\">" + i18n(m_bundle,
				"SHIFT_BLOCKS_PER_BID") + "</span>", m_choiceInput
				.getHtmlDisplay());
	}
	
	/**
	 * Builds the embedded block-count input, blank when the stored count is 0 and enabled outside
	 * add mode only for multi-shift auctions.
	 */
	private String getMaxBlocks(boolean isAddMode) {
		int shiftBlocksCount = m_auction.getMaxShiftBlocksPerBid();
		String rbKey = "SHIFT_BLOCKS_PER_BID";
		m_inputPC.reset();
		m_inputPC
				.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		m_inputPC.setInputFN(MAXSHIFTBLOCKSPERBID_FN);

		m_inputPC.setInputType(2);
		if(!isAddMode){
			m_inputPC.setEnabled(m_auction.getIsMultiShift());
		}
	    if(m_auction.getMaxShiftBlocksPerBid() > 0){
	       m_inputPC.setInputValue(String.valueOf(shiftBlocksCount));
	    }
		m_inputPC.initForDisplay();
		return m_inputPC.getHtmlDisplay();
	}
	/**
	 * Full-period auctions only. The count select offers 0 through 9 and is enabled by the
	 * auction's stored required-bids flag.
	 */
	private void addMultiSubmissionRow(boolean isAddMode) {
		if(m_auction.getIsFullPeriodSchedule()) {	
			// Required bid submission
			initChoiceInput(REQUIRED_BIDS_FN, isAuthorizedToConfigure(), isAddMode ? false
							: m_auction.getIsRequiredBids(), ON_CHANGE_BID_SUBMISSION);
			
			m_choiceInput.setLabel(getStringFromBundle("RM_SA_REQUIRED_BID_SUBMISSION"));	
			
			int numBidSubmissions = isAddMode ? 0 : m_auction.getNumOfBidSubmissions();
			
			Collection<StringsPair> options = new ArrayList<StringsPair>();		
			for (int i = 0; i <= 9; i++) {
				String temp = Integer.toString(i);
				options.add(new StringsPair(temp,temp));
			}		
			String selector = HtmlUtil.makeSelectInput(NUM_REQUIRED_BIDS_FN, new String[] {Integer.toString(numBidSubmissions)}, "onFormChange(this);",
					options, false, m_auction.getIsRequiredBids());
			
			m_formPC.addRow("<span id=\"requiredBidRow\">" + getStringFromBundle("RM_SA_REQUIRED_BIDS") + "</span>",
								m_choiceInput.getHtmlDisplay() + "&nbsp;" + selector + "+" + "&nbsp;" + getStringFromBundle("RM_SA_EMPLOYEE_RANK"));
					
		}
	}
	
	/**
	 * Adds the bid approval order row to the employee display form: a checkbox plus the display
	 * dropdown, enabled by the stored display flag.
	 */
	private void addBidApprovalOrder(boolean isAddMode) {
		// Bid approval order 
		initChoiceInput(DISPLAY_BASED_ON_FN, isAuthorizedToConfigure(), isAddMode ? false
				: m_auction.getIsDisplayBasedOn(), ON_CHANGE_BID_APPROVAL_ORDER);
		
		m_choiceInput.setLabel(getStringFromBundle("RM_SA_DISPLAY_BASED_ON"));
		
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
		rowData.add(getStringFromBundle("RM_SA_BID_APPROVAL_ORDER"));
		String displayDropdown = createDisplayDropdownList(VALUE_DISPLAY_BASED_ON_FN, m_auction.getIsDisplayBasedOn());
		rowData.add(m_choiceInput.getHtmlDisplay() + "&nbsp;" + displayDropdown);
		
		empDisplaySettingContainerPC.addRowData(rowData);
	}
	
	/**
	 * The submitted value is "true" for an editable box and the current checked state for a
	 * read-only one. Disabled boxes are still submitted, and an empty handler falls back to
	 * onFormChange.
	 */
	private void initChoiceInput(String fn, boolean isEditable,
			boolean isChecked, String jsString) {
		m_choiceInput.reset();
		m_choiceInput.setValue(isEditable ? "true" : String.valueOf(isChecked));
		m_choiceInput.setIsChecked(isChecked);
		m_choiceInput
				.setOnClickJS(StringUtil.isEmpty(jsString) ? "onFormChange(this);"
						: jsString);
		m_choiceInput.setIsDisabled(!isEditable);
		m_choiceInput.setIsValueSubmittedWhenDisabled(true);
		m_choiceInput.setInputName(fn);
	}

	// Helper for Bid Approval Order 
	private String createDisplayDropdownList(String fieldName, boolean isEnabled) {
		int showOption = showOption(m_auction);	
		Collection<StringsPair> displayOptions = AuctionUtil.getDisplayOptions(showOption, m_context);
		String selected = getSelecteValueForDropdown(displayOptions, String.valueOf(m_auction.getValueDisplayBasedOn()), String.valueOf(1));
		String[] selectedValue = {selected};
		return HtmlUtil.makeSelectInput(fieldName, selectedValue,
				"onFormChange(this);", AuctionUtil.getDisplayOptions(showOption, m_context), false, isEnabled);
	}
	
	/**
	 * Example: required bids on gives 2; otherwise scoring on while editing gives 0, and every
	 * other case gives 1.
	 */
	private int showOption(ShiftBidAuction auction) {
		int showOption = 0;
		if (auction.getIsRequiredBids()) {
			showOption = 2;
		} else {
			if (auction.getUsesScoring() && !isAddMode()) {
				showOption = 0;
			} else {
				showOption = 1;
			}
		}
		return showOption;
	}
	
	/**
	 * Returns the matching option key, or defaultValue when no key equals selectedId.
	 */
	protected String getSelecteValueForDropdown(Collection<StringsPair> options, String selectedId, String defaultValue){
		for (StringsPair sp : options) {
			if (sp.getKey().equals(selectedId)){
				return sp.getKey();
			}
		}
		return defaultValue;
	}
	
	/**
	 * The "all" entry always comes first. With a specific organization only its types follow;
	 * otherwise types from each viewable organization are merged, skipping any the list already
	 * contains. A failure is logged and whatever was gathered so far is returned.
	 */
	private Collection<StringsPair> getEmpTypes(){
		Collection<StringsPair> empTypes = new ArrayList<StringsPair>();
		Collection<StringsPair> tempEmpTypes = new ArrayList<StringsPair>();
		ProfileModelHandler mh = new ProfileModelHandler();
		empTypes.add(new StringsPair(DEFAULT_EMPLOYEE_TYPE, getStringFromBundle("REQUEST_TYPE_ALL")));
		try {
			if (m_auction.getOrganizationId() != DEFAULT_SELECTED_ORG_ID) {
				empTypes.addAll(mh.getEmployeeTypesForOrg(new ID(m_auction.getOrganizationId()), m_context.isInWhatIfMode()));					
			}else{
				for (Organization org : viewableOrgsInSP) {
					tempEmpTypes.addAll(mh.getEmployeeTypesForOrg(org.getID(), m_context.isInWhatIfMode()));
				}
				for (StringsPair empType : tempEmpTypes){
					if (!empTypes.contains(empType)){
						empTypes.add(empType);
					}
				}

			}	
		} catch (Exception e) {
			log.error("Cannot get Employee Type by selected Organization Id" +selectedOrgId);
		}
		return empTypes;
	}

}
