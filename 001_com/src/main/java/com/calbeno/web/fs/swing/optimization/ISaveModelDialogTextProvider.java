package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

/**
 * Implementers of this interface are able to provide localized dialog messages
 * relating to the saving of queue models.
 *
 */
public interface ISaveModelDialogTextProvider {

  /**
   * Localized confirmation text for saving one queue within the scheduling period.
   */
  String getDialogTextForSingleQueueSave(SchedulingPeriod schedulingPeriod, Localizer localizer);

  /**
   * Localized confirmation text for saving several queues within the scheduling period.
   */
  String getDialogTextForMultiQueueSave(SchedulingPeriod schedulingPeriod, Localizer localizer);

  /**
   * Traditionally saving of multiple queues was achieved by checking the &lt;ctrl> modifier key during 
   * the save process. Now, the dialog is shown unless &lt;ctrl> is pressed. However, some applets (e.g.
   * the call dispatching applet) do not want to *promote* the ability to save multiple models, so 
   * it should not be shown. This method indicates if multi model saving should be promoted, or allowed
   * at all.  
   */
  boolean isSavingOfMultipleQueuesSupported();
  
}
