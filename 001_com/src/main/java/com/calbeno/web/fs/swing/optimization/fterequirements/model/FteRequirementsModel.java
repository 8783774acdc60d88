package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.IHaveDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToDirtyState;
import com.calbeno.web.fs.swing.optimization.OptimizationModel;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;

import java.util.Collection;

/**
 * Extends OptimizationModel with functionality specific to FTE requirements editing & maintenance. Most operations are delegated
 * to the IFteRequirementsQueueModel.
 */
public class FteRequirementsModel extends OptimizationModel<IFteRequirementsQueueModel> implements IListenToDirtyState,
      ITimeSeriesChangeListener
{
   // cached time series
   private ITimeSeries fteTimeSeries;
   private TimeSeriesModel fteTimeSeriesModel;

   public FteRequirementsModel(Campaign campaign, SchedulingPeriod sp, Media media, IFteRequirementsQueueModel queueModel,
                               Collection<CampaignHOO> hoo)
   {
      super(campaign, sp, media, queueModel, hoo);
   }

   /**
    * @return the time series model holding the FTE requirements time series.
    */
   @Override
   public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmTimeSeriesException
   {
      // Once the queue reports no loaded data, both cached objects are disposed so they get
      // rebuilt from the current cube.
      if (!m_queueModel.hasFteRequirementsDataLoaded())
      {
         clearCachedTimeSeries();
      }

      ITimeSeries timeSeries = null;

      if (fteTimeSeriesModel == null)
      {
         timeSeries = getFteRequirementsTimeSeries();
         // The series and its model use fifteen-minute intervals. The queue model is registered
         // once, when this model is created, so its timeSeriesChanged sees every cell edit.
         fteTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(), new ITimeSeries[]{timeSeries});

         // register the queue model as a listener on the tsm.
         fteTimeSeriesModel.addTimeSeriesListener(m_queueModel);
      }

      return fteTimeSeriesModel;
   }

   /**
    * The model is disposed before the series it wraps. Both fields are nulled so the next getter
    * call rebuilds them.
    */
   protected void clearCachedTimeSeries()
   {
      if (fteTimeSeriesModel != null)
      {
         fteTimeSeriesModel.dispose();
         fteTimeSeriesModel = null;
      }

      if (fteTimeSeries != null)
      {
         fteTimeSeries.dispose();
         fteTimeSeries = null;
      }
   }

   /**
    * @return the time series for fte requirements.
    */
   public ITimeSeries getFteRequirementsTimeSeries() throws BbmTimeSeriesException
   {
      if (fteTimeSeries != null)
      {
         return fteTimeSeries;
      }
      RequireTraceCube fteRequirements = m_queueModel.getFteRequirements();
      // The dirty state is recorded before zeroing off-hours, so the automatic zeroing does not by
      // itself leave a clean cube marked dirty.
      boolean isCubeDirty = TraceUtil.isTraceCubeDirty(fteRequirements);
      if (!m_queueModel.hasDataDuringOffHours())
      {
         // FTE should be 0 during off hours
         TraceOperator.setOffHours(fteRequirements, getCampaign().getTimeZone(), getOperatingHours());
      }
      if (!isCubeDirty)
      {
         TraceUtil.clearDirtyTraceCube(fteRequirements);
      }
      // pass type 8 (FTE) and sourcetype required
      fteTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.FTE, SourceType.REQUIRED), fteRequirements,
                                              (short)8, m_timeIntervalFactory.getFifteenMinutes(), ValueSummation.getInstance());
      // The permissions are fixed when the series is built. setReadOnly updates them afterwards if
      // the series is already cached.
      fteTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);

      return fteTimeSeries;
   }

   @Override
   public void timeSeriesChanged(TimeSeriesChangeEvent e)
   {
      // fire the model dirty state changed event.
      fireModelDirtyStateChanged();
   }

   /**
    * @return true if the FTE Requirements have been manually modified, false otherwise.
    */
   public boolean isManuallyModified()
   {
      return m_queueModel.isManualFteRequirementsMode();
   }

   @Override
   public boolean isReadOnly()
   {
      return m_queueModel.isReadOnly();
   }

   @Override
   public void setReadOnly(boolean isReadOnly)
   {
      m_queueModel.setReadOnly(isReadOnly);
      if (fteTimeSeries != null)
      {
         fteTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
      }
      super.setReadOnly(isReadOnly);
   }

   /**
    * Restore the original fte requirements.
    */
   public void restoreFteRequirements()
   {
      // The cache is dropped before the restore so the next getter wraps the newly restored cube.
      clearCachedTimeSeries();
      m_queueModel.restoreFteRequirements();
   }

   /**
    * @return true if any of the queues have data set during off hours, false otherwise.
    */
   public boolean hasDataDuringOffHours()
   {
      return m_queueModel.hasDataDuringOffHours();
   }

   @Override
   public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty)
   {
      // forward the dirty state changed event on to any external listeners.
      fireModelDirtyStateChanged();
   }

   @Override
   public boolean isDirty()
   {
      return m_queueModel.isDirty();
   }

   /**
    * @return true if the queue model contains a project media, false otherwise.
    */
   public boolean isProjectMediaContainedInSelection()
   {
      return m_queueModel.isProjectMediaContainedInSelection();
   }

   /**
    * @return true if the queue model contains only a single queue, false otherwise.
    */
   public boolean hasOnlyOneQueue()
   {
      return m_queueModel.hasOnlyOneQueue();
   }

   /**
    * @return true if the queue model contains an immediate media, false otherwise.
    */
   public boolean isImmediateMediaContainedInSelection()
   {
      return m_queueModel.isImmediateMediaContainedInSelection();
   }
}
