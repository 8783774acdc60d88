/*
 * Keeps, per employee ID, a time-sorted array of TimeRecord objects in a shared Cache, trimmed to
 * a window that ends now and starts m_CachedMilliSeconds earlier. Most mutators follow the same
 * cycle: read the employee's array, change or add a record or entry, re-sort and trim it against
 * the window start with resortFilterTimeRecords or filterTimeRecords, then put the result back
 * under the same key. When trimming would leave nothing, a single TimeRecord with no ID is stored
 * as a placeholder, and lookups skip it. closeOpenTimeRecords and fixEntry work apart from the
 * cache and give end times to entries that are still open.
 */
package com.obritix.ejb.bbm.timerecord.cache;

import com.obritix.common.cache.Cache;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.ObjectDeepCloneUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordDAO;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

public class TimeRecordCacheUtil {
    private static Category m_cat = Log.initCategory(TimeRecordCacheUtil.class.getName());

    /**
     * Window length in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, read by
     * getCurrentCacheWindow() on every call.
     */
    private static int m_CachedMilliSeconds = 24 * 60 * 60 * 1000;

    /**
     * Uses a window read from the clock at call time, so the same record can fit now and not fit
     * later.
     */
    public static boolean fitsInCache(TimeRecord tr) {
        Date[] cacheWindow = getCurrentCacheWindow();
        return fitsInCache(tr, cacheWindow[0], cacheWindow[1]);
    }

    /**
     * Returns false only for a null record, or one missing its employee ID or its own ID. A closed
     * shift that starts before dtEnd must overlap [dtStart, dtEnd]. Open shifts, records with no
     * start time and records starting at or after dtEnd are all accepted.
     */
    public static boolean fitsInCache(TimeRecord tr, Date dtStart, Date dtEnd) {
        if (tr == null) {
            return false;
        }
        ID empID = tr.getEmployeeID();
        if (empID == null || tr.getID() == null) {
            // Invalid time record
            return false;
        }
        // Example with a window from yesterday 10:00 to today 10:00: a closed record from
        // yesterday 08:00 to 09:00 reaches periodsOverlap, while one starting tomorrow skips it
        // and returns true.
        if (!tr.isOpenShift() && tr.getStartTime() != null && tr.getStartTime().before(dtEnd)) {
            return TimeZoneUtil.periodsOverlap(dtStart, dtEnd, tr.getStartTime(), tr.getEndTime());
        } else {
            // Logs only for the future-start case; the open-shift and null-start cases return true
            // without logging.
            if (m_cat.isDebugEnabled() && tr.getStartTime() != null && dtEnd != null && !tr.getStartTime().before(dtEnd)) {
                m_cat.debug("Found a timerecord starts in future, still keeps it " + tr + " starts after " + dtStart);

            }
            return true;
        }
    }

