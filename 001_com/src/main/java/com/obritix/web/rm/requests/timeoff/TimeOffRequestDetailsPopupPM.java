/*
 * Shows one time-off request in a details popup. fetchRequest loads the request by ID through
 * TimeOffRequestsMH. loadSpecifiedData then caches the validation results, the time-off type name
 * and the employee's organization setting. initContent builds the summary, alert, choices and
 * audit-trail lists, reading those cached values and the request itself. The summary adds waitlist
 * rows only for a waitlisted request, and the choices list is read-only, marking the approved
 * choice only in some statuses.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class TimeOffRequestDetailsPopupPM extends RequestDetailsPopupPM
{
    /**
     * Name given to the choices table, so it can be told apart from the other lists in the popup.
     */
    private static final String         CHOICES_TABLE = "choicesTable";
    private MultiColListPC              m_choiceListPC;
    private String                      m_toTypeName;
    private OrganizationSetting         m_orgSetting;

    public TimeOffRequestDetailsPopupPM( RequestContext context )
    {
        super( context, "timeoff_request_details" );
        // m_request holds a TORequest from construction on, which the TORequest casts in this
        // class rely on.
        this.m_request = new TORequest( 1L );
    }

    public static PageModel getInstance( RequestContext context )
        throws Exception
    {
        return getInstance( context, TimeOffRequestDetailsPopupPM.class );
    }

    protected RequestAggregate fetchRequest( ID requestID )
        throws Exception
    {
        return TimeOffRequestsMH.getTORequest( requestID );
    }

    protected void loadSpecifiedData()
        throws Exception
    {
        TORequest request = (TORequest) this.m_request;

        this.m_valResults = this.m_request.getValidationResults( false );
        // Resolved by matching the request's type ID against its organization's time-off types; an
        // empty string comes back when none matches.
        this.m_toTypeName = TimeOffRequestsMH.getTimeOffTypeName( this.m_context, request );
        this.m_orgSetting = RequestsMH.getOrgSettingForEmployee( this.m_context, this.m_empID );
    }
    
    @Override
    protected String getContentTitleItemName() {
        return i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
    }

    protected void initContent()
    {
        // The choice list is appended to m_containerList, so the order of these calls decides
        // where it sits among the lists.
        this.initMainList();
        this.initAlertList();
        this.initChoiceList();
        this.initAuditTrailList();
    }

    protected void initMainList()
    {
        super.initMainList();

        String title = i18n( m_bundle, "REQUEST_SUMMARY" );
        this.m_mainContainerPC.setTitle( title );
        // The title span is set only in accessibility compliance mode; otherwise only the plain
        // title is used.
        if ( isAccessibilityComplianceMode() )
        {
            this.m_mainContainerPC.setPCTitleSpan( title );
        }
        this.m_mainContainerPC.setSummary( i18n( m_bundle, "REQUEST_SUMMARY_TABLE" ) );

        TORequest toRequest = (TORequest) this.m_request;

        this.m_mainContainerPC.addAriaLabelsRow( i18n(m_bundle, "EMPLOYEE_NAME_LABEL"),
                getEmployeeName( toRequest.getEmployeeID() ) );
        this.m_mainContainerPC.addAriaLabelsRow( i18n(m_bundle, "TIMEOFF_TYPE_LABEL"), this.m_toTypeName );

        // The debit type is mapped to a resource-bundle key first, and only that key is localized
        // for display.
        String dbTypeRBKey = TimeOffRequestUtil.getDebitTypeRBKey( toRequest.getTimeOffDebitType() );
        this.m_mainContainerPC.addAriaLabelsRow( i18n(m_bundle, "TIMEOFF_HOURS_LABEL"), i18n(m_bundle, dbTypeRBKey) );

        // Both flags must hold: waitlisting has to be enabled and the request currently waitlisted
        // before the expiry and rank rows appear.
        if ( toRequest.isWaitlistEnabled() && toRequest.isWaitlisted() )
        {
            this.m_mainContainerPC.addAriaLabelsRow( i18n(m_bundle, "TIMEOFF_WAITLIST_EXPIRY_DATE"),
                    RequestUtil.getDateDisplay( this.m_context, toRequest.getWaitlistInfo().getTOWaitlistExpiryDate()) );

            // A server-side setting can hide the rank row. getWaitlistRank yields text such as
            // "3/10" from the two rank numbers, or just "/" when they cannot be read.
            if ( !com.obritix.ejb.rm.requests.common.ejb.RequestUtil.isWaitListRankOnRqPageDisabled() )
            {
                this.m_mainContainerPC.addAriaLabelsRow( i18n(m_bundle, "TIMEOFF_WAITLIST_RANK"),
                        TimeOffRequestsMH.getWaitlistRank( toRequest.getID() ) );
            }

        }
    }

    public void initChoiceList()
    {
        TORequest toRequest = (TORequest) this.m_request;

        this.m_choiceListPC = this.createComplianceModeList( i18n(this.m_bundle, "TIMEOFF_CHOICES_GRID" ) );
        this.m_containerList.add( this.m_choiceListPC );
        this.m_choiceListPC.setTableAttribute( "summary", i18n( this.m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY" ) );
        this.m_choiceListPC.setName( CHOICES_TABLE );
        
        String reqStatus = toRequest.getRequestStatus();
        // The approved choice ID is passed as the selected choice, so it is the one flagged when
        // selected info is shown.
        ID selectedChoiceID = toRequest.getApprovedChoiceID();
        // Choices are never selectable in this popup; it only displays them.
        boolean isSelectable = false;
        // Selected info shows for "approved" in any mode, and for "tentative" only in manager
        // mode. For example, a tentative request seen by an employee, or any denied request, shows
        // no selection.
        boolean isShowSelectedInfo = "approved".equals( reqStatus ) ||
                ( "tentative".equals( reqStatus ) && isManagerMode() );
        
        TimeOffRequestUtil.TimeOffChoiceListPCConfig config = new TimeOffRequestUtil.TimeOffChoiceListPCConfig().setIsSelectable( isSelectable ).setIsShowSelectedInfo( isShowSelectedInfo ).setIsShowAlert( true );
        
        TimeOffRequestUtil.initTimeOffChoiceListPC( m_context, this.m_choiceListPC, toRequest,
                                                    selectedChoiceID, m_common_bundle, m_bundle, config );
    }

}
