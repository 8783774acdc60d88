/*
 * Builds the deferred media forecasting screen from three nested vertical split panes and keeps it
 * in step with its DeferredMediaForecastModel. createView only builds the empty panes. loadView
 * then fills them in order: the forecast instances view on top, the backlog controls below it, and
 * the profile view above the data view. The panel registers itself as a forecast listener, so each
 * forecast change rebuilds the data view. The interim backlog date picker and number field write
 * their values back to the model when the date changes or when the field loses focus for good.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.Pickerable;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DeferredMediaForecastingInstancesAppletPanel extends
		ForecastingInstancesAppletPanel<DeferredMediaForecastModel> implements ForecastListener
{

   private static final long serialVersionUID = 1L;

   /**
    * Upper limit for the interim backlog field; the verifier accepts only non-negative integers up
    * to this value.
    */
   private static final double INTERIM_BACKLOG_MAX_VALUE = 99999;

   /**
    * Outer split with the forecast instances view on top and m_mainPanel below.
    */
   private JSplitPane m_forecastInstanceAndForecastViewPanel;
   private JSplitPane m_forecastAndDataViewPanel;
   /**
    * Fixed split with the backlog controls on top and m_forecastAndDataViewPanel below; its
    * divider is hidden and locked.
    */
   private JSplitPane m_mainPanel;

   private TextFieldFE interimBacklogInput;
   private DateTimePickerFE interimBacklogDateTimePicker;

   public DeferredMediaForecastingInstancesAppletPanel(ForecastingInstancesApplet applet,
         DeferredMediaForecastModel model)
   {
      super(applet, model);
   }

   @Override
   protected void createView()
   {
      // Each split pane swaps in a BasicSplitPaneUI whose divider is a BasicSplitPaneDividerUI, so
      // all three panes use the same divider.
      m_forecastInstanceAndForecastViewPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      m_forecastInstanceAndForecastViewPanel.setUI(new BasicSplitPaneUI()
      {
         @Override public BasicSplitPaneDivider createDefaultDivider()
         {
            return new BasicSplitPaneDividerUI(this);
         }
      });
      m_forecastInstanceAndForecastViewPanel.setDividerSize(6);
      m_forecastInstanceAndForecastViewPanel.setOneTouchExpandable(true);
      m_forecastInstanceAndForecastViewPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
            UIFColors.ToolbarBorder));
      // A resize weight of 0.3 gives the top pane 30% of any extra height: with 100 extra pixels
      // the top grows by 30 and the bottom by 70.
      m_forecastInstanceAndForecastViewPanel.setResizeWeight(0.3);

      m_forecastAndDataViewPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      m_forecastAndDataViewPanel.setUI(new BasicSplitPaneUI()
      {
         @Override public BasicSplitPaneDivider createDefaultDivider()
         {
            return new BasicSplitPaneDividerUI(this);
         }
      });
      m_forecastAndDataViewPanel.setDividerSize(6);
      m_forecastAndDataViewPanel.setOneTouchExpandable(true);
      m_forecastAndDataViewPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
            UIFColors.ToolbarBorder));
      m_forecastAndDataViewPanel.setResizeWeight(0.3);

      m_mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      m_mainPanel.setUI(new BasicSplitPaneUI()
      {
         @Override public BasicSplitPaneDivider createDefaultDivider()
         {
            return new BasicSplitPaneDividerUI(this);
         }
      });
      // A divider size of 0 together with setEnabled(false) stops the user from moving the line
      // between the backlog strip and the views below it.
      m_mainPanel.setDividerSize(0);
      m_mainPanel.setEnabled(false);
      m_mainPanel.setOneTouchExpandable(false);
      m_mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
      // Only 3% of extra height goes to the backlog controls, so the forecast and data views take
      // almost all growth.
      m_mainPanel.setResizeWeight(0.03);
      m_mainPanel.setBottomComponent(m_forecastAndDataViewPanel);

      // Nesting order: the outer pane's bottom holds m_mainPanel, whose bottom holds the
      // profile/data split; the top components are only set later, during loadView.
      m_forecastInstanceAndForecastViewPanel.setBottomComponent(m_mainPanel);

      m_contentPage.setContent(m_forecastInstanceAndForecastViewPanel);
   }

   @Override protected void loadView(DeferredMediaForecastModel model)
   {
      super.loadView(model);

      // The title is the model's selection text as rendered by QueueModelSimpleTextRenderer.
      final String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
      setTitle(title);

      addForecastInstancesView(model);
      addHistoricalWeekView(model);
      // Removing before adding keeps repeated loadView calls from registering the panel more than
      // once, which would rebuild the data view several times for each change.
      m_model.removeForecastListener(this);
      m_model.addForecastListener(this);

      addDataView(model);
      // Must run after addHistoricalWeekView has created m_profileView; the divider is placed so
      // the profile view gets its preferred height.
      m_forecastAndDataViewPanel.setDividerLocation(m_profileView.getPreferredSize().height);
   }

   protected void addForecastInstancesView(DeferredMediaForecastModel model)
   {
      // Detaches the old instance view's change listener before a new view replaces it.
      removeForecastInstancesView();

      m_forecastInstancesView = super.createForecastInstancesView(model);
      m_forecastInstanceAndForecastViewPanel.setTopComponent(m_forecastInstancesView);
   }

   protected void removeForecastInstancesView()
   {
      // The listener is removed only once a view exists; on the first load, while
      // m_forecastInstancesView is still null, nothing happens.
      if (m_forecastInstancesView != null)
         m_forecastInstanceModel.removeChangeListener(this);
   }

   @Override
   protected DataView<DeferredMediaForecastModel> createDataView(DeferredMediaForecastModel model)
   {
      // The data view receives the profile edit model's common entry representations, the shared
      // navigation time interval model, the form manager and the view time interval factory.
      return new DeferredMediaForecastDataView(model,
            m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
            getNavigationTimeIntervalModel(), m_formManager, m_viewTimeIntervalFactory);
   }

   protected void addHistoricalWeekView(DeferredMediaForecastModel model)
   {
      removeHistoricalWeekView();

      m_profileView = createForecastProfileView(model);
      m_forecastAndDataViewPanel.setTopComponent(m_profileView);

      // The backlog controls are rebuilt on each call, so they show the model's current interim
      // backlog settings.
      m_mainPanel.setTopComponent(createBacklogControls());
   }

   @Override
   protected void removeHistoricalWeekView()
   {
      if (m_profileView != null)
         m_profileEditModel.removeChangeListener(m_profileView);
   }

   @Override
   protected void addDataView(DeferredMediaForecastModel model)
   {
      // Marks that a data view rebuild is in progress; this method does not clear the flag.
      m_addingDataView = true;
      removeDataView();

      m_dataView = createDataView(model);
      // A charting message is shown on the page while the view is built and is cleared afterwards.
      m_formManager.setPageMessage(m_formManager
            .getLocalizer()
            .i18n(
                  "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                  "CHARTING_QUEUE_DATA"));

      if (m_dataView != null)
      {
         m_dataView.createView();

         // A stored bookmark is selected again after the new view exists, so the navigation time
         // position survives the rebuild.
         if (m_bookmark != null)
            getNavigationTimeIntervalModel().selectBookmark(m_bookmark);
      }

      m_formManager.setPageMessage("");

      // If createDataView returned null, the bottom pane is left empty.
      m_forecastAndDataViewPanel.setBottomComponent(m_dataView);
   }

   @Override protected void removeDataView()
   {
      if (m_dataView != null)
      {
      }
      super.removeDataView();
   }

   @Override protected AddHistoricalWeekAction createAddHistoricalWeekAction()
   {
      // Returns null instead of an action for adding a historical week.
      return null;
   }

   @Override public void forecastChanged(Object source, TraceCube change)
   {
      // The change cube is not used; any forecast change rebuilds the whole data view from
      // m_model.
      addDataView(m_model);
   }

   private JPanel createBacklogControls()
   {
      final JPanel backlogPanel = new JPanel();

      // Read once here; when the backlog is disabled, both inputs are greyed out and show defaults
      // instead of model values.
      final boolean isInterimBacklogEnabled = m_model.isInterimBacklogEnabled();

      final LabelFE interimBacklogLabel = FormElementFactory.createLabel("interimBacklogLabel",
            m_formManager
                  .getLocalizer()
                  .i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "INTERIM_BACKLOG"));
      interimBacklogLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
      backlogPanel.add(interimBacklogLabel);

      // Limits the picker to the model's scheduling period, from its start time to its end time.
      final DateTimeValidator dateTimeValidator = new DateTimeValidator(m_formManager, m_model
            .getSchedulingPeriod().getStartTime(), m_model.getSchedulingPeriod().getEndTime(), true,
            2);

      interimBacklogDateTimePicker = FormElementFactory.createDateTimePicker(
            "interimBacklogDateTimePicker", dateTimeValidator, 6);

      interimBacklogDateTimePicker.setOpaque(true);
      interimBacklogDateTimePicker.setEnabled(isInterimBacklogEnabled);

      Date interimBacklogDate = m_model.getInterimBacklogDate();
      // A missing date, or a disabled backlog, falls back to the scheduling period's start time.
      if (interimBacklogDate == null || !isInterimBacklogEnabled)
         interimBacklogDate = m_model.getSchedulingPeriod().getStartTime();
      interimBacklogDateTimePicker.setValue(interimBacklogDate);

      // Only valueChanged does anything: each new picker value is written to the model at once,
      // while activatePicker is left empty.
      interimBacklogDateTimePicker.setValueChangedListener(new Pickerable()
      {
         @Override public void activatePicker(int x, int y)
         {}

         @Override public void valueChanged(Object newValue)
         {
            updateInterimBacklogDate();
         }
      });

      interimBacklogInput = FormElementFactory.createTextField("interimBacklogValue");
      interimBacklogInput.setInputVerifier(new TextNumericInputVerifier(m_formManager, true,
            DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
                  INTERIM_BACKLOG_MAX_VALUE)));

      // A disabled backlog shows 0 rather than the stored value.
      if (isInterimBacklogEnabled)
         interimBacklogInput.setValue(m_model.getInterimBacklog());
      else
         interimBacklogInput.setValue(0);
      interimBacklogInput.setEnabled(isInterimBacklogEnabled);
      interimBacklogInput.addFocusListener(new FocusListener()
      {
         @Override public void focusLost(FocusEvent e)
         {
            // Temporary focus loss, such as switching windows, is ignored, so the model is updated
            // only when focus really moves elsewhere.
            if (e.isTemporary())
               return;

            updateInterimBacklog();
         }

         @Override public void focusGained(FocusEvent e)
         {
            // Selecting all the text on focus lets typing replace the whole number.
            interimBacklogInput.selectAll();
         }
      });

      backlogPanel.add(interimBacklogDateTimePicker);
      backlogPanel.add(interimBacklogInput);

      return backlogPanel;
   }

   private void updateInterimBacklogDate()
   {
      // The picker value is cast to Date and stored on the model.
      m_model.setInterimBacklogDate((Date) interimBacklogDateTimePicker.getValue());
   }

   private void updateInterimBacklog()
   {
      // The field's value is read through toString and parsed as an int; text that is not an
      // integer makes Integer.parseInt throw NumberFormatException.
      m_model.setInterimBacklog(Integer.parseInt(interimBacklogInput.getValue().toString()));
   }

}
