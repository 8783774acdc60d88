package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

/**
 * Enumeration used to set what type of input validation is made to
 * <ul>
 * <li>FULL_SHIFT</li>
 * <li>PARTIAL_SHIFT</li>
 * <li>LATE_START</li>
 * <li>EARLY_LEAVE</li>
 * <li>ANYTIME</li>
 * </ul>
 *
 */
public enum ProcessingType {

	/** this is the default, the request will be for the full shift unless the start or end day is the partial day. */
	FULL_SHIFT,
	
	/** uses the start and end days and times for each respective day. */
	PARTIAL_SHIFT,

	/** In non-partial day scenarios, the request starts at a later time. */
	LATE_START,
	
	/** In non-partial day scenarios, the request ends at an earlier time. */
	EARLY_LEAVE,
	
	/** users selects individual times */
    ANYTIME;
	
	/**
	 * tells in which direction the intervals are walked.  Early leave walks backwards from the end,
	 * all other types walk forward.
	 * @param type the type.
	 * @return true iff goes foward, otherwise backwards.
	 */
	public static boolean walkForward(ProcessingType type)
	{
	    // Only EARLY_LEAVE walks backward; adding a new type walks forward unless this is changed.
	    return type != EARLY_LEAVE;
	}
}
