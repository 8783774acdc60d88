package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is the implementation of the net staffing cube
  */
public class NetStaffingCube implements Serializable, INetStaffingCube {
    /**
     * Four maps share one key, the SPQueue ID, and are filled together by addNetStaffing; every
     * lookup below assumes a key present in m_PTCMap is present in all four.
     */
    private static final long serialVersionUID = 1L;
    private HashMap<ID, PredictTraceCube> m_PTCMap = new HashMap<ID, PredictTraceCube>();
    private HashMap<ID, RequireTraceCube> m_RTCMap = new HashMap<ID, RequireTraceCube>();
    private HashMap<ID, SPQueue> m_SPQueueMap = new HashMap<ID, SPQueue>();
    private HashMap<ID, Campaign> m_CampaignMap = new HashMap<ID, Campaign>();

    /**
     * Cached union of all predict cube ranges, built on first call to getTimeRange and never
     * reset, so cubes added after that call do not widen it.
     */
    private TimeRange tr = null;

    /**
     * @return the PredictTraceCube map
     */
    public HashMap<ID, PredictTraceCube> getPredictTraceCubeMap() {
        return m_PTCMap;
    }

    /**
     * @return the RequireTraceCube map
     */
    public HashMap<ID, RequireTraceCube> getRequireTraceCubeMap() {
        return m_RTCMap;
    }

    /**
     * @return the SPQueue map
     */
    public HashMap<ID, SPQueue> getSPQueueMap() {
        return m_SPQueueMap;
    }

    /**
     * @return the campaign map
     */
    public HashMap<ID, Campaign> getCampaignMap() {
        return m_CampaignMap;
    }

    /**
     * This method will add the necessary data for the net staffing and over under calculations
     * on the map.
     * @param camp
     * @param pCube
     * @param rCube
     * @param spQueue
     */
    public void addNetStaffing(Campaign camp, PredictTraceCube pCube, RequireTraceCube rCube, SPQueue spQueue) {
        // Adding a second entry for the same SPQueue ID replaces all four values for that ID.
        m_PTCMap.put(spQueue.getID(), pCube);
        m_RTCMap.put(spQueue.getID(), rCube);
        m_SPQueueMap.put(spQueue.getID(), spQueue);
        m_CampaignMap.put(spQueue.getID(), camp);
    }

    /**
     * This method will given a date will return -1, 1, or 0 depending on whether the staffing
     * for a particular date is under, over or equal staffed
     * @param date
     * @return
     */
    public int getOverUnder(Date date, Activity eventActivity,
    						Collection<ID> mediaIDs, Collection<ID> qIDs) {
        // Precedence across queues is under (-1) first, then neither (0), then over (1); with no
        // matching queue the result is 0.
        boolean foundOver = false;
        boolean foundNotOverUnder = false;
    	int retOverUnder = 0;

        Collection<ID> spQueueIDsForActivity = getSPQueueIDsForActivity(eventActivity, mediaIDs, qIDs);

        Iterator<ID> itr = m_PTCMap.keySet().iterator();
        while (itr.hasNext()) {
            ID spQID = itr.next();

            // Queues whose predict cube does not cover the date are skipped, so they cannot affect
            // the result.
            if (spQueueIDsForActivity.contains(spQID)) {

            	PredictTraceCube pCube = m_PTCMap.get(spQID);
            	if (!pCube.fallsIn(date)) {
            		continue;
            	}
            	RequireTraceCube rCube = m_RTCMap.get(spQID);

            	Campaign camp = m_CampaignMap.get(spQID);
            	SPQueue spQueue = m_SPQueueMap.get(spQID);
            	// Both cubes are aggregated over the same snapped interval, so the forecast and
            	// required totals compare like with like.
            	TimeRange range = snapDate(camp, pCube, spQueue, date);
            	int startAbsOffset = pCube.getTimeOffset(range.getStartDate());
            	int endAbsOffset= pCube.getTimeOffset(range.getEndDate());

            	// field 28: forecasted FTE
            	double cForFTE = TraceOperator.aggregatePeriodD(pCube,
            			(short) 28,	startAbsOffset, endAbsOffset);

            	// field 8: required staffing
            	double cReqFTE = TraceOperator.aggregatePeriodD(rCube,
            			(short) 8, startAbsOffset, endAbsOffset);

            	// Any one understaffed queue decides the whole result, so the loop returns at
            	// once.
            	int over_under = getOverUnder(cForFTE, cReqFTE, spQueue);

            	switch (over_under) {
            		case -1:
            			return -1;
            		case 0:
            			foundNotOverUnder = true;
            			break;
            		case 1:
            			// Falls through to default, which only breaks; no other effect.
            			foundOver = true;
            		default:
            			break;
            	}
            }
        }
        if (foundNotOverUnder) {
        	return 0;
        } else if (foundOver) {
        	return 1;

        }
        return retOverUnder;
    }

