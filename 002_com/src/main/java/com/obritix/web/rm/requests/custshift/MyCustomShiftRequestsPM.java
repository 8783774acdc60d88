/*
 * Builds the list page showing one employee's own custom shift requests. loadData first checks
 * view permission, then reads the employee's organization settings to decide whether the page is
 * enabled. If it is, loadData fetches that employee's requests and builds employee name and
 * organization lookups from them. initHeader defines the table columns and createRowData fills
 * each row's cells in the same order. The m_isPageEnabled flag set in loadData later decides
 * whether the create-request button is enabled.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MyCustomShiftRequestsPM extends MyRequestsPM {

    /**
     * Starts as an empty map so lookups still work when loadData skips loading because of missing
     * permission or a disabled feature.
     */
    private Map m_empNameMap = Collections.EMPTY_MAP;

    private Map m_empOrgMap = Collections.EMPTY_MAP;

    public MyCustomShiftRequestsPM(RequestContext context) {
        // Passes the custom shift request type key to the base page model.
        super(context, "cust-shift");
    }

    /**
     * This method adds a message to the current page model for notifying that
     * custom shift requests are not enabled.
     *
     * @param model PageModel
     */
    public static void addCSNotEnabledMsg(PageModel model) {
        model.addPageMessage(
            0,
            "CSR_CUSTOM_SHIFT_NOT_ENABLED",
            "com.obritix.web.rm.l10n.RmWebBundle");
    }

    @Override
    protected void addPageNotEnabledMsg() {
        addCSNotEnabledMsg(this);
    }

    public static PageModel getInstance(RequestContext context)
            throws Exception {
        return getInstance(context, MyCustomShiftRequestsPM.class);
    }

    /**
     * Loads the data to be used in this page.  Requests are loaded only if
     * the user may view custom shift requests and the feature is enabled in
     * the employee's organization settings.
     *
     * @throws Exception on error
     */
    @Override
    protected void loadData() throws Exception {
        if (isAuthToViewCSRqts()) {

            try {
                // Organization settings are read before any requests, because they decide whether
                // loading happens at all.
                m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID);

                // Either flag enables the page: with custom shift requests off but shift change
                // requests allowed, the page is still enabled.
                m_isPageEnabled = m_orgSetting.getEnableCustomShiftRequests() || m_orgSetting.getAllowShiftChangeRequests();

                if (m_isPageEnabled) {

                    //Custom shift requests are loaded for one employee only.
                    Collection requests = CustomShiftRequestsMH.getRequestsByEmployee(m_empID, m_isIncludeExpired);

                    m_requestList = requests;
                    // Both maps are keyed by the distinct employee IDs of the loaded requests, so
                    // each employee is looked up once however many requests they have.
                    Collection empIDList = CustomShiftRequestsMH.getUniqueEmpIDs(requests);
                    m_empNameMap = CustomShiftRequestsMH.getEmpNameMap(m_context, empIDList);
                    m_empOrgMap = CustomShiftRequestsMH.getEmpOrgMap(m_context, empIDList);
                } //-- page/feature is enabled
            } catch (RmHardValidationException ex) {
                // A hard validation failure does not propagate: the page shows an unable-to-load
                // message with the exception text attached, localized for the viewer's time zone.
                Message msg = handleUnableToLoadDataError(log, ex);
                msg.setAssociatedMessage(
                    ex.getLocalizedMessage(
                        m_localizer,
                        m_context.getViewingTimeZone()));
            }
        } //-- auth

    } //-- loadData

    @Override
    protected void initHeader() {

        TableHeaderPC header = m_list.getHeader();

        // Every column added here is sortable, and their order must match the cells added in
        // createRowData.
        header.setPartialSortable(true);

        boolean isSortable = true;

        addHeaderData(header, m_common_bundle, "STATUS", isSortable);

        addHeaderData(header, m_common_bundle, "TYPE", isSortable);

        addHeaderData(header, m_common_bundle, "SUBMITTED", isSortable);

        addHeaderData(header, m_bundle, "CAMPAIGN", isSortable);

        addHeaderData(header, m_common_bundle, "START_DATE", isSortable);

        addHeaderData(header, m_common_bundle, "END_DATE", isSortable);

        // Shared columns go last, matching addCommonListData at the end of createRowData.
        addCommonHeaderData();

    } //-- initHeader

    @Override
    protected MultiColumnNodeData createRowData(RequestAggregate request) {
        // The cast assumes every row comes from the custom shift request list that loadData built.
        CustShiftReq csRequest = (CustShiftReq)request;

        String rowID = request.getID().toString();

        DefaultMultiColumnNodeData row_data =
            new DefaultMultiColumnNodeData(rowID);

        row_data.add(createStatusIcon(request));

        row_data.add(CustomShiftUtil.getRequestSubTypeString(csRequest, m_localizer));

        row_data.add(createDataWrapper(csRequest.getSubmittedOn()));

        row_data.add(getCampaignName(csRequest));

        // The start and end dates both come from the request's display range, not from its
        // submission time.
        row_data.add(
            createDataWrapper(
                csRequest.getCSRequestDisplayRange().getStartDate()));

        row_data.add(
            createDataWrapper(
                csRequest.getCSRequestDisplayRange().getEndDate()));
        
        addCommonListData(request, row_data);

        return row_data;
    } //-- createRowData

    /**
     * Gets the campaign name for the SPID in a custom shift request.
     *
     * @param csRequest CustShiftReq
     * @return campaign name
     */
    protected String getCampaignName(CustShiftReq csRequest) {
        // An empty name is returned when there is no SPID, when the period has no campaign, when
        // the campaign is not found, or when any lookup throws.
        String name = "";

        ID spID = csRequest.getSPID();

        if (spID != null) {
            try {
                SchedulingPeriod sp =
                    CampaignModelHandler.getSchedPeriod(m_context, spID);

                // If getSchedPeriod returned null, this call would throw, and the catch below
                // would leave the name empty.
                ID campaignID = sp.getCampaignID();

                if (campaignID != null) {
                    Campaign campaign = CampaignModelHandler
                        .getCampaign(m_context, campaignID);

                    if (campaign != null) {
                        name = campaign.getName();
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return name;
    }

    @Override
    protected void addCreateRequestButton() {

         // The button is always added but is enabled only when the page is enabled and the user
         // may edit custom shift requests.
         boolean isBtnEnabled = m_isPageEnabled &&
                               isAuthToEditCSRqts();

        String newRequestLabel =
            i18n(m_bundle, "CREATE_NEW_REQUEST");

        m_toolbar.addPopupWindowTextButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION",
                                           newRequestLabel,
                                           isBtnEnabled);
    }
}
