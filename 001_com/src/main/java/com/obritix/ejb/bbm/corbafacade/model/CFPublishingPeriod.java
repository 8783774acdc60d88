/*
 * Copies a schedule PublishingPeriod's work resource ID, start and end times and partial-publish
 * flag into a serializable object with public fields; only this model-to-facade direction exists
 * here.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;

import java.io.Serializable;
import java.util.Date;

public final class CFPublishingPeriod implements Serializable {
  private static final long serialVersionUID = 1L;
  public ID workResourceId;
  public Date startTime;
  public Date endTime;
  public boolean isPartialPublish;
  
  public static CFPublishingPeriod toObject(PublishingPeriod period) {
    CFPublishingPeriod retVal = new CFPublishingPeriod();
    retVal.workResourceId = period.getWorkResourceID();
    retVal.startTime = period.getStartTime();
    retVal.endTime = period.getEndTime();
    retVal.isPartialPublish = period.isPartialPublish();
    return retVal;
  }
}
