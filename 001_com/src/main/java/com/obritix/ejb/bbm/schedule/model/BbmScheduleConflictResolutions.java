package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.NumberFactory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents a set of resolutions for existing shift assignments if they conflict with
 * new ones. For example, if the user wants to create a shift from 11am-7pm, 
 * and this overlaps with events/shifts that exist in the system, 
 * this object represents a mapping, 
 * in which the original conflict type points to an integer identifying 
 * what resolution action the server should take to resolve the conflict.
 * <p>
 * The possible resolutions are 
 * <li>deleting the shift
 * <li>deleting the calendar event 
 * <li>deleting the recurring instance
 * <p>
 * The mapping is from BbmScheduleConflict.CONFLICT_* type to the corresponding
 * BbmScheduleConflictResolutions.RESOLUTION_* resolution for each one.
 */
public class BbmScheduleConflictResolutions implements Serializable {

  /**
   * Resolution code, issuing that the ACL wishes to resolve the specific conflict
   * by discarding the conflicting shift assignment.
   */
  public static final int RESOLUTION_REMOVE_SHIFT = 1;
  /**
   * Resolution code, issuing that the ACL wishes to resolve the specific
   * conflict by discarding the conflicting calendar event.
   */
  public static final int RESOLUTION_REMOVE_CALENDAREVENT = 2;
  /**
   * Resolution code, issuing that the ACL wishes to resolve the specific
   * conflict by discarding the conflicting recurring instance.
   */
  public static final int RESOLUTION_REMOVE_RECURRINGINSTANCE = 3;
  private static final long serialVersionUID = 1L;

  /**
   * One entry per conflict type, so adding a second resolution for the same type replaces the
   * first.
   */
  private HashMap<Integer, Integer> m_mapResolutions = new HashMap<Integer, Integer>();

  /**
   * Create a new empty resolution collection.
   */
  public BbmScheduleConflictResolutions() {
  }

  /**
   * Adds a resolution to one of the conflicts.
   * @param conflictType a resolution is added for only one of the conflicts
   * and is done by specifying the conflict type. This has to be one of the
   * conflict types defined in BbmScheduleConflict.
   * @param resolution can only be one of the defined resolutions in this class,
   * e.g. RESOLUTION_REMOVE_SHIFT is removing a shift and saving the other object of 
   * the conflict.
   */
  public void addResolution(int conflictType, int resolution) {
    // Neither value is checked against the defined constants; any int is stored as given.
    m_mapResolutions.put(NumberFactory.newInteger(conflictType), NumberFactory.newInteger(resolution));
  }

  /**
   * Gets the resolution for the specified conflict type if it exists.
   * @param conflictType must be one of the values defined in BbmScheduleConflict.
   * @return -1 if no resolution was added for this conflict type,
   * otherwise any of the 
   *         RESOLUTION_* values of this class.
   */
  public int getResolution(int conflictType) {
    Integer i = m_mapResolutions.get(NumberFactory.newInteger(conflictType));
    // -1 signals no choice, since every defined resolution code is positive.
    return i == null ? -1 : i.intValue();
  }


  private static String getMessageId(int resolution) {

    // Any value other than the three RESOLUTION_* codes maps to a null message ID.
    switch(resolution) {
    case RESOLUTION_REMOVE_CALENDAREVENT:
      return "SCHEDULE_RESOLUTION_REMOVE_CALENDAREVENT";
    case RESOLUTION_REMOVE_SHIFT:
      return "SCHEDULE_RESOLUTION_REMOVE_SHIFT";
    case RESOLUTION_REMOVE_RECURRINGINSTANCE:
      return "SCHEDULE_RESOLUTION_REMOVE_RECURRINGINSTANCE";
    default:
      return null;
    }
  }

  /**
   * Given a resolution constant value it returns a localized string for it, e.g. a description
   * of what will happen if the client indicates this resolution.
   * @param resolution one of the RESOLUTION_* constant values of this class.
   * @param localizer used for i18n
   * @return the i18n message that describes the resolution
   */
  public static String getLocalizedMessage(final int resolution, final Localizer localizer) {
    final String msgID = getMessageId(resolution);
    // There are no message parameters, because the resolution texts are fixed strings.
    return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", msgID, (Object[])null);
  }
}