    /**
     * @return ids of spQueues for this activity
     */
    private Collection<ID> getSPQueueIDsForActivity(Activity activity,
    												Collection<ID> mediaIDs,
    												Collection<ID> qIDs) {
    	// A null activity selects every queue.
    	if (activity==null) return m_PTCMap.keySet();

    	HashSet<ID> spQueueIDs = new HashSet<ID>(m_SPQueueMap.size());
    	boolean hasIndividualQueue = false;

        ID spQID;
        Iterator<ID> itrQueueIDs = m_PTCMap.keySet().iterator();
        while (itrQueueIDs.hasNext()) {
            spQID = itrQueueIDs.next();

            // get the spQueue
            SPQueue spQueue = m_SPQueueMap.get(spQID);
            // If no queue carries a queue ID, filtering by activity is not possible and every
            // queue is selected.
            if (spQueue.getQueueID() != null){hasIndividualQueue=true;}
        }

        if (!hasIndividualQueue) return m_PTCMap.keySet();

    	// Queue hopping activities match by queue ID; all others match by media. A hopping
    	// activity with null or empty qIDs selects no queue.
    	if (activity.isQueueHopping()) {
    		if (qIDs!=null && !qIDs.isEmpty()) {
    			Collection<SPQueue> curQueueHopSPQColl;
    			for (Iterator<ID> itr = qIDs.iterator();itr.hasNext();) {
    				curQueueHopSPQColl = getSPQueuesByQueueID(m_SPQueueMap,itr.next());
    				if (!curQueueHopSPQColl.isEmpty())
    					spQueueIDs.addAll(ValueObjectUtil.getIDFromObjects(curQueueHopSPQColl));
    			}
    		}
    	}else{
    		spQueueIDs = getSPQueuesForMedias(mediaIDs);
    	}
		return spQueueIDs;
	}

    /**
     * @return spQueues with the given queue id
     */
	static Collection<SPQueue> getSPQueuesByQueueID(Map<ID,SPQueue> spQueueMap, ID queueID) {
		Collection<SPQueue> retVal = new ArrayList<SPQueue>();
		ID spQueueID;
		SPQueue spQueue;
		for (Iterator queueItr = spQueueMap.keySet().iterator(); queueItr.hasNext();) {
			spQueueID = (ID)queueItr.next();
			spQueue = spQueueMap.get(spQueueID);
			// Queues with a null queue ID never match, even when queueID is null.
			if (spQueue.getQueueID() != null && spQueue.getQueueID().equals(queueID)) {
				retVal.add(spQueue);
			}
		}
		return retVal;
	}

    /**
     * @return ids of spQueues for the given medias
     */
	private HashSet<ID> getSPQueuesForMedias(Collection<ID> mediaIDs) {
		HashSet<ID> spQueueIDs = new HashSet<ID>(m_SPQueueMap.size());

		// Null or empty mediaIDs select no queue.
		if (mediaIDs==null || mediaIDs.isEmpty()) return spQueueIDs;

		ID mediaID;
		ID spQueueID;
        for (Iterator queueItr = m_SPQueueMap.keySet().iterator();queueItr.hasNext();) {
        	spQueueID = (ID)queueItr.next();

        	SPQueue spQueue = m_SPQueueMap.get(spQueueID);

        	// Only queues with a queue ID are matched by media.
        	if (spQueue.getQueueID() != null){

        		mediaID = spQueue.getMediaID();

            	if (mediaIDs.contains(mediaID))
            		spQueueIDs.add(spQueue.getID());
        	}
        }

        return spQueueIDs;
	}

