/*
 * Abstract Swing panel for editing a forecast. It groups the model's profiles by interval into
 * composite profiles, builds a profile table model and view over them, and fills a toolbar whose
 * commands import, export, scale, load or save profiles, set the base forecast, save, clear,
 * restore and revert. Edits come back as listener callbacks: historical-week events add or remove
 * entries on the profile of the selected week, and weight or interval changes call
 * recalculateForecast, which locks the page while the model recomputes. Forecast and display
 * changes push the displayed week intervals into the model and call addDataView to redraw. The
 * composite-profile map is built lazily and then shared by the table model, the profile provider
 * and the clear and restore actions.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.IReadOnlyStateProvider;
import com.calbeno.web.fs.swing.optimization.OptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.OptimizationModel;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.SpringUtilities;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.CompositeProfileProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.ForecastProfileLoadDialog;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.ForecastProfileSaveDialog;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.IForecastProfileHandler;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntry;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileEditModelChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileTableModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.IForecastProfileEditModelChangeListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekSelectionModel;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoryWeekOptionsProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog.ForecastProfileWithStrategicForecastView;
import com.calbeno.web.fs.swing.optimization.view.scale.ScaleAction;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Subclasses must supply createAddHistoricalWeekAction and may override the view factory. The
 * panel registers itself as listener on each composite profile it builds and on the profile table
 * model, and dispose removes those registrations.
 */
