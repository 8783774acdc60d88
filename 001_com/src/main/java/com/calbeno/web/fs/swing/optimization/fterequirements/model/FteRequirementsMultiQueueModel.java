package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.MultiQueueModel;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fte requirements multi-queue model.
 */
public class FteRequirementsMultiQueueModel extends MultiQueueModel<FteRequirementsSingleQueueModel> implements IFteRequirementsQueueModel
{
    private RequireTraceCube m_aggregatedFteRequirements;
    /**
     * This map is never filled in here, so the combine and distribute operations always receive an
     * empty map.
     */
    private HashMap<ID,ID> m_queueMediaMap = new HashMap<ID,ID>();
    private SchedulingPeriod m_sp;

    /**
     * Creates a new fte requirements multi queue model.
     *
     * @param constituentQueueModels The constituent queue models.
     * @param aggregatedFteRequirements The aggregated fte requirements.
     * @param sp The scheduling period.
     * @param timeContext The time context.
     */
    public FteRequirementsMultiQueueModel(List<FteRequirementsSingleQueueModel> constituentQueueModels,
        RequireTraceCube aggregatedFteRequirements, SchedulingPeriod sp, TimeContext timeContext)
    {
        super(constituentQueueModels, timeContext);

        m_aggregatedFteRequirements = aggregatedFteRequirements;
        m_sp = sp;
    }

    /**
     * Returns the aggregated fte requirements. If partial loading occurred, the fte requirements data
     * for the constituent models has to be aggregated.
     *
     * @return The aggregated fte requirements.
     *
     * @throws BbmTimeSeriesException The BBM time series exception.
     */
    @Override
    public RequireTraceCube getFteRequirements() throws BbmTimeSeriesException
    {
        // Null means the server gave no aggregate because of partial loading, so it is built once
        // from the constituents and then kept.
        if (m_aggregatedFteRequirements == null)
        {
            aggregateFteRequirements();
        }

        return m_aggregatedFteRequirements;
    }

    /**
     * Aggregates the fte requirements.
     *
     * @throws BbmTimeSeriesException The BBM time series exception.
     */
    private void aggregateFteRequirements() throws BbmTimeSeriesException
    {
        // Aggregating asks every constituent for its requirements, which may cause each one to
        // load its data.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];

        for (int i = 0; i <= m_queueModels.size() - 1; i++)
        {
            cubes[i] = m_queueModels.get(i).getFteRequirements();
        }

        // The second argument, true, is passed to the combine operation unchanged.
        m_aggregatedFteRequirements = (RequireTraceCube) TraceOperator.combineQueue(cubes, true, m_queueMediaMap);
    }

    /**
     * Returns true if the aggregated fte requirements are available.
     *
     * @return True if the aggregated fte requirements have been loaded or aggregated.
     */
    @Override
    public boolean hasFteRequirementsDataLoaded()
    {
        return (m_aggregatedFteRequirements != null);
    }

    /**
     * Restoring fte requirements is not supported for a multi-queue model.
     */
    @Override
    public void restoreFteRequirements() { /* Not supported */ }

    /**
     * Saving is a no-op for a multi-queue model.
     */
    @Override
    public void save() { /* Not supported */ }

    /**
     * Not used by the multi-queue model.
     *
     * @param e The time series change event.
     */
    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e) { /* Not Used */ }

    /**
     * Returns true if the model is read only.
     *
     * @return True if the model is read only, false otherwise.
     */
    @Override
    public boolean isReadOnly()
    {
        // A skill-based period is always read-only here, whatever its edit flag says.
        return !m_sp.isEditingOfFteRequirementsAllowed() || m_sp.getSkillBased();
    }

    /**
     * Sets the model read only mode. If read only mode is on, editing of fte requirements is disabled.
     *
     * @param isReadOnly the readOnly to set
     */
    @Override
    public void setReadOnly(boolean isReadOnly)
    {
        // This changes the flag on the shared scheduling period object, so every model that holds
        // the same period sees the change.
        m_sp.setIsEditingOfFteRequirementsAllowed(!isReadOnly);
    }

    /**
     * Returns true if the scheduling period is in manual fte requirements mode.
     *
     * @return True if the scheduling period is in manual fte requirements mode, false otherwise.
     */
    @Override
    public boolean isManualFteRequirementsMode()
    {
        return m_sp.isManualFteRequirementsMode();
    }

    /**
     * Implements the one time distribution of fte requirements. The dirty trace types of the aggregated
     * fte requirements are distributed out to the constituent fte requirements trace cubes.
     */
    @Override
    public void distributeData()
    {
        // Nothing is distributed until the aggregate exists; call getFteRequirements first if it
        // might be null.
        if (m_aggregatedFteRequirements != null)
        {
            Date start = m_aggregatedFteRequirements.getRawStartDate();
            Date end = m_aggregatedFteRequirements.getRawEndDate();
            TraceCube[] constituentCubes = new TraceCube[m_queueModels.size()];
            int i = 0;

            try
            {
                for (FteRequirementsSingleQueueModel queueModel : m_queueModels)
                {
                    constituentCubes[i] = queueModel.getFteRequirements();
                    i++;
                }

                // Distribution reads from a copy so that writing to the constituents can't change
                // the source while each trace type is handled in turn.
                RequireTraceCube aggregatedCopy = (RequireTraceCube) m_aggregatedFteRequirements.clone();
                short[] traceTypes = m_aggregatedFteRequirements.getTraceTypes();

                for (int j = 0; j <= traceTypes.length - 1; j++)
                {
                    // Only trace types that were changed in the aggregate are pushed down; the
                    // other constituent traces are left as they are.
                    if (m_aggregatedFteRequirements.isDirty(traceTypes[j]))
                    {
                        TraceOperator.distributeQueue(aggregatedCopy, constituentCubes, traceTypes[j], start, end, m_queueMediaMap);
                    }
                }
            }
            catch (BbmTimeSeriesException ex)
            {
                // A failure partway leaves the trace types already distributed applied to the
                // constituents.
                logException(ex);
            }
        }
    }

    /**
     * Returns true if the model has data during off hours.
     *
     * @return True if the model has data during off hours.
     */
    @Override
    public boolean hasDataDuringOffHours()
    {
        for (FteRequirementsSingleQueueModel queueModel : m_queueModels)
        {
            if (queueModel.hasDataDuringOffHours())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any queue's media type and project media type are the same.
     *
     * @return True if media types are the same.
     */
    @Override
    public boolean isProjectMediaContainedInSelection()
    {
        for (FteRequirementsSingleQueueModel queueModel : m_queueModels)
        {
            if (queueModel.isProjectMediaContainedInSelection())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if there is only one queue selected.
     *
     * @return True if there is only one queue selected.
     */
    @Override
    public boolean hasOnlyOneQueue()
    {
        // A multi queue model always reports more than one queue, even when it holds a single
        // constituent or none.
        return false;
    }

    /**
     * Returns true if any queue's inbox type and the campaign media inbox are the same.
     *
     * @return True if inbox types are the same.
     */
    @Override
    public boolean isImmediateMediaContainedInSelection()
    {
        for (FteRequirementsSingleQueueModel queueModel : m_queueModels)
        {
            if (queueModel.isImmediateMediaContainedInSelection())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the received exception.
     *
     * @param e The exception.
     */
    protected void logException(Exception e)
    {
        System.out.println(e.getLocalizedMessage());
        System.out.println(e.getMessage());
    }
}
