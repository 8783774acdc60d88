/*
 * Decides which panel a forecast allocation applet shows for a selection: the allocation panel
 * itself or a message panel explaining why it can't be shown. The media type is looked up through
 * a server proxy, and only immediate and deferred media can reach the allocation panel. The model
 * is then fetched from the model service and checked for a distributed campaign, and the checks
 * that follow depend on the applet variant. When allocation is blocked, displayErrorRegion first
 * lists the affected intervals in a message dialog.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.CompoundRegion;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.AppletPanelFactory;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.MessageAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.OptimizationServerProxy;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.UnknownMediaAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.util.TimeZone;

public class ForecastAllocationAppletPanelFactory extends AppletPanelFactory<ForecastAllocationApplet> {

  public ForecastAllocationAppletPanelFactory(FormManager formManager, String requestHandler) {
    super(formManager, requestHandler);
  }

  @Override
  public IOptimizationAppletPanel createAppletPanel(final ForecastAllocationApplet applet, final Selection selection) {
    OptimizationServerProxy proxy = new OptimizationServerProxy(m_formManager, m_requestHandler);
    // A null selection maps to UNKNOWN, which no case below lists, so it falls through to the
    // unknown media panel at the end.
    MediaType mediaType = (selection != null) ? proxy.getMediaType(selection.getMediaId()) : MediaType.UNKNOWN;

    switch (mediaType) {
      case IMMEDIATE:
      case DEFERRED:
        // Multi selections are always refused, and Combined selections are accepted only for the
        // CalendarAllocationTool variant; for example, a Combined selection in the
        // ForecastAllocation variant gets the SELECT_DISTRIBUTED_QUEUE message.
        if (selection.getSelectionType() != SelectionType.Multi
                && (selection.getSelectionType() != SelectionType.Combined || applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.CalendarAllocationTool)) {
          ModelServiceFacade modelServiceFacade = ((ModelServiceFacade) ServiceLocator.getInstance().get("ModelService"));
          final ForecastAllocationModel allocationModel = (ForecastAllocationModel) modelServiceFacade.getModel(selection);
          // A campaign that isn't distributed gets the same message as an unsupported selection
          // type.
          if (!allocationModel.getCampaign().getIsDistributed()) {
            return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SELECT_DISTRIBUTED_QUEUE");
          }
          else if (applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.ForecastAllocation) {
            // The region holds the intervals where the forecast is nonzero while every child queue
            // is closed, so that volume can't be allocated to any child.
            CompoundRegion<TimeIntervalAtTime> errorRegion = allocationModel.getRegionWithNonzeroForecastWhenAllChildQueuesAreClosed();
            if (!errorRegion.isEmpty()) {
              displayErrorRegion(errorRegion, allocationModel.getTimeZone(), "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "ALLOCATION_TITLE", "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "INTERVALS_WITH_NONZERO_VOLUME_AND_ALL_SUBCAMPAIGNS_CLOSED");
              return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "CANNOT_ALLOCATE_ALL_SUBCAMPAIGNS_CLOSED_WITH_NONZERO_FORECAST");
            }
          }

          // Covers the scheduling period from start to end in day units; the following line
          // anchors it at the period's start time.
          TimeInterval duration = new TimeInterval(TimeUnits.Day,
                  allocationModel.getSchedulingPeriod().getStartTime(),
                  allocationModel.getSchedulingPeriod().getEndTime(),
                  allocationModel.getTimeContext());
          TimeIntervalAtTime interval = new TimeIntervalAtTime(allocationModel.getSchedulingPeriod().getStartTime(), duration);

          // Only the calendar tool needs existing allocation data in the period; the
          // ForecastAllocation variant opens even when none is present.
          if ((applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.CalendarAllocationTool)
            && (allocationModel.isAllocationDataUninitialized(interval))) {
            return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "NO_PREDICTED_ALLOCATIONS");
          }
          return new ForecastAllocationAppletPanel(applet, allocationModel);
        }
        else {
          // Both branches of the IMMEDIATE and DEFERRED case return, so this case never falls into
          // the NULL case below.
          return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SELECT_DISTRIBUTED_QUEUE");
        }
      case NULL:
        return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "NO_QUEUE_SELECTION_MESSAGE");
      case OUTBOUND:
        return new MessageAppletPanel(m_formManager, "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "SELECT_DISTRIBUTED_QUEUE");
    }

    // Reached for UNKNOWN and for any other media type the switch does not list.
    return new UnknownMediaAppletPanel(m_formManager);
  }

  private void displayErrorRegion(final CompoundRegion<TimeIntervalAtTime> errorRegion, final TimeZone timeZone, final String titleBundleName, final String titleKey, final String msgBundleName, final String msgKey) {
    // The message is built as the localized text, a line break, then one line per interval.
    StringBuilder messageBuilder = new StringBuilder();

    messageBuilder.append(m_formManager.getLocalizer().i18n(msgBundleName, msgKey));
    messageBuilder.append(System.getProperty("line.separator"));

    // Starts at 25 and grows to the longest formatted interval; with intervals of 18 and 40
    // characters it ends at 40.
    int longestIntervalStringLength = 25;
    // Starts at 3 and adds one per interval, and the call below caps it at 15; so 5 intervals give
    // 8, and 20 intervals give 23, passed as 15.
    int lineCount = 3;

    for (TimeIntervalAtTime interval : errorRegion.getSimpleRegions()) {
      ++lineCount;
      messageBuilder.append(System.getProperty("line.separator"));
      // Intervals are formatted in the form manager's time zone, with the day of the week shown
      // before each date.
      final String intervalString = ViewUtils.getDisplayString("DATE_DAYINWEEK_FORMAT", "TIME_FORMAT", "com.obritix.web.core.l10n.CoreAppletBundle", "DATE_TIME_INTERVAL_LONG", interval, m_formManager.getLocalizer(), m_formManager.getTimeZone());
      messageBuilder.append(intervalString);
      longestIntervalStringLength = Math.max(longestIntervalStringLength, intervalString.length());
    }

    
    m_formManager.showMessage(messageBuilder.toString(),
            m_formManager.getLocalizer().i18n(titleBundleName, titleKey),
            2, longestIntervalStringLength, Math.min(lineCount, 15));
  }

}
