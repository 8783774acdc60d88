/*
 * Provides a dialog for choosing the history period a forecast is based on: a week picked from a
 * popup calendar, and, when the model offers them, a month or a customized week. The model is the
 * shared state: radio options, pickers and the customize dialog write the period type and period
 * into it, and the model calls back into this view, which rebuilds the period label, the
 * timeseries preview and the notes button. The week picker popup reports page changes, which start
 * background lookups of days with history and of notes, and chosen weeks, which become weekly
 * history periods in the model. On OK the chosen period goes to the listener, and dispose removes
 * every listener the constructor added.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.ejb.bbm.forecast.model.history.MonthlyHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriodUtil;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;
import com.calbeno.ejb.bbm.forecast.model.history.WeeklyHistoryPeriod;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.weekpicker.IMonthYearChangeListener;
import com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimePickerUIListener;
import com.calbeno.web.core.swing.weekpicker.ITimeIntervalAtTimeSelectionChangeListener;
import com.calbeno.web.core.swing.weekpicker.MonthYearChangeEvent;
import com.calbeno.web.core.swing.weekpicker.MonthYearPicker;
import com.calbeno.web.core.swing.weekpicker.MonthYearSelectionModel;
import com.calbeno.web.core.swing.weekpicker.PageChangedEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeChangeEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimePickerSelectionEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeSelectionChangeEvent;
import com.calbeno.web.core.swing.weekpicker.TimeIntervalAtTimeSelectionModel;
import com.calbeno.web.core.swing.weekpicker.WeekPickerPopup;
import com.calbeno.web.fs.swing.optimization.IDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastDataViewFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog.NotesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * This view is used for specifying which history period to base the forecast on.
 */
