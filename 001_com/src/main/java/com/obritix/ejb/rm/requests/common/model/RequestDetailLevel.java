package com.obritix.ejb.rm.requests.common.model;

import java.lang.reflect.Field;

/**
 * This contains constants used by the eager-loading capability of the Time Off
 * Request.
 */
public class RequestDetailLevel {

    /**
     * Each detail level is a single bit, so levels are combined with bitwise OR and tested with
     * AND. A new constant must take an unused power of two.
     */
    public static final long DL_BASIC = 1;

    /**
     * Set this bit alongside others to also load the audit trail; 1 | 2 = 3 asks for basic plus
     * audit trail.
     */
    public static final long DL_AUDIT_TRAIL = 2;

    /**
     * This will cause the ShiftAssignmentEntities and collection rooted at the
     * ShiftBidRequestEntity to be loaded.
     */
    public static final long DL_SHIFT_ASSIGNMENTS_COLL_ROOTED_SHIFTBIDREQUEST = 4;

    /**
     * This will cause the AwardedShifts to be loaded for a shiftbidder from
     * inverse side
     */
    public static final long DL_EMPLOYEE_SHIFTBIDDER_CHILD = 8;

    public static final long DL_SHIFTBIDDER = 16;

    public static final long DL_SHIFTBID_AUCTION = 32;

    public static final long DL_SHIFT_BID_REQUEST_FOR_SHIFTBIDDER = 64;

    // this will cause Score instance to be loaded for a shiftbidrequest
    public static final long DL_SCORECOMPUTED_FOR_SHIFTBID_REQUEST = 128;

    // this will cause the BonusTobeAwardedEntity to be loaded for a
    // shiftbidrequest
    public static final long DL_BONUSTOBEAWARDED_FOR_SHIFTBIDREQUEST = 256;

    // this will cause Rank to be computed for an input target ToeBiddableSchedule
    public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST_BIDDABLESCHEDULE_ROOTED = 512;

    // this will cause Rank to be computed for each ShiftBidRequestEntity that is associatedWith the ToBiddableSchedule
    public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST_SHIFTBIDREQUEST_ROOTED = 1024;

    // this will NOT cause matchingSchedules to be populated in the ShiftBidRequest instance. However a query will be made 
    // to get the associated request count for each of the biddable schedules.
    public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS_FOR_BIDSCHED = 2048;
    
    // this will cause the campaign and subcampaign information be at the shiftbidrequest level
    public static final long DL_CAMPAIGN = 4096;
    
    // this should be ORed with DL_SHIFTBID_AUCTION to include expired auctions
    public static final long DL_INCLUDE_EXPIRED = 8192;
    
    // this will cause bidscheduleinstance to be loaded for a shiftbidrequest
    public static final long DL_BIDDABLESCHEDULEINSTANCES= 16384;
    
    // this will cause ShiftSwap items to be loaded
    public static final long DL_SHIFTSWAP_ITEMS= 32768;
     
    // this will cause ShiftSwap withdraw items to be loaded
    public static final long DL_SHIFTSWAP_WITHDRAW= 67108864;

    // this will cause timeoffchoices to be loaded for timeoff entity
    public static final long DL_TIMEOFF_CHOICES = 65536;
    
    // this will cause bidscheduleids to be loaded for auctioninstance
    public static final long DL_BIDDABLESCHEDULE_IDS= 131072;
    
    // this will cause  associatedshiftbidrequests count to be populated for each shiftbidder
    public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS_FOR_SHIFTBIDDER= 262144;
    
    // This should be OR'd with DL_BIDRANK_xxx to ensure that schedule instances with zero availability abe also included
    public static final long DL_INCLUDE_ZERO_NUM_OF_AVAIL_INSTANCES= 524288;
    
    // this will cause shiftbidder to be loaded at the bidscheduleinstance level for an employee
    public static final long DL_EMPLOYEE_BIDSCHEDINST_CHILD= 1048576;
    
    // this will cause the ShiftAssignmentEntities and collection rooted at the
    // BiddableScheduleInstance to be loaded.
    public static final long DL_SHIFT_ASSIGNMENTS_COLL_ROOTED_BIDDABLESCHED= 2097152;
    
    /**
     * Bit 2^22; the levels from here on continue doubling from
     * DL_SHIFT_ASSIGNMENTS_COLL_ROOTED_BIDDABLESCHED.
     */
    public static final long DL_TIMEOFF_CHOICES_LENGTH = 4194304;
    
    public static final long DL_EXCLUDE_EXPIRED_AUCTION = 8388608;
    
    public static final long DL_SCORECOMPUTED_FOR_SHIFTBIDDER = 16777216;
    
    public static final long DL_EMPLOYEE_REQUEST_CHILD = 33554432;
    
    /**
     * This value equals DL_SHIFTSWAP_WITHDRAW (both are 2^26), so a mask holding either bit also
     * satisfies a test for the other.
     */
    public static final long DL_TIMEOFF_WAITLIST = 67108864;
    
    public static final long DL_TIMEOFF_WITHDRAW = 134217728;
    
    /**
     * Bit 2^28; all values fit in a long, so the next free bit is 2^29.
     */
    public static final long DL_TIMEOFF_FLEXMAKEUP = 268435456;

    /**
     * This class holds only static constants, so an instance carries no state of its own.
     */
    public RequestDetailLevel() {
    }

    @Override
    public String toString() {
        // getDeclaredFields includes the static constants, and field.get(this) reads them even on
        // an instance, so every constant is printed.
        Field[] fields = this.getClass().getDeclaredFields();
        StringBuffer output = new StringBuffer();
        output.append(this.getClass().getName()).append("[\n");
        for (int j = 0; j < fields.length; j++) {
            Field field = fields[j];
            // Any field that cannot be read is skipped silently, and the output simply leaves it
            // out.
            try {
                output.append(field.getName()).append(" = '").append(
                        field.get(this)).append("'\n");
            } catch (Exception e) {
            }
        }
        output.append(']');
        return output.toString();
    }
}
