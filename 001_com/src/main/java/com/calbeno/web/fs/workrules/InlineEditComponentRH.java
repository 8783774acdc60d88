/*
 * Answers client requests for extra editable table rows. It reads a type and a list of IDs,
 * fetches the matching records, and returns the rendered row HTML. Each type (OT extension, shift,
 * VTO event, activity) builds a throwaway table component only to call its row renderer. The type
 * is compared against every constant, but at most one can match. The finally block sets the
 * content type and writes the collected rows on both the normal and the error path, then closes
 * the writer.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * Responsible for service requests from the client to add inline editing capability to a pagecomponent ("table").
 */
public class InlineEditComponentRH extends RequestHandler
{
  /**
   * Request name this handler is served under.
   */
  public static final String URL = "inline_edit_component";
  public static final String PARAM_TYPE = "type";
  /**
   * ID list parameter, parsed with StringUtil.parseIDStringToCollection.
   */
  public static final String PARAM_IDS = "ids";
  /** The call is for a given org */
  public static final String PARAM_ORG_ID = "orgID";
  /** The call is for a given campaign */
  public static final String PARAM_CAMPAIGN_ID = "campaignID";
  /** Time zone used for the shift rows */
  public static final String PARAM_TIME_ZONE_ID = "tzID";
  public static final String PARAM_SHIFT_PATTERN_PERIOD = "shiftPatternPeriod";
  public static final String OT_EXTENSION_TYPE = "shiftOTExtension";
  public static final String SHIFT_TYPE = "shift";
  public static final String VTO_EVENT_TYPE = "vtoEvent";
  public static final String ACTIVITY_TYPE = "activity" ;

  

  @Override
  public void processRequest(RequestContext context)
      throws Exception
  {
    String ids = context.getParameter(PARAM_IDS);
    String type = context.getParameter(PARAM_TYPE);
    
    // Rows from the matched type collect here and are written out only in the finally block.
    StringBuffer response = new StringBuffer();
    try
    {
      if (OT_EXTENSION_TYPE.equals(type))
      {
        // The table is built with an empty map and null extras because it is used only to render
        // rows.
        Map<ShiftOTExtension, Set<ShiftPattern.StartTime>> emptyMap = Collections.emptyMap();
        OTExtensionInlineEditPC pc_otExtension = new OTExtensionInlineEditPC(context, 
                                                                         "shiftPatternOTExtensionTable", emptyMap, false, null, null, null);
        Collection<ShiftOTExtension> shiftOTExtensions = WorkRulesModelHandler.getShiftOTExtensionsByIDs(context, StringUtil.parseIDStringToCollection(ids));
        for(ShiftOTExtension sote : shiftOTExtensions)
          response.append(pc_otExtension.getRowHtml(sote));
      }
      if (SHIFT_TYPE.equals(type))
      {
        // TimeZone.getTimeZone gives GMT for an unrecognized ID, so shift rows then render in GMT.
        TimeZone optimizationTargetTimeZone = TimeZone.getTimeZone(context.getParameter(InlineEditComponentRH.PARAM_TIME_ZONE_ID));
        Organization org = null;
        Campaign campaign = null;
        
        String orgIDStr = context.getParameter(InlineEditComponentRH.PARAM_ORG_ID);
        String shiftPatternPeriodStr = context.getParameter(InlineEditComponentRH.PARAM_SHIFT_PATTERN_PERIOD);
        String campaignIDStr = context.getParameter(InlineEditComponentRH.PARAM_CAMPAIGN_ID);
        
        // Org and campaign stay null when their parameters are empty, and the component is built
        // with whichever are present.
        if (!StringUtil.isEmpty(orgIDStr)) 
          org = OrganizationModelHandler.getOrganization(context, new ID(orgIDStr));
        
        if(!StringUtil.isEmpty(campaignIDStr))
        {
          campaign = CampaignModelHandler.getCampaign(context, new ID(campaignIDStr));
        }
        
        WorkDaysInlineEditListPC pc_workDays = new WorkDaysInlineEditListPC(context, 
                                                                         "shiftPatternWorkDaysTable", org, campaign, optimizationTargetTimeZone, ShiftPatternPeriod.fromString(shiftPatternPeriodStr));
        Collection<Shift> shifts = WorkRulesModelHandler.getShiftsByIDs(context, StringUtil.parseIDStringToCollection(ids));
        // All shifts are rendered in one call rather than one row at a time.
        response.append(pc_workDays.getRowHtml(shifts));
        
      }
      if (VTO_EVENT_TYPE.equals(type))
      {
        Map<VTOEvent, Set<ShiftPattern.StartTime>> emptyMap = Collections.emptyMap();
        VTOEventInlineEditPC pc_vtoEventInlineEditPC = new VTOEventInlineEditPC(context,
                                                                                 "shiftPatternVTOEventTable", emptyMap, false, null);
        Collection<ID> idCol = StringUtil.parseIDStringToCollection(ids);
        // An empty ID list skips the lookup and adds no rows.
        if(idCol.size() > 0 ) // check for empty list
        {
          for(VTOEvent vtoEvent : WorkRulesModelHandler.getVTOEventsByIDs(context, idCol))
            response.append(pc_vtoEventInlineEditPC.getRowHtml(vtoEvent));
        }
        
      }
      // The && short-circuits, so ids is only measured for activity requests. An empty string adds
      // no rows.
      if (ACTIVITY_TYPE.equals(type) && ids.length() > 0)
      { 
        Map<ID, Activity> activityMap = WorkRulesModelHandler.getActivities(context, StringUtil.parseIDStringToCollection(ids));
        // Rows are name-sorted by CompactActivityListPC before being rendered from the same
        // fetched activities.
        CompactActivityListPC pc_activityListPC = new CompactActivityListPC(context, "activityTable",activityMap.values());
        response.append(pc_activityListPC.getRowHtml(activityMap.values()));
      } 
    }
    catch (Exception ex)
    {
      // Any failure in the branches above is logged and answered with status 500 and the localized
      // message.
      m_log.error(context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "MSG_COULD_NOT_ADD_ROW_TO_TABLE"), ex);
      context.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      context.getResponse().getWriter().write(context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "MSG_COULD_NOT_ADD_ROW_TO_TABLE"));
      // The finally block still runs after this return. It writes any rows built before the
      // failure after the error text.
      return;
    }
    finally
    {
      // Runs on both paths. It fixes the content type as UTF-8 HTML and closes the writer after
      // writing the buffer.
      context.getResponse().setContentType("text/html; charset=UTF-8");
      PrintWriter responseWriter = context.getResponse().getWriter();
      responseWriter.write(response.toString());
      responseWriter.close();
    }
  }

}
