package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.MinutesPerOrganizationDayDAO;
import com.obritix.ejb.rm.requests.timeoff.model.MinutesRequiredPerTOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.TOPoolDAO;
import com.obritix.ejb.rm.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * There is a time off pool value per day,
 * there is time off required for each choice per day
 * this class verifies that
 * for each choice request, and each day required hours <= available hours for that day.
 *
 * Choices that are expected to be subsequently approved/modified as a result of this submission are counted
 *
*/
public class DailyTimeOffPoolHasAvailableHoursValidation {

    private static final String VALIDATOR_NAME =
            AvaliableHoursValidationRule.class.getName();

    Map<ImmutablePair<ID,Date>, Integer> minutesAvailable;
    Map<ID,List<MinutesRequiredPerTOChoice>> minutesRequiredPerChoice;

    ID minutesLoadedForRequestId;


    /**
     * Every choice is validated, so each shortfall is recorded on its choice. Returns the result
     * of the first choice with a shortfall, or null when every choice passes or there are no
     * choices to validate.
     */
    public ValidationResult validate(TORequest request) throws Exception {
        List<TOChoice> choicesToValidate = request.getTOChoicesAdjustedForValidation();

        if ( choicesToValidate != null && !choicesToValidate.isEmpty()) {
            // Loads pool data at most once per request id; later calls for the same request reuse
            // the cached maps.
            ensureDataLoaded(request);

            // Minutes of choices that this submission will approve are summed per pool and day
            // before any choice is checked, so every choice is measured against the same total.
            Map<ImmutablePair<ID,Date>, Integer> additionalRequired =
                    totalRequiredMinutesForConsiderAsApprovedChoices(request);

            ValidationResult result = null;
            for ( TOChoice choice: choicesToValidate) {
                ValidationResult choiceResult = validateChoice(request.getCache(),choice,additionalRequired);
                if ( result == null) {
                    result = choiceResult;
                }
            }
            return result;
        }
        return null;



    }

    /**
     * Returns a soft result for the first day where required minutes exceed available minutes,
     * else null. A choice with no loaded rows has no pool id and always passes.
     */
    private ValidationResult validateChoice(TOValidationCache cache, TOChoice choice,Map<ImmutablePair<ID,Date>, Integer> additionalRequired) throws Exception {

        Map<Date,Integer> minutesRequiredPerDay = getMinutesRequiredByDay(choice.getID());

        ID timeOffPoolId = getTimeOffPoolIdFromChoiceId(choice.getID());
        if ( timeOffPoolId == null) {
            return null;
        }

        for (Map.Entry<Date,Integer> entry: minutesRequiredPerDay.entrySet()) {

            Date organizationDay = entry.getKey();
            int minutesRequired = entry.getValue();

            ImmutablePair<ID,Date> key = new ImmutablePair<ID,Date>(timeOffPoolId,organizationDay);

            // minutes of choices which will be approved by this submission are added to the requirement
            Integer additionalMinutes = additionalRequired.get(key);

            if ( additionalMinutes != null ) {
                // Example: 240 required by this choice plus 300 from choices being approved gives
                // 540, checked against the pool's available minutes for that day.
                minutesRequired += additionalMinutes.intValue();
            }

            // A pool and day with no available entry counts as 0, so any positive requirement
            // there fails.
            int availableMinutes = minutesAvailable.containsKey(key) ? minutesAvailable.get(key) : 0;


            if ( minutesRequired > availableMinutes ) {
                //TODO : this assumes all parameters are displayed in default language,  could refactor the signature of setSoftValidationResult to include a type (string, date, duration, number etc)
                //and allow the client to translate

                String poolName = getToPoolName(timeOffPoolId);

                return ValidationUtil.setSoftValidationResult(
                        choice,
                        "TO_NOT_ENOUGH_AVAILABLE_HOURS",
                        cache.getEmployeeNameByID(), // action performer
                        choice.getStartDate(), //date start
                        choice.getEndDate(),
                        poolName, // poolName
                        adjustOrganizationDate(organizationDay, cache),
                        VALIDATOR_NAME);
            }
        }
        return null;
    }

    /**
     * Converts the organization day with the organization's time zone for the message; it falls
     * back to the raw date when there is no organization or time zone.
     */
    Date adjustOrganizationDate(Date orgDayInGmt, TOValidationCache cache) throws Exception {
        Organization organization = cache.getOrg();
        if ( organization == null) {
            return orgDayInGmt;
        }

        TimeZone timeZone = organization.getTimeZone();
        if ( timeZone == null) {
            return orgDayInGmt;
       }

       return DateUtil.convertLocalDateToGMT(orgDayInGmt, timeZone);
    }