public abstract class ForecastingAppletPanel<TModel extends ForecastModel<? extends IForecastQueueModel>>
        extends OptimizationAppletPanel<TModel, ForecastingApplet>
        implements ICompositeProfileListener, IForecastProfileEditModelChangeListener, ForecastListener {

    /**
     * Created on the first call of getHistoricalWeekEventListener and reused afterwards, so each
     * view built here receives the same listener instance.
     */
    protected IHistoricalWeekEventListener m_historicalWeekEventListener;
    /**
     * Keyed by the interval of each profile and null until getCompositeProfiles first builds it;
     * once built, the same map is returned on later calls.
     */
    protected Map<TimeIntervalAtTime, CompositeProfile> m_compositeProfiles;
    /**
     * Replaced on each createForecastProfileView call, which disposes the previous instance first;
     * this panel listens to it for interval and display changes.
     */
    protected ForecastProfileTableModelAdapter m_profileEditModel;
    protected ForecastProfileView m_profileView;
    /**
     * Kept so the restore action can re-enable the save button after putting entries back.
     */
    private JButton m_saveButton;
    /**
     * Lazily created by getRestoreAction, which also registers it with the applet.
     */
    protected Action m_restoreAction;
    private ScaleAction m_scaleAction;
    /**
     * Reset to null whenever the forecast changes.
     */
    protected List<ScalableData> m_scalableData;


    /**
     * The read-only page message is shown only when the model is both read-only and a forecast
     * view; other read-only models get no message here.
     */
    public ForecastingAppletPanel(ForecastingApplet applet, TModel model) {
        super(applet, model);

        if (model.isReadOnly() && model.isForecastView()) {
            m_formManager.setPageMessage(m_formManager.getLocalizer().i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECAST_READ_ONLY"));
        }
    }

    /**
     * Returns a new list on each call holding fifteen minutes, thirty minutes and one hour, in
     * that order, as the interval lengths this panel allows for data transfer.
     */
    protected List<TimeInterval> getAllowedTimeIntervalsForDataTransfer() {
        List<TimeInterval> allowedExportIntervals = new ArrayList<TimeInterval>();
        allowedExportIntervals.add(m_model.getTimeIntervalFactory().getFifteenMinutes());
        allowedExportIntervals.add(m_model.getTimeIntervalFactory().createTimeInterval(TimeUnits.Minute, 30));
        allowedExportIntervals.add(m_model.getTimeIntervalFactory().getOneHour());
        return allowedExportIntervals;
    }

    /**
     * The listener forwards loaded weeks to addProfileEntriesToCurrentProfile and removed weeks to
     * removeProfileEntriesFromCurrentProfile. Both therefore act on whichever week is selected
     * when the event arrives, not the week selected when the listener was made.
     */
    protected IHistoricalWeekEventListener getHistoricalWeekEventListener() {
        if (m_historicalWeekEventListener == null) {
            m_historicalWeekEventListener = new IHistoricalWeekEventListener() {

                public void historicalWeeksLoaded(HistoricalWeekEvent historicalWeekEvent) {
                    addProfileEntriesToCurrentProfile(historicalWeekEvent.getHistoricalWeekTimeIntervals());
                }

                public void historicalWeeksRemoved(HistoricalWeekEvent historicalWeekEvent) {
                    removeProfileEntriesFromCurrentProfile(historicalWeekEvent.getHistoricalWeekTimeIntervals());
                }
            };
        }
        return m_historicalWeekEventListener;
    }

    /**
     * Works on the composite profile returned by getCurrentProfile, so the selection must lie
     * within a week that has a composite profile.
     */
    protected void addProfileEntriesToCurrentProfile(Collection<ProfileEntryHistoryPeriod> profileIntervals) {
        getCurrentProfile().createAndAddProfileEntries(profileIntervals);
    }

    protected void removeProfileEntriesFromCurrentProfile(Collection<ProfileEntryHistoryPeriod> profileIntervals) {
        getCurrentProfile().removeProfileEntriesByHistoryPeriod(profileIntervals);
    }

    /**
     * Looks up the composite profile by the week that contains the selected interval. It returns
     * null when no week contains the selection or when the map holds no profile for that week. It
     * reads m_compositeProfiles directly, so getCompositeProfiles must already have built the map.
     */
    protected CompositeProfile getCurrentProfile() {
        TimeIntervalAtTime weekInterval = getSelectionProvider().getWeekContainingSelectedInterval();
        if (weekInterval != null) {
            return m_compositeProfiles.get(weekInterval);
        }
        return null;
    }

    /**
     * Returns a new provider on each call, and its methods read the live composite-profile map and
     * navigation model when they are queried. The selected interval comes from the navigation
     * model itself, not from the week that contains it.
     */
    protected CompositeProfileProvider getCompositeProfileProvider() {
        return new CompositeProfileProvider() {

            public Collection<TimeIntervalAtTime> getAvailableProfileIntervals() {
                return getCompositeProfiles().keySet();
            }

            public TimeIntervalAtTime getSelectedProfileInterval() {
                return getNavigationTimeIntervalModel().getSelectedInterval();
            }

            public CompositeProfile getCompositeProfile(TimeIntervalAtTime timeIntervalAtTime) {
                return getCompositeProfiles().get(timeIntervalAtTime);
            }
        };
    }

    /**
     * Disposes any previous table model and view before building new ones. The new table model
     * receives the composite profiles, navigation model, queue count, read-only flag, displayed
     * week intervals and selection provider. m_profileEditModel must be assigned before
     * getNewForecastProfileViewInstance runs, because that method reads the field.
     */
    protected ForecastProfileView createForecastProfileView(TModel model) {
        if (m_profileEditModel != null) {
            m_profileEditModel.dispose();
        }
        if (m_profileView != null) {
            m_profileView.dispose();
        }
        m_profileEditModel = new ForecastProfileTableModelAdapter(getCompositeProfiles(),
                getNavigationTimeIntervalModel(), model, m_formManager, model.getQueueCount(), model.isReadOnly(),
                model.getDisplayedWeekIntervals(), getSelectionProvider());

        m_profileEditModel.addChangeListener(this);
        m_profileView = getNewForecastProfileViewInstance(model);
        m_profileView.setMinimumSize(new Dimension(200, 125));
        m_profileView.setPreferredSize(new Dimension(200, 125));
        return m_profileView;
    }

    /**
     * Reads m_profileEditModel, so it must be called only after createForecastProfileView has
     * assigned it. Subclasses can override it to supply a different view.
     */
    protected ForecastProfileView getNewForecastProfileViewInstance(TModel model) {
        return new ForecastProfileWithStrategicForecastView(m_formManager, m_profileEditModel, createAddHistoricalWeekAction(),
                getHistoricalWeekEventListener(), model);
    }

    @Override
    protected String getBundleName() {
        return "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle";
    }

    /**
     * The import, export and scale commands share one try block. If one throws a
     * BbmTimeSeriesException, the commands after it in that block are skipped and the stack trace
     * is printed, but the profile and save groups are still added.
     */
    @Override
    protected void setupToolbar(TModel model) {
        try {
            addImportButton();
            addExportButton();

            m_contentPage.addToolbarDivider();

            addScaleButton();

        } catch (BbmTimeSeriesException btse) {
            btse.printStackTrace();
        }

        m_contentPage.addToolbarDivider();

        addLoadProfileButton();
        addSaveProfileButton();

        m_contentPage.addToolbarDivider();

        addSetAsBaseButton();
        addSaveAsButton();
        addSaveButton();
        addClearButton();
        addRestoreButton();
        addRevertButton();
    }

    /**
     * The second argument is 2 when the scale action is disabled (always so for a read-only model)
     * and 1 otherwise, so the button starts in the action's own state.
     */
    private void addScaleButton() throws BbmTimeSeriesException {
        m_contentPage.addToolbarCommand(getScaleAction(),
                getScaleAction().isEnabled()
                        ? 1
                        : 2);
    }

    /**
     * Each click builds a new load dialog from the queue, the time context and whether the
     * campaign is monthly. The dialog's minimum, preferred and maximum sizes are all set to 850 by
     * 700. The command is disabled for a read-only model.
     */
    private void addLoadProfileButton() {
        m_contentPage.addToolbarCommand(new AbstractAction(
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "LOAD_PROFILE")) {

            @Override
            public void actionPerformed(ActionEvent event) {
                ForecastProfileLoadDialog dialog = new ForecastProfileLoadDialog(m_formManager,
                        m_model, getSelectionProvider(), m_model.getQueue(), m_model.getTimeContext(),
                        m_model.getCampaign().isMonthly());
                dialog.setMinimumSize(new Dimension(850, 700));
                dialog.setPreferredSize(new Dimension(850, 700));
                dialog.setMaximumSize(new Dimension(850, 700));
                dialog.setVisible(true);
            }
        },
                m_model.isReadOnly()
                        ? 2
                        : 1);
    }

    /**
     * Each click builds a new save dialog over a fresh composite-profile provider, so it sees the
     * composite profiles and selection current at that moment.
     */
    private void addSaveProfileButton() {
        m_contentPage.addToolbarCommand(new AbstractAction(
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_PROFILE")) {

            public void actionPerformed(ActionEvent e) {
                ForecastProfileSaveDialog dialog = new ForecastProfileSaveDialog(m_formManager,
                        getCompositeProfileProvider(), m_model);
                dialog.setVisible(true);
            }
        },
                m_model.isReadOnly()
                        ? 2
                        : 1);
    }

    /**
     * Enabled only when the user holds the set-base-forecast privilege for the campaign scope; the
     * read-only flag is not consulted. If a base forecast already exists, the user is asked to
     * confirm, and any answer other than 0 cancels. A BbmException from the check or the save is
     * printed and shown as a generic error.
     */
    private void addSetAsBaseButton() {
        m_contentPage.addToolbarCommand(new AbstractAction(
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SET_AS_BASE")) {

            public void actionPerformed(ActionEvent event) {
                try {
                    if (m_model.isBaseForecastSet()) {// ask whether to overwrite the existing base
                        if (0 != m_formManager.askQuestion(m_formManager.getLocalizer().i18n(
                                "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_AS_BASE_OVERWRITE_CONFIRM"), 35, 20)) {
                            return;
                        }
                    }

                    // Reached only when no base forecast exists or the overwrite was confirmed.
                    // The success message is set only if the save returns without an exception.
                    m_model.saveForecastAsBase();
                    m_formManager.setPageMessage(m_localizer.i18n(m_bundle, "FORECAST_SET_AS_BASE"));
                } catch (BbmException e) {
                    m_formManager.printStackTraceToConsole(e);
                    m_formManager.showError(m_formManager.getLocalizer().i18n(
                            "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
                }

            }

        },
                (m_formManager.getUser().isAuthorized(
                        PrivilegeKeys.FS_SETBASEFORECAST_ID,
                        new ScopeID(m_model.getCampaign().getID(), (short) 3))
                        ? 1
                        : 2));
    }

    /**
     * Opens the inner SaveAsDialog, which lists the existing names and performs the save itself.
     */
    protected void addSaveAsButton() {
        m_contentPage.addToolbarCommand(new AbstractAction(
                        m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                                "SAVE_AS")) {

                    public void actionPerformed(ActionEvent event) {
                        new SaveAsDialog(m_formManager).setVisible(true);
                    }
                },
                m_model.isReadOnly()
                        ? 2
                        : 1);
    }

    /**
     * Keeps the returned button in m_saveButton so the restore action can re-enable it later. The
     * button starts disabled when the model is read-only or the applet's save action is disabled
     * at setup.
     */
    protected void addSaveButton() {
        Action saveAction = m_applet.getSaveAction();
        m_saveButton = m_contentPage.addToolbarCommand(saveAction,
                m_model.isReadOnly() || !(saveAction.isEnabled())
                        ? 2
                        : 1);
    }

    /**
     * With a multi-week selection the clear covers the profiles of every composite profile;
     * otherwise it covers only the profiles of the week holding the selection. A failure is
     * printed to the console without any message to the user.
     */
    protected void addClearButton() {
        m_contentPage.addToolbarCommand(new AbstractAction(
                m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "CLEAR")) {

            public void actionPerformed(ActionEvent event) {
                try {
                    if (getSelectionProvider().isMultiWeekIntervalSelected()) {
                        Collection<Profile> profiles = new ArrayList<Profile>();
                        Map<TimeIntervalAtTime, CompositeProfile> compProfiles = getCompositeProfiles();
                        for (CompositeProfile profile : compProfiles.values()) {
                            profiles.addAll(profile.getProfiles());
                        }
                        m_model.clearForecast(profiles);
                    } else {
                        CompositeProfile compProfile = getCurrentProfile();
                        m_model.clearForecast(compProfile.getProfiles());
                    }
                } catch (BbmException ex) {
                    m_formManager.printStackTraceToConsole(ex);
                }
            }
        },
                m_model.isReadOnly()
                        ? 2
                        : 1);
    }

    /**
     * getRestoreAction refreshes the action's enabled state from the model's manual-modification
     * flag, and that happens before the button's initial state is chosen here.
     */
    protected void addRestoreButton() {
        Action restoreAction = getRestoreAction();
        m_contentPage.addToolbarCommand(restoreAction,
                m_model.isReadOnly() || !(restoreAction.isEnabled())
                        ? 2
                        : 1);
    }

    /**
     * Uses the applet's shared revert action. The button starts disabled for a read-only model or
     * when that action is disabled at setup.
     */
    protected void addRevertButton() {
        Action revertAction = m_applet.getRevertAction();
        m_contentPage.addToolbarCommand(revertAction,
                m_model.isReadOnly() || !(revertAction.isEnabled())
                        ? 2
                        : 1);
    }

    /**
     * Both branches build the same model except for the selection provider, which is passed only
     * when a navigation model exists and is null otherwise. The history week options depend on
     * whether the campaign is monthly and whether the applet has a monthly licence.
     */
    protected HistoricalWeekSelectionModel createHistoricalWeekSelectionModel() {
        HistoricalWeekSelectionModel model;
        if (getNavigationTimeIntervalModel() != null) {
            model = new HistoricalWeekSelectionModel(m_model, getSelectionProvider(), m_model.getTimeContext(),
                    new HistoryWeekOptionsProvider(m_model.getCampaign().isMonthly(),
                            m_applet.isMonthlyLicenseAvailable()));
        } else {
            model = new HistoricalWeekSelectionModel(m_model, null, m_model.getTimeContext(),
                    new HistoryWeekOptionsProvider(m_model.getCampaign().isMonthly(),
                            m_applet.isMonthlyLicenseAvailable()));
        }
        return model;
    }

    /**
     * Supplied by subclasses and handed to the profile view by getNewForecastProfileViewInstance.
     */
    protected abstract AddHistoricalWeekAction createAddHistoricalWeekAction();

    /**
     * Builds the map once by grouping the model's profiles by interval, keeping model order within
     * each group. Each group then becomes one CompositeProfile with this panel as listener. For
     * example, profiles A and B on week W1 and C on W2 give two entries: W1 maps to a composite of
     * A and B, and W2 to a composite of C. A null or empty profile list yields an empty map, which
     * is still cached.
     */
    @SuppressWarnings("unchecked")
    protected Map<TimeIntervalAtTime, CompositeProfile> getCompositeProfiles() {
        if (m_compositeProfiles != null) {
            return m_compositeProfiles;
        }
        Map<TimeIntervalAtTime, Collection<Profile>> profileIntervalMap = new HashMap<TimeIntervalAtTime, Collection<Profile>>();
        m_compositeProfiles = new HashMap<TimeIntervalAtTime, CompositeProfile>();
        List<Profile> profiles = m_model.getProfiles();
        if ((profiles != null) && (!profiles.isEmpty())) {
            for (Profile profile : profiles) {
                // The first profile seen for an interval starts a new list, and later profiles
                // with the same interval are appended to it.
                if (!(profileIntervalMap.keySet().contains(profile.getInterval()))) {
                    Collection<Profile> newProfileCollection = new ArrayList<Profile>();
                    newProfileCollection.add(profile);
                    profileIntervalMap.put(profile.getInterval(), newProfileCollection);
                } else {
                    profileIntervalMap.get(profile.getInterval()).add(profile);
                }
            }
        }

        for (TimeIntervalAtTime profileInterval : profileIntervalMap.keySet()) {
            CompositeProfile newProfile = new CompositeProfile(profileIntervalMap.get(profileInterval),
                    m_model.getTimeContext());
            newProfile.addListener(this);
            m_compositeProfiles.put(profileInterval, newProfile);
        }

        return m_compositeProfiles;
    }

    /**
     * These composite-profile callbacks do no work here. Recalculation happens in
     * entryWeightChanged, sfWeightChanged and the interval callbacks.
     */
    public void profileEntriesAdded(CompositeProfile source, Collection<CompositeProfileEntry> profileEntry,
                                    boolean recalc) {
    }

    public void profileEntriesRemoved(CompositeProfile source, Collection<CompositeProfileEntry> profileEntries,
                                      boolean recalc) {
    }

    public void modifiedChanged(CompositeProfile source) {
    }

    /**
     * Detaches this panel from each composite profile and from the table model before disposing
     * them. It then disposes the view and the scale action, and only after that the superclass.
     */
    public void dispose() {
        if (m_compositeProfiles != null) {
            for (CompositeProfile cp : m_compositeProfiles.values()) {
                cp.removeListener(this);
                cp.dispose();
            }
        }
        if (m_profileEditModel != null) {
            m_profileEditModel.removeChangeListener(this);
            m_profileEditModel.dispose();
        }

        if (m_profileView != null) {
            m_profileView.dispose();
        }

        if (m_scaleAction != null) {
            m_scaleAction.dispose();
        }

        super.dispose();
    }

    /**
     * A weight change on one entry recalculates only the profiles of the composite profile that
     * owns it.
     */
    public void entryWeightChanged(CompositeProfile sourceProfile, CompositeProfileEntry source) {
        recalculateForecast(sourceProfile.getProfiles());
    }

    /**
     * Shows a recalculating message and locks the page around the model call. The finally block
     * unlocks the page and clears the message on both paths. On an error, the error dialog is
     * therefore shown while the page is still locked, and the message is cleared afterwards.
     */
    protected void recalculateForecast(Collection<Profile> profiles) {

        try {
            m_formManager.setPageMessage(m_localizer.i18n(m_bundle, "RECALCULATING_FORECAST"));
            m_formManager.lockPage(true);
            m_model.recalculateForecast(profiles);
        } catch (BbmException e) {
            m_formManager.showError(m_formManager.getLocalizer().i18n(m_bundle, "AN_ERROR_OCCURED"));
            m_formManager.printStackTraceToConsole(e);
            return;
        } finally {
            m_formManager.lockPage(false);
            m_formManager.setPageMessage("");
        }
    }

    /**
     * Dialog for naming a saved forecast. createView fills an editable option list with the
     * existing names, and both OK and Enter in the editor call save.
     */
    private class SaveAsDialog extends DialogBase {

        private OptionListFE nameSelection;
        /**
         * Holds the distinct descriptions of non-base forecast instances plus an empty entry,
         * sorted.
         */
        private List<String> existingNames = new ArrayList<String>();

        public SaveAsDialog(FormManager formManager) {
            super(formManager);
            m_hasOkButton = true;
            m_hasCancelButton = true;
            m_hasButtonStrip = true;
            m_hasTitle = true;
            setResizable(false);
            setIsPrintEnabled(false);

        }

        /**
         * Collects descriptions into a set so duplicates collapse, adds an empty entry, then
         * sorts. For example, descriptions Q1, Q1 and an empty one, plus a base named X, give the
         * list of the empty entry and Q1. On a BbmException the list keeps its previous contents,
         * because it is cleared only after a successful read, and the view is still built.
         */
        @Override
        protected void createView() {
            try {
                HashSet<String> namesSet = new HashSet<String>();
                namesSet.add("");
                for (ForecastInstance fi : ForecastingAppletPanel.this.m_model.getForecastInstancesForSP()) {
                    if (!(fi.getIsBase())) {// skip the base forecast
                        if (!(StringUtil.isEmpty(fi.getDescription()))) {
                            namesSet.add(fi.getDescription());
                        }
                    }
                }
                existingNames.clear();
                existingNames.addAll(namesSet);
                Collections.sort(existingNames);
            } catch (BbmException e) {
                m_formManager.printStackTraceToConsole(e);
            }

            nameSelection = FormElementFactory.createOptionList("save as name", existingNames.toArray());
            nameSelection.setEditable(true);
            // Enter saves the text currently typed in the editor. That text may not yet be
            // committed as the selected item that okClicked reads.
            nameSelection.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            ComboBoxEditor ce = nameSelection.getEditor();
                            JTextField tf = (JTextField) ce.getEditorComponent();
                            String name = tf.getText();
                            save(name);
                            break;
                    }
                }
            });

            LabelFE nameLabel = FormElementFactory.createLabel("nameLabel",
                    ForecastingAppletPanel.this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME_LABEL"));
            nameLabel.setLabelFor(nameSelection);
            nameLabel.setVerticalAlignment(SwingConstants.TOP);
            nameLabel.setBackground(FormElementStyle.PANEL_BACKGROUND);

            JPanel gridPanel = new JPanel();

            Border paddingBorder = BorderFactory.createEmptyBorder(10, 30, 10, 30);

            SpringLayout layout = new SpringLayout();
            gridPanel.setLayout(layout);

            gridPanel.add(nameLabel);
            nameLabel.setBorder(paddingBorder);
            gridPanel.add(nameSelection);
            nameSelection.setBorder(paddingBorder);

            SpringUtilities.makeCompactGrid(gridPanel, 1, 2, 10, 10, 10, 10);

            m_contentPage.add(nameLabel, BorderLayout.WEST);
            m_contentPage.add(nameSelection, BorderLayout.CENTER);
        }

        @Override
        protected void setupTitle() {
            setTitle(ForecastingAppletPanel.this.m_localizer.i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_AS"));
            m_contentPage.setTitle(ForecastingAppletPanel.this.m_localizer.i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_AS"));
        }

        @Override
        protected void okClicked() {
            // For an editable list, the selected item holds the last committed edit, not
            // necessarily the text still being typed.
            String name = (String) nameSelection.getSelectedItem();
            save(name);
        }

        /**
         * Overridden with an empty body, so nothing is added to the button strip here.
         */
        @Override
        protected void setupButtonStrip() {
        }

        /**
         * An empty name shows a required-name error and leaves the dialog open. Otherwise the
         * forecast is saved under that name, the base okClicked runs, and a success message naming
         * it is set. A BbmException leaves the dialog open with a generic error.
         */
        private void save(String name) {

            try {
                if (StringUtil.isEmpty(name)) {
                    m_formManager.showError(ForecastingAppletPanel.this.m_localizer.i18n(
                            "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME_IS_REQUIRED"));
                } else {
                    ForecastingAppletPanel.this.m_model.saveForecastAs(name);
                    super.okClicked();

                    m_formManager.setPageMessage(ForecastingAppletPanel.this.m_localizer.i18n(ForecastingAppletPanel.this.m_bundle,
                            "FORECAST_INSTANCE_SAVED_SUCCESSFULLY", name));
                }
            } catch (BbmException e) {
                m_formManager.printStackTraceToConsole(e);
                m_formManager.showError(ForecastingAppletPanel.this.m_localizer.i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
            }
        }
    }

    /**
     * Created once and handed to the applet, but its enabled state is refreshed from
     * isManuallyModified on every call. On a click it snapshots each model profile's entries,
     * clears the forecast for all composite profiles or for the current selection, and puts the
     * snapshot back through restoreProfileEntries. It then re-enables m_saveButton, which
     * addSaveButton must already have set.
     */
    public Action getRestoreAction() {
        if (m_restoreAction == null) {
            m_restoreAction = new AbstractAction(
                    m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "RESTORE")) {

                public void actionPerformed(ActionEvent event) {

                    // The snapshot is taken before clearForecast so the entries can be reattached
                    // afterwards. It keys every model profile, not only the profiles that get
                    // cleared.
                    HashMap<Profile, Collection<ProfileEntry>> entryMap = new HashMap<Profile, Collection<ProfileEntry>>();
                    for (Profile profile : m_model.getProfiles()) {
                        entryMap.put(profile, profile.getProfileEntries());
                    }

                    try {
                        if (getSelectionProvider().isMultiWeekIntervalSelected()) {
                            Map<TimeIntervalAtTime, CompositeProfile> compProfiles = getCompositeProfiles();
                            Collection<Profile> profiles = new ArrayList<Profile>();
                            for (CompositeProfile profile : compProfiles.values()) {
                                profiles.addAll(profile.getProfiles());
                            }
                            m_model.clearForecast(profiles);
                        } else {
                            m_model.clearForecast(getForecastProfiles());
                        }
                    } catch (BbmTimeSeriesException e) {
                        e.printStackTrace();
                    }

                    restoreProfileEntries(entryMap);

                    m_saveButton.setEnabled(true);
                }
            };
            m_applet.setRestoreAction(m_restoreAction);
        }
        m_restoreAction.setEnabled(m_model.isManuallyModified());
        return m_restoreAction;
    }

    /**
     * When the selected navigation interval has no parent, all model profiles are returned;
     * otherwise only the profiles of the week holding the selection are returned.
     */
    protected Collection<Profile> getForecastProfiles() {
        TimeIntervalAtTime currentInterval = getNavigationTimeIntervalModel().getSelectedInterval();
        if (getNavigationTimeIntervalModel().getParentInterval(currentInterval) == null) {
            return m_model.getProfiles();
        } else {
            return getCurrentProfile().getProfiles();
        }
    }

    /**
     * Created on first use with the current scalable data, then reused until dispose releases it.
     */
    private ScaleAction getScaleAction() throws BbmTimeSeriesException {
        if (m_scaleAction == null) {
            m_scaleAction = new ScaleAction(m_formManager, this, m_model, getScalableData());
        }
        return m_scaleAction;
    }

    /**
     * Reattaches the snapshot to each profile from getForecastProfiles, looking each one up in the
     * map; a profile missing from the map is given null. Change events fire once, on the last
     * profile, rather than once per profile. Afterwards every entry representation is hidden and
     * the affected profiles are recalculated.
     */
    protected void restoreProfileEntries(HashMap<Profile, Collection<ProfileEntry>> entryMap) {
        //set the entries back to their contained profiles
        Profile profileToFireEventsOn = null;
        for (Profile profile : getForecastProfiles()) {
            profile.setProfileEntries(entryMap.get(profile));
            profileToFireEventsOn = profile;
        }
        if (profileToFireEventsOn != null) {
            profileToFireEventsOn.fireEventsForProfileEntryChange(true);
        }
        //hide every composite profile entry representation
        for (CompositeProfileEntryRepresentation cper : m_profileEditModel.getCompositeProfileEntryRepresentations()) {
            cper.setDisplayed(false);
        }

        //recalculate the affected profiles
        if (getSelectionProvider().isMultiWeekIntervalSelected()) {
            recalculateForecast(m_model.getProfiles());
        } else {
            recalculateForecast(getCurrentProfile().getProfiles());
        }
    }

    /**
     * Only a change of the displayed flag matters here. The model's displayed week intervals are
     * synced from the table model and the data view is rebuilt.
     */
    public void intervalChanged(ForecastProfileEditModelChangeEvent event) {
        if (event.isChanged(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsDisplayed)) {
            m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
            addDataView(m_model);
        }
    }

    /**
     * No action is taken on model initialisation or on profile modification.
     */
    public void modelInitialized(List<CompositeProfileEntryRepresentation> entries) {

    }

    public void profileModified(CompositeProfile source) {
    }

    /**
     * Always syncs the displayed week intervals. It recalculates only when recalc is set: over all
     * model profiles for a multi-week selection, otherwise over the current week's profiles.
     */
    public void intervalAdded(ForecastProfileEditModelChangeEvent event, boolean recalc) {
        m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
        if (recalc) {
            if (getSelectionProvider().isMultiWeekIntervalSelected()) {
                recalculateForecast(m_model.getProfiles());
            } else {
                recalculateForecast(getCurrentProfile().getProfiles());
            }
        }
    }

    /**
     * Follows the same steps as intervalAdded when an interval is removed.
     */
    public void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean recalc) {
        m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
        if (recalc) {
            if (getSelectionProvider().isMultiWeekIntervalSelected()) {
                recalculateForecast(m_model.getProfiles());
            } else {
                recalculateForecast(getCurrentProfile().getProfiles());
            }
        }
    }

    /**
     * Disposes the view but leaves m_profileView pointing at it.
     */
    protected void removeHistoricalWeekView() {
        if (m_profileView != null) {
            m_profileView.dispose();
        }
    }

    /**
     * The superclass handles the navigation first, then the table model follows the new path. The
     * data view is rebuilt only when m_addingDataView is false and both the model and the table
     * model exist.
     */
    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
        super.timeIntervalPathSelected(tie);
        if (m_profileEditModel != null) {
            m_profileEditModel.timeIntervalPathSelected(tie);
        }
        if (!m_addingDataView && m_model != null && m_profileEditModel != null){
            m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
            addDataView(m_model);
        }
    }

    /**
     * Drops the cached scalable data, then syncs the displayed weeks from the table model and
     * redraws the data view.
     */
    public void forecastChanged(Object source, TraceCube data) {
        m_scalableData = null;
        m_model.setDisplayedWeekIntervals(m_profileEditModel.getDisplayedCompositeProfileEntryRepresentationWeekIntervals());
        addDataView(m_model);
    }

    /**
     * Recalculates the profiles of the source composite profile; newWeight and isCV are not used
     * here.
     */
    public void sfWeightChanged(CompositeProfile source, int newWeight, boolean isCV) {
        recalculateForecast(source.getProfiles());
    }

}