	/*
	 * This method will return the netstaffing for the dates in the input list
	 */
	@Override
	public HashMap<SPQueue, Double> getNetStaffingForDateRange (Date start, Date end)
	{
		SPQueue spQueue;
		TimeRange rangeSt;
        TimeRange rangeEnd;
		Date stDate;
		Date enDate;
		HashMap<SPQueue, Double> spQueueRetMap = new HashMap<SPQueue, Double>();
		Iterator<ID> itr = m_PTCMap.keySet().iterator();
        while (itr.hasNext()) {
            ID spQID = itr.next();
        	PredictTraceCube pCube = m_PTCMap.get(spQID);
        	// Queues whose cube lies wholly outside start..end are left out of the result map.
        	if (start.after(pCube.getRawEndDate()) || end.before(pCube.getRawStartDate())) continue;

        	// Clamp the request to the cube's raw range, then snap each end, so the aggregated
        	// span runs from the start of the first interval to the end of the last.
        	stDate = (start.before(pCube.getRawStartDate()))?pCube.getRawStartDate():start;
        	enDate = (end.after(pCube.getRawEndDate()))?pCube.getRawEndDate():end;

        	spQueue = m_SPQueueMap.get(spQID);
        	Campaign camp = m_CampaignMap.get(spQID);

        	rangeSt = snapDate(camp, pCube, spQueue, stDate);
        	rangeEnd = snapDate(camp, pCube, spQueue, enDate);

        	int startAbsOffset = pCube.getTimeOffset(rangeSt.getStartDate());
        	int endAbsOffset = pCube.getTimeOffset(rangeEnd.getEndDate());
            // field 29: original forecast
            double origVal = TraceOperator.aggregatePeriod(pCube,
            							(short) 29, startAbsOffset, endAbsOffset);

            // The map is keyed by SPQueue objects, so two queues that compare equal would share
            // one entry.
            spQueueRetMap.put(spQueue, new Double(origVal));
        }

		return spQueueRetMap;
	}

	/*
	 * To get the over under value we check if (cReq < cFor): over staffed, (cReq > cFor) :
	 * under staffed and else not over or under staffed
	 */
	public int getOverUnder(double cForFTE, double cReqFTE, SPQueue spQueue) {
		int retVal = 0;
		// An invalid value on either side counts as neither over nor under.
		if (!(Trace.isValidValue(cForFTE) && Trace.isValidValue(cReqFTE))) return retVal;
		// Required as a percent of forecast, e.g. 12 required over 10 forecast gives 120; a zero
		// forecast gives Double.MAX_VALUE, so any under percentage test passes.
		double fteRatio = (cForFTE==0)?Double.MAX_VALUE:cReqFTE*100 / cForFTE;
		if (cReqFTE > cForFTE) {
            if (!spQueue.isFTEThresholdUnderPercentage()) {
                if ((cReqFTE - cForFTE) > spQueue.getFTEThresholdUnder())
                    retVal = -1;
            } else { // now interpret the number as our under percentage
                // Percentage mode: 120 - 100 = 20 is compared to the under threshold; the result
                // is -1 only when strictly greater.
                if ((fteRatio - 100) > spQueue.getFTEThresholdUnder())
                    retVal = -1;
            }
        } else if (cReqFTE < cForFTE) {
            if (!spQueue.isFTEThresholdOverPercentage()) {
                if ((cForFTE - cReqFTE) > spQueue.getFTEThresholdOver())
                    retVal = 1;
            } else { // now interpret the number as our over percentage
                // With a forecast of 10 and 8 required the ratio is 80, so 100 - 80 = 20 is
                // compared to the over threshold.
                if ((100 - fteRatio) > spQueue.getFTEThresholdOver())
                    retVal = 1;
            }
        } else {
            // the required staffing is same as forecasted staffing so there is
            // no over or under staffing
            retVal = 0;
        }
		return retVal;
	}

