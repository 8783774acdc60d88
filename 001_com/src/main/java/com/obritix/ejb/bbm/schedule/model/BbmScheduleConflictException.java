package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.base.BbmException;

import java.util.Collection;
import java.util.Locale;

/**
 * Schedule conflicts exception class.
 */
public class BbmScheduleConflictException extends BbmException {

  private static final long serialVersionUID = 1L;

  /**
   * Constructs a schedule conflict exception.
   * @param existingEntities the conflicts this exception refers to
   */
  public BbmScheduleConflictException(Collection<BbmScheduleConflict> existingEntities) {
    // The message key is fixed; the conflict details travel only as content.
    super("SCHEDULE_CONFLICT_EXCEPTION");
    setContent(existingEntities);
  }

  /**
   * Obtains the conflicts for which this exception refers to.
   * @return a collection of BbmScheduleConflict objects. Returns null if non existant
   */
  @SuppressWarnings("unchecked")
  public Collection<BbmScheduleConflict> getConflicts() {
    // The cast holds because the constructor stores a collection of conflicts as the content.
    return (Collection<BbmScheduleConflict>)getContent();
  }

  /**
   * Returns a localized message describing the exception.
   * @param locale for i18n purposes.
   * @return localized text.
   */
  @Override
  public String getLocalizedMessage(Locale locale) {
    // Adds nothing to the base message; the per-conflict text comes from
    // BbmScheduleConflict.getLocalizedMessage.
    StringBuilder msg = new StringBuilder(200);
    msg.append(super.getLocalizedMessage(locale));
    return msg.toString();
  }
}
