/*
 * Shows a forecast allocation model as a table inside an optimization applet, with toolbar
 * contents that depend on the applet variant. The ForecastAllocation variant gets import, export,
 * a daily allocation dialog, save and revert. The CalendarAllocationTool variant gets export, an
 * allocate command and a list for choosing 15, 30 or 60 minute granularity. createView must run
 * before any data view is added, because it creates the panel that addDataView fills. Changing
 * granularity and reverting both update the shared model and then call addDataView again, so the
 * table is rebuilt from the model's current state.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.IHaveDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToDirtyState;
import com.calbeno.web.fs.swing.optimization.OptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ForecastAllocationAppletPanel extends OptimizationAppletPanel<ForecastAllocationModel, ForecastAllocationApplet> {
  private static final String GRANULARITY_SELECTION_NAME = "GranularitySelection";
  /**
   * Built on the first call to getGranularitySelectionModel and reused afterwards, so the three
   * options and their captions are created once per panel.
   */
  private DefaultComboBoxModel m_granularitySelectionModel = null;
  /**
   * getScalableData returns this same list instance on every call.
   */
  private List<ScalableData> m_scalableData = new ArrayList<>();
  /**
   * Set only by addSaveButton, which runs only for the ForecastAllocation variant; for the other
   * variant this field stays null.
   */
  protected JButton saveButton;
  /**
   * Created lazily by getRevertAction; the dirty-state listener that enables and disables it is
   * registered in the same step.
   */
  private Action m_revertAction = null;
  private Action m_allocateAction = null;
  /**
   * Container for the current data view; created in createView and filled and emptied by
   * addDataView and removeDataView.
   */
  private JPanel m_mainPanel;
  
  public ForecastAllocationAppletPanel(ForecastAllocationApplet applet, ForecastAllocationModel allocationModel) {
    super(applet, allocationModel);
  }

  @Override
  protected void setupTopToolbarCustomItems(final FormGroupFE titleContents) {
    // Must agree with getTopToolbarCustomItemCount, which reports one item for this same variant
    // and zero for the other.
    if (m_applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.CalendarAllocationTool) {
      addGranularitySelectionList(titleContents);
    }
  }

  private void addGranularitySelectionList(final FormGroupFE titleContents) {
    OptionListFE granularitySelection = FormElementFactory.createOptionList(GRANULARITY_SELECTION_NAME, getGranularitySelectionModel());
    granularitySelection.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // A combo box also fires a DESELECTED event for the item being replaced, so this filter
        // keeps one change from setting the granularity twice.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          setAllocationGranularity(((GranularitySelectionItem) e.getItem()).getGranularity());
        }
      }
    });
    titleContents.addElement(granularitySelection, null);
  }

  private void setAllocationGranularity(final Duration granularity) {
    // The model is updated first so the rebuilt view is laid out for the new interval length;
    // picking the 30 minute item passes a 30 minute Duration here.
    m_model.setAllocationGranularity(granularity);
    addDataView(m_model);
  }

  private ComboBoxModel getGranularitySelectionModel() {
    if (m_granularitySelectionModel == null) {
      m_granularitySelectionModel = new DefaultComboBoxModel();
      // The option order here decides the list order: 15 minutes, 30 minutes, then one hour, which
      // is shown in hour units rather than as 60 minutes.
      m_granularitySelectionModel.addElement(new GranularitySelectionItem(Duration.fromMinutes(15), ViewUtils.getDisplayString(TimeUnits.Minute, 15, m_localizer)));
      m_granularitySelectionModel.addElement(new GranularitySelectionItem(Duration.fromMinutes(30), ViewUtils.getDisplayString(TimeUnits.Minute, 30, m_localizer)));
      m_granularitySelectionModel.addElement(new GranularitySelectionItem(Duration.fromMinutes(60), ViewUtils.getDisplayString(TimeUnits.Hour, 1, m_localizer)));
    }
    return m_granularitySelectionModel;
  }

  private static class GranularitySelectionItem {
    private final Duration m_granularity;
    private final String m_caption;

    public GranularitySelectionItem(final Duration granularity, final String caption) {
      m_granularity = granularity;
      m_caption = caption;
    }

    @Override
    public String toString() {
      return m_caption;
    }

    public Duration getGranularity() {
      return m_granularity;
    }
  }

  @Override
  protected int getTopToolbarCustomItemCount() {
    if (m_applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.CalendarAllocationTool) {
      return 1;
    }
    return 0;
  }

  @Override
  protected DataView<ForecastAllocationModel> createDataView(ForecastAllocationModel model) {
    // getDailyAllocationDialog casts m_dataView back to ForecastAllocationDataView, so this method
    // must keep returning that type.
    return new ForecastAllocationDataView(model, getNavigationTimeIntervalModel(), m_formManager, m_viewTimeIntervalFactory, true);
  }

  @Override protected void createView() {
    // A GridLayout with one row and zero columns places every added component side by side in that
    // row.
    m_mainPanel = new JPanel(new GridLayout(1, 0));
    m_contentPage.setContent(m_mainPanel);
  }

  @Override
  protected void addDataView(final ForecastAllocationModel model) {
    // The superclass call comes first because it sets m_dataView, which is then added to the main
    // panel.
    super.addDataView(model);
    m_mainPanel.add(m_dataView);
  }

  @Override
  protected void removeDataView() {
    if (m_dataView != null) {
      // The component is taken off the panel while m_dataView still refers to it, before the
      // superclass call handles the field.
      m_mainPanel.remove(m_dataView);
    }
    super.removeDataView();
  }

  private DailyAllocationDialog getDailyAllocationDialog() {
    // A new dialog is built on each call, so it uses the current top-level navigation interval and
    // the current table definition rather than stale ones.
    return new DailyAllocationDialog(m_formManager, m_model, m_navigationTimeIntervalModel.getIntervalModel().getTopLevelInterval(), ((ForecastAllocationDataView)m_dataView).getTableDefinition(), m_dataView);
  }

  @Override
  public void dispose()
  {
      // Releases the data view and clears the field so that a later removeDataView call skips the
      // panel removal.
      if(m_dataView != null)
      {
      m_dataView.dispose();
          m_dataView = null;
      }
  }

  @Override
  protected void loadView(final ForecastAllocationModel model) {
    super.loadView(model);
    // The title comes from the model's selection text as rendered for queues, and it is set before
    // the data view is added.
    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
    setTitle(title);
    addDataView(model);
  }

  @Override
  protected void setupToolbar(ForecastAllocationModel model) {
    // An exception from the import or export step is printed and setup goes on, so the
    // variant-specific buttons below are still added.
    try {
      if (m_applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.ForecastAllocation) {
        addImportButton(AllocationImportDataAdapter.getInstance());
      }

      addExportButton();

      if (m_applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.ForecastAllocation) {
        m_contentPage.addToolbarDivider();
      }
    } catch (BbmTimeSeriesException btse) {
      btse.printStackTrace();
    }

    // Only the ForecastAllocation variant gets daily allocation, save and revert; the other
    // variant gets only the allocate command.
    if (m_applet.getAppletVariant() == ForecastAllocationApplet.AppletVariant.ForecastAllocation) {
      addDailyAllocationButton();
      m_contentPage.addToolbarDivider();

      addSaveButton();
      addRevertButton();
    }
    else {
      addAllocateButton();
    }
  }

  private void addAllocateButton() {
    m_contentPage.addToolbarCommand(getAllocateAction(), 1);
  }

  private Action getAllocateAction() {
    // Built once and reused, so repeated toolbar setup shares one AllocateAction instance.
    if (m_allocateAction == null) {
      m_allocateAction = new AllocateAction(m_formManager, m_applet);
    }
    return m_allocateAction;
  }

  private void addDailyAllocationButton() {
    final Action dailyAllocationAction = new AbstractAction(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "DAILY_ALLOCATION")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is created when the user clicks, not when the toolbar is built.
        DialogBase dailyDialog = ForecastAllocationAppletPanel.this.getDailyAllocationDialog();
        dailyDialog.setVisible(true);
      }
    };
    m_contentPage.addToolbarCommand(dailyAllocationAction, 1);
  }

  private void addSaveButton() {
    final Action saveAction = m_applet.getSaveAction();
    saveButton = m_contentPage.addToolbarCommand(saveAction, 1);
  }

  private void addRevertButton() {
    final Action restoreAction = getRevertAction();
    // Passes 1 only when the model is writable and the revert action is enabled, and 2 otherwise.
    m_contentPage.addToolbarCommand(restoreAction, !m_model.isReadOnly() && restoreAction.isEnabled() ? 1 : 2);
  }

  private Action getRevertAction() {
    if (m_revertAction == null) {
      m_revertAction = new AbstractAction(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "REVERT")) {
        @Override
        public void actionPerformed(final ActionEvent event) {
          // The model is reset first, and then the view is rebuilt so the table shows the restored
          // values.
          m_model.resetModel();
          addDataView(m_model);
        }
      };
      // The listener is registered only when the action is first created, so each model change in
      // dirty state toggles this one action.
      m_model.addDirtyStateListener(new IListenToDirtyState() {
        @Override
        public void dirtyStateChanged(final IHaveDirtyState source, final boolean isDirty) {
          m_revertAction.setEnabled(isDirty);
        }
  
      });
    }
    return m_revertAction;
  }

  @Override
  public List<ScalableData> getScalableData() {
    return m_scalableData;
  }

  @Override
  protected String getBundleName() {
    return "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle";
  }

  @Override
  protected List<TimeInterval> getAllowedTimeIntervalsForDataTransfer() {
    List<TimeInterval> allowedTransferIntervals = new ArrayList<TimeInterval>();
    // These three lengths match the three granularity options of 15, 30 and 60 minutes.
    allowedTransferIntervals.add(m_model.getTimeIntervalFactory().getFifteenMinutes());
    allowedTransferIntervals.add(m_model.getTimeIntervalFactory().createTimeInterval(TimeUnits.Minute, 30));
    allowedTransferIntervals.add(m_model.getTimeIntervalFactory().getOneHour());
    return allowedTransferIntervals;
  }

  @Override
  protected List<TransferableData> getTransferableData() {
    List<TransferableData> transferableData = new ArrayList<TransferableData>();
    try {
      // the first columns are reserved, child queue data starts at column 2
      int columnIndex = 2;


      // Each child queue in sorted order takes the next column, so three children fill columns 2,
      // 3 and 4 in that order.
      for (final ID spQueueId : m_model.getSortedChildSpQueueIds()) {
        @SuppressWarnings({"unchecked"}) Serializable dataTypeId = m_model.getAllocationDataTypeIdentifier(spQueueId);
        transferableData.add(new TransferableData(m_model.getAssignedAllocationModel().getSeriesByDataType(dataTypeId), m_model.getChildAllocationTargetNameForSpQueueId(spQueueId), null, columnIndex++));
      }
    } catch (OpenHoursMissingException ohme) {
      // Entries added before the exception are kept, so the returned list may be partial or empty.
      System.err.println("getTransferableData(): Missing open hours");
    }
    return transferableData;
  }

  @Override
  protected boolean isTransferableColumnSetUserSelected() {
    // The set of transferred columns is fixed by getTransferableData rather than chosen by the
    // user.
    return false;
  }

  @Override
  protected boolean isQueueNameColumnUsedInExportFile() {
    // Export files from this panel leave out the queue name column.
    return false;
  }

  @Override
  protected boolean isTimeIntervalColumnUsedInExportFile() {
    // Export files from this panel also leave out the time interval column.
    return false;
  }

}
