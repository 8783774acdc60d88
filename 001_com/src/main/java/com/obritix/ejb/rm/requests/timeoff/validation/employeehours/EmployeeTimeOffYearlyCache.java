/*
 * Caches yearly time-off records per employee, activity, category and year range, so repeated
 * lookups in one pass skip the database. Each lookup builds a text key from its five arguments and
 * checks the map that ThreadLocalCache returns under this class's name. On a miss it loads through
 * EmployeeTimeOffYearlyDAO and stores the result. It then walks the nested result down to one
 * employee and one activity/category combination.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTimeOffYearlyDAO;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static-only helper. The cached map is the only state, and it is reached through ThreadLocalCache
 * rather than held in a field.
 */
public class EmployeeTimeOffYearlyCache
{

    /**
     * Wraps the DAO result so that the cache holds one object per load key.
     */
    private static class EmployeeActivityYearly
    {
        /**
         * Nested lookup: employee ID, then activity/category combination key, then String-keyed
         * yearly records.
         */
        final Map<Integer, Map<String, Map<String, EmployeeTimeOffYearly>>>  map;

        EmployeeActivityYearly(final Map<Integer, Map<String, Map<String, EmployeeTimeOffYearly>>> map)
        {
            this.map = map;
        }
    }

    private EmployeeTimeOffYearlyCache()
    {
    }

    public static Map<String, EmployeeTimeOffYearly> getEmployeeTimeOffYearly(ID employeeID, ID activityID, ID activityCategoryID, int fromYear,
            int toYear)
    {
        String key = getLoadKey(employeeID, activityID, activityCategoryID, fromYear, toYear);
        Map<String, EmployeeActivityYearly> map = ThreadLocalCache.getMap(EmployeeTimeOffYearlyCache.class.getName());
        EmployeeActivityYearly activityYearly = map.get(key);
        // containsKey is tested rather than a null get, so a key already stored is never loaded a
        // second time.
        if (!map.containsKey(key))
        {
            activityYearly = load(employeeID, activityID, activityCategoryID, fromYear, toYear);
            map.put(key, activityYearly);
        }
        // A cached entry is filtered again by employee and activity/category on each call, because
        // one stored load is keyed by all five arguments.
        return getEmployeeTimeOffYearlyInternal(activityYearly, employeeID, activityID, activityCategoryID);
    }

    private static Map<String, EmployeeTimeOffYearly> getEmployeeTimeOffYearlyInternal(final EmployeeActivityYearly employeeActivityYearly,
            ID employeeID, ID activityID, ID activityCategoryID)
    {

        // Any missing level returns a fresh empty HashMap. The last return hands back the cached
        // map itself, so a caller that changes it changes the cache.
        if (employeeActivityYearly == null || employeeActivityYearly.map == null)
        {
            return new HashMap<String, EmployeeTimeOffYearly>();
        }
        Map<String, Map<String, EmployeeTimeOffYearly>> activityYearlyMap = employeeActivityYearly.map.get(employeeID);
        if (activityYearlyMap == null)
        {
            return new HashMap<String, EmployeeTimeOffYearly>();
        }
        // The second level is keyed by the combined activity/category value from Activity, not by
        // either ID alone.
        Map<String, EmployeeTimeOffYearly> yearlyMap = activityYearlyMap.get(Activity
                .getActivity_ActCategoryComb(activityID, activityCategoryID));
        if (yearlyMap == null)
        {
            return new HashMap<String, EmployeeTimeOffYearly>();
        }

        return yearlyMap;
    }

    private static String getLoadKey(ID employeeID, ID activityID, ID activityCategoryID, int fromYear, int toYear)
    {
        // IDs are formatted with %s, so a null ID appears as "null". For example, activity null
        // and years 5 to 7 give "[E1]-[null]-[C2]-[5]-[7]".
        return String.format("[%s]-[%s]-[%s]-[%d]-[%d]", employeeID, activityID, activityCategoryID, fromYear, toYear);
    }

    private static EmployeeActivityYearly load(ID employeeID, ID activityID, ID activityCategoryID, int fromYear, int toYear)
    {

        Jdmo dmo = null;

        try
        {
            dmo = new Jdmo();
            EmployeeTimeOffYearlyDAO dao = new EmployeeTimeOffYearlyDAO(dmo);
            // A null activity or category ID is passed on as a null collection rather than a list
            // holding null.
            Collection<ID> actIDs = activityID != null ? Collections.singletonList(activityID) : null;
            Collection<ID> actCatIDs = activityCategoryID != null ? Collections.singletonList(activityCategoryID) : null;
            return new EmployeeActivityYearly(dao.getEmployeeTimeOffYearlyMap(Collections.singletonList(employeeID), actIDs, actCatIDs, fromYear,
                    toYear));
        }
        catch (Exception e)
        {
            // Any failure, including construction of the Jdmo, is rethrown unchecked with the
            // cause attached.
            throw new RmRuntimeException("Could not load EmployeeTimeOffYearly from the database", e);
        }
        finally
        {
            // The null check covers a Jdmo constructor that threw before assignment. Otherwise
            // cleanUp runs on both success and failure.
            if (dmo != null)
            {
                dmo.cleanUp();
            }
        }

    }

}
