/*
 * Lists forecast instances in a table and wires two toolbar actions, delete and set as active, to
 * the selected instance; subclasses supply the data view. The list is built once per panel: a
 * synthetic active-forecast entry with no ID comes first, followed by the model's SP-queue
 * instances sorted by localized description. Table selection changes reach selectionChanged, which
 * updates each action's enabled state and selected instance and then notifies registered
 * listeners, such as the applet, with the new instance ID. createForecastInstancesView uses both
 * actions, so setupToolbar has to have run first.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.ForecastInstanceChangedEvent;
import com.calbeno.web.fs.swing.optimization.IListenToInstanceChangeListener;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastInstanceHandler;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastInstanceButtonAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastInstanceTableModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastInstancesView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.IForecastInstanceSelectionChangedListener;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;

@SuppressWarnings("serial")
public abstract class ForecastingInstancesAppletPanel<TModel extends ForecastModel<? extends IForecastQueueModel>> extends
        ForecastingAppletPanel<TModel> implements IForecastInstanceSelectionChangedListener {

    /**
     * Built lazily by getCompositeInstances and never reset in this class; index 0 is the ID-less
     * active-forecast entry.
     */
    private List<ForecastInstance> m_ForecastInstances;

    protected ForecastInstanceTableModelAdapter m_forecastInstanceModel = null;
    protected ForecastInstancesView m_forecastInstancesView = null;

    /**
     * Being a HashSet, it notifies a listener that was added twice only once. Adding and removing
     * lock on the set itself.
     */
    private Set<IListenToInstanceChangeListener> m_instanceChangedListeners = new HashSet<IListenToInstanceChangeListener>();

    private ForecastInstanceButtonAction deleteAction;
    private ForecastInstanceButtonAction setAsActiveAction;
    /**
     * The instance matching the model's selected ID when the view was created;
     * setSelectedForecastInstance pushes it to both actions.
     */
    private ForecastInstance m_fi = null;

    /**
     * Constructor
     * 
     * @param applet
     *            Optimization applet
     * @param model
     *            Forecasting model
     */
    public ForecastingInstancesAppletPanel(ForecastingInstancesApplet applet, TModel model) {
        super(applet, model);
    }

    /**
     * Creates the instances view
     */
    protected ForecastInstancesView createForecastInstancesView(TModel model) {
        // Earlier adapters and views are disposed before new ones are built, so repeated calls
        // replace them instead of leaving the old ones alive.
        if (m_forecastInstanceModel != null) {
            m_forecastInstanceModel.dispose();
        }

        if (m_forecastInstancesView != null) {
            m_forecastInstancesView.dispose();
        }

        m_forecastInstanceModel = new ForecastInstanceTableModelAdapter(getCompositeInstances(model), m_formManager,
                model.getQueueCount());
        m_forecastInstanceModel.addChangeListener(this);

        // Both lookups depend on m_ForecastInstances, which getCompositeInstances filled just
        // above. A null selected ID maps to row 0 and the active entry. An ID not in the list
        // gives row -1 and a null m_fi, which disables both actions.
        int selectedRow = getSelectedRow(model.getSelectedForecastInstanceID());
        m_fi = getForecastInstance(model.getSelectedForecastInstanceID());
        setSelectedForecastInstance();
        deleteAction.setEnabled(determineEnableState(m_fi));
        setAsActiveAction.setEnabled(determineEnableState(m_fi));
        // The computed row is passed as the view's initial table selection.
        m_forecastInstancesView = new ForecastInstancesView(m_formManager, m_forecastInstanceModel, selectedRow);
        m_forecastInstancesView.setMinimumSize(new Dimension(200, 50));
        m_forecastInstancesView.setPreferredSize(new Dimension(200, 115));
        m_forecastInstancesView.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.ToolbarBorder));

        return m_forecastInstancesView;
    }

    @Override
    protected void setupToolbar(TModel model) {
        // add delete button
        addDeleteButton();

        // add set as active button
        addSetAsActiveButton();
    }

    private void addDeleteButton() {
        // This action passes true and the set-as-active action passes false. Both receive this
        // panel as their selection target and the model's media ID.
        deleteAction = new ForecastInstanceButtonAction(m_formManager,
                (ForecastInstanceHandler) m_model, m_formManager.getLocalizer().i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "DELETE_BUTTON_TEXT"), true, this,
                ((ForecastModel<?>) m_model).getMedia().getId()); //$NON-NLS-1$
        m_contentPage.addToolbarCommand(deleteAction, 1);
    }

    private void addSetAsActiveButton() {
        setAsActiveAction = new ForecastInstanceButtonAction(m_formManager,
                (ForecastInstanceHandler) m_model, m_formManager.getLocalizer().i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SET_AS_ACTIVE_TEXT"), false, this,
                ((ForecastModel<?>) m_model).getMedia().getId()); //$NON-NLS-1$
        m_contentPage.addToolbarCommand(setAsActiveAction, 1);
    }

    /**
     * This panel offers no add-historical-week action, returns an empty list of scalable data and
     * returns null for transferable data.
     */
    @Override
    protected AddHistoricalWeekAction createAddHistoricalWeekAction() {
        return null;
    }

    @Override
    public List<ScalableData> getScalableData() throws BbmTimeSeriesException {
        return Collections.emptyList();
    }

    @Override
    protected List<TransferableData> getTransferableData() {
        return null;
    }

    @Override
    protected abstract DataView<TModel> createDataView(TModel model);

    /**
     * After the first call the cached list is returned and the model argument is ignored;
     * instances are read through m_model. On failure a page message is shown, and the list built
     * so far is returned and stays cached.
     */
    private List<ForecastInstance> getCompositeInstances(TModel model) {
        if (m_ForecastInstances != null) {
            return m_ForecastInstances;
        }

        try {
            m_ForecastInstances = new ArrayList<>();

            addActiveForecast();

            List<ForecastInstance> instancesForSPQueue = new ArrayList<ForecastInstance>(
                    ((ForecastModel<?>) m_model).getForecastInstancesForSPQueue());

            // Sorting a copy leaves the model's own list in its order. The localizer's collator
            // makes the order follow locale rules rather than raw character codes.
            Collections.sort(instancesForSPQueue, new Comparator<ForecastInstance>() {

                @Override
                public int compare(ForecastInstance o1, ForecastInstance o2) {
                    return m_formManager.getLocalizer().getCollator().compare(o1.getDescription(), o2.getDescription());
                }
            });

            m_ForecastInstances.addAll(instancesForSPQueue);

        } catch (Exception e) {

            m_formManager.setPageMessage(m_formManager.getLocalizer().i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "UNABLE_TO_LOAD_DATA"));
        }

        return m_ForecastInstances;
    }

    /**
     * The entry has only a localized description and no ID. That null ID is what a null selection
     * matches in getSelectedRow and getForecastInstance, and it is what determineEnableState
     * treats as not actionable.
     */
    private void addActiveForecast() {
        ForecastInstance fi = new ForecastInstance();
        fi.setDescription(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ACTIVE_FORECAST")); //$NON-NLS-1$
        m_ForecastInstances.add(fi);
    }

    @Override
    public void selectionChanged(ForecastInstance newSelection) {
        deleteAction.setEnabled(determineEnableState(newSelection));
        setAsActiveAction.setEnabled(determineEnableState(newSelection));
        deleteAction.setSelectedInstance(newSelection);
        setAsActiveAction.setSelectedInstance(newSelection);
        fireViewInstancesChanged(newSelection);
    }

    /**
     * The active entry with no ID yields false, and an ordinary instance yields true. A base
     * instance yields true only when the user holds FS_CLEARBASEFORECAST_ID on a scope built from
     * the campaign ID with scope type 3.
     */
    private boolean determineEnableState(ForecastInstance newSelection) {
        if (newSelection != null && newSelection.getId() != null) {
            if (newSelection.getIsBase()) {
                return m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_CLEARBASEFORECAST_ID,
                        new ScopeID(((ForecastModel<?>) m_model).getCampaign().getID(), (short) 3));
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Expects a non-null instance. Selecting the active entry sends a null ID, which the applet
     * stores as the selection's forecast instance.
     */
    public void fireViewInstancesChanged(ForecastInstance newSelection) {
        fireForecastInstanceChangedEvent(newSelection.getId());
    }

    public void addForecastInstanceChangeListener(IListenToInstanceChangeListener listener) {
        synchronized (m_instanceChangedListeners) {
            m_instanceChangedListeners.add(listener);
        }
    }

    public void removeForecastInstanceChangeListener(IListenToInstanceChangeListener listener) {
        synchronized (m_instanceChangedListeners) {
            m_instanceChangedListeners.remove(listener);
        }
    }

    /**
     * Each listener gets its own event, with this panel as the source.
     */
    public void fireForecastInstanceChangedEvent(ID fID) {
        for (IListenToInstanceChangeListener listener : m_instanceChangedListeners) {
            listener.forecastInstanceChanged(new ForecastInstanceChangedEvent(this), fID);
        }
    }

    /**
     * For the list [active(null ID), A, B], B's ID gives 2, null gives 0 and an unknown ID gives
     * -1.
     */
    private int getSelectedRow(ID instanceId) {

        if (instanceId == null) {
            return 0;
        }

        List<ID> instanceIds = new ArrayList<>(m_ForecastInstances.size());
        m_ForecastInstances.forEach(e -> instanceIds.add(e.getId()));

        if (instanceIds.contains(instanceId)) {
            return instanceIds.indexOf(instanceId);
        }

        return -1;
    }

    /**
     * A null ID matches the first entry without an ID, which is the active entry; null is returned
     * when nothing matches.
     */
    private ForecastInstance getForecastInstance(ID instanceId) {
        for (ForecastInstance instance : m_ForecastInstances) {

            if ((instanceId != null && instanceId.equals(instance.getId()))
                    || (instanceId == null && instance.getId() == null)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Pushes m_fi to both actions at view creation; later table selections reach the actions
     * through selectionChanged.
     */
    public void setSelectedForecastInstance() {
        deleteAction.setSelectedInstance(m_fi);
        setAsActiveAction.setSelectedInstance(m_fi);
    }

}