    String getToPoolName(ID poolId) throws BbmFinderException {
        // do this instead of buildin in TOValidationCache, since few are using this method and cache has
        // already a lot of data
        TOPoolDAO dao = null;
        try {
            // A new DAO is opened for each failing day and always released in the finally block,
            // even when the lookup throws.
            dao = new TOPoolDAO();
            return dao.getTOPoolName(poolId);
        } finally {
            if ( dao != null) {
                dao.cleanUp();
            }
        }
    }

    /**
     * returns additional minutes consumed for each day/pool typle of choices already approved.
     *
     * Note that the approved request list may cntain multiple requests for same choice and variable groups.
     */
    private Map<ImmutablePair<ID,Date>, Integer> totalRequiredMinutesForConsiderAsApprovedChoices(TORequest request) {

        // this list contains the choices with some results which will be elevated to approved
        List<TOChoice> requestChoices = request.getTOChoicesWillBeApproved();

        // Keyed by pool id and organization day; minutes from different choices on the same key
        // are added together.
        Map<ImmutablePair<ID,Date>, Integer> result = new HashMap<ImmutablePair<ID,Date>, Integer> ();

        for ( TOChoice choice: requestChoices) {
            Map<Date,Integer> minsRequiredPerDay = getMinutesRequiredByDay(choice.getID());

            ID timeOffPoolId = getTimeOffPoolIdFromChoiceId(choice.getID());
            if (timeOffPoolId == null) {
                continue;
            }

            for(Map.Entry<Date, Integer> entry: minsRequiredPerDay.entrySet()) {
                ImmutablePair<ID,Date> key = new ImmutablePair<ID,Date>(timeOffPoolId,entry.getKey());

                updateIntegerValueMap(result, key, entry.getValue());
            }



        }

        return result;
    }

    /**
     * Takes the pool from the first row only, so all rows of a choice are taken to share one pool.
     */
    private ID getTimeOffPoolIdFromChoiceId(ID choiceID) {
        List<MinutesRequiredPerTOChoice> minsForChoice = minutesRequiredPerChoice.get(choiceID);
        if ( minsForChoice == null || minsForChoice.isEmpty()) {
            return null; // not found for some reason.
        }

        return minsForChoice.get(0).getTimeoffPoolId();
    }

    private Map<Date,Integer> getMinutesRequiredByDay(ID choiceID) {
        List<MinutesRequiredPerTOChoice> minsForChoice = minutesRequiredPerChoice.get(choiceID);
        // A missing choice yields an empty map, so nothing is checked for it.
        if ( minsForChoice == null) {
            return Collections.emptyMap();
        }

        Map<Date,Integer> result = new HashMap<Date, Integer>();

        for ( MinutesRequiredPerTOChoice minsPerDay: minsForChoice ) {
            /*
                requires equals() and hashCode() on Date.
                We know both objects belong to the same timezone and hence trunctated date and dates of form 11/29 2:30am are the same
                for the purpose of this calculation.
             */
            Date organizationDay = minsPerDay.getOrganizationDay();
            updateIntegerValueMap(result, organizationDay, minsPerDay.getMinutesRequired());
        }

        return result;
    }

    /**
     * Adds to the existing value or starts from 0, and returns the new total. Example: an existing
     * 120 plus 60 stores 180.
     */
    private <T> int updateIntegerValueMap(Map<T, Integer> map, T key, int valueToAdd) {
        Integer currentValue  = map.get(key);
        int updatedValue = valueToAdd + (currentValue == null ? 0 : currentValue);
        map.put(key,updatedValue);
        return updatedValue;
    }


    /*
    Hook for tests
     */
    void ensureDataLoaded(TORequest request) {

        if ( !needsDataLoad(request)) {
            return;
        }

        // The DAO is released in the finally block even if either load throws, and the cached
        // request id is set only after both maps have loaded.
        MinutesPerOrganizationDayDAO dao = new MinutesPerOrganizationDayDAO();
        try {

            // TODO: no need to load all pool entries , but for now we need to fetch all the pools otherwise
            // list of pools would be specific to org/team/employee which are just groups.
            minutesAvailable = dao.getMinutesAvailablePerOrganizatioDay(request.getID());

            minutesRequiredPerChoice = dao.getMinutesRequiredPerChoice(request.getID());
            minutesLoadedForRequestId = request.getID();
        
        } finally {
            dao.cleanUp();
        }
    }

    /*
    we need to load actual remaining balance only once per to request, Since calling validate only once per TO Request,
    this check works.   In general, it is reasonable to load all information required by a given Validator only
    once and cache it.

    Hook for tests.
     */
    boolean needsDataLoad(TORequest request) {

        // A null id or null available map forces a load; otherwise a load happens only when the
        // request id differs.
        if ( minutesLoadedForRequestId == null || minutesAvailable == null) {
            return true;
        }

        return !minutesLoadedForRequestId.equals(request.getID());

    }


}
