/*
 * Collects the scheduling parameters of the calendar's scheduling period, saves them through the
 * cache and runs the scheduling or analysis engine behind a modal progress dialog. The public
 * entry points call showParameters, which overlays the period's stored parameters on the defaults,
 * shows the form and saves only on OK. They then call runEngine, which requests the run and polls
 * the period's scheduling state from a background thread until it reaches 100, disappears or is
 * stopped. Every form field reads and writes one map, m_parameters, through ParametersModel, and
 * getSavedParameters copies just the SAVED_KEYS out of it for storage.
 */
package com.obritix.web.fs.swing.calendar.schedule;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPSchedulingParameters;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Asks for the scheduling parameters of the period (which days, what to schedule, preferences,
 * the algorithm's weights, time to spend, which agents), saves them and runs the scheduling
 * engine, showing its progress and the warnings it reports. {@link #analyze} runs the analysis
 * engine on the saved parameters.
 */
public class ScheduleParametersDialog extends BaseDialog
{
    private static final long serialVersionUID = 1L;

    /** The String keys are the columns of the saved parameters; only they are saved. */
    private static final String[] SAVED_KEYS = {
        SPSchedulingParameters.DAYS_TO_SCHEDULE, SPSchedulingParameters.SCHEDULE_SHIFT_ASSIGNMENTS,
        SPSchedulingParameters.ADD_SHIFT_ASSIGNMENTS, SPSchedulingParameters.REMOVE_SHIFT_ASSIGNMENTS,
        SPSchedulingParameters.ADJUST_SHIFT_ACTIVITIES_ONLY, SPSchedulingParameters.SCHEDULE_CALENDAR_EVENTS_ONLY,
        SPSchedulingParameters.SCHEDULE_OTVTO_ONLY, SPSchedulingParameters.ASSIGN_PREFS_BY,
        SPSchedulingParameters.UNDER_VS_OVER, SPSchedulingParameters.SPIKES_VS_OVERALL,
        SPSchedulingParameters.MIN_AGENTS, SPSchedulingParameters.TIME_TO_SPEND,
        SPSchedulingParameters.OTVTO_ADDOTBEFORESHIFT, SPSchedulingParameters.OTVTO_ADDOTAFTERSHIFT,
        SPSchedulingParameters.OTVTO_ADDVTOBEFORESHIFT, SPSchedulingParameters.OTVTO_ADDVTOAFTERSHIFT,
        SPSchedulingParameters.OTVTO_MAXOTHOURS, SPSchedulingParameters.OTVTO_MAXVTOHOURS,
        SPSchedulingParameters.MIN_CLASS_OVERSL };

    /**
     * Kept parallel to CHECK_BOX_LABELS: entry i is the parameter key that check box i reads and
     * writes, and the label beside it. Both arrays must therefore keep the same length and order.
     * Each key also names its form field, which is how getObject recognizes a check box.
     */
    private static final String[] CHECK_BOX_KEYS = {
        SPSchedulingParameters.SCHEDULE_SHIFT_ASSIGNMENTS, SPSchedulingParameters.ADD_SHIFT_ASSIGNMENTS,
        SPSchedulingParameters.REMOVE_SHIFT_ASSIGNMENTS, SPSchedulingParameters.ADJUST_SHIFT_ACTIVITIES_ONLY,
        SPSchedulingParameters.SCHEDULE_CALENDAR_EVENTS_ONLY, SPSchedulingParameters.SCHEDULE_OTVTO_ONLY,
        SPSchedulingParameters.OTVTO_ADDOTBEFORESHIFT, SPSchedulingParameters.OTVTO_ADDOTAFTERSHIFT,
        SPSchedulingParameters.OTVTO_ADDVTOBEFORESHIFT, SPSchedulingParameters.OTVTO_ADDVTOAFTERSHIFT,
        SPSchedulingParameters.MIN_CLASS_OVERSL };

    private static final String[] CHECK_BOX_LABELS = {
        "FS_SCHEDPARAMS_SCHEDULESHIFTASSIGNMENTS", "FS_SCHEDPARAMS_ADDSHIFTASSIGNMENTS",
        "FS_SCHEDPARAMS_REMOVESHIFTASSIGNMENTS", "FS_SCHEDPARAMS_RESCHEDULESHIFTEVENTSONLY",
        "FS_SCHEDPARAMS_SCHEDULECALENDAREVENTS", "FS_SCHEDPARAMS_SCHEDULEOTVTO",
        "FS_SCHEDPARAMS_OTVTO_ADDOTBEFORESHIFT", "FS_SCHEDPARAMS_OTVTO_ADDOTAFTERESHIFT",
        "FS_SCHEDPARAMS_OTVTO_ADDVTOBEFORESHIFT", "FS_SCHEDPARAMS_OTVTO_ADDVTOAFTERESHIFT",
        "FS_SCHEDPARAMS_ALG_MINCLASSOVERSL" };

    /**
     * Field names of the option lists. They are not parameter keys, so ParametersModel maps each
     * to its parameter and an index; check boxes and integer fields use the parameter key itself
     * as the field name.
     */
    private static final String FIELD_DAYS           = "DAYS";
    private static final String FIELD_PREFS          = "PREFS";
    private static final String FIELD_TIME           = "TIME";
    private static final String FIELD_AGENTS         = "AGENTS";
    private static final String FIELD_IGNOREWARNINGS = "IGNOREWARNINGS";

    private final CalendarViewCache       m_cache;
    /**
     * Stored as CURRENT_DAY_OFFSET whenever the days option is set.
     */
    private final int                     m_currentDay;
    /**
     * All values are ints: 0 or 1 for check boxes, the chosen position for option lists, and plain
     * numbers for integer fields. Keys are Object because the map passed in is raw.
     */
    private final Map<Object, Integer>    m_parameters = new HashMap<Object, Integer>();
    private FormGroup                     m_formGroup;
    /**
     * Option labels, filled in initComponentsForPage. An option's position in its array is the
     * value stored for it.
     */
    private String[]                      m_daysOptions;
    private String[]                      m_prefsOptions;
    private String[]                      m_timeOptions;
    private String[]                      m_agentsOptions;
    private String[]                      m_ignoreWarningsOptions;

    protected ScheduleParametersDialog(FormManager formManager, CalendarViewCache cache, int currentDay, Map parameters)
    {
        super(formManager);
        m_cache = cache;
        m_currentDay = currentDay;
        // Defaults first, then every key the given map holds overrides them; a null map keeps only
        // the defaults.
        m_parameters.putAll(SPSchedulingParameters.getDefaults());
        if (parameters != null) {
            m_parameters.putAll(parameters);
        }
        setStartupSize(new Dimension(520, 560));
    }

    /**
     * Asks for the parameters and schedules with them; the calendar is reloaded afterwards.
     *
     * @return whether the engine ran to its end
     */
    public static Boolean getScheduleParameters(FormManager formManager, CalendarViewCache cache, int currentDay)
    {
        // The period ID is taken before the dialog opens and passed to engineFinished after a
        // complete run.
        ID spID = cache.getSchedulingPeriod().getID();
        ScheduleParametersDialog dialog = showParameters(formManager, cache, currentDay, null);
        if (dialog == null) {
            return Boolean.FALSE;
        }
        // "S" selects the scheduling run, while analyze passes "A". The calendar is reloaded here
        // only when the run reached 100 without being stopped.
        boolean isDone = runEngine(formManager, cache, "S");
        if (isDone) {
            cache.getApplet().getCalendarAppletPanel().engineFinished(0, spID, dialog.getAgentsToSchedule());
        }
        return Boolean.valueOf(isDone);
    }

    /**
     * Asks for the parameters, with the agents to schedule preset, and schedules with them; the
     * caller reloads the calendar.
     *
     * @return whether the engine ran to its end
     */
    public static Boolean getScheduleParameters(FormManager formManager, CalendarViewCache cache, int currentDay,
                                                int agentsToSchedule)
    {
        // Works like the other overload, except that the agents choice is preset and
        // engineFinished is not called.
        if (showParameters(formManager, cache, currentDay, Integer.valueOf(agentsToSchedule)) == null) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(runEngine(formManager, cache, "S"));
    }

    /** Runs the analysis engine on the period's saved parameters. */
    public static void analyze(FormManager formManager, CalendarViewCache cache)
    {
        // Runs without showing the dialog, so the period's stored parameters are used as they are.
        runEngine(formManager, cache, "A");
    }

    /** Shows the dialog; the parameters are saved when it is closed with OK, else null is returned. */
    private static ScheduleParametersDialog showParameters(FormManager formManager, CalendarViewCache cache, int currentDay,
                                                           Integer agentsToSchedule)
    {
        ScheduleParametersDialog dialog = new ScheduleParametersDialog(formManager, cache, currentDay, cache.bkGetSchedulingParameters());
        // A preset agents choice replaces the stored one in the map.
        if (agentsToSchedule != null) {
            dialog.m_parameters.put(SPSchedulingParameters.AGENTS_TO_SCHEDULE, agentsToSchedule);
        }
        dialog.setVisible(true);
        // A canceled dialog saves nothing and returns null, which ends the calling flow.
        if (dialog.wasCanceled()) {
            return null;
        }
        // Stores only the SAVED_KEYS, together with the employee list used by the filtered agents
        // choice.
        cache.bkSaveSchedulingParameters(dialog.getSavedParameters(), dialog.getEmployeeIDString());
        return dialog;
    }

    /** The parameters as the period stores them: the String keys only. */
    Map<String, Integer> getSavedParameters()
    {
        // A listed key missing from the map is still stored, with a null value.
        // AGENTS_TO_SCHEDULE, IGNORE_WARNINGS, CURRENT_DAY_OFFSET and USE_AGENT_PREFS are not in
        // SAVED_KEYS, so they never appear here.
        Map<String, Integer> saved = new HashMap<String, Integer>();
        for (String key : SAVED_KEYS) {
            saved.put(key, m_parameters.get(key));
        }
        return saved;
    }

    int getAgentsToSchedule()
    {
        // Unboxes the stored value, so this throws NullPointerException if neither the defaults
        // nor the stored or preset parameters supplied the key.
        return m_parameters.get(SPSchedulingParameters.AGENTS_TO_SCHEDULE).intValue();
    }

    /** With "filtered employees only" the employees shown, joined by commas; else empty. */
    String getEmployeeIDString()
    {
        // Index 3 is the fourth agents option, filtered employees only; any other choice stores no
        // IDs.
        if (getAgentsToSchedule() != 3) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        // IDs a, b and c become "a,b,c", with no trailing comma; an empty list gives an empty
        // string.
        List<ID> employeeIDs = m_cache.getAllEmployeeIDs(false);
        for (Iterator<ID> i = employeeIDs.iterator(); i.hasNext(); ) {
            ids.append(i.next());
            if (i.hasNext()) {
                ids.append(',');
            }
        }
        return ids.toString();
    }

    private String i18n(String key)
    {
        // Looks keys up in the FS bundle held by the base dialog.
        return m_formManager.getLocalizer().i18n(m_fsBundle, key);
    }

    protected void setTitle(PageComponent page)
    {
        page.setTitle(i18n("FS_SCHEDPARAMS_DIALOGTITLE"));
    }

    protected void resetValues()
    {
    }

    /**
     * The label arrays are built before the fields, because ParametersModel.getObject indexes into
     * them. Each option list starts at the index already held in the map.
     */
    protected void initComponentsForPage(FormGroupModel formGroupModel)
    {
        m_daysOptions = new String[] {
            i18n("FS_SCHEDPARAMS_SCHEDULE_ENTIREWEEK"),
            i18n("FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART1"),
            i18n("FS_SCHEDPARAMS_SCHEDULE_TODAYFOWARD_PART1") };
        m_prefsOptions = new String[] {
            i18n("FS_SCHEDPARAMS_AGENTPREF_NONE"), i18n("FS_SCHEDPARAMS_AGENTPREF_RANKING"),
            i18n("FS_SCHEDPARAMS_AGENTPREF_SENIORITY"), i18n("FS_SCHEDPARAMS_AGENTPREF_SENIORITYANDRANKING") };
        m_timeOptions = new String[] {
            i18n("FS_SCHEDPARAMS_SCHEDULINGTIME_NORMAL"), i18n("FS_SCHEDPARAMS_SCHEDULINGTIME_ADVANCED"),
            i18n("FS_SCHEDPARAMS_SCHEDULINGTIME_UNTILINTERRUPTED") };
        m_agentsOptions = new String[] {
            i18n("FS_SCHEDPARAMS_AGENTSTOSCHED_EMPSONLY"), i18n("FS_SCHEDPARAMS_AGENTSTOSCHED_STAFFINGPROFILESONLY"),
            i18n("FS_SCHEDPARAMS_AGENTSTOSCHED_BOTH"), i18n("FS_SCHEDPARAMS_AGENTSTOSCHED_FILTERED_EMPONLY") };
        m_ignoreWarningsOptions = new String[] {
            i18n("FS_SCHEDPARAMS_IGNOREWARNINGS_NO"), i18n("FS_SCHEDPARAMS_IGNOREWARNINGS_INITIALS"),
            i18n("FS_SCHEDPARAMS_IGNOREWARNINGS_FINALS") };

        m_formGroup = new FormGroup(m_formManager, formGroupModel, 0, 2, false);
        m_formGroup.addOptionList(FIELD_DAYS, i18n("FS_SCHEDPARAMS_DAYSTOSCHEDULE"), null, m_daysOptions,
            m_parameters.get(SPSchedulingParameters.DAYS_TO_SCHEDULE).intValue(), null);
        // One check box per CHECK_BOX_KEYS entry, named by its parameter key, so ParametersModel
        // stores each one directly under that key.
        for (int i = 0; i < CHECK_BOX_KEYS.length; i++) {
            m_formGroup.addCheckBox(CHECK_BOX_KEYS[i], "", i18n(CHECK_BOX_LABELS[i]), null, null);
        }
        m_formGroup.addOptionList(FIELD_PREFS, i18n("FS_SCHEDPARAMS_AGENTPREF_COMBO"), null, m_prefsOptions,
            m_parameters.get(SPSchedulingParameters.ASSIGN_PREFS_BY).intValue(), null);
        // Integer fields are named by their parameter key too. The two weights are bounded 0 to
        // 10, the minimum agents 0 to 9999, and the overtime and VTO hours 0 to 99999.
        m_formGroup.addIntegerField(SPSchedulingParameters.UNDER_VS_OVER, i18n("FS_SCHEDPARAMS_ALG_PREFERUNDERSTAFFING"),
            Integer.valueOf(0), Integer.valueOf(10), true, 2, null);
        m_formGroup.addIntegerField(SPSchedulingParameters.SPIKES_VS_OVERALL, i18n("FS_SCHEDPARAMS_ALG_MINIMIZESLSPIKES"),
            Integer.valueOf(0), Integer.valueOf(10), true, 2, null);
        m_formGroup.addIntegerField(SPSchedulingParameters.MIN_AGENTS, i18n("FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST"),
            Integer.valueOf(0), Integer.valueOf(9999), true, 4, null);
        m_formGroup.addIntegerField(SPSchedulingParameters.OTVTO_MAXOTHOURS, i18n("FS_SCHEDPARAMS_OTVTO_MAXOTHOURS"),
            Integer.valueOf(0), Integer.valueOf(99999), true, 5, null);
        m_formGroup.addIntegerField(SPSchedulingParameters.OTVTO_MAXVTOHOURS, i18n("FS_SCHEDPARAMS_OTVTO_MAXVTOHOURS"),
            Integer.valueOf(0), Integer.valueOf(99999), true, 5, null);
        // The time to spend is stored from 1 (normal) up.
        m_formGroup.addOptionList(FIELD_TIME, i18n("FS_SCHEDPARAMS_SCHEDULINGTIME"), null, m_timeOptions,
            Math.max(0, m_parameters.get(SPSchedulingParameters.TIME_TO_SPEND).intValue() - 1), null);
        m_formGroup.addOptionList(FIELD_AGENTS, i18n("FS_SCHEDPARAMS_AGENTSTOSCHED"), null, m_agentsOptions,
            m_parameters.get(SPSchedulingParameters.AGENTS_TO_SCHEDULE).intValue(), null);
        m_formGroup.addOptionList(FIELD_IGNOREWARNINGS, i18n("FS_SCHEDPARAMS_IGNOREWARNINGS"), null, m_ignoreWarningsOptions,
            m_parameters.get(SPSchedulingParameters.IGNORE_WARNINGS).intValue(), null);
    }

    protected Component[] getComponentsForPage()
    {
        Component[] components = { m_formGroup };
        return components;
    }

    protected FormGroupModel createFormGroupModel()
    {
        // Binds every field of the form to m_parameters through the inner model.
        return new ParametersModel();
    }

    /**
     * Compares each option label with equals. A value that matches none, null included, gives 0,
     * the first option.
     */
    private static int indexOf(Object[] options, Object value)
    {
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /** Fields read and write the parameters map: check boxes as 0/1, option lists as the index. */
    private class ParametersModel extends FormGroupModel
    {
        /**
         * Option list names are checked first. Any other name is taken as a parameter key and its
         * value stored by type: a Boolean as 1 or 0, a Number truncated to int, anything else
         * parsed from its trimmed text. Text that is not an integer throws NumberFormatException,
         * and a null value stores nothing and returns false.
         */
        public boolean setObject(String name, Object value)
        {
            if (FIELD_DAYS.equals(name)) {
                int index = indexOf(m_daysOptions, value);
                m_parameters.put(SPSchedulingParameters.DAYS_TO_SCHEDULE, Integer.valueOf(index));
                // Setting the days choice also records the day the dialog was opened on; opening
                // on day 2 stores 2 whichever option was picked.
                m_parameters.put(SPSchedulingParameters.CURRENT_DAY_OFFSET, Integer.valueOf(m_currentDay));
            } else if (FIELD_PREFS.equals(name)) {
                int index = indexOf(m_prefsOptions, value);
                m_parameters.put(SPSchedulingParameters.ASSIGN_PREFS_BY, Integer.valueOf(index));
                // Preference index 0, the first option, turns agent preferences off; any other
                // index turns them on.
                m_parameters.put(SPSchedulingParameters.USE_AGENT_PREFS, Integer.valueOf(index == 0 ? 0 : 1));
            } else if (FIELD_TIME.equals(name)) {
                // Stored one above the index: the first time option is saved as 1 and the third as
                // 3.
                m_parameters.put(SPSchedulingParameters.TIME_TO_SPEND, Integer.valueOf(indexOf(m_timeOptions, value) + 1));
            } else if (FIELD_AGENTS.equals(name)) {
                m_parameters.put(SPSchedulingParameters.AGENTS_TO_SCHEDULE, Integer.valueOf(indexOf(m_agentsOptions, value)));
            } else if (FIELD_IGNOREWARNINGS.equals(name)) {
                m_parameters.put(SPSchedulingParameters.IGNORE_WARNINGS, Integer.valueOf(indexOf(m_ignoreWarningsOptions, value)));
            } else if (value instanceof Boolean) {
                m_parameters.put(name, Integer.valueOf(((Boolean)value).booleanValue() ? 1 : 0));
            } else if (value instanceof Number) {
                m_parameters.put(name, Integer.valueOf(((Number)value).intValue()));
            } else if (value != null) {
                m_parameters.put(name, Integer.valueOf(value.toString().trim()));
            } else {
                return false;
            }
            return true;
        }

        /**
         * Option lists return the label at the stored index. For the time option that index is the
         * stored value minus 1, never below 0, so a stored 0 or 1 both show the first option.
         */
        public Object getObject(String name)
        {
            if (FIELD_DAYS.equals(name)) {
                return m_daysOptions[m_parameters.get(SPSchedulingParameters.DAYS_TO_SCHEDULE).intValue()];
            } else if (FIELD_PREFS.equals(name)) {
                return m_prefsOptions[m_parameters.get(SPSchedulingParameters.ASSIGN_PREFS_BY).intValue()];
            } else if (FIELD_TIME.equals(name)) {
                return m_timeOptions[Math.max(0, m_parameters.get(SPSchedulingParameters.TIME_TO_SPEND).intValue() - 1)];
            } else if (FIELD_AGENTS.equals(name)) {
                return m_agentsOptions[m_parameters.get(SPSchedulingParameters.AGENTS_TO_SCHEDULE).intValue()];
            } else if (FIELD_IGNOREWARNINGS.equals(name)) {
                return m_ignoreWarningsOptions[m_parameters.get(SPSchedulingParameters.IGNORE_WARNINGS).intValue()];
            }
            Integer value = m_parameters.get(name);
            // Check boxes are found by key and read true for any nonzero value and false when
            // unset. Every other name returns the stored Integer, or null if there is none.
            for (String key : CHECK_BOX_KEYS) {
                if (key.equals(name)) {
                    return Boolean.valueOf(value != null && value.intValue() != 0);
                }
            }
            return value;
        }
    }

    /**
     * Starts the engine and waits for it in a progress dialog that polls the period's scheduling
     * state; warnings the engine reports are shown as they come, and cancelling them (or a fatal
     * error) stops the engine.
     *
     * @return whether the engine ran to its end
     */
    private static boolean runEngine(final FormManager formManager, final CalendarViewCache cache, final String modeChar)
    {
        final ID spID = cache.getSchedulingPeriod().getID();
        // Clears any earlier progress state for this mode and period before requesting the run. If
        // the request is refused, no dialog is shown and false is returned.
        cache.bkClearScheduleProgressState(modeChar, spID);
        if (!cache.requestSchedule(modeChar)) {
            return false;
        }
        // Single-element arrays let the Stop listener and the poller thread set flags that this
        // method reads after the join.
        final boolean[] isStopped = { false };
        // Modal and without an owner, so setVisible below blocks this caller until the dialog is
        // disposed.
        final JDialog progressDialog = new JDialog((java.awt.Frame)null, true);
        progressDialog.setTitle(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "A".equals(modeChar) ? "FS_ANALYZEPROGRESS_DIALOGTITLE" : "FS_SCHEDPROGRESS_DIALOGTITLE"));
        JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        JButton stopButton = new JButton(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_SCHEDPROGRESS_STOPANDSAVE"));
        // Stop marks the run as stopped, so a later status of 100 still reports false, and asks
        // the engine to stop. The dialog stays open until the poller ends.
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                isStopped[0] = true;
                sendStop(cache, spID, modeChar);
            }
        });
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.add(new JLabel(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPROGRESS_MESSAGE")),
                  BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(stopButton, BorderLayout.SOUTH);
        progressDialog.getContentPane().add(panel);
        progressDialog.setSize(new Dimension(360, 140));
        progressDialog.setLocationRelativeTo(null);
        // The window's close button does nothing; the dialog closes only from the poller's finally
        // block or the windowOpened check.
        progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        final boolean[] isDone = { false };
        final Thread poller = new Thread(new Runnable() {
            public void run()
            {
                try {
                    while (true) {
                        // Polls once a second, so the first read comes one second after the start.
                        // A null state ends the loop with isDone still false.
                        Thread.sleep(1000);
                        SchedulingState state = cache.bkGetScheduleProgressState(modeChar, spID);
                        if (state == null) {
                            break;
                        }
                        final int status = state.getOverallStatus();
                        // Progress is set on the event thread, since Swing components are not to
                        // be changed from this background thread.
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                progressBar.setValue(status);
                            }
                        });
                        if (state.hasWarning()) {
                            final Collection warnings = state.getWarnings();
                            if (warnings != null && !warnings.isEmpty()) {
                                final SchedulingWarningDialog[] shown = new SchedulingWarningDialog[1];
                                // The poller waits here until the warning dialog has been created
                                // and shown on the event thread, and only then reads its result.
                                javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run()
                                    {
                                        shown[0] = new SchedulingWarningDialog(cache, formManager, warnings, false);
                                        shown[0].setVisible(true);
                                    }
                                });
                                SchedulingWarningDialog dialog = shown[0];
                                // The shown warnings are deleted whether the user goes on or
                                // cancels.
                                cache.bkDeleteScheduleWarnings(dialog.getWarningIDs());
                                // A cancel, or a fatal error among the warnings, stops the engine
                                // and ends polling with isDone false.
                                if (dialog.wasCanceled() || dialog.hasFatalError()) {
                                    isStopped[0] = true;
                                    sendStop(cache, spID, modeChar);
                                    break;
                                }
                            }
                        }
                        // A status of 100 ends the loop, and it counts as done only if Stop was
                        // not pressed.
                        if (state.getOverallStatus() == 100) {
                            isDone[0] = !isStopped[0];
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // A failure while showing the warning dialog is rethrown on this thread with
                    // its cause; the finally block still clears the state and closes the dialog.
                    throw new RuntimeException(e.getCause());
                } finally {
                    // Every exit from the loop, normal or by exception, clears the progress state
                    // and disposes the progress dialog on the event thread, which lets setVisible
                    // below return.
                    cache.bkClearScheduleProgressState(modeChar, spID);
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            progressDialog.dispose();
                        }
                    });
                }
            }
        }, "ScheduleEngineMonitor");
        // Closes the dialog if the poller ended before the dialog was open.
        progressDialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent e)
            {
                // A dispose queued by the poller may run before the dialog is shown; this check
                // then closes the modal dialog, which nothing else would close.
                if (!poller.isAlive()) {
                    progressDialog.dispose();
                }
            }
        });
        // The poller starts before setVisible, which blocks here until the dialog is disposed.
        // join then waits for the poller to finish, so isDone is final when it is read.
        poller.start();
        progressDialog.setVisible(true);
        try {
            poller.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return isDone[0];
    }

    /** Asks the engine to stop (request 1) and keep what it has scheduled. */
    private static void sendStop(CalendarViewCache cache, ID spID, String modeChar)
    {
        // Sends a request for this period and mode through the cache; both the Stop button and a
        // cancelled warning dialog call this.
        SchedulingRequest request = new SchedulingRequest();
        request.setSPSID(spID);
        request.setRequest(1);
        request.setMode(modeChar);
        cache.sendSchedulingRequest(request);
    }
}