	/*
	 * This method will return how far past the threshold the
	 * the required is over the forecast
	 */
	public double getFTEDPastThreshold(double cForFTE, double cReqFTE, SPQueue spQueue) {
		double retVal = 0;
		if (!(Trace.isValidValue(cForFTE) && Trace.isValidValue(cReqFTE))) return retVal;
		// Positive means forecast above required, negative below; the raw difference is kept only
		// when it passes the same threshold that getOverUnder uses, otherwise 0.
		retVal = cForFTE - cReqFTE;
		double fteRatio = (cForFTE==0)?Double.MAX_VALUE:cReqFTE*100/cForFTE;
		if (retVal<0) {
            if (!spQueue.isFTEThresholdUnderPercentage()) {
                if (Math.abs(retVal) <= spQueue.getFTEThresholdUnder())
                    retVal = 0;
            } else { // now interpret the number as our under percentage
                if ((fteRatio - 100) <= spQueue.getFTEThresholdUnder())
                    retVal = 0;
            }
        } else if (retVal>0) {
            if (!spQueue.isFTEThresholdOverPercentage()) {
                if ((retVal) <= spQueue.getFTEThresholdOver())
                    retVal = 0;
            } else { // now interpret the number as over using the percentage
                if (((100 - fteRatio)) <= spQueue.getFTEThresholdOver())
                    retVal = 0;
            }
        }
		return retVal;
	}

	/**
	 * This will snap the date to the interval for a particular spQueue
	 */
    public TimeRange snapDate(Campaign camp, TraceCube pCube, SPQueue spQueue, Date date) {
    	// Snaps using the queue's own least time interval, bounded by the cube's raw range.
    	return snapDate(camp, pCube.getRawStartDate(), pCube.getRawEndDate(),
    			spQueue.getLeastTimeInterval(), date);
    }

    public static TimeRange getDateRangeForNetstaffing(Campaign camp, Collection<SPQueue> spQueues,
    													CampaignWorkResource ass,
    													Date start, Date end)
    throws Exception{

    	// Uses the coarsest interval of all queues so the result aligns with every queue.
    	int lti = getMaxLeastTimeInterval(spQueues);
    	TimeRange tr = new TimeRange(ass.getStartTime(), ass.getEndTime());
    	// modify start Date
    	if (start.after(ass.getStartTime())) {
    		TimeRange trStart = snapDate(camp, ass.getStartTime(), ass.getEndTime(), lti, start);
    		tr.setStartDate(trStart.getStartDate());
    	}
    	// modify end Date
    	if (end.before(ass.getEndTime())) {
    		TimeRange trEnd = snapDate(camp, ass.getStartTime(), ass.getEndTime(), lti, end);
    		tr.setEndDate(trEnd.getEndDate());
    	}

    	return tr;
    }

