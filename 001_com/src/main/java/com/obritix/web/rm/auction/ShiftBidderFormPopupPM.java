/*
 * Popup form that adds shift bidders to an auction, either up to a chosen deadline or serially
 * with a rank order and a think-time interval. The opener page supplies the waiting and selected
 * bidder IDs through the afterMain script, and hidden inputs carry them across submits. Those
 * inputs also carry the auction ID, the serial flag and the org ID. initializeModel loads the
 * auction once and bounds the deadline picker. It then always builds the title, the form rows and
 * the toolbar. After a submit, extractParameters reads the deadline from the picker, and the
 * getters parse the comma-separated ID strings.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ShiftBidderFormPopupPM extends PopupWindowPM
{
  // -------------------------------
  // Static Variables/Constants
  // -------------------------------
  
  private static final String RANK_BY_SCORE          = String.valueOf(4);
  /**
   * These are the option values of the rankBy select. Score is offered first, but only when the
   * auction uses scoring.
   */
  private static final String RANK_BY_SENIORITY      = String.valueOf(1);
  private static final String RANK_BY_EMPRANK        = String.valueOf(2);
  private static final String RANK_BY_POINTS         = String.valueOf(3);
  private static final String RANK_BY_BONUS          = String.valueOf(5);
  
  /**
   * Serves as both the popup's request handler and the form action, so submits return to this same
   * handler.
   */
  private static final String REQUEST_HANDLER = "shiftbidder_form_pu"; 
  
  /** field name of [ShiftBidAuction.id] */
  private static final String AUCTION_ID_FN     = "auctionID";
  
  /** field name of [ShiftBidder.id] separated by commas */
  private static final String WAITING_IDS_FN    = "waitingIDs";
  
  /** field name of [ShiftBidder.id] separated by commas */
  private static final String SELECTED_IDS_FN   = "selectedIDs";  

  /** field name of the org ID */
  private static final String ORG_ID_FN         = "orgID";
  
  private static final String IS_ADD_SERIALLY   = "isAddSerially";
  private static final String RANK_BY_FN        = "rankBy";
  private static final String THINK_TIME_FN     = "thinkTime";
  private static final String IS_ADD_ALL_WAITING_FN = "isAddAllWaiting";
  private static final String DEADLINE_FN       = "deadline";

  /**
   * The auction ID is the only popup argument. The one-by-one variant also passes
   * isAddSerially=true, which switches the form to serial mode.
   */
  private static final String POPUP_ARGS        = AUCTION_ID_FN;
  private static final String POPUP_VALPARAM_FOR_OBO = IS_ADD_SERIALLY + "=true";
  
  /**
   * Runs in the popup and copies the waiting and selected ID lists from the opener page's mediator
   * into this form's fields. This relies on the opener having stored them under the same two
   * attribute names.
   */
  private static final String AFTER_MAIN_JS =
    "\nfunction afterMain() { \n"
  + "  var openerMediator = window.opener.pageMediator; \n"
  + "  var wIDs = openerMediator.getExpandoAttribute('" + WAITING_IDS_FN + "'); \n"
  + "  var sIDs = openerMediator.getExpandoAttribute('" + SELECTED_IDS_FN + "'); \n"
  + "  pageMediator.setValue('" + WAITING_IDS_FN + "', wIDs); \n"
  + "  pageMediator.setValue('" + SELECTED_IDS_FN + "', sIDs); \n"
  + "}";

  // -------------------------------
  // Member Variables
  // -------------------------------
  
  private FormInputPC     m_inputPC;
  private FormTwoColumnPC m_formPC;
  private DatePickerPC    m_datePickerPC;
  
  private ResourceBundle m_bundle;

  private ID       m_auctionID;
  private String   m_waitingIDs;
  private String   m_selectedIDs;
  
  private int      m_rankBy;
  private int      m_thinkTime;
  
  private ShiftBidAuction m_auction;
  private Date   m_deadline;
  /**
   * Selects between serial mode (rank order and think time) and deadline mode in both the title
   * and the form rows.
   */
  private boolean  m_isAddSerially = false;
  private boolean m_isAddAllWaiting = false;

  // ID of the org
  private ID m_orgID;

  // -------------------------------
  // Constructor
  // -------------------------------
  
  public ShiftBidderFormPopupPM(RequestContext context)
  {
    super(context);
    m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    
    m_inputPC = new FormInputPC(context);
    addChildComponent(m_inputPC);
    m_datePickerPC = new DatePickerPC(context, DEADLINE_FN);
    m_datePickerPC.setIsTimeEnabled(true);
    addChildComponent(m_datePickerPC);
    
    m_formPC = new FormTwoColumnPC(context);
    addChildComponent(m_formPC);
  }
  
  public static PageModel getInstance(RequestContext context) throws Exception
  {
    return (PageModel) getInstance(context, ShiftBidderFormPopupPM.class);
  }

  public static void addPopupArgs(PageComponent pc, String pageAction)
  {
    pc.addPopupArgs(pageAction, REQUEST_HANDLER, null, POPUP_ARGS, "400,300,ctr,ctr", true, 1);
  }
  
  public static void addPopupArgsForOneByOne(PageComponent pc, String pageAction)
  {
    pc.addPopupArgs(pageAction, REQUEST_HANDLER, POPUP_VALPARAM_FOR_OBO, POPUP_ARGS, "400,300,ctr,ctr", true, 1);
  }
  
  // -------------------------------
  // Implementation
  // -------------------------------
   
  /**
   * Initialize Model.
   */
  protected void initializeModel()
  {
    // Guards against building the form rows and toolbar twice.
    if (m_isInitialized) return;
    m_isInitialized = true;
    
    try
    {
      if (m_auctionID != null)
      {
        m_auction = AuctionMH.getAuction(m_auctionID);
        Date deadline = m_auction.getAuctionDeadLine();
        // The picker allows dates from now up to the auction deadline. If the deadline has already
        // passed, the lower limit drops to the deadline itself, so the range collapses to that one
        // instant and a warning is shown. For example, with a deadline of yesterday 17:00, both
        // limits become yesterday 17:00.
        Date lowerLimit = new Date();
        if (deadline.before(lowerLimit))
        {
          lowerLimit = deadline;
          addPageMessage(2, "AUCTION_HAS_EXPIRED", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        m_datePickerPC.setDate(deadline);
        m_datePickerPC.setLowerLimit(lowerLimit);
        m_datePickerPC.setUpperLimit(deadline);
      }
    }
    catch (RmHardValidationException ex)
    {
      Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
      msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
      return;
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
      return;
    }
    finally
    {
      // The finally block runs even after the catch blocks return, so the popup always gets its
      // title, form and toolbar. If loading failed, m_auction stays null and the item name is
      // empty.
      initContentTitle();
      initContent();
      initToolbar();
    }
  }
  
  protected void initContentTitle()
  {
    // The title follows the mode: serial adding versus adding with a deadline.
    String rbKey = m_isAddSerially ? "ADD_SERIALLY_TO_AUCTION" : "ADD_TO_AUCTION";
    String pageTitle = i18n(m_bundle, rbKey);
    m_contentTitlePC.setPageTitle(pageTitle);
    
    String itemName = (m_auction != null) ? m_auction.getName() : "";
    m_contentTitlePC.setItemName(itemName);
  }
  
  protected void initContent()
  { 
    m_formPC.addRow(i18n(m_common_bundle, "ADD"), getAddTypeSelector());
    
    // Serial mode shows rank order and time interval in place of the deadline picker. The picker's
    // date and limits are still set in initializeModel.
    if (m_isAddSerially)
    {
      m_formPC.addRow(i18n(m_common_bundle, "ORDER"), getRankSelector());
      m_formPC.addRow(i18n(m_common_bundle, "TIME_INTERVAL"), getThinkTimeUI());
    }
    else
    { 
      m_datePickerPC.setInputFieldDesc("DEADLINE", "com.fenlevo.web.uif.l10n.UIFWebBundle");
      m_formPC.addRow(i18n(m_common_bundle, "DEADLINE"), m_datePickerPC.getHtmlDisplay());
    }
  }

  protected void initToolbar()
  {
    String saveLbl = i18n(m_common_bundle, "TOOLBAR_SAVE");
    // This submit button sends the ADD_TO_AUCTION_ACTION action to the request handler.
    m_toolbar.addValidateSubmitTextButton("ADD_TO_AUCTION_ACTION", saveLbl, true);
    ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
  }
  
  
  public String getCustomJavaScript()
  {
    return super.getCustomJavaScript() + AFTER_MAIN_JS;
  }
  
  public String getHtmlDisplay()
  {
    return m_formPC.getHtmlDisplay();
  }
  
  public String getFormAction()
  {
    return REQUEST_HANDLER;
  }
  
  public String getRequiredHTML()
  {
    // These hidden fields round-trip the popup's state so the handler can rebuild the model from
    // the submitted request. The deadline, rank and think time come from the visible inputs.
    return super.getRequiredHTML()
         + HtmlUtil.makeHiddenInput(AUCTION_ID_FN, m_auctionID)
         + HtmlUtil.makeHiddenInput(IS_ADD_SERIALLY, m_isAddSerially)
         + HtmlUtil.makeHiddenInput(WAITING_IDS_FN, m_waitingIDs)
         + HtmlUtil.makeHiddenInput(SELECTED_IDS_FN, m_selectedIDs)
         + HtmlUtil.makeHiddenInput(ORG_ID_FN, m_orgID);
  }

  /**
   * Overridden to also extract the deadline from the date picker
   */
  public boolean extractParameters(HttpServletRequest request)
  {
    boolean success = super.extractParameters(request);
    // The deadline is read from the picker after the base extraction, and the base result is
    // returned unchanged.
    m_deadline = m_datePickerPC.extractDate(DEADLINE_FN);
    return success;
  }
  
  public void setAuctionID(ID auctionID)
  {
    m_auctionID = auctionID;
  }

  public ID getAuctionID()
  {
    return m_auctionID;
  }

  public void setWaitingIDs(String ids)
  {
    m_waitingIDs = ids;
  }

  public String getWaitingIDs()
  {
    return m_waitingIDs;
  }

  public void setSelectedIDs(String ids)
  {
    m_selectedIDs = ids;
  }

  public ID[] getSelectedIDs()
  {
    // The comma-separated selected-ID string is parsed into a collection and then copied into an
    // ID array.
    return (ID[]) getSelectedIDList().toArray(new ID[0]);
  }

  public void setIsAddSerially(boolean bValue)
  {
    m_isAddSerially = bValue;
  }

  public boolean isAddSerially()
  {
    return m_isAddSerially;
  }

  public void setRankBy(int order)
  {
    m_rankBy = order;
  }

  public int getRankBy()
  {
    return m_rankBy;
  }

  public void setThinkTime(int timeHour)
  {
    m_thinkTime = timeHour;
  }

  public int getThinkTime()
  {
    return m_thinkTime;
  }
  
  public void setIsAddAllWaiting(boolean bValue)
  {
    m_isAddAllWaiting = bValue;
  }
  
  public boolean isAddAllWaiting()
  {
    return m_isAddAllWaiting;
  }

  public Date getDeadline()
  {
    return m_deadline;
  }
  
  @SuppressWarnings("unchecked")
  public Collection getWaitingIDList()
  {
    return StringUtil.parseIDStringToCollection(m_waitingIDs);
  }
  
  @SuppressWarnings("unchecked")
  public Collection getSelectedIDList()
  {
    return StringUtil.parseIDStringToCollection(m_selectedIDs);
  }

  public void setOrgID(ID orgID)
  {
    m_orgID = orgID;
  }
  public ID getOrgID()
  {
    return m_orgID;
  }


  // private utilities
  
  private void addRankOption(String rankBy, String rbKey, List options)
  {
    options.add(new StringsPair(rankBy, i18n(m_common_bundle, rbKey)));
  }

  @SuppressWarnings("unchecked")
  private String getRankSelector()
  {
    List options = new ArrayList(4);
    // note add score option only if auction uses it
    if (m_auction != null && m_auction.getUsesScoring())
      addRankOption(RANK_BY_SCORE, "SCORE", options);
    addRankOption(RANK_BY_SENIORITY, "SENIORITY", options);
    addRankOption(RANK_BY_EMPRANK, "RANK", options);
    addRankOption(RANK_BY_POINTS, "POINTS", options);
    addRankOption(RANK_BY_BONUS, "BONUS", options);
    // The select is created with an empty current value rather than the stored m_rankBy.
    return HtmlUtil.makeSelectInput(RANK_BY_FN, "", "onFormChange(this);", options);
  }
  
  private String getThinkTimeUI()
  {
    // The shared input component is reset before being configured, with a required default of 60
    // in the thinkTime field. The label then marks the unit as minutes.
    m_inputPC.reset();
    m_inputPC.setInputValue("60");
    m_inputPC.setIsRequired(true);
    m_inputPC.setInputFN(THINK_TIME_FN);
    m_inputPC.setInputType(2);
    m_inputPC.setInputFieldDesc("TIME_INTERVAL", "com.fenlevo.web.uif.l10n.UIFWebBundle");
    m_inputPC.initForDisplay();
    return m_inputPC + " (" + i18n(m_common_bundle, "MINUTES") + ")";
  }
  
  @SuppressWarnings({"unchecked"})
  private String getAddTypeSelector()
  {
    List options = new ArrayList(2);
    // The option values "false" and "true" match String.valueOf(m_isAddAllWaiting), so the current
    // flag preselects the matching option.
    options.add(new StringsPair("false", i18n(m_bundle, "ONLY_SELECTED_N_WAITING")));
    options.add(new StringsPair("true", i18n(m_bundle, "ALL_WAITING")));
    String selectedVal = String.valueOf(m_isAddAllWaiting);
    return HtmlUtil.makeSelectInput(IS_ADD_ALL_WAITING_FN, selectedVal, "onFormChange(this);", options);
  }
}
