/*
 * Classifies how interval p1 lies relative to interval p2. The constructor wraps each pair of
 * dates in a Period, which rejects a start later than its end. getPeriodsRelationType then tests
 * the private predicates in a fixed order and returns the first that holds, throwing if none does.
 * Every comparison uses strict Date.before/after or equals, so when two endpoints touch the result
 * is one of the *_EQUAL kinds, not an external or plain overlap kind.
 */
package com.calbeno.systemtest.utils;

import java.util.Date;

public class PeriodsRelation {
	private Period p1;
	private Period p2;
	
	/**
	 * Each constant describes p1 relative to p2. EXTERNAL means the two do not meet, OVERLAP means
	 * they partly overlap, INTERNAL means p1 lies inside p2, and INCLUSIVE means p1 contains p2.
	 * The suffix states which endpoint coincides.
	 */
	public enum PeriodsRelationType
	{
		EXTERNAL_BEFORE,
		EXTERNAL_AFTER,
		OVERLAP_START,
		OVERLAP_START_EQUAL,
		OVERLAP_END,
		OVERLAP_END_EQUAL,
		INTERNAL,
		INTERNAL_START_EQUAL,
		INTERNAL_END_EQUAL,
		EQUAL,
		INCLUSIVE,
		INCLUSIVE_START,
		INCLUSIVE_END;
	}
	
	public PeriodsRelation(Date p1Start , Date p1End , Date p2Start , Date p2End){
		p1 = new Period(p1Start, p1End);
		p2 = new Period(p2Start, p2End);
	}
	
	private boolean isExternalBefore()
    {
        return 
        p1.start.before(p2.start) && 
        p1.end.before(p2.start);

    }

    private boolean isExternalAfter()
    {
        return 
        p1.start.after(p2.end) && 
        p1.end.after(p2.end);

    }

    /**
     * Example: p1 covers days 1–5 and p2 covers days 3–8. p1 starts before p2, ends before p2
     * ends, and ends after p2 starts, so the result is OVERLAP_START.
     */
    private boolean isOverlapStart()
    {
        return 
        p1.start.before(p2.start) && 
        p1.end.before(p2.end) &&
        p1.end.after(p2.start);
    }

    private boolean isOverlapEnd()
    {
        return 
        p1.start.after(p2.start) && 
        p1.end.after(p2.end) &&
        p1.start.before(p2.end);
    }

    /**
     * p1 ends exactly where p2 begins, for example days 1–3 against days 3–8.
     */
    private boolean isOverlapStartEqual()
    {
        return 
        p1.start.before(p2.start) && 
        p1.end.equals(p2.start);
    }

    private boolean isOverlapEndEqual()
    {
        return 
        p1.start.equals(p2.end) && 
        p1.end.after(p2.end);
    }

    /**
     * Both bounds are strict. If either endpoint coincides with p2's, the result is one of the
     * INTERNAL_*_EQUAL kinds, or EQUAL when both do.
     */
    private boolean isInternal()
    {
        return 
        p1.start.after(p2.start) && 
        p1.end.before(p2.end);
    }

    private boolean isInternalStartEqual()
    {
        return 
        p1.start.equals(p2.start) && 
        p1.end.before(p2.end);
    }

    private boolean isInternalEndEqual()
    {
        return 
        p1.start.after(p2.start) && 
        p1.end.equals(p2.end);
    }

    private boolean isEqual()
    {
        return 
        p1.start.equals(p2.start) && 
        p1.end.equals(p2.end);
    }

    /**
     * The inverse of isInternal: p2 lies strictly inside p1, for example days 1–9 against days
     * 3–5.
     */
    private boolean isInclusive()
    {
        return 
        p1.start.before(p2.start) && 
        p1.end.after(p2.end);
    }

    private boolean isInclusiveStart()
    {
        return 
        p1.start.before(p2.start) && 
        p1.end.equals(p2.end);
    }

    private boolean isInclusiveEnd()
    {
        return 
        p1.start.equals(p2.start) && 
        p1.end.after(p2.end);
    }
	
    /**
     * The checks run in order and the first match wins, so moving one check can change the result
     * wherever the conditions of two predicates overlap. A RuntimeException is thrown when none of
     * them holds.
     */
    public PeriodsRelationType getPeriodsRelationType(){
    	if(isExternalBefore()) return PeriodsRelationType.EXTERNAL_BEFORE;
    	if( isExternalAfter() ) return PeriodsRelationType.EXTERNAL_AFTER;
    	if( isOverlapStart() )  return PeriodsRelationType.OVERLAP_START;
    	if( isOverlapEnd() ) return PeriodsRelationType.OVERLAP_END;
    	if( isOverlapStartEqual() ) return PeriodsRelationType.OVERLAP_START_EQUAL;
    	if( isOverlapEndEqual() ) return PeriodsRelationType.OVERLAP_END_EQUAL;
    	if( isInternal() ) return PeriodsRelationType.INTERNAL;
    	if( isInternalStartEqual()) return PeriodsRelationType.INTERNAL_START_EQUAL;
    	if( isInternalEndEqual() ) return PeriodsRelationType.INTERNAL_END_EQUAL;
    	if( isEqual() ) return PeriodsRelationType.EQUAL;
    	if( isInclusive() ) return PeriodsRelationType.INCLUSIVE;
    	if( isInclusiveStart() ) return PeriodsRelationType.INCLUSIVE_START;
    	if( isInclusiveEnd() ) return PeriodsRelationType.INCLUSIVE_END;
    	
    	throw new RuntimeException("Could not calculate Period Type");
    	
    }
	
	/**
	 * Inner class holding one interval, read directly by the predicates through its start and end
	 * fields.
	 */
	private class Period{
		
		Date start;
		Date end;
		
		public Period(Date start , Date end){
			// A start equal to its end is allowed, giving a zero-length period. A null start
			// causes a NullPointerException in Date.after.
			if(isPeriodNegative(start, end)) throw new RuntimeException("Period can`t be negative");
			this.start = start;
			this.end = end;
		}
		
		private boolean isPeriodNegative(Date start , Date end){
			return start.after(end);
		}
	}
	
}