    /**
     * Returns the interval containing date, in the campaign time zone, clipped to
     * spStartDate..spEndDate; the end is inclusive, one millisecond before the next interval
     * start.
     */
    public static TimeRange snapDate(Campaign camp, Date spStartDate, Date spEndDate,
    							int leastTimeItvl, Date date)
    {
        Calendar cal = Calendar.getInstance(camp.getTimeZone());
        cal.setTime(date);
        // Seconds and milliseconds are cleared first so every interval starts on a whole minute.
        cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));
        switch (leastTimeItvl) {
            case 0: // 15 minutes
                snapCalTo15Minutes(cal);

                break;
            case 1: // hourly
                // set minutes to 0 and add hours around
                cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
                break;
            case 2: // daily
                // set hours, minutes to 0
                cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
                cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
                // The day starts offset minutes after midnight; if that moment is after date,
                // the date belongs to the previous day. Example: offset 360 and 03:00 snap to
                // 06:00 of the day before.
                if (camp.getDayBoundaryOffset() > 0) {
                    cal.add(Calendar.MINUTE, camp.getDayBoundaryOffset());

                    if (cal.getTime().after(date))
                    	cal.add(Calendar.DAY_OF_MONTH, -1);
                }
                break;
            case 3: // weekly
            	TimeRange[] weekRanges =
            		TraceOperator.getWeeklyRanges(camp.getTimeZone(),spStartDate, spEndDate);
            	if (weekRanges!=null) {
            		TimeRange curWeek;
            		for (int weekOffset=0;weekOffset<weekRanges.length;weekOffset++) {
            			curWeek = weekRanges[weekOffset];
            			// If no week contains the date, cal keeps the date truncated to the
            			// minute.
            			if (curWeek.includes(date)) {
            				cal.setTime(curWeek.getStartDate());
            				break;
            			}
            		}
            	}
                break;
        }
        
        // Clip the start to the range start so the first interval is never before the data.
        if (cal.getTime().before(spStartDate))
        	cal.setTime(spStartDate);
        Date st = cal.getTime();

        switch (leastTimeItvl) {
            case 0: // 15 minutes
                cal.add(Calendar.MINUTE, 15);
                break;
            case 1: // hourly
                cal.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case 2: // daily
                cal.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3: // weekly
                cal.add(Calendar.DAY_OF_MONTH, 7);
                break;
        }


        if (cal.getTime().after(spEndDate))
        	cal.setTime(spEndDate);
        // When the clipped end is not after the start, a zero length range at st is returned.
        if (cal.getTime().after(st)) {
        	return new TimeRange(st, new Date(cal.getTime().getTime() - 1));
        } else {
        	return new TimeRange(st, st);
        }
    }

    /* snap a calendar */
    public static void snapCalTo15Minutes(Calendar cal) {
        // Integer division gives the quarter, e.g. minute 44 gives 2, so the time snaps to :30.
        int minute = cal.get(Calendar.MINUTE)/15;
        cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
        cal.add(Calendar.MINUTE, (15 * minute));
    }

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.timeseries.model.INetStaffingCube#getOverUnder(java.util.Date, java.util.Date)
	 *
	 * This will return a an hashmap of over under values, i.e. the keys are
	 * at this point -1, 0, and 1 and the values are a hashmap which contains
	 * the timerange for which it holds as the key and the spQueues for which
	 * it holds as the value.
	 *
	 *There can be overlapping timeranges for this method.
	 */
	@Override
	public HashMap getOverUnder(Date fromDate, Date toDate) {
		HashMap<Integer, HashMap> overUnderMap = new HashMap<Integer, HashMap>();

        // Steps through the range in fixed 15 minute GMT slots, whatever each queue's own interval
        // is; fromDate is not snapped.
        Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        cal.setTime(fromDate);

        int totalOverUnder;
        boolean foundNotOverUnder;
        boolean foundOver;
        TreeSet spQUnderSet;
        TreeSet spQNotOverOrUnderSet;
        Date stDate;
        Date enDate;
        TimeRange range;
        PredictTraceCube pCube;
        RequireTraceCube rCube;
        double cReqFTE;
        double cForFTE;
        SPQueue spQueue;
        Campaign camp;
        ID spQID;
        int over_under;
        // toDate itself is excluded; a slot starting just before toDate still runs a full 15
        // minutes past it.
        while (toDate.after(cal.getTime())) {
            totalOverUnder = 0;
            foundNotOverUnder = false;
            foundOver = false;
            spQUnderSet = new TreeSet();
            spQNotOverOrUnderSet = new TreeSet();
            Iterator<ID> itr = m_PTCMap.keySet().iterator();
            while (itr.hasNext()) {
                spQID = itr.next();
            	pCube = m_PTCMap.get(spQID);
            	if (!pCube.fallsIn(cal.getTime())) {
            		continue;
            	}

            	rCube = m_RTCMap.get(spQID);

            	spQueue = m_SPQueueMap.get(spQID);
            	camp = m_CampaignMap.get(spQID);
            	range = snapDate(camp, pCube, spQueue, cal.getTime());

            	int startAbsOffset = pCube.getTimeOffset(range.getStartDate());
            	int endAbsOffset= pCube.getTimeOffset(range.getEndDate());

            	// field 28: forecasted FTE
            	cForFTE = TraceOperator.aggregatePeriod(pCube,
            			(short) 28,	startAbsOffset, endAbsOffset);

            	// field 8: required staffing
            	cReqFTE = TraceOperator.aggregatePeriod(rCube,
            			(short) 8, startAbsOffset, endAbsOffset);

            	over_under = getOverUnder(cForFTE, cReqFTE, spQueue);
            	if (over_under == -1) {
            		spQUnderSet.add(spQID);
            	}
                if (over_under==0) {
                	spQNotOverOrUnderSet.add(spQID);
                	/* foundNotOverUnder is not set here */
                } else if(over_under==1){
                	foundOver = true;
                }
            }
            stDate = cal.getTime();
            // add 15 minutes to start date
            cal.add(Calendar.MINUTE, 15);
            enDate = cal.getTime();
            // Each slot lands in at most one bucket: under if any queue is under, else neither,
            // else over, when a queue is over, with every queue ID, including queues whose cube
            // does not cover the slot. A slot that no queue's cube covers lands in none.
            range = new TimeRange(stDate,  enDate);

            if (!spQUnderSet.isEmpty()) {
            	setSPQAndTimeRange(overUnderMap, range, -1, spQUnderSet);
            } else if(!spQNotOverOrUnderSet.isEmpty()) {
            	setSPQAndTimeRange(overUnderMap, range, 0, spQNotOverOrUnderSet);
            }else if (foundOver) {
            	setSPQAndTimeRange(overUnderMap, range, 1, m_PTCMap.keySet());
            }
        }

		return overUnderMap;
	}

	private void setSPQAndTimeRange(Map overUnderMap, TimeRange range, int over_under, Set spQSet) {
		if (!overUnderMap.containsKey(over_under))
        	overUnderMap.put(over_under, new HashMap());
        HashMap timeRangeSPQMap = (HashMap)overUnderMap.get(over_under);
        // A repeated range key replaces the earlier queue set.
        timeRangeSPQMap.put(range,spQSet);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.timeseries.model.INetStaffingCube#getOverUnder(java.util.Collection)
	 *
	 * The input is a collection containing TimeRanges for which getOverUnder should
	 * be evaluated.
	 *
	 * The output is a combined hash map:
	 * the keys are -1, 0 and 1.
	 * the values are a hashmap which contatins timeranges
	 * as key and spQueue as values.
	 */
	public HashMap getOverUnder(Collection<TimeRange> trCol) {
		HashMap<Integer, HashMap> overUnderSPQMap = new HashMap<Integer, HashMap>();
		// Null or empty input gives an empty map.
		if (trCol == null || trCol.isEmpty()) {
			return overUnderSPQMap;
		}
		Iterator iterator = trCol.iterator();
		TimeRange range;
		while (iterator.hasNext()) {
			range = (TimeRange) iterator.next();
			mergeMap(overUnderSPQMap,
					this.getOverUnder(range.getStartDate(),
							range.getEndDate()));
		}
		return overUnderSPQMap;
	}

	private void mergeMap(HashMap destMap, HashMap srcMap) {
		if (srcMap == null || srcMap.isEmpty()) {
			return;
		}
		Iterator iterator = srcMap.keySet().iterator();
		Object key;
		HashMap over_underMap;
		HashMap over_underMapDest;
		while (iterator.hasNext()) {
			key = iterator.next();
			over_underMap = (HashMap) srcMap.get(key);
			if (over_underMap == null
					|| (over_underMap != null && over_underMap.isEmpty()))
				continue;
			if (!destMap.containsKey(key)) {
				destMap.put(key, new HashMap());
			}
			over_underMapDest = (HashMap) destMap.get(key);
			// Equal time ranges from different inputs overwrite each other; the last one wins.
			over_underMapDest.putAll(over_underMap);
		}
	}

	public int getMaxLeastTimeInterval() {
		return getMaxLeastTimeInterval(this.m_SPQueueMap.values());
	}

	// intervals: 0 = 15 minutes, 1 = hourly, 2 = daily, 3 = weekly
	private static int getMaxLeastTimeInterval(Collection<SPQueue> spQueues) {
		// Returns the coarsest interval present, 0 when the collection is empty.
		int lti = 0;
		for (SPQueue spQueue : spQueues) {
			if (spQueue.getLeastTimeInterval() == 3) {
				lti = 3;
				break;
			}else if (spQueue.getLeastTimeInterval() == 2) {
				lti = 2;
				continue;
			}else if (spQueue.getLeastTimeInterval() == 1 && lti!=2) {
				lti = 1;
			}
		}
		return lti;
	}

	public TimeRange getTimeRange() {
		// Computed only once; while m_PTCMap is empty it stays null and is rebuilt on the next
		// call.
		if (this.tr==null) {
			PredictTraceCube pCube;
			Iterator<PredictTraceCube> iterator = m_PTCMap.values().iterator();
			while (iterator.hasNext()) {
				pCube = iterator.next();
				if (this.tr==null) {
					// Set the start and end from the first cube; later cubes only widen the range.
					tr = new TimeRange(pCube.getRawStartDate(), pCube.getRawEndDate());
				} else {
					if (tr.getStartDate().after(pCube.getRawStartDate())) {
						tr.setStartDate(pCube.getRawStartDate());
					}
					if (tr.getEndDate().before(pCube.getRawEndDate())) {
						tr.setEndDate(pCube.getRawEndDate());
					}
				}
			}
		}
		return this.tr;
	}
}
