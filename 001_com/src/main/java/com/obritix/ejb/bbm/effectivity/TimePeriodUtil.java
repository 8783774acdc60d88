package com.obritix.ejb.bbm.effectivity;

import com.obritix.common.datatypes.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * 개체의 유효기간(EffectivePeriod) 관련하여 시간에 관한 유용한 유틸리티 메소드를 제공한다.
 * 유효기간의 날짜(datetime)가 null 일 경우에는 무한소 또는 무한대로 간주한다.(-INFINITY, INFINITY)
 * 
 */
public class TimePeriodUtil {
	
	/**
	 * 전달되는 여러개의 EffectivePeriod 개체 중 시작일 기준으로 가장 빠른 일자를 판별할 때 주로 사용한다.<br/>
	 * <pre>
	 * (1) t1이 t2보다 앞이면 -1, 같으면 0, t1이 t2보다 뒤면 1을 리턴한다. (null 이면 -INFINITY)
	 * (2) null != null = 0
	 * (3) null != Value = -1
	 * (4) Value != null = 1
	 * </pre>
	 * @param start1
	 * @param start2
	 * @return int
	 */
	public static int compareStartTime(final Date start1, final Date start2) {
		// Subtracting and comparing with zero avoids casting a long difference to int, which could
		// overflow.
		if (start1 != null && start2 != null) {
			long lDiff = start1.getTime() - start2.getTime();
			if (lDiff < 0L) return -1;
			if (lDiff > 0L) return 1;
			return 0;
		} else if (start1 == null && start2 != null) {
			return -1;
		} else if (start1 != null && start2 == null) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 전달되는 여러개의 EffectivePeriod 개체 중 끝나는 기준으로 가장 늦은 일자를 판별할 때 주로 사용한다.<br/>
	 * <pre>
	 * (1) t1이 t2보다 앞이면 -1, 같으면 0, t1이 t2보다 뒤면 1을 리턴한다. (null 이면 INFINITY)
	 * (2) null != null = 0
	 * (3) null != Value = 1
	 * (4) Value != null = -1
	 * </pre>
	 * @param end1
	 * @param end2
	 * @return int
	 */
	public static int compareEndTime(final Date end1, final Date end2) {
		if (end1 != null && end2 != null) {
			long lDiff = end1.getTime() - end2.getTime();
			if (lDiff < 0L) return -1;
			if (lDiff > 0L) return 1;
			return 0;
		} else if (end1 == null && end2 != null) {
			return 1;
		} else if (end1 != null && end2 == null) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * 시작 일자(start)가 종료 일자(end)보다 앞서는 지, 뒤에 세팅되는지 판별한다.
	 * <pre>
	 * (1) null is be infinity
	 *  
	 * (2) -INFINITY (null) -- start -- end -- INFINITY (null)
	 * (3) -INFINITY (null) -- end -- start -- INFINITY (null)
	 * </pre>
	 * @param start
	 * @param end
	 * @return int 시작일자가 뒤에 세팅되면 1, 앞에 세팅되면 -1, 같으면 0 가 리턴된다.
	 */
	public static int compareStartEndTime(final Date start, final Date end) {
		// A null start is -INFINITY, so it is before any end, even a null end; the start check
		// runs first so (null, null) gives -1.
		if (start == null) return -1;
		if (end == null) return -1;
		long lDiff = start.getTime() - end.getTime();
		if (lDiff < 0L) return -1;
		if (lDiff > 0L) return 1;
		return 0;
	}
	
	/**
	 * 주어진 시작일과 종료일 사이에 특정한 일자가 포함되는 지 판별한다.<br/>
	 * @param start 시작일 (Null : -Infinity 인경우)
	 * @param end 종료일 (Null : +Infinity 인경우)
	 * @param instant 판별할 일자(상한시각 미포함)
	 * @return boolean 포함되면 true, 포함되지 않으면 false가 리턴
	 */
	public static boolean contains(Date start, Date end, Date instant) {
		// Half-open interval: start is included, end is excluded. Example: start 10:00, end 11:00
		// contains 10:00 but not 11:00.
		if (instant == null) return false;
		return (start == null || instant.getTime() >= start.getTime())
			&& (end == null || instant.getTime() < end.getTime());
	}
	
	/**
	 * 기간1이 기간2와 중복일자가 있는지 판별한다.<br/>
	 * @param dtStart1 기간1 시작일
	 * @param dtEnd1 기간1 종료일
	 * @param dtStart2 기간2 시작일
	 * @param dtEnd2 기간2 종료일
	 * @return boolean 시작일과 종료일이 중복일자가 있는 경우 true, 중복일자가 없는 경우 false
	 */
	public static boolean overlap(Date dtStart1, Date dtEnd1, Date dtStart2, Date dtEnd2) {
		// Strict comparisons make touching periods such as [1,5) and [5,9) not overlap, because
		// ends are exclusive.
		return  (dtEnd2 == null  || dtStart1 == null || dtStart1.getTime() < dtEnd2.getTime())
			 && (dtEnd1 == null  || dtStart2 == null || dtStart2.getTime() < dtEnd1.getTime());
	}
	
	//-----------------------------------------------------------------------------
	/// 기간1이 기간2안에 포함이 되는지 판별한다.
	public static boolean inside(Date dtStart1, Date dtEnd1, Date dtStart2, Date dtEnd2) {
		// Bounds may coincide here; a null bound of period1 is only inside when period2's matching
		// bound is also null.
		return  (dtStart2 == null || (dtStart1 != null && dtStart2.getTime() <= dtStart1.getTime()))
			 && (dtEnd2 == null || (dtEnd1 != null && dtEnd2.getTime() >= dtEnd1.getTime()));
	}
	
	/**
	 * 기간1이 기간2안에 완전히 포함이 되는지 판별한다.
	 * <pre>
	 *   1) 기간1이 무한대(INFINITY)가 아니고, 
	 *   2) 기간2안에 기간1이 완전히 포함되는 경우에만 true 리턴
	 * </pre>
	 * @param dtStart1
	 * @param dtEnd1
	 * @param dtStart2
	 * @param dtEnd2
	 * @return boolean
	 */
	public static boolean insideCompletely(Date dtStart1, Date dtEnd1, Date dtStart2, Date dtEnd2) {
		// Unlike inside, both bounds must be strictly within period2, so a split leaves two
		// non-empty pieces.
		return  (dtStart1 != null && dtEnd1 != null) // 기간1은 무한대가 아니다.
		     && (dtStart2 == null || dtStart2.getTime() < dtStart1.getTime())
			 && (dtEnd2 == null   || dtEnd2.getTime() > dtEnd1.getTime());
	}

	//-----------------------------------------------------------------------------
	
	public static boolean equal(Date dtStart1, Date dtEnd1, Date dtStart2, Date dtEnd2) {
		return compareStartTime(dtStart1, dtStart2) == 0
			&& compareEndTime(dtEnd1, dtEnd2) == 0;
	}
	
	/**
	 * Both periods must be non-null.
	 */
	public static boolean equal(TimePeriod period1, TimePeriod period2) {
		return equal(period1.getStartTime(), period1.getEndTime(), period2.getStartTime(), period2.getEndTime());
	}
	

	//-----------------------------------------------------------------------------
	
	/**
	 * 주어진 범위(dtStart ~ dtEnd)를 period1에서 잘라내어 남는 기간을 추출한다.
	 * @param period1 원래의 기간 개체
	 * @param dtStart 잘라낼 범위 시작일
	 * @param dtEnd 잘라낼 범위 종료일
	 * @return 결과 기간 개체 Collection (크기는 0, 1 또는 2)
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TimePeriod> Collection<T> trim(T period1, Date dtStart, Date dtEnd) {
		// Result holds 0, 1 or 2 periods; 2 only when the cut range lies strictly inside period1
		// and a clone is made.
		ArrayList<T> arrResult = new ArrayList<T>(2);
		
		Date periodStart = period1.getStartTime();
		Date periodEnd = period1.getEndTime();
		
		// Order matters: a period fully covered is dropped first, then a period with no overlap is
		// kept unchanged, and only then is a strict interior cut split off.
		if (inside(periodStart, periodEnd, dtStart, dtEnd)) {
			return arrResult;	// period1이 trim 범위에 포함되므로, 크기가 0인 컬렉션을 리턴한다.
		} else if (!overlap(periodStart, periodEnd, dtStart, dtEnd)) {
			arrResult.add(period1);
			return arrResult;	// 범위가 전혀 겹치지 않음을 의미하므로, period1이 원본이 그대로 적용된다.
		} else if (insideCompletely(dtStart, dtEnd, periodStart, periodEnd)) {
			// trim 범위(dtStart, dtEnd)가 무한대가 아니고 period1 안에 완전히 포함되는 경우
			// 이때는 period1을 2개의 기간(앞,뒤)으로 나누어, 복제된 뒤쪽 기간을 period1과 함께 추가한다.
			T newPeriod = split(period1, dtStart, dtEnd);
			// period1 has already been shortened by split to end at dtStart; newPeriod starts at
			// dtEnd.
			arrResult.add(period1);
			arrResult.add(newPeriod);
			return arrResult;
		} else {
			// Partial overlap: if period1 starts earlier than the cut, its tail is removed;
			// otherwise its head is removed. period1 itself is mutated and returned.
			if (compareStartTime(periodStart, dtStart) < 0) {
				period1.setEndTime(dtStart);		// trim 범위 시작일이 오버랩되어 있는 경우, 트림 범위 시작일을 EndTime 에 설정한다.
			} else {
				period1.setStartTime(dtEnd);		// trim 범위 끝일이 오버랩되어 있는 경우, 트림 범위 끝일을 StartTime 에 설정한다.
			}
			
			arrResult.add(period1);
			return arrResult;
		}
	}
		
	/**
	 * 전달된 Collection 에 포함된 기간 개체를 trim 범위로 일괄 업데이트한다.<br/>
	 * 자세한 trim 업데이트 작업에 대해서는 {@link TimePeriodUtil#trim} 를 참조해야 한다.<br/>
	 * 리턴 Collection 의 아이템 개체는 전달된 기간 개체이다.
	 * @param colPeriods 잘려질 기간 개체 목록
	 * @param colPeriodsToExclude 잘려지는 범위를 가진 기간 개체 목록
	 * @return 결과 업데이트된 기간 개체 목록
	 */
	public static <T extends TimePeriod> Collection<T> trim(Collection<T> colPeriods, Collection<? extends TimePeriod> colPeriodsToExclude) {
		// Items in the result are the same objects passed in, possibly mutated by trim, plus
		// clones created by splits.
		ArrayList<T> arrResult = new ArrayList<T>();
		
		if (colPeriods == null || colPeriods.size() < 1) return arrResult;
		
		// With nothing to exclude, the caller's own collection is returned, not a copy.
		if (colPeriodsToExclude == null || colPeriodsToExclude.size() < 1) {
			return colPeriods;
		}
		
		ArrayList<T> arrCurrent = new ArrayList<T>(colPeriods);
		ArrayList<T> arrWorking = new ArrayList<T>(colPeriods.size());
		
		ArrayList<TimePeriod> arrExclude = new ArrayList<TimePeriod>(colPeriodsToExclude);
		// Each exclusion range is applied to every period left over from the previous ranges, so
		// the order of exclusions does not change which time remains covered.
		for (int iExclude = 0; iExclude < arrExclude.size(); iExclude++) {
			TimePeriod itemExclude = arrExclude.get(iExclude);
			Date dtStart = itemExclude.getStartTime();
			Date dtEnd = itemExclude.getEndTime();
			
			for (int iCurrent = 0; iCurrent < arrCurrent.size(); iCurrent++) {
				T itemCurrent = arrCurrent.get(iCurrent);
				arrWorking.addAll(trim(itemCurrent, dtStart, dtEnd));
			}
			
			// Swap buffers instead of allocating: the old current list becomes the next working
			// list and is emptied.
			ArrayList<T> arrTemp = arrCurrent;
			arrCurrent = arrWorking;
			arrWorking = arrTemp;
			arrWorking.clear();
		}
		
		return arrCurrent;
	}

	/**
	 * 특정 기간(dtStart ~ dtEnd)이 period1 안에 완전히 포함되는 경우 period1을 앞, 뒤 2개로 나눈다.<br/>
	 * period1은 앞쪽 기간(종료일 = dtStart)으로 업데이트되고, 뒤쪽 기간(시작일 = dtEnd)은 period1을 복제하여 리턴한다.
	 * @param period1 나눌 기간 개체
	 * @param dtStart 특정 기간 시작일
	 * @param dtEnd 특정 기간 종료일
	 * @return 뒤쪽 기간 개체, 완전히 포함되지 않으면 null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TimePeriod> T split(T period1, Date dtStart, Date dtEnd) {
		Date periodStart = period1.getStartTime();
		Date periodEnd = period1.getEndTime();
		
		// Returns null when the range is not strictly inside; period1 is then left unchanged.
		if (insideCompletely(dtStart, dtEnd, periodStart, periodEnd)) {
			// Cloned before period1's end is changed so the clone keeps the original end.
			T newPeriod = (T) period1.cloneTimePeriod();
			period1.setEndTime(dtStart);
			newPeriod.setStartTime(dtEnd);
			return newPeriod;
		}
		
		return null;
	}

	/**
	 * 범위가 Overlap 된 두 기간을 1개로 병합한다. overlap 되지 않으면 아무런 동작하지 않는다.
	 * period2는 변경되지 않고, period1 범위가 확장된다.
	 * @param period1 확장될 개체
	 * @param period2 범위계산에 참조될 개체
	 * @return 기간이 중복되어서 병합된다면 true가 리턴 
	 */
	public static boolean merge(TimePeriod period1, TimePeriod period2) {
		// Touching periods do not overlap, so they are not merged.
		if (!overlap(period1.getStartTime(), period1.getEndTime(), period2.getStartTime(), period2.getEndTime())) {
			return false;
		} else {
			Date dtStart1 = period1.getStartTime();
			Date dtEnd1 = period1.getEndTime();
			Date dtStart2 = period2.getStartTime();
			Date dtEnd2 = period2.getEndTime();
			
			if (compareStartTime(dtStart1, dtStart2) > 0) {
				period1.setStartTime(dtStart2);		// period2의 시작일이 더 빠르면 시작일을 확장한다.
			}
			
			if (compareEndTime(dtEnd1, dtEnd2) < 0) {
				period1.setEndTime(dtEnd2);			// period2의 종료일이 더 늦으면 종료일을 확장한다.
			}
			
			return true;
		}
	}
	
	/**
	 * 기간목록 중에 범위가 OverLap 되는 기간이 있으면 병합한다. overlap 되지 않으면 목록그대로 진행한다.<br/>
	 * 전달된 colPeriods 는 변경되지 않고, 리턴 Collection 의 아이템 개체는 전달된 기간 개체이다.
	 * @param colPeriods 
	 * @return 결과 업데이트된 기간 개체 목록
	 */
	public static <T extends TimePeriod> Collection<T> merge(Collection<T> colPeriods) {
		// Scans from the end; once a later item merges into an earlier one it is removed, so each
		// index is visited at most once. A merge can widen an earlier item so that it now overlaps
		// items already kept; those are not merged again.
		ArrayList<T> arrResult = new ArrayList<T>(colPeriods);
		
		for (int iMerge = arrResult.size() - 1; iMerge > 0; iMerge--) {
			T itemMerge = arrResult.get(iMerge);
			for (int iCurrent = iMerge - 1; iCurrent >= 0; iCurrent--) {
				T itemCurrent = arrResult.get(iCurrent);
				boolean bMerged = merge(itemCurrent, itemMerge);
				if (bMerged == true) {
					arrResult.remove(iMerge);
					break;
				}
			}
		}
		
		return arrResult;
	}
	
	/**
	 * 전달된 Collection 에 포함된 기간 개체를 지정된 기간 범위로 필터링한다.<br/>
	 * 필터링 범위가 겹치지 않는 기간은 필터링되어 포함되지 않는다.<br/>
	 * 전달된 colPeriods 는 변경되지 않고, 리턴 Collection 의 아이템은 전달된 기간 개체와 같다.
	 * @param colPeriods 필터링될 기간 개체 목록
	 * @param dtStart 필터링 범위 시작일
	 * @param dtEnd 필터링 범위 종료일
	 * @return 필터링된 기간 개체 목록
	 */
	public static <T extends TimePeriod> Collection<T> filter(Collection<T> colPeriods, Date dtStart, Date dtEnd) {
		ArrayList<T> arrResult = new ArrayList<T>();
		
		if (colPeriods == null || colPeriods.size() < 1) return arrResult;
		
		for (T item : colPeriods) {
			if (overlap(item.getStartTime(), item.getEndTime(), dtStart, dtEnd)) {
				arrResult.add(item);
			}
		}
		
		return arrResult;
	}
	
	/**
	 * 특정 목록에 포함된 기간들과 주어진 기간(dtStart ~ dtEnd)사이에 중복되는 기간이 있는지 검사한다.
	 * @param colPeriods
	 * @param dtStart
	 * @param dtEnd
	 * @return 중복되는 기간이 있으면 true
	 */
	public static boolean overlap(Collection<? extends TimePeriod> colPeriods, Date dtStart, Date dtEnd) {
		for (TimePeriod item : colPeriods) {
			if (overlap(dtStart, dtEnd, item.getStartTime(), item.getEndTime())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 주어진 기간이 '특정기간 목록'에 완전히 포함되다면 true 를 리턴한다.
	 */
	public static <T extends TimePeriod> boolean inside(Date dtStart, Date dtEnd, Collection<T> colPeriods) {
		// Merging first lets a range covered by several overlapping periods count as inside their
		// union.
		ArrayList<TimePeriod> arrCopy = new ArrayList<TimePeriod>(colPeriods.size());
		for (T item : colPeriods) {
			arrCopy.add(item.cloneTimePeriod());
		}
		Collection<TimePeriod> colMerged = merge(arrCopy);
		for (TimePeriod item : colMerged) {
			if (inside(dtStart, dtEnd, item.getStartTime(), item.getEndTime())) {
				return true;
			}
		}
		
		return false;
	}
	
	//-----------------------------------------------------------------------------
	
	public static LocalDate convertToLocalDateInTimeZone(Date dt, TimeZone tz) {
		// Only the date fields are read, so the milliseconds reset has no effect on the result.
		Calendar cal = Calendar.getInstance(tz);
        cal.setTime(dt);
        
        cal.set(Calendar.MILLISECOND, 0);
        
        int iYear  = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        int iDay   = cal.get(Calendar.DAY_OF_MONTH);
        
        // The month from Calendar is 0-based and is passed as is.
        return new LocalDate(iYear, iMonth, iDay, 0, 0);
	}
	//-----------------------------------------------------------------------------
	
	public static Date convertToGMTFromLocalDateInTimeZone(LocalDate dtLocal, TimeZone tz) {
		int iYear  = dtLocal.get(Calendar.YEAR);
		int iMonth = dtLocal.get(Calendar.MONTH);
		int iDay   = dtLocal.get(Calendar.DATE);
		
		Calendar cal = Calendar.getInstance(tz);
		// Calendar.set leaves the milliseconds from the creation time, so they are cleared next to
		// give an exact midnight.
		cal.set(iYear, iMonth, iDay, 0, 0, 0);
        
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime();
	}
	
	public static Date convertToGMTFromLocalDateTimeInTimeZone(LocalDate dtLocal, TimeZone tz) {
		int iYear  = dtLocal.get(Calendar.YEAR);
		int iMonth = dtLocal.get(Calendar.MONTH);
		int iDay   = dtLocal.get(Calendar.DATE);
		int iHour  = dtLocal.get(Calendar.HOUR_OF_DAY);
		int iMinute= dtLocal.get(Calendar.MINUTE);
		
		Calendar cal = Calendar.getInstance(tz);
		cal.set(iYear, iMonth, iDay, iHour, iMinute, 0);
        
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime();
	}
	
	//-----------------------------------------------------------------------------
	
	public static LocalDate getLocalDateFromCalendar(Calendar cal) {
		return new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0);
	}
	
	//-----------------------------------------------------------------------------
	
	public static <T extends TimeZonePeriod> T getRelatedTimeZonePeriod(Collection<T> colTimeZonePeriods, Date dt) {
		if (colTimeZonePeriods == null || colTimeZonePeriods.size() < 1) return null;
		
		for (Iterator<T> it = colTimeZonePeriods.iterator(); it.hasNext(); ) {
			T tzPeriod = it.next();
			Date dtStart = tzPeriod.getStartTime();
			Date dtEnd = tzPeriod.getEndTime();
			boolean bLast = !it.hasNext();
			
			// Only the last period treats its end as inclusive: a date equal to that end matches,
			// while earlier periods exclude their end. A null start would throw here.
			if (dt.getTime() - dtStart.getTime() >= 0L && (dtEnd == null || dt.getTime() - dtEnd.getTime() < (bLast ? (long)1 : (long)0))) {
				return tzPeriod;
			}
		}
		
		return null;
	}

	//-----------------------------------------------------------------------------
	
	public static <T extends TimeZonePeriod> LocalDate convertGMTToLocalDate(Collection<T> colTimeZonePeriods, Date dt)  {
		if (dt == null) return null;
		
		T tzPeriodResult = getRelatedTimeZonePeriod(colTimeZonePeriods, dt);
		
		// Falls back to the JVM default time zone when no period matches.
		TimeZone tz = (tzPeriodResult == null) ? TimeZone.getDefault() : tzPeriodResult.getStartTimeZone();
		return convertToLocalDateInTimeZone(dt, tz);
	}
	//-----------------------------------------------------------------------------
	/// Date Compare 대신에 LocalDateCompare 를 사용한다.
	public static <T extends TimeZonePeriod> T getRelatedTimeZonePeriod(Collection<T> colTimeZonePeriods, LocalDate dtLocal) {
		if (colTimeZonePeriods == null || colTimeZonePeriods.size() < 1) return null;
		
		// 특정한 TimeZone Period 범위안에 포함되는 지 검사한다.
		long tmLocalCompare = dtLocal.getTime().getTime(); 
		// Each period other than the last is bounded by the start of the next one, so the
		// collection is expected to be in ascending start order.
		Iterator<T> it = colTimeZonePeriods.iterator();
		if (it.hasNext()) {
			T tzPeriod = it.next();
			while (it.hasNext()) {
				T tzPeriodNext = it.next();
				long tmCompare = tzPeriod.getStartLocalDate().getTime().getTime();
				long tmCompareNext = tzPeriodNext.getStartLocalDate().getTime().getTime();
				if (tmLocalCompare >= tmCompare && tmLocalCompare < tmCompareNext) {
					return tzPeriod;
				}
				tzPeriod = tzPeriodNext;
			}
			
			// last item
			long tmCompare = tzPeriod.getStartLocalDate().getTime().getTime();
			// Before the last start and not found earlier, so the date falls before all the
			// periods or in a gap.
			if (tmLocalCompare < tmCompare) return null;
			if (tzPeriod.getEndTime() == null) return tzPeriod;
			long tmCompareNext = tzPeriod.getEndLocalDate().getTime().getTime();
			if (tmLocalCompare >= tmCompare && tmLocalCompare < tmCompareNext) {
				return tzPeriod;
			}
		}
		
		return null;
	}

	public static <T extends TimeZonePeriod> Date convertLocalDateToGMT(Collection<T> colTimeZonePeriods, LocalDate dtLocal)  {
		if (dtLocal == null) return null;
		
		T tzPeriodResult = getRelatedTimeZonePeriod(colTimeZonePeriods, dtLocal);

		TimeZone tz = (tzPeriodResult == null) ? TimeZone.getDefault() : tzPeriodResult.getStartTimeZone();
		return convertToGMTFromLocalDateInTimeZone(dtLocal, tz);
	}

	/**
	 * colPeriods_1 에서 colPeriods_2 에 동일한 기간이 없는 기간들을 제거한다.
	 * colPeriods_2 가 비어 있으면 colPeriods_1 을 모두 비운다.
	 * @param colPeriods_1
	 * @param colPeriods_2
	 */
	public static void retainCommonPeriods(Collection<? extends TimePeriod> colPeriods_1, Collection<? extends TimePeriod> colPeriods_2) {
		// Mutates colPeriods_1 in place through its iterator; matching uses equal, which treats
		// nulls as infinite bounds.
		if (colPeriods_1 == null || colPeriods_1.isEmpty()) return;
		if (colPeriods_2 == null || colPeriods_2.isEmpty()) {
			colPeriods_1.clear();
			return;
		}
		
		Iterator<? extends TimePeriod> it = colPeriods_1.iterator();
		while (it.hasNext()) {
			TimePeriod tp1 = it.next();
			boolean bInCollection2 = false;
			Iterator<? extends TimePeriod> it2 = colPeriods_2.iterator();
			while (it2.hasNext()) {
				TimePeriod tp2 = it2.next();
				if (TimePeriodUtil.equal(tp1, tp2) == true) {
					bInCollection2 = true;
					break;
				}
			}
			
			if (bInCollection2 == false) it.remove();
		}
	}
	
	/**
	 * p1의 시작날짜와 종료날짜를 p2와 Overlap 되는 시간 구간으로 줄인다.
	 * 날짜가 Null일 경우에는 무한대로 간주한다.
	 * @param p1 업데이트될 기간 개체
	 * @param p2 범위계산에 참조될 기간 개체
	 * @return p1이 업데이트 되었으면 true, Overlap 되지 않는 경우에는 false를 리턴한다.
	 */
	public static boolean retainOverlappedPeriod(TimePeriod p1, TimePeriod p2) {
		boolean bOverlap = overlap(p1.getStartTime(), p1.getEndTime(), p2.getStartTime(), p2.getEndTime());
		
		if(bOverlap == false) return false;

		// A null p1 start counts as earlier, so it takes p2's start, which may itself be null.
		if (compareStartTime(p1.getStartTime(), p2.getStartTime()) < 0) {	// 시작시간이 p1보다 이전인경우 p2시작시간으로 세팅
			p1.setStartTime(p2.getStartTime());
		}

		if (compareEndTime(p1.getEndTime(), p2.getEndTime()) > 0) {	// 종료시간이 p2보다 이후인경우 p2종료시간으로 세팅
			p1.setEndTime(p2.getEndTime());
		}
		return true;
	}
	
}
