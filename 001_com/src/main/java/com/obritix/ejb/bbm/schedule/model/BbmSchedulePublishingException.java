package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.base.BbmException;

/**
 * Represents a schedule publishing exception, which happens when something went wrong
 * with publishing an aggregated schedule change.
 */
public class BbmSchedulePublishingException extends BbmException {
  
  /**
   * Default serial version UID of this class.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Creates a new schedule publishing exception for a problem with saving or deleting 
   * stored changes to an aggregated schedule.
   * @param e the exception that is thrown when the schedule cannot be published
   */
  public BbmSchedulePublishingException(Exception e) {
    // The cause is kept and the message key is fixed, with no parameters.
    super(e, "SCHEDULE_PUBLISHING_EXCEPTION", (Object[])null);
  }
}
