/*
 * Sums the available-shift counts of shift bid preferences in two passes. One pass covers every
 * biddable schedule in the preference map, and the other covers only the rows on the current page.
 * Each pass splits its sum into preferences ready for submission and preferences that are pending.
 * The constructor runs both passes once, totals first, so the getters only read fields or subtract
 * them. The "other pages" values are the whole-map total minus the current-page part. A null
 * preference map leaves every count at zero and the per-schedule map empty.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidPreference;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class BiddableSchedulePreferenceStatistics {
    
    /**
     * Keyed by biddable schedule ID and read by both passes; it may be null, in which case both
     * passes return at once.
     */
    private final Map<ID, ShiftBidPreference> biddableScheduleToPreference;

    int                availableShiftsInBidsReadyForSubmission;
    int                availableShiftsInBidsReadyForSubmissionInCurrentPage;
    int                availableShiftsInPendingRequests;
    int                availableShiftsInPendingRequestsForCurrentPage;
    /**
     * Built only by the current-page pass, mapping the integer schedule ID to the row's number of
     * available instances; it stays null when either input is null.
     */
    Map<Integer, Integer> biddableScheduleIdToNumberAvailableMap;

    BiddableSchedulePreferenceStatistics(
            Map<ID, ShiftBidPreference> prefs,
            Collection<BidOptionRow> pageData) {
        this.biddableScheduleToPreference = prefs;
        
        // Order does not affect the results, since each pass adds only to its own counters.
        calcualateTotals();
        caclulateForCurrentPage(pageData);
    }
    
    private void caclulateForCurrentPage(
            Collection<BidOptionRow> pageData) {
        
        // A null page collection skips the page sums and the per-schedule map, but the whole-map
        // totals still hold.
        if (biddableScheduleToPreference == null || pageData == null) {
            return;
        }
        
        this.biddableScheduleIdToNumberAvailableMap =
                new HashMap<Integer, Integer>(pageData.size());
        
        for (BidOptionRow schedule: pageData) {
            ID biddableScheduleId = schedule.getBiddableScheduleId();
            // The entry is recorded for every page row, including rows with no preference, before
            // the lookup below can skip the row.
            biddableScheduleIdToNumberAvailableMap.put(
                    biddableScheduleId.toInt(), schedule.getNumOfAvailableInstances());
            ShiftBidPreference pref = biddableScheduleToPreference.get(biddableScheduleId);
            if (pref == null) {
                continue;
            }
            // These checks are independent, so a preference that is both ready and pending adds
            // its shifts to both page sums.
            if (pref.readyForSubmission()) {
                availableShiftsInBidsReadyForSubmissionInCurrentPage += 
                        pref.getNumberOfAvailableShifts();
            }
            
            if (pref.isPending()) {
                availableShiftsInPendingRequestsForCurrentPage += 
                        pref.getNumberOfAvailableShifts();
            }
        }
    }
    
    /**
     * Walks every preference in the map, whether or not its schedule appears on the current page.
     */
    private void calcualateTotals() {
        
        if (biddableScheduleToPreference == null) {
            return;
        }
        
        for (Map.Entry<ID, ShiftBidPreference> entry: 
            biddableScheduleToPreference.entrySet()) {
            ShiftBidPreference pref = entry.getValue();
            if (pref.readyForSubmission()) {
                availableShiftsInBidsReadyForSubmission += 
                        pref.getNumberOfAvailableShifts();
            }

            if (pref.isPending()) {
                availableShiftsInPendingRequests += 
                        pref.getNumberOfAvailableShifts();
            }
        } 
    }
    
    Map<Integer, Integer> getBiddableScheduleIdToNumberAvailable() {
        // Callers get an empty map rather than null when the page pass did not run.
        return  biddableScheduleIdToNumberAvailableMap != null 
                ? biddableScheduleIdToNumberAvailableMap
                : Collections.<Integer, Integer>emptyMap();
    }
    
    public int getAvailableShiftsInPendingRequestsForCurrentPage() {
        return availableShiftsInPendingRequestsForCurrentPage;
    }
    
    public int getAvailableShiftsInPendingRequests() {
        return availableShiftsInPendingRequests;
    }
    
    /**
     * Example: 12 pending shifts overall with 5 on this page gives 7 on other pages.
     */
    public int getAvailableShiftsInPendingRequestsForOtherPages() {
        return  getAvailableShiftsInPendingRequests() - 
                getAvailableShiftsInPendingRequestsForCurrentPage();
    }
    
    public int getAvailableShiftsInBidsReadyForSubmissionInCurrentPage() {
        return availableShiftsInBidsReadyForSubmissionInCurrentPage;
    }
    
    public int getAvailableShiftsInBidsReadyForSubmission() {
        return availableShiftsInBidsReadyForSubmission;
    }
    
    /**
     * Sum of the two whole-map totals; for example, 4 ready plus 3 pending gives 7.
     */
    public int getTotalToProcess() {
        return getAvailableShiftsInBidsReadyForSubmission() + 
                getAvailableShiftsInPendingRequests();
    }
    
    public int getAvailableShiftsInBidsReadyForSubmissionInOtherPages() {
        // Example: 10 ready overall with 10 on this page gives 0 on other pages.
        return  getAvailableShiftsInBidsReadyForSubmission() -
                getAvailableShiftsInBidsReadyForSubmissionInCurrentPage();
    }
}
