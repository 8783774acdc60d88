/*
 * Builds the forecasting screen for deferred media: a fixed strip of backlog controls above a
 * split pane that holds the historical-week profile view over the forecast data view. Edits to the
 * starting backlog, interim backlog flag, interim date and interim value are written straight into
 * the shared DeferredMediaForecastModel. The panel also listens to that model, so that
 * model-driven backlog changes and missing-backlog notices reach the screen. createView must run
 * before loadView, because loadView fills the split panes that createView builds. dispose removes
 * both listener registrations made by the constructor and by loadView.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.Pickerable;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTHistoricalWeekSelectionDataViewFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DeferredMediaForecastingAppletPanel extends ForecastingAppletPanel<DeferredMediaForecastModel> implements ForecastListener, IListenToDeferredMediaForecastModels
{
	private static final long serialVersionUID = 1L;

	/**
	 * Upper bound of the non-negative integer constraint on the starting backlog field; the
	 * interim backlog field uses its own bound with the same value.
	 */
	private static final double STARTING_BACKLOG_MAX_VALUE = 99999;
	private static final double INTERIM_BACKLOG_MAX_VALUE = 99999;

	JSplitPane m_forecastAndDataViewPanel;
	JSplitPane m_mainPanel;
	JPanel m_backlogControls;

	TextFieldFE startingBacklogInput;
	TextFieldFE interimBacklogInput;
	DateTimePickerFE interimBacklogDateTimePicker;
	CheckBoxFE interimBacklogCheckbox;
	ButtonFE fetchBacklogButton;
	JPanel backlogControls;


	/**
	 * Registers this panel for deferred-media model events here, while the general forecast
	 * listener is added later in loadView; dispose undoes both.
	 */
	public DeferredMediaForecastingAppletPanel(ForecastingApplet applet, DeferredMediaForecastModel model)
	{
		super(applet, model);
		model.addDeferredMediaForecastModelListener(this);
	}

	@Override
	protected void createView()
	{
		// Inner split: the profile view goes on top and the data view at the bottom, both filled
		// in later by addHistoricalWeekView and addDataView.
		m_forecastAndDataViewPanel = new JSplitPane (JSplitPane.VERTICAL_SPLIT);
		
		m_forecastAndDataViewPanel.setUI(new BasicSplitPaneUI()
		{

			@Override
			public BasicSplitPaneDivider createDefaultDivider()
			{
				// Swaps in the custom divider so this split pane uses the same divider look as the
				// other optimization views.
				return new BasicSplitPaneDividerUI(this);
			}
		});
		m_forecastAndDataViewPanel.setDividerSize (6);
		m_forecastAndDataViewPanel.setOneTouchExpandable (true);
		m_forecastAndDataViewPanel.setBorder (BorderFactory.createEmptyBorder());
		// Gives 30% of any extra height to the top profile view and 70% to the data view.
		m_forecastAndDataViewPanel.setResizeWeight(0.3);

		// Outer split whose top component is the backlog strip; with a divider size of 0 and a
		// resize weight of 0, all extra height goes to the inner split and the strip keeps its
		// preferred height.
		m_mainPanel = new JSplitPane (JSplitPane.VERTICAL_SPLIT);
		m_mainPanel.setDividerSize(0);
		m_mainPanel.setEnabled(true);
		m_mainPanel.setOneTouchExpandable(false);
		m_mainPanel.setBorder(BorderFactory.createEmptyBorder());
		m_mainPanel.setResizeWeight(0);
		m_mainPanel.setBottomComponent(m_forecastAndDataViewPanel);

		m_contentPage.setContent(m_mainPanel);
	}

	@Override
	protected void loadView(DeferredMediaForecastModel model)
	{
		// The base class loads its own parts first; the title is then built from the model's
		// selection text.
		super.loadView(model);
		final String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
		setTitle(title);

		// The historical-week view is added before the forecast listener is registered and before
		// the data view is added, so both split panes hold their components by the time forecast
		// events arrive.
		addHistoricalWeekView(model);
		m_model.addForecastListener(this);
		addDataView(model);
	}

	@Override
	protected DataView<DeferredMediaForecastModel> createDataView(final DeferredMediaForecastModel model)
	{
		return new DeferredMediaForecastDataView(model, 
				m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(), 
				getNavigationTimeIntervalModel(),
				m_formManager,
				m_viewTimeIntervalFactory);
	}

	/**
	 * Can run more than once: the old profile view is removed first, and the backlog strip is
	 * rebuilt each time, which reassigns the input, checkbox, picker and button fields to new
	 * components.
	 */
	protected void addHistoricalWeekView(DeferredMediaForecastModel model)
	{
		removeHistoricalWeekView();

		m_profileView = createForecastProfileView(model);
		m_profileView.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.ToolbarBorder));

		//Add history week view to the top of the window
		m_forecastAndDataViewPanel.setTopComponent(m_profileView);

		//Add Media Start Backlog and Forecasted Interim Backlog controls
		backlogControls = createBacklogControls();
		m_mainPanel.setTopComponent(backlogControls);
	}

	@Override
	protected void addDataView(DeferredMediaForecastModel model)
	{
		// The base class creates m_dataView, which is then placed in this panel's inner split
		// instead of in the base layout.
		super.addDataView(model);
		//Needs to override here because DeferredMediaForecastingAppletPanel has different layout than ForecastingAppletPanel
		m_forecastAndDataViewPanel.setBottomComponent (m_dataView);
	}

	@Override
	protected AddHistoricalWeekAction createAddHistoricalWeekAction()
	{
		// Requires m_model to also be a VolumeAndAHTForecastModel; otherwise the cast throws
		// ClassCastException when the action is created.
		final VolumeAndAHTHistoricalWeekSelectionDataViewFactory factory = new VolumeAndAHTHistoricalWeekSelectionDataViewFactory(
				(VolumeAndAHTForecastModel) m_model,
				getNavigationTimeIntervalModel(),
				m_formManager,
				m_viewTimeIntervalFactory);

		final String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));

		return new AddHistoricalWeekAction(
				title,
				m_formManager, 
				createHistoricalWeekSelectionModel(),
				m_viewTimeIntervalFactory,
				factory,
				getHistoricalWeekEventListener());

	}

	@Override
	public List<ScalableData> getScalableData() throws BbmTimeSeriesException
	{
		// Built once and cached in m_scalableData, so later calls return the same two entries:
		// volume first, then average handling time.
		if (m_scalableData == null)
		{
			final Localizer localizer = m_formManager.getLocalizer();
			final ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");

			m_scalableData = new ArrayList<>();
			// The volume entry is labelled as a total and passes true, while the AHT entry below
			// is labelled as an average and passes false.
			m_scalableData.add(new ScalableData(
					null,
					null,
					localizer.i18n(bundle, "VOLUME_LABEL"),  //$NON-NLS-1$
					localizer.i18n(bundle, "TOTAL"), //$NON-NLS-1$
					true)
			{

				@Override
				public TraceCubeTimeSeries getDataSeries()
				{
					try
					{
						// getDataSeries cannot declare the checked BbmTimeSeriesException, so it
						// is rethrown as an unchecked IllegalStateException that keeps the cause.
						return (TraceCubeTimeSeries) (m_model).getCallVolumeForecastTimeSeries();
					}
					catch (final BbmTimeSeriesException btse)
					{
						throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
					}
				}
			});

			m_scalableData.add(new ScalableData(
					null,
					null,
					localizer.i18n(bundle, "AHT_LABEL"),  //$NON-NLS-1$
					localizer.i18n(bundle, "AVERAGE"), //$NON-NLS-1$
					false)
			{

				@Override
				public TraceCubeTimeSeries getDataSeries()
				{
					try
					{
						return (TraceCubeTimeSeries) (m_model).getAverageHandlingTimeForecastTimeSeries();
					}
					catch (final BbmTimeSeriesException btse)
					{
						throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
					}
				}

				// The AHT entry returns the volume forecast as its weight series, so the volume
				// series weights the averaged AHT values.
				@Override
				public ITimeSeries getWeightSeries()
				{
					try
					{
						return (TraceCubeTimeSeries) (m_model).getCallVolumeForecastTimeSeries();
					}
					catch (final BbmTimeSeriesException btse)
					{
						throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
					}
				}

			});

		}

		return m_scalableData;
	}

	@Override
	protected List<TransferableData> getTransferableData()
	{
		// Unlike getScalableData, this list is rebuilt on every call.
		final Localizer localizer = m_formManager.getLocalizer();
		final ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");

		final List<TransferableData> transferableData = new ArrayList<>();
		transferableData.add(new TransferableData(null, localizer.i18n(bundle,"VOLUME_LABEL"), null, 4) //$NON-NLS-1$
		{

			@Override
			public TraceCubeTimeSeries getDataSeries()
			{
				try
				{
					return (TraceCubeTimeSeries) (m_model).getCallVolumeForecastTimeSeries();
				}
				catch (final BbmTimeSeriesException btse)
				{
					throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
				}
			}

		});

		// Only the AHT entry carries the model's time unit; the volume entry passes null for it.
		transferableData.add(new TransferableData(null, localizer.i18n(bundle, "AHT_LABEL"), m_model.getTimeUnit(), 5) //$NON-NLS-1$
		{

			@Override
			public TraceCubeTimeSeries getDataSeries()
			{
				try
				{
					return (TraceCubeTimeSeries) (m_model).getAverageHandlingTimeForecastTimeSeries();
				}
				catch (final BbmTimeSeriesException btse)
				{
					throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
				}
			}

		});

		return transferableData;
	}

	private JPanel createBacklogControls(){
		final JPanel backlogPanel = new JPanel();

		//Let the Enter key move the focus forward like Tab does
		Set<AWTKeyStroke> forwardTraversalKeys = new HashSet<AWTKeyStroke>(backlogPanel.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		backlogPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);


		final LabelFE startingBacklogLabel = FormElementFactory.createLabel("startingBacklogLabel", m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STARTING_BACKLOG"));
		startingBacklogLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		backlogPanel.add(startingBacklogLabel);

		startingBacklogInput = FormElementFactory.createTextField("startingBacklogValue");
		// Accepts only non-negative integers up to STARTING_BACKLOG_MAX_VALUE; the model is
		// updated on focus loss, so the value must have passed this check first.
		startingBacklogInput.setInputVerifier(new TextNumericInputVerifier(m_formManager, 
				true, 
				DataValueConstraints.createNonNegativeConstraints(DataType.Integer, STARTING_BACKLOG_MAX_VALUE)));
		startingBacklogInput.setValue(m_model.getStartingBacklog());
		startingBacklogInput.addFocusListener(new FocusListener()
		{
			public void focusLost(final FocusEvent e)
			{
				// Temporary focus loss, such as when another window is activated, does not write
				// to the model; only a permanent move of focus commits the typed value.
				if (e.isTemporary())
					return; //do nothing
				updateStartingBacklog();
			}

			public void focusGained(final FocusEvent e)
			{
				// Selects all text on entry so that typing replaces the old number instead of
				// adding to it.
				startingBacklogInput.selectAll();
			}
		});
		backlogPanel.add(startingBacklogInput);

		this.fetchBacklogButton = FormElementFactory.createButton("buttonMakeConstant",
				m_formManager.getLocalizer().i18n(m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle"), "FETCH_BACKLOG"));
		fetchBacklogButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Asks the deferred-media server proxy for every scheduling period of the current
				// campaign; the current period is then removed so that only the other periods are
				// offered.
				final ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(
						MediaType.DEFERRED, m_formManager);
				try
				{
					final Collection<SchedulingPeriod> sps = proxy.getSchedulingPeriodsForCampaign(m_model.getCampaign());
					// With no periods, or just one, there is no other period to fetch a backlog
					// from, so an information message is shown instead of the dialog. For example,
					// 3 periods leave 2 choices once the current one is removed.
					if (sps == null || sps.size() <= 1)
					{
						m_formManager.showMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "BACKLOG_NOT_AVAILABLE_DETAILS"), //$NON-NLS-1$
								m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "BACKLOG_NOT_AVAILABLE"), //$NON-NLS-1$
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// Removes the current scheduling period from the returned collection if it is
					// present, so the dialog cannot offer the period being forecast.
					sps.remove(m_model.getSchedulingPeriod());
					final FetchBacklogDialog fetchBacklogDialog = new FetchBacklogDialog(m_formManager, sps, m_model);
					fetchBacklogDialog.setVisible(true);
				}
				catch (final BbmException e)
				{
					// A server failure is printed to the console and shown as a generic error; the
					// dialog is not opened.
					m_formManager.printStackTraceToConsole(e);
					m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED")); //$NON-NLS-1$
				}
			}
		});
		backlogPanel.add(fetchBacklogButton);

		final boolean isInterimBacklogEnabled = m_model.isInterimBacklogEnabled();

		final LabelFE interimBacklogLabel = FormElementFactory.createLabel("interimBacklogLabel",
				m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "INTERIM_BACKLOG"));
		interimBacklogLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		backlogPanel.add(interimBacklogLabel);

		interimBacklogCheckbox = FormElementFactory.createCheckBox("interimBacklogCheckbox", "");
		interimBacklogCheckbox.setSelected(isInterimBacklogEnabled);

		// The validator limits picked dates to the start and end of the model's scheduling period.
		final DateTimeValidator dateTimeValidator = new DateTimeValidator(m_formManager, 
				m_model.getSchedulingPeriod().getStartTime(),
				m_model.getSchedulingPeriod().getEndTime(),
				true, 
				2);
		interimBacklogDateTimePicker = FormElementFactory.createDateTimePicker("interimBacklogDateTimePicker", dateTimeValidator,
				6);
		interimBacklogDateTimePicker.setOpaque(true);

		// The picker starts on the model's interim date, or on the period start if that date is
		// missing or outside the period; the picker is enabled only while the interim backlog is
		// turned on.
		final Date interimBacklogDate = getInterimBacklogDate();
		interimBacklogDateTimePicker.setEnabled(isInterimBacklogEnabled);
		interimBacklogDateTimePicker.setValue(interimBacklogDate);
		interimBacklogDateTimePicker.setValueChangedListener(new Pickerable()
		{

			@Override
			public void activatePicker(final int x, final int y)
			{
				// do nothing;
			}

			// Each date change is written to the model straight away, unlike the text fields,
			// which write only when they lose focus.
			@Override
			public void valueChanged(final Object newValue)
			{
				updateInterimBacklogDate();	
			}
		});

		interimBacklogInput = FormElementFactory.createTextField("interimBacklogValue");
		interimBacklogInput.setInputVerifier(new TextNumericInputVerifier(m_formManager, 
				true, 
				DataValueConstraints.createNonNegativeConstraints(DataType.Integer, INTERIM_BACKLOG_MAX_VALUE)));
		// While the interim backlog is off, the field shows 0 instead of the model's stored value
		// and is disabled.
		if (isInterimBacklogEnabled)
			interimBacklogInput.setValue(m_model.getInterimBacklog());
		else
			interimBacklogInput.setValue(0);
		interimBacklogInput.setEnabled(isInterimBacklogEnabled);
		interimBacklogInput.addFocusListener(new FocusListener()
		{
			public void focusLost(final FocusEvent e)
			{
				if (e.isTemporary())
					return; //do nothing
				updateInterimBacklog();
			}

			public void focusGained(final FocusEvent e)
			{
				interimBacklogInput.selectAll();
			}
		});

		interimBacklogCheckbox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Toggling the checkbox enables or disables the picker and interim field, and
				// pushes the flag and both current values to the model.
				interimCheckboxChanged();
			}
		});
		backlogPanel.add(interimBacklogCheckbox);
		backlogPanel.add(interimBacklogDateTimePicker);
		backlogPanel.add(interimBacklogInput);
		backlogPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
		return backlogPanel;
	}

	private Date getInterimBacklogDate()
	{
		return getInterimBacklogDate(m_model.getInterimBacklogDate(),
				m_model.getSchedulingPeriod().getStartTime(),
				m_model.getSchedulingPeriod().getEndTime());
	}

	/**
	 * @param modelInterimBacklog Interim backlog date value from the model
	 * @param spStart Starting date of the scheduling period
	 * @param spEnd Ending date of the scheduling period
	 * @return the model's date, or the period start if it is missing or outside the period
	 */
	protected static Date getInterimBacklogDate(Date modelInterimBacklog, Date spStart, Date spEnd)
	{
		// Dates equal to the start or end are kept, because before and after are strict. For
		// example, with a period from the 1st to the 7th, a date on the 9th or a null date gives
		// the 1st, and a date on the 3rd is returned as is.
		Date interimBacklogDate = modelInterimBacklog;
		if ((interimBacklogDate == null) || (interimBacklogDate.before(spStart))
				|| (interimBacklogDate.after(spEnd)))
		{
			interimBacklogDate = spStart;
		}
		return interimBacklogDate;
	}

	private void updateStartingBacklog(){
		// Relies on the field holding integer text: Integer.parseInt throws NumberFormatException
		// for any other text.
		m_model.setStartingBacklog(Integer.parseInt(startingBacklogInput.getValue().toString()));
	}

	private void updateInterimBacklogDate(){
		m_model.setInterimBacklogDate((Date) interimBacklogDateTimePicker.getValue());
	}

	private void updateInterimBacklog(){
		m_model.setInterimBacklog(Integer.parseInt(interimBacklogInput.getValue().toString()));
	}

	private void interimCheckboxChanged()
	{
		// All three reads use the checkbox's state at the time of the call, so the picker, the
		// input field and the model flag end up in agreement.
		interimBacklogDateTimePicker.setEnabled(interimBacklogCheckbox.isSelected());
		interimBacklogInput.setEnabled(interimBacklogCheckbox.isSelected());
		m_model.setIsInterimBacklogEnabled(interimBacklogCheckbox.isSelected());

		// The current field value and picker date are written even when the backlog is being
		// turned off. A field that was never enabled therefore sends 0 here.
		m_model.setInterimBacklog(Integer.parseInt(interimBacklogInput.getValue().toString()));
		m_model.setInterimBacklogDate((Date) interimBacklogDateTimePicker.getValue());
	}

	@Override
	public void startingBacklogChanged(int startingBacklog) {
		// Reads the value from the model rather than from the argument, then revalidates and
		// repaints so that the field shows the change at once.
		startingBacklogInput.setValue(m_model.getStartingBacklog());
		startingBacklogInput.revalidate();
		startingBacklogInput.repaint();
	}

	@Override
	public void endingBacklogNotAvailable(BacklogType backlogType, Collection<String> queueNames)
	{
		// The queue names are joined with commas and inserted into the localized message.
		final String queueNameList = StringUtil.createDelimitedString(queueNames, ","); //$NON-NLS-1$

		// Only the Actual and Forecasted backlog types show a message; any other type shows
		// nothing.
		switch (backlogType)
		{
			case Actual: 
				m_formManager.showMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ACTUAL_BACKLOG_NOT_AVAILABLE_DETAILS", queueNameList), //$NON-NLS-1$
						"", //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE,
						50,
						-1);
				break;

			case Forecasted: 
				m_formManager.showMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECASTED_BACKLOG_NOT_AVAILABLE_DETAILS", queueNameList), //$NON-NLS-1$
						"", //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE,
						50,
						-1);
				break;
		}
	}

	/**
	 * Remove this panel from the deferred media forecast-model listening
	 */
	@Override
	public void dispose ()
	{
		// Removes both registrations made by this panel before the base class disposes, so the
		// model no longer calls back into a closed panel.
		m_model.removeDeferredMediaForecastModelListener (this);
		m_model.removeForecastListener(this);
		super.dispose();
	}
}
