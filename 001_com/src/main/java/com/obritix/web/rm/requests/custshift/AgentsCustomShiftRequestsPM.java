/*
 * Page model for the agents' custom shift request list, built on the generic request-list flow of
 * AgentsRequestsPM with the "cust-shift" type. The page is enabled only when the organisation
 * setting turns the custom shift workflow on. Viewing permission controls whether requests are
 * loaded and which form action is used. addCellData fills the custom columns by field id and hands
 * other ids to the superclass. Names come from each request's validation cache. If a lookup
 * throws, the page gets a message carrying the request ID and the cell is left empty, so one bad
 * request does not stop the list from rendering.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class AgentsCustomShiftRequestsPM
      extends
         AgentsRequestsPM
{

   public AgentsCustomShiftRequestsPM(RequestContext context)
   {
      super(context, "cust-shift");
   }
   
   /**
    * @see com.obritix.web.rm.requests.AgentsRequestsPM#addPageNotEnabledMsg()
    */
   protected void addPageNotEnabledMsg()
   {
      CustomShiftUtil.addCSNotEnabledMsg(this);
   }

   public static PageModel getInstance(RequestContext context)
         throws Exception
   {
      return getInstance(context, AgentsCustomShiftRequestsPM.class);
   }

   /**
    * If no employee ID or organisation setting is loaded, m_isPageEnabled keeps whatever value it
    * had before.
    */
   protected void loadSpecifyData() throws Exception
   {
      if (m_empID != null && m_orgSetting != null)
         m_isPageEnabled = CustomShiftUtil.isWorkflowEnabled(m_orgSetting);
   }

   /**
    * Returns "" when the cache has no campaign. If the lookup throws, it adds a level-3 page
    * message built from the template and the request ID, and also returns "".
    */
   private String getCampaignName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         Campaign camp = csCache.getCampaign();
         return camp == null ? "" : camp.getName();
      }
      catch (Exception ex)
      {
         // The template's single argument is the request ID, so the user can tell which request
         // failed.
         String sentence_template = i18n(m_bundle, "CSR_CAMPAIGN_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3, BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   private String getShiftName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         Shift shift = csCache.getShift();
         return shift == null ? "" : shift.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_SHIFT_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3, BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   private String getActivityName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         Activity act = csCache.getActivity();
         return act == null ? "" : act.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_ACTIVITY_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3, BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   private String getExtensionBeforeName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         ShiftOTExtension ext = csCache.getExtensionBefore();
         return ext == null ? "" : ext.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_EXTBEFORE_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3, BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   private String getExtensionAfterName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         ShiftOTExtension ext = csCache.getExtensionAfter();
         return ext == null ? "" : ext.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_EXTAFTER_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3, BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   /**
    * On failure this uses the extension-before error key, so the user sees the same message as
    * when the extension itself cannot be found.
    */
   private String getExtensionBeforeActivityName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         Activity act = csCache.getExtensionBeforeActivity();
         return act == null ? "" : act.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_EXTBEFORE_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3,BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   /**
    * Like the extension-before activity lookup, this reuses the extension-after error key on
    * failure.
    */
   private String getExtensionAfterActivityName(CustShiftReq csr)
   {
      try
      {
         CustShiftValidationCache csCache = csr
               .getCache();
         Activity act = csCache.getExtensionAfterActivity();
         return act == null ? "" : act.getName();
      }
      catch (Exception ex)
      {
         String sentence_template = i18n(m_bundle, "CSR_EXTAFTER_NOT_FOUND_ERROR");
         Object[] args =
         {csr.getID().toString()};
         addPageMessage(3,BPMessageFormat.format(sentence_template, args));
         return "";
      }
   }

   // -----------------------------
   // Request Collection
   // -----------------------------
   protected void initRequestCollection() throws Exception
   {
      // Without viewing permission the superclass initialisation is skipped entirely.
      if (isAuthToViewCSRqts())
         super.initRequestCollection();
   }

   // -------------------------------------------------------------
   // Flow-Page Components (ListConfigSelectorPC)
   // -------------------------------------------------------------
   protected Collection getUniqueEmpIDs(Collection requests)
   {
      return CustomShiftRequestsMH.getUniqueEmpIDs(requests);
   }

   protected ListConfigSelectorPC createListConfigSelectorPC()
   {
      return new ListConfigSelectorPC(m_context, AgentsCustomShiftRequestsListConfig.class);
   }

   /**
    * Fills one cell for the given column of one request row.
    */
   protected void addCellData(String rowID, RequestAggregate request,
         ListConfigFP fp, DefaultMultiColumnNodeData row_data)
   {
      // The cast expects every request on this page to be a CustShiftReq; any other type throws
      // ClassCastException here.
      CustShiftReq csRequest = (CustShiftReq)request;

      // The first matching field id wins. The shift columns (33, 34, 37) are filled only when
      // CustomShiftUtil.hasShift is true, and the extension columns (38–40 and 41–43) only when
      // hasExtBefore or hasExtAfter is true; otherwise they get "". For example, a request with no
      // after-extension shows blanks in columns 41 to 43 without touching the cache. Ids not
      // listed here, such as 1 (NAME) and 5 (STATUS), go to the superclass.
      if (fp.hasFieldName(44))
         row_data.add(getRequestSubTypeString(csRequest));
      else if (fp
            .hasFieldName(32))
         row_data.add(getCampaignName(csRequest));
      else if (fp
            .hasFieldName(35))
         row_data.add(createDataWrapper(csRequest.getStartTime()));
      else if (fp
            .hasFieldName(36))
         row_data.add(createDataWrapper(csRequest.getEndTime()));
      else if (fp
            .hasFieldName(33))
         row_data.add(CustomShiftUtil.hasShift(csRequest) ? getShiftName(csRequest) : "");
      else if (fp
            .hasFieldName(34))
         row_data.add(CustomShiftUtil.hasShift(csRequest) ? getActivityName(csRequest) : "");
      else if (fp.hasFieldName(37))
         row_data.add(CustomShiftUtil.hasShift(csRequest) ? m_localizer
               .formatYesNo(csRequest.isOT()) : "");
      else if (fp.hasFieldName(38))
         row_data.add(CustomShiftUtil.hasExtBefore(csRequest) ? getExtensionBeforeName(csRequest) : "");
      else if (fp.hasFieldName(39))
         row_data.add(CustomShiftUtil.hasExtBefore(csRequest) ? 
               getExtensionBeforeActivityName(csRequest) : "");
      else if (fp.hasFieldName(40))
         row_data.add(CustomShiftUtil.hasExtBefore(csRequest) ? 
               m_localizer.formatYesNo(csRequest.getExtBeforeIsOT()) : "");
      else if (fp.hasFieldName(41))
         row_data.add(CustomShiftUtil.hasExtAfter(csRequest) ? getExtensionAfterName(csRequest) : "");
      else if (fp.hasFieldName(42))
         row_data.add(CustomShiftUtil.hasExtAfter(csRequest) ? 
               getExtensionAfterActivityName(csRequest) : "");
      else if (fp.hasFieldName(43))
         row_data.add(CustomShiftUtil.hasExtAfter(csRequest) ? 
               m_localizer.formatYesNo(csRequest.getExtAfterIsOT()) : "");
      else
         super.addCellData(rowID, request, fp, row_data);
   }

   /**
    * Picks the label by subtype: a shift-change request shows the CSR_SUBTYPE_SHIFT_CHANGE text,
    * and any other request shows CSR_SUBTYPE_NEW_SHIFT.
    */
   protected String getRequestSubTypeString(CustShiftReq csr)
   {
      String key = CustomShiftUtil.isShiftChangeSubType(csr) ? "CSR_SUBTYPE_SHIFT_CHANGE"
            : "CSR_SUBTYPE_NEW_SHIFT";

      return m_localizer.i18n(m_bundle, key);
   }

   protected String getContentTitleItemName()
   {
      return i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
   }

   //-- Toolbar ------------------------------------------------------------
   protected void addCreateRequestButton()
   {
      // The button is always added, but it is enabled only when the page is enabled and the user
      // may edit custom shift requests.
      boolean isBtnEnabled = (m_isPageEnabled && isAuthToEditCSRqts());
      String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");

      m_toolbar.addPopupWindowTextButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION",
         newRequestLabel, isBtnEnabled);
   }
   
   public String getFormAction()
   {
      // Users who cannot view custom shift requests are sent to the general "agents_requests"
      // action instead.
      if (isAuthToViewCSRqts())
         return "agents_custshift_requests";
      else
         return "agents_requests";
   }

   //-- Request Operations -------------------------------------------------
   protected boolean isTentativeActionEnabled()
   {
      //no tentative option for Custom Shift
      return false;
   }

   //-- Various Helper Methods ---------------------------------------------
   public String getSelectedFilterName()
   {
      // Passes the call to the request filter box component.
      return m_rfilterBoxPC.getSelectedFilterName();
   }

}
