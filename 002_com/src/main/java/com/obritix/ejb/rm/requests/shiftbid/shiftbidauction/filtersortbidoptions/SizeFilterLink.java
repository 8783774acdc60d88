/*
 * Tests an integer against an exact value, a minimum, a maximum or an inclusive range, and serves
 * as a nested criterion inside other filter links. The last setter called picks the mode.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

public class SizeFilterLink extends RmFilterChain {
	private static final long serialVersionUID = 1L;
	
	private static final int ANY = 0;
	private static final int MIN = 1;
	private static final int MAX = 2;
	private static final int RANGE = 3;
	
	private int lengthType;
	private int minLength;
	private int maxLength;
	
	public SizeFilterLink() {
		lengthType = RmFilterChain.UNDEFINED;
	}

	public void setMin(int val) {
		lengthType = MIN;
		minLength = val;
	}
	
	public void setMax(int val) {
		lengthType = MAX;
		maxLength = val;
	}
	
	public void setRange(int min, int max) {
		lengthType = RANGE;
		minLength = min;
		maxLength = max;
	}
	
	public void setEqual(int val) {
		// The ANY mode means equality with minLength.
		lengthType = ANY;
		minLength = val;
	}
	
	public boolean isValidSize(int len) {
		// For example, after setRange(2, 5), 5 passes and 6 fails; an unset type (UNDEFINED)
		// rejects every value.
		switch (lengthType) {
		case ANY:
			if (len == minLength) return true;
			break;
		case MIN:
			if (len >= minLength) return true;
			break;
		case MAX:
			if (len <= maxLength) return true;
			break;
		case RANGE:
			if (len >= minLength && len <= maxLength) return true;
			break;
		default:
			break;
		}
		
		return false;
	}

	protected boolean isScheduleValid(FilterableBidOption sched) { 
		return true;
	}
}
