/*
 * Lays out a project forecast editor as a vertical split pane, with a profile table view on top
 * and a project forecast table view below, and keeps both in step with a
 * ProjectMediaForecastModel. The constructor first moves any project that falls outside the
 * scheduling period and warns the user. loadView needs the split pane from createView, and it
 * builds the top view before the bottom one because the bottom view's edit model reports to the
 * top view and createDataView reads the top view's edit model. Edit events from either table model
 * come back through the listener methods. These update the model, enable saving, flag every
 * profile as modified and mark the model dirty, or recalculate the forecast. Forecast changes and
 * navigation selections rebuild the bottom view.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTHistoricalWeekSelectionDataViewFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileEditModelChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.IProjectForecastChangeListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectForecastEditChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectForecastProfileView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectForecastTableModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectForecastTableView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ProjectProfileTableModelAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ProjectMediaForecastingAppletPanel extends
                ForecastingAppletPanel<ProjectMediaForecastModel> implements
                ForecastListener, IProjectForecastChangeListener
{
  /**
   * Rebuilt from the model on each call to getProjectProfilesByWeek, so it holds the grouping used
   * by the latest forecast table.
   */
  protected Map<TimeIntervalAtTime, Collection<ProfileProject>> m_projectProfiles;
  /**
   * Replaced and the old one disposed each time the profile view is rebuilt; this panel is
   * registered on it as a change listener.
   */
  protected ProjectProfileTableModelAdapter m_profileEditModel;
  /**
   * A fresh instance is made on every addDataView, fed with the current week grouping of project
   * profiles.
   */
  protected ProjectForecastTableModelAdapter m_forecastEditModel;
  private ProjectForecastProfileView m_profileView;
  private ProjectForecastTableView m_forecastView;
  private JSplitPane m_panelMain;
  private JButton m_saveButton;

  public ProjectMediaForecastingAppletPanel(
      ForecastingApplet applet, ProjectMediaForecastModel model)
  {
    super(applet, model);

    // Ensure that the project(s) are within the range of the scheduling period...
    if (!validateProjects(model))
    {
      // validateProjects has already moved the stray intervals, so this only tells the user that
      // their projects were changed.
      m_formManager.showMessage(
          m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "PROJECTS_OUTSIDE_SP_RANGE_HAVE_BEEN_ADJUSTED"),
          m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WARNING"),
          JOptionPane.WARNING_MESSAGE);
      // The moved intervals count as unsaved edits.
      model.setDirty(true);
    }
  }
  
  @Override
  protected void createView()
  {
    // Vertical split: the profile view goes in the top slot and the forecast table in the bottom
    // slot.
    m_panelMain = new JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
    // Swaps in a UI whose only change is the divider class, so the split pane draws
    // BasicSplitPaneDividerUI instead of the default divider.
    m_panelMain.setUI(new BasicSplitPaneUI()
    {
      @Override
      public BasicSplitPaneDivider createDefaultDivider()
      {
        return new BasicSplitPaneDividerUI(this);
      }
    });

    m_panelMain.setDividerSize(6);
    m_panelMain.setOneTouchExpandable(true);
    m_panelMain.setBorder(BorderFactory.createEmptyBorder());
    // Under standard JSplitPane behaviour, 30% of any extra height goes to the top view and 70% to
    // the bottom view when the pane is resized.
    m_panelMain.setResizeWeight(.3);

    m_contentPage.setContent(m_panelMain);
  }

  @Override
  protected void loadView(ProjectMediaForecastModel model)
  {
    super.loadView(model);

    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(
        m_formManager));
    setTitle(title);

    // Must come before addDataView: createProjectForecastView registers m_profileView as a
    // listener, and the divider below is placed from its size.
    addHistoricalWeekView(model);
    // Registers this panel so that forecastChanged rebuilds the bottom view whenever the model
    // reports a new forecast.
    m_model.addForecastListener(this);
    addDataView(model);
    // Puts the divider at the profile view's preferred height, which
    // createProjectForecastProfileView sets to 115.
    m_panelMain.setDividerLocation(m_profileView.getPreferredSize().height);
  }

  /**
   * Disposes the current profile view and puts a newly built one in the top slot of the split
   * pane.
   */
  protected void addHistoricalWeekView(ProjectMediaForecastModel model)
  {
    removeHistoricalWeekView();
    m_profileView = createProjectForecastProfileView(model);
    m_panelMain.setTopComponent(m_profileView);

  }

  @Override
  protected void addDataView(ProjectMediaForecastModel model)
  {
    // While this flag is set, timeIntervalPathSelected does not call addDataView again, so
    // navigation events raised during the rebuild cannot start a nested rebuild.
    m_addingDataView = true;
    removeDataView();

    m_forecastView = createProjectForecastView(model);
    // The fetching message stays on screen while the view is built and is cleared once it is
    // ready.
    m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FETCHING_PROJECT_FORECAST_DATA"));

    createTopToolbar();
    // Restores the selection that timeIntervalPathSelected stored last, so that a rebuild keeps
    // the user's place.
    if (m_bookmark != null)
    {
      getNavigationTimeIntervalModel().selectBookmark(m_bookmark);
    }
    m_listNavigator.requestFocusInWindow();

    m_formManager.setPageMessage("");
    // The new view replaces the previous bottom component, and the call to revalidate lays the
    // pane out again.
    m_panelMain.setBottomComponent(m_forecastView);
    m_panelMain.revalidate();
    m_addingDataView = false;
  }

  /**
   * Reads m_profileEditModel, so createProjectForecastProfileView must have run first.
   */
  @Override
  protected ProjectMediaForecastDataView createDataView(ProjectMediaForecastModel model)
  {
    return new ProjectMediaForecastDataView(
        model,
        this.m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
        getNavigationTimeIntervalModel(),
        m_formManager,
        m_viewTimeIntervalFactory);

  }

  @Override
  protected AddHistoricalWeekAction createAddHistoricalWeekAction()
  {
    // The cast requires the panel's model to also be a VolumeAndAHTForecastModel; any other model
    // throws ClassCastException here.
    VolumeAndAHTHistoricalWeekSelectionDataViewFactory factory = new VolumeAndAHTHistoricalWeekSelectionDataViewFactory(
        (VolumeAndAHTForecastModel) m_model,
        getNavigationTimeIntervalModel(), m_formManager, m_viewTimeIntervalFactory);
    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(
        m_formManager));

    return new AddHistoricalWeekAction(
        title, m_formManager, createHistoricalWeekSelectionModel(),
        m_viewTimeIntervalFactory, factory, getHistoricalWeekEventListener());
  }

  /**
   * The data argument is not used. The cached scalable data is dropped and the bottom view is
   * rebuilt from the model.
   */
  @Override
  public void forecastChanged(Object source, TraceCube data)
  {
    m_scalableData = null;
    addDataView(m_model);
  }

  @Override
  public void dispose()
  {
    // Unregisters from the model before the base class disposes, so no forecast events reach a
    // disposed panel.
    m_model.removeForecastListener(this);
    super.dispose();

  }

  /**
   * Disposes the previous edit model and view, then builds a new adapter from the composite
   * profiles and the model's queue count, read-only flag and displayed weeks.
   */
  protected ProjectForecastProfileView createProjectForecastProfileView(ProjectMediaForecastModel model)
  {
    if (m_profileEditModel != null)
    {
      m_profileEditModel.dispose();
    }
    if (m_profileView != null)
    {
      m_profileView.dispose();
    }

    m_profileEditModel = new ProjectProfileTableModelAdapter(
        getCompositeProfiles(),
        getNavigationTimeIntervalModel(),
        model,
        m_formManager,
        model.getQueueCount(),
        model.isReadOnly(),
        model.getDisplayedWeekIntervals(),
        getSelectionProvider());
    m_profileEditModel.addChangeListener(this);
    m_profileView = new ProjectForecastProfileView(m_formManager,
        m_profileEditModel,
        createAddHistoricalWeekAction(),
        getHistoricalWeekEventListener());
    // The preferred height of 115 is what loadView uses for the divider position.
    m_profileView.setMinimumSize(new Dimension(200, 50));
    m_profileView.setPreferredSize(new Dimension(200, 115));
    m_profileView.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, UIFColors.ToolbarBorder));
    return m_profileView;

  }

  /**
   * Builds the bottom forecast table; it is called on every addDataView, so it disposes the
   * previous view first.
   */
  protected ProjectForecastTableView createProjectForecastView(ProjectMediaForecastModel model)
  {
    if (m_forecastView != null)
    {
      m_forecastView.dispose();
    }

    m_forecastEditModel = new ProjectForecastTableModelAdapter(
        getProjectProfilesByWeek(),
        getNavigationTimeIntervalModel(), m_viewTimeContext,
        m_formManager, model.getQueueCount(),
        model.isReadOnly(),
        getSelectionProvider());
    m_forecastEditModel.addChangeListener(this);
    // The profile view also listens, so that it sees project edits; it is skipped when no profile
    // view has been built yet.
    if (m_profileView != null)
    {
      m_forecastEditModel.addChangeListener(m_profileView);
    }
    m_forecastView = new ProjectForecastTableView(m_formManager,
                                                  m_forecastEditModel,
                                                  createAddHistoricalWeekAction(),
                                                  getHistoricalWeekEventListener(),
                                                  model.getSchedulingPeriod());
    m_forecastView.setMinimumSize(new Dimension(200, 50));
    m_forecastView.setPreferredSize(new Dimension(200, 115));
    return m_forecastView;

  }

  /**
   * After the base toolbar is built, disables every title component whose name is not in the list.
   * A component with no name is disabled as well, because the list has no null entry.
   */
  @Override
  protected void createTopToolbar()
  {

    super.createTopToolbar();
    FormGroupFE titleContents = m_contentPage.getTitleContents();
    // Apart from "listNavigator", the names are compared with the localized labels, so these
    // components must be named with the same bundle strings.
    List<String> componentNeeded = Arrays.asList("listNavigator",
                                                 m_localizer.i18n(m_bundle,
                                                     "ZOOM_IN"),
                                                 m_localizer.i18n(m_bundle,
                                                     "ZOOM_OUT"),
                                                 m_localizer.i18n(m_bundle,
                                                     "SHOW_IN_USER_TIMEZONE"));
    if (titleContents != null)
    {
      for (Component loopComp : titleContents.getComponents())
      {
        if (!componentNeeded.contains(loopComp.getName()))
        {
          loopComp.setEnabled(false);
        }
      }
    }
  }

  /**
   * Only save, clear and restore are offered; the model argument is not used.
   */
  @Override
  protected void setupToolbar(ProjectMediaForecastModel model)
  {
    addSaveButton();
    m_contentPage.addToolbarDivider();
    addClearButton();
    addRestoreButton();

  }

  /**
   * Only disposes the view; setTopComponent in addHistoricalWeekView is what swaps it out of the
   * split pane.
   */
  @Override
  protected void removeHistoricalWeekView()
  {
    if (m_profileView != null)
    {
      m_profileView.dispose();
    }
  }

  /**
   * This panel offers no scalable data and returns null rather than an empty list, so callers must
   * handle null.
   */
  @Override
  public List<ScalableData> getScalableData() throws BbmTimeSeriesException
  {
    return null;
  }

  /**
   * Groups the model's project profiles by interval, keeping input order inside each group.
   * Profiles with a null interval are skipped. For example, profiles with intervals A, B, A give
   * {A:[p1,p3], B:[p2]}, with the keys in TreeMap order.
   */
  protected Map<TimeIntervalAtTime, Collection<ProfileProject>> getProjectProfilesByWeek()
  {

    m_projectProfiles = new TreeMap<TimeIntervalAtTime, Collection<ProfileProject>>();
    List<ProfileProject> profiles = m_model.getProjectProfiles();
    TimeIntervalAtTime lTimeInterval = null;
    if (profiles != null && !profiles.isEmpty())
    {
      Collection<ProfileProject> newProfileCollection;
      for (ProfileProject profile : profiles)
      {

        lTimeInterval = profile.getInterval();
        if (lTimeInterval != null
            && !m_projectProfiles.keySet().contains(lTimeInterval))
        {
          newProfileCollection = new ArrayList<ProfileProject>();
          newProfileCollection.add(profile);

          // The key is a new TimeIntervalAtTime bound to the view time context, while the checks
          // above and below use the raw interval.
          m_projectProfiles.put(new TimeIntervalAtTime(lTimeInterval,
                  this.m_viewTimeContext), newProfileCollection);
        }

        else if (lTimeInterval != null)
        {
          // Reached for a repeated interval.
          m_projectProfiles.get(lTimeInterval).add(profile);
        }
      }
    }

    return m_projectProfiles;
  }

  @Override
  public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
  {
    // Stores the selection so that addDataView can restore it after a rebuild.
    m_bookmark = getNavigationTimeIntervalModel().getBookmark();
    if (m_profileEditModel != null)
    {
      m_profileEditModel.timeIntervalPathSelected(tie);
    }
    // Skips the rebuild while addDataView is already running. Otherwise it copies the displayed
    // week intervals into the model before rebuilding.
    if (!m_addingDataView && m_model != null && m_profileEditModel != null)
    {
      m_model.setDisplayedWeekIntervals(
          m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
      addDataView(m_model);

    }
  }

  /**
   * Adds a project for the selected interval. A null profile list counts as size 0, and an
   * unchanged count means the model rejected the interval. For example, 2 profiles before and 2
   * after means the new interval overlaps an existing one, and the overlap message is shown.
   */
  @Override
  public void forecastAdded(ProjectForecastEditChangeEvent event)
  {
    TimeIntervalAtTime currentInterval = getNavigationTimeIntervalModel().getSelectedInterval();
    int sizeBefore = m_model.getProjectProfiles()
      != null ? m_model.getProjectProfiles().size() : 0;
    
    m_model.addNewProjectForecast(currentInterval);
    
    int sizeAfter = m_model.getProjectProfiles()
      != null ? m_model.getProjectProfiles().size() : 0;
    
    // No project was added, so the interval overlaps an existing one
    if (sizeBefore == sizeAfter)
    {
      m_formManager.showMessage(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "PROJECT_FORECAST_INTERVAL_OVERLAP"),
          m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECASTING_N_SCHEDULING"),
          JOptionPane.PLAIN_MESSAGE, 30, 20);
    }
    
    // A failed notification is printed and the method carries on, so the model is still marked
    // modified below.
    try
    {
      m_model.fireForecastChanged();
    }
    catch (BbmTimeSeriesException e)
    {

      e.printStackTrace();
    }
    if (m_saveButton != null)
    {

      m_saveButton.setEnabled(true);
    }
    // Invalidate all of the existing profiles
    for (Profile profile : m_model.getProfiles())
    {
      profile.setIsModified(true);
    }
    m_model.setDirty(true);
  }

  /**
   * Intentionally empty; changes to a single project need no action here.
   */
  @Override
  public void forecastModified(ProfileProject source)
  {
  }

  /**
   * Removes the intervals named in the event, then follows the same steps as forecastAdded without
   * any overlap check.
   */
  @Override
  public void forecastRemoved(ProjectForecastEditChangeEvent event)
  {
    m_model.removeProjectForecast(event.getRemovedIntervals());
    try
    {
      m_model.fireForecastChanged();
    }
    catch (BbmTimeSeriesException e)
    {
      e.printStackTrace();
    }
    if (m_saveButton != null)
    {
      m_saveButton.setEnabled(true);
    }
    // Invalidate all of the existing profiles
    for (Profile profile : m_model.getProfiles())
    {
      profile.setIsModified(true);
    }
    m_model.setDirty(true);
  }

  /**
   * The project table has already changed the interval, so this only records that there are
   * unsaved changes.
   */
  @Override
  public void intervalChanged(ProjectForecastEditChangeEvent projectForecastEditChangeEvent)
  {

    if (m_saveButton != null)
    {
      m_saveButton.setEnabled(true);
    }
    // Invalidate all of the existing profiles
    for (Profile profile : m_model.getProfiles())
    {
      profile.setIsModified(true);
    }
    m_model.setDirty(true);

  }

  
  /**
   * Copies the displayed weeks into the model, then recalculates over all profiles when several
   * week intervals are selected, and otherwise over the current composite profile only. The recalc
   * flag is not read.
   */
  @Override
  public void intervalAdded(
          ForecastProfileEditModelChangeEvent event, boolean recalc)
  {
    m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
    if (getSelectionProvider().isMultiWeekIntervalSelected())
    {
      recalculateForecast(m_model.getProfiles());
    } else
    {
      recalculateForecast(getCurrentProfile().getProfiles());
    }
   
  }

  /**
   * Same steps as intervalAdded, applied after a week is removed from the display.
   */
  @Override
  public void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean recalc)
  {
    m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
    if (getSelectionProvider().isMultiWeekIntervalSelected())
    {
      recalculateForecast(m_model.getProfiles());
    } else
    {
      recalculateForecast(getCurrentProfile().getProfiles());
    }
  }

  @Override
  public void intervalChanged(ForecastProfileEditModelChangeEvent event)
  {
    // Acts only when the weekly-project flag changed; other field changes are ignored here.
    if (event.isChanged(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsWeeklyProject))
    {
      TimeIntervalAtTime currentInterval = getNavigationTimeIntervalModel().getSelectedInterval();
      // Builds a one-week interval from the same start time. If the selection is shorter than
      // that, for example a single day, the parent interval from the navigation model is used
      // instead.
      TimeIntervalAtTime weekInterval = new TimeIntervalAtTime(currentInterval.getStartTime(), m_viewTimeIntervalFactory.getOneWeek());
      if (currentInterval.isShorterThan(weekInterval))
      {
        currentInterval = getNavigationTimeIntervalModel().getParentInterval(currentInterval);
      }
    
      if (m_saveButton != null)
      {
        m_saveButton.setEnabled(true);
      }
      // The model is marked dirty whether or not a save button exists, as in the project handlers
      // above.
      m_model.setDirty(true);
      // Applies the weekly-project flag to the widened interval, then copies the displayed weeks
      // into the model before the bottom view is rebuilt.
      m_model.setWeeklyProject(m_profileEditModel.isWeeklyProject(), currentInterval);
      m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
      addDataView(m_model);
    }
  }

  /**
   * Each profile gets its own entries back from the map; a profile missing from the map gets null
   * from HashMap.get.
   */
  @Override
  protected void restoreProfileEntries(HashMap<Profile, Collection<ProfileEntry>> entryMap)

  {
    Profile profileToFireEventsOn = null;
    for (Profile profile : m_model.getProfiles())
    {
      profile.setProfileEntries(entryMap.get(profile));
      profileToFireEventsOn = profile;
    }
    // Fire this event for only the last updated profile; it
    // notifies the listeners and needs to happen once not N times, where N is
    // the number of profiles

    if (profileToFireEventsOn != null)
    {
      profileToFireEventsOn.fireEventsForProfileEntryChange(true);
    }
    // Hides every entry representation so that the profile table starts with no weeks displayed
    // after the restore.
    for (CompositeProfileEntryRepresentation cper : m_profileEditModel.getCompositeProfileEntryRepresentations())
    {
      cper.setDisplayed(false);
    }
    CompositeProfile compProfile = getCurrentProfile();

    // Recalculates over the current composite profile's profiles when there is one, and otherwise
    // over all of the model's profiles.
    recalculateForecast(compProfile == null
                        ? m_model.getProfiles()
                        : compProfile.getProfiles());

  }

  /**
   * This panel offers no data for external transfer and returns null.
   */
  @Override
  protected List<TransferableData> getTransferableData()

  {
    return null;
  }
  

  /**
   * Scans the project intervals and resets
   * each one that exceeds the scheduling period
   * to one day at the start of the scheduling period.
   * Returns true if all project intervals are within
   * SP range, false otherwise
   */
  boolean validateProjects(ProjectMediaForecastModel model)
  {
    List<ProfileProject> projects = model.getProjectProfiles();
    SchedulingPeriod sp = model.getSchedulingPeriod();
    boolean allProjectsValid = true;
    if (projects == null)
    {
      // With no project list there is nothing to check, so the projects count as valid.
      return allProjectsValid;
    }
    for (ProfileProject project : projects)
    {
      // The before and after checks are strict, so dates on the period's bounds pass. For example,
      // with a scheduling period of days 1 to 28, a project running from day 20 to day 35 fails
      // because its end date is after the period's end.
      if (project.getStartDate().before(sp.getStartTime()) ||
          project.getStartDate().after(sp.getEndTime()) ||
          project.getEndDate().before(sp.getStartTime()) ||
          project.getEndDate().after(sp.getEndTime()) ||
          project.getStartDate().after(project.getEndDate()))
      {
        // The replacement is always one day long from the period start, whatever the project's
        // original length was.
        TimeIntervalAtTime adjustedTimeInterval = new TimeIntervalAtTime(sp.getStartTime(),
            model.getTimeIntervalFactory().getOneDay());
        project.setInterval(adjustedTimeInterval);
        allProjectsValid = false;
      }
    }
    return allProjectsValid;
  }

}
