/*
 * Builds and fills the outbound media forecasting screen. The forecast instances view sits on top
 * of the main split pane, and a nested vertical split sits below it. That nested split holds the
 * profile and outbound-calls views on top and the queue data chart underneath. createView lays out
 * the empty split panes once, and each loadView replaces their contents. loadView reads both
 * split-pane fields, so createView must have run before any model is loaded.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class OutboundMediaForecastingInstancesAppletPanel extends ForecastingInstancesAppletPanel<OutboundMediaForecastModel>implements ForecastListener
{
	private JSplitPane m_forecastAndDataViewPanel;
	private JSplitPane m_mainPanel;
	private OutboundDataDisplayModel m_dataDisplayModel ;

	public OutboundMediaForecastingInstancesAppletPanel(ForecastingInstancesApplet applet, OutboundMediaForecastModel model)
	{
		super(applet, model);
	}

	/**
	 * Builds the nested forecast/data split with a custom divider and plugs it in as the bottom of
	 * the main split, then hands the main split to the content page; no model data is touched
	 * here.
	 */
	protected void createView()
	{
		m_forecastAndDataViewPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT );
		m_forecastAndDataViewPanel.setUI(new BasicSplitPaneUI(){
			public BasicSplitPaneDivider createDefaultDivider()
			{
				return new BasicSplitPaneDividerUI(this);
			}
		}
		);
		m_forecastAndDataViewPanel.setDividerSize(6);
		m_forecastAndDataViewPanel.setOneTouchExpandable(true);
		m_forecastAndDataViewPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
		// Gives the top component 30% of any extra height when the pane is resized and the bottom
		// 70%.
		m_forecastAndDataViewPanel.setResizeWeight(0.3);

		m_mainPanel = OutboundMediaAppletPanelContentBuilder.createMainViewContent();
		m_mainPanel.setBottomComponent(m_forecastAndDataViewPanel);
		m_mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
		m_contentPage.setContent(m_mainPanel);
	}

	/**
	 * Order matters: the historical week view is created while the top component is built, so
	 * m_profileView is current before addDataView runs, and the data view is built last.
	 */
	protected void loadView(OutboundMediaForecastModel model)
	{
		super.loadView(model);

		String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
		setTitle(title);
		addForecastInstancesView(model);

		m_forecastAndDataViewPanel.setTopComponent(OutboundMediaAppletPanelContentBuilder.createTopViewWithProfileAndOutboundCallsViews(
				model, createHistoricalWeekView(model),
				m_formManager, getNavigationTimeIntervalModel(),
				false, getSelectionProvider()));
		// The listener is added on each load; the model's listener set holds it only once, so
		// repeated loads of the same model do not register this panel again.
		m_model.addForecastListener(this) ;
		addDataView(model);
	}

	/**
	 * Detaches the previous profile view from the profile edit model before a new one replaces it;
	 * on the first load there is no view, so nothing is removed.
	 */
	protected void removeHistoricalWeekView()
	{
		if (m_profileView != null)
		{
			m_profileEditModel.removeChangeListener(m_profileView);
		}
	}

	protected void addForecastInstancesView(OutboundMediaForecastModel model)
	{
		removeForecastInstancesView();
		m_forecastInstancesView = super.createForecastInstancesView(model);
        m_mainPanel.setTopComponent(m_forecastInstancesView);
	}

	/**
	 * Unregisters this panel from the instance model only when an earlier instances view was
	 * built.
	 */
	protected void removeForecastInstancesView()
	{
		if (m_forecastInstancesView != null)
		{
			m_forecastInstanceModel.removeChangeListener(this);
		}
	}

	protected void addDataView( OutboundMediaForecastModel model ) {
		removeDataView() ;
        m_dataView = createDataView(model);
        // The charting message is shown only while the data view builds itself, and is cleared
        // right after.
        m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                    "CHARTING_QUEUE_DATA")) ;
		m_dataView.createView() ;
        m_formManager.setPageMessage("") ;
		m_forecastAndDataViewPanel.setBottomComponent(m_dataView);
	}

	protected DataView<OutboundMediaForecastModel> createDataView( OutboundMediaForecastModel model ) {
		// The display model is created lazily once and reused by every later data view, so its
		// display choices carry over between loads.
		if(m_dataDisplayModel == null) {
			m_dataDisplayModel = new OutboundDataDisplayModel();
		}
		return new OutboundMediaForecastDataView(model, m_dataDisplayModel.getDisplay(),
		m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
		getNavigationTimeIntervalModel(),
		m_formManager,
		m_viewTimeIntervalFactory);
	}

	private ForecastProfileView createHistoricalWeekView( OutboundMediaForecastModel model ) {
		removeHistoricalWeekView();
		m_profileView = super.createForecastProfileView(model);
		return m_profileView;
	}

	protected boolean hasStrategicForecast()
	{
		return false;
	}
}
