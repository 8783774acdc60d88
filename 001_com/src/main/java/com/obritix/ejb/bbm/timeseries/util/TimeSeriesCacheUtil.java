/*
 * Keeps, in a shared Cache keyed by queue ID, a list of TraceChunk objects covering roughly the
 * last 24 hours, and turns those lists into trace cubes for readers. Both addInActualCache
 * overloads lock the queue key, drop chunks that start before the window start, then either
 * replace or add into the chunk with the matching start date, put the list back and unlock.
 * Neither writer creates a list, so a queue is only cached once a list already exists under its
 * key. Readers take the list without locking and return null or an empty collection when the cache
 * cannot answer, so the caller falls back to the database.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.cache.Cache;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TimeSeriesCacheUtil {
	/**
	 * 86,400,000 ms, or 24 hours; both window methods subtract it from now, and getCacheWindow
	 * also adds it.
	 */
	private static int CachedMilliSeconds=1000*60 * 60 * 24;

	public static void addInActualCache(Cache tsCache, TraceChunk chunk) {
		// A chunk starting before now-24h is ignored outright, before the cache is even checked
		// for null.
		Date[] window = getActualCacheWindow();
		if (chunk.getStartDate().before(window[0])) {
			return;
		}

		if (tsCache == null) {
			return;
		}

		// The update happens only if the lock is obtained; otherwise the chunk is silently not
		// cached.
		if (tsCache.lock(chunk.getQueueID(), -1)) {
			ArrayList chunkList = (ArrayList)tsCache.get(chunk.getQueueID());
			// No list exists for this queue, so nothing is cached; the key is unlocked before
			// returning so it is not left held.
			if (chunkList == null) {
				tsCache.unLock(chunk.getQueueID());
				return;
			}
			// Pruning goes through the iterator so removal is legal mid-loop; a chunk with the
			// same start date is removed here and the new one is appended after the loop, so the
			// list is not kept in start-date order.
			for (Iterator it = chunkList.iterator(); it.hasNext();) {
				TraceChunk exChunk = (TraceChunk) it.next();
				if (exChunk.getStartDate().before(window[0])) {
					it.remove();
					continue;
				}

				if (exChunk.getStartDate().equals(chunk.getStartDate())) {
					it.remove();
				}
			}
			chunkList.add(chunk);
			// The fresh timestamp is what the readers compare against lastCheck, so this chunk
			// counts as new for them.
			chunk.setLastModifiedDate(new Date());
			// The mutated list is written back under the same key while still locked, then
			// released.
			tsCache.put(chunk.getQueueID(), chunkList);
			tsCache.unLock(chunk.getQueueID());
		}
	}

	/**
	 *
	 * @param tsCache Cache
	 * @param actCube ActualTraceCube
	 */
	public static void fillFromActualcache(Cache tsCache
			, ActualTraceCube actCube)
	{
		// No window or freshness filter here: every cached chunk's values are rounded to int per
		// trace type and written into actCube at the chunk's start date; a missing list leaves the
		// cube untouched.
		ArrayList chunkList = (ArrayList)tsCache.get(actCube.getQueueID());
		if (chunkList != null) {
			for (Iterator it = chunkList.iterator(); it.hasNext(); ) {
				TraceChunk chunk = (TraceChunk) it.next();
				short[] types = chunk.getTraceTypes();
				int[] values = new int[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = TraceUtil.roundDouble(chunk.getTraceValue(types[i]));
				}
				actCube.setTraceValue(chunk.getTraceTypes(), values, chunk.getStartDate());
			}
		}
	}


	/**
	 * 返回null表示缓存中找不到符合条件的chunk，调用者应该去查资料库
	 *
	 * @param tsCache Cache
	 * @param queueID ID
	 * @param start Date
	 * @param end Date
	 * @param lastCheck Date
	 * @return TraceCube 找不到时返回null
	 */
	public static TraceCube readFromActualcache(Cache tsCache
			, ID queueID
			, Date start, Date end
			, Date lastCheck) throws BbmTimeSeriesException {
			// The cube begins at the first chunk, in list order, that starts at or after start and
			// was modified at or after lastCheck; each later chunk not after end is then added.
			// Example: start 08:00, lastCheck 10:00, list A(09:00, mod 09:30), B(09:15, mod
			// 10:05), C(09:30) gives a cube from 09:15 holding B and C, skipping A.
			ArrayList chunkList = (ArrayList) tsCache.get(queueID);
			TraceCube atc = null;
			if (chunkList != null) {
				for (Iterator it = chunkList.iterator(); it.hasNext(); ) {
					TraceChunk chunk = (TraceChunk) it.next();
					short[] types = chunk.getTraceTypes();
					if (atc == null) {
						if (!chunk.getStartDate().before(start) && !chunk.getLastModifedDate().before(lastCheck)) {
							atc = new ActualTraceCube(queueID, chunk.getStartDate(), end, types);
						}
					}
					if (atc == null || chunk.getStartDate().after(end)) {
						continue;
					}

					int[] values = new int[types.length];
					for (int i = 0; i < types.length; i++) {
						values[i] = TraceUtil.roundDouble(chunk.getTraceValue(types[i]));
					}
					atc.setTraceValue(chunk.getTraceTypes(), values, chunk.getStartDate());
				}
			}
			// Null when the queue has no list or no chunk qualified.
			return atc;
	}

	/**
	 * 只要有一个queue在缓存中找不到就返回空的集合，调用者应该去查资料库
	 *
	 * @param tsCache Cache
	 * @param queueIDCol Collection
	 * @param start Date
	 * @param end Date
	 * @param lastCheck Date
	 * @return Collection
	 */
	public static Collection readFromActualcache(Cache tsCache
			, Collection queueIDCol
			, Date start, Date end
			, Date lastCheck) throws BbmTimeSeriesException {
			// First pass: a queue with no cached list ends the call with an empty list; otherwise
			// it finds the first qualifying chunk per queue (break) and keeps the earliest start
			// across all queues.
			ArrayList atcList = new ArrayList(queueIDCol.size());
			HashMap atcMap = new HashMap(queueIDCol.size());
			Date earliestDate = null;
			for (Iterator itQue = queueIDCol.iterator(); itQue.hasNext(); ) {
				ID queueID = (ID) itQue.next();
				ArrayList chunkList = (ArrayList) tsCache.get(queueID);
				if (chunkList == null) {
					return atcList;
				}
				atcMap.put(queueID, chunkList);
				for (Iterator it = chunkList.iterator(); it.hasNext(); ) {
					TraceChunk chunk = (TraceChunk) it.next();
					if (!chunk.getStartDate().before(start) && !chunk.getLastModifedDate().before(lastCheck)) {
						if (earliestDate == null || earliestDate.after(chunk.getStartDate())) {
							earliestDate = chunk.getStartDate();
						}
						break;
					}
				}
			}

			// No queue had a fresh chunk, so the cache cannot answer.
			if (earliestDate == null) {
				return atcList;
			}

			// Every cube uses the META_ACTUAL trace types and the same earliestDate start, so all
			// returned cubes are aligned.
			short[] types = TraceUtil.META_ACTUAL.getTraceTypes();
			for (Iterator itQue = queueIDCol.iterator(); itQue.hasNext(); ) {
				ID queueID = (ID) itQue.next();
				ArrayList chunkList = (ArrayList) atcMap.get(queueID);
				TraceCube atc = new ActualTraceCube(queueID, earliestDate, end, types);
				for (Iterator it = chunkList.iterator(); it.hasNext(); ) {
					TraceChunk chunk = (TraceChunk) it.next();
					if (chunk.getStartDate().after(end) || chunk.getStartDate().before(earliestDate)) {
						continue;
					}

					int[] values = new int[types.length];
					for (int i = 0; i < types.length; i++) {
						values[i] = TraceUtil.roundDouble(chunk.getTraceValue(types[i]));
					}
					atc.setTraceValue(chunk.getTraceTypes(), values, chunk.getStartDate());
				}
				atcList.add(atc);
			}
		return atcList;
	}

	/**
	 *
	 * @return Date[] Date[0] = Now-24h  Date[1] = Now
	 */
	public static Date[] getActualCacheWindow() {
		// Window from now-24h up to now.
		long currentTime = System.currentTimeMillis();
		long cacheStartTime = currentTime - CachedMilliSeconds;
		Date[] window = new Date[2];
		window[0] = new Date(cacheStartTime);
		window[1] = new Date(currentTime);
		return window;
	}

	/**
	 *
	 * @return Date[] Date[0] = Now-24h  Date[1] = Now+24h
	 */
	public static Date[] getCacheWindow() {
		// Same start as the actual window, but reaching 24 hours past now.
		long currentTime = System.currentTimeMillis();
		long cacheStartTime = currentTime - CachedMilliSeconds;
		Date[] window = new Date[2];
		window[0] = new Date(cacheStartTime);
		window[1] = new Date(currentTime+CachedMilliSeconds);
		return window;
	}

	/**
	 * 累加一个值
	 *
	 * @param tsCache Cache
	 * @param qid ID
	 * @param traceType short
	 * @param value int
	 * @param start Date
	 * @param window Date[]
	 */
	public static void addInActualCache(Cache tsCache
			, ID qid
			, short traceType, int value
			, Date start, Date[] window) {

		// Unlike the chunk overload, start is not checked against the window; pruning uses the
		// window the caller passes.
		if (tsCache == null) {
			return;
		}

		if (tsCache.lock(qid, -1)) {
			ArrayList chunkList = (ArrayList)tsCache.get(qid);
			if (chunkList == null) {
				tsCache.unLock(qid);
				return;
			}
			for (Iterator it = chunkList.iterator(); it.hasNext();) {
				TraceChunk exChunk = (TraceChunk) it.next();
				if (exChunk.getStartDate().before(window[0])) {
					it.remove();
					continue;
				}

				// The value is added to every chunk starting exactly at start; if none matches,
				// only pruning takes effect.
				if (exChunk.getStartDate().equals(start)) {
					exChunk.setTraceValue(traceType
							, exChunk.getTraceValue(traceType) + value);
				}
			}
			tsCache.put(qid, chunkList);
			tsCache.unLock(qid);
		}
	}



}
