package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEventReason;
import com.calbeno.web.fs.swing.optimization.CombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.fterequirements.FteRequirementsDataService;

/**
 * This is the model that the FTE requirements command target operate on when dealing with a combined queue.
 * This serves two modes of operation:
 *
 *  1) When an FTE requirements cube is given (non skill based mode), this maintains the FTE requirements cube and sets/clears the manual mode bit.
 *  2) When no FTE requirements cube is given (skill based mode), the FTE requirements for this combined queue are taken from
 *     the constituent queue models, and restoring and saving do nothing.
 */
public class FteRequirementsCombinedQueueModel extends CombinedQueueModel<FteRequirementsMultiQueueModel> implements IFteRequirementsQueueModel
{
   /**
    *  The data service for saving/restoring the FTE requirements.
    */
   private FteRequirementsDataService m_dataService;

   /**
    * the FTE requirements cube.
    */
   protected RequireTraceCube m_fteRequirements;

   /**
    * whether this is a skill based queue.
    */
   protected boolean m_isSkillBased;

   /**
    * the SP associated with this queue.
    */
   private SchedulingPeriod m_sp;

   /**
    * Constructor.
    * @param combinedSPQueue the combined SP queue model.
    * @param sp the SP associated with this queue.
    * @param constituentQueueModels the constituent queue models.
    * @param fteRequirements the FTE requirements trace cube, or null when skill based.
    * @param dataService the data service for saving/restoring.
    */
   public FteRequirementsCombinedQueueModel(SPQueue combinedSPQueue, SchedulingPeriod sp, FteRequirementsMultiQueueModel constituentQueueModels,
         RequireTraceCube fteRequirements, FteRequirementsDataService dataService)
   {
      super(combinedSPQueue, constituentQueueModels);
      m_fteRequirements = fteRequirements;
      // A null cube selects skill based mode for the life of the object, since nothing else
      // assigns m_isSkillBased.
      m_isSkillBased = fteRequirements == null;
      m_dataService = dataService;
      m_sp = sp;
   }

   @Override
   public void timeSeriesChanged(TimeSeriesChangeEvent e)
   {
      // Only value edits mark distribution as required and set the SP's manual mode bit. Every
      // event, whatever its reason, still marks the model dirty.
      if (e.getEventReason().equals(TimeSeriesChangeEventReason.ValueChanged))
      {
         m_distributionRequired = true;

         // when an fte cell is edited, set the manual mode bit for the sp.
         m_sp.setManualFteRequirementsMode(true);
      }
      super.setDirty(true);
   }

   @Override
   /**
    * @return the FTE requirements cube .
    */
   public RequireTraceCube getFteRequirements() throws BbmTimeSeriesException
   {
      // In skill based mode the cube comes from the constituent queues and the local field is
      // ignored.
      if (!m_isSkillBased)
      {
         return m_fteRequirements;
      }
      return m_queueModels.getFteRequirements();
   }

   @Override
   public boolean hasFteRequirementsDataLoaded()
   {
      return m_queueModels.hasFteRequirementsDataLoaded();
   }

   @Override
   public boolean isDoingBatchEdit()
   {
      // Skill based combined queues always report a batch edit. Cube-backed ones never do.
      if (m_isSkillBased)
      {
         return true;
      }
      return false;
   }

   @Override
   /**
    * Reset the FTE requirements for this combined queue back to their original values.
    * Does nothing when in skill based mode.
    */
   public void restoreFteRequirements()
   {
      // The manual bit is cleared before the cube is replaced, and setDirty then notifies
      // listeners.
      if (!m_isSkillBased)
      {
         // clear the manual mode bit.
         m_sp.setManualFteRequirementsMode(false);

         // refresh the FTE requirements.
         m_fteRequirements = m_dataService.restoreFteRequirementsForSPQueue(m_spQueue, m_sp);
         setDirty(true);
      }
   }

   @Override
   // persists the FTE requirements for the combined queue.
   public void save()
   {
      // A failed save is only printed. The dirty flag stays set, so the data is still shown as
      // unsaved.
      if (!m_isSkillBased)
      {
         try
         {
            m_dataService.save(m_spQueue, m_sp, getFteRequirements());
            setDirty(false);
            // setDirty already fires this event, so listeners are notified twice on a successful
            // save.
            fireDirtyChanged(m_isDirty);
         }
         catch (BbmTimeSeriesException e)
         {
            e.printStackTrace();
         }
      }
   }

   @Override
   /**
    * @return true if the FTE requirements are not editable because the underlying SP does not allow editing of them or is skill based, false otherwise.
    */
   public boolean isReadOnly()
   {
      // This is read only if the SP forbids FTE editing or is itself skill based, whatever the
      // local mode flag says.
      return !m_sp.isEditingOfFteRequirementsAllowed() || m_sp.getSkillBased();
   }

   @Override
   /**
    * Sets whether editing of the FTE requirements is allowed on the underlying SP.
    * @param isReadOnly true to disallow editing.
    */
   public void setReadOnly(boolean isReadOnly)
   {
      // read only mode is inverse of isEditingOfFteRequirementsAllowed.
      m_sp.setIsEditingOfFteRequirementsAllowed(!isReadOnly);
   }

   @Override
   public boolean isManualFteRequirementsMode()
   {
      return m_sp.isManualFteRequirementsMode();
   }

   @Override
   public void setDirty(boolean isDirty)
   {
      // The dirty state is pushed down to every constituent queue model before listeners hear of
      // it.
      m_isDirty = isDirty;
      m_queueModels.setDirty(isDirty);
      fireDirtyChanged(isDirty);
   }

   @Override
   public boolean hasDataDuringOffHours()
   {
      return m_queueModels.hasDataDuringOffHours();
   }

   @Override
   public boolean isProjectMediaContainedInSelection()
   {
      return m_queueModels.isProjectMediaContainedInSelection();
   }

   @Override
   public boolean hasOnlyOneQueue()
   {
      return false;
   }

   @Override
   public boolean isImmediateMediaContainedInSelection()
   {
      return m_queueModels.isImmediateMediaContainedInSelection();
   }
}
