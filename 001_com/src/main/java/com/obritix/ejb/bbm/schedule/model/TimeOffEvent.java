package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.activity.model.Event;

import java.io.InvalidObjectException;

/**
 * The TimeOffEvent represents all time off Activities that are defined on the
 * system.
 */
public class TimeOffEvent extends CalendarEventAssignment {

	/**
	 * Time off rule: use the underlying shift.
	 */
	public static final short TIME_OFF_RULE_USE_SHIFT = 1;

	/**
	 * Time off rule: count a given number of minutes towards rules.
	 */
	public static final short TIME_OFF_RULE_USE_MINSTOWARDSRULES = 2;

	/**
	 * Every CalendarEventAssignment tells the category of event types that this
	 * Event represents.
	 * 
	 * @return the event type of time off events
	 */
	@Override
	public int getEventType() {
		// This fixed event type code identifies time off events to callers of getEventType.
		return 512;
	}

	/**
	 * Every CalendarEventAssignment tells whether or not this Event is paid, or
	 * not paid.
	 * 
	 * @return whether or not the event is paid.
	 */
	@Override
	public boolean getPaid() {
		return true;
	}

	/**
	 * Get the number of minutes of this time off event that count towards
	 * other rules.
	 * 
	 * @return the minutes to count towards other rules
	 */
	public int getCountsMinutesTowardsRules() {
		// field 10 holds the minutes towards rules
		return getFieldValueInt(10);
	}

	/**
	 * Set the number of minutes of this time off event that count towards
	 * other rules.
	 * 
	 * @param mins
	 *            the minutes to count towards other rules
	 */
	public void setCountsMinutesTowardsRules(int mins) {
		// Field 10 is shared with getCountsMinutesTowardsRules, and both must use the same index.
		setFieldValue(10, mins);
	}

	/**
	 * Get the rule by which this event is to be used by declarative rule
	 * execution
	 * 
	 * @return the rule indicating how this time off is to be used.
	 */
	public short getTimeOffRule() {
		// field 11 holds the time off rule
		return getFieldValueShort(11);
	}

	/**
	 * Set the rule by which this event is to be used by declarative rule
	 * execution
	 * 
	 * @param rule
	 *            the rule indicating how this time off is to be used.
	 * @see #TIME_OFF_RULE_USE_SHIFT
	 * @see #TIME_OFF_RULE_USE_MINSTOWARDSRULES
	 */
	public void setTimeOffRule(short rule) {
		// Any short value is stored here without a check, and checkIsValid rejects values other
		// than the two rule constants.
		setFieldValue(11,
				rule);
	}

	/**
	 * Check if this time off event is valid.
	 * 
	 * @throws InvalidObjectException
	 *             if the event is not valid
	 */
	@Override
	public void checkIsValid() throws InvalidObjectException {
		super.checkIsValid();

		/**
		 * The time off rule must have been set.
		 */
		if (!isFieldValueSet(11)) {
			throw new InvalidObjectException(
					"time off rule must be set on event " + toString());
		}

		/**
		 * Verify that the rule is one of the expected types.
		 */
		short rule = getTimeOffRule();
		if (rule != TIME_OFF_RULE_USE_MINSTOWARDSRULES
				&& rule != TIME_OFF_RULE_USE_SHIFT) {
			throw new InvalidObjectException(
					"time off rule must be count towards X minutes or use underlying on event "
							+ toString());
		}
	}

	/**
	 * Make a deep copy of this TimeOffEvent for publishing. The linked shift
	 * assignment ID of the copy is cleared.
	 * 
	 * @return a new TimeOffEvent copied from the current.
	 */
	@Override
	public Event cloneForPublishing() {

		// deepCopy fills the new instance, so the copy keeps the TimeOffEvent runtime type and
		// this cast holds.
		TimeOffEvent clone = (TimeOffEvent) super.deepCopy(new TimeOffEvent());

		// Only the copy loses its linked shift assignment, and the original is unchanged.
		clone.setLinkedShiftAssignmentID(null);

		return clone;
	}
}
