/*
 * Drives the agents' flex-time request list page. m_toTypeMap maps activity IDs to display names
 * and is shared state: loadSpecifyData replaces it with the selected employee's time-off type map,
 * and initRequestCollection loads the requests through the parent and then looks up any referenced
 * activity that the map lacks. addCellData renders each configured column per request, taking type
 * and makeup activity names from that map and handing the other columns to TimeOffRequestUtil or
 * to the parent. The available columns come from AgentsFlexTimeRequestsListConfig, through
 * createListConfigSelectorPC.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentsFlexTimeRequestsPM extends AgentsRequestsPM {

  private static final long serialVersionUID = 1L;

  /**
   * Starts as a modifiable empty map; loadSpecifyData replaces it only when an employee ID is
   * set, and initRequestCollection may put into it either way.
   */
  private Map m_toTypeMap = new HashMap();

  /**
   * Set and read only through setTOPOOLID and getTOPOOLID; nothing else in this class uses it.
   */
  private String m_toPoolID;

  public AgentsFlexTimeRequestsPM(RequestContext context) {
    this(context, true);
  }

  /**
   * showFilter goes straight to the parent together with the fixed "flex-time" key; the
   * one-argument constructor passes true.
   */
  public AgentsFlexTimeRequestsPM(RequestContext context, boolean showFilter) {
    super(context, "flex-time", showFilter);
  }

  @Override
  protected void addPageNotEnabledMsg() {
    TimeOffRequestUtil.addFTNotActiveMsg(this);
  }

  public static PageModel getInstance(RequestContext context) throws Exception {
    return getInstance(context, AgentsFlexTimeRequestsPM.class);
  }

  @Override
  protected void loadSpecifyData() throws Exception {

    // Without an employee ID both the map and m_isPageEnabled keep their current values. With one,
    // the map is replaced, and the page enablement follows the manager time-off workflow flag only
    // when org settings are loaded.
    if (m_empID != null) {
      m_toTypeMap = TimeOffRequestsMH.getTimeOffTypeMap(m_context, m_empID);

      if (m_orgSetting != null) {
        m_isPageEnabled = m_orgSetting.getManagerTimeOffWorkflowActive();
      }
    }
  }

  @Override
  protected void initRequestCollection() throws Exception {
    // Without flex-time view permission super.initRequestCollection is not called at all, so no
    // requests are loaded and no names are looked up.
    if (isAuthToViewFTRqts()) {
      super.initRequestCollection();

      if (m_reqCollection != null && !m_reqCollection.isEmpty()) {
        Collection<ID> missingActIds = getMissingActIds();

        if (missingActIds != null && !missingActIds.isEmpty()) {
          // All missing activities are fetched in one call, and their names are put into
          // m_toTypeMap keyed by ID. This lets getTOType and the makeup activity column resolve
          // IDs that were not in the employee's map.
          Collection<Activity> collActivity = ActivityModelHandler.getActivitiesByIDs(m_context, missingActIds);

          for (Activity loopActivity : collActivity) {
            m_toTypeMap.put(loopActivity.getID(), loopActivity.getName());
          }
        }
      }
    }
  }

  // Collects activity IDs referenced by the requests and their makeups that are not yet in the type map
  private Collection<ID> getMissingActIds() {
    // The request's own time-off type ID is added without checking missingActIds, so it can appear
    // more than once. Before, after and gap IDs are skipped when null or already collected.
    Collection<ID> missingActIds = new ArrayList<ID>();

    for (Iterator it = m_reqCollection.iterator(); it.hasNext();) {
      TORequest loopRequest = (TORequest) it.next();

      // If the map is null nothing is collected, so initRequestCollection never puts into a null
      // map.
      if (m_toTypeMap != null && !m_toTypeMap.containsKey(loopRequest.getTimeOffType())) {
        missingActIds.add(loopRequest.getTimeOffType());
      }

      // Example: a makeup whose before and after activity are both the unknown ID A, with one gap
      // of unknown ID B, adds A, skips the repeated A, then adds B.
      for (FlexRequestMakeup makeup : loopRequest.getFlexRequestMakeupList()) {
        ID beforeActivityId = makeup.getExtBeforeActivityID();

        if (beforeActivityId != null && m_toTypeMap != null && !m_toTypeMap.containsKey(beforeActivityId)
            && !missingActIds.contains(beforeActivityId)) {
          missingActIds.add(beforeActivityId);
        }

        ID afterActivityId = makeup.getExtAfterActivityID();

        if (afterActivityId != null && m_toTypeMap != null && !m_toTypeMap.containsKey(afterActivityId)
            && !missingActIds.contains(afterActivityId)) {
          missingActIds.add(afterActivityId);
        }

        for (FlexReqMakeupGap gap : makeup.getFlexReqMakeupGaps()) {
          ID gapActivityId = gap.getExtGapActivityID();

          if (gapActivityId != null && m_toTypeMap != null && !m_toTypeMap.containsKey(gapActivityId)
              && !missingActIds.contains(gapActivityId)) {
            missingActIds.add(gapActivityId);
          }
        }
      }
    }

    return missingActIds;
  }

  @Override
  protected ListConfigSelectorPC createListConfigSelectorPC() {
    return new ListConfigSelectorPC(m_context, AgentsFlexTimeRequestsListConfig.class);
  }

  @Override
  protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
    // The TIMEOFF_CHOICES column gets a composite header built by TimeOffRequestUtil; every other
    // column uses its own header data.
    if (fp.hasFieldName("TIMEOFF_CHOICES")) {
      TimeOffRequestUtil.addTOChoiceHeader(m_common_bundle, m_bundle, m_localizer, header, false);
    } else {
      header.addColumnHeaderData(fp);
    }
  }

  @Override
  protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
    // The cast requires every request in this list to be a TORequest. The branches are tried in
    // order, the first match fills the cell, and unmatched columns fall through to the parent.
    TORequest toRequest = (TORequest) request;

    // Gives null when the type ID was neither in the employee's map nor resolved in
    // initRequestCollection.
    if (fp.hasFieldName(9)) {
      // type
      row_data.add(getTOType(toRequest));
    } else if (fp.hasFieldName("ALERTS")) {
      String alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer);
      row_data.add(alerts);
    } else if (fp.hasFieldName("TIMEOFF_CHOICES")) {

      TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle);

    } else if (fp.hasFieldName(22)) {
      Date date = toRequest.getEmployeeStartDate();
      // Renders the employee start date in the viewer's time zone using the DATE_FORMAT pattern.
      row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));
    } else if (fp.hasFieldName(31)) {
      // time off pool
      try {
        // A null pool yields an empty string; if reading the pool throws, the exception is dropped
        // and nothing is added for this cell.
        TOPool toPool = toRequest.getTOValidationCache().getTOPool();
        row_data.add((toPool != null) ? toPool.getName() : "");
      } catch (Exception e) {
      }
    } else if (fp.hasFieldName(11)) {
      TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, true);
    } else if (fp.hasFieldName(12)) {
      TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, false);
    } else if (fp.hasFieldName(19)) {
      row_data.add(new NumberWrapper(toRequest.getEmployeeRank(), m_localizer));
    } else if (fp.hasFieldName(35)) {
      TimeOffRequestUtil.addMakeupStartOrEndDateData(toRequest, m_context, row_data, true);
    } else if (fp.hasFieldName(36)) {
      TimeOffRequestUtil.addMakeupStartOrEndDateData(toRequest, m_context, row_data, false);
    } else if (fp.hasFieldName(34)) {
      TimeOffRequestUtil.addMakeupActivityData(toRequest, row_data, m_toTypeMap);
    } else if (fp.hasFieldName(28)) {
      // The length is taken from the first time-off choice only.
      row_data.add(TimeOffRequestUtil.getTOChoiceLen(toRequest.getFirstTOChoice(), m_localizer, m_bundle));
    } else if (fp.hasFieldName(29)) {
      try {
        // Choice lengths are filled in before the hours are read. If filling fails, the error is
        // logged and the hours are still read from the first choice.
        TORequestUtil.fillTOChoicesLengthIfNecess(toRequest, false);
      } catch (Exception ex) {
        log.error("Could not calculate choise length for flex time request", ex);
      }
      row_data.add(TimeOffRequestUtil.getHoursAccountedForTOChoice(toRequest.getFirstTOChoice(), m_localizer,
          toRequest.isApproved(), true));
    } else {
      super.addCellData(rowID, request, fp, row_data);
    }
  }

  private String getTOType(TORequest request) {
    ID toTypeID = request.getTimeOffType();
    // Returns null for an ID that is absent from the map.
    return (String) m_toTypeMap.get(toTypeID);
  }

  @Override
  protected String getContentTitleItemName() {
    return i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME");
  }

  @Override
  protected void addCreateRequestButton() {
    // The button is always added, but it is enabled only when the page is enabled and the user may
    // edit flex-time requests.
    boolean isBtnEnabled = m_isPageEnabled && isAuthToEditFTRqts();
    String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
    m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
  }

  @Override
  public String getFormAction() {
    if (isAuthToViewFTRqts()) {
      // Users without flex-time view permission post back to the general requests action instead.
      return "agents_flextime_requests";
    } else {
      return "agents_requests";
    }
  }

  /**
   * Return filter name selected.
   *
   * @return String
   */
  @Override
  public String getSelectedFilterName() {
    return m_rfilterBoxPC.getSelectedFilterName();
  }

  /**
   * @param stoPoolID The m_toPoolID to set.
   */
  public void setTOPOOLID(String stoPoolID) {
    m_toPoolID = stoPoolID;
  }

  /**
   * @return Returns the m_toPoolID.
   */
  public String getTOPOOLID() {
    return m_toPoolID;
  }

  @Override
  protected boolean isTentativeActionEnabled() {
    // Returning false turns the tentative action off for this list, whatever the parent does.
    return false;
  }

}