    /**
     * Records outside the current window are dropped before any cache access. The record is merged
     * only when the employee already has a cached array; a duplicate ID is handed to updateInCache
     * instead of being appended twice.
     */
    public static void createInCache(Cache trCache, TimeRecord tr) {
        Date[] cacheWindow = getCurrentCacheWindow();
        if (!fitsInCache(tr, cacheWindow[0], cacheWindow[1])) {
            return;
        }

        // Prepare for caching
        tr.unChainEntry();

        ID empID = tr.getEmployeeID();
        if (empID != null) {
            // The array's owner is the cache; the code below builds a new array rather than
            // growing this one.
            TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
            if (records != null) {
                for (int i = 0; i < records.length; i++) {
                    // Placeholder records have no ID and must not be compared, or equals would run
                    // on null.
                    if (records[i].getID() == null) {
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("Inside createInCache, there is a dummy Time Record " + records[i] + ", just ignore it.");
                        }
                    } else if (records[i].getID().equals(tr.getID())) {
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("Inside createInCache, TimeRecord already exist for " + tr + ", switch to updateCache.");
                        }
                        updateInCache(trCache, tr);
                        return;
                    }
                }
                // The new record goes into the last slot and the old ones are copied in front of
                // it, so for three cached records the new one sits at index 3 until the sort below
                // moves it.
                TimeRecord[] newArray = new TimeRecord[records.length + 1];
                newArray[records.length] = tr;
                System.arraycopy(records, 0, newArray, 0, records.length);
                // Sorting before filtering matters, because filterTimeRecords decides what to cut
                // by walking from the end of the list.
                records = resortFilterTimeRecords(newArray, cacheWindow[0]);
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Inside createInCache, new Cache content is " + convertToArrayList(records));

                }
            }
            // Stores whatever records holds at this point, so the cache entry is replaced rather
            // than mutated in place.
            trCache.put(empID, records);
            // Reads the value back from the cache only for logging; nothing else depends on this
            // second get.
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("new cache method used");
                TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
                if (null != recordFromCache) {
                    m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
                }
            }
        }
    }

    /**
     * Sorts by TimeRecord's natural ordering through a list copy and returns a new array; a null
     * input comes back as null.
     */
    public static TimeRecord[] resortTimeRecords(TimeRecord[] records) {
        if (records != null) {
            ArrayList recCol = convertToArrayList(records);
            Collections.sort(recCol);
            records = convertToArray(recCol);
        }
        return records;
    }

    /**
     * Same as resortTimeRecords, followed by a trim against dtStart that keeps a placeholder when
     * nothing survives, so a non-empty input never yields an empty array.
     */
    public static TimeRecord[] resortFilterTimeRecords(TimeRecord[] records, Date dtStart) {
        if (records != null) {
            ArrayList recCol = convertToArrayList(records);
            Collections.sort(recCol);
            records = convertToArray(filterTimeRecords(recCol, dtStart, true));
        }
        return records;
    }

    /**
     * Trims against the current window start without sorting, so callers must pass an array that
     * is already in order.
     */
    private static TimeRecord[] filterTimeRecords(TimeRecord[] trArray) {
        return convertToArray(filterTimeRecords(convertToArrayList(trArray), getCurrentCacheWindow()[0], true));
    }

    /**
     * Cuts records that ended before dtStart, keeping the record that straddles dtStart and
     * everything after it. needLatest decides whether an all-cut result becomes a one-element list
     * holding a new TimeRecord or an empty list. Null or empty input is returned unchanged.
     */
    public static ArrayList filterTimeRecords(ArrayList trCol, Date dtStart, boolean needLatest) {
        if (trCol != null && !trCol.isEmpty()) {
            // A single-element list is judged on its own, because the backward walk below needs a
            // neighbour to cut against.
            if (trCol.size() == 1) {
                TimeRecord trCandidate = (TimeRecord) trCol.get(0);
                // A null element is only tolerated here; the multi-element walk below would fail
                // on it.
                if (trCandidate == null) {
                    if (needLatest) {
                        ArrayList newTrCol = new ArrayList(1);
                        newTrCol.add(new TimeRecord());
                        return newTrCol;
                    } else {
                        return new ArrayList(1);
                    }
                }
                // A lone placeholder is kept as it is when a latest record is wanted, and becomes
                // an empty list when it is not.
                if (trCandidate.getID() == null) {
                    if (needLatest) {
                        return trCol;
                    } else {
                        return new ArrayList(1);
                    }
                }

                // Without a start time or with an open shift, the record cannot be shown to have
                // ended, so it is kept.
                if (trCandidate.getStartTime() == null || trCandidate.isOpenShift()) {
                    return trCol;
                }

                // Example: with dtStart at today 06:00, a record from yesterday 20:00 to 23:00 is
                // cut, while one from yesterday 20:00 to today 07:00 is kept.
                if (trCandidate.getStartTime().before(dtStart) && trCandidate.getEndTime() != null && trCandidate.getEndTime().before(dtStart)) {
                    if (needLatest) {
                        ArrayList newTrCol = new ArrayList(1);
                        newTrCol.add(new TimeRecord());
                        return newTrCol;
                    } else {
                        return new ArrayList(1);
                    }
                }
                return trCol;
            }
            // Starts past the last element so that previous() walks from the newest record towards
            // the oldest.
            ListIterator lit = trCol.listIterator(trCol.size());
            while (lit.hasPrevious()) {
                TimeRecord trCandidate = (TimeRecord) lit.previous();
                // Placeholders are removed from trCol itself, so this method changes the list it
                // is given; convertToArrayList always hands it a fresh copy.
                if (trCandidate.getID() == null) {
                    lit.remove();
                    continue;
                }
                // Records that start at or after dtStart, or have no start, are kept and the walk
                // goes on; the first earlier-starting record met from the end decides the cut.
                if (trCandidate.getStartTime() != null && trCandidate.getStartTime().before(dtStart)) {
                    // After previous(), nextIndex() is the candidate's own index, so nextIndex()+1
                    // marks the first record after it. Example: for [A, B, C] where B ended before
                    // dtStart, B is index 1 and the result is [C].
                    if (trCandidate.getEndTime() != null && !trCandidate.isOpenShift() && trCandidate.getEndTime().before(dtStart)) {
                        ArrayList newTrCol = new ArrayList(1);
                        // When the finished record is the last element, nothing follows it, and
                        // the fresh empty list stands, receiving a placeholder only if needLatest
                        // is set.
                        if (lit.nextIndex() + 1 < trCol.size()) {
                            newTrCol = new ArrayList(trCol.subList(lit.nextIndex() + 1, trCol.size()));
                        }
                        if (newTrCol.isEmpty() && needLatest) {
                            newTrCol.add(new TimeRecord());
                        }
                        return newTrCol;
                    } else {
                        // Here the candidate reaches dtStart or is open, so it stays:
                        // previousIndex()+1 equals the candidate's index. Example: for [A, B, C]
                        // with B straddling dtStart, the result is [B, C].
                        if (lit.hasPrevious()) {
                            return new ArrayList(trCol.subList(lit.previousIndex() + 1, trCol.size()));
                        } else {
                            return trCol;
                        }
                    }
                }
            }
        }
        // Reached when no record starts before dtStart; the list is returned whole, minus any
        // placeholders removed above.
        return trCol;
    }

    /**
     * Gives end times to open last entries in a list of records. An entry still open when the next
     * record begins is closed at that record's start or end. The last open entry of all is closed
     * by fixEntry with lastEntryCloseDate. Null or empty input is returned unchanged.
     */
    public static ArrayList closeOpenTimeRecords(ArrayList records, Date lastEntryCloseDate) throws Exception {
        if (records != null && !records.isEmpty()) {
            // Every change below is made on the list returned by cloneObject, and that list is
            // what is returned.
            ArrayList closedRecords = ObjectDeepCloneUtil.cloneObject(records);

            // filter out those Time Records with empty entry list
            Iterator it = closedRecords.iterator();
            while (it.hasNext()) {
                TimeRecord tr = (TimeRecord) it.next();
                if (tr.getChild() == null || tr.getChild().isEmpty()) {
                    if (m_cat.isDebugEnabled()) {
                        m_cat.debug("Find an empty record, just remove it " + tr);

                    }
                    it.remove();
                }
            }
            // Sorting makes "the next record" mean the next one in time, which the closing rules
            // below rely on.
            Collections.sort(closedRecords);
            TimeRecordEntry candidate = null;
            int recordSize = closedRecords.size();
            for (int i = 0; i < recordSize; i++) {
                TimeRecord tr = (TimeRecord) closedRecords.get(i);
                // Entries are chained here before their end times are read or set.
                tr.chainEntry();
                // candidate is the last entry of the previous record that did not have activity
                // ACTIVITY_NONE; it must be closed before this record's own last entry can take
                // its place.
                if (candidate != null) {
                    // Example: the previous record's open entry starts 10:00 and this record
                    // starts 11:00, so the entry ends at 11:00.
                    if (candidate.getStartTime().before(tr.getStartTime())) {
                        candidate.setEndTime(tr.getStartTime());
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("Inside closeOpenTimeRecords, fix entry " + candidate + " as it is overlapping " + tr);
                        }
                    } else if (tr.getEndTime() != null && candidate.getStartTime().before(tr.getEndTime())) {
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("The open entry starts even after next record's start time but before end time, just close it with next record's end time.");
                        }
                        // Example: the entry starts 10:00 and this record runs 09:00 to 12:00, so
                        // the entry ends at 12:00, the end of the record that covers its start.
                        candidate.setEndTime(tr.getEndTime());
                    } else {
                        // current record is overlapping, check all following records
                        for (int j = i; j < recordSize; j++) {
                            // The scan starts at j = i, where both tests already failed above, so
                            // in effect the first hit can only come from a later record. Example:
                            // this record runs 09:00 to 09:30 and the next starts 13:00, so an
                            // entry from 10:00 ends at 13:00.
                            TimeRecord nextTR = (TimeRecord) closedRecords.get(j);
                            if (candidate.getStartTime().before(nextTR.getStartTime())) {
                                candidate.setEndTime(nextTR.getStartTime());
                                if (m_cat.isDebugEnabled()) {
                                    m_cat.debug("Inside closeOpenTimeRecords, fix entry " + candidate + " as it contains " + tr
                                            + " but starts before start of " + nextTR);
                                }
                                candidate = null;
                                break;
                            }
                            if (nextTR.getEndTime() != null && candidate.getStartTime().before(nextTR.getEndTime())) {
                                candidate.setEndTime(nextTR.getEndTime());
                                if (m_cat.isDebugEnabled()) {
                                    m_cat.debug("Inside closeOpenTimeRecords, fix entry " + candidate + " as it contains " + tr
                                            + " but starts before end of " + nextTR);

                                }
                                candidate = null;
                                break;
                            }
                        }
                        // No later record starts or ends after the entry's start, so fixEntry
                        // closes it against lastEntryCloseDate or the clock.
                        if (candidate != null) {
                            if (m_cat.isDebugEnabled()) {
                                m_cat.debug("The open entry starts even after next record's end time, just close it with specified time/current time.");
                            }
                            fixEntry(lastEntryCloseDate, candidate);
                        }
                    }
                    // Cleared in every branch, so each record's last entry is closed at most once,
                    // by the next record.
                    candidate = null;
                }
                // Looked at after the previous candidate is closed, so this record's last entry
                // becomes the one to close next.
                ArrayList entries = tr.getChild();
                if (entries != null && !entries.isEmpty()) {
                    // the last entry stays open unless its activity is none
                    TimeRecordEntry entry = (TimeRecordEntry) entries.get(entries.size() - 1);
                    // Marking the record with setNeedCal tells later code that its entry times
                    // changed.
                    if (!entry.getActivityID().equals(Activity.ACTIVITY_NONE)) {
                        candidate = entry;
                        tr.setNeedCal();
                    }
                }
            }
            // The newest record has no successor, so its open last entry is closed here.
            if (candidate != null) {
                fixEntry(lastEntryCloseDate, candidate);
            }
           return closedRecords;
        }
        return records;
    }

    /**
     * Picks an end time for an entry so that the end is never before its start. Example: start
     * 18:00, lastEntryCloseDate 17:00 and now 19:00 give an end of 19:00; if now were 17:30, the
     * end would be 18:00, a zero-length entry.
     */
    private static void fixEntry(Date lastEntryCloseDate, TimeRecordEntry candidate) {
        // The given close date wins whenever it falls after the entry's start.
        if (candidate.getStartTime().before(lastEntryCloseDate)) {
            candidate.setEndTime(lastEntryCloseDate);
            if (m_cat.isDebugEnabled()) {

                m_cat
                        .debug("Inside closeOpenTimeRecords, find last open entry " + candidate + " fix it with time "
                                + lastEntryCloseDate);

            }
        } else {
            // The clock is read once, so the comparison and the stored end time use the same
            // instant.
            Date curTime = new Date();
            if (!candidate.getStartTime().after(curTime)) {
                candidate.setEndTime(curTime);
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Given lastEntryCloseDate " + lastEntryCloseDate
                            + " is before last entry's starttime " + candidate + " so use cur time to close it " + curTime);
                }
            } else {
                // The entry starts in the future, so it gets zero length rather than an end before
                // its start.
                candidate.setEndTime(candidate.getStartTime());
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Given lastEntryCloseDate " + lastEntryCloseDate
                            + " is before last entry's starttime " + candidate + " and even after curtime " + curTime + ", so use start time to close it " + candidate.getStartTime());

                }
            }
        }
    }

    /**
     * Removes the record whose ID is trID from the employee's cached array, then trims the rest
     * against the current window. If no record matches, the array is still trimmed and put back;
     * if nothing is cached, nothing happens.
     */
    public static void removeInCache(Cache trCache, ID empID, ID trID) {
        TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
        if (records != null) {
            TimeRecord record;
            // iterate over records backwards
            int i = records.length;
            // The walk goes backwards, and only the first match from the end is removed.
            while (--i >= 0) {
                record = records[i];
                if (record.getID() != null && record.getID().equals(trID)) {
                    // shrink array
                    if (records.length == 1) {
                        // Removing the only record leaves a one-element array holding a
                        // placeholder, so the cache keeps an entry for the employee.
                        records = new TimeRecord[1];
                        records[0] = new TimeRecord();
                        if (m_cat.isDebugEnabled()) {

                            m_cat
                                    .debug("Inside removeInCache, for workresource ID " + empID
                                            + ", there is no valid record left. A dummy record is created.");

                        }
                    } else {
                        // The order is kept by copying around index i. Example: length 4 and i = 1
                        // copies element 0, then elements 2 and 3 into slots 1 and 2.
                        TimeRecord[] shrinkedArray = new TimeRecord[records.length - 1];
                        if (m_cat.isDebugEnabled()) {

                            m_cat.debug("Inside removeInCache, for workresource ID " + empID
                                    + ", shrink records.");

                        }
                        System.arraycopy(records, 0, shrinkedArray, 0, i);
                        System.arraycopy(records, i + 1, shrinkedArray, i, shrinkedArray.length - i);
                        records = shrinkedArray;
                        record = null;
                    }
                    break;
                }
            }
            // Not re-sorted, since removal keeps the existing order; filterTimeRecords only trims
            // it.
            trCache.put(empID, filterTimeRecords(records));

            if (m_cat.isDebugEnabled()) {
                m_cat.debug("new cache method used");
                TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
                if (null != recordFromCache) {
                    m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
                }
            }
        }
    }

    /**
     * Applies a changed entry to the cached record that holds it, then re-sorts and trims the
     * array and stores it again.
     */
    public static void refreshInCache(Cache trCache, TimeRecordEntry entry) {
        ID empID = entry.getEmployeeID();
        if (empID != null) {
            TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
            if (records != null) {
                TimeRecord record;
                // iterate over records backwards
                int i = records.length;
                while (--i >= 0) {
                    record = records[i];
                    if (record.getID() == null) {
                        continue;
                    }
                    // the parent record is known, refresh it directly
                    if (entry.getParentID() != null && record.getID().equals(entry.getParentID())) {
                        // For the parent record, the walk stops whatever refreshEntry returns.
                        record.refreshEntry(entry);
                        break;
                    }

                    // otherwise stop at the first record that holds the entry
                    if (record.refreshEntry(entry)) {
                        // Records that are not the parent are still offered the entry, even when
                        // the entry names a parent.
                        break;
                    }
                }
                // The window is read after the refresh, because a changed entry time can change
                // where its record sorts.
                Date[] cacheWindow = getCurrentCacheWindow();
                records = resortFilterTimeRecords(records, cacheWindow[0]);
            }
            // The cache is written even when no record took the entry, so the trim against the
            // current window still takes effect.
            trCache.put(empID, records);
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("new cache method used");
                TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
                if (null != recordFromCache) {
                    m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
                }
            }
        }
    }

    /**
     * Copies the editable header fields of tr onto the cached record with the same ID; tr itself
     * is never stored. A cached record that no longer fits the window is left unchanged, and the
     * array is then re-sorted and trimmed.
     */
    public static void refreshInCache(Cache trCache, TimeRecord tr) {
        ID empID = tr.getEmployeeID();
        if (empID != null) {
            // Prepare for caching
            tr.unChainEntry();

            TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
            Date[] cacheWindow = getCurrentCacheWindow();
            if (records != null) {
                TimeRecord record;
                // iterate over records backwards
                int i = records.length;
                while (--i >= 0) {
                    record = records[i];
                    // Placeholders and records with other IDs are skipped; the walk ends at the
                    // first ID match.
                    if (record.getID() == null || !record.getID().equals(tr.getID())) {
                        continue;
                    }
                    // The fit check runs on the cached record, not on tr, so tr's own times play
                    // no part here.
                    if (fitsInCache(record, cacheWindow[0], cacheWindow[1])) {
                        if (m_cat.isDebugEnabled()) {
                            m_cat.debug("Inside refreshInCache, for workresource ID " + empID
                                    + ", refresh existing record " + record + " ,with " + tr);
                        }
                        // refresh important attributes
                        record.setRemarkEmployeeID(tr.getRemarkEmployeeID());
                        // The entry list and times are not copied; only remark employee,
                        // description, approval and a fresh modification time are.
                        record.setDescription(tr.getDescription());
                        record.setLastModifiedTime(new Date());
                        record.setApprove(tr.getApprove());
                    }
                    // Stops after the first match even when the fit check failed, so older
                    // duplicates with the same ID are never touched.
                    break;
                }
                // Runs even without a match, so the cached array is still trimmed against the
                // current window.
                records = resortFilterTimeRecords(records, cacheWindow[0]);
            }
            trCache.put(empID, records);
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("new cache method used");
                TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
                if (null != recordFromCache) {
                    m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
                }
            }
        }
    }

    /**
     * Adds a new entry to its parent record in the cache and marks that record for recalculation.
     * If the parent is not cached, the record is loaded by entry.getTimeRecordID(), given the
     * entry, and merged into the sorted array. Nothing happens when the employee has no cached
     * array.
     */
    public static void createInCache(Cache trCache, TimeRecordEntry entry) {
        TimeRecord[] records = (TimeRecord[]) trCache.get(entry.getEmployeeID());
        boolean created = false;
        if (records != null) {
            TimeRecord record;
            // iterate over records backwards
            int i = records.length;
            while (--i >= 0) {
                record = records[i];
                // The parent is matched by getParentID(), while the load below uses
                // getTimeRecordID().
                if (record.getID() != null && record.getID().equals(entry.getParentID())) {
                    created = true;
                    if (m_cat.isDebugEnabled()) {
                        m_cat.debug("Inside createInCache with entry, for workresource ID " + entry.getEmployeeID()
                                + ", update existing record " + record + " ,with " + entry);
                    }
                    record.addChild(entry);
                    record.setNeedCal();
                    break;
                }
            }
            // The loaded record is added without checking the window; resortFilterTimeRecords may
            // then trim it away again.
            if (!created) {
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Trying to insert Entry " + entry + " but the record is not found in Cache. Now try to load record " + entry.getTimeRecordID());
                }
                try {
                    // Any exception from loading, adding the entry or sorting is caught below, and
                    // the cache stays as it was.
                    record = TimeRecordDAO.getTimeRecordByID(entry.getTimeRecordID());
                    record.addChild(entry);
                    record.setNeedCal();
                    // create a temporary array with newcomer at the end
                    TimeRecord[] newArray = new TimeRecord[records.length + 1];
                    newArray[records.length] = record;
                    System.arraycopy(records, 0, newArray, 0, records.length);
                    // resortFilterTimeRecords sorts the array, so the loaded record takes its
                    // place in order before the window trims it.
                    trCache.put(entry.getEmployeeID(), resortFilterTimeRecords(newArray, getCurrentCacheWindow()[0]));
                } catch (Exception e) {
                    // A load failure is only logged, so the entry is missing from the cache until
                    // something else refreshes it.
                    if (m_cat.isInfoEnabled()) {
                        m_cat.debug("Failed to load record " + entry.getTimeRecordID() + ", Exception is " + e);
                    }
                }
            }
        }
        // The in-place add does not change any record's start, so the array is trimmed but not
        // re-sorted.
        if (created) {
            // replace cache with filtered array
            trCache.put(entry.getEmployeeID(), filterTimeRecords(records));
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("new cache method used");
            TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(entry.getEmployeeID());
            if (null != recordFromCache) {
                m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
            }
        }
    }

    /**
     * Adds a whole list of entries to one cached record, found by recordID, and marks it for
     * recalculation. Unlike the single-entry version, it does not load a record that is not
     * cached, so the list is then simply not cached.
     */
    public static void createInCache(Cache trCache, ArrayList entryList, ID empID, ID recordID) {
        TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
        boolean created = false;
        if (records != null) {
            TimeRecord record;
            // iterate over records backwards
            int i = records.length;
            while (--i >= 0) {
                record = records[i];
                if (record.getID() != null && record.getID().equals(recordID)) {
                    created = true;
                    if (m_cat.isDebugEnabled()) {
                        m_cat.debug("Inside createInCache with entry, for workresource ID " + empID
                                + ", update existing record " + record + " ,with " + entryList);
                    }
                    // setNeedCal is called once per entry; an empty list adds nothing and leaves
                    // the record unmarked.
                    Iterator it = entryList.iterator();
                    while (it.hasNext()) {
                        TimeRecordEntry entry = (TimeRecordEntry) it.next();
                        record.addChild(entry);
                        record.setNeedCal();
                    }
                    break;
                }
            }
        }
        // Written back only when the record was found, so a miss leaves the cache untouched.
        if (created) {
            // replace cache with filtered array
            trCache.put(empID, filterTimeRecords(records));
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("new cache method used");
            TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
            if (null != recordFromCache) {
                m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
            }
        }
    }

    /**
     * Applies a changed entry to its cached parent record through updateEntry, then re-sorts and
     * trims the array. The cache is written only when the parent was found.
     */
    public static void updateInCache(Cache trCache, TimeRecordEntry entry) {
        TimeRecord[] records = (TimeRecord[]) trCache.get(entry.getEmployeeID());
        boolean updated = false;
        if (records != null) {
            TimeRecord record;
            Date[] cacheWindow = getCurrentCacheWindow();
            // iterate over records backwards
            int i = records.length;
            while (--i >= 0) {
                record = records[i];
                if (record.getID() != null && record.getID().equals(entry.getParentID())) {
                    updated = true;

                    if (m_cat.isDebugEnabled()) {
                        m_cat.debug("Inside updateInCache with entry, for workresource ID " + entry.getEmployeeID()
                                + ", update existing record " + record + " ,with " + entry);
                    }
                    // If updateEntry throws, the method returns before re-sorting or storing, so
                    // the cached array keeps whatever state the failed update left it in.
                    try {
                        record.updateEntry(entry);
                    } catch (Exception e) {
                        if (m_cat.isDebugEnabled()) {

                            m_cat.debug("Inside updateInCache with entry, for workresource ID " + entry.getEmployeeID()
                                    + ", fail to update TimeRecord " + record + " with entry " + entry);

                        }
                        return;
                    }
                    break;
                }
            }
            // Re-sorted even when no parent matched, but that result is discarded when updated is
            // false.
            records = resortFilterTimeRecords(records, cacheWindow[0]);
        }
        // A missing parent leaves the cache as it was rather than storing a re-sorted copy.
        if (updated) {
            // replace cache with new array
            trCache.put(entry.getEmployeeID(), records);
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("new cache method used");
            TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(entry.getEmployeeID());
            if (null != recordFromCache) {
                m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
            }
        }
    }

    /**
     * Replaces the cached record having tr's ID with tr, or hands tr to createInCache when the ID
     * is not cached. The result is re-sorted and trimmed before it is stored.
     */
    public static void updateInCache(Cache trCache, TimeRecord tr) {
        ID empID = tr.getEmployeeID();
        if (empID != null) {
            // Prepare for caching
            tr.unChainEntry();
            TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
            boolean updated = false;
            if (records != null) {
                TimeRecord record;
                Date[] cacheWindow = getCurrentCacheWindow();
                // iterate over records backwards
                int i = records.length;
                while (--i >= 0) {
                    record = records[i];
                    if (record.getID() != null && record.getID().equals(tr.getID())) {
                        updated = true;
                        // If tr no longer fits the window, the old cached record stays in place,
                        // yet updated is still set, so createInCache is not tried.
                        if (fitsInCache(tr, cacheWindow[0], cacheWindow[1])) {
                            if (m_cat.isDebugEnabled()) {
                                m_cat.debug("Inside updateInCache, for workresource ID " + empID
                                        + ", replace existing record " + record + " ,with " + tr);
                            }
                            // tr replaces the cached object, so later changes to tr are seen
                            // through the cache.
                            records[i] = tr;
                        }
                        break;
                    }
                }
                records = resortFilterTimeRecords(records, cacheWindow[0]);
            }
            // createInCache applies its own fit check and writes the cache itself, so this branch
            // does no put.
            if (!updated) {
                if (m_cat.isDebugEnabled()) {
                    m_cat.debug("Inside updateInCache, for workresource ID " + empID + ", try to add record " + tr + " into cachce");
                }
                // Reached only when no cached record has this ID, so createInCache will append
                // rather than call back here.
                createInCache(trCache, tr);
            } else {
                trCache.put(empID, records);
            }
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("new cache method used");
                TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
                if (null != recordFromCache) {
                    m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
                }
            }
        }

    }

    /**
     * Trims the employee's array against a caller-chosen start instead of the rolling window,
     * keeping a placeholder if nothing remains.
     */
    public static void purgeCache(Cache trCache, ID empID, Date start) {
        TimeRecord[] records = (TimeRecord[]) trCache.get(empID);
        // Not re-sorted; the cut relies on the stored array already being in order.
        trCache.put(empID, convertToArray(filterTimeRecords(convertToArrayList(records), start, true)));
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("new cache method used");
            TimeRecord[] recordFromCache = (TimeRecord[]) trCache.get(empID);
            if (null != recordFromCache) {
                m_cat.debug("records[0]:\n " + recordFromCache[0].toString());
            }
        }
    }

    /**
     * Both ends come from a single clock read, so they are exactly windowSize milliseconds apart.
     * Example: 3,600,000 gives [now minus one hour, now].
     */
    public static Date[] getCurrentCacheWindow(int windowSize) {
        long currentTime = System.currentTimeMillis();
        // windowSize is an int, so the longest window is Integer.MAX_VALUE milliseconds, about
        // 24.8 days.
        long cacheStartTime = currentTime - windowSize;
        Date[] window = new Date[2];
        window[0] = new Date(cacheStartTime);
        window[1] = new Date(currentTime);
        return window;
    }

    /**
     * Same as the sized version, using m_CachedMilliSeconds; index 0 is the start and index 1 is
     * the end, now.
     */
    public static Date[] getCurrentCacheWindow() {
        long currentTime = System.currentTimeMillis();
        long cacheStartTime = currentTime - m_CachedMilliSeconds;
        Date[] window = new Date[2];
        window[0] = new Date(cacheStartTime);
        window[1] = new Date(currentTime);
        return window;
    }

    /**
     * The new ArrayList is a mutable copy, so removals in filterTimeRecords never reach the cached
     * array.
     */
    public static ArrayList convertToArrayList(TimeRecord[] records) {
        return new ArrayList(Arrays.asList(records));
    }

    /**
     * The result is typed as TimeRecord[], which the casts on trCache.get need when the array is
     * read back.
     */
    public static TimeRecord[] convertToArray(ArrayList trCol) {
        return (TimeRecord[]) trCol.toArray(new TimeRecord[trCol.size()]);
    }

}
