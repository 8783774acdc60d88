package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage.Granularity;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.net.ConnectException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ShrinkageApplet extends BPSIApplet implements ChangeListener {
    /**
     * The two views stay null until the first constructTables run on the Swing thread assigns
     * them, which is why every toolbar action checks m_shrinkageTable before doing anything.
     */
    private HoursOfOperation24View m_shrinkageTable;
    private HoursOfOperation24View m_modelingFactorTable;
    /**
     * One-column grid that holds the two view components; its contents are replaced on every load
     * or revert.
     */
    private Container m_tableContainer;
    private PageComponent m_contentPane;

    /**
     * Period ID taken from the first entry given to setSelectedIDs; loadData returns at once while
     * it is null.
     */
    private ID m_selectedID = null;

    private TimeContext m_timeContext;
    private SchedulingPeriod m_schedulingPeriod;
    /**
     * Number of calendar days the period spans, counted in loadData; saveSPShrinkage writes
     * exactly this many records.
     */
    private int m_numDays = 0;
    /**
     * Stored records keyed by day number; the TreeMap yields them in ascending day order, which is
     * the order constructTables turns them into table rows.
     */
    private TreeMap<Integer, SPShrinkage> m_spShrinkageMap = new TreeMap<Integer, SPShrinkage>();
    private Collection<? extends HOOAssignment> m_hooAssignmentCol;

    // Member variables for detecting possible modifications to the model
    private ModelModificationState m_modificationState;
    /**
     * Notified after every state change; addModelStateChangeListener keeps each listener in the
     * list at most once.
     */
    private Collection<ChangeListener> m_modificationStateChangeListeners = new ArrayList<ChangeListener>();

    /**
     * Set to true only by main before init; it switches the server request, the form manager and
     * the JavaScript setup to the local versions below.
     */
    private boolean m_standalone = false;
    private static StandaloneServerRequest c_standAloneServerRequest;

    public void init() {
        // Remember the current focus manager so it can be put back if the base init installs a
        // different one.
        FocusManager savedManager = FocusManager.getCurrentManager();

        super.init();

        if (savedManager != FocusManager.getCurrentManager()) {
          try {
            FocusManager.setCurrentManager(savedManager);
          }
          catch (SecurityException se) {
            // A failed restore is only logged, and init carries on.
            serverRequest.logError("Unable to restore default focus manager", se);
          }
        }

        m_contentPane = new PageComponent(formManager, null, true, true, false, true);
        m_contentPane.setTitle(m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "SHRINKAGE"));

        // Zero rows and one column make the grid stack the two views vertically in cells of equal
        // size.
        m_tableContainer = new JPanel(new GridLayout(0, 1));
        JPanel labeledGrid = new JPanel();
        labeledGrid.setLayout(new BoxLayout(labeledGrid, BoxLayout.Y_AXIS));

        JLabel disclaimerLabel = new JLabel(m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "DAILY_VALUES_START_AT_DAY_BOUNDARY"));
        disclaimerLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        labeledGrid.add(disclaimerLabel);
        labeledGrid.add(m_tableContainer);

        m_contentPane.add(labeledGrid, BorderLayout.CENTER);

        // Add Toolbar operations
        AbstractAction saveAction = new SaveAction(this);
        m_contentPane.addToolbarCommand(saveAction, 1, false);

        AbstractAction clearAction = new AbstractAction(m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "CLEAR")) {
            public void actionPerformed(ActionEvent event) {
                // Nothing to clear before the first views exist.
                if (m_shrinkageTable == null) {
                    return;
                }
                clearSPShrinkage();
                // Cleared counts as unsaved, so the page is marked dirty and Save and Revert
                // become enabled.
                setModelModificationState(ModelModificationState.Cleared);
            }
        };
        m_contentPane.addToolbarCommand(clearAction, 1, false);

        AbstractAction revertAction = new RevertAction(this);
        m_contentPane.addToolbarCommand(revertAction, 1, false);

        setContent(m_contentPane);

        // Read the selected campaign/sp from the user properties and hand it to setSelectedIDs()
        Map<? super String, String> selectedIDMap = formManager.getUserProperties(Collections.singleton("SELECTED_CAMPAIGN_SP_ID"));
        // Only a non-empty result is used; all values are joined with commas, although
        // setSelectedIDs keeps only the first.
        if (selectedIDMap != null && selectedIDMap.size() > 0) {
            setSelectedIDs(StringUtil.join(selectedIDMap.values(), ","));
        }
    }

    public void setSelectedIDs(final String ids) {
        // doPrivileged runs the body with the permissions of this applet's own code rather than
        // those of whatever called it.
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                m_selectedID = null;

                // Only the first ID is used
                String[] idParts = ids.split(",");
                for (String id : idParts) {
                    // Whitespace, every letter s and every colon are stripped before the ID is
                    // built; for example "s:2000" becomes "2000".
                    m_selectedID = new ID(id.replaceAll("[\\ss:]", ""));
                    break;
                }

                // Loading and table building are queued on the Swing thread, so setSelectedIDs
                // returns before any server request is made.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        loadData();
                        constructTables();
                    }
                });

                return null;
            }
        });
    }

    private void clearSPShrinkage() {
        // Both the hourly and the daily values of both views are zeroed, whichever granularity is
        // showing.
        clearValues(m_shrinkageTable, true);
        clearValues(m_shrinkageTable, false);

        clearValues(m_modelingFactorTable, true);
        clearValues(m_modelingFactorTable, false);
    }

    private void clearValues(HoursOfOperation24View table, boolean hourly) {
        // One boxed zero is shared by every cell.
        Double zero = new Double(0);

        // Each row array is overwritten in place, and the list is then passed back through
        // setValues so the view takes the new values.
        List<Object[]> dailyVals = table.getValues(hourly);
        for (Object[] rowVals : dailyVals) {
            for (int column = 0; column < rowVals.length; ++column) {
                rowVals[column] = zero;
            }
        }

        table.setValues(dailyVals, hourly);
    }

    private void saveSPShrinkage() {
        // Use the same modified date for all saved values
        Date now = new Date();

        // Sized for one record per day of the period.
        List<SPShrinkage> objectsToSave = new ArrayList<SPShrinkage>(m_numDays);

        // Rows are looked up by day index, so each view must hold at least m_numDays rows.
        List<Object[]> shrinkageVals = m_shrinkageTable.getValues();
        List<Object[]> modelingFactorVals = m_modelingFactorTable.getValues();
        for (int day = 0; day < m_numDays; ++day) {
            // Days that already have a stored record update it and keep its creation fields; other
            // days get a new record.
            SPShrinkage sps = m_spShrinkageMap.get(day);
            if (sps == null) {
                // Create the SPShrinkage and set default values
                sps = new SPShrinkage();
                sps.setSPID(m_schedulingPeriod.getID());
                sps.setDayNumber(day);
                sps.setCreateDate(now);
                sps.setCreatedBy(formManager.getUser().getUserName());
            }

            sps.setModifiedDate(now);
            sps.setModifiedBy(formManager.getUser().getUserName());

            // Each record stores the granularity each view is showing at save time.
            sps.setShrinkageGranularity(m_shrinkageTable.isHourly() ? Granularity.Hourly : Granularity.Daily);
            sps.setModelValueGranularity(m_modelingFactorTable.isHourly() ? Granularity.Hourly : Granularity.Daily);

            // Each row is padded or cut to 24 values by convertDoubleArray.
            sps.setShrinkageValues(convertDoubleArray(shrinkageVals.get(day)));
            sps.setModelingFactorValues(convertDoubleArray(modelingFactorVals.get(day)));

            objectsToSave.add(sps);
        }

        try {
          HashMap<String, Object> requestMap = new HashMap<String, Object>();
          requestMap.put("SAVE_SHRINKAGE_PARAM_SPS_COL", objectsToSave);
          formManager.setPageMessage(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "SHRINKAGE_SAVE_IN_PROGRESS"));

          // The request is synchronous, so the success message and the state change below come
          // only after it returns; a ConnectException skips both, the state stays unsaved and Save
          // stays enabled.
          new ServerRequest(getFormManager(), getRequestHandler()).sendSyncObjRequest("SAVE_SHRINKAGE_ACTION", requestMap, null, true);

          formManager.setPageMessage(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "SHRINKAGE_SAVED_SUCCESSFULLY"));
          setModelModificationState(ModelModificationState.SameAsPersisted);
        }
        catch (ConnectException e) {
            formManager.handleConnectionException(e);
        }
    }

    private void loadData() {
        if (m_selectedID == null) {
            return;
        }

        // The requester sends its request while it is being built, so the getters below read the
        // response.
        ShrinkageAppletGetShrinkageRequester requester = new ShrinkageAppletGetShrinkageRequester(getFormManager(), getRequestHandler(), m_selectedID);
        m_schedulingPeriod = requester.getSchedulingPeriod();
        m_timeContext = requester.getTimeContext();
        m_hooAssignmentCol = requester.getHooAssignment();
        // Emptied before refilling so that records of a previously selected period do not remain.
        m_spShrinkageMap.clear();
        for (SPShrinkage sps : requester.getSPShrinkage()) {
            m_spShrinkageMap.put(sps.getDayNumber(), sps);
        }

        // Days are stepped in the period's own time zone, so a 23- or 25-hour daylight-saving day
        // still counts as one day.
        Calendar calendar = Calendar.getInstance(m_timeContext.getTimeZone());
        calendar.setTime(m_schedulingPeriod.getStartTime());

        // Count the days in the scheduling period
        m_numDays = 0;
        // Example: start Monday 00:00 and end Wednesday 00:00 gives 2; an end of Wednesday 06:00
        // gives 3, since any part day counts as a whole day.
        while(calendar.getTime().before(m_schedulingPeriod.getEndTime())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            ++m_numDays;
        }

        // A fresh load matches the server, so Save and Revert are disabled.
        setModelModificationState(ModelModificationState.SameAsPersisted);
    }

    private float[] convertDoubleArray(Object[] array) {
        // The result always has 24 entries, and a null row gives 24 zeros.
        float[] retVal = new float[24];

        if(array == null) {
            return retVal;
        }

        // Missing hours take the first value
        for (int hour = 0; hour < 24; ++hour) {
            // For a row of [5.0, 2.0] the result is 5, 2, then 5 for hours 2 to 23; if hour 0 is
            // itself null, it and every filled-in hour are 0. Each entry must be a Double.
            if (hour < array.length && array[hour] != null) {
                retVal[hour] = ((Double) array[hour]).floatValue();
            }
            else {
                retVal[hour] = retVal[0];
            }
        }


        return retVal;
    }

    private Double[] convertFloatPrimitiveArray(float[] array) {
        // Boxes each float, keeping the array length.
        Double[] retVal = new Double[array.length];
        for (int index = 0; index < array.length; ++index) {
            retVal[index] = new Double(array[index]);
        }

        return retVal;
    }

    private void constructTables() {
        // Extract the values from the data structs
        // Convert the float[] values into double[] values

        ArrayList<Object[]> shrinkageValues = new ArrayList<Object[]>();
        ArrayList<Object[]> modelingFactorValues = new ArrayList<Object[]>();

        // With no stored records both views start in daily mode.
        boolean isShrinkageHourly = false;
        boolean isModelingFactorHourly = false;
        if (m_spShrinkageMap.size() > 0) {
            // Granularity is taken from the first day
            SPShrinkage sps = m_spShrinkageMap.values().iterator().next();
            isShrinkageHourly = Granularity.Hourly.equals(sps.getShrinkageGranularity());
            isModelingFactorHourly = Granularity.Hourly.equals(sps.getModelValueGranularity());
        }

        // Rows come out in ascending day order because the map is a TreeMap.
        for (SPShrinkage sps : m_spShrinkageMap.values()) {
            shrinkageValues.add(convertFloatPrimitiveArray(sps.getShrinkageValues()));
            modelingFactorValues.add(convertFloatPrimitiveArray(sps.getModelingFactorValues()));
        }

        // One listener serves all four table models; any table model event marks the model
        // Modified.
        TableModelListener dirtyListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                setModelModificationState(ModelModificationState.Modified);
            }
        };

        DataValueConstraints shrinkageConstraints = DataValueConstraints.createPercentageConstraints(DataType.FloatingPoint);
        HoursOfOperation24View shrinkageTable = new HoursOfOperation24View(formManager, m_timeContext, m_hooAssignmentCol, m_schedulingPeriod.getStartTime(), m_schedulingPeriod.getEndTime(),
                m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "SHRINKAGE_PERCETAGE_VALUES"), shrinkageConstraints, shrinkageConstraints);
        shrinkageTable.setHourly(isShrinkageHourly);
        shrinkageTable.setValues(shrinkageValues);
        // The granularity that is not showing is zeroed, so the hidden grid holds zeros.
        clearValues(shrinkageTable, !isShrinkageHourly);
        // Listeners are attached only after the values are loaded and cleared, so building the
        // view does not itself mark the page Modified.
        shrinkageTable.getHourlyModel().addTableModelListener(dirtyListener);
        shrinkageTable.getDailyModel().addTableModelListener(dirtyListener);

        // Modeling factors are bounded at -100.0 and 100.0, both with the TRUNCATION_POINT bound
        // type, and the same constraints are passed for both constraint arguments.
        DataValueConstraints modelingFactorConstraints =
                new DataValueConstraints(DataType.FloatingPoint,
                        new DataValueConstraints.Bound(DataValueConstraints.BoundType.TRUNCATION_POINT, -100.0),
                        new DataValueConstraints.Bound(DataValueConstraints.BoundType.TRUNCATION_POINT, 100.0));
        HoursOfOperation24View modelingFactorsTable = new HoursOfOperation24View(formManager, m_timeContext, m_hooAssignmentCol, m_schedulingPeriod.getStartTime(), m_schedulingPeriod.getEndTime(),
                m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "MODELING_FACTOR_VALUES"), modelingFactorConstraints, modelingFactorConstraints);
        modelingFactorsTable.setHourly(isModelingFactorHourly);
        modelingFactorsTable.setValues(modelingFactorValues);
        clearValues(modelingFactorsTable, !isModelingFactorHourly);
        modelingFactorsTable.getHourlyModel().addTableModelListener(dirtyListener);
        modelingFactorsTable.getDailyModel().addTableModelListener(dirtyListener);

        // Add them to the container now on the UI thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (m_shrinkageTable != null) {
                    m_tableContainer.remove(m_shrinkageTable.getComponent());
                    m_shrinkageTable.removeStateChangeListener(ShrinkageApplet.this);
                }
                if (m_modelingFactorTable != null) {
                    m_tableContainer.remove(m_modelingFactorTable.getComponent());
                    m_modelingFactorTable.removeStateChangeListener(ShrinkageApplet.this);
                }

                m_shrinkageTable = shrinkageTable;
                m_modelingFactorTable = modelingFactorsTable;

                m_tableContainer.add(m_shrinkageTable.getComponent());
                m_shrinkageTable.addStateChangeListener(ShrinkageApplet.this);

                m_tableContainer.add(m_modelingFactorTable.getComponent());
                m_modelingFactorTable.addStateChangeListener(ShrinkageApplet.this);

                m_tableContainer.validate();
            }
        });
    }

    // Interface ChangeListener
    public void stateChanged(ChangeEvent e) {
        // A state change in either view counts as an edit.
        setModelModificationState(ModelModificationState.Modified);
    }

    // Overriding of the FS SWING Look and Feel
    public void setLookAndFeel() {
        try {
            // A failure from the base call or from installing BPLookAndFeel is logged and not
            // rethrown.
            super.setLookAndFeel();
            UIManager.setLookAndFeel(new BPLookAndFeel());
        }
        catch (Exception ex) {
            serverRequest.logError("Failed loading PulseLookAndFeel", ex);
        }
    }


    // DEFINITIONS FOR MODIFICATIONS TO THE MODEL

    public void addModelStateChangeListener(ChangeListener listener) {
        if (! m_modificationStateChangeListeners.contains(listener)) {
            m_modificationStateChangeListeners.add(listener);
        }
    }

    public void removeModelStateChangeListener(ChangeListener listener) {
        m_modificationStateChangeListeners.remove(listener);
    }

    private void fireModelStateChange() {
        // One event, with the applet as its source, is sent to every listener in the order they
        // were added.
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : m_modificationStateChangeListeners) {
            listener.stateChanged(event);
        }
    }

    private void setModelModificationState(ModelModificationState newState) {
        m_modificationState = newState;
        // Cleared and Modified both mark the page dirty; only SameAsPersisted clears the flag.
        setHTMLPageDirty(newState != ModelModificationState.SameAsPersisted);
        fireModelStateChange();
    }

    /**
     * Returns null until the first state change, which happens at the end of the first loadData
     * that has a selected ID.
     */
    public ModelModificationState getModelModificationState() {
        return m_modificationState;
    }

    public enum ModelModificationState {
        SameAsPersisted,
        Cleared,
        Modified
    }

    // DEFINITIONS FOR TOOLBAR ACTIONS
    //
    // Save Action
    //
    private class SaveAction extends AbstractAction implements ChangeListener {
        /**
         * Registering here makes the action's enabled flag follow the model state; before the
         * first state change it keeps AbstractAction's default of enabled.
         */
        public SaveAction(ShrinkageApplet applet) {
            super(m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "SAVE"));
            applet.addModelStateChangeListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            // The state is set to SameAsPersisted by saveSPShrinkage only when the request succeeds.
            if (m_shrinkageTable == null) {
                return;
            }
            saveSPShrinkage();
        }

        public void stateChanged(ChangeEvent e) {
            // Enabled only while there are unsaved edits or a clear.
            setEnabled(((ShrinkageApplet) e.getSource()).getModelModificationState() != ModelModificationState.SameAsPersisted);
        }
    }

    // Revert Action
    //
    private class RevertAction extends AbstractAction implements ChangeListener {
        public RevertAction(ShrinkageApplet applet) {
            super(m_localizer.i18n("com.calbeno.web.fs.swing.shrinkage.l10n.ShrinkageBundle", "REVERT"));
            applet.addModelStateChangeListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            if (m_shrinkageTable == null) {
                return;
            }
            // Revert refetches everything from the server and rebuilds both views, which discards
            // edits and resets the state to SameAsPersisted.
            loadData();
            constructTables();
        }

        public void stateChanged(ChangeEvent e) {
            setEnabled(((ShrinkageApplet) e.getSource()).getModelModificationState() != ModelModificationState.SameAsPersisted);
        }
    }


    // Code below this point allows the applet to be run in standalone mode.
    //
    //****** Begin Standalone testing code ******//
    protected void createServerRequest() {
        if (m_standalone) {
            // The shared request built by main is used, so it must exist before init runs.
            serverRequest = c_standAloneServerRequest;
        }
        else {
            super.createServerRequest();
        }
    }

    protected void createFormManager(TimeZone tz) {
        if (m_standalone) {
            // The tz argument is ignored here and the default zone is used; serverRequest must
            // already be set, because it is handed the new form manager.
            formManager = new StandaloneFormManager(this);
            // NOTE: To test a specific scenario SP, set the ID
            formManager.setUserProperty("SELECTED_CAMPAIGN_SP_ID", "2000");
            formManager.setTimeZone(TimeZone.getDefault());
            serverRequest.setFormManager(formManager);
        }
        else {
            super.createFormManager(tz);
        }
    }

    protected void initJSStuff() {
        // JavaScript setup is skipped in standalone mode.
        if (!m_standalone) {
            super.initJSStuff();
        }
    }

    public static void main(String[] args) {
        ShrinkageApplet applet = new ShrinkageApplet();
        // Must be set before init, since the overridden create methods check it.
        applet.m_standalone = true;

        StandAloneAppletStub stub = new StandAloneAppletStub();
        stub.setParameter("id", "appletPC");
        stub.setParameter("APPLET_REQUEST", "/webroot/control/shrinkage_applet");
        stub.setParameter("APPLET_CONTEXT_PATH", "/webroot");
        stub.setParameter("timezone", "America/Los_Angeles");
        applet.setStub(stub);

        Locale locale = Locale.getDefault();
        String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        // Fonts are set up for the default locale before init builds any components.
        FontFactory.init(LocalizationManager.getInstance().getLocalizer(localeContextKey), locale);
        Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);

        // Stored statically before init because createServerRequest reads it during init.
        c_standAloneServerRequest = new StandaloneServerRequest(applet.getRequestHandler(), localizer, null);

        applet.init();
    }
    //****** End Standalone testing code ******//
}
