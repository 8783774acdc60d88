/*
 * Builds the page that lists an auction's biddable schedules as rows showing template name,
 * available instances, an editable bonus, hours and one column per shift date. loadData resolves
 * the selected auction, its scheduling period and the campaign time zone, then fetches either the
 * schedules for the current page's IDs or a sorted first page plus the full ID list for
 * pagination. initHeader and initSelectableItems read m_schedPeriod and m_campaignTz, which only
 * loadData assigns. initSelectableItems fills m_empTemplateNameMap before getTemplateUI reads it
 * for each row. Without a selected auction, only a prompt message is added.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.fs.shift.ShiftDetailsPopupPM;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class AuctionSchedulesPM extends AuctionBonusListPM {
    private static String FORM_ACTION = "rm_sa_schedules";

    private final ResourceBundle m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

    private SchedulingPeriod m_schedPeriod;
    /**
     * Maps employee template ID to template name; rebuilt in initSelectableItems from the current
     * rows and read by getTemplateUI to form each display name.
     */
    private HashMap<ID, String> m_empTemplateNameMap;
    /**
     * Campaign time zone, used together with the viewing time zone m_tz when placing shifts under
     * date columns.
     */
    private TimeZone m_campaignTz;

    public AuctionSchedulesPM(RequestContext context)
    {
        super(context, FORM_ACTION, "RM_SA_SCHEDULES");
        setJSMediator(RmJavaScriptFileID.MEDIATOR_SCHEDULES);
        setDefaultPageIDSize(10);
        setIsPaginatingSelectedIDs(false);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return getInstance(context, AuctionSchedulesPM.class);
    }

    protected void loadData() throws Exception
    {
        try {
            if (hasSelectedID()) {            
                ID auctionID = getSelectedIDObject();
                // Throws RmHardValidationException when the auction fails validation; the catch
                // below turns that into a page message.
                m_auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);
                m_schedPeriod = m_auction.getOptMethods().getSP();
                m_campaignTz = CampaignModelHandler.getCampaign(m_context, m_schedPeriod.getCampaignID()).getTimeZone();
                m_orgList = getOrgList(m_context, m_auction);

                // Paging only reloads schedules for the IDs on the new page. Otherwise the full
                // query returns a Pair whose first element is every matching ID, used to set up
                // pagination, and whose second is the first page of schedules, sorted by the
                // current column and capped at the page size. Week ranges are computed in the
                // campaign's time zone.
                if (isPaginationNavPressed()) {
                    m_listData = AuctionMH.getBiddableSchedules(m_auction.getID(), m_orgID, getPageIDs());                    
                }
                else {
                    Pair biddableSchedPair = AuctionMH.getBiddableSchedulesForAuction(
                            auctionID, m_orgID, null, getSortColumn(), isSortAscending(), getPageIDSize(), 
                            AuctionUtil.getWeekRanges(m_schedPeriod, m_auction.getOptMethods().getCampaign().getTimeZone()));       
                    m_listData = (Collection) biddableSchedPair.getSecond();        
                    initPaginationIDs((Collection) biddableSchedPair.getFirst());
                }

                // The skills popup takes employeeID and empTemplateID in that order and opens at
                // 450 by 350, centred; getTemplateUI's link passes its arguments in the same
                // order.
                addPopupArgs("POPUP_AGENT_SKILLS_ACTION", "people_skills_detail", null, "employeeID,empTemplateID", "450,350,ctr,ctr", true, 1);
                ShiftDetailsPopupPM.addPopupArgs(this, "POPUP_SHIFT_DETAILS_ACTION");
            }
            else {
                addSelectAuctionMsg();
            }
        }
        catch (RmHardValidationException ex) {
            // Validation failures are shown with their localized reason, rendered in the viewer's
            // time zone, and logged only at debug; other exceptions leave this method.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);     
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
    }

    protected void initHeader()
    {
        TableHeaderPC header = m_list.getHeader();
        header.setDefaultSortColumn(String.valueOf(BiddableSchedule.SORTBY_NONE));
        
        // Column keys are passed as strings. AuctionUtil appends the shift-date columns after
        // these four, derived from the scheduling period in the campaign time zone.
        header.addColumnHeaderData(String.valueOf(2), i18n(m_bbm_bundle,"TEMPLATE_NAME"));
        header.addColumnHeaderData(String.valueOf(4), i18n(m_common_bundle,"AVAILABLE"));
        header.addColumnHeaderData(String.valueOf(7), i18n(m_common_bundle,"BONUS"));
        header.addColumnHeaderData(String.valueOf(8), i18n(m_common_bundle,"HOURS"));
        AuctionUtil.addShiftDatesToHeader(m_schedPeriod, m_localizer, m_campaignTz, header, false);
    }

    protected void initSelectableItems()
    {
        // With no rows, or the page disabled, no list model is set.
        if(!m_listData.isEmpty() && m_isPageEnabled)
        {            
            int listSize = m_listData.size();
            ArrayList listModel = new ArrayList(listSize);
            
            // Built once from all rows, so each row's template name is a single map lookup.
            m_empTemplateNameMap = AuctionUtil.getEmpTemplateNameMap(m_listData, m_context);
              
            BiddableSchedule biddableSchedule;
            DefaultMultiColumnNodeData rowData;
            String biddableScheduleID;
            
            int availInst;
            int bonusPoints;
            Collection shifts;
            // Read once; decides for every row whether the bonus cell is an input.
            boolean isEditable = isEditActionEnabled();
            
            for(Iterator itr = m_listData.iterator(); itr.hasNext(); )
            {
                biddableSchedule = (BiddableSchedule)itr.next();
                biddableScheduleID = biddableSchedule.getID().toString();
                availInst = biddableSchedule.getNumOfAvailableInstances();
                bonusPoints = biddableSchedule.getBonusPoints();
                shifts = biddableSchedule.getOptMethods().getShiftAssignments();
                                
                rowData = new DefaultMultiColumnNodeData(biddableScheduleID);
                
                // Cell order must match the header: template, available, bonus, hours, then shift
                // dates.
                rowData.add(getTemplateUI(biddableSchedule), "font-weight:normal; text-align:left;");
                rowData.add(new NumberWrapper(availInst, m_localizer), "text-align:right");
                rowData.add(getBonusUI(biddableScheduleID, bonusPoints, isEditable));
                rowData.add(AuctionUtil.getScheduleHourWrapper(shifts, m_localizer), "text-align:right");

                AuctionUtil.addShiftsData(m_schedPeriod, shifts, m_localizer, m_tz, m_campaignTz, rowData);                
                // Rows are not selectable; this page edits bonuses rather than picking rows.
                rowData.setSelectable(false);
                
                listModel.add(rowData);
            }		    

            m_list.setListModel(listModel);
        }
    }


/*** Protected methods ***/
    protected boolean hasEditableField()
    {
        // Reports editable fields because each row carries a bonus input.
        return true;
    }


/*** Private methods ***/
    private BasicWrapper getTemplateUI(BiddableSchedule biddableSchedule)
    {        
        // The display name uses the phantom employee's name as first name and the template name as
        // last name, formatted by the localizer.
        Phantom phantomEmp = biddableSchedule.getOptMethods().getEmployee();
        ID etID = phantomEmp.getEmployeeTemplateID();

        EmployeeName name = new EmployeeName();
        name.setFirstName(phantomEmp.getName());
        name.setLastName(m_empTemplateNameMap.get(etID));
        String eNameDisplay = m_localizer.formatName(name);

	    String alt = i18n(m_bbm_bundle, "BBM_PEOPLE_SKILLS");
	    // The employee ID argument is empty, so the skills popup is opened by template ID alone.
	    String onClickJS = "pageMediator.popupAgentsSkills('','" + etID + "');";
        String display = HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS);

        return new BasicWrapper(eNameDisplay, display);
    }
}