public class HistoricalWeekSelectionView extends DialogBase implements ActionListener,
    ITimeIntervalAtTimePickerUIListener, IWeekSelectionChangeListener, ITimeIntervalAtTimeSelectionChangeListener,
    IMonthYearChangeListener
{
  /**
   * Shared state for the dialog; this view both writes to it and is registered as one of its
   * listeners.
   */
  private final HistoricalWeekSelectionModel m_model;
  private final ResourceBundle m_bundle;

  private final WeekPickerPopup m_weekPicker;
  /**
   * Selection model shared with the week picker popup; highlightDays pushes the days that have
   * history into it.
   */
  private final TimeIntervalAtTimeSelectionModel m_weekSelectionModel;

  /**
   * The week label, choose-week button and notes button are assigned by whichever panel createView
   * builds, so both panel builders must set them.
   */
  private JLabel m_weekLabel;
  private ButtonFE m_chooseWeekButton;
  /**
   * Exists only in the radio panel when a custom week period is available; every other use is
   * guarded by that same check.
   */
  private ButtonFE m_customizeWeekButton;

  /**
   * Null unless the model has a monthly history period; every use outside the Month case is
   * guarded by isMonthlyHistoryPeriodAvailable.
   */
  private final MonthYearPicker m_monthYearPicker;
  private final MonthYearSelectionModel m_monthYearSelectionModel;

  private ButtonFE m_notesButton;
  /**
   * Current timeseries preview, or null when no data view factory was given; historyPeriodChanged
   * replaces and disposes it.
   */
  private IDataView m_dataView;

  private JPanel m_main;
  private ICustomizeWeekEventListener m_customizeWeekEventListener;
  /**
   * Created only when a custom week period is available.
   */
  private CustomizeWeekDialog m_customizeWeekDialog;

  private JLabel m_customWeekDayDisplay;

  private final TimeIntervalFactory m_viewTimeIntervalFactory;

  private final ForecastDataViewFactory< ? > m_dataViewFactory;
  private final IHistoricalWeekEventListener m_listener;
  private final String m_title;
  /**
   * Bounds of the page the week picker shows; seeded from the picker in the constructor and
   * updated by pageChanged.
   */
  private Date m_currentPageStart;
  private Date m_currentPageEnd;

  /**
   * @param title for the dialog
   * @param model for the view
   * @param mgr the form manager
   * @param viewTimeIntervalFactory
   * @param dataViewFactory, optional
   * @param listener the listener to be notified when a valid week has been selected and the user clicks OK.
   */
  public HistoricalWeekSelectionView(String title, HistoricalWeekSelectionModel model, FormManager mgr,
      TimeIntervalFactory viewTimeIntervalFactory, ForecastDataViewFactory dataViewFactory,
      IHistoricalWeekEventListener listener)
  {
    super(mgr);
    m_title = title;
    m_model = model;
    m_viewTimeIntervalFactory = viewTimeIntervalFactory;

    m_dataViewFactory = dataViewFactory;
    // Only sets base-class flags and resizability, so it can run before the pickers and models
    // exist.
    initializeAppearance();
    // Starts the picker on the model's current week interval, so the popup opens on that week.
    m_weekSelectionModel = new TimeIntervalAtTimeSelectionModel(model.getCurrentWeekPeriodInterval());
    m_weekPicker = new WeekPickerPopup(this, mgr, m_weekSelectionModel, null);
    m_weekPicker.addTimeIntervalAtTimePickerUIListener(this);

    // The month fields are final, so both branches must assign them, null when no monthly period
    // exists.
    if (m_model.isMonthlyHistoryPeriodAvailable())
    {
      m_monthYearSelectionModel = new MonthYearSelectionModel(m_model.getTimeContext(), m_model
          .getMonthlyHistoryPeriod().getYear(), m_model.getMonthlyHistoryPeriod().getMonth());
      m_monthYearSelectionModel.addChangelistener(this);
      m_monthYearPicker = new MonthYearPicker(m_formManager, m_monthYearSelectionModel);
      // Rebuilds the model's monthly period from its own month and year so its day intervals line
      // up with the current navigation week.
      updateMonthPeriodModel(m_model, m_model.getMonthlyHistoryPeriod().getMonth(), m_model.getMonthlyHistoryPeriod().getYear());
    }
    else
    {
      m_monthYearSelectionModel = null;
      m_monthYearPicker = null;
    }

    if (m_model.isCustomWeekHistoryPeriodAvailable())
    {
      m_customizeWeekDialog = new CustomizeWeekDialog(m_formManager, m_model);
      // Uses the lazily created listener instance so dispose can remove the same object.
      m_customizeWeekDialog.addCustomizeWeekEventListener(getCustomizeWeekEventListener());
    }

    // Gives highlightDays valid bounds before any pageChanged event arrives.
    m_currentPageStart = m_weekPicker.getPageStart();
    m_currentPageEnd = m_weekPicker.getPageEnd();

    // Registration on the picker's selection model and on the model routes week picks and model
    // changes to the handlers below; dispose undoes both.
    m_weekPicker.getSelectionModel().addWeekChangelistener(this);
    m_model.addWeekSelectionChangeListener(this);

    // Read by setupTitle and the period description; nothing earlier in the constructor uses it.
    m_bundle = m_formManager.getLocalizer().getBundle(
        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");

    m_listener = listener;

  }

  @Override
  protected void createView()
  {
    m_main = new JPanel(new BorderLayout());
    try
    {
      // Without a monthly or custom week option, only the plain week row is shown; otherwise a
      // radio panel offers the choices.
      if (!m_model.isMonthlyHistoryPeriodAvailable() && !m_model.isCustomWeekHistoryPeriodAvailable())
      {
        m_main.add(createWeekSelectorPanel(), BorderLayout.PAGE_START);
      }
      else
      {
        m_main.add(createHistoryPeriodSelectorPanel(), BorderLayout.PAGE_START);
      }
    }
    catch (BbmException e)
    {
      // A failure here leaves the selector panel out, but the timeseries preview is still built
      // below.
      e.printStackTrace();
    }
    m_dataView = createTimeseriesPanel();
    if (m_dataView != null)
    {
      ((JPanel) m_dataView).setPreferredSize(new Dimension(700, 420));
      m_main.add((JPanel) m_dataView, BorderLayout.CENTER);
    }
    m_contentPage.add(m_main);
  }

  @Override
  protected void setupTitle()
  {
    setTitle(m_formManager.getLocalizer().i18n(m_bundle, "ADD_WEEK_TITLE"));
    m_contentPage.setTitle(m_title);
  }

  /**
   * This is called when the page shown in the week picker changes.
   * It is used for identifying any valid dates that can be selected for the new page.
   */
  @Override
  public void pageChanged(PageChangedEvent event)
  {
    m_currentPageStart = event.getNewPageStart();
    m_currentPageEnd = event.getNewPageEnd();

    /*
     * Keep the notes button and the highlighted days in sync with the new page
     */
    handleNotes();
    highlightDays();
  }

  @Override
  public void timeIntervalAtTimeSelectionChanged(TimeIntervalAtTimePickerSelectionEvent event)
  {
    m_weekPicker.close();
  }

  /**
   * Handle the selection of the button for choosing a week, the button for loading notes, the button for
   * customizing a week, or the OK or Cancel button
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(m_chooseWeekButton))
    {
      weekSelectionButtonClicked();
    }
    else if (e.getSource().equals(m_notesButton))
    {
      try
      {
        // Notes are fetched again for the current history period on every click.
        NotesDialog notesDialog = new NotesDialog(m_formManager, m_model.getNotes(m_model.getCurrentHistoryPeriod()));
        notesDialog.display();
      }
      catch (BbmException e1)
      {
        e1.printStackTrace();
      }
    }
    else if (e.getSource().equals(m_customizeWeekButton))
    {
      // This button exists only when a custom week period is available, and then the dialog exists
      // too.
      m_customizeWeekDialog.display();
    }
    else
    {
      // OK, Cancel and any other source go to the base dialog handling.
      super.actionPerformed(e);
    }
  }

  @Override
  public void dispose()
  {
    // Removes the same listeners the constructor added, so the model and picker stop calling into
    // a disposed view.
    m_model.removeWeekSelectionChangeListener(this);
    m_weekPicker.removeTimeIntervalAtTimePickerUIListener(this);
    m_weekPicker.getSelectionModel().removeWeekChangeListener(this);
    m_weekPicker.dispose();
    // The month and customize parts are null when unavailable, hence the same availability checks
    // as in the constructor.
    if (m_model.isMonthlyHistoryPeriodAvailable())
    {
      m_monthYearSelectionModel.removeChangeListener(this);
      m_monthYearPicker.dispose();

    }
    if (m_model.isCustomWeekHistoryPeriodAvailable())
    {
      m_customizeWeekDialog.removeCustomizeWeekEventListener(getCustomizeWeekEventListener());
      m_customizeWeekDialog.dispose();
    }

    if (m_dataView != null)
    {
      m_dataView.dispose();
    }
  }

  private void initializeAppearance()
  {
    // The base dialog uses these flags to decide which parts it builds.
    m_hasTitle = true;
    m_hasButtonStrip = true;
    m_hasCancelButton = true;
    m_hasOkButton = true;
    setResizable(false);
  }

  private JPanel createWeekSelectorPanel() throws BbmException
  {

    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

    // Three 10 by 25 spacers separate the prompt, the week label and the two buttons along the
    // row.
    Component c1 = Box.createRigidArea(new Dimension(10, 25));
    Component c2 = Box.createRigidArea(new Dimension(10, 25));
    Component c3 = Box.createRigidArea(new Dimension(10, 25));

    m_chooseWeekButton = FormElementFactory.createButton("createweek",
        ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"));
    m_chooseWeekButton.addActionListener(this);
    m_notesButton = FormElementFactory.createButton("notes",
        ImageFactory.getIcon("uif/images/buttons/hasNotes.gif"));
    m_notesButton.addActionListener(this);

    container.add(c1);
    container.add(new JLabel(m_formManager.getLocalizer().i18n(m_bundle, "SELECT_A_WEEK")));
    container.add(c2);
    // Shows the current week's date range; historyPeriodChanged updates the text later.
    m_weekLabel = new JLabel(createCurrentPeriodDescription());

    // A gray line border around 1 pixel vertical and 3 pixel horizontal padding frames the label.
    Border paddingBorder = BorderFactory.createEmptyBorder(1, 3, 1, 3);
    Border colorBorder = BorderFactory.createLineBorder(Color.GRAY);
    m_weekLabel.setBorder(BorderFactory.createCompoundBorder(colorBorder, paddingBorder));
    container.add(m_weekLabel);

    container.add(m_chooseWeekButton);
    container.add(c3);
    container.add(m_notesButton);

    // This first check is synchronous; later page changes refresh visibility in the background
    // through handleNotes.
    Collection<PulseNoteBO> notes = m_model.getNotes(m_model.getCurrentHistoryPeriod());
    m_notesButton.setVisible(notes.size() > 0);
    return container;
  }

  private JPanel createHistoryPeriodSelectorPanel() throws BbmException
  {

    JPanel container = new JPanel(new GridBagLayout());

    // Row counter; the month and custom week rows are added only when available, so later rows
    // shift up when one is missing.
    int currentYPosition = 0;
    // One constraints object is reused for every cell, so each cell resets all the fields it
    // relies on.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(1, 1, 1, 1);

    CheckBoxFE weeklyRadioOption = FormElementFactory.createRadioButton("weeklyRadioOption", m_formManager
        .getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
            "MY_PROFILES"));
    // The radio option only changes the period type in the model; enabling and disabling controls
    // happens in historyPeriodTypeChanged.
    weeklyRadioOption.setAction(new AbstractAction(m_formManager.getLocalizer().i18n(
        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECT_WEEK_PROMPT"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        m_model.setCurrentPeriodType(ProfileEntryIntervalType.Week);
      }
    });

    m_weekLabel = new JLabel(createCurrentPeriodDescription());

    Border paddingBorder = BorderFactory.createEmptyBorder(1, 3, 1, 3);
    Border colorBorder = BorderFactory.createLineBorder(Color.GRAY);
    m_weekLabel.setBorder(BorderFactory.createCompoundBorder(colorBorder, paddingBorder));

    m_chooseWeekButton = FormElementFactory.createButton("createweek",
        ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"));
    m_chooseWeekButton.addActionListener(this);
    m_chooseWeekButton.setEnabled(true);

    c.gridx = 0;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(weeklyRadioOption, c);

    c.gridx = 1;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(m_weekLabel, c);

    c.gridx = 2;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(m_chooseWeekButton, c);

    currentYPosition++;

    CheckBoxFE monthlyRadioOption = null;
    if (m_model.isMonthlyHistoryPeriodAvailable())
    {
      monthlyRadioOption = FormElementFactory
          .createRadioButton("monthlyRadioOption", m_formManager.getLocalizer().i18n(
              "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECT_MONTH_PROMPT"));
      monthlyRadioOption.setAction(new AbstractAction(m_formManager.getLocalizer().i18n(
          "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECT_MONTH_PROMPT"))
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          m_model.setCurrentPeriodType(ProfileEntryIntervalType.Month);
        }
      });

      // Starts disabled because the weekly option is preselected.
      m_monthYearPicker.setEnabled(false);
      c.gridx = 0;
      c.gridy = currentYPosition;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weighty = 0.0;
      c.weightx = 0.0;
      container.add(monthlyRadioOption, c);

      c.gridx = 1;
      c.gridy = currentYPosition;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weighty = 0.0;
      c.weightx = 0.0;
      container.add(m_monthYearPicker, c);
      currentYPosition++;
    }

    CheckBoxFE customWeekRadioOption = null;
    if (m_model.isCustomWeekHistoryPeriodAvailable())
    {
    JPanel customWeekOptionContainer = new JPanel();
    customWeekOptionContainer.setLayout(new BoxLayout(customWeekOptionContainer, BoxLayout.X_AXIS));
    customWeekRadioOption = FormElementFactory.createRadioButton("customWeekRadioOption",
        m_formManager.getLocalizer().i18n(
            "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECT_CUSTOM_WEEK_PROMPT"));

    customWeekRadioOption.setAction(new AbstractAction(m_formManager.getLocalizer().i18n(
        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECT_CUSTOM_WEEK_PROMPT"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        m_model.setCurrentPeriodType(ProfileEntryIntervalType.CustomWeek);
      }
    });

    m_customizeWeekButton = FormElementFactory.createButton("customizeWeek", m_formManager.getLocalizer().i18n(
        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "CUSTOMIZE_WEEK_BUTTON_TEXT"));
    m_customizeWeekButton.addActionListener(this);
    // Disabled for the same reason as the month picker: weekly is the starting type.
    m_customizeWeekButton.setEnabled(false);

    c.gridx = 0;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(customWeekRadioOption, c);

    c.gridx = 1;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(m_customizeWeekButton, c);
    currentYPosition++;

    // The custom week description goes in column 1 of the row below its button.
    c.gridx = 1;
    c.gridy = currentYPosition;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;

    // Initial text comes from the model's custom week period; the customize listener updates it
    // after each customization.
    m_customWeekDayDisplay = new JLabel(m_model.getCustomWeekHistoryPeriod().getLocalizedDescription(
        m_formManager.getLocalizer()));
    container.add(m_customWeekDayDisplay, c);
    }

    // Weekly is preselected, and the button group makes the options mutually exclusive.
    weeklyRadioOption.setSelected(true);
    ButtonGroup bg = new ButtonGroup();
    bg.add(weeklyRadioOption);
    if (m_model.isMonthlyHistoryPeriodAvailable())
    {
      bg.add(monthlyRadioOption);

    }

    if (customWeekRadioOption != null)
    {
      bg.add(customWeekRadioOption);
    }
    m_notesButton = FormElementFactory.createButton("notes",
        ImageFactory.getIcon("uif/images/buttons/hasNotes.gif"));
    m_notesButton.addActionListener(this);

    Collection<PulseNoteBO> notes = m_model.getNotes(m_model.getCurrentHistoryPeriod());
    m_notesButton.setVisible(notes.size() > 0);
    // The notes button sits in column 3 of the first row, beside the week controls.
    c.gridx = 3;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    container.add(m_notesButton, c);
    // Keeps the model's period type in step with the preselected weekly radio option.
    m_model.setCurrentPeriodType(ProfileEntryIntervalType.Week);
    return container;
  }

  private void displayWeekPicker()
  {
    // The point is in the button's own coordinates, so x 0 is its left edge; for a button at y 5
    // in its parent, the popup opens at button-relative y 20, converted to screen coordinates.
    Point point = new Point(0, m_chooseWeekButton.getY() + 15);
    SwingUtilities.convertPointToScreen(point, m_chooseWeekButton);
    m_weekPicker.display(point);
  }

  /**
   * creates a textual description of the week
   */
  private String createCurrentPeriodDescription()
  {
    TimeIntervalAtTime currentPeriod = m_model.getCurrentWeekPeriodInterval();

    // Use the regional format to display the description.
    ResourceBundle regionalBundle = m_formManager.getLocalizer().
      getBundle("com.obritix.common.l10n.RegionalFormatBundle",
                m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
    // The date pattern comes from the regional format bundle for the regional locale, not from the
    // forecasting bundle.
    SimpleDateFormat format = new SimpleDateFormat(m_formManager.getLocalizer().i18n(regionalBundle, "DATE_FORMAT"));
    Calendar endDate = Calendar.getInstance();
    endDate.setTime(currentPeriod.getEndTime());
    // The end time is treated as exclusive; stepping back one second shows the last day inside the
    // period, so a week from Monday 00:00 to the next Monday 00:00 reads Monday to Sunday.
    endDate.add(Calendar.SECOND, -1);

    // Always describes the current week interval, whichever period type is selected.
    return m_formManager.getLocalizer().i18n(m_bundle, "HISTORICAL_WEEK_SELECTOR_CURRENT_PERIOD_DESCRIPTION",
        format.format(currentPeriod.getStartTime()), format.format(endDate.getTime()));
  }

  /**
   * Creates the timeseries panel showing the selected week
   */
  private IDataView createTimeseriesPanel()
  {
    // Without a factory there is no preview, and callers check for null.
    if (m_dataViewFactory == null)
    {
      return null;
    }

    TimeIntervalAtTime selectedWeek = m_model.getCurrentPeriodTimeSeriesRepresentation();
    List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
    // Two levels of detail, the whole period and then single days, let navigation drill from the
    // period down to days.
    levelsOfDetail.add(selectedWeek.getDuration());
    levelsOfDetail.add(m_viewTimeIntervalFactory.getOneDay());
    HierarchicalTimeIntervalModel timeIntervalModel = new HierarchicalTimeIntervalModel(selectedWeek, levelsOfDetail);

    HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel = new HierarchicalTimeIntervalNavigationModel(
        m_formManager, timeIntervalModel);
    IDataView dataView = m_dataViewFactory.create(navigationTimeIntervalModel, m_model.getCurrentHistoryPeriod());
    // The view is built here, so callers can add it to the panel straight away.
    dataView.createView();

    return dataView;

  }

  private void weekSelectionButtonClicked()
  {
    highlightDays();
    displayWeekPicker();
  }

  /**
   * This is used for accessing the model to highlight any days that contain history.
   */
  private void highlightDays()
  {
    // The history lookup runs on a worker thread in construct, and finished applies the result to
    // the selection model on the event thread.
    SwingWorker worker = new SwingWorker()
    {
      // These copies capture the page bounds at the moment the worker is created, for use when the
      // result is applied.
      private Date calendarStartDate = m_currentPageStart;
      private Date calendarEndDate = m_currentPageEnd;

      @Override
      public Object construct()
      {
        try
        {
          return m_model.getDaysWithHistory(m_currentPageStart, m_currentPageEnd);
        }
        catch (BbmException e)
        {
          e.printStackTrace();
          // A failed lookup yields null, which is passed on to the selection model.
          return null;
        }
      }

      @Override
      public void finished()
      {
        m_weekSelectionModel.setInterestingDays(calendarStartDate, calendarEndDate, (List) get());
      }
    };
    worker.start();
  }

  /**
   * This is used for accessing the model to show or hide the notes button based on the selected week.
   */
  private void handleNotes()
  {
    SwingWorker worker = new SwingWorker()
    {
      @Override
      public Object construct()
      {
        try
        {
          // Checks notes for the model's current history period, not for the page being shown.
          return m_model.getNotes(m_model.getCurrentHistoryPeriod());
        }
        catch (BbmException e)
        {
          e.printStackTrace();
          return null;
        }
      }

      @Override
      public void finished()
      {
        Collection<PulseNoteBO> notes = (Collection<PulseNoteBO>) get();
        // A null result from a failed lookup hides the button, like an empty collection.
        m_notesButton.setVisible(notes != null && notes.size() > 0);
      }
    };
    worker.start();
  }

  @Override
  protected void setupButtonStrip()
  {
  }

  /*
   * Event Handling
   */

  /**
   * Called when the current history period changes; refreshes the period label, the timeseries panel and the
   * notes button.
   */
  private void historyPeriodChanged(ProfileEntryHistoryPeriod newWeek)
  {
    IDataView dataView = null;

    String selectedWeekDescription = createCurrentPeriodDescription();

    // The label is updated before the slower preview rebuild.
    m_weekLabel.setText(selectedWeekDescription);
    try
    {
      // The preview and notes are loaded synchronously on this thread, so a wait cursor is shown;
      // finally restores it even when loading fails.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      dataView = createTimeseriesPanel();

      Collection<PulseNoteBO> notesForCurrentPeriod = m_model.getNotes(newWeek);
      if (notesForCurrentPeriod != null && notesForCurrentPeriod.size() > 0)
      {
        m_notesButton.setVisible(true);
      }
      else
      {
        m_notesButton.setVisible(false);
      }
    }
    catch (Exception ex)
    {
      // Any failure is rethrown unchecked before the swap below, so the old preview stays in
      // place.
      throw new RuntimeException(ex);
    }
    finally
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    // The old preview is removed and disposed only after the replacement has been built.
    if (m_dataView != null)
    {
      m_main.remove((JPanel) m_dataView);
      m_dataView.dispose();
    }

    if (dataView != null)
    {
      // Timeseries is now available
      m_dataView = dataView;
      m_main.add((JPanel) m_dataView, BorderLayout.CENTER);
      // Revalidation makes the layout pick up the new center component.
      m_main.revalidate();
    }
  }

  /**
   * Notify the listeners that the profiles used to generate forecasts have been loaded.
   */
  @Override
  protected void okClicked()
  {
    // Sends a one-element list holding the period the model marks for forecasting, then lets the
    // base dialog finish OK handling.
    HistoricalWeekEvent hwe = new HistoricalWeekEvent(this, Collections.singletonList(m_model
        .getCurrentHistoryPeriodToBeUsedInForecast()));
    m_listener.historicalWeeksLoaded(hwe);
    super.okClicked();
  }

  @Override
  public void selectionChanged(TimeIntervalAtTimeSelectionChangeEvent event)
  {
  }

  /*
   * Week picker selection events.
   */
  @Override
  public void timeIntervalAtTimeChanged(TimeIntervalAtTimeChangeEvent event)
  {
    TimeIntervalAtTime selectedWeek = event.getNewValue();
    // A factory for the selected week's time context supplies the one-day interval used to split
    // the week into days.
    TimeIntervalFactory factory = new TimeIntervalFactory(selectedWeek.getTimeContext());

    // The new weekly period holds the week's day subdivisions and is anchored at the start of the
    // currently selected navigation full week.
    m_model.setCurrentWeekPeriod(new WeeklyHistoryPeriod(selectedWeek.getIntervalSubdivisions(factory.getOneDay()),
        m_model.getCurrentlySelectedNavigationFullWeekInterval().getStartTime(), selectedWeek.getTimeContext()));
  }

  /*
   * Model events.
   */
  @Override
  public void weekSelectionChanged(ProfileEntryHistoryPeriodSelectionChangeEvent event)
  {
    ProfileEntryHistoryPeriod newWeek = event.getNewValue();
    // The model reports the new period here, and the whole display is refreshed from it.
    historyPeriodChanged(newWeek);
  }

  /**
   * Handle when the month and year information displayed in the month picker is changed
   */
  @Override
  public void monthYearChanged(MonthYearChangeEvent event)
  {

    // The calendar uses the model's time zone, so the month and year match the model's time
    // context.
    Calendar cal = Calendar.getInstance(m_model.getTimeContext().getTimeZone());

    cal.setTime(event.getNewValue());
    // Calendar.MONTH counts from zero, so adding 1 turns March, field value 2, into 3.
    updateMonthPeriodModel(m_model, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));

  }

  protected ICustomizeWeekEventListener getCustomizeWeekEventListener()
  {
    // Created once and cached, so the same instance is registered in the constructor and removed
    // in dispose.
    if (m_customizeWeekEventListener == null)
    {
      m_customizeWeekEventListener = new ICustomizeWeekEventListener()
      {

        @Override
        public void customizedWeekLoaded(CustomizeWeekEvent customizeWeekEvent)
        {

          // The model is updated first, then the label is set to the new custom period's localized
          // description.
          m_model.setCurrentCustomWeekPeriod(customizeWeekEvent.getCustomWeekPeriod());
          m_customWeekDayDisplay.setText(customizeWeekEvent.getCustomWeekPeriod().getLocalizedDescription(
              m_formManager.getLocalizer()));

        }
      };
    }
    return m_customizeWeekEventListener;
  }

  @Override
  public void historyPeriodTypeChanged(ProfileEntryIntervalType type)
  {
    // Only the control for the chosen type is enabled; optional controls are touched only when
    // they exist.
    switch (type)
    {
      case Week:
        m_chooseWeekButton.setEnabled(true);
        if (m_model.isMonthlyHistoryPeriodAvailable())
        {
          m_monthYearPicker.setEnabled(false);
        }
        if (m_model.isCustomWeekHistoryPeriodAvailable())
        {
          m_customizeWeekButton.setEnabled(false);
        }
        break;
      case Month:
        m_chooseWeekButton.setEnabled(false);
        // This case calls the month picker without an availability check.
        m_monthYearPicker.setEnabled(true);
        // The customize button exists only when a custom week period is available.
        if (m_model.isCustomWeekHistoryPeriodAvailable())
        {
          m_customizeWeekButton.setEnabled(false);
        }
        break;
      case CustomWeek:
        m_chooseWeekButton.setEnabled(false);
        if (m_model.isMonthlyHistoryPeriodAvailable())
        {
          m_monthYearPicker.setEnabled(false);
        }
        m_customizeWeekButton.setEnabled(true);
        break;
      default:
        break;
    }
    // Every type change rebuilds the label, preview and notes button for the model's current
    // period.
    historyPeriodChanged(m_model.getCurrentHistoryPeriod());
  }

  private static void updateMonthPeriodModel(HistoricalWeekSelectionModel model, int month, int year)
  {
    // Day intervals for the given month are computed relative to the start of the model's
    // currently selected navigation Sp week interval.
    List<TimeIntervalAtTime> dayIntervalsForMonthHistoryPeriod = ProfileEntryHistoryPeriodUtil
        .getDayIntervalsForMonthHistoryPeriod(model.getCurrentlySelectedNavigationSpWeekInterval().getStartTime(), month,
            year, model.getTimeContext());
    // The monthly period is anchored at the navigation full week start, like weekly periods, and
    // replaces the model's current month period.
    model.setCurrentMonthPeriod(new MonthlyHistoryPeriod(dayIntervalsForMonthHistoryPeriod, model
        .getCurrentlySelectedNavigationFullWeekInterval().getStartTime(), month, year, model.getTimeContext()));
  }

}
